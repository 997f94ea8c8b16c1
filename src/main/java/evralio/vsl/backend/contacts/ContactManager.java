/*
 * Finds and loads contacts for the client. The constructor deletes rows with a negative
 * cc_entry_id from tblcontactcache, registers a VSLSearchProvider as the first search provider and
 * subscribes a directory callback on the connection. Asynchronous lookups by phone, name or XMPP
 * id wrap the provider list in AsynSearchJob threads. getContactItem asks the providers in order
 * and keeps the first hit. Company and personal directories are read straight from database tables
 * into ContactItem objects. Subscribed listeners get update, remove and image events from
 * background threads, and dispose undoes the constructor's registrations.
 */
package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.providers.AsynSearchJob;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.contacts.providers.VSLSearchProvider;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ContactManager implements IContactManager
{
	/**
	 * Static, so every ContactManager instance shares it; in this class it is only ever cleared,
	 * by dispose.
	 */
	private static Hashtable<String, ContactItem> htbCache = new Hashtable<String, ContactItem>();
	private Vector<IContactListener> listeners = new Vector<IContactListener>();
	private DirectoryCallBack directoryCallBack = new DirectoryCallBack();
	/**
	 * These three static fields are set by each constructor call, so all instances and the image
	 * threads use the values from the most recent construction.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;

	/**
	 * Order sets priority, because getContactItem stops at the first provider that returns an
	 * item. The constructor puts VSLSearchProvider first, and addProvider appends without
	 * duplicates.
	 */
	private Vector<SearchProvider> providers = new Vector<SearchProvider>();
	/**
	 * Filled and emptied only through addSearchJob and removeSearchJob; getCurrentJobs hands out
	 * this live Vector.
	 */
	private Vector<AsynSearchJob> currentJobs = new Vector<AsynSearchJob>();

	public static final int MAX_CURRENT_JOBS = 100;

	
	public ContactManager(ILoggingSystem logger, IHM550Connection conn, IDictionary dictionary, IUserManager userManager)
	{
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		/* clear cache */
		String sql = "DELETE FROM tblcontactcache WHERE cc_entry_id<0";
		try
		{
			// Without a database connection the cache cleanup is skipped. conn itself must still
			// be non-null, because the listener registration below dereferences it with no check.
			if (conn != null && conn.getDBConnection() != null)
			{
				conn.getDBConnection().execute(sql);
			}
		}
		catch (Exception ex)
		{
			// A failed cleanup is only logged and construction carries on.
			logger.LogException(ex);
		}
		VSLSearchProvider vslSearchProvider = new VSLSearchProvider(logger, conn, userManager, this);
		providers.add(vslSearchProvider);

		// dispose removes this same callback again.
		conn.addListener(directoryCallBack);

	}

	public void findContactByPhoneAsyn(String phoneNum, Object key, AsynSearchable callback)
	{
		try
		{
			// The normalized number is used only for the local-user device check; the provider
			// search below receives the raw phoneNum.
			String phoneNumReal = PhoneNumber.removeNonNumber(phoneNum);
			// A number that belongs to a local user's device is answered from source 0 with that
			// user's id. The answer is delivered on a new thread, and the early return skips the
			// provider search.
			if (userManager.getUserByDevice(phoneNumReal) != null)
			{
				 UserItem ui = userManager.getUserByDevice(phoneNumReal);
				 ContactItem ci = getContactItem(0, "" + ui.getUserID());

				 new Thread()
				 {
					 public void run()
					 {
						 callback.searchFound(key, phoneNum, ci);
					 }
				 }.start();
				return;
			}
			// An empty number produces a placeholder with source -1 and entry "0", delivered at
			// once on the caller's thread.
			if (phoneNum == null || phoneNum.length() == 0)
			{
				ContactItem item = new ContactItem("", logger, conn, userManager);
				item.setContactSource(-1);
				item.setEntryID("0");
				item.setContactFirstname("");
				item.setContactSurname("");
				item.setFullyLoaded(true);
				callback.searchFound(key, phoneNum, item);
			}

			// The final true is passed by every phone lookup here, and false by
			// findContactByNameAsyn.
			AsynSearchJob asynSearchJob = new AsynSearchJob(this, phoneNum, key, callback, providers,true);
			asynSearchJob.start();
		}
		catch (Exception ex)
		{
			// Failures are only printed, and the callback is not told about them.
			ex.printStackTrace();
		}
	}

	public void findContactByPhoneLocallyAsyn(String phoneNum, Object key, AsynSearchable callback)
	{
		if (phoneNum == null || phoneNum.length() == 0)
		{
			ContactItem item = new ContactItem("", logger, conn, userManager);
			item.setContactSource(-1);
			item.setEntryID("0");
			item.setContactFirstname("");
			item.setContactSurname("");
			item.setFullyLoaded(true);
			callback.searchFound(key, phoneNum, item);
		}

		// A fresh list keeps later addProvider or removeProvider calls away from this job. The
		// instanceof test also drops subclasses of VSLSearchProvider, so if only that provider is
		// registered the job gets an empty list.
		Vector<SearchProvider> localProviders = new Vector<SearchProvider>();
		for (int i = 0; i < providers.size(); i++)
		{
			if (!(providers.get(i) instanceof VSLSearchProvider))
			{
				localProviders.add(providers.get(i));
			}
		}

		AsynSearchJob asynSearchJob = new AsynSearchJob(this, phoneNum, key, callback, localProviders,true);
		asynSearchJob.start();
	}

	// reverse lookup of many phone numbers, one search job per number
	public void doAsynBatchSearch(Vector<String> phoneNums, Vector<? extends Object> keys, AsynSearchable callback)
	{
		// keys must hold at least as many entries as phoneNums, because number i is paired with
		// keys.get(i). For example, [a, b] with [k1, k2] starts two jobs, (a, k1) and (b, k2). The
		// outer thread lets the caller return at once, and the jobs are started without waiting on
		// each other.
		logger.LogStandard(getClass(), "doAsynBatchSearch", "doAsynBatchSearch:" + phoneNums);
		new Thread()
		{
			public void run()
			{
				this.setName("AsynBatchSearchThread");
				// One snapshot of the providers, taken on the background thread, is shared by
				// every job in the batch.
				Vector<SearchProvider> localProviders = new Vector<SearchProvider>();
				for (int i = 0; i < providers.size(); i++)
				{
					localProviders.add(providers.get(i));
				}
				for (int i = 0; i < phoneNums.size(); i++)
				{
					AsynSearchJob asyn = new AsynSearchJob(ContactManager.this, phoneNums.get(i), keys.get(i), callback, localProviders,true);
					asyn.start();
				}
			}
		}.start();

	}

	public void findContactByNameAsyn(String name, Object key, AsynSearchable callback)
	{
		try
		{
			// Unlike the phone lookups, this passes the live providers Vector and no local-user
			// check is made.
			AsynSearchJob asynSearchJob = new AsynSearchJob(this, name, key, callback, providers,false);
			asynSearchJob.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void findContactByXMPPIDAsyn(String xmppid, Object key, AsynSearchable callback)
	{
		// For example "<user@host>" becomes "user@host". A null xmppid throws here, outside the
		// try.
		xmppid = xmppid.replace("<", "").replace(">", "");
		logger.LogStandard(getClass(), "findContactByXMPPIDAsyn", "try to find xmpp contact:" + xmppid);
		Hashtable<Integer, String> htbCondition = new Hashtable<Integer, String>();
		// 24: XMPP id filter
		htbCondition.put(24, xmppid);
		try
		{
			// This uses the condition-table constructor, which takes no phone/name flag.
			AsynSearchJob asynSearchJob = new AsynSearchJob(this, htbCondition, key, callback, providers);
			asynSearchJob.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public SearchContactIterator searchServerContact(String strCondition, int scope, boolean fullword, int limit, int timeout
			,boolean numberOnly)
	{
		// The iterator receives the live providers Vector, so provider changes made before it runs
		// are visible to it.
		return new SearchContactIterator(logger, providers, strCondition, scope, fullword, limit, timeout,numberOnly);
	}

	public SearchContactIterator searchServerContact(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit,
			int timeout)
	{
		return new SearchContactIterator(logger, providers, htbConditions, scope, fullword, limit, timeout);
	}

	/**
	 * get a contact item from a contact source and a object id
	 * 
	 * @param sourceID
	 *            ,the contact source of the entry
	 * @param objectID
	 *            , the db id of a contact
	 */
	public ContactItem getContactItem(int sourceID, String objectID)
	{
		ContactItem item = null;

		// type is only used for acceptsContactSource; getContactById still receives the original
		// sourceID.
		int type = sourceID;

		// map contact sources to the bit value of their search scope
		if (sourceID == 3)
			type = 16;
		if (sourceID == 6)
			type = 64;

		// Providers are tried in list order. A provider that is unavailable or refuses the source
		// is skipped and logged, and the first non-null item is marked fully loaded and ends the
		// loop. With no match, or no providers, the result is null.
		for (SearchProvider p : providers)
		{
			boolean availableForLoopip = p.isAvailableLookup();
			boolean acceptsContactSource = p.acceptsContactSource(type);

			if (availableForLoopip && acceptsContactSource)
			{
				item = p.getContactById(sourceID, objectID);
			}
			else
			{
				logger.LogDebug(getClass(), "getContactItem", "skip provider:" + p.getClass().toString());
			}
			if (item != null)
			{
				item.setFullyLoaded(true);
				break;
			}
		}
		return item;
	}

	public Object getContactIcon(int ContactType, int SystemType, ImageConveter imageConveter)
	{
		// SystemType only matters for contact type 32, where unknown system types fall back to the
		// virtual-user icon. Unknown contact types get the same icon as type 4.
		switch (ContactType)
		{
		case 0:
			return (imageConveter.convert("Skin.iconUserStatusOffice"));

		case 1:
			return (imageConveter.convert("Skin.iconPersonal"));

		case 2:
			return (imageConveter.convert("Skin.iconCompany"));

		case 3:
		case 6:
			return (imageConveter.convert("Skin.iconOutlook"));

		case 4:
			return (imageConveter.convert("Skin.iconExternalOffline"));

		case 32:

			switch (SystemType)
			{
			case 1:
				return (imageConveter.convert("Skin.iconSystemDir"));

			case 2:
				return (imageConveter.convert("Skin.iconVirtualUser"));
			case 3:
				return (imageConveter.convert("Skin.iconGroup"));
			case 4:
				return (imageConveter.convert("Skin.iconUCDGroup"));
			default:
				return (imageConveter.convert("Skin.iconVirtualUser"));
			}

		default:
			return (imageConveter.convert("Skin.iconExternalOffline"));

		}
	}

	private PhoneNumber parsePhoneNumber(String phoneNumber)
	{
		PhoneNumber number = null;
		// Null or empty input gives null rather than a PhoneNumber, so empty columns leave the
		// phone field null.
		if (phoneNumber != null && phoneNumber.length() > 0) number = new PhoneNumber(phoneNumber);
		return number;
	}

	public Vector<ContactItem> getCompanyContactCollection()
	{
		Vector<ContactItem> Return = new Vector<ContactItem>();
		String SQL = "SELECT * FROM tblcustomers";
		IResultSet oRS = null;
		try
		{
			// If the query fails, oRS stays null and the method returns an empty Vector.
			oRS = conn.getDBConnection().getRS(SQL);
		}
		catch (Exception e)
		{
			logger.LogError(getClass(), "getCompanyContactCollection", "Received VSLException while trying to load company directory: " + e);
		}
		try
		{
			if (null != oRS)
			{
				while (oRS.next())
				{
					ContactItem contact = new ContactItem("", logger, conn, userManager);
					contact.setFullyLoaded(true);
					// Every customer row becomes a source 2 contact, the source that
					// sendUpdateNotice forwards to listeners.
					contact.setContactSource(2);
					contact.setEntryID(oRS.getString("customer_id"));
					contact.setContactPhoneBusiness(0, parsePhoneNumber(TypeCasting.nullToEmpty(oRS.getString("customer_business"))));
					contact.setContactPhoneBusiness(1, parsePhoneNumber(TypeCasting.nullToEmpty(oRS.getString("customer_business2"))));
					contact.setContactPhoneHome(0, parsePhoneNumber(TypeCasting.nullToEmpty(oRS.getString("customer_home"))));
					contact.setContactPhoneMobile(parsePhoneNumber(TypeCasting.nullToEmpty(oRS.getString("customer_mobile"))));
					contact.setContactTitle(TypeCasting.nullToEmpty(oRS.getString("customer_title")));
					contact.setContactFirstname(TypeCasting.nullToEmpty(oRS.getString("customer_firstname")));
					contact.setContactSurname(TypeCasting.nullToEmpty(oRS.getString("customer_surname")));
					contact.setContactCompany(TypeCasting.nullToEmpty(oRS.getString("customer_company")));
					contact.setXMPPID(TypeCasting.nullToEmpty(oRS.getString("customer_xmppid")));
					contact.setContactPhoneOfficeFax(parsePhoneNumber(TypeCasting.nullToEmpty(oRS.getString("customer_fax"))));
					contact.setContactEmail(TypeCasting.nullToEmpty(oRS.getString("customer_email")));
					contact.setCity(TypeCasting.nullToEmpty(oRS.getString("customer_city")));
					contact.setContactAddress(0, oRS.getString("customer_street_address"));
					Return.add(contact);
				}
				return Return;
			}
		}
		catch (SQLException e)
		{
			// An error partway through the rows still returns the contacts read before it.
			logger.LogError(getClass(), "getCompanyContactCollection", "Received SQLException while trying to load company directory: " + e);
		}
		return Return;
	}
	
	public ContactItem getPersonalContactByExtId(int extSource,String extID)
	{
		// Source -1 never matches anything. Source 1 is matched on contact_id, and any other
		// source is matched on contact_source plus contact_external_id. Every query is scoped to
		// the local user.
		if(extSource == -1)
		{
			return null;
		}
		if(extSource == 1)
		{
			try
			{
				String sql = "SELECT * FROM tblpersonaldirectory WHERE contact_user_id="
						+ userManager.getLocalUser().getUserID() + " AND contact_id=E'" + extID.replace("\\", "\\\\").replace("'", "\\'") + "'";
				IResultSet rs = conn.getDBConnection().getRS(sql);
				// Only the first matching row is used. The final item still comes from the
				// providers, as source 1, so the result is null if none of them accepts that
				// source.
				while(rs.next())
				{		
					return getContactItem(1, rs.getString("contact_id"));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		else
		{
			try
			{
				String sql = "SELECT * FROM tblpersonaldirectory WHERE contact_user_id="
						+ userManager.getLocalUser().getUserID() + " AND contact_source=" + extSource + " AND contact_external_id=E'" + extID.replace("\\", "\\\\").replace("'", "\\'") + "'";
				IResultSet rs = conn.getDBConnection().getRS(sql);
				while(rs.next())
				{		
					return getContactItem(1, rs.getString("contact_id"));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return null;
	}

	public Vector<ContactItem> getPersonalContactCollection(long user)
	{
		Vector<ContactItem> Return = new Vector<ContactItem>();
		String SQL = "SELECT * FROM tblpersonaldirectory";

		// user -1 reads the whole table for all users with no source filter; otherwise only the
		// user's rows with contact_source up to 2 are read.
		if (user != -1)
		{
			SQL = SQL + " WHERE contact_user_id = " + user + " AND contact_source<=2";
		}
		IResultSet oRS = null;
		try
		{
			oRS = conn.getDBConnection().getRS(SQL);
		}
		catch (Exception e)
		{
			logger.LogError(getClass(), "getPersonalContactCollection", "Received VSLException while trying to load personal directory: " + e);
		}
		try
		{
			if (null != oRS)
			{
				while (oRS.next())
				{
					ContactItem contact = null;
					// Source 3 rows are skipped. Every remaining row is stored as source 1,
					// whatever its stored contact_source.
					if(oRS.getString("contact_source").toString().equals("3"))
					{
						continue;
					}
					contact = new ContactItem("", logger, conn, userManager);
					/** personal directory entries are loaded directly */
					contact.setFullyLoaded(true);
					contact.setContactSource(1);
					contact.setEntryID("" + oRS.getLong("contact_id"));
					contact.setContactTitle(TypeCasting.nullToEmpty(oRS.getString("contact_title")));
					contact.setContactFirstname(TypeCasting.nullToEmpty(oRS.getString("contact_firstname")));
					contact.setContactSurname(TypeCasting.nullToEmpty(oRS.getString("contact_surname")));
					contact.setContactCompany(TypeCasting.nullToEmpty(oRS.getString("contact_company")));
					contact.setContactAddress(0, TypeCasting.nullToEmpty(oRS.getString("contact_address_1")));
					contact.setContactAddress(1, TypeCasting.nullToEmpty(oRS.getString("contact_address_2")));
					contact.setContactAddress(2, TypeCasting.nullToEmpty(oRS.getString("contact_address_3")));
					contact.setContactState(TypeCasting.nullToEmpty(oRS.getString("contact_state")));
					contact.setContactCountry(TypeCasting.nullToEmpty(oRS.getString("contact_country")));
					contact.setContactPostCode(TypeCasting.nullToEmpty(oRS.getString("contact_postcode")));
					contact.setContactPhoneExtension(parsePhoneNumber(oRS.getString("contact_phone_extension")));
					contact.setContactEmail(TypeCasting.nullToEmpty(oRS.getString("contact_email")));
					contact.setContactPhoneAssistant(parsePhoneNumber(oRS.getString("contact_phone_assistant")));
					contact.setContactPhoneBusiness(0, parsePhoneNumber(oRS.getString("contact_phone_business_1")));
					contact.setContactPhoneBusiness(1, parsePhoneNumber(oRS.getString("contact_phone_business_2")));
					contact.setContactPhoneCompany(parsePhoneNumber(oRS.getString("contact_phone_company")));
					contact.setContactPhoneHome(0, parsePhoneNumber(oRS.getString("contact_phone_home_1")));
					contact.setContactPhoneHome(1, parsePhoneNumber(oRS.getString("contact_phone_home_2")));
					contact.setContactPhoneHomeFax(parsePhoneNumber(oRS.getString("contact_phone_home_fax")));
					contact.setContactPhoneMobile(parsePhoneNumber(oRS.getString("contact_phone_mobile")));
					contact.setContactPhonePager(parsePhoneNumber(oRS.getString("contact_phone_pager")));
					contact.setContactPhoneOfficeFax(parsePhoneNumber(oRS.getString("contact_phone_office_fax")));
					contact.setXMPPID(TypeCasting.nullToEmpty(oRS.getString("contact_xmppid")));
					contact.setCity(TypeCasting.nullToEmpty(oRS.getString("contact_city")));
					Return.add(contact);
				}
			}
			return Return;
		}
		catch (SQLException e)
		{
			logger.LogError(getClass(), "getPersonalContactCollection", "Received SQLException while trying to load personal directory: " + e);
		}
		return Return;
	}

	public void subscribe(IContactListener li)
	{
		// Duplicate subscriptions are ignored. Each fire method calls listeners while holding this
		// lock, so a callback must not subscribe or unsubscribe, because changing the Vector
		// inside the for-each loop throws ConcurrentModificationException.
		synchronized (listeners)
		{
			if (!listeners.contains(li))
			{
				listeners.add(li);
			}
		}
	}

	public void unSubscribe(IContactListener li)
	{
		synchronized (listeners)
		{
			listeners.remove(li);
		}
	}

	public void fireImageLoaded(ContactItem ci)
	{
		synchronized (listeners)
		{
			for (IContactListener li : listeners)
			{
				li.contactImageLoaded(ci);
			}
		}
	}

	public void fireContactUpdated(ContactItem ci)
	{
		synchronized (listeners)
		{
			for (IContactListener li : listeners)
			{
				li.contactUpdated(ci);
			}
		}
	}

	public void fireContactAdded(ContactItem ci)
	{
		synchronized (listeners)
		{
			for (IContactListener li : listeners)
			{
				li.contactAdded(ci);
			}
		}
	}

	public void fireContactRemoved(int source, String id)
	{
		synchronized (listeners)
		{
			for (IContactListener li : listeners)
			{
				li.contactRemoved(source, id);
			}
		}
	}

	public void reloadContact(ContactItem contactItem)
	{
		// An item that is already fully loaded is left alone. If the lookup finds nothing, the
		// item stays not fully loaded, so a later call tries again.
		if (contactItem == null || contactItem.isFullyLoaded()) return;
		ContactItem ci = getContactItem(contactItem.getContactSource(), contactItem.getEntryID());
		if (ci != null)
		{
			// Fields are copied into the caller's existing object, so every holder of that
			// reference sees the fresh data; image fields are not copied.
			contactItem.set_externalID(ci.get_externalID());
			contactItem.setCity(ci.getCity());
			contactItem.setContactAddress(0, ci.getContactAddress(0));
			contactItem.setContactAddress(1, ci.getContactAddress(1));
			contactItem.setContactAddress(2, ci.getContactAddress(2));
			contactItem.setContactCompany(ci.getContactCompany());
			contactItem.setContactCountry(ci.getContactCountry());
			contactItem.setContactEmail(ci.getContactEmail());
			contactItem.setContactFirstname(ci.getContactFirstname());
			contactItem.setContactPhoneAssistant(ci.getContactPhoneAssistant());
			contactItem.setContactPhoneBusiness(0, ci.getContactPhoneBusiness(0));
			contactItem.setContactPhoneBusiness(1, ci.getContactPhoneBusiness(1));
			contactItem.setContactPhoneCompany(ci.getContactPhoneCompany());
			contactItem.setContactPhoneExtension(ci.getContactPhoneExtension());
			contactItem.setContactPhoneHome(0, ci.getContactPhoneHome(0));
			contactItem.setContactPhoneHome(1, ci.getContactPhoneHome(1));
			contactItem.setContactPhoneHomeFax(ci.getContactPhoneHomeFax());
			contactItem.setContactPhoneMobile(ci.getContactPhoneMobile());
			contactItem.setContactPhoneOfficeFax(ci.getContactPhoneOfficeFax());
			contactItem.setContactPhonePager(ci.getContactPhonePager());
			contactItem.setContactPostCode(ci.getContactPostCode());
			contactItem.setContactSource(ci.getContactSource());
			contactItem.setContactState(ci.getContactState());
			contactItem.setContactSurname(ci.getContactSurname());
			contactItem.setContactTitle(ci.getContactTitle());
			contactItem.setEntryID(ci.getEntryID());
			contactItem.setExtSource(ci.getExtSource());
			contactItem.setXMPPID(ci.getXMPPID());

			contactItem.setFullyLoaded(true);
		}
	}

	public void dispose()
	{
		// The cache is static, so clearing it also empties it for any other instance.
		htbCache.clear();
		conn.removeListener(directoryCallBack);
		synchronized (listeners)
		{
			listeners.clear();
		}
		// Each provider is disposed before the list is emptied, so later searches find no
		// providers.
		for (int i = 0; i < providers.size(); i++)
		{
			providers.get(i).dispose();
		}
		providers.clear();
	}

	public void sendUpdateNotice(ContactItem ci)
	{
		// Only company contacts (source 2) reach listeners; other sources are ignored.
		if(ci.getContactSource() == 2)
		{
			fireContactUpdated(ci);
		}

	}

	/**
	 * Only OnEvent_DirectoryUpdated does any work; every other response handler is empty.
	 */
	private class DirectoryCallBack implements IDirectoryResponses
	{
		public void OnResult_Directory_ReloadConfig(long request_id, int result)
		{

		}

		public void OnResult_Directory_StartSearch(long request_id, int result, long search_handle)
		{

		}

		public void OnResult_Directory_TerminateSearch(long request_id, int result)
		{

		}

		public void OnResult_Directory_TestConfigSearch(long request_id, int result, long search_handle)
		{

		}

		public void OnEvent_Directory_SearchResult(long search_handle, String dn, String givenname, String surname, String company,
				byte[] extended)
		{

		}

		public void OnEvent_Directory_SearchComplete(long search_handle, int reason)
		{

		}

		public void OnResult_DirectoryUpdated(long request_id, int result)
		{

		}

		public void OnResult_DirectoryQueryProviderConfig(long request_id, int result, byte[] xml)
		{

		}

		public void OnEvent_DirectoryUpdated(final long source, final String id)
		{
		    // The lookup runs on its own thread, so the connection's event delivery does not wait
		    // on providers. A contact that is still found is reported as updated, and one that is
		    // no longer found is reported as removed.
		    new Thread()
		    {
            @Override
            public void run()
            {
                logger.LogDebug(getClass(), "OnEvent_DirectoryUpdated", "source:" + source + "id:" + id);
                ContactItem ci = getContactItem((int)source, id + "");
                if (ci != null)
                {
                    fireContactUpdated(ci);
                }
                else
                {
                    fireContactRemoved((int)source, "" + id);
                }
                
            }
		    }.start();
		}

	}

	public void addProvider(SearchProvider provider)
	{
		// Appends at the end, so a new provider is asked after the ones already present.
		if (!providers.contains(provider)) providers.add(provider);
	}

	public void removeProvider(SearchProvider provider)
	{
		providers.remove(provider);
	}

	public Vector<SearchProvider> getProviders()
	{
		// This returns the live Vector, so changes made through it reach every later search that
		// uses providers directly.
		return providers;
	}

	public SearchProvider getProvider(String name)
	{
		Iterator<SearchProvider> it = providers.iterator();
		while (it.hasNext())
		{
			SearchProvider p = it.next();
			logger.LogStandard(getClass(), "getProvider", "compare:" + p.getClass().getCanonicalName() + "         to :" + name);
			// The name must be the exact canonical class name, for example
			// "evralio.vsl.backend.contacts.providers.VSLSearchProvider" for the constructor's
			// provider. The first match wins, and every comparison is logged.
			if (p.getClass().getCanonicalName().equals(name)) { return p; }
		}
		return null;
	}

	public void setLogger(ILoggingSystem logger)
	{
		// The field is static, so the new logger is used by all instances and by image threads
		// that start afterwards.
		this.logger = logger;
	}

	public Object getContactImageAsyn(ContactItem ci, ImageConveter conveter)
	{
		// When the image is not yet loaded, the method returns null at once and the image arrives
		// later through contactImageLoaded. Otherwise the stored image is returned, which can be
		// null.
		if (!ci.isImageLoaded())
		{
			LoadImageThread thread = new LoadImageThread(ci, conveter);
			thread.start();
			return null;
		}
		else
		{
			return ci.getContactImage();
		}
	}

	private class LoadImageThread extends Thread
	{
		private ImageConveter conveter;
		private ContactItem ci;

		private LoadImageThread(ContactItem ci, ImageConveter conveter)
		{
			this.conveter = conveter;
			this.ci = ci;
		}

		public void run()
		{
			this.setName("LoadContactImageThread");
			// Locking on the contact means that when several threads start for one contact, only
			// the first loads; the others see the flag and return.
			synchronized (ci)
			{
				if (ci.isImageLoaded()) 
				{
					return;
				}
				// The flag is set before loading, so a missing file or a failed load also counts
				// as loaded, and later calls return the stored image without retrying.
				ci.setImageLoaded(true);
				String id = "";
				id = "SourceID=" + ci.getContactSource() + ",ObjectID=\'" + ci.getEntryID() + "";
				// 30: server file type of the contact picture
				ServerFileInputStream fs = new ServerFileInputStream(ContactManager.logger, ContactManager.conn, 30L, (int)userManager.getLocalUser().getUserID(), id);
				try
				{
					// The finally block still closes the stream after this early return.
					if (!fs.exists())
					{
						return;
					}
					Object contactImage = conveter.convert(fs);
					ci.setContactImage(contactImage);
					// Listeners are notified while the contact's lock is still held.
					fireImageLoaded(ci);
				}
				catch (Exception ex)
				{
					ci.setContactImage(null);
					logger.LogException(ex);
				}
				finally
				{
					try
					{
						fs.close();
					}
					catch (Exception ex)
					{
						logger.LogException(ex);
					}
				}
			}

		}
	}

	public void addSearchJob(AsynSearchJob job)
	{
		// Vector synchronizes each add and remove on its own.
		currentJobs.add(job);
	}

	public void removeSearchJob(AsynSearchJob job)
	{
		currentJobs.remove(job);
	}
	
	public Vector<AsynSearchJob> getCurrentJobs()
	{
		return currentJobs;
	}
}

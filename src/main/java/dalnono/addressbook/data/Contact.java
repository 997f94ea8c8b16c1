/*
 * Represents one address book record backed by a map of raw native attributes, converting each
 * attribute into a typed value the first time it is read and keeping it in a per-property cache.
 * Getters go through getCached, getCachedString, getCachedMulti or getCachedDate, which move a raw
 * entry into the cache. Setters compare against the cached value and write through static native
 * methods keyed by the UID. Only on success do they update the cache and call
 * performContactChanged, which stamps the modification time and notifies NativeAddressBook.
 * Derived full-name strings are cached too, and cleanCache drops them whenever a name part or the
 * person flag changes. Nested comparators order contacts by last or first name, using the
 * organization for non-persons.
 */
package dalnono.addressbook.data;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.MultiValue.MultiValueType;
import dalnono.addressbook.searching.Searchable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * A record within the addressbook.
 * Implemented to only query the native implementation if something is requested and not
 * query something that may never be used.
 */
public class Contact implements Comparable<Contact>,Searchable,Record {
	
	/**
	 * Orders by last name, or by organization for non-persons, and falls back to first plus middle
	 * name on ties.
	 */
	private static class LastNameSorter extends NameSorter implements Comparator<Contact> {
		@Override
		public int compare(Contact o1,Contact o2) {
			int comp=compareLastNames(o1, o2);
			return comp!=0?comp:compareFirstNames(o1, o2);
		}
	}
	
	/**
	 * Mirror of LastNameSorter: first names decide and last names break ties.
	 */
	private static class FirstNameSorter extends NameSorter implements Comparator<Contact> {
		@Override
		public int compare(Contact o1, Contact o2) {
			int comp=compareFirstNames(o1, o2);
			return comp!=0?comp:compareLastNames(o1, o2);
		}
	}
	
	/**
	 * Shared empty results that getters return when a contact has no value for that multi-value
	 * property, so every contact without addresses gets this same instance.
	 */
	private static final MutableMultiValue<Address> EMPTY_ADDRESS_MULTI=new MutableMultiValue<Address>();
	private static final MutableMultiValue<String> EMPTY_STRING_MULTI=new MutableMultiValue<String>();
	/**
	 * Created on first request by getFirstNameSorter and getLastNameSorter and then reused.
	 */
	private static Comparator<Contact> firstNameSorter=null;
	private static Comparator<Contact> lastNameSorter=null;
	//TODO maybe differentiate between persons and organizations
	private Map<String,?> rawAttributes;
	/**
	 * Converted values keyed by property. Once a property is read, its raw entry is removed from
	 * rawAttributes, so from then on the cache is the only source. Also holds the derived
	 * FULL_NAME strings.
	 */
	private Map<ContactProperty, Object> cache=new HashMap<ContactProperty, Object>();//caches the attributes
	/**
	 * Stays null until getParentGroups resolves the raw group UIDs.
	 */
	private Set<Group> parentGroups=null;
	/**
	 * Defaults to person when the raw attributes carry no flag.
	 */
	private boolean isPerson=true;
	private boolean hasPicture=false;
	/**
	 * Decoded image, loaded on the first getPicture call.
	 */
	private BufferedImage picture=null;

	/**
	 * Wraps attributes delivered by the native side. The raw map is kept by reference, and entries
	 * are removed from it as they are converted.
	 */
	public Contact(Map<String,?> rawAttributes) {
		this.rawAttributes=rawAttributes;
		
		Long personFlag = (Long) rawAttributes.get(ContactProperty.IS_PERSON.getInternalRepresentation());
		if (personFlag != null) {
			// The native flag is inverted relative to this field: 0 means person and any other
			// value means organization.
			isPerson=personFlag.longValue()==0?true:false;
		}

		// Only the value 1 sets hasPicture.
		if (((Long)rawAttributes.get(ContactProperty.HAS_PICTURE.getInternalRepresentation())).longValue()==1) {
			this.hasPicture=true;
		}
	}
	
	/**
	 * Builds a contact that has no raw attributes yet, so every value comes from the cache seeded
	 * here and in initialize. Names left null later read as "" through convert.
	 */
	public Contact(String uid, Group parentGroup, String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday, boolean isPerson) {
		this.rawAttributes=new HashMap<String, Object>();
		this.cache.put(ContactProperty.UID,uid);
		Date creationDate=new Date();
		// Creation and modification share the same Date instance until performContactChanged
		// replaces the modification date.
		this.cache.put(ContactProperty.CREATION_DATE,creationDate);
		this.cache.put(ContactProperty.MODIFICATION_DATE,creationDate);
		this.parentGroups=new HashSet<Group>();
		// Membership in the everyone group is not recorded as a parent group.
		if (parentGroup!=null && !parentGroup.isEveryoneGroup()) {
			this.parentGroups.add(parentGroup);
		}
		// fireChanged is false, so building the object sends no change notification.
		this.initialize(fName, mName, lName, title, org, email, phone,address, chat, birthday,isPerson,false);
	}

	/**
	 * @return the lastNameSorter
	 */
	public static Comparator<Contact> getLastNameSorter() {
		if (lastNameSorter==null) {
			lastNameSorter=new LastNameSorter();
		}
		return lastNameSorter;
	}

	/**
	 * @return the firstNameSorter
	 */
	public static Comparator<Contact> getFirstNameSorter() {
		if (firstNameSorter==null) {
			firstNameSorter = new FirstNameSorter();	
		}
		return firstNameSorter;
	}
	
	/**
	 * Static natives keyed by UID. Callers treat a false return as a failed write and then leave
	 * the cache untouched. setPersonPropertyMulti receives null to clear a property.
	 */
	private native static boolean setPersonProperty(String uid,String property,String value);
	private native static boolean setPersonFlag(String uid,boolean value);
	private native static boolean setPersonPropertyMulti(String uid,String property,List<?> values);

	/**
	 * Returns raw encoded image bytes, which getPicture decodes with ImageIO.
	 */
	private native static byte[] getUserImage(String uid);

	/**
	 * Delegates to the property, which pulls its own value, optionally for a label, out of this
	 * contact.
	 */
	public Object getValueForProperty(ContactProperty prop,String label){
		return prop.getValue(this,label);
	}

	public Object getValueForProperty(ContactProperty prop){
		return prop.getValue(this);
	}

	public String getFirstName() {
		// Absent string attributes come back as "", not null, because convert maps a missing raw
		// value to "".
		return getCachedString(ContactProperty.FIRST_NAME);
	}

	public String getMiddleName() {
		return getCachedString(ContactProperty.MIDDLE_NAME);
	}

	public String getLastName() {
		return getCachedString(ContactProperty.LAST_NAME);
	}

	public String getTitle() {
		return getCachedString(ContactProperty.TITLE);
	}
	
	public String getOrganization() {
		return getCachedString(ContactProperty.ORGANIZATION);
	}
	
	public MultiValue<String> getEmail() {
		// getCachedMulti returns null when the attribute is absent, since the cached "" sentinel
		// is not a MultiValue. In that case the shared empty instance is returned instead.
		MultiValue<String> cachedMulti=(MultiValue<String>)getCachedMulti(ContactProperty.EMAIL);
		return cachedMulti==null?EMPTY_STRING_MULTI:cachedMulti;
	}
	
	public MultiValue<String> getPhone() {
		MultiValue<String> cachedMulti=(MultiValue<String>)getCachedMulti(ContactProperty.PHONE);
		return cachedMulti==null?EMPTY_STRING_MULTI:cachedMulti;
	}
	
	public MultiValue<Address> getAddress() {
		MultiValue<Address> cachedMulti=(MultiValue<Address>)getCachedMulti(ContactProperty.FULL_ADDRESS);
		return cachedMulti==null?EMPTY_ADDRESS_MULTI:cachedMulti;
	}
	
	public MultiValue<String> getChat() {
		MultiValue<String> cachedMulti=(MultiValue<String>)getCachedMulti(ContactProperty.CHAT);
		return cachedMulti==null?EMPTY_STRING_MULTI:cachedMulti;
	}
	
	public Date getBirthday() {
		return getCachedDate(ContactProperty.BIRTHDAY);
	}
	
	/**
	 * @return the parentGroups
	 */
	@Override
	public Set<Group> getParentGroups() {
		if (parentGroups==null) {
			// The raw value is a list of group UIDs. convert is not involved here, and this entry
			// is not removed from rawAttributes.
			List<String> rawParentGroups=(List<String>)rawAttributes.get(ContactProperty.PARENT_GROUPS.getInternalRepresentation());
			parentGroups=new HashSet<Group>();
			for (String s : rawParentGroups) {
				Group group=(Group)NativeAddressBook.instance().getRecord(s);
				// UIDs that the address book cannot resolve are skipped.
				if (group==null) continue;
				parentGroups.add(group);
			}
		}
		return parentGroups;
	}

	public Date getCreationDate() {
		return getCachedDate(ContactProperty.CREATION_DATE);
	}

	public Date getModificationDate() {
		return getCachedDate(ContactProperty.MODIFICATION_DATE);
	}

	@Override
	public String getUID() {
		return getCachedString(ContactProperty.UID);
	}
	
	/**
	 * @return the isPerson
	 */
	public boolean isPerson() {
		return isPerson;
	}

	/**
	 * @return the hasPicture
	 */
	public boolean hasPicture() {
		return hasPicture;
	}

	/**
	 * Synchronized so concurrent callers decode the image once. The native fetch happens only when
	 * hasPicture is set and nothing is loaded yet. After an IOException, picture stays null and
	 * the next call retries.
	 */
	public synchronized BufferedImage getPicture() {
		if (this.picture==null && this.hasPicture()){
			byte[] imageData=Contact.getUserImage(this.getUID());
			try {
				this.picture=ImageIO.read(new ByteArrayInputStream(imageData));
				return this.picture;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this.picture;
	}

	/**
	 * The FULL_NAME displayed to the user
	 */
	public String getFullName() {
		// Built once and cached under FULL_NAME until cleanCache removes it.
		String name=(String)cache.get(ContactProperty.FULL_NAME);
		if (name!=null) {
			return name;
		} else {
			StringBuilder fullName=new StringBuilder();
			boolean needsSpace=false;

			// needsSpace is accumulated with OR, so once any part is written, every later
			// non-empty part gets a leading space. Example: title "Dr", first "Ann", middle "",
			// last "Lee" gives "Dr Ann Lee"; append skips the empty middle name.
			needsSpace=append(fullName,getTitle(),false);
			needsSpace|=append(fullName,getFirstName(),needsSpace);
			needsSpace|=append(fullName,getMiddleName(),needsSpace);
			append(fullName,getLastName(),needsSpace);
			String newName=fullName.toString();
			cache.put(ContactProperty.FULL_NAME,newName);
			return newName;
		}
	}
	
	public String getFullNameLastNameFirst() {
		String name=(String)this.cache.get(ContactProperty.FULL_NAME_LAST_NAME_FIRST);
		if (name!=null) {
			return name;
		} else {
			StringBuilder fullName=new StringBuilder();
			boolean needsSpace=false;
			needsSpace|=append(fullName,this.getTitle(),false);
			needsSpace|=append(fullName,this.getLastName(),needsSpace);
			String firstName=this.getFirstName();
			String middleName=this.getMiddleName();
			// The comma is written directly after the text so far, and only when something
			// precedes it and a first or middle name follows. Example: title "", last "Lee", first
			// "Ann", middle "B" gives "Lee, Ann B". With only a last name the result is just
			// "Lee".
			if (needsSpace && ((firstName!=null && firstName.length()>0) || (middleName!=null && middleName.length()>0))) { 
				append(fullName,","  ,false);
			}
			needsSpace|=append(fullName,firstName,needsSpace);
			append(fullName,middleName,needsSpace);
			
			String newName=fullName.toString();
			this.cache.put(ContactProperty.FULL_NAME_LAST_NAME_FIRST,newName);
			return newName;
		}
	}
	
	public String getDisplayedName(boolean lastNameFirst) {
		// Non-persons show their organization unless it is empty; otherwise they fall back to the
		// personal name.
		if (!isPerson && !this.getOrganization().equals("")) {
			return this.getOrganization();
		} else {
			return lastNameFirst?getFullNameLastNameFirst():getFullName();
		}
	}
	
	public String getDisplayedName() {
		return getDisplayedName(false);
	}
	
	/**
	 * Every successful write ends here: the cached modification date moves to now, and the address
	 * book is told that the record with this UID changed.
	 */
	private void performContactChanged() {
		this.cache.put(ContactProperty.MODIFICATION_DATE,new Date()); 
		NativeAddressBook.instance().addressBookChangedInternally(new AddressBookNotification.MutableAddressBookNotification(null,this.getUID(),null));
	}

	private boolean changeNonMultiValue(ContactProperty property,Object value){
		// Dates go to the native side in the transfer format, and null is passed on as null. The
		// cache keeps the original object, not the string.
		String nativeString=null;
		if (value instanceof Date){
			nativeString=DateFactory.TRANSFER_DATE_FORMAT.format((Date)value);
		} else if (value!=null){
			nativeString=value.toString();
		}
		if (setPersonProperty(getUID(),property.getInternalRepresentation(),nativeString)) {
			this.cache.put(property,value);
			performContactChanged();
			return true;
		}
		return false;

	}

	private boolean changeMulti(ContactProperty property,MultiValue<String> multi) {
		// An empty collection counts the same as no value, so clearing sends null to the native
		// side. Example: passing a size-0 MultiValue when nothing is stored returns true with no
		// native call.
		if (multi!=null && multi.size()==0) {
			multi=null;
		}
		//special treatment
		if (this.getCachedMulti(property)==null) {
			if (multi==null) return true;
		} else {
			// An unchanged value also returns true without writing or notifying.
			if (this.getCachedMulti(property).equals(multi)) return true;
		}

		List<Map<String, String>> nativeMulti=multi==null?null:NativeAddressBook.keyValueListToMapList(multi.getValues());
		if (Contact.setPersonPropertyMulti(this.getUID(),property.getInternalRepresentation(),nativeMulti)){
			this.cache.put(property,multi);
			this.performContactChanged();
			return true;
		}

		return false;
	}
	
	/**
	 * Edits one entry in place. Unlike changeMulti, it modifies the cached MultiValue before the
	 * native write. On failure it writes the old key and value back into that MultiValue, so the
	 * cache matches the native store again.
	 */
	private boolean changePair(ContactProperty property,KeyValuePair<String> pair,String newKey,String newValue) {
		String oldKey = pair.getKey();
		String oldValue = pair.getValue();
		MultiValue<String> multi=(MultiValue<String>)getCachedMulti(property);
		//special treatment
		if (oldKey.equals(newKey) && oldValue.equals(newValue)) return true;
		
		if (!multi.changePair(pair,newKey,newValue)) return false;
		
		// The whole list is sent, not just the edited pair.
		if (setPersonPropertyMulti(this.getUID(),property.getInternalRepresentation(),NativeAddressBook.keyValueListToMapList(multi.getValues()))) {
			this.performContactChanged();
			return true;
		} else {
			multi.changePair(pair, oldKey,oldValue);
		}
		return false;
	}

	/**
	 * Uses the same normalization and no-op checks as changeMulti, but converts through
	 * addressListToMapList because address entries are nested maps.
	 */
	private boolean changeMultiAddress(MultiValue<Address> multi) {
		if (multi!=null && multi.size()==0) {
			multi=null;
		}
		//special treatment
		if (this.getCachedMulti(ContactProperty.FULL_ADDRESS)==null) {
			if (multi==null) return true;
		} else {
			if (this.getCachedMulti(ContactProperty.FULL_ADDRESS).equals(multi)) return true;
		}

		List<Map<String, Map<String, String>>> nativeMulti=multi==null?null:NativeAddressBook.addressListToMapList(multi.getValues());
		if (Contact.setPersonPropertyMulti(this.getUID(),ContactProperty.FULL_ADDRESS.getInternalRepresentation(),nativeMulti)){
			this.cache.put(ContactProperty.FULL_ADDRESS,multi);
			this.performContactChanged();
			return true;
		}

		return false;
	}
	
	/**
	 * Follows the same mutate, write, revert-on-failure order as changePair, applied to the
	 * address list.
	 */
	private boolean changePairAddress(KeyValuePair<Address> pair,String newKey,Address newValue) {
		String oldKey = pair.getKey();
		Address oldValue = pair.getValue();
		if (oldKey.equals(newKey) && oldValue.equals(newValue)) return true;
		MultiValue<Address> multi=this.getAddress();
		if (!multi.changePair(pair,newKey,newValue)) {
			return false;
		} else {
			if (setPersonPropertyMulti(this.getUID(),ContactProperty.FULL_ADDRESS.getInternalRepresentation(),NativeAddressBook.addressListToMapList(this.getAddress().getValues()))) {
				this.performContactChanged();
				return true;
			} else {
				multi.changePair(pair, oldKey, oldValue);
				return false;
			}
		}
	}

	public boolean setFirstName(String firstName) {
		// null is stored as "", so later equality checks against getFirstName compare strings.
		if (firstName==null) firstName="";
		if (this.getFirstName().equals(firstName)) return true;
		// Dropping the derived full names before the write makes the next getFullName rebuild them
		// from the new part.
		cleanCache();
		return changeNonMultiValue(ContactProperty.FIRST_NAME,firstName);
	}

	public boolean setMiddleName(String middleName) {
		if (middleName==null) middleName="";
		if (this.getMiddleName().equals(middleName)) return true;
		cleanCache();
		return changeNonMultiValue(ContactProperty.MIDDLE_NAME,middleName);
	}

	public boolean setLastName(String lastName) {
		if (lastName==null) lastName="";
		if (this.getLastName().equals(lastName)) return true;
		cleanCache();
		return changeNonMultiValue(ContactProperty.LAST_NAME,lastName);
	}
	
	public boolean setTitle(String title) {
		if (this.getTitle().equals(title)) return true;
		cleanCache();
		return changeNonMultiValue(ContactProperty.TITLE,title);
	}
	
	public boolean setIsPerson(boolean isPerson) {
		if (this.isPerson()==isPerson) return true;
		// setPersonFlag takes the inverse of isPerson, matching how the constructor reads the raw
		// flag.
		if (setPersonFlag(this.getUID(), !isPerson)) {
			this.cleanCache();
			this.isPerson=isPerson;
			this.performContactChanged();
			return true;
		}
		return false;
	}
	
	public boolean setBirthday(Date birthday) {
		// Skips the write when ContactProperty.equals reports the stored and new dates as equal.
		if (ContactProperty.equals(this.getBirthday(),birthday)) return true;
		return changeNonMultiValue(ContactProperty.BIRTHDAY,birthday);
	}
	
	public boolean setOrganitation(String organization) {
		if (organization==null) organization="";
		if (this.getOrganization().equals(organization)) return true;
		return changeNonMultiValue(ContactProperty.ORGANIZATION,organization);
	}
	
	public boolean setEmails(MultiValue<String> emails) {
		return changeMulti(ContactProperty.EMAIL,emails);
	}
	
	public boolean setEmails(List<KeyValuePair<String>> emails) {
		// The list overloads wrap the pairs in a new MultiValue and go through the same path.
		return this.setEmails(new MultiValue<String>(emails));
	}
	
	public boolean setEmail(KeyValuePair<String> oldValue,String newKey,String newValue) {
		return changePair(ContactProperty.EMAIL,oldValue,newKey,newValue);
	}
	
	public boolean setPhones(MultiValue<String> phones) {
		return changeMulti(ContactProperty.PHONE,phones);
	}
	
	public boolean setPhones(List<KeyValuePair<String>> phones) {
		return this.setPhones(new MultiValue<String>(phones));
	}
	
	public boolean setPhone(KeyValuePair<String> oldValue,String newKey,String newValue) {
		return changePair(ContactProperty.PHONE,oldValue,newKey,newValue);
	}
	
	public boolean setAddresses(MultiValue<Address> addresses) {
		return changeMultiAddress(addresses);
	}
	
	public boolean setAddresses(List<KeyValuePair<Address>> addresses) {
		return setAddresses(new MultiValue<Address>(addresses));
	}
	
	public boolean setAddress(KeyValuePair<Address> oldValue,String newKey,Address newValue) {
		return changePairAddress(oldValue, newKey, newValue);
	}
	
	public boolean setChats(MultiValue<String> chats) {
		return changeMulti(ContactProperty.CHAT,chats);
	}
	
	public boolean setChats(List<KeyValuePair<String>> chats) {
		return setChats(new MultiValue<String>(chats));
	}
	
	public boolean setChat(KeyValuePair<String> oldValue,String newKey,String newValue) {
		return changePair(ContactProperty.CHAT,oldValue,newKey,newValue);
	}
	
	/**
	 * The group keeps the membership; the contact only forwards the call.
	 */
	public boolean addToGroup(Group g) {
		return g.addRecord(this);
	}
	
	public boolean removeFromGroup(Group g) {
		return g.removeRecord(this);
	}
	
	public void revealInAddressBook(boolean edit) {
		NativeAddressBook.instance().revealInAddressBook(this,edit);
	}
	
	//TODO fill all attributes
	public void reInitialize(String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday,Boolean isPerson) {
		this.initialize(fName, mName, lName, title, org, email, phone,address, chat, birthday,isPerson,true);
	}
	
	/**
	 * Fills the cache directly, without native writes. A null argument leaves the existing cached
	 * value in place. cleanCache runs first so the derived names reflect the new parts.
	 */
	private void initialize(String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday,Boolean isPerson,boolean fireChanged) {
		this.cleanCache();
		
		if (fName!=null) cache.put(ContactProperty.FIRST_NAME,fName);
		if (mName!=null) cache.put(ContactProperty.MIDDLE_NAME,mName);
		if (lName!=null) cache.put(ContactProperty.LAST_NAME,lName);
		if (title!=null) cache.put(ContactProperty.TITLE,title);
		if (org!=null) cache.put(ContactProperty.ORGANIZATION,org);
		if (email!=null) cache.put(ContactProperty.EMAIL,new MultiValue<String>(email));
		if (phone!=null) cache.put(ContactProperty.PHONE,new MultiValue<String>(phone));
		if (address!=null) cache.put(ContactProperty.FULL_ADDRESS,new MultiValue<Address>(address));
		if (chat!=null) cache.put(ContactProperty.CHAT,new MultiValue<String>(chat));
		if (birthday!=null) cache.put(ContactProperty.BIRTHDAY,birthday);
		if (isPerson!=null) this.isPerson=isPerson;
		// Only reInitialize passes true, so a refreshed contact notifies listeners while
		// construction stays silent.
		if (fireChanged) this.performContactChanged();
	}
	
	private void cleanCache() {
		this.cache.remove(ContactProperty.FULL_NAME);
		this.cache.remove(ContactProperty.FULL_NAME_LAST_NAME_FIRST);
	}

	/**
	 * Turns a raw native value into its cached form. Strings pass through, and lists become
	 * MultiValues, with addresses as TYPE_ADDRESS and the parent-group list kept raw. A map
	 * becomes a string MultiValue, and anything else, including a missing value, becomes "".
	 */
	private Object convert(Object object,ContactProperty key) {
		if (object instanceof String) {
			return object;
		} else if (object instanceof List<?>) {
			if (key==ContactProperty.PARENT_GROUPS) return object;
			if (key==ContactProperty.FULL_ADDRESS) return new MultiValue<Address>((List<Map<String,Map<String,String>>>)object,MultiValueType.TYPE_ADDRESS);
			return new MultiValue<String>((List<Map<String,String>>)object,MultiValueType.TYPE_STRING);
		} else if (object instanceof Map<?,?>) {
			return new MultiValue<String>((Map<String,String>)object);
		}
		// The "" sentinel is non-null, so it gets cached and the raw map is consulted at most once
		// per property.
		return "";
	}

	/**
	 * Prints the cached properties and the raw attributes.
	 * Currently just outputs it to stdout 
	 */
	public void printProperties() {
		//TODO maybe return a literal String
		Iterator<ContactProperty> it = cache.keySet().iterator();
		// Dumps the cache and then the remaining raw attributes. Converted properties appear only
		// in the cache, because getCached removes them from the raw map.
		System.out.println("++++++++++++++++++\nCache:"+cache.size());
		while (it.hasNext()) {
			ContactProperty prop=it.next();
			System.out.println("'"+prop+"'="+cache.get(prop)+"\n");
		}
		System.out.println("++++++++++++++++++\nAttributes:"+rawAttributes.size());
		Iterator<String> it2 = rawAttributes.keySet().iterator();
		while (it2.hasNext()) {
			String key = it2.next();
			System.out.println("'"+key+"'="+rawAttributes.get(key));
		}
	}
	
	/**
	 * Converts on the first read and then removes the raw entry, so later reads hit the cache
	 * only.
	 */
	private Object getCached(ContactProperty key) {
		Object cachedValue=cache.get(key);
		if (cachedValue!=null) {
			return cachedValue;
		} else {
			Object value=convert(rawAttributes.get(key.getInternalRepresentation()),key);
			rawAttributes.remove(key.getInternalRepresentation());
			cache.put(key, value);
			return value;
		}
	}
	
	private String getCachedString(ContactProperty key){
		Object cached=getCached(key);
		if (cached instanceof String){
			return (String)cached;
		}
		return null;
	}
	
	private MultiValue<?> getCachedMulti(ContactProperty key) {
		Object cached = getCached(key);
		if (cached instanceof MultiValue){
			return (MultiValue<?>)cached;
		}
		return null;
	}

	/**
	 * A separate path because dates arrive as strings in the transfer format. A missing raw value
	 * returns null without caching; a value that is not a String, or fails to parse, caches null.
	 */
	private Date getCachedDate(ContactProperty key) {
		Object cachedValue=cache.get(key);
		if (cachedValue!=null) {
			return (Date)cachedValue;
		}
			
		Date date=null;
		Object dateString= rawAttributes.get(key.getInternalRepresentation());
		rawAttributes.remove(key.getInternalRepresentation());
		if (dateString==null) return null;
		if (dateString instanceof String) {
			date=getDate((String)dateString);
		}
		cache.put(key, date);
		return date;
	}

	/**
	 * A parse failure yields null rather than an exception.
	 */
	private Date getDate(String d){
		try {
			return DateFactory.TRANSFER_DATE_FORMAT.parse(d);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns whether anything was written, which callers fold into needsSpace. null and "" are
	 * skipped.
	 */
	private boolean append(StringBuilder builder,String value,boolean space) {
		if (value!=null && !"".equals(value)) {
			if (space) builder.append(' ');
			builder.append(value);
			return true;
		}
		return false;
	}
	
	private static class NameSorter {
		protected int compareLastNames(Contact first,Contact second) {
			// Non-persons sort by organization in the last-name position.
			String firstLast=first.isPerson()?first.getLastName():first.getOrganization();
			String secondLast=second.isPerson()?second.getLastName():second.getOrganization();
			return firstLast.compareToIgnoreCase(secondLast);
		}
		
		protected int compareFirstNames(Contact first,Contact second) {
			String firstFirst;
			String secondFirst;
			// the kind of the first contact decides which names are compared for both
			if (first.isPerson()){
				firstFirst=first.getFirstName();
				firstFirst=firstFirst==null?"":firstFirst;
				// First and middle names are joined with no separator, so "Ann" and "B" compare as
				// "AnnB".
				if (first.getMiddleName()!=null) firstFirst=firstFirst.concat(first.getMiddleName());
				secondFirst=second.getFirstName();
				secondFirst=secondFirst==null?"":secondFirst;
				if (second.getMiddleName()!=null) secondFirst=secondFirst.concat(second.getMiddleName());
			} else {
				firstFirst=first.getOrganization();
				firstFirst=firstFirst==null?"":firstFirst;
				secondFirst=second.getOrganization();
				secondFirst=secondFirst==null?"":secondFirst;
			}
			return firstFirst.compareToIgnoreCase(secondFirst);
		}
	}

	@Override
	public int compareTo(Contact o) {
		// The natural ordering is the last-name order.
		return getLastNameSorter().compare(this, o);
	}
	
	@Override
	public String toString() {
		// For persons the name comes first and the organization second; for organizations the
		// labels swap.
		StringBuilder ret= new StringBuilder(this.isPerson()?"Name: ":"Organization: ");
		
		ret.append(this.isPerson()?this.getFullName():this.getOrganization());
		ret.append("\n");
		
		ret.append(this.isPerson()?"Organization: ":"Name: ");
		
		ret.append(this.isPerson()?this.getOrganization():this.getFullName());
		ret.append("\n");
	
		if (this.getBirthday()!=null) {
			ret.append("Birthday: ");
			ret.append(DateFactory.DEFAULT_DATE_FORMAT.format(this.getBirthday()));
			ret.append("\n");
		}
	
		ret.append("Phone:\n");
		ret.append(this.getPhone());
		ret.append("\n");
		
		ret.append("Email:\n");
		ret.append(this.getEmail());
		ret.append("\n");
	
		ret.append("Address:\n");
		ret.append(this.getAddress());
		ret.append("\n");
		
		ret.append("Chat:\n");
		ret.append(this.getChat());
	
		return ret.toString();
	}

	@Override
	public void addSearchStringsToList(List<Object> searchObjects,String propertyLabel) {
		//TODO implement this in a better way
		searchObjects.add(this.getTitle());
		// Adds several name spellings so that a search matches forms like "Ann Lee", "Lee, Ann"
		// and the built full names. propertyLabel is passed on only to the multi-value properties.
		searchObjects.add(this.getFirstName());
		searchObjects.add(this.getMiddleName());
		searchObjects.add(this.getLastName());
		searchObjects.add(this.getFullName());
		searchObjects.add(this.getFirstName()+" "+this.getLastName());
		searchObjects.add(this.getLastName()+", "+this.getFirstName());
		searchObjects.add(this.getFullNameLastNameFirst());
		searchObjects.add(this.getOrganization());
		
		MultiValue<String> multi=this.getPhone();
		if (multi!=null) multi.addSearchStringsToList(searchObjects,propertyLabel);
		
		multi=this.getEmail();
		if (multi!=null) multi.addSearchStringsToList(searchObjects,propertyLabel);
		
		MultiValue<Address> multiAddress=this.getAddress();
		if (multiAddress!=null) multiAddress.addSearchStringsToList(searchObjects,propertyLabel);
		
		multi=this.getChat();
		if (multi!=null) multi.addSearchStringsToList(searchObjects,propertyLabel);
	}

	@Override
	public boolean equals(Object o) {
		if (o==this) return true;
		if (o instanceof Contact) {
			// Equality rests only on the UID; hashCode follows the same UID.
			return this.getUID().equals(((Contact)o).getUID());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.getUID().hashCode();
	}

	/**
	 * Returns the same object.
	 */
	public Contact getCorrespondingContact() {
		return this;
	}

	@Override
	public void initializeWith(Record o) {
		if (o instanceof Contact) {
			Contact c=(Contact)o;
			// The fields are assigned, not copied, so afterwards both contacts share the same
			// cache and raw map, and changes through either are visible in both. Non-Contact
			// records are ignored.
			this.rawAttributes=c.rawAttributes;
			this.cache=c.cache;
			this.parentGroups=c.parentGroups;
			this.isPerson=c.isPerson;
			this.hasPicture=c.hasPicture;
			this.picture=c.picture;
		}
	}

	public List<Object> fetchSearchStrings(ContactProperty prop,
			String propertyLabel) {
		// Delegates to the property and asks for String values only.
		return prop.fetchContactInfo(this,propertyLabel,String.class);
	}
	

}

/*
 * Builds the right-click menu for one call journal entry and carries out whichever action is
 * chosen. The constructor picks the other party's number by call direction. When the entry's
 * associated contact has a source other than -1, it also reloads that contact from the contact
 * manager into _ct. init then turns either the bare number or the contact's filled phone fields
 * and email into items, followed by fixed actions. Each item reaches actionPerformed through its
 * action command: phone and email items carry a prefix plus the value, the others a fixed word.
 * The two copy actions search for and build a contact on a new thread before opening an editor.
 */
package com.evralio.ui.journal;

import com.evralio.application.Application;
import com.evralio.myattendant.CompanyDirectoryEditor;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.ComponentDirectories;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * The menu is its own listener: every item added through the helpers below registers this
 * instance, so all clicks arrive in actionPerformed.
 */
public class CallHistoryMenu extends JPopupMenu implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Contact reloaded from the contact manager, or null when the entry has no associated contact
	 * or its source is -1; init reads it to choose between the bare number and per-field items.
	 */
	private ContactItem _ct;
	private PhoneNumber _number;
	/**
	 * Kept for the actions, which read direction, numbers, associated contact and call ids from it
	 * after the menu is shown.
	 */
	private CallHistoryItem item;

	/**
	 * Sets _number and _ct before calling init, because init builds every item from these two
	 * fields.
	 */
	public CallHistoryMenu(CallHistoryItem item)
	{
		this.item = item;

		//get phone number
		if (item.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND)
			_number = item.getCallingNumber();
		else
			_number = item.getCalledNumber();
		
		//check if we have a contact
		if (item.getAssociatedContact() == null || item.getAssociatedContact().getContactSource() == -1)
		{
			if (item.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND)
				_number = item.getCallingNumber();
			else
				_number = item.getCalledNumber();
		}
		else //get contact details
		{
			//try to get details on the contact from the contacts manager
			_ct = Controller.getInstance().getContactManager().getContactItem(item.getAssociatedContact().getContactSource(), item.getAssociatedContact().getEntryID());
			
			if (_ct == null || _ct.getContactSource() == -1)
			{
				if (item.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND)
					_number = item.getCallingNumber();
				else
					_number = item.getCalledNumber();
			}
		}
		

		// Must run last in the constructor, since it reads _ct and _number.
		init();
	}

	private void init()
	{
		String strExtension = Controller.getInstance().getDictionary().getPhrase("table_headings_extension");
		String strMobile = Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile", "");
		String strBus1 = Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1", "");
		String strBus2 = Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2", "");
		String strExt1 = Controller.getInstance().getDictionary().getPhrase("right_context_menu_external1", "");
		String strExt2 = Controller.getInstance().getDictionary().getPhrase("right_context_menu_external2", "");
		String strCompany = Controller.getInstance().getDictionary().getPhrase("table_headings_company");
		String strHome1 = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome");
		String strHome2 = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_home2");
		// The phrase is trimmed of a trailing colon because addPhoneMenuItem appends ": " itself,
		// which would otherwise give a doubled colon.
		if (strHome2.endsWith(":"))
			strHome2 = strHome2.substring(0,strHome2.length()-1);
		String strAss = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant");
		String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");

		String valNumber =  "";
		String valExtension =  "";
		String valMobile = "";
		String valBus1 = "";
		String valBus2 = "";
		String valCompany = "";
		String valHome1 = "";
		String valHome2 = "";
		String valAss = "";
		String valEmail = "";
		
		// Exactly one of the two shapes gets numbers: with no contact only valNumber can be
		// non-empty, and with a contact valNumber stays "". For example, _ct null and a number
		// "201" yields a single item titled "201".
		if(_ct == null)
			valNumber = _number != null ? _number.getDisplayNumber() : "";
		else
		{
			//build menu
			valExtension = _ct.getContactPhoneExtension().getDisplayNumber();
			valMobile = _ct.getContactPhoneMobile().getDisplayNumber();
			valBus1 = _ct.getContactPhoneBusiness(0).getDisplayNumber();
			valBus2 = _ct.getContactPhoneBusiness(1).getDisplayNumber();
			valCompany = _ct.getContactPhoneCompany().getDisplayNumber();
			valHome1 = _ct.getContactPhoneHome(0).getDisplayNumber();
			valHome2 = _ct.getContactPhoneHome(1).getDisplayNumber();
			valAss =_ct.getContactPhoneAssistant().getDisplayNumber();
			valEmail = _ct.getContactEmail();


			// For a contact whose source is 0, the two business slots are labelled with the
			// external phrases instead of the business ones.
			if (_ct.getContactSource() == 0)
			{
				strBus1 = strExt1;
				strBus2 = strExt2;
			}
		}

		// A null title makes addPhoneMenuItem use the number alone as the label; blank values add
		// nothing, so only filled fields appear.
		addPhoneMenuItem(null, valNumber, ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial",16));
		addPhoneMenuItem(strExtension, valExtension, ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial",16));
		addPhoneMenuItem(strBus1, valBus1, ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg"));
		addPhoneMenuItem(strBus2, valBus2, ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg"));
		addPhoneMenuItem(strMobile, valMobile, ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg"));
		addPhoneMenuItem(strCompany, valCompany, ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg"));
		addPhoneMenuItem(strAss, valAss, ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg"));
		addPhoneMenuItem(strHome1, valHome1, ThemeIcons.getInstance().getSvgIcon2("svg/house.svg"));
		addPhoneMenuItem(strHome2, valHome2, ThemeIcons.getInstance().getSvgIcon2("svg/house.svg"));

		// The separator is added only when items precede it, so the menu never begins with a
		// separator.
		if (Application.notEmpty(valEmail))
		{
			if (getComponentCount() > 0)
				add(ThemeTools.createSeparator());
			addEmailMenuItem(strEmail, valEmail);
		}
		
		if (getComponentCount() > 0)
			add(ThemeTools.createSeparator());
		// Copy to personal is always present, so every separator after this point has an item
		// above it.
		addMenuItem(Controller.getInstance().getDictionary().getPhrase("copy_to_personal"), "COPY");

		// The copy to the external directory is offered only when the main window reports
		// isMyAttendant.
		if (Application.getInstance().getMainWindow().isMyAttendant())
		{
			if (getComponentCount() > 0)
				add(ThemeTools.createSeparator());
			addMenuItem(Controller.getInstance().getDictionary().getPhrase("copy_to_external"), "COPY_EXTERNAL");
		}

		boolean disabledDelete = false;
		// If reading the setting throws, which includes a null value reaching equals, the
		// exception is logged and Delete stays in the menu; only the exact value "1" hides it.
		try 
		{
			disabledDelete = Controller.getInstance().
					getUserManager().getUserSettings().getSystemData("disable_delete_journal").equals("1");
		} 
		catch (Exception ex) 
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
		if (!disabledDelete)
		{
			if(getComponentCount() > 0)
				add(ThemeTools.createSeparator());
			addMenuItem(Controller.getInstance().getDictionary().getPhrase("delete"), "DELETE", ThemeIcons.getInstance().getDeleteMenuIcon());
		}
		
		if(getComponentCount() > 0)
			add(ThemeTools.createSeparator());
		addMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"), "SCHEDULE");
		
		// No count check is needed here, because Schedule was just added above.
		add(ThemeTools.createSeparator());
		addMenuItem(Controller.getInstance().getDictionary().getPhrase("callback_required"), "CALLBACK");

		// Close conversation appears only when the application shows open calls and this entry is
		// still open.
		if (Application.getInstance().showOpenCalls() && item != null && item.is_isOpen())
		{
			add(ThemeTools.createSeparator());
			addMenuItem(Controller.getInstance().getDictionary().getPhrase("close_conversation"), "CloseConversation");
		}
	}

	/**
	 * Adds one dialling item, or nothing when the number is null or only whitespace. Given title
	 * "Mobile" and number "201", the label becomes "Mobile: 201" and the command "PHONE$:201".
	 */
	private void addPhoneMenuItem(String title, String number, ImageIcon icon)
	{
		if (number == null || number.trim().length() == 0)
			return;

		if (title != null && title.length() > 0)
			title += ": " + number;
		else
			title = number;

		ThemeMenuItem menu = new ThemeMenuItem(title);
		if (icon != null)
			menu.setIcon(icon);
		menu.setActionCommand("PHONE$:" + number);
		menu.addActionListener(this);
		this.add(menu);
	}

	/**
	 * Works like addPhoneMenuItem, but with the theme's Email icon and an "EMAIL$:" command that
	 * actionPerformed passes to displayEmail.
	 */
	private void addEmailMenuItem(String title, String email)
	{
		if (email == null || email.trim().length() == 0)
			return;
		
		if (title != null && title.length() > 0)
			title += ": " + email;
		else
			title = email;
		
		ThemeMenuItem menu = new ThemeMenuItem(title);
		menu.setIcon(ThemeIcons.getInstance().getThemeIcon("Email",16));
		menu.setActionCommand("EMAIL$:" + email);
		menu.addActionListener(this);
		this.add(menu);
	}

	private void addMenuItem(String title, String action)
	{
		addMenuItem(title, action, null);
	}

	/**
	 * Used for the fixed actions; the action word becomes the command that actionPerformed
	 * compares case-insensitively.
	 */
	private void addMenuItem(String title, String action, ImageIcon icon)
	{
		ThemeMenuItem menu = new ThemeMenuItem(title);
		if (icon != null)
			menu.setIcon(icon);
		menu.setActionCommand(action);
		menu.addActionListener(this);
		this.add(menu);
	}

	/**
	 * A new contact with the names and company of the journal's contact and the call number in
	 * business slot 0, so that the directory editors change a copy and not the journal's contact.
	 */
	private ContactItem copyOfAssociatedContact(PhoneNumber number)
	{
		// Reads the associated contact without a null check; both callers reach it only on paths
		// where item has an associated contact.
		ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
		ci.setContactFirstname(item.getAssociatedContact().getContactFirstname());
		ci.setContactSurname(item.getAssociatedContact().getContactSurname());
		ci.setContactCompany(item.getAssociatedContact().getContactCompany());
		ci.setContactPhoneBusiness(0, number);
		return ci;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		System.out.println("CMD:" + cmd);
		// The prefixed commands are tested first. The value is taken by cutting the prefix length
		// from the start, so "PHONE$:201" gives "201". No fixed action word contains either
		// prefix.
		if (cmd.contains("PHONE$:"))
		{
			String number = cmd.substring("PHONE$:".length());
			Application.getInstance().makeCall(number);
		}
		else if (cmd.contains("EMAIL$:"))
		{
			String email = cmd.substring("EMAIL$:".length());
			Application.getInstance().displayEmail(email);
		}
		else if (cmd.equalsIgnoreCase("COPY"))
		{
			// The search and contact building run on a separate thread, so actionPerformed returns
			// at once while the server search runs.
			Thread thread = new Thread()
			{
				public void run()
				{
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact starts");
					// The calling number is used unless the call is outbound, in which case the
					// called number is used.
					PhoneNumber number = item.getCallingNumber();
					if(item.getDirection() == CallHistoryItem.CALL_DIRECTION.OUTBOUND)
						number = item.getCalledNumber();

					SearchContactIterator it = Controller.getInstance().getContactManager().searchServerContact(number.getPureNumber(),
							2,false,0,3000,false);
					ContactItem ci;
					if(it.hasNext())
					{
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator found");
						ci = it.next();
						// A server hit is reloaded by entry id with getContactItem(1, …) and
						// passed to the editor without the source and id changes made on the
						// no-hit path.
						ci = Controller.getInstance().getContactManager().getContactItem(1,ci.getEntryID());
					}
					else
					{
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator not found");
						// With no server hit, the personal contact linked to the associated
						// contact's source and entry id is tried first. Next comes a
						// contact-manager lookup, and last a copy of the journal's contact.
						if(CallHistoryMenu.this.item.getAssociatedContact() != null
								&& CallHistoryMenu.this.item.getAssociatedContact().getContactSource() != -1)
						{
							ci = Controller.getInstance().getContactManager().
									getPersonalContactByExtId(CallHistoryMenu.this.item.getAssociatedContact().getContactSource(), CallHistoryMenu.this.item.getAssociatedContact().getEntryID());

							if (ci != null)
							{
								// An XMPP id containing "<vsl:" is blanked so that the edited copy
								// does not carry it over.
								if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
									ci.setXMPPID("");
							}
							else
							{
								Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator get CI:" + CallHistoryMenu.this.item);
								ci = Controller.getInstance().getContactManager().getContactItem(CallHistoryMenu.this.item.getAssociatedContact().getContactSource(),
										CallHistoryMenu.this.item.getAssociatedContact().getEntryID());
								Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator get CI done:"+ci);
								if (ci != null)
								{
									if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
										ci.setXMPPID("");

									// Clearing the entry id makes the editor treat the reloaded
									// contact as a new entry rather than the original one.
									ci.setEntryID("");
								}
								else
								{
									// Last resort edits a copy of the journal's contact with the
									// call number in business slot 0; the journal's own contact
									// stays as it is.
									ci = copyOfAssociatedContact(number);
								}
							}
						}
						else
						{
							// An entry with no usable associated contact gets a blank contact
							// holding only the call number in business slot 0.
							ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
							ci.setContactPhoneBusiness(0, number);
						}
						// Every contact built on the no-hit path is marked source 1 before the
						// personal directory editor opens it.
						ci.setContactSource(1);
					}

					// Runs on the worker thread and hands the contact to the directories component
					// obtained from the main window.
					ComponentDirectories dirs = (ComponentDirectories)Application.getInstance().getMainWindow().getDirectories(false);
					dirs.editPersonalContact(ci);
				}
			};
			thread.setName("CopyToPersonal-"+thread.getId());
			thread.start();

		}
		else if (cmd.equalsIgnoreCase("COPY_EXTERNAL"))
		{
			Thread thread = new Thread()
			{
				public void run()
				{
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact external starts");
					PhoneNumber number = item.getCallingNumber();
					if(item.getDirection() == CallHistoryItem.CALL_DIRECTION.OUTBOUND)
						number = item.getCalledNumber();

					// Same flow as the personal copy, but the search passes 4 instead of 2, and a
					// hit is reloaded with getContactItem(2, …).
					SearchContactIterator it = Controller.getInstance().getContactManager().searchServerContact(number.getPureNumber(),
							4,false,0,3000,false);
					ContactItem ci = null;
					if(it.hasNext())
					{
						ci = it.next();
						ci = Controller.getInstance().getContactManager().getContactItem(2,ci.getEntryID());
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator found,source:"+ci.getContactSource()+",id:"+ci.getEntryID());
					}
					else
					{
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator not found");
						if(CallHistoryMenu.this.item.getAssociatedContact() != null
								&& CallHistoryMenu.this.item.getAssociatedContact().getContactSource() != -1)
						{
							ci = Controller.getInstance().getContactManager().getContactItem(CallHistoryMenu.this.item.getAssociatedContact().getContactSource(),
									CallHistoryMenu.this.item.getAssociatedContact().getEntryID());
							if (ci != null)
							{
								if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
									ci.setXMPPID("");
							}
							else
							{
								Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator get CI:" + CallHistoryMenu.this.item.getAssociatedContact().getContactSource() + "," + CallHistoryMenu.this.item.getAssociatedContact().getEntryID());
								ci = Controller.getInstance().getContactManager().getContactItem(CallHistoryMenu.this.item.getAssociatedContact().getContactSource(),
										CallHistoryMenu.this.item.getAssociatedContact().getEntryID());
								Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "COPY contact iterator get CI done:"+ci);
								// A reloaded contact with source -1 is treated like a missing one
								// and replaced by a copy of the journal's contact.
								if (ci !=null && ci.getContactSource() != -1)
								{
									if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
										ci.setXMPPID("");
									
									ci.setEntryID("");
								}
								else
								{
									ci = copyOfAssociatedContact(number);
								}

								// Guarantees business slot 0 holds a number before the editor
								// opens, falling back to a copy of the journal contact or a
								// fresh ContactItem.
								if(ci == null || ci.getContactPhoneBusiness(0) == null || ci.getContactPhoneBusiness(0).getDisplayNumber().trim().length() == 0)
								{
									if(CallHistoryMenu.this.item.getAssociatedContact() != null)
									{
										ci = copyOfAssociatedContact(number);
									}else
									{
										ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
										ci.setContactPhoneBusiness(0, number);
									}
								}
							}
						}
						else
						{
							ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
							ci.setContactPhoneBusiness(0, number);
						}

						//switch ext to bus1 number
						if (ci.getContactSource() == 0)
						{
							ci.setContactPhoneBusiness(0, ci.getContactPhoneExtension());
						}
						ci.setContactSource(2);
						// Setting the entry id to "-1" on every no-hit result is how the editor
						// receives these contacts as new external entries.
						ci.setEntryID("-1");
					}

					// The editor is created with a null last argument and shown from the worker
					// thread once the contact is ready.
					CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(Application.getInstance().getMainWindow(), ci, null);
					dlg.setVisible(true);
				}
			};
			thread.setName("CopyToExternal-"+thread.getId());
			thread.start();


		}
		else if (cmd.equalsIgnoreCase("DELETE"))
		{
			// Deletion is handed to the journal component taken from the main window, which
			// receives the whole history item.
			ComponentJournal journal = (ComponentJournal)Application.getInstance().getMainWindow().getJournal(false);
			journal.deleteJournalItem(item);
		}
		else if (cmd.equalsIgnoreCase("SCHEDULE"))
		{
			if (item == null) return;

			//get associated or scheduled contact if exists
			ContactItem contact = item.getAssociatedContact();
			// The associated contact is preferred, then the contact stored in the call parameters.
			// Only when both are null is a contact built from the number.
			if (contact == null)
				contact = item.getCallParamContact();
			//no contact: create one from the call's phone number, if there is a number
			if (contact == null)
			{
				PhoneNumber number = item.getCallingNumber();
				if (item.getDirection() == CallHistoryItem.CALL_DIRECTION.OUTBOUND)
					number = item.getCalledNumber();

				if (number != null)
				{
					// The built contact has source -1 and entry id "-1" and carries the number in
					// the extension slot, not the business slot. With no number at all,
					// scheduleOutboundCall receives null.
					contact = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
					contact.setContactSource(-1);
					contact.setEntryID("-1");
					contact.setContactPhoneExtension(number);
				}
			}

			Application.getInstance().scheduleOutboundCall(contact);
		}
		else if (cmd.equalsIgnoreCase("CALLBACK"))
		{
			try 
			{
				if (item != null)
				{
					// The callback text has five labelled lines: name, number, date, time and
					// email. An unknown-contact phrase replaces the name, and an empty value
					// follows a missing number or email.
					String strName = Controller.getInstance().getDictionary().getPhrase("contact_name") + ":  ";
					if (item.getAssociatedContact() != null)
						strName += item.getAssociatedContact().getContactFullName();
					else
						strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
					
					String strNumber = "";
					if (item.getDirection() == CallHistoryItem.CALL_DIRECTION.OUTBOUND)
					{
						strNumber = Controller.getInstance().getDictionary().getPhrase("called_number") + ":  ";
						strNumber += (item.getCalledNumber() != null ? item.getCalledNumber().getDisplayNumber() : "");						
					}
					else
					{
						strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number") + ":  ";
						strNumber += (item.getCallingNumber() != null ? item.getCallingNumber().getDisplayNumber() : "");						
					}
					
					String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time") + ":  ";
					strDate += Controller.getInstance().getDictionary().getDateString(item.getStartTime());
					
					String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ":  ";
					strTime += Controller.getInstance().getDictionary().getTimeString(item.getStartTime());

					String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ":  ";
					if (item.getAssociatedContact() != null && item.getAssociatedContact().getContactEmail() != null)
						strEmail += item.getAssociatedContact().getContactEmail();

					
					// Lines end with "\r\n", which gives the email body Windows-style line breaks.
					String strContent = strName + "\r\n" + 
							strNumber + "\r\n" +
							strDate + "\r\n" +
							strTime + "\r\n" +
							strEmail + "\r\n";
					
					// Opens an email with an empty first argument and the callback phrase as the
					// second; any exception while building or showing it is logged, not thrown.
					Application.getInstance().showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_required"), strContent);
				}
			} 
			catch (Exception ex) 
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		else if (cmd.equalsIgnoreCase("CloseConversation"))
		{
			// The call id is cast to int before being passed, together with the conversation id,
			// to the call history manager.
			Controller.getInstance().getCallHistoryManager().closeConversation((int)item.getCallID(), item.getConversationID());
		}
	}
}

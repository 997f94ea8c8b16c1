/*
 * Shows recent calls as contact rows in a popup when the search field is empty, filters them or
 * starts a live search when text is typed, and passes the chosen entry's number or text to the
 * owning SearchOrDialPanel. The constructor registers the popup as a call-history listener, and
 * new items, info updates and removals each rebuild the cached list through loadCallHistory. That
 * reload fills in missing contact emails, relabels voicemail numbers and drops entries without a
 * number. showCallHistory and the local filter read this cache and build each row with
 * createContactItemPanel.
 */
package com.evralio.ui.dial;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.search.ContactPanel;
import com.evralio.ui.directories.search.SearchContactsPopup;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchOrDialPopup extends SearchContactsPopup implements ICallHistory {

	private static final long serialVersionUID = 1L;

	/**
	 * Cache of the call entries to offer, replaced as a whole on each reload and read by
	 * showCallHistory and the local prefix filter.
	 */
	private Vector<CallHistoryItem> callHistory;
	private SearchOrDialPanel searchOrDialPanel;

	public SearchOrDialPopup(Frame parent, JTextField searchFiled, SearchOrDialPanel searchOrDialPanel) {
		super(parent, searchFiled);
		this.searchOrDialPanel = searchOrDialPanel;
		// The vector must exist before loadCallHistory clears it. The listener is registered
		// before the first load, so any later change to the history triggers a reload.
		this.callHistory = new Vector<CallHistoryItem>();
		Controller.getInstance().getCallHistoryManager().addCallHistoryListener(this);
		loadCallHistory();
	}

	/**
	 * Synchronized so that two reloads cannot interleave their clear and add steps on the shared
	 * vector.
	 */
	public synchronized void loadCallHistory() {
		Controller.getInstance().getLogger().LogStandard(getClass(), "loadCallHistory", "");

		// Clearing first makes each reload replace the cache instead of appending duplicates.
		this.callHistory.clear();

		Vector<CallHistoryItem> vct = Controller.getInstance().getCallHistoryManager().getLatestCallItems();

		for (int i=0; i<vct.size(); i++) {
			CallHistoryItem callHistoryItem = vct.get(i);
			ContactItem contact = null;

			boolean hasPhone = true;

			// An associated contact takes precedence over the call-parameter contact. With
			// neither, contact stays null, hasPhone stays true, and the entry is still cached.
			if (callHistoryItem.getAssociatedContact() != null) {
				contact = callHistoryItem.getAssociatedContact();
			} else if (callHistoryItem.getCallParamContact() != null) {
				contact = callHistoryItem.getCallParamContact();
			}

			// Enrichment runs only when the email is empty. Source 0 is looked up by ext source in
			// the user manager, sources 1 and 2 by source and entry ID in the contact manager, and
			// source -1 only has its number checked.
			if (contact != null && contact.getContactEmail().isEmpty()) {
				if (contact.getContactSource() == 0) {
					UserItem user = Controller.getInstance().getUserManager().getUser(contact.getExtSource());
					if (user != null) {
						if (user.getUserEmail() != null && user.getUserEmail().length() >0) {
							contact.setContactEmail(user.getUserEmail());
							vct.get(i).setAssociatedContact(contact);
						}
					}
				} else if (contact.getContactSource() == 1 ||
						   contact.getContactSource() == 2) {
						ContactItem ci = Controller.getInstance().getContactManager().getContactItem(contact.getContactSource(), contact.getEntryID());
						if (ci != null && !ci.getContactEmail().isEmpty()) {
							contact.setContactEmail(ci.getContactEmail());
							vct.get(i).setAssociatedContact(contact);
						}
				} else if (contact.getContactSource() == -1) {
					String phoneNumber = "";
					if (callHistoryItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND) {
						phoneNumber = callHistoryItem.getCallingNumber().getPureNumber();
					} else {
						phoneNumber = callHistoryItem.getCalledNumber().getPureNumber();
					}

					// Only source -1 entries can clear hasPhone. For example, an inbound call
					// whose pure calling number is null leaves hasPhone false, and that entry is
					// left out of the cache.
					hasPhone = phoneNumber != null && phoneNumber.length() > 0;

					if (hasPhone) {
						PhoneNumber number = new PhoneNumber(phoneNumber);
						// A voicemail number gets the dictionary's voicemail phrase as the
						// contact's first name, so the row shows that label.
						if (CallManager.isVoicemailNumber(number)) {
							contact.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));
							vct.get(i).setAssociatedContact(contact);
						}
					}
				}
			}

			if (hasPhone) {
				this.callHistory.add(callHistoryItem);
			}
		}
	}

	/**
	 * Adds one row per cached entry that has a contact. Entries without a contact stay cached but
	 * get no row.
	 */
	private void showCallHistory() {
		Controller.getInstance().getLogger().LogStandard(getClass(), "showCallHistory", new StringBuilder("Items:").append(callHistory.size()).toString());

		for (CallHistoryItem callHistoryItem : callHistory) {
			ContactItem contact = null;

			if (callHistoryItem.getAssociatedContact() != null) {
				contact = callHistoryItem.getAssociatedContact();
			} else if (callHistoryItem.getCallParamContact() != null) {
				contact = callHistoryItem.getCallParamContact();
			}

			String phoneNumber = "";
			// The number shown depends on direction: inbound calls use the calling number, and
			// every other direction uses the called number.
			if (callHistoryItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND) {
				phoneNumber = callHistoryItem.getCallingNumber().getPureNumber();
			} else {
				phoneNumber = callHistoryItem.getCalledNumber().getPureNumber();
			}

			if (contact != null) {
				// This writes the call's number into the shared contact object, so the row
				// displays the number of this particular call.
				contact.setContactPhoneExtension(new PhoneNumber(phoneNumber));
				getContactsPanel().add(createContactItemPanel(contact));
			}
		}
	}

	@Override
	public boolean doSearchAndAddUpdateContactsPanel(String searchText) {
		if (searchText == null) { 
			return false;
		}
		boolean liveSearch = false;
		if (searchText.length() == 0) {
			showCallHistory();
		} else { // searchText.length() > 0
			// With live search disabled, the cache is filtered locally by a case-insensitive
			// prefix match on first name, surname, company, display number or email. For example,
			// "an" matches first name "Anna" but not "Joanna".
			if (Controller.getInstance().getUserManager().getLocalUser().isDisableLiveSearch()) {
				for (CallHistoryItem callHistoryItem : callHistory) {
					ContactItem contactItem = null;

					if (callHistoryItem.getAssociatedContact() != null) {
						contactItem = callHistoryItem.getAssociatedContact();
					} else if (callHistoryItem.getCallParamContact() != null) {
						contactItem = callHistoryItem.getCallParamContact();
					}

					if (contactItem != null) {
						if (contactItem.getContactFirstname().toLowerCase().startsWith(searchText.toLowerCase()) ||
								contactItem.getContactSurname().toLowerCase().startsWith(searchText.toLowerCase()) ||
								contactItem.getContactCompany().toLowerCase().startsWith(searchText.toLowerCase()) ||
								Application.getDisplayNumber(contactItem.getFirstAvailablePhone()).toLowerCase().startsWith(searchText.toLowerCase()) ||
								contactItem.getContactEmail().toLowerCase().startsWith(searchText.toLowerCase())) {
							getContactsPanel().add(createContactItemPanel(contactItem));
						}
					}
				}
			} else {
				doLiveSearch(searchText);
				liveSearch = true;
			}
		}

		// If nothing matched, a default item is tried. Because addDefaultSearchItem needs at least
		// two characters, empty or one-character text leaves the panel empty.
		if (getContactsPanel().getComponentCount() == 0) {
			addDefaultSearchItem(searchText);
		}

		return liveSearch;
	}

	@Override
	protected void updateContact(ContactItem contact) {
	}

	@Override
	protected JPanel createContactItemPanel(ContactItem contactItem) {
		ContactPanel panel = createContactPanel(contactItem);

		ThemeLabel callLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 18, ThemeColors.getInstance().getSelectedRowTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("DEVICE_Dial", 18));
		callLabel.setName("dial");
		String callLabelTooltip = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
		callLabelTooltip += " " + panel.getContactNumber();
		callLabel.setToolTipText(callLabelTooltip);
		callLabel.setCursor(ThemeTools.getHandCursor());
		callLabel.setBorder(BorderFactory.createEmptyBorder(7, 5, 4, 5));
		callLabel.addMouseListener(this);

		ThemeLabel imLabel = null;
		if (contactItem.getContactSource() == 0) {
			if (!Application.getInstance().isDisabledIM()) {
				imLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 18, ThemeColors.getInstance().getSelectedRowTextColor()),
						ThemeIcons.getInstance().getThemeIconHover("Messages_Chat", 18));
				imLabel.setName("im");
				String meLabelTooltip = Controller.getInstance().getDictionary().getPhrase("right_context_menu_message");
				imLabel.setToolTipText(meLabelTooltip);
				imLabel.setCursor(ThemeTools.getHandCursor());
				imLabel.setBorder(callLabel.getBorder());
				imLabel.addMouseListener(this);
			}
		}

		ThemeLabel menuLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getSelectedRowTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("BurgerMenu", 18));
		menuLabel.setName("contact_menu");
		menuLabel.setBorder(BorderFactory.createEmptyBorder(7, 5, 4, 5));
		menuLabel.addMouseListener(this);

		JPanel optionsPanel = new JPanel();
		optionsPanel.setOpaque(false);
		optionsPanel.setName("option");
		if (panel.getContactNumber().length() > 0) {
			optionsPanel.add(callLabel);
		}
		if (imLabel != null) {
			optionsPanel.add(imLabel);
		}
		optionsPanel.add(menuLabel);

		optionsPanel.setVisible(false);
		panel.setOptionsComponent(optionsPanel);
		panel.add(optionsPanel, BorderLayout.AFTER_LINE_ENDS);

		return panel;
	}

	/**
	 * The value comes from the contact's first available phone, or else from the panel name after
	 * its prefix: "dial::" is 6 characters and "search::" is 8, so "search::bob" yields "bob".
	 * When neither applies, null is passed on. The field is then cleared, the popup hidden and the
	 * search cancelled.
	 */
	@Override
	public void doAction(ContactPanel contactPanel) {
		if (contactPanel == null) { return; }

		String value = null;

		if (contactPanel.getContactItem() != null) {
			System.out.println(new StringBuilder("Dial: [").append(contactPanel.getContactItem()).append("]").toString());
			value = Application.getDisplayNumber(contactPanel.getContactItem().getFirstAvailablePhone());
		} else if (contactPanel.getName() != null) {
			if (contactPanel.getName().startsWith("dial::")) {
				System.out.println(new StringBuilder("Dial: [").append(contactPanel.getName().substring(6)).append("]").toString());
				value = contactPanel.getName().substring(6);
			} else if (contactPanel.getName().startsWith("search::")) {
				System.out.println(new StringBuilder("Search for: [").append(contactPanel.getName().substring(8)).append("]").toString());
				value = contactPanel.getName().substring(8);
			}
		}

		searchOrDialPanel.searchOrDial(value);
		getSearchField().setText("");
		hidePopup();
		cancelSearch();
	}

	@Override
	public void newItemsLoaded(CallHistoryItem item) {
		loadCallHistory();
	}

	@Override
	public void stateUpdatedForItem(CallHistoryItem item) {

	}

	@Override
	public void infoUpdatedForItem(CallHistoryItem item) {
		loadCallHistory();
	}

	@Override
	public void itemRemoved(CallHistoryItem item) {
		loadCallHistory();
	}

	@Override
	protected void addDefaultSearchItem(String search) {
		if (search == null) {
			return;
		}

		if (search.length() > 1) {
			getContactsPanel().add(createPanelItem(search, TypeCasting.isPhoneNumber(search)));
		}
	}

} // class SearchOrDialPopup

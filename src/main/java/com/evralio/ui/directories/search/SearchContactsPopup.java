/*
 * Shows a borderless, non-focusable drop-down under a search field, lists contact rows in it, and
 * lets the user pick one with the mouse or with Enter and the arrow keys. Subclasses supply the
 * search, the row panels and what picking a row does. Live searches are debounced by a timer, run
 * on a background thread, and feed each result through addContact, which rebuilds the rows on the
 * Swing event thread. The popup size follows the row count, and the window moves with its owner
 * frame. selectedIndex, the contact list and the contactAdded flag are shared by the event thread,
 * the timer thread and the search thread.
 */
package com.evralio.ui.directories.search;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.ContactMenu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class SearchContactsPopup extends JWindow implements MouseListener {

	/**
	 * The text field the popup is anchored under: its parent gives the popup's width and screen
	 * position, and Enter in it acts on the selected row.
	 */
	private JTextField searchFiled;
	private JPanel contactsPanel;
	/**
	 * Index in contactsPanel of the highlighted row, or -1 when none; mouse hover and the arrow
	 * keys both move it.
	 */
	private int selectedIndex = -1;

	private static final long serialVersionUID = 1L;
	/**
	 * Height of one row in pixels, used for each row's preferred height, the scroll step and the
	 * popup height limits.
	 */
	private final int POPUP_ITEM_HEIGHT = 46; 
	/**
	 * Number of rows shown before the popup stops growing and scrolls.
	 */
	private int POPUP_VISIBLE_ITEMS = 10;
	
	/**
	 * Caps both the contacts kept in the list and the results requested from the server search.
	 */
	public final int MAX_SEARCH_RESULTS = 10;
	private ContactMenu contactMenu;
	
	/**
	 * Results of the current live search, written by the search thread and read on the event
	 * thread; addContact and clearContacts lock on it.
	 */
	private Vector<ContactItem> contacts;
	/**
	 * Pending debounce timer from doLiveSearch, or null when none is scheduled.
	 */
	private Timer timer;
	
	protected LiveSearchThead liveSearchThead;
	/**
	 * When true, an extra row reports that the result cap was reached, and one more visible row is
	 * allowed for it.
	 */
	protected boolean showTooMany = true;
	/**
	 * Set once a row has been acted on, so that late search results don't reopen the popup; reads
	 * and writes go through synchronized accessors.
	 */
	protected boolean contactAdded = false;
	/**
	 * When true, source 32 results are dropped if a listed source 0 contact has the same first
	 * phone number.
	 */
	private boolean hideExistentSystemNumbers = true;
	
	
	
	public SearchContactsPopup(Window frame, JTextField searchFiled) {
		super(frame);
		
		setCursor(ThemeTools.getHandCursor());
		this.searchFiled = searchFiled;
		setType(Type.POPUP);
		// Keeps keyboard focus in the search field while the popup is showing, so typing and arrow
		// keys still reach the field.
		setFocusableWindowState(false); 
		
		// Field initializers run before this body, so showTooMany is true here and the limit ends
		// as 10 + 1 = 11 rows, leaving room for the overflow row.
		if (showTooMany) {
			setPopupVisibleItems(MAX_SEARCH_RESULTS);
			setPopupVisibleItems(POPUP_VISIBLE_ITEMS + 1);
		}
		
		contacts = new Vector<ContactItem>();
		
		// contacts panel
		contactsPanel = new JPanel();
		contactsPanel.setLayout(new BoxLayout(contactsPanel, BoxLayout.Y_AXIS));
		
		// scroll panel
		JScrollPane scrollPane = new JScrollPane(contactsPanel);
		// Makes one scroll-wheel or arrow step move exactly one row.
		scrollPane.getVerticalScrollBar().setUnitIncrement(POPUP_ITEM_HEIGHT);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		
		// Enter in the search field acts on the highlighted row; showPopup preselects row 0, so
		// Enter picks the first result.
		searchFiled.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				getSelectedContact();
			}
		});

		// popup window
		getContentPane().add(scrollPane);
		pack();
		
		if(frame != null) {
			MouseAdapter mouseListener = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Any click on the owner frame closes the popup, except a click on a label
					// named contact_menu, so that opening a contact menu leaves the list open.
					if(!(e.getSource() instanceof JLabel) 
							|| ((JLabel)e.getSource()).getName() == null 
							|| !((JLabel)e.getSource()).getName().equals("contact_menu")) {
						
						hidePopup();
					}
				}
				
			};
			
			frame.addMouseListener(mouseListener);
			// Registered on the frame itself and also passed to
			// Application.addRecursiveMouseListener.
			Application.addRecursiveMouseListener(frame, mouseListener);
			
			ComponentListener componentListener = new ComponentListener() {
				
				@Override
				public void componentShown(ComponentEvent e) {}
				
				@Override
				public void componentResized(ComponentEvent e) {
					// Moving or resizing the owner keeps the popup attached under the search
					// field.
					relocate();
				}
				
				@Override
				public void componentMoved(ComponentEvent e) {
					relocate();
				}
				
				@Override
				public void componentHidden(ComponentEvent e) {
					hidePopup();
				}
			};
			
			frame.addComponentListener(componentListener);
		}
	}
	
	public void setPopupVisibleItems(int items) {
		POPUP_VISIBLE_ITEMS = items;
	}
	
	/**
	 * Fills contactsPanel for the given text; returning true means a live search is pending, so
	 * showPopup must not hide an empty popup.
	 */
	public abstract boolean doSearchAndAddUpdateContactsPanel(String text);
	public abstract void doAction(ContactPanel item);
	
	
	public JPanel getContactsPanel() {
		return contactsPanel;
	}

	public JTextField getSearchField() {
		return searchFiled;
	}

	/**
	 * Replaces the rows with the subclass's default item and a "searching" row; the popup is
	 * opened only if no row has been acted on yet.
	 */
	protected void showSearchingIndication(String search) {
		getContactsPanel().removeAll();
		addDefaultSearchItem(search);
		getContactsPanel().add(createPanelItem(
				Controller.getInstance().getDictionary().getPhrase("searching"), 
				getSearchField().getText(), false));
		
		if(!isContactAdded()) {
			showPopup(null);
		}
	}
	
	/**
	 * Builds a one-label action row. With text "123" and dial true, the row is named "dial::123"
	 * and shows the dial icon; an empty searchItem leaves the row unnamed. A null or empty title
	 * falls back to searchItem.
	 */
	protected Component createPanelItem(String title, final String searchItem, boolean dial ) {
		ContactPanel panel = createContactPanel(null);
		if (Application.notEmpty(searchItem)) {
			panel.setName( (dial ? "dial" : "search") + "::" + searchItem);
		}
		if (title == null || title.length() == 0) {
			title = searchItem;
		}
		JLabel to = new JLabel(title);
		to.setBorder(BorderFactory.createEmptyBorder(14, 15, 14, 15));
		to.setIcon(ThemeIcons.getInstance().getThemeIcon(
				dial ? "DEVICE_Dial" : "Search", 20, ThemeColors.getInstance().getTextColor()));
		to.setIconTextGap(20);
		to.setForeground(ThemeColors.getInstance().getTextColor());
		to.setFont(ThemeFonts.getFont14Bold());
		panel.add(to, BorderLayout.CENTER);
		return panel;
		

	}
	
	
	protected Component createPanelItem(final String searchItem, boolean dial ) {
		return createPanelItem(null, searchItem, dial);
	}

	/**
	 * With a keyword, asks the subclass to refill the rows; with null, keeps the rows and only
	 * resizes, repositions and shows the window.
	 */
	public void showPopup(String keyword) {
		
		boolean liveSearch = false;
		if(keyword != null) {
			contactsPanel.removeAll();
			liveSearch = doSearchAndAddUpdateContactsPanel(keyword);
		}
		
		if (contactsPanel.getComponentCount() > 0) {
			// One pixel per row is added to the preferred height. Three 46-pixel rows give 138 + 3
			// = 141, which lies between 47 and the 11-row limit of 11 * 46 + 2 = 508, so the final
			// height is 143. Eleven or more rows are clamped to 508.
			int height = (int)contactsPanel.getPreferredSize().getHeight() + contactsPanel.getComponentCount();
			int max = POPUP_VISIBLE_ITEMS * POPUP_ITEM_HEIGHT + 2;
			if(height < POPUP_ITEM_HEIGHT + 1) {
				height = POPUP_ITEM_HEIGHT + 1;
			} else if(height > max) {
				height = max;
			} else {
				height = height + 2;
			}
			
			// The popup is at least 250 pixels wide, otherwise as wide as the search field's
			// parent.
			setSize(new Dimension(Math.max(250, searchFiled.getParent().getWidth()), height));
		
			Point los = searchFiled.getParent().getLocationOnScreen();
			setLocation(los.x, los.y + searchFiled.getParent().getHeight());
			setVisible(true);
			
			// set as selected in order to be opened with enter 
			selectedIndex = 0;
			contactsPanel.getComponent(0).setBackground(ThemeColors.getInstance().getSelectionColor());
			((ContactPanel)contactsPanel.getComponent(0)).setOptionsComponentVisible(true);
			
			contactsPanel.validate();
			contactsPanel.repaint();
			
		} else if(!liveSearch) {
			hidePopup();
		}
	}

	protected ContactPanel createContactPanel(ContactItem contactItem) {
		return createContactPanel(contactItem, false);
	}
	
	/**
	 * @param contactItem the contact to show, or null for an empty panel
	 * @param exists shows the name grayed out and uses the default cursor
	 */
	protected ContactPanel createContactPanel(ContactItem contactItem, boolean exists) {
		
		ContactPanel panel = new ContactPanel();
		// Stores the position the row will take, so it matches the row's real index only when the
		// panel is appended to contactsPanel before another row is created, as every caller in
		// this class does.
		panel.index = contactsPanel.getComponentCount();
		panel.setLayout(new BorderLayout());
		panel.setContactItem(contactItem);
		panel.setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		// Only the height is fixed, so every row matches the height that showPopup and the scroll
		// step assume.
		panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, POPUP_ITEM_HEIGHT));
		panel.addMouseListener(this);
		panel.setBorder(ThemeTools.getContactPanelBorder());
		if(exists) {
			panel.setCursor(Cursor.getDefaultCursor());
		}
		
		if(contactItem != null) {
			
			JPanel temp = new JPanel(new BorderLayout());
			temp.setOpaque(false);
			temp.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 0));
			
			RoundedPanel contactIconPanel = new RoundedPanel(40, null);
			contactIconPanel.setOpaque(false);
			contactIconPanel.setLayout(new BorderLayout());
			contactIconPanel.setPreferredSize(new Dimension(40, 40));
		
			JLabel contactInitialsAndPictureLabel = new JLabel();
			contactInitialsAndPictureLabel.setHorizontalAlignment(SwingConstants.CENTER);
			contactInitialsAndPictureLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			contactInitialsAndPictureLabel.setForeground(Color.WHITE);
			contactInitialsAndPictureLabel.setFont(ThemeFonts.getFont18());
			contactIconPanel.add(contactInitialsAndPictureLabel);
			
			temp.add(contactIconPanel, BorderLayout.CENTER);
			
			ImageIcon userIcon = null;
			// For source 0 contacts, the entry ID is parsed as a user id; if that user has an
			// image available, it replaces the initials.
			if(contactItem.getContactSource() == 0) {
				UserItem ui = Controller.getInstance().getUserManager().getUser(Application.parseInt(contactItem.getEntryID()));
				if(ui != null) {
					Object userImage = ui.getUserImageAsyn(Application.getInstance().getImageConverter());
					if(userImage != null) {
						userIcon = (ImageIcon)userImage;
					}
				}
			}
			
			initContactIconPanel(contactIconPanel, contactInitialsAndPictureLabel, contactItem.getContactFullName(), userIcon);

			panel.add(temp, BorderLayout.BEFORE_LINE_BEGINS);
		
			JPanel contactPanel = new JPanel(new BorderLayout());
			contactPanel.setOpaque(false);
			contactPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			
			JLabel nameLabel = new JLabel(contactItem.getContactFullName());
			nameLabel.setForeground(
					(exists ? ThemeColors.getInstance().getColor("App.grayDark") : ThemeColors.getInstance().getTextColor()));
			nameLabel.setFont(ThemeFonts.getFont14Bold());
			contactPanel.add(nameLabel, BorderLayout.CENTER);
			
			// Without a phone number, the label is empty and the phone icon is looked up with
			// index -1.
			int phoneIndex = -1;
			String phoneNumber = "";
			PhoneNumber phone = contactItem.getFirstAvailablePhone();
			if(phone != null) {
				phoneIndex = phone.getNumberIndex();
				phoneNumber = phone.getDisplayNumber();
			}
			
			JLabel numberLabel = new JLabel(phoneNumber);
			numberLabel.setIcon(ThemeIcons.getInstance().getPhoneIcon(phoneIndex));
			numberLabel.setForeground(ThemeColors.getInstance().getTextColor());
			numberLabel.setFont(ThemeFonts.getFont12());
			contactPanel.add(numberLabel, BorderLayout.SOUTH);

			// A fixed preferred width keeps long names from widening the row.
			contactPanel.setPreferredSize(new Dimension(135, contactPanel.getPreferredSize().height));
			
			panel.add(contactPanel, BorderLayout.CENTER);

		}

		return panel;
	}

	/**
	 * The circle gets a colour derived from the name and shows its initials. A picture replaces
	 * the initials and clears that colour, and a name that gives no initials with no picture shows
	 * the default contact icon.
	 */
	private void initContactIconPanel(RoundedPanel contactIconPanel, JLabel contactInitialsAndPictureLabel, String contactName, ImageIcon userProfilePicture) {

		contactIconPanel.setBgColor(Application.getInstance().getColors().nameToColor(contactName));

		String initial = Application.getInstance().getColors().nameToLetters(contactName);
		// The icon and name are reset first because the label's name marks what it currently
		// shows.
		contactInitialsAndPictureLabel.setIcon(null);
		contactInitialsAndPictureLabel.setDisabledIcon(null);
		contactInitialsAndPictureLabel.setName(null);
		
		if(initial.length() > 0) {	
			contactInitialsAndPictureLabel.setText(initial);
			contactInitialsAndPictureLabel.setName("user_initials");
		}

		if(userProfilePicture != null) {
			
			contactInitialsAndPictureLabel.setName("user_picture");
			contactInitialsAndPictureLabel.setText("");

			contactInitialsAndPictureLabel.setIcon(ThemeTools.scaleImage(userProfilePicture, contactIconPanel.getPreferredSize().width));
			contactIconPanel.setBgColor(null);

		} else if(initial.length() == 0) {
			contactInitialsAndPictureLabel.setText("");
			contactInitialsAndPictureLabel.setIcon(
				ThemeIcons.getInstance().getThemeIcon("DefaultContact", contactIconPanel.getPreferredSize().width, Color.WHITE));
		}
	}
	

	
	/**
	 * Lets subclasses attach this popup's hover and click handling to the components they add to
	 * rows.
	 */
	protected MouseListener getMouseListener() {
		return this;
	}
	
	public void hidePopup() {
		
		// selectedIndex is reset only on a real hide; while it is -1, Enter in the search field
		// does nothing.
		if(!isVisible()) {
			return;
		}
	
		selectedIndex = -1;
		setVisible(false);
	}
	
	/**
	 * Calls showPopup with null, so the rows stay and only the size and position are recomputed
	 * from the search field's current place.
	 */
	public void relocate() {
		if(isVisible()) {
			showPopup(null);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click anywhere on a row outside a named label marks the contact as chosen and hands
		// the row to the subclass.
		if(e.getSource() instanceof ContactPanel) {
			setContactAdded(true);
			doAction((ContactPanel)e.getSource());
		} else if(e.getSource() instanceof JLabel && ((JLabel)e.getSource()).getName() != null ) {
			
			String name = ((JLabel)e.getSource()).getName();
			
			// A label is either a direct child of a row or sits one container deeper, like the
			// name and number labels.
			ContactPanel contactPanel = null;
			if(((JLabel)e.getSource()).getParent() instanceof ContactPanel) {
				contactPanel = ((ContactPanel)((JLabel)e.getSource()).getParent());
			} else if(((JLabel)e.getSource()).getParent().getParent() instanceof ContactPanel) {
				contactPanel = ((ContactPanel)((JLabel)e.getSource()).getParent().getParent());
			}
			
			if(contactPanel == null) {
				return;
			}
			
			if(name.equals("add")) {
				
				System.out.println("ADD: " + contactPanel.getContactItem());
				setContactAdded(true);
				doAction(contactPanel);
			}  else if(name.equals("dial")) {
				
				System.out.println("DIAL: " + contactPanel.getContactItem());
				Application.getInstance().makeCall(contactPanel.getContactItem());					
			} else if(name.equals("im")) {
				
				System.out.println("INSTANT MESSAGE: " + contactPanel.getContactItem());
				Application.getInstance().addMessageSession(contactPanel.getContactItem());
			} else if(name.equals("email")) {

				System.out.println("EMAIL: " + contactPanel.getContactItem());
				Application.getInstance().displayEmail(contactPanel.getContactItem().getContactEmail());
			} else if(name.equals("contact_menu")) {
			
				System.out.println("MENU: " + contactPanel.getContactItem());
				showContactMenu((JLabel)e.getSource(), contactPanel.getContactItem(), e);
				return;
			}
			
			// Every other named label, including names not matched above, clears the search text
			// and closes the popup.
			searchFiled.setText("");
			hidePopup();
		}
	}
	
	private void showContactMenu(Component component, ContactItem contactItem, MouseEvent e) {
		if(contactItem == null) {
			return;
		}
	
		// Any visible menu from an earlier click is closed before a new one is opened at the click
		// point.
		if(this.contactMenu != null) {
			if(contactMenu.isVisible()) {	
				this.contactMenu.setVisible(false);
				this.contactMenu = null;
			}
		}
		
		this.contactMenu = new ContactMenu(contactItem, false);
		contactMenu.show(component, e.getX() + 5 , e.getY());
	}
	

	@Override
	public void mouseEntered(MouseEvent e) {
		
		ContactPanel contactPanel = getContactPanel(e);	
		if(contactPanel != null) {
			
			contactPanel.setBackground(ThemeColors.getInstance().getSelectionColor());
			contactPanel.setOptionsComponentVisible(true);
			
			// Hover takes over the selection from the keyboard: the previously selected row loses
			// its highlight, and loses its options only if it has more than one child.
			if(selectedIndex > -1 && selectedIndex != contactPanel.index) {
				contactsPanel.getComponent(selectedIndex).setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
				if(((ContactPanel)contactsPanel.getComponent(selectedIndex)).getComponentCount() > 1) {
					((ContactPanel)contactsPanel.getComponent(selectedIndex)).setOptionsComponentVisible(false);
				}
			}
			
			selectedIndex = contactPanel.index;
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
		// Only the highlight is removed; selectedIndex still points at the last hovered row, so
		// Enter acts on it.
		ContactPanel contactPanel = getContactPanel(e);	
		if(contactPanel != null) {
			contactPanel.setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
			contactPanel.setOptionsComponentVisible(false);
		}
	}

	/**
	 * Maps an event from a row, or from a label one or two levels inside a row, to that row; any
	 * other source gives null.
	 */
	private ContactPanel getContactPanel(MouseEvent e) {
		
		ContactPanel contactPanel = null;
		if(e.getSource() instanceof ContactPanel) {
			contactPanel = ((ContactPanel)e.getSource());
		} else if(e.getSource() instanceof JLabel &&
				((JLabel)e.getSource()).getParent() instanceof ContactPanel) {
			contactPanel = ((ContactPanel)((JLabel)e.getSource()).getParent());
		} else if(e.getSource() instanceof JLabel &&
				((JLabel)e.getSource()).getParent().getParent() instanceof ContactPanel) {
			contactPanel = ((ContactPanel)((JLabel)e.getSource()).getParent().getParent());
		}
		
		return contactPanel;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
	
	
	private synchronized boolean isContactAdded() {
		return this.contactAdded;
	}
	
	private synchronized void setContactAdded(boolean value) {
		this.contactAdded = value;
	}

	/**
	 * The bounds check ignores Enter when nothing is selected or when the rows changed under a
	 * stale index.
	 */
	public void getSelectedContact() {
		Controller.getInstance().getLogger().LogDebug(getClass(), "getSelected", 
				"Components: " + contactsPanel.getComponentCount() + ", selectedIndex: " + selectedIndex );
		if(contactsPanel.getComponentCount() > 0 && selectedIndex > -1 && selectedIndex < contactsPanel.getComponentCount()) {
			setContactAdded(true);
			doAction((ContactPanel)contactsPanel.getComponent(selectedIndex));	
		}
	}
	
	public void moveContactSelection(boolean down) {
		
		// When the popup is hidden, an arrow key first shows the results for the trimmed field
		// text instead of moving the selection.
		if(!isVisible()) {
			showPopup(searchFiled.getText().trim());
			return;
		}
		
		int oldIndex = selectedIndex;
		if(down) {
			// The index stops at the ends. With three rows and index 2, down leaves it at 2, and
			// nothing is repainted.
			if(selectedIndex < contactsPanel.getComponentCount() - 1) {
				selectedIndex++;
			} 			
		} else {
			if(selectedIndex > 0) {
				selectedIndex--;
			}
		}
		
		if(oldIndex != selectedIndex) {
			if(oldIndex > -1 && oldIndex < contactsPanel.getComponentCount() && ((ContactPanel)contactsPanel.getComponent(oldIndex)).getBackground() != Color.WHITE ) {
				((ContactPanel)contactsPanel.getComponent(oldIndex)).setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
				((ContactPanel)contactsPanel.getComponent(oldIndex)).setOptionsComponentVisible(false);
			}
			if(selectedIndex > -1 && selectedIndex < contactsPanel.getComponentCount() && ((ContactPanel)contactsPanel.getComponent(selectedIndex)).getBackground() != ThemeColors.getInstance().getSelectionColor()) {
				((ContactPanel)contactsPanel.getComponent(selectedIndex)).setBackground(ThemeColors.getInstance().getSelectionColor());
				((ContactPanel)contactsPanel.getComponent(selectedIndex)).setOptionsComponentVisible(true);
			}
		}
	}
	
	/**
	 * Stops any running search thread and waits for it to end, then drops any pending timer, so no
	 * results from an older query arrive after this.
	 */
	public void cancelSearch() {
		if(liveSearchThead != null) {
			liveSearchThead.stopThread();
			liveSearchThead = null;
		}
		if(timer != null) {
			try { timer.cancel(); } catch( Exception e) {}
			timer = null;
		}
	}
	
	/**
	 * Lets updateContact run only for the first contact added after a search starts; the search
	 * thread resets it before reading results.
	 */
	private boolean contactUpdated = false;
	
	/**
	 * Runs one server search off the event thread and passes each accepted result to addContact.
	 */
	private class LiveSearchThead extends Thread {

		private volatile SearchContactIterator iterator;
		private volatile boolean stopped = false;
		private String search;
		
		public LiveSearchThead(String search) {
			this.search = search;
		}
		

		@Override
		public void run() {

			// Scope 0 is used when the local user has LDAP live search enabled, otherwise 599.
			int scope = 0;
			
			if(!Controller.getInstance().getUserManager().getLocalUser().isLdapLiveSearch()) {
				scope = 599;
			}
			
			Controller.getInstance().getLogger().LogStandard(
					getClass(), "LiveSearchThead", "scope:" + scope);
			iterator = Controller.getInstance().getContactManager().searchServerContact(search, 
					scope, false, MAX_SEARCH_RESULTS, 10000, false);
			// stopThread may have run while the search call was blocking; the new iterator is then
			// closed and no results are added.
			if(stopped) {
				iterator.close();
				return;
			}
			
			contactUpdated = false;
			
			ContactItem ci;
			int foundContacts = 0;
			while(iterator.hasNext()) {
				ci = iterator.next();
				Controller.getInstance().getLogger().LogDebug(
						getClass(), "LiveSearchThead", "contact found:" + ci);
				
				// Source 32 results are skipped unless their system type is 1, and skipped results
				// don't count toward foundContacts.
				if(ci.getContactSource() == 32 && ci.getContactSystemType() != 1) {
					continue;
				}

				foundContacts++;
				addContact(ci);
			}
			
			Controller.getInstance().getLogger().LogStandard(
					getClass(), "LiveSearchThead", "search done, found: " + foundContacts);
			
			// If a row was acted on during the search, the popup is closed on the event thread
			// instead of showing more results.
			if(isContactAdded()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						hidePopup();
					}
				});
				return;
			}
			
			if(foundContacts == 0) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						noContactsFound(search);
					}
				});
			}

			// Clears the chosen flag so that a later search can open the popup again.
			setContactAdded(false);
		}
		
		/**
		 * Sets the stop flag and closes the current iterator if one exists; the caller then blocks
		 * in join until run returns, and join errors are ignored.
		 */
		public void stopThread() {
			stopped = true;
			if(iterator != null) {
				iterator.close();
			}
			try {
				join();
			} catch (Exception e) {}
		}
	};
	
	/**
	 * Debounces typing: each call cancels the previous timer and search, so only text unchanged
	 * for 800 ms is searched. Typing "a", "ab", "abc" quickly starts one search for "abc".
	 */
	protected void doLiveSearch(final String searchText) {
		
		cancelSearch();
		setContactAdded(false);
		System.out.println("doLiveSearch:" + searchText);
		
		timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					
					System.out.println("Search For:" + searchText);

					// The timer runs on its own thread, so the searching row is shown through the
					// event queue.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							showSearchingIndication(searchText);
						}
					});
					
					if(liveSearchThead != null) {
						liveSearchThead.stopThread();
					}
					
					// The old results are cleared before the new thread starts, so results from
					// the previous query aren't mixed in.
					contacts.removeAllElements();
					
					liveSearchThead = new LiveSearchThead(searchText);
					liveSearchThead.start();
				}
			}, 800);
	}	
	

	public void clearContacts() {
		synchronized(contacts) {
			contacts.removeAllElements();
		}
	}
	
	public void addContact(ContactItem contact) {
		
		synchronized(contacts) {
			
			// A source 32 result is dropped when an already listed source 0 contact has a first
			// phone number that compares equal, so a number isn't shown twice.
			if(hideExistentSystemNumbers && contact.getContactSource() == 32) {
				for(ContactItem ci : contacts) {
					if(ci.getContactSource() == 0) {
						PhoneNumber num1 = ci.getFirstAvailablePhone();
						PhoneNumber num2 = contact.getFirstAvailablePhone();
						if(num1 != null && num2 != null && num1.compareTo(num2) == 0) {
							return;
						}
					}
				}
			}
			
			// Results past the cap aren't stored, but the rows are still rebuilt and the popup
			// refreshed below.
			if(contacts.size() < MAX_SEARCH_RESULTS) {
				contacts.add(contact);
			}
			
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
		
					// Each result rebuilds every row from the list, so a row's index always equals
					// its list position.
					getContactsPanel().removeAll();
					for(int i=0; i<contacts.size(); i++) {
						getContactsPanel().add(createContactItemPanel(contacts.get(i)));
					}
					
					// The overflow row appears as soon as the list holds 10 contacts, whether or
					// not the server had more.
					if(contacts.size() >= MAX_SEARCH_RESULTS && showTooMany) {
						getContactsPanel().add(createPanelItem(
							Controller.getInstance().getDictionary().getPhrase("too_many_search_reaults"), 
							getSearchField().getText(), false));
					}
					
					getContactsPanel().revalidate();
					getContactsPanel().repaint();
				
					if(!isContactAdded()) {
						System.err.println("Contact not added, show popup!");
						showPopup(null);
					}
					
					// Only the first contact added after the search starts is passed to
					// updateContact.
					if(!contactUpdated ) {
						contactUpdated = true;
						updateContact(contact);
					}
				}
			});
		}
	}
	
	protected abstract void updateContact(ContactItem contact);
	
	/**
	 * Shows the default search item followed by a "0" results row; that row has no searchItem, so
	 * it gets no action name.
	 */
	public void noContactsFound(String search) {	
		getContactsPanel().removeAll();
		addDefaultSearchItem(search);
		getContactsPanel().add(createPanelItem(
				Controller.getInstance().getDictionary().getPhrase("search_results") + ": 0",
				null, false));
		showPopup(null);
	}

	protected abstract JPanel createContactItemPanel(ContactItem contact);
	protected abstract void addDefaultSearchItem(String search);
}

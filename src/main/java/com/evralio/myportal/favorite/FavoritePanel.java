/*
 * Builds the favorites sidebar: a header with a title, an add-group button and an options-menu
 * button, above a scrollable single column of FavoriteGroupPanel rows. The first row is a built-in
 * recent-contacts group that is filled from the call history rather than from the favorite
 * manager. The constructor registers this panel with the favorite, call-history and user managers.
 * Favorite callbacks find group panels by id and add, remove, resort or refresh them. Call-history
 * changes and user reloads go through updateRecentCallerNoteAsync, which matches the recent row's
 * visibility to the "favshowrecent" setting and schedules a rebuild. The public actions pass
 * changes to the favorite manager and do not edit the column themselves.
 */
package com.evralio.myportal.favorite;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.favorite.IFavoriteListener;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class FavoritePanel extends JPanel implements IFavoriteListener, ICallHistory, IUserEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Id given to the built-in recent-contacts group, so getFavoriteGroupPanel and the id-matching
	 * callbacks can find its panel the same way they find real groups.
	 */
	public static final int RECENT_CONTACTS_FAV_GROUP_ID = -999;

	/**
	 * Created once in the constructor with the show-recent flag read at that moment; shown by the
	 * header burger button and by a right click.
	 */
	private FavoriteOptionsMenu favoriteOptionsMenu;

	private JPanel header;

	/**
	 * Always the first child of favorites. Its visible state follows the "favshowrecent" client
	 * setting, where 1 shows it and 0 hides it.
	 */
	private FavoriteGroupPanel recentContactsPanel;

	/**
	 * Vertical GridBag column holding only FavoriteGroupPanel children, each added with the shared
	 * constraints in c.
	 */
	private JPanel favorites;

	/**
	 * Shared constraints reused for every add. gridx is 0 and gridy keeps its RELATIVE default, so
	 * each new panel goes below the last one and stretches across the full width.
	 */
	private GridBagConstraints c;

	public static final int FAVORITE_POSITION_LEFT = 1;
	public static final int FAVORITE_POSITION_RIGHT = 2;
	/**
	 * Used only as the minimum width of the header title label.
	 */
	public static final int FAVORITE_MIN_WIDTH = 250;
	public static final int FAVORITE_DIVIDER_LOCATION = 230;

	public FavoritePanel() {
		super(new BorderLayout());
		this.setOpaque(false);
		this.header = new JPanel(new BorderLayout());
		header.setOpaque(false);
		JLabel lblContacts = new JLabel(Controller.getInstance().getDictionary().getPhrase("components_favorites"));
		lblContacts.setFont(ThemeFonts.getFont16Bold());
		lblContacts.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
		// Keeps the label's natural width but fixes the header height at 60 px. The right-click
		// handler and the scroll-bar threshold below also use 60.
		lblContacts.setPreferredSize(new Dimension(lblContacts.getPreferredSize().width, 60));
		lblContacts.setMinimumSize(new Dimension(FAVORITE_MIN_WIDTH, 60));

		ThemeLabel lblAdd = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Add", 18, lblContacts.getForeground()), ThemeIcons.getInstance().getThemeIconHover("Add", 18));
		lblAdd.setCursor(ThemeTools.getHandCursor());
		lblAdd.setToolTipText(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_new_title"));

		lblAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				addGroup();
			}
		});

		ThemeLabel lblOptions = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, lblContacts.getForeground()), ThemeIcons.getInstance().getThemeIconHover("BurgerMenu", 18));
		lblOptions.setCursor(ThemeTools.getHandCursor());

		// The setting is read here only to set the initial state. updateRecentCallerNoteAsync
		// reads it again on every call.
		int favshowrecent = Application.getInstance().getClientSettings().getInt("favshowrecent");
		this.favoriteOptionsMenu = new FavoriteOptionsMenu(favshowrecent == 1);

		lblOptions.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMenu();
			}
		});

		JPanel panel = new JPanel();
		GridLayout layout = new GridLayout(1, 2);
		layout.setHgap(15);
		panel.setLayout(layout);
		panel.setOpaque(false);

		panel.add(lblAdd);
		panel.add(lblOptions);

		header.add(lblContacts, BorderLayout.CENTER);
		header.add(panel, BorderLayout.LINE_END);

		// Draws a 1 px line under the header and adds 15 px padding on the left and 13 px on the
		// right.
		header.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()), BorderFactory.createEmptyBorder(0, 15, 0, 13)));

		this.add(header, BorderLayout.NORTH);

		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);

		favorites = new JPanel();
		favorites.setLayout(new GridBagLayout());
		favorites.setOpaque(false);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.weightx = 1;

		FavoriteGroup recentContactsGroup = new FavoriteGroup();
		recentContactsGroup.setName(Controller.getInstance().getDictionary().getPhrase("recent_contacts"));
		recentContactsGroup.setId(RECENT_CONTACTS_FAV_GROUP_ID);
		recentContactsPanel = new FavoriteGroupPanel(recentContactsGroup);
		// The recent group is added before the stored groups so it stays at the top. Stored groups
		// follow in the order getGroups returns them.
		favorites.add(recentContactsPanel, c);
		recentContactsPanel.setVisible(favshowrecent == 1);

		Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
		for (FavoriteGroup favoriteGroup : groups) {
			FavoriteGroupPanel groupPanel = new FavoriteGroupPanel(favoriteGroup);
			favorites.add(groupPanel, c);
		}
		
		// Placing the column in NORTH of a BorderLayout wrapper keeps it at its preferred height
		// and pinned to the top, instead of stretching it to the viewport height.
		top.add(favorites, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(top);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);

		this.add(scrollPane, BorderLayout.CENTER);

		// Sets the scroll bar policy with a 60 px band. For example, with a preferred height of
		// 400: a height of 400 or less gives ALWAYS, 461 or more gives AS_NEEDED, and 401 to 460
		// keeps the current policy.
		favorites.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (scrollPane.getSize().height <= scrollPane.getPreferredSize().height) {
					scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				} else {
					if (scrollPane.getSize().height > (scrollPane.getPreferredSize().height + 60)) {
						scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
					}
				}
			}
		});

		// The event coordinates are relative to the component clicked, but the menu is placed
		// relative to this panel. The 60 px shift matches the header height that sits above the
		// scroll pane.
		MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (Application.isRightClickEvent(e)) {
					favoriteOptionsMenu.show(FavoritePanel.this, e.getX(), e.getY() + 60);
				}
			}
		};
		scrollPane.addMouseListener(mouseListener);
		this.addMouseListener(mouseListener);

		// Registration comes after all fields are built, because the callbacks below use
		// favorites, c and recentContactsPanel as soon as the managers can call them.
		Controller.getInstance().getFavoriteManager().addListener(this);

		Controller.getInstance().getCallHistoryManager().addCallHistoryListener(this);

		Controller.getInstance().getUserManager().subscribe(this);

		// Runs the first fill of the recent group. It loads only when the setting makes the row
		// visible.
		updateRecentCallerNoteAsync();

		favorites.setDropTarget(new FavoriteDropTarget());
	}

	public JPanel getFavorites() {
		return favorites;
	}

	/**
	 * Toggles the options menu. When it opens, its right edge lines up with the panel's right edge
	 * 50 px from the top. For example, a panel width of 300 and a menu width of 180 give x = 120.
	 */
	protected void showMenu() {
		if (favoriteOptionsMenu.isPopupShown()) {
			favoriteOptionsMenu.setVisible(false);
		} else {
			favoriteOptionsMenu.show(this, this.getWidth() - favoriteOptionsMenu.getPreferredSize().width, 50);
		}
	}

	/**
	 * Rebuilds the recent-contacts group from the latest call-history items. Children are cleared
	 * first, so a repeated call replaces the list instead of appending duplicates.
	 */
	private void loadRecentContacts() {

		recentContactsPanel.getFavoriteGroup().getChildren().removeAllElements();

		// Call order is kept. Item i gets groupIndex i, so the list follows the order
		// getLatestCallItems returns.
		Vector<CallHistoryItem> vctRecentCalls = Controller.getInstance().getCallHistoryManager().getLatestCallItems();
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadRecentContacts", "size:" + vctRecentCalls.size());
		if (vctRecentCalls.size() > 0) {

			for (int i = 0; i < vctRecentCalls.size(); i++) {
				// May be null when the call has no matching contact. That case is handled by the
				// placeholder branch below.
				ContactItem ci = vctRecentCalls.get(i).getAssociatedContact();
				// direction 0: the other party is the caller
				PhoneNumber contactNumber = new PhoneNumber(vctRecentCalls.get(i).getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND ? vctRecentCalls.get(i).getCallingNumber().getDisplayNumber() : vctRecentCalls.get(i).getCalledNumber().getDisplayNumber());

				// Fetches the contact again by source and entry id so the item shows the contact
				// manager's current data. If this lookup returns null, the placeholder branch is
				// used.
				if (ci != null)
					ci = Controller.getInstance().getContactManager().getContactItem(ci.getContactSource(), ci.getEntryID());

				FavoriteItem item = new FavoriteItem(recentContactsPanel.getFavoriteGroup());
				// Gives items ids 0, -1, -2 and so on. For example, the third call gets favID -2
				// and groupIndex 2.
				item.setFavID(-1 * i);
				item.setGroupIndex(i);
				// Stays -1 when there is no contact. Otherwise it becomes the index of the call's
				// number within that contact's numbers.
				item.setPrefredPhoneIndex(-1);
				if (ci != null) {
					item.setPrefredPhoneIndex(ci.getIndexByPhoneNum(contactNumber));
					item.setSourceID(ci.getContactSource());
					item.setObjID(ci.getEntryID());
				} else {
					// Builds a placeholder contact for a number with no contact. It uses the
					// unknown-contact phrase and the call's number, with source id -1 and an empty
					// object id.
					ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
					ci.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact1"));
					ci.setContactPhoneExtension(contactNumber);
					item.setSourceID(-1);
					// For a voicemail number, the name becomes the voicemail phrase, and the
					// source and company are set to the values given here.
					if (CallManager.isVoicemailNumber(contactNumber)) {
						ci.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));
						ci.setContactSource(32);
						ci.setContactCompany("2");
					}
					item.setObjID("");
				}

				// Fills in an empty name in two steps: first the display number, then, if that is
				// blank too, the unknown-contact phrase.
				if (ci.getContactFullName().trim().length() == 0) {
					ci.setContactFirstname(contactNumber.getDisplayNumber());
				}
				if (ci.getContactFullName().trim().length() == 0) {
					ci.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact1"));
				}

				item.setCi(ci);
				recentContactsPanel.getFavoriteGroup().getChildren().add(item);

			}
		}
		// The group's model is built on the calling thread. Only the Swing refresh of the panel is
		// sent to the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				recentContactsPanel.updateContacts();
			}
		});

	}

	/**
	 * Scans the column in order and returns the first panel whose id equals the group's id,
	 * including the recent panel. Returns null for a null group or when there is no match.
	 */
	private FavoriteGroupPanel getFavoriteGroupPanel(FavoriteGroup gp) {
		if (gp == null) {
			return null;
		}

		for (int i = 0; i < favorites.getComponentCount(); i++) {
			if (favorites.getComponent(i) instanceof FavoriteGroupPanel) {
				if (((FavoriteGroupPanel) favorites.getComponent(i)).getId() == gp.getId()) {
					return ((FavoriteGroupPanel) favorites.getComponent(i));
				}
			}
		}

		return null;
	}

	/**
	 * New groups are added at the bottom with the shared constraints. Revalidate is needed so the
	 * GridBag layout makes room for the new row.
	 */
	@Override
	public void favoriteGroupAdded(FavoriteGroup gp) {
		System.out.println("favoriteGroupAdded>" + gp.getName());

		FavoriteGroupPanel groupPanel = new FavoriteGroupPanel(gp);
		favorites.add(groupPanel, c);

		favorites.revalidate();
		favorites.repaint();
	}

	/**
	 * Updates every matching panel, since there is no break. It does not revalidate, so any change
	 * in size waits for the next layout pass.
	 */
	@Override
	public void favoriteGroupUpdted(FavoriteGroup gp) {
		System.out.println("favoriteGroupUpdted>" + gp.getName());

		for (int i = 0; i < favorites.getComponentCount(); i++) {
			if (favorites.getComponent(i) instanceof FavoriteGroupPanel) {
				if (((FavoriteGroupPanel) favorites.getComponent(i)).getId() == gp.getId()) {
					((FavoriteGroupPanel) favorites.getComponent(i)).updateGroup(gp);
				}
			}
		}

	}

	/**
	 * Stops at the first match because removing a child shifts the later indices. Layout is redone
	 * only when a panel was actually removed.
	 */
	@Override
	public void favoriteGroupRemoved(FavoriteGroup gp) {
		System.out.println("favoriteGroupRemoved>" + gp.getName());

		boolean removed = false;
		for (int i = 0; i < favorites.getComponentCount(); i++) {
			if (favorites.getComponent(i) instanceof FavoriteGroupPanel) {
				if (((FavoriteGroupPanel) favorites.getComponent(i)).getId() == gp.getId()) {
					favorites.remove(i);
					removed = true;
					break;
				}
			}
		}

		if (removed) {
			favorites.revalidate();
			favorites.repaint();
		}
	}

	/**
	 * Resorts the group's panel using the manager's current sorting method. Does nothing when no
	 * panel has the item's group id.
	 */
	@Override
	public void favoriteItemAdded(FavoriteItem item) {
		if (item == null)
			return;

		System.out.println("favoriteItemAdded>" + item);

		FavoriteGroupPanel fgp = getFavoriteGroupPanel(item.getParentGroup());

		if (fgp != null) {
			fgp.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());
		}
	}

	/**
	 * Refreshes all entries of the item's group panel, if one is found.
	 */
	@Override
	public void favoriteItemRemoved(FavoriteItem item) {
		if (item == null)
			return;

		System.out.println("favoriteItemRemoved>" + item);

		FavoriteGroupPanel fgp = getFavoriteGroupPanel(item.getParentGroup());
		if (fgp != null) {
			fgp.updateContacts();
		}
	}

	/**
	 * Refreshes only this item's entry in the panel found for its parent group.
	 */
	@Override
	public void favoriteItemStatusChanged(FavoriteItem item) {
		System.out.println("favoriteItemStatusChanged");

		getFavoriteGroupPanel(item.getParentGroup()).updateContact(item);
	}

	/**
	 * Applies the new sorting to every group panel, the recent group included.
	 */
	@Override
	public void favoriteSortingChanged(int sorting) {
		for (int i = 0; i < favorites.getComponentCount(); i++) {
			if (favorites.getComponent(i) instanceof FavoriteGroupPanel) {
				((FavoriteGroupPanel) favorites.getComponent(i)).sort(sorting);
			}
		}
	}

	/**
	 * Refreshes the renamed item's entry in the panel found for its parent group.
	 */
	@Override
	public void favoriteItemNameChanged(FavoriteItem item) {
		System.out.println("favoriteItemNameChanged");

		getFavoriteGroupPanel(item.getParentGroup()).updateContact(item);
	}

	public FavoriteOptionsMenu getFavoriteOptionsMenu() {
		return favoriteOptionsMenu;
	}

	public JPanel getHeader() {
		return header;
	}

	/**
	 * Changes visibility only and does not load anything. The next updateRecentCallerNoteAsync
	 * call resets visibility from the stored setting.
	 */
	public void showRecentContacts(boolean showRecents) {
		recentContactsPanel.setVisible(showRecents);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUsersCollectionReady(boolean)
	 */
	@Override
	public void OnEventUsersCollectionReady(boolean complete) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserDestroyed(long)
	 */
	@Override
	public void OnEventUserDestroyed(long id) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserLoaded(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void OnEventUserLoaded(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserReloaded(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void OnEventUserReloaded(UserItem user) {
		// A reloaded user can change how recent callers resolve, so the recent group is rebuilt.
		updateRecentCallerNoteAsync();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserPresenceChanged(evralio.vsl.backend.users.UserItem, int, int)
	 */
	@Override
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
		// Presence changes go only to the recent-contacts panel. The other group panels are not
		// told from here.
		recentContactsPanel.OnEventUserPresenceChanged(user);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserDeviceStateChanged(evralio.vsl.backend.users.UserItem, int, int)
	 */
	@Override
	public void OnEventUserDeviceStateChanged(UserItem user, int oldval, int newval) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventAgentStateChanged(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void OnEventAgentStateChanged(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserDetailsChanged(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void OnEventUserDetailsChanged(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserListedStatusChanged(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void OnEventUserListedStatusChanged(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#OnEventUserPermissionsChanged(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void OnEventUserPermissionsChanged(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventUserAdded(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void onEventUserAdded(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventUserRemoved(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void onEventUserRemoved(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventSystemDirectoryAdded(evralio.vsl.backend.users.SystemDirectoryEntry)
	 */
	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventSystemDirectoryUPdated(evralio.vsl.backend.users.SystemDirectoryEntry)
	 */
	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventSystemDirectoryRemoved(evralio.vsl.backend.users.SystemDirectoryEntry)
	 */
	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventUserStatTextChanged(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void onEventUserStatTextChanged(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onUserImageLoaded(evralio.vsl.backend.users.UserItem)
	 */
	@Override
	public void onUserImageLoaded(UserItem user) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventUserIdleSyatusChanged(evralio.vsl.backend.users.UserItem, boolean)
	 */
	@Override
	public void onEventUserIdleSyatusChanged(UserItem user, boolean isIdle) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.users.IUserEvent#onEventUserCallAvailablityChanged(evralio.vsl.backend.users.UserItem, boolean)
	 */
	@Override
	public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.callsjournal.ICallHistory#newItemsLoaded(evralio.vsl.backend.callsjournal.CallHistoryItem)
	 */
	@Override
	public void newItemsLoaded(CallHistoryItem chi) {
		// Any new call-history item schedules a rebuild of the recent group. The two handlers
		// below do the same for updated and removed items.
		updateRecentCallerNoteAsync();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.callsjournal.ICallHistory#infoUpdatedForItem(evralio.vsl.backend.callsjournal.CallHistoryItem)
	 */
	@Override
	public void infoUpdatedForItem(CallHistoryItem chi) {
		updateRecentCallerNoteAsync();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.callsjournal.ICallHistory#itemRemoved(evralio.vsl.backend.callsjournal.CallHistoryItem)
	 */
	@Override
	public void itemRemoved(CallHistoryItem chi) {
		updateRecentCallerNoteAsync();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.backend.callsjournal.ICallHistory#stateUpdatedForItem(evralio.vsl.backend.callsjournal.CallHistoryItem)
	 */
	@Override
	public void stateUpdatedForItem(CallHistoryItem chi) {

	}

	/**
	 * Reads the setting fresh each time. Values other than 0 and 1 leave visibility as it is. A
	 * rebuild is scheduled through Application.setTimeout with a 0 delay only while the row is
	 * visible, so a hidden recent group keeps its old items until a later event finds it visible.
	 */
	private void updateRecentCallerNoteAsync() {
		int favshowrecent = Application.getInstance().getClientSettings().getInt("favshowrecent");

		if (favshowrecent == 1 && !recentContactsPanel.isVisible()) {
			recentContactsPanel.setVisible(true);
		} else if (favshowrecent == 0 && recentContactsPanel.isVisible()) {
			recentContactsPanel.setVisible(false);
		}

		System.out.println("updateRecentCallerNoteAsync:" + recentContactsPanel.isVisible() + ", favshowrecent: " + favshowrecent);

		if (recentContactsPanel.isVisible()) {
			Application.setTimeout(0, new Runnable() {

				@Override
				public void run() {
					loadRecentContacts();
				}
			}, true, "LoadRecentContacts");
		}
	}

	/**
	 * Cancel (null) or a blank name does nothing. Otherwise the name is trimmed and cut to 200
	 * characters plus "...". For example, a 250-character name becomes 203 characters. The new
	 * panel is not added here; favoriteGroupAdded adds it when that callback runs.
	 */
	public void addGroup() {
		String name = ThemeInputDialog.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_new_title"), "", Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));

		if (name == null || name.trim().length() <= 0) {
			return;
		}

		name = name.trim();
		if (name.length() > 200) {
			name = name.substring(0, 200) + "...";
		}

		FavoriteGroup gp = new FavoriteGroup();
		gp.setName(name);
		Controller.getInstance().getFavoriteManager().addGroup(gp);
	}

	/**
	 * Only calls the manager. The panel is removed by favoriteGroupRemoved, not here.
	 */
	public void removeGroupGroup(FavoriteGroup favoriteGroup) {
		Controller.getInstance().getFavoriteManager().removeGroup(favoriteGroup);
	}

	/**
	 * The dialog shows the current name. An empty result is ignored, and a long name is trimmed
	 * and cut the same way as in addGroup. This method does not change the panel itself.
	 */
	public void renameGroup(FavoriteGroup favoriteGroup) {
		String name = ThemeInputDialog.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_title"), favoriteGroup.getName(), Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));
		if (name != null && name.trim().length() > 0) {

			name = name.trim();
			if (name.length() > 200) {
				name = name.substring(0, 200) + "...";
			}

			Controller.getInstance().getFavoriteManager().renameGroup(name, favoriteGroup);
		}
	}

	/**
	 * Ignores the request if the group or the contact is null. Otherwise it passes both to the
	 * favorite manager.
	 */
	public void addFavoriteItem(FavoriteGroup favoriteGroup, ContactItem ci) {
		if (favoriteGroup != null && ci != null) {
			Controller.getInstance().getFavoriteManager().addFavoriteItem(favoriteGroup, ci);
		}
	}

}

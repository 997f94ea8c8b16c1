/*
 * Keeps the local user's favorite groups and their items in memory, mirroring the
 * tblfavoritegroups and tblfavoriteitems tables, and reports every change to registered
 * IFavoriteListener objects. load registers the inner callbacks once, then rebuilds the whole
 * group list from the database, firing removals for the old groups and additions for the new ones.
 * updateFavorite is the lighter refresh: it updates names and reloads only groups whose item count
 * differs, and falls back to load when the number of groups changed. The editing methods write to
 * the database first and only then change the in-memory vectors and fire events. The callbacks map
 * user, call, XMPP presence and directory events onto matching favorite items and fire status or
 * name changes.
 */
package evralio.vsl.backend.favorite;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.backend.xmpp.XMPPSubscription;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class FavoriteManager {

	/**
	 * Mirror of the loaded group rows; each group's children vector holds its items. load fills it
	 * in case-insensitive name order, while addGroup appends at the end whatever the new group's
	 * index is.
	 */
	private Vector<FavoriteGroup> groups = new Vector<FavoriteGroup>();
	/**
	 * Guarded by synchronizing on the vector itself in addListener, removeListener and every fire
	 * method; groups gets no such lock in this class.
	 */
	private Vector<IFavoriteListener> listeners = new Vector<IFavoriteListener>();
	/**
	 * A null handle means that callback is not yet registered; load tests each one so that
	 * repeated loads do not subscribe twice.
	 */
	private UserCallBack uc;
	private CallCallBack ccb;
	private XMPPCallBack xmppcb;
	private AdminCallBack acb;
	private DirectoryCallBack dc;
	/**
	 * Cached sorting value, refreshed from the user settings in loadItems and OnEventUserReloaded
	 * and written by setSortingMethod; it is compared against the settings to decide whether a
	 * sorting-changed event is due.
	 */
	private int currentSorting = 0;

	/**
	 * Full reload: registers any missing callbacks, drops every group (firing a removal for each),
	 * reads the user's groups, repairs duplicate item indices, loads each group's items and fires
	 * a group-added event. An exception is logged and leaves whatever groups were read so far.
	 */
	public void load(long userID) {
		if (uc == null) {
			uc = new UserCallBack();
			Controller.getInstance().getUserManager().subscribe(uc);
		}
		if (ccb == null) {
			ccb = new CallCallBack();
			Controller.getInstance().getCallManager().subscribe(ccb);
		}

		if (xmppcb == null) {
			xmppcb = new XMPPCallBack();
			Controller.getInstance().getXmppManager().addXMPPListener(xmppcb);
		}

		if (acb == null) {
			acb = new AdminCallBack();
			Controller.getInstance().getConnection().addListener(acb);
		}

		if (dc == null) {
			dc = new DirectoryCallBack();
			Controller.getInstance().getConnection().addListener(dc);
		}

		// Removals are fired before the clear, so listeners still get each old group object and
		// can discard their views of it.
		for (FavoriteGroup g : groups) {
			fireFavoriteGroupRemoved(g);
		}
		groups.clear();

		// Rows come back ordered by lower-cased name, so groups and the group-added events follow
		// that order.
		String SQL = "SELECT * FROM tblfavoritegroups WHERE fg_user_id=" + userID + " ORDER BY lower(fg_group_name)";
		IResultSet oRS = null;
		try {

			// This check runs after the clear, so with no database the manager ends up empty and
			// listeners have already seen every group removed.
			if (Controller.getInstance().getDatabase() == null) {
				Controller.getInstance().getLogger().LogWarning(this.getClass(), "load", "Database not ready!");
				return;
			}
			oRS = Controller.getInstance().getDatabase().getRS(SQL);
			while (oRS.next()) {
				FavoriteGroup gp = new FavoriteGroup();
				int groupID = oRS.getInt("fg_group_id");
				String groupName = oRS.getString("fg_group_name");
				int groupIndex = oRS.getInt("fg_group_index");
				int groupEditable = 1;

				// A null value, or any value whose first letter is not f or F, keeps the group
				// editable. For example "false" or "F" gives 0, while "true" gives 1. A failure
				// while reading the column also leaves it editable.
				try {
					String tmp = oRS.getString("fg_group_editable");
					if (tmp == null) {
						groupEditable = 1;
					} else if (tmp.toLowerCase().startsWith("f")) {
						groupEditable = 0;
					}
				} catch (Exception e) {
				}
				gp.setGroupIndex(groupIndex);
				gp.setName(groupName);
				gp.setId(groupID);
				gp.setEditable(groupEditable == 1 ? true : false);

				// The inner query counts items per fi_group_index in this group, and the outer one
				// takes the largest count. Any result above 1 means two items share an index. For
				// example, indices 1,2,2,3 give counts 1,2,1, so cntMax is 2.
				String strCheck = "SELECT max(TTT.cnt) as cntMax FROM (SELECT COUNT(*) as CNT FROM tblfavoriteitems WHERE fi_reference_group_id="
						+ groupID + " GROUP BY fi_group_index ) AS TTT";
				IResultSet childRS = Controller.getInstance().getDatabase().getRS(strCheck);
				if (childRS.next()) {
					int cnt = childRS.getInt("cntMax");
					if (cnt > 1) {
						Controller.getInstance()
								.getLogger()
								.LogWarning(this.getClass(), "load",
										new StringBuilder().append("fix disorder in group:").append(groupName).toString());

						// Renumbers every item 1..n in order of current index and then
						// fi_reference_id, so ties break by id. For example, (id 9, idx 1), (id 4,
						// idx 2), (id 7, idx 2) become 9→1, 4→2, 7→3. This runs before loadItems,
						// so the items are read with their repaired indices.
						strCheck = "SELECT * FROM tblfavoriteitems WHERE fi_reference_group_id=" + groupID
								+ " ORDER BY fi_group_index,fi_reference_id";
						IResultSet fixRS = Controller.getInstance().getDatabase().getRS(strCheck);
						int index = 1;
						while (fixRS.next()) {
							strCheck = "UPDATE tblfavoriteitems SET fi_group_index=" + index
									+ " WHERE fi_reference_id=" + fixRS.getInt("fi_reference_id");
							Controller.getInstance().getDatabase().execute(strCheck);
							index++;
						}
					}
				}

				// Items are loaded before the group is stored and announced, so listeners receive
				// an already populated group.
				loadItems(gp);

				groups.add(gp);

				fireFavoriteGroupAdded(gp);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Rebuilds one group's children. It fires a removal for each current child, clears the list,
	 * then reads the rows ordered by fi_group_index. Rows whose contact the contact manager cannot
	 * resolve are logged and skipped. As a result the children can number fewer than the rows,
	 * which matters to updateFavorite's count comparison.
	 */
	private void loadItems(FavoriteGroup gp) {
		try {
			Controller.getInstance().getLogger()
					.LogStandard(this.getClass(), "loadItems",
							new StringBuilder().append("load fav items, group name:").append(gp.getName())
									.append(",gp id:").append(gp.getId()).toString());
			// Removals are fired before the clear so listeners still see the old item objects.
			for (int i = 0; i < gp.getChildren().size(); i++) {
				fireFavoriteItemRemoved(gp.getChildren().get(i));
			}
			gp.getChildren().clear();

			String strChild = "SELECT fi_reference_id,fi_reference_group_id,fi_reference_source_id,fi_reference_object_id,fi_reference_phone_index,fi_group_index FROM tblfavoriteitems WHERE fi_reference_group_id="
					+ gp.getId() + " ORDER BY fi_group_index";
			IResultSet childRS = Controller.getInstance().getDatabase().getRS(strChild);
			while (childRS.next()) {
				FavoriteItem item = new FavoriteItem(gp);
				item.setFavID(childRS.getInt("fi_reference_id"));
				item.setGroupIndex(childRS.getInt("fi_group_index"));
				item.setPrefredPhoneIndex(childRS.getInt("fi_reference_phone_index"));
				item.setSourceID(childRS.getInt("fi_reference_source_id"));
				item.setObjID(childRS.getString("fi_reference_object_id"));
				ContactItem ci = Controller.getInstance().getContactManager()
						.getContactItem(item.getSourceID(), item.getObjID());
				item.setCi(ci);

				if (ci != null) {
					Controller.getInstance()
							.getLogger()
							.LogDebug(
									this.getClass(),
									"loadItems",
									new StringBuilder().append("load fav item,group name:").append(gp.getName())
											.append(",gp id:").append(gp.getId()).append(",item name:")
											.append(item.getCi().getContactFullName()).toString());

					gp.getChildren().add(item);
				} else {
					Controller
							.getInstance()
							.getLogger()
							.LogDebug(
									this.getClass(),
									"loadItems",
									new StringBuilder().append("load fav item,group name:").append(gp.getName())
											.append(",gp id:").append(gp.getId()).append(",missing item:")
											.append(item.getSourceID()).append("|||").append(item.getObjID())
											.toString());

				}

				// The sorting value is refreshed only once per row read, so a group with no rows
				// leaves currentSorting unchanged.
				currentSorting = Controller.getInstance().getUserManager().getUserSettings().getFavSorting();
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}

	}

	/**
	 * Incremental refresh. It updates the name and editable flag of groups already in memory,
	 * switches to a full load when the number of groups differs, and otherwise reloads only groups
	 * whose in-memory item count differs from the database count.
	 */
	public void updateFavorite(long userID) {
		Controller.getInstance()
				.getLogger()
				.LogStandard(this.getClass(), "updateFavorite",
						new StringBuilder().append("Update favorites for user: ").append(userID).toString());
		String SQL = "SELECT * FROM tblfavoritegroups WHERE fg_user_id=" + userID + " ORDER BY lower(fg_group_name)";
		IResultSet oRS = null;
		Vector<Integer> availableFavGroups = new Vector<>();
		try {
			oRS = Controller.getInstance().getDatabase().getRS(SQL);
			while (oRS.next()) {
				// Every group id is collected, including ids not yet in memory, so the size check
				// below catches groups that were added or deleted.
				int groupID = oRS.getInt("fg_group_id");
				availableFavGroups.add(groupID);

				String groupName = oRS.getString("fg_group_name");
				FavoriteGroup gp = findGroupByID(groupID);
				if (gp != null) {
					int groupEditable = 1;
					try {
						String tmp = oRS.getString("fg_group_editable");
						if (tmp == null) {
							groupEditable = 1;
						} else if (tmp.toLowerCase().startsWith("f")) {
							groupEditable = 0;
						}
					} catch (Exception e) {
					}
					gp.setName(groupName);
					gp.setEditable(groupEditable == 1 ? true : false);
				}
			}

			// Only the counts are compared. A group id that is not found in memory is simply
			// skipped in the loop below.
			if (availableFavGroups.size() != groups.size()) {
				this.load(userID);
				return;
			}

			// The left outer join yields a row for a group with no items, and counting the null
			// fi_reference_id gives 0 there.
			String strChildCount = "select fg_group_id, count(fi_reference_id) as items from tblfavoritegroups left outer join tblfavoriteitems on fi_reference_group_id=fg_group_id where fg_user_id="
					+ userID + " group by fg_group_id;";
			IResultSet childRS = Controller.getInstance().getDatabase().getRS(strChildCount);
			while (childRS.next()) {
				int gpID = childRS.getInt("fg_group_id");
				int itemsCount = childRS.getInt("items");
				FavoriteGroup gp = this.findGroupByID(gpID);
				if (gp != null) {
					Controller.getInstance()
							.getLogger()
							.LogDebug(this.getClass(), "updateFavorite",
									new StringBuilder().append("fav group:").append(gp.getName()).append(", items:")
											.append(gp.getChildren().size()).append(", new size:").append(itemsCount).toString());
				}

				// loadItems has already fired a removal for each old child; an addition is now
				// fired for each new child. For example, a group showing 3 items with 4 rows in
				// the database produces 3 removal events and then 4 addition events.
				if (gp != null && gp.getChildren().size() != itemsCount) {
					loadItems(gp);
					Vector<FavoriteItem> items = gp.getChildren();
					for (int i = 0; i < items.size(); i++) {
						fireFavoriteItemAdded(items.get(i));
					}

					// When the reloaded group is empty, a blank item bound to the group is fired
					// as removed, so listeners still get one event that names the group.
					if (items.size() == 0) {
						fireFavoriteItemRemoved(new FavoriteItem(gp));
					}
				}
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Moves an item from fromIndex to toIndex within its group, and fromIndex is expected to be
	 * its current index. Every item strictly between the two positions, plus the one at toIndex,
	 * shifts by one toward fromIndex, and each shift is written to the database. A single
	 * group-updated event is fired at the end. Equal indices return without any write or event.
	 */
	public void moveItemToPos(FavoriteItem item, int fromIndex, int toIndex) {

		try {
			FavoriteGroup gp = item.getParentGroup();
			String sql = null;
			// Moving down, for example from 2 to 5: the items at 3, 4 and 5 become 2, 3 and 4. The
			// moved item itself is excluded because its index equals fromIndex and the test is
			// strictly greater.
			if (fromIndex < toIndex) {
				for (int i = 0; i < gp.getChildren().size(); i++) {
					if (gp.getChildren().get(i).getGroupIndex() <= toIndex
							&& gp.getChildren().get(i).getGroupIndex() > fromIndex) {
						gp.getChildren().get(i).setGroupIndex(gp.getChildren().get(i).getGroupIndex() - 1);

						sql = "UPDATE tblfavoriteitems SET fi_group_index="
								+ gp.getChildren().get(i).getGroupIndex() + " WHERE fi_reference_id="
								+ gp.getChildren().get(i).getFavID();
						Controller.getInstance().getDatabase().execute(sql);
					}
				}
			} else if (fromIndex > toIndex) {
				for (int i = 0; i < gp.getChildren().size(); i++) {
					if (gp.getChildren().get(i).getGroupIndex() >= toIndex
							&& gp.getChildren().get(i).getGroupIndex() < fromIndex) {
						gp.getChildren().get(i).setGroupIndex(gp.getChildren().get(i).getGroupIndex() + 1);

						sql = "UPDATE tblfavoriteitems SET fi_group_index="
								+ gp.getChildren().get(i).getGroupIndex() + " WHERE fi_reference_id="
								+ gp.getChildren().get(i).getFavID();
						Controller.getInstance().getDatabase().execute(sql);
					}
				}
			} else {
				return;
			}

			// The moved item is written last, after the others have vacated toIndex.
			item.setGroupIndex(toIndex);
			sql = "UPDATE tblfavoriteitems SET fi_group_index=" + toIndex + " WHERE fi_reference_id="
					+ item.getFavID();
			Controller.getInstance().getDatabase().execute(sql);

			fireFavoriteGroupUpdated(gp);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Scans memory only. An item refers to a user when its source id is 0 and its object id is the
	 * user id in decimal. The same user can appear in several groups, so several items may be
	 * returned. The user must be non-null.
	 */
	public Vector<FavoriteItem> findItemsByUser(UserItem ui) {
		Vector<FavoriteItem> vct = new Vector<>();
		for (FavoriteGroup gp : groups) {
			for (FavoriteItem item : gp.getChildren()) {
				if (item.getSourceID() == 0 && item.getObjID().equals(Long.toString(ui.getUserID()))) {
					vct.add(item);
				}
			}
		}
		return vct;
	}

	/**
	 * Scans memory for items whose source id and object id match the contact's source and entry
	 * id; the contact must be non-null.
	 */
	public Vector<FavoriteItem> findItemsByContact(ContactItem ci) {
		Vector<FavoriteItem> vct = new Vector<>();
		for (FavoriteGroup gp : groups) {
			for (FavoriteItem item : gp.getChildren()) {
				if ((item.getSourceID() == ci.getContactSource()) && (item.getObjID().equals(ci.getEntryID()))) {
					vct.add(item);
				}
			}
		}
		return vct;
	}

	/**
	 * Reads from the database every item row with source 0 that refers to this user. Rows whose
	 * group is not in memory are skipped. Each item whose contact resolves is appended to its
	 * group's children and also returned, so the caller can announce it.
	 */
	public Vector<FavoriteItem> loadItemsByUser(UserItem ui) {
		Vector<FavoriteItem> vct = new Vector<>();
		try {
			String sql = "SELECT * FROM tblfavoritegroups,tblfavoriteitems WHERE fi_reference_group_id=fg_group_id  AND fi_reference_source_id=0 AND fi_reference_object_id=E'"
					+ ui.getUserID() + "' ";
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
			while (oRS.next()) {
				int favGrpID = oRS.getInt("fg_group_id");
				FavoriteGroup gp = findGroupByID(favGrpID);
				if (gp == null) {
					continue;
				}

				FavoriteItem item = new FavoriteItem(gp);
				item.setFavID(oRS.getInt("fi_reference_id"));
				item.setGroupIndex(oRS.getInt("fi_group_index"));
				item.setPrefredPhoneIndex(oRS.getInt("fi_reference_phone_index"));
				item.setSourceID(oRS.getInt("fi_reference_source_id"));
				item.setObjID(oRS.getString("fi_reference_object_id"));
				ContactItem ci = Controller.getInstance().getContactManager()
						.getContactItem(item.getSourceID(), item.getObjID());
				item.setCi(ci);
				if (ci != null) {
					gp.getChildren().add(item);
					vct.add(item);
				}
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return vct;
	}

	/**
	 * Linear search by id; returns null when no loaded group matches.
	 */
	public FavoriteGroup findGroupByID(int favGrpID) {
		for (FavoriteGroup grp : groups) {
			if (grp.getId() == favGrpID) {
				return grp;
			}
		}
		return null;
	}

	/**
	 * A listener that is already present, by equals, is not added again.
	 */
	public void addListener(IFavoriteListener li) {
		synchronized (listeners) {
			if (!listeners.contains(li)) {
				listeners.add(li);
			}
		}
	}

	public void removeListener(IFavoriteListener li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * Every fire method calls the listeners synchronously on the caller's thread while holding the
	 * lock on listeners. A listener must not add or remove listeners from inside its callback:
	 * Vector's iterator throws ConcurrentModificationException when the vector changes during the
	 * loop.
	 */
	public void fireFavoriteGroupAdded(FavoriteGroup group) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteGroupAdded(group);
			}
		}
	}

	public void fireFavoriteGroupUpdated(FavoriteGroup group) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteGroupUpdted(group);
			}
		}
	}

	public void fireFavoriteGroupRemoved(FavoriteGroup group) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteGroupRemoved(group);
			}
		}
	}

	public void fireFavoriteItemAdded(FavoriteItem item) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteItemAdded(item);
			}
		}
	}

	public void fireFavoriteItemRemoved(FavoriteItem item) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteItemRemoved(item);
			}
		}
	}

	public void fireFavoriteItemStatusChanged(FavoriteItem item) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteItemStatusChanged(item);
			}
		}

	}

	public void fireFavoriteItemNameChanged(FavoriteItem item) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteItemNameChanged(item);
			}
		}
	}

	public void fireFavoriteSortingChanged(int sorting) {
		synchronized (listeners) {
			for (IFavoriteListener li : listeners) {
				li.favoriteSortingChanged(sorting);
			}
		}
	}

	/* Callbacks for user, call, directory, XMPP and administration events */
	private class UserCallBack extends UserEventAdapter {

		/**
		 * A device state change on a user is reported as a status change on every favorite that
		 * refers to that user; a null user is ignored.
		 */
		@Override
		public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
			if (user != null) {
				Vector<FavoriteItem> items = findItemsByUser(user);
				for (FavoriteItem item : items) {
					fireFavoriteItemStatusChanged(item);
				}
			}
		}

		@Override
		public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(
							this.getClass(),
							"OnEventUserPresenceChanged",
							new StringBuilder().append("user:").append(user.getUserID()).append(",")
									.append(user.getUserFullname()).append(",").append(user.getUserPresence())
									.toString());

			Vector<FavoriteItem> items = findItemsByUser(user);
			for (FavoriteItem item : items) {
				fireFavoriteItemStatusChanged(item);
			}
		}

		@Override
		public void onEventUserAdded(UserItem user) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(
							this.getClass(),
							"OnEventUserPresenceChanged",
							new StringBuilder().append("user:").append(user.getUserID()).append(",")
									.append(user.getUserFullname()).toString());
			Vector<FavoriteItem> items = loadItemsByUser(user);
			for (FavoriteItem item : items) {
				fireFavoriteItemAdded(item);
			}
		}

		@Override
		public void onEventUserRemoved(UserItem user) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(
							this.getClass(),
							"OnEventUserPresenceChanged",
							new StringBuilder().append("user:").append(user.getUserID()).append(",")
									.append(user.getUserFullname()).toString());
			for (FavoriteGroup gp : groups) {
				// The loop runs backward so that removing by index does not shift the next
				// unchecked element into the slot just visited.
				for (int i = gp.getChildren().size() - 1; i >= 0; i--) {
					FavoriteItem child = gp.getChildren().get(i);
					if (child.getSourceID() == 0 && child.getObjID().equals(Long.toString(user.getUserID()))) {
						gp.getChildren().remove(i);
						fireFavoriteItemRemoved(child);
					}
				}
			}
		}

		@Override
		public void onEventUserStatTextChanged(UserItem user) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(
							this.getClass(),
							"OnEventUserPresenceChanged",
							new StringBuilder().append("user:").append(user.getUserID()).append(",")
									.append(user.getOfficeStatusText()).toString());

			Vector<FavoriteItem> items = findItemsByUser(user);
			for (FavoriteItem item : items) {
				fireFavoriteItemStatusChanged(item);
			}
		}

		@Override
		public void OnEventUserReloaded(UserItem user) {
			if ((user != null)
					&& (Controller.getInstance().getUserManager() != null)
					&& (user.getUserID() == Controller.getInstance().getUserManager().getLocalUser()
							.getUserID())) {

				if (Controller.getInstance().getUserManager().getUserSettings() != null) {
					if (currentSorting != Controller.getInstance().getUserManager().getUserSettings()
							.getFavSorting()) {
						currentSorting = Controller.getInstance().getUserManager().getUserSettings()
								.getFavSorting();
						fireFavoriteSortingChanged(Controller.getInstance().getUserManager()
								.getUserSettings().getFavSorting());
					}

				}
			}

			Vector<FavoriteItem> vct = findItemsByUser(user);
			for (FavoriteItem item : vct) {
				// The contact is looked up as source 0 with the decimal user id, the same key used
				// to match items to users.
				item.setCi(Controller.getInstance().getContactManager()
						.getContactItem(0, Long.toString(user.getUserID())));
				fireFavoriteItemNameChanged(item);
			}
		}

		@Override
		public void onUserImageLoaded(UserItem user) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(this.getClass(), "onUserImageLoaded",
							new StringBuilder().append("user:").append(user.getUserID()).toString());

			Vector<FavoriteItem> items = findItemsByUser(user);
			for (FavoriteItem item : items) {
				fireFavoriteItemStatusChanged(item);
			}
		}

	};

	/**
	 * The contact lookup runs on a new thread named FavDirectoryUpdated- plus the thread id. If
	 * the contact resolves, the item updates and name-changed events are posted to the Swing event
	 * thread, so groups is iterated and listeners are called there.
	 */
	private class DirectoryCallBack extends DirectoryAdapter {
		@Override
		public void OnEvent_DirectoryUpdated(final long source, final String id) {
			Thread t = new Thread() {
				@Override
				public void run() {
					Controller
							.getInstance()
							.getLogger()
							.LogDebug(
									this.getClass(),
									"OnEvent_DirectoryUpdated",
									new StringBuilder().append("source:").append(source).append("id:").append(id)
											.toString());

					// The long source is narrowed to int for the lookup, while the later match
					// compares each item's source id against the original long.
					final ContactItem ci = Controller.getInstance().getContactManager()
							.getContactItem((int) source, id);
					// An unresolved contact leaves every item untouched and fires nothing.
					if (ci == null) {
						return;
					}

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							for (FavoriteGroup gp : groups) {
								for (FavoriteItem item : gp.getChildren()) {
									if (item.getSourceID() == source && item.getObjID().equals(id)) {
										item.setCi(ci);
										fireFavoriteItemNameChanged(item);
									}
								}
							}
						}

					});

				}
			};
			t.setName(new StringBuilder().append("FavDirectoryUpdated-").append(t.getId()).toString());
			t.start();

		}
	}

	/**
	 * For calls whose associated contact has source 0, the entry id is parsed as an int and turned
	 * into a user, and every favorite of that user fires a status change. A non-numeric entry id
	 * throws NumberFormatException out of the handler. The other methods do nothing, and
	 * RequestProceedCallTransfer always returns false.
	 */
	private class CallCallBack implements ICallManager {

		@Override
		public void OnEventCallInformationChanged(CallEntry call) {
		}

		@Override
		public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
			if (call.getAssociatedContact() != null) {
				if (call.getAssociatedContact().getContactSource() == 0) {
					UserItem ui = Controller.getInstance().getUserManager()
							.getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
					// getUser must return a user here, because findItemsByUser reads its id.
					Vector<FavoriteItem> items = findItemsByUser(ui);
					for (FavoriteItem item : items) {
						fireFavoriteItemStatusChanged(item);
					}
				}
			}

		}

		@Override
		public boolean RequestProceedCallTransfer(long connection_id) {
			return false;
		}

		@Override
		public void OnEventNewCall(CallEntry call) {
			if (call.getAssociatedContact() != null) {
				if (call.getAssociatedContact().getContactSource() == 0) {
					UserItem ui = Controller.getInstance().getUserManager()
							.getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
					Vector<FavoriteItem> items = findItemsByUser(ui);
					for (FavoriteItem item : items) {
						fireFavoriteItemStatusChanged(item);
					}
				}
			}
		}

		@Override
		public void OnEventCallConnectionIDChanged(CallEntry call) {
		}

		@Override
		public void OnEventOperationModeChanged(int mode) {
		}

		@Override
		public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
			if (call.getAssociatedContact() != null) {
				if (call.getAssociatedContact().getContactSource() == 0) {
					UserItem ui = Controller.getInstance().getUserManager()
							.getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
					Vector<FavoriteItem> items = findItemsByUser(ui);
					for (FavoriteItem item : items) {
						fireFavoriteItemStatusChanged(item);
					}
				}
			}

		}

	};

	/**
	 * Only XMPPContactPresenceChanged and XMPPSubscriptionStatusChanged act. Both resolve the
	 * subscription by id to its contact and fire a status change for each favorite that matches
	 * that contact. The other methods are empty.
	 */
	private class XMPPCallBack implements XMPPListener {

		@Override
		public void XMPPChannelAdded(XMPPChannel channel) {
		}

		@Override
		public void XMPPChannelIDChannged(XMPPChannel channel, String oldID, String newID) {
		}

		@Override
		public void XMPPChannelRemoved(XMPPChannel channel) {
		}

		@Override
		public void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant) {
		}

		@Override
		public void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant) {
		}

		@Override
		public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message) {
		}

		@Override
		public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant) {
		}

		@Override
		public void XMPPContactPresenceChanged(int subscription_id, int status, String text) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(
							this.getClass(),
							"XMPPContactPresenceChanged",
							new StringBuilder().append("subscription_id:").append(subscription_id)
									.append(",status:").append(status).append(",text:").append(text).toString());
			// A missing subscription and a subscription without a contact are only logged, and no
			// event is fired for them.
			XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionById(subscription_id);
			if (sub != null) {
				if (sub.getCi() != null) {
					Vector<FavoriteItem> items = findItemsByContact(sub.getCi());
					for (FavoriteItem item : items) {
						fireFavoriteItemStatusChanged(item);
					}
				} else {
					Controller
							.getInstance()
							.getLogger()
							.LogStandard(
									this.getClass(),
									"XMPPContactPresenceChanged",
									new StringBuilder().append("subscription_id:").append(subscription_id)
											.append(" contact not found").toString());
				}
			} else {
				Controller
						.getInstance()
						.getLogger()
						.LogStandard(
								this.getClass(),
								"XMPPContactPresenceChanged",
								new StringBuilder().append("subscription_id:").append(subscription_id)
										.append(" subscription not found").toString());
			}
		}

		@Override
		public void XMPPServerStatusChanged(String domain, boolean active, int siteID) {
		}

		@Override
		public void XMPPSubscriptionStatusChanged(int id, int status) {
			XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionById(id);
			if (sub != null && sub.getCi() != null) {
				Vector<FavoriteItem> items = findItemsByContact(sub.getCi());
				for (FavoriteItem item : items) {
					fireFavoriteItemStatusChanged(item);
				}
			}
		}
	}

	/**
	 * A favorites preference reload uses updateFavorite for the local user, so unchanged groups
	 * keep their objects and fire nothing.
	 */
	private class AdminCallBack extends AdministrationAdapter {
		@Override
		public void OnEvent_Administration_ReloadPreferences(int preferenceType) {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(this.getClass(), "OnEvent_Administration_ReloadPreferences",
							new StringBuilder().append("preferenceType:").append(preferenceType).toString());
			// preference type 2: favorites
			if (preferenceType == 2) {
				updateFavorite(Controller.getInstance().getUserManager().getLocalUser().getUserID());
			}
		}
	}

	/* end of callbacks */

	public Vector<FavoriteGroup> getGroups() {
		return groups;
	}

	/**
	 * Adds a group for the local user unless one with exactly the same name exists at parent 0. A
	 * new id comes from the sequence, existing groups at or above the new index shift up by one,
	 * and the row is inserted. Only then is the group appended in memory and announced. For
	 * example, with indices 1,2,3 and a new index of 2, the rows at 2 and 3 become 3 and 4.
	 */
	public void addGroup(FavoriteGroup gp) {
		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "addGroup", new StringBuilder().append("group:").append(gp.getName())
						.toString());
		String SQL = null;
		SQL = "SELECT * FROM tblfavoritegroups WHERE fg_user_id = "
				+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND fg_group_parent_id = "
				+ 0 + " AND fg_group_name = E'" + DBConnection.escapeString(gp.getName()) + "'";

		try {
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);
			// A name match returns silently: the group is neither stored nor announced.
			if (oRS.next()) {
				return;
			}

			Long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tblfavoritegroups_fg_group_id_seq");
			// The id is set on the group before the insert, because the INSERT uses the same
			// sequence value.
			gp.setId(seq.intValue());

			SQL = " UPDATE tblfavoritegroups SET fg_group_index=fg_group_index+1 WHERE fg_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND fg_group_index>="
					+ gp.getGroupIndex();
			Controller.getInstance().getDatabase().execute(SQL);

			SQL = "INSERT INTO tblfavoritegroups (fg_group_id, fg_user_id, fg_group_parent_id, fg_group_name,fg_group_index) VALUES ("
					+ seq.longValue()
					+ ", "
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID()
					+ ", "
					+ 0
					+ ", E'"
					+ DBConnection.escapeString(gp.getName())
					+ "'," + gp.getGroupIndex() + ")";

			Controller.getInstance().getDatabase().execute(SQL);
			groups.add(gp);
			fireFavoriteGroupAdded(gp);

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Each item is deleted first through removeFavoriteItem, which fires its own removal and drops
	 * it from the children. The loop runs backward for that reason. The group row is deleted next,
	 * and then the group is removed from memory and announced. An item that fails to delete is
	 * logged, and the loop moves on.
	 */
	public void removeGroup(FavoriteGroup group) {
		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "removeGroup", new StringBuilder().append("group:")
						.append(group.getName()).toString());

		for (int i = group.getChildren().size() - 1; i >= 0; i--) {
			removeFavoriteItem(group.getChildren().get(i));
		}

		try {
			String SQL = "DELETE FROM tblfavoritegroups WHERE fg_group_id = " + group.getId();
			Controller.getInstance().getDatabase().execute(SQL);
			groups.remove(group);

			fireFavoriteGroupRemoved(group);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * The database is updated before the in-memory name, so a failed update leaves the old name
	 * and fires nothing. The log line records the old name because it runs before setName.
	 */
	public void renameGroup(String name, FavoriteGroup group) {
		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "renameGroup", new StringBuilder().append("group:")
						.append(group.getName()).toString());
		String SQL = null;
		SQL = "UPDATE tblfavoritegroups SET fg_group_name = E'" + DBConnection.escapeString(name)
				+ "' WHERE fg_group_id = " + group.getId();
		try {
			Controller.getInstance().getDatabase().execute(SQL);
			group.setName(name);
			this.fireFavoriteGroupUpdated(group);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Places the new item one past whatever getMaxChildIndex returns for the group.
	 */
	public void addFavoriteItem(FavoriteGroup group, ContactItem item) {
		addFavoriteItem(group, item, group.getMaxChildIndex() + 1);
	}

	/**
	 * Builds the item from the contact, refuses an existing row with the same group, source and
	 * entry id, and then inserts it. The item is stored in memory and announced only after the
	 * insert succeeds. No other items are shifted to make room at the given index.
	 */
	public void addFavoriteItem(FavoriteGroup group, ContactItem item, int index) {
		FavoriteItem favItem = new FavoriteItem(group);
		favItem.setCi(item);
		favItem.setSourceID(item.getContactSource());
		favItem.setObjID(item.getEntryID());
		favItem.setPrefredPhoneIndex(item.getFirstPhoneIndex());
		favItem.setGroupIndex(index);

		String SQL = null;
		SQL = "SELECT * FROM tblfavoriteitems WHERE fi_reference_group_id = "
				+ group.getId()
				+ " AND fi_reference_source_id = "
				+ item.getContactSource()
				+ " AND fi_reference_object_id = E'"
				+ DBConnection.escapeString(item.getEntryID()) + "'";

		try {
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);
			if (oRS.next()) {
				Controller
						.getInstance()
						.getLogger()
						.LogWarning(
								this.getClass(),
								"addFavoriteItem",
								new StringBuilder().append("source:").append(item.getContactSource()).append(",id:")
										.append((item.getEntryID().replace("\\", "\\\\"))).append(" already exists")
										.toString());
				return;
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		try {
			// The id is taken from the sequence before the insert, and favID is set only after
			// execute returns, so a failed insert leaves nothing in memory.
			Long seq = Controller.getInstance().getDatabase()
					.getNextSequenceValue("tblfavoriteitems_fi_reference_id_seq");

			SQL = "";
			if (item.getContactSource() == 4 && item.getEntryID() != null
					&& !item.getEntryID().contains("www.google.com")) {
				SQL = "INSERT INTO tblfavoriteitems (fi_reference_id, fi_reference_group_id, fi_reference_source_id, fi_reference_object_id,fi_reference_phone_index,fi_group_index) VALUES ("
						+ (seq.longValue() + ", " + group.getId() + ", " + item.getContactSource() + ", E'"
								+ DBConnection.escapeString(item.getEntryID()) + "'," + favItem.getPrefredPhoneIndex() + ","
								+ favItem.getGroupIndex()) + ")";
			} else {
				SQL = "INSERT INTO tblfavoriteitems (fi_reference_id, fi_reference_group_id, fi_reference_source_id, fi_reference_object_id,fi_reference_phone_index,fi_group_index) VALUES ("
						+ (seq.longValue() + ", " + group.getId() + ", " + item.getContactSource() + ", E'"
								+ DBConnection.escapeString(item.getEntryID()) + "',"
								+ favItem.getPrefredPhoneIndex() + "," + favItem.getGroupIndex()) + ")";
			}
			Controller.getInstance().getDatabase().execute(SQL);
			favItem.setFavID(seq.intValue());
			group.getChildren().add(favItem);
			fireFavoriteItemAdded(favItem);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Deletes the row by favID, then removes the item from its parent group and fires the removal.
	 * A failed delete leaves memory unchanged and fires nothing.
	 */
	public void removeFavoriteItem(FavoriteItem item) {
		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "removeItem", new StringBuilder().append("removeItem:")
						.append(item.getCi()).toString());
		String sql = "DELETE FROM tblfavoriteitems WHERE fi_reference_id = " + item.getFavID();
		try {
			Controller.getInstance().getDatabase().execute(sql);
			item.getParentGroup().getChildren().remove(item);

			fireFavoriteItemRemoved(item);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public int getSortingMethod() {
		return currentSorting;
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise it caches the new value, persists it,
	 * and fires sorting-changed. The event fires even when persisting fails, since that error is
	 * only logged.
	 */
	public void setSortingMethod(int sortingMethod) {
		if (this.currentSorting == sortingMethod) {
			return;
		}
		this.currentSorting = sortingMethod;
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();

		try {
			// user setting 126: favorite sorting method
			Controller
					.getInstance()
					.getDatabase()
					.setUserConfig((int) ui.getUserID(), 126,
							Integer.toString(this.currentSorting));
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		this.fireFavoriteSortingChanged(sortingMethod);
	}

	/**
	 * Clears groups without firing removals, empties the listener list, and unsubscribes the user,
	 * call and XMPP callbacks. Those three handles are set to null, so a later load registers them
	 * again.
	 */
	public void dispose() {
		groups.clear();
		synchronized (listeners) {
			listeners.clear();
		}
		Controller.getInstance().getUserManager().unsubscribe(uc);
		Controller.getInstance().getCallManager().unsubscribe(ccb);
		Controller.getInstance().getXmppManager().removeXMPPListener(xmppcb);
		uc = null;
		ccb = null;
		xmppcb = null;
	}

	/**
	 * Same linear lookup as findGroupByID; returns null when no loaded group has the id.
	 */
	public FavoriteGroup getGroupById(int id) {
		for (FavoriteGroup grp : groups) {
			if (grp.getId() == id) {
				return grp;
			}
		}
		return null;
	}

}

package evralio.vsl.backend.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.application.Application;
import com.evralio.myportal.favorite.FavoriteGroupPanel;
import com.evralio.myportal.favorite.FavoriteItemPanel;
import com.evralio.myportal.favorite.FavoritePanel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * david's favourites (user 4, tblfavoritegroups and tblfavoriteitems): a group is added, a
 * dragged colleague is added once, the default number and the sort order are stored, the group is
 * renamed and removed; the recent contacts group follows the journal.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavoriteManagerTest {

	private static final int USER = 4;
	private static Connection db;
	private static FavoriteManager favorites;
	private static FavoriteGroup group;
	private static int oldSorting;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		assertEquals(0, StandInSession.login("david", "pass400", 0));
		favorites = Controller.getInstance().getFavoriteManager();
		oldSorting = favorites.getSortingMethod();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (group != null && favorites.findGroupByID(group.getId()) != null)
			favorites.removeGroup(group);
		favorites.setSortingMethod(oldSorting);
		db.close();
	}

	private static int count(String sql, Object value) throws Exception {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			ps.setObject(1, value);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	private static ContactItem user(int id) {
		return Application.getInstance().userToContact(Controller.getInstance().getUserManager().getUser(id));
	}

	/** A new group is stored for the user; a colleague dropped on it is stored once with the first phone index. */
	@Test
	public void a_groupAndDroppedContactAreStored() throws Exception {
		group = new FavoriteGroup();
		group.setName("Test favourites " + System.nanoTime());
		favorites.addGroup(group);
		assertNotNull(favorites.findGroupByID(group.getId()));
		assertEquals(1, count("SELECT count(*) FROM tblfavoritegroups WHERE fg_group_id=?", group.getId()));

		favorites.addFavoriteItem(group, user(2));
		favorites.addFavoriteItem(group, user(1));
		assertEquals(2, count("SELECT count(*) FROM tblfavoriteitems WHERE fi_reference_group_id=?", group.getId()));
		assertTrue(group.contacinsContact(user(2)));
		assertEquals(0, group.getChildren().get(0).getPrefredPhoneIndex());
		assertEquals(2, group.getMaxChildIndex());
	}

	/** Choosing the mobile as default number stores its index 5 for the item. */
	@Test
	public void b_defaultNumberIsStored() throws Exception {
		FavoriteItem bruno = favorites.findItemsByUser(Controller.getInstance().getUserManager().getUser(2)).get(0);
		Application.getInstance().updateFavoriteContactPhone(bruno, 5);
		for (int i = 0; i < 30 && bruno.getPrefredPhoneIndex() != 5; i++)
			Thread.sleep(100);
		assertEquals(5, bruno.getPrefredPhoneIndex());
		assertEquals(5, count("SELECT fi_reference_phone_index FROM tblfavoriteitems WHERE fi_reference_id=?", bruno.getFavID()));
		assertEquals("07700900200", bruno.getCi().getPhoneNumByIndex(5).getDisplayNumber());
	}

	/** Sorting by last name is stored as user setting 126 and orders Berger before Costa; custom order keeps the drop order. */
	@Test
	public void c_sortingIsStoredAndApplied() throws Exception {
		favorites.setSortingMethod(1);
		assertEquals("1", Controller.getInstance().getDatabase().getUserConfig(USER, 126));
		FavoriteGroupPanel.FavoriteContactComparator comparator = new FavoriteGroupPanel.FavoriteContactComparator();
		comparator.setSortingMethod(1);
		java.util.Collections.sort(group.getChildren(), comparator);
		assertEquals("Berger", group.getChildren().get(0).getCi().getContactSurname());
		comparator.setSortingMethod(0);
		java.util.Collections.sort(group.getChildren(), comparator);
		assertEquals("Costa", group.getChildren().get(0).getCi().getContactSurname());
	}

	/** Renaming stores the new name; removing deletes the group and its items. */
	@Test
	public void d_groupIsRenamedAndRemoved() throws Exception {
		favorites.renameGroup("Renamed", group);
		try (PreparedStatement ps = db.prepareStatement("SELECT fg_group_name FROM tblfavoritegroups WHERE fg_group_id=?")) {
			ps.setInt(1, group.getId());
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("Renamed", rs.getString(1));
		}
		favorites.removeGroup(group);
		assertNull(favorites.findGroupByID(group.getId()));
		assertEquals(0, count("SELECT count(*) FROM tblfavoritegroups WHERE fg_group_id=?", group.getId()));
		assertEquals(0, count("SELECT count(*) FROM tblfavoriteitems WHERE fi_reference_group_id=?", group.getId()));
	}

	private static int rows(Container c) {
		int n = 0;
		for (Component child : c.getComponents())
			n += child instanceof FavoriteItemPanel ? 1 : rows((Container) child);
		return n;
	}

	/** When the journal's last call is removed, the recent contacts group shows no call any more. */
	@Test
	public void e_recentContactsEmptyWithTheJournal() throws Exception {
		Application.getInstance().getClientSettings().setInt("favshowrecent", 1);
		CallHistoryItem call = new CallHistoryItem();
		call.setCallingNumber(new PhoneNumber("0049301234"));
		call.setCalledNumber(new PhoneNumber("400"));
		Vector<CallHistoryItem> journal = Controller.getInstance().getCallHistoryManager().getCallHistory();
		journal.clear();
		journal.add(call);
		FavoritePanel panel = new FavoritePanel();
		FavoriteGroupPanel recent = (FavoriteGroupPanel) panel.getFavorites().getComponent(0);
		assertTrue(StandInSession.waitFor(() -> rows(recent) == 1));
		journal.remove(call);
		panel.itemRemoved(call);
		assertTrue(StandInSession.waitFor(() -> rows(recent) == 0));
	}
}

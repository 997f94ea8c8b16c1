package evralio.vsl.ui.settings.model.attendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.myattendant.MyAttendantManager;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.KeyMappingConfigItem;
import evralio.vsl.ui.settings.model.Module;
import evralio.vsl.ui.settings.model.SetupMenuRoot;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.profile.Profile;

/**
 * The myAttendant pages of clara's settings (user 3): groups, backup and restore, message
 * templates.
 */
public class MyAttendantSetupTest {

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("clara", "pass300", 3));
		Application.getInstance().getClientSettings().setInt("logintype", 3);
	}

	/** clara's groups as stored, each with the surname on its first button. */
	private static List<String> groups() throws Exception {
		List<String> names = new ArrayList<String>();
		IResultSet rs = Controller.getInstance().getDatabase().getRS("SELECT group_name, user_surname FROM tblattendantgroups"
				+ " JOIN tblattendantbuttons ON button_group_id=group_id AND button_index=0 JOIN tblusers ON button_source_id=user_id::text"
				+ " WHERE group_user_id=3 ORDER BY group_priority");
		while (rs.next()) {
			names.add(rs.getString("group_name") + ":" + rs.getString("user_surname"));
		}
		return names;
	}

	/**
	 * Groups made again by site (auto-populate) give one group per site, sorted by last name;
	 * restoring the backup taken before brings the old layout back.
	 */
	@Test
	public void autoPopulatedGroupsUndoneByRestore() throws Exception {
		MyAttendantManager manager = Controller.getInstance().getMyAttendantManager();
		List<String> before = groups();
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		new MyAttendantBackup().Backup(saved, 3, -1, "");

		manager.populatedGroup(MyAttendantManager.CreateType.New, MyAttendantManager.GroupType.Site, MyAttendantManager.SortOrder.LastFirstName);
		List<String> bySite = groups();
		assertEquals(2, bySite.size());
		assertTrue(bySite.contains("Head office:Berger") && bySite.contains("Branch office:Evans"));

		new MyAttendantBackup().Restore(new ByteArrayInputStream(saved.toByteArray()), 3);
		assertEquals(before, groups());
	}

	/** A group rename the database refuses leaves the stored name in the table. */
	@Test
	public void refusedGroupRenameKeepsTheName() throws Exception {
		MyAttendantGroupsModel model = new MyAttendantGroupsModel();
		Object stored = model.getValueAt(0, 0);
		StandInSession.refusingWrites(() -> {
			model.setValueAt("Front desk", 0, 0);
			return null;
		});
		assertEquals(stored, model.getValueAt(0, 0));
	}

	/** Of two DIDs added and not yet saved, remove takes the selected second one. */
	@Test
	public void removedUnsavedDidIsTheSelectedOne() throws Exception {
		JPanel page = (JPanel) new MyAttendantDIDConfigItem("").getComponent(new LayoutInfo(600, 25, 40, 65), false);
		JTable table = (JTable) ((JScrollPane) page.getComponent(0)).getViewport().getView();
		MyAttendantDIDModel model = (MyAttendantDIDModel) table.getModel();
		for (String number : new String[] { "301", "302" }) {
			DIDModel did = new DIDModel();
			did.setDid(number);
			model.addDid(did);
		}
		table.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
		((JButton) ((JPanel) page.getComponent(1)).getComponent(1)).doClick();
		assertEquals("301", model.getValueAt(model.getRowCount() - 1, 0));
	}

	/** A template save the database refuses fails instead of passing as done. */
	@Test(expected = RuntimeException.class)
	public void refusedTemplateSaveFails() throws Exception {
		MyAttendantMessageTemplateConfigItem item = new MyAttendantMessageTemplateConfigItem("");
		item.getComponent(new LayoutInfo(600, 25, 40, 65), false);
		StandInSession.refusingWrites(() -> {
			item.save();
			return null;
		});
	}

	/** A key mapping save the database refuses fails instead of passing as done. */
	@Test(expected = RuntimeException.class)
	public void refusedKeyMappingSaveFails() throws Exception {
		KeyMappingConfigItem item = new KeyMappingConfigItem();
		StandInSession.refusingWrites(() -> {
			item.save();
			return null;
		});
	}

	/** The myAttendant settings offer the page for the message templates. */
	@Test
	public void settingsOfferMessageTemplates() throws Exception {
		boolean offered = false;
		for (Module module : new SetupMenuRoot(new JTree(), new Profile(-1)).getModules()) {
			for (SubModule page : module.getSubModules()) {
				for (ConfigItem item : page.getConfigItems()) {
					offered |= module.getName().equals("myAttendant") && item instanceof MyAttendantMessageTemplateConfigItem;
				}
			}
		}
		assertTrue(offered);
	}
}

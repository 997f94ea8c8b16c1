package com.evralio.ui.directories;

import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.application.Application;
import com.evralio.ui.directories.contact.ContactNumberSelectDialog;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;

/**
 * The contact menu and the hover card of a colleague (clara, user 3) as david sees them. The
 * stand-in server stores presence changes and sends them back as presence events.
 */
public class ContactMenuTest {

	private static UserItem clara;

	@BeforeClass
	public static void setUp() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
		clara = Controller.getInstance().getUserManager().getUser(3);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		changeStatus(0);
	}

	private static void changeStatus(int status) throws Exception {
		HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(3, status, "", 2);
		Controller.getInstance().getConnection().SendData(msg);
	}

	private static Vector<String> commands(Component[] items) {
		Vector<String> commands = new Vector<String>();
		for (Component c : items)
			if (c instanceof JMenuItem && !(c instanceof JMenu))
				commands.add(((JMenuItem) c).getActionCommand());
		return commands;
	}

	/**
	 * The menu dials the extension, mails and messages the colleague and schedules a call; in the
	 * attendant's login type it also changes the colleague's presence, here back to the office.
	 */
	@Test
	public void menuOffersActionsAndChangesColleaguesPresence() throws Exception {
		changeStatus(3);
		assertTrue(waitFor(() -> clara.getUserPresence() == 3));

		Vector<String> commands = commands(new ContactMenu(clara).getComponents());
		assertTrue(commands.toString(), commands.contains("dial:300"));
		assertTrue(commands.contains("email:clara@example.com"));
		assertTrue(commands.contains("im:3"));
		assertTrue(commands.contains("scheduled_outbound_call"));

		Application.getInstance().getClientSettings().setInt("logintype", 3);
		try {
			JMenu status = null;
			for (Component c : new ContactMenu(clara).getComponents())
				if (c instanceof JMenu)
					status = (JMenu) c;
			assertNotNull(status);
			status.getItem(0).doClick();
		} finally {
			Application.getInstance().getClientSettings().setInt("logintype", 0);
		}
		assertTrue(waitFor(() -> clara.getUserPresence() == 0));
	}

	/** The hover card shows the colleague's name, extension and presence, and is rebuilt only for another contact. */
	@Test
	public void hoverCardShowsColleague() throws Exception {
		Assume.assumeFalse("the hover card is a window", GraphicsEnvironment.isHeadless());
		ContactTip tip = new ContactTip(null);
		assertTrue(tip.initContactPanel(clara));
		assertEquals("Clara Dietz", tip.nameLabel.getText());
		assertEquals("300", tip.numberLabel.getText());
		assertEquals("Reception", tip.companyLabel.getText());
		assertFalse(tip.initContactPanel(clara));
		tip.resetContact(clara);
		assertTrue(tip.initContactPanel(Application.getInstance().userToContact(clara)));
		tip.dispose();
	}

	/** Closing the number selection (fax forwarding) with the title-bar button drops the numbers picked, as Cancel does. */
	@Test
	public void numberSelectionClosedFromTitleBarIsCancelled() {
		Assume.assumeFalse("the dialog is a window", GraphicsEnvironment.isHeadless());
		ContactNumberSelectDialog dialog = new ContactNumberSelectDialog((Frame) null);
		dialog.getSelectedContacts().getContacts().add(Application.getInstance().userToContact(clara));
		dialog.getSelectedContacts().getPhoneNumbers().add(new PhoneNumber("300"));
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertEquals(0, dialog.getSelectedContacts().getContacts().size());
	}
}

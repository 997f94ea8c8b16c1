package com.evralio.vsl.ui.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;

import evralio.vsl.backend.StandInSession;

import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.model.DesktopDialPopModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GUI test of the desktop dial that the native capture reports to the UI JNIManager.
 */
public class JNIManagerTest {

	@BeforeClass
	public static void login() throws Exception {
		// Login result 0 means success; the main window and its tray-pop manager are used only
		// after it.
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/**
	 * A phone number selected on the desktop opens the desktop dial pop-up; its close button removes
	 * it before the count-down dials.
	 */
	@Test
	public void selectedNumberOpensDesktopDial() throws Exception {
		MainWindow mw = Application.getInstance().getMainWindow();
		// The number goes in as the native capture reports a word selected on the desktop.
		new JNIManager(mw).wordSelected("+49 89 1234567");

		ITraypopModel model = mw.getTrayPopManager().getTraypop(DesktopDialPopModel.class);
		assertNotNull(model);
		((DesktopDialPopModel) model).getButtons().get(1).getActionCallBack().actionPerformed(null);
		// After the close button (button 1, called with a null event), no desktop dial pop-up
		// remains.
		assertNull(mw.getTrayPopManager().getTraypop(DesktopDialPopModel.class));
	}
}

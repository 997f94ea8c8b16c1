package com.evralio.myportal.mainpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.application.Application;
import com.evralio.application.ClientSettings;
import com.evralio.myportal.MyPortalMainWindow;

import evralio.vsl.backend.StandInSession;

/**
 * The myPortal window layout for david: which views are shown (setting comp_visibility, bits 1
 * journal, 2 voicemail, 4 faxes, 8 directories), the split modes and a view popped out into its
 * own window and back.
 */
public class MainViewManagerTest {

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/** Hiding and showing a view rewrites only its bit. */
	@Test
	public void viewVisibilityIsStoredAsBits() {
		ClientSettings settings = Application.getInstance().getClientSettings();
		// All four views on: 1 + 2 + 4 + 8 = 15.
		settings.setInt("comp_visibility", 15);
		MainViewManager views = new MainViewManager();
		// View 2 is bit 4: 15 - 4 = 11. View 3 (bit 8) stays set.
		views.saveCompVisibility(2, false);
		assertEquals(11, settings.getInt("comp_visibility"));
		assertFalse(views.isCompVisible(2));
		assertTrue(views.isCompVisible(3));
		views.saveCompVisibility(2, true);
		assertEquals(15, settings.getInt("comp_visibility"));
	}

	/** The 2 x 2 split is stored; the voicemail view pops out into its own window and back into its tab. */
	@Test
	public void splitAndPopOut() throws Exception {
		// Skipped rather than failed when there is no display.
		Assume.assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
		final ClientSettings settings = Application.getInstance().getClientSettings();
		settings.setInt("comp_visibility", 15);
		// Runs on the event thread. An assertion error thrown inside comes back wrapped in
		// InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MyPortalMainWindow window = (MyPortalMainWindow) Application.getInstance().getMainWindow();
				window.getMainSplitViewPanel().setSplitViewMode(SplitViewPanel.SPLIT_4);
				// SPLIT_4 is stored as 4.
				assertEquals(4, settings.getInt("split_view_mode"));
				window.getMainSplitViewPanel().setSplitViewMode(SplitViewPanel.SPLIT_2_VERTICAL);

				MainViewManager views = window.getMainViewManager();
				// View 1 is voicemail (bit 2). The popped-out window stays in getPopOutWindows
				// after pop-in, only hidden.
				views.popOutWindow(1);
				assertTrue(views.isCompPopoutWindow(1));
				assertTrue(views.getPopOutWindows().get(1).isVisible());
				// The voicemail component has moved into the pop-out window.
				assertEquals(views.getPopOutWindows().get(1), SwingUtilities.getWindowAncestor(window.getVoicemails(false)));
				views.popInWindow(1);
				assertFalse(views.isCompPopoutWindow(1));
				assertFalse(views.getPopOutWindows().get(1).isVisible());
				assertEquals(window, SwingUtilities.getWindowAncestor(window.getVoicemails(false)));
			}
		});
	}
}

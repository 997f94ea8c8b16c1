package com.evralio.application;

import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.myPortal;
import com.evralio.myportal.MyPortalMainWindow;

/**
 * Starts the program as a user does (under a display, from the folder that holds Default.ITF)
 * and logs in from the login window against the stand-in server and its database.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndLoginTest {

	@BeforeClass
	public static void freshHome() throws Exception {
		// Set before main, so the program reads and writes its settings in an empty home, not the
		// user's.
		File home = Files.createTempDirectory("myportal-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
	}

	/**
	 * The b_ test needs the window this one opens; NAME_ASCENDING keeps that order.
	 */
	@Test
	public void a_startShowsLoginWindow() throws Exception {
		myPortal.main(new String[0]);
		assertTrue(waitFor(() -> Application.getInstance().getLoginWindow().isShowing(), 20));
	}

	@Test
	public void b_loginReachesMainWindow() throws Exception {
		Application.getInstance().getLoginWindow().login("anna", "pass100", "127.0.0.1");
		assertTrue(waitFor(() -> Application.getInstance().hasMainWindow()
				&& Application.getInstance().getMainWindow() instanceof MyPortalMainWindow
				&& Application.getInstance().getMainWindow().isShowing(), 60));
	}
}

package com.evralio.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.evralio.myPortal;
import com.evralio.application.Application;
import com.evralio.application.ClientSettings;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.vsl.hm550.test.TestLogger;

import evralio.vsl.backend.Controller;

/**
 * A password saved by "Save password" is kept encrypted in myPortal.ini, and the next start
 * logs in with it by itself. Sample user bruno against the stand-in server; needs a display.
 */
public class RememberPasswordTest {

	@Test
	public void savedPasswordLogsInAtNextStart() throws Exception {
		File home = Files.createTempDirectory("myportal-home").toFile();
		// Set before anything reads it, so the ini below is the one the program opens.
		System.setProperty("user.home", home.getAbsolutePath());
		// what the login window and Application.loginComplete store after a login with the box ticked
		Controller.getInstance().setLogger(new TestLogger());
		File ini = new File(home, "myPortal.ini");
		// Written by hand, as the login window would after a login with the box ticked.
		ClientSettings settings = new ClientSettings(ini);
		settings.load();
		settings.setString("username", "bruno");
		settings.setString("server", "127.0.0.1");
		settings.setBoolean("savepassword", true);
		settings.setPassword("password", "pass200");
		settings.save();
		// The password must not be stored as plain text.
		assertFalse(new String(Files.readAllBytes(ini.toPath()), "UTF-8").contains("pass200"));

		myPortal.main(new String[0]);
		// Polls up to 600 times 100 ms, about 60 s, and the checks below report a timeout.
		for (int i = 0; i < 600 && !(Application.getInstance().hasMainWindow() && Application.getInstance().getMainWindow().isShowing()); i++) {
			Thread.sleep(100);
		}
		assertTrue(Application.getInstance().getMainWindow() instanceof MyPortalMainWindow);
		assertTrue(Application.getInstance().getMainWindow().isShowing());
		// Logged in as the saved user, with nothing typed into the login window.
		assertTrue("bruno".equals(Controller.getInstance().getUserManager().getLocalUser().getUserLogin()));
	}
}

package com.evralio.application;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.vsl.hm550.test.TestLogger;

import evralio.vsl.backend.Controller;

/**
 * The saved password in myPortal.ini: written encrypted by setPassword/save, read back by a
 * fresh load as the next start does, and dropped when saving passwords is off.
 */
public class ClientSettingsTest {

	@BeforeClass
	public static void logger() {
		Controller.getInstance().setLogger(new TestLogger());
	}

	/**
	 * Saving through one instance and reading through a new one makes the check go through the
	 * file, not memory.
	 */
	private static ClientSettings saved(File ini, boolean savePassword, String password) {
		ClientSettings settings = new ClientSettings(ini);
		settings.load();
		settings.setBoolean("savepassword", savePassword);
		settings.setPassword("password", password);
		settings.save();
		ClientSettings next = new ClientSettings(ini);
		next.load();
		return next;
	}

	/** Every length the login window accepts (up to 50) comes back unchanged, whatever padding its encoding ends with. */
	@Test
	public void savedPasswordReadsBackAtEveryLength() throws Exception {
		// The same file is rewritten every round, so each read sees the last save.
		File ini = File.createTempFile("myPortal", ".ini");
		String password = "";
		for (int length = 1; length <= 50; length++) {
			// Adds one letter per round: length 1 is "b", length 2 is "bc", and length 26 ends in
			// "a".
			password += (char) ('a' + length % 26);
			assertEquals("length " + length, password, saved(ini, true, password).getPassword("password"));
		}
		ini.delete();
	}

	@Test
	public void passwordIsDroppedWhenNotSaved() throws Exception {
		File ini = File.createTempFile("myPortal", ".ini");
		// With saving off, the password reads back as the empty string, not null.
		assertEquals("", saved(ini, false, "pass100").getPassword("password"));
		ini.delete();
	}
}

package com.evralio.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

/**
 * Scripted control stays closed to a caller without the right token: no access, and the
 * client is neither started nor stopped (an exit would end this JVM).
 */
public class AutomationTest {

	@Test
	public void wrongOrMalformedTokenIsRefused() throws Exception {
		// Keeps anything written under user.home out of the real home.
		System.setProperty("user.home", Files.createTempDirectory("myportal-home").toString());
		Automation.init(Base64.getEncoder().encodeToString("not the key".getBytes("UTF-8")));
		assertFalse(Automation.hasAccess());
		// A token that isn't Base64 must be refused without an exception.
		Automation.init("%% not base64 %%");
		assertFalse(Automation.hasAccess());

		Automation.startClient();
		Automation.login("anna", "pass100", "127.0.0.1");
		Automation.exit();
		assertFalse(Automation.hasMainWindow());
		// No frames at all shows that startClient opened nothing.
		assertEquals(0, Frame.getFrames().length);
	}
}

package com.evralio.vsl.hm550.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The server query check program asks this machine by default (no hm550.server property),
 * where the stand-in server answers with its database settings.
 */
public class TestCinnectionTest {

	@Test
	public void queriesServerOnThisMachineByDefault() throws Exception {
		// Cleared so the default target is used even if the build sets the property.
		System.clearProperty("hm550.server");
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures standard output; the finally block restores it so a failure doesn't swallow
		// later output.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			TestCinnection.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// Only the label is checked, since the values depend on the database settings.
		assertTrue(out.toString("UTF-8").contains("result, db name:"));
	}
}

package com.evralio.vsl.hm550.tcp;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;

import com.evralio.vsl.hm550.test.TestLogger;

/**
 * Logs in through the client's own connection against the stand-in server and its database,
 * which must be running (stubs/start-db.sh, then stubs/start-server.sh; .ci/run starts both).
 * Sample user anna / pass100 comes from stubs/sample-data.sql.
 */
public class StandInLoginTest {

	private static final int STAND_IN_PORT = 8779;

	private TCPHM550Connection connect(String user, String password, int[] result) throws Exception {
		TCPHM550Connection conn = new TCPHM550Connection(new TestLogger(), true);
		// The result goes into result[0] so the test can still disconnect the returned connection
		// when the login fails.
		result[0] = conn.connectToServer(InetAddress.getByName("127.0.0.1"), STAND_IN_PORT, 3000, user, password, 0, "StandInLoginTest", true);
		return conn;
	}

	/** A sample user logs in, and the database connection the client opened reads tblconfig as Controller does. */
	@Test
	public void sampleUserLogsInAndDatabaseReadsConfig() throws Exception {
		int[] result = new int[1];
		TCPHM550Connection conn = connect("anna", "pass100", result);
		try {
			assertEquals(0, result[0]);
			// The value must parse as an integer; a non-numeric value throws here.
			assertEquals(0, Integer.parseInt(conn.getDBConnection().getConfigurationParameter("system_branding")));
			assertEquals(0, Integer.parseInt(conn.getDBConnection().getConfigurationParameter("specific_system_type")));
		} finally {
			// Disconnects even after a failed assertion, so the session doesn't stay open on the
			// server.
			conn.disconnect();
		}
	}

	/** A wrong password is refused with result 2; the client then reads the password length from tblswitches. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		int[] result = new int[1];
		TCPHM550Connection conn = connect("anna", "not-the-password", result);
		try {
			assertEquals(2, result[0]);
			// 8 is the password length in the sample data.
			assertEquals(8, conn.getMaxPasswordLength());
		} finally {
			conn.disconnect();
		}
	}
}

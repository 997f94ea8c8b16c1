/*
 * Stand-in for the communications server: call control (class 4).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Answers nothing yet.
 */

import java.sql.SQLException;

final class CallControlRequests implements StandInServer.Requests
{
	final StandInServer server;

	CallControlRequests(StandInServer server)
	{
		this.server = server;
	}

	public boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		return false;
	}
}

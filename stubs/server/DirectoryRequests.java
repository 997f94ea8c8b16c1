/*
 * Stand-in for the communications server: directory search (class 8).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Answers nothing yet.
 */

import java.sql.SQLException;

final class DirectoryRequests implements StandInServer.Requests
{
	final StandInServer server;

	DirectoryRequests(StandInServer server)
	{
		this.server = server;
	}

	public boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		return false;
	}
}

/*
 * Stand-in for the communications server: voicemail and fax (class 1), file streaming (class 5) and the fax spooler (class 7).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Answers nothing yet.
 */

import java.sql.SQLException;

final class MessagingRequests implements StandInServer.Requests
{
	final StandInServer server;

	MessagingRequests(StandInServer server)
	{
		this.server = server;
	}

	public boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		return false;
	}
}

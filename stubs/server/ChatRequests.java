/*
 * Stand-in for the communications server: instant messaging (class 9).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 *   ChannelQuery 9/0x91      9/10 [l 0]
 */

import java.sql.SQLException;

final class ChatRequests implements StandInServer.Requests
{
	final StandInServer server;

	ChatRequests(StandInServer server)
	{
		this.server = server;
	}

	public boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		if (f.sub != 0x91)
			return false;
		session.send(f.id, 9, 10, 0);
		return true;
	}
}

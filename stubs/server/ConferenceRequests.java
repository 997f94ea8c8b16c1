/*
 * Stand-in for the communications server: conferences (class 6) and collaboration (class 10).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 *   RoomQueryState 6/3       6/51 [l 0]
 *   CollaborationQuery 10/2  10/2 [l 0]
 */

import java.sql.SQLException;

final class ConferenceRequests implements StandInServer.Requests
{
	final StandInServer server;

	ConferenceRequests(StandInServer server)
	{
		this.server = server;
	}

	public boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		if (f.cls == 6 && f.sub == 3)
			session.send(f.id, 6, 51, 0);
		else if (f.cls == 10 && f.sub == 2)
			session.send(f.id, 10, 2, 0);
		else
			return false;
		return true;
	}
}

/*
 * Stand-in for the communications server: directory search (class 8).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 *   StartSearch 8/1          [s filter, l scope, l timeout, l limit, a fields]: 8/5 [l 0, l handle],
 *                            one 8/8 [l handle, s "SourceID=n,ObjectID='id'", s given name,
 *                            s surname, s company, a fields] per match, then 8/9 [l handle,
 *                            l reason: 0, or 3 when the limit ended it]. Scope bits: 1 users
 *                            (source 0, active and listed), 2/16/64 the user's personal directory
 *                            (tblpersonaldirectory, source 1), 4 the company directory
 *                            (tblcustomers, source 2), 512 the system directory (source 32); 8
 *                            (offline directory) has no table here; 0 searches all. Filter
 *                            "0 term, term…" with terms key:'value' ('=' first: whole value), all
 *                            to match: i names and company, p numbers, dn the whole dn, a field
 *                            number that field. Fields: field byte, 2-byte length, UTF-16 text.
 *   TerminateSearch 8/2      8/6 [l 0] (searches end before the answer is sent)
 *   DirectoryUpdated 8/48    [l source, s id]: 8/96 [l 0]; DirectoryUpdated 8/128 [l source, s id] to the
 *                            user's sessions (personal directory, source 1), else to all
 */

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DirectoryRequests implements StandInServer.Requests
{
	final StandInServer server;
	final AtomicInteger handles = new AtomicInteger();

	/** Per source: scope bits, query (user id as its parameter where it has one), and the column of each field number. */
	static final Object[][] SOURCES = {
		{ 0, 1, "SELECT u.*, department_name FROM tblusers u LEFT JOIN tbldepartments ON department_id = user_department_id"
				+ " WHERE user_active = 1 AND user_directory_listed = 1 ORDER BY user_id", "user_id",
			new Object[] { 2, "user_firstname", 3, "user_surname", 4, "department_name", 9, "user_extension", 10, "user_email",
				11, "user_contact_assistant", 12, "user_contact_external", 13, "user_contact_external2", 15, "user_contact_home",
				18, "user_contact_mobile", 20, "user_contact_fax" } },
		{ 1, 2 | 16 | 64, "SELECT * FROM tblpersonaldirectory WHERE contact_user_id = ? ORDER BY contact_id", "contact_id",
			new Object[] { 1, "contact_title", 2, "contact_firstname", 3, "contact_surname", 4, "contact_company",
				5, "contact_address_1", 8, "contact_postcode", 9, "contact_phone_extension", 10, "contact_email",
				11, "contact_phone_assistant", 12, "contact_phone_business_1", 13, "contact_phone_business_2",
				14, "contact_phone_company", 15, "contact_phone_home_1", 16, "contact_phone_home_2", 18, "contact_phone_mobile",
				20, "contact_phone_office_fax", 24, "contact_xmppid", 25, "contact_city" } },
		{ 2, 4, "SELECT * FROM tblcustomers ORDER BY customer_id", "customer_id",
			new Object[] { 1, "customer_title", 2, "customer_firstname", 3, "customer_surname", 4, "customer_company",
				5, "customer_street_address", 10, "customer_email", 12, "customer_business", 13, "customer_business2",
				15, "customer_home", 18, "customer_mobile", 20, "customer_fax", 24, "customer_xmppid", 25, "customer_city" } },
		{ 32, 512, "SELECT * FROM tblsystemdirectory ORDER BY sd_id", "sd_id",
			new Object[] { 2, "sd_firstname", 3, "sd_surname", 4, "sd_rsv1", 9, "sd_extension" } },
	};

	static final Pattern TERM = Pattern.compile("(\\w+):'([^']*)'");

	DirectoryRequests(StandInServer server)
	{
		this.server = server;
	}

	public boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		if (f.sub == 2)
		{
			session.send(f.id, 8, 6, 0);
			return true;
		}
		if (f.sub == 48)
		{
			// the client has written the entry; the clients that list it reload it
			session.send(f.id, 8, 96, 0);
			if (f.number(0) == 1)
				server.sendToUser(session.userId, 8, 128, f.number(0), f.text(1));
			else
				server.broadcast(8, 128, f.number(0), f.text(1));
			session.log("directory " + f.number(0) + " entry " + f.text(1) + " updated");
			return true;
		}
		if (f.sub != 1)
			return false;
		String filter = f.text(0);
		int scope = (int) f.number(1);
		long limit = f.number(3);
		byte[] wanted = (byte[]) f.units.get(4);
		List<String[]> terms = new ArrayList<>();
		Matcher m = TERM.matcher(filter);
		while (m.find())
			terms.add(new String[] { m.group(1), m.group(2).replace("\\27", "'").replace("\\5c", "\\").replace("\\?", "?").replace("\\*", "*") });
		int handle = handles.incrementAndGet();
		session.send(f.id, 8, 5, 0, handle);
		int found = 0;
		for (Object[] source : SOURCES)
		{
			if (scope != 0 && (scope & (Integer) source[1]) == 0)
				continue;
			try (PreparedStatement ps = session.db().prepareStatement((String) source[2]))
			{
				if (((String) source[2]).contains("?"))
					ps.setInt(1, session.userId);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next() && (limit <= 0 || found < limit))
					{
						Object[] columns = (Object[]) source[4];
						String[] fields = new String[26];
						for (int i = 0; i < columns.length; i += 2)
							fields[(Integer) columns[i]] = rs.getString((String) columns[i + 1]) == null ? "" : rs.getString((String) columns[i + 1]);
						String dn = "SourceID=" + source[0] + ",ObjectID='" + rs.getString((String) source[3]) + "'";
						if (!matches(terms, dn, fields))
							continue;
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						for (byte field : wanted)
						{
							if (field <= 0 || field >= fields.length || fields[field] == null || fields[field].isEmpty())
								continue;
							byte[] text = fields[field].getBytes(StandardCharsets.UTF_16BE);
							data.write(field);
							data.write(text.length >> 8);
							data.write(text.length);
							data.write(text, 0, text.length);
						}
						session.send(0, 8, 8, handle, dn, fields[2], fields[3], fields[4], data.toByteArray());
						found++;
					}
				}
			}
		}
		boolean full = limit > 0 && found >= limit;
		session.log("search \"" + filter + "\" scope " + scope + ": " + found + " found");
		session.send(0, 8, 9, handle, full ? 3 : 0);
		return true;
	}

	/** Every term matches: i a name or the company, p a number, dn the dn, a field number that field; '=' first asks for the whole value. */
	static boolean matches(List<String[]> terms, String dn, String[] fields)
	{
		for (String[] term : terms)
		{
			boolean whole = term[1].startsWith("=");
			String value = (whole ? term[1].substring(1) : term[1]).toLowerCase();
			int[] keys;
			if (term[0].equals("dn"))
			{
				if (!dn.equalsIgnoreCase(value))
					return false;
				continue;
			}
			else if (term[0].equals("i"))
				keys = new int[] { 2, 3, 4 };
			else if (term[0].equals("p"))
				keys = new int[] { 9, 11, 12, 13, 14, 15, 16, 18, 20 };
			else if (term[0].matches("\\d+") && Integer.parseInt(term[0]) < fields.length)
				keys = new int[] { Integer.parseInt(term[0]) };
			else
				return false;
			boolean hit = false;
			for (int k : keys)
			{
				String field = fields[k] == null ? "" : fields[k].toLowerCase();
				hit |= whole ? field.equals(value) : field.contains(value);
			}
			if (!hit)
				return false;
		}
		return true;
	}
}

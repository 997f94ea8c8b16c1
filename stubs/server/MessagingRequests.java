/*
 * Stand-in for the communications server: voicemail and fax (class 1), file streaming (class 5) and the fax spooler (class 7).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Message files live in the files folder (setting "files"; stubs/start-server.sh fills target/standin/files
 * afresh from the samples in stubs/files), laid out as the
 * server's general folder: audio/voicemail/mailboxes/<user>/messages/<vm>.wav (and <vm>.cmt.wav, the
 * comment), audio/voicemail/groups/<mailbox>/messages/<vm>.wav, audio/voicemail/mailboxes/<user>/greetings/,
 * faxes/IN/<fax>.tiff, faxes/INPDF/<fax>.pdf, faxes/OUT/<spool entry>.tiff, resources/<type>/<user>/<name>
 * for other resource types (ids as 8 digits). Status events go to the users a message belongs to (its
 * owner, the members of its mailbox or fax group) and to the attendants, whose message center lists them.
 *
 *   VoiceMailChangeStatus 1/0     tblvoicemail status (a deleted message deleted again: row and files removed);
 *                                 1/48 [b], event 1/128 [l user, l vm, l status]
 *   VoiceMailForward 1/1          the message (and the attached comment file) copied to the named user, new in
 *                                 the inbox; 1/49 [b], event 1/128 to that user
 *   AllocateMPChannel 1/2, Start/StopRecordMessage 1/3-4, Start/StopPlayMessage 1/5-6, VoicemailSkipToX 1/13
 *                                 no telephone: the channel, start and play on phone fail (1/50 [b false, s "", l 0];
 *                                 1/51, 1/53, 1/61 [b false]),
 *                                 stop succeeds (1/52, 1/54 [b true])
 *   FaxChangeStatus 1/8           tblfaxes status (a deleted fax deleted again: row and files removed);
 *                                 1/56 [b], event 1/130 [l group, l fax, l status, l user]
 *   FaxForward 1/9                the fax copied to the named fax group, new; 1/57 [b], event 1/130
 *   GetFileFromResource 5/0       5/48 [l result, s name, l stream, l size], then 5/131 [l stream, l size, b last, a data]
 *   SendFileForResource 5/1       5/49 [l result, l stream, s name]; the client's 5/131 chunks are stored, 5/128 [l stream, l size]
 *   Cancel 5/4                    nothing to do (a file is sent whole at once); no answer
 *   EnumerateFiles 5/6            5/54 [l result (0 found), l enumeration, l count], 5/130 [l enumeration, l index, s name, s folder, l size, b folder] each
 *   GetMD5FromResourceFile 5/7    5/55 [l result (0 found), s name, s md5]
 *   DeleteFileFromResource 5/8    5/56 [l result (0 deleted)]
 *   CancelJob 7/3                 the job's rows removed; 7/51 [l result], event 7/128 [l job, l 9] to its owner
 *   ResendEntry 7/7               the entry queued again (state 4); 7/55 [l result], events 7/129 [l entry, l 4], 7/128 [l job, l 4]
 *   Create/Address/SpoolMultistepSpoolJob 7/9-11
 *                                 a job sending a fax or a sent entry again to the given numbers: 7/57 [l result, l job],
 *                                 7/58 [l result], 7/59 [l result]; its entries are queued (state 4), events 7/128, 7/129
 * Faxes are not sent: no telephone line; queued entries stay queued.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class MessagingRequests implements StandInServer.Requests
{
	static final int CHUNK = 8000;
	static final int QUEUED = 4, DELETED = 9;

	final StandInServer server;
	final Path folder;
	final AtomicInteger streams = new AtomicInteger();
	/** Uploads by stream id: the file and the bytes received so far. */
	final Map<Long, Object[]> uploads = new HashMap<>();
	/** Multistep spool jobs not spooled yet by job id: source type, source id, then destination, class, id of each address. */
	final Map<Long, List<Object>> pending = new HashMap<>();
	long lastJob;

	MessagingRequests(StandInServer server)
	{
		this.server = server;
		this.folder = Paths.get(server.settings.getProperty("files", "stubs/files")).toAbsolutePath().normalize();
	}

	public boolean handle(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		int code = (f.cls << 8) | f.sub;
		switch (code)
		{
			case 0x0100:
				voiceMailChangeStatus(s, f);
				return true;
			case 0x0101:
				voiceMailForward(s, f);
				return true;
			case 0x0102:
				s.log("request " + f + ": no telephone, failed");
				s.send(f.id, 1, 50, false, "", 0);
				return true;
			case 0x0103:
			case 0x0105:
			case 0x010D:
				s.log("request " + f + ": no telephone, failed");
				s.send(f.id, 1, f.sub == 13 ? 61 : f.sub + 48, false);
				return true;
			case 0x0104:
			case 0x0106:
				s.send(f.id, 1, f.sub + 48, true);
				return true;
			case 0x0108:
				faxChangeStatus(s, f);
				return true;
			case 0x0109:
				faxForward(s, f);
				return true;
			case 0x0500:
				getFile(s, f);
				return true;
			case 0x0501:
				sendFile(s, f);
				return true;
			case 0x0504:
				s.log("stream " + f.number(0) + " cancelled: all of it was sent already");
				return true;
			case 0x0506:
				enumerateFiles(s, f);
				return true;
			case 0x0507:
				Path md5 = resource(s, f.number(0), f.number(1), f.text(2));
				boolean found = md5 != null && Files.isRegularFile(md5);
				s.send(f.id, 5, 55, found ? 0 : 1, f.text(2), found ? md5(Files.readAllBytes(md5)) : "");
				return true;
			case 0x0508:
				Path delete = resource(s, f.number(0), f.number(1), f.text(2));
				boolean deleted = delete != null && Files.deleteIfExists(delete);
				s.log("file " + f.text(2) + " (type " + f.number(0) + ")" + (deleted ? " deleted" : " not found"));
				s.send(f.id, 5, 56, deleted ? 0 : 1);
				return true;
			case 0x0583:
				receive(s, f);
				return true;
			case 0x0703:
				cancelJob(s, f);
				return true;
			case 0x0707:
				resendEntry(s, f);
				return true;
			case 0x0709:
			case 0x070A:
			case 0x070B:
				multistep(s, f);
				return true;
			default:
				return false;
		}
	}

	// ---------------------------------------------------------------- voicemail and fax

	/** VoiceMailChangeStatus [l vm, l status]. */
	void voiceMailChangeStatus(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		long vm = f.number(0);
		int status = (int) f.number(1);
		List<Long> row = numbers(s, "SELECT vm_status FROM tblvoicemail WHERE vm_id = ?", vm);
		List<Long> owners = owners(s, vm);
		if (!row.isEmpty() && status == 3 && row.get(0) == 3)
		{
			Path file = message(s, vm);
			StandInServer.update(s.db(), "DELETE FROM tblvoicemail WHERE vm_id = ?", vm);
			Files.deleteIfExists(file);
			Files.deleteIfExists(comment(file));
		}
		else
			StandInServer.update(s.db(), "UPDATE tblvoicemail SET vm_status = ? WHERE vm_id = ?", status, vm);
		s.log("voicemail " + vm + " to status " + status + (row.isEmpty() ? ": no such message" : ""));
		s.send(f.id, 1, 48, !row.isEmpty());
		for (long user : row.isEmpty() ? new ArrayList<Long>() : owners)
			tell(s, user, 1, 128, user, vm, status);
	}

	/** VoiceMailForward [l vm, l user, s comment file or ""]. */
	void voiceMailForward(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		long vm = f.number(0);
		long user = f.number(1);
		List<Long> copy = numbers(s, "INSERT INTO tblvoicemail (vm_user_id, vm_group_id, vm_associate_id, vm_conversation_id, vm_contact_cache_id,"
				+ " vm_date, vm_status, vm_priority, vm_duration, vm_type, vm_calling_number) SELECT ?, 0, vm_associate_id, vm_conversation_id,"
				+ " vm_contact_cache_id, now(), 0, vm_priority, vm_duration, vm_type, vm_calling_number FROM tblvoicemail WHERE vm_id = ?"
				+ " AND EXISTS (SELECT 1 FROM tblusers WHERE user_id = ?) RETURNING vm_id", user, vm, user);
		if (!copy.isEmpty())
		{
			Path target = message(s, copy.get(0));
			copy(message(s, vm), target);
			copy(f.text(2).isEmpty() ? null : file(f.text(2)), comment(target));
		}
		s.log("voicemail " + vm + " forwarded to user " + user + (copy.isEmpty() ? ": no such message or user" : " as " + copy.get(0)));
		s.send(f.id, 1, 49, !copy.isEmpty());
		if (!copy.isEmpty())
			tell(s, user, 1, 128, user, copy.get(0), 0);
	}

	/** FaxChangeStatus [l fax, l status]. */
	void faxChangeStatus(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		long fax = f.number(0);
		int status = (int) f.number(1);
		List<Long> row = numbers(s, "SELECT fax_fg_id, fax_user_id, fax_status FROM tblfaxes WHERE fax_id = ?", fax);
		if (!row.isEmpty() && status == 2 && row.get(2) == 2)
		{
			StandInServer.update(s.db(), "DELETE FROM tblfaxes WHERE fax_id = ?", fax);
			Files.deleteIfExists(resource(s, 5, 0, "IN|" + fax));
			Files.deleteIfExists(resource(s, 5, 0, "INPDF|" + fax));
		}
		else
			StandInServer.update(s.db(), "UPDATE tblfaxes SET fax_status = ? WHERE fax_id = ?", status, fax);
		s.log("fax " + fax + " to status " + status + (row.isEmpty() ? ": no such fax" : ""));
		s.send(f.id, 1, 56, !row.isEmpty());
		if (!row.isEmpty())
			tellFaxGroup(s, row.get(0), row.get(1), fax, status);
	}

	/** FaxForward [l fax, l fax group]. */
	void faxForward(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		long fax = f.number(0);
		long group = f.number(1);
		List<Long> copy = numbers(s, "INSERT INTO tblfaxes (fax_user_id, fax_fg_id, fax_folder_id, fax_date, fax_notes, fax_pages, fax_status,"
				+ " fax_flags, fax_calling_number, fax_contact_cache_id) SELECT 0, ?, fax_folder_id, now(), fax_notes, fax_pages, 0, fax_flags,"
				+ " fax_calling_number, fax_contact_cache_id FROM tblfaxes WHERE fax_id = ? AND EXISTS (SELECT 1 FROM tblfaxgroups WHERE fg_id = ?)"
				+ " RETURNING fax_id", group, fax, group);
		if (!copy.isEmpty())
			for (String kind : new String[] { "IN|", "INPDF|" })
				copy(resource(s, 5, 0, kind + fax), resource(s, 5, 0, kind + copy.get(0)));
		s.log("fax " + fax + " forwarded to fax group " + group + (copy.isEmpty() ? ": no such fax or group" : " as " + copy.get(0)));
		s.send(f.id, 1, 57, !copy.isEmpty());
		if (!copy.isEmpty())
			tellFaxGroup(s, group, 0, copy.get(0), 0);
	}

	/** The owner of a voicemail, or the members of its mailbox. */
	List<Long> owners(StandInServer.Session s, long vm) throws SQLException
	{
		return numbers(s, "SELECT vm_user_id FROM tblvoicemail WHERE vm_id = ? AND vm_user_id > 0 UNION SELECT vmmbu_user_id FROM tblvoicemail,"
				+ " tblvoicemailmailboxusers WHERE vm_id = ? AND vm_user_id = 0 AND vmmbu_mailbox_id = vm_group_id", vm, vm);
	}

	/** Sends the event to the user's clients and to the attendants' (once each). */
	void tell(StandInServer.Session s, long user, int cls, int sub, Object... units) throws SQLException
	{
		Set<Long> users = new LinkedHashSet<>(numbers(s, "SELECT user_id FROM tblusers WHERE user_is_attendant = 1 AND user_active = 1"));
		users.add(user);
		for (long id : users)
			server.sendToUser((int) id, cls, sub, units);
	}

	void tellFaxGroup(StandInServer.Session s, long group, long user, long fax, int status) throws SQLException
	{
		Set<Long> users = new LinkedHashSet<>(numbers(s, "SELECT fgu_user_id FROM tblfaxgroupsusers WHERE fgu_fg_id = ? UNION SELECT ?::integer WHERE ? > 0"
				+ " UNION SELECT user_id FROM tblusers WHERE user_is_attendant = 1 AND user_active = 1", group, user, user));
		for (long id : users)
			server.sendToUser((int) id, 1, 130, group, fax, status, user);
	}

	// ---------------------------------------------------------------- files

	/** A path below the files folder, or null for one that leads out of it. */
	Path file(String relative)
	{
		Path p = folder.resolve(relative.replaceFirst("^/+", "")).normalize();
		return p.startsWith(folder) ? p : null;
	}

	/** The file of a voicemail message: in its owner's mailbox or in its mailbox group's folder; null for an unknown message. */
	Path message(StandInServer.Session s, long vm) throws SQLException
	{
		List<Long> row = numbers(s, "SELECT vm_user_id, vm_group_id FROM tblvoicemail WHERE vm_id = ?", vm);
		if (row.isEmpty())
			return null;
		return file(row.get(0) > 0 ? "audio/voicemail/mailboxes/" + id(row.get(0)) + "/messages/" + id(vm) + ".wav"
				: "audio/voicemail/groups/" + id(row.get(1)) + "/messages/" + id(vm) + ".wav");
	}

	static Path comment(Path message)
	{
		return message == null ? null : message.resolveSibling(message.getFileName().toString().replace(".wav", ".cmt.wav"));
	}

	/** The file a resource request names (types as in HM550Declarations.VSLProtocol_StreamingResourceType). */
	Path resource(StandInServer.Session s, long type, long user, String name) throws SQLException
	{
		String mailbox = "audio/voicemail/mailboxes/" + id(user) + "/";
		String[] fax = name.split("\\|");
		if (type == 0)
			return file(name);
		if (type == 1)
			return message(s, digits(name));
		if (type == 2)
			return file(mailbox + "greetings/" + name);
		if (type == 12)
			return file(mailbox + "greetings/" + name + ".wav");
		if (type == 13)
			return file(mailbox + "greetings/profile-" + name + ".wav");
		if (type == 22)
			return comment(message(s, digits(name)));
		if (type == 5 && fax.length == 2)
			return file("faxes/" + fax[0] + "/" + id(digits(fax[1])) + (fax[0].endsWith("PDF") ? ".pdf" : ".tiff"));
		return file("resources/" + type + "/" + id(user) + "/" + name);
	}

	/** GetFileFromResource [l type, l user, s name]. */
	void getFile(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		Path p = resource(s, f.number(0), f.number(1), f.text(2));
		if (p == null || !Files.isRegularFile(p))
		{
			s.log("file " + f.text(2) + " (type " + f.number(0) + ", user " + f.number(1) + ") not found");
			s.send(f.id, 5, 48, 1, f.text(2), 0, 0);
			return;
		}
		byte[] data = Files.readAllBytes(p);
		int stream = streams.incrementAndGet();
		s.send(f.id, 5, 48, 0, f.text(2), stream, data.length);
		int at = 0;
		do
		{
			int n = Math.min(CHUNK, data.length - at);
			byte[] chunk = new byte[n];
			System.arraycopy(data, at, chunk, 0, n);
			at += n;
			s.send(0, 5, 131, stream, n, at == data.length, chunk);
		}
		while (at < data.length);
		s.log("file " + folder.relativize(p) + " sent, " + data.length + " bytes, stream " + stream);
	}

	/** SendFileForResource [l type, l user, s name, s file name, l 0]: the upload's chunks follow as 5/131. */
	void sendFile(StandInServer.Session s, StandInServer.Frame f) throws SQLException
	{
		Path p = resource(s, f.number(0), f.number(1), f.text(2));
		long stream = streams.incrementAndGet();
		if (p != null)
			synchronized (uploads)
			{
				uploads.put(stream, new Object[] { p, new ByteArrayOutputStream() });
			}
		s.log("upload of " + f.text(2) + " (type " + f.number(0) + ", user " + f.number(1) + ")" + (p == null ? " refused" : ", stream " + stream));
		s.send(f.id, 5, 49, p == null ? 1 : 0, stream, f.text(3));
	}

	/** The client's upload chunk [l stream, l size, b last, a data]. */
	void receive(StandInServer.Session s, StandInServer.Frame f) throws IOException
	{
		Object[] upload;
		synchronized (uploads)
		{
			upload = f.flag(2) ? uploads.remove(f.number(0)) : uploads.get(f.number(0));
		}
		if (upload == null)
			return;
		ByteArrayOutputStream data = (ByteArrayOutputStream) upload[1];
		data.write((byte[]) f.units.get(3), 0, (int) f.number(1));
		if (f.flag(2))
		{
			Path p = (Path) upload[0];
			Files.createDirectories(p.getParent());
			Files.write(p, data.toByteArray());
			s.log("file " + folder.relativize(p) + " received, " + data.size() + " bytes");
			s.send(0, 5, 128, f.number(0), data.size());
		}
	}

	/** EnumerateFiles [s folder, s pattern]. */
	void enumerateFiles(StandInServer.Session s, StandInServer.Frame f) throws IOException
	{
		Path dir = file(f.text(0));
		List<Path> found = new ArrayList<>();
		if (dir != null && Files.isDirectory(dir))
			try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, f.text(1)))
			{
				for (Path p : files)
					found.add(p);
			}
		int enumeration = streams.incrementAndGet();
		s.send(f.id, 5, 54, found.isEmpty() ? 1 : 0, enumeration, found.size());
		for (int i = 0; i < found.size(); i++)
			s.send(0, 5, 130, enumeration, i, found.get(i).getFileName().toString(), f.text(0), Files.size(found.get(i)),
					Files.isDirectory(found.get(i)));
		s.log("files " + f.text(0) + f.text(1) + ": " + found.size());
	}

	/** Copies a file when it exists. */
	static void copy(Path from, Path to) throws IOException
	{
		if (from == null || to == null || !Files.isRegularFile(from))
			return;
		Files.createDirectories(to.getParent());
		Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
	}

	static String md5(byte[] data)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				hex.append(String.format("%02x", b & 0xFF));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	static String id(long id)
	{
		return String.format("%08d", id);
	}

	/** The number in a resource name such as "42.wav" or "00000042"; -1 when there is none. */
	static long digits(String name)
	{
		String d = name.replaceAll("\\D", "");
		return d.isEmpty() || d.length() > 18 ? -1 : Long.parseLong(d);
	}

	// ---------------------------------------------------------------- spooler

	/** CancelJob [l job]. */
	void cancelJob(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		long job = f.number(0);
		List<Long> owner = numbers(s, "SELECT DISTINCT sp_spool_owner_id FROM tblspooling WHERE sp_job_id = ?", job);
		for (long entry : numbers(s, "SELECT sp_spool_id FROM tblspooling WHERE sp_job_id = ?", job))
			Files.deleteIfExists(resource(s, 5, 0, "OUT|" + entry));
		StandInServer.update(s.db(), "DELETE FROM tblspooldocuments WHERE sd_job_id = ?", job);
		StandInServer.update(s.db(), "DELETE FROM tblspooling WHERE sp_job_id = ?", job);
		s.log("spool job " + job + (owner.isEmpty() ? ": no such job" : " cancelled"));
		s.send(f.id, 7, 51, owner.isEmpty() ? 7 : 0);
		for (long user : owner)
			server.sendToUser((int) user, 7, 128, job, DELETED);
	}

	/** ResendEntry [l entry]. */
	void resendEntry(StandInServer.Session s, StandInServer.Frame f) throws SQLException
	{
		long entry = f.number(0);
		List<Long> row = numbers(s, "UPDATE tblspooling SET sp_spool_state = ?, sp_spooled_at = ? WHERE sp_spool_id = ? RETURNING sp_job_id, sp_spool_owner_id",
				QUEUED, new SimpleDateFormat("HHmmyyyyMMdd").format(new Date()), entry);
		s.log("spool entry " + entry + (row.isEmpty() ? ": no such entry" : " queued again"));
		s.send(f.id, 7, 55, row.isEmpty() ? 7 : 0);
		if (!row.isEmpty())
		{
			server.sendToUser(row.get(1).intValue(), 7, 129, entry, QUEUED);
			server.sendToUser(row.get(1).intValue(), 7, 128, row.get(0), QUEUED);
		}
	}

	/**
	 * CreateMultistepSpoolJob [l source type (0 spool entry, 1 fax), s source id], AddressMultistepSpoolJob [l job, s destination,
	 * l contact class, s contact id], SpoolMultistepSpoolJob [l job].
	 */
	void multistep(StandInServer.Session s, StandInServer.Frame f) throws SQLException, IOException
	{
		if (f.sub == 9)
		{
			long source = digits(f.text(1));
			boolean known = !numbers(s, f.number(0) == 0 ? "SELECT 1 FROM tblspooling WHERE sp_spool_id = ?" : "SELECT 1 FROM tblfaxes WHERE fax_id = ?",
					source).isEmpty();
			long job = 0;
			if (known)
				synchronized (pending)
				{
					List<Long> max = numbers(s, "SELECT COALESCE(max(sp_job_id), 0) FROM tblspooling");
					job = lastJob = Math.max(lastJob, max.get(0)) + 1;
					List<Object> steps = new ArrayList<>();
					steps.add(f.number(0));
					steps.add(source);
					pending.put(job, steps);
				}
			s.log("spool job " + job + " for " + (f.number(0) == 0 ? "spool entry " : "fax ") + source + (known ? " created" : ": no such source"));
			s.send(f.id, 7, 57, known ? 0 : 6, job);
			return;
		}
		List<Object> steps;
		synchronized (pending)
		{
			steps = f.sub == 10 ? pending.get(f.number(0)) : pending.remove(f.number(0));
		}
		if (steps != null && f.sub == 10)
			steps.addAll(Arrays.asList(f.text(1), (int) f.number(2), f.text(3)));
		s.log("spool job " + f.number(0) + (steps == null ? ": no such job" : f.sub == 10 ? " to " + f.text(1) : " spooled"));
		s.send(f.id, 7, f.sub + 48, steps == null ? 7 : 0);
		if (steps == null || f.sub == 10)
			return;
		long job = f.number(0);
		boolean fax = (Long) steps.get(0) == 1;
		long source = (Long) steps.get(1);
		List<Long> from = numbers(s, fax ? "SELECT fax_fg_id, fax_pages FROM tblfaxes WHERE fax_id = ?"
				: "SELECT sp_spool_group_id, sd_pages FROM tblspooling LEFT JOIN tblspooldocuments ON sd_spool_id = sp_spool_id WHERE sp_spool_id = ?", source);
		List<Long> entries = new ArrayList<>();
		for (int i = 2; i + 2 < steps.size() && !from.isEmpty(); i += 3)
		{
			long entry = numbers(s, "INSERT INTO tblspooling (sp_job_id, sp_spool_group_id, sp_spool_owner_id, sp_spooled_at, sp_spool_state, sp_spool_priority,"
					+ " sp_spool_recipient_address, sp_spool_type, sp_spool_recipient_class, sp_spool_recipient_id) VALUES (?, ?, ?, ?, ?, 0, ?, 0, ?, ?)"
					+ " RETURNING sp_spool_id", job, from.get(0), s.userId, new SimpleDateFormat("HHmmyyyyMMdd").format(new Date()), QUEUED,
					steps.get(i), steps.get(i + 1), steps.get(i + 2)).get(0);
			StandInServer.update(s.db(), "INSERT INTO tblspooldocuments (sd_job_id, sd_spool_id, sd_pages) VALUES (?, ?, ?)", job, entry, from.get(1));
			copy(resource(s, 5, 0, (fax ? "IN|" : "OUT|") + source), resource(s, 5, 0, "OUT|" + entry));
			entries.add(entry);
		}
		if (entries.isEmpty())
			return;
		server.sendToUser(s.userId, 7, 128, job, QUEUED);
		for (long entry : entries)
			server.sendToUser(s.userId, 7, 129, entry, QUEUED);
	}

	// ---------------------------------------------------------------- database

	/** Every column of every row of the result, as numbers. */
	List<Long> numbers(StandInServer.Session s, String sql, Object... values) throws SQLException
	{
		List<Long> result = new ArrayList<>();
		try (PreparedStatement ps = StandInServer.prepare(s.db(), sql, values); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					result.add(rs.getLong(i));
		}
		return result;
	}
}

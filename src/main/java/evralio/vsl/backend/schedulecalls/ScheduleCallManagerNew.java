/*
 * Keeps the local user's scheduled calls in memory, saves them as one JSON array in a per-user
 * key-value row, and tells registered listeners when calls are added, updated, removed, reach
 * their time, or when today's subset changes. load() must run first. It moves rows from the older
 * per-call table into the JSON store, reads the JSON back into calls and todayCalls, and registers
 * for timer ticks. Each change edits the shared vectors under the calls lock, rewrites the whole
 * JSON array through updateScheduledCallsDatabase, then fires the matching listener event. On each
 * tick, timmerFired picks the earliest call whose time has passed.
 */
package evralio.vsl.backend.schedulecalls;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class ScheduleCallManagerNew implements ITimmerListener {

	/**
	 * Day-only format that decides whether a call falls on today's date: two times match when
	 * their formatted strings are equal.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * All scheduled calls for the local user. This is the list written to the database, and its
	 * monitor also guards todayCalls.
	 */
	private Vector<ScheduleCallItemNew> calls = new Vector<ScheduleCallItemNew>();
	private Vector<IScheduledCall> listeners = new Vector<IScheduledCall>();
	/**
	 * Subset of calls whose schedule time falls on the current date; filled by loading and rebuilt
	 * by dateShifted.
	 */
	private Vector<ScheduleCallItemNew> todayCalls = new Vector<ScheduleCallItemNew>();

	private Gson gson;

	/**
	 * Builds one pretty-printing Gson on first use and shares it between reads and writes of the
	 * JSON store.
	 */
	private Gson getGson() {
		if (gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gson = gsonBuilder.setPrettyPrinting().create();
		}
		return gson;
	}

	/**
	 * Reads every row for the local user from the older table in schedule-time order and turns
	 * each into a single-participant call appended to calls. If any rows were read, it deletes
	 * them, merges in the existing JSON entries, writes the combined list back, then empties both
	 * vectors. Exceptions only print a stack trace.
	 */
	private void migrateOldScheduledCalls() {
		try {

			Controller.getInstance().getLogger().LogStandard(getClass(), "migrateOldScheduledCalls",
					"Loading old scheduled calls...");

			String sql = "SELECT * FROM tblscheduledcalls WHERE sc_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + " ORDER BY sc_scheduled_time";

			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			while (rs.next()) {

				ScheduleCallItemNew sci = new ScheduleCallItemNew();

				// A fresh id is drawn for each migrated row; when the sequence gives nothing or a
				// non-positive value, the row's own id is kept.
				int sc_id = getNextScheduledCallId();
				if (sc_id <= 0)
					sc_id = rs.getInt("sc_id"); // Fallback to the old call
												// id. It may not exists by the
												// way
				sci.setId(sc_id);
				sci.setNotes(rs.getString("sc_notes"));
				sci.setActive(true);

				ScheduledCallParticipant scp = new ScheduledCallParticipant();
				scp.setSource(rs.getInt("sc_contact_source"));
				scp.setObject_id(rs.getString("sc_contact_object_id"));
				scp.setIndex(rs.getInt("sc_contact_phone_index"));
				// A stored number is passed through PhoneNumber to get its display form; a null or
				// empty one falls back to the contact's first available phone, or an empty string
				// if there is none.
				if (rs.getString("sc_contact_phone_number") != null && rs.getString("sc_contact_phone_number").length() > 0)
					scp.setPhonenumber(new PhoneNumber(rs.getString("sc_contact_phone_number")).getDisplayNumber());
				else
					scp.setPhonenumber(scp.getContactPhoneNumber()); // Falls back to the contact's first available phone

				sci.setParticipants(new ScheduledCallParticipant[] { scp });

				// A null timestamp becomes the epoch, so later day comparisons and sorting never
				// see null, and such a call counts as already due.
				sci.setScheduleTime(rs.getTimestamp("sc_scheduled_time"));
				if (sci.getScheduleTime() == null)
					sci.setScheduleTime(new Date(0));
				synchronized (calls) {
					calls.add(sci);
				}
			}

			// Order matters here. The old rows are deleted, loadNewScheduledCalls appends the JSON
			// entries to the migrated ones (inserting an empty-array row if the key is missing),
			// and the UPDATE writes the union. Clearing afterwards stops load() from adding the
			// JSON entries a second time.
			if (calls.size() > 0) {
				Controller.getInstance().getLogger().LogStandard(getClass(), "migrateOldScheduledCalls",
						"Migrate old scheduled calls (" + calls.size() + ")...");
				Controller.getInstance().getDatabase()
						.execute("delete from tblscheduledcalls WHERE sc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID());
				loadNewScheduledCalls(); // Checks the already existing data
											// firstly
				updateScheduledCallsDatabase();
				calls.removeAllElements();
				todayCalls.removeAllElements();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the local user's 'scheduled_calls' JSON array and appends each entry to calls, and
	 * also to todayCalls when its date is today. With no row, it inserts one holding an empty
	 * array so later UPDATE statements have a row to change. Entries are appended, not replaced,
	 * so a second call duplicates them.
	 */
	private void loadNewScheduledCalls() {
		try {

			Controller.getInstance().getLogger().LogStandard(getClass(), "load", "Loading schedules...");

			String sql = "select ukv_value from tbluserkvstore where ukv_key='scheduled_calls' and ukv_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {
				String ukv_value = rs.getString("ukv_value");
				Controller.getInstance().getLogger().LogDebug(getClass(), "load", "ukv_value:[" + ukv_value + "]");
				// A null parse result skips loading entirely and leaves both vectors unchanged.
				ScheduleCallItemNew[] schedules = getGson().fromJson(ukv_value, ScheduleCallItemNew[].class);
				if (schedules != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String strCurrent = sdf.format(new Date());

					for (ScheduleCallItemNew scin : schedules) {
						Controller.getInstance().getLogger().LogStandard(getClass(), "load",
								"Schedule[" + scin.getId() + "] " + scin + ", time[" + scin.getScheduleTime() + "]");
						if (scin.getScheduleTime() == null)
							scin.setScheduleTime(new Date(0));
						synchronized (calls) {
							// Compared as yyyy-MM-dd strings: calls at 00:00 and at 23:59 today
							// both match, while one at 00:00 tomorrow does not.
							if (strCurrent.equals(sdf.format(scin.getScheduleTime())))
								todayCalls.add(scin);
							calls.add(scin);
						}
					}
					Controller.getInstance().getLogger().LogStandard(getClass(), "load",
							"Loaded schedules: " + calls.size() + ", today: " + todayCalls.size());
				}
			} else {
				sql = "INSERT into tbluserkvstore (ukv_user_id,ukv_key,ukv_value) VALUES ("
						+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + ",'scheduled_calls','[]')";
				Controller.getInstance().getDatabase().execute(sql);
			}

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Migration must come before loading because it clears the vectors after merging. The timer
	 * listener is registered last, so ticks only see the loaded list.
	 */
	public void load() {
		try {

			migrateOldScheduledCalls();

			loadNewScheduledCalls();

			Controller.getInstance().addTimmerListener(this);

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Returns the live vector itself; callers iterating it should hold its lock to match this
	 * class's locking.
	 */
	public Vector<ScheduleCallItemNew> getScheduleCalls() {
		return calls;
	}

	public Vector<ScheduleCallItemNew> getTodayScheduleCalls() {
		return todayCalls;
	}

	/**
	 * Returns the next value of the database sequence, or -1 when the query gives no row or
	 * throws.
	 */
	private int getNextScheduledCallId() {
		try {
			// next id from the conference rooms sequence
			String sql = "SELECT nextval('tblconferencerooms_cr_id_seq') AS id";
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
			if (oRS.next()) {
				return oRS.getInt("id");
			}
			return -1;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			return -1;
		}
	}

	/**
	 * Assigns a new sequence id, adds the call to calls (and to todayCalls if it is due today),
	 * saves the whole list, then notifies listeners, all under the calls lock. If the sequence
	 * query gives no row, the call is not added and nothing is logged about it.
	 */
	public void addScheduledCall(ScheduleCallItemNew scheduledCall) {

		Controller.getInstance().getLogger().LogStandard(getClass(), "addScheduledCall", "ADD NEW SCHEDULE OUTBOUND CALL:" + scheduledCall);

		String sql = "SELECT nextval('tblconferencerooms_cr_id_seq') AS id";

		try {
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
			if (oRS.next()) {

				int id = oRS.getInt("id");
				scheduledCall.setId(id);

				synchronized (calls) {
					if (sdfDate.format(scheduledCall.getScheduleTime()).equals(sdfDate.format(new Date())))
						todayCalls.add(scheduledCall);

					synchronized (calls) {
						calls.add(scheduledCall);

						updateScheduledCallsDatabase();

						fireCallAdded(scheduledCall);

					}
				}
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Serializes the entire calls list and overwrites the single JSON value for the local user, so
	 * every change rewrites all calls. The text is escaped into an E'' literal, and the UPDATE
	 * only changes an existing row, which loadNewScheduledCalls creates when it is missing.
	 */
	private void updateScheduledCallsDatabase() throws Exception {
		String jsonSchedules = getGson().toJson(calls.toArray(), ScheduleCallItemNew[].class);
		Controller.getInstance().getLogger().LogDebug(getClass(), "updateScheduledCallsDatabase", "[" + jsonSchedules + "]");
		String sql = "UPDATE tbluserkvstore set ukv_value=E'" + DBConnection.escapeString(jsonSchedules) + "' where ukv_key='scheduled_calls' and ukv_user_id="
				+ Controller.getInstance().getUserManager().getLocalUser().getUserID();

		Controller.getInstance().getDatabase().execute(sql);
	}

	public void updateScheduledCall(ScheduleCallItemNew scheduledCall) {
		updateScheduledCall(scheduledCall, false);
	}

	/**
	 * Callers change the item in place beforehand; this method only saves the whole list and fires
	 * callUpdated. The dateChange flag appears only in the log text, so todayCalls is not
	 * recomputed here.
	 */
	public void updateScheduledCall(ScheduleCallItemNew scheduledCall, boolean dateChange) {

		Controller.getInstance().getLogger().LogStandard(getClass(), "updateScheduledCall(" + dateChange + ")",
				"UPDATE SCHEDULED OUTBOUND CALL:" + scheduledCall);
		try {

			updateScheduledCallsDatabase();
			fireCallUpdated(scheduledCall);

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Removes the item from todayCalls only when its date is today (same day-string test), then
	 * from calls, then saves and notifies, all under the calls lock. Removal goes through equals,
	 * so the caller must pass the listed instance or an equal one.
	 */
	public void removeScheduledCall(ScheduleCallItemNew scheduledCall) {

		Controller.getInstance().getLogger().LogStandard(getClass(), "removeScheduledCall", "REMOVE SCHEDULED OUTBOUND CALL:" + scheduledCall);
		try {

			synchronized (calls) {
				if (sdfDate.format(scheduledCall.getScheduleTime()).equals(sdfDate.format(new Date())))
					todayCalls.remove(scheduledCall);

				System.err.println("removeScheduledCall(before):" + calls.size());
				calls.remove(scheduledCall);
				System.err.println("removeScheduledCall(after):" + calls.size());

				updateScheduledCallsDatabase();

				fireCallRemoved(scheduledCall);

			}

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Moves the call to now plus the given seconds; for example, 300 puts it five minutes ahead,
	 * so getValidItem skips it until then.
	 */
	public void snoozeScheduledCall(ScheduleCallItemNew scheduledCall, int seconds) {
		Date now = new Date();
		scheduledCall.setScheduleTime(new Date(now.getTime() + seconds * 1000));
		updateScheduledCall(scheduledCall, true);
	}

	@Override
	public void timmerFired() {

		ScheduleCallItemNew currentCall = getValidItem();
		if (currentCall != null) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "timmerFired", "Scheduled Call on time");
			fireCallOnTime(currentCall);
		}

	}

	@Override
	public void dateShifted(Date oldDate, Date newDate) {

		Vector<ScheduleCallItemNew> result = new Vector<ScheduleCallItemNew>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		synchronized (calls) {
			for (ScheduleCallItemNew item : calls) {
				String str1 = sdf.format(item.getScheduleTime());
				String str2 = sdf.format(new Date());
				if (str1.equals(str2))
					result.add(item);
			}
			this.todayCalls = result;
		}
		fireTodayCallUpdated();
	}

	@Override
	public int getTimmerInterval() {
		return 10;
	}

	/**
	 * Under the lock, gathers every call whose time is at or before now, then sorts that copy
	 * outside the lock and returns the oldest, or null when none is due. For calls at now-60s and
	 * now-5s, the one at now-60s is returned; epoch times from null timestamps always come first.
	 */
	public ScheduleCallItemNew getValidItem() {

		// Collect the calls whose scheduled time has been reached
		Vector<ScheduleCallItemNew> result = new Vector<ScheduleCallItemNew>();
		synchronized (calls) {
			Date now = new Date();
			for (ScheduleCallItemNew item : calls)
				if (((item.getScheduleTime().getTime() - now.getTime()) <= 0))
					result.add(item);

		}

		// Order result and return the first item at the time of return

		Collections.sort(result, new Comparator<ScheduleCallItemNew>() {
			@Override
			public int compare(ScheduleCallItemNew obj1, ScheduleCallItemNew obj2) {
				return obj1.getScheduleTime().compareTo(obj2.getScheduleTime());
			}
		});

		if (result.size() > 0)
			return result.get(0);

		return null;
	}

	/**
	 * Duplicates are allowed, so registering the same listener twice gives two callbacks per
	 * event.
	 */
	public void addScheduledCallListener(IScheduledCall li) {
		synchronized (listeners) {
			listeners.add(li);
		}
	}

	public void removeScheduledCallListener(IScheduledCall li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * Each fire method calls listeners in registration order while holding the listener lock. An
	 * exception from one listener ends the loop and reaches the caller; in addScheduledCall it is
	 * logged after the data is already saved.
	 */
	public void fireCallAdded(ScheduleCallItemNew item) {
		synchronized (listeners) {
			for (IScheduledCall listener : listeners) {

				Controller.getInstance().getLogger().LogDebug(getClass(), "fireCallAddedStart", "listener:" + listener.getClass().getCanonicalName());
				listener.callAdded(item);
			}
		}
	}

	public void fireCallUpdated(ScheduleCallItemNew item) {
		synchronized (listeners) {
			for (IScheduledCall listener : listeners) {

				Controller.getInstance().getLogger().LogStandard(getClass(), "fireCallUpdated", "before " + listener.getClass().getCanonicalName());
				listener.callUpdated(item);
			}
		}
	}

	public void fireCallRemoved(ScheduleCallItemNew item) {
		synchronized (listeners) {
			for (IScheduledCall listener : listeners) {
				listener.callRemoved(item);
			}
		}
	}

	public void fireCallOnTime(ScheduleCallItemNew item) {
		synchronized (listeners) {
			for (IScheduledCall listener : listeners) {
				listener.callOnTime(item);
			}
		}
	}

	public void fireTodayCallUpdated() {
		synchronized (listeners) {
			for (IScheduledCall listener : listeners) {
				listener.todayCallsUpdated();
			}
		}
	}

	public Vector<IScheduledCall> getListeners() {
		return this.listeners;
	}

	/**
	 * Clears calls, todayCalls and listeners in memory only; the database row is untouched and the
	 * timer registration made in load is not removed.
	 */
	public void dispose() {
		synchronized (calls) {
			todayCalls.clear();
			calls.clear();
		}
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/**
	 * Appends a participant built from the contact unless one already matches by same source with
	 * equal non-null ids, or by the contact's chosen phone in display form. The chosen phone is
	 * the one at the contact's phone index, except that a negative index or 99 uses the first
	 * available phone. A null participants array gives a new one-element array.
	 */
	public void addScheduledCallParticipant(ScheduleCallItemNew scheduledCall, ContactItem contactItem) {
		if (scheduledCall == null)
			return;
		Controller.getInstance().getLogger().LogStandard(getClass(), "addScheduledCallParticipant", "Contact: " + contactItem);
		try {

			int size = 0;
			boolean exists = false;
			if (scheduledCall.getParticipants() != null) {
				size = scheduledCall.getParticipants().length;
				PhoneNumber phoneNumber = null;
				if (contactItem.getContactPhoneIndex() > -1 && contactItem.getContactPhoneIndex() != 99)
					phoneNumber = contactItem.getPhoneNumByIndex(contactItem.getContactPhoneIndex());
				else
					phoneNumber = contactItem.getFirstAvailablePhone();

				for (ScheduledCallParticipant part : scheduledCall.getParticipants()) {

					// Same source contact with the same id
					if (part.getSource() == contactItem.getContactSource() && part.getObject_id() != null && contactItem.getEntryID() != null
							&& part.getObject_id().equals(contactItem.getEntryID())) {
						exists = true;
						break;
					}
					// Display number is the same
					if (phoneNumber != null && part.getPhonenumber() != null && phoneNumber.getDisplayNumber().equals(part.getPhonenumber()))
						exists = true;
				}
			}

			if (exists) {
				Controller.getInstance().getLogger().LogStandard(getClass(), "addScheduledCallParticipant", "Contact already exists!");
				return;
			}

			// Copy one slot longer: two existing participants give a three-slot array with the new
			// one last.
			ScheduledCallParticipant[] newParticipants = new ScheduledCallParticipant[size + 1];
			int i = 0;
			if (scheduledCall.getParticipants() != null)
				for (ScheduledCallParticipant part : scheduledCall.getParticipants())
					newParticipants[i++] = part;

			ScheduledCallParticipant newPart = ScheduleCallItemNew.contactToParticipant(contactItem);

			newParticipants[i] = newPart;

			scheduledCall.setParticipants(newParticipants);

			updateScheduledCall(scheduledCall);

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * Copies every participant not equal to the given one into an array one shorter, then saves.
	 * The given participant must appear exactly once for the copy to fill it exactly; from three,
	 * removing the second leaves the first and third.
	 */
	public void removeParticipant(ScheduleCallItemNew scheduledCall, ScheduledCallParticipant participant) {
		if (scheduledCall == null || participant == null)
			return;
		Controller.getInstance().getLogger().LogStandard(getClass(), "removeParticipant", "Participant: " + participant);
		try {

			ScheduledCallParticipant[] newParticipants = new ScheduledCallParticipant[scheduledCall.getParticipants().length - 1];
			int i = 0;
			for (ScheduledCallParticipant part : scheduledCall.getParticipants()) {
				if (!part.equals(participant))
					newParticipants[i++] = part;
			}

			scheduledCall.setParticipants(newParticipants);

			updateScheduledCall(scheduledCall);

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * Replaces matches in place: first every entry with the same stored phone number, and only if
	 * none matched, every entry with the same source and equal non-null object id. When nothing
	 * matches, nothing is added, but the call is still saved and callUpdated still fires.
	 */
	public void updateParticipant(ScheduleCallItemNew scheduledCall, ScheduledCallParticipant participant) {
		if (scheduledCall == null || participant == null)
			return;
		Controller.getInstance().getLogger().LogStandard(getClass(), "updateParticipant", "Participant: " + participant);
		try {

			ScheduledCallParticipant[] parts = scheduledCall.getParticipants();
			boolean found = false;
			for (int i = 0; i < parts.length; i++)
				if (parts[i].getPhonenumber() != null && parts[i].getPhonenumber().equals(participant.getPhonenumber())) {
					parts[i] = participant;
					found = true;
				}

			if (!found) {
				// Check if source and id exists
				for (int i = 0; i < parts.length; i++) {
					if (parts[i].getSource() == participant.getSource() && parts[i].getObject_id() != null && participant.getObject_id() != null
							&& participant.getObject_id().equals(parts[i].getObject_id()))
						parts[i] = participant;

				}
			}

			scheduledCall.setParticipants(parts);

			updateScheduledCall(scheduledCall);

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

}

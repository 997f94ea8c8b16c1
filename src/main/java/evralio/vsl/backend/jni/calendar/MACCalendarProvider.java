/*
 * Connects the macOS calendar, reached through native methods, with the user's office status in
 * both directions. The constructor loads the status keywords from the dictionary and a native
 * library picked by OS version. setStatus switches each direction on or off. Calendar-to-status
 * runs a polling thread that reads the running events, matches keywords in their titles and sends
 * office-status requests. Status-to-calendar registers a listener that writes an "(Auto)" event
 * when the local user's status changes. The thread, the listener and addAppointment share the
 * event-ID, status and skip fields, so each one's writes steer the others.
 */
package evralio.vsl.backend.jni.calendar;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.jni.JNIManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class MACCalendarProvider implements CalendarProvider {
	/**
	 * Static, so every new instance overwrites these for all instances; the inner classes read
	 * them directly.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;
	/**
	 * A keyword's position in this array is the status value it stands for: addAppointment indexes
	 * it by status, and the thread maps keywords back to positions.
	 */
	private static String[] keyWords;
	/**
	 * These hold the values from the last setStatus call, so setStatus can act only on changes.
	 */
	private boolean vslToCalendar, calendarToVsl; // status synchronizing
													// calendar - vsl
	private static final int CALENDAR_CHECK_INTERVAL = 10000; // check calendar
																// every 10
																// seconds
	private CalendarSynchronizeThread synchronizedThread;
	/**
	 * One-shot flag: the thread sets it before sending a status request, and the next
	 * addAppointment call clears it and returns without writing an event.
	 */
	private boolean skip = false;
	private UserCallback callback;
	/**
	 * UID of the event tied to the current status; it is passed to saveCalendarEvent as the event
	 * ID and replaced by whatever ID that call returns.
	 */
	private String currentCalendarID = "";
	/**
	 * UID of the last appointment whose status was sent, so the same running appointment is not
	 * sent again on every poll.
	 */
	private String lastImportCalendarID = "";
	private int currentCalendarStatus = 0;

	/*
	 * MAC Calendar interfaces
	 */
	public native Object getCalendarsForDate(long date);

	/**
	 * Start, end and alarm times are in seconds; the returned string is stored as the current
	 * event ID.
	 */
	public native String saveCalendarEvent(String calName, String eventID,
			String eventTitle, String eventLocation, long startDate,
			long endDate, long alarmTime, String alarmText);

	public native Object getCalendars();

	/**
	 * A null or non-ArrayList result gives an empty vector, and null entries are dropped; each
	 * entry is cast to String.
	 */
	public Vector<String> getAllCalendars() {
		Vector<String> result = new Vector<String>();
		Object calendars = getCalendars();
		if (calendars == null || !(calendars instanceof ArrayList)) {
			return result;
		}
		for (Object cal : (ArrayList) calendars) {
			if (cal != null) {
				result.add((String) cal);
			}
		}
		return result;
	}

	public MACCalendarProvider(ILoggingSystem logger, IHM550Connection conn,
			IUserManager userManager, IContactManager contactManager,
			IDictionary dict) throws Exception {
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;

		// //////////////////////////////////////////////////////////////////////////////////////
		// load entered key words appearing in the appointment subject
		// //////////////////////////////////////////////////////////////////////////////////////
		if (dict != null) {
			// Entries keep any spaces around the commas; the thread trims them only when searching
			// titles. Without a dictionary, keyWords keeps whatever value it already had.
			keyWords = dict.getPhrase("outlook_appointmets_keywords").split(
					",");
		}
		boolean newOSVersion = false;
		URL urlLib = null;
		// MacOS Mavericks newer than that use new JNI lib
		String macOS = "";
		// If the property is missing, macOS stays empty and the old library is chosen.
		if (System.getProperties().get(
				"os.version") != null) {
			macOS = System
					.getProperties().get("os.version").toString();
		}
		// Substring test, so "10.10.5" matches "10.10" while a version such as "11.2" matches none
		// and selects the old library.
		if (macOS.contains("10.9") || macOS.contains("10.10")
				|| macOS.contains("10.11") || macOS.contains("10.12")
				|| macOS.contains("10.13") || macOS.contains("10.14")
				|| macOS.contains("10.15")) {
			newOSVersion = true;
		}
		if (newOSVersion == true) {
			urlLib = this.getClass().getResource(
					"/evralio/vsl/backend/jni/libCalConnector.jnilib");
			logger.LogStandard(getClass(), "()", "load new calendar lib");
		} else {
			urlLib = this
					.getClass()
					.getResource(
							"/evralio/vsl/backend/jni/libOldCalConnector.jnilib");
			logger.LogStandard(getClass(), "()", "load old calendar lib");
		}

		// Either resource is loaded under the same library name; on failure the constructor throws
		// and no provider exists.
		if (!JNIManager.loadMacLibrary("libCalConnector.jnilib", urlLib)) {
			throw new Exception(
					"Cannot load native libaray: libCalConnector.jnilib");
		}
	}

	@Override
	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar) {
		logger.LogStandard(getClass(), "setStatus", "calendarToVSL:"
				+ calendarToVSL + ",VSLToCalendar:" + VSLToCalendar);
		// Only a change of value acts on the thread, so repeating the same arguments starts
		// nothing new.
		if (this.calendarToVsl == true && calendarToVSL == false) {
			// if status changes from true to false we have to stop the
			// synchronizedThread
			logger.LogStandard(getClass(), "setStatus",
					"stop calendar synchronization");
			if (this.synchronizedThread != null) {
				this.synchronizedThread.stopThread();
			}
		} else if (calendarToVSL && !this.calendarToVsl) { // status changes from
															// false to true:
															// (re)start thread
			if (this.synchronizedThread != null) {
				logger.LogStandard(getClass(), "setStatus",
						"stop calendar synchronization");
				this.synchronizedThread.stopThread();
			}
			logger.LogStandard(getClass(), "setStatus",
					"start calendar synchronization");
			// A fresh Thread is needed because a stopped Thread cannot be started again.
			this.synchronizedThread = new CalendarSynchronizeThread();
			this.synchronizedThread.start();
		}

		if (this.vslToCalendar == true && VSLToCalendar == false) {
			// The callback object is kept so a later switch back on reuses it.
			if (this.callback != null)
				conn.removeListener(this.callback);
		}
		if (this.vslToCalendar == false && VSLToCalendar == true) {
			if (this.callback == null) {
				this.callback = new UserCallback();
			}
			// Registration happens only on the false-to-true change, so repeated calls with true
			// do not add it twice.
			conn.addListener(this.callback);
		}

		// Stored last because the checks above compare against the previous values.
		this.calendarToVsl = calendarToVSL;
		this.vslToCalendar = VSLToCalendar;
	}

	@SuppressWarnings("static-access")
	@Override
	public void addAppointment(int status, String returnTime) {
		// The flag is consumed here, so exactly one call is dropped per set.
		if (skip) {
			skip = false;
			return;
		}
		try {
			// Preference order: "Büro", then "Work", then the first calendar found; with no
			// calendars the name stays "Work".
			String strName = "Work";
			Vector<String> vctNames = getAllCalendars();

			if (vctNames.contains("B\u00fcro")) {
				strName = "B\u00fcro";
			} else if (vctNames.contains("Work")) {
				strName = "Work";
			} else {
				if (vctNames.size() > 0) {
					strName = vctNames.get(0);
				}
			}
			// The " (Auto)" suffix lets the polling thread recognise these entries and not import
			// them. A status outside the array bounds throws here and is logged below.
			String strSubject = this.keyWords[status] + " (Auto)";
			Date now = new Date();
			for (int i = 0; i < vctNames.size(); i++) {
				Controller.getInstance()
						.getLogger()
						.LogStandard(getClass(), "addAppointment",
								"avaiable calendars:" + vctNames.get(i));
			}
			Controller.getInstance()
					.getLogger()
					.LogStandard(
							getClass(),
							"addAppointment",
							"before calling addAppointment, calendar name:"
									+ strName + ",id:" + currentCalendarID);
			// Milliseconds are divided by 1000, e.g. 1700000000123 ms becomes 1700000000 s. Start
			// and alarm are both now; the end comes from the return-time string.
			currentCalendarID = saveCalendarEvent(strName, currentCalendarID,
					strSubject, "", now.getTime() / 1000,
					TypeCasting.stringToDate(returnTime).getTime() / 1000,
					now.getTime() / 1000, "");
			this.currentCalendarStatus = status;
			Controller.getInstance()
					.getLogger()
					.LogStandard(getClass(), "addAppointment",
							"after calling addAppointment,id:" + this.currentCalendarID );
			return;
		} catch (Exception ex) {
			this.logger.LogException(ex);
		}
	}

	@Override
	public void dispose() {
		if (this.synchronizedThread != null) {
			this.synchronizedThread.stopThread();
		}
	}

	private class UserCallback extends UserAdapter {

		@Override
		public void OnEvent_User_OfficeStatusChanged(long request_id,
				int user_id, int office_status, String status_data,
				int change_reason) {
			// The listener acts only while status-to-calendar is on, and only for the local user.
			if (vslToCalendar == false) {
				return;
			}
			if (userManager.getLocalUser().getUserID() != user_id) {
				return;
			}
			logger.LogStandard(
					getClass(),
					"OnEvent_User_OfficeStatusChanged",
					"OutlookCalendarSynchronizer get Informed user: " + user_id
							+ " Changed To:" + office_status + " Because of:"
							+ change_reason);

			// status differs from the last calendar status: forget the
			// current event id
			if (office_status != currentCalendarStatus) {
				logger.LogStandard(
						getClass(),
						"OnEvent_User_OfficeStatusChanged",
						"current id cleared,office_status:" + office_status
								+ ",currentCalendarStatus:"
								+ currentCalendarStatus);
				// With the ID cleared, the next addAppointment passes an empty ID rather than the
				// previous event's.
				currentCalendarID = "";
				currentCalendarStatus = office_status;
			}

			// Only reasons 1 to 3 with a status from 1 to 7 write an event; reasons 0 and 4 to 6
			// are ignored, and any other reason is only logged.
			switch (change_reason) {

			case 0:
				break;

			case 1:
			case 2:
			case 3:
				if (office_status < 1 || office_status > 7)
					break;
				// status_data is used as the return time, parsed later by
				// TypeCasting.stringToDate.
				addAppointment(office_status, status_data);
				break;

			case 4:
			case 5:
			case 6:
				break;
			default:
				logger.LogStandard(getClass(),
						"OnEvent_User_OfficeStatusChanged", "UNKNOWN REASON");

			}
		}
	}

	private class CalendarSynchronizeThread extends Thread {
		/**
		 * run holds this thread's monitor except while it waits, so stopThread gets the lock
		 * during the wait and notifyAll ends the wait at once.
		 */
		private boolean finished = false;
		@SuppressWarnings("rawtypes")
		private Hashtable typeMap = new Hashtable();

		/**
		 * Maps each keyword, untrimmed, to its index; a repeated keyword keeps the last index.
		 * keyWords must already be loaded, or construction throws.
		 */
		public CalendarSynchronizeThread() {
			for (int i = 0; i < keyWords.length; i++) {
				typeMap.put(keyWords[i], new Integer(i));
			}
		}

		public synchronized void stopThread() {
			this.finished = true;
			notifyAll();
		}

		@SuppressWarnings({ "static-access", "deprecation" })
		@Override
		public synchronized void run() {
			// Return time sent with status requests, e.g. 14:05 becomes ...1405 after the eight
			// date digits.
			SimpleDateFormat returnFormat = new SimpleDateFormat(
					"yyyyMMddHHmm");

			// The outer loop restarts polling after an exception until stopThread sets finished.
			while (finished == false) try {
				logger.LogStandard(getClass(), "run",
						"start synchronized calendar thread: ");
				while (finished == false) {
					long dateInSeconds = System.currentTimeMillis() / 1000;
					logger.LogStandard(getClass(), "run",
					"before call getCalendarsForDate");
					Object events = getCalendarsForDate(dateInSeconds);
					logger.LogStandard(getClass(), "run",
					"after call getCalendarsForDate");
					if (events != null && events instanceof ArrayList) {
						logger.LogStandard(getClass(), "run",
								"total calendar:"
										+ ((ArrayList) events).size());

						for (Object event : (ArrayList) events) {
							if (event != null) {
								logger.LogStandard(getClass(), "run",
										"Found evt: " + event.toString());
								// //////////////////////////////////////////////////////////////////////////////////////
								// Set all appointments with subject contains
								// one of the entered keywords to the related
								// calendar status
								// //////////////////////////////////////////////////////////////////////////////////////
								CalEvent appointment = (CalEvent) event;
								// now is cut to the minute, and an event counts only when start <=
								// now <= end. At 9:30:45, an event from 9:00 to 10:00 qualifies.
								Calendar now = Calendar.getInstance();
								now.set(Calendar.MILLISECOND, 0);
								now.set(Calendar.SECOND, 0);
								// only running, non all-day appointments
								if (appointment.getIsAllDay()
										|| appointment.getStartDate().getTime() > now
												.getTime().getTime()
										|| appointment.getEndDate().getTime() < now
												.getTime().getTime()) {
									continue;
								}
								// //////////////////////////////////////////////////////////////////////////////////////
								// Loop the list to check out all the key
								// words; the one found earliest in the title
								// (longest one on ties) decides the status
								// //////////////////////////////////////////////////////////////////////////////////////

								int appointmentType = -1;
								// Starting at the title length lets any match position win first.
								// A later keyword replaces it if it occurs earlier, or at the same
								// position with a longer (untrimmed) text. For "Home" and "Home
								// Office" both at 0, the longer one decides. A blank keyword
								// matches at position 0.
								int minIndex = appointment.getTitle().length();
								String currentKey = "";
								for (int x = 0; x < keyWords.length; x++) {
									if (appointment
											.getTitle()
											.toLowerCase()
											.indexOf(
													keyWords[x].toLowerCase()
															.trim()) >= 0) {
										if (appointment
												.getTitle()
												.toLowerCase()
												.indexOf(
														keyWords[x]
																.toLowerCase()
																.trim()) < minIndex) {
											minIndex = appointment
													.getTitle()
													.toLowerCase()
													.indexOf(
															keyWords[x]
																	.toLowerCase()
																	.trim());
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyyMMdd");

											/// for all day appointment only
											// check today's
											if (appointment.getIsAllDay()) {
												if (!sdf.format(
														appointment
																.getStartDate())
														.equals(sdf
																.format(new Date()))) {
													continue;
												}
											} else {
												logger.LogStandard(getClass(),
														"run",
														"Found Key Word: "
																+ keyWords[x]
																		.trim()
																+ ",id:"
																+ appointment
																		.getUID());
											}
											// The lookup uses the untrimmed keyword, exactly as it
											// was stored in typeMap.
											Integer val = (Integer) typeMap
													.get(keyWords[x]);
											appointmentType = val.intValue();
											currentKey = keyWords[x];
										}

										if (appointment
												.getTitle()
												.toLowerCase()
												.indexOf(
														keyWords[x]
																.toLowerCase()
																.trim()) == minIndex
												&& currentKey.length() < keyWords[x]
														.length()) {
											minIndex = appointment
													.getTitle()
													.toLowerCase()
													.indexOf(
															keyWords[x]
																	.toLowerCase()
																	.trim());
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyyMMdd");

											/// for all day appointment only
											// check today's
											if (appointment.getIsAllDay()) {
												if (!sdf.format(
														appointment
																.getStartDate())
														.equals(sdf
																.format(new Date()))) {
													continue;
												}
											} else {
												logger.LogStandard(getClass(),
														"run",
														"Found Key Word: "
																+ keyWords[x]
																		.trim());
											}
											Integer val = (Integer) typeMap
													.get(keyWords[x]);
											appointmentType = val.intValue();
											currentKey = keyWords[x];
										}
									}
								}
								// Only indexes above 0 are applied, so the first keyword's status
								// and no match (-1) both skip the event.
								if (appointmentType > 0) {
									// Presence already equals the appointment's status. If this is
									// the same event and its end differs from the return time at
									// minute precision, the new end is sent so the return time
									// follows the moved appointment.
									if ((Controller
											.getInstance()
											.getUserManager()
											.getLocalUser()
											.getUserPresence()) == appointmentType) {
										if (currentCalendarID
												.equals(appointment.getUID())) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm");
											String str1 = sdf.format(appointment
													.getEndDate());
											String str2 = sdf.format(Controller
													.getInstance()
													.getUserManager()
													.getLocalUser()
													.getUserStatusReturn());
											if (!str1.equals(str2)) {
												// Set before sending so that one following
												// addAppointment call writes no event.
												skip = true;
												HM550Message msg = Controller
														.getInstance()
														.getConnection()
														.Request_User_ChangeOfficeStatus(
																Controller
																		.getInstance()
																		.getUserManager()
																		.getLocalUser()
																		.getUserID(),
																appointmentType,
																returnFormat
																		.format(appointment
																				.getEndDate()),
																2);
												Controller
														.getInstance()
														.getConnection()
														.SendData(msg);
											}
										}
										// Recorded even without a request, so later status changes
										// compare against this appointment.
										currentCalendarID = appointment.getUID();
										currentCalendarStatus = appointmentType;
										continue;
									}
									// Skip entries added by the client, marked
									// with (Auto)
									if (appointment.getTitle()
											.toLowerCase().contains("(auto)")) {
										logger.LogStandard(getClass(), "run",
												"This entry Added by client,skip");
										continue;
									}
									// apply the appointment's status unless
									// presence is 2 or 5 or it was imported already
									if (Controller.getInstance()
											.getUserManager().getLocalUser()
											.getUserPresence() != UserItem.UserPresence.USER_STATUS_SICK
											&& Controller
													.getInstance()
													.getUserManager()
													.getLocalUser()
													.getUserPresence() != UserItem.UserPresence.USER_STATUS_HOLIDAY) {
										// Already sent for this appointment; resending each poll
										// is avoided.
										if (lastImportCalendarID
												.equals(appointment.getUID())) {
											continue;
										}

										skip = true;
										HM550Message msg = Controller
												.getInstance()
												.getConnection()
												.Request_User_ChangeOfficeStatus(
														Controller
																.getInstance()
																.getUserManager()
																.getLocalUser()
																.getUserID(),
														appointmentType,
														returnFormat
																.format(appointment
																		.getEndDate()),
														2);
										Controller.getInstance()
												.getConnection()
												.SendData(msg);
										currentCalendarID = appointment.getUID();
										currentCalendarStatus = appointmentType;
										// Together with currentCalendarID, this ties the current
										// status to the appointment that caused it.
										lastImportCalendarID = appointment
												.getUID();
									}
								}
							}
						}
					}
					// wait releases the monitor, letting stopThread run and wake the thread before
					// the 10 seconds pass.
					this.wait(CALENDAR_CHECK_INTERVAL);
				}
			} catch (Exception ex) {
				// An exception ends the current pass; the thread pauses one interval, logs it and
				// polls again unless it was stopped.
				try {
					// sleep keeps the monitor, so a stopThread call blocks until this pause ends.
					this.sleep(CALENDAR_CHECK_INTERVAL);
				} catch (Exception sex) {
					logger.LogException(sex);
				}
				logger.LogException(ex);
			}
		}
	}

}

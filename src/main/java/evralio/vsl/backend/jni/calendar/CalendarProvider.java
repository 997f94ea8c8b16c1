package evralio.vsl.backend.jni.calendar;

/**
 * A local calendar (Outlook or the Mac calendar) that the user's presence is synchronised with.
 * The backend JNIManager creates the provider for the platform and switches both directions with
 * setStatus.
 */
public interface CalendarProvider {

	/**
	 * Switches the two directions of the synchronisation: calendarToVSL polls the calendar and
	 * sets the presence of a running appointment, VSLToCalendar writes an appointment for every
	 * presence change of the local user.
	 */
	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar);

	/**
	 * Writes an appointment for the office status, lasting from now until returnTime
	 * (yyyyMMddHHmm).
	 */
	public void addAppointment(int status, String returnTime);

	/**
	 * Stops the synchronisation and releases the calendar.
	 */
	public void dispose();
}

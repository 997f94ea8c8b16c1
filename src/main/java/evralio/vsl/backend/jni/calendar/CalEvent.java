package evralio.vsl.backend.jni.calendar;

import java.util.Date;

/**
 * One event of the Mac calendar, created by the native calendar library (libCalConnector) for
 * getCalendarsForDate.
 */
public class CalEvent {

	private String UID;
	private String title;
	private Date startDate;
	private Date endDate;
	private boolean isAllDay;

	public CalEvent(String UID, String title, Date startDate, Date endDate, boolean isAllDay) {
		this.UID = UID;
		this.title = title == null ? "" : title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isAllDay = isAllDay;
	}

	public String getUID() {
		return UID;
	}

	public String getTitle() {
		return title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public boolean getIsAllDay() {
		return isAllDay;
	}

	@Override
	public String toString() {
		return "CalEvent[" + UID + ", " + title + ", " + startDate + " - " + endDate + (isAllDay ? ", all day" : "") + "]";
	}
}

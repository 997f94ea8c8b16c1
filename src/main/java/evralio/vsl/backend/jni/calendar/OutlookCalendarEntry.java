package evralio.vsl.backend.jni.calendar;

import java.util.Date;

/**
 * One Outlook appointment, filled by the native Outlook library or parsed from the Outlook proxy.
 * Busy status 2 is busy and 3 out of office.
 */
public class OutlookCalendarEntry {

	private static final int STATUS_PENDING = 0;
	private static final int STATUS_RUNNING = 1;
	private static final int STATUS_FINISHED = 2;

	private String ID = "";
	private String title = "";
	private Date dtBegin;
	private Date dtEnd;
	private boolean allday;
	private int busyStatus;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getDtBegin() {
		return dtBegin;
	}

	public void setDtBegin(Date dtBegin) {
		this.dtBegin = dtBegin;
	}

	public Date getDtEnd() {
		return dtEnd;
	}

	public void setDtEnd(Date dtEnd) {
		this.dtEnd = dtEnd;
	}

	public boolean isAllday() {
		return allday;
	}

	public void setAllday(boolean allday) {
		this.allday = allday;
	}

	public int getBusyStatus() {
		return busyStatus;
	}

	public void setBusyStatus(int busyStatus) {
		this.busyStatus = busyStatus;
	}

	/**
	 * Where the appointment stands now: STATUS_PENDING before its begin, STATUS_RUNNING from
	 * begin to end (both included), STATUS_FINISHED after its end.
	 */
	public int getStatus() {
		long now = System.currentTimeMillis();
		if (dtBegin != null && now < dtBegin.getTime()) {
			return STATUS_PENDING;
		}
		if (dtEnd != null && now > dtEnd.getTime()) {
			return STATUS_FINISHED;
		}
		return STATUS_RUNNING;
	}

	public String getStatusStr(int status) {
		switch (status) {
		case STATUS_PENDING:
			return "pending";
		case STATUS_RUNNING:
			return "running";
		case STATUS_FINISHED:
			return "finished";
		default:
			return "unknown(" + status + ")";
		}
	}
}

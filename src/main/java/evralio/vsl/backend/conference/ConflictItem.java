package evralio.vsl.backend.conference;

import java.util.Date;

/**
 * A conference resource conflict reported by the server's resource monitor: its conflict status
 * and the start time of the conflicting conference.
 */
public class ConflictItem {
	/**
	 * The class offers no getter for either field.
	 */
	private int type;
	private Date startTime;

	public void setType(int type) {
		this.type = type;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}

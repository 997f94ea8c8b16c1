/*
 * Formats a call duration held in seconds as HH:mm:ss for display. The value -1 gives an empty
 * string, and 0 gives the dictionary's missed-call phrase.
 */
package evralio.vsl.backend.tools;

import evralio.vsl.backend.Controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TalkTime {
	private long _talkTime = 0;
	
	public TalkTime() {
	}
	
	public TalkTime(long date) {
		_talkTime = date;
	}
	
	@Override
	public String toString() {
		if (_talkTime==-1) return "";
		if (_talkTime==0) return Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed"); 
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			// Parsing "00:00:00" gives midnight in the formatter's own time zone, so adding
			// seconds*1000 turns 75 into "00:01:15". Only the hour of the day is shown, so 90000
			// gives "01:00:00".
			Date t = sdf.parse("00:00:00");
			return sdf.format(new Date (t.getTime()+_talkTime*1000)) ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "00:00:00";
	}
}

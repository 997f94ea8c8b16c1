/*
 * Holds a conference's recurrence settings: an int pattern code, an int and three string
 * parameters, start and end dates and times kept as ddMMyy and HHmm text, and a list of exception
 * dates. The constructor seeds the start at the next whole hour and the end one hour after it.
 * getDuration and getStartDate parse that text back into dates, and containsExceptionDate matches
 * a day against exceptions not flagged for removal. The dictionary is static, so every
 * construction replaces the one all instances share.
 */
package evralio.vsl.backend.conference;

import evralio.vsl.backend.tools.IDictionary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ConferenceRecurrenceModel {

    private int _id;
    private int _pattern;
    private int _param;
    private String _param1 = "";
    private String _param2 = "";
    private String _param3 = "";
    /**
     * Shared by the constructor, which splits a moment into date and time text, and by
     * getStartDate, whose sdfDT parses that date text followed directly by the time text.
     */
    private SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyy");
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");
    private SimpleDateFormat sdfDT = new SimpleDateFormat("ddMMyyHHmm");
    private String _dtStart = "";
    private String _tmStart = "";
    private String _dtEnd = "";
    private String _tmEnd = "";
    private String _lastTime = "";
    /**
     * Returned as-is by getExceptions, so callers add or remove entries on this very list.
     */
    private Vector<RecurrenceException> exceptions = new Vector<RecurrenceException>();

    /**
     * Codes for _pattern; setPattern stores any int without checking that it is one of these.
     */
    public class RecurrencePatterns {

        public static final int rpNoRecurrence = 0;
        public static final int rpDailyRecurrence = 1;
        public static final int rpWeeklyRecurrence = 2;
        public static final int rpMonthlyRecurrence = 3;
        public static final int rpYearlyRecurrence = 4;
        public static final int rpPermanentRecurrence = 5;
    }

    private static IDictionary dictionary;

    /**
     * Strings are shared because they are immutable, but each exception is cloned, so edits to the
     * copy's exceptions leave this model's untouched.
     */
    public ConferenceRecurrenceModel clone() {
        ConferenceRecurrenceModel model = new ConferenceRecurrenceModel(dictionary);
        model._id = _id;
        model._pattern = _pattern;
        model._param = _param;
        model._param1 = _param1;
        model._param2 = _param2;
        model._param3 = _param3;
        model._dtStart = _dtStart;
        model._tmStart = _tmStart;
        model._dtEnd = _dtEnd;
        model._tmEnd = _tmEnd;
        model._lastTime = _lastTime;
        for (int i = 0; i < exceptions.size(); i++) {
            RecurrenceException ex = exceptions.get(i).clone();
            model.exceptions.add(ex);
        }
        return model;
    }

    public ConferenceRecurrenceModel(IDictionary dictionary) {
        ConferenceRecurrenceModel.dictionary = dictionary;
        // Example: at 14:37 the start becomes 15:00 and the end 16:00; at 23:37 both adds roll
        // into the next day, giving 00:00 and 01:00 tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.HOUR_OF_DAY, 1);
        Date dtStart = cal.getTime();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        Date dtEnd = cal.getTime();

        _dtStart = sdfDate.format(dtStart);
        _tmStart = sdfTime.format(dtStart);
        _dtEnd = sdfDate.format(dtEnd);
        _tmEnd = sdfTime.format(dtEnd);
    }

    public String getDtEnd() {
        return _dtEnd;
    }

    public void setDtEnd(String end) {
        _dtEnd = end;
    }

    public String getDtStart() {
        return _dtStart;
    }

    public void setDtStart(String start) {
        _dtStart = start;
    }

    public int getID() {
        return _id;
    }

    public void setID(int _id) {
        this._id = _id;
    }

    public int getParam() {
        return _param;
    }

    public void setParam(int _param) {
        this._param = _param;
    }

    public String getParam1() {
        return _param1;
    }

    public void setParam1(String _param1) {
        this._param1 = _param1;
    }

    public String getParam2() {
        return _param2;
    }

    public void setParam2(String _param2) {
        this._param2 = _param2;
    }

    public String getParam3() {
        return _param3;
    }

    public void setParam3(String _param3) {
        this._param3 = _param3;
    }

    public int getPattern() {
        return _pattern;
    }

    public void setPattern(int _pattern) {
        this._pattern = _pattern;
    }

    public String getTmEnd() {
        return _tmEnd;
    }

    public void setTmEnd(String end) {
        _tmEnd = end;
    }

    public String getTmStart() {
        return _tmStart;
    }

    public void setTmStart(String start) {
        _tmStart = start;
    }

    /**
     * Returns seconds from _tmStart to _tmEnd, both parsed against _dtStart so _dtEnd is ignored:
     * 1500 to 1630 gives 5400, while 2300 to 0100 gives a negative value. A parse failure prints
     * the trace and returns 0.
     */
    public int getDuration() {
        int n = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyy HHmm");
            Date d1 = format.parse(_dtStart + " " + _tmStart);
            Date d2 = format.parse(_dtStart + " " + _tmEnd);
            n = (int) ((d2.getTime() - d1.getTime()) / 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return n;
    }

    public void setLastRecurrenceTime(String lastTime) {
        _lastTime = lastTime;
    }

    public String getLastRecurrenceTime() {
        return _lastTime;
    }

    public Vector<RecurrenceException> getExceptions() {
        return exceptions;
    }

    /**
     * A parse failure falls back to the current time rather than throwing.
     */
    public Date getStartDate() {
        try {
            return sdfDT.parse(_dtStart + _tmStart);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Date();
        }
    }

    /**
     * Formatting both sides as yyMMdd compares whole days only, so any time of day matches an
     * exception's old date; entries flagged for removal from the database are skipped.
     */
    public boolean containsExceptionDate(Date dt) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        for (RecurrenceException exp : exceptions) {
            if (!exp.isShouldRemovedFromDB()) {
                if (sdf.format(dt).equals(sdf.format(exp.getOldDate()))) {
                    return true;
                }
            }
        }
        return false;
    }
}

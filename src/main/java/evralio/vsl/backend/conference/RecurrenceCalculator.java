/*
 * Expands a conference recurrence model into a sorted list of occurrence start times and answers
 * which occurrence comes next. The constructor drives a cursor: moveFirst places currentConfDate
 * on the first occurrence for the model's pattern (0 single, 1 daily, 2 weekly, 3 monthly), and
 * moveNext advances it until the sequence ends. The collected dates are optionally rewritten by
 * the model's exceptions and sorted into allRecurrence, which getNextRecurrence(Date) then scans.
 * Model dates are ddMMyy strings and times are HHmm strings, which are joined and parsed as
 * ddMMyyHHmm.
 */
package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class RecurrenceCalculator {
	/**
	 * Read afresh by every step rather than copied into fields.
	 */
	ConferenceRecurrenceModel rModel = null;
	/**
	 * Cursor shared by moveFirst, moveNext and every pattern helper; null means the sequence has
	 * ended or could not be computed.
	 */
	private Date currentConfDate = null;
	/**
	 * Filled by the constructor and then replaced there by the exception-adjusted, sorted copy;
	 * getNextRecurrence relies on it being in ascending order.
	 */
	private Vector<Date> allRecurrence = new Vector<Date>();

	/**
	 * Formats only to day precision, so an exception's old date matches an occurrence on the same
	 * day whatever its time.
	 */
	private SimpleDateFormat sdfYYmmdd = new SimpleDateFormat("yyMMdd");
	/**
	 * Static, so each new instance replaces the logger used by all instances.
	 */
	private static ILoggingSystem logger;

	public RecurrenceCalculator(ILoggingSystem logger,
			ConferenceRecurrenceModel rModel, boolean considerException) {
		super();
		RecurrenceCalculator.logger = logger;
		this.rModel = rModel;
		Date firstDt = getFirstRecurrence();
		if (firstDt != null) {
			allRecurrence.add(firstDt);
			// Each call advances the shared cursor; the loop stops at the first null, which
			// moveNext returns once the end date is passed or a step cannot be computed.
			for (Date dtNext = getNextRecurrence(); dtNext != null; dtNext = getNextRecurrence()) {
				allRecurrence.add(dtNext);
			}
		}

		Vector<Date> vctNew = new Vector<Date>();
		for (Date dt : allRecurrence) {
			boolean found = false;
			// Every exception whose old date falls on this occurrence's day is applied: a deleting
			// one drops the occurrence, and any other adds its own start date instead, so two
			// matching non-deleting exceptions yield two dates.
			if (considerException)
				for (int i = 0; i < rModel.getExceptions().size(); i++) {
					RecurrenceException exp = rModel.getExceptions().get(i);
					if (sdfYYmmdd.format(exp.getOldDate()).equals(
							sdfYYmmdd.format(dt))) {
						found = true;
						// Find out what to do with this recurrence
						if (!exp.isDelete()) {
							vctNew.add(exp.getStartDate());
						}
					}
				}

			if (!found) {
				vctNew.add(dt);
			}
		}
		// Sorting is needed because a moved start date can land before or after neighbouring
		// occurrences.
		Collections.sort(vctNew);
		allRecurrence = vctNew;

	}

	/**
	 * Returns the earliest stored occurrence that is not before lastRecurrence (the model start
	 * when null), not before now, and whose end time on that day is still ahead; returns null if
	 * none qualifies.
	 */
	public Date getNextRecurrence(Date lastRecurrence) {
		Date result = null;
		Date startDT = parseDate(rModel.getDtStart() + rModel.getTmStart());
		Date now = new Date();
		if (lastRecurrence == null) {
			lastRecurrence = startDT;
		}
		for (int i = 0; i < allRecurrence.size(); i++) {
			Date dt = allRecurrence.get(i);

			// Only the day part of the occurrence is kept, so the end time is always taken on the
			// occurrence's own day.
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			Date endDT = parseDate(sdf.format(dt) + rModel.getTmEnd());

			if (dt.getTime() >= lastRecurrence.getTime()
					&& dt.getTime() >= now.getTime()
					&& endDT.getTime() > now.getTime()) {
				return dt;
			}
		}

		return result;
	}

	/**
	 * Restarts the cursor, discarding any earlier position.
	 */
	public Date getFirstRecurrence() {
		moveFirst();
		return currentConfDate;
	}

	/**
	 * Returns null once the sequence is exhausted, and keeps returning null because moveNext does
	 * nothing when the cursor is null.
	 */
	public Date getNextRecurrence() {
		moveNext();
		return currentConfDate;
	}

	public void moveFirst() {

		// Pattern 0 is one occurrence at the start date and time; the other patterns delegate to a
		// helper that also reads getParam.
		switch (rModel.getPattern()) {
		case 0:
			currentConfDate = parseDate(rModel.getDtStart() + rModel.getTmStart());
			break;

		case 1:
			moveFirstDaily();
			break;

		case 2:
			moveFirstWeekly();
			break;

		case 3:
			moveFirstMonthly();
			break;

		// An unknown pattern leaves the cursor as it was.
		default:
			break;
		}
		// When the end time is earlier than the start time, the conference
		// ends on the following day
		try {
			logger.LogDebug(getClass(), "moveFirst", "rModed DtEnd: ["
					+ rModel.getDtEnd() + "], " + "TmEnd: ["
					+ rModel.getTmEnd() + "], " + "DtStart: ["
					+ rModel.getDtStart() + "], " + "TmStart: ["
					+ rModel.getTmStart() + "]");
			Date recurrenceEndDate = null;
			// HHmm strings of equal width compare in time order, so an end of "0100" against a
			// start of "2300" is negative and the end date moves one day forward.
			if (rModel.getTmEnd().compareTo(rModel.getTmStart()) < 0) {
				recurrenceEndDate = parseDate(rModel.getDtEnd()
						+ rModel.getTmEnd());
				if (recurrenceEndDate != null) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(recurrenceEndDate);
					cal.add(Calendar.DAY_OF_MONTH, 1);
					recurrenceEndDate = cal.getTime();
				}
			} else {
				recurrenceEndDate = parseDate(rModel.getDtEnd()
						+ rModel.getTmEnd());
			}

			// The single-occurrence pattern is exempt, so a one-off conference keeps its start
			// even when the end date precedes it.
			if (currentConfDate != null && recurrenceEndDate != null
					&& currentConfDate.getTime() > recurrenceEndDate.getTime()
					&& rModel.getPattern() != 0) {
				currentConfDate = null;
			}
		} catch (Exception ex) {
			// Any failure in the block, including in the debug log call, clears the cursor, so the
			// constructor collects no occurrences.
			if (logger != null)
				logger.LogException(ex);
			currentConfDate = null;
		}
	}

	private void moveFirstDaily() {
		currentConfDate = parseDate(rModel.getDtStart() + rModel.getTmStart());

		Date confEndDate = parseDate(rModel.getDtStart() + rModel.getTmEnd());
		if (confEndDate.getTime() < currentConfDate.getTime()) {
			confEndDate = new Date(confEndDate.getTime() + (24 * 60 * 60 * 1000));
		}

		int param = rModel.getParam();

		switch (param) {
		case 0:
			// the currentConfDate is settled correctly with the last setting at
			// the beginning of this method
			break;

		case 1:
			// Every weekday
			if (isWeekEnds(currentConfDate)) {
				// DAY_OF_WEEK 1 is Sunday and 7 is Saturday: a Saturday start steps to Sunday,
				// then to Monday, keeping the start time.
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				while (cal.get(Calendar.DAY_OF_WEEK) == 1
						|| cal.get(Calendar.DAY_OF_WEEK) == 7) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				currentConfDate = cal.getTime();
			} else {
				// The start date is already a weekday, so keep it
				currentConfDate = parseDate(rModel.getDtStart()
						+ rModel.getTmStart());
			}
			break;
		}
	}

	private void moveFirstWeekly() {
		// This start value remains the cursor when param is not 1 or when parsing param1 throws.
		currentConfDate = parseDate(rModel.getDtStart() + rModel.getTmStart());
		try {
			int param = rModel.getParam();

			switch (param) {
			case 0:
				// the currentConfDate is settled correctly with the last
				// setting
				// at the beginning of this method
				break;

			case 1:
				// Selected days of the week
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);

				// param1 is a decimal integer whose low seven bits select days.
				int value = Integer.parseInt(rModel.getParam1());
				boolean[] chkDaysOfWeek = getWeekDates(value);

				int i = 0;
				for (i = 0; i < chkDaysOfWeek.length; i++) {
					if (chkDaysOfWeek[i])
						break;
				}

				// An empty mask has no occurrence at all, so the cursor is cleared.
				if (i == chkDaysOfWeek.length) {
					currentConfDate = null;
					return;
				}

				// Example: a Wednesday start gives startIdx (4+5)%7 = 2; with mask 17 (Monday and
				// Friday) the loop tests indexes 2, 3 and 4, stops at i = 2 and moves the start
				// two days on to Friday.
				int startIdx = toMemIndex(cal.get(Calendar.DAY_OF_WEEK));
				for (i = 0; i < chkDaysOfWeek.length; i++) {
					if (chkDaysOfWeek[(startIdx + i) % 7]) {
						// Moves forward from the start date to the first selected day of the
						// week (index 0 is Monday) on or after it.
						cal.add(Calendar.DAY_OF_MONTH, i);
						break;
					}
				}
				currentConfDate = cal.getTime();
				break;
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	// Decodes the bit mask of selected week days, index 0 is Monday
	private boolean[] getWeekDates(int value) {
		// Bit n maps to index n, so value 5 selects Monday and Wednesday; bits above the seventh
		// are ignored.
		boolean[] chkDaysOfWeek = new boolean[7];

		if ((value & 1) == 1) {
			chkDaysOfWeek[0] = true;
		}
		if ((value & 2) == 2) {
			chkDaysOfWeek[1] = true;
		}

		if ((value & 4) == 4) {
			chkDaysOfWeek[2] = true;
		}

		if ((value & 8) == 8) {
			chkDaysOfWeek[3] = true;
		}

		if ((value & 16) == 16) {
			chkDaysOfWeek[4] = true;
		}

		if ((value & 32) == 32) {
			chkDaysOfWeek[5] = true;
		}

		if ((value & 64) == 64) {
			chkDaysOfWeek[6] = true;
		}

		return chkDaysOfWeek;
	}

	private void moveFirstMonthly() {
		currentConfDate = parseDate(rModel.getDtStart() + rModel.getTmStart());

		int param = 0;

		try {
			param = rModel.getParam();

			switch (param) {
			case 0: {
				// param1 is the day of month and param2 the month interval; an interval of 0 keeps
				// the start as the first occurrence.
				int value1 = Integer.parseInt(rModel.getParam1());
				int value2 = Integer.parseInt(rModel.getParam2());
				if (value2 == 0) {
					break;
				}

				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				cal.set(Calendar.DAY_OF_MONTH, value1);

				// Example: with a start on the 20th, day 15 and interval 2, the 15th of the start
				// month is earlier, so the first occurrence is the 15th two months later; day 25
				// would give the 25th of the start month. Calendar is lenient by default, so a day
				// beyond the month's length rolls into the next month.
				if (currentConfDate.getTime() < cal.getTime().getTime()) {
					currentConfDate = cal.getTime();
				} else {
					cal.add(Calendar.MONTH, value2);
					currentConfDate = cal.getTime();
				}

				break;
			}

			case 1: {
				// param1 is the ordinal (5 means last) and param2 the kind: 0 a day number, 1 a
				// weekday, 2 a weekend day, and 3 to 9 one specific day of the week.
				int index = Integer.parseInt(rModel.getParam1());
				int days = Integer.parseInt(rModel.getParam2());

				if (days == 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentConfDate);

					int dayIndex = 1;
					if (index == 5)
						dayIndex = getLastDayOfMonth(currentConfDate);
					else
						dayIndex = index;
					// The chosen day in the starting month becomes the first occurrence.
					cal.set(Calendar.DAY_OF_MONTH, dayIndex);
					currentConfDate = cal.getTime();
					break;
				}

				if (days == 1) {
					currentConfDate = getWeekDayInMonth(currentConfDate, index);
					break;
				}

				if (days == 2) {
					currentConfDate = getWeekendInMonth(currentConfDate, index);
					break;
				}

				// days - 2 yields a Calendar DAY_OF_WEEK value, so 3 becomes Sunday (1) and 4
				// becomes Monday (2).
				currentConfDate = getDayOfWeekInMonth(currentConfDate, index,
						days - 2);
				break;
			}
			default:
				break;
			}
		} catch (Exception ex) {
			// A parse failure is logged and leaves the cursor at the start date.
			logger.LogException(ex);
		}
	}

	// Returns the number of the last day in the month of the given date
	private int getLastDayOfMonth(Date dt) {
		int result = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Example: any date in a 30-day month goes to the 1st, then to the 1st of the next month,
		// then back one day, giving 30.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		result = cal.get(Calendar.DAY_OF_MONTH);
		return result;
	}

	private Date parseDate(String strDate) {
		// A new formatter is built per call; a string that does not parse is printed and yields
		// null rather than throwing.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmm");
		Date result = null;
		try {
			result = sdf.parse(strDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private static boolean isWeekDay(Date dt) {
		boolean result = false;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			result = false;
		else
			result = true;
		return result;
	}

	private static boolean isWeekEnds(Date dt) {
		return !isWeekDay(dt);
	}

	private Date moveNext() {
		// A cleared cursor stays cleared, which is what ends the constructor's loop.
		if (currentConfDate == null) {
			return null;
		}
		Date recurrenceEndDate = parseDate(rModel.getDtEnd()
				+ rModel.getTmEnd());
		// As in moveFirst, an end time earlier than the start time moves the end to the next day.
		if (recurrenceEndDate != null
				&& rModel.getTmEnd().compareTo(rModel.getTmStart()) < 0) {
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(recurrenceEndDate);
			endCal.add(Calendar.DAY_OF_MONTH, 1);
			recurrenceEndDate = endCal.getTime();
		}
		// A missing end date ends the sequence, just as a cursor already past the end does.
		if (recurrenceEndDate == null
				|| currentConfDate.getTime() > recurrenceEndDate.getTime()) {
			currentConfDate = null;
			return null;
		}

		Date nextDate = null;
		switch (rModel.getPattern()) {
		// Pattern 0 has exactly one occurrence, so the step after it ends the sequence.
		case 0:
			currentConfDate = null;
			return null;

		case 1:
			nextDate = getNextDaily();
			break;

		case 2:
			nextDate = getNextWeekly();
			break;

		case 3:
			nextDate = getNextMonthly();
			break;

		default:
			break;
		}
		if (nextDate == null) {
			currentConfDate = null;
			return null;
		}

		// The new step is checked against the end as well, so the last occurrence kept is the
		// final one not after the end.
		if (nextDate.getTime() > recurrenceEndDate.getTime()) {
			currentConfDate = null;
			return null;
		}
		currentConfDate = nextDate;

		return nextDate;
	}

	private Date getNextDaily() {
		Date result = null;
		try {

			int param = rModel.getParam();
			switch (param) {
			case 0:
				// param1 is the interval in days; zero or a negative value returns null and so
				// ends the sequence.
				int interval = Integer.parseInt(rModel.getParam1());
				if (interval <= 0)
					return null;

				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				cal.add(Calendar.DAY_OF_MONTH, interval);
				result = cal.getTime();
				break;

			case 1:
				// Every weekday
				cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				// Example: from a Friday the calendar steps to Saturday (7), then Sunday (1), and
				// stops on Monday.
				cal.add(Calendar.DAY_OF_MONTH, 1);

				while (cal.get(Calendar.DAY_OF_WEEK) == 1
						|| cal.get(Calendar.DAY_OF_WEEK) == 7) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}

				result = cal.getTime();
				break;
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return result;
	}

	private int toCalIndex(int dt) {
		// Converts a Monday-based index (0..6) to a Calendar day: Monday 0 becomes 2 and Saturday
		// 5 becomes 7; toMemIndex performs the reverse, with Calendar 2 (Monday) becoming 0.
		return ((dt + 1) % 7) + 1;
	}

	/**
	 * Example: Calendar Sunday (1) becomes 6 and Saturday (7) becomes 5.
	 */
	private int toMemIndex(int dt) {
		return (dt + 5) % 7;
	}

	private Date getNextWeekly() {
		Date result = null;
		try {
			int weekNum = 0;
			// param2 is the interval in weeks; 0 ends the sequence.
			weekNum = Integer.parseInt(rModel.getParam2());
			if (weekNum == 0)
				return null;

			int param = rModel.getParam();

			switch (param) {
			// The date computed here survives only when the mask step below finds no selected day
			// or throws; otherwise the mask step overwrites result.
			case 0: {
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				cal.add(Calendar.DAY_OF_MONTH, (weekNum - 1) * 7);
				result = cal.getTime();
				break;
			}
			// For selected days, result stays null until the mask step below sets it.
			case 1: {
				break;
			}
			default:
				return result;
			}

			// Get the array of week days
			int value = Integer.parseInt(rModel.getParam1());
			boolean[] chkDaysOfWeek = getWeekDates(value);

			Calendar cal = Calendar.getInstance();
			cal.setTime(currentConfDate);
			// dayOfWeek is the Monday-based index of the day after the cursor; it reaches 7 only
			// when the cursor is on a Sunday.
			int dayOfWeek = toMemIndex(cal.get(Calendar.DAY_OF_WEEK));
			dayOfWeek++;
			int i = 0;
			if (dayOfWeek < 7) {
				for (i = dayOfWeek; i < chkDaysOfWeek.length; i++) {
					if (!chkDaysOfWeek[i])
						continue;
					// Setting DAY_OF_WEEK stays within the calendar's current week, whose first
					// day depends on the locale; the extra seven days place Sunday after the
					// cursor when weeks start on Sunday.
					if (i == 6)
						cal.add(Calendar.DAY_OF_MONTH, 7);
					cal.set(Calendar.DAY_OF_WEEK, toCalIndex(i));
					result = cal.getTime();
					break;
				}

				// No selected day remains after the cursor in this week, so the calendar goes to
				// that week's Monday, moves weekNum weeks on and takes the first selected day.
				// Example: a Friday cursor, a Monday and Wednesday mask and interval 2 give the
				// Monday fourteen days after that week's Monday.
				if (i == chkDaysOfWeek.length) {
					cal.setTime(currentConfDate);
					cal.set(Calendar.DAY_OF_WEEK, 2);
					cal.add(Calendar.DAY_OF_MONTH, weekNum * 7);

					for (i = 0; i < chkDaysOfWeek.length; i++) {
						if (chkDaysOfWeek[i]) {
							cal.set(Calendar.DAY_OF_WEEK, toCalIndex(i));
							result = cal.getTime();
							break;
						}
					}

				}
			} else {
				// From a Sunday the step is weekNum*7+1 days, so interval 1 moves eight days to a
				// Monday before the first selected day of that week is set.
				cal.setTime(currentConfDate);
				cal.add(Calendar.DAY_OF_MONTH, weekNum * 7 + 1);

				for (i = 0; i < chkDaysOfWeek.length; i++) {
					if (chkDaysOfWeek[i]) {
						cal.set(Calendar.DAY_OF_WEEK, toCalIndex(i));
						result = cal.getTime();
						break;
					}
				}
			}

		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return result;
	}

	private Date getNextMonthly() {
		Date result = null;
		try {

			int param = rModel.getParam();
			switch (param) {

			case 0: {
				int value1 = 0;
				int value2 = 0;
				try {
					// A parse failure is only logged; the zero values then make this step return
					// null.
					value1 = Integer.parseInt(rModel.getParam1());
					value2 = Integer.parseInt(rModel.getParam2());
				} catch (Exception ex) {
					logger.LogError(getClass(), "getNextMonthly",
							"Monthly params error");
				}
				// The second param determines the number of months to advance

				if (value1 == 0 || value2 == 0) {
					result = null;
					break;
				}
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				// Example: a cursor on the 15th with day 15 and interval 3 gives the 15th three
				// months later.
				cal.set(Calendar.DAY_OF_MONTH, value1);
				cal.add(Calendar.MONTH, value2);
				result = cal.getTime();
				break;
			}

			case 1: {
				// Every day <fourth> <week name>
				int index = Integer.parseInt(rModel.getParam1());
				int days = Integer.parseInt(rModel.getParam2());
				// param3 is the month interval used by every kind below.
				int months = Integer.parseInt(rModel.getParam3());

				if (days == 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentConfDate);
					int dayIndex = 1;
					// Index 5 means the last day of the month
					if (index == 5)
						dayIndex = getLastDayOfMonth(currentConfDate);
					else
						dayIndex = index;

					cal.set(Calendar.DAY_OF_MONTH, dayIndex);
					// A chosen day later in the cursor's month is still ahead, so it is used
					// without skipping months; otherwise months are added. Example: a cursor on
					// the 10th with index 10 is not later, so the result moves months ahead.
					if (currentConfDate.getTime() < cal.getTime().getTime()) {
						cal.setTime(currentConfDate);
						cal.set(Calendar.DAY_OF_MONTH, dayIndex);
						result = cal.getTime();
					} else {
						cal.setTime(currentConfDate);
						cal.set(Calendar.DAY_OF_MONTH, dayIndex);
						cal.add(Calendar.MONTH, months);
						result = cal.getTime();
					}
					break;
				}

				if (days == 1) {
					// Week day
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentConfDate);
					// The month is advanced first and the ordinal search then restarts from that
					// month's 1st, so the cursor's own day does not matter.
					cal.add(Calendar.MONTH, months);
					result = getWeekDayInMonth(cal.getTime(), index);
					break;
				}

				if (days == 2) {
					// Weekend
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentConfDate);
					cal.add(Calendar.MONTH, months);
					result = getWeekendInMonth(cal.getTime(), index);
					break;
				}

				// <fourth> <Monday>to <Saturday>
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentConfDate);
				cal.add(Calendar.MONTH, months);
				result = getDayOfWeekInMonth(cal.getTime(), index, days - 2);
				break;
			}

			}
		} catch (Exception exx) {
			logger.LogException(exx);
		}
		return result;
	}

	private Date getWeekDayInMonth(Date dt, int index) {
		Date result = null;
		if (index != 5) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// Counts weekdays from the 1st, and index 1 or less returns the first one. Example: in
			// a month starting on a Saturday, index 2 skips the 1st and 2nd, counts Monday the 3rd
			// and returns Tuesday the 4th.
			int t = 0;
			while (true) {
				if (!isWeekDay(cal.getTime())) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
					continue;
				}
				if (++t >= index) {
					result = cal.getTime();
					break;
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else {
			// When index = 5, it indicates as always the last one in the
			// month
			result = getLastWeekDayInMonth(dt);
		}
		return result;
	}

	private Date getLastWeekDayInMonth(Date dt) {
		if (dt == null)
			return null;

		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		cal.set(Calendar.DAY_OF_MONTH, getLastDayOfMonth(dt));
		// Steps back over Saturday and Sunday, so a month ending on a Sunday yields the Friday two
		// days earlier.
		while (!isWeekDay(cal.getTime())) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return cal.getTime();
	}

	private Date getWeekendInMonth(Date dt, int index) {
		Date result = null;
		if (index != 5) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// Saturdays and Sundays both count: in a month starting on a Saturday, index 3 gives
			// Saturday the 8th.
			int t = 0;
			while (true) {
				if (isWeekDay(cal.getTime())) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
					continue;
				}
				if (++t >= index) {
					result = cal.getTime();
					break;
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else {
			// When index = 5, it indicates as always the last one in the
			// month
			result = getLastWeekendInMonth(dt);
		}
		return result;
	}

	private Date getLastWeekendInMonth(Date dt) {
		if (dt == null)
			return null;

		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		cal.set(Calendar.DAY_OF_MONTH, getLastDayOfMonth(dt));
		while (isWeekDay(cal.getTime())) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return cal.getTime();
	}

	private Date getLastDayOfWeekInMonth(Date dt, int days) {
		if (dt == null)
			return null;

		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		cal.set(Calendar.DAY_OF_MONTH, getLastDayOfMonth(dt));
		// days must be a Calendar DAY_OF_WEEK value from 1 to 7 for a matching day to exist.
		while (cal.get(Calendar.DAY_OF_WEEK) != days) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return cal.getTime();
	}

	private Date getDayOfWeekInMonth(Date dt, int index, int days) {
		Date result = null;
		if (index != 5) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			int t = 0;
			while (true) {
				if (cal.get(Calendar.DAY_OF_WEEK) != days) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
					continue;
				}
				if (++t >= index) {
					result = cal.getTime();
					break;
				}
				// After the first match the search jumps a whole week, so index 4 with days 3
				// (Tuesday) returns the fourth Tuesday.
				cal.add(Calendar.DAY_OF_MONTH, 7);
			}
		} else {
			// When index = 5, it indicates as always the last one in the
			// month
			result = getLastDayOfWeekInMonth(dt, days);
		}
		return result;
	}
}

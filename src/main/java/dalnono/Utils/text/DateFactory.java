package dalnono.Utils.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formats and dates shared by the address book code.
 */
public final class DateFactory {

	/**
	 * The format in which dates cross between Java and the native address book
	 * (e.g. "2010-03-15 00:00:00 +0000").
	 */
	public static final DateFormat TRANSFER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z"); //$NON-NLS-1$

	/**
	 * The date format of the default locale, for showing dates.
	 */
	public static final DateFormat DEFAULT_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * The date and time format of the default locale, for showing dates with their time.
	 */
	public static final DateFormat DEFAULT_DATE_FORMAT_WITH_TIME = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
			DateFormat.SHORT);

	/**
	 * Word that stands for the start of the current day in filter values.
	 */
	public static final String TODAY_STRING = "today"; //$NON-NLS-1$

	/**
	 * Word that stands for the start of the previous day in filter values.
	 */
	public static final String YESTERDAY_STRING = "yesterday"; //$NON-NLS-1$

	private DateFactory() {
	}

	/**
	 * Returns the start (midnight) of the current day.
	 */
	public static Date today() {
		return startOfDay(0);
	}

	/**
	 * Returns the start (midnight) of the previous day.
	 */
	public static Date yesterday() {
		return startOfDay(-1);
	}

	/**
	 * Midnight in the default time zone, moved by dayOffset days.
	 */
	private static Date startOfDay(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		// The time fields are cleared before the day is moved. add carries across months and
		// years, so -1 on March 1 gives midnight at the end of February.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return calendar.getTime();
	}
}

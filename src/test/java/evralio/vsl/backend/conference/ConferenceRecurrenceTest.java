package evralio.vsl.backend.conference;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import org.junit.Test;

import com.evralio.vsl.hm550.test.TestLogger;

/**
 * Occurrences of a recurring conference and its exceptions, as the conference list and the
 * server's resource check get them.
 */
public class ConferenceRecurrenceTest {

	/**
	 * Parsed in the JVM's default time zone, like every expected value below. JUnit 4 builds a new
	 * test instance per method, so this non-thread-safe formatter is never shared.
	 */
	private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Weekly on Monday and Wednesday, 10:00 to 11:00, from Monday 5 January 2037 to 21 January:
	 * 7 January is cancelled and 12 January moved to 13 January 12:00.
	 */
	private ConferenceModel weeklyConference() throws Exception {
		ConferenceModel conference = new ConferenceModel(new TestLogger(), null, null, null);
		ConferenceRecurrenceModel pattern = conference.getRecurrenceModel();
		pattern.setPattern(2);
		pattern.setParam(1);
		// A bit mask: Monday 1 plus Wednesday 4 gives 5.
		pattern.setParam1("5"); // Monday (1) and Wednesday (4)
		pattern.setParam2("1"); // every week
		// Dates are ddMMyy and times HHmm, so "050137" is 5 January 2037.
		pattern.setDtStart("050137");
		pattern.setTmStart("1000");
		pattern.setDtEnd("210137");
		pattern.setTmEnd("1100");

		RecurrenceException cancelled = new RecurrenceException();
		cancelled.setDelete(true);
		// Old dates carry the 10:00 start of the occurrence they replace.
		cancelled.setOldDate(time.parse("2037-01-07 10:00"));
		pattern.getExceptions().add(cancelled);

		RecurrenceException moved = new RecurrenceException();
		moved.setOldDate(time.parse("2037-01-12 10:00"));
		moved.setStartDate(time.parse("2037-01-13 12:00"));
		pattern.getExceptions().add(moved);
		return conference;
	}

	@Test
	public void nextOccurrenceSkipsCancelledAndTakesMovedDate() throws Exception {
		ConferenceModel conference = weeklyConference();
		RecurrenceCalculator calculator = new RecurrenceCalculator(new TestLogger(), conference.getRecurrenceModel(), true);

		// Null asks for the first occurrence, which is the start date itself.
		assertEquals(time.parse("2037-01-05 10:00"), calculator.getNextRecurrence(null));
		// The 7th is cancelled, and the 12th only counts at its new time, so the 13th at 12:00
		// comes next.
		assertEquals(time.parse("2037-01-13 12:00"), calculator.getNextRecurrence(time.parse("2037-01-06 00:00")));
		// After the moved occurrence the series goes on with Wednesday the 14th.
		assertEquals(time.parse("2037-01-14 10:00"), calculator.getNextRecurrence(time.parse("2037-01-13 13:00")));
		// Past the end date on the 21st there is none, so the result is null.
		assertEquals(null, calculator.getNextRecurrence(time.parse("2037-01-22 00:00")));
	}

	/**
	 * The resource check gets a cancelled occurrence as flag 1 and its time, a moved one as flag 0,
	 * its old and its new time (seconds, 4 bytes each).
	 */
	@Test
	public void exceptionsGoToTheResourceCheckWithOldAndNewTimes() throws Exception {
		ByteBuffer bytes = ByteBuffer.wrap(weeklyConference().getExceptionsByteArray());

		// 14 bytes = cancelled (1 + 4) + moved (1 + 4 + 4), in the order the exceptions were
		// added. ByteBuffer reads big-endian.
		assertEquals(14, bytes.remaining());
		assertEquals(1, bytes.get());
		assertEquals(time.parse("2037-01-07 10:00").getTime() / 1000, bytes.getInt());
		assertEquals(0, bytes.get());
		assertEquals(time.parse("2037-01-12 10:00").getTime() / 1000, bytes.getInt());
		assertEquals(time.parse("2037-01-13 12:00").getTime() / 1000, bytes.getInt());
	}

	/** Monthly on the first weekday, 10:00 to 11:00, from Thursday 1 January 2037 to 31 March. */
	@Test
	public void monthlyOnTheFirstWeekdayStartsOnTheFirstWeekday() throws Exception {
		ConferenceRecurrenceModel pattern = new ConferenceModel(new TestLogger(), null, null, null).getRecurrenceModel();
		pattern.setPattern(3);
		pattern.setParam(1);
		pattern.setParam1("1"); // the first
		pattern.setParam2("1"); // weekday
		pattern.setParam3("1"); // of every month
		pattern.setDtStart("010137");
		pattern.setTmStart("1000");
		pattern.setDtEnd("310337");
		pattern.setTmEnd("1100");
		RecurrenceCalculator calculator = new RecurrenceCalculator(new TestLogger(), pattern, true);

		// 1 January is a Thursday and already a weekday.
		assertEquals(time.parse("2037-01-01 10:00"), calculator.getNextRecurrence(null));
		// 1 February is 31 days after a Thursday, which makes it a Sunday, so the first weekday is
		// Monday the 2nd.
		assertEquals(time.parse("2037-02-02 10:00"), calculator.getNextRecurrence(time.parse("2037-01-02 00:00")));
	}
}

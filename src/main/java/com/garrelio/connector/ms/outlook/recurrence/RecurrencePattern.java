package com.garrelio.connector.ms.outlook.recurrence;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;

import java.util.Date;

/**
 * Represents the pattern of a recurring appointment or meeting.
 * 
 */
public class RecurrencePattern {

	/** DayOfWeek with Sunday. */
	public static final int DAY_SUNDAY = 1;

	/** DayOfWeek with Monday. */
	public static final int DAY_MONDAY = 2;

	/** DayOfWeek with Tuesday. */
	public static final int DAY_TUESDAY = 4;

	/** DayOfWeek with Wednesday. */
	public static final int DAY_WEDNESDAY = 8;

	/** DayOfWeek with Thursday. */
	public static final int DAY_THURSDAY = 16;

	/** DayOfWeek with Friday. */
	public static final int DAY_FRIDAY = 32;

	/** DayOfWeek with Saturday. */
	public static final int DAY_SATURDAY = 64;

	/** COM object associated with this class. */
	private Dispatch comObject;

	/**
	 * Creates new RecurrencePattern object associated with given
	 * <code>comObject</code>.
	 * 
	 * @param comObject
	 *            COM object associated with this class.
	 */
	public RecurrencePattern(final Dispatch comObject) {
		// The wrapper takes ownership of the dispatch; dispose() releases it, after which no
		// getter or setter may be called.
		this.comObject = comObject;
	}

	/*
	 * Gets the COM Dispatch for this RecurrencePattern.
	 * 
	 * @return the COM Dispatch.
	 */
	public Dispatch getDispatch() {
		// Exposes the live dispatch rather than a copy, so disposing it elsewhere invalidates this
		// wrapper too.
		return this.comObject;
	}

	/**
	 * Retrieves or sets the day of the month on which a monthly or yearly
	 * recurring pattern occurs.
	 * 
	 * @return the day of the month on which a monthly or yearly recurring
	 *         pattern occurs.
	 */
	public int getDayOfMonth() {
		return this.comObject.invokeGetter("DayOfMonth").getInt();
	}

	/**
	 * Retrieves or sets the day of the month on which a monthly or yearly
	 * recurring pattern occurs.
	 * 
	 * @param dayOfMonth
	 *            day of the month on which a monthly or yearly recurring
	 *            pattern occurs.
	 */
	public void setDayOfMonth(int dayOfMonth) {
		this.comObject.invokeSetter("DayOfMonth", ComUtil.createVariant(
				this.comObject, dayOfMonth));
	}

	/**
	 * Retrieves or sets a mask representing the days of the week on which a
	 * weekly recurring pattern occurs.
	 * 
	 * @return a mask representing the days of the week on which a weekly
	 *         recurring pattern occurs.
	 */
	public int getDayOfWeekMask() {
		// Uses getAsInt, unlike the plain getInt getters, to convert the mask Variant to an int;
		// the result may combine several DAY_ bits.
		return this.comObject.invokeGetter("DayOfWeekMask").getAsInt();
	}

	/**
	 * Retrieves or sets a mask representing the days of the week on which a
	 * weekly recurring pattern occurs.
	 * 
	 * @param dayOfWeekMask
	 *            days of the week on which a weekly recurring pattern occurs.
	 */
	public void setDayOfWeekMask(int dayOfWeekMask) {
		// Replaces the whole mask rather than adding days; to add a day, OR its constant into the
		// value from getDayOfWeekMask first.
		this.comObject.invokeSetter("DayOfWeekMask", ComUtil.createVariant(
				this.comObject, dayOfWeekMask));
	}

	/**
	 * Sets a mask representing the day of the week on which a weekly recurring
	 * pattern occurs.
	 * 
	 * @param dayOfWeek
	 *            day of the week on which a weekly recurring pattern occurs.
	 */
	public void setDayOfWeek(DaysOfWeek dayOfWeek) {
		// Writes the same DayOfWeekMask property as setDayOfWeekMask, so any previously set days
		// are overwritten by this one value.
		this.comObject.invokeSetter("DayOfWeekMask", ComUtil.createVariant(
				this.comObject, dayOfWeek.getTypeValue()));
	}

	/**
	 * Retrieves or sets an integer that corresponds to the duration of an
	 * occurrence of a recurring pattern, expressed in minutes.
	 * 
	 * @return an integer that corresponds to the duration of an occurrence of a
	 *         recurring pattern, expressed in minutes.
	 */
	public int getDuration() {
		return this.comObject.invokeGetter("Duration").getInt();
	}

	/**
	 * Retrieves or sets an integer that corresponds to the duration of an
	 * occurrence of a recurring pattern, expressed in minutes.
	 * 
	 * @param duration
	 *            the duration of an occurrence of a recurring pattern,
	 *            expressed in minutes.
	 */
	public void setDuration(int duration) {
		this.comObject.invokeSetter("Duration", ComUtil.createVariant(
				this.comObject, duration));
	}

	/**
	 * Retrieves or sets a value that corresponds to the ending time for each
	 * occurrence of a recurrence pattern by calculating the end of the day. The
	 * value is displayed in the user's time zone.
	 * 
	 * @return a value that corresponds to the ending time for each occurrence
	 *         of a recurrence pattern by calculating the end of the day.
	 */
	public Date getEndTime() {
		return this.comObject.invokeGetter("EndTime").getDate();
	}

	/**
	 * Retrieves or sets a value that corresponds to the ending time for each
	 * occurrence of a recurrence pattern by calculating the end of the day. The
	 * value is displayed in the user's time zone.
	 * 
	 * @param endTime
	 *            the ending time for each occurrence of a recurrence pattern by
	 *            calculating the end of the day.
	 */
	public void setEndTime(final Date endTime) {
		this.comObject.invokeSetter("EndTime", ComUtil.createVariant(
				this.comObject, endTime));
	}

	/**
	 * Returns an Exceptions collection for a RecurrencePattern object.
	 */
	public ExceptionsCollection getExceptions() {
		// A null Variant or one without a dispatch yields null instead of an empty collection, so
		// callers must check for null before iterating.
		Variant var;
		if ((var = this.comObject.invokeGetter("Exceptions")) == null)
			return null;

		Dispatch d2;
		if ((d2 = var.getDispatch()) == null)
			return null;
		// The Variant is released once its dispatch has been extracted; the dispatch itself is
		// owned by the returned collection.
		var.dispose();
		return new ExceptionsCollection(d2);
	}

	/**
	 * Retrieves or sets the recurrence instance to delete from a recurring
	 * series.
	 * 
	 * @return the recurrence instance to delete from a recurring series.
	 */
	public int getInstance() {
		return this.comObject.invokeGetter("Instance").getInt();
	}

	/**
	 * Retrieves or sets the recurrence instance to delete from a recurring
	 * series.
	 * 
	 * @param instance
	 *            the recurrence instance to delete from a recurring series.
	 */
	public void setInstance(int instance) {
		this.comObject.invokeSetter("Instance", ComUtil.createVariant(
				this.comObject, instance));
	}

	/**
	 * Retrieves or sets the interval between two recurring patterns.
	 * 
	 * @return the interval between two recurring patterns.
	 */
	public int getInterval() {
		return this.comObject.invokeGetter("Interval").getInt();
	}

	/**
	 * Retrieves or sets the interval between two recurring patterns.
	 * 
	 * @param interval
	 *            the interval between two recurring patterns.
	 */
	public void setInterval(int interval) {
		this.comObject.invokeSetter("Interval", ComUtil.createVariant(
				this.comObject, interval));
	}

	/**
	 * retrieves or sets the month in which an annually recurring pattern
	 * occurs.
	 * 
	 * @return a month in which an annually recurring pattern occurs.
	 */
	public int getMonthOfYear() {
		return this.comObject.invokeGetter("MonthOfYear").getInt();
	}

	/**
	 * Retrieves or sets the month in which an annually recurring pattern
	 * occurs.
	 * 
	 * @param monthOfYear
	 *            month in which an annually recurring pattern occurs.
	 */
	public void setMonthOfYear(int monthOfYear) {
		this.comObject.invokeSetter("MonthOfYear", ComUtil.createVariant(
				this.comObject, monthOfYear));
	}

	/**
	 * Returns true if no end date is set for this RecurrencePattern object.
	 * 
	 * @return true if no end date is set for this RecurrencePattern object.
	 */
	public boolean hasNoEndDate() {
		// Stored separately from PatternEndDate and Occurrences; setting one of these on the COM
		// side may change the others.
		return this.comObject.invokeGetter("NoEndDate").getBoolean();
	}

	/**
	 * Sets if no end date is set for this RecurrencePattern object.
	 * 
	 * @param noEndDate
	 *            true if no end date is set for this RecurrencePattern object.
	 */
	public void setHasNoEndDate(boolean noEndDate) {
		this.comObject.invokeSetter("NoEndDate", ComUtil.createVariant(
				this.comObject, noEndDate));
	}

	/**
	 * Retrieves or sets the number of occurrences in a recurring pattern.
	 * 
	 * @return number of occurrences in a recurring pattern.
	 */
	public int getOccurrences() {
		return this.comObject.invokeGetter("Occurrences").getInt();
	}

	/**
	 * Retrieves or sets the number of occurrences in a recurring pattern.
	 * 
	 * @param occurrences
	 *            number of occurrences in a recurring pattern.
	 */
	public void setOccurrences(int occurrences) {
		this.comObject.invokeSetter("Occurrences", ComUtil.createVariant(
				this.comObject, occurrences));
	}

	/**
	 * The date on which a recurring pattern ends.
	 */
	public Date getPatternEndDate() {
		return this.comObject.invokeGetter("PatternEndDate").getDate();
	}

	/**
	 * The date on which a recurring pattern ends.
	 * 
	 * @param patternEndDate
	 *            date on which a recurring pattern ends.
	 */
	public void setPatternEndDate(Date patternEndDate) {
		this.comObject.invokeSetter("PatternEndDate", ComUtil.createVariant(
				this.comObject, patternEndDate));
	}

	/**
	 * Retrieves or sets the first date on which a recurring pattern appears.
	 * 
	 * @return the first date on which a recurring pattern appears.
	 */
	public Date getPatternStartDate() {
		return this.comObject.invokeGetter("PatternStartDate").getDate();
	}

	/**
	 * Retrieves or sets the first date on which a recurring pattern appears.
	 * 
	 * @param patternStartDate
	 *            first date on which a recurring pattern appears.
	 */
	public void setPatternStartDate(Date patternStartDate) {
		this.comObject.invokeSetter("PatternStartDate", ComUtil.createVariant(
				this.comObject, patternStartDate));
	}

	/**
	 * Gets the type of recurrence for a RecurrencePattern object.
	 * 
	 * @return the {@link RecurrenceType}.
	 */
	public RecurrenceType getRecurrenceType() {
		// The int is mapped through RecurrenceType.getById, so an id with no matching constant
		// depends on how getById handles unknown values.
		return RecurrenceType.getById(this.comObject.invokeGetter(
				"RecurrenceType").getAsInt());
	}

	/**
	 * Sets the type of recurrence for a RecurrencePattern object.
	 * 
	 * @param recurrenceType
	 *            {@link RecurrenceType}.
	 */
	public void setRecurrenceType(RecurrenceType recurrenceType) {
		// Only the numeric type value is sent; fields such as DayOfWeekMask or MonthOfYear that
		// apply to the chosen type are set through their own setters.
		this.comObject.invokeSetter("RecurrenceType", ComUtil.createVariant(
				this.comObject, recurrenceType.getTypeValue()));
	}

	/**
	 * Retrieves or sets a boolean value that corresponds to whether the
	 * recurring pattern is regenerated between occurrences.
	 * 
	 * @return a boolean value that corresponds to whether the recurring pattern
	 *         is regenerated between occurrences.
	 */
	public boolean isRegenerate() {
		return this.comObject.invokeGetter("Regenerate").getBoolean();
	}

	/**
	 * Retrieves or sets a boolean value that corresponds to whether the
	 * recurring pattern is regenerated between occurrences.
	 * 
	 * @param regenerate
	 *            whether the recurring pattern is regenerated between
	 *            occurrences.
	 */
	public void setRegenerate(boolean regenerate) {
		this.comObject.invokeSetter("Regenerate", ComUtil.createVariant(
				this.comObject, regenerate));
	}

	/**
	 * Retrieves or sets the time in local time when the appointment or meeting
	 * begins.
	 * 
	 * @return the time in local time when the appointment or meeting begins
	 */
	public Date getStartTime() {
		return this.comObject.invokeGetter("StartTime").getDate();
	}

	/**
	 * Retrieves or sets the time in local time when the appointment or meeting
	 * begins.
	 * 
	 * @param startTime
	 *            the time in local time when the appointment or meeting begins.
	 */
	public void setStartTime(Date startTime) {
		this.comObject.invokeSetter("StartTime", ComUtil.createVariant(
				this.comObject, startTime));
	}
	
	/**
	 * Returns an {@link OutlookAppointment} object for the occurrence of the
	 * recurring appointment in the specified date.
	 */
	public OutlookAppointment getOccurrence(Date date) {
		Variant var;
		// The date is wrapped in a Variant and passed as the single argument to GetOccurrence; a
		// null result or a result with no dispatch yields null.
		if ((var = this.comObject.invokeMethod("GetOccurrence", 
				new Variant[] {ComUtil.createVariant(
						this.comObject, date)})) == null) 
			return null;
	
		Dispatch dispatch;
		if ((dispatch = var.getDispatch()) == null) return null;
		// The Variant is disposed only on the success path; on the null-dispatch return above it
		// is left undisposed.
		var.dispose();
		return new OutlookAppointment(dispatch);
	}

	/**
	 * Returns the parent appointment item of this recurrence pattern.
	 * @return parent appointment item of this recurrence pattern.
	 */
	public OutlookAppointment getParent() {
		Variant var;
		// Each call wraps a new dispatch, so every returned OutlookAppointment must be disposed by
		// the caller independently of this pattern.
		if ((var = this.comObject.invokeGetter("Parent")) == null) return null;
	
		Dispatch dispatch;
		if ((dispatch = var.getDispatch()) == null) return null;
		var.dispose();
		return new OutlookAppointment(dispatch);
	}
	
	/**
	 * Disposes this object.
	 */
	public void dispose() {
		// Guards against a null dispatch; calling dispose more than once passes the call to the
		// same dispatch again.
		if (this.comObject != null) this.comObject.dispose();
	}
}

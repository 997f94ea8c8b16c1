package com.garrelio.connector.ms.outlook.recurrence;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;

import java.util.Date;

/**
 * Represents the exception of a recurring appointment or meeting.
 * 
 */
public class RecurrenceException {

	/** COM object associated with this class. */
	private Dispatch comObject;

	/**
	 * Creates new RecurrenceException object associated with given
	 * <code>comObject</code>.
	 * 
	 * @param comObject
	 *            COM object associated with this class.
	 */
	public RecurrenceException(final Dispatch comObject) {
		this.comObject = comObject;
	}

	/**
	 * Returns a {@link OutlookAppointment} object that represents an exception
	 * to a recurring series of appointments or meetings.
	 */
	public OutlookAppointment getAppointmentItem() {
		// A null Variant or a Variant without a dispatch both yield null rather than an
		// appointment wrapper.
		Variant var;
		if ((var = 
			this.comObject.invokeGetter("AppointmentItem")) == null)
            return null;

		Dispatch dispatch;
		if ((dispatch = var.getDispatch()) == null) return null;
		// The Variant is released before returning, while the extracted dispatch stays owned by
		// the new OutlookAppointment.
		var.dispose();
		return new OutlookAppointment(dispatch);
	}

	/**
	 * Returns a boolean value that indicates whether an exception to a
	 * recurring series of appointments or meetings was deleted.
	 * 
	 * @return boolean value that indicates whether an exception to a recurring
	 *         series of appointments or meetings was deleted.
	 */
	public boolean isDeleted() {
		// When this is true the exception marks a removed occurrence, and getAppointmentItem may
		// have no appointment to return.
		return this.comObject.invokeGetter("Deleted").getBoolean();
	}

	/**
	 * Retrieves the date and time of a RecurrenceException object in the local
	 * time zone.
	 * 
	 * @return date and time of a RecurrenceException object in the local time
	 *         zone.
	 */
	public Date getOriginalDate() {
		return this.comObject.invokeGetter("OriginalDate").getDate();
	}
	
	/**
	 * Returns the collection of AppointmentItem properties in the
	 * RecurrenceException object.
	 * 
	 * @return the collection of AppointmentItem properties in the
	 *         RecurrenceException object.
	 */
	public ItemPropertiesCollection getItemProperties() {
		// Unlike getAppointmentItem, the getter's Variant is neither null-checked nor disposed
		// here; only its dispatch is tested for null.
		Dispatch dispatch;
		if ((dispatch = this.comObject.invokeGetter("ItemProperties").
				getDispatch()) == null) 
			return null;
		return new ItemPropertiesCollection(dispatch);		
	}

	/**
	 * Disposes this object.
	 */
	public void dispose() {
		// Disposes only this wrapper's dispatch; appointments and property collections obtained
		// from it are separate objects with their own dispose calls.
		if (this.comObject != null) this.comObject.dispose();
	}
}

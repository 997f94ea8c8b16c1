package com.garrelio.connector.ms.outlook.addressentry;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;

/**
 * Wraps a COM AddressEntry object: an entry of an address list, such as a sender or recipient.
 */
public class AddressEntry {

	private Dispatch dispatch;

	/**
	 * The wrapper owns the Dispatch it is given, and dispose() releases it.
	 */
	public AddressEntry(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the underlying Dispatch.
	 */
	public Dispatch getDispatch() {
		return dispatch;
	}

	/**
	 * Returns the SMTP address of the entry: its address for an SMTP entry, otherwise (e.g. for an
	 * Exchange user) its PR_SMTP_ADDRESS property, read through the entry's PropertyAccessor.
	 * 
	 * @return the SMTP address, or null if the entry has none
	 */
	public String getSmtpAddress() {
		// The literal comes first, so a null Type is treated as non-SMTP rather than throwing. The
		// case of Type is ignored.
		if ("SMTP".equalsIgnoreCase(dispatch.invokeGetter("Type").getString())) {
			return dispatch.invokeGetter("Address").getString();
		}
		Dispatch accessorDispatch = dispatch.invokeGetter("PropertyAccessor").getDispatch();
		// An entry with no PropertyAccessor has no SMTP address to read.
		if (accessorDispatch == null) {
			return null;
		}
		PropertyAccessor accessor = new PropertyAccessor(accessorDispatch);
		// The accessor is disposed even when getProperty throws.
		try {
			Object address = accessor.getProperty(PropertyAccessor.PR_SMTP_ADDRESS);
			// Any result that is not a String, including null, yields null.
			return (address instanceof String) ? (String) address : null;
		} finally {
			accessor.dispose();
		}
	}

	/**
	 * Disposes the underlying Dispatch.
	 */
	public void dispose() {
		if (dispatch != null) {
			dispatch.dispose();
		}
	}
}

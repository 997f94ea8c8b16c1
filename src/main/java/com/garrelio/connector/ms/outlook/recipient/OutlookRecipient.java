package com.garrelio.connector.ms.outlook.recipient;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.addressentry.AddressEntry;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps a COM Recipient object: a person or list an item is addressed to.
 */
public class OutlookRecipient {

	private Dispatch dispatch;

	/**
	 * Protected, so wrappers are made through create, which picks the subclass.
	 */
	protected OutlookRecipient(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Wraps a recipient that does not belong to an item.
	 */
	public static OutlookRecipient create(Dispatch dispatch) {
		return new OutlookRecipient(dispatch);
	}

	/**
	 * Wraps a recipient of an item of the given type; recipients of mails are
	 * {@link OutlookMailRecipient}s.
	 */
	public static OutlookRecipient create(OutlookItemType itemType, Dispatch dispatch) {
		// MAIL is the receiver of equals, so a null itemType gives a plain OutlookRecipient
		// instead of throwing.
		if (OutlookItemType.MAIL.equals(itemType)) {
			return new OutlookMailRecipient(dispatch);
		}
		return new OutlookRecipient(dispatch);
	}

	/**
	 * Returns the underlying Dispatch.
	 */
	public Dispatch getDispatch() {
		return dispatch;
	}

	/**
	 * Returns the e-mail address of the recipient.
	 */
	public String getAddress() {
		// Each call reads the property from COM again; nothing is cached.
		return dispatch.invokeGetter("Address").getString();
	}

	/**
	 * Returns the address entry of the recipient, or null if it has none.
	 */
	public AddressEntry getAddressEntry() {
		Dispatch d = dispatch.invokeGetter("AddressEntry").getDispatch();
		// A null Dispatch means the recipient has no address entry; null is returned instead of a
		// wrapper.
		return (d == null) ? null : new AddressEntry(d);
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

/*
 * Reports a failed filter parse, along with the offset into the filter text where the failure was
 * found.
 */
package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.Messages.Messages;

public class FilterParseException extends Exception {

	private static final long serialVersionUID = -8681566720844877146L;

	private int offset;
	private String message;

	FilterParseException(String message, boolean contactFilter, int offset) {
		// getMessage gets a localized prefix chosen by contactFilter, naming a contact filter or a
		// meta filter. getShortMessage returns the message without that prefix.
		super((contactFilter ? Messages.getString("FilterParseException.ContactFilterError") : Messages.getString("FilterParseException.MetaFilterError")) + " " + message); //$NON-NLS-1$
		this.offset = offset;
		this.message = message;
	}

	public String getShortMessage() {
		return message;
	}

	public int getOffset() {
		return offset;
	}

}

/*
 * Decides whether a call-history item passes a two-stage filter: a category chosen by an int code,
 * then free-text words taken from the search text. isValid runs the category check first and
 * consults the words only when it passes. Every word must then be found in the contact's name or
 * company, or in either raw phone number, for the item to be kept.
 */
package com.evralio.ui.journal.model;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;

public class CallHistoryFilter {
	
	public static final int ALL = 0;
	public static final int MISSED = 1;
	public static final int NONMISSED = 2;
	
	public static final int INTERNAL = 3;
	public static final int EXTERNAL = 4;
	
	public static final int INBOUND = 5;
	public static final int OUTBOUND = 6;
	
	public static final int OPEN = 11;
	
	/**
	 * Category code, compared against the constants above; a code with no matching case, such as 7
	 * to 10 or anything above 11, rejects every item.
	 */
	private int _type;
	
	private String txtFilter = "";
		
	public CallHistoryFilter(int type, String txtFilter) {			
		_type = type;	
		this.txtFilter = txtFilter;
	}
	
	
	public boolean isValid(CallHistoryItem item){		
		boolean result = checkTypeValidate(item);
		if(result){
			result = checkParamValidate(item);//if type filter was passed
		}
		return result;
	}

	private boolean checkTypeValidate(CallHistoryItem item){		
		switch(_type){			
			case ALL: return true;
	
			// A call counts as missed purely because its talk time is zero, whatever its
			// direction.
			case MISSED: return (item.getTalkTime() == 0);
			case NONMISSED: return (item.getTalkTime() != 0);
			case INTERNAL: return (item.getLocale() == CallHistoryItem.CALL_LOCALE.INTERNAL);
			case EXTERNAL: return (item.getLocale() == CallHistoryItem.CALL_LOCALE.EXTERNAL);
			case INBOUND: return (item.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND);
			case OUTBOUND: return (item.getDirection() == CallHistoryItem.CALL_DIRECTION.OUTBOUND);
			// Open calls must also have zero talk time, so an open call that has been talked on is
			// excluded.
			case OPEN: return (item.is_isOpen() && item.getTalkTime() == 0);
			default: return false;
		}			
	}

	private boolean checkParamValidate(CallHistoryItem item){
		// A null or all-blank search text accepts every item that passed the category check.
		if (txtFilter == null || txtFilter.trim().length() == 0)
			return true;
		// Splitting on single spaces means a double or leading space yields an empty word, and an
		// empty word matches any item, because contains("") is always true.
		String[] params = txtFilter.split(" ");
		for (int i=0; i<params.length; i++)
			if (!matchSingleWord(item, params[i]))
				return false;
		return true;
	}
	
	private boolean matchSingleWord(CallHistoryItem item, String param){
		if (item.getAssociatedContact() != null){
			String strName = "";
			// First name and surname are joined with no separator, so a word can match across the
			// join, e.g. "nsm" matches "John" plus "Smith".
			if (item.getAssociatedContact().getContactFirstname() != null && !item.getAssociatedContact().getContactFirstname().equals(""))
				strName += item.getAssociatedContact().getContactFirstname();
			if (item.getAssociatedContact().getContactSurname() != null && !item.getAssociatedContact().getContactSurname().equals(""))
				strName += item.getAssociatedContact().getContactSurname();
			if (strName.toLowerCase().contains(param.toLowerCase()))
				return true;
				
			
		}
		
		if (item.getAssociatedContact() != null && item.getAssociatedContact().getContactCompany().toLowerCase().contains(param.toLowerCase()))
			return true;

		PhoneNumber num1 = item.getCallingNumber();
		PhoneNumber num2 = item.getCalledNumber();
		// Phone numbers are compared case-sensitively against their raw form, unlike the
		// lowercased name and company checks.
		if (num1.getRawNumber().contains(param) || num2.getRawNumber().contains(param)) 
			return true;
		return false;
	}
}

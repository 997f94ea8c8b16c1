/*
 * Wraps one call-history item as a table row, turning it into column values by index and ordering
 * rows for the group's sorted set. The sort column and direction are fixed at construction, so
 * rows held in one set must share them to compare consistently. showOpenCalls shifts the later
 * columns: with it set, column 9 is the open flag and 10 the locale; without it, 9 is the locale
 * and 10 returns the item itself.
 */
package com.evralio.ui.journal.model;

import com.evralio.application.Application;
import com.evralio.ui.components.grouptable.IItemNode;
import com.evralio.ui.journal.IMXCallHistoryTable;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.tools.TalkTime;

public class IMXCallHistoryTableItem implements IItemNode<CallHistoryItem> {

	private CallHistoryItem dataItem;
	private int sortingCol = 0;
	private boolean desc;
	
	private boolean showOpenCalls;

	public IMXCallHistoryTableItem(boolean showOpenCalls, CallHistoryItem dataItem, int sortingCol, boolean desc) {
		this.showOpenCalls = showOpenCalls;
		
		this.dataItem = dataItem;
		this.sortingCol = sortingCol;
		this.desc = desc;
	}

	
	public Object getColumn(int column) {
		PhoneNumber num;
		String tmp;
		switch (column){
			// Column 0 yields a status code: outbound missed 0, outbound answered 1, inbound with
			// voicemail 2, inbound missed 3, inbound answered 4; any other direction returns its
			// number as a string.
			case 0: //дирекшен
				if (dataItem.getDirection() == CallHistoryItem.CALL_DIRECTION.OUTBOUND){
					if (dataItem.getTalkTime() == 0) return 0;					
					else return 1;
				}else if (dataItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND){
					// The voicemail check comes first, so an inbound call with a voicemail and
					// zero talk time still yields 2, not 3.
					if (dataItem.getVmID() > 0) return 2;
					if (dataItem.getTalkTime() == 0) return 3;					
					else return 4;
				}else{
					return Integer.toString(dataItem.getDirection());
				}
			case 1: //дата
				return Application.getInstance().getDateFormat().format(dataItem.getStartTime());
			case 2: //время
				return Application.getInstance().getTimeFormat().format(dataItem.getStartTime());				
			case 3: //номер
				
				// Inbound rows show the caller and all others show the called number; a null
				// number falls back to the display form of an empty PhoneNumber.
				if (dataItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND) {
					num = dataItem.getCallingNumber();
					tmp = num == null ? new PhoneNumber("").getDisplayNumber() : dataItem.getCallingNumber().getDisplayNumber();					
				}else {
					num = dataItem.getCalledNumber();
					tmp = num == null ? new PhoneNumber("").getDisplayNumber()
						: dataItem.getCalledNumber().getDisplayNumber();					
				}
				return tmp;
			case 4: //фамилия
				return (dataItem.getAssociatedContact() != null) ? 
					(dataItem.getAssociatedContact().getContactSurname() == null ? "" : dataItem.getAssociatedContact().getContactSurname()) : "";				
			case 5: //имя (или голосовая почта)
				if (dataItem.getAssociatedContact() != null){
					// A contact whose source is -1 is treated here like having no contact, so the
					// voicemail label can appear instead of its first name.
					if (dataItem.getAssociatedContact().getContactSource() != -1){
						return (dataItem.getAssociatedContact().getContactFirstname() == null ? "" : dataItem.getAssociatedContact().getContactFirstname());
					}
				}
				if (CallManager.isVoicemailNumber(dataItem.getCalledNumber())){
					return Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
				}				
				return "";				
			case 6: //компания
				return (dataItem.getAssociatedContact() != null) ? 
					(dataItem.getAssociatedContact().getContactCompany() == null ? "" : dataItem.getAssociatedContact().getContactCompany()) : "";
			case 7:
				return Integer.toString(dataItem.getDirection());
			case 8:
					//группируемые отказанные звонки - отображаем прочерк
					//обработанные звонки - отображаем прочерк
				boolean group_processing = (dataItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.GROUP_CALL) && 
					dataItem.getCallParam() != null && dataItem.getCallParam().trim().equals("$VSL_PROCESSING$");
				// Group calls carrying the processing marker, or with zero talk time, show empty
				// text instead of a duration.
				boolean group_missed = (dataItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.GROUP_CALL) && dataItem.getTalkTime() == 0;
				return group_processing || group_missed ? "" : new TalkTime(dataItem.getTalkTime()).toString(); //длина звонка, sorting
			case 9:
			    if(showOpenCalls) return dataItem.is_isOpen() ? "1" : "0";
				return dataItem.getLocale() == CallHistoryItem.CALL_LOCALE.INTERNAL ? "0" : "1"; //локейл, для сортировки
			case 10:
			    if(showOpenCalls) return dataItem.getLocale() == CallHistoryItem.CALL_LOCALE.INTERNAL ? "0" : "1";
			    return dataItem; //параметр для группировки, собственно, dataItem
			case 11:
			    return dataItem;
			case 12:
                return dataItem;
			default:
				return "";
		}
	}

	public CallHistoryItem getDataItem() {		
		return dataItem;
	}
		
	public int compareTo(IItemNode<CallHistoryItem> o) {
		int result = 0;

		// Date and time columns both compare the full start timestamp rather than the formatted
		// text, so either one sorts chronologically.
		if (sortingCol == 1 || sortingCol == 2) {
			result = dataItem.getStartTime().compareTo(o.getDataItem().getStartTime());
			if (result == 0) {
				result = new Long(dataItem.getCallID()).compareTo(new Long(o.getDataItem().getCallID()));
			}
		} else if((showOpenCalls && sortingCol == 11) || (!showOpenCalls && sortingCol == 10)){
		    Integer n1 = dataItem.getCallAttribute();
            Integer n2 = o.getDataItem().getCallAttribute();
            result = n1.compareTo(n2);

            if (result == 0) {
                result = new Long(dataItem.getCallID()).compareTo(new Long(o.getDataItem().getCallID()));
            }

		}else{
			// Other columns compare their display strings as text, then fall back to the
			// call-parameter info and finally the call ID, so only rows for the same call compare
			// as equal.
			String val1 = getColumn(sortingCol).toString();
			String val2 = o.getColumn(sortingCol).toString();
			
			result = val1.compareTo(val2);
			
			if (result == 0) {
				String str1 = IMXCallHistoryTable.getCallParamInfo(dataItem);
				String str2 = IMXCallHistoryTable.getCallParamInfo(o.getDataItem());
				
				result = str1.compareTo(str2);
				if (result == 0) {
					result = new Long(dataItem.getCallID()).compareTo(new Long(o.getDataItem().getCallID()));
				}
			}
		}
		
		// Negation comes after every tiebreak, so descending order also reverses the call-ID
		// ordering of ties.
		if (desc) {
			result = -1*result;
		}
		
		return result;
	}
		
}

package com.evralio.ui.journal.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * The journal tabs and the search text decide which calls the journal table shows.
 */
public class CallHistoryFilterTest {

	/**
	 * The calling number is fixed so the search test can match a digit run inside it.
	 */
	private static CallHistoryItem call(int direction, int locale, int talk, boolean open) {
		CallHistoryItem item = new CallHistoryItem();
		item.setDirection(direction);
		item.setLocale(locale);
		item.setTalkTime(talk);
		item.set_isOpen(open);
		item.setCallingNumber(new PhoneNumber("0049301234"));
		item.setCalledNumber(new PhoneNumber("200"));
		return item;
	}

	/** Missed means no talk time; open means open and still no talk time; internal/inbound follow locale and direction. */
	@Test
	public void tabsFilterByCallType() {
		CallHistoryItem missedOpen = call(0, 1, 0, true);
		// Answered with 40 s of talk time: INTERNAL accepts it and INBOUND rejects it, given this
		// locale and direction.
		CallHistoryItem answeredOpen = call(1, 0, 40, true);
		assertTrue(new CallHistoryFilter(CallHistoryFilter.MISSED, "").isValid(missedOpen));
		assertFalse(new CallHistoryFilter(CallHistoryFilter.MISSED, "").isValid(answeredOpen));
		assertTrue(new CallHistoryFilter(CallHistoryFilter.OPEN, "").isValid(missedOpen));
		assertFalse(new CallHistoryFilter(CallHistoryFilter.OPEN, "").isValid(answeredOpen));
		assertTrue(new CallHistoryFilter(CallHistoryFilter.INTERNAL, "").isValid(answeredOpen));
		assertFalse(new CallHistoryFilter(CallHistoryFilter.INBOUND, "").isValid(answeredOpen));
	}

	/** Every word of the search text must be found in the contact's name, its company or one of the numbers. */
	@Test
	public void searchTextNeedsEveryWord() {
		CallHistoryItem item = call(0, 1, 0, false);
		// The contact is only read by the filter, so null logger, connection and user manager are
		// enough here.
		ContactItem contact = new ContactItem("", null, null, null);
		contact.setContactFirstname("Anna");
		contact.setContactSurname("Berger");
		contact.setContactCompany("Acme");
		item.setAssociatedContact(contact);
		// Lower-case words still match, and "3012" is found inside the calling number 0049301234.
		assertTrue(new CallHistoryFilter(CallHistoryFilter.ALL, "berger 3012").isValid(item));
		assertTrue(new CallHistoryFilter(CallHistoryFilter.ALL, "acme").isValid(item));
		// One word that matches nothing rejects the call even when the other word matches.
		assertFalse(new CallHistoryFilter(CallHistoryFilter.ALL, "berger 999").isValid(item));
	}
}

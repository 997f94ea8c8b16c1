package dalnono.addressbook.JNIHandler;

import dalnono.addressbook.NativeAddressBook;

import java.util.Map;

class JNIInvocationHandler {

	/**
	 * @param arg The raw notification data. If it is not a map, a null notification is passed on.
	 */
	@SuppressWarnings("unused")
	static void addressBookChanged(Object arg) {
		// Stays null when arg is not a map, so the address book receives a null notification
		// rather than none.
		AddressBookNotification noti = null;
		
		if(arg instanceof Map<?, ?>)
			noti = new AddressBookNotification((Map<?, ?>)arg);
	
		NativeAddressBook.instance().addressBookChanged(noti);
	}

}

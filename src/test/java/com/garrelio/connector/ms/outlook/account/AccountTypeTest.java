package com.garrelio.connector.ms.outlook.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AccountTypeTest {

	/**
	 * The COM account type numbers map to their constants; 4, which Outlook does not use, and
	 * unknown numbers give null.
	 */
	@Test
	public void getByIdMapsKnownNumbersOnly() {
		assertSame(AccountType.EXCHANGE, AccountType.getById(0));
		assertSame(AccountType.OTHER_ACCOUNT, AccountType.getById(5));
		// The numbers are not contiguous: 4 lies between the mapped 0 and 5 yet gives null, as
		// does 42.
		assertNull(AccountType.getById(4));
		assertNull(AccountType.getById(42));
		// 1 counts as IMAP, 2 does not.
		assertTrue(AccountType.getById(1).isImap());
		assertFalse(AccountType.getById(2).isImap());
	}
}

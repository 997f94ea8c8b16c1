package com.garrelio.connector.ms.outlook.item;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OutlookItemTest {

	/**
	 * Two distinct items whose ids were never read are not equal; an item equals itself.
	 */
	@Test
	public void itemsWithoutIdAreNotEqual() {
		OutlookItem first = new DefaultOutlookItem(null);
		assertFalse(first.equals(new DefaultOutlookItem(null)));
		assertTrue(first.equals(first));
	}
}

package dalnono.addressbook.searching.Filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ContactFilterParsingTest {

	/**
	 * A contact as the native address book delivers it: raw attributes, the birthday in the
	 * transfer format.
	 */
	private static Contact contact(String firstName, String birthday) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("hasPicture", Long.valueOf(0));
		raw.put("First", firstName);
		raw.put("Birthday", birthday);
		return new Contact(raw);
	}

	/**
	 * Property, comparison and connective words are looked up case-insensitively; a bare year
	 * compared with a date property becomes the first of January of that year.
	 */
	@Test
	public void parsesAndAppliesFilterText() throws Exception {
		Filter filter = Filter.createFilter("first_name contains 'jo' AND birthday AFTER '1980'");

		assertTrue(filter.appliesToFilter(contact("John", "1985-05-05 12:00:00 +0000")));
		assertFalse(filter.appliesToFilter(contact("Joanna", "1975-05-05 12:00:00 +0000")));
		assertFalse(filter.appliesToFilter(contact("Mary", "1985-05-05 12:00:00 +0000")));

		Filter inverted = Filter.createFilter("FIRST_NAME NOT_STARTS_WITH_CS 'Jo'");
		assertFalse(inverted.appliesToFilter(contact("John", null)));
		assertTrue(inverted.appliesToFilter(contact("john", null)));
	}

	/**
	 * An unknown property is reported with the bundled message and its position.
	 */
	@Test
	public void reportsUnknownProperty() {
		try {
			Filter.createFilter("NAME IS 'x' OR SHOE_SIZE > 3");
			fail();
		} catch (FilterParseException e) {
			assertEquals("\"SHOE_SIZE\" is not a valid property.", e.getShortMessage());
			assertEquals("Error in the condition: \"SHOE_SIZE\" is not a valid property.", e.getMessage());
			assertEquals(15, e.getOffset());
		}
	}

	/**
	 * Addresses read from raw maps without a street are compared ignoring case, field by field.
	 */
	@Test
	public void comparesAddressesWithoutStreetIgnoringCase() {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("City", "Berlin");
		raw.put("Country", "Germany");
		raw.put("CountryCode", "de");
		Map<String, Object> upper = new HashMap<String, Object>(raw);
		upper.put("City", "BERLIN");

		assertTrue(new Address(raw).equalsIgnoreCase(new Address(upper)));
		upper.put("Street", "Main St");
		assertFalse(new Address(raw).equalsIgnoreCase(new Address(upper)));
	}
}

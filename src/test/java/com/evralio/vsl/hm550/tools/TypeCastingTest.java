package com.evralio.vsl.hm550.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TypeCastingTest {

	/** Digits with dialling characters and separators are a number; names and addresses are not. */
	@Test
	public void phoneNumberCheck() {
		assertTrue(TypeCasting.isPhoneNumber("+49 (89) 700-12"));
		assertTrue(TypeCasting.isPhoneNumber("*21#"));
		assertFalse(TypeCasting.isPhoneNumber("anna"));
		// The "@" makes it an address, not a number.
		assertFalse(TypeCasting.isPhoneNumber("100@server"));
		// Only dialling characters and separators with no digit is not a number.
		assertFalse(TypeCasting.isPhoneNumber("+ -"));
	}

	/** Server file names of voicemails, faxes and users are the id padded to 8 digits. */
	@Test
	public void patternedIdsArePaddedToEightDigits() {
		assertEquals("00000042", TypeCasting.VSLObjectIDToPatternedID(42));
		// An id that already has 8 digits is unchanged.
		assertEquals("12345678", TypeCasting.VSLObjectIDToPatternedID(12345678L));
	}

	/** An XMPP nickname with characters a JID can't hold is stored escaped and read back unchanged. */
	@Test
	public void jidEscapingRoundTrip() {
		// Worked example: ' becomes \27, space \20, @ \40 and / \2f; the literal "\5c" has its
		// backslash escaped to \5c, giving \5c5c, so it reads back as text and not as a backslash.
		String nick = "o'neil x@home/\\5c";
		String escaped = TypeCasting.escapeJID(nick);
		assertEquals("o\\27neil\\20x\\40home\\2f\\5c5c", escaped);
		assertEquals(nick, TypeCasting.unescapeJID(escaped));
	}
}

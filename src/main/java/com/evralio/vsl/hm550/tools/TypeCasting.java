package com.evralio.vsl.hm550.tools;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**************************************************************
 * Static conversions shared by the protocol and the client:
 * strings, phone numbers, object ids, hex and JIDs.
 */
public class TypeCasting
{
	/** Characters a JID node may not hold, escaped as "\" plus two hex digits (XEP-0106). */
	private static final String JID_ESCAPED_CHARS = " \"&'/:<>@\\";

	/*****************************************
	 * Returns the string, or "" for null
	 * @param value					String or null
	 * @return						Never null
	 */
	public static String nullToEmpty(String value)
	{
		return value == null ? "" : value;
	}

	/*****************************************
	 * A phone number holds at least one digit and otherwise only
	 * dialling characters (+ * #) and separators (space ( ) - / .).
	 * Letters, "@" and ":" make it a name or an address.
	 * @param value					Text to check
	 * @return						true when the text is a phone number
	 */
	public static boolean isPhoneNumber(String value)
	{
		if (value == null)
			return false;
		// Trimming lets tabs or line breaks at the ends pass; inside the text they still fail the
		// check.
		String text = value.trim();
		boolean digit = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9')
				digit = true;
			else if ("+*# ()-/.".indexOf(c) < 0)
				return false;
		}
		// Separators alone, or empty text, are no number: "()-" gives false.
		return digit;
	}

	/*****************************************
	 * Server file names of objects: the id padded to 8 digits
	 * @param id					Object id
	 * @return						e.g. 42 -> "00000042"
	 */
	public static String VSLObjectIDToPatternedID(long id)
	{
		// Longer ids keep all their digits; a negative id puts its sign inside the 8 characters,
		// e.g. -42 -> "-0000042".
		return String.format("%08d", id);
	}

	/*****************************************
	 * Two hex digits of a byte
	 * @param value					Byte
	 * @return						e.g. 0x0f -> "0f"
	 */
	public static String toHex(byte value)
	{
		return String.format("%02x", value & 0xFF);
	}

	/*****************************************
	 * Hex dump of a byte array, bytes separated by a space
	 * @param data					Bytes
	 * @return						e.g. "0A FF 10"
	 */
	public static String toHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0)
				sb.append(' ');
			// Upper case here, unlike toHex(byte), which gives lower case.
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/*****************************************
	 * Reverse of toHex(byte[]): hex digit pairs, spaces ignored
	 * @param hex					Hex text
	 * @return						Bytes
	 */
	public static byte[] toByte(String hex)
	{
		// Only spaces are dropped; any other non-hex character makes parseInt throw. An odd last
		// digit is ignored, e.g. "ABC" -> one byte 0xAB.
		String text = hex.replaceAll(" ", "");
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		return data;
	}

	/*****************************************
	 * Parses an office status return time (yyyyMMddHHmm)
	 * @param value					Date text
	 * @return						Date, or null when the text is no such date
	 */
	public static Date stringToDate(String value)
	{
		try {
			// A new formatter per call, since SimpleDateFormat keeps state while parsing and can't
			// be shared between threads. It is lenient, so month 13 rolls into the next year, and
			// text after the first 12 digits is ignored.
			return new SimpleDateFormat("yyyyMMddHHmm").parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/*****************************************
	 * Keeps the digits of a number only
	 * @param value					Number as typed
	 * @return						e.g. "+49 (89) 12-3" -> "4989123"
	 */
	public static String numbersOnly(String value)
	{
		return nullToEmpty(value).replaceAll("[^0-9]", "");
	}

	/*****************************************
	 * Drops the separators (space ( ) - / .) from a dial string,
	 * keeping its prefix letter and the dialling characters + * #
	 * @param value					Dial string
	 * @return						e.g. "t+49 (89) 12-3" -> "t+4989123"
	 */
	public static String fixNumber(String value)
	{
		// Letters and + * # stay, so the prefix letter survives.
		return nullToEmpty(value).replaceAll("[ ()\\-/.]", "");
	}

	/*****************************************
	 * Escapes the characters a JID node can't hold (XEP-0106)
	 * @param value					Plain name
	 * @return						e.g. "a b@c" -> "a\20b\40c"
	 */
	public static String escapeJID(String value)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (JID_ESCAPED_CHARS.indexOf(c) >= 0)
				sb.append('\\').append(String.format("%02x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/*****************************************
	 * Reverse of escapeJID; other backslashes stay as they are
	 * @param value					Escaped name
	 * @return						Plain name
	 */
	public static String unescapeJID(String value)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only a backslash with two more characters after it can start an escape; a pair that
			// decodes to none of the escaped characters is copied as written, e.g. "\41" stays
			// "\41" while "\5c" becomes "\".
			if (c == '\\' && i + 3 <= value.length()) {
				try {
					char e = (char) Integer.parseInt(value.substring(i + 1, i + 3), 16);
					if (JID_ESCAPED_CHARS.indexOf(e) >= 0) {
						sb.append(e);
						// Together with the loop's own increment, this moves past the backslash
						// and both hex digits.
						i += 2;
						continue;
					}
				} catch (NumberFormatException ex) {
					// not an escape
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/*****************************************
	 * Decodes the server's configuration string (QueryServer result),
	 * which travels as Base64 of its UTF-8 text
	 * @param value					Base64 text
	 * @return						Configuration string
	 */
	public static String aj39dfddvk9s(String value)
	{
		// Surrounding whitespace is trimmed because the basic decoder rejects any character
		// outside the Base64 alphabet; other invalid input throws IllegalArgumentException.
		return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
	}
}

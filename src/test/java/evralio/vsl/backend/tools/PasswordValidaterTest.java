package evralio.vsl.backend.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules a new PIN must meet when it is changed on the personal details page (switch PIN
 * length 4, as without a database).
 */
public class PasswordValidaterTest {

	@Test
	public void newPinRules() {
		// Each case below breaks exactly one rule, so the code it returns shows that rule's place
		// in the checks.
		assertEquals(PasswordValidater.PasswordOK, PasswordValidater.validatePassword(null, "2580", "100"));
		// Five digits against the PIN length of 4.
		assertEquals(PasswordValidater.InvalidPasswordLength, PasswordValidater.validatePassword(null, "25801", "100"));
		assertEquals(PasswordValidater.NoNumericOnlyPassword, PasswordValidater.validatePassword(null, "25a0", "100"));
		// Three equal digits in a row.
		assertEquals(PasswordValidater.DigitSequenceFailure, PasswordValidater.validatePassword(null, "2555", "100"));
		assertEquals(PasswordValidater.IncreasingDigitsFailure, PasswordValidater.validatePassword(null, "1234", "100"));
		assertEquals(PasswordValidater.DecreasingDigitsFailure, PasswordValidater.validatePassword(null, "9876", "100"));
		// Passes every rule above and is still rated weak.
		assertEquals(PasswordValidater.WeakPassword, PasswordValidater.validatePassword(null, "7001", "100"));
	}

	/** Three rising digits after a fall, as in 2123, are no increasing sequence. */
	@Test
	public void risingDigitsAfterAFallAreAllowed() {
		assertEquals(PasswordValidater.PasswordOK, PasswordValidater.validatePassword(null, "2123", "100"));
	}
}

package evralio.vsl.backend.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmailSenderTest {

	/**
	 * Recipient, subject and body go into one mailto link; subject and body are URL-encoded in
	 * UTF-8 with spaces as %20 and line breaks as %0D%0A.
	 */
	@Test
	public void buildsEncodedMailto() {
		// "&" becomes %26 so it cannot start a new parameter, and "+" becomes %2B so it is not
		// read as a space.
		String mailto = new EmailSender().buildMailto("max.muster@example.com", "R\u00fcckruf & mehr",
				"Max Muster\r\n+49 89 123", true);
		assertEquals("mailto:max.muster@example.com?subject=R%C3%BCckruf%20%26%20mehr&body=Max%20Muster%0D%0A%2B49%2089%20123",
				mailto);
	}
}

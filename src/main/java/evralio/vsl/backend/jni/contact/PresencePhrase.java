package evralio.vsl.backend.jni.contact;

/**
 * A keyword that, found in an appointment subject, stands for an office status; built from the
 * comma-separated dictionary phrases "user_presence_0" to "user_presence_7".
 */
public class PresencePhrase {

	private int status;
	private String phrase;

	public PresencePhrase(int status, String phrase) {
		this.status = status;
		this.phrase = phrase;
	}

	public int getStatus() {
		return status;
	}

	public String getPhrase() {
		return phrase;
	}
}

package evralio.vsl.backend.callmanager;

/**
 * A media processing channel the server allocated for recording on an extension
 * (Messaging AllocateMPChannel result): channel id, extension and the call it belongs to.
 */
public class MediaChannel {
	/**
	 * Values are stored as the server sent them, without checks or conversion.
	 */
	private String id;
	private String extension;
	private String callID;

	public void setId(String id) {
		this.id = id;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}
}

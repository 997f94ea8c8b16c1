package evralio.vsl.ui.settings.model;

/**
 * One problem found by a config item's checkValid. Type 0 is an error that blocks saving, any
 * other type is a warning the user may save past.
 */
public class SetupError {

	private int type;
	private String message;

	public SetupError(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}

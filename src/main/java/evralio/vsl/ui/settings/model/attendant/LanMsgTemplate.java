package evralio.vsl.ui.settings.model.attendant;

/**
 * A row of tblattendantmessagepresets: a preset LAN message text and its mp_index.
 */
public class LanMsgTemplate {
	private int id;
	private String msg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

package evralio.vsl.ui.settings.model.attendant;

/**
 * A row of tblattendantindials: DID number, its name and its indial_index (0 until saved).
 */
public class DIDModel {
	private String did;
	private int index;
	private String name;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

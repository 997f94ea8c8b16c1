package evralio.vsl.backend.fax;

/**
 * A fax group a user belongs to, with the number of new faxes in it.
 */
public class UserFaxBox {
	/**
	 * Only faxGpName and numFax can be read back; userid and faxGpid have setters alone.
	 */
	private int userid;
	private int faxGpid;
	private String faxGpName;
	private int numFax;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setFaxGpid(int faxGpid) {
		this.faxGpid = faxGpid;
	}

	public String getFaxGpName() {
		return faxGpName;
	}

	public void setFaxGpName(String faxGpName) {
		this.faxGpName = faxGpName;
	}

	public int getNumFax() {
		return numFax;
	}

	public void setNumFax(int numFax) {
		this.numFax = numFax;
	}
}

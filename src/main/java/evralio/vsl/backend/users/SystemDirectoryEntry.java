package evralio.vsl.backend.users;

/**
 * A row of tblsystemdirectory: a system directory number (speed dial and the like) that is not a
 * user's extension. The type comes from sd_rsv1; 1 marks a speed dial entry.
 */
public class SystemDirectoryEntry {
	private int id;
	private String firstname;
	private String lastname;
	private String extension;
	private int type;
	/**
	 * The table has no site column, so entries show an empty site.
	 */
	private String sitename = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSitename() {
		return sitename;
	}
}

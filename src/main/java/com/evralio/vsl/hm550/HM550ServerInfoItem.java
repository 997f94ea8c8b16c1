/*
 * Collects connection details for one server: its address, version, database name, user and
 * password, an encryption flag, login fields and a password length. Raw text builds up through
 * appendData. translateData then passes it through TypeCasting.aj39dfddvk9s and splits the result
 * on semicolons. A record that starts with "CONFIG;" sets only passwordLen; any other record fills
 * fields by position. All chunks must be appended before translateData, because it replaces the
 * stored text with the transformed result.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import java.net.InetAddress;
import java.util.StringTokenizer;

public class HM550ServerInfoItem {
	private InetAddress mv_ServerAddress;
	private String mv_ServerVersion;
	/**
	 * These defaults stay in place for any field that translateData or a setter does not fill.
	 */
	private String mv_DatabasePort = "5432";
	private String mv_DatabaseName = "";
	private String mv_DatabaseUserName = "";
	private String databasePassword = "";
	private String mv_ServerData = "";
	private boolean mv_ServerEncryption = false;
	private String loginUser = "";
	private String loginPassword = "";
	private int loginType = 0;
	private int passwordLen = 6;

	public HM550ServerInfoItem(InetAddress address) {
		mv_ServerAddress = address;
	}

	public void appendData(String data) {
		mv_ServerData += data;		
	}

	public void translateData(ILoggingSystem logger, boolean encrypted) {
		if (mv_ServerData == null)
			return;
		// Everything below parses the transformed text, not the appended raw text.
		mv_ServerData = TypeCasting.aj39dfddvk9s(mv_ServerData);

		if (mv_ServerData.startsWith("CONFIG;")) {
			StringTokenizer token = new StringTokenizer(mv_ServerData, ";");
			while (token.hasMoreTokens()) {
				String strSegment = token.nextToken();
				if (strSegment.startsWith("pwd_len")) {
					strSegment = strSegment.replace("pwd_len=", "");
					strSegment = strSegment.replace(";", "");
					// A segment such as "pwd_len=8" gives 8. A non-numeric value throws
					// NumberFormatException out of this method.
					passwordLen = Integer.parseInt(strSegment);
				}
			}
			return;
		}
		
		// StringTokenizer skips empty segments, so an empty field moves every later field one
		// position forward.
		StringTokenizer token = new StringTokenizer(mv_ServerData, ";");
		int intToken = 0;
		while (token.hasMoreTokens()) {			
				String strSegment = token.nextToken();
				intToken++;
				// The first segment is skipped, and segments after the sixth are ignored. Example:
				// "X;1.2;db;u;p;TRUE" gives version "1.2", database "db", user "u", password "p"
				// and encryption true.
				switch (intToken) {
				case 2:
					mv_ServerVersion = strSegment;
					break;
				case 3:
					mv_DatabaseName = strSegment;
					break;
				case 4:
					mv_DatabaseUserName = strSegment;
					break;
				case 5:
					if (encrypted)
						databasePassword = strSegment;
					else
						databasePassword = strSegment;
					break;
				case 6:
					// The comparison ignores case; any value other than "true" gives false.
					mv_ServerEncryption = strSegment.equalsIgnoreCase("true");
					break;
				}
		}
	}

	public InetAddress ServerAddress() {
		return mv_ServerAddress;
	}

	public void ServerAddress(InetAddress serverAddress) {
		this.mv_ServerAddress = serverAddress;
	}

	public String ServerVersion() {
		return mv_ServerVersion;
	}

	public void ServerVersion(String serverVersion) {
		this.mv_ServerVersion = serverVersion;
	}

	public String DatabaseName() {
		return mv_DatabaseName;
	}

	public void DatabaseName(String databaseName) {
		this.mv_DatabaseName = databaseName;
	}

	public String DatabaseUserName() {
		return mv_DatabaseUserName;
	}

	public void DatabaseUserName(String databaseUserName) {
		this.mv_DatabaseUserName = databaseUserName;
	}

	public String DatabasePassword() {
		return databasePassword;
	}

	public void DatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}

	public boolean isServerEncryption() {
		return mv_ServerEncryption;
	}

	public void setServerEncryption(boolean serverEncryption) {
		this.mv_ServerEncryption = serverEncryption;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public String LoginPassword() {
		return loginPassword;
	}

	public void LoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getMv_DatabasePort() {
		return mv_DatabasePort;
	}

	public void setMv_DatabasePort(String mv_DatabasePort) {
		this.mv_DatabasePort = mv_DatabasePort;
	}

	public int getPasswordLen() {
		return passwordLen;
	}
}

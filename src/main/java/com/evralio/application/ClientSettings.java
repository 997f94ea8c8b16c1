package com.evralio.application;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IClientSettings;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.tools.Tools;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.filechooser.FileSystemView;

/**
 * Settings held as string key/value pairs, read from and written back to one ini-style file; typed
 * getters and setters convert on each access.
 */
public class ClientSettings implements IClientSettings {
	protected boolean outlookAccessable;
	protected boolean importOutlookContects;
	protected Language language;
	protected String preferedServer = "";
	protected Hashtable<String, String> htbProperties = new Hashtable<String, String>();
	protected File iniFile;

	public boolean isOutlookAccessable() {
		return outlookAccessable;
	}

	public boolean isImportOutlookContacts() {
		return importOutlookContects;
	}

	public void setImportOutlookContacts(boolean val) {
		importOutlookContects = val;
	}

	public void setOutlookAccessable(boolean accessable) {
		outlookAccessable = accessable;
	}

	/**
	 * Only "0" to "7" map to a skin name; any other option leaves the stored skin unchanged.
	 */
	public void setClientSkin(String skinOption) {
		if (skinOption.equals("0"))
			setString("skin", "Blue");
		else if (skinOption.equals("1"))
			setString("skin", "Orange");
		else if (skinOption.equals("2"))
			setString("skin", "Gray");
		else if (skinOption.equals("3"))
			setString("skin", "Evralio");
		else if (skinOption.equals("4"))
			setString("skin", "MiniWhite");
		else if (skinOption.equals("5"))
			setString("skin", "MiniBlack");
		else if (skinOption.equals("6"))
			setString("skin", "MiniCustomWhite");
		else if (skinOption.equals("7"))
			setString("skin", "MiniCustomBlack");

	}

	public void setClientLanguage(Language language) {
		this.language = language;
	}

	public void setPreferedServer(String server) {
		this.preferedServer = server;
	}

	public String getClientSkin() {
		return getString("skin");
	}

	public Language getClientLanguage() {
		return language;
	}

	/**
	 * A blank in-memory server falls back to the "server" entry from the file.
	 */
	public String getPreferedServer() {
		if (preferedServer.trim().length() == 0)
			return getString("server");
		return preferedServer;
	}

	public ClientSettings(File iniFile) {
		this.iniFile = iniFile;
	}

	/**
	 * A missing file is created empty, so a first run ends up with the defaults only. Any failure
	 * is printed and the settings loaded so far are kept.
	 */
	public void load() {
		try {
			if (!iniFile.exists())
				iniFile.createNewFile();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(iniFile), "UTF-8"));
			String strLine = "";
			// first line is the section header
			strLine = br.readLine();
			while (strLine != null) {
				// The value is everything after the first '=', so values may contain '='. Keys and
				// values are trimmed, which also absorbs the spaces save() writes around '='.
				if ((strLine = br.readLine()) != null) {
					int index = strLine.indexOf('=');
					if (index > -1) {
						String key = strLine.substring(0, index);
						String value = (index == strLine.length() - 1) ? "" : strLine.substring(index + 1);
						key = key.trim();
						value = value.trim();
						// This flag is only ever switched on here; a later "0" does not clear it.
						if (key.equals("importoutlook") && value.equals("1")) {
							importOutlookContects = true;
						}
						htbProperties.put(key, value);
					}
				}
			}
			br.close();
			// Defaults go in after the file is read, so stored values always win. Because this
			// ends in save(), every load rewrites the file.
			putDefaultEntry();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void putDefaultEntry() {
		String logPath = Tools.getHomeDirectory();
		// comp_visibility is the one key also replaced when present but empty; the others are
		// filled only when absent.
		if (htbProperties.get("comp_visibility") == null || htbProperties.get("comp_visibility").length() == 0)
			htbProperties.put("comp_visibility", "15");
		if (htbProperties.get("logpath") == null)
			htbProperties.put("logpath", logPath);
		if (htbProperties.get("language") == null)
			htbProperties.put("language", "English (United Kingdom)");
		if (htbProperties.get("savepassword") == null)
			htbProperties.put("savepassword", "false");
		if (htbProperties.get("fav_list_width") == null)
			htbProperties.put("fav_list_width", "230");
		if (htbProperties.get("desktop_dial_enabled") == null)
			htbProperties.put("desktop_dial_enabled", "1");
		if (htbProperties.get("desktop_dial_mouse") == null)
			htbProperties.put("desktop_dial_mouse", "2");
		if (htbProperties.get("desktop_dial_key") == null)
			htbProperties.put("desktop_dial_key", "2");
		if (htbProperties.get("WIDTHTBLInternal") == null)
			htbProperties.put("WIDTHTBLInternal", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>74>>>>69>>>>100>>>>82>>>>68>>>>68>>>>");
		if (htbProperties.get("WIDTHTBLExternal") == null)
			htbProperties.put("WIDTHTBLExternal", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>68>>>>68>>>>");
		if (htbProperties.get("WIDTHTBLPersonal") == null)
			htbProperties.put("WIDTHTBLPersonal", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>68>>>>68>>>>68>>>>");
		if (htbProperties.get("WIDTHTBLSearch") == null)
			htbProperties.put("WIDTHTBLSearch", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>74>>>>69>>>>100>>>>82>>>>68>>>>68>>>>68>>>>");
		if (htbProperties.get("blf_scale_factor") == null)
			htbProperties.put("blf_scale_factor", "1");
		if (htbProperties.get("search_mode") == null)
			htbProperties.put("search_mode", "0");
		if (htbProperties.get("search_options") == null)
			htbProperties.put("search_options", "0");
		if (htbProperties.get("searchOptions") == null)
			htbProperties.put("searchOptions", "62");
		if (htbProperties.get("searchInternalOptions") == null)
			htbProperties.put("searchInternalOptions", "30");
		save();
	}

	/**
	 * Needs "savepassword" in the map, which putDefaultEntry guarantees after load(); otherwise
	 * the exception is printed and nothing is written.
	 */
	public void save() {
		try {
			htbProperties.remove("logfolder");
			// Unless saving is enabled with "true" or "1", the stored password is blanked before
			// writing.
			if (!(htbProperties.get("savepassword").equals("true") || htbProperties.get("savepassword").equals("1"))) {
				htbProperties.put("password", "");
			}
			PrintWriter pr = new PrintWriter(new OutputStreamWriter(new FileOutputStream(iniFile), StandardCharsets.UTF_8));
			pr.println(new String("[myPortal]".getBytes("UTF-8")));
			Vector<String> keys = new Vector<String>();
			for (String key : htbProperties.keySet())
				keys.add(key);
			// Keys are written sorted, so the file has a stable order from one save to the next.
			Collections.sort(keys);
			for (String key : keys) {
				String value = htbProperties.get(key);
				key = key.trim();
				// A logpath ending in "\/" loses its final "/", e.g. "C:\logs\/" becomes
				// "C:\logs\".
				if (key.equals("logpath") && value.endsWith("\\/")) {
					value = value.substring(0, value.length() - 1);
				}
				pr.println(new String(key.getBytes("UTF-8"), "UTF-8") + " = " + new String(value.getBytes("UTF-8"), "UTF-8"));
				pr.flush();
			}
			pr.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An empty value counts as absent.
	 */
	public boolean hasKey(String key) {
		String value = htbProperties.get(key);
		if (value != null && value.length() > 0)
			return true;
		return false;
	}

	/**
	 * A missing key and an unparsable value both give 0.
	 */
	public int getInt(String key) {
		String value = htbProperties.get(key);
		try {
			if (value == null)
				return 0;
			return Integer.parseInt(value);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return 0;
	}

	public boolean getBoolean(String key) {
		String value = htbProperties.get(key);
		// "true" in any letter case, or "1"; anything else, including a missing key, is false.
		if (value != null && (value.equalsIgnoreCase("true") || value.equals("1")))
			return true;
		else
			return false;

	}

	/**
	 * Never returns null; a missing key gives "".
	 */
	public String getString(String key) {
		if (htbProperties.get(key) != null)
			return htbProperties.get(key);
		return "";
	}

	/**
	 * Format is "x,y,width,height", e.g. "10,20,300,200". A missing key, a count other than four,
	 * or a non-integer part gives null.
	 */
	public Rectangle getRect(String key) {
		String value = htbProperties.get(key);
		String data[] = null;
		try {
			data = value.split(",");
		} catch (Exception ex) {
			return null;
		}
		if (data.length != 4)
			return null;
		try {
			int x = Integer.parseInt(data[0]);
			int y = Integer.parseInt(data[1]);
			int width = Integer.parseInt(data[2]);
			int height = Integer.parseInt(data[3]);
			return new Rectangle(x, y, width, height);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * A missing key or any decoding failure gives "".
	 */
	public String getPassword(String key) {
		String value = htbProperties.get(key);
		try {
			if (value == null)
				return "";
			PasswordProcessor processor = new PasswordProcessor();
			return processor.decodePassword(value);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			return "";
		}
	}

	public void setInt(String key, int value) {
		try {
			htbProperties.put(key, Integer.toString(value));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setBoolean(String key, boolean value) {
		if (value)
			htbProperties.put(key, "true");
		else
			htbProperties.put(key, "false");
	}

	public void setString(String key, String value) {
		if (value == null)
			value = "";
		htbProperties.put(key, value);
	}

	public void setRect(String key, Rectangle rect) {
		// Coordinates are cut to int, so 10.7 is stored as 10.
		String value = (int) rect.getX() + "," + (int) rect.getY() + "," + (int) rect.getWidth() + "," + (int) rect.getHeight();
		htbProperties.put(key, value);

	}

	/**
	 * On failure the key keeps its previous value.
	 */
	public void setPassword(String key, String pass) {
		try {
			PasswordProcessor processor = new PasswordProcessor();
			String value = processor.encodePassword(pass);
			htbProperties.put(key, value);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Items are split on ">>>>" and empty pieces dropped, e.g. "64>>>>78>>>>" gives ["64", "78"].
	 * A missing key gives an empty vector.
	 */
	public Vector<String> getVector(String key) {
		Vector<String> vct = new Vector<String>();
		String value = htbProperties.get(key);
		String arr[] = null;
		try {
			arr = value.split(">>>>");
		} catch (Exception ex) {
			return vct;
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null && arr[i].length() > 0)
				vct.add(arr[i]);
		}
		return vct;
	}

	public void setVector(String key, Vector<String> value) {
		String strVal = "";
		// Every item, the last included, is followed by ">>>>"; getVector drops the empty tail
		// this leaves. An empty vector stores "".
		for (String data : value) {
			strVal += data + ">>>>";
		}
		htbProperties.put(key, strVal);
	}

	/**
	 * Keeps three AES cipher pairs. The old pair uses the fixed key and IV. The recent pair uses a
	 * key hashed from the machine name and an IV hashed from the user name. The new pair uses the
	 * fixed key with the user-derived IV. Encoding tries new, then recent, then old. Decoding
	 * tries them in the same order, so values written by any pair still read back.
	 */
	private class PasswordProcessor {
		private Cipher _cipherInOld = null;

		private Cipher _cipherIn = null;

		private Cipher _cipherInNew = null;

		private Cipher _cipherOutOld = null;

		private Cipher _cipherOut = null;

		private Cipher _cipherOutNew = null;

		// placeholder: supply the real 16-byte key
		private final byte[] _key = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0
		};

		// placeholder: supply the real 16-byte IV
		private final byte[] _iv = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0
		};

		public PasswordProcessor() throws Exception {
			_cipherInOld = Cipher.getInstance("AES/CBC/PKCS5Padding");
			_cipherOutOld = Cipher.getInstance("AES/CBC/PKCS5Padding");

			_cipherInOld.init(Cipher.DECRYPT_MODE, new SecretKeySpec(_key,
					"AES"), new IvParameterSpec(_iv));
			_cipherOutOld.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(_key,
					"AES"), new IvParameterSpec(_iv));

			// Each of these falls back to the fixed value when hashing fails. The SHA-256 key is
			// 32 bytes, so the recent pair is AES-256.
			byte[] key = getKey();
			byte[] iv = getIV();
			if (key == null)
				key = _key;
			if (iv == null)
				iv = _iv;
			try {
				_cipherIn = Cipher.getInstance("AES/CBC/PKCS5Padding");
				_cipherOut = Cipher.getInstance("AES/CBC/PKCS5Padding");

				_cipherIn.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key,
						"AES"), new IvParameterSpec(iv));
				_cipherOut.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key,
						"AES"), new IvParameterSpec(iv));
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
			}

			_cipherInNew = Cipher.getInstance("AES/CBC/PKCS5Padding");
			_cipherOutNew = Cipher.getInstance("AES/CBC/PKCS5Padding");

			_cipherInNew.init(Cipher.DECRYPT_MODE, new SecretKeySpec(_key,
					"AES"), new IvParameterSpec(iv));
			_cipherOutNew.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(_key,
					"AES"), new IvParameterSpec(iv));
		}

		public String decodePassword(String text) throws Exception {
			// Strips a leading "name=" when an '=' sits before the last two characters, which is
			// where base64 padding can go. Example: "password=YWJj" becomes "YWJj". With no '=' at
			// all, indexOf gives -1, the substring starts at 0 and the text is unchanged.
			if (text.trim().indexOf('=') < text.trim().length() - 2) {
				int index = text.indexOf('=') + 1;
				text = text.substring(index).trim();
			}
			// Stored values are base64 of the hex ciphertext. If the decoded text contains
			// characters outside the base64 alphabet, the value is taken as not base64-wrapped and
			// the original text goes on to decode.
			String temp = base64_decode(text);
			if (isValidPassword(temp))
				text = temp;
			return decode(text);
		}

		/**
		 * If every cipher fails, the input comes back unchanged.
		 */
		private String decode(String text) {
			byte[] in = TypeCasting.toByte(text);
			String temp = text;
			try {
				if (_cipherInNew != null)
					text = new String(_cipherInNew.doFinal(in));
			} catch (Exception e1) {
				Controller.getInstance().getLogger().LogDebug(getClass(),
						"decode",
						"ERROR: decode (new cipher): " + e1.getMessage());
				try {
					if (_cipherIn != null)
						text = new String(_cipherIn.doFinal(in));
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogDebug(getClass(),
							"decode",
							"ERROR: decode (recent cipher): " + e.getMessage());
					if (_cipherInOld != null) {
						try {
							text = new String(_cipherInOld.doFinal(in));
						} catch (Exception e2) {
							Controller.getInstance().getLogger().LogDebug(
									getClass(),
									"decode",
									"ERROR: decode (old cipher): "
											+ e2.getMessage());
						}
					}
				}
			}

			Controller.getInstance().getLogger().LogDebug(getClass(), "decode",
					temp + "=>[hidden]");
			return text;
		}

		public String encodePassword(String text) throws Exception {
			return base64_encode(encode(text.trim()));
		}

		private String encode(String text) {
			try {
				// Ciphertext is stored as lower-case hex with spaces removed; the caller then
				// wraps it in base64.
				if (_cipherOutNew != null)
					text = TypeCasting.toHex(
							_cipherOutNew.doFinal(text.getBytes())).replaceAll(
							" ", "").toLowerCase();
			} catch (Exception e1) {
				Controller.getInstance().getLogger().LogDebug(getClass(),
						"encode",
						"ERROR: encode (new cipher): " + e1.getMessage());
				try {
					if (_cipherOut != null)
						text = TypeCasting.toHex(
								_cipherOut.doFinal(text.getBytes())).replaceAll(
								" ", "").toLowerCase();
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogDebug(getClass(),
							"encode",
							"ERROR: encode (recent cipher): " + e.getMessage());
					if (_cipherOutOld != null) {
						try {
							text = TypeCasting.toHex(
									_cipherOutOld.doFinal(text.getBytes()))
									.replaceAll(" ", "").toLowerCase();
						} catch (Exception e2) {
							Controller.getInstance().getLogger().LogDebug(
									getClass(),
									"encode",
									"ERROR: encode (old cipher): "
											+ e2.getMessage());
						}
					}
				}
			}
			Controller.getInstance().getLogger().LogDebug(getClass(), "encode",
					"[hidden]=>" + text);
			return text;
		}

		private boolean isValidPassword(String value) {
			if (value != null) {
				return value.matches("[A-Za-z0-9+=/]*$");
			} else
				return false;
		}

		/**
		 * Null or empty input, and input that fails to decode, are returned unchanged.
		 */
		private String base64_decode(String value) {
			if (!isNullOrEmpty(value)) {
				try {
					byte[] data = Base64.getDecoder().decode(value);
					value = new String(data, "UTF-8");
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogDebug(getClass(),
							"base64_encode",
							"ERROR: base64_decode(" + value + "): "
									+ e.getMessage());
					Controller.getInstance().getLogger().LogException(e);
				}
			}
			return value;
		}

		private String base64_encode(String value) {
			if (!isNullOrEmpty(value)) {
				try {
					byte[] encode = Base64.getEncoder().encode(
							value.getBytes());
					value = new String(encode, "UTF-8");
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogDebug(getClass(),
							"base64_encode",
							"ERROR: base64_encode(" + value + "): "
									+ e.getMessage());
					Controller.getInstance().getLogger().LogException(e);
				}
			}
			return value;
		}

		private boolean isNullOrEmpty(String value) {
			if (value == null || value.length() == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Order of lookup: host name, then COMPUTERNAME, then HOSTNAME, then "local-PC". The
		 * result is upper-cased, so letter case does not change the key. Renaming the machine
		 * changes the key, and values from the recent pair then no longer decode with it.
		 */
		private String getCName() {
			String result = null;
			try {
				result = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
			}
			try {
				if (isNullOrEmpty(result)) {
					Map<String, String> env = System.getenv();
					if (env.containsKey("COMPUTERNAME")) {
						result = env.get("COMPUTERNAME");
					} else if (env.containsKey("HOSTNAME")) {
						result = env.get("HOSTNAME");
					}
				}
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
			}
			if (isNullOrEmpty(result)) {
				result = "local-PC";
			}
			return result.toUpperCase();
		}

		/**
		 * Order of lookup: the user.name property, then USERNAME, then "user". The result is
		 * upper-cased.
		 */
		private String getUName() {
			String result = null;
			try {
				result = System.getProperty("user.name");
				if (isNullOrEmpty(result)) {
					result = System.getenv("USERNAME");
				}
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
			}
			if (isNullOrEmpty(result)) {
				result = "user";
			}
			return result.toUpperCase();
		}

		/**
		 * Returns null on failure; getKey and getIV pass that on, and the constructor then uses
		 * the fixed key or IV.
		 */
		private byte[] sha256(String text) {
			byte[] hash = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-256");
				hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogDebug(getClass(),
						"sha256",
						"ERROR: sha256(" + text + "): " + e.getMessage());
				Controller.getInstance().getLogger().LogException(e);
			}
			return hash;
		}

		private byte[] getKey() {
			return sha256(getCName());
		}

		/**
		 * The AES IV is 16 bytes, so only the first half of the 32-byte digest is used.
		 */
		private byte[] getIV() {
			byte[] temp = sha256(getUName());
			if (temp != null) {
				byte[] iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = temp[i];
				}
				return iv;
			}
			return null;
		}
	}

	public void printSettings(ILoggingSystem logger) {
		logger.LogDebug(getClass(), "printSettings",
				"##############Loading Settings################");
		// Only a key spelled "password" in any case is masked; every other value is logged as
		// stored.
		for (String key : htbProperties.keySet()) {
			if (key.toLowerCase().equals("password")) {
				logger.LogDebug(getClass(), "printSettings", key + ":=:"
						+ "[hidden]");
			} else {
				logger.LogDebug(getClass(), "printSettings", key + ":=:"
						+ htbProperties.get(key));
			}
		}
		// Fills the same column-width defaults as putDefaultEntry but does not save them.
		if (htbProperties.get("WIDTHTBLInternal") == null)
			htbProperties.put("WIDTHTBLInternal", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>74>>>>69>>>>100>>>>82>>>>68>>>>68>>>>");
		if (htbProperties.get("WIDTHTBLExternal") == null)
			htbProperties.put("WIDTHTBLExternal", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>68>>>>68>>>>");
		if (htbProperties.get("WIDTHTBLPersonal") == null)
			htbProperties.put("WIDTHTBLPersonal", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>68>>>>68>>>>68>>>>");
		if (htbProperties.get("WIDTHTBLSearch") == null)
			htbProperties.put("WIDTHTBLSearch", "64>>>>78>>>>79>>>>72>>>>81>>>>79>>>>78>>>>68>>>>74>>>>69>>>>100>>>>82>>>>68>>>>68>>>>68>>>>");
		logger.LogDebug(getClass(), "printSettings",
				"##############Loading Settings################");
	}

	public boolean isdebugMode() {
		return Versions.debug;
	}

	public void updateSaveFaxFilePath(String filePath) {
		String oldSaveFilePath = getString("savefaxfilepath");
		if (oldSaveFilePath == null) {
			setString("savefaxfilepath", filePath);
			save();
		} else if (!oldSaveFilePath.trim().equals(filePath)) {
			setString("savefaxfilepath", filePath);
			save();
		}
	}

	/**
	 * A stored path is used only if it still exists; otherwise the user's default directory is
	 * returned.
	 */
	public String getSaveFaxFilePath() {
		String savefaxfilepath = getString("savefaxfilepath");
		if (savefaxfilepath != null) {
			savefaxfilepath = savefaxfilepath.trim();
			if (savefaxfilepath != null && savefaxfilepath.length() > 0) {
				if (new File(savefaxfilepath).exists()) {
					return savefaxfilepath;
				}
			}
		}

		return FileSystemView.getFileSystemView().getDefaultDirectory().getPath();
	}
}

/*
 * Replaces the local user's personal directory with the rows of a CSV file on a background thread
 * that reports progress and the outcome through IProgress. parseCsvFile first reads the file
 * through one reader to check the header, pick the delimiter and count data lines; only when there
 * is at least one data line does it delete every stored contact of the user. It then reads the
 * file again through a reader opened at the start, maps each header name to a table column with
 * findRealKey, and inserts one row per line through saveContact. At the end the table model
 * reloads through the sorter and the callback receives code 0; a failure reaches the callback as
 * -1 through error.
 */
package com.evralio.ui.directories.personal;

import com.evralio.application.Application;
import com.evralio.ui.components.table.CustomTableSorter;
import com.evralio.vsl.hm550.db.DBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.IProgress;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ImportPersonalDirectoryThread extends Thread {
	private IProgress progress;
	private String fileName;
	private PersonalTableModel tableModel;
	private CustomTableSorter sorter;

	public ImportPersonalDirectoryThread(IProgress progress, String fileName, PersonalTableModel tableModel, CustomTableSorter sorter) {
		super();
		this.progress = progress;
		this.fileName = fileName;		
		this.tableModel = tableModel;
		this.sorter = sorter;
	}
	
	@Override
	public void run() {
		parseCsvFile(fileName);
	}
	
	/**
	 * Null or blank messages are ignored, so nothing is reported for them; otherwise the warning
	 * is logged and the callback receives code -1 with the message.
	 */
	public void error(String message) {
		if (message != null && message.trim().length() != 0) {
			Controller.getInstance().getLogger().LogWarning(this.getClass(), "error", message);
			progress.onFinished(-1, message);
		}
	}
	public void parseCsvFile(String fileName) {
		Reader csvFile = null;
		try {
			// This reader stays unread until the import pass; the header check and the line count
			// use a second reader on the same file.
			csvFile = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8);
		} catch (FileNotFoundException e1) {
			error("File not found: " + fileName);
		}
		if (csvFile == null) {
			return;
		}
		BufferedReader br;

		try {
			// Keys are the table columns in insertion order, and each array lists the header
			// spellings accepted for that column, compared ignoring case.
			LinkedHashMap<String,String[]> mapping = new LinkedHashMap<String,String[]>();
			mapping.put("contact_title", new String[]{"contact_title", "title"});
			mapping.put("contact_firstname", new String[]{"contact_firstname", "firstname"});
			mapping.put("contact_surname", new String[]{"contact_surname", "surname"});
			mapping.put("contact_company", new String[]{"contact_company", "company"});
			mapping.put("contact_address_1", new String[]{"contact_address_1", "address_1", "address"});
			mapping.put("contact_address_2", new String[]{"contact_address_2", "address_2"});
			mapping.put("contact_address_3", new String[]{"contact_address_3", "address_3"});
			mapping.put("contact_state", new String[]{"contact_state", "state"});
			mapping.put("contact_country", new String[]{"contact_country", "country"});
			mapping.put("contact_postcode", new String[]{"contact_postcode", "postcode"});
			mapping.put("contact_phone_extension", new String[]{"contact_phone_extension", "phone_extension", "extension"});
			mapping.put("contact_email", new String[]{"contact_email", "email"});
			mapping.put("contact_phone_assistant", new String[]{"contact_phone_assistant", "phone_assistant", "assistant"});
			mapping.put("contact_phone_business_1", new String[]{"contact_phone_business_1", "phone_business_1", "business_1", "business"});
			mapping.put("contact_phone_business_2", new String[]{"contact_phone_business_2", "phone_business_2", "business_2"});
			mapping.put("contact_phone_company", new String[]{"contact_phone_company", "phone_company"});
			mapping.put("contact_phone_home_1", new String[]{"contact_phone_home_1", "phone_home_1", "home_1", "home"});
			mapping.put("contact_phone_home_2", new String[]{"contact_phone_home_2", "phone_home_2", "home_2"});
			mapping.put("contact_phone_home_fax", new String[]{"contact_phone_home_fax", "phone_home_fax", "home_fax"});
			mapping.put("contact_phone_mobile", new String[]{"contact_phone_mobile", "phone_mobile", "mobile"});
			mapping.put("contact_phone_pager", new String[]{"contact_phone_pager", "phone_pager", "pager"});
			mapping.put("contact_phone_office_fax", new String[]{"contact_phone_office_fax", "phone_office_fax", "office_fax", "fax"});
			mapping.put("contact_city", new String[]{"contact_city", "city"});

			char delimiter = ';';
			br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8));
			String header = br.readLine();
			if (header == null || header.trim().length() == 0) {
				error("Invalid file: " + fileName);
				br.close();
				return;
			} else {
				// A single comma anywhere in the header switches the whole file to comma
				// separation, even if semicolons are also present.
				if (header.indexOf(',') != -1) {
					delimiter = ',';
				}
				String[] columnNames = splitLine(header, delimiter);
				if (columnNames == null || columnNames.length == 0) {
					error("Invalid file: " + fileName);
					br.close();
					return;
				}
			}

			// Counts data lines only, since the header was already consumed; blank lines count
			// too, and this total is the divisor for progress.
			int lines = 0;
			String line = br.readLine();
			while (line != null) {
				lines++;
				line = br.readLine();
			}
			try {
				br.close();
			} catch (Exception e) {

			}
			// Returning here, before the delete, leaves existing contacts untouched when the file
			// holds only a header.
			if (lines == 0) {
				error("Empty file: " + fileName);
				return;
			}
			// delete all personal contacts for user
			deleteAllPersonalContacts();
			
			Controller.getInstance().getLogger().LogStandard(ImportPersonalDirectoryThread.class, "run", "load new personal contacts from file: " + fileName + ", lines: " + lines);

			br = new BufferedReader(csvFile);

			// read headers from file
			String header2 = br.readLine();
			// Reads the header again because this reader starts at the beginning of the file.
			String[] columnNames = splitLine(header2, delimiter);
			// read data
			String strLine = br.readLine();
			int idx = 0;
			int count = 0;
			while (strLine != null) {
				idx++;
				String[] lineValues = splitLine(strLine, delimiter);
				HashMap<String, String> values = new HashMap<String, String>();
				// Header names that are blank or match no alias are skipped, so unknown columns
				// are ignored.
				for (int i = 0; i < columnNames.length; i++) {
					if (columnNames[i].trim().length() != 0) {
						String key = findRealKey(columnNames[i], mapping);
						if (key != null && key.length() > 0) {
							// A row shorter than the header, or an empty field, leaves the column
							// out of values; saveContact then stores an empty string for it.
							if (lineValues.length > i && lineValues[i].length() > 0) {
								String value = lineValues[i];
								values.put(key, value);
							}
						}
					}
				}

				if (saveContact(mapping, values)) {
					count++;
				}
				int percent = (int) (1.0 * idx / lines * 100.0);
				progress.onProgress(percent);
				strLine = br.readLine();
			}
			br.close();
			Controller.getInstance().getLogger().LogStandard(ImportPersonalDirectoryThread.class, "run", "loaded " + count + " contacts!");
			tableModel.reloadPersonalContacts(sorter);
			progress.onFinished(0, "");
		} catch (Exception e) {
			error("File parsing failed: " + fileName);
		}
	}

	private void deleteAllPersonalContacts() {
		try {
			String sql = "DELETE FROM " + "tblpersonaldirectory" + " WHERE " +
					"contact_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();

			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	private boolean saveContact(LinkedHashMap<String, String[]> mapping, HashMap<String, String> values) {
		// A line with no usable values inserts nothing and is not counted.
		if (values.size() > 0) {
			String sqlKeys = "contact_user_id";
			String sqlValues = Application.getInstance().getLocalUserId() + "";
			// Every mapped column is written on each insert, so absent values become empty strings
			// rather than NULL; E'...' is the PostgreSQL escape-string literal form.
			for (String key : mapping.keySet()) {
				sqlKeys += "," + key;
				sqlValues += "," + "E'" + DBConnection.escapeString(Application.notNull(values.get(key))) + "'";
			}

			String sql = "INSERT INTO " + "tblpersonaldirectory" + " (" + sqlKeys + ") values (" + sqlValues + ")";
			try {
				Controller.getInstance().getDatabase().execute(sql);
				return true;
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogError(ImportPersonalDirectoryThread.class, "saveContact", "failed to import contact, error: " + ex.getMessage());
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the first column, in mapping order, whose alias list holds the name; for example Fax
	 * gives contact_phone_office_fax and Address gives contact_address_1, and null means no match.
	 */
	private String findRealKey(String key, HashMap<String, String[]> mapping) {
		for (String k : mapping.keySet()) {
			String[] v = mapping.get(k);
			for (String s : v) {
				if (key.equalsIgnoreCase(s)) {
					return k;
				}
			}
		}
		return null;
	}

	/**
	 * Splits on the delimiter except inside double quotes; quote characters only toggle that state
	 * and are never kept, and each field is trimmed. For example "a;b"; c gives a;b and c, and a
	 * trailing delimiter yields a final empty field.
	 */
	private String[] splitLine(String strLine, char delimtiter) {
		String[] result = null;
		ArrayList<String> vct = new ArrayList<String>();
		boolean inQuotes = false;
		String strTmp = "";
		for (int idx = 0; idx < strLine.length(); idx++) {
			if (!inQuotes && strLine.charAt(idx) == delimtiter) {
				vct.add(strTmp);
				strTmp = "";
			} else if (!inQuotes && strLine.charAt(idx) == '\"') {
				inQuotes = true;
			} else if (inQuotes && strLine.charAt(idx) == '\"') {
				inQuotes = false;
			} else {
				strTmp += strLine.charAt(idx);
			}
		}
		vct.add(strTmp);
		result = new String[vct.size()];
		for (int i = 0; i < vct.size(); i++) {
			result[i] = vct.get(i).trim();
		}
		return result;
	}
}

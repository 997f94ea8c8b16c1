/*
 * Writes personal directory contacts to a new semicolon-separated, UTF-8 CSV file in the user's
 * home directory on a background thread, reporting progress and the outcome through the IProgress
 * callback. When a non-empty list of contacts is given, those objects are written; otherwise the
 * rows of tblpersonaldirectory that belong to the local user and have contact_source other than 3
 * are read from the database and written. Both paths write the same 23 columns in header order,
 * each value passed through escape. On success the callback gets code 0 and the file path; on
 * failure it gets -1 and the exception message, which getResult and getMsg also expose afterwards.
 */
package com.evralio.ui.directories.personal;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.tools.IProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ExportPersonalDirectoryThread extends Thread {

	private IProgress progress = null;
	/**
	 * Stays 0 unless run throws, when it becomes -1; read it through getResult once the thread has
	 * finished.
	 */
	private int result = 0;
	private String msg = "";
	private Vector<ContactItem> selectedContacts;

	public ExportPersonalDirectoryThread(IProgress progress,
			Vector<ContactItem> selectedContacts) {
		this.progress = progress;
		this.selectedContacts = selectedContacts;
	}

	@Override
	public void run() {
		FileOutputStream fos = null;
		try {
			// These names serve as the header row and match the database columns read in the
			// fallback path; the field order in both write loops must follow this array.
			String[] arrHeaders = new String[] { "contact_title",
					"contact_firstname", "contact_surname", "contact_company",
					"contact_address_1",
					"contact_address_2",
					"contact_address_3",
					"contact_state",
					"contact_country",
					"contact_postcode",
					"contact_phone_extension",
					"contact_email",
					"contact_phone_assistant",
					"contact_phone_business_1",
					"contact_phone_business_2",
					"contact_phone_company",
					"contact_phone_home_1",
					"contact_phone_home_2",
					"contact_phone_home_fax",
					"contact_phone_mobile",
					"contact_phone_pager",
					"contact_phone_office_fax",
					"contact_city" };
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			// The name carries a timestamp down to the second, so exports started in different
			// seconds write to different files.
			String path = Tools.getHomeDirectory() + "/PersonalDirectory_"
					+ sdf.format(now) + ".csv";
			File file = new File(path);
			fos = new FileOutputStream(file);

			String strHeader = "";
			for (int i = 0; i < arrHeaders.length; i++) {
				strHeader += arrHeaders[i] + ";";
			}
			// Drops the trailing semicolon left by the loop and ends the row with CRLF, as every
			// data row does.
			strHeader = strHeader.substring(0, strHeader.length() - 1) + "\r\n";
			fos.write(strHeader.getBytes("utf-8"));
			// A null or empty selection means the whole stored directory is exported instead.
			if (selectedContacts != null && selectedContacts.size() > 0) {
				int current = 0;
				int size = selectedContacts.size();
				for (ContactItem contact : selectedContacts) {
					// Null entries are skipped and do not advance the counter.
					if (contact != null) {
						String line = "";
						line += escape(contact.getContactTitle()) + ";";
						line += escape(contact.getContactFirstname()) + ";";
						line += escape(contact.getContactSurname()) + ";";
						line += escape(contact.getContactCompany()) + ";";
						line += escape(contact.getContactAddress(0)) + ";";
						line += escape(contact.getContactAddress(1)) + ";";
						line += escape(contact.getContactAddress(2)) + ";";
						line += escape(contact.getContactState()) + ";";
						line += escape(contact.getContactCountry()) + ";";
						line += escape(contact.getContactPostCode()) + ";";
						line += escape(contact.getContactPhoneExtension()) + ";";
						line += escape(contact.getContactEmail()) + ";";
						line += escape(contact.getContactPhoneAssistant()) + ";";
						line += escape(contact.getContactPhoneBusiness(0)) + ";";
						line += escape(contact.getContactPhoneBusiness(1)) + ";";
						line += escape(contact.getContactPhoneCompany()) + ";";
						line += escape(contact.getContactPhoneHome(0)) + ";";
						line += escape(contact.getContactPhoneHome(1)) + ";";
						line += escape(contact.getContactPhoneHomeFax()) + ";";
						line += escape(contact.getContactPhoneMobile()) + ";";
						line += escape(contact.getContactPhonePager()) + ";";
						line += escape(contact.getContactPhoneOfficeFax()) + ";";
						line += escape(contact.getCity());
						line += "\r\n";

						fos.write(line.getBytes("utf-8"));

						current++;
						// Percent is truncated; for example the 3rd of 8 contacts gives 3 / 8 *
						// 100 = 37.5, reported as 37.
						int percent = (int) (1.0 * current / size * 100.0);
						// Pauses 25 ms per contact on this path only; the database path has no
						// pause.
						Application.sleep(25);
						progress.onProgress(percent);
					}
				}
			} else {

				// Counts the matching rows first so the second query's loop can report a
				// percentage; with a count of 0 nothing beyond the header is written.
				IResultSet rs = Controller
						.getInstance()
						.getConnection()
						.getDBConnection()
						.getRS("SELECT count(1) AS CNT FROM tblpersonaldirectory WHERE contact_user_id="
								+ Controller.getInstance().getUserManager()
										.getLocalUser().getUserID()
								+ " AND contact_source<>3");
				if (rs.next()) {
					int size = rs.getInt("CNT");
					int current = 0;
					if (size > 0) {
						rs = Controller
								.getInstance()
								.getConnection()
								.getDBConnection()
								.getRS("SELECT * FROM tblpersonaldirectory WHERE contact_user_id="
										+ Controller.getInstance()
												.getUserManager()
												.getLocalUser().getUserID()
										+ " AND contact_source<>3");
						// Reads each column by name in the same order as the header, so the file
						// layout matches the selected-contacts path.
						while (rs.next()) {
							String line = "";
							line += escape(rs.getString("contact_title")) + ";";
							line += escape(rs.getString("contact_firstname"))
									+ ";";
							line += escape(rs.getString("contact_surname")) + ";";
							line += escape(rs.getString("contact_company"))
									+ ";";
							line += escape(rs.getString("contact_address_1"))
									+ ";";
							line += escape(rs.getString("contact_address_2"))
									+ ";";
							line += escape(rs.getString("contact_address_3"))
									+ ";";
							line += escape(rs.getString("contact_state")) + ";";
							line += escape(rs.getString("contact_country"))
									+ ";";
							line += escape(rs.getString("contact_postcode"))
									+ ";";
							line += escape(rs
									.getString("contact_phone_extension")) + ";";
							line += escape(rs.getString("contact_email")) + ";";
							line += escape(rs
									.getString("contact_phone_assistant")) + ";";
							line += escape(rs
									.getString("contact_phone_business_1"))
									+ ";";
							line += escape(rs
									.getString("contact_phone_business_2"))
									+ ";";
							line += escape(rs.getString("contact_phone_company"))
									+ ";";
							line += escape(rs.getString("contact_phone_home_1"))
									+ ";";
							line += escape(rs.getString("contact_phone_home_2"))
									+ ";";
							line += escape(rs
									.getString("contact_phone_home_fax")) + ";";
							line += escape(rs.getString("contact_phone_mobile"))
									+ ";";
							line += escape(rs.getString("contact_phone_pager"))
									+ ";";
							line += escape(rs
									.getString("contact_phone_office_fax"))
									+ ";";
							line += escape(rs.getString("contact_city"));
							line += "\r\n";

							fos.write(line.getBytes("utf-8"));

							current++;
							int percent = (int) (1.0 * current / size * 100.0);
							progress.onProgress(percent);
						}
					}
				}
			}
			// Closed before reporting success so the file is complete when the callback receives
			// its path; the finally block closes it again, which matters when an exception came
			// first.
			fos.close();
			progress.onFinished(0, path);
		} catch (Exception ex) {
			// Any failure, including file creation or a database error, is logged and reported
			// with code -1 and the exception message.
			result = -1;
			msg = ex.getMessage();
			Controller.getInstance().getLogger().LogException(ex);
			progress.onFinished(-1, msg);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * A missing number becomes an empty field; otherwise its display form goes through the same
	 * string escaping.
	 */
	private String escape(PhoneNumber number) {
		if (number == null) {
			return "";
		}
		return escape(number.getDisplayNumber());
	}

	/**
	 * Line breaks are removed because each contact must stay on one line; a value holding a
	 * semicolon or quote is wrapped in quotes, with inner quotes doubled.
	 */
	private String escape(String str) {
		String result = Application.notNull(str);
		result = result.replace("\r", "");
		result = result.replace("\n", "");
		// For example a;b is written as "a;b", and 5" is written as "5""".
		if (result.indexOf(';') >= 0 || result.indexOf('"') >= 0) {
			result = "\"" + result.replace("\"", "\"\"") + "\"";
		}
		return result;
	}
}

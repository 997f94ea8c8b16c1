/*
 * Keeps the contacts who have seen the latest room activity and formats them as a comma-separated
 * list.
 */
package com.evralio.vsl.ui.chat;

import java.util.Vector;

import javax.swing.JPanel;

public class ChatSeenByPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 means no activity has been recorded yet.
	 */
	private int lastSeenActivity = -1;

	public int getlastSeenActivity() {
		return this.lastSeenActivity;
	}

	public void setlastSeenActivity(int ma) {
		this.lastSeenActivity = ma;
	}

	public Vector<String> contacts = new Vector<String>();

	/**
	 * The same activity id adds the contact once. A different id starts a fresh list with only
	 * this contact, so the list never mixes activities.
	 */
	public void roomObserved(int activityId, String contact) {

		if (activityId == this.lastSeenActivity) {

			if (!contacts.contains(contact))
				contacts.add(contact);
		} else {
			contacts.clear();

			this.lastSeenActivity = activityId;
			this.contacts.add(contact);
		}
	}

	/**
	 * For example, contacts [A, B] build ", A, B", which is cut to "A, B". An empty list gives "".
	 */
	public String getContacts() {

		String res = "";

		for (String contact : contacts) {
			res += ", " + contact;
		}

		// drop the leading ", "
		if (res.length() > 1)
			res = res.substring(2);

		return res;
	}
}

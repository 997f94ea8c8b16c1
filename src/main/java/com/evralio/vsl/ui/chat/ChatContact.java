/*
 * Holds one chat contact: member ID, VSL ID, display name, the last observed activity value and an
 * avatar image loaded on first use. Built either from raw values or from a Member, whose name is
 * looked up through ChatWindow.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.vsl.ui.chat.models.Member;

import javax.swing.ImageIcon;

public class ChatContact {

	private int memberId;

	private int vslId;

	private String contactName;

	private ImageIcon userImage;

	int lastObservedActivity = 0;

	public ChatContact(int memberId, int vslId, String contactName) {
		this.memberId = memberId;
		this.vslId = vslId;
		this.contactName = contactName;
	}
	public ChatContact(Member member) {
		this.memberId = member.getID();
		this.vslId = member.getVslID();
		// vslId must be assigned first, because the name is resolved from the field.
		this.contactName = ChatWindow.resolveContactName(vslId);
		this.lastObservedActivity = member.getLastObservedActivity();
	}

	public int getMemberId() {
		return memberId;
	}

	public int getVslID() {
		return vslId;
	}

	public String getContactName() {
		return contactName;
	}

	public int getLastObservedActivity() {
		return lastObservedActivity;
	}

	public void setLastObservedActivity1(int lastObservedActivity) {
		this.lastObservedActivity = lastObservedActivity;
	}

	public String toStiong() {
		return contactName;
	}

	/**
	 * The image is cached only once loading returns non-null, so a null result leads to another
	 * load on the next call.
	 */
	public ImageIcon getUserImage(){
		if(userImage == null){
			userImage = ChatWindow.loadUserImage(vslId);
		}
		return userImage;
	}
	public void setUserImage(ImageIcon newUserImage){
		userImage = newUserImage;
	}
	public void setContactName(String name) {
		contactName = name;
	}
}

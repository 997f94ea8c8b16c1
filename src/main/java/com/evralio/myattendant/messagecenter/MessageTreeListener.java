package com.evralio.myattendant.messagecenter;

/**
 * Listener of MessageTree events for VM, Fax and User clicks.
 */
public interface MessageTreeListener 
{
	/**
	 * User clicked event
	 * 
	 * @param userID
	 */
	public void userClicked(long userID);
	
	/**
	 * Voicemail mailbox clicked event
	 * 
	 * @param userID
	 * @param vmBox voicemail box number
	 */
	public void voicemailClicked(long userID, int vmBox);
	
	/**
	 * Fax clicked event
	 * 
	 * @param userID
	 * @param fgID fax_group id
	 * @param status
	 */
	public void faxClicked(long userID, int fgID, int status);
	
	/**
	 * Message clicked
	 * 
	 * @param userID
	 */
	public void messageClicked(long userID);
}

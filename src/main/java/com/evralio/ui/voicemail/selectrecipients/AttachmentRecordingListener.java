package com.evralio.ui.voicemail.selectrecipients;

/**
 * The class implementing this interface will be called when the recording status changes.
 */
public interface AttachmentRecordingListener
{
	/**
	 * Called when a recording occurred.
	 * @param recorded boolean - true if a file has been recorded, false otherwise.
	 */
	public void fileRecordingStatusChanged(boolean recorded);
};

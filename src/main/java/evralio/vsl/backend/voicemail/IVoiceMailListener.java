/*
 * Callbacks for new, updated and deleted voicemail entries and contact info changes, each listener
 * giving a user ID.
 */
package evralio.vsl.backend.voicemail;

public interface IVoiceMailListener
{
	long getUserID();

	void newVioceMail( VoiceMailEntry entry );

	void updateVoiceMail( VoiceMailEntry entry, int oldStatus, int newStatus );

	void deleteVoiceMail( VoiceMailEntry entry );

	void voiceMailContactInfoUpdated( VoiceMailEntry vme );
}

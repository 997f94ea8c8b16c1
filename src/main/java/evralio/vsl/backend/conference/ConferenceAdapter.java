/*
 * Supplies empty bodies for the conference listener callbacks, so a subclass can override only the
 * events it needs. No method keeps state or calls anything, so each notification does nothing
 * unless overridden.
 */
package evralio.vsl.backend.conference;

/**
 * Not abstract, so it can also be registered directly as a listener that ignores every event.
 */
public class ConferenceAdapter implements IConferenceListener {

	public void adhocConferenceAdded(ConferenceModel conference) {
	}

	public void adhocConferenceRemoved(ConferenceModel conference) {

	}

	public void conferenceAdded(ConferenceModel conference) {

	}

	public void conferenceInfoUpdated(ConferenceModel conf, int oldConfID) {

	}

	public void conferenceRoomStatusUpdated(ConferenceModel conf,
			int roomOldStatus, int roomNewStatus) {

	}

	public void conferenceRecurrenceUpdated(ConferenceModel conf) {

	}

	public void conferenceRecordingStatusUpdated(ConferenceModel conf,
			boolean oldStatus, boolean stop) {

	}

	public void conferenceRemoved(ConferenceModel conference) {

	}

	public void conferenceParticipantAdded(ConferenceModel conference,
			ConferenceParticipantModel part) {

	}

	public void conferenceParticipantContactUpdated(ConferenceModel conference,
			ConferenceParticipantModel part) {

	}

	public void conferenceParticipantStatusUpdated(ConferenceModel conference,
			ConferenceParticipantModel part, int callID, int status) {

	}

	public void conferenceParticipantRemoved(ConferenceModel conference,
			ConferenceParticipantModel part) {
	}

}

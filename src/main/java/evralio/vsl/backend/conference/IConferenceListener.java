/*
 * Callback interface for changes to conferences and their participants: additions, removals, info,
 * room status, recurrence and recording updates.
 */
package evralio.vsl.backend.conference;

public interface IConferenceListener {
    /**
     * Values for the reason argument of conferenceInfoUpdated, telling whether the change came
     * from the client or the server side.
     */
    public static final int CONF_UPDATE_REASON_CLIENT = 0;
    public static final int CONF_UPDATE_REASON_SERVER = 1;

	public void conferenceAdded(ConferenceModel model);

	public void adhocConferenceAdded(ConferenceModel model);

	public void conferenceInfoUpdated(ConferenceModel model, int reason);

	public void conferenceRoomStatusUpdated(ConferenceModel model,
			int newStatus, int oldStatus);

	public void conferenceRecurrenceUpdated(ConferenceModel model);

	public void conferenceRecordingStatusUpdated(ConferenceModel model,
			boolean isRecording, boolean isAreYouSure);

	public void conferenceRemoved(ConferenceModel model);

	public void adhocConferenceRemoved(ConferenceModel model);

	public void conferenceParticipantAdded(ConferenceModel conf,
			ConferenceParticipantModel model);

	public void conferenceParticipantContactUpdated(ConferenceModel conf,
			ConferenceParticipantModel model);

	/**
	 * Takes oldStatus before newStatus, whereas conferenceRoomStatusUpdated takes newStatus first,
	 * so check argument order when implementing either.
	 */
	public void conferenceParticipantStatusUpdated(ConferenceModel conf,
			ConferenceParticipantModel model, int oldStatus, int newStatus);

	public void conferenceParticipantRemoved(ConferenceModel conf,
			ConferenceParticipantModel model);
}

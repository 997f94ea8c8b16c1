/*
 * Supplies a do-nothing implementation of the conference response interface. Every result and
 * event callback below has an empty body, so a subclass can override only the room, participant,
 * recording or resource-monitor callbacks it cares about. Any callback left alone is dropped
 * without logging or an exception. The class keeps no state and needs no setup or call order
 * before callbacks arrive.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IConferenceResponses;

/**
 * Concrete rather than abstract, so it can be instantiated directly as a listener that ignores
 * every conference callback.
 */
public class ConferenceAdapter implements IConferenceResponses
{
    @Override
    public void OnResult_Conference_RoomReload(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_RoomStart(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_RoomStop(long request_id, int result)
    {
    }

    /**
     * Unlike most results here, the two query results report a state value where the others report
     * a result code, so a subclass must not read it as success or failure.
     */
    @Override
    public void OnResult_Conference_RoomQueryState(long request_id, int state)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantReload(long request_id, int result)
    {
    }

    /**
     * Both add results return new_room_id and new_participant_id alongside the result code, and
     * the adapter discards them, so a subclass that needs those ids must capture them here.
     */
    @Override
    public void OnResult_Conference_ParticipantAddDirect(long request_id, int result, int new_room_id, int new_participant_id)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantAddIndirect(long request_id, int result, int new_room_id, int new_participant_id)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantReconnect(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantRemove(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantSilenced(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantHold(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantRetrieve(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantBypassPIN(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_ParticipantQueryState(long request_id, int state)
    {
    }

    @Override
    public void OnResult_Conference_RoomRecordStart(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Conference_RoomRecordStop(long request_id, int result)
    {
    }

    /**
     * Returns a monitor_id of the same int type that the ConferenceMonitorItem event carries,
     * while StopResourceMonitor reports a boolean instead of an int result.
     */
    @Override
    public void OnResult_Conference_ResourceManagement_QueryResource(long request_id, int result, int monitor_id)
    {
    }

    @Override
    public void OnResult_Conference_ResourceManagement_StopResourceMonitor(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Conference_RoomSendInvitation(long request_id, boolean successful)
    {
    }

    @Override
    public void OnEvent_Conference_RoomReloaded(long request_id, int room_id)
    {
    }

    @Override
    public void OnEvent_Conference_RoomStateChanged(long request_id, int room_id, int state)
    {
    }

    @Override
    public void OnEvent_Conference_RoomAlarm(long request_id, int room_id, int alarm, String alarm_data)
    {
    }

    @Override
    public void OnEvent_Conference_ParticipantReloaded(long request_id, int room_id, int participant_id)
    {
    }

    @Override
    public void OnEvent_Conference_ParticipantStateChanged(long request_id, int room_id, int participant_id, int state)
    {
    }

    /**
     * The argument order here is participant_id then room_id, the reverse of ParticipantReloaded
     * and ParticipantStateChanged, so match parameters by name when overriding.
     */
    @Override
    public void OnEvent_Conference_ParticipantAddDirect(long request_id, int participant_id, int room_id, String participant_name, String participant_phone_number, String participant_email_address, String participant_pin)
    {
    }

    @Override
    public void OnEvent_Conference_ParticipantAddIndirect(long request_id, int participant_id, int room_id, String source_id, String object_id, String phone_index, String participant_pin)
    {
    }

    @Override
    public void OnEvent_Conference_AdHocRoomReloaded(long request_id, int room_id, int owner_id, String language)
    {
    }

    /**
     * This event carries no request_id, unlike the other events in this class.
     */
    @Override
    public void OnEvent_Conference_RoomRecordStateChanged(int room_id, boolean is_recording)
    {
    }

    @Override
    public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitor_id, int room_id, int recurrence_id, boolean active, int room_type, int owner_id, String start_date_time, int duration, int participant_resources, int conference_resources, int method, int conflict_status, int last_item)
    {
    }


}

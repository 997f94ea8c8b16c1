/*
 * Provides an empty implementation of ICallControlResponses plus one public flag. Results report
 * an int command_result, and MakeCall, ConsultationCall and MakeMobileCall also return a long
 * connection_id. Events report call and device changes keyed by switch_id or extension. Several
 * events come in two overloads, one with an extra parameter. Each overload is a separate empty
 * method, so a subclass that overrides one form still ignores calls to the other.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ICallControlResponses;

public class CallControlAdapter implements ICallControlResponses
{
    /**
     * Public flag that starts as false; the callbacks in this class leave it as it is.
     */
    public boolean successful = false;
    
    @Override
    public void OnResult_CallControl_AlternateCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_AnswerCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_ButtonPress(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_ConferenceCall(long request_id, int command_result)
    {
    }
    
    /**
     * Unlike most results here, this one returns a long connection_id before command_result.
     */
    @Override
    public void OnResult_CallControl_ConsultationCall(long request_id, long connection_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_DivertCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_HoldCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_IntrudeCall(long request_id, int command_result)
    {
    }
    
    /**
     * Same shape as ConsultationCall and MakeMobileCall: a long connection_id followed by the int
     * command_result.
     */
    @Override
    public void OnResult_CallControl_MakeCall(long request_id, long connection_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_ParkCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_PickupCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_ReleaseCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_RetrieveCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_SingleStepTransferCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_TransferCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_UnparkCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_StartRecordCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_StopRecordCall(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_TransferToVoiceMail(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_SetForwarding(long request_id, int command_result)
    {
    }
    
    @Override
    public void OnResult_CallControl_ReconnectCall(long request_id, int command_result)
    {
    }

    /**
     * Keyed by an extension string rather than a switch_id.
     */
    @Override
    public void OnEvent_CallControl_DeviceStateChange(long request_id, String extension, int device_state)
    {
    }

    /**
     * Two-argument overload; the three-argument form below adds initiating_type. Java picks
     * between them by argument list, so overriding only one leaves the other empty.
     */
    @Override
    public void OnEvent_CallControl_CallInitiated(long request_id, int switch_id)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallInitiated(long request_id, int switch_id, int initiating_type)
    {
    }
    
    /**
     * Takes a reason; the overload below omits it, and each needs its own override.
     */
    @Override
    public void OnEvent_CallControl_CallCleared(long request_id, int switch_id, int reason)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallCleared(long request_id, int switch_id)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallConferenced(long request_id, int switch_id, String src_device, String dst_device)
    {
    }
    
    /**
     * The five-argument form; the six-argument overload below adds a direction int.
     */
    @Override
    public void OnEvent_CallControl_CallDelivered(long request_id, int switch_id, String public_caller, String extension, String pending_destination)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallDelivered(long request_id, int switch_id, String public_caller, String extension, String pending_destination, int direction)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallDiverted(long request_id, int switch_id, String forwarding_dest)
    {
    }
    
    /**
     * The second form takes ext and an int info in place of forwarding_dest, so it differs from
     * the first in parameter count.
     */
    @Override
    public void OnEvent_CallControl_CallDiverted(long request_id, int switch_id, String ext, int info)
    {
    }
    
    /**
     * The form with direct_destination; the overload below has the same parameters without it.
     */
    @Override
    public void OnEvent_CallControl_CallEstablished(long request_id, int switch_id, String calling_number, String extension, String answering_number, int direct_destination)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallEstablished(long request_id, int switch_id, String calling_number, String extension, String answering_number)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallFailed(long request_id, int switch_id, String failing_dest)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallHeld(long request_id, int switch_id, String designation)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallParked(long request_id, int switch_id, int park_slot, String holding_destination)
    {
    }
    
    /**
     * The five-argument form; the overload below adds a reason int.
     */
    @Override
    public void OnEvent_CallControl_CallQueued(long request_id, int switch_id, String queue, String pending_ext_number, String additional_calling_number)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallQueued(long request_id, int switch_id, String queue, String pending_ext_number, String additional_calling_number, int reason)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallRetrieved(long request_id, int switch_id, String designation)
    {
    }
    
    /**
     * processing_device is an int while the other parties are passed as strings.
     */
    @Override
    public void OnEvent_CallControl_CallTransferred(long request_id, int switch_id, int processing_device, String held_ext_number, String pending_ext_number, String additional_calling_number)
    {
    }
    
    /**
     * Passes old and new connection ids as ints, whereas the MakeCall and ConsultationCall results
     * deliver connection_id as a long.
     */
    @Override
    public void OnEvent_CallControl_CallConnectionIDChanged(long request_id, int old_connection_id, int new_connection_id, int device_state)
    {
    }
    
    @Override
    public void OnEvent_CallControl_CallForwardStatusChange(long request_id, String responderNumber, String extension) 
    {   
    }

    @Override
    public void OnResult_CallControl_MakeMobileCall(long request_id,
            long connection_id,
            int command_result) 
    {   
    }

    @Override
    public void OnResult_CallControl_ReleaseMobileCall(long request_id,
            int command_result) 
    {   
    }

    @Override
    public void OnResult_CallControl_SetActiveDevice(long request_id,
            int command_result) 
    {   
    }

    /**
     * Takes no request_id; only the extension and an is_mobile flag.
     */
    @Override
    public void OnEvent_CallControl_ActiveDeviceChanged(String extension,
            boolean is_mobile)
    {    
    }

    /**
     * Both user_id and member_state are longs, and no request_id is given.
     */
    @Override
    public void OnEvent_CallControl_ActiveDeviceMemberStateChanged(long user_id, long member_state) 
    {    
    }

    @Override
    public void OnResult_CallControl_MoveCall(long request_id,
            int command_result)
    {    
    }

    /**
     * Returns journal_ID as an int, while the JournalDeleted event below passes it as a long.
     */
    @Override
    public void OnResult_CallControl_DeleteJournal(long request_id,
            int journal_ID)
    {
    }

    @Override
    public void OnEvent_CallControl_JournalDeleted(long request_id,
            long journal_ID) 
    {
    }

    /**
     * The history id arrives as a long next to the request_id.
     */
    @Override
    public void OnEvent_CallControl_CallHistoryUpdate(long request_id, long callHistoryID)
    {    
    }

}

/*
 * Provides empty implementations of the messaging response callbacks for voicemail, fax, LAN
 * messages, message recording and playback, and AM calls, so a subclass overrides only what it
 * handles. Nothing is stored, and any callback left alone discards its arguments without error.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IMessagingResponses;

public class MessagingAdapter implements IMessagingResponses
{
    /**
     * Most results here report a boolean successful, while the AM and VoicemailSkipToX results
     * report an int result code, so check which form a method uses before overriding it.
     */
    @Override
    public void OnResult_Messaging_VoiceMailChangeStatus(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_VoiceMailForward(long request_id, boolean successful)
    {
    }

    /**
     * Besides the flag, this result supplies the allocated_channel name and a call_id, both lost
     * unless a subclass captures them.
     */
    @Override
    public void OnResult_Messaging_AllocateMPChannel(long request_id, boolean successful, String allocated_channel, int call_id)
    {
    }

    @Override
    public void OnResult_Messaging_StartRecordMessage(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_StopRecordMessage(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_StartPlayMessage(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_StopPlayMessage(long request_id, boolean successful)
    {
    }

    /**
     * Reports success and delivery as two separate booleans, so a subclass should check both
     * rather than assume one implies the other.
     */
    @Override
    public void OnResult_Messaging_SendLANMessage(long request_id, boolean successful, boolean delivered)
    {
    }

    @Override
    public void OnResult_Messaging_FaxChangeStatus(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_FaxForward(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_SendEmailFromFile(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_Messaging_AMListen(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Messaging_AMTakeCall(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Messaging_VoicemailSkipToX(long request_id, int result)
    {
    }

    @Override
    public void OnEvent_Messaging_VoiceMailStatusChanged(long request_id, int user_id, int vm_id, int vm_status)
    {
    }

    @Override
    public void OnEvent_Messaging_LANMessageReceived(long request_id, int from_user_id, boolean is_note, String message_text)
    {
    }

    @Override
    public void OnEvent_Messaging_FaxStatusChanged(long request_id, int fax_group_id, int fax_id, int fax_status, int user_id)
    {
    }

    @Override
    public void OnEvent_Messaging_AMStateChanged(long request_id, int connection_id, int am_state, String cli)
    {
    }

    @Override
    public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data)
    {
    }
}

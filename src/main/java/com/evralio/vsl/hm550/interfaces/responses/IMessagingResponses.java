/*
 * Declares the callbacks a listener receives for messaging work: results that answer a request and
 * events that report changes, each taking a long request_id first. Results report their outcome in
 * one of two forms, a boolean or an int result_code, so check which one a method uses before
 * testing for success. Events pass mailbox, fax, message and channel data as plain ints and
 * strings.
 */
package com.evralio.vsl.hm550.interfaces.responses;

public interface IMessagingResponses extends IHM550ResponseListener
{
    // RESPONSES
    void OnResult_Messaging_VoiceMailChangeStatus(long request_id, boolean transmission_success);
    void OnResult_Messaging_VoiceMailForward(long request_id, boolean transmission_success);
    /**
     * Besides the boolean outcome, this result returns an extension as both a name and a number.
     */
    void OnResult_Messaging_AllocateMPChannel(long request_id, boolean result, String ext_name, int ext_number);    
    void OnResult_Messaging_StartRecordMessage(long request_id, boolean result);
    void OnResult_Messaging_StopRecordMessage(long request_id, boolean result);
    void OnResult_Messaging_StartPlayMessage(long request_id, boolean result);
    void OnResult_Messaging_StopPlayMessage(long request_id, boolean result);
    /**
     * Carries two separate booleans, the outcome and request_response, so an implementation must
     * not treat them as one flag.
     */
    void OnResult_Messaging_SendLANMessage(long request_id, boolean result, boolean request_response);
    void OnResult_Messaging_FaxChangeStatus(long request_id, boolean result);
    void OnResult_Messaging_FaxForward(long request_id, boolean result);
    void OnResult_Messaging_SendEmailFromFile(long request_id, boolean result);
    /**
     * From here down the outcome arrives as an int result_code rather than a boolean.
     */
    void OnResult_Messaging_AMListen(long request_id, int result_code);
    void OnResult_Messaging_AMTakeCall(long request_id, int result_code);
    void OnResult_Messaging_VoicemailSkipToX(long request_id, int result_code);

    // EVENTS
    void OnEvent_Messaging_VoiceMailStatusChanged(long request_id, int mailbox_id, int status, int unread_count);
    void OnEvent_Messaging_LANMessageReceived(long request_id, int from, boolean prio, String text);
    void OnEvent_Messaging_FaxStatusChanged(long request_id, int direction, int uid, int state, int retries);
    void OnEvent_Messaging_AMStateChanged(long request_id, int msg_id, int state, String extended_data);
    void OnEvent_Messaging_ChannelStatusChanged(long request_id, String ext_name, int ext_num, String extended_data);
}

/*
 * Declares builders for messaging requests, each returning an HM550Message. They cover voicemail
 * and fax status and forwarding, message recording and playback, LAN and email sending, and
 * answering-machine sessions.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IMessagingRequests {


    /**
     * Voicemail and fax message IDs are long and their status values int.
     */
    public HM550Message Request_Messaging_VoiceMailChangeStatus(long dwVoiceMail, int dwVoiceMailStatus);

    public HM550Message Request_Messaging_VoiceMailForward(long iTargetMailbox, long dwVoiceMail, String szDestination);


    public HM550Message Request_Messaging_AllocateMPChannel(String szRemoteHost);


    /**
     * Recording and playback each start with a file name and a flag; their stop calls take no
     * arguments.
     */
    public HM550Message Request_Messaging_StartRecordMessage(String szFileName, boolean bPromptFromFile);


    public HM550Message Request_Messaging_StopRecordMessage();


    public HM550Message Request_Messaging_StartPlayMessage(String szFileName, boolean bTypeScript);


    public HM550Message Request_Messaging_StopPlayMessage();


    public HM550Message Request_Messaging_SendLANMessage(long dwCallID, boolean bBlindCopy, String szTarget);


    public HM550Message Request_Messaging_FaxChangeStatus(long dwFaxMessageID, int dwFaxStatus);


    public HM550Message Request_Messaging_FaxForward(long dwFaxMessageID, long iTargetMailBox);


    public HM550Message Request_Messaging_SendEmailFromFile(String szFilePath);


    public HM550Message Request_Messaging_AMListen(long dwSessionID, boolean bActive);


    public HM550Message Request_Messaging_AMTakeCall(long dwSessionID, String szStationIdentifier);


    public HM550Message Request_Messaging_VoicemailSkipToX(int iNewPosition, int iRelative, String szACD, String szMailbox);


}

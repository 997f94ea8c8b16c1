/*
 * Declares builders for conference rooms, their participants, recording and resource queries, each
 * returning an HM550Message. Rooms and participants are named by int numbers.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IConferenceRequests {


    public HM550Message Request_Conference_RoomReload(int cRoom);

    public HM550Message Request_Conference_RoomStart(int cRoom);

    /**
     * Stops by long session ID and reason, not by room number.
     */
    public HM550Message Request_Conference_RoomStop(long dwReason,long iSessionID);

    public HM550Message Request_Conference_RoomQueryState(int cRoom);

    public HM550Message Request_Conference_ParticipantReload(int cRoom,int cPartipants);

    /**
     * AddDirect and AddIndirect take identical parameters, so only the method chosen tells the two
     * apart; flags are passed as a string.
     */
    public HM550Message Request_Conference_ParticipantAddDirect(int cRoom,int cParticipant,String szNumber,String szName,String szPIN,String szFlags);

    public HM550Message Request_Conference_ParticipantAddIndirect(int cRoom,int cParticipant,String szNumber,String szName,String szPIN,String szFlags);

    public HM550Message Request_Conference_ParticipantReconnect(int cRoom,int cParticipant,boolean bHostDisconnect);

    public HM550Message Request_Conference_ParticipantRemove(int cRoom,int cParticipant,int iMode);

    public HM550Message Request_Conference_ParticipantSilenced(int cRoom,int cParticipant,boolean Action);

    public HM550Message Request_Conference_ParticipantHold(int cRoom,int cParticipant);

    public HM550Message Request_Conference_ParticipantRetrieve(int cRoom,int cParticipant);

    public HM550Message Request_Conference_ParticipantBypassPIN(int cRoom,int cParticipant);

    public HM550Message Request_Conference_ParticipantQueryState(int cRoom,int cParticipant);

    public HM550Message Request_Conference_RoomRecordStart(int cRoom);

    public HM550Message Request_Conference_RoomRecordStop(int cRoom);

    /**
     * The bAdvanced flag comes first in every resource management query.
     */
    public HM550Message Request_Conference_ResourceManagement_QueryResourceRoom(boolean bAdvanced,int cRoom);

    public HM550Message Request_Conference_ResourceManagement_QueryResourceActive(boolean bAdvanced);


    public HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrence(boolean bAdvanced,String szResource, String szName, String szSubject, String szLocation, int dwFlags, int iAdvanceTimes, String szStartDate, String szEndDate, String szStartTime, int iMaxOccurrences, int iRecurrenceType);

    /**
     * Same parameters as QueryResourceRecurrence plus the pExceptions bytes before
     * iMaxOccurrences; dates and the start time are passed as strings.
     */
    public HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(boolean bAdvanced,String szResource, String szName, String szSubject, String szLocation, int dwFlags, int iAdvanceTimes, String szStartDate, String szEndDate, String szStartTime, byte []pExceptions, int iMaxOccurrences, int iRecurrenceType);

    public HM550Message Request_Conference_ResourceManagement_StopResourceMonitor(int StartMonitorHandle);
    
    /**
     * Takes a string room ID besides the int room and participant numbers.
     */
    public HM550Message Request_Conference_RoomSendInvitation(int cRoom,int cPartipants,String szRoomID);
    
    
}

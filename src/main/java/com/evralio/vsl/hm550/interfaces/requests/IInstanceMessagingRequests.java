/*
 * Declares builders for instant messaging requests, each returning an HM550Message. They fall into
 * two families, channels named by string and rooms numbered by int, plus subscriptions and
 * connection readiness.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IInstanceMessagingRequests {


    public HM550Message Request_InstantMessaging_ChannelCreate(String szChannel);


    public HM550Message Request_InstantMessaging_ChannelQuery(String szChannel);


    public HM550Message Request_InstantMessaging_ChannelDestroy(String szChannel);


    public HM550Message Request_InstantMessaging_ChannelAddContact(String szChannel,String szContact);


    /**
     * Removing a contact, like removing a room member, carries a reason string; adding does not.
     */
    public HM550Message Request_InstantMessaging_ChannelRemoveContact(String szChannel,String szContact,String szReason);


    public HM550Message Request_InstantMessaging_ChannelPostMessage(String szChannel,String szMessage,int dwFlags);


    public HM550Message Request_InstantMessaging_ChannelEavesdrop(String szChannel,boolean bOnOff);


    /**
     * Reload takes an int subscription, while SubscriptionAction below takes a long.
     */
    public HM550Message Request_InstantMessaging_SubscriptionReload(int iSubscription);


    public HM550Message Request_InstantMessaging_ChannelBeginFondle(boolean bOnOff);


    public HM550Message Request_InstantMessaging_SubscriptionAction(long iSubscription,int iAction,int dwFlags);


    public HM550Message Request_InstantMessaging_MarkConnectionReady(boolean bAccepted);


    public HM550Message Request_InstantMessaging_CreateRoom(String szName);


    public HM550Message Request_InstantMessaging_LeaveRoom(int iRoom);


    public HM550Message Request_InstantMessaging_DisableRoom(int iRoom);


    public HM550Message Request_InstantMessaging_AddMember(int iRoom,String szMember);


    public HM550Message Request_InstantMessaging_RemoveMember(int iRoom,String szMember,String szReason);


    public HM550Message Request_InstantMessaging_SendMessage(int iRoom,String szMessage);


    public HM550Message Request_InstantMessaging_SetRoomName(int iRoom,String szRoom);


    public HM550Message Request_InstantMessaging_SetSpy(int iRoom,boolean bOnOff);


    /**
     * SetTyping and MuteRoom take the room as long, the other room methods as int.
     */
    public HM550Message Request_InstantMessaging_SetTyping(long iRoom,boolean bTyping);


    public HM550Message Request_InstantMessaging_MuteRoom(long iRoom,boolean bMute,int iMuteDuration);


    public HM550Message Request_InstantMessaging_GetRoomList();


    public HM550Message Request_InstantMessaging_GetRoomHistory(int iRoom,int iFlags,int iMaxEntries);


    public HM550Message Request_InstantMessaging_GetRoomMembers(int iRoom);


    public HM550Message Request_InstantMessaging_ObserveRoom(int iRoom);


    /**
     * Entries are addressed by a UUID string within the room.
     */
    public HM550Message Request_InstantMessaging_DeleteEntry(int iRoom,String szUUID);


}

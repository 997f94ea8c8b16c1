/*
 * Implements the instant messaging response interface with empty callbacks covering channels,
 * rooms, members, subscriptions and XMPP status. A subclass overrides only the notifications it
 * uses, and the rest are dropped without logging or errors. No callback body depends on another,
 * so they may arrive in any order.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IInstantMessagingResponses;

/**
 * Concrete, so it can be passed directly wherever an instant messaging listener is required, where
 * it ignores every callback.
 */
public class InstantMessagingAdapter implements IInstantMessagingResponses
{

    /**
     * Starts as an empty string rather than null, so string methods can be called on it before
     * anything assigns it.
     */
    public String channelID = "";

    public boolean successful;

    @Override
    public void OnError_InstantMessaging_General(long request_id, int error)
    {
    }

    /**
     * ChannelCreate reports the new channel as a String channel_id, whereas CreateRoom below
     * reports an int channelid; the two forms are separate parameters and nothing here converts
     * between them.
     */
    @Override
    public void OnResult_InstantMessaging_ChannelCreate(long request_id, String channel_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelQuery(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelDestroy(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelAddContact(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelRemoveContact(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelBeginFondle(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelPostMessage(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ChannelEavesdrop(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_SubscriptionReload(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_SubscriptionAction(long request_id, int result)
    {
    }

    /**
     * Channel events carry no request_id, so a subclass that ties them to earlier requests has to
     * match on channel_id and contact_id itself.
     */
    @Override
    public void OnEvent_InstantMessaging_ChannelCreated(String channel_id, String contact_id, int pplIN)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_ChannelDestroyed(String channel_id, String reason)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_ChannelContactAdded(String channel_id, String contact_id)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_ChannelContactRemoved(String channel_id, String contact_id, String reason)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_ChannelSystemMessage(String channel_id, String message_code)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_ChannelMessage(String channel_id, String contact_id, String message, int message_type)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_FeelTheForce(String channel_id, String contact_id, boolean is_dark_side)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_SubscriptionReloaded(int subscription_id)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_SubscriptionPresenceChanged(int subscription_id, int presence_state, String description)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_SubscriptionStatusChanged(int subscription_id, int inboundStatus, int ourboundStatus)
    {
    }

    /**
     * Two overloads share this name, one adding siteID. Overriding only one leaves calls to the
     * other as no-ops, so a subclass that wants every XMPP status change should override both.
     */
    @Override
    public void Event_InstantMessaging_XMPPStatusChanged(String domain, boolean active)
    {
    }

    @Override
    public void Event_InstantMessaging_XMPPStatusChanged(String domain, boolean active, int siteID)
    {
    }

    @Override
    public void OnResult_InstantMessaging_MarkConnectionReady(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_CreateRoom(long request_id, int result, int channelid)
    {
    }

    @Override
    public void OnResult_InstantMessaging_LeaveRoom(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_DisableRoom(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_AddMember(long request_id, int result, int memberid)
    {
    }

    @Override
    public void OnResult_InstantMessaging_RemoveMember(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_SendMessage(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_SetRoomName(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_SetSpy(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_SetTyping(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_MuteRoom(long request_id, int result)
    {
    }

    /**
     * The room list, history and members results each return a downloadtoken String rather than
     * the data itself, and the adapter discards it.
     */
    @Override
    public void OnResult_InstantMessaging_GetRoomList(long request_id, int result, String downloadtoken)
    {
    }

    @Override
    public void OnResult_InstantMessaging_GetRoomHistory(long request_id, int result, String downloadtoken)
    {
    }

    @Override
    public void OnResult_InstantMessaging_GetRoomMembers(long request_id, int result, String downloadtoken)
    {
    }

    @Override
    public void OnResult_InstantMessaging_ObserveRoom(long request_id, int result)
    {
    }

    @Override
    public void OnResult_InstantMessaging_DeleteEntry(long request_id, int result)
    {
    }

    /**
     * The room-based events identify rooms and members by int ids, unlike the String ids of the
     * channel events above, and time arrives as a String that nothing here parses.
     */
    @Override
    public void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid, int memberid, String time, int type, String content)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_RoomObserved(int memberid, int activityid)
    {
    }

    @Override
    public void OnEvent_InstantMessaging_EntryDeleted(int type, String id)
    {
    }
}

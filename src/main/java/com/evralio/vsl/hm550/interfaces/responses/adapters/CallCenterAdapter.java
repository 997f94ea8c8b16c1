/*
 * Default implementation of ICallCenterResponses in which every method does nothing, so a subclass
 * overrides only the call center callbacks it needs and the rest are ignored. Most results carry a
 * boolean flag, while LoginQueues returns a count, WorkTime an agent id and LogoutQueues only the
 * request_id. Events pass queue, call, campaign and wallboard data as many int, long and String
 * parameters.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ICallCenterResponses;

/**
 * Concrete, so it has to provide a body, here empty, for each abstract method of the interface.
 */
public class CallCenterAdapter implements ICallCenterResponses
{
     @Override
    public void OnResult_CallCenter_Login(long request_id, boolean result)
    {
    }
     
    /**
     * Reports a count instead of a flag, so rejected queues go unnoticed unless a subclass
     * overrides this.
     */
    @Override
    public void OnResult_CallCenter_LoginQueues(long request_id, int rejected_queue_count)
    {
    }
    @Override
    public void OnResult_CallCenter_LogoutQueues(long request_id)
    {
    }
    @Override
    public void OnResult_CallCenter_Break(long request_id, boolean result)
    {
    }
    /**
     * Returns an agent_id rather than a success flag.
     */
    @Override
    public void OnResult_CallCenter_WorkTime( long request_id, int agent_id)
    {    
    }
    @Override
    public void OnResult_CallCenter_ReceiveCalls(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ScreenPopupTime(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_DeleteCall(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_Intrude(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_TakeCall(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_StartRecordCall(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_StopRecordCall(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ReloadQueue(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ReloadCampaign(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ReloadCampaignContact(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_OutboundProcessCall(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ProceedWithCall(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_WallboardData(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_OutboundWallboardData(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ExpungeQueue(long request_id, boolean result)
    {
    }
    @Override
    public void OnResult_CallCenter_ExpungeCampaign(long request_id, boolean result)
    {
    }
    
    /**
     * Carries the queue id, an acd_state, the caller_ID string and an acd_data int for each agent
     * state change.
     */
    @Override
    public void OnEvent_CallCenter_AgentStateChanged(long request_id,
            int queue_id,
            int acd_state,
            String caller_ID,
            int acd_data)
    {
    }

    /**
     * Seventeen parameters bind by position, and many share the int type, so an override that
     * reorders the names still compiles but reads the wrong fields.
     */
    @Override
    public void OnEvent_CallCenter_CallStateChanged(long request_id,
            int connection_state,
            int CTI_call_id,
            int call_index_id,
            String extension,
            String calling_number,
            int acd_state,
            int queue_id,
            int priority,
            int held_state,
            int in_call_state,
            int duration_sec,
            int wait_time_sec,
            boolean on_hook,
            boolean fax_detect,
            boolean is_callback,
            int campaign_id)
    {
    }   
    
    /**
     * contact_id is a long while contact_state and contact_ext are ints; an override must keep
     * those types.
     */
    @Override
    public void OnEvent_CallCenter_OutboundCallStateChanged(long request_id,
            long contact_id,               // ID des Kontakts
            int contact_state,
            int contact_ext)
    {
    }
    
    /**
     * The empty body written as {} on one line behaves the same as the others: a queue number
     * followed by six int counts and times, all dropped by default.
     */
    @Override
    public void OnEvent_CallCenter_WallboardData(long request_id,
                                                int queue,
                                                int calls_waiting,
                                                int calls_in_progress,
                                                int wait_time,
                                                int idle_time,
                                                int acd_calls_completed,
                                                int acd_calls_lost)
    {}
    
    /**
     * Mixes four long values with four int ones, and an override must keep that split and order to
     * match.
     */
    @Override
    public void OnEvent_CallCenter_OutboundWallboardData(long request_id,
                long ticks,
                long calls_open,
                long calls_busy,
                long calls_final,
                int acd_calls_completed,
                int acd_calls_waiting,
                int acd_calls_completed_today,
                int acd_calls_abandoned_today)
    {}
    
    @Override
    public void OnEvent_CallCenter_QueueAlarm(long request_id,
            int alarm_source,
            int raw_data,
            boolean alarm_active)
    {
    }
    
    /**
     * The queue reload event passes its data as an int, while both campaign reload events below
     * use a long.
     */
    @Override
    public void OnEvent_CallCenter_ReloadQueue(long request_id,
            int data)
    {
    }
    @Override
    public void OnEvent_CallCenter_ReloadCampaign(long request_id,
            long data)
    {
    }
    @Override
    public void OnEvent_CallCenter_ReloadCampaignContact(long request_id,
            long data)
    {
    }
    /**
     * Pairs a long data value with an int data1.
     */
    @Override
    public void OnEvent_CallCenter_NewOutbound(long request_id,
            long data,
            int data1)
    {
    }

    /**
     * Empty, so general call center error codes are dropped unless overridden.
     */
    @Override
    public void OnError_CallCenter_General(long request_id, int error_code)
    {
    }
}

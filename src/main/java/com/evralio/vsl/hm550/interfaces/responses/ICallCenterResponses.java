package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Callbacks for call center results and events; the result flag is a boolean for most operations,
 * but LoginQueues and WorkTime give an int, so callers cannot treat every result the same way.
 * CallStateChanged carries many fields in wire order, and implementers must keep that
 * argument order.
 */
public interface ICallCenterResponses extends IHM550ResponseListener {	
	//@doc OnResult_CallCenter_Login
	void OnResult_CallCenter_Login(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_LoginQueues
	void OnResult_CallCenter_LoginQueues(long sessionId, int result);
	
	//@doc OnResult_CallCenter_LogoutQueues
	void OnResult_CallCenter_LogoutQueues(long sessionId);
	
	//@doc OnResult_CallCenter_Break
	void OnResult_CallCenter_Break(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_WorkTime
	void OnResult_CallCenter_WorkTime(long sessionId, int result);
	
	//@doc OnResult_CallCenter_ReceiveCalls
	void OnResult_CallCenter_ReceiveCalls(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_ScreenPopupTime
	void OnResult_CallCenter_ScreenPopupTime(long sessionId, boolean result);

	//@doc OnResult_CallCenter_DeleteCall
	void OnResult_CallCenter_DeleteCall(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_Intrude
	void OnResult_CallCenter_Intrude(long sessionId, boolean result);

	//@doc OnResult_CallCenter_TakeCall
	void OnResult_CallCenter_TakeCall(long sessionId, boolean result);

	//@doc OnResult_CallCenter_StartRecordCall
	void OnResult_CallCenter_StartRecordCall(long sessionId, boolean result);

	//@doc OnResult_CallCenter_StopRecordCall
	void OnResult_CallCenter_StopRecordCall(long sessionId, boolean result);

	//@doc OnResult_CallCenter_ReloadQueue
	void OnResult_CallCenter_ReloadQueue(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_ReloadCampaign
	void OnResult_CallCenter_ReloadCampaign(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_ReloadCampaignContact
	void OnResult_CallCenter_ReloadCampaignContact(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_OutboundProcessCall
	void OnResult_CallCenter_OutboundProcessCall(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_ProceedWithCall
	void OnResult_CallCenter_ProceedWithCall(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_WallboardData
	void OnResult_CallCenter_WallboardData(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_OutboundWallboardData
	void OnResult_CallCenter_OutboundWallboardData(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_ExpungeQueue
	void OnResult_CallCenter_ExpungeQueue(long sessionId, boolean result);
	
	//@doc OnResult_CallCenter_ExpungeCampaign
	void OnResult_CallCenter_ExpungeCampaign(long sessionId, boolean result);
	
	//@doc OnEvent_CallCenter_AgentStateChanged
    void OnEvent_CallCenter_AgentStateChanged(long sessionId, int actionId, int logon_status, String agentID, int switchType);
    
	//@doc OnEvent_CallCenter_CallStateChanged
    void OnEvent_CallCenter_CallStateChanged(long sessionId, int guiId, int type, int extensionId, String file, String callId, int acdState, int queueId, int priority, int heldState, int inCallState, int durationSec, int waitTimeSec, boolean onHook, boolean faxDetect, boolean isCallback, int campaignId);

    //@doc OnEvent_CallCenter_OutboundCallStateChanged
    void OnEvent_CallCenter_OutboundCallStateChanged(long sessionId, long duration, int contactState, int contactExt);
    
    //@doc OnEvent_CallCenter_WallboardData
    void OnEvent_CallCenter_WallboardData(long sessionId, int id, int loggedOff, int occupied, int ringing, int agentsTotal, int callsWaiting, int oldestCallWait);
    
    //@doc OnEvent_CallCenter_OutboundWallboardData
    void OnEvent_CallCenter_OutboundWallboardData(long sessionId,long taskLength, long outboundOverdue, long waitingInQueue, long processedCalls, int type, int respClr, int counter, int classWonProcessing);
    
    //@doc OnEvent_CallCenter_QueueAlarm
    void OnEvent_CallCenter_QueueAlarm(long sessionId, int alarmSource, int rawData, boolean alarmActive);
    
    //@doc OnEvent_CallCenter_ReloadQueue
    void OnEvent_CallCenter_ReloadQueue(long sessionId, int request);

    //@doc OnEvent_CallCenter_ReloadCampaign
    void OnEvent_CallCenter_ReloadCampaign(long sessionId, long requestId);
    
    //@doc OnEvent_CallCenter_ReloadCampaignContact
    void OnEvent_CallCenter_ReloadCampaignContact(long sessionId, long requestId);
    
    //@doc OnEvent_CallCenter_NewOutbound
    void OnEvent_CallCenter_NewOutbound(long sessionId, long outboundId, int requestId);    
    
	//@doc OnError_CallCenter_General
	void OnError_CallCenter_General(long sessionId, int result);
	

}

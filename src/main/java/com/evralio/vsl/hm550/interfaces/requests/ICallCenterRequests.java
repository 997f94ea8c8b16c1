/*
 * Declares builders for call center agent requests, each returning an HM550Message. They cover
 * login, queue membership, break and work-time states, call handling and recording, reloads and
 * wallboard data.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface ICallCenterRequests {


	public HM550Message Request_CallCenter_Login(String szName, String szPassword);

	public HM550Message Request_CallCenter_LoginQueues(String szQueueList);

	public HM550Message Request_CallCenter_LogoutQueues();

	public HM550Message Request_CallCenter_Break(int iBreakCode, int iState);

	public HM550Message Request_CallCenter_Worktime(int iState);

	public HM550Message Request_CallCenter_ReceiveCalls();

	public HM550Message Request_CallCenter_ScreenPopupTime(int iPopupTime);

	/**
	 * Call IDs here are long, unlike the int call IDs of ICallControlRequests.
	 */
	public HM550Message Request_CallCenter_DeleteCall(long iCallID);

	public HM550Message Request_CallCenter_Intrude(int iMode, int iUserID);

	public HM550Message Request_CallCenter_TakeCall(int iUserID, long iCallID);

	public HM550Message Request_CallCenter_StartRecordCall(long iCallID);

	public HM550Message Request_CallCenter_StopRecordCall(long iCallID);

	public HM550Message Request_CallCenter_ReloadQueue(int iQueue);

	public HM550Message Request_CallCenter_ReloadCampaign(long iCookie, int iReason);

	public HM550Message Request_CallCenter_ReloadCampaignContact(long iContactID);

	public HM550Message Request_CallCenter_OutboundProcessCall(long iCallID, boolean SkipRest, String cReason);

	public HM550Message Request_CallCenter_ProceedWithCall(long iCallID);

	public HM550Message Request_CallCenter_WallboardData();

	public HM550Message Request_CallCenter_OutboundWallboardData();

	/**
	 * Has the same name and parameter types as DeleteJournal in ICallControlRequests, so a class
	 * implementing both supplies one method for both.
	 */
	public HM550Message Request_CallControl_DeleteJournal(int iDeviceID);


}

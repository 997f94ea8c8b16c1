package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Callbacks for administration results and events. Results answer a request and carry its
 * sessionId; SiteReloaded and ReloadPreferences events carry none, so a listener cannot match them
 * to a session. Event parameters are delivered as received and have no meaning fixed by this
 * interface.
 */
public interface IAdministrationResponses extends IHM550ResponseListener {
	//@doc OnResult_Administration_ProtocolLogin
	void OnResult_Administration_ProtocolLogin(long sessionId, int response, String loginId);
	//@doc OnResult_Administration_StartDeviceMonitor
	void OnResult_Administration_StartDeviceMonitor(long response);
	//@doc OnResult_Administration_StopDeviceMonitor
	void OnResult_Administration_StopDeviceMonitor(long sessionId);
	//@doc OnResult_Administration_StartCallMonitor
	void OnResult_Administration_StartCallMonitor(long sessionId);
	//@doc OnResult_Administration_StopCallMonitor
	void OnResult_Administration_StopCallMonitor(long sessionId);
	//@doc OnResult_Administration_StartNetworkMonitor
	void OnResult_Administration_StartNetworkMonitor(long sessionId);
	//@doc OnResult_Administration_StopNetworkMonitor
	void OnResult_Administration_StopNetworkMonitor(long sessionId);
	//@doc OnResult_Administration_StartCPUMonitor
	void OnResult_Administration_StartCPUMonitor(long sessionId);
	//@doc OnResult_Administration_StopCPUMonitor
	void OnResult_Administration_StopCPUMonitor(long sessionId);
	//@doc OnResult_Administration_GetRunLevel
	void OnResult_Administration_GetRunLevel(long sessionId, int runLevel);
	//@doc OnResult_Administration_ChangeRunLevel
	void OnResult_Administration_ChangeRunLevel(long sessionId, int response);
	//@doc OnResult_Administration_GetServerVersion
	void OnResult_Administration_GetServerVersion(long sessionId, String serverVersion);
	//@doc OnResult_Administration_GetKernelVersion
	void OnResult_Administration_GetKernelVersion(long sessionId, String kernelVersion);
	//@doc OnResult_Administration_GetLinuxDistribution
	void OnResult_Administration_GetLinuxDistribution(long sessionId, String distribution);
	//@doc OnResult_Administration_GetServerUpTime
	void OnResult_Administration_GetServerUpTime(long sessionId, long upTime);
	//@doc OnResult_Administration_GetSwitchConnectionState
	void OnResult_Administration_GetSwitchConnectionState(long sessionId, int switchState);
	//@doc OnResult_Administration_ReloadPreferences
	void OnResult_Administration_ReloadPreferences(long sessionId);
	//@doc OnResult_Administration_SendFile
	void OnResult_Administration_SendFile(long sessionId, String md5Sum, long streamID, int fileType);
	//@doc OnResult_Administration_GetConfigParameter
	void OnResult_Administration_GetConfigParameter(long sessionId, String values, String transformated, String untransformed);
	//@doc OnResult_Administration_ExecuteCommand
	void OnResult_Administration_ExecuteCommand(long sessionId, long bytesWritten, String bytesRead);
	//@doc OnResult_Administration_DeleteVMGroup
	void OnResult_Administration_DeleteVMGroup(long sessionId, boolean result);
	//@doc OnResult_Administration_ResetUser
	void OnResult_Administration_ResetUser(long sessionId, boolean result);
	//@doc OnResult_Administration_Heartbeat
	void OnResult_Administration_Heartbeat(long sessionId, boolean success);


	// Events

	//@doc OnEvent_Administration_DeviceMonitorStateChanged
	void OnEvent_Administration_DeviceMonitorStateChanged(long sessionId, int switchState,String deviceID, int deviceType, boolean isHookState);

	//@doc OnEvent_Administration_CallStateChanged
	void OnEvent_Administration_CallStateChanged(long sessionId, int connectionState, int ctiCallId, int callIndexId, String heldPendingCallingNumber, String pendingExtNumber, String alertingCalledNumber, String extendedInfo);

	//@doc OnEvent_Administration_NetworkMonitorData
	void OnEvent_Administration_NetworkMonitorData(long sessionId, int read, int write);

	//@doc OnEvent_Administration_CPUMonitorData
	void OnEvent_Administration_CPUMonitorData(long sessionId, int percentCpuUsage);

	//@doc OnEvent_Administration_ProtocolDisconnect
	void OnEvent_Administration_ProtocolDisconnect(long sessionId, int reason);

	//@doc OnEvent_Administration_SiteReloaded
	void OnEvent_Administration_SiteReloaded(int siteId);

	//@doc OnEvent_Administration_ReloadPreferences
	void OnEvent_Administration_ReloadPreferences(int event);

	//@doc OnEvent_Administration_Heartbeat
	void OnEvent_Administration_Heartbeat(long sessionId, String timeStamp);

	//@doc OnEvent_Administration_DataTransformationProgress
	void OnEvent_Administration_DataTransformationProgress(long sessionId, int completed);

	//@doc OnResult_Administration_AddRemoteSite
	void OnResult_Administration_AddRemoteSite(long sessionId, boolean added, int siteId);

	//@doc OnResult_Administration_ReloadSite
	void OnResult_Administration_ReloadSite(long sessionId, boolean reloaded);

	//@doc OnResult_Administration_QuerySite
	void OnResult_Administration_QuerySite(long sessionId, boolean result, int siteId, int state);

	//@doc OnResult_Administration_RemoveSite
	void OnResult_Administration_RemoveSite(long sessionId, boolean removed);

	//@doc OnResult_Administration_CampaignImport
	void OnResult_Administration_CampaignImport(long sessionId, long response);

	//@doc OnResult_Administration_CampaignExport
	void OnResult_Administration_CampaignExport(long sessionId, long response);

	//@doc OnResult_Administration_DataTransformationReload
	void OnResult_Administration_DataTransformationReload(long sessionId, boolean response);

	//@doc OnResult_Administration_DataTransformationStart
	void OnResult_Administration_DataTransformationStart(long sessionId, boolean response);

	//@doc OnResult_Administration_GetUTCTime
	void OnResult_Administration_GetUTCTime(long sessionId, long utcTime);

	//@doc OnResult_Administration_STARTTLS
	void OnResult_Administration_STARTTLS(long sessionId, int response, String result);

	//@doc OnResult_Administration_QueryServer
	void OnResult_Administration_QueryServer(long sessionId, String xmlStatus);

	//@doc OnResult_Administration_DoCleanup
	void OnResult_Administration_DoCleanup(long sessionId, boolean response);

	//@doc OnResult_Administration_ChangePassword
	void OnResult_Administration_ChangePassword(long sessionId, boolean changed);

	//@doc OnError_Administration_General
	void OnError_Administration_General(long sessionId, int errorCode);

	//@doc OnError_Administration_RejectRequest
	void OnError_Administration_RejectRequest(long sessionId, int errorCode);

}

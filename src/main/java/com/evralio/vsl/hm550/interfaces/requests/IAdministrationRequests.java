/*
 * Declares builders for administration requests, each returning an HM550Message for one operation:
 * login, monitoring, run level, version queries, and site and campaign management.
 * ServerFileOutputStream shows how such a message is used: it is passed to SendData, and its
 * getRequestID is kept to match the answer. Because the interface extends IHM550ResponseListener,
 * an implementation also takes on that interface's methods.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;

public interface IAdministrationRequests extends IHM550ResponseListener{

    
    

    /**
     * Login carries a protocol number and a PBX name along with the credentials.
     */
    public HM550Message Request_Administration_ProtocolLogin(String username,
			String password, int protocol, String szPBXName);

	/**
	 * Device monitors start and stop with the same pair of ID and device name; the call monitors
	 * below take only the ID.
	 */
	public HM550Message Request_Administration_StartDeviceMonitor(int iDeviceID, String szDevice);

	public HM550Message Request_Administration_StopDeviceMonitor(int iDeviceID, String szDevice);




    public HM550Message Request_Administration_StartCallMonitor(int iDeviceID);

    public HM550Message Request_Administration_StopCallMonitor(int iDeviceID);


    /**
     * Only the start calls of the network and CPU monitors take flags; their stop calls take no
     * arguments.
     */
    public HM550Message Request_Administration_StartNetworkMonitor(int iBandwidthID, int iFlags);

    public HM550Message Request_Administration_StopNetworkMonitor();


    public HM550Message Request_Administration_StartCPUMonitor(int iFlags);

    public HM550Message Request_Administration_StopCPUMonitor();


    	public HM550Message Request_Administration_GetRunLevel();

	/**
	 * The new level is a plain int; GetRunLevel reads it back.
	 */
	public HM550Message Request_Administration_ChangeRunLevel(int iRunLevel);


    	public HM550Message Request_Administration_GetServerVersion();

	public HM550Message Request_Administration_GetKernelVersion();

	public HM550Message Request_Administration_GetLinuxDistribution();


    public HM550Message Request_Administration_GetServerUpTime();


	public HM550Message Request_Administration_GetSwitchConnectionState(int iSwitchID);


    public HM550Message Request_Administration_ReloadPreferences(int iTargetID);

	public HM550Message Request_Administration_SendFile(String szFileName);

	public HM550Message Request_Administration_GetConfigParameter(String szSection, String szValue);


	public HM550Message Request_Administration_ExecuteCommand(String szCommand);

	public HM550Message Request_Administration_DeleteVMGroup(int iGroupID);

	public HM550Message Request_Administration_ResetUser(int iUserID);


	public HM550Message Request_Administration_AddRemoteSite(String szSiteName, String szSitePrefix);

	public HM550Message Request_Administration_ReloadSite(int iSiteID);

	public HM550Message Request_Administration_QuerySite(int iSiteID);

	public HM550Message Request_Administration_RemoveSite(int iSiteID);

	/**
	 * Import and export take the same campaign ID and flags.
	 */
	public HM550Message Request_Administration_CampaignImport(int iCampaignID, int dwFlags);


	public HM550Message Request_Administration_CampaignExport(int iCampaignID, int dwFlags);

	public HM550Message Request_Administration_Heartbeat(boolean bReset);

	/**
	 * Transformation IDs are long, while the site, group and user IDs here are int.
	 */
	public HM550Message Request_Administration_DataTransformationReload(long iTransformationID);

	public HM550Message Request_Administration_DataTransformationStart(long iTransformationID);

	public HM550Message Request_Administration_GetUTCTime(int iDeviceID);


	public HM550Message Request_Administration_STARTTLS(String szResource);


	public HM550Message Request_Administration_QueryServer(String szResource);


	public HM550Message Request_Administration_DoCleanup(String szTarget);


	/**
	 * Additional systems are passed as one string, not a list.
	 */
	public HM550Message Request_Administration_ChangePassword(String szOldPassword, String szNewPassword, String szAdditionalSystems);

}

/*
 * Gives a do-nothing implementation of IAdministrationResponses, so a listener can extend it and
 * override only the callbacks it cares about. Every method body here is empty, so any result,
 * event or error that a subclass does not override is dropped without a trace. Each @Override
 * makes the compiler check the signature against the interface. If an interface method changes,
 * the build fails here instead of the method quietly turning into an unused overload.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IAdministrationResponses;

/**
 * Not abstract, so it must supply a body for each abstract method it inherits; a method added to
 * the interface has to be added here, while existing subclasses keep compiling.
 */
public class AdministrationAdapter implements IAdministrationResponses
{
    /**
     * Empty, so the login result_code and extension are ignored unless a subclass overrides this.
     */
    @Override
    public void OnResult_Administration_ProtocolLogin(long request_id, int result_code, String extension)
    {   
    }

    /**
     * The start and stop results for the device, call, network and CPU monitors take only the
     * request_id; code that needs to know a monitor started must override the matching method.
     */
    @Override
    public void OnResult_Administration_StartDeviceMonitor(long request_id)
    {   
    }

    @Override
    public void OnResult_Administration_StopDeviceMonitor(long request_id)
    {   
    }

    @Override
    public void OnResult_Administration_StartCallMonitor(long request_id)
    {   
    }
    
    @Override
    public void OnResult_Administration_StopCallMonitor(long request_id)
    {   
    }

    @Override
    public void OnResult_Administration_StartNetworkMonitor(long request_id)
    {   
    }

    @Override
    public void OnResult_Administration_StopNetworkMonitor(long request_id)
    {   
    }

    @Override
    public void OnResult_Administration_StartCPUMonitor(long request_id)
    {
    }

    @Override
    public void OnResult_Administration_StopCPUMonitor(long request_id)
    {   
    }

    /**
     * Getting and changing the run level each deliver a run_level int through separate methods, so
     * overriding one does not cover the other.
     */
    @Override
    public void OnResult_Administration_GetRunLevel(long request_id, int run_level)
    {
    }

    @Override
    public void OnResult_Administration_ChangeRunLevel(long request_id, int run_level)
    {
    }

    @Override
    public void OnResult_Administration_GetServerVersion(long request_id, String version)
    {   
    }

    @Override
    public void OnResult_Administration_GetKernelVersion(long request_id, String kernel_version)
    {
    }

    @Override
    public void OnResult_Administration_GetLinuxDistribution(long request_id, String linux_dist)
    {
    }

    @Override
    public void OnResult_Administration_GetServerUpTime(long request_id, long server_uptime)
    {
    }

    @Override
    public void OnResult_Administration_GetSwitchConnectionState(long request_id, int state)
    {
    }

    @Override
    public void OnResult_Administration_ReloadPreferences(long request_id)
    {
    }

    /**
     * Overrides must match the types exactly, long, String, long, int, in this order; a different
     * type or order creates a new overload that the interface never calls.
     */
    @Override
    public void OnResult_Administration_SendFile(long request_id, String directory_name, long file_size, int socket_id)
    {
    }

    @Override
    public void OnResult_Administration_GetConfigParameter(long request_id, String section, String name, String value)
    {
    }

    /**
     * exit_code is a long here, not an int, and an override must declare it that way.
     */
    @Override
    public void OnResult_Administration_ExecuteCommand(long request_id, long exit_code, String command_output)
    {
    }

    @Override
    public void OnResult_Administration_DeleteVMGroup(long request_id, boolean result)
    {
    }

    @Override
    public void OnResult_Administration_ResetUser(long request_id, boolean result)
    {
    }
    
    @Override
    public void OnResult_Administration_Heartbeat(long request_id, boolean result)
    {
    }

    @Override
    public void OnResult_Administration_AddRemoteSite(long request_id, boolean result, int site_id)
    {
    }

    @Override
    public void OnResult_Administration_ReloadSite(long request_id, boolean result)
    {
    }

    /**
     * Reports online as a boolean plus time_diff and ping_time ints, not a success flag.
     */
    @Override
    public void OnResult_Administration_QuerySite(long request_id, boolean online, int time_diff, int ping_time)
    {
    }

    @Override
    public void OnResult_Administration_RemoveSite(long request_id, boolean result)
    {
    }

    @Override
    public void OnResult_Administration_CampaignImport(long request_id, long imported_contacts)
    {
    }

    @Override
    public void OnResult_Administration_CampaignExport(long request_id, long exported_contacts)
    {
    }

    @Override
    public void OnResult_Administration_DataTransformationReload(long request_id, boolean result)
    {
    }

    @Override
    public void OnResult_Administration_DataTransformationStart(long request_id, boolean result)
    {
    }
    
    @Override
    public void OnResult_Administration_GetUTCTime(long request_id, long UTC_time)
    {
    }
    
    /**
     * The outcome comes as an int together with a String, both ignored by default.
     */
    @Override
    public void OnResult_Administration_STARTTLS(long request_id, int result, String server_upgrade_result)
    {
    }
    
    @Override
    public void OnResult_Administration_QueryServer(long request_id, String configuration)
    {
    }
    
    @Override
    public void OnResult_Administration_DoCleanup(long request_id, boolean result)
    {
    }
    
    @Override
    public void OnResult_Administration_ChangePassword(long request_id, boolean result)
    {
    }

    /**
     * An override must repeat all five parameters with these types and in this order to replace
     * this empty body.
     */
    @Override
    public void OnEvent_Administration_DeviceMonitorStateChanged(long request_id,
            int monitoring_group_id,
            String device,
            int device_state,
            boolean is_hook_state)
    {
    }

    /**
     * Parameters bind by position; since several are int or String, an override that lists the
     * names in another order still compiles but reads the wrong values.
     */
    @Override
    public void OnEvent_Administration_CallStateChanged(long request_id,
            int connection_state,
            int CTI_call_id,
            int call_index_id,
            String held_pending_calling_number,
            String pending_ext_number,
            String alerting_called_number,
            String extended_info)
    {
    }
    
    @Override
    public void OnEvent_Administration_NetworkMonitorData(long request_id, int read, int write) 
    {
    }

    @Override
    public void OnEvent_Administration_CPUMonitorData(long request_id, int cpu_load)
    {
    }
    
    @Override
    public void OnEvent_Administration_ProtocolDisconnect(long request_id, int reason)
    {
    }
    
    /**
     * This event and the next take no request_id, only an int identifier.
     */
    @Override
    public void OnEvent_Administration_SiteReloaded(int site_id)
    {
    }
    
    @Override
    public void OnEvent_Administration_ReloadPreferences(int preference_type)
    {
    }
    
    @Override
    public void OnEvent_Administration_Heartbeat(long request_id, String extended_data)
    {
    }

    @Override
    public void OnEvent_Administration_DataTransformationProgress(long request_id, int progress)
    {
    }

    /**
     * Both error callbacks are empty, so general errors and rejected requests vanish by default; a
     * subclass that overrides only results will not learn that a request was rejected.
     */
    @Override
    public void OnError_Administration_General(long request_id, int error_code)
    {
    }

    @Override
    public void OnError_Administration_RejectRequest(long request_id, int request_error)
    {
    }
}

/*
 * Declares the callbacks for spooler jobs and entries. Most results pass back a single job_id or
 * entry_id for the request_id they answer. One error callback carries both ids with an error_type,
 * and two events report state changes.
 */
package com.evralio.vsl.hm550.interfaces.responses;

public interface ISpoolerResponses extends IHM550ResponseListener
{
    // RESPONSES
    void OnResult_Spooler_SpoolJob(long request_id, int job_id);
    void OnResult_Spooler_ReloadJob(long request_id, int job_id);
    void OnResult_Spooler_Repriortise(long request_id, int job_id);
    void OnResult_Spooler_CancelJob(long request_id, int job_id);
    void OnResult_Spooler_CancelEntry(long request_id, int entry_id);
    void OnResult_Spooler_QueryJobState(long request_id, int job_id);
    void OnResult_Spooler_QueryEntryState(long request_id, int entry_id);
    void OnResult_Spooler_ResendEntry(long request_id, int entry_id);
    void OnResult_Spooler_ForwardEntry(long request_id, int entry_id);
    /**
     * The only result here that returns a max_step value besides the job id.
     */
    void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int job_id, int max_step);
    void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int job_id);    
    void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int job_id);
    /**
     * The single error callback in this interface; it carries a job_id and an entry_id together
     * with error_type.
     */
    void OnError_Spooler_General(long request_id, int error_type, int job_id, int entry_id);    

    // EVENTS
    void OnEvent_Spooler_JobStateChanged(long request_id, int entry_id, int job_state);
    void OnEvent_Spooler_EntryStateChanged(long request_id, int job_id, int entry_state);
}

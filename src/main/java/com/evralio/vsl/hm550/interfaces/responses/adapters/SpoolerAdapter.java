/*
 * Supplies empty implementations of every spooler result, error and state-change callback, letting
 * a subclass override only those it needs while the others are discarded.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ISpoolerResponses;

public class SpoolerAdapter implements ISpoolerResponses {

	@Override
	public void OnResult_Spooler_SpoolJob(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_ReloadJob(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_Repriortise(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_CancelJob(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_CancelEntry(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_QueryJobState(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_QueryEntryState(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_ResendEntry(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_ForwardEntry(long request_id, int result) {
	}

	/**
	 * The general error carries both a job_id and a spool_id next to the error code, so a handler
	 * sees both identifiers in one call.
	 */
	@Override
	public void OnError_Spooler_General(long request_id, int job_id, int spool_id, int error) {
	}

	@Override
	public void OnEvent_Spooler_JobStateChanged(long request_id, int job_id, int state) {
	}

	@Override
	public void OnEvent_Spooler_EntryStateChanged(long request_id, int spool_id, int state) {
	}

	/**
	 * Of the three multistep results, only this one returns an id, pending_spool_id; the Address
	 * and Spool results carry just a result code.
	 */
	@Override
	public void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int result, int pending_spool_id) {
	}

	@Override
	public void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int result) {
	}

	@Override
	public void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int result) {
	}

}

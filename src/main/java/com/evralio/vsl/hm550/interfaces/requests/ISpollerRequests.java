/*
 * Declares job requests that each return an HM550Message. Every method takes an int jobId, and
 * four of them also take an int priority. ForwardEntry and the two Multistep create and address
 * methods add string fields for destination, options, address type or subject.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/**
 * Argument order varies: SpoolJob and Repriortise take priority before jobId, while ForwardEntry
 * and AddressMultistepSpoolJob put jobId first. Both values are int, so a call with them swapped
 * still compiles.
 */
public interface ISpollerRequests {

	//@doc Request_Spooler_SpoolJob
	HM550Message Request_Spooler_SpoolJob(int priority, int jobId);

	//@doc Request_Spooler_ReloadJob
	HM550Message Request_Spooler_ReloadJob(int jobId);

	//@doc Request_Spooler_Repriortise
	HM550Message Request_Spooler_Repriortise(int priority, int jobId);

	//@doc Request_Spooler_CancelJob
	HM550Message Request_Spooler_CancelJob(int jobId);

	//@doc Request_Spooler_CancelEntry
	HM550Message Request_Spooler_CancelEntry(int jobId);

	//@doc Request_Spooler_QueryJobState
	HM550Message Request_Spooler_QueryJobState(int jobId);

	//@doc Request_Spooler_QueryEntryState
	HM550Message Request_Spooler_QueryEntryState(int jobId);

	//@doc Request_Spooler_ResendEntry
	HM550Message Request_Spooler_ResendEntry(int jobId);

	//@doc Request_Spooler_ForwardEntry
	HM550Message Request_Spooler_ForwardEntry(int jobId, String destination, int priority, String jobOptions);

	//@doc Request_Spooler_CreateMultistepSpoolJob
	HM550Message Request_Spooler_CreateMultistepSpoolJob(int jobId, String options);

	//@doc Request_Spooler_AddressMultistepSpoolJob
	HM550Message Request_Spooler_AddressMultistepSpoolJob(int jobId, String addressType, int priority, String subject);

	//@doc Request_Spooler_SpoolMultistepSpoolJob
	HM550Message Request_Spooler_SpoolMultistepSpoolJob(int jobId);

}

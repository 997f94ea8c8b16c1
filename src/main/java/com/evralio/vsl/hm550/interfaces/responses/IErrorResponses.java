/*
 * Error callbacks: one receives an HM550Response with a request id, one an error string, and one
 * no arguments.
 */
package com.evralio.vsl.hm550.interfaces.responses;

import com.evralio.vsl.hm550.HM550Response;

public interface IErrorResponses extends IHM550ResponseListener {
	void OnDecode_Request_Error(HM550Response response, int requestId);
    void OnSocketError(String error);
    void onDuplicatedLogin();
}

/*
 * Declares directory callbacks. Results mostly pass a session id and an int result, StartSearch
 * adds an int id and a long success, and QueryProviderConfig returns its XML as a byte array.
 */
package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Three results take a long requestId and the DirectoryUpdated event takes a long source in place
 * of a session id. SearchResult passes its extended data as a byte array after four strings.
 */
public interface IDirectoryResponses extends IHM550ResponseListener {

	//@doc OnResult_Directory_ReloadConfig
	void OnResult_Directory_ReloadConfig(long sessionId, int success);

	//@doc OnResult_Directory_StartSearch
	void OnResult_Directory_StartSearch(long sessionId, int id, long success);

	//@doc OnResult_Directory_TerminateSearch
	void OnResult_Directory_TerminateSearch(long sessionId, int success);

	//@doc OnResult_Directory_TestConfigSearch
	void OnResult_Directory_TestConfigSearch(long requestId, int result, long searchHandle);

	//@doc OnResult_Directory_Updated
	void OnResult_DirectoryUpdated(long requestId, int result);

	//@doc OnResult_Directory_QueryProviderConfig
	void OnResult_DirectoryQueryProviderConfig(long requestId, int result, byte[] xml);

	// Events

	//@doc OnEvent_Directory_SearchResult
	void OnEvent_Directory_SearchResult(long sessionId, String dn, String givenName, String surname, String company, byte[] extended);

	//@doc OnEvent_Directory_SearchComplete
	void OnEvent_Directory_SearchComplete(long sessionId, int success);

	//@doc OnEvent_Directory_Updated
	void OnEvent_DirectoryUpdated(long source, String id);

}

package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Callbacks for directory results and events; StartSearch returns an id, which later search
 * results and completion relate to through the session.
 */
public interface IDirectoryResponses extends IHM550ResponseListener {

	//@doc OnResult_Directory_ReloadConfig
	void OnResult_Directory_ReloadConfig(long sessionId, int success);

	//@doc OnResult_Directory_StartSearch
	void OnResult_Directory_StartSearch(long sessionId, int id, long success);

	//@doc OnResult_Directory_TerminateSearch
	void OnResult_Directory_TerminateSearch(long sessionId, int success);

	//@doc OnResult_Directory_TestConfigSearch
	void OnResult_Directory_TestConfigSearch(long unknown1, int unknown2, long unknown3);

	//@doc OnResult_Directory_Updated
	void OnResult_DirectoryUpdated(long unknown1, int unknown2);

	//@doc OnResult_Directory_QueryProviderConfig
	void OnResult_DirectoryQueryProviderConfig(long unknown1, int unknown2, byte[] unknown3);

	// Events

	//@doc OnEvent_Directory_SearchResult
	void OnEvent_Directory_SearchResult(long sessionId, String unknown1, String unknown2, String unknown3, String unknown4, byte[] unknown5);

	//@doc OnEvent_Directory_SearchComplete
	void OnEvent_Directory_SearchComplete(long sessionId, int success);

	//@doc OnEvent_Directory_Updated
	void OnEvent_DirectoryUpdated(long unknown1, String unknown2);

}

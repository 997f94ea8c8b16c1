/*
 * Declares stream and file requests that each return an HM550Message. Stream ids and resource
 * sizes are long, and file, path, pattern, query and name arguments are strings. ExecuteSQLQuery
 * adds a readOnly flag, and SendFileForResource adds an md5sum string after the resource name.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/**
 * Event_Streaming_StreamReceived has a different shape from the Request_ methods: it takes a
 * session id, a chunk id, a lastChunk flag and a byte buffer rather than names. Every method is
 * abstract with no default, so a method added here must be implemented by each implementer.
 */
public interface IStreamingRequest {

	//@doc Request_Streaming_GetMD5FromResourceFile
	HM550Message Request_Streaming_GetMD5FromResourceFile(long streamId, long resourceSize, String resourceName);

	//@doc Request_Streaming_GetFileFromResource
	HM550Message Request_Streaming_GetFileFromResource(long streamId, long resourceSize, String resourceName);

	//@doc Request_Streaming_SendFileForResource
	HM550Message Request_Streaming_SendFileForResource(long streamId, long resourceSize, String resourceName, String md5sum);

	//@doc Request_Streaming_ReceiveFile
	HM550Message Request_Streaming_ReceiveFile(String fileName);

	//@doc Request_Streaming_SendFile
	HM550Message Request_Streaming_SendFile(String fileName, long streamId);

	//@doc Request_Streaming_Cancel
	HM550Message Request_Streaming_Cancel(long streamId);

	//@doc Request_Streaming_GetFileInformation
	HM550Message Request_Streaming_GetFileInformation(String fileName);

	//@doc Request_Streaming_EnumerateFiles
	HM550Message Request_Streaming_EnumerateFiles(String pathName, String pathPattern);

	//@doc Request_Streaming_DeleteFileFromResource
	HM550Message Request_Streaming_DeleteFileFromResource(long streamId, long unknown, String fileName);

	//@doc Request_Streaming_ExecuteSQLQuery
	HM550Message Request_Streaming_ExecuteSQLQuery(String sqlQuery, boolean readOnly);

	//@doc Request_Streaming_RenameAAMessage
	HM550Message Request_Streaming_RenameAAMessage(String oldName, String newName);

	//@doc Event_Streaming_StreamReceived
	HM550Message Event_Streaming_StreamReceived(long sessionId, long chunkId, boolean lastChunk, byte[] buffer);

}

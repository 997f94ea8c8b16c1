/*
 * Declares the callbacks for file and stream transfers and SQL queries. Results identify a file by
 * file_type_id, name or path, and several hand back a socket_handle. The FileReceived, FileSent
 * and StreamReceived events carry a socket_handle too, which a listener can use to relate them to
 * an earlier result. Enumeration, stream and SQL data events deliver data one call at a time, two
 * of them with an end_flag.
 */
package com.evralio.vsl.hm550.interfaces.responses;

public interface IStreamingResponses extends IHM550ResponseListener
{
    // RESPONSES
    void OnResult_Streaming_GetMD5FromResourceFile(long request_id, int file_type_id, String file_path_name, String md5_code);
    void OnResult_Streaming_GetFileFromResource(long request_id, int file_type_id, String file_name, int socket_handle, int file_size);
    void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file);
    void OnResult_Streaming_ReceiveFile(long request_id, int file_type_id, int socket_handle, int file_size);
    void OnResult_Streaming_SendFile(long request_id, int file_type_id, int socket_handle);
    void OnResult_Streaming_Cancel(long request_id, boolean result, int socket_handle);
    void OnResult_Streaming_GetFileInformation(long request_id, int file_type_id, int file_size, int file_time, int file_status_id, int file_flags);
    /**
     * Shares its name with the EnumerateFiles event below, which carries name, folder, size and
     * index per call; this result gives only streaming_type and total_size.
     */
    void OnResult_Streaming_EnumerateFiles(long request_id, int file_type_id, int streaming_type, int total_size);
    void OnResult_Streaming_DeleteFileFromResource(long request_id, int file_type_id);
    /**
     * Returns two long identifiers next to the boolean outcome and a path; the SQLQueryData event
     * below delivers raw bytes with an end_flag.
     */
    void OnResult_Streaming_ExecuteSQLQuery(long request_id, boolean result, long generated_id, long query_id, String file_path_name);
    void OnResult_Streaming_RenameAAMessage(long request_id, int file_type_id);

    // EVENTS
    void OnEvent_Streaming_FileReceived(long request_id, int socket_handle, int custom_data);
    void OnEvent_Streaming_FileSent(long request_id, int socket_handle, int custom_data);
    void OnEvent_Streaming_EnumerateFiles(long request_id, int file_type_id, int file_index, String file_name, String folder_name, int file_size, boolean folder_flag);
    /**
     * Data arrives as a raw byte array per call with end_flag as a separate boolean, so a listener
     * that joins the pieces needs its own state across calls.
     */
    void OnEvent_Streaming_StreamReceived(long request_id, int socket_handle, int party_id, boolean end_flag, byte[] stream_data);
    void OnEvent_Streaming_SQLQueryData(long request_id, byte[] due_data, boolean end_flag);
}

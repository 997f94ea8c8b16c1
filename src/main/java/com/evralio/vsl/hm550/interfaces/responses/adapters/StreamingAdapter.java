/*
 * Provides empty implementations of the streaming response callbacks for file transfer, file
 * enumeration and SQL query results, so a subclass overrides only what it uses. Nothing is
 * buffered here, so data passed to the event callbacks in pieces is discarded unless a subclass
 * stores it.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IStreamingResponses;

public class StreamingAdapter implements IStreamingResponses
{
    @Override
    public void OnResult_Streaming_GetMD5FromResourceFile(long request_id, int result, String stream_file, String md5)
    {
    }

    @Override
    public void OnResult_Streaming_GetFileFromResource(long request_id, int result, String stream_file, int stream_id, int file_size)
    {
    }

    @Override
    public void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file)
    {
    }

    @Override
    public void OnResult_Streaming_ReceiveFile(long request_id, int result, int stream_id, int file_size)
    {
    }

    @Override
    public void OnResult_Streaming_SendFile(long request_id, int result, int stream_id)
    {
    }

    @Override
    public void OnResult_Streaming_Cancel(long request_id, boolean successful, int stream_id)
    {
    }

    /**
     * file_name and file_time arrive as int here, while the EnumerateFiles event supplies them as
     * String.
     */
    @Override
    public void OnResult_Streaming_GetFileInformation(long request_id, int result, int file_type, int file_name, int file_time, int file_size)
    {
    }

    @Override
    public void OnResult_Streaming_EnumerateFiles(long request_id, int result, int enumeration_id, int files_found)
    {
    }

    @Override
    public void OnResult_Streaming_DeleteFileFromResource(long request_id, int result)
    {
    }

    /**
     * Returns a long tuple_stream_id and a record count, and the SQLQueryData events below are
     * keyed by a tuple_stream_id of the same type rather than by request_id.
     */
    @Override
    public void OnResult_Streaming_ExecuteSQLQuery(long request_id, boolean success, long tuple_stream_id, long num_records, String db_message)
    {
    }

    @Override
    public void OnEvent_Streaming_FileReceived(long request_id, int stream_id, int file_size)
    {
    }

    @Override
    public void OnEvent_Streaming_FileSent(long request_id, int stream_id, int file_size)
    {
    }

    @Override
    public void OnEvent_Streaming_EnumerateFiles(long request_id, int enumeration_id, int file_type, String file_name, String file_time, int file_size, boolean last_file)
    {
    }

    /**
     * Each call hands over its own stream_data array with a last_packet flag, so a subclass that
     * assembles a whole stream must keep its own buffer across calls.
     */
    @Override
    public void OnEvent_Streaming_StreamReceived(long request_id, int stream_id, int stream_size, boolean last_packet, byte[] stream_data)
    {
    }

    @Override
    public void OnEvent_Streaming_SQLQueryData(long tuple_stream_id, byte[] stream_data, boolean is_last)
    {
    }

    @Override
    public void OnResult_Streaming_RenameAAMessage(long request_id, int result)
    {
    }

}

/*
 * Uploads a file to the server as a stream over an IHM550Connection. A constructor registers the
 * FileCallBack listener and sends a send-file request. write, flush and getFileName then poll
 * until the listener records the answer, and after a zero result bytes go out as stream-received
 * events tagged with the returned stream ID. Single bytes collect in a 6000-byte buffer and arrays
 * go out in 4096-byte pieces. close flushes, sends a final empty event and waits for the
 * file-received event before removing the listener.
 */
package com.evralio.vsl.hm550.filestream;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;

import java.io.IOException;
import java.io.OutputStream;

public class ServerFileOutputStream extends OutputStream {
	private ILoggingSystem logger;
	private IHM550Connection IHM550Connection;
	/**
	 * The callback ignores results that carry any other request ID.
	 */
	private long _requestID;
	/**
	 * Stream ID from a successful result, put on every data event; it stays 0 until then.
	 */
	private long _streamID;
	/**
	 * Written only by the callback: _finished once this request is answered, _successed only when
	 * the result is 0.
	 */
	private boolean _successed = false;
	private boolean _finished = false;
	/**
	 * Kept between 0 and 5999: storing at index 5999 sends all 6000 bytes and resets it to 0.
	 */
	private int _current_size = 0;
	private final int _buf_size = 6000;
	private byte[] buf = new byte[_buf_size];
	/**
	 * Set when a file-received event names this stream; close polls it after the final event.
	 */
	private boolean _sent = false;
	// 100 ms steps spent waiting for the server's answer, at most 300 (30 seconds) in all.
	private int _waited = 0;

	private FileCallBack file = new FileCallBack();
	private String filename = "";

	/**
	 * The listener is added before the request goes out, so a quick answer still reaches it. An
	 * exception is only logged; if no answer then arrives, the next call waits the full 30 seconds
	 * and sends nothing.
	 */
	public ServerFileOutputStream(ILoggingSystem logger, IHM550Connection connection, long iFileType,
			int idwStreamID, String szResourceID, String szFilename) {
		try {
			this.logger = logger;
			this.IHM550Connection = connection;
			IHM550Connection.addListener(file);
			HM550Message msg = connection.Request_Streaming_SendFileForResource(iFileType, idwStreamID, szResourceID, szFilename);
			_requestID = msg.getRequestID();
			connection.SendData(msg);
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	/**
	 * Passes szFilename as both the resource ID and the file name.
	 */
	public ServerFileOutputStream(ILoggingSystem logger, IHM550Connection connection, long iFileType,
			int idwStreamID, String szFilename) {
		try {
			this.logger = logger;
			this.IHM550Connection = connection;
			IHM550Connection.addListener(file);
			HM550Message msg = connection.Request_Streaming_SendFileForResource(iFileType, idwStreamID, szFilename,
					szFilename);
			_requestID = msg.getRequestID();
			connection.SendData(msg);
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	@Override
	public synchronized void write(int b) throws IOException {
		// Waits for the server's answer, at most 30 seconds over the whole stream; without a
		// successful answer the write returns silently.
		while (!_finished && _waited++ < 300) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
		if (!_successed) {
			return;
		}
		buf[_current_size] = (byte) b;
		// send the buffer once it is full, otherwise advance to the next slot
		if (_current_size == _buf_size - 1) {
			try {
				// Sends the full buffer as size 6000 with the final flag false; a shorter tail
				// waits for flush.
				HM550Message msg = IHM550Connection.Event_Streaming_StreamReceived(_streamID, _buf_size, false, buf);

				IHM550Connection.SendData(msg);
				buf = new byte[_buf_size];
				_current_size = 0;
			} catch (Exception ex) {
				logger.LogException(ex);
			}

		} else {
			_current_size++;
		}

	}
	@Override
	public synchronized void flush() throws IOException {
		logger.LogStandard(getClass(), "flush", "Flush Begin");
		while (!_finished && _waited++ < 300) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
		if (!_successed) {
			return;
		}
		// Only the filled part is copied, so 10 buffered bytes go out as a 10-byte event, not
		// 6000.
		byte[] tmp = new byte[_current_size];

		System.arraycopy(buf, 0, tmp, 0, _current_size);
		try {
			HM550Message msg = IHM550Connection.Event_Streaming_StreamReceived(_streamID, _current_size, false, tmp);

			IHM550Connection.SendData(msg);
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		buf = new byte[_buf_size];
		_current_size = 0;
		super.flush();
		logger.LogStandard(getClass(), "flush", "flush end");

	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		while (!_finished && _waited++ < 300) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
		if (!_successed) {
			return;
		}
		// Bytes buffered by write(int) go out first so the order of the data is kept.
		if (_current_size > 0) {
			flush();
		}
		byte[] tmp = new byte[len];
		System.arraycopy(b, off, tmp, 0, len);

		// Example: len 10000 sends 4096, 4096 and 1808 bytes; len 0 sends nothing because the loop
		// needs a non-empty array.
		int chunk_size = 4096;
		byte[] chunk = null;
		int send_size = 0;
		while (tmp.length > 0) {
			chunk = null;
			if (tmp.length > chunk_size) {
				chunk = new byte[chunk_size];
				send_size = chunk_size;
				System.arraycopy(tmp, 0, chunk, 0, send_size);
			} else {
				chunk = new byte[tmp.length];
				send_size = tmp.length;
				System.arraycopy(tmp, 0, chunk, 0, tmp.length);
			}

			try {
				HM550Message msg = IHM550Connection.Event_Streaming_StreamReceived(_streamID, send_size, false, chunk);

				IHM550Connection.SendData(msg);

			} catch (Exception ex) {
				logger.LogException(ex);
			}
			// The unsent rest becomes the next tmp; after the last piece it is empty and the loop
			// ends.
			chunk = new byte[tmp.length - send_size];
			System.arraycopy(tmp, send_size, chunk, 0, tmp.length - send_size);
			tmp = chunk;
		}
		// Bytes buffered by write(int) were already sent above, so the buffer is simply renewed.
		buf = new byte[_buf_size];

	}

	@Override
	public synchronized void write(byte[] b) throws IOException {
		while (!_finished && _waited++ < 300) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
		if (!_successed) {
			return;
		}
		int chunk_size = 4096;
		int send_size = 0;
		byte[] chunk = null;
		while (b.length > 0) {
			chunk = null;
			if (b.length > chunk_size) {
				chunk = new byte[chunk_size];
				send_size = chunk_size;

				System.arraycopy(b, 0, chunk, 0, send_size);
			} else {
				send_size = b.length;
				chunk = new byte[b.length];

				System.arraycopy(b, 0, chunk, 0, b.length);
			}

			try {
				HM550Message msg = IHM550Connection.Event_Streaming_StreamReceived(_streamID, send_size, false, chunk);

				IHM550Connection.SendData(msg);

			} catch (Exception ex) {
				logger.LogException(ex);
			}
			chunk = new byte[b.length - send_size];
			System.arraycopy(b, send_size, chunk, 0, b.length - send_size);
			b = chunk;
		}

	}

	/**
	 * True only after a zero result; unlike the write methods it never waits.
	 */
	public synchronized boolean isReadyForWriting() {
		if (_finished && _successed) {
			return true;
		}
		return false;
	}

	@Override
	public synchronized void close() {
		logger.LogDebug(getClass(), "close", "begin close");
		try {
			this.flush();
			try {
				HM550Message msg = IHM550Connection.Event_Streaming_StreamReceived(_streamID, 0, true, new byte[0]);
				IHM550Connection.SendData(msg);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
			// It waits only when the request succeeded, and at most 30 seconds for the received
			// event for this stream.
			int waited = 0;
			while (_successed && !_sent && waited < 300) {
				Thread.sleep(100);
				waited++;
			}
			// Removed even when the wait ran out, so a later file-received event is no longer
			// recorded.
			IHM550Connection.removeListener(file);
			logger.LogDebug(getClass(), "close", "after close");
		} catch (Exception ex) {
			logger.LogException(ex);
		}

	}

	private class FileCallBack extends StreamingAdapter {
		@Override
		public void OnEvent_Streaming_FileReceived(long request_id, int stream_id, int filesize) {
			logger.LogDebug(getClass(), "OnEvent_Streaming_FileReceived", " stream_id:" + stream_id + " _streamID:"
					+ _streamID + " filesize:" + filesize);
			if (stream_id == _streamID) {
				_sent = true;
			}

		}

		@Override
		public void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id,
				String stream_file) {

			logger.LogDebug(getClass(), "OnResult_Streaming_SendFileForResource", "SendFileForResource RESULT:" + result
					+ " stream_id:" + stream_id + " stream_file:" + stream_file);

			if (request_id == _requestID) {

				// Storing the stream ID and setting both flags releases the write, flush and
				// getFileName calls that are polling.
				if (result == 0) {
					_finished = true;
					_successed = true;
					_sent = false;
					_streamID = stream_id;
					filename = stream_file;
					_current_size = 0;
				} else {
					// filename is also set when the result is not zero, but getFileName() returns
					// "" in that case.
					filename = stream_file;
					logger.LogWarning(getClass(), "OnResult_Streaming_SendFileForResource", "File Error:" + result);
					_successed = false;
					_finished = true;
					_sent = false;
				}
			}

		}
	}
	/**
	 * Sends a delete request without waiting for an answer; iFileType is narrowed to int and
	 * failures are only logged.
	 */
	public static void deleteFile(ILoggingSystem  logger,IHM550Connection connection, long iFileType, int iResourceID, String iFilename)
	{
		try
		{
			HM550Message msg = connection.Request_Streaming_DeleteFileFromResource((int)iFileType, iResourceID, iFilename);
			connection.SendData(msg);
		}
		catch(Exception ex)
		{
			logger.LogException(ex);
		}
	}
	/**
	 * Shares the _waited budget with the write methods, so once an earlier call has used up the 30
	 * seconds it returns at once.
	 */
	public String getFileName()
	{
		// Waits for the server's answer the same way as the write methods.
		while (!_finished && _waited++ < 300) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
		if (!_successed) {
			return "";
		}
		return filename;
	}
}

/*
 * Runs a worker thread that queues incoming responses carrying SQL query results and SQL query
 * data, decodes them off the receiving thread and passes them to registered listeners.
 * HM550ResponseReceived adds matching responses to a shared queue and signals it. The run loop
 * takes them in arrival order and decodes each into calls on this object's own
 * OnResult_Streaming_ExecuteSQLQuery or OnEvent_Streaming_SQLQueryData, which forward to every
 * listener that implements IStreamingResponses. cancelThread stops the loop, sends listeners a
 * final end event, clears both lists and asks the pool to stop the thread. The other streaming
 * callbacks do nothing.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;
import com.evralio.vsl.hm550.interfaces.responses.IStreamingResponses;
import com.evralio.vsl.hm550.tools.CancelableThread;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.util.Vector;

public class HM550DBResponseQueue extends CancelableThread implements
		ISocketPacketListener, IStreamingResponses {
	private ILoggingSystem logger;
	private boolean finished = false;
	/**
	 * Holds responses in arrival order. HM550ResponseReceived adds to it and run removes from it;
	 * its own monitor guards it and carries the wait/notify signal between them.
	 */
	private Vector<HM550Response> dbReponses = new Vector<HM550Response>();
	private Vector<IHM550ResponseListener> listeners = new Vector<IHM550ResponseListener>();

	public HM550DBResponseQueue(ThreadPool pool, ILoggingSystem logger) {
		super(pool);
		this.logger = logger;
		setName("DBResponseQueue");
	}

	@Override
	public void run() {
		// When checkMaxThreads returns 1, the loop never starts and pool.removeThread is not
		// reached either.
		if (this.pool.checkMaxThreads() == 1) {
			return;
		}
		while (finished == false) {
			HM550Response resp = null;
			synchronized (dbReponses) {
				if (dbReponses.size() > 0) {
					resp = dbReponses.get(0);
					// Taking index 0 keeps responses in the order they arrived.
					dbReponses.remove(0);
				} else {
					try {
						// The 5-second timeout limits how long the loop can take to see finished
						// when no notify comes. A notifyAll from HM550ResponseReceived or
						// cancelThread ends the wait early.
						dbReponses.wait(5 * 1000);
					} catch (Exception ex) {
						logger.LogException(ex);
					}
				}
			}
			// Decoding happens outside the lock, so slow listeners do not stop
			// HM550ResponseReceived from queueing.
			if (resp != null) {
				decode(logger, resp, this);
			}
		}
		pool.removeThread(this);
	}

	@Override
	public void cancelThread() {
		finished = true;
		synchronized (listeners) {
			// A request ID and stream ID of -999, with success false and is_last true, end any
			// query a listener is still waiting on before the list is cleared. Holding the
			// listeners lock keeps addListener from slipping a listener in between.
			OnResult_Streaming_ExecuteSQLQuery(-999, false, 0, -1, "");
			// This passes null stream_data, so any listener must accept null here.
			OnEvent_Streaming_SQLQueryData(-999, null, true);
			listeners.clear();
		}
		synchronized (dbReponses) {
			dbReponses.clear();
			// Wakes a waiting run loop so it sees finished at once instead of after the timeout.
			dbReponses.notifyAll();
		}
		// Because the stop runs on a new thread, cancelThread returns without waiting for the
		// pool.
		new Thread() {
			@Override
			public void run() {
				pool.stopAndRemoveThread(HM550DBResponseQueue.this);
			};
		}.start();

	}

	/**
	 * A missing parameter or a value of the wrong kind throws inside the try block. The exception
	 * is logged, so one bad response never ends the run loop.
	 */
	private void decode(ILoggingSystem logger, HM550Response resp,
			IHM550ResponseListener listener) {
		try {
			switch (resp.getMsgType()) {
			case 0x05:
				// run always passes this as the listener, so the cast holds.
				IStreamingResponses _callback = (IStreamingResponses) listener;
				{
					switch (resp.getSubClass()) {
					case 0x39:
						// Parameter layout for subclass 0x39: boolean success, tuple stream ID,
						// record count, then the database message string. Both numbers are cut to
						// int before being widened again.
						_callback.OnResult_Streaming_ExecuteSQLQuery(
								resp.getRequestID(), resp.getParams().get(0).booleanValue,
									(int)(resp.getParams().get(1).longValue), (int)resp.getParams().get(
									2).longValue, resp.getParams().get(3).stringValue);
						break;
					case 0x84:
						// Parameter layout for subclass 0x84: stream ID, data bytes, then the
						// last-packet flag.
						_callback.OnEvent_Streaming_SQLQueryData(
								(int)(resp.getParams().get(0).longValue), resp.getParams().get(
										1).byteArrayValue, resp.getParams()
										.get(2).booleanValue);
						break;
					}
				}
				break;
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	@Override
	public void HM550ResponseReceived(HM550Response resp) {
		// Only these two kinds of response are queued; all others are dropped here.
		if(resp.getMsgType()==0x05 && (resp.getSubClass()==0x39 || resp.getSubClass()==0x84)) {
			synchronized (dbReponses) {
				dbReponses.add(resp);
				dbReponses.notifyAll();
			}
		}
		
	}

	public void addListener(IHM550ResponseListener listener) {
		synchronized (listeners) {
			// Null and duplicate listeners are ignored.
			if (listener != null && !listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(IHM550ResponseListener listener) {
		if (listener != null)
			listeners.remove(listener);
	}

	

	@Override
	public void OnResult_Streaming_GetMD5FromResourceFile(long request_id,
			int result, String stream_file, String md5) {

	}

	

	@Override
	public void OnEvent_Streaming_FileReceived(long request_id, int stream_id,
			int file_size) {

	}

	@Override
	public void OnEvent_Streaming_FileSent(long request_id, int stream_id,
			int file_size) {

	}

	@Override
	public void OnResult_Streaming_Cancel(long request_id, boolean successful,
			int stream_id) {

	}

	@Override
	public void OnResult_Streaming_EnumerateFiles(long request_id, int result,
			int enumeration_id, int files_found) {

	}

	@Override
	public void OnResult_Streaming_GetFileFromResource(long request_id,
			int result, String stream_file, int stream_id, int file_size) {

	}

	@Override
	public void OnResult_Streaming_GetFileInformation(long request_id,
			int result, int file_type, int file_name, int file_time,
			int file_size) {

	}

	@Override
	public void OnResult_Streaming_ReceiveFile(long request_id, int result,
			int stream_id, int file_size) {

	}

	@Override
	public void OnResult_Streaming_SendFile(long request_id, int result,
			int stream_id) {

	}

	@Override
	public void OnEvent_Streaming_StreamReceived(long request_id,
			int stream_id, int stream_size, boolean last_packet,
			byte[] stream_data) {

	}

	@Override
	public void OnResult_Streaming_SendFileForResource(long request_id,
			int result, int stream_id, String stream_file) {

	}

	@Override
	public void OnResult_Streaming_RenameAAMessage(long request_id, int result) {

	}

	@Override
	public void OnResult_Streaming_DeleteFileFromResource(long request_id,
			int result) {

	}

	@Override
	public void OnEvent_Streaming_EnumerateFiles(long request_id,
			int enumeration_id, int file_type, String file_name,
			String file_time, int file_size, boolean last_file) {

	}

	@Override
	public void OnResult_Streaming_ExecuteSQLQuery(long request_id,
			boolean success, long tuple_stream_id, long num_records,
			String db_message) {
		// Only listeners that also implement IStreamingResponses are called; all others are
		// skipped.
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) instanceof IStreamingResponses) {
				IStreamingResponses l = (IStreamingResponses) listeners.get(i);
				l.OnResult_Streaming_ExecuteSQLQuery(request_id, success,
						tuple_stream_id, num_records, db_message);
			}
		}
	}

	@Override
	public void OnEvent_Streaming_SQLQueryData(long tuple_stream_id,
			byte[] stream_data, boolean is_last) {
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) instanceof IStreamingResponses) {
				IStreamingResponses l = (IStreamingResponses) listeners.get(i);
				l.OnEvent_Streaming_SQLQueryData(tuple_stream_id, stream_data,
						is_last);
			}
		}
	}

	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

}

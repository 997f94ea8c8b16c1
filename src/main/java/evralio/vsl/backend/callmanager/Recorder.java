/*
 * Records or plays one file on a media channel tied to an extension, over an HM550 connection.
 * allocChannel must succeed first, because startRecord and startPlay refuse to run without a
 * channel for the current extension. Each request registers a one-shot listener keyed by request
 * ID, sends the message and waits up to five seconds for the reply. It returns 0 on success and -1
 * on failure, timeout or exception. A call-control listener drops the channel when its call clears
 * or its extension terminates, and dispose unregisters that listener.
 */
package evralio.vsl.backend.callmanager;

import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;

import evralio.vsl.backend.users.UserItem;

public class Recorder
{

	private ILoggingSystem logger;
	private HM550Connection conn;

	private String extension;
	private String fileName;

	/**
	 * Only a successful allocation reply sets this; allocChannel and the call events clear it.
	 */
	private MediaChannel channel;

	/**
	 * This is prefixed to fileName with no separator added, so "/rec/" and "greet" give
	 * "/rec/greet".
	 */
	private String basePath = "";

	private AllocChannelCallBack allocChannelCallBack;
	private CallCallBack callCallBack;

	public Recorder(ILoggingSystem logger, HM550Connection conn, String extension, String fileName)
	{
		channel = null;
		this.logger = logger;
		this.conn = conn;
		this.extension = extension;
		this.fileName = fileName;
		// 去掉 .wav 扩展名
		if (fileName.toLowerCase().endsWith(".wav"))
		{
			this.fileName = fileName.substring(0, fileName.length() - 4);
		}
		// 从tblconfig读取基本路径
		try
		{

			String sql = "SELECT cf_param_value FROM tblconfig WHERE cf_param_name = E'general_folder'";
			// If the query throws, the listener registration below is skipped, basePath stays "",
			// and channel drops from call events are not seen.
			IResultSet rs = conn.getDBConnection().getRS(sql);
			if (rs.next())
			{
				basePath = rs.getString("cf_param_value");
			}

			callCallBack = new CallCallBack();
			conn.addListener(callCallBack);

		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public void dispose()
	{
		// This is null when the constructor failed before registering the listener.
		if (callCallBack != null)
		{
			conn.removeListener(callCallBack);
		}
	}

	public int startRecord()
	{

		try
		{
			// A channel allocated for another extension, for example after setExtension, is
			// rejected until allocChannel runs again.
			if (channel == null)
			{
				logger.LogStandard(getClass(), "startRecord", "no existing channel, fail");
				return -1;
			}
			else if (!this.extension.equals(channel.getExtension()))
			{
				logger.LogStandard(getClass(), "startRecord", "failed, extension not match");
				return -1;
			}
			else
			{
				logger.LogStandard(getClass(), "startRecord", "has existing channel, start record");
			}

			HM550Message msg = conn.Request_Messaging_StartRecordMessage(this.basePath + this.fileName, false);
			StartRecordCallBack callback = new StartRecordCallBack(msg.getRequestID());
			// The listener is added before SendData so an immediate reply still reaches it.
			// Because success is read after the wait, a reply that lands before the wait starts is
			// still counted, once the timeout ends.
			conn.addListener(callback);
			conn.SendData(msg);
			synchronized (callback)
			{
				// The wait ends on the matching reply's notifyAll or after 5000 ms; with no reply,
				// success stays false and the method returns -1.
				callback.wait(5000);
			}

			if (callback.success)
				return 0;
			else
				return -1;

		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}

		return -1;
	}

	public int stopRecord()
	{
		try
		{

			// Unlike startRecord, no channel or extension check is made before stopping.
			HM550Message msg = conn.Request_Messaging_StopRecordMessage();
			StopRecordCallBack callback = new StopRecordCallBack(msg.getRequestID());
			conn.addListener(callback);
			conn.SendData(msg);
			synchronized (callback)
			{
				callback.wait(5000);
			}

			if (callback.success)
				return 0;
			else
				return -1;

		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}

		return -1;
	}

	public int startPlay()
	{

		try
		{

			if (channel == null)
			{
				logger.LogStandard(getClass(), "startRecord", "no existing channel, fail");
				return -1;
			}
			else if (!this.extension.equals(channel.getExtension()))
			{
				logger.LogStandard(getClass(), "startRecord", "change existing channel, fail");
				return -1;
			}
			else
			{
				logger.LogStandard(getClass(), "startRecord", "has existing channel, start play");
			}

			// This follows the same path as startRecord, but passes true where recording passes
			// false.
			HM550Message msg = conn.Request_Messaging_StartPlayMessage(this.basePath + this.fileName, true);
			StartPlayCallBack callback = new StartPlayCallBack(msg.getRequestID());
			conn.addListener(callback);
			conn.SendData(msg);
			synchronized (callback)
			{
				callback.wait(5000);
			}

			if (callback.success)
				return 0;
			else
				return -1;

		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}

		return -1;
	}

	public int stopPlay()
	{
		try
		{

			HM550Message msg = conn.Request_Messaging_StopPlayMessage();
			StopPlayCallBack callback = new StopPlayCallBack(msg.getRequestID());
			conn.addListener(callback);
			conn.SendData(msg);
			synchronized (callback)
			{
				callback.wait(5000);
			}

			if (callback.success)
				return 0;
			else
				return -1;
		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}

		return -1;
	}

	/**
	 * This listener serves one start-record request: replies with other request IDs are ignored,
	 * and the matching reply stores its result, unregisters the listener and wakes the caller. The
	 * other request callbacks follow the same pattern.
	 */
	private class StartRecordCallBack extends MessagingAdapter
	{

		private long reqID;
		private boolean success = false;

		public StartRecordCallBack(long req)
		{
			reqID = req;
		}

		/**
		 * The method is synchronized so that notifyAll holds the monitor the caller waits on.
		 */
		public synchronized void OnResult_Messaging_StartRecordMessage(long request_id, boolean successful)
		{
			if (request_id == reqID)
			{
				logger.LogStandard(this.getClass(), "OnResult_Messaging_StartRecordMessage", "request_id:"
						+ request_id + ",successful:" + successful);
				success = successful;
				conn.removeListener(this);
				notifyAll();
			}
		}

	}

	private class StopRecordCallBack extends MessagingAdapter
	{
		private long reqID;
		private boolean success = false;

		public StopRecordCallBack(long req)
		{
			reqID = req;
		}

		public synchronized void OnResult_Messaging_StopRecordMessage(long request_id, boolean successful)
		{
			if (request_id == reqID)
			{
				logger.LogStandard(this.getClass(), "OnResult_Messaging_StopRecordMessage", "request_id:" + request_id
						+ ",successful:" + successful);
				success = successful;
				conn.removeListener(this);
				notifyAll();
			}
		}
	}

	private class StartPlayCallBack extends MessagingAdapter
	{

		private long reqID;
		private boolean success = false;

		public StartPlayCallBack(long req)
		{
			reqID = req;
		}

		public synchronized void OnResult_Messaging_StartPlayMessage(long request_id, boolean successful)
		{
			if (request_id == reqID)
			{
				logger.LogStandard(this.getClass(), "OnResult_Messaging_StartPlayMessage", "request_id:" + request_id
						+ ",successful:" + successful);
				success = successful;
				conn.removeListener(this);
				notifyAll();
			}
		}

	}

	private class StopPlayCallBack extends MessagingAdapter
	{

		private long reqID;
		private boolean success = false;

		public StopPlayCallBack(long req)
		{
			reqID = req;
		}

		public synchronized void OnResult_Messaging_StopPlayMessage(long request_id, boolean successful)
		{
			if (request_id == reqID)
			{
				logger.LogStandard(this.getClass(), "OnResult_Messaging_StopPlayMessage", "request_id:" + request_id
						+ ",successful:" + successful);
				success = successful;
				conn.removeListener(this);
				notifyAll();
			}
		}

	}

	/**
	 * Either event sets channel to null, so later start calls fail until allocChannel runs again.
	 */
	private class CallCallBack extends CallControlAdapter
	{

		public void OnEvent_CallControl_DeviceStateChange(long request_id, String device, int device_state)
		{
			if (channel != null)
			{
				// Parsing both sides lets matches compare prefixed forms, so device "T1005"
				// matches extension "1005".
				PhoneNumber num1 = new PhoneNumber(device);
				PhoneNumber num2 = new PhoneNumber(channel.getExtension());
				// the channel's extension reached device state 25: drop the channel
				if (device_state == UserItem.UserDeviceState.USER_DEVICE_TERMINATED && PhoneNumber.matches(num1, num2))
				{
					channel = null;
				}
			}
		}

		public void OnEvent_CallControl_CallCleared(long request_id, int connection_id, int reason)
		{
			// Call IDs are stored as strings, so a connection_id of 42 matches "42".
			if (channel != null && channel.getCallID().equals(Integer.toString(connection_id)))
			{
				channel = null;
			}
		}

	}

	public void allocChannel()
	{
		try
		{
			// Clearing first means a failed or timed-out allocation leaves no channel rather than
			// the old one.
			channel = null;
			HM550Message msg = conn.Request_Messaging_AllocateMPChannel(extension);
			// The extension is captured now, so the new channel is tagged with the requested
			// extension even if setExtension runs before the reply.
			allocChannelCallBack = new AllocChannelCallBack(msg.getRequestID(), extension);
			conn.addListener(allocChannelCallBack);
			conn.SendData(msg);
			synchronized (allocChannelCallBack)
			{
				// Callers learn the outcome only by checking getChannel for null.
				allocChannelCallBack.wait(5000);
			}
		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}
	}

	private class AllocChannelCallBack extends MessagingAdapter
	{

		private long reqID;
		private String extension;

		public AllocChannelCallBack(long req, String extension)
		{
			reqID = req;
			this.extension = extension;
		}

		public synchronized void OnResult_Messaging_AllocateMPChannel(long request_id, boolean successful,
				String allocated_channel, int call_id)
		{
			// This is logged before the request-ID check, so replies to other requests are logged
			// as well.
			logger.LogStandard(this.getClass(), "OnResult_Messaging_AllocateMPChannel", "request_id:" + request_id
					+ ",successful:" + successful + ",allocated_channel:" + allocated_channel + ",call_id:" + call_id);
			if (request_id == reqID)
			{
				if (successful)
				{
					channel = new MediaChannel();
					channel.setExtension(extension);
					channel.setCallID(Integer.toString(call_id));
					channel.setId(allocated_channel);
				}
				conn.removeListener(this);
				notifyAll();
			}
		}

	}

	public MediaChannel getChannel()
	{
		return channel;
	}

	public void setFileName(String fileName)
	{
		// fileName must not be null; the ".wav" suffix is stripped as in the constructor.
		this.fileName = fileName;
		// 去掉 .wav 扩展名
		if (fileName.toLowerCase().endsWith(".wav"))
		{
			this.fileName = fileName.substring(0, fileName.length() - 4);
		}
	}
}

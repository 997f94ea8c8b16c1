package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.interfaces.responses.IAdministrationResponses;
import com.evralio.vsl.hm550.interfaces.responses.ICallCenterResponses;
import com.evralio.vsl.hm550.interfaces.responses.ICallControlResponses;
import com.evralio.vsl.hm550.interfaces.responses.ICollaborationResponses;
import com.evralio.vsl.hm550.interfaces.responses.IConferenceResponses;
import com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses;
import com.evralio.vsl.hm550.interfaces.responses.IErrorResponses;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;
import com.evralio.vsl.hm550.interfaces.responses.IInstantMessagingResponses;
import com.evralio.vsl.hm550.interfaces.responses.IMessagingResponses;
import com.evralio.vsl.hm550.interfaces.responses.ISpoolerResponses;
import com.evralio.vsl.hm550.interfaces.responses.IStreamingResponses;
import com.evralio.vsl.hm550.interfaces.responses.IUserResponses;
import com.evralio.vsl.hm550.tools.CancelableThread;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.util.Date;
import java.util.Vector;

/**
 * Worker thread that queues the server's results and events and hands them, one at a time and in
 * arrival order, to the registered listeners. Each callback goes to every listener implementing
 * its interface. The SQL streaming frames are left to HM550DBResponseQueue.
 */
public class HM550ResponseQueue extends CancelableThread implements
		ISocketPacketListener, IErrorResponses, IAdministrationResponses,
		ICallCenterResponses, ICallControlResponses, ICollaborationResponses,
		IConferenceResponses, IDirectoryResponses, IInstantMessagingResponses,
		IMessagingResponses, ISpoolerResponses, IStreamingResponses, IUserResponses {
	/**
	 * Set when the server answers a login with NoLicence, cleared by any other login result. A
	 * socket error then ends the application instead of reconnecting.
	 */
	public static boolean licenseLost = false;
	/**
	 * Time of the last packet received (or request sent); the heartbeat check counts its 30 s
	 * timeout from here.
	 */
	public Date dtResponse = new Date();
	/**
	 * setLogger may replace this at any time. Each log call reads the field anew, so a swap takes
	 * effect from the next message.
	 */
	private ILoggingSystem logger;
	/**
	 * Only cancelThread sets this, and nothing clears it afterwards. run checks it once per pass.
	 */
	private boolean finished = false;
	/**
	 * This is a FIFO. The socket reader appends at the end and the run loop removes index 0. Its
	 * monitor guards both the list and the wait/notify handshake between the two threads.
	 */
	private Vector<HM550Response> responses = new Vector<HM550Response>();
	/**
	 * Registration order is delivery order. Vector methods lock the vector itself, so the
	 * synchronized(listeners) blocks share one lock with the plain Vector calls in removeListener,
	 * getListenerCount and cancelThread.
	 */
	private Vector<IHM550ResponseListener> listeners = new Vector<IHM550ResponseListener>();

	/**
	 * The logger given here may be replaced later through setLogger. The thread name is set before
	 * any work is queued.
	 */
	public HM550ResponseQueue(ThreadPool pool, ILoggingSystem logger) {
		super(pool);
		this.logger = logger;
		setName("ResponseQueue");
	}

	/**
	 * This is the consumer loop. It takes one response from the head of the queue and decodes it,
	 * and the decoder calls back into the On* methods below on this thread. So every listener
	 * callback runs on the queue thread, never on the socket reader. Callbacks never overlap, and
	 * they arrive in the order the packets were queued.
	 */
	@Override
	public void run() {
		// When checkMaxThreads returns 1, the loop never runs. Responses queued by
		// HM550ResponseReceived are then never decoded, and the removeThread call at the end is
		// not reached.
		if (this.pool.checkMaxThreads() == 1) {
			return;
		}
		// This is re-checked after every decoded response and after every wait. Cancellation
		// therefore takes effect between two responses, never in the middle of one.
		while (finished == false) {
			HM550Response resp = null;
			synchronized (responses) {
				// Only one response is taken per pass. The lock is released before decoding and
				// taken again for the next response, so the socket reader can append between two
				// callbacks. A non-empty queue is drained back to back without waiting.
				if (responses.size() > 0) {
					resp = responses.remove(0);
				} else {
					try {
						// The wait is bounded, so even without a notify the loop wakes every 5 s
						// (5 * 1000 ms) to re-read finished. A spurious or early wake-up does no
						// harm: resp stays null and the next pass looks at the queue again.
						responses.wait(5 * 1000);
					} catch (Exception ex) {
						// An interrupt or other exception from wait is only logged and the loop
						// carries on. Only finished ends the loop.
						logger.LogException(ex);
					}
				}
			}
			if (resp != null) {
				// Decoding runs outside the lock, so a slow listener never blocks the socket
				// reader from queueing.
				HM550ResponseDecoder.decode(logger, resp, this);
			}
		}
		// This is reached only after finished is set. cancelThread also hands this queue to
		// pool.stopAndRemoveThread from a helper thread, so one cancel leads to both pool calls.
		pool.removeThread(this);
	}

	/**
	 * The order matters. finished is set first so the run loop exits on its next check. The
	 * listeners are cleared next, so any listenersOf call made after this point returns an empty
	 * list and reaches nobody. Only then is the queue emptied and the waiting loop woken.
	 * Responses still queued at this point are dropped, not delivered.
	 */
	@Override
	public void cancelThread() {
		finished = true;
		// After a cancel, getListenerCount drops to 0, and listeners must be added again before
		// they receive anything.
		listeners.clear();
		synchronized (responses) {
			responses.clear();
			// This wakes the run loop out of its 5 s wait, so it sees finished at once rather than
			// at the timeout.
			responses.notifyAll();
		}
		// The pool removal runs on its own thread, so a listener callback may cancel the queue.
		new Thread() {
			@Override
			public void run() {
				// HM550ResponseQueue.this is needed here. A bare this would be the anonymous
				// Thread, and the pool would be asked to remove the wrong thread.
				pool.stopAndRemoveThread(HM550ResponseQueue.this);
			};
		}.start();
	}

	@Override
	public void HM550ResponseReceived(HM550Response resp) {
		// This runs on the socket reader's thread, not the queue thread. dtResponse is stamped
		// before the filter below. So the SQL frames left to the DB queue also count as activity
		// for the heartbeat timeout, even though they are never queued here.
		dtResponse = new Date();
		// The SQL streaming result and data event belong to the DB queue.
		if (resp.getMsgType() == 0x05 && (resp.getSubClass() == 0x39 || resp.getSubClass() == 0x84))
			return;
		// The response is appended under the same monitor the run loop waits on. notifyAll wakes
		// the loop right away instead of after its 5 s timeout.
		synchronized (responses) {
			responses.add(resp);
			responses.notifyAll();
		}
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
	public void addListener(IHM550ResponseListener listener) {
		// contains and add happen under one lock, so two threads adding the same listener at the
		// same time still leave a single entry.
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener))
				listeners.add(listener);
		}
	}

	/**
	 * addListener keeps entries unique, so one remove takes the listener out completely. Removing
	 * a listener that is not registered changes nothing. A callback already being dispatched still
	 * reaches it, because listenersOf works on a copy.
	 */
	public void removeListener(IHM550ResponseListener listener) {
		if (listener != null)
			listeners.remove(listener);
	}

	/**
	 * This counts every registered listener, whatever response interfaces it implements.
	 */
	public int getListenerCount() {
		return listeners.size();
	}

	/**
	 * This takes effect from the next log call. A null logger is not checked here, and the next
	 * LogError or LogException on it throws NullPointerException.
	 */
	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

	/**
	 * The listeners implementing the given interface, copied so that a listener may remove
	 * itself (or add others) inside its callback.
	 */
	private <T> Vector<T> listenersOf(Class<T> type) {
		// Only the copy is built under the lock. The callbacks run in the callers' for loops after
		// the lock is released, so a listener may call addListener or removeListener from inside a
		// callback without blocking. A listener added during a dispatch misses that callback. A
		// listener removed during one still gets it, because it is still in the copy.
		Vector<T> result = new Vector<T>();
		synchronized (listeners) {
			// A listener that implements several response interfaces is returned for each of them,
			// so it sees every callback of each interface. The copy keeps registration order. If
			// one listener's callback throws, the caller's for loop stops there, and the listeners
			// after it in the copy miss that callback.
			for (IHM550ResponseListener l : listeners) {
				// isInstance is false for null, and addListener never stores null anyway.
				if (type.isInstance(l))
					result.add(type.cast(l));
			}
		}
		return result;
	}

	// Errors

	@Override
	public void OnDecode_Request_Error(HM550Response response, int requestId) {
		// The error is logged before dispatch, so it is on record even when no IErrorResponses
		// listener is registered. response and requestId are joined by string concatenation, so a
		// null response is logged as the text null.
		logger.LogError(getClass(), "OnDecode_Request_Error", "error " + requestId + " decoding " + response);
		for (IErrorResponses l : listenersOf(IErrorResponses.class))
			l.OnDecode_Request_Error(response, requestId);
	}

	@Override
	public void OnSocketError(String error) {
		// This is dispatched like every other callback, only to listeners implementing
		// IErrorResponses. If there are none, the error reaches nobody here.
		for (IErrorResponses l : listenersOf(IErrorResponses.class))
			l.OnSocketError(error);
	}

	@Override
	public void onDuplicatedLogin() {
		for (IErrorResponses l : listenersOf(IErrorResponses.class))
			l.onDuplicatedLogin();
	}

	// Administration

	@Override
	public void OnResult_Administration_ProtocolLogin(long sessionId, int response, String loginId) {
		// This is set before the listeners run, so a listener handling this result already sees
		// the new value. The field is static, so every queue instance writes the same flag and the
		// last login result received wins.
		licenseLost = response == HM550Declarations.VSLProtocol_GeneralErrors.NoLicence;
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ProtocolLogin(sessionId, response, loginId);
	}

	@Override
	public void OnResult_Administration_StartDeviceMonitor(long response) {
		// Like every method in this section, this forwards the arguments unchanged to each
		// IAdministrationResponses listener, in registration order, on the queue thread. With no
		// such listener the callback is dropped.
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StartDeviceMonitor(response);
	}

	@Override
	public void OnResult_Administration_StopDeviceMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StopDeviceMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_StartCallMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StartCallMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_StopCallMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StopCallMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_StartNetworkMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StartNetworkMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_StopNetworkMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StopNetworkMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_StartCPUMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StartCPUMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_StopCPUMonitor(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_StopCPUMonitor(sessionId);
	}

	@Override
	public void OnResult_Administration_GetRunLevel(long sessionId, int runLevel) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetRunLevel(sessionId, runLevel);
	}

	@Override
	public void OnResult_Administration_ChangeRunLevel(long sessionId, int response) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ChangeRunLevel(sessionId, response);
	}

	@Override
	public void OnResult_Administration_GetServerVersion(long sessionId, String serverVersion) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetServerVersion(sessionId, serverVersion);
	}

	@Override
	public void OnResult_Administration_GetKernelVersion(long sessionId, String kernelVersion) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetKernelVersion(sessionId, kernelVersion);
	}

	@Override
	public void OnResult_Administration_GetLinuxDistribution(long sessionId, String distribution) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetLinuxDistribution(sessionId, distribution);
	}

	@Override
	public void OnResult_Administration_GetServerUpTime(long sessionId, long upTime) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetServerUpTime(sessionId, upTime);
	}

	@Override
	public void OnResult_Administration_GetSwitchConnectionState(long sessionId, int switchState) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetSwitchConnectionState(sessionId, switchState);
	}

	@Override
	public void OnResult_Administration_ReloadPreferences(long sessionId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ReloadPreferences(sessionId);
	}

	@Override
	public void OnResult_Administration_SendFile(long sessionId, String md5Sum, long streamID, int fileType) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_SendFile(sessionId, md5Sum, streamID, fileType);
	}

	@Override
	public void OnResult_Administration_GetConfigParameter(long sessionId, String values, String transformated, String untransformed) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetConfigParameter(sessionId, values, transformated, untransformed);
	}

	@Override
	public void OnResult_Administration_ExecuteCommand(long sessionId, long bytesWritten, String bytesRead) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ExecuteCommand(sessionId, bytesWritten, bytesRead);
	}

	@Override
	public void OnResult_Administration_DeleteVMGroup(long sessionId, boolean result) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_DeleteVMGroup(sessionId, result);
	}

	@Override
	public void OnResult_Administration_ResetUser(long sessionId, boolean result) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ResetUser(sessionId, result);
	}

	@Override
	public void OnResult_Administration_Heartbeat(long sessionId, boolean success) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_Heartbeat(sessionId, success);
	}

	@Override
	public void OnEvent_Administration_DeviceMonitorStateChanged(long sessionId, int switchState, String deviceID, int deviceType, boolean isHookState) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_DeviceMonitorStateChanged(sessionId, switchState, deviceID, deviceType, isHookState);
	}

	@Override
	public void OnEvent_Administration_CallStateChanged(long sessionId, int connectionState, int ctiCallId, int callIndexId, String heldPendingCallingNumber, String pendingExtNumber, String alertingCalledNumber, String extendedInfo) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_CallStateChanged(sessionId, connectionState, ctiCallId, callIndexId, heldPendingCallingNumber, pendingExtNumber, alertingCalledNumber, extendedInfo);
	}

	@Override
	public void OnEvent_Administration_NetworkMonitorData(long sessionId, int read, int write) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_NetworkMonitorData(sessionId, read, write);
	}

	@Override
	public void OnEvent_Administration_CPUMonitorData(long sessionId, int percentCpuUsage) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_CPUMonitorData(sessionId, percentCpuUsage);
	}

	/**
	 * Listeners get the disconnect first. For DuplicatedLogin they then get a second, separate
	 * callback through onDuplicatedLogin, which goes to IErrorResponses listeners instead. A
	 * listener implementing both interfaces receives both, in that order.
	 */
	@Override
	public void OnEvent_Administration_ProtocolDisconnect(long sessionId, int reason) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_ProtocolDisconnect(sessionId, reason);
		// The reason is the DisconnectReason: the same user has logged in elsewhere.
		if (reason == HM550Declarations.VSLProtocol_DisconnectReason.DuplicatedLogin)
			onDuplicatedLogin();
	}

	@Override
	public void OnEvent_Administration_SiteReloaded(int siteId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_SiteReloaded(siteId);
	}

	@Override
	public void OnEvent_Administration_ReloadPreferences(int event) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_ReloadPreferences(event);
	}

	@Override
	public void OnEvent_Administration_Heartbeat(long sessionId, String timeStamp) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_Heartbeat(sessionId, timeStamp);
	}

	@Override
	public void OnEvent_Administration_DataTransformationProgress(long sessionId, int completed) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnEvent_Administration_DataTransformationProgress(sessionId, completed);
	}

	@Override
	public void OnResult_Administration_AddRemoteSite(long sessionId, boolean added, int siteId) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_AddRemoteSite(sessionId, added, siteId);
	}

	@Override
	public void OnResult_Administration_ReloadSite(long sessionId, boolean reloaded) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ReloadSite(sessionId, reloaded);
	}

	@Override
	public void OnResult_Administration_QuerySite(long sessionId, boolean result, int siteId, int state) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_QuerySite(sessionId, result, siteId, state);
	}

	@Override
	public void OnResult_Administration_RemoveSite(long sessionId, boolean removed) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_RemoveSite(sessionId, removed);
	}

	@Override
	public void OnResult_Administration_CampaignImport(long sessionId, long response) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_CampaignImport(sessionId, response);
	}

	@Override
	public void OnResult_Administration_CampaignExport(long sessionId, long response) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_CampaignExport(sessionId, response);
	}

	@Override
	public void OnResult_Administration_DataTransformationReload(long sessionId, boolean response) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_DataTransformationReload(sessionId, response);
	}

	@Override
	public void OnResult_Administration_DataTransformationStart(long sessionId, boolean response) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_DataTransformationStart(sessionId, response);
	}

	@Override
	public void OnResult_Administration_GetUTCTime(long sessionId, long utcTime) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_GetUTCTime(sessionId, utcTime);
	}

	@Override
	public void OnResult_Administration_STARTTLS(long sessionId, int response, String result) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_STARTTLS(sessionId, response, result);
	}

	@Override
	public void OnResult_Administration_QueryServer(long sessionId, String xmlStatus) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_QueryServer(sessionId, xmlStatus);
	}

	@Override
	public void OnResult_Administration_DoCleanup(long sessionId, boolean response) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_DoCleanup(sessionId, response);
	}

	@Override
	public void OnResult_Administration_ChangePassword(long sessionId, boolean changed) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnResult_Administration_ChangePassword(sessionId, changed);
	}

	@Override
	public void OnError_Administration_General(long sessionId, int errorCode) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnError_Administration_General(sessionId, errorCode);
	}

	@Override
	public void OnError_Administration_RejectRequest(long sessionId, int errorCode) {
		for (IAdministrationResponses l : listenersOf(IAdministrationResponses.class))
			l.OnError_Administration_RejectRequest(sessionId, errorCode);
	}

	// CallCenter

	@Override
	public void OnResult_CallCenter_Login(long sessionId, boolean result) {
		// Every method in this section forwards its arguments unchanged to each
		// ICallCenterResponses listener, in registration order. With no such listener the callback
		// is dropped.
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_Login(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_LoginQueues(long sessionId, int result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_LoginQueues(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_LogoutQueues(long sessionId) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_LogoutQueues(sessionId);
	}

	@Override
	public void OnResult_CallCenter_Break(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_Break(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_WorkTime(long sessionId, int result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_WorkTime(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ReceiveCalls(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ReceiveCalls(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ScreenPopupTime(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ScreenPopupTime(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_DeleteCall(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_DeleteCall(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_Intrude(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_Intrude(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_TakeCall(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_TakeCall(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_StartRecordCall(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_StartRecordCall(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_StopRecordCall(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_StopRecordCall(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ReloadQueue(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ReloadQueue(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ReloadCampaign(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ReloadCampaign(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ReloadCampaignContact(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ReloadCampaignContact(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_OutboundProcessCall(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_OutboundProcessCall(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ProceedWithCall(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ProceedWithCall(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_WallboardData(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_WallboardData(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_OutboundWallboardData(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_OutboundWallboardData(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ExpungeQueue(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ExpungeQueue(sessionId, result);
	}

	@Override
	public void OnResult_CallCenter_ExpungeCampaign(long sessionId, boolean result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnResult_CallCenter_ExpungeCampaign(sessionId, result);
	}

	@Override
	public void OnEvent_CallCenter_AgentStateChanged(long sessionId, int actionId, int logon_status, String agentID, int switchType) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_AgentStateChanged(sessionId, actionId, logon_status, agentID, switchType);
	}

	@Override
	public void OnEvent_CallCenter_CallStateChanged(long sessionId, int guiId, int type, int extensionId, String file, String callId, int acdState, int queueId, int priority, int heldState, int inCallState, int durationSec, int waitTimeSec, boolean onHook, boolean faxDetect, boolean isCallback, int campaignId) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_CallStateChanged(sessionId, guiId, type, extensionId, file, callId, acdState, queueId, priority, heldState, inCallState, durationSec, waitTimeSec, onHook, faxDetect, isCallback, campaignId);
	}

	@Override
	public void OnEvent_CallCenter_OutboundCallStateChanged(long sessionId, long duration, int contactState, int contactExt) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_OutboundCallStateChanged(sessionId, duration, contactState, contactExt);
	}

	@Override
	public void OnEvent_CallCenter_WallboardData(long sessionId, int id, int loggedOff, int occupied, int ringing, int agentsTotal, int callsWaiting, int oldestCallWait) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_WallboardData(sessionId, id, loggedOff, occupied, ringing, agentsTotal, callsWaiting, oldestCallWait);
	}

	@Override
	public void OnEvent_CallCenter_OutboundWallboardData(long sessionId, long taskLength, long outboundOverdue, long waitingInQueue, long processedCalls, int type, int respClr, int counter, int classWonProcessing) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_OutboundWallboardData(sessionId, taskLength, outboundOverdue, waitingInQueue, processedCalls, type, respClr, counter, classWonProcessing);
	}

	@Override
	public void OnEvent_CallCenter_QueueAlarm(long sessionId, int alarmSource, int rawData, boolean alarmActive) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_QueueAlarm(sessionId, alarmSource, rawData, alarmActive);
	}

	@Override
	public void OnEvent_CallCenter_ReloadQueue(long sessionId, int request) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_ReloadQueue(sessionId, request);
	}

	@Override
	public void OnEvent_CallCenter_ReloadCampaign(long sessionId, long requestId) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_ReloadCampaign(sessionId, requestId);
	}

	@Override
	public void OnEvent_CallCenter_ReloadCampaignContact(long sessionId, long requestId) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_ReloadCampaignContact(sessionId, requestId);
	}

	@Override
	public void OnEvent_CallCenter_NewOutbound(long sessionId, long outboundId, int requestId) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnEvent_CallCenter_NewOutbound(sessionId, outboundId, requestId);
	}

	@Override
	public void OnError_CallCenter_General(long sessionId, int result) {
		for (ICallCenterResponses l : listenersOf(ICallCenterResponses.class))
			l.OnError_CallCenter_General(sessionId, result);
	}

	// CallControl

	@Override
	public void OnResult_CallControl_MakeCall(long sessionId, long callId, int result) {
		// Every method in this section forwards to ICallControlResponses listeners only, unchanged
		// and in registration order.
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_MakeCall(sessionId, callId, result);
	}

	@Override
	public void OnResult_CallControl_ConsultationCall(long sessionId, long callId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ConsultationCall(sessionId, callId, result);
	}

	@Override
	public void OnResult_CallControl_RetrieveCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_RetrieveCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_AnswerCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_AnswerCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_HoldCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_HoldCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_ReleaseCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ReleaseCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_DivertCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_DivertCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_AlternateCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_AlternateCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_ConferenceCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ConferenceCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_ParkCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ParkCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_PickupCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_PickupCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_IntrudeCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_IntrudeCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_SingleStepTransferCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_SingleStepTransferCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_ButtonPress(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ButtonPress(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_UnparkCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_UnparkCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_TransferCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_TransferCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_StartRecordCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_StartRecordCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_StopRecordCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_StopRecordCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_TransferToVoiceMail(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_TransferToVoiceMail(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_SetForwarding(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_SetForwarding(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_ReconnectCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ReconnectCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_MakeMobileCall(long sessionId, long callId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_MakeMobileCall(sessionId, callId, result);
	}

	@Override
	public void OnResult_CallControl_ReleaseMobileCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_ReleaseMobileCall(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_DeleteJournal(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_DeleteJournal(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_SetActiveDevice(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_SetActiveDevice(sessionId, result);
	}

	@Override
	public void OnResult_CallControl_MoveCall(long sessionId, int result) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnResult_CallControl_MoveCall(sessionId, result);
	}

	@Override
	public void OnEvent_CallControl_DeviceStateChange(long sessionId, String device, int deviceState) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_DeviceStateChange(sessionId, device, deviceState);
	}

	@Override
	public void OnEvent_CallControl_CallInitiated(long sessionId, int connectionId) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallInitiated(sessionId, connectionId);
	}

	/**
	 * The overloads with and without reason are forwarded separately. A listener receives only the
	 * overload the decoder called, never both for one event. The same holds for CallCleared,
	 * CallDelivered, CallDiverted, CallEstablished and CallQueued.
	 */
	@Override
	public void OnEvent_CallControl_CallInitiated(long sessionId, int connectionId, int reason) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallInitiated(sessionId, connectionId, reason);
	}

	@Override
	public void OnEvent_CallControl_CallCleared(long sessionId, int connectionId) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallCleared(sessionId, connectionId);
	}

	@Override
	public void OnEvent_CallControl_CallCleared(long sessionId, int connectionId, int reason) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallCleared(sessionId, connectionId, reason);
	}

	@Override
	public void OnEvent_CallControl_CallConferenced(long sessionId, int connectionId, String conferenceController, String addedPartyDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallConferenced(sessionId, connectionId, conferenceController, addedPartyDevice);
	}

	@Override
	public void OnEvent_CallControl_CallDelivered(long sessionId, int connectionId, String callingNumber, String calledNumber, String alertingNumber) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallDelivered(sessionId, connectionId, callingNumber, calledNumber, alertingNumber);
	}

	@Override
	public void OnEvent_CallControl_CallDelivered(long sessionId, int connectionId, String callingNumber, String calledNumber, String alertingNumber, int reason) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallDelivered(sessionId, connectionId, callingNumber, calledNumber, alertingNumber, reason);
	}

	@Override
	public void OnEvent_CallControl_CallDiverted(long sessionId, int connectionId, String newDestination) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallDiverted(sessionId, connectionId, newDestination);
	}

	@Override
	public void OnEvent_CallControl_CallDiverted(long sessionId, int connectionId, String newDestination, int reason) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallDiverted(sessionId, connectionId, newDestination, reason);
	}

	@Override
	public void OnEvent_CallControl_CallEstablished(long sessionId, int connectionId, String callingNumber, String calledNumber, String answeringNumber) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallEstablished(sessionId, connectionId, callingNumber, calledNumber, answeringNumber);
	}

	@Override
	public void OnEvent_CallControl_CallEstablished(long sessionId, int connectionId, String callingNumber, String calledNumber, String answeringNumber, int reason) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallEstablished(sessionId, connectionId, callingNumber, calledNumber, answeringNumber, reason);
	}

	@Override
	public void OnEvent_CallControl_CallFailed(long sessionId, int connectionId, String failingDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallFailed(sessionId, connectionId, failingDevice);
	}

	@Override
	public void OnEvent_CallControl_CallHeld(long sessionId, int connectionId, String holdingDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallHeld(sessionId, connectionId, holdingDevice);
	}

	@Override
	public void OnEvent_CallControl_CallParked(long sessionId, int connectionId, int parkSlot, String parkingDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallParked(sessionId, connectionId, parkSlot, parkingDevice);
	}

	@Override
	public void OnEvent_CallControl_CallQueued(long sessionId, int connectionId, String queueingDevice, String callingDevice, String calledDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallQueued(sessionId, connectionId, queueingDevice, callingDevice, calledDevice);
	}

	@Override
	public void OnEvent_CallControl_CallQueued(long sessionId, int connectionId, String queueingDevice, String callingDevice, String calledDevice, int reason) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallQueued(sessionId, connectionId, queueingDevice, callingDevice, calledDevice, reason);
	}

	@Override
	public void OnEvent_CallControl_CallRetrieved(long sessionId, int connectionId, String retrievingDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallRetrieved(sessionId, connectionId, retrievingDevice);
	}

	@Override
	public void OnEvent_CallControl_CallTransferred(long sessionId, int connectionId, int secondaryCallId, String transferringDevice, String transferredDevice, String callingNumber) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallTransferred(sessionId, connectionId, secondaryCallId, transferringDevice, transferredDevice, callingNumber);
	}

	@Override
	public void OnEvent_CallControl_CallConnectionIDChanged(long sessionId, int oldConnectionId, int newConnectionId, int deviceState) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallConnectionIDChanged(sessionId, oldConnectionId, newConnectionId, deviceState);
	}

	@Override
	public void OnEvent_CallControl_CallForwardStatusChange(long sessionId, String device, String fNum) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallForwardStatusChange(sessionId, device, fNum);
	}

	@Override
	public void OnEvent_CallControl_CallHistoryUpdate(long sessionId, long lastNumber) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_CallHistoryUpdate(sessionId, lastNumber);
	}

	@Override
	public void OnEvent_CallControl_ActiveDeviceChanged(String deviceId, boolean is_mPDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_ActiveDeviceChanged(deviceId, is_mPDevice);
	}

	@Override
	public void OnEvent_CallControl_ActiveDeviceMemberStateChanged(long extension, long addDevice) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_ActiveDeviceMemberStateChanged(extension, addDevice);
	}

	@Override
	public void OnEvent_CallControl_JournalDeleted(long sessionId, long lastNumber) {
		for (ICallControlResponses l : listenersOf(ICallControlResponses.class))
			l.OnEvent_CallControl_JournalDeleted(sessionId, lastNumber);
	}

	// Collaboration

	@Override
	public void OnResult_CollaborationAttach(long sessionId, String errorMessage, int success) {
		// Every method in this section forwards to ICollaborationResponses listeners only,
		// unchanged and in registration order.
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnResult_CollaborationAttach(sessionId, errorMessage, success);
	}

	@Override
	public void OnResult_CollaborationDetach(long sessionId, int success) {
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnResult_CollaborationDetach(sessionId, success);
	}

	@Override
	public void OnResult_CollaborationQuery(long sessionId, int success) {
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnResult_CollaborationQuery(sessionId, success);
	}

	@Override
	public void OnEvent_CollaborationAttached(int unknown1, String unknown2, int unknown3, int unknown4, int unknown5, byte[] unknown6) {
		// The byte array is passed on as is. Every listener gets the same instance, so a listener
		// that changes its contents changes what the later listeners see.
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnEvent_CollaborationAttached(unknown1, unknown2, unknown3, unknown4, unknown5, unknown6);
	}

	@Override
	public void OnEvent_CollaborationDetached(long sessionId, String errorMessage) {
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnEvent_CollaborationDetached(sessionId, errorMessage);
	}

	@Override
	public void OnEvent_CollaborationStateChanged(long sessionId, String errorMessage, int success) {
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnEvent_CollaborationStateChanged(sessionId, errorMessage, success);
	}

	@Override
	public void OnError_Collaboration_General(long sessionId, int errorCode) {
		for (ICollaborationResponses l : listenersOf(ICollaborationResponses.class))
			l.OnError_Collaboration_General(sessionId, errorCode);
	}

	// Conference

	@Override
	public void OnResult_Conference_RoomReload(long sessionId, int success) {
		// Every method in this section forwards to IConferenceResponses listeners only, unchanged
		// and in registration order.
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomReload(sessionId, success);
	}

	@Override
	public void OnResult_Conference_RoomStart(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomStart(sessionId, success);
	}

	@Override
	public void OnResult_Conference_RoomStop(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomStop(sessionId, success);
	}

	@Override
	public void OnResult_Conference_RoomQueryState(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomQueryState(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantReload(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantReload(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantAddDirect(long sessionId, int success, int newRoomId, int newParticipantId) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantAddDirect(sessionId, success, newRoomId, newParticipantId);
	}

	@Override
	public void OnResult_Conference_ParticipantAddIndirect(long sessionId, int success, int newRoomId, int newParticipantId) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantAddIndirect(sessionId, success, newRoomId, newParticipantId);
	}

	@Override
	public void OnResult_Conference_ParticipantReconnect(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantReconnect(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantRemove(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantRemove(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantSilenced(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantSilenced(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantHold(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantHold(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantRetrieve(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantRetrieve(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantBypassPIN(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantBypassPIN(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ParticipantQueryState(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ParticipantQueryState(sessionId, success);
	}

	@Override
	public void OnResult_Conference_RoomRecordStart(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomRecordStart(sessionId, success);
	}

	@Override
	public void OnResult_Conference_RoomRecordStop(long sessionId, int success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomRecordStop(sessionId, success);
	}

	@Override
	public void OnResult_Conference_ResourceManagement_QueryResource(long sessionId, int result, int returnedValue) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ResourceManagement_QueryResource(sessionId, result, returnedValue);
	}

	@Override
	public void OnResult_Conference_ResourceManagement_StopResourceMonitor(long sessionId, boolean success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_ResourceManagement_StopResourceMonitor(sessionId, success);
	}

	@Override
	public void OnResult_Conference_RoomSendInvitation(long sessionId, boolean success) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnResult_Conference_RoomSendInvitation(sessionId, success);
	}

	@Override
	public void OnEvent_Conference_RoomReloaded(long sessionId, int roomId) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_RoomReloaded(sessionId, roomId);
	}

	@Override
	public void OnEvent_Conference_RoomStateChanged(long sessionId, int roomId, int state) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_RoomStateChanged(sessionId, roomId, state);
	}

	@Override
	public void OnEvent_Conference_RoomAlarm(long sessionId, int roomId, int alarm, String alarmData) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_RoomAlarm(sessionId, roomId, alarm, alarmData);
	}

	@Override
	public void OnEvent_Conference_ParticipantReloaded(long sessionId, int roomId, int participantId) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_ParticipantReloaded(sessionId, roomId, participantId);
	}

	@Override
	public void OnEvent_Conference_ParticipantStateChanged(long sessionId, int roomId, int participantId, int state) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_ParticipantStateChanged(sessionId, roomId, participantId, state);
	}

	@Override
	public void OnEvent_Conference_ParticipantAddDirect(long sessionId, int participantId, int roomId, String participantName, String participantPhoneNumber, String participantEmailAddress, String participantPin) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_ParticipantAddDirect(sessionId, participantId, roomId, participantName, participantPhoneNumber, participantEmailAddress, participantPin);
	}

	@Override
	public void OnEvent_Conference_ParticipantAddIndirect(long sessionId, int participantId, int roomId, String sourceId, String objectId, String phoneIndex, String participantPin) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_ParticipantAddIndirect(sessionId, participantId, roomId, sourceId, objectId, phoneIndex, participantPin);
	}

	@Override
	public void OnEvent_Conference_AdHocRoomReloaded(long sessionId, int roomId, int ownerId, String language) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_AdHocRoomReloaded(sessionId, roomId, ownerId, language);
	}

	@Override
	public void OnEvent_Conference_RoomRecordStateChanged(int roomId, boolean isRecording) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_RoomRecordStateChanged(roomId, isRecording);
	}

	@Override
	public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitorId, int roomId, int recurrenceId, boolean active, int roomType, int ownerId, String startDateTime, int duration, int participantResources, int conferenceResources, int method, int conflictStatus, int lastItem) {
		for (IConferenceResponses l : listenersOf(IConferenceResponses.class))
			l.OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(monitorId, roomId, recurrenceId, active, roomType, ownerId, startDateTime, duration, participantResources, conferenceResources, method, conflictStatus, lastItem);
	}

	// Directory

	@Override
	public void OnResult_Directory_ReloadConfig(long sessionId, int success) {
		// Every method in this section forwards to IDirectoryResponses listeners only, unchanged
		// and in registration order.
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnResult_Directory_ReloadConfig(sessionId, success);
	}

	@Override
	public void OnResult_Directory_StartSearch(long sessionId, int id, long success) {
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnResult_Directory_StartSearch(sessionId, id, success);
	}

	@Override
	public void OnResult_Directory_TerminateSearch(long sessionId, int success) {
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnResult_Directory_TerminateSearch(sessionId, success);
	}

	@Override
	public void OnResult_Directory_TestConfigSearch(long requestId, int result, long searchHandle) {
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnResult_Directory_TestConfigSearch(requestId, result, searchHandle);
	}

	@Override
	public void OnResult_DirectoryUpdated(long requestId, int result) {
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnResult_DirectoryUpdated(requestId, result);
	}

	@Override
	public void OnResult_DirectoryQueryProviderConfig(long requestId, int result, byte[] xml) {
		// xml is the same array instance for every listener. A change made by one listener is
		// visible to the listeners after it.
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnResult_DirectoryQueryProviderConfig(requestId, result, xml);
	}

	@Override
	public void OnEvent_Directory_SearchResult(long sessionId, String dn, String givenName, String surname, String company, byte[] extended) {
		// extended is shared in the same way. All listeners receive one array instance.
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnEvent_Directory_SearchResult(sessionId, dn, givenName, surname, company, extended);
	}

	@Override
	public void OnEvent_Directory_SearchComplete(long sessionId, int success) {
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnEvent_Directory_SearchComplete(sessionId, success);
	}

	@Override
	public void OnEvent_DirectoryUpdated(long source, String id) {
		for (IDirectoryResponses l : listenersOf(IDirectoryResponses.class))
			l.OnEvent_DirectoryUpdated(source, id);
	}

	// InstantMessaging

	@Override
	public void OnError_InstantMessaging_General(long sessionId, int errorCode) {
		// Every method in this section forwards to IInstantMessagingResponses listeners only,
		// unchanged and in registration order.
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnError_InstantMessaging_General(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelCreate(long sessionId, String xmlData, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelCreate(sessionId, xmlData, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelQuery(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelQuery(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelDestroy(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelDestroy(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelAddContact(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelAddContact(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelRemoveContact(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelRemoveContact(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelBeginFondle(long sessionId, int channelId) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelBeginFondle(sessionId, channelId);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelPostMessage(long sessionId, int channelId) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelPostMessage(sessionId, channelId);
	}

	@Override
	public void OnResult_InstantMessaging_ChannelEavesdrop(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ChannelEavesdrop(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_SubscriptionReload(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_SubscriptionReload(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_SubscriptionAction(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_SubscriptionAction(sessionId, errorCode);
	}

	@Override
	public void OnEvent_InstantMessaging_ChannelCreated(String xmlData, String sender, int avatarCount) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_ChannelCreated(xmlData, sender, avatarCount);
	}

	@Override
	public void OnEvent_InstantMessaging_ChannelDestroyed(String xmlData, String Sender) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_ChannelDestroyed(xmlData, Sender);
	}

	@Override
	public void OnEvent_InstantMessaging_ChannelContactAdded(String channelId, String contactId) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_ChannelContactAdded(channelId, contactId);
	}

	@Override
	public void OnEvent_InstantMessaging_ChannelContactRemoved(String channelId, String contactId, String reason) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_ChannelContactRemoved(channelId, contactId, reason);
	}

	@Override
	public void OnEvent_InstantMessaging_ChannelSystemMessage(String channelId, String messageCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_ChannelSystemMessage(channelId, messageCode);
	}

	@Override
	public void OnEvent_InstantMessaging_ChannelMessage(String channelId, String contactId, String message, int messageType) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_ChannelMessage(channelId, contactId, message, messageType);
	}

	@Override
	public void OnEvent_InstantMessaging_FeelTheForce(String channelId, String contactId, boolean isDarkSide) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_FeelTheForce(channelId, contactId, isDarkSide);
	}

	@Override
	public void OnEvent_InstantMessaging_SubscriptionReloaded(int subscriptionId) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_SubscriptionReloaded(subscriptionId);
	}

	@Override
	public void OnEvent_InstantMessaging_SubscriptionPresenceChanged(int errorCode, int presenceState, String description) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_SubscriptionPresenceChanged(errorCode, presenceState, description);
	}

	@Override
	public void OnEvent_InstantMessaging_SubscriptionStatusChanged(int errorCode, int inboundStatus, int outboundStatus) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_SubscriptionStatusChanged(errorCode, inboundStatus, outboundStatus);
	}

	@Override
	public void Event_InstantMessaging_XMPPStatusChanged(String domain, boolean active) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.Event_InstantMessaging_XMPPStatusChanged(domain, active);
	}

	/**
	 * As with the call control overloads, the two XMPPStatusChanged variants are forwarded
	 * separately. A listener gets only the one the decoder chose.
	 */
	@Override
	public void Event_InstantMessaging_XMPPStatusChanged(String domain, boolean active, int siteID) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.Event_InstantMessaging_XMPPStatusChanged(domain, active, siteID);
	}

	@Override
	public void OnResult_InstantMessaging_MarkConnectionReady(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_MarkConnectionReady(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_CreateRoom(long sessionId, int result, int channelId) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_CreateRoom(sessionId, result, channelId);
	}

	@Override
	public void OnResult_InstantMessaging_LeaveRoom(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_LeaveRoom(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_DisableRoom(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_DisableRoom(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_AddMember(long sessionId, int errorCode, int errorCode2) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_AddMember(sessionId, errorCode, errorCode2);
	}

	@Override
	public void OnResult_InstantMessaging_RemoveMember(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_RemoveMember(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_SendMessage(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_SendMessage(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_SetRoomName(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_SetRoomName(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_SetSpy(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_SetSpy(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_SetTyping(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_SetTyping(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_MuteRoom(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_MuteRoom(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_GetRoomList(long sessionId, int errorCode, String downloadToken) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_GetRoomList(sessionId, errorCode, downloadToken);
	}

	@Override
	public void OnResult_InstantMessaging_GetRoomHistory(long sessionId, int errorCode, String downloadToken) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_GetRoomHistory(sessionId, errorCode, downloadToken);
	}

	@Override
	public void OnResult_InstantMessaging_GetRoomMembers(long sessionId, int errorCode, String downloadToken) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_GetRoomMembers(sessionId, errorCode, downloadToken);
	}

	@Override
	public void OnResult_InstantMessaging_ObserveRoom(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_ObserveRoom(sessionId, errorCode);
	}

	@Override
	public void OnResult_InstantMessaging_DeleteEntry(long sessionId, int errorCode) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnResult_InstantMessaging_DeleteEntry(sessionId, errorCode);
	}

	@Override
	public void OnEvent_InstantMessaging_NewActivity(int roomId, int activityId, int memberId, String time, int type, String content) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_NewActivity(roomId, activityId, memberId, time, type, content);
	}

	@Override
	public void OnEvent_InstantMessaging_MemberTyping(int id, boolean typing) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_MemberTyping(id, typing);
	}

	@Override
	public void OnEvent_InstantMessaging_RoomObserved(int roomId, int observer) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_RoomObserved(roomId, observer);
	}

	@Override
	public void OnEvent_InstantMessaging_EntryDeleted(int roomId, String entryId) {
		for (IInstantMessagingResponses l : listenersOf(IInstantMessagingResponses.class))
			l.OnEvent_InstantMessaging_EntryDeleted(roomId, entryId);
	}

	// Messaging

	@Override
	public void OnResult_Messaging_VoiceMailChangeStatus(long request_id, boolean transmission_success) {
		// Every method in this section forwards to IMessagingResponses listeners only, unchanged
		// and in registration order.
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_VoiceMailChangeStatus(request_id, transmission_success);
	}

	@Override
	public void OnResult_Messaging_VoiceMailForward(long request_id, boolean transmission_success) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_VoiceMailForward(request_id, transmission_success);
	}

	@Override
	public void OnResult_Messaging_AllocateMPChannel(long request_id, boolean result, String ext_name, int ext_number) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_AllocateMPChannel(request_id, result, ext_name, ext_number);
	}

	@Override
	public void OnResult_Messaging_StartRecordMessage(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_StartRecordMessage(request_id, result);
	}

	@Override
	public void OnResult_Messaging_StopRecordMessage(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_StopRecordMessage(request_id, result);
	}

	@Override
	public void OnResult_Messaging_StartPlayMessage(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_StartPlayMessage(request_id, result);
	}

	@Override
	public void OnResult_Messaging_StopPlayMessage(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_StopPlayMessage(request_id, result);
	}

	@Override
	public void OnResult_Messaging_SendLANMessage(long request_id, boolean result, boolean request_response) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_SendLANMessage(request_id, result, request_response);
	}

	@Override
	public void OnResult_Messaging_FaxChangeStatus(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_FaxChangeStatus(request_id, result);
	}

	@Override
	public void OnResult_Messaging_FaxForward(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_FaxForward(request_id, result);
	}

	@Override
	public void OnResult_Messaging_SendEmailFromFile(long request_id, boolean result) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_SendEmailFromFile(request_id, result);
	}

	@Override
	public void OnResult_Messaging_AMListen(long request_id, int result_code) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_AMListen(request_id, result_code);
	}

	@Override
	public void OnResult_Messaging_AMTakeCall(long request_id, int result_code) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_AMTakeCall(request_id, result_code);
	}

	@Override
	public void OnResult_Messaging_VoicemailSkipToX(long request_id, int result_code) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnResult_Messaging_VoicemailSkipToX(request_id, result_code);
	}

	@Override
	public void OnEvent_Messaging_VoiceMailStatusChanged(long request_id, int mailbox_id, int status, int unread_count) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnEvent_Messaging_VoiceMailStatusChanged(request_id, mailbox_id, status, unread_count);
	}

	@Override
	public void OnEvent_Messaging_LANMessageReceived(long request_id, int from, boolean prio, String text) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnEvent_Messaging_LANMessageReceived(request_id, from, prio, text);
	}

	@Override
	public void OnEvent_Messaging_FaxStatusChanged(long request_id, int direction, int uid, int state, int retries) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnEvent_Messaging_FaxStatusChanged(request_id, direction, uid, state, retries);
	}

	@Override
	public void OnEvent_Messaging_AMStateChanged(long request_id, int msg_id, int state, String extended_data) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnEvent_Messaging_AMStateChanged(request_id, msg_id, state, extended_data);
	}

	@Override
	public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String ext_name, int ext_num, String extended_data) {
		for (IMessagingResponses l : listenersOf(IMessagingResponses.class))
			l.OnEvent_Messaging_ChannelStatusChanged(request_id, ext_name, ext_num, extended_data);
	}

	// Spooler

	@Override
	public void OnResult_Spooler_SpoolJob(long request_id, int job_id) {
		// Every method in this section forwards to ISpoolerResponses listeners only, unchanged and
		// in registration order.
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_SpoolJob(request_id, job_id);
	}

	@Override
	public void OnResult_Spooler_ReloadJob(long request_id, int job_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_ReloadJob(request_id, job_id);
	}

	@Override
	public void OnResult_Spooler_Repriortise(long request_id, int job_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_Repriortise(request_id, job_id);
	}

	@Override
	public void OnResult_Spooler_CancelJob(long request_id, int job_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_CancelJob(request_id, job_id);
	}

	@Override
	public void OnResult_Spooler_CancelEntry(long request_id, int entry_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_CancelEntry(request_id, entry_id);
	}

	@Override
	public void OnResult_Spooler_QueryJobState(long request_id, int job_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_QueryJobState(request_id, job_id);
	}

	@Override
	public void OnResult_Spooler_QueryEntryState(long request_id, int entry_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_QueryEntryState(request_id, entry_id);
	}

	@Override
	public void OnResult_Spooler_ResendEntry(long request_id, int entry_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_ResendEntry(request_id, entry_id);
	}

	@Override
	public void OnResult_Spooler_ForwardEntry(long request_id, int entry_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_ForwardEntry(request_id, entry_id);
	}

	@Override
	public void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int job_id, int max_step) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_CreateMultistepSpoolJob(request_id, job_id, max_step);
	}

	@Override
	public void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int job_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_AddressMultistepSpoolJob(request_id, job_id);
	}

	@Override
	public void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int job_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnResult_Spooler_SpoolMultistepSpoolJob(request_id, job_id);
	}

	@Override
	public void OnError_Spooler_General(long request_id, int error_type, int job_id, int entry_id) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnError_Spooler_General(request_id, error_type, job_id, entry_id);
	}

	@Override
	public void OnEvent_Spooler_JobStateChanged(long request_id, int entry_id, int job_state) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnEvent_Spooler_JobStateChanged(request_id, entry_id, job_state);
	}

	@Override
	public void OnEvent_Spooler_EntryStateChanged(long request_id, int job_id, int entry_state) {
		for (ISpoolerResponses l : listenersOf(ISpoolerResponses.class))
			l.OnEvent_Spooler_EntryStateChanged(request_id, job_id, entry_state);
	}

	// Streaming

	@Override
	public void OnResult_Streaming_GetMD5FromResourceFile(long request_id, int file_type_id, String file_path_name, String md5_code) {
		// Every method in this section forwards to IStreamingResponses listeners only, unchanged
		// and in registration order.
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_GetMD5FromResourceFile(request_id, file_type_id, file_path_name, md5_code);
	}

	@Override
	public void OnResult_Streaming_GetFileFromResource(long request_id, int file_type_id, String file_name, int socket_handle, int file_size) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_GetFileFromResource(request_id, file_type_id, file_name, socket_handle, file_size);
	}

	@Override
	public void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_SendFileForResource(request_id, result, stream_id, stream_file);
	}

	@Override
	public void OnResult_Streaming_ReceiveFile(long request_id, int file_type_id, int socket_handle, int file_size) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_ReceiveFile(request_id, file_type_id, socket_handle, file_size);
	}

	@Override
	public void OnResult_Streaming_SendFile(long request_id, int file_type_id, int socket_handle) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_SendFile(request_id, file_type_id, socket_handle);
	}

	@Override
	public void OnResult_Streaming_Cancel(long request_id, boolean result, int socket_handle) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_Cancel(request_id, result, socket_handle);
	}

	@Override
	public void OnResult_Streaming_GetFileInformation(long request_id, int file_type_id, int file_size, int file_time, int file_status_id, int file_flags) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_GetFileInformation(request_id, file_type_id, file_size, file_time, file_status_id, file_flags);
	}

	@Override
	public void OnResult_Streaming_EnumerateFiles(long request_id, int file_type_id, int streaming_type, int total_size) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_EnumerateFiles(request_id, file_type_id, streaming_type, total_size);
	}

	@Override
	public void OnResult_Streaming_DeleteFileFromResource(long request_id, int file_type_id) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_DeleteFileFromResource(request_id, file_type_id);
	}

	@Override
	public void OnResult_Streaming_ExecuteSQLQuery(long request_id, boolean result, long generated_id, long query_id, String file_path_name) {
		// HM550ResponseReceived never queues the 0x05 frames with subclass 0x39 or 0x84. Those
		// frames can never produce a callback through this queue's decoder.
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_ExecuteSQLQuery(request_id, result, generated_id, query_id, file_path_name);
	}

	@Override
	public void OnResult_Streaming_RenameAAMessage(long request_id, int file_type_id) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnResult_Streaming_RenameAAMessage(request_id, file_type_id);
	}

	@Override
	public void OnEvent_Streaming_FileReceived(long request_id, int socket_handle, int custom_data) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnEvent_Streaming_FileReceived(request_id, socket_handle, custom_data);
	}

	@Override
	public void OnEvent_Streaming_FileSent(long request_id, int socket_handle, int custom_data) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnEvent_Streaming_FileSent(request_id, socket_handle, custom_data);
	}

	@Override
	public void OnEvent_Streaming_EnumerateFiles(long request_id, int file_type_id, int file_index, String file_name, String folder_name, int file_size, boolean folder_flag) {
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnEvent_Streaming_EnumerateFiles(request_id, file_type_id, file_index, file_name, folder_name, file_size, folder_flag);
	}

	@Override
	public void OnEvent_Streaming_StreamReceived(long request_id, int socket_handle, int party_id, boolean end_flag, byte[] stream_data) {
		// stream_data is one array instance shared by all listeners in turn. A listener that keeps
		// it beyond the callback holds the same buffer the others saw.
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnEvent_Streaming_StreamReceived(request_id, socket_handle, party_id, end_flag, stream_data);
	}

	@Override
	public void OnEvent_Streaming_SQLQueryData(long request_id, byte[] due_data, boolean end_flag) {
		// The filtered SQL streaming frames never reach this queue's decoder. due_data, when this
		// does fire, is one array shared by all listeners.
		for (IStreamingResponses l : listenersOf(IStreamingResponses.class))
			l.OnEvent_Streaming_SQLQueryData(request_id, due_data, end_flag);
	}

	// User

	@Override
	public void OnResult_User_ReloadUser(long request_id, boolean result) {
		// Every method in this section forwards to IUserResponses listeners only, unchanged and in
		// registration order.
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_ReloadUser(request_id, result);
	}

	@Override
	public void OnResult_User_ChangeOfficeStatus(long request_id, boolean result) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_ChangeOfficeStatus(request_id, result);
	}

	@Override
	public void OnResult_User_ResendAllStatus(long request_id, boolean result) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_ResendAllStatus(request_id, result);
	}

	@Override
	public void OnResult_User_GetLicenseType(long request_id, long license_type, long user_counter) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_GetLicenseType(request_id, license_type, user_counter);
	}

	@Override
	public void OnResult_User_SetMobileDeviceState(long request_id, boolean result) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_SetMobileDeviceState(request_id, result);
	}

	@Override
	public void OnResult_User_UserSetKeyboardIdle(long request_id, boolean result) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_UserSetKeyboardIdle(request_id, result);
	}

	@Override
	public void OnResult_User_GetSIPInfo(long request_id, String data_json) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnResult_User_GetSIPInfo(request_id, data_json);
	}

	@Override
	public void OnEvent_User_ReloadUser(long request_id, int reload_type) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_ReloadUser(request_id, reload_type);
	}

	@Override
	public void OnEvent_User_OfficeStatusChanged(long request_id, int cmd_result, int timer, String extra_data, int seconds_remaining) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_OfficeStatusChanged(request_id, cmd_result, timer, extra_data, seconds_remaining);
	}

	@Override
	public void OnEvent_User_StatusChanged(int user_id, int status) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_StatusChanged(user_id, status);
	}

	@Override
	public void OnEvent_User_StatusTextChanged(int user_id, String status_text) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_StatusTextChanged(user_id, status_text);
	}

	@Override
	public void OnEvent_User_LicenseUpdated(int max_user_count) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_LicenseUpdated(max_user_count);
	}

	@Override
	public void OnEvent_User_UserSetKeyboardIdle(int user_id, int result) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_UserSetKeyboardIdle(user_id, result);
	}

	@Override
	public void OnEvent_User_CallDetail(int switch_id, boolean is_external, String extension, int direction, boolean pickup_answer, long duration, String connection_num_from) {
		for (IUserResponses l : listenersOf(IUserResponses.class))
			l.OnEvent_User_CallDetail(switch_id, is_external, extension, direction, pickup_answer, duration, connection_num_from);
	}
}

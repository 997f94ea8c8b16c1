/*
 * Asks the server whether a conference recurrence clashes with other bookings and returns the
 * clashing occurrences. hasConflict registers the inner CAdapter as a connection listener and
 * sends a resource query built from the recurrence model. It then polls every 200 ms for up to 2
 * seconds while the adapter's callbacks fill shared fields. The query result sets _result and
 * monitorID, and each monitor item appends to confilctList until one arrives with last_item 1.
 * Afterwards it asks the server to stop the monitor and removes the listener.
 */
package com.evralio.ui.conference.recurrence;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ConferenceAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.backend.conference.ConflictItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class SchedulerConfilctManager {
	private ConferenceRecurrenceModel rModel;
	private Vector<ConflictItem> confilctList = new Vector<ConflictItem>();
	/**
	 * Request ID of the last query; callbacks ignore results that belong to any other request.
	 */
	private long reqID = -1;
	/**
	 * 0 while waiting, 1 once the query succeeds, 2 once it fails.
	 */
	private int _result = 0;
	/**
	 * Set when an item with last_item 1 arrives.
	 */
	private boolean listFinished = false;
	private int monitorID = 0;
	private int confID = 0;
	private int partNum = 0;
	private CAdapter ca;
	private boolean isPermanent;
	private byte[] exceptions;

	public SchedulerConfilctManager(final ConferenceRecurrenceModel model,
			byte[] exceptions, int confID, int partNum, boolean isPermanent) {
		this.rModel = model;
		this.confID = confID;
		this.partNum = partNum;
		this.isPermanent = isPermanent;
		this.exceptions = exceptions;
		ca = new CAdapter();
	}

	/**
	 * Blocks the caller for up to about 2 seconds and returns whatever items arrived by then, or
	 * an empty vector if none did. Any exception is printed and the list so far is returned.
	 */
	public Vector<ConflictItem> hasConflict() {
		try {
			confilctList = new Vector<ConflictItem>();
			Controller.getInstance().getConnection().addListener(ca);
			listFinished = false;
			_result = 0;
			monitorID = 0;
			System.out.println("hasConflict:" + new Date().toString());
			if (isPermanent) {
				// pattern 5: permanent
				HM550Message msg = Controller.getInstance().getConnection()
						.Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(
								false, rModel.getTmStart(),
								rModel.getDtStart(), rModel.getTmEnd(),
								rModel.getDtEnd(),
								5,
								rModel.getParam(), rModel.getParam1(),
								rModel.getParam2(), rModel.getParam3(),
								exceptions, confID, partNum);
				reqID = msg.getRequestID();
				Controller.getInstance().getConnection().SendData(msg);

			} else {
				HM550Message msg = Controller.getInstance().getConnection()
						.Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(
								false, rModel.getTmStart(),
								rModel.getDtStart(), rModel.getTmEnd(),
								rModel.getDtEnd(), rModel.getPattern(),
								rModel.getParam(), rModel.getParam1(),
								rModel.getParam2(), rModel.getParam3(),
								exceptions, confID, partNum);
				reqID = msg.getRequestID();
				Controller.getInstance().getConnection().SendData(msg);
			}
			// Wait for result
			Date startTime = new Date();
			long dt1 = startTime.getTime();
			// The loop ends once the query has a result and the last item has come, or after 2000
			// ms. A failed query (_result 2) still waits for listFinished or the timeout.
			while ((_result == 0 || !listFinished)
					&& new Date().getTime() - dt1 < 2000) {
				Thread.sleep(200);
			}
			_result = 0;
			// monitorID is still 0 here if no successful result arrived, because it was reset
			// before the request.
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_Conference_ResourceManagement_StopResourceMonitor(
							monitorID);
			Controller.getInstance().getConnection().SendData(msg);
			Controller.getInstance().getConnection().removeListener(ca);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return confilctList;
	}

	private class CAdapter extends ConferenceAdapter {

		@Override
		public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(
				int monitor_id, int room_id, int recurrence_id,
				boolean active, int room_type, int owner_id,
				String start_date_time, int duration,
				int participant_resources, int conference_resources,
				int method, int conflict_status, int last_item) {

			// Items from other monitors are skipped, but the last_item check below runs for every
			// item.
			if (monitor_id == monitorID) {
				System.out
						.println("OnEvent_Conference_ResourceManagement_ConferenceMonitorItem:"
								+ new Date().toString());
				// Wait for monitor valid.
				Date startTime = new Date();
				while (_result == 0
						&& startTime.getTime() < new Date().getTime() - 3000) {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Status 1 is not recorded. Any other status becomes a ConflictItem with that
				// status as its type and a start time parsed as yyyy-MM-dd HH:mm:ss.
				if (conflict_status != 1) {

					System.out.println("Conflict:" + room_id + ","
							+ conflict_status + " conflict with " + confID);

					ConflictItem item = new ConflictItem();
					item.setType(conflict_status);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date dt = sdf.parse(start_date_time);
						item.setStartTime(dt);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					confilctList.add(item);

				}

			}

			if (last_item == 1) {
				listFinished = true;
			}

		}

		public void OnResult_Conference_ResourceManagement_QueryResource(
				long request_id, int result_code, int monitor_id) {
			if (request_id == reqID) {
				System.out
						.println("OnResult_Conference_ResourceManagement_QueryResource:"
								+ new Date().toString());
				// Code 0 means success and supplies the monitor ID that later items carry.
				if (result_code == 0) {
					monitorID = monitor_id;
					_result = 1;
					System.out.println("OnResult_Conference_ResourceManagement_QueryResource:"
							+ monitor_id + "," + result_code);
				} else {
					_result = 2;
					System.out
							.println("Failed OnResult_Conference_ResourceManagement_QueryResource");
				}
			}

		}

		/**
		 * Sets _result, which hasConflict has already reset to 0 after its wait.
		 */
		public void OnResult_Conference_ResourceManagement_StopResourceMonitor(
				long request_id, boolean result) {

			if (request_id == reqID) {
				if (result) {
					_result = 1;
					System.out
							.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::Monitor("
									+ monitorID + ") terminated");
				} else {
					_result = 2;
					System.out
							.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::Failed to terminate:"
									+ monitorID);
				}
			}

		}
	}
}

/*
 * Asks the server which occurrences of a recurring conference clash with existing resource
 * bookings, and collects each clash as a ConflictItem. hasConflict registers the inner adapter on
 * the connection and sends a recurrence-exceptions query. It then polls until the adapter has
 * recorded the query result and the last monitor item, or 2 seconds pass. Finally it requests the
 * monitor stop, unregisters the adapter and returns the list. hasConflict and the adapter's
 * callbacks communicate only through the shared fields _result, monitorID, listFinished and
 * confilctList.
 */
package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ConferenceAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class SchedulerConfilctManager {
	/**
	 * Filled by the adapter as conflicting monitor items arrive, and replaced with a new vector at
	 * the start of each hasConflict call.
	 */
	private Vector< ConflictItem> confilctList=new Vector< ConflictItem>();
	private ConferenceRecurrenceModel rModel;
	private CAdapter ca;
	/**
	 * Request id of the last query sent; both result callbacks ignore responses carrying any other
	 * id.
	 */
	private long reqID=-1;
	/**
	 * 0 means no answer yet, 1 success and 2 failure; set by the adapter's result callbacks.
	 */
	private int _result=0;
	private boolean listFinished=false;
	private boolean isPermanent;
	private int confID=0;
	private int partNum=0;
	/**
	 * Set from a successful query result; monitor items whose id differs are not recorded. It
	 * stays 0 if no successful result arrives.
	 */
	private int monitorID=0;
	private byte[] exceptions;
	public SchedulerConfilctManager(IHM550Connection conn,ConferenceRecurrenceModel model, 
			byte[] exceptions, int confID,int partNum,boolean isPermanent){
		// The connection is held in a static field, so each new instance replaces the connection
		// that every instance uses.
		SchedulerConfilctManager.conn=conn;
		rModel=model;
		this.confID=confID;
		this.partNum=partNum;
		this.isPermanent=isPermanent;
		this.exceptions=exceptions;
		ca=new CAdapter();
		
	}
	public Vector<ConflictItem> hasConflict() {
		try {
		confilctList=new Vector< ConflictItem>();
		// The listener is added before the query is sent, so a fast reply still reaches the
		// adapter.
		conn.addListener(ca);
		listFinished=false;
		_result=0;
		monitorID=0;
		System.out.println("hasConflict:"+(new Date()).toString());
		HM550Message msg;
		// A permanent conference sends the fixed pattern value 5 in place of the model's own
		// pattern; all other arguments are identical.
		if(isPermanent){
			msg=conn.Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(
					false, 
				rModel.getTmStart(),
				rModel.getDtStart(),
				rModel.getTmEnd(),
				rModel.getDtEnd(),
				5,  
				rModel.getParam(),
				rModel.getParam1(),
				rModel.getParam2(),
				rModel.getParam3(),
				exceptions,
				confID,
				partNum				
			);
			reqID=msg.getRequestID();
			conn.SendData(msg);
		}else{
		msg=conn.Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(
				false, 
			rModel.getTmStart(),
			rModel.getDtStart(),
			rModel.getTmEnd(),
			rModel.getDtEnd(),
			rModel.getPattern(),  
			rModel.getParam(),
			rModel.getParam1(),
			rModel.getParam2(),
			rModel.getParam3(),
			exceptions,
			confID,
			partNum				
		);
		reqID=msg.getRequestID();
		conn.SendData(msg);
		}
		Date startTime=new Date();
		long dt1=startTime.getTime();
		// wait up to 2 seconds for the query result and the full monitor item list
		while(_result==0 || !listFinished ){
			// Example: the result arrives at 0.6 s but no last item ever comes. The check first
			// passes at about 2.0 s, and the loop stops then, returning whatever was collected.
			if(new Date().getTime()-dt1>=2000)break;
			Thread.sleep(200);
		}
		_result=0;
		// The stop request is sent even after a timeout or a failed query, using whatever
		// monitorID holds.
		msg= conn.Request_Conference_ResourceManagement_StopResourceMonitor (monitorID);
		conn.SendData(msg);
		conn.removeListener(ca);
		return confilctList;
		}catch(Exception ex){
			ex.printStackTrace();
			return confilctList;
		}
		
	}
	private static IHM550Connection conn;

	private class  CAdapter extends ConferenceAdapter {
		@Override
		public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitor_id,
				int room_id,
				int recurrence_id,
				boolean active,
				int room_type,
				int owner_id,
				String start_date_time,
				int duration,
				int participant_resources,
				int conference_resources,
				int method,
				int conflict_status,
				int last_item){
			// Items from other monitors sharing this connection are skipped.
			if (monitor_id==monitorID){
				  System.out.println("OnEvent_Conference_ResourceManagement_ConferenceMonitorItem:"
					  +start_date_time+",duration:"+duration);
				  Date startTime=new Date();
				  while(_result==0  &&startTime.getTime()<(new Date().getTime()-3000) ){
						try{Thread.sleep(200);}catch(Exception e){e.printStackTrace();}
				  }
				  // The raw status is kept as the item's type.
				  if(conflict_status!=1){ // any status other than 1 is recorded as a conflict
					  System.out.println("Conflict:"+room_id+","+conflict_status 
							  +" conflict with "+confID);
					  ConflictItem item=new ConflictItem();
					  item.setType(conflict_status);
					  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 // A date that does not match the pattern leaves the start time unset, but the
					 // item is still added.
					 try{ Date dt=sdf.parse(start_date_time);
					 item.setStartTime(dt);
					 }catch(Exception ex){ex.printStackTrace();}
					  confilctList.add(item);
					  
				  }
				}
			// This check sits outside the monitor-id test, so a last item from any monitor ends
			// the wait.
			if(last_item==1)listFinished=true;
			}
		@Override
		public void OnResult_Conference_ResourceManagement_QueryResource(
				long request_id, int result, int monitor_id){
			if ( request_id==reqID)	 {
					System.out.println("OnResult_Conference_ResourceManagement_QueryResource:"+(new Date()).toString());
					// A result of 0 means the query succeeded and opened a monitor.
					if(result==0){
						monitorID=monitor_id;
						_result=1;
						System.out.println("OnResult_Conference_ResourceManagement_QueryResource:"+monitor_id+","+result);
					}else{
						_result=2;
						System.out.println("Failed OnResult_Conference_ResourceManagement_QueryResource");
					}
			}
		}
		@Override
		public void OnResult_Conference_ResourceManagement_StopResourceMonitor(
				long request_id,
				boolean successful){
			// The stop reply is matched against the query's request id.
			if ( request_id==reqID)	{
				 
				if(successful){
					_result=1;
					System.out.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::" +
							"Monitor("+monitorID+") terminated");
				}else{
					_result=2;
					System.out.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::" +
							"Failed to terminate:"+monitorID);
				}
			}
		}
	}
}

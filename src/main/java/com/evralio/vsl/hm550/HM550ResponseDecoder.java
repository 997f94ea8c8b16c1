/*
 * Turns one HM550Response into one typed callback on a listener. decode switches first on the
 * message type to choose a response interface, then on the sub-class to choose one method on it,
 * and passes the request ID plus values read from the response's parameter Vector. Most branches
 * first ask ValidateData whether the parameter units match a format string with one letter per
 * unit. On a mismatch they hand the response and ValidateData's nonzero code to the
 * IErrorResponses view of the same listener instead of calling the target method. Unknown type and
 * sub-class pairs are logged through ILoggingSystem, and exceptions raised anywhere in the
 * dispatch are caught and logged.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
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

import java.util.Vector;

/**
 * A static-only dispatcher with no fields, so calls share nothing except the logger and listener
 * each caller passes in. Two responses decoded on different threads do not interfere inside this
 * class; any ordering or thread rules belong to the listener implementation.
 */
public class HM550ResponseDecoder 
{
    // Returns 0 if the units match the format, 1 on a count mismatch, 2 on a type mismatch
    private static int ValidateData(Vector<TVSProtocolMessageUnit> vUnits, String sFormat)
    {
    	// Checks the count first, then walks the units in order, mapping each unit's dataType code
    	// to the single letter it must match. Code 1 needs 'l', 2 needs 'u', 3 needs 's', 5 needs
    	// 'b', and every other code, including 0 and 4, needs 'a'. The first position whose letter
    	// differs ends the scan with 2, so later positions are never examined.
    	int i=0;
    	// The count is compared before any type, so a short or long Vector reports 1 even when its
    	// leading units would match. An empty format accepts only an empty Vector. Example: units
    	// [long, string] give 0 against "ls", 1 against "l" and 2 against "sl", because position 0
    	// holds a long where 's' is expected.
    	if(sFormat.length() != vUnits.size())
    		return 1;
    	// The lengths are equal once this loop starts, so charAt(i) can never index past the end
    	// of the format here.
    	for (i=0;i<vUnits.size();i++)
    	{
    		// dataType is read from each TVSProtocolMessageUnit as it stands. The letter chosen
    		// below decides which value field the decode branches may read afterwards, because a
    		// passing check is the only guard before longValue, stringValue, booleanValue or
    		// byteArrayValue is read.
    		switch(vUnits.get(i).dataType)
    		{
    			case 1:
    			{
   					if(sFormat.charAt(i)!='l')
   						return 2;
   					break;
    			}
        		case 2:
        		{
   					if(sFormat.charAt(i)!='u')
   						return 2;
  					break;
        		}
        		case 3:
        		{
   					if(sFormat.charAt(i)!='s')
   						return 2;
  					break;
        		}
        		case 5:
        		{
   					if(sFormat.charAt(i)!='b')
   						return 2;
  					break;
        		}
        		// Any code without its own case falls here and must be matched by 'a'. In the
        		// formats used by decode, 'a' appears only in streaming sub-classes 131 and 132,
        		// at exactly the positions those branches read as byteArrayValue.
        		default:
        		{
        			if(sFormat.charAt(i)!='a')
						return 2;
 					break;
        		}
    		}
    	}
    	// Reached only when the count matched and every position passed its letter test.
    	return 0;
    }
    /**
     * The listener is used as several interfaces at once: IErrorResponses for every message, plus
     * one group interface chosen by the message type. It therefore has to implement each interface
     * a given message needs. Otherwise the cast throws ClassCastException, the catch logs it, and
     * no callback runs. The logger is also used inside the catch, so the exception path depends on
     * it as well.
     */
    public static void decode(ILoggingSystem  logger,HM550Response resp, IHM550ResponseListener  listener)
    {     	
    	// One try wraps the whole dispatch. An exception in any branch abandons only that
    	// response, because logging in the catch is the last thing the method does.
    	try
		{
        	// The error view is cast before the message type is read. A listener without
        	// IErrorResponses therefore loses every message, valid ones included, to the catch. A
        	// null resp gets past this line and then fails at getMsgType.
        	IErrorResponses errorCallback = (IErrorResponses)listener;
	    	// The message type selects the group: 0 Administration, 1 Messaging, 2 CallCenter, 3
	    	// User, 4 CallControl, 5 Streaming, 6 Conference, 7 Spooler, 8 Directory, 9
	    	// InstantMessaging, 10 Collaboration. Any other value reaches the outer default and is
	    	// only logged.
	    	switch(resp.getMsgType())
	    	{
	    		case 0:
	    		{
	    			// Administration results use sub-classes 48 to 83, and events use 128, 129,
	    			// 132 and 134 to 137. Gaps such as 49, 51, 130, 131 and 133 have no branch and
	    			// end in the default log below.
	    			IAdministrationResponses _callback = ((IAdministrationResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				// Sub-classes 48 and 50 run no format check and read no parameters. Their
	    				// callbacks fire with only the request ID, whatever the parameter Vector
	    				// holds.
	    				case 48:
	    				{
	    					_callback.OnResult_Administration_StartDeviceMonitor(resp.getRequestID());
	    					break;
	    				}
	    				case 50:
	    				{
	    					_callback.OnResult_Administration_StartCallMonitor(resp.getRequestID());
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	// An empty format requires a response with no parameters at all. A
	    			    	// single extra unit makes ValidateData return 1, and
	    			    	// OnDecode_Request_Error replaces the StartNetworkMonitor result.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"");
	    			    	if( _res != 0)
	    			    	{
	    			    		// This break leaves the sub-class switch, not only the if, so the
	    			    		// success callback below is skipped. Control then reaches the
	    			    		// group's closing break. Every validated branch in decode relies
	    			    		// on the same two-level exit.
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_StartNetworkMonitor(resp.getRequestID());
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_StopNetworkMonitor(resp.getRequestID());
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_StartCPUMonitor(resp.getRequestID());
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_StopCPUMonitor(resp.getRequestID());
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// get(0) is read only because validation has just proven that exactly
	    					// one long unit exists. The (int) cast keeps the low 32 bits of
	    					// longValue, so 4294967297 arrives as 1 and 2147483648 arrives as
	    					// -2147483648.
	    					_callback.OnResult_Administration_GetRunLevel(resp.getRequestID(),(int) resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 57:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_ChangeRunLevel(resp.getRequestID(),(int) resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"s");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// A single 's' unit is delivered through stringValue. Sub-classes 58,
	    					// 59 and 60 share this shape and differ only in the OnResult_ method
	    					// that receives the string.
	    					_callback.OnResult_Administration_GetServerVersion(resp.getRequestID(),resp.getParams().get(0).stringValue);
	    					break;
	    				}
	    				case 59:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"s");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_GetKernelVersion(resp.getRequestID(),resp.getParams().get(0).stringValue);
	    					break;
	    				}
	    				case 60:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"s");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_GetLinuxDistribution(resp.getRequestID(),resp.getParams().get(0).stringValue);
	    					break;
	    				}
	    				case 61:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Unlike the run-level results, the up-time value reaches the listener
	    					// as the full long, so values past the int range are not narrowed.
	    					_callback.OnResult_Administration_GetServerUpTime(resp.getRequestID(),resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 62:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// The connection-state value is narrowed to int, the same as the
	    					// run-level results, even though the unit itself carries a long.
	    					_callback.OnResult_Administration_GetSwitchConnectionState(resp.getRequestID(),(int) resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 63:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"sll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Values are taken by position in the "sll" order: get(0) as a string,
	    					// get(1) as a full long and get(2) narrowed to int. The format letters
	    					// and the get indexes have to be edited together, or validation and
	    					// extraction stop describing the same units.
	    					_callback.OnResult_Administration_SendFile(resp.getRequestID(),resp.getParams().get(0).stringValue,resp.getParams().get(1).longValue, (int) resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 64:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_ReloadPreferences(resp.getRequestID());
	    					break;
	    				}
	    				case 65:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsl");
	    			    	// The request ID test runs before the validation result is examined
	    			    	// and only writes a log entry. A large ID is therefore recorded even
	    			    	// for a well-formed login, and delivery carries on. Example: an ID of
	    			    	// 70000 logs "request id is wrong:70000", and with _res at 0 the login
	    			    	// result is still delivered.
	    			    	if(resp.getRequestID() > 65535)
	    			    	{
	    			    		logger.LogError( HM550ResponseDecoder.class ,"getResponse","request id is wrong:"+resp.getRequestID() );
	    			    	}
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_ProtocolLogin(resp.getRequestID(),(int) resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 66:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"sss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// All three strings are passed in unit order, so the listener receives
	    					// get(0), get(1) and get(2) exactly as the server placed them.
	    					_callback.OnResult_Administration_GetConfigParameter(resp.getRequestID(),resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue, resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 67:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// ExecuteCommand keeps the first unit as a full long rather than
	    					// narrowing it, then passes the string that follows.
	    					_callback.OnResult_Administration_ExecuteCommand(resp.getRequestID(),resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 68:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Campaign import and export (68 and 69) both narrow their single long
	    					// to int before delivery.
	    					_callback.OnResult_Administration_CampaignImport(resp.getRequestID(),(int) resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 69:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_CampaignExport(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 70:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// The UTC time value is passed as a full long; a cast here would
	    					// corrupt any value above 2147483647.
	    					_callback.OnResult_Administration_GetUTCTime(resp.getRequestID(),resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 71:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// 'b' units reach the listener through booleanValue. Most
	    					// Administration sub-classes from 71 to 83 carry one boolean and
	    					// differ only in the method that receives it.
	    					_callback.OnResult_Administration_DeleteVMGroup(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 72:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_ResetUser(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 73:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"bl");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Order matters: the boolean is at position 0 and the int at position
	    					// 1. A response carrying them the other way round fails with code 2 at
	    					// position 0.
	    					_callback.OnResult_Administration_AddRemoteSite(resp.getRequestID(),resp.getParams().get(0).booleanValue,(int) resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 74:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_ReloadSite(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 75:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"bll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// QuerySite passes the boolean first, then both later longs narrowed
	    					// to int.
	    					_callback.OnResult_Administration_QuerySite(resp.getRequestID(),resp.getParams().get(0).booleanValue,(int) resp.getParams().get(1).longValue, (int) resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 76:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_RemoveSite(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 77:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_Heartbeat(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 78:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_DataTransformationReload(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 79:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_DataTransformationStart(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 80:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// STARTTLS delivers a narrowed int followed by a string, matching the
	    					// "ls" order checked just above.
	    					_callback.OnResult_Administration_STARTTLS(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 81:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"s");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_QueryServer(resp.getRequestID(),resp.getParams().get(0).stringValue);
	    					break;
	    				}
	    				case 82:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_DoCleanup(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 83:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Administration_ChangePassword(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	// This event must carry exactly four units: a long, a string, a long,
	    			    	// then a boolean. Three or five units give code 1 rather than 2.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lslb");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Mapping for DeviceMonitorStateChanged: get(0) and get(2) are
	    					// narrowed to int, get(1) is the string and get(3) the boolean.
	    					_callback.OnEvent_Administration_DeviceMonitorStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,(int)resp.getParams().get(2).longValue,resp.getParams().get(3).booleanValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lllssss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// CallStateChanged passes three narrowed ints from positions 0 to 2,
	    					// then the four strings from positions 3 to 6, in order.
	    					_callback.OnEvent_Administration_CallStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue,resp.getParams().get(3).stringValue,resp.getParams().get(4).stringValue, resp.getParams().get(5).stringValue,resp.getParams().get(6).stringValue);
	    					break;
	    				}
	    				case 132:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Administration_ProtocolDisconnect(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 134:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Sub-classes 134 to 137 call their events without the request ID, so
	    					// only the parameter values reach the listener.
	    					_callback.OnEvent_Administration_SiteReloaded((int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 135:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Administration_ReloadPreferences((int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 136:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// The heartbeat event passes its first unit as a full long, unlike the
	    					// narrowed ints in neighbouring events.
	    					_callback.OnEvent_Administration_Heartbeat(resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 137:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Progress is delivered as a full long from position 0 and a narrowed
	    					// int from position 1.
	    					_callback.OnEvent_Administration_DataTransformationProgress(resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				default:
	    				{
	    					// Unknown Administration sub-classes are logged with both codes.
	    					// Nothing goes to the error callback, so the listener never learns
	    					// that such a response arrived.
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			// Without this break the Administration case would fall into the Messaging
	    			// cast below. Each group in the outer switch ends with a break for the same
	    			// reason.
	    			break;
	    		}
	    		case 1:
	    		{
	    			// Messaging results use sub-classes 48 to 60 and events use 128 to 132. Each
	    			// of them is validated before the callback runs.
	    			IMessagingResponses _callback = ((IMessagingResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 48:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_VoiceMailChangeStatus(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_VoiceMailForward(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"bsl");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// AllocateMPChannel maps "bsl" to a boolean, a string, and an int
	    					// narrowed from the third unit.
	    					_callback.OnResult_Messaging_AllocateMPChannel(resp.getRequestID(),resp.getParams().get(0).booleanValue,resp.getParams().get(1).stringValue, (int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_StartRecordMessage(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_StopRecordMessage(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_StartPlayMessage(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_StopPlayMessage(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"bb");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// SendLANMessage is the only Messaging result with two booleans, taken
	    					// from positions 0 and 1 in order.
	    					_callback.OnResult_Messaging_SendLANMessage(resp.getRequestID(),resp.getParams().get(0).booleanValue,resp.getParams().get(1).booleanValue);
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_FaxChangeStatus(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 57:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_FaxForward(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_SendEmailFromFile(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 59:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// AMListen and AMTakeCall (59 and 60) carry one long narrowed to int
	    					// instead of the boolean used by the other Messaging results.
	    					_callback.OnResult_Messaging_AMListen(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 60:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Messaging_AMTakeCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Each of the three longs is narrowed to int before
	    					// VoiceMailStatusChanged is called.
	    					_callback.OnEvent_Messaging_VoiceMailStatusChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lbs");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// LANMessageReceived expects int, boolean, string in that order.
	    					// Swapping the last two on the wire makes validation return 2.
	    					_callback.OnEvent_Messaging_LANMessageReceived(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).booleanValue, resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// All four fax status values are narrowed to int.
	    					_callback.OnEvent_Messaging_FaxStatusChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue,(int)resp.getParams().get(3).longValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// AMStateChanged passes two narrowed ints, then the string from
	    					// position 2.
	    					_callback.OnEvent_Messaging_AMStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue, resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 132:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"sls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// ChannelStatusChanged expects a string, a long and a string. The long
	    					// sits between the two strings and is narrowed to int.
	    					_callback.OnEvent_Messaging_ChannelStatusChanged(resp.getRequestID(),resp.getParams().get(0).stringValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 2:
	    		{   			
	    			// CallCenter covers results 49 to 55, 58 to 60, 63 to 66, 78 and 83, the
	    			// general error 96, and events 128 to 134 and 137. Only 50 skips validation.
	    			ICallCenterResponses _callback = ((ICallCenterResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_LoginQueues(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    					// LogoutQueues runs no format check and reads no parameters, so any
	    					// parameter content is accepted.
	    					_callback.OnResult_CallCenter_LogoutQueues(resp.getRequestID());
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_Break(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_WorkTime(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_ReceiveCalls(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_ScreenPopupTime(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_DeleteCall(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_StartRecordCall(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 59:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_StopRecordCall(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 60:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_ReloadQueue(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 63:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_OutboundProcessCall(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 64:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_ProceedWithCall(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 65:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_WallboardData(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 66:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_OutboundWallboardData(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 78:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_ExpungeQueue(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 83:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallCenter_ExpungeCampaign(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 96:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Sub-class 96 goes to OnError_CallCenter_General. It is still
	    					// validated, so a malformed error response is itself reported through
	    					// OnDecode_Request_Error instead.
	    					_callback.OnError_CallCenter_General(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llsl");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_CallCenter_AgentStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue, (int)resp.getParams().get(3).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	// The 16-letter format maps as follows: positions 0 to 2 are ints, 3
	    			    	// and 4 strings, 5 to 11 seven ints, 12 to 14 booleans, and 15 a final
	    			    	// int. Any single unit of the wrong kind gives 2 at its position.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lllsslllllllbbbl");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_CallCenter_CallStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue,resp.getParams().get(3).stringValue,resp.getParams().get(4).stringValue, (int)resp.getParams().get(5).longValue,(int)resp.getParams().get(6).longValue,(int)resp.getParams().get(7).longValue,(int)resp.getParams().get(8).longValue,(int)resp.getParams().get(9).longValue,(int)resp.getParams().get(10).longValue,(int)resp.getParams().get(11).longValue,resp.getParams().get(12).booleanValue,resp.getParams().get(13).booleanValue,resp.getParams().get(14).booleanValue,(int)resp.getParams().get(15).longValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// OutboundCallStateChanged keeps its first value as a full long and
	    					// narrows the next two to int.
	    					_callback.OnEvent_CallCenter_OutboundCallStateChanged(resp.getRequestID(),resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lllllll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// WallboardData narrows all seven longs to int, in unit order.
	    					_callback.OnEvent_CallCenter_WallboardData(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue,(int)resp.getParams().get(3).longValue,(int)resp.getParams().get(4).longValue, (int)resp.getParams().get(5).longValue,(int)resp.getParams().get(6).longValue);
	    					break;
	    				}
	    				case 132:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llllllll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// OutboundWallboardData passes the first four units as full longs and
	    					// narrows the last four to int. Eight units are required in all.
	    					_callback.OnEvent_CallCenter_OutboundWallboardData(resp.getRequestID(),resp.getParams().get(0).longValue,resp.getParams().get(1).longValue,resp.getParams().get(2).longValue,resp.getParams().get(3).longValue,(int)resp.getParams().get(4).longValue, (int)resp.getParams().get(5).longValue,(int)resp.getParams().get(6).longValue,(int)resp.getParams().get(7).longValue);
	    					break;
	    				}
	    				case 133:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llb");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// QueueAlarm delivers two narrowed ints and then the boolean at
	    					// position 2.
	    					_callback.OnEvent_CallCenter_QueueAlarm(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).booleanValue);
	    					break;
	    				}
	    				case 134:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_CallCenter_ReloadQueue(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 137:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// NewOutbound keeps position 0 as a full long and narrows position 1.
	    					_callback.OnEvent_CallCenter_NewOutbound(resp.getRequestID(),resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 3:
	    		{
	    			// User results use sub-classes 48 to 52, 54 and 55; events use 128 to 131 and
	    			// 133 to 135. Each is validated before its callback.
	    			IUserResponses _callback = ((IUserResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 48:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_User_ReloadUser(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_User_ChangeOfficeStatus(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_User_ResendAllStatus(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Both license values reach the listener as full longs, with no
	    					// narrowing.
	    					_callback.OnResult_User_GetLicenseType(resp.getRequestID(),resp.getParams().get(0).longValue,resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_User_SetMobileDeviceState(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_User_UserSetKeyboardIdle(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"s");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// GetSIPInfo is the only User result carrying a string rather than a
	    					// boolean or longs.
	    					_callback.OnResult_User_GetSIPInfo(resp.getRequestID(),resp.getParams().get(0).stringValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_User_ReloadUser(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llsl");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// OfficeStatusChanged maps "llsl" to two ints, the string at position
	    					// 2, and a final int.
	    					_callback.OnEvent_User_OfficeStatusChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue, (int)resp.getParams().get(3).longValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Events 130 to 135 are delivered without the request ID, unlike 128
	    					// and 129 above.
	    					_callback.OnEvent_User_StatusChanged((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_User_StatusTextChanged((int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 133:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_User_LicenseUpdated((int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 134:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_User_UserSetKeyboardIdle((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 135:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lbslbls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// CallDetail maps "lbslbls" as int, boolean, string, int, boolean,
	    					// int, string. The positions alternate kinds, so a single misplaced
	    					// unit fails validation with 2.
	    					_callback.OnEvent_User_CallDetail((int)resp.getParams().get(0).longValue,resp.getParams().get(1).booleanValue,resp.getParams().get(2).stringValue,(int)resp.getParams().get(3).longValue,resp.getParams().get(4).booleanValue, (int)resp.getParams().get(5).longValue,resp.getParams().get(6).stringValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 4:
	    		{
	    			// CallControl results use sub-classes 48 to 68, 70 to 72 and 101; events use
	    			// 128 to 144 and 251. Several events accept two parameter shapes and pick the
	    			// callback overload from whichever shape validates.
	    			ICallControlResponses  _callback = ((ICallControlResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 48:
	    				{
	    			    	// Most results from 48 to 72 carry one long narrowed to int. The
	    			    	// exceptions are 52 and 56, which carry two narrowed ints, and 70,
	    			    	// which carries a full long followed by an int.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_AlternateCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_AnswerCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ButtonPress(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ConferenceCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ConsultationCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_DivertCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_HoldCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_IntrudeCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_MakeCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 57:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ParkCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_PickupCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 59:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ReleaseCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 60:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_RetrieveCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 61:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_SingleStepTransferCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 62:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_TransferCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 63:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_UnparkCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 64:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_StartRecordCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 65:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_StopRecordCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 66:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_TransferToVoiceMail(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 67:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_SetForwarding(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 68:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ReconnectCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 70:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// MakeMobileCall keeps its first value as a full long, unlike
	    					// MakeCall, which narrows both values.
	    					_callback.OnResult_CallControl_MakeMobileCall(resp.getRequestID(),resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 71:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_ReleaseMobileCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 72:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_CallControl_DeleteJournal(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 101:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// MoveCall sits at 101, outside the 48 to 72 run, but has the same
	    					// single-int shape.
	    					_callback.OnResult_CallControl_MoveCall(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"sl");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// DeviceStateChange expects the string first and the long second, and
	    					// narrows the long.
	    					_callback.OnEvent_CallControl_DeviceStateChange(resp.getRequestID(),resp.getParams().get(0).stringValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    					// The unit count picks the overload. Exactly one unit is checked as
	    					// "l" and goes to the one-argument CallInitiated. Any other count,
	    					// zero or three included, is checked as "ll", so those counts give
	    					// code 1, and only two longs reach the two-argument form.
	    					if( resp.getParams().size()==1)
	    					{
	    						int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    						if( _res != 0)
	    						{
	    							errorCallback.OnDecode_Request_Error(resp,_res);
	    							break;
	    						}
	    						_callback.OnEvent_CallControl_CallInitiated(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    						// Both branches of the if end in break, which keeps case 129 from
	    						// falling into case 130. A new path added here needs its own
	    						// break.
	    						break;
	    					}
	    					else
	    					{
	    						int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    						if( _res != 0)
	    						{
	    							errorCallback.OnDecode_Request_Error(resp,_res);
	    							break;
	    						}
	    						_callback.OnEvent_CallControl_CallInitiated(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    						break;
	    					}
	    				}
	    				case 130:
	    				{
	    			    	// Tries the one-long shape first and only then the two-long shape.
	    			    	// Example: [long, long] gives 1 on the first check and 0 on the
	    			    	// second, so the two-argument CallCleared runs. [string] gives 2 and
	    			    	// then 1.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    				    	// _res is overwritten by the retry, so a response that fits
	    				    	// neither shape reports the code from the "ll" check, not the one
	    				    	// from "l".
	    				    	_res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    				    	if( _res != 0)
	    				    	{
	    				    		errorCallback.OnDecode_Request_Error(resp,_res);
	    				    		break;
	    				    	}
	    				    	_callback.OnEvent_CallControl_CallCleared(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    						break;
	    			    	}
	    			    	// Reached only when the single-long shape matched, so get(0) exists
	    			    	// and is a long.
	    			    	_callback.OnEvent_CallControl_CallCleared(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_CallControl_CallConferenced(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 132:
	    				{
	    			    	// The four-unit shape is tried before the five-unit one. Example: five
	    			    	// units ending in a long give 1 on "lsss", then 0 on "lsssl", so the
	    			    	// five-argument CallDelivered receives get(4) narrowed to int.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsss");
	    			    	if( _res != 0)
	    			    	{
	    				    	_res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsssl");
	    				    	if( _res != 0)
	    				    	{
	    				    		errorCallback.OnDecode_Request_Error(resp,_res);
	    				    		break;
	    				    	}
	    				    	_callback.OnEvent_CallControl_CallDelivered(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue,(int)resp.getParams().get(4).longValue);
	    				    	break;
	    			    	}
	    				    _callback.OnEvent_CallControl_CallDelivered(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue);
	    					break;
	    				}
	    				case 133:
	    				{
	    			    	// CallDiverted follows the same retry: "ls" first, then "lsl". A
	    			    	// matching third unit is narrowed to int and passed to the three-value
	    			    	// overload.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    				    	_res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsl");
	    				    	if( _res != 0)
	    				    	{
	    				    		errorCallback.OnDecode_Request_Error(resp,_res);
	    				    		break;
	    				    	}
				    			_callback.OnEvent_CallControl_CallDiverted(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,(int)resp.getParams().get(2).longValue);
				    		break;
	    			    	}
				    		_callback.OnEvent_CallControl_CallDiverted(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
				    		break;
	    				}
	    				case 134:
	    				{
	    			    	// Same two-shape retry as CallDelivered, choosing between the
	    			    	// four-value and five-value CallEstablished overloads.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsss");
	    			    	if( _res != 0)
	    			    	{
	    				    	_res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsssl");
	    				    	if( _res != 0)
	    				    	{
	    				    		errorCallback.OnDecode_Request_Error(resp,_res);
	    				    		break;
	    				    	}
	    			    		_callback.OnEvent_CallControl_CallEstablished(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue,(int)resp.getParams().get(4).longValue);
	    						break;
	    			    	}
	    		    		_callback.OnEvent_CallControl_CallEstablished(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue);
	    					break;
	    				}
	    				case 135:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	// CallFailed, CallHeld and CallRetrieved accept only the "ls" shape,
	    			    	// with no retry.
	    			    	_callback.OnEvent_CallControl_CallFailed(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 136:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	_callback.OnEvent_CallControl_CallHeld(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 137:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	// CallParked passes two narrowed ints, then the string at position 2.
	    			    	_callback.OnEvent_CallControl_CallParked(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 138:
	    				{
	    			    	// CallQueued uses the "lsss" then "lsssl" retry. When neither shape
	    			    	// fits, the error code comes from the second check.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsss");
	    			    	if( _res != 0)
	    			    	{
	    				    	_res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsssl");
	    				    	if( _res != 0)
	    				    	{
	    				    		errorCallback.OnDecode_Request_Error(resp,_res);
	    				    		break;
	    				    	}
	    				    	_callback.OnEvent_CallControl_CallQueued(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue,(int)resp.getParams().get(4).longValue);
	    						break;
	    			    	}
	    				    _callback.OnEvent_CallControl_CallQueued(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue);
	    					break;
	    				}
	    				case 139:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	_callback.OnEvent_CallControl_CallRetrieved(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 140:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llsss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	// CallTransferred maps "llsss" to two narrowed ints followed by three
	    			    	// strings.
	    			    	_callback.OnEvent_CallControl_CallTransferred(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue, resp.getParams().get(4).stringValue);
	    					break;
	    				}
	    				case 141:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	// All three connection values are narrowed to int before
	    			    	// CallConnectionIDChanged is called.
	    			    	_callback.OnEvent_CallControl_CallConnectionIDChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 142:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	_callback.OnEvent_CallControl_CallForwardStatusChange(resp.getRequestID(),resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 143:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	// History updates and journal deletions (143 and 144) pass their
	    			    	// single value as a full long.
	    			    	_callback.OnEvent_CallControl_CallHistoryUpdate(resp.getRequestID(),resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 144:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	_callback.OnEvent_CallControl_JournalDeleted(resp.getRequestID(),resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 251:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    			    	// Sub-class 251 omits the request ID and passes both values as full
	    			    	// longs.
	    			    	_callback.OnEvent_CallControl_ActiveDeviceMemberStateChanged(resp.getParams().get(0).longValue,resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				default:
	    				{
	    					// Unknown CallControl sub-classes are logged through LogStandard,
	    					// while the other groups use LogError for the same case.
	    					logger.LogStandard( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 5:
	    		{
	    			// Streaming results use sub-classes 48, 49 and 54 to 58; events use 128 to
	    			// 132. Only 131 and 132 read byte-array units.
	    			IStreamingResponses _callback = ((IStreamingResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 48:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lsll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// GetFileFromResource maps "lsll" to a narrowed int, a string, and two
	    					// more narrowed ints.
	    					_callback.OnResult_Streaming_GetFileFromResource(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,(int)resp.getParams().get(2).longValue,(int)resp.getParams().get(3).longValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Streaming_SendFileForResource(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Streaming_EnumerateFiles(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// GetMD5FromResourceFile passes a narrowed int followed by two
	    					// strings, in unit order.
	    					_callback.OnResult_Streaming_GetMD5FromResourceFile(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Streaming_DeleteFileFromResource(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 57:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"blls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// ExecuteSQLQuery expects the boolean first, then two narrowed ints,
	    					// then the string.
	    					_callback.OnResult_Streaming_ExecuteSQLQuery(resp.getRequestID(),resp.getParams().get(0).booleanValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue, resp.getParams().get(3).stringValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Streaming_RenameAAMessage(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Streaming_FileReceived(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Streaming_FileSent(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llsslb");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// EnumerateFiles maps "llsslb" to two ints, two strings, an int, and
	    					// the boolean from position 5.
	    					_callback.OnEvent_Streaming_EnumerateFiles(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue, resp.getParams().get(3).stringValue,(int)resp.getParams().get(4).longValue,resp.getParams().get(5).booleanValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llba");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// The 'a' at position 3 passes only for a dataType other than 1, 2, 3
	    					// or 5. That check runs before byteArrayValue is read and passed to
	    					// StreamReceived.
	    					_callback.OnEvent_Streaming_StreamReceived(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue, resp.getParams().get(2).booleanValue,resp.getParams().get(3).byteArrayValue);
	    					break;
	    				}
	    				case 132:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lab");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// SQLQueryData omits the request ID and places the byte array between
	    					// the int and the boolean.
	    					_callback.OnEvent_Streaming_SQLQueryData((int)resp.getParams().get(0).longValue,resp.getParams().get(1).byteArrayValue, resp.getParams().get(2).booleanValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 6:
	    		{
	    			// Conference results use sub-classes 48 to 51, 53 to 56 and 61 to 66; events
	    			// use 128 to 137.
	    			IConferenceResponses _callback = ((IConferenceResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 48:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomReload(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomStart(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomStop(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomQueryState(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// ParticipantAddDirect and ParticipantAddIndirect (53 and 54) each
	    					// narrow three longs to int.
	    					_callback.OnResult_Conference_ParticipantAddDirect(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_ParticipantAddIndirect(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_ParticipantReconnect(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    	}
	    					_callback.OnResult_Conference_ParticipantRemove(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 61:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_ParticipantQueryState(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 62:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomRecordStart(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 63:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomRecordStop(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 64:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// QueryResource passes two narrowed ints.
	    					_callback.OnResult_Conference_ResourceManagement_QueryResource(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 65:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Sub-classes 65 and 66 carry a boolean instead of the int results
	    					// used elsewhere in this group.
	    					_callback.OnResult_Conference_ResourceManagement_StopResourceMonitor(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 66:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"b");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Conference_RoomSendInvitation(resp.getRequestID(),resp.getParams().get(0).booleanValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Conference_RoomReloaded(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Conference_RoomStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// RoomAlarm delivers two narrowed ints and the string at position 2.
	    					_callback.OnEvent_Conference_RoomAlarm(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Conference_ParticipantReloaded(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 132:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Conference_ParticipantStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 133:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llssss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// ParticipantAddDirect maps "llssss" to two ints followed by four
	    					// strings. ParticipantAddIndirect at 134 has the same shape.
	    					_callback.OnEvent_Conference_ParticipantAddDirect(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue, resp.getParams().get(4).stringValue,resp.getParams().get(5).stringValue);
	    					break;
	    				}
	    				case 134:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"llssss");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Conference_ParticipantAddIndirect(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue, resp.getParams().get(4).stringValue,resp.getParams().get(5).stringValue);
	    					break;
	    				}
	    				case 135:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// AdHocRoomReloaded passes two narrowed ints and the string at
	    					// position 2.
	    					_callback.OnEvent_Conference_AdHocRoomReloaded(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 136:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lb");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// RoomRecordStateChanged omits the request ID.
	    					_callback.OnEvent_Conference_RoomRecordStateChanged((int)resp.getParams().get(0).longValue,resp.getParams().get(1).booleanValue);
	    					break;
	    				}
	    				case 137:
	    				{
	    			    	// The 13-letter format maps as follows: positions 0 to 2 are ints, 3 a
	    			    	// boolean, 4 and 5 ints, 6 a string, and 7 to 12 ints.
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lllbllsllllll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Conference_ResourceManagement_ConferenceMonitorItem((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue, resp.getParams().get(3).booleanValue,(int)resp.getParams().get(4).longValue,(int)resp.getParams().get(5).longValue,resp.getParams().get(6).stringValue,(int)resp.getParams().get(7).longValue,(int)resp.getParams().get(8).longValue, (int)resp.getParams().get(9).longValue,(int)resp.getParams().get(10).longValue,(int)resp.getParams().get(11).longValue,(int)resp.getParams().get(12).longValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 7:
	    		{
	    			// Spooler results use sub-classes 48 to 59, the general error is 96, and
	    			// events are 128 and 129. Every branch is validated.
	    			ISpoolerResponses _callback = ((ISpoolerResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 48:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_SpoolJob(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_ReloadJob(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_Repriortise(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_CancelJob(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_CancelEntry(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_QueryJobState(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_QueryEntryState(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_ResendEntry(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_ForwardEntry(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 57:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// CreateMultistepSpoolJob is the only Spooler result with two values,
	    					// both narrowed to int.
	    					_callback.OnResult_Spooler_CreateMultistepSpoolJob(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_AddressMultistepSpoolJob(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 59:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_Spooler_SpoolMultistepSpoolJob(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 96:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// The general Spooler error carries three narrowed ints and, like the
	    					// other branches, is validated before delivery.
	    					_callback.OnError_Spooler_General(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// Both Spooler events pass the request ID and two narrowed ints.
	    					_callback.OnEvent_Spooler_JobStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_Spooler_EntryStateChanged(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 8:
	    		{
	    			// No Directory branch calls ValidateData. Parameters are read by position
	    			// whatever their dataType. A Vector shorter than a branch expects makes
	    			// Vector.get throw ArrayIndexOutOfBoundsException, which the outer catch logs
	    			// instead of reporting through OnDecode_Request_Error.
	    			IDirectoryResponses _callback = ((IDirectoryResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 4:
	    				{
	    					_callback.OnResult_Directory_ReloadConfig(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 5:
	    				{
	    					// StartSearch and TestConfigSearch (5 and 7) read two units and narrow
	    					// both to int.
	    					_callback.OnResult_Directory_StartSearch(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 6:
	    				{
	    					_callback.OnResult_Directory_TerminateSearch(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 7:
	    				{
	    					_callback.OnResult_Directory_TestConfigSearch(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 8:
	    				{
	    					// SearchResult omits the request ID and reads six units: an int, four
	    					// strings, and the byte array at position 5.
	    					_callback.OnEvent_Directory_SearchResult((int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue,resp.getParams().get(3).stringValue,resp.getParams().get(4).stringValue,resp.getParams().get(5).byteArrayValue);
	    					break;
	    				}
	    				case 9:
	    				{
	    					// SearchComplete omits the request ID and narrows both values to int.
	    					_callback.OnEvent_Directory_SearchComplete((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				// Case 97 is listed before 96, but a switch matches by value, so this
	    				// order has no effect on which branch runs.
	    				case 97:
	    				{
	    					_callback.OnResult_DirectoryQueryProviderConfig(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).byteArrayValue);
	    					break;
	    				}
	    				case 96:
	    				{
	    					_callback.OnResult_DirectoryUpdated(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    					// The DirectoryUpdated event omits the request ID and passes an int
	    					// and a string.
	    					_callback.OnEvent_DirectoryUpdated((int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
	    					break;
	    				}

	    			}
	    			break;
	    		}
	    		case 9:
	    		{		    			
	    			// InstantMessaging mixes validated sub-classes (48 to 62, 65, 128 to 131 and
	    			// 202) with unvalidated ones (10, 96 and 160 to 201). The unvalidated ones
	    			// read units directly, so a missing unit ends in the outer catch.
	    			IInstantMessagingResponses _callback = ((IInstantMessagingResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 10:
	    				{
	    					// ChannelQuery at 10 reads its single value without a format check.
	    					_callback.OnResult_InstantMessaging_ChannelQuery(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 48:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_MarkConnectionReady(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_CreateRoom(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 50:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_LeaveRoom(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 51:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_DisableRoom(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 52:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_AddMember(resp.getRequestID(),(int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 53:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_RemoveMember(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 54:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_SendMessage(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 55:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_SetRoomName(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 56:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_SetSpy(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 57:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_SetTyping(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 58:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_MuteRoom(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 59:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// GetRoomList, GetRoomHistory and GetRoomMembers (59 to 61) share the
	    					// "ls" shape: a narrowed int and a string.
	    					_callback.OnResult_InstantMessaging_GetRoomList(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 60:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_GetRoomHistory(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 61:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_GetRoomMembers(resp.getRequestID(),(int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 62:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_ObserveRoom(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 65:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"l");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnResult_InstantMessaging_DeleteEntry(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 96:
	    				{
	    					// The general error at 96 is not validated here, unlike the CallCenter
	    					// error at the same sub-class.
	    					_callback.OnError_InstantMessaging_General(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lllsls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// NewActivity omits the request ID and maps "lllsls" to three ints, a
	    					// string, an int and a string.
	    					_callback.OnEvent_InstantMessaging_NewActivity((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue,resp.getParams().get(3).stringValue,(int)resp.getParams().get(4).longValue, resp.getParams().get(5).stringValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"lb");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					// MemberTyping delivers a narrowed int and a boolean.
	    					_callback.OnEvent_InstantMessaging_MemberTyping((int)resp.getParams().get(0).longValue,resp.getParams().get(1).booleanValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ll");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_InstantMessaging_RoomObserved((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 131:
	    				{
	    			    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"ls");
	    			    	if( _res != 0)
	    			    	{
	    			    		errorCallback.OnDecode_Request_Error(resp,_res);
	    			    		break;
	    			    	}
	    					_callback.OnEvent_InstantMessaging_EntryDeleted((int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 160:
	    				{
	    					// Sub-classes 160 to 169 are results read without validation.
	    					// ChannelCreate takes a string from position 0 and an int from
	    					// position 1; the rest take one int from position 0.
	    					_callback.OnResult_InstantMessaging_ChannelCreate(resp.getRequestID(),resp.getParams().get(0).stringValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 162:
	    				{
	    					_callback.OnResult_InstantMessaging_ChannelDestroy(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 163:
	    				{
	    					_callback.OnResult_InstantMessaging_ChannelAddContact(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 164:
	    				{
	    					_callback.OnResult_InstantMessaging_ChannelRemoveContact(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 165:
	    				{
	    					_callback.OnResult_InstantMessaging_ChannelPostMessage(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 166:
	    				{
	    					_callback.OnResult_InstantMessaging_ChannelEavesdrop(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 167:
	    				{
	    					_callback.OnResult_InstantMessaging_SubscriptionReload(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 168:
	    				{
	    					_callback.OnResult_InstantMessaging_ChannelBeginFondle(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 169:
	    				{
	    					_callback.OnResult_InstantMessaging_SubscriptionAction(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 176:
	    				{
	    					// Events 176 and 193 to 201 also skip validation. ChannelCreated reads
	    					// two strings and then an int from position 2.
	    					_callback.OnEvent_InstantMessaging_ChannelCreated(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 193:
	    				{
	    					_callback.OnEvent_InstantMessaging_ChannelDestroyed(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 194:
	    				{
	    					_callback.OnEvent_InstantMessaging_ChannelContactAdded(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 195:
	    				{
	    					// ChannelContactRemoved reads three strings, one more than
	    					// ChannelContactAdded.
	    					_callback.OnEvent_InstantMessaging_ChannelContactRemoved(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue, resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 196:
	    				{
	    					_callback.OnEvent_InstantMessaging_ChannelSystemMessage(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue);
	    					break;
	    				}
	    				case 197:
	    				{
	    					// ChannelMessage reads three strings and narrows the fourth unit to
	    					// int.
	    					_callback.OnEvent_InstantMessaging_ChannelMessage(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).stringValue, (int)resp.getParams().get(3).longValue);
	    					break;
	    				}
	    				case 198:
	    				{
	    					_callback.OnEvent_InstantMessaging_FeelTheForce(resp.getParams().get(0).stringValue,resp.getParams().get(1).stringValue,resp.getParams().get(2).booleanValue);
	    					break;
	    				}
	    				case 199:
	    				{
	    					_callback.OnEvent_InstantMessaging_SubscriptionReloaded((int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 200:
	    				{
	    					// Both subscription change events read three units. Presence ends with
	    					// a string, and status ends with a third narrowed int.
	    					_callback.OnEvent_InstantMessaging_SubscriptionPresenceChanged((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,resp.getParams().get(2).stringValue);
	    					break;
	    				}
	    				case 201:
	    				{
	    					_callback.OnEvent_InstantMessaging_SubscriptionStatusChanged((int)resp.getParams().get(0).longValue,(int)resp.getParams().get(1).longValue,(int)resp.getParams().get(2).longValue);
	    					break;
	    				}
	    				case 202:
	    				{
	    					// A count of exactly two selects the "sb" shape and the two-argument
	    					// XMPPStatusChanged.
	    					if( resp.getParams().size() == 2)
	    					{
	    				    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"sb");
	    				    	if( _res != 0)
	    				    	{
	    				    		errorCallback.OnDecode_Request_Error(resp,_res);
	    				    		break;
	    				    	}
	    				    	_callback.Event_InstantMessaging_XMPPStatusChanged(resp.getParams().get(0).stringValue,resp.getParams().get(1).booleanValue);
	    						break;	    					
	    					}
			    	    	// Any other count, zero included, is held to "sbl". One unit gives
			    	    	// code 1, and three units with a trailing long reach the
			    	    	// three-argument overload with that long narrowed.
			    	    	int _res = HM550ResponseDecoder.ValidateData(resp.getParams(),"sbl");
			    	    	if( _res != 0)
			    	    	{
			    	    		errorCallback.OnDecode_Request_Error(resp,_res);
			    	    		break;
			    	    	}
		    				_callback.Event_InstantMessaging_XMPPStatusChanged(resp.getParams().get(0).stringValue,resp.getParams().get(1).booleanValue,(int)resp.getParams().get(2).longValue);
		    				break;
	    				}
	    				default:
	    				{
	    					logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType() +"] "+ " SubClass: [" + resp.getSubClass() + "] " );
	    					break;
	    				}
	    			}
	    			break;
	    		}
	    		case 10:
	    		{
	    			// Collaboration branches run no format check and the sub-class switch has no
	    			// default. An unmatched sub-class leaves the switch without a callback or a
	    			// log entry.
	    			ICollaborationResponses _callback = ((ICollaborationResponses)listener);
	    			switch(resp.getSubClass())
	    			{
	    				case 2:
	    				{
	    					_callback.OnResult_CollaborationQuery(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 48:
	    				{
	    					// Attach reads a string from position 0 and narrows position 1 to int.
	    					_callback.OnResult_CollaborationAttach(resp.getRequestID(),resp.getParams().get(0).stringValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    				case 49:
	    				{
	    					_callback.OnResult_CollaborationDetach(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 96:
	    				{
	    					_callback.OnError_Collaboration_General(resp.getRequestID(),(int)resp.getParams().get(0).longValue);
	    					break;
	    				}
	    				case 128:
	    				{
	    					// Attached omits the request ID and reads six units: an int, a string,
	    					// three narrowed ints, and the byte array at position 5.
	    					_callback.OnEvent_CollaborationAttached((int)resp.getParams().get(0).longValue,resp.getParams().get(1).stringValue,(int)resp.getParams().get(2).longValue,(int)resp.getParams().get(3).longValue, (int)resp.getParams().get(4).longValue, resp.getParams().get(5).byteArrayValue);
	    					break;
	    				}
	    				case 129:
	    				{
	    					// Detached and StateChanged (129 and 130) pass the request ID with a
	    					// string from position 0. StateChanged adds a narrowed int from
	    					// position 1.
	    					_callback.OnEvent_CollaborationDetached(resp.getRequestID(),resp.getParams().get(0).stringValue);
	    					break;
	    				}
	    				case 130:
	    				{
	    					_callback.OnEvent_CollaborationStateChanged(resp.getRequestID(),resp.getParams().get(0).stringValue,(int)resp.getParams().get(1).longValue);
	    					break;
	    				}
	    			}	    			
	    	        // Ends the Collaboration group so control does not reach the outer default.
	    	        break;
	    		}
	    		default:
	    		{
	    			// Message types outside 0 to 10 are logged with both codes, and the listener
	    			// receives nothing.
	    			logger.LogError( HM550ResponseDecoder.class ,"decode","UNKNOWN Message: ["+ resp.getMsgType()+"] "+" SubClass: ["+ resp.getSubClass() +"] " );
					break;
	    		}			    		
	    	}
		}
		catch(Exception ex)
		{		
			// Casts, Vector.get on a missing unit, and exceptions from any listener callback all
			// end here. They are logged and not rethrown, so the caller of decode cannot tell a
			// failed dispatch from a delivered one. Errors, not being Exceptions, still propagate.
			logger.LogException(ex);
		}
    }
}

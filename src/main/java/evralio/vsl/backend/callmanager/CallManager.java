/*
 * Tracks the local user's calls as CallEntry objects and drives call control (dial, answer,
 * release, hold, park, divert, transfer, record, forwarding) through an IHM550Connection. Public
 * methods build HM550Message requests and send them with conn.SendData. The inner CallCallback,
 * registered in init, receives results and events and creates, updates or removes entries in the
 * calls list. Each change is announced to subscribers through the fire* methods. Dial-plan
 * settings that init loads into static fields feed getListNumber and matchNumber, which pair
 * events with existing entries. Transfer and recording state is shared between worker threads and
 * the callback through instance fields.
 */
package evralio.vsl.backend.callmanager;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.util.Date;
import java.util.Vector;

public class CallManager implements AsynSearchable {

	/**
	 * These four collaborators are static, so every CallManager instance shares them and the most
	 * recent constructor call or setLogger call replaces them for all instances.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;
	/**
	 * Entries are kept in insertion order; getCallByState and getCallsByState scan from the end,
	 * so the most recently added entry in a state wins.
	 */
	private Vector<CallEntry> calls = new Vector<CallEntry>();
	private Vector<ICallManager> subscribers = new Vector<ICallManager>();
	/**
	 * Set by transferCall and read later by the callback (CallCleared, DeviceStateChange,
	 * CallTransferred) to report completion or failure of the transfer in progress.
	 */
	private ITransferListener transferListener = null;
	/**
	 * Request id of the most recent start or stop recording request; the record result handlers
	 * ignore any result whose id differs. Also used as the lock object in startRecordCall and
	 * stopRecordCall.
	 */
	private Long _requestID = new Long(-1);
	/**
	 * Recording handshake flag: -1 while waiting, 1 once the server reports result 0, 0 for any
	 * other result. It is written only by the record result handlers and polled by the record
	 * methods.
	 */
	private int recState = -1;
	private boolean isRecording = false;
	/**
	 * Connection id of the call being recorded; CallCleared compares against it to drop
	 * isRecording, and ConnectionIDChanged moves it to the new id.
	 */
	private int recordingCallID = 0;
	/**
	 * One-shot override of the transfer mode for the next makeCall; -1 means none. makeCall and
	 * CallTransferred reset it to -1.
	 */
	private int tmpTransferMode = -1;

	/**
	 * Mode values passed to fireOperationModeChanged by
	 * OnEvent_CallControl_CallForwardStatusChange.
	 */
	public static int MODE_OPERATION = 0;
	public static int MODE_NIGHT = 1;
	public static int MODE_UNATTENDANT = 2;
	public static int MODE_EMERGENCY = 3;
	/**
	 * Dial-plan parts loaded by init and reset by dispose; getListNumber returns only the bare
	 * number while the country or international code is blank.
	 */
	private static String sCountryCode = "";
	private static String sNationalPrefix = "0";
	private static String sAreaCode = "";
	private static String sInternationalCode = "";
	/**
	 * Hunt-group numbers read from tblswitches; isVoicemailNumber matches canonical numbers
	 * against them exactly.
	 */
	private static Vector<String> vmVirtuals = new Vector<String>();
	/**
	 * Extensions of type 8 from tblmonitoredextensions, used by isConferenceNumber.
	 */
	private static Vector<String> confVirtuals = new Vector<String>();
	/**
	 * Connection id of the consultation call (set by OnResult_CallControl_ConsultationCall) or,
	 * for a blind transfer, of the call being transferred; -1 when nothing is pending.
	 */
	private int transferingID=-1;
	/**
	 * transferingOldCall is the established call seen before the consultation was requested;
	 * transferingCall is the consultation call offered to the listener. The callback compares
	 * cleared and transferred ids against both.
	 */
	private CallEntry transferingOldCall=null;
	private CallEntry transferingCall=null;
	/**
	 * Loaded in init from user settings 33010 and 33011 and written back by setBusyMode and
	 * setKeepConnectionActive; both stay 0 if parsing fails.
	 */
	private int busyMode=0;
	private int keepConnectionActive=0;
	
	/**
	 * Returns the live list itself, so callers see, and can alter, the same Vector the callback
	 * updates.
	 */
	public Vector<CallEntry> getCalls(){
		return calls;
	}

	/**
	 * Stores the shared collaborators and runs init immediately, so the connection listener and
	 * dial plan are ready once the constructor returns.
	 */
	public CallManager(ILoggingSystem _logger, IHM550Connection _conn,
			IUserManager _userManager, IContactManager _contactManager) {

		logger = _logger;
		conn = _conn;
		userManager = _userManager;
		contactManager = _contactManager;

		// init needs conn, userManager and contactManager assigned first, which is why it runs
		// after the four assignments.
		init();
	}

	/**
	 * Registers the event callback and then loads the dial plan, voicemail and conference numbers,
	 * and the two user settings. Each block catches its own exceptions, so a failure leaves the
	 * remaining fields at their previous or default values.
	 */
	public void init() {
		try {
			// Each call to init adds another CallCallback, so calling init more than once makes
			// every event be handled more than once.
			conn.addListener(new CallCallback());


			String sql = "SELECT switch_country_code,switch_area_code,switch_international_code FROM tblswitches";
			IResultSet rs = conn.getDBConnection().getRS(sql);
			if (rs.next()) {
				sCountryCode = rs.getString("switch_country_code");
				sInternationalCode = rs.getString("switch_international_code");
				// The area code column may hold "prefix/area", for example "0/30", which splits
				// into sNationalPrefix "0" and sAreaCode "30". Without a slash, both fields keep
				// their previous values ("0" and "" by default).
				if(rs.getString("switch_area_code").contains("/") ){
					sNationalPrefix = rs.getString("switch_area_code").substring(0, rs.getString("switch_area_code").indexOf("/"));
					sAreaCode = rs.getString("switch_area_code").substring(rs.getString("switch_area_code").indexOf("/")+1);

				}

				System.out.println("sCountryCode:" + sCountryCode
						+ ",sNationalPrefix:" + sNationalPrefix
						+ ",sAreaCode:" + sAreaCode
						+ ",sInternationalCode:" + sInternationalCode);
			}

			// This inner try is separate from the outer one, so a failure here does not undo the
			// country and international codes read above.
			try {
				// The lists are static and filled by appending, so they are cleared first to avoid
				// duplicates when init runs again.
				vmVirtuals.clear();
				
				sql = "SELECT switch_voicemail_huntgroup FROM tblswitches ";
				rs = conn.getDBConnection().getRS(sql);
				while (rs.next()) {
					vmVirtuals.add(rs.getString("switch_voicemail_huntgroup"));
				}
				
				confVirtuals.clear();
				
				sql = "SELECT ext_extension FROM tblmonitoredextensions WHERE ext_type=8 ";
				rs = conn.getDBConnection().getRS(sql);
				while (rs.next()) {
					confVirtuals.add(rs.getString("ext_extension"));
				}
				
				// A missing or non-numeric setting throws, and the exception is swallowed so both
				// modes keep their current values.
				try{
					busyMode=Integer.parseInt(userManager.getUserSettings().getUserData(33010));
					keepConnectionActive=Integer.parseInt(userManager.getUserSettings().getUserData(33011));
				}catch(Exception e){
					
				}

				// The active device starts as the local extension's display number;
				// OnEvent_CallControl_ActiveDeviceChanged later replaces it.
				userManager.getLocalUser().setStrActiveDevice(userManager.getLocalUser().getUserExtension().getDisplayNumber());

			} catch (Exception ex) {
				ex.printStackTrace();
			}



		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * Returns 1 when the local user's config entry 100 is exactly "1", otherwise 0; it also
	 * returns 0 when there is no local user or the lookup throws. transferCall treats 1 as a
	 * consultation transfer and 0 as a single-step transfer.
	 */
	public int getTransferMode() {


		if (userManager.getLocalUser() == null) {
			return 0;
		}

		int userID = (int) userManager.getLocalUser().getUserID();

		try {
			if (conn.getDBConnection().getUserConfig(userID, 100).equals("1")) {
				return 1;
			} else {
				return 0;
			}
		} catch(Exception ex) {
			logger.LogException(ex);
			return 0;
		}
	}

	/**
	 * Dials a PhoneNumber, or transfers instead when the device is already connected. Returns the
	 * request id of the make-call request, 0 when there is no local user, and -1 when a transfer
	 * was started or the call was refused. It blocks for up to three seconds waiting for the
	 * make-call result.
	 */
	public long makecall(PhoneNumber phoneNumber,
			final IMakeCallListener makeCallListener, ITransferListener transferListener) {


		if (userManager.getLocalUser() == null)
			return 0;

		logger.LogStandard(this.getClass(), "makeCall", "phoneNumber:" + phoneNumber);
		if (userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_CONNECTED) {

			// A non-empty ONS canonical number blocks transfers while the device is connected.
			if (userManager.getLocalUser().getONS() != null
					&& userManager.getLocalUser().getONS()
					.getCanonicalNumber().length() > 0) {
				logger.LogStandard(this.getClass(), "makecall",
						"Can't transfer call , because user is in callme");
				return -1;
			}


			CallEntry call = this.getCallByState(CallEntry.CALL_STATE.ESTABLISHED);

			int mode = getTransferMode();
			logger.LogStandard(this.getClass(), "makecall",
					"transfer call:" + call + ",dest:" + phoneNumber + ",mode:"
							+ mode);

			// With no established call, nothing is sent, but -1 is still returned.
			if (call != null) {
				transferCall(call.getConnectionID(),
						phoneNumber.getPureNumber(), mode, true, transferListener);
			}
			// The transfer runs on its own thread, so -1 only means the transfer path was taken,
			// not that it succeeded.
			return -1;
		} else {

			boolean isCallMe = false;
			if (userManager.getLocalUser().getONS() != null
					&& userManager.getLocalUser().getONS()
					.getCanonicalNumber().length() > 0) {
				// isCallMe also lets the dial go ahead below, because it is one of the
				// alternatives inside the negated condition.
				isCallMe = true;
			}

			String sNumber = "";


			// Dialing proceeds only when the device is INITIATED, TERMINATED or FAILED, or when
			// the user has a call-me number; any other device state returns -1.
			if (!(userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_INITIATED || 
					userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED ||
					userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_FAILED || isCallMe)) {
				logger.LogStandard(
						this.getClass(),
						"makecall",
						"Can't make call , because device status is:"
						+ userManager.getLocalUser().getUserStatusDevice());
				return -1;
			}



			// Source 1 classifies the number as internal or external by its digit count and
			// prefixes "U" or "t". Sources 2, 0 and 3 use the raw number, the canonical number, or
			// "U" plus the canonical number. Any other source leaves sNumber empty, and
			// isNumberEmpty then rejects it.
			if (phoneNumber.getSource() == 1) {
				try {
					String strMin = conn.getDBConnection()
							.getConfigurationParameter(
									"dialling_min_external");
					String strMax = conn.getDBConnection()
							.getConfigurationParameter(
									"dialling_max_internal");
					int minExernal = 0;
					int maxInternal = 0;

					// An empty configuration value leaves the limit at 0. With both limits 0, a
					// non-empty number fails the first two tests and is treated as external.
					if (strMin.length() > 0) {
						minExernal = Integer.parseInt(strMin);
					}

					if (strMax.length() > 0) {
						maxInternal = Integer.parseInt(strMax);
					}

					String realNumber = TypeCasting.numbersOnly(phoneNumber
							.getCanonicalNumber());

					logger.LogStandard(this.getClass(), "makecall",
							"real number:" + realNumber);

					boolean isInternal = false;

					// Example with min external 7 and max internal 5: "1234" (length 4) is
					// internal and "0301234567" (length 10) is external. If the ranges overlap,
					// for example min 4 and max 6 with length 5, the listener decides. A length
					// falling between the two ranges, for example 6, stays external.
					if (realNumber.length() >= minExernal
							&& realNumber.length() <= maxInternal) {

						isInternal = makeCallListener.isInternal();

					} else if (realNumber.length() <= maxInternal) {
						isInternal = true;
					} else if (realNumber.length() >= minExernal) {
						isInternal = false;
					}
					
					sNumber = phoneNumber.getCanonicalNumber();

					// Star codes and "+" numbers are sent exactly as canonical. Other numbers are
					// rebuilt from their digits only, for example "U1234" or "t0301234567".
					if(!sNumber.startsWith("*") && !sNumber.startsWith("+")){
						if (!isInternal) {
							sNumber = "t" + realNumber;
						} else {
							sNumber = "U" + realNumber;
						}
					}


				} catch (Exception ex) {

					ex.printStackTrace();
					// Any failure in the classification, including a non-numeric limit, aborts the
					// dial with -1.
					return -1;
				}
			}else if (phoneNumber.getSource() == 2) {

				sNumber = phoneNumber.getRawNumber();

			} else if (phoneNumber.getSource() == 3) {
				sNumber = "U" + phoneNumber.getCanonicalNumber();
			} else if (phoneNumber.getSource() == 0) {
				sNumber = phoneNumber.getCanonicalNumber();
			}

			sNumber = TypeCasting.fixNumber(sNumber);

			logger.LogStandard(this.getClass(), "makecall",
					"real make call request number:" + sNumber);

			// For system type 9 the listener is asked isVideo(0), and a reply of 2 abandons the
			// dial. This path assumes makeCallListener is not null.
			if (Controller.systemType == 9
					&& !isCallMe) {
				int isVideo = makeCallListener.isVideo(0);
				if(isVideo==2) return -1;
			}

			if (isNumberEmpty(sNumber)){
				return -1;
			}
			
			// The message is built before the adapter is registered so the adapter can compare its
			// request id with the incoming result.
			final HM550Message msg = conn.Request_CallControl_MakeCall(sNumber);

			// One-shot adapter for this request. On a successful matching result it creates or
			// updates the entry as an outbound RINGING call to the dialed number. On any MakeCall
			// result it removes itself and wakes the thread waiting below.
			CallControlAdapter ca = new CallControlAdapter() {
				public synchronized void OnResult_CallControl_MakeCall(
						long request_id, long connectionID, int result) {
					if (request_id == msg.getRequestID()
							&& result == 0) {
						logger.LogStandard(
								this.getClass(),
								"OnResult_CallControl_MakeCall",
								"Faking delieved event for SFG,connid:"
								+ connectionID + ",result:" + result);

						CallEntry item = null;
						// Empty numbers never satisfy matchNumber, so this lookup finds an entry
						// only by its connection id.
						if (findUpdateCTICall((int) connectionID,
								new PhoneNumber(""), new PhoneNumber("")) == null) {
							item = new CallEntry(CallManager.this,
									(int) connectionID);

							// The entry is added before the events fire, so subscribers can
							// already find it through getCall.
							calls.add(item);

							item.setCallingNumber(userManager.getLocalUser()
									.getUserExtension());
							item.setCalledNumber(new PhoneNumber(
									phoneNumber.getCanonicalNumber()));

							int oldStat = item.getCallState();
							item.setCallState(CallEntry.CALL_STATE.RINGING);

							item.isOutboundCall(true);

							fireNewCall(item);
							fireCallStateChanged(item, oldStat,
									item.getCallState());

						} else {
							item = getCall(connectionID);

							item.setCallingNumber(userManager.getLocalUser()
									.getUserExtension());
							item.setCalledNumber(new PhoneNumber(
									phoneNumber.getCanonicalNumber()));

							int oldStat = item.getCallState();
							item.setCallState(CallEntry.CALL_STATE.RINGING);

							item.isOutboundCall(true);

							fireCallStateChanged(item, oldStat,
									item.getCallState());
						}
					}

					try{
						conn.removeListener(this);
					}catch(Exception ex){
						
					}
					
					// notifyAll needs the adapter's monitor, which the synchronized modifier on
					// this method provides.
					notifyAll();

				}
			};
			
			conn.addListener(ca);
			
			try {
				conn.SendData(msg);

				// The wait ends when the adapter calls notifyAll or after 3000 ms, whichever comes
				// first; a timeout still returns the request id.
				synchronized(ca) {
					ca.wait(3000L);
				}
				
			} catch (Exception ex) {
				logger.LogException(ex);
			}			
			
			return msg.getRequestID();
		}
	}

	
    /**
     * Treats null, blank, or a lone routing letter U, T or N (in either case) as no destination.
     * For example, "t" results from prefixing an empty number. A warning is logged and true is
     * returned.
     */
    private boolean isNumberEmpty(String destination){
    	
        if(destination==null) destination="";
    	destination=destination.trim();
    	
        if (destination.length() == 0 || 
        		    (destination.length()==1 && 
        		    (destination.equalsIgnoreCase("U") ||
        		    		destination.equalsIgnoreCase("T") ||
        		    		destination.equalsIgnoreCase("N")))){
	    	logger.LogWarning(this.getClass(), "isNumberEmpty", "Empty destination:"+destination);
	        
        	return true;
        }
    	
    	
    	return false;
    }

    // Escapes a value for use inside an E'...' SQL string literal
    private static String escapeSqlLiteral(String value) {
    	// Backslashes are doubled and single quotes doubled, for example O'Neil\x becomes
    	// O''Neil\\x; null is returned unchanged.
    	if (value == null) return null;
    	return value.replace("\\", "\\\\").replace("'", "''");
    }
    
	
	/**
	 * Dials a string destination, or transfers the newest established call when the device is
	 * connected. The transfer path returns 0, or -1 while a call-me number is set. The dial path
	 * returns the request id without waiting, and -1 when the dial is refused. Unlike makecall, it
	 * does not check for a missing local user first.
	 */
	public long makeCall(String destination, boolean askSFG,
			final IMakeCallListener makeCallListener, final ITransferListener transferListener) {

		logger.LogStandard(this.getClass(), "makeCall", "description:"
				+ destination);

		if (userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_CONNECTED) {

			if (userManager.getLocalUser().getONS() != null
					&& userManager.getLocalUser().getONS()
					.getCanonicalNumber().length() > 0) {
				logger.LogStandard(this.getClass(), "makecall",
						"no transfer while in call me");
				return -1;
			}

			CallEntry call = this.getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
			logger.LogStandard(this.getClass(), "makecall",
					"transfer call:" + call + ",dest:" + destination);

			int mode = getTransferMode();

			// A pending tmpTransferMode overrides the configured mode for this one transfer; it is
			// cleared at the end of the branch whether or not an established call was found.
			if (tmpTransferMode >= 0) {
				mode = tmpTransferMode;
			}

			logger.LogStandard(this.getClass(), "makecall", "mode:" + mode);

			if (call != null) {
				// A leading "T" is removed before transferCall, which adds its own trunk prefix by
				// length.
				if(destination.startsWith("T")){
					destination=destination.substring(1);
				}

				transferCall(call.getConnectionID(), destination,
						mode, true, transferListener);
			}
			tmpTransferMode = -1;
			return 0;
		} else {

			boolean isCallMe = false;
			if (userManager.getLocalUser().getONS() != null
					&& userManager.getLocalUser().getONS()
					.getCanonicalNumber().length() > 0) {
				isCallMe = true;
			}


			if (!(userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_INITIATED || 
					userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED ||
					userManager.getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_FAILED || isCallMe)) {
				return -1;
			}

			// Destinations already starting with "U" or "N" skip classification and keep their
			// routing letter.
			String sNumber = destination;

			if(!sNumber.startsWith("U") && !sNumber.startsWith("N")){

				try {
					System.out.println("make call number:" + sNumber);

					String strMin = conn.getDBConnection()
							.getConfigurationParameter(
									"dialling_min_external");
					String strMax = conn.getDBConnection()
							.getConfigurationParameter(
									"dialling_max_internal");
					int minExernal = 0;
					int maxInternal = 0;

					if (strMin.length() > 0) {
						minExernal = Integer.parseInt(strMin);
					}

					if (strMax.length() > 0) {
						maxInternal = Integer.parseInt(strMax);
					}

					String realNumber = TypeCasting.numbersOnly(sNumber);

					boolean isInternal = false;

					// When the length is ambiguous, askSFG true asks the listener directly. askSFG
					// false first looks the digits up as a user extension, counts a hit as
					// internal, and otherwise asks the listener. setToNightMode and
					// setToOperationalMode pass a null listener, so an ambiguous unknown number
					// throws here.
					if (realNumber.length() >= minExernal && realNumber.length() <= maxInternal) {

						if (askSFG) {
							isInternal = makeCallListener.isInternal();
						} else {

							String sql = "SELECT * FROM tblusers WHERE user_extension=E'"
									+ realNumber + "'";
							IResultSet rs = conn.getDBConnection().getRS(sql);
							if (rs.next()) {
								isInternal = true;
							} else {
								isInternal = makeCallListener.isInternal();
							}

						}

					} else if (realNumber.length() <= maxInternal) {
						isInternal = true;
					} else if (realNumber.length() >= minExernal) {
						isInternal = false;
					}

					System.out.println("ISINterbal:" + isInternal);

					// Here the original string, not the digits-only form, gets the "t" or "U"
					// prefix; "*" and "+" numbers stay unprefixed.
					if(!sNumber.startsWith("*") && !sNumber.startsWith("+")){
						if (!isInternal) {
							sNumber = "t" + sNumber;
						} else {
							sNumber = "U" + sNumber;
						}
					}

				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}

			// dialNumber is the number shown on the entry: the destination without its leading U,
			// T or t, for example "U1234" becomes "1234".
			String tmp = sNumber;
			if(sNumber.startsWith("U") || sNumber.startsWith("T") || sNumber.startsWith("t")){
				tmp = sNumber.substring(1);
			}

			final String dialNumber = tmp;


			// Star codes and hash or "+" numbers must not carry a routing letter: "U*21" becomes
			// "*21" and "t+4930" becomes "+4930". A "U#" or "U+" prefix is kept.
			if(sNumber.startsWith("U*")){

				sNumber = sNumber.substring(1);
			}
			
			if(sNumber.startsWith("t*") || sNumber.startsWith("T*") ||
					sNumber.startsWith("t#") || sNumber.startsWith("T#") ||
					sNumber.startsWith("t+") || sNumber.startsWith("T+")){
				sNumber = sNumber.substring(1);
			}

			
			sNumber = TypeCasting.fixNumber(sNumber);

			logger.LogStandard(this.getClass(), "makecall",
					"real make call request number:" + sNumber);

			// Same video check as in makecall, but skipped when no listener is given.
			if (Controller.systemType == 9
					&& !isCallMe && makeCallListener != null) {
				int isVideo = makeCallListener.isVideo(0);
				if(isVideo==2) return -1;
			}

			if (isNumberEmpty(sNumber)){
				return -1;
			}
			
			final HM550Message msg = conn.Request_CallControl_MakeCall(sNumber);

			// Unlike makecall, this adapter removes itself only after a successful result for its
			// own request. On a failed result it stays registered.
			conn.addListener(new CallControlAdapter() {
				public void OnResult_CallControl_MakeCall(long request_id,
						long connectionID, int result) {
					if (request_id == msg.getRequestID()
							&& result == 0) {
						logger.LogStandard(this.getClass(),
								"OnResult_CallControl_MakeCall",
						"Faking delieved event for SFG");

						CallEntry item = null;
						if (findUpdateCTICall((int) connectionID,
								new PhoneNumber(""), new PhoneNumber("")) == null) {
							item = new CallEntry(CallManager.this,
									(int) connectionID);

							calls.add(item);

							item.setCallingNumber(userManager.getLocalUser()
									.getUserExtension());
							item.setCalledNumber(new PhoneNumber(dialNumber));

							int oldStat = item.getCallState();
							item.setCallState(CallEntry.CALL_STATE.RINGING);

							item.isOutboundCall(true);

							fireNewCall(item);
							fireCallStateChanged(item, oldStat,
									item.getCallState());

						} else {
							item = getCall(connectionID);

							item.setCallingNumber(userManager.getLocalUser()
									.getUserExtension());
							item.setCalledNumber(new PhoneNumber(dialNumber));

							int oldStat = item.getCallState();
							item.setCallState(CallEntry.CALL_STATE.RINGING);

							item.isOutboundCall(true);
							
							fireCallStateChanged(item, oldStat,
									item.getCallState());
						}

						try{
							conn.removeListener(this);
						}catch(Exception ex){
							
						}
					}
				}
			});

			try {
				conn.SendData(msg);
			} catch (Exception ex) {
				logger.LogException(ex);
			}

			return msg.getRequestID();
		}
	}


	/**
	 * Sends answer for connection_id if any call is RINGING, QUEUED or INIT; the state of
	 * connection_id itself is not checked. Returns true once sent, and false when no such call
	 * exists or sending throws. For system type 9, an isVideo(1) reply of 2 returns true without
	 * sending.
	 */
	public boolean answerCall(IMakeCallListener makeCallListener, int connection_id) {
		try {


			if (Controller.systemType == 9) {
				int isVideo = makeCallListener.isVideo(1);
				if(isVideo==2) return true;
			}

			if (getCallByState(CallEntry.CALL_STATE.RINGING) != null) {
				HM550Message msg = conn.Request_CallControl_AnswerCall(connection_id);
				conn.SendData(msg);
				return true;

			} else if (getCallByState(CallEntry.CALL_STATE.QUEUED) != null) {
				HM550Message msg = conn.Request_CallControl_AnswerCall(connection_id);
				conn.SendData(msg);
				return true;
			} else if (getCallByState(CallEntry.CALL_STATE.INIT) != null) {
				HM550Message msg = conn.Request_CallControl_AnswerCall(connection_id);
				conn.SendData(msg);
				return true;
			}
		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return false;
	}

	/**
	 * Releases the connection on behalf of the local extension's pure number. Returns true once
	 * the request is sent, and false without a local user or on error.
	 */
	public boolean releaseCall(int connection_id) {
		try {
			if (userManager.getLocalUser() == null)
				return false;

			String releasingDevice = userManager.getLocalUser()
			.getUserExtension().getPureNumber();

			for (int i = 0; i < calls.size(); i++) {
				CallEntry call = calls.get(i);

				if (call.getConnectionID() == connection_id) {
					break;
				}
			}

			HM550Message msg = conn.Request_CallControl_ReleaseCall(connection_id, releasingDevice);
			conn.SendData(msg);
			return true;
		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return false;
	}

	/**
	 * Removes the first entry with this id from the list without notifying subscribers.
	 */
	public void deleteCall(int connectionID) {
		for (int i = 0; i < calls.size(); i++) {
			CallEntry call = calls.get(i);

			if (call.getConnectionID() == connectionID) {
				calls.remove(i);
				break;
			}

		}
	}


	/**
	 * Diverts a RINGING or QUEUED call. With sendTrunkAccess, numbers not starting with "+" get
	 * "T", for example "0301234" becomes "T0301234". Returns false only for an invalid number, an
	 * unknown call or a wrong state; send errors are logged and still return true.
	 */
	public boolean redirectCall(int connection_id, String destination, boolean sendTrunkAccess) {


		try {


			if (!TypeCasting.isPhoneNumber(destination))
				return false;

			CallEntry call = getCall(connection_id);

			if (call == null) {
				return false;
			}

			int cs = call.getCallState();
			if (cs != CallEntry.CALL_STATE.RINGING &&
					cs != CallEntry.CALL_STATE.QUEUED)
				return false;

			String sNumber = destination;
			if (sendTrunkAccess && !sNumber.startsWith("+")) {
				sNumber = "T" + sNumber;
			}

			HM550Message msg = conn.Request_CallControl_DivertCall(connection_id, sNumber); 
			conn.SendData(msg);

		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return true;
	}

	/**
	 * Retrieves a call only when it is HOLDING, meaning held by the local side (see
	 * OnEvent_CallControl_CallHeld). Same return rules as redirectCall.
	 */
	public boolean reconnectCall(int connection_id) {
		try {
			CallEntry call = getCall(connection_id);

			if (call == null) {
				return false;
			}

			if (call.getCallState() != CallEntry.CALL_STATE.HOLDING)
				return false;

			HM550Message msg = conn.Request_CallControl_RetrieveCall(connection_id);
			conn.SendData(msg);

		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return true;
	}

	/**
	 * Only ESTABLISHED or CONFERENCED calls can be held; the entry's state changes later, when
	 * CallHeld arrives.
	 */
	public boolean holdCall(int connection_id) {
		try {

			CallEntry call = getCall(connection_id);

			if (call == null) {
				return false;
			}

			if (call.getCallState() != CallEntry.CALL_STATE.ESTABLISHED &&
					call.getCallState() != CallEntry.CALL_STATE.CONFERENCED)
				return false;

			HM550Message msg = conn.Request_CallControl_HoldCall(connection_id);
			conn.SendData(msg);

		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return true;
	}

	/**
	 * Same state rule as holdCall; the PARKED state is set by OnEvent_CallControl_CallParked.
	 */
	public boolean parkCall(int connection_id) {
		try {
			CallEntry call = getCall(connection_id);

			if (call == null) {
				return false;
			}

			if (call.getCallState() != CallEntry.CALL_STATE.ESTABLISHED &&
					call.getCallState() != CallEntry.CALL_STATE.CONFERENCED)
				return false;

			HM550Message msg = conn.Request_CallControl_ParkCall(connection_id);
			conn.SendData(msg);			

		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return true;
	}

	/**
	 * Only PARKED calls can be unparked, into the given slot.
	 */
	public boolean unparkCall(int connection_id, int slot) {
		try {
			CallEntry call = getCall(connection_id);

			if (call == null) {
				return false;
			}

			if (call.getCallState() != CallEntry.CALL_STATE.PARKED)
				return false;

			HM550Message msg = conn.Request_CallControl_UnparkCall(connection_id, slot);
			conn.SendData(msg);	

		} catch(Exception ex) {
			logger.LogException(ex);
		}

		return true;
	}
	
	/**
	 * Clears transferingID, stores the listener and reports transferStarted on the caller's
	 * thread, then does the rest on a named worker thread. Mode 1 runs a consultation transfer;
	 * mode 0 runs a single-step transfer; other modes send nothing.
	 */
	public void transferCall(final int connection_id,
			final String destination, final int transferMode, final boolean sendTrunkAccess, ITransferListener transferListener) {

		transferingID=-1;
		
		this.transferListener=transferListener;
		if (transferListener != null) transferListener.transferStarted();
		
		new Thread() {
			public void run() {
				
				setName("TransferThread-"+connection_id);
				
				logger.LogStandard(
						this.getClass(),
						"transferCall",
						"connection_id:" + connection_id + ", destination:"
						+ destination + ", transferMode:" + transferMode);
				
				CallEntry call = getCall(connection_id);
				// An unknown connection or an invalid destination ends the thread silently, after
				// transferStarted has already been reported.
				if (call == null) {
					return;
				}
				
				if(destination.startsWith("U")){
				
					if (!TypeCasting.isPhoneNumber(destination.substring(1)))
						return;
				}else if (!TypeCasting.isPhoneNumber(destination))
					return;
				
				String sNumber = destination;
				
				try {
					if (sendTrunkAccess) {
						
						int internalExtensionLength=6;
						
						try{
							internalExtensionLength=Integer.parseInt(userManager.getUserSettings().getSystemData("switch_extension_length"));
						}catch(Exception e){
							
						}
						
						// Trunk access is added only to numbers longer than the switch extension
						// length (6 if unreadable) that do not start with U, + or *. For example,
						// with length 6, "12345" stays as is and "0301234567" becomes
						// "T0301234567".
						if ((sNumber.length()>internalExtensionLength) && !sNumber.startsWith("U")
								&& !sNumber.startsWith("+") && !sNumber.startsWith("*"))
							sNumber = "T" + sNumber;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				try {

					int returnValue = 0;

					switch(transferMode) {
					case 1:
						logger.LogStandard(this.getClass(),
								"transferCall",
								"[1]connection_id:" + connection_id
								+ ", sNumber:" + sNumber + ", SUPERVISED");


						// Waits, polling every 300 ms, for up to about four seconds for an
						// established call before requesting the consultation; newCall may still
						// be null afterwards.
						CallEntry newCall = getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
						Date now = new Date();
						
						while(newCall==null) {							

							logger.LogDebug(this.getClass(), "transferCall",
									"[2]connection_id:" + connection_id
									+ ", sNumber:" + sNumber + ", NO ESTABLISHED CALL!!! - WAITING");

							printCallList();
							
							try {
							Thread.sleep(300L);
							}
							catch(Exception ex) {}
							
							if(((new Date()).getTime()-now.getTime()) > 4000L) {
								break;
							}
							
							newCall = getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
						}

						logger.LogStandard(this.getClass(), "transferCall",
								"[3]connection_id:" + connection_id
								+ ", sNumber:" + sNumber + ", ConsultationCall request");
						
						// Remembered so CallCleared and CallTransferred can tell the original leg
						// apart from the consultation leg.
						transferingOldCall = newCall;
						
						HM550Message msg = conn.Request_CallControl_ConsultationCall(connection_id, sNumber);
						conn.SendData(msg);
						
						// transferingID is filled in by OnResult_CallControl_ConsultationCall, so
						// right after sending it may still be -1 and this lookup may return null.
						if(newCall==null) {
							newCall = getCall(transferingID);	
							logger.LogDebug(this.getClass(), "transferCall",
								"[4]connection_id:" + connection_id
								+ ", sNumber:" + sNumber + ", transferingID:" +
								transferingID + ", newCall?"+ (newCall!=null));
						}
						
						Date dtStart = new Date();
						Date dtNow = new Date();
						Date dtFailed = null;
						
						// Polls every 500 ms for up to 15 seconds. The listener is asked once the
						// newest ESTABLISHED, RINGING or QUEUED call is the consultation call,
						// meaning it has transferingID and differs from the original. If only a
						// FAILED call remains for 5 seconds, the original is reconnected and the
						// transfer fails.
						do {
							
							if(newCall!=null && newCall.getConnectionID()!=connection_id &&
									newCall.getConnectionID()==transferingID) {
								
								if(newCall!=null) {
									transferingCall = newCall;	
									
									logger.LogDebug(this.getClass(), "transferCall",
											"[9]connection_id:" + connection_id
											+ ", sNumber:" + sNumber + ", before askTransferCall:" +
											newCall.getConnectionID());
									
									// The listener's answer decides the outcome: 1 completes the
									// transfer, 2 reconnects to the original call, and any other
									// value ends the thread without further action.
									returnValue = transferListener.askTransferCall(newCall);
									
									logger.LogStandard(this.getClass(), "transferCall",
											"[10]connection_id:" + connection_id
											+ ", sNumber:" + sNumber + ", askTransferCall:" +
											newCall.getConnectionID() + ", return:" + returnValue);
									
								}else {
									return;
								}
								
								if(returnValue==1) {
									
									try	{
										
										System.out.println("Start trying transfer!!!");
										printCallList();
										
										// Looks for the newest call in ESTABLISHED, then RINGING,
										// INIT, QUEUED or FAILED; the loop below waits up to 6
										// seconds for one whose id is not the original connection.
										newCall =  getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
										
										if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.RINGING);
										if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.INIT); 
										if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.QUEUED);
										if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.FAILED);
										
										dtStart = new Date();
										dtNow = new Date();
										
										do {
										
											// Any call other than the original counts as the
											// second leg here, not only the one with
											// transferingID.
											if(newCall!=null && newCall.getConnectionID()!=connection_id) {
										
												break;
											
											}
										
											logger.LogDebug(this.getClass(), "transferCall",
													"[11]connection_id:" + connection_id
													+ ", sNumber:" + sNumber + ", newCall?" +
													(newCall!=null) + ", newCall.ID:" + (newCall!=null?newCall.getConnectionID():"-"));
											
												try {
													Thread.sleep(500);
												} catch (Exception ex) {
													ex.printStackTrace();
												}
												
												dtNow = new Date();
												
												newCall =  getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
												
												if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.RINGING);
												if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.INIT); 
												if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.QUEUED);
												
										
										
										} while(((dtNow).getTime()-dtStart.getTime())<6000L);
										
										if(newCall!=null && newCall.getConnectionID()!=connection_id) {
											
											logger.LogStandard(this.getClass(), "transferCall",
													"[13]connection_id:" + connection_id
													+ ", sNumber:" + sNumber + ", newCall.ID:" +
													newCall.getConnectionID() + ", TransferCall request");
											
											// Joins the original connection with the second leg
											// and reports completion right away, without waiting
											// for a CallTransferred event.
											msg = conn.Request_CallControl_TransferCall(connection_id, newCall.getConnectionID());
											conn.SendData(msg);
											
											transferListener.transferCompleted(newCall);
											return;
										}
										
										logger.LogStandard(this.getClass(), "transferCall",
												"[12]connection_id:" + connection_id
												+ ", sNumber:" + sNumber + ", TRANSFER FAILED > 6s");
										
										transferListener.transferFailed(newCall);
										return;
										
									} catch(Exception ex) {
										logger.LogException(ex);
										return;
									}
									
									
								}else if(returnValue==2) {
									
									// Finds the second leg in RINGING first, then ESTABLISHED,
									// FAILED, INIT or QUEUED, and reconnects it with the original
									// call. If none is found, only a warning is logged and the
									// listener is not told.
									newCall =  getCallByState(CallEntry.CALL_STATE.RINGING);
									
									if(newCall==null)  newCall =  getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
									if(newCall==null)  newCall =  getCallByState(CallEntry.CALL_STATE.FAILED);
									if(newCall==null)  newCall = getCallByState(CallEntry.CALL_STATE.INIT); 
									if(newCall==null)  newCall = getCallByState(CallEntry.CALL_STATE.QUEUED);
									
									if(newCall!=null) {
										
										logger.LogStandard(this.getClass(), "transferCall",
												"[14]connection_id:" + connection_id
												+ ", sNumber:" + sNumber + ", newCall.ID:"
												+ newCall.getConnectionID() + ", ReconnectCall request");
										
										transferingCall=null;
										transferingOldCall=null;
										
										msg = conn.Request_CallControl_ReconnectCall(connection_id, newCall.getConnectionID());
										conn.SendData(msg);
										return;
									}
									
									
									logger.LogWarning(this.getClass(), "transferCall",
									"Unable to complete transfer.  The outbound initiated call was not found!");
									
									return;
								}else {
									return;
								}
			
							}
							
							logger.LogDebug(this.getClass(), "transferCall",
									"[5]connection_id:" + connection_id
									+ ", sNumber:" + sNumber + ", transferingID:" +
									transferingID + ", newCall?" + (newCall!=null) + ", newCall.ID:" + (newCall!=null?newCall.getConnectionID():"-"));
							
							try {
								Thread.sleep(500);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							
							dtNow = new Date();
							
							
							// FAILED is not in this lookup, so a leg that failed makes newCall
							// null, and the failure timer below starts.
							newCall =  getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
							
							if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.RINGING);
							if(newCall==null) newCall = getCallByState(CallEntry.CALL_STATE.QUEUED);

							if(newCall==null) {
								CallEntry failedCall =  getCallByState(CallEntry.CALL_STATE.FAILED);

								// dtFailed records the first poll on which only a FAILED call
								// remained; any later live call resets it to null.
								if(failedCall!=null && dtFailed==null) {
									dtFailed = new Date();
								}

							}else {
								dtFailed = null;
							}
							
							dtNow = new Date();
							
							// After 5 seconds with only a FAILED call, the original is reconnected
							// to that call and transferFailed is reported.
							if(dtFailed!=null && 
									((dtNow).getTime()-dtFailed.getTime())>=5000L) {
								
								logger.LogStandard(this.getClass(), "transferCall",
										"[6]connection_id:" + connection_id
										+ ", sNumber:" + sNumber + ", CALL FAILED!");
								
								newCall = getCallByState(CallEntry.CALL_STATE.FAILED);
								
								if(newCall!=null) {
									transferingCall=null;
									transferingOldCall=null;
									logger.LogStandard(this.getClass(), "transferCall",
											"[7]connection_id:" + connection_id
											+ ", sNumber:" + sNumber + ", RECONNECT FAILED CALL:" + newCall.getConnectionID());
									
									msg = conn.Request_CallControl_ReconnectCall(connection_id, newCall.getConnectionID());
									conn.SendData(msg);
								}
								
								
								
								transferListener.transferFailed(newCall);
								return;
							}									
							

						} while(((dtNow).getTime()-dtStart.getTime())<15000L);
						
						logger.LogStandard(this.getClass(), "transferCall",
								"[8]connection_id:" + connection_id
								+ ", sNumber:" + sNumber + ", TRANSFER FAILED > 15s");
						
						transferListener.transferFailed(newCall);
						return;

					case 0:
						logger.LogStandard(this.getClass(), "transferCall",
								"[1]connection_id:" + connection_id
								+ ", sNumber:" + sNumber + ", BLIND");
						
						// The call is marked SFG_TRANSFERRING, and transferingID is set to it so
						// that a failed single-step result in the callback can restore it to
						// ESTABLISHED.
						int oldStatus = call.getCallState();
						transferingID=connection_id;
						call.setCallState(CallEntry.CALL_STATE.SFG_TRANSFERRING);
						fireCallStateChanged(call, oldStatus, CallEntry.CALL_STATE.SFG_TRANSFERRING);
						
						msg = conn.Request_CallControl_SingleStepTransferCall(connection_id, sNumber);
						conn.SendData(msg);

						break;
					}  

				} catch(Exception ex) {
					logger.LogException(ex);
				}
			}
		}.start();


	}

	/**
	 * Marks recording as started, sends the request, and polls recState every 50 ms for up to 10
	 * seconds. Success stores the recording call id and sets isRecording; failure or timeout
	 * clears the entry's recording flag. Either way, a state change with equal old and new states
	 * prompts subscribers to refresh.
	 */
	public boolean startRecordCall(CallEntry entry) {

		try {
			synchronized(_requestID) {
				recState = -1;

				Date startTime = new Date();

				entry.setRecordingStarted(true);

				HM550Message msg = conn.Request_CallControl_StartRecordCall(entry.getConnectionID());
				// Stored so OnResult_CallControl_StartRecordCall can accept only the result of
				// this request.
				_requestID = msg.getRequestID();
				conn.SendData(msg);

				while(recState == -1 && ((new Date()).getTime()-startTime.getTime()<10000)) {
					try {
						Thread.sleep(50L);
					}catch(Exception ex) {}
				}

				if(recState == 1) {

					recordingCallID = entry.getConnectionID();
					isRecording = true;
					entry.setRecordingStarted(true);
					fireCallStateChanged(entry, entry.getCallState(), entry.getCallState());

					return true;
				}else {
					entry.setRecordingStarted(false);
					logger.LogStandard(this.getClass(), "startRecordCall", "No start record success in 5 secs,failed");
					fireCallStateChanged(entry, entry.getCallState(), entry.getCallState());

				}
			}
		}catch(Exception ex) {
			logger.LogException(ex);
		}

		return false;
	}

	/**
	 * Mirrors startRecordCall for stopping. The entry's flag is cleared before sending, and only a
	 * successful result clears isRecording.
	 */
	public boolean stopRecordCall(CallEntry entry) {

		try {
			synchronized(_requestID) {
				recState = -1;

				Date startTime = new Date();

				entry.setRecordingStarted(false);

				HM550Message msg = conn.Request_CallControl_StopRecordCall(entry.getConnectionID());
				_requestID = msg.getRequestID();
				conn.SendData(msg);

				while(recState == -1 && ((new Date()).getTime()-startTime.getTime()<10000)) {
					try {
						Thread.sleep(50L);
					}catch(Exception ex) {}
				}

				if(recState == 1) {

					isRecording = false;
					fireCallStateChanged(entry, entry.getCallState(), entry.getCallState());


					return true;
				}else {
					logger.LogStandard(this.getClass(), "startRecordCall", "No stop record success in 5 secs,failed");
					fireCallStateChanged(entry, entry.getCallState(), entry.getCallState());
				}
			}
		}catch(Exception ex) {
			logger.LogException(ex);
		}


		return false;
	}	

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Dials the night-mode number from tblswitches through makeCall, with askSFG false and no
	 * listeners; an empty value does nothing.
	 */
	public void setToNightMode() {
		String sql = "SELECT switch_mode_night FROM tblswitches";

		try {
			IResultSet rs = conn.getDBConnection().getRS(sql);
			if (rs.next()) {
				String num = rs.getString("switch_mode_night");
				if (num.length() > 0)
					makeCall(num, false, null, null);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns forwarding off for the local extension first, then dials the day-mode number from
	 * tblswitches the same way setToNightMode dials the night number.
	 */
	public void setToOperationalMode() {
		String sql = "SELECT switch_mode_day FROM tblswitches";

		try {
			if (userManager.getLocalUser() == null)
				return;

			HM550Message msg = conn.Request_CallControl_SetForwarding(false, userManager.getLocalUser().getUserExtension().getPureNumber());
			conn.SendData(msg);

			IResultSet rs = conn.getDBConnection().getRS(sql);
			if (rs.next()) {
				String num = rs.getString("switch_mode_day");
				if (num.length() > 0)
					makeCall(num, false, null, null);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Forwards the local extension to "U" plus the user's config entry 120, the same entry
	 * OnEvent_CallControl_CallForwardStatusChange compares with to report MODE_UNATTENDANT.
	 * Nothing is sent when the value is empty or missing.
	 */
	public void setToUnattendantMode() {
		try {
			String num = "";

			try {
				if (userManager.getLocalUser() == null)
					return;

				String sql1 = "select uc_value FROM tbluserconfig WHERE uc_user_id="
					+ userManager.getLocalUser().getUserID()
					+ " AND uc_entry_type="
					+ 120;
				IResultSet rs1 = conn.getDBConnection().getRS(sql1);
				if (rs1.next()) {
					num = rs1.getString("uc_value");
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}

			if (num.length() > 0) {
				HM550Message msg = conn.Request_CallControl_SetForwarding(true, "U"+num);
				conn.SendData(msg);				
			}
		} catch(Exception ex) {
			logger.LogException(ex);
		}
	}

	/**
	 * Same as setToUnattendantMode but with config entry 119, which the forward-status handler
	 * maps to MODE_EMERGENCY.
	 */
	public void setToEmergencyMode() {
		String num = "";

		try {
			if (userManager.getLocalUser() == null)
				return;

			String sql1 = "select uc_value FROM tbluserconfig WHERE uc_user_id="
				+ userManager.getLocalUser().getUserID()
				+ " AND uc_entry_type="
				+ 119;
			IResultSet rs1 = conn.getDBConnection().getRS(sql1);
			if (rs1.next()) {
				num = rs1.getString("uc_value");
			}


			if (num.length() > 0) {
				HM550Message msg = conn.Request_CallControl_SetForwarding(true, "U"+num);
				conn.SendData(msg);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the first entry in insertion order whose called number equals the given value, as
	 * decided by that number object's equals.
	 */
	public CallEntry getCallByExtension(String extension) {

		for(CallEntry call : calls) {
			if (call.getCalledNumber().equals(extension))
				return call;
		}

		return null;
	}

	/**
	 * Scans newest first; for example, with two ESTABLISHED entries A then B, B is returned.
	 * Returns null when no entry has the state.
	 */
	public CallEntry getCallByState(int state) {

		for (int i = calls.size() - 1; i >= 0; i--) {
			CallEntry call = calls.get(i);

			if (call.getCallState() == state)
				return call;
		}

		return null;
	}
	
	/**
	 * Returns a new vector of the matching entries, newest first; it is empty when none match.
	 */
	public Vector<CallEntry> getCallsByState(int state) {
		
		Vector<CallEntry> vct= new Vector<CallEntry>();
		
		for (int i = calls.size() - 1; i >= 0; i--) {
			CallEntry call = calls.get(i);

			if (call.getCallState() == state)
				vct.add(call);
		}

		return vct;
	}

	public CallEntry getCall(long connection_id) {
		for(CallEntry call:calls) {
			if (call.getConnectionID() == connection_id)
				return call;
		}
		return null;
	}

	/**
	 * Matches the SIP id only; entries not yet bound to a SIP id hold -1.
	 */
	public CallEntry getCallBySIPID(int sipid) {
		for(CallEntry call:calls) {
			if (call.getSIPid() == sipid)
				return call;
		}
		return null;
	}
	
	/**
	 * Looks up an entry by its SIP id. Failing that, it binds the id to the first entry with no
	 * SIP id (-1) whose calling and called numbers both match through matchNumber. Returns null
	 * when neither finds an entry; empty numbers never match.
	 */
	public CallEntry findUpdateSIPCall(int connectionID, PhoneNumber callingNum,
			PhoneNumber calledNum) {

		CallEntry entry = getCallBySIPID(connectionID);

		if (entry != null)
			return entry;

		for(CallEntry call:calls) {
			if (matchNumber(callingNum.getDisplayNumber(),call.getCallingNumber().getDisplayNumber())
					&& matchNumber(calledNum.getDisplayNumber(),call.getCalledNumber().getDisplayNumber())
					&& call.getSIPid() == -1) {
				entry = call;
				call.setSIPId(connectionID);
				break;
			}
		}

		return entry;
	}

	/**
	 * Same pairing as findUpdateSIPCall, but by connection id. The callback passes empty numbers
	 * when only the id is known, and that restricts the lookup to getCall.
	 */
	public CallEntry findUpdateCTICall(int connectionID, PhoneNumber callingNum,
			PhoneNumber calledNum) {

		CallEntry entry = getCall(connectionID);

		if (entry != null)
			return entry;

		for(CallEntry call:calls) {
			if (matchNumber(callingNum.getDisplayNumber(),call.getCallingNumber().getDisplayNumber())
					&& matchNumber(calledNum.getDisplayNumber(),call.getCalledNumber().getDisplayNumber())
					&& call.getConnectionID() == -1) {
				entry = call;
				call.setConnectionID(connectionID,false);
				break;
			}
		}

		return entry;
	}

	private void printCallList() {

		logger.LogStandard(this.getClass(), "printCallList", "*********************Begin CurrentCallList*********************");

		int i = 0;
		for (i = 0; i < calls.size(); i++) {
			CallEntry item = calls.get(i);
			logger.LogStandard(this.getClass(), "printCallList", item.toString());
		}

		logger.LogStandard(this.getClass(), "printCallList", "*********************End CurrentCallList*********************");

	}

	/**
	 * Ignores duplicates, so each subscriber gets an event only once.
	 */
	public void subscribe(ICallManager subscriber) {
		
		if (!subscribers.contains(subscriber))
			subscribers.add(subscriber);
	}

	public void unsubscribe(ICallManager subscriber) {
		
		subscribers.remove(subscriber);
	}

	/**
	 * Subscribers are copied first, so a subscriber that subscribes or unsubscribes inside its
	 * handler does not disturb the loop over the live Vector. The other fire* methods use the same
	 * pattern.
	 */
	public void fireRemovalNotification(CallEntry call, boolean successful, boolean missed) 
	{	Vector<ICallManager> tempListeners = new Vector<ICallManager>();	  

		for (ICallManager li : subscribers) 
		{	tempListeners.add(li);
		}
		
		for (ICallManager li : tempListeners) 
		{	li.OnEventCallDestroyed(call, successful, missed);
		}
	
	}

	public void fireCallInformationChanged(CallEntry call) 
	{	
		Vector<ICallManager> tempListeners = new Vector<ICallManager>();	  

		for (ICallManager li : subscribers) 
		{	tempListeners.add(li);
		}

		for (ICallManager li : tempListeners) 
		{	li.OnEventCallInformationChanged(call);
		}
	}

	public void fireCallStateChanged(CallEntry call, int oldStat, int newStat) 
	{	Vector<ICallManager> tempListeners = new Vector<ICallManager>();	  

		for (ICallManager li : subscribers) 
		{	tempListeners.add(li);
		}
	
	
		for (ICallManager li : tempListeners) 
		{	li.OnEventCallStateChanged(call, oldStat,newStat);
		}
		
		tempListeners.clear();
	}

	public void fireNewCall(CallEntry call) 
	{	
		
		Vector<ICallManager> tempListeners = new Vector<ICallManager>();	  

		for (ICallManager li : subscribers) 
		{	tempListeners.add(li);
		
		}
		
		for (ICallManager li : tempListeners) 
		{	li.OnEventNewCall(call);
		}
		tempListeners.clear();
	}
	
	public void fireCallConnectionIDChanged(CallEntry call) 
	{
		
		
		Vector<ICallManager> tempListeners = new Vector<ICallManager>();	  

		for (ICallManager li : subscribers) 
		{	tempListeners.add(li);
		
		}
		
		for (ICallManager li : tempListeners) 
		{	li.OnEventCallConnectionIDChanged(call);
		}
		tempListeners.clear();
	}

	public void fireOperationModeChanged(int mode) 
	{
		Vector<ICallManager> tempListeners = new Vector<ICallManager>();	  

		for (ICallManager li : subscribers) 
		{	tempListeners.add(li);
		
		}
		
		for (ICallManager li : tempListeners) 
		{	li.OnEventOperationModeChanged(mode);
		}
		tempListeners.clear();
	}

	/**
	 * Connection listener that turns call-control results and events into changes to the calls
	 * list and subscriber notifications. Lookups go through getCall or findUpdateCTICall, and most
	 * handlers create a new entry when none matches. Overloads without a reason delegate to the
	 * ones with a reason, using 0.
	 */
	private class CallCallback extends CallControlAdapter {
		public void OnResult_CallControl_ReleaseCall(long request_id,
				int result) {
			logger.LogStandard(this.getClass(), "OnResult_CallControl_ReleaseCall", "request_id:"
					+ request_id + ",result:" + result);

		}

		public void OnResult_CallControl_AnswerCall(long request_id, int result) {
			logger.LogStandard(this.getClass(), "OnResult_CallControl_AnswerCall", "request_id:"
					+ request_id + ",result:" + result);

		}

		public void OnResult_CallControl_SingleStepTransferCall(
				long request_id, int result) {

			logger.LogStandard(this.getClass(), "OnResult_CallControl_SingleStepTransferCall",
					"request_id:" + request_id + "result:" + result);

			// Only a failure matters: the call marked SFG_TRANSFERRING by a blind transfer goes
			// back to ESTABLISHED, with SFG_TRANSFERRING reported as the old state.
			if(result!=0) {
				CallEntry call = getCall(transferingID);
				if(call!=null) {
					call.setCallState(CallEntry.CALL_STATE.ESTABLISHED);
					fireCallStateChanged(call, CallEntry.CALL_STATE.SFG_TRANSFERRING, call.getCallState());
				}
			}	

		}


		public void OnResult_CallControl_MakeCall(long request_id,
				long connectionID, int result) {

			logger.LogStandard(this.getClass(), "OnResult_CallControl_MakeCall", "callID:" + connectionID
					+ "result:" + result);

			CallEntry entry = findUpdateCTICall((int) connectionID,
					new PhoneNumber(""), new PhoneNumber(""));

			// A failed result with no known entry builds a FAILED entry but returns without adding
			// or announcing it. A successful one adds an outbound INIT entry.
			if (entry == null) {

				CallEntry item = new CallEntry(CallManager.this, (int) connectionID);

				int oldStat = CallEntry.CALL_STATE.UNKNOWN;
				if (result != 0) {
					oldStat = item.getCallState();
					item.setCallState(CallEntry.CALL_STATE.FAILED);
					item.setFailedCall(true);
					return;
				} else {
					oldStat = item.getCallState();
					item.setCallState(CallEntry.CALL_STATE.INIT);
					item.isOutboundCall(true);
				}

				calls.add(item);

				fireNewCall(item);
				fireCallStateChanged(item, oldStat, item.getCallState());

			} else {

				// An outbound entry already set to RINGING, for example by a makeCall adapter, is
				// left unchanged so it does not drop back to INIT.
				if (entry.getCallState() == CallEntry.CALL_STATE.RINGING
						&& entry.isOutboundCall() == true) {

				} else {
					int oldStat = entry.getCallState();
					if (result != 0) {					
						entry.setCallState(CallEntry.CALL_STATE.FAILED);
						entry.setFailedCall(true);
					} else {					
						entry.setCallState(CallEntry.CALL_STATE.INIT);
					}

					fireCallStateChanged(entry, oldStat, entry.getCallState());
				}
			}

			printCallList();
		}

		/**
		 * Ensures an outbound INIT entry exists for the connection, with the same RINGING
		 * exception as the make-call result.
		 */
		public void OnEvent_CallControl_CallInitiated(long request_id,
				int connection_id) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallInitiated",
					"connection_id:" + connection_id);

			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(""), new PhoneNumber(""));

			if (entry == null) {

				CallEntry item = new CallEntry(CallManager.this, connection_id);

				int oldStat = item.getCallState();
				item.setCallState(CallEntry.CALL_STATE.INIT);
				item.isOutboundCall(true);

				calls.add(item);
				fireNewCall(item);
				fireCallStateChanged(item, oldStat, item.getCallState());
			} else {

				if (entry.getCallState() == CallEntry.CALL_STATE.RINGING
						&& entry.isOutboundCall() == true) {

				} else {
					int oldStat = entry.getCallState();
					entry.setCallState(CallEntry.CALL_STATE.INIT);

					fireCallStateChanged(entry, oldStat, entry.getCallState());
				}
			}

			printCallList();
		}

		/**
		 * With a reason, the new entry also takes the local extension as its calling number and
		 * records the init reason; nothing happens without a local user.
		 */
		public void OnEvent_CallControl_CallInitiated(long request_id,
				int connection_id, int reason) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallInitiated",
					"connection_id:" + connection_id + ",reason:" + reason);

			if (userManager.getLocalUser() == null) {
				return;
			}

			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(""), new PhoneNumber(""));

			if (entry == null) {

				CallEntry item = new CallEntry(CallManager.this, connection_id);
				item.setCallingNumber(userManager.getLocalUser()
						.getUserExtension());

				int oldStat = item.getCallState();
				item.setCallState(CallEntry.CALL_STATE.INIT);
				item.setInitReason(reason);

				item.isOutboundCall(true);

				calls.add(item);
				fireNewCall(item);
				fireCallStateChanged(item, oldStat, item.getCallState());
			} else {

				if (entry.getCallState() == CallEntry.CALL_STATE.RINGING
						&& entry.isOutboundCall() == true) {

				} else {
					int oldStat = entry.getCallState();
					entry.setCallState(CallEntry.CALL_STATE.INIT);
					entry.setInitReason(reason);
					fireCallStateChanged(entry, oldStat, entry.getCallState());
				}
			}
			printCallList();
		}

		public void OnEvent_CallControl_CallDelivered(long request_id,
				int connection_id, String calling_number, String called_number,
				String alerting_number) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallDelivered",
					"connection_id:" + connection_id + ",calling_number:"
					+ calling_number + ",called_number:" + called_number
					+ ",alerting_number:" + alerting_number);
			this.OnEvent_CallControl_CallDelivered(request_id, connection_id, calling_number, called_number, alerting_number, 0);
		}


		public void OnEvent_CallControl_CallDelivered(long request_id,
				int connection_id, String calling_number, String called_number,
				String alerting_number, int reason) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallDelivered",
					"connection_id:" + connection_id + ",calling_number:"
					+ calling_number + ",called_number:" + called_number
					+ ",alerting_number:" + alerting_number
					+ ",reason:" + reason);

			if (userManager.getLocalUser() == null) {
				return;
			}

			// Pairs by connection id, then by calling and alerting numbers. The called number is
			// the alerting number, except when that is a voicemail hunt group; then the originally
			// called number is kept.
			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(calling_number), new PhoneNumber(
							alerting_number));

			if (entry == null) {

				CallEntry item = new CallEntry(CallManager.this, connection_id);
				item.setEventReason(reason);

				int oldStat = item.getCallState();
				item.setCallingNumber(new PhoneNumber(calling_number));

				if (isVoicemailNumber(new PhoneNumber(alerting_number))) {
					item.setCalledNumber(new PhoneNumber(called_number));
				} else {
					item.setCalledNumber(new PhoneNumber(alerting_number));											
				}

				item.setMidNumber(new PhoneNumber(called_number));

				// An original number is recorded on new entries only when the called and alerting
				// display numbers differ, for example a call to 200 alerting at 201.
				if(called_number!=null && alerting_number!=null) {
					if(!(new PhoneNumber(called_number)).getDisplayNumber().equals(
							(new PhoneNumber(alerting_number)).getDisplayNumber())) {
						item.setOriginalNumber(new PhoneNumber(called_number));
					}
				}

				item.setCallState(CallEntry.CALL_STATE.RINGING);

				// The call is outbound when the calling number matches the local extension;
				// otherwise it is inbound.
				if (PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),
						new PhoneNumber(calling_number))) {
					item.isOutboundCall(true);
				} else {
					item.isOutboundCall(false);
				}

				calls.add(item);
				fireNewCall(item);
				fireCallStateChanged(item, oldStat, item.getCallState());


			} else {
				int oldStat = entry.getCallState();
				entry.setEventReason(reason);
				entry.setCallingNumber(new PhoneNumber(calling_number));

				if (isVoicemailNumber(new PhoneNumber(alerting_number))) {
					entry.setCalledNumber(new PhoneNumber(called_number));
				} else {
					entry.setCalledNumber(new PhoneNumber(alerting_number));
				}

				entry.setMidNumber(new PhoneNumber(called_number));

				entry.setCallState(CallEntry.CALL_STATE.RINGING);

				if (PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),
						new PhoneNumber(calling_number))) {
					entry.isOutboundCall(true);
				} else {
					entry.isOutboundCall(false);
				}

				fireCallStateChanged(entry, oldStat, entry.getCallState());
			}

			printCallList();
		}

		public void OnEvent_CallControl_CallEstablished(long request_id,
				int connection_id, String calling_number,
				String called_number, String answering_number) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallEstablished",
					"connection_id:" + connection_id + ",calling_number:"
					+ calling_number + ",called_number:" + called_number
					+ ",answering_number:" + answering_number);
			this.OnEvent_CallControl_CallEstablished(request_id, connection_id, calling_number, called_number, answering_number, 0);
		}

		public void OnEvent_CallControl_CallEstablished(long request_id,
				int connection_id, String calling_number,
				String called_number, String answering_number, int reason) {

			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallEstablished",
					"connection_id:" + connection_id + ",calling_number:"
					+ calling_number + ",called_number:" + called_number
					+ ",answering_number:" + answering_number
					+ ",reason:" + reason);

			if (userManager.getLocalUser() == null) {
				return;
			}

			// Pairs by calling and answering numbers; as with delivery, a voicemail answerer keeps
			// the originally called number.
			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(calling_number), new PhoneNumber(
							answering_number));

			if (entry == null) {

				CallEntry item = new CallEntry(CallManager.this, connection_id);
				item.setEventReason(reason);
				item.setCallingNumber(new PhoneNumber(calling_number));

				if (isVoicemailNumber(new PhoneNumber(answering_number))) {
					item.setCalledNumber(new PhoneNumber(called_number));
				} else {
					item.setCalledNumber(new PhoneNumber(answering_number));
				}


				int oldStatus = item.getCallState();

				item.setCallState(CallEntry.CALL_STATE.ESTABLISHED);

				if (PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),
						new PhoneNumber(calling_number))) {
					item.isOutboundCall(true);
				} else {
					item.isOutboundCall(false);

				}

				calls.add(item);
				fireNewCall(item);
				fireCallStateChanged(item, oldStatus, item.getCallState());

			} else {
				entry.setEventReason(reason);

				// The associated contact is dropped only when both the calling and called
				// canonical numbers differ from the stored ones.
				if(!entry.getCallingNumber().getCanonicalNumber().equals((new PhoneNumber(calling_number)).getCanonicalNumber()) &&
						!entry.getCalledNumber().getCanonicalNumber().equals((new PhoneNumber(called_number)).getCanonicalNumber())){

					entry.setAssociatedContact(null);
				}

				entry.setCallingNumber(new PhoneNumber(calling_number));

				if (isVoicemailNumber(new PhoneNumber(answering_number))) {
					entry.setCalledNumber(new PhoneNumber(called_number));
				} else {
					entry.setCalledNumber(new PhoneNumber(answering_number));
				}

				if (PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),
						new PhoneNumber(calling_number))) {
					entry.isOutboundCall(true);

				} else {
					entry.isOutboundCall(false);
				}

				int oldStat = entry.getCallState();
				entry.setCallState(CallEntry.CALL_STATE.ESTABLISHED);

				fireCallStateChanged(entry, oldStat, entry.getCallState());
			}

			printCallList();
		}

		/**
		 * Marks the entry TERMINATED with reason 0, announces it, removes it, and reports it as
		 * successful unless failed, with its missed flag. Recording stops if this was the recorded
		 * call.
		 */
		public void OnEvent_CallControl_CallCleared(long request_id,
				int connection_id) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallCleared",
					"connection_id:" + connection_id);

			CallEntry entry = getCall(connection_id);

			if (entry != null) {
				int oldStat = entry.getCallState();

				entry.setCallState(CallEntry.CALL_STATE.TERMINATED, 0);
				fireCallStateChanged(entry, oldStat, entry.getCallState());

				// Removal comes after the state event, so subscribers can still find the entry
				// during that event.
				calls.remove(entry);
				fireRemovalNotification(entry, !entry.isFailedCall(),entry.isMissedCall());
			}

			if(connection_id == recordingCallID) {
				isRecording = false;
			}

			printCallList();

		}

		public void OnEvent_CallControl_CallCleared(long request_id,
				final int connection_id, int reason) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallCleared",
					"CallManager::CALL CLEARED:" + connection_id
					+ ",reason:" + reason);

			final CallEntry entry = getCall(connection_id);

			if (entry != null) {

				int oldStat = entry.getCallState();

				entry.setCallState(CallEntry.CALL_STATE.TERMINATED, reason);
				fireCallStateChanged(entry, oldStat, entry.getCallState());

				calls.remove(entry);
				fireRemovalNotification(entry,  !entry.isFailedCall(), entry.isMissedCall());


				// Display numbers longer than 7 digits are looked up as mobile users; each is set
				// to EDS_TERMINATED, and a device event with equal old and new states is fired so
				// listeners refresh.
				if(entry.getCalledNumber()!=null && 
						entry.getCalledNumber().getDisplayNumber().length()>7) {

					Vector<UserItem> users = userManager.getMobileUsers(entry.getCalledNumber().getDisplayNumber());

					for(UserItem ui: users) {
						if(ui.getExtStatus() != UserItem.UserExternalState.EDS_TERMINATED) {
							ui.setUserExtStatusDevice(UserItem.UserExternalState.EDS_TERMINATED);
						}

						userManager.fireUserDeviceStateChanged(ui, ui.getUserStatusDevice(), ui.getUserStatusDevice());
					}
				}

				if(entry.getCallingNumber()!=null && 
						entry.getCallingNumber().getDisplayNumber().length()>7) {

					Vector<UserItem> users = userManager.getMobileUsers(entry.getCallingNumber().getDisplayNumber());

					for(UserItem ui: users) {
						if(ui.getExtStatus() != UserItem.UserExternalState.EDS_TERMINATED) {
							ui.setUserExtStatusDevice(UserItem.UserExternalState.EDS_TERMINATED);
						}

						userManager.fireUserDeviceStateChanged(ui, ui.getUserStatusDevice(), ui.getUserStatusDevice());
					}
				}


			}


			if(connection_id == recordingCallID) {
				isRecording = false;
			}

		
				// Runs on a new thread. If the cleared call was the transfer's original leg, the
				// transfer failed; if it was the consultation leg, it completed. Either way both
				// transfer fields are cleared. entry may be null when the id was unknown.
				new Thread() {
					public void run() {
						if(transferingOldCall!=null && transferingOldCall.getConnectionID()==connection_id &&
								transferListener!=null) {
							transferingOldCall=null;
							transferingCall=null;
							transferListener.transferFailed(entry);
							return;
						}
						
						if(transferingCall!=null && transferingCall.getConnectionID()==connection_id &&
								transferListener!=null) {
							transferingOldCall=null;
							transferingCall=null;
							transferListener.transferCompleted(entry);
							return;
						}
						
					}
					
				}.start();
				
				
			
			

			printCallList();

		}

		public void OnEvent_CallControl_CallHeld(long request_id,
				int connection_id, String holding_device) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallHeld",
					"CallManager::CallHeld:" + connection_id + ",holding_device:"
					+ holding_device);

			if (userManager.getLocalUser() == null) {
				return;
			}

			CallEntry entry = getCall(connection_id);

			if (entry != null) {
				// Any held call resets isRecording, not only the recorded one.
				isRecording = false;

				int oldStat = entry.getCallState();
				
				// HOLDING means the local extension put the call on hold (the state reconnectCall
				// requires); HELD means the other side did.
				if (PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),
						new PhoneNumber(holding_device))) {
					entry.setCallState(CallEntry.CALL_STATE.HOLDING);
				} else {
					entry.setCallState(CallEntry.CALL_STATE.HELD);
				}

				fireCallStateChanged(entry, oldStat, entry.getCallState());
			}

			printCallList();

		}

		public void OnEvent_CallControl_CallRetrieved(long request_id,
				int connection_id, String retrieving_device) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallRetrieved",
					"CallManager::CallRetrieved:" + connection_id + ",holding_device:"
					+ retrieving_device);

			CallEntry entry = getCall(connection_id);

			if (entry != null) {
				int oldStat = entry.getCallState();
				entry.setCallState(CallEntry.CALL_STATE.ESTABLISHED);

				fireCallStateChanged(entry, oldStat, entry.getCallState());
			}

			printCallList();
		}

		public void OnEvent_CallControl_CallParked(long request_id,
				int connection_id, int park_slot, String parking_device) {

			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallParked",
					"CallManager::connection_id:" + connection_id
					+ ",park_slot:" + park_slot + ",parking_device:"
					+ parking_device);

			// A parked call parked by another device becomes inbound, with that device as the
			// calling number; unknown connections get a new PARKED entry with an empty called
			// number.
			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(""), new PhoneNumber(""));

			if (entry != null) {

				int oldStat = entry.getCallState();
				entry.setCallState(CallEntry.CALL_STATE.PARKED);

				entry.setParking(park_slot, parking_device);

				if(!parking_device.equals(userManager.getLocalUser().getUserExtension().getPureNumber())){
					entry.setCallingNumber(new PhoneNumber(parking_device));
					entry.isOutboundCall(false);
				}

				fireCallStateChanged(entry, oldStat, entry.getCallState());
			} else {
				CallEntry item = new CallEntry(CallManager.this, connection_id);

				item.setCallingNumber(new PhoneNumber(parking_device));
				item.setCalledNumber(new PhoneNumber());

				int oldStat = item.getCallState();
				item.setCallState(CallEntry.CALL_STATE.PARKED);
				item.isOutboundCall(false);

				item.setParking(park_slot, parking_device);

				calls.add(item);
				fireNewCall(item);
				fireCallStateChanged(item, oldStat, item.getCallState());

			}

			printCallList();
		}

		public void OnEvent_CallControl_CallFailed(long request_id,
				int connection_id, String failing_device) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallFailed",
					"CallManager::connection_id:" + connection_id
					+ ",failing_device:" + failing_device);

			if (userManager.getLocalUser() == null) {
				return;
			}

			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(""), new PhoneNumber(""));

			// An unknown call failing at the local extension itself is ignored. Otherwise a new
			// FAILED inbound entry is added with only a state event, no fireNewCall.
			if (entry == null) {

				if (userManager.getLocalUser() != null) {
					UserItem ui = userManager.getLocalUser();

					if (ui.getUserExtension().getPureNumber().equals(
							new PhoneNumber(failing_device).getPureNumber())) {
						return;
					}
				}

				CallEntry item = new CallEntry(CallManager.this, connection_id);
				int oldStat = item.getCallState();
				item.setCallState(CallEntry.CALL_STATE.FAILED);
				item.setFailedCall(true);
				item.isOutboundCall(false);
				item.setCalledNumber(new PhoneNumber(failing_device));

				calls.add(item);
				fireCallStateChanged(item, oldStat, item.getCallState());

			} else {

				int oldStat = entry.getCallState();
				entry.setCallState(CallEntry.CALL_STATE.FAILED);
				entry.setFailedCall(true);

				// The failing device replaces the called number unless it is the local extension.
				if (!PhoneNumber.matches(new PhoneNumber(failing_device),
						userManager.getLocalUser().getUserExtension())) {
					entry.setCalledNumber(new PhoneNumber(failing_device));
				}

				fireCallStateChanged(entry, oldStat, entry.getCallState());
			}

			printCallList();
		}

		public void OnEvent_CallControl_CallQueued(long request_id,
				int connection_id, String queueing_device,
				String callingDevice, String calledDevice, int reason) {

			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallQueued",
					"CallManager::connection_id:" + connection_id
					+ ",queueing_device:" + queueing_device
					+ ",callingDevice:" + callingDevice
					+ ",calledDevice:" + calledDevice
					+ ",reason:" + reason);

			if (userManager.getLocalUser() == null) {
				return;
			}

			// Pairs by calling and called devices. In the update path the second if/else decides
			// the final numbers: outbound keeps calling and called devices, and inbound uses the
			// queueing device as the called number.
			CallEntry entry = findUpdateCTICall(connection_id,
					new PhoneNumber(callingDevice), new PhoneNumber(
							calledDevice));

			if (entry != null) {
				int oldStatus = entry.getCallState();
				entry.setEventReason(reason);
				entry.setCallState(CallEntry.CALL_STATE.QUEUED);

				if (PhoneNumber.matches(new PhoneNumber(callingDevice),
						userManager.getLocalUser().getUserExtension())) {
					entry.setCallingNumber(userManager.getLocalUser()
							.getUserExtension());
					entry.setCalledNumber(new PhoneNumber(queueing_device));
					entry.isOutboundCall(true);
				} else {
					entry.setCallingNumber(new PhoneNumber(callingDevice));
					entry.setCalledNumber(userManager.getLocalUser()
							.getUserExtension());
					entry.isOutboundCall(false);
				}

				if (entry.isOutboundCall()) {
					entry.setCallingNumber(new PhoneNumber(callingDevice));
					entry.setCalledNumber(new PhoneNumber(calledDevice));
				} else {
					entry.setCallingNumber(new PhoneNumber(callingDevice));
					entry.setCalledNumber(new PhoneNumber(queueing_device));
				}

				entry.setMidNumber(new PhoneNumber(calledDevice));

				// Entries made FAILED in the new-entry path of OnEvent_CallControl_CallFailed were
				// added without fireNewCall, so a FAILED old state here announces the entry as new
				// before the state change.
				if (oldStatus == CallEntry.CALL_STATE.FAILED) {

					fireNewCall(entry);
					fireCallStateChanged(entry, oldStatus, entry.getCallState());
				} else {
					fireCallStateChanged(entry, oldStatus, entry.getCallState());
				}

			} else {

				entry = new CallEntry(CallManager.this, connection_id);
				entry.setEventReason(reason);

				int oldStat = entry.getCallState();
				entry.setCallState(CallEntry.CALL_STATE.QUEUED);

				if (PhoneNumber.matches(new PhoneNumber(callingDevice),
						userManager.getLocalUser().getUserExtension())) {
					entry.setCallingNumber(userManager.getLocalUser()
							.getUserExtension());
					entry.setCalledNumber(new PhoneNumber(queueing_device));
					entry.setMidNumber(new PhoneNumber(calledDevice));
					entry.isOutboundCall(true);
				} else {
					entry.setCallingNumber(new PhoneNumber(callingDevice));
					entry.setCalledNumber(userManager.getLocalUser()
							.getUserExtension());
					entry.setMidNumber(new PhoneNumber(calledDevice));
					entry.isOutboundCall(false);
				}

				calls.add(entry);
				fireNewCall(entry);
				fireCallStateChanged(entry, oldStat, entry.getCallState());
			}

			printCallList();
		}

		public void OnEvent_CallControl_CallQueued(long request_id,
				int connection_id, String queueing_device,
				String callingDevice, String calledDevice) {

			this.OnEvent_CallControl_CallQueued(request_id, connection_id, queueing_device, callingDevice,
					calledDevice, 0);
		}

		public void OnEvent_CallControl_CallHistoryUpdate(long request_id,
				long callHistoryID) {
		}

		public void OnEvent_CallControl_DeviceStateChange(long request_id,
				String device, int device_state) {
			
			logger.LogDebug(this.getClass(), "OnEvent_CallControl_DeviceStateChange",
					"device:" + device + ",device_state:"
					+ device_state);
			
			

			if (userManager.getLocalUser() == null) {
				return;
			}

			
			// Reports the consultation transfer as completed when the local device has terminated,
			// no calls remain, and a consultation leg is still recorded.
			if (
					device.equals(userManager.getLocalUser().getUserExtension()
							.getPureNumber())
							&& device_state == UserItem.UserDeviceState.USER_DEVICE_TERMINATED
							&& calls.size() == 0 && transferingCall != null
							&& transferListener!=null) 
			{
				transferListener.transferCompleted(transferingCall);
			}
		}

		public void OnEvent_CallControl_CallConferenced(long request_id,
				int connection_id, String conference_controller,
				String added_party_device) {

			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallConferenced",
					"CallManager::connection_id:" + connection_id
					+ ",conference_controller:" + conference_controller
					+ ",added_party_device:" + added_party_device);

			if (userManager.getLocalUser() == null) {
				return;
			}

			CallEntry entry = getCall(connection_id);

			if (entry != null) {
				int oldStat = entry.getCallState();					
				
			

				// added_party_device may list several devices separated by commas; each starts an
				// asynchronous contact search keyed by the entry. The state is set to CONFERENCED
				// without waiting for the searches.
				String[] devices = added_party_device.split(",");
				
				for(String device:devices) {

					PhoneNumber num = new PhoneNumber(device);

					contactManager.findContactByPhoneAsyn(num.getPureNumber(),entry,  
							new AsynSearchable() {
						public void searchFound(Object key, 
								String searchData, ContactItem ci) {
							if (ci != null) {
								// skip the local user's own system contact
								if((ci.getContactSource()==0 &&
								Integer.parseInt(ci.getEntryID())==userManager.getLocalUser().getUserID())) {
									return;
								}
								((CallEntry)key).getAttachedConferenceContacts().add(ci);
							}

						}

					});
				}

				entry.setCallState(CallEntry.CALL_STATE.CONFERENCED);
				fireCallStateChanged(entry, oldStat, entry.getCallState());

			}

			printCallList();

		}

		public void OnEvent_CallControl_CallConnectionIDChanged(
				long request_id, int old_connection_id, int new_connection_id,
				int device_state) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallConnectionIDChanged",
					"CallManager::old_connection_id:" + old_connection_id
					+ ",new_connection_id:" + new_connection_id
					+ ",device_state:" + device_state);

			// The entry keeps its identity under the new id, and a recording in progress follows
			// it, so later clears still reset isRecording.
			CallEntry entry = getCall(old_connection_id);

			if (entry != null) {

				entry.setConnectionID(new_connection_id,true);
			}

			if(isRecording && recordingCallID==old_connection_id) {
				recordingCallID = new_connection_id;
			}
		}

		public void OnEvent_CallControl_CallDiverted(long request_id,
				int connection_id, String new_destination) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallDiverted",
					"CallManager::connection_id:" + connection_id
					+ ",new_destination:" + new_destination);
			this.OnEvent_CallControl_CallDiverted(request_id, connection_id, new_destination, 0);
		}
		
		public void OnEvent_CallControl_CallDiverted(long request_id,
				int connection_id, String new_destination, int reason) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallDiverted",
					"CallManager::connection_id:" + connection_id
					+ ",new_destination:" + new_destination +
					",reason:" + reason);

			// A new destination registered as a type 11 monitored extension ends handling at once.
			try {
				String sql = "SELECT * FROM tblmonitoredextensions WHERE ext_type=11 AND ext_extension=E'"+escapeSqlLiteral(new_destination)+"'"; 
				IResultSet rs = conn.getDBConnection().getRS(sql);

				if(rs.next()){
					return;
				}

			} catch (Exception ex) {
				logger.LogException(ex);
			}

			CallEntry entry = getCall(connection_id);

			if (entry != null) {

				entry.setEventReason(reason);

				// Only inbound calls change. The first character of the destination is dropped,
				// for example "U1234" becomes "1234". If that is not a type 11 extension, the call
				// is ended and removed as not missed; otherwise it becomes PARKED.
				if(!entry.isOutboundCall()) {

					try {

						String realNumber = "";

						if (new_destination.length() > 0)
							realNumber = new_destination.substring(1);

						String sql = "SELECT * FROM tblmonitoredextensions WHERE ext_type=11 AND ext_extension=E'"+escapeSqlLiteral(realNumber)+"'"; 
						IResultSet rs = conn.getDBConnection().getRS(sql);

						if(!rs.next()){

								entry.setMissedCall(false);

								int oldStat = entry.getCallState();
								entry.setCallState(CallEntry.CALL_STATE.TERMINATED, 0);
								fireCallStateChanged(entry, oldStat, entry.getCallState());

								calls.remove(entry);
								fireRemovalNotification(entry,  !entry.isFailedCall(),entry.isMissedCall());
								return;

						}else {
							entry.setMissedCall(false);
							int oldStat = entry.getCallState();
							entry.setCallState(CallEntry.CALL_STATE.PARKED);
							fireCallStateChanged(entry, oldStat, entry.getCallState());
						}

					} catch(Exception ex) {
						ex.printStackTrace();	
					}
				}
			}

		}

		public void OnEvent_CallControl_CallForwardStatusChange(
				long request_id, String device, String fNum) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallForwardStatusChange",
					"CallManager::device:" + device + ",fNum:" + fNum);

			if (userManager.getLocalUser() == null) {
				return;
			}

			String emengercy = "";
			String unattendant = "";

			try {

				// The forward targets from config entries 119 and 120 are read only for the local
				// extension or a mode-change marker device; otherwise both stay empty.
				if (device.equals(userManager.getLocalUser()
						.getUserExtension().getDisplayNumber()) || device.toLowerCase().contains("_vsl_modechanged")) {

					String sql1 = "select uc_value FROM tbluserconfig WHERE uc_user_id="
						+ userManager.getLocalUser().getUserID()
						+ " AND uc_entry_type="
						+ 119;
					IResultSet rs1 = conn.getDBConnection().getRS(sql1);
					if (rs1.next()) {
						emengercy = rs1.getString("uc_value");	
					}

					sql1 = "select uc_value FROM tbluserconfig WHERE uc_user_id="
						+ userManager.getLocalUser().getUserID()
						+ " AND uc_entry_type="
						+ 120;
					rs1 = conn.getDBConnection().getRS(sql1);
					if (rs1.next()) {
						unattendant = rs1.getString("uc_value");	
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}

			// A marker device with "_vsl_mode=night" reports MODE_NIGHT. "_vsl_mode=day", like a
			// forward change on the local extension, reports unattended or emergency when the
			// current forward matches those targets, and operation otherwise. Other marker values
			// report nothing.
			if(device.toLowerCase().contains("_vsl_modechanged")) {

				if (fNum.toLowerCase().contains("_vsl_mode=night")) {
					fireOperationModeChanged(MODE_NIGHT);
				} else if (fNum.toLowerCase().contains("_vsl_mode=day")) {
					if (userManager.getLocalUser().getForwardedNum() != null
							&& userManager.getLocalUser().getForwardedNum().getCanonicalNumber().length()>0
							&& matchNumber(userManager.getLocalUser().getForwardedNum().getCanonicalNumber(),unattendant)) {
						fireOperationModeChanged(MODE_UNATTENDANT);
					} else if (userManager.getLocalUser().getForwardedNum() != null
							&& userManager.getLocalUser().getForwardedNum().getCanonicalNumber().length()>0
							&& matchNumber(userManager.getLocalUser().getForwardedNum().getCanonicalNumber(),emengercy)) {
						fireOperationModeChanged(MODE_EMERGENCY);
					} else {
						fireOperationModeChanged(MODE_OPERATION);
					}						
				}
			} else if (device.equals(userManager.getLocalUser()
					.getUserExtension().getDisplayNumber())) {				

				if (userManager.getLocalUser().getForwardedNum() != null
						&& userManager.getLocalUser().getForwardedNum().getCanonicalNumber().length()>0
						&& matchNumber(userManager.getLocalUser().getForwardedNum().getCanonicalNumber(),unattendant)) {
					fireOperationModeChanged(MODE_UNATTENDANT);
				} else if (userManager.getLocalUser().getForwardedNum() != null
						&& userManager.getLocalUser().getForwardedNum().getCanonicalNumber().length()>0
						&& matchNumber(userManager.getLocalUser().getForwardedNum().getCanonicalNumber(),emengercy)) {
					fireOperationModeChanged(MODE_EMERGENCY);
				} else {
					fireOperationModeChanged(MODE_OPERATION);
				}
			}	
		}

		public void OnEvent_CallControl_CallTransferred(long request_id,
				int connection_id, int secondary_call_id,
				String transferring_device, String transferred_device,
				String calling_number) {

			logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallTransferred",
					"CallManager::connection_id:" + connection_id
					+ ",secondary_call_id:" + secondary_call_id
					+ ",transferring_device:" + transferring_device
					+ ",transferred_device:" + transferred_device
					+ ",calling_number:" + calling_number);

			if (userManager.getLocalUser() == null) {
				return;
			}

			// The consultation transfer completes when the transfer's secondary call is the
			// original leg recorded by transferCall.
			if(transferingCall!=null && transferListener!=null && 
					transferingOldCall.getConnectionID()==secondary_call_id) {
				transferListener.transferCompleted(transferingCall);
			}


			// Updates only the first non-conference entry with this id. The contact is cleared
			// when either number changed, the numbers are replaced, and the info change fires, a
			// second time when another device did the transfer.
			for (int i=0; i < calls.size(); i++) {
				CallEntry item = calls.get(i);

				if (item.getConnectionID() != connection_id || item.isConferenceCall()) {
					continue;
				}


				logger.LogStandard(this.getClass(), "OnEvent_CallControl_CallTransferred",
						"n1:"+new PhoneNumber(calling_number).getPureNumber() + 
						",n2:" + item.getCallingNumber().getPureNumber() +
						",n3:" + new PhoneNumber(transferred_device).getPureNumber() +
						",n4:" + item.getCalledNumber().getPureNumber());



				if((item.getCallingNumber()!=null&&
						!matchNumber(new PhoneNumber(calling_number).getPureNumber(),item.getCallingNumber().getPureNumber())) 
						|| (item.getCalledNumber()!=null && !matchNumber(new PhoneNumber(transferred_device).getPureNumber(),item.getCalledNumber().getPureNumber()))) {			

					item.setAssociatedContact(null);
				}

				item.setCallingNumber(new PhoneNumber(calling_number));
				item.setCalledNumber(new PhoneNumber(transferred_device));

				fireCallInformationChanged(item);

				if (!PhoneNumber.matches(new PhoneNumber(transferred_device),
						userManager.getLocalUser().getUserExtension())) {

					// The pure transferred number is compared with the raw calling_number string,
					// so the entry becomes outbound only when both are written the same way.
					if (new PhoneNumber(transferred_device).getPureNumber()
							.equals(calling_number)) {
						item.isOutboundCall(true);
					}
				}

				if (!PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),
						new PhoneNumber(transferring_device)) || item.isConferenceCall()) {
					fireCallInformationChanged(item);
				}
				break;
			}

			// When the local extension did the transfer, the entry leaves the list and is reported
			// as successful and not missed.
			if (PhoneNumber.matches(userManager.getLocalUser()
					.getUserExtension(), new PhoneNumber(transferring_device))) {
				CallEntry entry = getCall(connection_id);

				if (entry != null) {
					calls.remove(entry);
					fireRemovalNotification(entry,  true, false /*not missed*/);
				}
			}

			tmpTransferMode = -1;

			printCallList();
		}

		@Override
		public void OnResult_CallControl_ConsultationCall(long request_id,
				long connectionID, int result) {
			logger.LogStandard(this.getClass(), "OnResult_CallControl_ConsultationCall", "connectionID:"
					+ connectionID + ",result:" + result);
			// The worker thread in transferCall polls for this id to recognise the consultation
			// leg.
			transferingID = (int)connectionID;
		}
		
		public void OnResult_CallControl_StartRecordCall(long request_id,
				int result) {
			logger.LogStandard(this.getClass(), "OnResult_CallControl_StartRecordCall", "CallManager::result:" + result);
			// Results for any other request are ignored. 0 sets recState to 1, any other result
			// sets 0, which ends the polling loop in startRecordCall or stopRecordCall.
			if(request_id==_requestID.longValue()) {

				if(result==0) {					
					recState=1;
				}else {
					recState=0;
				}
			}
		}

		public void OnResult_CallControl_StopRecordCall(long request_id,
				int result) {

			if(request_id==_requestID.longValue()) {
				logger.LogStandard(this.getClass(), "OnResult_CallControl_StopRecordCall", "CallManager::result:" + result);
				if(result==0) {
					recState=1;
				}else {
					recState=0;
				}
			}
		}

		public void OnEvent_CallControl_ActiveDeviceChanged(String device,
				boolean active_only) {
			logger.LogStandard(this.getClass(), "OnEvent_CallControl_ActiveDeviceChanged",
					"device:" + device + ",active_only:" + active_only);

			// An empty device means the local extension's pure number.
			if(device==null || device.length()==0) device = userManager.getLocalUser().getUserExtension().getPureNumber();

			userManager.getLocalUser().setStrActiveDevice(device);
			userManager.getLocalUser().setRingActiveOnly(active_only);
			userManager.fireUserDeviceStateChanged(userManager.getLocalUser(), userManager.getLocalUser().getUserStatusDevice(), userManager.getLocalUser().getUserStatusDevice());
			userManager.getLocalUser().fireDeviceStateChanged();
		}

		public void OnEvent_CallControl_ActiveDeviceMemberStateChanged(
				long member_id, long connection_id) {
		}


	}

	/**
	 * Callback for contact searches keyed by a CallEntry. Because && binds tighter than ||, a
	 * found contact replaces the current one when none is set, when its source is non-negative and
	 * not above the current source, or when the current source is -1. For example, current source
	 * 2 is replaced by 1 but kept against 3.
	 */
	public void searchFound(Object key, String searchData, ContactItem ci) {

		if (key instanceof CallEntry) {
			System.out.println("Contact Found for :" + searchData
					+ ":::" + key + ":::" + ci);
			if (((CallEntry) key).getAssociatedContact() == null
					|| (((CallEntry) key).getAssociatedContact().getContactSource() >= ci
							.getContactSource()
							&& ci.getContactSource() >= 0 || ((CallEntry) key)
							.getAssociatedContact().getContactSource() == -1)) {
				((CallEntry) key).setAssociatedContact(ci);
				fireCallInformationChanged(((CallEntry) key));
			}
		}

	}
	
	
	/**
	 * For a ringing user: another user's call is picked up by their extension; the local user's
	 * own ring answers the newest RINGING entry.
	 */
	public void pickupCall(UserItem ui) {
		try {
			if (userManager.getLocalUser() == null) {
				return;
			}

			if(ui.getUserAbsolouteState()==UserItem.UserAbsolouteState.PHONE_STATE_RINGING) {
				if(!PhoneNumber.matches(userManager.getLocalUser().getUserExtension(),ui.getUserExtension())) {
					HM550Message msg = conn.Request_CallControl_PickupCall(ui.getUserExtension().getPureNumber());
					conn.SendData(msg);
				}else {
					HM550Message msg = conn.Request_CallControl_AnswerCall(getCallByState(CallEntry.CALL_STATE.RINGING).getConnectionID());
					conn.SendData(msg);
				}
			}
		} catch(Exception ex) {
			logger.LogException(ex);
		}
	}
	
	public int getTmpTransferMode() {
		return tmpTransferMode;
	}
	
	
	public void setTmpTransferMode(int mode) {
		tmpTransferMode = mode;
	}
	
	/**
	 * Exact string match of the canonical number against the hunt groups loaded by init; null or
	 * empty numbers are never voicemail.
	 */
	public static boolean isVoicemailNumber(PhoneNumber number) {
		if(number!=null && number.getCanonicalNumber().length()>0) {
			return vmVirtuals.contains(number.getCanonicalNumber());
		}
		
		return false;
	}
	
	public static boolean isConferenceNumber(PhoneNumber number) {
		if(number!=null && number.getCanonicalNumber().length()>0) {
			return confVirtuals.contains(number.getCanonicalNumber());
		}
		
		return false;
	}
	
	/**
	 * Strips non-digits from both numbers, expands each with getListNumber, and returns true when
	 * any form is shared; an empty input is never a match. For example, with country 49,
	 * international 00, prefix 0 and area 30, "1234" and "0049301234" match through "0301234".
	 */
	public static boolean matchNumber(String num1, String num2) {
		if (num1.length()==0 || num2.length()==0) return false;
		
		num1 = PhoneNumber.removeNonNumber(num1);
		num2 = PhoneNumber.removeNonNumber(num2);
		
		Vector<String> lst1 = getListNumber(num1);
		Vector<String> lst2 = getListNumber(num2);
		
		for (int i=0; i < lst2.size(); i++) {
			if (lst1.contains(lst2.get(i))) return true;
		}

		return false;
	}
	
	/**
	 * Lists the forms a number may take under the loaded dial plan, checking international code
	 * before national prefix. With country 49, international 00, prefix 0 and area 30, "0301234"
	 * yields "1234", "0301234", "+49301234" and "0049301234". The bIsItaly flag keeps the national
	 * prefix digit, and bIsGreece keeps the area code in local forms.
	 */
	public static Vector<String> getListNumber(String sNumber) {
		    Vector<String> possibleNums = new Vector<String>();
	        boolean bIsItaly = false;
	        boolean bIsGreece = false;
	        
	        // Without a country or international code only the number itself is returned, so
	        // matchNumber then needs an exact digit match.
	        if (sCountryCode == null || sInternationalCode == null || sCountryCode.trim().length()==0 || sInternationalCode.trim().length()==0) {
	            possibleNums.add(sNumber);
	            return possibleNums;
	        }
	        
	        if ("39".equals(sCountryCode))
	        {
	            bIsItaly = true;
	        }
	        else if ("30".equals(sCountryCode))
	        {
	            bIsGreece = true;
	        }
	        String sTempNumber = "";
	        if (sNumber.startsWith("+"))
	        {
	            sTempNumber = sNumber.substring(1);
	            if (sTempNumber.startsWith(sCountryCode))
	            {
	                sTempNumber = sTempNumber.substring(sCountryCode.length());
	                // An empty area code matches every number here, so the local form equals the
	                // number without country code.
	                if (sTempNumber.startsWith(sAreaCode))
	                {
	                    if (bIsGreece)
	                    {
	                        possibleNums.add(sTempNumber);
	                    }
	                    else
	                    {
	                        possibleNums.add(sTempNumber.substring(sAreaCode.length()));
	                    }
	                    if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
	                    {
	                        possibleNums.add(sNationalPrefix + sTempNumber);
	                    }
	                    possibleNums.add(sNumber);
	                    possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
	                }
	                else
	                {
	                    if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
	                    {
	                        possibleNums.add(sNationalPrefix + sTempNumber);
	                    }
	                    else
	                    {
	                        possibleNums.add(sTempNumber);
	                    }
	                    possibleNums.add(sNumber);
	                    possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
	                }
	            }
	            else
	            {
	                possibleNums.add(sNumber);
	                possibleNums.add(sInternationalCode + sTempNumber);
	            }
	        }
	        else if (sNumber.startsWith(sInternationalCode))
	        {
	            sTempNumber = sNumber.substring(sInternationalCode.length());
	            if (sTempNumber.startsWith(sCountryCode))
	            {
	                sTempNumber = sTempNumber.substring(sCountryCode.length());
	                if (sTempNumber.startsWith(sAreaCode))
	                {
	                    if (bIsGreece)
	                    {
	                        possibleNums.add(sTempNumber);
	                    }
	                    else
	                    {
	                        possibleNums.add(sTempNumber.substring(sAreaCode.length()));
	                    }
	                    if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
	                    {
	                        possibleNums.add(sNationalPrefix + sTempNumber);
	                    }
	                    possibleNums.add("+" + sCountryCode + sTempNumber);
	                    possibleNums.add(sNumber);
	                }
	                else
	                {
	                    if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
	                    {
	                        possibleNums.add(sNationalPrefix + sTempNumber);
	                    }
	                    else
	                    {
	                        possibleNums.add(sTempNumber);
	                    }
	                    possibleNums.add("+" + sCountryCode + sTempNumber);
	                    possibleNums.add(sNumber);
	                }
	            }
	            else
	            {
	                possibleNums.add("+" + sTempNumber);
	                possibleNums.add(sNumber);
	            }
	        }
	        else if (sNumber.startsWith(sNationalPrefix))
	        {
	            sTempNumber = sNumber.substring(sNationalPrefix.length());
	            if (sTempNumber.startsWith(sAreaCode))
	            {
	                if (bIsItaly)
	                {
	                    possibleNums.add(sNationalPrefix + sTempNumber);
	                    possibleNums.add("+" + sCountryCode + sNationalPrefix + sTempNumber);
	                    possibleNums.add(sInternationalCode + sCountryCode + sNationalPrefix + sTempNumber);
	                }
	                else
	                {
	                    possibleNums.add(sTempNumber.substring(sAreaCode.length()));
	                    possibleNums.add(sNationalPrefix + sTempNumber);
	                    possibleNums.add("+" + sCountryCode + sTempNumber);
	                    possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
	                }
	            }
	            else
	            {
	                possibleNums.add(sNumber);
	                possibleNums.add("+" + sCountryCode + sTempNumber);
	                possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
	            }
	        }
	        else
	        {
	            // A number with no prefix is taken as local; the else branch adds the national and
	            // international forms, with the area code when one is set.
	            possibleNums.add(sNumber);
	            if (bIsItaly)
	            {
	                possibleNums.add("+" + sCountryCode + sNumber);
	                possibleNums.add(sInternationalCode + sCountryCode + sNumber);
	            }
	            else if (bIsGreece)
	            {
	                possibleNums.add("+" + sCountryCode + sAreaCode + sNumber);
	                possibleNums.add(sInternationalCode + sCountryCode + sAreaCode + sNumber);
	            }
	            else
	            {
	                if (sNationalPrefix != null && sNationalPrefix.length() > 0 && sAreaCode != null && sAreaCode.length() > 0)
	                {
	                    possibleNums.add(sNationalPrefix + sAreaCode + sNumber);
	                }
	                if (sAreaCode != null && sAreaCode.length() > 0)
	                {
	                    possibleNums.add("+" + sCountryCode + sAreaCode + sNumber);
	                }
	                else
	                {
	                    possibleNums.add("+" + sCountryCode + sNumber);
	                }
	                if (sAreaCode != null && sAreaCode.length() > 0)
	                {
	                    possibleNums.add(sInternationalCode + sCountryCode + sAreaCode + sNumber);
	                }
	                else
	                {
	                    possibleNums.add(sInternationalCode + sCountryCode + sNumber);
	                }
	            }
	        }
	        return possibleNums;	    	    
	}
	
	
	 /**
	  * Clears calls and subscribers and resets transfer, recording and dial-plan state;
	  * vmVirtuals, confVirtuals and the two user modes keep their values until init runs again.
	  */
	 public void dispose() {
		 
		 calls.clear();
	     synchronized(subscribers)
	     {
	    	 subscribers.clear();
	     }
	     
	     transferListener=null;
	     _requestID = new Long(-1);
	     recState = -1;
	     isRecording = false;
	     recordingCallID = 0;
	     tmpTransferMode = -1;
	     sCountryCode = "";
	     sNationalPrefix = "0";
	     sAreaCode = "";
	     sInternationalCode = "";
	     transferingCall=null;
	      
	 }

	
	 /**
	  * Transfers the newest ESTABLISHED call to the given user's voicemail; does nothing when no
	  * call is established.
	  */
	 public void sendCallToVM(int userID) {
		 CallEntry entry = getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
		 if(entry!=null) {
			 try {
				 HM550Message msg = conn.Request_CallControl_TransferToVoiceMail(entry.getConnectionID(), userID);
				 conn.SendData(msg);				 
			 } catch(Exception ex) {
				 ex.printStackTrace();
			 }
		 }
	 }
	 
	 public CallEntry getTransferringOldCall() {
		 return transferingOldCall;
	 }
	 
	 public void setLogger(ILoggingSystem _logger) {
		 logger = _logger;
	 }
	 
	 /**
	  * Stores the mode, writes it to user config 33010 (read back by init) and asks the server to
	  * reload the user. Exceptions go to the caller, and a missing local user throws.
	  */
	 public void setBusyMode(int mode) throws NumberFormatException, Exception{
	    	busyMode=mode;
	    	conn.getDBConnection().setUserConfig((int) userManager.getLocalUser().getUserID(), 33010, Integer.toString(mode));
			HM550Message msg = conn.Request_User_ReloadUser( (int) userManager.getLocalUser().getUserID());
			conn.SendData(msg);    	
	 }
	 
	 /**
	  * Same as setBusyMode, for user config 33011.
	  */
	 public void setKeepConnectionActive(int mode) throws NumberFormatException, Exception{
		    keepConnectionActive=mode;
		    conn.getDBConnection().setUserConfig((int) userManager.getLocalUser().getUserID(), 33011, Integer.toString(mode));
			HM550Message msg = conn.Request_User_ReloadUser( (int) userManager.getLocalUser().getUserID());
			conn.SendData(msg); 
	 }
	 
	 public int getBusyMode() {
		 return busyMode;
	 }
	 
	 public int getKeepConnectionActive() {
		 return keepConnectionActive;
	 }

	 public void setActiveDevice(String device, boolean activeOnly) {
	 }
	 
}

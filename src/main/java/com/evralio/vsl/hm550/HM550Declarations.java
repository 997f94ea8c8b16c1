/*
 * Gives the numeric vocabulary of a message protocol as compile-time constants: the positions and
 * sizes of the header fields, a separator character and a port, then nested holder classes that
 * group related codes such as message classes, per-class subclass codes, error codes, states and
 * configuration keys. Nothing here runs; callers read values by qualified name, and a class that
 * implements the interface can use the top-level fields and nested class names unqualified.
 * Interface fields are implicitly public static final and nested classes implicitly public static,
 * so the modifiers written out change nothing. These are constant variables that Java inlines into
 * the classes that read them, so changing a value means recompiling those classes as well.
 */
package com.evralio.vsl.hm550;

/**
 * Declares no methods, and every member is a constant or a nested class of constants, so
 * implementing it adds no obligations and the interface works only as a shared namespace.
 */
public interface HM550Declarations {
	/**
	 * START and END positions are inclusive, so a field's width is END − START + 1: the length
	 * field spans 3 − 2 + 1 = 2 positions. Positions 0 and 1 come before it and have no named
	 * constant here.
	 */
	final public static int VSL_MESSAGE_LENGTH_START				= 2;
	final public static int VSL_MESSAGE_LENGTH_END					= 3;

	/**
	 * The request id follows the length field with no gap and is also two positions wide: 5 − 4 +
	 * 1 = 2.
	 */
	final public static int VSL_MESSAGE_REQUESTID_START				= 4;
	final public static int VSL_MESSAGE_REQUESTID_END				= 5;

	/**
	 * Class, subclass and site id each have START equal to END, so each is one position wide, at
	 * 6, 7 and 8 in turn.
	 */
	final public static int VSL_MESSAGE_CLASS_START					= 6;
	final public static int VSL_MESSAGE_CLASS_END					= 6;

	/**
	 * Subclass tables below use values up to 251, with events from 128. If a message sits in a
	 * Java byte[], a byte at this position reads back negative for those values and must be masked
	 * with 0xFF to recover 128–255.
	 */
	final public static int VSL_MESSAGE_SUBCLASS_START				= 7;
	final public static int VSL_MESSAGE_SUBCLASS_END				= 7;

	/**
	 * Position 8 is the last header position, because the data area begins right after it at 9.
	 */
	final public static int VSL_MESSAGE_SITEID_START				= 8;
	final public static int VSL_MESSAGE_SITEID_END					= 8;

	/**
	 * Equals HEADER_SIZE because the header covers positions 0 through 8. All offsets are literals
	 * and none is computed from another, so widening a header field means updating every later
	 * START and END, this value and HEADER_SIZE by hand.
	 */
	final public static int VSL_MESSAGE_DATA_START					= 9;

	/**
	 * Counts header positions 0–8: SITEID_END 8 + 1 = 9, which is also where the data starts.
	 */
	final public static int VSL_MESSAGE_HEADER_SIZE					= 9;

	/**
	 * The header, data and LRC sizes add up to the total length: a 5-position data area gives 9 +
	 * 5 + 1 = 15 positions.
	 */
	final public static int VSL_MESSAGE_LRC_SIZE					= 1;

	/**
	 * A separate literal, not derived from the offsets above. It happens to equal
	 * VSL_MESSAGE_LENGTH_START, but changing either one leaves the other unchanged.
	 */
	final public static int VSL_MESSAGE_HEADER_TAG					= 2;
	
    /**
     * Declared as char rather than int, so it can be appended to a StringBuilder or compared with
     * a String's characters without a cast. 127 is just above the printable ASCII range 32–126, so
     * ordinary printable text inside a field never contains it.
     */
    final public static char VSL_MESSAGE_DATA_SEPARATOR			=	127;  

	/**
	 * A plain int constant. Nothing in this interface opens a connection, so it has effect only
	 * where other code passes it to a socket or server call.
	 */
	final public static int VSL_SERVER_PORT							= 8779;
	// System type definition
	final public static class SYSTEM_TYPE
	{
		/**
		 * Values are 1, 2, 3 and 9, so 0 and 4–8 are unassigned. An int field left at Java's
		 * default of 0 matches none of these types.
		 */
		public static final int SystemType_HP3K								= 1;
		public static final int SystemType_MX								= 2;
		public static final int SystemType_Nextgen							= 3;
	    public static final int SystemType_IMX								= 9;
	}


	/**
	 * Declared final like SYSTEM_TYPE, so neither can be subclassed; the other holders below are
	 * not final. Every holder has only static constants, so a subclass would add nothing in any
	 * case.
	 */
	final public static class SystemBranding
	{
		/**
		 * Values are 0, 1 and 9, leaving 2–8 unassigned. Because 0 is a real entry, an int field
		 * never set reads as this first branding and not as "none".
		 */
		public static final int OpenScape_Office							= 0;
		public static final int	Octopus_F_Office_UC							= 1;
		public static final int VisualSuite									= 9;
	}

 
	/**
	 * Feature numbers run from 1 to 14 with no gaps and no 0. A value of 0 therefore never names a
	 * feature, and an array of 15 can be indexed by feature number directly.
	 */
	public static class VSLFeatures 
	{
		public static final int vslFeature_Conference						= 1;
		public static final int vslFeature_FaxMessages						= 2;
		public static final int vslFeature_OutboundFax						= 3;
		public static final int vslFeature_CalendarIntegration				= 4;
		public static final int vslFeature_ApplicationDesktop   			= 5;
		public static final int vslFeature_CallCenter						= 6;
		public static final int vslFeature_RulesEngine						= 7;
		public static final int vslFeature_DesktopDialing					= 8;
		public static final int vslFeature_keyProgramming					= 9;
		public static final int vslFeature_EmailUpload						= 10;
		public static final int vslFeature_Multisite						= 11;
		public static final int	vslFeature_CCSilentMonitor					= 12;
		public static final int vslFeature_LiveRecordKey					= 13;
		public static final int vslFeature_OutboundCallCenter				= 14;
	}
	
	/**
	 * Codes 0–9 run without gaps, and ServerOffline stands apart at 99. Here 0 means Success, but
	 * the administration and instant-messaging tables use 0 for Unknown, so a reply code can't be
	 * tested against a literal 0 without knowing which table it belongs to.
	 */
	public static class VSLProtocol_GeneralErrors
	{
		public static final int Success										= 0;
		public static final int InvalidUser									= 1;
		public static final int InvalidPassword								= 2;
		public static final int ExtensionAlreadyInUse						= 3;
		public static final int NoLicence									= 4;
		public static final int DuplicatedClient							= 5;
		public static final int InvalidSiteID								= 6;
		public static final int GeneralError_SecurityFailure				= 7;
		public static final int GeneralError_NoCA_CERT						= 8;
		public static final int GeneralError_INVALIDCA_CERTS				= 9;
		/**
		 * Shares the value 99 with ServerDisconnectionReasons.SDR_NETWORK_ERROR. In both tables 99
		 * sits far from the run of low codes, so a range check over the low codes misses it.
		 */
		public static final int GeneralError_ServerOffline					= 99;
	}

	/**
	 * 0 is None here rather than Success, and codes 1–3 run without gaps; the table has four
	 * values in all.
	 */
	public static class VSLProtocol_RequestErrors
	{
		public static final int None										= 0;
		public static final int InvalidNumberOfArguments					= 1;
		public static final int InvalidDataType								= 2;
		public static final int InvalidDataSize								= 3;
	}

	/**
	 * Unlike VSLProtocol_GeneralErrors, 0 here is Unknown, so an error field never set reads as
	 * Unknown rather than as success. Real failure codes run 1–10.
	 */
	public static class VSLProtocol_AdministrationGeneralErrors
	{
		public static final int Unknown										= 0;
		public static final int DeviceMonitorFailed							= 1;
		public static final int NetworkMonitorFailed						= 2;
		public static final int CPUMonitorFailed							= 3;
		/**
		 * AccessDenied is 4 here, 6 in the call-center table, 5 in call control and 1 in the
		 * messaging, streaming, conference, spool and directory tables. The name alone never fixes
		 * the value, so always qualify it with its holder class.
		 */
		public static final int AccessDenied								= 4;
		public static final int InvalidRunLevel								= 5;	
		public static final int NotLoggedIn									= 6;
		public static final int FileNotFound								= 7;
		public static final int DatabaseDisconnected						= 8;
		public static final int SwitchDisconnected							= 9;
		public static final int MediaProcessingUnavailable					= 10;
	}

	/**
	 * Codes 0–10 run without gaps, with 0 as Success. The codes of the two lines after the block
	 * comment continue the same sequence: InvalidDevice 8, IncorrectQueueBindings 9,
	 * DeviceOutOfService 10.
	 */
	public static class VSLProtocol_CallCenterGeneralErrors
	{
		public static final int Success										= 0;
		public static final int AgentNotFound								= 1;
		public static final int BadPassword									= 2;
		/**
		 * NoLicence is 3 here but 4 in VSLProtocol_GeneralErrors, so a code must be read against
		 * the table of the class that produced it.
		 */
		public static final int NoLicence									= 3;
		public static final int DeviceAlreadyLoggedIn						= 4;
		public static final int BreakLimitExceeded							= 5;
		public static final int AccessDenied								= 6; 
		public static final int InvalidAgentState							= 7;
        public static final int InvalidDevice								= 8;
        public static final int IncorrectQueueBindings                      = 9;
        public static final int DeviceOutOfService                          = 10;
	}

	/**
	 * 0 is Success and Unknown is 9, the highest code. Here Unknown is not the default zero value,
	 * unlike the administration error table.
	 */
	public static class VSLProtocol_CallControlGeneralErrors
	{
		public static final int Success										= 0;
		public static final int InvalidState								= 1;
		public static final int InvalidDevice								= 2;
		public static final int InvalidCallID								= 3;
		public static final int InvalidArgument								= 4;
		public static final int AccessDenied								= 5;
		public static final int ResourceNotAvailable						= 6;
		public static final int ButtonNotProgrammed							= 7; 
		public static final int DiskFull									= 8; 
		/**
		 * Unknown takes the last slot, 9, directly after DiskFull 8, so any new code added after
		 * it must use 10 or above to keep the values distinct.
		 */
		public static final int Unknown							            = 9; 
	}

	/**
	 * Three codes, 0–2, with 0 as Success; InvalidState is 2 here but 1 in call control.
	 */
	public static class VSLProtocol_MessagingGeneralErrors
	{
		public static final int Success										= 0;
		public static final int AccessDenied								= 1;
		public static final int InvalidState								= 2;
	}

	/**
	 * Three codes, 0–2, with 0 as Success; FileNotFound is 2 here but 7 in the administration
	 * error table.
	 */
	public static class VSLProtocol_StreamingGeneralErrors
	{
		public static final int Success										= 0;
		public static final int AccessDenied								= 1;
		public static final int FileNotFound								= 2;
	}

	/**
	 * Six codes, 0–5, with 0 as Success; ResourceNotAvailable is 2 here but 6 in call control.
	 */
	public static class VSLProtocol_ConferenceGeneralErrors
	{
		public static final int Success										= 0;
		public static final int AccessDenied								= 1;
		public static final int ResourceNotAvailable						= 2;
		public static final int InvalidCallState							= 3;
		public static final int InvalidUserState							= 4;
		public static final int InvalidLicense								= 5;
	}

	/**
	 * Eight codes, 0–7, with 0 as Success. GenericError takes 2, ahead of the document and
	 * spool-specific failures.
	 */
	public static class VSLProtocol_SpoolGeneralErrors
	{
		public static final int Success										= 0;
		public static final int AccessDenied								= 1;
		public static final int GenericError								= 2;
		public static final int UnknownDocumentFormat						= 3;
		public static final int DocumentConversionError						= 4;
		public static final int UnknownSpoolType							= 5;
		public static final int UnknownSource								= 6;
		public static final int UnknownSpoolID								= 7;
	}
    /**
     * Four codes, 0–3, with 0 as Success; AccessDenied and GenericError have the same values as in
     * the spool table.
     */
    public static class VSLProtocol_DirectoryGeneralErrors
    {
        public static final int Success                                     = 0;
        public static final int AccessDenied                                = 1;
        public static final int GenericError                                = 2;
        public static final int BadConfigFormat                             = 3;
    }

    /**
     * Client types run 0–7 and then jump to IPortal at 10, so 8 and 9 are unassigned. A check such
     * as type <= 7 would leave IPortal out.
     */
    public static class VSLProtocol_ClientType
	{
		public static final int VisualFone									= 0;
		public static final int VisualOutlook								= 1;
		public static final int VisualContact								= 2;
		public static final int VisualAtendant								= 3;
		public static final int VisualAdministrator							= 4;
        public static final int MultiSiteClient                             = 5;
        public static final int VisualContactPhoneOnly                      = 6;
        public static final int VisualFaxPrinter                            = 7;
		public static final int IPortal										= 10;
	}

	/**
	 * Values 0, 1 and 2 line up one for one with ServerDisconnectionReasons' SDR_SERVER_SHUTDOWN,
	 * SDR_DUPLICATED_CLIENT and SDR_USER_REQUESTED. That table adds 99, which has no entry here.
	 */
	public static class VSLProtocol_DisconnectReason
	{
		public static final int ServerShutdown								= 0;
		public static final int DuplicatedLogin								= 1;
		public static final int UserSolicited								= 2;
	}

	/**
	 * Class numbers 0–10 run without gaps, and Unknown is 11, one past the last class. So 0 <=
	 * value < Unknown accepts exactly the known classes, and Unknown can size an array with one
	 * slot per class.
	 */
	public static class VSLProtocol_MessageClass
	{
		public static final int	AdministrationClass							= 0;
		public static final int	MessagingClass								= 1;
		public static final int CallCenterClass								= 2;
		public static final int UserClass									= 3;
		public static final int CallControlClass							= 4;
		public static final int StreamingClass                              = 5;
		public static final int ConferenceClass                             = 6;
		public static final int SpoolClass                                  = 7;
		public static final int DirectoryClass                              = 8;
		public static final int InstantMessagingClass                       = 9;
        public static final int CollaborationClass                          = 10;
		public static final int	Unknown										= 11;
	}

	/**
	 * Codes fall into bands: requests from 0, results from 48, errors at 96 and 97, events from
	 * 128. For requests 0–14 each result is the request plus 48 (StartDeviceMonitor 0 → 48,
	 * GetSwitchConnectionState 14 → 62). After that, pair them by name: ReloadPreferences 15 goes
	 * with 64 and SendFile 16 with 63, AcknowledgeRequest 20 has no RESULT entry, and from
	 * CampaignImport on the gap is 47 (21 → 68, ChangePassword 36 → 83).
	 */
	public static class VSLProtocol_AdministrationSubClass
	{
		public static final int REQUEST_StartDeviceMonitor					= 0;
		public static final int REQUEST_StopDeviceMonitor					= 1;
		public static final int REQUEST_StartCallMonitor					= 2;
		public static final int REQUEST_StopCallMonitor						= 3;
		public static final int REQUEST_StartNetworkMonitor					= 4;
		public static final int REQUEST_StopNetworkMonitor					= 5;
		public static final int REQUEST_StartCPUMonitor						= 6;
		public static final int REQUEST_StopCPUMonitor						= 7;
		public static final int REQUEST_GetRunLevel							= 8;
		public static final int REQUEST_ChangeRunLevel						= 9;
		public static final int REQUEST_GetServerVersion					= 10;
		public static final int REQUEST_GetKernelVersion					= 11;
		public static final int REQUEST_GetLinuxDistribution				= 12;
		public static final int REQUEST_GetServerUpTime						= 13;
		public static final int REQUEST_GetSwitchConnectionState			= 14;
		public static final int REQUEST_ReloadPreferences					= 15;
		public static final int REQUEST_SendFile							= 16;
		public static final int REQUEST_ProtocolLogin						= 17;
		public static final int REQUEST_GetConfigParameter					= 18;
		public static final int REQUEST_ExecuteCommand						= 19;
		/**
		 * Numbered 20 among the requests but without a RESULT_ counterpart, which is why the
		 * results declared after it stand 47 rather than 48 above their requests.
		 */
		public static final int REQUEST_AcknowledgeRequest                  = 20;
		public static final int REQUEST_CampaignImport                      = 21;
		public static final int REQUEST_CampaignExport                      = 22;
		public static final int REQUEST_GetUTCTime                          = 23;
		public static final int REQUEST_DeleteVMGroup                       = 24;
		public static final int REQUEST_ResetUser                           = 25;
		public static final int REQUEST_AddRemoteSite                       = 26;
		public static final int REQUEST_ReloadSite                          = 27;
		public static final int REQUEST_QuerySite                           = 28;
		public static final int REQUEST_RemoveSite                          = 29;
		public static final int REQUEST_Heartbeat                           = 30;
		public static final int REQUEST_DataTransformationReload            = 31;
		public static final int REQUEST_DataTransformationStart             = 32;
		public static final int REQUEST_STARTTLS                            = 33;
		public static final int REQUEST_QueryServer                         = 34;
		public static final int REQUEST_DoCleanup						    = 35;
		public static final int REQUEST_ChangePassword			            = 36;
		
		/**
		 * Results 48–83 run without gaps, though their declaration order differs from the requests
		 * at 63 and 64.
		 */
		public static final int RESULT_StartDeviceMonitor					= 48;
		public static final int RESULT_StopDeviceMonitor					= 49;
		public static final int RESULT_StartCallMonitor						= 50;
		public static final int RESULT_StopCallMonitor						= 51;
		public static final int RESULT_StartNetworkMonitor					= 52;
		public static final int RESULT_StopNetworkMonitor					= 53;
		public static final int RESULT_StartCPUMonitor						= 54;
		public static final int RESULT_StopCPUMonitor						= 55;
		public static final int RESULT_GetRunLevel							= 56;
		public static final int RESULT_ChangeRunLevel						= 57;
		public static final int RESULT_GetServerVersion						= 58;
		public static final int RESULT_GetKernelVersion						= 59;
		public static final int RESULT_GetLinuxDistribution					= 60;
		public static final int RESULT_GetServerUpTime						= 61;
		public static final int RESULT_GetSwitchConnectionState				= 62;
		public static final int RESULT_SendFile								= 63;
		public static final int RESULT_ReloadPreferences					= 64;
		public static final int RESULT_ProtocolLogin						= 65;
		public static final int RESULT_GetConfigParameter					= 66;
		public static final int RESULT_ExecuteCommand						= 67;	
		public static final int RESULT_CampaignImport                       = 68;
		public static final int RESULT_CampaignExport                       = 69;
		public static final int RESULT_GetUTCTime                           = 70;
		public static final int RESULT_DeleteVMGroup                        = 71;
		public static final int RESULT_ResetUser                            = 72;
		public static final int RESULT_AddRemoteSite                        = 73;
		public static final int RESULT_ReloadSite                           = 74;
		public static final int RESULT_QuerySite                            = 75;
		public static final int RESULT_RemoveSite                           = 76;
		public static final int RESULT_Heartbeat                            = 77;
		public static final int RESULT_DataTransformationReload             = 78;
		public static final int RESULT_DataTransformationStart              = 79;
		public static final int RESULT_STARTTLS                             = 80;
		public static final int RESULT_QueryServer                          = 81;
		public static final int RESULT_DoCleanup                            = 82;
        public static final int RESULT_ChangePassword                       = 83;
        
	
		/**
		 * Administration has two error codes, 96 and 97. The call-center, spool, instant-messaging
		 * and collaboration tables have one each, at 96, and the remaining subclass tables have
		 * none.
		 */
		public static final int ERROR_RejectRequest							= 96;
		public static final int ERROR_GeneralError							= 97;
		
		/**
		 * Events run 128–137 without gaps, so any event of this class satisfies 128 <= code <=
		 * 137.
		 */
		public static final int EVENT_DeviceMonitorStateChanged				= 128;
		public static final int EVENT_CallStateChanged						= 129;
		public static final int EVENT_NetworkMonitorData					= 130;
		public static final int EVENT_CPUMonitorData						= 131;
		public static final int EVENT_ProtocolDisconnect					= 132;
		public static final int EVENT_CleanupPerformed						= 133;
		public static final int EVENT_SiteReloaded                          = 134;
        public static final int EVENT_ReloadPreferences                     = 135;
		public static final int EVENT_Heartbeat                             = 136;
		public static final int	EVENT_DataTransformationProgress            = 137;
	}

	/**
	 * Here the +48 spacing holds for every request from 0 to 35: Login 0 → RESULT_Login 48,
	 * Intrude 8 → 56, ExpungeCampaign 35 → RESULT_ExpungeCampaign 83. Errors sit at 96 and events
	 * run 128–146.
	 */
	public static class VSLProtocol_CallCenterSubClass
	{
		public static final int REQUEST_Login								= 0;
		public static final int REQUEST_LoginQueues							= 1;
		public static final int REQUEST_LogoutQueues						= 2;
		public static final int REQUEST_Break								= 3;
		public static final int REQUEST_Worktime							= 4;
		public static final int REQUEST_ReceiveCalls						= 5;
		public static final int REQUEST_ScreenPopupTime						= 6;
		public static final int REQUEST_DeleteCall							= 7;
        /**
         * The requests declared with deeper indentation continue the same run: Intrude 8 through
         * StopRecordCall 11 and ReloadQueue 12, with no gap before ReloadCampaign 13.
         */
        public static final int REQUEST_Intrude                             = 8;
        public static final int REQUEST_TakeCall                            = 9;
        public static final int REQUEST_StartRecordCall                     = 10;
        public static final int REQUEST_StopRecordCall                      = 11;
        public static final int REQUEST_ReloadQueue                         = 12;
		public static final int REQUEST_ReloadCampaign						= 13;
		public static final int REQUEST_ReloadCampaignContact				= 14;
		public static final int REQUEST_OutboundProcessCall					= 15;
        public static final int REQUEST_ProceedWithCall                     = 16;
		public static final int REQUEST_WallboardData						= 17;
		public static final int REQUEST_OutboundWallboardData				= 18;
        public static final int REQUEST_RequestAssistance					= 19;
        public static final int REQUEST_AcknowledgeAssistance               = 20;
        public static final int REQUEST_RejectAssistance					= 21;
        public static final int REQUEST_SendAssistanceText					= 22;
        public static final int REQUEST_CancelAssistance					= 23;
        public static final int REQUEST_ResendCallDetail					= 24;
        public static final int REQUEST_AssociateCallContact				= 25;
        public static final int REQUEST_BumpCallPriority					= 26;
        public static final int REQUEST_SupervisorLoginQueues				= 27;
        public static final int REQUEST_SupervisorLogoutQueues				= 28;
        public static final int REQUEST_SupervisorReceiveCalls				= 29;
        public static final int REQUEST_ExpungeQueue						= 30;
        public static final int REQUEST_ResendAgentCallCenterState			= 31;
        public static final int REQUEST_SetScreenpopState                   = 32;
        public static final int REQUEST_ForwardToQueue                      = 33;
        public static final int REQUEST_GetQueueCCVID                       = 34;
        public static final int REQUEST_ExpungeCampaign       	            = 35;
        
        
		/**
		 * Results 48–83 run without gaps, in the same order as the requests they follow.
		 */
		public static final int RESULT_Login								= 48;
		public static final int RESULT_LoginQueues							= 49;
		public static final int RESULT_LogoutQueues							= 50;
		public static final int RESULT_Break								= 51;
		public static final int RESULT_Worktime								= 52;
		public static final int RESULT_ReceiveCalls							= 53;
		public static final int RESULT_ScreenPopupTime						= 54;
		public static final int RESULT_DeleteCall							= 55;
        public static final int RESULT_Intrude                            	= 56;
        public static final int RESULT_TakeCall                             = 57;
        public static final int RESULT_StartRecordCall                      = 58;
        public static final int RESULT_StopRecordCall                       = 59;
        public static final int RESULT_ReloadQueue                          = 60;
		public static final int RESULT_ReloadCampaign						= 61;
		public static final int RESULT_ReloadCampaignContact				= 62;
		public static final int RESULT_OutboundProcessCall					= 63;
        public static final int RESULT_ProceedWithCall                      = 64;
		public static final int RESULT_WallboardData						= 65;
		public static final int RESULT_OutboundWallboardData				= 66;
        public static final int RESULT_RequestAssistance           			= 67;
        public static final int RESULT_AcknowledgeAssistance                = 68;
        public static final int RESULT_RejectAssistance            			= 69;
        public static final int RESULT_SendAssistanceText          			= 70;
        public static final int RESULT_CancelAssistance            			= 71;
        public static final int RESULT_ResendCallDetail						= 72;
        public static final int RESULT_AssociateCallContact					= 73;
        public static final int RESULT_BumpCallPriority						= 74;
        public static final int RESULT_SupervisorLoginQueues                = 75;
        public static final int RESULT_SupervisorLogoutQueues               = 76;
        public static final int RESULT_SupervisorReceiveCalls               = 77;
        public static final int RESULT_ExpungeQueue                         = 78;
        public static final int RESULT_ResendAgentCallCenterState           = 79;
        public static final int RESULT_SetScreenpopState					= 80;
        public static final int RESULT_ForwardToQueue                       = 81;
        /**
         * Named without the RESULT_ prefix, yet its value 82 equals REQUEST_GetQueueCCVID 34 + 48,
         * the slot the spacing gives. A search that looks only for RESULT_ names will not find it.
         */
        public static final int GetQueueCCVID                               = 82;
        public static final int RESULT_ExpungeCampaign						= 83;     
        
		/**
		 * The only error code of this class, at 96, the same value as the spool, instant-messaging
		 * and collaboration general errors.
		 */
		public static final int ERROR_General								= 96;

		/**
		 * Events run 128–146 without gaps, in declaration order.
		 */
		public static final int EVENT_AgentStatusChanged					= 128;
		public static final int EVENT_CallStateChanged						= 129;
		public static final int EVENT_OutboundCallStateChanged				= 130;
		public static final int EVENT_WallboardData							= 131;
		public static final int EVENT_OutboundWallboardData					= 132;
		public static final int EVENT_QueueAlarm							= 133;
        public static final int EVENT_ReloadQueue                           = 134;
		public static final int EVENT_ReloadCampaign						= 135;
		public static final int EVENT_ReloadCampaignContact					= 136;
		public static final int EVENT_NewOutbound							= 137;
        public static final int EVENT_AssistanceRequested                   = 138;
        public static final int EVENT_AssistanceTaken                       = 139;
        public static final int EVENT_AssistanceCanceled                    = 140;
        public static final int EVENT_AssistanceTimedOut                    = 141;
        public static final int EVENT_AssistanceTextReceived                = 142;
        public static final int EVENT_CallDetailChanged                     = 143;
        public static final int EVENT_RecordStateChanged                    = 144;
        public static final int EVENT_AgentCallCenterState					= 145;
		public static final int EVENT_ScreenpopStateChanged					= 146;
	}

	/**
	 * Requests 0–24 pair with results 48–72 by +48 (MakeCall 8 → 56, DeleteJournal 24 → 72).
	 * SetActiveDevice 31 and MoveCall 32 fall outside that spacing: their results are 100 and 101,
	 * not 79 and 80.
	 */
	public static class VSLProtocol_CallControlSubClass
	{
		public static final int REQUEST_AlternateCall						= 0;
		public static final int REQUEST_AnswerCall							= 1;
		public static final int REQUEST_ButtonPress							= 2;
		public static final int REQUEST_ConferenceCall						= 3;
		public static final int REQUEST_ConsultationCall					= 4;
		public static final int REQUEST_DivertCall							= 5;
		public static final int REQUEST_HoldCall							= 6;
		public static final int REQUEST_IntrudeCall							= 7;
		public static final int REQUEST_MakeCall							= 8;
		public static final int REQUEST_ParkCall							= 9;
		public static final int REQUEST_PickupCall							= 10;
		public static final int REQUEST_ReleaseCall							= 11;
		public static final int REQUEST_RetrieveCall						= 12;
		public static final int REQUEST_SingleStepTransferCall				= 13;
		public static final int REQUEST_TransferCall						= 14;
		public static final int REQUEST_UnparkCall							= 15;
		public static final int REQUEST_StartRecordCall						= 16;
		public static final int REQUEST_StopRecordCall						= 17;
		public static final int REQUEST_TransferToVoiceMail					= 18;
		public static final int REQUEST_SetForwarding						= 19;
		public static final int REQUEST_ReconnectCall						= 20;
        public static final int REQUEST_SingleStepConf                      = 21;
        public static final int REQUEST_MakeMobileCall                      = 22;
        public static final int REQUEST_ReleaseMobileCall                   = 23;
        public static final int REQUEST_DeleteJournal                       = 24;
		/**
		 * Values 25–30 are unassigned between DeleteJournal 24 and this request.
		 */
		public static final int REQUEST_SetActiveDevice						= 31;
		public static final int REQUEST_MoveCall							= 32;
		/**
		 * The results from AlternateCall 48 up to DeleteJournal 72 run without gaps; 73–99 are
		 * unassigned.
		 */
		public static final int RESULT_AlternateCall						= 48;
		public static final int RESULT_AnswerCall							= 49;
		public static final int RESULT_ButtonPress							= 50;
		public static final int RESULT_ConferenceCall						= 51;
		public static final int RESULT_ConsultationCall						= 52;
		public static final int RESULT_DivertCall							= 53;
		public static final int RESULT_HoldCall								= 54;
		public static final int RESULT_IntrudeCall							= 55;
		public static final int RESULT_MakeCall								= 56;
		public static final int RESULT_ParkCall								= 57;
		public static final int RESULT_PickupCall							= 58;
		public static final int RESULT_ReleaseCall							= 59;
		public static final int RESULT_RetrieveCall							= 60;
		public static final int RESULT_SingleStepTransferCall				= 61;
		public static final int RESULT_TransferCall							= 62;
		public static final int RESULT_UnparkCall							= 63;
		public static final int RESULT_StartRecordCall						= 64;
		public static final int RESULT_StopRecordCall						= 65;
		public static final int RESULT_TransferToVoiceMail					= 66;
		public static final int RESULT_SetForwarding						= 67;
		public static final int RESULT_ReconnectCall						= 68;
		public static final int RESULT_SingleStepConf                       = 69;
        public static final int RESULT_MakeMobileCall                       = 70;
        public static final int RESULT_ReleaseMobileCall                    = 71;
        public static final int RESULT_DeleteJournal                        = 72;
        /**
         * 100 and 101 lie between the 96 error value used in other tables and the 128 event band,
         * so a test such as 48 <= code < 96 for results would reject these two.
         */
        public static final int RESULT_SetActiveDevice						= 100;
		public static final int RESULT_MoveCall								= 101;
				
		/**
		 * Events 128–144 run without gaps, mixing EVENT_ and Event_ prefixes, and two more sit
		 * apart at 250 and 251. A range check for events must therefore reach up to 251, not stop
		 * at 144.
		 */
		public static final int EVENT_DeviceStateChange						= 128;
		public static final int EVENT_CallInitiated							= 129;
		public static final int EVENT_CallCleared							= 130;
		public static final int EVENT_CallConferenced						= 131;
		public static final int EVENT_CallDelivered							= 132;
		public static final int EVENT_CallDiverted							= 133;
		public static final int EVENT_CallEstablished						= 134;
		public static final int EVENT_CallFailed							= 135;
		public static final int EVENT_CallHeld								= 136;
		public static final int EVENT_CallParked							= 137;
		public static final int EVENT_CallQueued							= 138;
		public static final int EVENT_CallRetrieved							= 139;
		public static final int EVENT_CallTransferred						= 140;
		public static final int EVENT_CallIDChanged							= 141;
		public static final int Event_ForwardStatusChange					= 142;
		public static final int Event_CallHistoryUpdate						= 143;
        public static final int Event_JournalDeleted                        = 144;
		public static final int EVENT_ActiveDeviceChanged					= 250;
		public static final int EVENT_ActiveDeviceMemberStateChanged		= 251;
		
	}

	/**
	 * Requests 0–7 pair with results 48–55 by +48 (ReloadUser 0 → 48, GetSIPInfo 7 → 55), and
	 * events run 128–135. The events are not a fixed distance from requests: EVENT_ReloadCalendar
	 * is 132 while REQUEST_ReloadCalendar is 5.
	 */
	public static class VSLProtocol_UserSubClass
	{
		public static final int REQUEST_ReloadUser							= 0;
		public static final int REQUEST_ChangeOfficeStatus					= 1;
		public static final int REQUEST_ResendAllStatus						= 2;
		public static final int REQUEST_GetLicenseType                      = 3;
		public static final int REQUEST_SetMobileDeviceState                = 4;
		public static final int REQUEST_ReloadCalendar                      = 5;
		public static final int REQUEST_SetKeyboardIdle                     = 6;
		public static final int REQUEST_GetSIPInfo                          = 7;
		public static final int RESULT_ReloadUser							= 48;
		public static final int RESULT_ChangeOfficeStatus					= 49;
		public static final int RESULT_ResendAllStatus						= 50;
		public static final int RESULT_GetLicenseType                       = 51;
		public static final int RESULT_SetMobileDeviceState                 = 52;
		public static final int RESULT_ReloadCalendar                       = 53;	
		public static final int RESULT_SetKeyboardIdle                      = 54;
		public static final int RESULT_GetSIPInfo                           = 55;
		public static final int EVENT_ReloadUser							= 128;
		public static final int EVENT_OfficeStatusChanged					= 129;
		public static final int EVENT_StatusChanged							= 130;
		public static final int EVENT_StatusTextChanged						= 131;
		public static final int EVENT_ReloadCalendar                        = 132;
		public static final int EVENT_LicenseUpdated                        = 133;
		public static final int EVENT_KeyboardIdle                          = 134;
		public static final int EVENT_CallDetail                            = 135;
	}

	/**
	 * The +48 spacing holds for all fourteen requests: VoiceMailChangeStatus 0 → 48, FaxForward 9
	 * → 57, VoicemailSkipToX 13 → 61. Events run 128–132.
	 */
	public static class VSLProtocol_MessagingSubClass
	{
		public static final int REQUEST_VoiceMailChangeStatus				= 0;
		public static final int REQUEST_VoiceMailForward					= 1;
		public static final int REQUEST_AllocateMPChannel					= 2;
		public static final int REQUEST_StartRecordMessage					= 3;
		public static final int REQUEST_StopRecordMessage					= 4;
		public static final int REQUEST_StartPlayMessage					= 5;
		public static final int REQUEST_StopPlayMessage						= 6;
		public static final int REQUEST_SendLANMessage						= 7;
		public static final int REQUEST_FaxChangeStatus						= 8;
		public static final int REQUEST_FaxForward						    = 9;
		public static final int REQUEST_SendEmailFromFile                   = 10;
        public static final int REQUEST_AMListen                            = 11;
        public static final int REQUEST_AMTakeCall                          = 12;
        public static final int REQUEST_VoicemailSkipToX                    = 13;
        
		public static final int RESULT_VoiceMailChangeStatus				= 48;
		public static final int RESULT_VoiceMailForward						= 49;
		public static final int RESULT_AllocateMPChannel					= 50;
		public static final int RESULT_StartRecordMessage					= 51;
		public static final int RESULT_StopRecordMessage					= 52;
		public static final int RESULT_StartPlayMessage						= 53;
		public static final int RESULT_StopPlayMessage						= 54;
		public static final int RESULT_SendLANMessage						= 55;
		public static final int RESULT_FaxChangeStatus						= 56;
		public static final int RESULT_FaxForward							= 57;
		public static final int RESULT_SendEmailFromFile                    = 58;
		public static final int RESULT_AMListen                            	= 59;
        public static final int RESULT_AMTakeCall                           = 60;
        public static final int RESULT_VoicemailSkipToX                     = 61;
        
		
		/**
		 * Events 128–132 run without gaps. This class has no error code in the 96 band.
		 */
		public static final int EVENT_VoiceMailStatusChanged				= 128;
		public static final int EVENT_LANMessageReceived					= 129;
		public static final int EVENT_FaxStatusChanged						= 130;
		public static final int EVENT_AMStateChanged						= 131;
		public static final int EVENT_ChannelStatusChanged					= 132;
		
	}

	/**
	 * The +48 spacing holds for requests 0–8 and for RenameAAMessage 10 → 58.
	 * RESULT_ExecuteSQLQuery at 57 is the +48 slot of REQUEST_ExecuteSQLQuerySlow 9, while
	 * REQUEST_ExecuteSQLQuery 11 + 48 = 59 has no constant, so pair these by name.
	 */
	public static class VSLProtocol_StreamingSubClass
	{
		public static final int REQUEST_GetFileFromResource					= 0;
		public static final int REQUEST_SendFileForResource					= 1;
		public static final int REQUEST_ReceiveFile							= 2;
		public static final int REQUEST_SendFile							= 3;
		public static final int REQUEST_Cancel								= 4;
		public static final int REQUEST_GetFileInformation					= 5;
		public static final int REQUEST_EnumerateFiles						= 6;
		public static final int REQUEST_GetMD5FromResourceFile              = 7;
		public static final int REQUEST_DeleteFileFromResource				= 8;
		public static final int REQUEST_ExecuteSQLQuerySlow                 = 9;
		public static final int REQUEST_RenameAAMessage                     = 10;
		public static final int REQUEST_ExecuteSQLQuery                     = 11;
		/**
		 * Results run 48–58 without gaps. RESULT_ExecuteSQLQuery 57 is declared ahead of
		 * RESULT_RenameAAMessage 58.
		 */
		public static final int RESULT_GetFileFromResource					= 48;
		public static final int RESULT_SendFileForResource					= 49;
		public static final int RESULT_ReceiveFile							= 50;
		public static final int RESULT_SendFile								= 51;
		public static final int RESULT_Cancel								= 52;
		public static final int RESULT_GetFileInformation					= 53;
		public static final int RESULT_EnumerateFiles						= 54;
		public static final int RESULT_GetMD5FromResourceFile               = 55;
		public static final int RESULT_DeleteFileFromResource				= 56;
		public static final int RESULT_ExecuteSQLQuery                      = 57;
		public static final int RESULT_RenameAAMessage                      = 58;
		/**
		 * Events run 128–132 without gaps; there is no error code in the 96 band for streaming.
		 */
		public static final int EVENT_FileReceived							= 128;
		public static final int EVENT_FileSent								= 129;
		public static final int EVENT_EnumerateFiles						= 130;
		public static final int EVENT_StreamReceived						= 131;
		public static final int EVENT_SQLQueryData                          = 132;
	}

	/**
	 * The +48 spacing holds for requests 0–15 (RoomReload 0 → 48, RoomRecordStop 15 → 63) and for
	 * QueryResourceRoom 16 → 64. RESULT_ResourceManagement_QueryResource at 64 is the only
	 * resource-query result, so requests 16–18 have no separate ones. After 64 the results are one
	 * apart: StopResourceMonitor 19 → 65, RoomSendInvitation 20 → 66, and request 21 has no result
	 * constant.
	 */
	public static class VSLProtocol_ConferenceSubClass
	{
		public static final int REQUEST_RoomReload							= 0;
		public static final int REQUEST_RoomStart							= 1;
		public static final int REQUEST_RoomStop							= 2;
		public static final int REQUEST_RoomQueryState						= 3;
		public static final int REQUEST_ParticipantReload                   = 4;
		public static final int REQUEST_ParticipantAddDirect                = 5;
		public static final int REQUEST_ParticipantAddIndirect              = 6;
		public static final int REQUEST_ParticipantReconnect                = 7;
		public static final int REQUEST_ParticipantRemove                   = 8;
		public static final int REQUEST_ParticipantSilenced                 = 9;
		public static final int REQUEST_ParticipantHold                     = 10;
		public static final int REQUEST_ParticipantRetrieve                 = 11;
		public static final int REQUEST_ParticipantBypassPIN                = 12;
		public static final int REQUEST_ParticipantQueryState               = 13;
		public static final int REQUEST_RoomRecordStart                     = 14;
		public static final int REQUEST_RoomRecordStop                      = 15;
		public static final int REQUEST_ResourceManagement_QueryResourceRoom				= 16;
		public static final int REQUEST_ResourceManagement_QueryResourceActive				= 17;
		public static final int REQUEST_ResourceManagement_QueryResourceRecurrence			= 18;
		public static final int REQUEST_ResourceManagement_StopResourceMonitor				= 19;
		public static final int	REQUEST_RoomSendInvitation                  = 20;
		/**
		 * Declared after RoomSendInvitation 20 and numbered 21, so the request values still run
		 * 0–21 without gaps.
		 */
		public static final int REQUEST_ResourceManagement_QueryResourceRecurrenceExceptions= 21;
		/**
		 * Results run 48–66 without gaps, some declared with different indentation.
		 */
		public static final int RESULT_RoomReload							= 48;
		public static final int RESULT_RoomStart							= 49;
		public static final int RESULT_RoomStop								= 50;
		public static final int RESULT_RoomQueryState						= 51;
	    public static final int RESULT_ParticipantReload                    = 52;
	    public static final int RESULT_ParticipantAddDirect                 = 53;
	    public static final int RESULT_ParticipantAddIndirect               = 54;
	    public static final int RESULT_ParticipantReconnect                 = 55;
	    public static final int RESULT_ParticipantRemove                    = 56;
	    public static final int RESULT_ParticipantSilenced                  = 57;
	    public static final int RESULT_ParticipantHold                      = 58;
	    public static final int RESULT_ParticipantRetrieve                  = 59;
	    public static final int RESULT_ParticipantBypassPIN                 = 60;
	    public static final int RESULT_ParticipantQueryState                = 61;
	    public static final int RESULT_RoomRecordStart                      = 62;
	    public static final int RESULT_RoomRecordStop                       = 63;
	    public static final int RESULT_ResourceManagement_QueryResource		= 64;
	    public static final int RESULT_ResourceManagement_StopResourceMonitor               = 65;
	    public static final int RESULT_RoomSendInvitation					= 66;
		/**
		 * Events run 128–137 without gaps.
		 */
		public static final int EVENT_RoomReloaded							= 128;
		public static final int EVENT_RoomStateChanged						= 129;
		public static final int EVENT_RoomAlarm								= 130;
        public static final int EVENT_ParticipantReloaded                   = 131;
        public static final int EVENT_ParticipantStateChanged               = 132;
        public static final int EVENT_ParticipantAddDirect                  = 133;
        public static final int EVENT_ParticipantAddIndirect                = 134;
        public static final int EVENT_AdHocRoomReloaded                     = 135;
        public static final int EVENT_RoomRecordStateChanged                = 136;
        public static final int	EVENT_ResourceManagement_ConferenceMonitorItem = 137;

	}

	/**
	 * The +48 spacing holds for all twelve requests: SpoolJob 0 → 48, CancelEntry 4 → 52,
	 * SpoolMultistepSpoolJob 11 → 59. One error sits at 96 and events at 128 and 129.
	 */
	public static class VSLProtocol_SpoolSubClass
	{
		public static final int REQUEST_SpoolJob						    = 0;
		public static final int REQUEST_ReloadJob							= 1;
		public static final int REQUEST_Repriortise							= 2;
		public static final int REQUEST_CancelJob							= 3;
		public static final int REQUEST_CancelEntry							= 4;
		public static final int REQUEST_QueryJobState						= 5;
		public static final int REQUEST_QueryEntryState						= 6;
		public static final int REQUEST_ResendEntry							= 7;
		public static final int REQUEST_ForwardEntry						= 8;
		public static final int REQUEST_CreateMultistepSpoolJob				= 9;
		public static final int REQUEST_AddressMultistepSpoolJob			= 10;
		public static final int REQUEST_SpoolMultistepSpoolJob				= 11;
		
		public static final int RESULT_SpoolJob								= 48;
		public static final int RESULT_ReloadJob							= 49;
		public static final int RESULT_Repriortise							= 50;
		public static final int RESULT_CancelJob							= 51;
		public static final int RESULT_CancelEntry							= 52;
		public static final int RESULT_QueryJobState						= 53;
		public static final int RESULT_QueryEntryState						= 54;
		public static final int RESULT_ResendEntry							= 55;
		public static final int RESULT_ForwardEntry							= 56;
		public static final int RESULT_CreateMultistepSpoolJob				= 57;
		public static final int RESULT_AddressMultistepSpoolJob				= 58;
		public static final int RESULT_SpoolMultistepSpoolJob				= 59;
		
		public static final int ERROR_General								= 96;
		
		public static final int EVENT_JobStateChanged				        = 128;
		public static final int EVENT_EntryStateChanged						= 129;
	}

	/**
	 * Three source types, 0–2, with SpoolID as 0, so an unset int field reads as
	 * SOURCETYPE_SpoolID.
	 */
	public static class VSLProtocol_SpoolSourceType
	{
		public static final int SOURCETYPE_SpoolID							= 0;
		public static final int SOURCETYPE_FaxID							= 1;
		public static final int SOURCETYPE_Filename							= 2;

	}

    /**
     * This table does not follow the bands used elsewhere. Requests 0–3 have results at 4–7
     * (ReloadConfig 0 → 4, TestConfigSearch 3 → 7) and events at 8 and 9. The later requests
     * DirectoryUpdated and QueryProviderConfig take 48 and 49, which other tables use for results,
     * and their results sit at 96 and 97. Classify a code from this table by name, not by range.
     */
    public static class VSLProtocol_DirectorySubClass
    {
        public static final int REQUEST_ReloadConfig                        = 0;
        public static final int REQUEST_StartSearch                         = 1;
        public static final int REQUEST_TerminateSearch                     = 2;
        public static final int REQUEST_TestConfigSearch                    = 3;
        public static final int REQUEST_DirectoryUpdated                    = 48;
        public static final int REQUEST_QueryProviderConfig                 = 49;

        public static final int RESULT_ReloadConfig                         = 4;
        public static final int RESULT_StartSearch                          = 5;
        public static final int RESULT_TerminateSearch                      = 6;
        public static final int RESULT_TestConfigSearch                     = 7;

        /**
         * Events are 8 and 9, just above the results 4–7, not in the 128 band; only
         * EVENT_DirectoryUpdated uses 128.
         */
        public static final int EVENT_SearchResult                          = 8;
        public static final int EVENT_SearchComplete                        = 9;

		/**
		 * These two are +48 from their requests: DirectoryUpdated 48 → 96 and QueryProviderConfig
		 * 49 → 97, so here 96 marks a result, not an error.
		 */
		public static final int RESULT_DirectoryUpdated                    = 96;
		public static final int RESULT_QueryProviderConfig                 = 97;
        public static final int EVENT_DirectoryUpdated                     = 128;
    }
	
	/**
	 * Success is 1 and 0 is Unknown, so success must be tested against
	 * instantMessagingError_Success, not against 0 as VSLProtocol_GeneralErrors would allow.
	 */
	public static class VSLProtocol_InstantMessagingGeneralErrors
	{
		public static final int instantMessagingError_Unknown			= 0; 		                                  
		public static final int instantMessagingError_Success			= 1;              								   
		public static final int instantMessagingError_AccessDenied		= 2;              								   
		public static final int instantMessagingError_InvalidState		= 3;									   
		public static final int instantMessagingError_ServiceUnavailable= 4; 									   
		
	}

	/**
	 * Holds two numbering blocks. In the first, requests 0–17 give results by +48 (SendMessage 6 →
	 * 54, DeleteEntry 17 → 65), a single error sits at 96 and events run 128–131.
	 */
	public static class VSLProtocol_InstantMessagingClass
	{
		public static final int REQUEST_MarkConnectionReady				  = 0;
		public static final int REQUEST_CreateRoom						  =	1;
		public static final int REQUEST_LeaveRoom						  =	2;
		public static final int REQUEST_DisableRoom						  =	3;
		public static final int REQUEST_AddMember						  =	4;
		public static final int REQUEST_RemoveMember					  =	5;
		public static final int REQUEST_SendMessage						  =	6;
		public static final int REQUEST_SetRoomName						  =	7;
		public static final int REQUEST_SetSpy							  =	8;
		public static final int REQUEST_SetTyping						  =	9;
		public static final int REQUEST_MuteRoom						  =	10;
		public static final int REQUEST_GetRoomList						  =	11;
		public static final int REQUEST_GetRoomHistory					  =	12;
		public static final int REQUEST_GetRoomMembers					  =	13;
		public static final int REQUEST_ObserveRoom						  =	14;
		public static final int REQUEST_PostMedia						  =	15;
		public static final int REQUEST_DownloadMedia					  =	16;
		public static final int REQUEST_DeleteEntry                       = 17;

		public static final int RESULT_MarkConnectionReady				=	48;
		public static final int RESULT_CreateRoom						=	49;
		public static final int RESULT_LeaveRoom						=	50;
		public static final int RESULT_DisableRoom						=	51;
		public static final int RESULT_AddMember						=	52;
		public static final int RESULT_RemoveMember						=	53;
		public static final int RESULT_SendMessage						=	54;
		public static final int RESULT_SetRoomName						=	55;
		public static final int RESULT_SetSpy							=	56;
		public static final int RESULT_SetTyping						=	57;
		public static final int RESULT_MuteRoom							=	58;
		public static final int RESULT_GetRoomList						=	59;
		public static final int RESULT_GetRoomHistory					=	60;
		public static final int RESULT_GetRoomMembers					=	61;
		public static final int RESULT_ObserveRoom						=	62;
		public static final int RESULT_PostMedia						=	63;
		public static final int RESULT_DownloadMedia					=	64;
		public static final int RESULT_DeleteEntry                      =   65;
		public static final int ERROR_General							=	96;
		public static final int EVENT_NewActivity						= 	128;
		public static final int EVENT_MemberTyping						= 	129;
		public static final int EVENT_RoomObserved						=   130;
		public static final int EVENT_EntryDeleted                      =   131;
	
		
		/**
		 * The second block uses its own bands: requests 144–153, with results 16 higher for
		 * ChannelCreate (144 → 160) and for ChannelDestroy through SubscriptionAction (146 → 162 …
		 * 153 → 169).
		 */
		public static final int REQUEST_ChannelCreate					=	144;
		public static final int REQUEST_ChannelQuery					=	145;
		public static final int REQUEST_ChannelDestroy					=	146;
		public static final int REQUEST_ChannelAddContact				=	147;
		public static final int REQUEST_ChannelRemoveContact			=	148;
		public static final int REQUEST_ChannelPostMessage				=	149;
		public static final int REQUEST_ChannelEavesdrop				=   150;
		public static final int REQUEST_SubscriptionReload				=   151;
		public static final int REQUEST_ChannelBeginFondle				=	152;
		public static final int REQUEST_SubscriptionAction  			=	153;
		
		public static final int RESULT_ChannelCreate					=	160;
		public static final int RESULT_ChannelQuery						=	10;
		public static final int RESULT_ChannelDestroy					=	162;
		public static final int RESULT_ChannelAddContact				=	163;
		public static final int RESULT_ChannelRemoveContact				=	164;
		public static final int RESULT_ChannelPostMessage				=	165;
		public static final int RESULT_ChannelEavesdrop					=   166;
		public static final int RESULT_SubscriptionReload				=   167;
		public static final int RESULT_ChannelBeginFondle				=	168;
		public static final int RESULT_SubscriptionAction	  			=	169;
		/**
		 * 192 lies between EVENT_ChannelCreated at 176 and the remaining events of this block,
		 * which start at 193, so ranges in this block interleave and codes must be told apart by
		 * name.
		 */
		public static final int ERROR_OLD_General						=	192;
		
		/**
		 * Events of this block are 176 and 193–202; the values between them are unassigned, apart
		 * from the error at 192.
		 */
		public static final int EVENT_ChannelCreated					=	176;
		public static final int EVENT_ChannelDestroyed					=	193;
		public static final int EVENT_ChannelContactAdded				= 	194;
		public static final int EVENT_ChannelContactRemoved				= 	195;
		public static final int EVENT_ChannelSystemMessage				= 	196;
		public static final int EVENT_ChannelMessage					= 	197;
		public static final int EVENT_FeelTheForce						=   198;
		public static final int EVENT_SubscriptionReloaded				=   199;
		public static final int	EVENT_SubscriptionPresenceChanged       =   200;
		public static final int EVENT_SubscriptionStatusChanged         =   201;
		public static final int EVENT_XMPPStatusChanged					=	202;
		
	}
	
	/**
	 * Requests 0–2 pair with results 48–50 by +48 (CollaborationQuery 2 → 50); a single error sits
	 * at 96 and events run 128–130.
	 */
	public static class VSLProtocol_CollaborationClass
	{
		public static final int REQUEST_CollaborationAttach					=	0;
		public static final int REQUEST_CollaborationDetach					=	1;
		public static final int REQUEST_CollaborationQuery					=	2;

		public static final int RESULT_CollaborationAttach					=	48;
		public static final int RESULT_CollaborationDetach					=	49;
		public static final int RESULT_CollaborationQuery					=	50;

		public static final int ERROR_General							    =	96;
		
		public static final int EVENT_CollaborationAttached      			=   128;
		public static final int EVENT_CollaborationDetached					=	129;
		public static final int EVENT_CollaborationStateChanged				=	130;
	}
	
	/**
	 * Only two values, 0 and 1, so an unset int field reads as busyMode_Busy.
	 */
	public static class BusyMode
	{
		
		public static final int busyMode_Busy								=	0;			
		public static final int busyMode_Group								=	1;	
		
	}
	
	/**
	 * Two values; connectionMode_Transient is 0, so an unset int field reads as Transient rather
	 * than Persistent.
	 */
	public static class ConnectionMode
	{
		public static final int connectionMode_Transient					=	0;	
		public static final int connectionMode_Persistent					=   1;
		
		
	}
	/**
	 * Keys come in separate numeric blocks rather than one run: 0–4, 100–190 with gaps, 1141,
	 * 32000 for None, the 33000s, the 34000s, 35001 and 35008, 45040–45041, and 50000. None is
	 * 32000, not 0, and 0 is vsUserConfigType_Client_FaxCompanyName, so an unset key field reads
	 * as that first key.
	 */
	public static class VSUserConfigType
	{

		
		/**
		 * The first client keys run 0–4 without gaps, well below the 100 block of the other client
		 * keys.
		 */
		public static final int vsUserConfigType_Client_FaxCompanyName					=	0;
		public static final int vsUserConfigType_Client_FaxCompanyPhone				    =	1;
		public static final int	vsUserConfigType_Client_GUILanguage						=	2;
		public static final int vsUserConfigType_Client_PrivateNumberFields				=	3;
		public static final int vsUserConfigType_Client_CallHistoryDaysVisible			=	4;
		
		public static final int vsUserConfigType_None									=	32000;
		/**
		 * Presence and user keys use 33000–33007 and 33009–33011, then 33020. 33008 is unused in
		 * this block, and the security key declared between them has the value 35008.
		 */
		public static final int vsUserConfigType_Presence_AllowStatusVisible			=	33000;
		public static final int vsUserConfigType_Presence_DisallowStatusVisible			=	33001;
		public static final int vsUserConfigType_Presence_SimpleExternal				=	33002;
		public static final int vsUserConfigType_Presence_OneNumberService				=	33003;
		public static final int vsUserConfigType_Presence_AllowStatusVisibleNumber		=	33004;
		public static final int vsUserConfigType_Presence_DisallowStatusVisibleNumber	=	33005;
		public static final int vsUserConfigType_UserBlocked							=	33006;
		public static final int vsUserConfigType_UserLoginAttempts					    =	33007;	
		public static final int vsUserConfigType_SecurityDenyCallDetailVisibility		=	35008;
		public static final int vsUserConfigType_Presence_StatusText					=	33009;
		public static final int vsUserConfigType_ActiveCall_BusyMode					=	33010;
		public static final int vsUserConfigType_ActiveCall_ConnectionMode				=	33011;
		public static final int vsUserConfigType_SECURE_BLF								=	33020;
		/**
		 * Voicemail keys run 34000–34004 without gaps, just below the notification keys that start
		 * at 34005.
		 */
		public static final int vsUserConfigType_Voicemail_Language						=	34000;
		public static final int vsUserConfigType_Voicemail_MaxSeconds					=	34001;
		public static final int vsUserConfigType_Voicemail_PlayNewMessagesFirst			=	34002;
		public static final int vsUserConfigType_Voicemail_PlayGreetingOnly				=	34003;
		public static final int vsUserConfigType_Voicemail_RecordDisabledStatuses		=	34004;
		/**
		 * Fax-notification keys follow UserOfficeStatus order from Office 0 to DoNotDisturb 8, so
		 * each key is 34005 plus the status: Lunch 6 gives 34011. UserOfficeStatus.Other (9) would
		 * give 34014, which no key uses.
		 */
		public static final int vsUserConfigType_FaxNotification_Office					=	34005;
		public static final int vsUserConfigType_FaxNotification_Meeting				=	34006;
		public static final int vsUserConfigType_FaxNotification_Sick					=	34007;
		public static final int vsUserConfigType_FaxNotification_Break					=	34008;
		public static final int vsUserConfigType_FaxNotification_GoneOut				=	34009;
		public static final int vsUserConfigType_FaxNotification_Holiday				=	34010;
		public static final int vsUserConfigType_FaxNotification_Lunch					=	34011;
		public static final int vsUserConfigType_FaxNotification_Home					=	34012;
		public static final int vsUserConfigType_FaxNotification_DoNotDisturb			=	34013;
		/**
		 * Missed-call keys follow the same order starting at 34015: Office 0 gives 34015 and
		 * DoNotDisturb 8 gives 34023. Other (9) would give 34024, which no key uses.
		 */
		public static final int vsUserConfigType_MissedCallNotification_Office			=	34015;
		public static final int vsUserConfigType_MissedCallNotification_Meeting			=	34016;
		public static final int vsUserConfigType_MissedCallNotification_Sick			=	34017;
		public static final int vsUserConfigType_MissedCallNotification_Break			=	34018;
		public static final int vsUserConfigType_MissedCallNotification_GoneOut			=	34019;
		public static final int vsUserConfigType_MissedCallNotification_Holiday			=	34020;
		public static final int vsUserConfigType_MissedCallNotification_Lunch			=	34021;
		public static final int vsUserConfigType_MissedCallNotification_Home			=	34022;
		public static final int vsUserConfigType_MissedCallNotification_DoNotDisturb	=	34023;	
		/**
		 * These keys and support_permanent_agent have no vsUserConfigType_ prefix, and their
		 * values 45040, 45041 and 50000 stand apart from every other block.
		 */
		public static final int Conferencing_DefaultOptions								=	45040;
		public static final int DebugLogging											=	45041;
		public static final int support_permanent_agent									=	50000;
		/**
		 * Unknown is 35001 and None is 32000; both are distinct keys, and neither is 0.
		 */
		public static final int vsUserConfigType_Unknown							    =	35001;
		
		
		/**
		 * Client keys run 100–131 without gaps, not counting 1141, then continue at 140, 150–152,
		 * 160, 170, 175, 180 and 190.
		 */
		public static final int vsUserConfigType_Client_Transfer_mode					=	100;	
		public static final int vsUserConfigType_Client_ClientToOutlookCalendar			=	101;
		public static final int vsUserConfigType_Client_Generate_calendar				=	102;
		public static final int vsUserConfigType_Client_Skin							=	103;
		public static final int vsUserConfigType_Client_Callscreenpop					=	104;
		public static final int vsUserConfigType_Client_Vmscreenpop						=	105;
		public static final int vsUserConfigType_Client_Popclosetermination							=	106;	
		public static final int vsUserConfigType_Client_Traypopinbound					=	107;
		public static final int vsUserConfigType_Client_Traypopoffice					=	108;
		public static final int vsUserConfigType_Client_Traypopoutbound				=	109;
		public static final int vsUserConfigType_Client_Traypopstatus					=	110;
		public static final int vsUserConfigType_Client_Traypopvoicemail				=	111;
		public static final int vsUserConfigType_Client_HkAnswerTxt					=	112;
		public static final int vsUserConfigType_Client_HkTransferTxt					=	113;
		public static final int vsUserConfigType_Client_HkPopTxt						=	114;
		/**
		 * 1141 is declared among the 100s keys but lies outside their range, so a loop or check
		 * over 100–131 does not reach it.
		 */
		public static final int vsUserConfigType_Client_HkOverPopTxt						=	1141;
		public static final int vsUserConfigType_Client_HkFavoriteTxt					=	115;
		public static final int vsUserConfigType_Client_GroupProfile					=	116;
		public static final int vsUserConfigType_Client_Autobackoffice					=	117;
		public static final int vsUserConfigType_Client_ServerIP						=	118;
		public static final int vsUserConfigType_Client_ForwardEmergency				=	119;
		public static final int vsUserConfigType_Client_ForwardUnattendant				=	120;
		public static final int vsUserConfigType_Client_Faxscreenpop					=	121;
		public static final int vsUserConfigType_Client_Traypopfax						=	122;
		public static final int vsUserConfigType_Client_Traypopoverview				=	123;
		public static final int vsUserConfigType_Client_AttendantKeyMapping				=	124;
		public static final int vsUserConfigType_Client_DesktopDialingKeyMapping		=	125;
		public static final int vsUserConfigType_Client_Fav_sorting						=	126;
		public static final int vsUserConfigType_Client_Fav_pos						=	127;
		public static final int vsUserConfigType_Client_UserInterationTimout			=  128;
		public static final int vsUserConfigType_Client_UserInterationVisibility		=  129;
		public static final int vsUserConfigType_Client_UserInterationEnable			=  130;
		public static final int vsUserConfigType_Client_HkQuickSearch					=	131;
		public static final int vsUserConfigType_Client_AvailabilityRemindersList		=	140;
		/**
		 * These two keys have no prefix but fall in the client range, at 150 and 151, next to
		 * CallerNoticeBody 152.
		 */
		public static final int DisableLiveSearch									=	150;
		public static final int LDAPLiveSearch									    =	151;	
		public static final int vsUserConfigType_Client_CallerNoticeBody			=	152;
		public static final int vsUserConfigType_Client_DesktopDialWaitTimeout		=	160;
		public static final int vsUserConfigType_Client_NewTrayPop					=	170;
		public static final int	vsUserConfigType_Client_CalendatIntegrationBusyStateRead = 175;
		public static final int vsUserConfigType_Client_Traypopchat					=	180;
		public static final int vsUserConfigType_Client_NumberBLF					=	190;
	}
	
	/**
	 * 0 is Unknown; the real cleanup areas run 1–5 without gaps.
	 */
	public static class VSLProtocol_AdministrationCleanupArea
	{
		public static final int CLEANUPAREA_Unknown							= 0;
		public static final int CLEANUPAREA_CallHistory						= 1;
		public static final int CLEANUPAREA_Voicemail						= 2;
		public static final int CLEANUPAREA_CallCenter						= 3;
		public static final int CLEANUPAREA_Faxes							= 4;
		public static final int CLEANUPAREA_LANMessages						= 5;
	}

	/**
	 * Values run 0–7 without gaps, so they can serve as zero-based positions, for example into an
	 * array of 8.
	 */
	public static class VSLProtocol_CallCenterInfoSegment
	{
		public static final int CallID										= 0;
		public static final int CallStatus									= 1;
		public static final int QueueID										= 2;
		public static final int QueuePos									= 3;
		public static final int QueueTime									= 4;
		public static final int TalkTime									= 5;
        public static final int PickupTime									= 6;
        public static final int CLI                                         = 7;
	}

	/**
	 * Two alarm types, 0 and 1, with NumberOfCalls as 0.
	 */
	public static class VSLProtocol_CallCenterQueueAlarmType
	{
		public static final int NumberOfCalls								= 0;
		public static final int CallQueuingTime								= 1;
	}

	/**
	 * States 0–13 run without gaps, and Deleted stands apart at 99. 0 is LoggedOut, which is also
	 * what an int field never set reads as.
	 */
	public static class VSLProtocol_AgentStatus
	{
		public static final int LoggedOut									= 0;
		public static final int LoggedIn									= 1;
		public static final int OffHook										= 2;
		public static final int Worktime									= 3;
		public static final int MissedCall									= 4;
		public static final int RingingNormal								= 5;
		public static final int ExpectingCall								= 6;
		public static final int OnBreak										= 7;
		public static final int OnBreakOverdue								= 8;
		public static final int Talking										= 9;
		public static final int ScreenPop									= 10;
		public static final int ScreenPop_Overdue							= 11;
		public static final int UserState								    = 12;
		public static final int Email										= 13;
		
		
		public static final int Deleted										= 99;
	}

	/**
	 * Values 0–9 run without gaps. The fax and missed-call keys in VSUserConfigType line up with
	 * 0–8 by offset; Other 9 has no key there.
	 */
	public static class VSLProtocol_UserOfficeStatus
	{
		public static final int Office										= 0;
		public static final int Meeting										= 1;
		public static final int Sick										= 2;
		public static final int Break										= 3;
		public static final int GoneOut										= 4;
		public static final int Holiday										= 5;
		public static final int Lunch										= 6;
		public static final int Home										= 7;
		public static final int DoNotDisturb								= 8;
		public static final int Other										= 9;
	}

	/**
	 * Change sources run 0–6 without gaps, with Notification as 0.
	 */
	public static class VSLProtocol_UserOfficeChange
	{
		public static final int Notification								= 0;
		public static final int Voicemail									= 1;
		public static final int ClientRequest								= 2;
		public static final int ClientByProxy								= 3;
		public static final int CalenderServer								= 4;
		public static final int CalenderClient								= 5;
		public static final int AutoBackToOffice							= 6;
	}

	/**
	 * States 0–22 run without gaps, and Unknown is last at 23, so 0 is RingingPilot rather than
	 * Unknown. Hangup is 17 here but 7 in VSLProtocol_CallCenterMediaState.
	 */
	public static class VSLProtocol_CallCenterCallState
	{
		public static final int RingingPilot								= 0;
		public static final int TransferringToVirtual						= 1;
		public static final int RingingVirtual								= 2;
		public static final int AnsweringVirtual							= 3;
		public static final int AnsweredVirtual								= 4;
		public static final int HoldingVirtual								= 5;
		public static final int HeldVirtual									= 6;
		public static final int RetrievingVirtual							= 7;
		public static final int RetrievedVirtual							= 8;
		public static final int TransferringAgent							= 9;
		public static final int RingingAgent								= 10;
		public static final int AnsweredAgent								= 11;
		public static final int TransferringMP								= 12;
		public static final int RingingMP									= 13;
		public static final int AnsweringMP									= 14;
		public static final int AnsweredMP									= 15;
		public static final int CCV											= 16;
		public static final int Hangup										= 17;
		public static final int QueuingCallback								= 18;
        public static final int ConsultationTransfer                        = 19;
		public static final int ReceivingFax								= 20;
		public static final int QueuingFax									= 21;
		public static final int QueuingEmail								= 22;
		public static final int Unknown										= 23;
	}

	/**
	 * States 0–12 run without gaps, with Idle as 0, so an unset int field reads as Idle.
	 */
	public static class VSLProtocol_OutboundCCCallState
	{
		public static final int Idle										= 0;
		public static final int Presented									= 1;
		public static final int Processing									= 2;
		public static final int Ringing										= 3;
		public static final int Completed									= 4;
		public static final int Connected									= 5;
		public static final int Busy										= 6;
		public static final int NoAnswer									= 7;
		public static final int BadNumber									= 8;
		public static final int NetworkNotAvailable							= 9;
		public static final int Finalised									= 10;
		public static final int PrematureClose								= 11;
		public static final int PrematureHangup								= 12;
	}

	/**
	 * 0 is Disconnected and Unknown is last at 11. ReceivingFax is 10 here but 20 in
	 * VSLProtocol_CallCenterCallState, so the two tables can't be compared value for value.
	 */
	public static class VSLProtocol_CallCenterMediaState
	{
		public static final int Disconnected								= 0;
		public static final int Idle										= 1;
		public static final int PlayingMessage								= 2;
		public static final int PlayingQueuePosition						= 3;
		public static final int GettingDigits								= 4;
		public static final int RecordingCallback							= 5;
		public static final int MOH											= 6;
		public static final int Hangup										= 7;
		public static final int TransferringExtension						= 8;
		public static final int TransferringQueue							= 9;
        public static final int ReceivingFax							    = 10;
		public static final int Unknown										= 11;
	}

	/**
	 * 0 is Connected, so an unset int field reads as Connected rather than Disconnected.
	 */
	public static class VSLProtocol_AdministrationConnectionState
	{
		public static final int Connected									= 0;
		public static final int Connecting									= 1;
		public static final int Disconnected								= 2;
	}

	/**
	 * These are plain numbers, not bit flags: Users is 0 and adds nothing to an OR, so All at 3
	 * must be tested for as its own value.
	 */
	public static class VSLProtocol_AdministrationPreferenceType
	{
		public static final int Users										= 0;
		public static final int CallCenter									= 1;
		public static final int VoiceMail									= 2;
		public static final int All											= 3;
	}

	/**
	 * Both is 2, not RX | TX (0 | 1 = 1), so these are separate values and can't be combined as
	 * flags.
	 */
	public static class VSLProtocol_AdministrationNetworkMonitor
	{
		public static final int RX											= 0;
		public static final int TX											= 1;
		public static final int Both										= 2;
	}

	/**
	 * Statuses 0–3 with New as 0; Deleted is 3 here but 2 in VSLProtocol_MessagingFaxStatus.
	 */
	public static class VSLProtocol_MessagingVoiceMailStatus
	{
		public static final int New											= 0;
		public static final int Played										= 1;
        public static final int Saved                                       = 2;
        public static final int Deleted                                     = 3;
	}

    /**
     * Three states, 0–2, with Playback as 0.
     */
    public static class VSLProtocol_MessagingAMStates
    {
        public static final int Playback										= 0;
        public static final int Recording										= 1;
        public static final int Disconnected								    = 2;
    }

    /**
     * Deleted is 2 here but 3 in VSLProtocol_MessagingVoiceMailStatus, and there is no Saved
     * state, so fax and voicemail statuses can't share one mapping.
     */
    public static class VSLProtocol_MessagingFaxStatus
    {
        public static final int New											= 0;
        public static final int Read										= 1;
        public static final int Deleted                                     = 2;
    }

	/**
	 * Menu values 0–7 run without gaps, and Unknown is last at 8, so 0 is
	 * VOICEMAILMAINMENU_Authentication.
	 */
	public static class VSLProtocol_MessagingVoiceMailMainMenu
	{
		public static final int VOICEMAILMAINMENU_Authentication			= 0;
		public static final int VOICEMAILMAINMENU_Options					= 1;
		public static final int VOICEMAILMAINMENU_Mailbox					= 2;
		public static final int VOICEMAILMAINMENU_SetStatus					= 3;
		public static final int VOICEMAILMAINMENU_RecordGreetings			= 4;
		public static final int VOICEMAILMAINMENU_ChangePassword			= 5;
		public static final int VOICEMAILMAINMENU_LeaveMessage				= 6;
		public static final int VOICEMAILMAINMENU_ResetMailbox				= 7;
		public static final int VOICEMAILMAINMENU_Unknown					= 8;
	}

	/**
	 * Menu values run 0–15 without gaps; the Copy_ steps take 8–15 as one contiguous block.
	 */
	public static class VSLProtocol_MessagingMailboxMenu
	{
		public static final int MAILBOXMENU_Instructions					= 0;
		public static final int MAILBOXMENU_VerifyOptions					= 1;
		public static final int MAILBOXMENU_MessageCheck					= 2;
		public static final int MAILBOXMENU_MessagePlayTime					= 3;
		public static final int MAILBOXMENU_MessagePlayMessage				= 4;
		public static final int MAILBOXMENU_MessageOptions					= 5;
		public static final int MAILBOXMENU_MessageVerifyOptions			= 6;
		public static final int MAILBOXMENU_MessagePlayCLI					= 7;
		public static final int MAILBOXMENU_Copy_EnterExtension				= 8;
		public static final int MAILBOXMENU_Copy_VerifyExtension			= 9;
		public static final int MAILBOXMENU_Copy_Options					= 10;
		public static final int MAILBOXMENU_Copy_VerifyOptions				= 11;
		public static final int MAILBOXMENU_Copy_RecordAttach				= 12;
		public static final int MAILBOXMENU_Copy_ReviewAttach				= 13;
		public static final int MAILBOXMENU_Copy_VerifyAttach				= 14;
		public static final int MAILBOXMENU_Copy_Finalize					= 15;
	}

	/**
	 * Menu values run 0–22 without gaps; each group (Name, Greeting, Profiles, Custom) takes a
	 * contiguous block within that range.
	 */
	public static class VSLProtocol_MessagingRecordGreetingsMenu
	{
		public static final int RECORDGREETINGSMENU_Options							= 0;	
		public static final int RECORDGREETINGSMENU_VerifyOptions					= 1;
		public static final int RECORDGREETINGSMENU_Name_PlayCurrent				= 2;
		public static final int RECORDGREETINGSMENU_Name_VerifyOptions				= 3;
		public static final int RECORDGREETINGSMENU_Name_Record						= 4;
		public static final int RECORDGREETINGSMENU_Greeting_PlayCurrent			= 5;
		public static final int RECORDGREETINGSMENU_Greeting_VerifyOptions			= 6;
		public static final int RECORDGREETINGSMENU_Greeting_Record					= 7;
		public static final int RECORDGREETINGSMENU_Profiles_Options				= 8;
		public static final int RECORDGREETINGSMENU_Profiles_VerifyOptions			= 9;
		public static final int RECORDGREETINGSMENU_Profiles_Profile_PlayCurrent	= 10;
		public static final int RECORDGREETINGSMENU_Profiles_Profile_Options		= 11;
		public static final int RECORDGREETINGSMENU_Profiles_Profile_VerifyOptions	= 12;
		public static final int RECORDGREETINGSMENU_Profiles_Profile_Record			= 13;
		public static final int RECORDGREETINGSMENU_Custom_EnterNumber				= 14;	
		public static final int RECORDGREETINGSMENU_Custom_VerifyNumber				= 15;
		public static final int RECORDGREETINGSMENU_Custom_ConfirmNumber			= 16;
		public static final int RECORDGREETINGSMENU_Custom_VerifyConfirmation		= 17;
		public static final int RECORDGREETINGSMENU_Custom_Record					= 18;
		public static final int RECORDGREETINGSMENU_Custom_RecordConfirm			= 19;
		public static final int RECORDGREETINGSMENU_Custom_RecordConfirmVerify		= 20;
		public static final int RECORDGREETINGSMENU_Custom_Options					= 21;
		public static final int RECORDGREETINGSMENU_Custom_VerifyOptions			= 22;
	}

	/**
	 * 0 is Unknown and the real channel states run 1–4, the reverse of the table layouts that put
	 * Unknown last.
	 */
	public static class VSLProtocol_MessagingChannelState
	{
		public static final int CHANNELSTATUS_Unknown						= 0;
		public static final int CHANNELSTATUS_Disconnected					= 1;
		public static final int CHANNELSTATUS_Idle							= 2;
		public static final int CHANNELSTATUS_Playing						= 3;
		public static final int CHANNELSTATUS_Recording						= 4;
	}

	/**
	 * Three file types, 0–2, with File as 0, so an unset int field reads as File.
	 */
	public static class VSLProtocol_StreamingFileType
	{
		public static final int File										= 0;
		public static final int Directory									= 1;
		public static final int Link										= 2;
	}

	// Resource Types
	public static class VSLProtocol_StreamingResourceType
	{
		/**
		 * Declared long, unlike the other holders. Comparing with an int widens automatically, but
		 * assigning to an int needs a cast, and these can't be case labels because Java does not
		 * switch on long. Values run 0–30 without gaps.
		 */
		public static final long FullFileName								= 0;
		public static final long VoiceMailMessage							= 1;
		public static final long VoiceMailGreeting							= 2;
		public static final long CallbackCall								= 3;
		public static final long Image										= 4;
		public static final long Fax										= 5;
		public static final long Email										= 6;
		public static final long ConferenceParticipantName                  = 7;
		public static final long FaxCoverPage								= 8;
		public static final long NotificationTemplate						= 9;
		public static final long ActiveNotificationTemplate					= 10;
		/**
		 * Shares its name with the SystemBranding holder class above; written as
		 * VSLProtocol_StreamingResourceType.SystemBranding it is this long value 11, which is
		 * unrelated to the holder's values 0, 1 and 9.
		 */
		public static final long SystemBranding								= 11;
		public static final long UserVMName									= 12;
		public static final long UserVMProfile								= 13;
		public static final long GroupVMGreeting				     		= 14;
        public static final long Attendant                                  = 15;
		public static final long UserData									= 16;
		public static final long RootFileName								= 17;
        public static final long CallCenterEmailInbound                     = 18;
        public static final long CallCenterEmailOutbound                    = 19;
        public static final long CallCenterFax                              = 20;
        public static final long CallCenterLiveRecording                    = 21;
        public static final long VoiceMailMessageComment                    = 22;
        public static final long UserGroupProfile                           = 23;
		public static final long IMContactImage								= 24;

        /**
         * The values after the blank line continue the same sequence, 25–30, with no gap after
         * IMContactImage 24.
         */
        public static final long CCCampaignFilebase                         = 25;
        public static final long CCCampaignFilterImport                     = 26;
        public static final long CCCampaignFilterOutput                     = 27;
        public static final long DataTransformationDocument                 = 28;
        public static final long DataTransformationStyleSheet               = 29;
        public static final long ContactImage								= 30;

	}

	/**
	 * Three reasons, 0–2, with Unknown last at 2.
	 */
	public static class VSLProtocol_ConferenceDisconnectReason
	{
		public static final int DISCONNECTREASON_Disconnect					= 0;
		public static final int DISCONNECTREASON_DisconnectAndRemove		= 1;
		public static final int DISCONNECTREASON_Unknown					= 2;
	}


	/**
	 * 0 is Stopped and Unknown is last at 5, so an unset int field reads as Stopped.
	 */
	public static class VSLProtocol_ConferenceRoomState
	{
		public static final int ROOMSTATE_Stopped							=	0;
		public static final int ROOMSTATE_Stopping							=	1;
		public static final int ROOMSTATE_Starting							=	2;
		public static final int ROOMSTATE_Running							=	3;
		public static final int ROOMSTATE_Deleted							=	4;
		public static final int ROOMSTATE_Unknown							=	5;
	}

	/**
	 * States 0–7 run without gaps, and Unknown is last at 8; 0 is Disconnected.
	 */
	public static class VSLProtocol_ConferenceParticipantState
	{
		public static final int PARTICIPANTSTATE_Disconnected				=	0;
		public static final int PARTICIPANTSTATE_Ringing					=	1;
		public static final int PARTICIPANTSTATE_Calling					=	2;
		public static final int PARTICIPANTSTATE_Connected					=	3;
		public static final int PARTICIPANTSTATE_Authenticating				=	4;
		public static final int PARTICIPANTSTATE_Waiting					=	5;
		public static final int PARTICIPANTSTATE_Disconnecting				=	6;
		public static final int PARTICIPANTSTATE_Deleted					=	7;
		public static final int PARTICIPANTSTATE_Unknown					=	8;
	}
	/**
	 * Two alarm types, with Unknown as 0 and EndTimeUpdate as 1.
	 */
	public static class VSLProtocol_ConferenceAlarmType
	{
		public static final int Unknown								=	0;
		public static final int EndTimeUpdate						=	1;
		
	}

	/**
	 * Modes run 0–4 without gaps, with conferenceMode_Normal as 0.
	 */
	public static class VSLProtocol_VSConference_Mode
	{
		public static final int conferenceMode_Normal                                   =   0;
		public static final int conferenceMode_Quick                                    =   1;
		public static final int conferenceMode_IndialNormal                            	=   2;
		public static final int conferenceMode_IndialQuick                             	=   3;
		public static final int conferenceMode_OpenConference                           =   4;

	}
	/**
	 * 0 is Unknown and states 1–9 follow without gaps. Failed 7 comes before Completed 8 and
	 * Deleted 9, so a test such as state >= JOBSTATE_Failed catches those three together.
	 */
	public static class VSLProtocol_SpoolJobState
	{
		public static final int JOBSTATE_Unknown							=	0;
		public static final int JOBSTATE_Accepted							=	1;
		public static final int JOBSTATE_Preprocessing						=	2;
		public static final int JOBSTATE_Preprocessed						=	3;
		public static final int JOBSTATE_Queued								=	4;
		public static final int JOBSTATE_TransportSetup						=	5;
		public static final int JOBSTATE_Processing							=	6;
		public static final int JOBSTATE_Failed								=	7;
		public static final int JOBSTATE_Completed							=	8;
		public static final int JOBSTATE_Deleted							=	9;
	}

	/**
	 * 0 is Unknown and the entry states run 1–3.
	 */
	public static class VSLProtocol_SpoolEntryState
	{
		public static final int ENTRYSTATE_Unknown							=	0;
		public static final int ENTRYSTATE_Processing						=	1;
		public static final int ENTRYSTATE_Processed						=	2;
		public static final int ENTRYSTATE_Failure							=	3;
	}

	/**
	 * Two job types, with FaxDocument as 0, so an unset int field reads as JOBTYPE_FaxDocument.
	 */
	public static class VSLProtocol_SpoolJobType
	{
		public static final int JOBTYPE_FaxDocument							=	0;
		public static final int JOBTYPE_Email								=	1;
	}

    /**
     * 0 is None and licensor types 1 and 2 follow, so an unset int field reads as no licensor.
     */
    public static class VSLProtocol_UserLicensorType
    {
        public static final int LICENSORTYPE_None                           = 0;
        public static final int LICENSORTYPE_evraLio                      = 1;
		public static final int LICENSORTYPE_SiemensHOO                     = 2;
    }

    /**
     * 0 is None and license types 1 and 2 follow, in the same pattern as the licensor table.
     */
    public static class VSLProtocol_UserSiemensHOOLicenseType
    {
		public static final int SIEMENSHOOLICENSETYPE_None                  = 0;
		public static final int SIEMENSHOOLICENSETYPE_ComfortUser           = 1;
		public static final int SIEMENSHOOLICENSETYPE_ComfortPlusUser       = 2;
    }

    /**
     * 0 is Unknown and the stop reasons run 1–4 without gaps.
     */
    public static class VSLProtocol_DirectoryStopReason
    {
        public static final int STOPREASON_Unknown                          =   0;
        public static final int STOPREASON_UserSolicited                    =   1;
        public static final int STOPREASON_TimeoutExpired                   =   2;
        public static final int STOPREASON_ResultLimitReached               =   3;
        public static final int STOPREASON_ServerCancelled                  =   4;
    }

    /**
     * Attributes run 0–25 without gaps, so an array of 26 can be indexed by attribute. The Group
     * entries 21–23 sit among the single attributes, not at the end.
     */
    public static class VSLProtocol_DirectoryAttributes
    {
		public static final int ATTRIBUTE_distinguishedName								=   0;
		public static final int ATTRIBUTE_title											=   1;
		public static final int ATTRIBUTE_givenname										=   2;
		public static final int ATTRIBUTE_surname										=   3;
		public static final int ATTRIBUTE_company										=   4;
		public static final int ATTRIBUTE_postalAddress									=   5;
		public static final int ATTRIBUTE_stateOrProvinceName							=   6;
		public static final int ATTRIBUTE_countryName									=   7;
		public static final int ATTRIBUTE_postalCode									=   8;
		public static final int ATTRIBUTE_telephoneNumber								=   9;
		public static final int ATTRIBUTE_mail											=   10;
		public static final int ATTRIBUTE_assistantPhoneExt								=   11;
		public static final int ATTRIBUTE_telephoneBusiness1Ext							=   12;
		public static final int ATTRIBUTE_telephoneBusiness2Ext							=   13;
		public static final int ATTRIBUTE_telephoneCompanyExt							=   14;
		public static final int ATTRIBUTE_homePhone										=   15;
		public static final int ATTRIBUTE_telephoneHome2Ext								=   16;
		public static final int ATTRIBUTE_facsimileHomeTelephoneNumberExt				=   17;
		public static final int ATTRIBUTE_mobile										=   18;
		public static final int ATTRIBUTE_pager											=   19;
		public static final int ATTRIBUTE_facsimileTelephoneNumber						=   20;
		public static final int ATTRIBUTE_GroupANY										=   21;
		public static final int ATTRIBUTE_GroupINFO										=   22;
		public static final int ATTRIBUTE_GroupPHONE									=   23;
		public static final int ATTRIBUTE_XMPPID										=   24;
		public static final int ATTRIBUTE_CITY											=   25;
    }

    /**
     * Every nonzero scope is a distinct power of two, so scopes can be packed into one int with |
     * and tested with &: Internal | Personal = 1 | 2 = 3, External | Outlook = 4 | 16 = 20. All is
     * 0, so x & ServerSearchScope_All is always 0 and All must be compared with ==. 128 and 256
     * are unassigned.
     */
    public static class DirectoryServerSearchScope
    {
        public static final int ServerSearchScope_All                       = 0;
        public static final int ServerSearchScope_Internal                  = 1;
        public static final int ServerSearchScope_Personal                  = 2;
        public static final int ServerSearchScope_External                  = 4;
        public static final int ServerSearchScope_ExternalOffline           = 8;
        public static final int ServerSearchScope_Outlook                   = 16;
        public static final int ServerSearchScope_Mobile                    = 32;
        public static final int ServerSearchScope_MAC                       = 64;
        public static final int ServerSearchScope_SYSTEM                    = 512;
    }

    /**
     * 0–2 line up with VSLProtocol_DisconnectReason, and SDR_NETWORK_ERROR stands apart at 99, the
     * same value as GeneralError_ServerOffline.
     */
    public static class ServerDisconnectionReasons
    {
        public static final int SDR_SERVER_SHUTDOWN                         = 0;
        public static final int SDR_DUPLICATED_CLIENT                       = 1;
        public static final int SDR_USER_REQUESTED                          = 2;
        public static final int SDR_NETWORK_ERROR                           = 99;
    }

    /**
     * Three statuses, 0–2; Offline is 0, so an unset int field reads as Offline.
     */
    public static class VSLProtocol_UserStatus
    {
        public static final int userClass_STATUS_Offline                            = 0;
        public static final int userClass_STATUS_Online                             = 1;
        public static final int userClass_STATUS_Unknown                            = 2;
    }

    /**
     * Three methods, 0–2, with ADD as 0.
     */
    public static class ConferenceResourceMonitorMethod
    {
		public static final int ADD															= 0;
		public static final int REMOVE														= 1;
		public static final int UPDATE														= 2;
    }

    /**
     * Three room types, 0–2, with ADHOC as 0.
     */
    public static class ConferenceResourceRoomType
    {
		public static final int ADHOC														= 0;
		public static final int MEETME														= 1;
		public static final int PERMANENT													= 2;
	}

    /**
     * Two reasons, with NORMAL as 0, so an unset int field reads as NORMAL.
     */
    public static class CallInitReason
    {
		public static final int NORMAL                                               		= 0;
		public static final int CALLBACK                                             		= 1;
	}
}

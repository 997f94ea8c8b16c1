package com.evralio.vsl.hm550;

/**
 * 
 * This Exception class should be used for propagating exceptions from
 *          the API to application callers, it provides convenience classes for examining the context of a failure
 * 
 */

public final class VSLException extends Exception 
{
	/**
	 * A fixed UID keeps serialized instances readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 7621315589191925645L;
	public VSLException(int reason)
	{
		// No message is passed, so getMessage() returns null; callers read the code through
		// getReason() instead.
		super();
		setReason(reason);
	}

	/* exception status codes (similar to C style) */
	public static final class ExceptionReasons
	{
	    /**
	     * These are plain int codes rather than an enum, so any int can be passed to the
	     * constructor, including ones not listed here.
	     */
	    public static final int noError = 0; //no exception
	    public static final int TaskAlreadyExistsException = 1;
	                                        //a task submitted to the task manager already exists
	    public static final int SessionNotReadyException = 2;
                                            //the session is not ready for the requested operation 
	    public static final int DatabaseNotReadyException = 3;
	                                        //the database engine is not ready for the requested operation 
	    public static final int ParentNotInitializedException = 4;
                                            //the parent service is not properly initialized 
	    public static final int DatabaseVersionMismatchException = 5;
	                                        //database version mismatch
	    public static final int AlreadySubscribedException = 6;
	                                        //already subscribed to parent notification
	    public static final int NotSubscribedException = 7;
	                                        //not currently subscribed
	    public static final int FatalInitializationException = 8;
	                                        //fatal initialization exception
	    public static final int ConnectionStateException = 9;
	                                        //connection state is not valid for requested operation
	    public static final int InvalidQueryException = 10;
	                                        //invalid query exception
	    public static final int DatabaseConnectionException = 11;
	                                        //database connection state is not valid for requested operation
	    public static final int DatabaseInvalidCredentialsException = 12;
	                                        //database credentials are invalid
	    public static final int InvalidConnectionStateException = 13;
	                                        //connection state is not valid for requested operation
	    public static final int BufferFilledException = 14;
	                                        //data buffer filled exception
	    public static final int notBoundException = 15;
	                                        //object not bound to parent
	    public static final int SystemShutdownException = 16;
	                                        //data rejected as the system is shutting down
	    public static final int UnknownContactSource = 17;
	                                        //Unknown contact source
	    public static final int ContactNotFound = 18;
	                                        //contact was not found
	    public static final int PermissionDenied = 19;
	                                        //permission was denied for request
	    public static final int InvalidContactType = 20;
	                                        //invalid contact type
	    public static final int UnableToSetControllerInAdHoc = 21;
	                                        //cannot delegate controllers in adHoc conf.

		/**Returns a printable string describing the current exception reason*/
		@Override
		public String toString()
		{
			// The text is chosen from the static _reason, which is the code of the most recently
			// constructed VSLException, not any particular instance. noError,
			// UnknownContactSource, ContactNotFound, PermissionDenied and InvalidContactType have
			// no case here and fall through to "Unknown Exception".
			switch (_reason)
			{
				case ExceptionReasons.TaskAlreadyExistsException:
					return("Task Already Exists within the task manager");
		
				case ExceptionReasons.SessionNotReadyException:
					return("Session not ready for requested operation");
					
				case ExceptionReasons.DatabaseNotReadyException:
					return("Database engine not ready for requests");
		
				case ExceptionReasons.ParentNotInitializedException:
					return("Components parent is not initialized!");
					
				case ExceptionReasons.DatabaseVersionMismatchException:
					return("Database Version Mismatch!  Please run latest version of administrator");
					
				case ExceptionReasons.AlreadySubscribedException:
					return("Subscription services report that the object trying to subscribe to parent notifications is already subscribed");
					
				case ExceptionReasons.NotSubscribedException:
					return("Subscription services report that the object trying to unsubscribe from parent notifications does not exist");
						
				case ExceptionReasons.FatalInitializationException:
					return("Fatal Initialization Exception");
					
				case ExceptionReasons.ConnectionStateException:
					return("Connection state is not valid for the requested operation");
					
				case ExceptionReasons.InvalidQueryException:
					return("Invalid query syntax");
					
				case ExceptionReasons.DatabaseConnectionException:
					return("The database connection state is invalid for the requested operation");
					
				case ExceptionReasons.DatabaseInvalidCredentialsException:
					return("The database security credentials supplied are invalid");
					
				case ExceptionReasons.InvalidConnectionStateException:
					return("The connection state is invalid for the requested operation");
					
		        case ExceptionReasons.BufferFilledException:
		            return("Data buffer filled exception");
		
		        case ExceptionReasons.notBoundException:
		            return("Object not bound to parent");
		
		        case ExceptionReasons.UnableToSetControllerInAdHoc:
		        	return("Unable to delegate controllers in adHoc conference");
		        case ExceptionReasons.SystemShutdownException:
		        	return("The request was rejected due to the session being shut down");
		        default:
					return("Unknown Exception");
			
			}
		}
	}
	/**
	 * This static field is shared by every instance and is overwritten by each construction;
	 * _ownReason keeps each exception's own code.
	 */
	private static int _reason = 0;
	private int _ownReason = 0;
	private void setReason(int reason) {_reason = reason; _ownReason = reason;}

	
	/**Retrieves integer constant indicating the reason for the exception (Use ExceptionReasons for building a switch statement around values returned)
	 * 
	 * @return - integer constant
	 */
	public int getReason()
	{
		// This returns the per-instance code, so it stays correct even after other VSLExceptions
		// have been created.
		return(_ownReason);
	}
}

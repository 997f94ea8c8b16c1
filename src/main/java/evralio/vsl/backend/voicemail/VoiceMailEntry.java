/*
 * Holds one voicemail record: its ID, its status along with the previous status, priority, date,
 * duration, type, caller number, matched contact and group. setStatus keeps the prior value, so
 * both the old and the new status can be reported. Setting a caller number together with a
 * callback also starts asynchronous contact lookups through the contact manager. getAssociatedDest
 * then prefers the matched contact's name over the number. Two entries are equal when their
 * voicemail IDs match.
 */
package evralio.vsl.backend.voicemail;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

public class VoiceMailEntry
{
	public static final int		TYPE_VoiceMailMessage		= 0;
	public static final int		TYPE_LiveRecordedMessage	= 1;
	public static final int		TYPE_ConferenceRecording	= 2;

	public static class	VME_PRIORITES
	{
		public static final int	URGENT	= 0;	// Urgent message
		public static final int	PRIVATE	= 1;	// Private message
		public static final int	NORMAL	= 2;	// Normal message
	}

	public static class	VME_STATUS
	{
		public static final int	INBOX					= 0;
		public static final int	PLAYED					= 1;
		public static final int	SAVED					= 2;
		public static final int	DELETED					= 3;
		public static final int	PERMANENTLY_DELETE		= 4;

	}

	private long				_vm_id;
	private int					_vm_status;
	private int					_vm_oldstatus;
	private int					_vm_priority;
	private long				_vm_user_id;
	private Date				_vm_date;
	private long				_vm_duration;
	private int					_vm_type;
	private PhoneNumber			_vm_calling_number;
	private ContactItem			_vm_associatedContact;
	private int					groupID;
	private String				groupName;

	/**
	 * Creates an inbox entry with the given ID. Old status is copied from the status before the
	 * status is set, so it ends up as INBOX (0), not -1.
	 */
	public VoiceMailEntry( long vm_id )
	{
		_vm_id = 0;
		_vm_status = VME_STATUS.INBOX;
		_vm_oldstatus = -1;
		// 2 is VME_PRIORITES.NORMAL.
		_vm_priority = 2;
		_vm_user_id = 0;
		_vm_date = new Date();
		_vm_duration = 0;
		_vm_type = TYPE_VoiceMailMessage;
		_vm_calling_number = new PhoneNumber("");
		_vm_associatedContact = null;
		groupID = 0;
		groupName = "";

		_vm_id = vm_id;
		_vm_oldstatus = _vm_status;
		_vm_status = VME_STATUS.INBOX;
	}

	/**
	 * Same defaults but with the given status; old status is still INBOX. Example: (7, SAVED)
	 * gives status 2 and old status 0.
	 */
	public VoiceMailEntry( long vm_id, int status )
	{
		_vm_id = 0;
		_vm_status = VME_STATUS.INBOX;
		_vm_oldstatus = -1;
		_vm_priority = 2;
		_vm_user_id = 0;
		_vm_date = new Date();
		_vm_duration = 0;
		_vm_type = TYPE_VoiceMailMessage;
		_vm_calling_number = new PhoneNumber("");
		_vm_associatedContact = null;
		groupID = 0;
		groupName = "";

		_vm_id = vm_id;
		_vm_oldstatus = _vm_status;
		_vm_status = status;
	}

	public void setVMID( long vmID )
	{
		_vm_id = vmID;
	}

	public long getVMID()
	{
		return _vm_id;
	}

	public void setStatus( int status )
	{
		// Old status moves only on a real change. Example: INBOX to PLAYED gives old 0 and new 1;
		// setting PLAYED again keeps old at 0.
		if( _vm_status != status )
		{
			_vm_oldstatus = _vm_status;
			_vm_status = status;
		}
	}

	public int getStatus()
	{
		return _vm_status;
	}

	public int getOldStatus()
	{
		return _vm_oldstatus;
	}

	public void setPriority( int priority )
	{
		if( priority != _vm_priority )
		{
			_vm_priority = priority;
		}
	}

	public int getPriority()
	{
		return _vm_priority;
	}

	public void setUserID( long userID )
	{
		_vm_user_id = userID;
	}

	public long getUserID()
	{
		return _vm_user_id;
	}

	public void setDate( Date newDate )
	{
		// newDate must not be null, since equals is called on it.
		if( !newDate.equals( _vm_date ) )
		{
			_vm_date = newDate;
		}
	}

	public Date getDate()
	{
		return _vm_date;
	}

	public void setDuration( long duration )
	{
		if( _vm_duration != duration )
		{
			_vm_duration = duration;
		}
	}

	public long getDuration()
	{
		return _vm_duration;
	}

	/**
	 * CLI must not be null. If no contact is linked yet, a lookup starts by the pure number. If
	 * the contact is still unset when that call returns, a second lookup starts by the display
	 * number. Both pass this entry and the callback to the contact manager.
	 */
	public void setCallingNumber( PhoneNumber CLI, AsynSearchable callback )
	{
		if( !_vm_calling_number.equals( CLI ) )
		{
			_vm_calling_number = CLI;
		}

		if( _vm_associatedContact == null )
		{
			Controller.getInstance().getContactManager().findContactByPhoneAsyn( CLI.getPureNumber(), this, callback );
		}
		if( _vm_associatedContact == null )
		{
			Controller.getInstance().getContactManager().findContactByPhoneAsyn( CLI.getDisplayNumber(), this, callback );
		}
	}

	public void setCallingNumber( PhoneNumber CLI )
	{
		if( !_vm_calling_number.equals( CLI ) )
		{
			_vm_calling_number = CLI;
		}
	}

	public PhoneNumber getCallingNumber()
	{
		return _vm_calling_number;
	}

	public ContactItem getAssociatedContact()
	{
		return _vm_associatedContact;
	}

	public void setAssociatedContact( ContactItem ci )
	{
		_vm_associatedContact = ci;
	}

	public String getFilename( boolean serverAddress )
	{
		String Return = "";

		try
		{
			// If reading general_folder fails, the path is built from an empty root, which the
			// next steps turn into a single backslash.
			Return = Controller.getInstance().getDatabase().getConfigurationParameter( "general_folder" );
		}
		catch( Exception e )
		{
			Controller.getInstance().getLogger().LogWarning( getClass(), "getFilename", "Received SQLException while trying to determine VSL root path (server)" );
		}

		// Example: a folder of "data" becomes "\data\" before the mailbox part is appended.
		if( !Return.startsWith( "\\" ) )
		{
			Return = "\\" + Return;
		}
		if( !Return.endsWith( "\\" ) )
		{
			Return = Return + "\\";
		}

		// The mailbox folder uses the local user's ID, not this entry's user ID.
		String userID = TypeCasting.VSLObjectIDToPatternedID( Controller.getInstance().getUserManager().getLocalUser().getUserID() );
		String messageID = TypeCasting.VSLObjectIDToPatternedID( _vm_id );

		Return += "audio\\voicemail\\mailboxes\\";
		Return += userID + "\\messages\\";
		Return += messageID;

		// Local form appends ".wav" and turns forward slashes into backslashes. Server form has no
		// extension and turns backslashes into forward slashes, for example
		// "/data/audio/voicemail/mailboxes/...".
		if( serverAddress == false )
		{
			Return += ".wav";
			Return = Return.replaceAll( "/", "\\\\" );
		}
		else
		{
			Return = Return.replaceAll( "\\\\", "/" );
		}

		return Return;
	}

	public void setVMType( int type )
	{
		_vm_type = type;
	}

	public int getVMType()
	{
		return _vm_type;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName( String groupName )
	{
		this.groupName = groupName;
	}

	public void setGroupID( int groupID )
	{
		this.groupID = groupID;
	}

	public int getGroupID()
	{
		return groupID;
	}

	@Override
	public String toString()
	{
		String result = "";
		result += "ID:" + _vm_id + ",status:+" + _vm_status + ",user_id:" + _vm_user_id + ",groupid:" + groupID + ",oldstatus:" + _vm_oldstatus + ",newstatus:" + (_vm_status);
		return result;
	}

	public String getAssociatedDest()
	{
		String result = "";
		// Order of preference: a non-blank contact name, then a non-blank display number, then the
		// dictionary phrase for an unknown contact.
		if( this.getAssociatedContact() != null && this.getAssociatedContact().getContactFullName() != null && this.getAssociatedContact().getContactFullName().trim().length() > 0 )
		{
			result = this.getAssociatedContact().getContactFullName();
		}
		else if( this.getCallingNumber() != null && this.getCallingNumber().getDisplayNumber() != null && this.getCallingNumber().getDisplayNumber().trim().length() > 0 )
		{
			result = this.getCallingNumber().getDisplayNumber();
		}
		
		if( result.trim().length() == 0 )
		{
			result = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
		}

		return result;
	}

	@Override
	public boolean equals( Object o )
	{
		// Only the voicemail ID is compared; status, user and all other fields are ignored.
		if( o instanceof VoiceMailEntry )
		{
			VoiceMailEntry e = (VoiceMailEntry) o;
			if( e.getVMID() == getVMID() )
			{
				return true;
			}
		}

		return false;
	}
}

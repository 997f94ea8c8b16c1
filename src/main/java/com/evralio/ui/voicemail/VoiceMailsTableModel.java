/*
 * Provides a Swing table model listing one user's voice mail entries whose status equals the
 * model's mode, kept sorted by a chosen column. load pulls every voice mail for userID from the
 * voice mail manager, keeps the matching ones and re-applies the last sort. Listener callbacks
 * from the manager add or remove rows in place. Each of these runs while holding the lock on
 * dataVector, re-sorts, and for new, updated and deleted mail then refreshes the main window's
 * voice mail counter. getValueAt and the comparator share the same column numbering, and the
 * columnHeaders order must follow it.
 */
package com.evralio.ui.voicemail;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.Color;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Table Model for Voice Mail panel.
 * 
 */
public class VoiceMailsTableModel extends CustomTableModel implements IVoiceMailListener, SortableTableModel
{

	private static final long serialVersionUID = 1L;

	/**
	 * Orders entries by the column numbers getValueAt uses, and descOrder flips the sign. Columns
	 * 1 and 2 both compare the full date, so sorting by date or by time gives the same order. Any
	 * other index returns 0 for every pair, and because Collections.sort is stable the current
	 * order is then kept.
	 */
	private class VoiceMailComparator implements Comparator<VoiceMailEntry>
	{
		private int _index = -1;
		private boolean _descOrder = false;

		VoiceMailComparator(int index, boolean descOrder)
		{
			_index = index;
			_descOrder = descOrder;
		}

		public int compare(VoiceMailEntry row1, VoiceMailEntry row2)
		{
			// instanceof is false only for null here, so a null row compares equal to anything.
			if (!(row1 instanceof VoiceMailEntry) || !(row2 instanceof VoiceMailEntry))
			{
				return 0;
			}

			VoiceMailEntry item1, item2;
			item1 = row1;
			item2 = row2;

			int result = 0;
			//~ Sort according to column index/sortable
			String name1, name2;
			switch (_index)
			{
				case 0:
				{
					// Only the sign matters: for example, type 2 against type 5 gives -3, so the
					// first entry sorts earlier.
					result = item1.getVMType() - item2.getVMType(); //int
					break;

				}
				case 1:
				{
					result = item1.getDate().compareTo(item2.getDate()); //date
					break;

				}
				case 2:
				{
					result = item1.getDate().compareTo(item2.getDate()); //date
					break;

				}
				case 3:
				{
					result = item1.getGroupName().compareToIgnoreCase(item2.getGroupName());
					break;
				}
				case 4:
				{
					// Display numbers compare as plain case-sensitive strings, so "10" sorts
					// before "9".
					result = item1.getCallingNumber().getDisplayNumber().compareTo(
							item2.getCallingNumber().getDisplayNumber());
					break;
				}
				case 5:
				{
					// An entry with no associated contact sorts as an empty name, which puts it
					// first in ascending order.
					name1 = (item1.getAssociatedContact() == null) ? "" : Application
							.notNull(item1.getAssociatedContact().getContactSurname());
					name2 = (item2.getAssociatedContact() == null) ? "" : Application
							.notNull(item2.getAssociatedContact().getContactSurname());
					result = name1.compareToIgnoreCase(name2);
					break;
				}
				case 6:
				{

					name1 = (item1.getAssociatedContact() == null) ? "" : Application
							.notNull(item1.getAssociatedContact().getContactFirstname());
					name2 = (item2.getAssociatedContact() == null) ? "" : Application
							.notNull(item2.getAssociatedContact().getContactFirstname());
					result = name1.compareToIgnoreCase(name2);
					break;
				}
				case 7:
				{
					name1 = (item1.getAssociatedContact() == null) ? "" : Application
							.notNull(item1.getAssociatedContact().getContactCompany());
					name2 = (item2.getAssociatedContact() == null) ? "" : Application
							.notNull(item2.getAssociatedContact().getContactCompany());
					result = name1.compareToIgnoreCase(name2);
					break;
				}
				case 8:
				{
					result = item1.getPriority() - item2.getPriority();
					break;

				}
				case 9:
				{
					// Long.compare is used because durations are long values, and subtracting them
					// could not be returned as an int.
					result = Long.compare(item1.getDuration(), item2.getDuration());
					break;
				}

				default:
				{
					break;
				}
			}

			// For example, a result of 3 becomes -3 when descending, which reverses the pair.
			return (_descOrder ? result * -1 : result);
		}
	}

	/**
	 * Status value a row must have to be listed. load compares it with getStatus, and
	 * updateVoiceMail compares it with the old and new status.
	 */
	private int mode = -1;

	/**
	 * @uml.property  name="columnHeaders"
	 */
	private String[] columnHeaders = { Controller.getInstance().getDictionary().getPhrase("voicemail_type"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
			Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label").substring(0,
					Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label").length() - 1),
			Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_priority"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_talk_time")

	};
	/**
	 * @uml.property  name="dataVector"
	 */
	private Vector<VoiceMailEntry> dataVector = new Vector<VoiceMailEntry>();
	/**
	 * The last sort column and direction, reapplied after every load and callback so that rows
	 * keep the order the user chose. The default is column 1 (date), descending.
	 */
	private int currentIndex = 1;
	private boolean desc = true;

	/**
	 * @uml.property  name="userID"
	 */
	private long userID;

	/**
	 * Rebuilds rows from scratch: clear, refill with entries whose status equals mode, sort,
	 * notify, and log the resulting count.
	 */
	public synchronized void load()
	{
		dataVector.clear();
		Vector<VoiceMailEntry> allVMs = Controller.getInstance().getVoiceMailManager().getVoiceMails(userID);
		for (int i = 0; i < allVMs.size(); i++)
		{
			VoiceMailEntry entry = allVMs.get(i);
			if (entry.getStatus() == mode)
			{
				dataVector.add(entry);
			}
		}
		// The sort must be re-applied because the manager's list order is not the table's order.
		sortColumn(currentIndex, desc);
		fireTableDataChanged();
		Controller.getInstance().getLogger().LogStandard(getClass(), "load", "data size:" + dataVector.size());
	}

	/**
	 * Registers as a listener, but rows are not loaded here, so load or setMode must be called
	 * before the table shows any data.
	 */
	public VoiceMailsTableModel(int mode, long userID)
	{
		super();
		this.mode = mode;
		this.userID = userID;
		Controller.getInstance().getVoiceMailManager().addVMListener(this);
	}

	/**
	  * @uml.property  name="mode"
	  */
	public void setMode(int mode)
	{
		// Changing the status filter always triggers a full reload.
		this.mode = mode;
		load();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		return columnHeaders[column];
	}

	/**
	 * @see com.evralio.ui.components.table.CustomTableModel#getDataVector()
	 * @uml.property  name="dataVector"
	 */
	public Vector<VoiceMailEntry> getDataVector()
	{
		// Returns the live vector, not a copy. Changes made by callers show up in the table, and
		// they should hold its lock as this class does.
		return dataVector;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		if (dataVector == null)
			return 0;
		return dataVector.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
	{
		synchronized (dataVector)
		{
			// Guards against a row index at or beyond the current size. For example, a callback
			// may have removed rows after the view read the row count.
			if (row >= dataVector.size())
				return "";
			VoiceMailEntry vme = dataVector.get(row);
			switch (column)
			{
				case 0:
				{
					// Entries from a group mailbox (group ID above 0) show the group icon, except
					// conference recordings, which keep their own type icon.
					if (vme.getGroupID() > 0 && vme.getVMType() != VoiceMailEntry.TYPE_ConferenceRecording)
						return ThemeIcons.getInstance().getThemeIcon("Journal_GroupInAnswered", 16);
					return getTypeIcon(vme.getUserID(), vme.getVMType());
				}
				case 1:
				{
					return Application.getInstance().getDateFormat().format(vme.getDate());
				}
				case 2:
				{
					return Application.getInstance().getTimeFormat().format(vme.getDate());
				}
				case 3:
				{
					return vme.getGroupName();
				}
				case 4:
				{
					return vme.getCallingNumber().getDisplayNumber();
				}
				case 5:
				{
					return vme.getAssociatedContact() == null ? "" : vme.getAssociatedContact().getContactSurname();
				}
				case 6:
				{
					return vme.getAssociatedContact() == null ? "" : vme.getAssociatedContact().getContactFirstname();
				}
				case 7:
				{
					return vme.getAssociatedContact() == null ? "" : vme.getAssociatedContact().getContactCompany();
				}
				case 8:
				{
					// Priority codes map as 0 to urgent, 2 to normal and 1 to private; any other
					// value shows blank. getTextColor uses the same codes.
					if (vme.getPriority() == 0)
						return Controller.getInstance().getDictionary().getPhrase("voicemail_priority_urgent");
					else if (vme.getPriority() == 2)
						return Controller.getInstance().getDictionary().getPhrase("voicemail_priority_normal");
					else if (vme.getPriority() == 1)
						return Controller.getInstance().getDictionary().getPhrase("voicemail_priority_private");
					else
						return "";
				}
				case 9:
				{
					// The duration is formatted by getTalkTime, where -1 gives a blank cell and 0
					// gives the missed phrase.
					return getTalkTime(vme.getDuration());
				}
			}
			return "";
		}
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	/**
	 * Voice mail messages and unknown types get an icon only when the entry's user ID is 0.
	 * Otherwise the result is null and the cell shows no icon.
	 */
	private Icon getTypeIcon(long userID, int type)
	{
		switch (type)
		{
			case VoiceMailEntry.TYPE_VoiceMailMessage:
			{
				return (userID == 0) ? ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 16) : null;
			}
			case VoiceMailEntry.TYPE_LiveRecordedMessage:
			{
				return ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 16);
			}
			case VoiceMailEntry.TYPE_ConferenceRecording:
			{
				return ThemeIcons.getInstance().getThemeIcon("Conference_Start", 16);
			}
			default:
			{
				return (userID == 0) ? ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 16) : null;
			}

		}
	}

	/**
	 * Parses "00:00:00" with the duration format to get a base Date, adds talkTime seconds as
	 * milliseconds and formats the result. With an hours:minutes:seconds format, 75 gives
	 * "00:01:15". If parsing fails, the stack trace is printed and "00:00:00" is returned.
	 */
	public String getTalkTime(long talkTime)
	{
		if (talkTime == -1)
			return "";

		if (talkTime == 0)
		{
			return Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed");
		}

		else
		{
			try
			{
				java.util.Date t = Application.getInstance().getDurationFormat().parse("00:00:00");

				return Application.getInstance().getDurationFormat().format(new Date(t.getTime() + talkTime * 1000L));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return "00:00:00";
			}

		}
	}

	/**
	 * Runs only when the main window is a MyPortalMainWindow. It shows element 3 of getVmNum for
	 * the local user, not for this model's userID.
	 */
	private void updateVoiceMailsCountNumber()
	{

		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
		{

			int newVms[] = Controller.getInstance().getVoiceMailManager()
					.getVmNum((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), true);

			int newVMNumber = newVms[3];
			MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
			mw.setVoicemailNumber(newVMNumber);
		}

	}

	/**
	 * @see evralio.vsl.backend.voicemail.IVoiceMailListener#getUserID()
	 * @uml.property  name="userID"
	 */
	public long getUserID()
	{
		return userID;
	}

	/**
	 * @see evralio.vsl.backend.voicemail.IVoiceMailListener#newVioceMail(evralio.vsl.backend.voicemail.VoiceMailEntry)
	 */
	public void newVioceMail(VoiceMailEntry entry)
	{
		// Appends the entry only when mode is 0 and the entry belongs to this user or to a group
		// the user is in. A matching VMID already present is skipped, so repeated notifications
		// add no duplicate row.
		synchronized (dataVector)
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "newVioceMail", "entry:" + entry.toString());
			if (mode == 0
					&& (entry.getUserID() == userID || Controller.getInstance().getVoiceMailManager().groupContains(
							(int) userID, entry.getGroupID())))
			{
				boolean exists = false;
				for (VoiceMailEntry t : dataVector)
				{
					if (t.getVMID() == entry.getVMID())
					{
						exists = true;
						break;
					}
				}
				if (!exists)
				{
					dataVector.add(entry);
					fireTableDataChanged();
					sortColumn(currentIndex, desc);
					Controller.getInstance().getLogger().LogStandard(getClass(), "deleteVoiceMail",
							"ADD VM entry:" + entry.getVMID());
				}

			}
		}
		// Called outside the lock and after every notification, even when the entry was ignored.
		updateVoiceMailsCountNumber();

	}

	/**
	 * @see evralio.vsl.backend.voicemail.IVoiceMailListener#updateVoiceMail(evralio.vsl.backend.voicemail.VoiceMailEntry, int, int)
	 */
	public void updateVoiceMail(VoiceMailEntry entry, int oldStatus, int newStatus)
	{
		synchronized (dataVector)
		{

			Controller.getInstance().getLogger().LogStandard(getClass(), "updateVoiceMail",
					"vm_id:" + entry.getVMID() + ",oldStatus:" + oldStatus + ",newStatus:" + newStatus);
			// Entries that belong neither to this user nor to one of the user's groups are
			// ignored.
			if (entry.getUserID() != userID
					&& !Controller.getInstance().getVoiceMailManager().groupContains((int) userID, entry.getGroupID()))
				return;
			// Applies only when the model shows a user other than the local one. For each row with
			// this VMID whose group the local user is not in, the mailbox users table is queried
			// for that group. If it has any row, the method returns before changing the table or
			// updating the counter. A query failure is printed and the loop continues.
			if (userID != Controller.getInstance().getUserManager().getLocalUser().getUserID())
			{
				for (int i = 0; i < dataVector.size(); i++)
				{
					VoiceMailEntry t = dataVector.get(i);
					if (t.getVMID() != entry.getVMID())
						continue;
					if (Controller.getInstance().getVoiceMailManager().groupContains(
							(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
							t.getGroupID()))
						continue;
					String sql = "SELECT * FROM tblvoicemailmailboxusers WHERE vmmbu_mailbox_id="
							+ t.getGroupID();

					try
					{
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						if (rs.next())
							return;
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}

			}

			// A status change moves the row out of a model whose mode matches the old status.
			// Otherwise it adds the row to a model whose mode matches the new status, unless the
			// VMID is already listed.
			if (mode == oldStatus)
			{
				for (int i = 0; i < dataVector.size(); i++)
				{
					VoiceMailEntry t = dataVector.get(i);
					if (t.getVMID() == entry.getVMID())
					{
						dataVector.remove(t);
						fireTableDataChanged();
						sortColumn(currentIndex, desc);
						Controller.getInstance().getLogger().LogStandard(getClass(), "updateVoiceMail",
								"UPDATE VM entry:" + entry.getVMID() + ",REMOVED FROM:" + oldStatus);
						break;
					}
				}
			}

			else if (mode == newStatus)
			{
				boolean exists = false;
				for (VoiceMailEntry t : dataVector)
				{
					if (t.getVMID() == entry.getVMID())
					{
						exists = true;
						break;
					}
				}
				if (!exists)
				{
					dataVector.add(entry);
					fireTableDataChanged();
					sortColumn(currentIndex, desc);
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateVoiceMail",
							"UPDATE VM entry:" + entry.getVMID() + ",ADD TO:" + newStatus);

				}

			}
		}
		updateVoiceMailsCountNumber();

	}

	/**
	 * @see evralio.vsl.backend.voicemail.IVoiceMailListener#deleteVoiceMail(evralio.vsl.backend.voicemail.VoiceMailEntry)
	 */
	public void deleteVoiceMail(VoiceMailEntry entry)
	{
		synchronized (dataVector)
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "deleteVoiceMail",
					"vm_id:" + entry.getVMID() + ",userID:" + userID);
			// Only a model whose mode is 3 drops the row here. Models for other modes keep it
			// until their next load.
			if (mode == 3)
			{
				for (int i = 0; i < dataVector.size(); i++)
				{
					VoiceMailEntry t = dataVector.get(i);
					if (t.getVMID() == entry.getVMID())
					{
						dataVector.remove(t);
						Controller.getInstance().getLogger().LogStandard(getClass(), "deleteVoiceMail",
								"DELETE VM entry:" + entry.getVMID());
						fireTableDataChanged();
						sortColumn(currentIndex, desc);
						break;
					}
				}
			}
		}
		updateVoiceMailsCountNumber();

	}

	/**
	 * @see evralio.vsl.backend.voicemail.IVoiceMailListener#voiceMailContactInfoUpdated(evralio.vsl.backend.voicemail.VoiceMailEntry)
	 */
	public void voiceMailContactInfoUpdated(VoiceMailEntry entry)
	{

		synchronized (dataVector)
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "voiceMailContactInfoUpdated",
					"entry:" + entry.toString());
			// Only entries owned by this user repaint their row, found with indexOf. The list is
			// re-sorted in every case because contact names feed columns 5 to 7.
			if (entry.getUserID() == userID)
			{
				int row = dataVector.indexOf(entry);
				if (row >= 0)
					fireTableRowsUpdated(row, row);
			}
			sortColumn(currentIndex, desc);

		}
	}

	/**
	 * @see com.evralio.ui.components.table.SortableTableModel#sortColumn(int, boolean)
	 */
	public void sortColumn(int index, boolean descOrder)
	{
		// Stores the column and direction so that later loads and callbacks reuse them, then sorts
		// the vector in place and notifies the view.
		synchronized (dataVector)
		{
			currentIndex = index;
			desc = descOrder;
			VoiceMailComparator comp = new VoiceMailComparator(index, descOrder);
			Collections.sort(dataVector, comp);
			fireTableDataChanged();
		}

	}

	/**
	 * @see com.evralio.ui.components.table.CustomTableModel#getTextColor(int)
	 */
	public Color getTextColor(int row)
	{
		// Rows out of range get the default text colour. Priority 0 uses the error colour, 1 uses
		// the private brush, and anything else uses the default.
		if ((row < 0 || row >= getDataVector().size()))
			return ThemeColors.getInstance().getTextColor();
		VoiceMailEntry vme = getDataVector().get(row);
		if (vme.getPriority() == 0)
			return ThemeColors.getInstance().getErrorColor();
		else if (vme.getPriority() == 1)
			return ThemeColors.getInstance().getThemeColor("PrivateBrush");
		else
			return ThemeColors.getInstance().getTextColor();
	}
}

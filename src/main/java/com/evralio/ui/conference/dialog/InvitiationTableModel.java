/*
 * Presents a conference's participants as a four-column, read-only Swing table: name, email, an
 * invitation status text, and a send button shown only on rows that have an email. The constructor
 * copies the participant list from the conference model, sorts it by name and creates one button
 * per row, and the table then reads rows from that list by position. Header sorting goes through
 * sortColumn, which reorders the same list with the inner comparator and fires a full data-changed
 * event so the view repaints.
 */
package com.evralio.ui.conference.dialog;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Invitation table model
 */
public class InvitiationTableModel extends DefaultTableModel implements SortableTableModel
{
	/**
	 * internal model comparator class
	 */
	private class InternalModelComparator implements Comparator<ConferenceParticipantModel>
	{
		/**
		 * Column being sorted, 0 to 3; any other value leaves every comparison at 0, and because
		 * Collections.sort is stable the current order is then kept.
		 */
		private int _index = -1;
		private boolean _descOrder = false;

		InternalModelComparator(int index, boolean descOrder)
		{
			_index = index;
			_descOrder = descOrder;
		}

		@Override
		public int compare(ConferenceParticipantModel cpm1, ConferenceParticipantModel cpm2)
		{
			int result = 0;

			switch (_index)
			{
				case 0:
					// Names compare ignoring case, with null treated as empty, so "anna" sorts
					// before "Bob".
					result = Application.notNull(cpm1.getPartName()).compareToIgnoreCase(Application.notNull(cpm2.getPartName()));
					break;
				case 1:
					result = Application.notNull(cpm1.getEmail()).compareToIgnoreCase(Application.notNull(cpm2.getEmail()));
					break;
				case 2:
					// Sent rows sort after unsent ones; two rows with the same state compare as 0.
					result = (cpm1.isInvatationSent() == cpm2.isInvatationSent()) ? 0 : cpm1.isInvatationSent() ? 1 : -1;
					break;
				case 3:
					// Rows with an email sort after rows without; as in column 2, two rows alike
					// compare as 0.
					boolean hasEmail1 = Application.notNull(cpm1.getEmail()).length() > 0;
					boolean hasEmail2 = Application.notNull(cpm2.getEmail()).length() > 0;
					result = (hasEmail1 == hasEmail2) ? 0 : hasEmail1 ? 1 : -1;
					break;
			}

			// Descending order only negates the result, so for column 2 sent rows then come first.
			if (_descOrder)
				return result * -1;

			return result;
		}
	}

	private static final long serialVersionUID = 1L;

	private ConferenceModel				cfModel;
	/**
	 * Participants in display order; row indices in getValueAt and in the button array refer to
	 * positions in this list.
	 */
	private Vector<ConferenceParticipantModel> data = new Vector<ConferenceParticipantModel>();
	private ThemeButton[]				btns;

	public InvitiationTableModel(ConferenceModel cfModel)
	{
		this.cfModel = cfModel;
		if (cfModel != null)
		{
			// With a null conference model the list stays empty and the button array below gets
			// length 0.
			for (int i = 0; i < cfModel.getParticipants().size(); i++)
				data.add(this.cfModel.getParticipants().get(i));
		}

		// Initial order is by name, case-sensitive; a null name sorts as an empty one.
		Collections.sort(data,new Comparator<ConferenceParticipantModel>()
		{
			@Override
			public int compare(ConferenceParticipantModel cp1, ConferenceParticipantModel cp2)
			{
				return Application.notNull(cp1.getPartName()).compareTo(Application.notNull(cp2.getPartName()));
			}
		});
		// One button per row position, with the position as its action command; the array is never
		// reordered by sorting, so the button shown in row r always carries r, and a listener
		// finds the row's current participant with data.get(r).
		btns = new ThemeButton[data.size()];

		for (int i = 0; i < btns.length; i++)
		{
			btns[i] = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("conference_participant_send"));
			btns[i].setActionCommand(Integer.toString(i));
		}
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public String getColumnName(int col)
	{
		if (col == 0)
			return Controller.getInstance().getDictionary().getPhrase("table_headings_name");
		else
			if (col == 1)
				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
			else
				if (col == 2)
					return Controller.getInstance().getDictionary().getPhrase("service_status");
					else
						if (col == 3)
							return "";

		return "";
	}

	@Override
	public int getRowCount()
	{
		if (data != null)
			return data.size();

		return 0;
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		// The row must lie in 0 to getRowCount() - 1, since Vector.get throws outside that range.
		ConferenceParticipantModel cpm = data.get(row);

		if (col == 0)
			return cpm.getPartName();
		else
			if (col == 1)
				return cpm.getEmail();
			else
				if (col == 2)
				{
					// A null or empty email gives the "no email" phrase instead of a sent state,
					// and column 3 then shows an empty string rather than the button.
					if (cpm.getEmail() == null || cpm.getEmail().equals(""))
						return Controller.getInstance().getDictionary().getPhrase("conference_participant_no_email");
					else
						return cpm.isInvatationSent() ? Controller.getInstance().getDictionary().getPhrase("invitation_sent") : Controller.getInstance().getDictionary().getPhrase("conference_participant_invite_sent");
				}
				else
					if (col == 3)
						return (cpm.getEmail() == null || cpm.getEmail().equals("")) ? "" : btns[row];
		// Columns beyond 3 yield an empty string.
		return "";
	}

	@Override
	public boolean isCellEditable(int col, int row)
	{
		return false;
	}

	/**
	 * Returns the backing list itself, so sortColumn reorders what callers hold, and edits they
	 * make show in the table without any change event.
	 */
	public Vector<ConferenceParticipantModel> getData()
	{
		return data;
	}

	@Override
	public void sortColumn(int index, boolean descOrder)
	{
		InternalModelComparator comp = new InternalModelComparator(index, descOrder);
		// Sorts in place with a comparator for the chosen column and direction, then notifies
		// listeners that every row may have changed.
		Collections.sort(data, comp);

		fireTableDataChanged();
	}
}

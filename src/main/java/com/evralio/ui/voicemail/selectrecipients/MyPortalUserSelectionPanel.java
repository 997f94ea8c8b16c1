package com.evralio.ui.voicemail.selectrecipients;

import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This is a JPanel used to select users. It includes a check box for every
 * recipient item. The usage of this panel is to call <code>addUserSelectionChangedListener</code> to add
 * a listener that will knows when the selection changed. Once called, use <code>getSelectedUser</code> to get
 * a list of selected items. There is also a method called <code>clearSelection()</code> that can be used to clear
 * the selection of all users at once.
 */
public class MyPortalUserSelectionPanel extends JPanel implements ComponentListener
{
	/**
	 * The user selection table model.
	 */
	private class UserSelectionModel extends CustomTableModel implements SortableTableModel
	{
		/**
		 * This class is used to compare users according to different criteria.
		 */
		private class UserComparator implements Comparator<UserItem>
		{
			private int _index = -1;
			private boolean _descOrder = false;

			/**
			 * The comparator constructor.
			 * @param index int - The index of the criteria.
			 * @param descOrder boolean - TRUE for DESCENDING order, false otherwise..
			 */
			UserComparator(int index, boolean descOrder)
			{
				this._index = index;
				this._descOrder = descOrder;
			}

			/**
			 * Compare two UserItems objects according to the criteria index.
			 * @param row1 UserItem - The source UserItem to compare.
			 * @param row2 UserItem - The UserItem to compare with.
			 * @return int - The comparison result, negated when descOrder is false.
			 */
			public int compare(UserItem row1, UserItem row2)
			{
				int result = 0;
				try
				{
					if (this._index == 0)
					{
						// Criterion 0 restores the order of each user in the model's own list, so
						// it compares list positions rather than a field.
						final Integer idx1 = users.indexOf(row1);
						final Integer idx2 = users.indexOf(row2);
						result = idx1.compareTo(idx2);
					}
					else
					if (this._index == 1) // Sort by extension
					{
						result = row1.getUserExtension().getDisplayNumber().compareTo(row2.getUserExtension().getDisplayNumber());
					}
					else if (this._index == 2) // Sort by full name
					{
						result = row1.getUserFullname().toLowerCase().compareTo(row2.getUserFullname().toLowerCase());
					}
				}
				catch (final Exception ex)
				{
					// A failure while reading a field, such as a missing extension, leaves the
					// result at 0, so those two rows compare as equal.
					ex.printStackTrace();
				}

				// The sign is kept only when descOrder is true; otherwise the natural comparison
				// is negated.
				if (this._descOrder == true)
				{
					return result;
				}
				else
				{
					return (-1*result);
				}
			}
		}

		private static final long serialVersionUID = 1L;
		private String[] headers = {"", Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_name")};
		/**
		 * The list of selected items. It maps an index to a boolean.
		 */
		private boolean[] selected = new boolean[Controller.getInstance().getUserManager().getUserList().size()];
		/**
		 * The list of users.
		 */
		private Vector<UserItem> users = new Vector<UserItem>();
		/**
		 * Clear the selection of all components.
		 */
		public void clearSelection()
		{
			for (int i=0; i<selected.length; i++)
			{
				selected[i] = false;
			}
			fireTableDataChanged();
		}
		/**
		 * The UserSelectionModel constructor.
		 */
		public UserSelectionModel()
		{
			for (int i=0; i<Controller.getInstance().getUserManager().getUserList().size(); i++)
			{
				final UserItem ui = Controller.getInstance().getUserManager().getUserList().get(i);
				// Only users whose license has voicemail enabled become rows.
				if (Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) ui.getUserID()).isVmEnabled())
				{
					this.users.add(Controller.getInstance().getUserManager().getUserList().get(i));
				}
			}
		}

		/**
		 * Get the column count.
		 * @return int - The column count.
		 */
		public int getColumnCount()
		{
			if (headers != null)
			{
				return headers.length;
			}
			else
			{
				return 0;
			}
		}
		/**
		 * Get the column name at the specified column index.
		 * @param column int - The heading index to retrieve. Index 0 means the "empty" column, index 1 is the
		 * extension column and index 2 is the name column.
		 * @return String - The column heading.
		 */
		public String getColumnName(int column)
		{
			if (headers != null)
			{
				return headers[column];
			}
			else
			{
				return "";
			}
		}

		public Vector<UserItem> getDataVector()
		{
			return this.users;
		}

		/**
		 * Get the row count.
		 * @return int - The row count.
		 */
		public int getRowCount()
		{
			if (this.users == null)
			{
				return 0;
			}
			else
			{
				return this.users.size();
			}
		}
		/**
		 * Called to retrieve the class of the column at index column.
		 * @param column int - The index of the column.
		 * @return Class - The class of the column.
		 */
		public Class<?> getColumnClass(int column)
		{
			if (column == 0)
			{
				return Boolean.class;
			}
			else
			{
				return String.class;
			}
		}
		/**
		 * Get the content of the cell specified by row and column.
		 * @param row int - The row index.
		 * @param column int - The column index.
		 * @return Object - The content of the cell. Index 0 means the "empty" column, index 1 is the
		 * extension column and index 2 is the name column.
		 */
		public Object getValueAt(int row, int column)
		{
			final UserItem user = this.users.get(row);
			if (column == 0)
			{
				// Selection flags are indexed by row position, and sortColumn moves each flag
				// along with the user it belongs to when it reorders users.
				return this.selected[row];
			}
			else if (column == 1)
			{
				return user.getUserExtension().getDisplayNumber();
			}
			else if (column == 2)
			{
				return user.getUserFullname();
			}
			else
			{
				return "";
			}
		}
		/**
		 * Check whther a cell is editable or not. Only check column 0 are editable by the user.
		 * @param row int - The row index.
		 * @param column int - The column index.
		 * @return boolean - true if the cell is editable, false otherwise.
		 */
		public boolean isCellEditable(int row, int column)
		{
			if (column == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		/**
		 * Called when the user changes the value of the cell identified by row and column.
		 * @param value Object - The value entered by the user.
		 * @param row int - The row index.
		 * @param column int - The column index.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			if (column == 0 && value instanceof Boolean)
			{
				final Boolean val = (Boolean) value;
				this.selected[row] = val.booleanValue();
				// The panel's lock is held so that listeners added through the synchronized add
				// method cannot change the list while it is iterated.
				synchronized (MyPortalUserSelectionPanel.this)
				{
					for (final UserSelectionListener li: listeners)
					{
						// This table never selects departments, so listeners always receive an
						// empty department list.
						li.itemSelectionChanged(new Vector<UserGroupNode>(), this.getSelectedUsers());
					}
				}
			}
		}
		/**
		 * Retrieve the list of selected users of this model.
		 * @return Vector - A list of UserItems objects.
		 */
		public Vector<UserItem> getSelectedUsers()
		{
			final Vector<UserItem> selUsers = new Vector<UserItem>();
			// The loop runs over selected.length, which can be larger than users.size(), so any
			// flag beyond the last row would make users.get fail.
			for (int i=0; i<selected.length; i++)
			{
				if (selected[i])
				{
					selUsers.add(users.get(i));
				}
			}
			return selUsers;
		}
		/**
		 * Called to sort the table by a column. The column is sorted
		 * using different criteria depending on the column index. Column index 0 means the "empty" column, index 1 is the
		 * extension column and index 2 is the name column.
		 * @param index int - The column index.
		 * @param descOrder boolean - TRUE for DESCENDING order, false otherwise.
		 */
		public void sortColumn(int index, boolean descOrder)
		{
			synchronized (users)
			{
				final Vector<UserItem> selUsers = this.getSelectedUsers();
				final UserComparator comp = new UserComparator(index, descOrder);
				Collections.sort(this.users, comp);
				for (int i=0; i<this.users.size(); i++)
				{
					this.selected[i] = selUsers.contains(this.users.get(i));
				}
				fireTableDataChanged();
			}
		}
		/**
		 * Compute the text color of the text at the specified row index.
		 * @param row int - The row index.
		 * @return Color - The color of text, always returns NULL.
		 */
		public Color getTextColor(int row)
		{
			return null;
		}

	};

	private static final long serialVersionUID = 1L;

	/**
	 * The recipient list table.
	 */
	private CustomTable tblUsers;

	private JScrollPane spUsers;

	/**
	 * The <code>CustomTableModel</code> that manages the data displayed by the JTable.
	 */
	private UserSelectionModel model;
	/**
	 * The list of <code>UserSelectionListener</code> that will listen for changes on the selection of
	 * this JComponent.
	 */
	private Vector<UserSelectionListener> listeners = new Vector<UserSelectionListener>();
	/**
	 * The MyPortalUserSelectionPanel constructor.
	 */
	public MyPortalUserSelectionPanel()
	{
		super();
		this.setOpaque(false);
		this.addComponentListener(this);
		this.model = new UserSelectionModel();
		tblUsers = new CustomTable();
		tblUsers.setDefaultRenderer(Object.class, new DirectoryTableRender());
		tblUsers.setModel(this.model);
		spUsers = new JScrollPane(tblUsers);
		tblUsers.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		spUsers.setOpaque(false);
		spUsers.getViewport().setOpaque(false);
		this.setLayout(null);
		this.add(spUsers);
	}

	/**
	 * Add a <code>UserSelectionListener</code> to be called when a user changes the selection of this
	 * <code>JComponent</code>.
	 * @param li UserSelectionListener - The selection listener.
	 */
	public synchronized void addUserSelectionChangedListener(UserSelectionListener li)
	{
		this.listeners.add(li);
	}

	/**
	 * Get the list of all selected users of this <code>JComponent</code>.
	 * @return Vector - The list of UserItems objects.
	 */
	public Vector<UserItem> getSelectedUser()
	{
		return this.model.getSelectedUsers();
	}

	/**
	 * componentHidden.
	 */
	public void componentHidden(ComponentEvent e)
	{
	}
	/**
	 * componentMoved.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}
	/**
	 * Called when a component is resized.
	 * @param e ComponentEvent
	 */
	public void componentResized(ComponentEvent e)
	{
		this.updateView();
	}
	/**
	 * componentShown.
	 */
	public void componentShown(ComponentEvent e)
	{
		this.updateView();
	}

	/**
	 * Update the UI of this panel. Bounds of scroll panes and table viewports are updated.
	 */
	public void updateView()
	{
		// The table's scroll pane always fills the whole panel; it is resized again whenever the
		// panel is shown or resized, because the layout is null.
		this.spUsers.setBounds(0, 0, this.getWidth(), this.getHeight());
		this.spUsers.updateUI();
		this.spUsers.getViewport().repaint();
	}

	public void clearSelection()
	{
		this.model.clearSelection();
	}

	/**
	 * This class renders the cells of the user table.
	 */
	private class DirectoryTableRender extends CustomTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The DirectoryTableRender Constructor.
		 */
		public DirectoryTableRender()
		{
			super();
		}

		/**
		 * Get the rendered component for the specified value.
		 * @param table JTable
		 * @param value Object
		 * @param isSelected boolean
		 * @param hasFocus boolean
		 * @param row int
		 * @param column int
		 * @return Component
		 */
		public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return this;
		}
		
	}
};

/*
 * Shows a contact directory window whose layout and actions depend on an integer mode supplied by
 * the caller. The constructor stores the mode before building the window, because the layout, the
 * title and the icon all branch on it. A ComponentDirectories panel built with the same mode
 * supplies the table. In external mode the frame adds New, Edit and Remove buttons that work on
 * that table's CustomTableModel, either through a CompanyDirectoryEditor or by deleting the
 * customer row in the database. Close disposes the frame.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.directories.ComponentDirectories;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DirectoryDialog extends JFrame implements ActionListener
{
	private static final long	serialVersionUID	= 1L;
	private int	                mode	            = 0;					// 0 = internal, 1 = personal, 2 = comdir

	public static final int	    INTERNAL_MODE	    = 0;
	public static final int	    EXTERNAL_MODE	    = 2;
	public static final int	    PERSONAL_MODE	    = 1;
	/**
	 * Search mode gets a wider window and a separator line above the button row.
	 */
	public static final int     SEARCH_MODE         = 99;
	
	/**
	 * The New, Edit and Remove buttons are created only in external mode. In other modes they stay
	 * null, so actionPerformed can match only the Close button.
	 */
	private ThemeButton	        btnClose;
	private ThemeButton	        btnNew;
	private ThemeButton	        btnEdit;
	private ThemeButton	        btnRemove;

	private ComponentDirectories componentDirectories;

	/**
	 * The mode must be stored before init runs, since init, getTitlePerMode and getIconKey all
	 * read it.
	 */
	public DirectoryDialog(JFrame parent, int mode)
	{
		this.mode = mode;
		init();
	}

	private void init()
	{
		ThemePanel mainPanel = new ThemePanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(ThemeTools.getDialogWindowBorder());
		ThemeIcons.getInstance().setFrameIcons(this, getIconKey(), ThemeColors.getInstance().getAccentColor());
		setTitle(getTitlePerMode(mode));

		btnClose = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		btnClose.addActionListener(this);
		btnClose.setPreferredSize(new Dimension(90, 30));

        // Built before the button row because external mode attaches a mouse listener to this
        // component's table.
        componentDirectories = new ComponentDirectories(this, mode);
		// component glavnog prozora, sa svim tabele, dugmicima

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.setOpaque(false);
		if (mode == EXTERNAL_MODE)
		{
			btnNew = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
			btnEdit = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
			btnRemove = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
			btnNew.setPreferredSize(btnClose.getPreferredSize());
			btnEdit.setPreferredSize(btnClose.getPreferredSize());
			btnRemove.setPreferredSize(btnClose.getPreferredSize());
			// Edit and Remove start disabled and are enabled by any mouse click on the table.
			// Nothing here disables them again.
			btnEdit.setEnabled(false);
			btnRemove.setEnabled(false);
			btnNew.addActionListener(this);
			btnEdit.addActionListener(this);
			btnRemove.addActionListener(this);
			componentDirectories.getTable().addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					btnEdit.setEnabled(true);
					btnRemove.setEnabled(true);
				}
			});
			btnPanel.add(btnNew);
			btnPanel.add(new JLabel(" "));
			btnPanel.add(btnEdit);
			btnPanel.add(new JLabel(" "));
			btnPanel.add(btnRemove);
			btnPanel.add(new JLabel(" "));
		}
		btnPanel.add(btnClose);
		// The right inset is two pixels wider than the others, giving insets of 10, 10, 10 and 12.
		int padding = 10;
		btnPanel.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding + 2));

		mainPanel.add(componentDirectories, BorderLayout.CENTER);
		mainPanel.add(btnPanel, BorderLayout.SOUTH);
		setMinimumSize(new Dimension(650, 650));
		setContentPane(mainPanel);
		// Internal, personal and external modes open at 750 by 650. Search mode opens at 1000 by
		// 650. Any other mode keeps only the 650 by 650 minimum set above.
		if (mode == INTERNAL_MODE || mode == EXTERNAL_MODE || mode == PERSONAL_MODE) setSize(750, 650);
		else if (mode == SEARCH_MODE)
		{
		    // A one-pixel line in the app border colour is drawn along the top, wrapped around the
		    // existing empty padding border, which becomes the inner border.
		    btnPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, ThemeColors.getInstance().getAppBorderColor()), btnPanel.getBorder()));
		    setSize(1000, 650);
		}
		
		// Centred over the application's main window.
		setLocationRelativeTo(Application.getInstance().getMainWindow());
	}

	/**
	 * Static, so callers can get a mode's title without creating a dialog. Unknown modes map to
	 * the generic directories phrase.
	 */
	public static String getTitlePerMode(int mode)
	{
		switch(mode)
		{
			case INTERNAL_MODE:
				return Controller.getInstance().getDictionary().getPhrase("components_internal_directory");
			case PERSONAL_MODE:
				return Controller.getInstance().getDictionary().getPhrase("components_personal_directory");
			case EXTERNAL_MODE:
				return Controller.getInstance().getDictionary().getPhrase("components_company_directory");
			case SEARCH_MODE:
			    return Controller.getInstance().getDictionary().getPhrase("components_directories_search");
			default:
				return Controller.getInstance().getDictionary().getPhrase("components_directories");
		}
	}

	/**
	 * Icon key for the frame icons, which are drawn with the theme accent colour. Unknown modes
	 * use the default key.
	 */
	private String getIconKey()
    {
	    switch (mode)
	    {
	        case INTERNAL_MODE:
	            return "Presence_Office";
	        case PERSONAL_MODE:
	            return "ContactSource_Personal";
	        case EXTERNAL_MODE:
	            return "ContactSource_External";
	        case SEARCH_MODE:
	            return "Search";
	        default:
	            return "APP_MyPortal";
	    }
    }

	/**
	 * Dispatches by comparing the event source with each button field. New opens the editor with
	 * no contact; Edit opens it with the selected contact. Both pass the table's model to the
	 * editor.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnNew)
		{
			CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(this, null,
							(CustomTableModel) componentDirectories.getTable().getModel());
			dlg.setVisible(true);
		}
		else if (e.getSource() == btnEdit)
		{
			int row = componentDirectories.getTable().getSelectedRow();
			// The selected view row is converted to a model index, so a sorted or filtered table
			// still yields the right contact from the model.
			row = componentDirectories.getTable().convertRowIndexToModel(row);
			ContactItem ci = (ContactItem) ((CustomTableModel) componentDirectories.getTable().getModel())
							.getValueAtRow(row);

			CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(this, ci,
							(CustomTableModel) componentDirectories.getTable().getModel());
			dlg.setVisible(true);
		}
		else if (e.getSource() == btnRemove)
		{
			// Remove does nothing when no row is selected.
			if (componentDirectories.getTable().getSelectedRow() < 0) return;
			int row = componentDirectories.getTable().getSelectedRow();
			row = componentDirectories.getTable().convertRowIndexToModel(row);
			ContactItem ci = (ContactItem) ((CustomTableModel) componentDirectories.getTable().getModel())
							.getValueAtRow(row);
			IResultSet rs;
			String sql = "";
			try
			{
				// The contact is first looked up among VIP callers by its entry ID. Any match
				// blocks removal with an error, and nothing is deleted.
				sql = "select * from tblvipcallers where vc_customer_id=" + ci.getEntryID();
				rs = Controller.getInstance().getDatabase().getRS(sql);
				if (rs.next())
				{
					ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary()
									.getPhrase("generic_error"), Controller.getInstance()
									.getDictionary().getPhrase("comviperr"));
					return;
				}

				// A second lookup checks for preferred-agent rows that refer to the same customer
				// ID.
				sql = "SELECT * FROM tblpreferredagents WHERE pa_customer_id=" + ci.getEntryID();
				rs = Controller.getInstance().getDatabase().getRS(sql);
				if (!rs.next())
				{
					// Deletion happens only when no preferred-agent row exists. The database row
					// is deleted first, then the contact is removed from the model's data vector,
					// and the table is refreshed afterwards.
					sql = "DELETE FROM tblcustomers WHERE customer_id=" + ci.getEntryID();
					Controller.getInstance().getDatabase().execute(sql);
					((CustomTableModel) componentDirectories.getTable().getModel()).getDataVector()
									.remove(ci);
				}
				else
				{
					ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary()
									.getPhrase("generic_error"), Controller.getInstance().getDictionary()
									.getPhrase("err_del_cumstomer"));
					return;
				}
				((CustomTableModel) componentDirectories.getTable().getModel()).fireTableDataChanged();
			}
			catch (Exception ex)
			{
				// A failure in any query or in the delete is printed and then reported with the
				// generic error title and a fixed message phrase. If the failure comes before the
				// data vector is touched, the table keeps the contact.
				ex.printStackTrace();
				ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary()
								.getPhrase("generic_error"), Controller.getInstance().getDictionary()
								.getPhrase("contact_used_vip"));
			}
		}
		else if (e.getSource() == btnClose)
		{
			this.dispose();
		}
	}

	public void startSearch(String text)
	{
		
	}

}

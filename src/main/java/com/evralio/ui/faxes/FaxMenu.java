/*
 * Builds a right-click popup for one or more selected fax entries and carries out the chosen
 * action. load() must be given the selection before the menu is used: it stores the entries and
 * sets which items are visible, and actionPerformed then acts on that stored array. Move items
 * reassign every selected entry through the fax manager. Dial, view and forward act on the first
 * entry, while save handles a single entry itself and hands several to MultipleSaveDialog. The
 * static saveTIFF lets the user pick a local file and copies the fax content from the server into
 * it, offering PDF only when the server has that file.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.contact.ContactNumberSelectDialog;
import com.evralio.ui.directories.contact.SelectedContactModel;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

public class FaxMenu extends JPopupMenu implements ActionListener
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Selection from the most recent non-empty load(); null until then, and every action handler
	 * reads it.
	 */
	private FaxEntry[]			entries;

	/**
	 * User whose faxes are shown; passed to FaxViewer and to saveTIFF.
	 */
	private int					userID;

	/**
	 * Submenu holding the status targets; which of its items show depends on the first entry's
	 * status.
	 */
	private ThemeMenu			_move;

	private ThemeMenuItem		_recall;

	private ThemeMenuItem		_inbox;

	private ThemeMenuItem		_read;

	private ThemeMenuItem		_deleted;

	private ThemeMenuItem		_permanent;

	private ThemeMenuItem		_forward;

	private ThemeMenuItem		_saveTIFF;
	
	private ThemeMenuItem		_view;

	private JSeparator			_separator1;

	private JSeparator			_separator2;
	
	private JSeparator			_separator3;


	public FaxMenu(int userID)
	{
		this.userID = userID;
		
		// Items are created through createMenuItem so that this menu receives all their action
		// events.
		_move = new ThemeMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_move"), 150);
		_recall = createMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		_recall.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16));
		_view = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_view"));
		_inbox = createMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
		_read = createMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));
		_deleted = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
		_permanent = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));
		_deleted.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
		_permanent.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
		_forward = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));
		_saveTIFF = createMenuItem(Controller.getInstance().getDictionary().getPhrase("save_as"));
		_saveTIFF.setIcon(ThemeIcons.getInstance().getThemeIcon("Save", 16, ThemeColors.getInstance().getTextColor()));
		
		_separator1 = ThemeTools.createSeparator();
		_separator2 = ThemeTools.createSeparator();
		_separator3 = ThemeTools.createSeparator();
		
		// Permanent deletion sits after its own separator at the bottom of the move submenu.
		_move.add(_inbox);
		_move.add(_read);
		_move.add(_deleted);
		_move.add(_separator3);
		_move.add(_permanent);
		
		add(_recall);		
		add(_separator1);
		add(_move);
		add(_view);
		add(_separator2);
		add(_forward);
		add(_saveTIFF);
	}

	public int getUserID()
	{
		return userID;
	}

	private ThemeMenuItem createMenuItem(String title)
	{
		ThemeMenuItem menu = new ThemeMenuItem(title);
		menu.addActionListener(this);
		return menu;
	}

	public void load(FaxEntry[] faxEntries)
	{
		// A null or empty selection returns early, keeping any earlier entries and visibility
		// unchanged.
		if (faxEntries == null || faxEntries.length == 0)
		{
			return;
		}

		entries = faxEntries;

		// The dial item's label is the caller's display number only for a single entry that has a
		// calling number; otherwise it stays empty, and with more than one entry the item is
		// hidden.
		String number = "";
		if (entries.length == 1 && entries[0] != null && entries[0].getCallingNumber() != null)
		{
			number = entries[0].getCallingNumber().getDisplayNumber();
		}
		
		_recall.setText(number);
		// Dial, save, forward, view and their separators need exactly one entry, since their
		// handlers use only entries[0].
		_recall.setVisible(entries.length == 1);
		_saveTIFF.setVisible(entries.length == 1);
		_forward.setVisible(entries.length == 1);
		_view.setVisible(entries.length == 1);
		_separator1.setVisible(entries.length == 1);
		_separator2.setVisible(entries.length == 1);
		
		// status: 0 = inbox, 1 = read, 2 = deleted
		int status = entries[0].getStatus();
		// Only the first entry's status decides the move targets: for example, an entry already
		// read hides the read target, and only a deleted entry shows the permanent item and its
		// separator.
		_inbox.setVisible(status != FaxEntry.FE_STATUS.INBOX);
		_read.setVisible(status != FaxEntry.FE_STATUS.READ);
		_deleted.setVisible(status != FaxEntry.FE_STATUS.DELETED);
		_separator3.setVisible(status == FaxEntry.FE_STATUS.DELETED);
		_permanent.setVisible(status == FaxEntry.FE_STATUS.DELETED);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Every selected entry is moved, not just the first, and the handler returns right after
		// the loop.
		if (e.getSource() == _inbox)
		{
			for (int x = 0; x < entries.length; x++)
				Controller.getInstance().getFaxManager().moveEntry(entries[x], 0);
			return;
		}
		else if (e.getSource() == _read)
		{
			for (int x = 0; x < entries.length; x++)
				Controller.getInstance().getFaxManager().moveEntry(entries[x], 1);
			return;
		}
		else if (e.getSource() == _deleted)
		{
			for (int x = 0; x < entries.length; x++)
				Controller.getInstance().getFaxManager().moveEntry(entries[x], 2);
			return;
		}
		else if (e.getSource() == _permanent)
		{
			for (int x = 0; x < entries.length; x++)
				Controller.getInstance().getFaxManager().moveEntry(entries[x], 2);
			return;
		}
		else if (e.getSource() == _recall)
		{
			// An associated contact is dialled through its extension's canonical number with a "U"
			// prefix; otherwise the entry's calling number is passed as it is.
			if (entries[0].get_fax_associated_contact() != null)
			{
				Application.getInstance().makeCall("U" + entries[0].get_fax_associated_contact().getContactPhoneExtension().getCanonicalNumber());
			}
			else
			{
				Application.getInstance().makeCall(entries[0].getCallingNumber());
			}
		}
		else if (e.getSource() == _view)
		{
			// Opens the first entry in the viewer's inbound mode for this menu's user.
			FaxViewer viwer = new FaxViewer(entries[0].getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, userID);
			viwer.viewFax();
		}
		else if (e.getSource() == _forward)
		{
			try {
				// The selection is read once setVisible returns, and forwarding happens only if at
				// least one contact was picked.
				ContactNumberSelectDialog dlg = new ContactNumberSelectDialog(Application.getInstance().getMainWindow());
				dlg.setVisible(true);
				SelectedContactModel model = dlg.getSelectedContacts();
				if (model.getContacts().size() > 0)
				{
					// send() runs inside this handler and waits for each spool step in turn, so
					// the action returns only after the job is spooled, refused or timed out;
					// exceptions are only printed.
					FaxSender sender = new FaxSender(entries[0], model.getContacts(),model.getDataVector());
					try {
						sender.send();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else if (e.getSource() == _saveTIFF)
		{
			if (entries.length == 1)
			{
				try
				{
					// PDF is offered only when the user setting fax_format_pdf equals "1"; any
					// exception raised here is logged.
					saveTIFF(userID, entries[0], (Controller.getInstance().getUserManager().getUserSettings().getSystemData("fax_format_pdf").equals("1")));
				}
				catch (Exception ex)
				{
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
			else
			{
				// Several selected entries go to a separate dialog instead of a single file
				// chooser.
				MultipleSaveDialog dlg = new MultipleSaveDialog(entries);
				dlg.setVisible(true);
			}
		}
	}

	/**
	 * Static so it can be called without a menu; it ends early on cancel, on a file the server
	 * reports missing, or on a declined overwrite.
	 */
	public static void saveTIFF(long userID, FaxEntry entry, boolean allowPDF)
	{
		ServerFileInputStream vslFile = null;
		// Before offering PDF, it asks the server whether the "INPDF|" file for this fax exists
		// under the local user's ID; a missing file or a failed check withdraws the PDF filter.
		if (allowPDF)
		{
			vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), "INPDF|" + entry.getFaxID());
			try
			{
				if (!vslFile.exists())
				{
					allowPDF = false;
				}
			}
			catch (Exception ex)
			{
				allowPDF = false;
			}
		}
		// The chooser opens in the last saved-fax folder with the TIFF filter active; both filters
		// accept directories so the user can browse.
		JFileChooser fc = new JFileChooser(Application.getInstance().getClientSettings().getSaveFaxFilePath());
		fc.setFileFilter(new FileFilter()
		{

			@Override
			public boolean accept(File f)
			{
				if (f.getName().toLowerCase().endsWith(".tiff"))
					return true;
				if (f.isDirectory())
					return true;
				return false;
			}

			@Override
			public String getDescription()
			{
				return "*.TIFF";
			}

		});
		if (allowPDF)
		{
			fc.addChoosableFileFilter(new FileFilter()
			{

				@Override
				public boolean accept(File f)
				{
					if (f.getName().toLowerCase().endsWith(".pdf"))
						return true;
					if (f.isDirectory())
						return true;
					return false;
				}

				@Override
				public String getDescription()
				{
					return "*.PDF";
				}

			});
		}
		int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			// The remembered folder is the chosen path itself if it is a directory, otherwise its
			// parent.
			String savePath = fc.getSelectedFile().getPath();
			File fPath = new File(savePath);
			if (!fPath.isDirectory())
				fPath = fPath.getParentFile();
			Application.getInstance().getClientSettings().updateSaveFaxFilePath(fPath.getPath());
			// The extension follows the active filter: typing "scan" under *.TIFF gives
			// "scan.tiff", and under *.PDF gives "scan.pdf"; descriptions are compared in lower
			// case so "*.PDF" matches "pdf".
			if (fc.getFileFilter().getDescription().toLowerCase().contains("pdf") && !savePath.trim().toLowerCase().endsWith(".pdf"))
			{
				savePath = savePath.trim() + ".pdf";
			}
			if (fc.getFileFilter().getDescription().toLowerCase().contains("tiff") && !savePath.trim().toLowerCase().endsWith(".tiff"))
			{
				savePath = savePath.trim() + ".tiff";
			}
			// A .pdf target fetches the "INPDF|" file and any other target the "IN|" file, both
			// requested with the userID argument.
			if (savePath.toLowerCase().endsWith(".pdf"))
			{
				vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int) userID, "INPDF|" + entry.getFaxID());
			}
			else
			{
				vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int) userID, "IN|" + entry.getFaxID());
			}

			try
			{
				// When the server reports no such file, the stream is closed and an error is
				// shown; an exception from this check is only logged, and the copy is still
				// attempted.
				if (!vslFile.exists())
				{
					vslFile.close();
					ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("file_not_found"));
					return;
				}
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
			int result;

			System.err.println(savePath);
			
			// Copies in 4096-byte chunks, writing only the count that each read returned, until
			// read gives -1.
			byte[] buffer = new byte[4096];
			try
			{
				File file = new File(savePath);
				// if no same file name exists, save it
				if (!file.exists())
				{
					FileOutputStream fOut = new FileOutputStream(savePath);
					int b;
					while ((b = vslFile.read(buffer)) != -1)
					{
						fOut.write(buffer, 0, b);
					}
					fOut.close();
					vslFile.close();
					return;
				}
				else
				{
					// confirm for overwrite
					result = ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"), Controller.getInstance().getDictionary().getPhrase("file_overwrite"));
					// An existing file is overwritten only after OK in the confirm pane; any other
					// answer ends without writing.
					if (result == JOptionPane.OK_OPTION)
					{
						FileOutputStream fOut = new FileOutputStream(savePath);
						int b;
						while ((b = vslFile.read(buffer)) != -1)
						{
							fOut.write(buffer, 0, b);
						}
						fOut.close();
						vslFile.close();
						return;
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}

/*
 * Builds the tray popup for one received fax. The constructor fills the inherited display fields:
 * the title, the icons, the text rows and two tabs of buttons. It then calls updateData, which
 * puts the fax's date, page count and contact details into those fields. updateData(Object) swaps
 * in another FaxEntry and refreshes, while setContact refreshes only the image, the title and the
 * top row. The button listeners are inner classes that read the entry field when clicked, so after
 * updateData(Object) they act on the new fax; Save asks for a local path and copies the fax there
 * from a server stream.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.faxes.FaxViewer;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import old.evralio.vsl.ui.traypop.TraypopList;

public class NewFaxTraypopModel extends NewTraypopModel {
	
	/**
	 * The fax on display; updateData(Object) replaces it and the button listeners read it at click
	 * time.
	 */
	private FaxEntry entry;
	
	private BtnViewAction viewAction;
	private BtnSaveAction saveAction;
	private BtnForwardAction forwardAction;
	private BtnEmailAction emailAction;
	
	public NewFaxTraypopModel(TraypopList list, FaxEntry entry) {
		super(list);
		
		this.entry = entry;
		this.mode = 1;
		this.priority = 400;

		this.viewAction = new BtnViewAction();
		this.saveAction = new BtnSaveAction();
		this.forwardAction = new BtnForwardAction();
		this.emailAction = new BtnEmailAction();

		imgTitle = ThemeIcons.getInstance().getIcon("Skin.NewTraypopFax32");
		
		// This is only a first title; updateData at the end of the constructor uses the contact's
		// full name instead when one is known.
		strTitle = entry.getAssociatedDest();
		showMax = true;
		showClose = true;
		
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact");

		// The arrays start empty; updateData refills the text and font arrays, while the action
		// and icon arrays stay empty.
		smallColumns = 1;
		arrSmallText = new String[0];
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];
		arrSmallTextFonts = new int[0];

		topColumnMax = 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];
		
		strBottomMax = new String[0];
		bottomColumnMax = 2;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		// Tab 0 holds View and Save and is selected first; tab 1 holds the single Forward button.
		tabs = new TraypopTab[2];
		
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("table_headings_fax");
		tabs[0].buttons = new TraypopButton[2];
		
		for (int i = 0; i < tabs[0].buttons.length; i++) {
			tabs[0].buttons[i] = new TraypopButton();
		}
		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("right_context_menu_view");
		tabs[0].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopFax"));
		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("generic_save");
		tabs[0].buttons[1].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopSave"));

		tabs[1] = new TraypopTab();
		tabs[1].selected = false;
		tabs[1].strName = Controller.getInstance().getDictionary().getPhrase("share");
		tabs[1].buttons = new TraypopButton[1];
		
		for (int i = 0; i < tabs[1].buttons.length; i++) {
			tabs[1].buttons[i] = new TraypopButton();
		}
		tabs[1].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward");
		tabs[1].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.reportSpool"));
		
		// Listeners are attached only after the button objects exist in both tabs, or these
		// assignments would fail.
		tabs[0].buttons[0].callback = viewAction;
		tabs[0].buttons[1].callback = saveAction;
		tabs[1].buttons[0].callback = forwardAction;
		
		// Fills the text rows and settles the title and contact image before the popup is used.
		updateData();
	}

	public void dispose() {
	}
	

	public Object getEntry() {
		return entry;
	}
	
	/**
	 * The small view and the bottom of the max view get the same two strings: the localized
	 * date-time and the page count, e.g. 3 pages gives "3 " followed by the localized pages word.
	 * The top row is the localized fax heading plus the contact's company, or "" when the fax has
	 * no contact.
	 */
	public void updateData() {
		updateContactImage();
		this.arrSmallText = new String[] {Controller.getInstance().getDictionary().getDateTimeString(entry.getDate()), "" + entry.getPages() + " " + Controller.getInstance().getDictionary().getPhrase("table_headings_pages")};	
		this.arrSmallTextFonts = new int [] {TraypopList.smallviewFontSize, TraypopList.smallviewFontSize};
		
		strTopMax = new String [] {Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax"),entry.get_fax_associated_contact()==null?"":entry.get_fax_associated_contact().getContactCompany()};
		this.arrTopTextFonts = new int [] {TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};

		strBottomMax = new String [] {Controller.getInstance().getDictionary().getDateTimeString(entry.getDate()), "" + entry.getPages() + " " + Controller.getInstance().getDictionary().getPhrase("table_headings_pages")};
		this.arrBottomTextFonts = new int [] {TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont};
		
		// Falls back to the destination when there is no contact or its full name is null or
		// empty; a contact named "Ann Lee" gives that name as the title.
		if (entry.get_fax_associated_contact() == null || entry.get_fax_associated_contact().getContactFullName() == null || (entry.get_fax_associated_contact().getContactFullName().length() == 0)) {
			strTitle = entry.getAssociatedDest();
		} else {
			strTitle = entry.get_fax_associated_contact().getContactFullName();
		}
	}

	/**
	 * Null fails the instanceof test too, so null or any non-FaxEntry throws before entry is
	 * changed.
	 */
	public void updateData(Object obj) {
		if (!(obj instanceof FaxEntry)) {
			throw new IllegalArgumentException("obj is not a fax entry");
		}
		entry = (FaxEntry)obj;
		updateData();
	}

	/**
	 * Takes the image, title and top row again from the contact already attached to the current
	 * entry, leaving the date and page rows as they are.
	 */
	public void setContact(ContactItem item) {
		updateContactImage();
		
		if (entry.get_fax_associated_contact() == null || entry.get_fax_associated_contact().getContactFullName() == null || (entry.get_fax_associated_contact().getContactFullName().length() == 0)) {
			strTitle = entry.getAssociatedDest();
		} else {
			strTitle = entry.get_fax_associated_contact().getContactFullName();
		}
		strTopMax = new String [] {Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax"),entry.get_fax_associated_contact()==null?"":entry.get_fax_associated_contact().getContactCompany()};
	}

	/**
	 * Only a contact with source 0 changes the image: its entry ID is parsed as an int user id,
	 * and a non-numeric ID throws NumberFormatException. For other contacts imgMain keeps its
	 * previous value, which starts as the default icon.
	 */
	private void updateContactImage() {
			// Contact source 0 refers to a local user, whose picture is used
			if(entry.get_fax_associated_contact()!=null&&(entry.get_fax_associated_contact().getContactSource()==0)) {
				UserItem ui=Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.get_fax_associated_contact().getEntryID()));
				imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
				if (imgMain == null) {
					imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
				}  else {
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
				}			
			}
	}
	
	private class BtnViewAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			// Opens the viewer in inbound mode for this fax id, acting as the local user.
			FaxViewer viewer = new FaxViewer(entry.getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, Controller.getInstance().getUserManager().getLocalUser().getUserID());
			viewer.viewFax();
		}
	}
	
	private class BtnSaveAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			boolean pdf = false;
			try {
				// PDF is offered only when the fax_format_pdf setting equals "1". Any exception
				// from reading the setting or from saving is logged here, and then nothing more
				// happens.
				if (Controller.getInstance().getDatabase().getConfigurationParameter("fax_format_pdf").equals("1")) {
					pdf = true;
				} else {
					pdf = false;
				}
				saveTIFF(entry,pdf);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
	private class BtnForwardAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
		}
	}
	
	private class BtnEmailAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			try {
				EmailSender sender = new EmailSender();
				if (entry.get_fax_associated_contact() != null && entry.get_fax_associated_contact().getContactEmail() != null && entry.get_fax_associated_contact().getContactEmail().length() > 0) {
					sender.showEmail(entry.get_fax_associated_contact().getContactEmail(), "", "");
				} else {
					sender.showEmail("", "", "");
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
	@SuppressWarnings("serial")
	private void saveTIFF(FaxEntry entry, boolean isPDF) {
		ServerFileInputStream vslFile = null;

		// The chooser opens in the folder where a fax was last saved; that folder is updated
		// below.
		JFileChooser fc = new JFileChooser(Application.getInstance().getClientSettings().getSaveFaxFilePath());
		fc.setFileFilter(
				new FileFilter() {
					// Directories are accepted so that the user can browse into them.
					public boolean accept(File f) {
			            if (f.getName().toLowerCase().endsWith(".tiff")) {
			            	return true;
			            }
			            if (f.isDirectory()) {
			                return true;
			            }
			            return false;
					}
			        
					@Override
					public String getDescription() {
						return("*.TIFF");
					}
				});
		// The TIFF filter is the current one; PDF is added as a further choice only when isPDF is
		// true.
		if (isPDF) {
			fc.addChoosableFileFilter(new FileFilter() {
				public boolean accept(File f) {
		            if (f.getName().toLowerCase().endsWith(".pdf")) {
		            	return true;
		            }
		            if (f.isDirectory()) {
		                return true;
		            }
		            return false;
				}
		        
				@Override
				public String getDescription() {
					return("*.PDF");
				}
			});
		}
		int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());
		if (returnVal == JFileChooser.APPROVE_OPTION) {	
			String savePath = fc.getSelectedFile().getPath();
			// Stores the folder for next time: if the chosen path is not an existing directory,
			// e.g. a new file name, its parent is stored instead.
			File fPath = new File(savePath);
			if (fPath.isDirectory() == false) {
				fPath = fPath.getParentFile();
			}
			Application.getInstance().getClientSettings().updateSaveFaxFilePath(fPath.getPath());
			// Append the extension if necessary
			if (fc.getFileFilter().getDescription().toLowerCase().contains("pdf")) {
				if  (!savePath.trim().toLowerCase().endsWith(".pdf")) {
					savePath = savePath.trim() + ".pdf";
				}
			}
			if (fc.getFileFilter().getDescription().toLowerCase().contains("tiff")) {
				if  (!savePath.trim().toLowerCase().endsWith(".tiff")) {
					savePath = savePath.trim() + ".tiff";
				}
			}
			System.err.println(savePath);
			
			// Open the connection to the server
			if (savePath.toLowerCase().endsWith(".pdf")) {
				vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), "INPDF|" + entry.getFaxID());
			} else {
				vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), "IN|" + entry.getFaxID());
			}
			try {
	        	// If the server reports no file, an error dialog is shown and nothing is written.
	        	// An exception from this check is only logged, and the copy is still attempted.
	        	if (vslFile.exists() == false) {
	        		vslFile.close();
	        		ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("file_not_found"));
	        		return;
	        	}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			int bytesRead = 0;
			byte[] buffer = new byte[4096]; 
			try {
				File file = new File(savePath);
				// For a new file, copies 4096-byte chunks until read returns -1, then closes both
				// streams.
				if (file.exists() == false) {
					FileOutputStream fOut = new FileOutputStream(savePath);
					while ((bytesRead = vslFile.read(buffer)) != -1) {
						fOut.write(buffer, 0, bytesRead);
		            }
		            fOut.close();
		            vslFile.close();
		            return;
				}
				// For an existing file, the copy runs only when the confirm dialog returns 0; any
				// other answer leaves the file untouched.
				int result = ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"), Controller.getInstance().getDictionary().getPhrase("file_overwrite"));
				if (result == 0 ) {
					FileOutputStream fOut = new FileOutputStream(savePath);
					while ((bytesRead = vslFile.read(buffer)) != -1) {
						fOut.write(buffer, 0, bytesRead);
		            }
		            fOut.close();
		            vslFile.close();
		            return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}

/*
 * Builds the display model for a traypop that shows one voicemail, filling the inherited title,
 * text, font and tab fields that the base model reads. The constructor first fills a blank contact
 * name from the contact cache table. It then builds two tabs whose buttons are wired to inner
 * ActionListener classes, and calls updateData to fill the date, duration and title text. Every
 * listener reads the shared entry field, so replacing it through updateData(Object) changes what
 * later clicks play, save or forward. Playing through the speaker caches the audio in the temp
 * directory, while saving streams it on a new thread to a file the user picks.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.voicemail.VoicemailForwardDialogSFGStyle;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.tools.TalkTime;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import old.evralio.vsl.ui.traypop.TraypopList;

public class NewVoiceMailTraypopModel extends NewTraypopModel
{
	/**
	 * The voicemail shown. It is read by every button action and by the refresh methods, so it
	 * must be non-null before updateData runs.
	 */
	private VoiceMailEntry entry;
	
	private BtnPlayViaPhoneAction playViaPhoneAction;
	private BtnPlayViaSpeakerAction playViaSpeakerAction;
	private BtnSaveAction saveAction;
	private BtnForwardAction forwardAction;
	private BtnEmailAction emailAction;
	
	public NewVoiceMailTraypopModel(TraypopList list,VoiceMailEntry vmEntry)
	{
		super(list);
		entry = vmEntry;
		// Runs before any text is built, so that updateData can use a name filled in from the
		// cache for the title.
		updateAssociatedContactName();
		mode = 1;
		priority = 400;
		playViaPhoneAction = new BtnPlayViaPhoneAction();
		playViaSpeakerAction = new BtnPlayViaSpeakerAction();
		saveAction = new BtnSaveAction();
		forwardAction = new BtnForwardAction();
		emailAction = new BtnEmailAction();
		
		imgTitle = ThemeIcons.getInstance().getIcon("Skin.NewTraypopSFGVMTITLE");
		// A provisional title: updateData at the end of the constructor replaces it with the
		// contact's full name when one is known.
		strTitle = entry.getAssociatedDest();
		showMax = true;
		showClose = true;
		
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
		smallColumns = 1;
		// Empty arrays keep these fields non-null. updateData replaces the small, top and bottom
		// text and font arrays with two-element ones, while the action and icon arrays stay empty.
		arrSmallText = new String[]{};
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];
		arrSmallTextFonts = new int[0];
		
		topColumnMax = 1;
		strTopMax = new String[]{};
		arrTopTextFonts = new int[]{};
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];
		strBottomMax = new String[]{};
		bottomColumnMax = 2;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		// Tab 0 holds the play-through-phone, play-through-speaker and save buttons, and tab 1
		// holds a single forward button; only tab 0 starts selected.
		tabs = new TraypopTab[2];
		
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
		
		tabs[0].buttons = new TraypopButton[3];
		
		
		for(int i = 0; i < tabs[0].buttons.length; i++)
		{
			tabs[0].buttons[i] = new TraypopButton();
		}
		
		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("play_through_phone");
		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("play_through_speaker");
		tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("generic_save");
		
		tabs[0].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopVMVAIPhone"));
		tabs[0].buttons[1].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopVMPlay"));
		tabs[0].buttons[2].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopSave"));
		
		
		tabs[1] = new TraypopTab();
		tabs[1].selected = false;
		tabs[1].strName = Controller.getInstance().getDictionary().getPhrase("share");
		
		tabs[1].buttons = new TraypopButton[1];
		for(int i = 0; i < tabs[1].buttons.length; i++)
		{
			tabs[1].buttons[i] = new TraypopButton();
		}
		tabs[1].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward");
		
		tabs[1].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopVMForward"));
		
		
		// Callbacks are attached by index, so this order must match the names and icons set above;
		// playVM relies on index 1 of tab 0 being the speaker action.
		tabs[0].buttons[0].callback = playViaPhoneAction;
		tabs[0].buttons[1].callback = playViaSpeakerAction;
		tabs[0].buttons[2].callback = saveAction;
		
		tabs[1].buttons[0].callback = forwardAction;
		
		// Fills the date, duration and title text, overwriting the title set earlier in the
		// constructor.
		updateData();
	}
	
	//fill in missing contact names from the contact cache
	private void updateAssociatedContactName()
	{
		try
		{
			if(entry != null)
            {
                ContactItem item = entry.getAssociatedContact();
                // Only a contact with source 4 whose first name and surname are both null or empty
                // is looked up; any other contact is left as it is.
                if(item != null && item.getContactSource() == 4 && (item.getContactFirstname() == null || item.getContactFirstname().length() == 0) && (item.getContactSurname() == null || item.getContactSurname().length() == 0))
                {
                    // The subquery maps the voicemail id to its contact cache id, and the
                    // cc_entry_id > 0 test excludes cache rows with non-positive ids.
                    String sql1 = "SELECT cc_contact_firstname,cc_contact_surname,cc_contact_company FROM tblcontactcache WHERE cc_entry_id> 0 and cc_entry_id IN (select vm_contact_cache_id from tblvoicemail where vm_id=" + entry.getVMID() + ")";
                    IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql1);
                    // Only the first row is used. With no row, the item keeps its empty names but
                    // is still logged and stored back on the entry.
                    if(tRS.next())
                    {
                        if(tRS.getString("cc_contact_firstname") != null)
                        {
                            item.setContactFirstname(tRS.getString("cc_contact_firstname"));
                        }
                        if(tRS.getString("cc_contact_surname") != null)
                        {
                            item.setContactSurname(tRS.getString("cc_contact_surname"));
                        }
                        if(tRS.getString("cc_contact_company") != null)
                        {
                            // The company is copied only when the contact has none, whereas first
                            // name and surname are overwritten whenever the cached value is
                            // non-null.
                            if((item.getContactCompany() == null || item.getContactCompany().length() == 0))
                            item.setContactCompany(tRS.getString("cc_contact_company"));
                        }
                    }
                    Controller.getInstance().getLogger().LogDebug(getClass(),"updateAssociatedContactName","Updated contact name:[" + item.getContactFullName() + "]");
                    entry.setAssociatedContact(item);
                }
            }
		}
		catch (Exception e)
		{
			// Any failure, such as a database error, is logged, and the entry's contact keeps
			// whatever was set before the failure.
			Controller.getInstance().getLogger().LogException(e);
		}
	}
	
	public void dispose()
	{
	
	}
	
	/**
	 * Calls the speaker-play listener directly with a null event on the calling thread, so it does
	 * the same download and launch as clicking the second button of the first tab.
	 */
	public void playVM()
	{
		Controller.getInstance().getLogger().LogStandard(getClass(),"playVM","before playVM");
		tabs[0].buttons[1].callback.actionPerformed(null);
		Controller.getInstance().getLogger().LogStandard(getClass(),"playVM","after playVM");
	}
	
	public Object getEntry()
	{
		return entry;
	}
	
	public void updateData(Object obj)
	{
		// Any object that is not a VoiceMailEntry, null included, is rejected before the entry
		// field is replaced.
		if(!(obj instanceof VoiceMailEntry))
		{
			throw new IllegalArgumentException("obj is not a voice mail entry");
		}
		entry = (VoiceMailEntry)obj;
		updateData();
	}
	
	/**
	 * Refreshes the image and all text from the current entry. The small and bottom rows both show
	 * the formatted date and the TalkTime of the duration. The top row shows the voicemail phrase
	 * and the contact's company, or an empty string when no contact is attached.
	 */
	public void updateData()
	{
		updateContactImage();
		
		
		TalkTime tt = new TalkTime(entry.getDuration());
		arrSmallText = new String[]{Controller.getInstance().getDictionary().getDateTimeString(entry.getDate()),tt.toString()};
		arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize, TraypopList.smallviewFontSize};
		
		strTopMax = new String[]{Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"),entry.getAssociatedContact() == null ? "" : entry.getAssociatedContact().getContactCompany()};
		arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};
		
		strBottomMax = new String[]{Controller.getInstance().getDictionary().getDateTimeString(entry.getDate()),tt.toString()};
		arrBottomTextFonts = new int[]{TraypopList.bigviewBottomFont,TraypopList.bigviewBottomFont};
		
		
		// The title falls back to the associated destination when there is no contact or its full
		// name is null or empty.
		if(entry.getAssociatedContact() != null  && entry.getAssociatedContact().getContactFullName() != null && entry.getAssociatedContact().getContactFullName().length() != 0)
		{
			strTitle = entry.getAssociatedContact().getContactFullName();
		}
		else
		{
			strTitle = entry.getAssociatedDest();
		}
	}
	
	/**
	 * Rebuilds the image, title and top row from the entry's own associated contact, leaving the
	 * date and duration text untouched.
	 */
	public void setContact(ContactItem item)
	{
		updateContactImage();
		if(entry.getAssociatedContact() != null  && entry.getAssociatedContact().getContactFullName() != null && entry.getAssociatedContact().getContactFullName().length() != 0)
		{
			strTitle = entry.getAssociatedContact().getContactFullName();
		}
		else
		{
			strTitle = entry.getAssociatedDest();
		}
		
		strTopMax = new String[]{Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"),entry.getAssociatedContact() == null ? "" : entry.getAssociatedContact().getContactCompany()};
	}
	
	private class BtnPlayViaPhoneAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				Controller.getInstance().getVoiceMailManager().playVoicemailViaPhone(entry);
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
	private class BtnPlayViaSpeakerAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				Controller.getInstance().getLogger().LogStandard(getClass(),"actionPerformed","before play");
				// The cache name is the voicemail id plus .wav, so an id of 57 gives 57.wav; the
				// same string names the file requested from the server.
				String _url = new String(new StringBuilder(String.valueOf(entry.getVMID())).append(".wav").toString());
				String basePath = System.getProperties().get("java.io.tmpdir").toString();
				if(basePath.length() > 0)
				{
					String savePath = new StringBuilder(String.valueOf(basePath)).append(_url).toString();
					File file = new File(savePath);
					Controller.getInstance().getLogger().LogStandard(getClass(),"actionPerformed","play vm file:" + savePath);
					// The download goes to a separate file that is renamed into place only once
					// complete; only a missing file triggers a fetch.
					if(!file.exists())
					{
						// Opens a server stream for the voicemail file under the local user's id,
						// built the same way as in saveWave.
						ServerFileInputStream _audio = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 1L, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), _url);
						byte[] buff = new byte[4096];
						File partFile = new File(savePath + ".part");
						FileOutputStream fOut = new FileOutputStream(partFile);
						int b;
						// Copies in 4096-byte chunks until read returns -1. Each write uses the
						// count b, so a short final read writes only the bytes it received.
						while((b = _audio.read(buff)) != -1)
						{
							fOut.write(buff, 0, b);
						}
						fOut.close();
						_audio.close();
						// A failed rename throws, which is caught and logged below, so the file is
						// not launched and the entry's status stays unchanged.
						if(!partFile.renameTo(file))
						{
							throw new IOException("Could not move downloaded voicemail to " + savePath);
						}
					}
					
					// Both branches open the file with the system's default handler and then move
					// an INBOX entry to PLAYED. The Windows start command gets an empty quoted
					// title, so the path is not taken as the window title.
					if(!Versions.mac)
					{
						String[] cmd = new String[]{"cmd", "/c", "start", "\"\"", savePath};
						Runtime.getRuntime().exec(cmd);
						// The status changes once exec has started the player process, not after
						// playback ends; entries with other statuses are left as they are.
						if(entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX)
						{
							Controller.getInstance().getVoiceMailManager().moveEntry(entry, VoiceMailEntry.VME_STATUS.PLAYED);
						}
					}
					else
					{
						String[] cmd = new String[]{"open", savePath};
						Runtime.getRuntime().exec(cmd);
						Controller.getInstance().getLogger().LogStandard(getClass(),"actionPerformed","cmd:open " + savePath);
						if(entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX)
						{
							Controller.getInstance().getVoiceMailManager().moveEntry(entry, VoiceMailEntry.VME_STATUS.PLAYED);
						}
					}
					
					
				}
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
	private class BtnSaveAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// The chooser and the download run on a new thread, so the listener returns at once.
			new Thread()
			{
				public void run()
				{
					saveWave(entry, null);
				}
			}.start();
			
		}
	}
	
	private class BtnForwardAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// The dialog is owned by the main window and receives the current entry.
			VoicemailForwardDialogSFGStyle dlg = new VoicemailForwardDialogSFGStyle(Application.getInstance().getMainWindow(),entry);
			dlg.setVisible(true);
			
		}
	}
	
	private class BtnEmailAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				EmailSender sender = new EmailSender();
				// The recipient is filled in only when the contact has a non-empty email address;
				// otherwise every field is blank.
				if(entry.getAssociatedContact() != null  && entry.getAssociatedContact().getContactEmail() != null && entry.getAssociatedContact().getContactEmail().length() > 0)
				{
					sender.showEmail(entry.getAssociatedContact().getContactEmail(),"","");
				}
				else
				{
					sender.showEmail("","","");
				}
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
	/**
	 * Asks for a target file, forces a .wav suffix and streams the voicemail from the server into
	 * it. A non-null selectedFile is pre-selected in the chooser; it is passed on the re-prompt
	 * after an overwrite is declined. If the user cancels, nothing is downloaded.
	 */
	private void saveWave(VoiceMailEntry entry, File selectedFile)
	{
		final JFileChooser fc = new JFileChooser();
		
		fc.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				// The match is case-insensitive, and directories are accepted so the user can
				// browse into them.
				if(f.isDirectory() || f.getName().toLowerCase().endsWith(".wav"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			
			public String getDescription()
			{
				return "*.WAV";
			}
		});
		
		
		if(selectedFile != null)
		{
			fc.setSelectedFile(selectedFile);
		}
		
		int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());
		
		
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String savePath = fc.getSelectedFile().getPath();
			// This check is case-sensitive: "msg" becomes "msg.wav", while "msg.WAV" becomes
			// "msg.WAV.wav".
			if(!savePath.endsWith(".wav"))
			{
				savePath = new StringBuilder(String.valueOf(savePath)).append(".wav").toString();
			}
			
			System.err.println(savePath);
			DecimalFormat _nf = null;
			
			
			_nf = (DecimalFormat)DecimalFormat.getInstance();
			_nf.applyPattern("00000000");
			_nf.setDecimalSeparatorAlwaysShown(false);
			
			String _url = new String(new StringBuilder(String.valueOf(entry.getVMID())).append(".wav").toString());
			// The stream is opened before the overwrite check, so the declined-overwrite path
			// below must close it itself.
			ServerFileInputStream _audio = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 1L, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), _url);
			
			File file = new File(savePath);
			if(file.exists())
			{
				// A result of 0 counts as confirmation; any other value re-prompts.
				int result = ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"), Controller.getInstance().getDictionary().getPhrase("file_overwrite"));
				//overwrite not confirmed: ask for another file
				if(result != 0)
				{
					// Recurses with the declined file pre-selected. Each refusal adds one nested
					// call, and the stream opened here is closed only after that nested call
					// returns.
					saveWave(entry, file);
					try
					{
						_audio.close();
					}
					catch (Exception e)
					{
					}
					return;
				}
			}
			
			try
			{
				byte[] buff = new byte[4096];
				FileOutputStream fOut = new FileOutputStream(savePath);
				int b;
				while((b = _audio.read(buff)) != -1)
				{
					fOut.write(buff, 0, b);
					
				}
				fOut.close();
				_audio.close();
			}
			catch (FileNotFoundException e)
			{
				// Both failures log a warning naming the voicemail id, the local user and the
				// path, then return.
				Controller.getInstance().getLogger().LogWarning(getClass(), "saveWave", new StringBuilder("Could not Save VoiceMail ID ").append(entry.getVMID()).append(" for ").append(Controller.getInstance().getUserManager().getLocalUser().getUserFullname()).append(" to ").append(savePath).toString());
				return;
			}
			catch (IOException e)
			{
				Controller.getInstance().getLogger().LogWarning(getClass(), "saveWave", new StringBuilder("Could not Save VoiceMail ID ").append(entry.getVMID()).append(" for ").append(Controller.getInstance().getUserManager().getLocalUser().getUserFullname()).append(" to ").append(savePath).toString());
				return;
			}
		}
	}
	
	private void updateContactImage()
	{
		// An image is looked up only for a contact with source 0. Its entry id is parsed as an
		// integer user id, and a non-numeric id throws NumberFormatException to the caller. In any
		// other case, imgMain keeps its current value.
		if(entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0)
		{
			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.getAssociatedContact().getEntryID()));
			
			imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
			// A null image from the asynchronous lookup falls back to the default contact icon.
			if(imgMain == null)
			{
				imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to default");
			}
			else
			{
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to not default");
			}
		}
	}
}

/*
 * Builds the model behind a tray popup for one voicemail: the header, date and title text, the
 * contact details, and a row of action buttons. The constructor first fills in a missing caller
 * name from the contact cache. It then configures seven of the eight button slots, creates an
 * AudioPlayer for the entry and registers itself as that player's listener, so playerStatusChanged
 * can switch the play/pause button and the other playback controls as playback moves between
 * states. Playing through the desk phone either sends a skip request straight away or first
 * allocates a media channel and lets a MediaListener start playback once the channel reports back.
 * The IM button's enabled flag is recomputed from the disabled_IM setting by the constructor, both
 * updateData overloads and setContact. Call dispose when the popup closes, to detach the listener
 * and stop playback.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import old.evralio.vsl.ui.myportal.voicemail.AudioPlayer;
import old.evralio.vsl.ui.myportal.voicemail.IPlayerEventListener;
import old.evralio.vsl.ui.myportal.voicemail.VMPlayer;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

/**
 * Voice mail traypop data
 */
public class VoiceMailTraypopModel extends TraypopModel implements IPlayerEventListener {

	/**
	 * The voicemail being shown. updateData(Object) replaces it, and every button action reads it
	 * when clicked rather than when the button is built.
	 */
	private VoiceMailEntry entry;
	/**
	 * Created once in the constructor, from the entry current at that moment and that entry's user
	 * ID. It drives the speaker playback buttons in slots 0 to 3.
	 */
	private AudioPlayer player;

	public VoiceMailTraypopModel(VoiceMailEntry vmEntry) {
		super();
		// Creates slots 0 to 7 before any buttons.get(i) call. setButtonPos lays out every slot,
		// so eight slots form two rows of four.
		for (int i = 0; i < 8; i++) {
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}
		this.entry = vmEntry;

		// Runs before the title is built, so a name read from the contact cache is already on the
		// contact when getContactFullName is used below.
		updateAssociatedContactName();

		if (this.entry != null) {
			// Wraps the header in HTML so the calling number goes on its own line. setContact can
			// overwrite the header later with the same kind of text.
			this.strHeader = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom", "<BR>    " + this.entry.getCallingNumber().getDisplayNumber()) + "</HTML>";
			strDate = sdFormater.format(this.entry.getDate());
			headerIcon = ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 24);

			if (this.entry.getAssociatedContact() != null) {
				setContact(this.entry.getAssociatedContact());
			}

		}
		// The title shows the contact's full name when a contact is attached. Otherwise it shows
		// the display number, with a null number replaced by an empty string.
		if (entry.getAssociatedContact() == null) {
			strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom", entry.getCallingNumber().getDisplayNumber() == null ? "" : entry.getCallingNumber().getDisplayNumber());
		} else {
			strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom", entry.getAssociatedContact().getContactFullName());
		}

		// Slots 0 to 3 are rewind, play/pause, stop and fast forward. Only play starts enabled,
		// and playerStatusChanged turns on the other three once playback is playing or paused.
		buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_rewind"));
		buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("play_through_speaker"));
		buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
		buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_fast"));

		buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Rewind", 20, ThemeColors.getInstance().getTextColor()));
		buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Play", 20, ThemeColors.getInstance().getTextColor()));
		buttons.get(2).setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_StopRecord", 20));
		buttons.get(3).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_FastForward", 20, ThemeColors.getInstance().getTextColor()));

		buttons.get(0).setEnabled(false);
		buttons.get(1).setEnabled(true);
		buttons.get(2).setEnabled(false);
		buttons.get(3).setEnabled(false);

		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);
		buttons.get(2).setVisible(true);
		buttons.get(3).setVisible(true);

		// The email slot is enabled whatever the contact. Btn5Action falls back to an empty
		// address when there is none.
		buttons.get(4).setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		buttons.get(4).setIcon(ThemeIcons.getInstance().getThemeIcon("Email", 20));
		buttons.get(4).setEnabled(true);
		buttons.get(4).setVisible(true);

		buttons.get(5).setText(Controller.getInstance().getDictionary().getPhrase("lanmessage_title")); 
		buttons.get(5).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 20));
		// IM is enabled only for a source-0 contact when disabled_IM is not "1" and the licence
		// info for both that user and the local user has IM enabled. Any exception is logged and
		// leaves the enabled flag as it was.
		if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0) {
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "IM disabled");
					buttons.get(5).setEnabled(false);
				} else {

					int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
					// The contact's entry ID is used as a user ID. A non-numeric ID makes parseInt
					// throw, and the catch below logs it.
					int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());

					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "IM enabled");
						buttons.get(5).setEnabled(true);
					} else {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "IM no license");
						buttons.get(5).setEnabled(false);
					}

				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}

		} else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "contact not internal");
			buttons.get(5).setEnabled(false);
		}
		buttons.get(5).setVisible(true);

		// Enabled here, but updateUI at the end of the constructor resets it from the local user's
		// phone state and presence.
		buttons.get(6).setText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone"));
		buttons.get(6).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_PlayPhone", 20, ThemeColors.getInstance().getTextColor()));
		buttons.get(6).setVisible(true);
		buttons.get(6).setEnabled(true);

		// Created after the buttons exist, because the status callbacks write straight into them.
		this.player = new AudioPlayer(this.entry, this.entry.getUserID());
		this.player.addIPlayerEventListener(this);

		buttons.get(0).setActionCallBack(new Btn1Action());
		buttons.get(1).setActionCallBack(new Btn2Action());
		buttons.get(2).setActionCallBack(new Btn3Action());
		buttons.get(3).setActionCallBack(new Btn4Action());
		buttons.get(4).setActionCallBack(new Btn5Action());
		buttons.get(5).setActionCallBack(new Btn6Action());
		buttons.get(6).setActionCallBack(new Btn7Action());

		// On mac only play remains visible among the playback controls. There Btn2Action plays
		// through VMPlayer, not through the AudioPlayer that rewind, stop and forward control.
		if (Versions.mac == true) {
			buttons.get(0).setVisible(false);
			buttons.get(1).setVisible(true);
			buttons.get(2).setVisible(false);
			buttons.get(3).setVisible(false);
		}

		this.updateUI();
	}

	/**
	 * Removes the listener before stopping, so no status change caused by the stop reaches this
	 * model's buttons.
	 */
	public void dispose() {
		this.player.removeIPlayerEventListener(this);
		this.stopPlay();
	}

	/**
	 * Re-applies the current entry's contact and reruns the IM checks. It does not rebuild the
	 * title, and only changes the header through what setContact does.
	 */
	public void updateData() {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "Contact Info for vm:" + entry.getAssociatedContact());

		if (entry.getAssociatedContact() != null) {
			setContact(entry.getAssociatedContact());
		}

		if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0) {
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM disabled");
					buttons.get(5).setEnabled(false);
				} else {
					int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
					int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());

					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
						buttons.get(5).setEnabled(true);
					} else {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM no license");
						buttons.get(5).setEnabled(false);
					}
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		} else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "contact not internal");
			buttons.get(5).setEnabled(false);

		}
	}

	/**
	 * The log line runs before the assignment, so it reports the previous entry's contact. data
	 * must be a VoiceMailEntry, or the cast throws ClassCastException.
	 */
	public void updateData(Object data) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "Contact Info for vm:" + entry.getAssociatedContact());

		entry = (VoiceMailEntry) data;

		if (entry.getAssociatedContact() != null) {

			setContact(entry.getAssociatedContact());
		}

		if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0) {
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM disabled");
					buttons.get(5).setEnabled(false);
				} else {
					int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
					int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());

					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM enabled");
						buttons.get(5).setEnabled(true);
					} else {
						buttons.get(5).setEnabled(false);
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM no license");
					}
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}

		} else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "contact not internal");
			buttons.get(5).setEnabled(false);
		}

	}

	/**
	 * Playback through the phone is offered only when the local user is not logged out of the
	 * phone and their presence is office. If the lookup throws, the flag stays false and the
	 * button is disabled.
	 */
	public void updateUI() {
		boolean playTroughPhone = false;
		try {
			playTroughPhone = ((Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState() != UserItem.UserAbsolouteState.PHONE_STATE_LOGGEDOUT) &&
					(Controller.getInstance().getUserManager().getLocalUser().getUserPresence() == UserItem.UserPresence.USER_STATUS_OFFICE));
		} catch (Exception e) {
		}
		buttons.get(6).setEnabled(playTroughPhone);

		// The phone button state is set before the base class refresh, so that refresh shows it.
		super.updateUI();
	}

	private class Btn1Action implements ActionListener {
		// Rewind
		public void actionPerformed(ActionEvent evt) {
			player.rewind();
		}
	}

	private class Btn2Action implements ActionListener {
		// Play
		public void actionPerformed(ActionEvent evt) {
			// On mac the audio is played by a new VMPlayer built from the VM ID and the local user
			// ID, and the AudioPlayer state is not consulted.
			if (Versions.mac) {
				VMPlayer vmPlayer = new VMPlayer(entry.getVMID(), Controller.getInstance().getUserManager().getLocalUser().getUserID());
				vmPlayer.playVM();
			} else {

				// One button toggles playback. A stopped player starts, a playing one pauses and a
				// paused one continues. Any other status, such as finished, is ignored.
				switch (player.getStatus()) {
					case AudioPlayer.STATUS_STOP:
						player.play();
						break;
					case AudioPlayer.STATUS_PLAYING:
						player.pause();
						break;
					case AudioPlayer.STATUS_PAUSE:
						player.continuePlay();
						break;
					default:
						// nothing to do in other states
				}
			}
		}
	}

	private class Btn3Action implements ActionListener {
		// Stop
		public void actionPerformed(ActionEvent evt) {
			player.stopPlay();
		}
	}
	
	/**
	 * Sends stop only while the player is playing or paused, so disposing an idle popup sends
	 * nothing.
	 */
	public void stopPlay() { 
		if (player != null) {
			if (player.getStatus() == AudioPlayer.STATUS_PLAYING || player.getStatus() == AudioPlayer.STATUS_PAUSE) {
				player.stopPlay();
			}
		}
	}

	private class Btn4Action implements ActionListener {
		// Fast forward
		public void actionPerformed(ActionEvent evt) {
			player.forward();
		}
	}

	private class Btn5Action implements ActionListener {
		// Email
		public void actionPerformed(ActionEvent evt) {
			try {
				EmailSender sender = new EmailSender();
				// Uses the contact's address only when it is non-null and non-empty; otherwise an
				// empty address is passed. Failures are printed to standard error, not logged.
				if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactEmail() != null && entry.getAssociatedContact().getContactEmail().length() > 0) {
					sender.displayMail(entry.getAssociatedContact().getContactEmail(), Versions.mac);
				} else {
					sender.displayMail("", Versions.mac);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private class Btn6Action implements ActionListener {
		// IM
		public void actionPerformed(ActionEvent evt) {
			if (entry.getAssociatedContact() != null) {
				// Opens a chat session for a source-0 contact, or for any contact whose XMPP ID is
				// non-empty.
				if (entry.getAssociatedContact().getContactSource() == 0 || entry.getAssociatedContact().getXMPPID().length() > 0) {
					Application.getInstance().getMainWindow().addMessageSession(entry.getAssociatedContact());
				}
			} 
		}
	}
	
	private class Btn7Action implements ActionListener {
		// play voicemail through the phone
		public void actionPerformed(ActionEvent evt) {
			try {
				System.out.println("XASDASDAS2:"+entry.getUserID());
				
				// A message owned by another user, in a group the local user is not in, needs a
				// media channel on the local extension first; MediaListener then starts playback.
				// Otherwise a skip request carrying the entry's status and VM ID as strings plays
				// it directly.
				if (entry.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID() && 
						!Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry.getGroupID())) {	
					
					// we have to allocate a media channel first
					HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(Controller.getInstance().getUserManager().getLocalUser().
							getUserExtension().getCanonicalNumber());
										
					// The listener is added before the request is sent, so a fast channel event
					// cannot arrive before anyone is listening.
					MediaListener listener = new MediaListener();
					Controller.getInstance().getConnection().addListener(listener);
					
					Controller.getInstance().getConnection().SendData(msg);
				} else {
					// play the vm message
					HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoicemailSkipToX(2, 3, entry.getStatus() + "", entry.getVMID() + "");
					Controller.getInstance().getConnection().SendData(msg);
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	/**
	 * Acts only on a channel event with state 2. Events with other states are only logged, and the
	 * listener stays registered until a state-2 event is handled.
	 */
	private class MediaListener extends MessagingAdapter { 
		@Override
		public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data) { 
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Messaging_ChannelStatusChanged", request_id + "," + channel + "," + state + "," + data + "," + entry.getGroupID() + "," + entry.getUserID());
			if (state == 2) {  
				try {
					// The played file is the general_folder value, then the user's base path for
					// group 0 or the group's path otherwise, then "/messages/", then the patterned
					// VM ID and ".wav". If anything here throws, the trace is printed and the
					// listener is not removed.
					String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
					if (entry.getGroupID() == 0) {
						String _path = Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/";
						String filename = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID());
						filename += ".wav";
						
						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
						
						//remove us from listening
						Controller.getInstance().getConnection().removeListener(this);
					} else {
						String _path = Controller.getInstance().getVoiceMailManager().getGroupPath(entry.getGroupID()) + "/messages/";
						String filename = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID());
						filename += ".wav";
						
						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
						
						//remove us from listening
						Controller.getInstance().getConnection().removeListener(this);
					}
					// After the play request, an entry still in INBOX gets a change-status request
					// with value 1.
					if (entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(entry.getVMID(), 1);
						Controller.getInstance().getConnection().SendData(msg);
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps player states onto the buttons. Stop shows play with only play enabled. Playing shows
	 * pause with all four controls enabled. Pause shows play again but keeps the four controls
	 * enabled. Finished leaves the buttons alone.
	 */
	public void playerStatusChanged(int status) {
		switch (status) {
			case AudioPlayer.STATUS_STOP:
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("play_through_speaker"));
				buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Play", 20));
				
				buttons.get(0).setEnabled(false);
				buttons.get(1).setEnabled(true);
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(false);
				updateUI();
				break;
			case AudioPlayer.STATUS_PLAYING:
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_pause"));
				buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Hold", 20));
				
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(true);
				buttons.get(2).setEnabled(true);
				buttons.get(3).setEnabled(true);
				updateUI();
				break;
			case AudioPlayer.STATUS_PAUSE:
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("play_through_speaker"));
				buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Play", 20));
				
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(true);
				buttons.get(2).setEnabled(true);
				buttons.get(3).setEnabled(true);
				updateUI();
				break;
			case AudioPlayer.STATUS_FINISHED:
				// Moves an INBOX entry to PLAYED once playback completes. Entries with any other
				// status are left where they are.
				if (entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) { 
					Controller.getInstance().getVoiceMailManager().moveEntry(entry, VoiceMailEntry.VME_STATUS.PLAYED);
				}
				break;
		}
	}

	public VoiceMailEntry getEntry() {
		return entry;
	}

	/**
	 * Runs only for a source-4 contact with both first name and surname empty. It reads the names
	 * from tblcontactcache through the voicemail's vm_contact_cache_id. Only the first row is
	 * used, and the company is taken only when the contact has none.
	 */
	private void updateAssociatedContactName() {
		try {
			if (entry != null) {

				ContactItem item = entry.getAssociatedContact();

				if ((item != null) && (item.getContactSource() == 4)) {
					if ((item.getContactFirstname() == null || item.getContactFirstname().length() == 0) && (item.getContactSurname() == null || item.getContactSurname().length() == 0)) {
						String sql = "SELECT cc_contact_firstname,cc_contact_surname,cc_contact_company " + "FROM tblcontactcache " + "WHERE cc_entry_id> 0 and cc_entry_id IN (select vm_contact_cache_id from tblvoicemail where vm_id=" + entry.getVMID() + ")";						
						IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql);
						if (tRS.next()) {
							if (tRS.getString("cc_contact_firstname") != null) {
								item.setContactFirstname(tRS.getString("cc_contact_firstname"));
							}
							if (tRS.getString("cc_contact_surname") != null) {
								item.setContactSurname(tRS.getString("cc_contact_surname"));
							}
							if (tRS.getString("cc_contact_company") != null) {
								if (item.getContactCompany() == null || item.getContactCompany().length() == 0) {
									item.setContactCompany(tRS.getString("cc_contact_company"));
								}
							}
						}
						// Logs the name and attaches the item back to the entry even when the
						// query returned no row.
						Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateAssociatedContactName", "Updated contact name:[" + item.getContactFullName() + "]");
						entry.setAssociatedContact(item);
					}

				}

			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * The base class stores the contact first. For a source-0 contact whose entry ID names a known
	 * user, the company text is then replaced with that user's department name.
	 */
	public void setContact(ContactItem item) {
		try {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "Contact updated for vm popup: " + item);
			super.setContact(item);
			if (item != null) {
				if (item.getContactSource() == 0) {
					if (item.getEntryID().length() > 0) {
						UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
						if (ui != null) {
							if (ui.getDepartmentName() != null) {
								contactCompany = ui.getDepartmentName();
							}
						}
					}
				}
			}

			// An empty display number shows the private-number phrase as the contact name,
			// whatever contact is set.
			if (entry.getCallingNumber().getDisplayNumber().length() == 0) {
				contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_privateNumber");
			}

			if (item != null && item.getContactSource() != -1) {
				this.strHeader = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom", "<br>    " + this.entry.getCallingNumber().getDisplayNumber()) + "</HTML>";
			}
			// Unlike the constructor, this check tests only the disabled_IM setting and an entry
			// ID that is not empty. It does not check licences.
			if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0 && item.getEntryID().length() > 0) {
				try {
					if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
						buttons.get(5).setEnabled(false);
					} else {

						buttons.get(5).setEnabled(true);
					}
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}

			} else {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "entry.getAssociatedContact():" + entry.getAssociatedContact());

				buttons.get(5).setEnabled(false);
			}

			updateUI();
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Headings sit at fixed offsets, and buttons form a grid of four columns 37 pixels apart
	 * vertically, starting at x 80. place is (POP_WIDTH - 80) / 4, so button 5 lands in column 1
	 * of row 1, at x = 80 + place and y = 82 + 37 = 119.
	 */
	public void setButtonPos(TrayPopPanel pnl) {
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 35);
	

		pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 30, 15);
		pnl.getLblContactName().setBounds(80, 50, POP_WIDTH - 80, 15);
		pnl.getLblContactCompany().setBounds(80, 65, POP_WIDTH - 80, 15);

		pnl.getLblIcon().setBounds(10, 55, 60, 60);

		int place = (POP_WIDTH - 80) / 4;
		int start = 80;

		for (int i = 0; i < buttons.size(); i++) {
			pnl.getButtons().get(i).setBounds(start + place * (i % 4), 82 + 37 * (i / 4), BUTTON_WIDTH, BUTTON_HEIGHT);
		}

		// Called after this layout, so the base class sees the bounds set here.
		super.setButtonPos(pnl);
	}
}

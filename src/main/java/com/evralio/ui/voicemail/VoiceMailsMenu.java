/*
 * Builds a right-click popup for one or more selected voicemails and carries out the chosen
 * action. The constructor builds every item once. load stores the selection and shows or hides
 * items based on the selection size and the first entry's status. actionPerformed then runs the
 * chosen action on a new thread against the shared entries array. Phone playback may go through
 * the inner listener, which waits for a media channel to connect before asking the server to play
 * the file, and saveWave streams a message from the server into a local WAV file. load must be
 * called with a non-empty array before any item fires.
 */
package com.evralio.ui.voicemail;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.ComponentDirectories;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

/**
 * Context Menu which appears when right clicking a Voicemails. Contains
 * Playback and Moving Options
 */
public class VoiceMailsMenu extends JPopupMenu implements ActionListener {
  private static final long serialVersionUID = 1L;
  /**
   * Set once in the constructor and passed to saveWave as the owner whose message file is streamed
   * from the server.
   */
  private int userID;
  /**
   * Selection stored by load and read by every action and by MediaListener; the actions that
   * handle a single voicemail use only index 0.
   */
  private VoiceMailEntry[] entries;
  private ThemeMenu _move;
  private ThemeMenu _play;
  private ThemeMenuItem _recall;
  private ThemeMenuItem _inbox;
  private ThemeMenuItem _played;
  private ThemeMenuItem _saved;
  private ThemeMenuItem _deleted;
  private ThemeMenuItem _permanent;
  private ThemeMenuItem _phone;
  private ThemeMenuItem _speakers;
  private ThemeMenuItem _forward;
  private ThemeMenuItem _saveWAV;
  private ThemeMenuItem menuCopy;
  private ThemeMenuItem menuCallback;
  private JSeparator _separator1;
  private JSeparator _separator2;
  /**
   * Sits in the move submenu between the status targets and the permanent item, and is shown or
   * hidden together with that item.
   */
  private JSeparator _separator3;

  /**
   * @param userID User ID
   */
  public VoiceMailsMenu (int userID)
  {
    this.userID = userID;

    // Every label comes from the dictionary, and every item is built only here; load later changes
    // only text, visibility and enabled state.
    _move = new ThemeMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_move"), 150);

    _play = new ThemeMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_play"), 150);
    _play.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Speaker", 16, ThemeColors.getInstance().getTextColor()));

    // Its dictionary label is replaced in load by the caller's display number, or by an empty
    // string when no number is known.
    _recall = createMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
    _recall.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16));

    _inbox = createMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));

    _played = createMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));

    _saved = createMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"));

    _deleted = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));

    _permanent = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));

    _phone = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone"));
    _phone.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_PlayPhone", 16, ThemeColors.getInstance().getTextColor()));

    _speakers = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_speakers"));
    _speakers.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Speaker", 16, ThemeColors.getInstance().getTextColor()));

    _forward = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));

    _saveWAV = createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_savewav"));

    menuCopy = createMenuItem(Controller.getInstance().getDictionary().getPhrase("copy_to_personal"));

    menuCallback = createMenuItem(Controller.getInstance().getDictionary().getPhrase("caller_notice"));
    menuCallback.setIcon(ThemeIcons.getInstance().getThemeIcon("Email", 16));

    _separator1 = ThemeTools.createSeparator();
    _separator2 = ThemeTools.createSeparator();
    _separator3 = ThemeTools.createSeparator();

    // The move submenu holds one target per status plus the permanent item; load hides whichever
    // target matches the first entry's current status.
    _move.add(_inbox);
    _move.add(_played);
    _move.add(_saved);
    _move.add(_deleted);
    _move.add(_separator3);
    _move.add(_permanent);

    _play.add(_phone);
    _play.add(_speakers);

    // The submenus are added as ThemeMenu containers, not through createMenuItem, so only their
    // leaf items are wired to actionPerformed.
    add(_recall);
    add(_separator1);
    add(_move);
    add(_play);
    add(_separator2);
    add(_forward);
    add(_saveWAV);
    add(menuCopy);
    add(menuCallback);
  }

  /**
   * @param title translated title
   * @return menu item
   */
  private ThemeMenuItem createMenuItem (String title)
  {
    // Create Item
    ThemeMenuItem menu = new ThemeMenuItem(title);
    // Listen for an Action
    menu.addActionListener(this);
    return menu;
  }


  /**
   * Loads the Data into Menu
   */
  public void load (VoiceMailEntry[] voiceMailEntries)
  {
    // A null or empty array returns before anything changes, so the previous selection and item
    // states stay in place.
    if (voiceMailEntries == null || voiceMailEntries.length == 0) return;
    this.entries = voiceMailEntries;

    String number = "";
    // The number is filled only for a single selection with a known caller; with more than one
    // entry the recall item is hidden anyway.
    if (entries.length == 1 && entries[0] != null && entries[0].getCallingNumber() != null) {
      number = entries[0].getCallingNumber().getDisplayNumber();
    }

    boolean playTroughPhone = false;
    try {
      // Phone playback is enabled only when the local user is not logged out and their presence is
      // office; any exception while reading this leaves it disabled.
      playTroughPhone = (Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState() != UserItem.UserAbsolouteState.PHONE_STATE_LOGGEDOUT)
          && Controller.getInstance().getUserManager().getLocalUser().getUserPresence() == UserItem.UserPresence.USER_STATUS_OFFICE;
    } catch (Exception ignored) {
    }

    // Update Menu Settings
    _phone.setEnabled(playTroughPhone);

    _recall.setText(number);
    // Items that act on one voicemail are visible only when exactly one entry is selected; with
    // three entries, only the move submenu remains.
    _recall.setVisible(entries.length == 1);
    _play.setVisible(entries.length == 1);
    _forward.setVisible(entries.length == 1);
    _saveWAV.setVisible(entries.length == 1);
    _separator1.setVisible(entries.length == 1);
    _separator2.setVisible(entries.length == 1);
    menuCopy.setVisible(entries.length == 1);
    menuCallback.setVisible(entries.length == 1);

    // Only the status of the first entry decides which move targets are shown
    int vmStatus = entries[0].getStatus();

    // Example: with the first entry SAVED, Inbox, Played and Deleted are shown, while Saved, the
    // third separator and the permanent item are hidden; the permanent item appears only for
    // DELETED.
    _inbox.setVisible(vmStatus != VoiceMailEntry.VME_STATUS.INBOX);
    _played.setVisible(vmStatus != VoiceMailEntry.VME_STATUS.PLAYED);
    _saved.setVisible(vmStatus != VoiceMailEntry.VME_STATUS.SAVED);
    _deleted.setVisible(vmStatus != VoiceMailEntry.VME_STATUS.DELETED);
    _separator3.setVisible(vmStatus == VoiceMailEntry.VME_STATUS.DELETED);
    _permanent.setVisible(vmStatus == VoiceMailEntry.VME_STATUS.DELETED);
  }

  /**
   * Work runs on a new thread rather than the event dispatch thread; the event source is compared
   * with each item field in turn to pick exactly one branch.
   */
  public void actionPerformed (final ActionEvent e)
  {
    Thread thread = new Thread() {
      public void run ()
      {
        // Check if there's at least one entry
        if (entries.length <= 0) return;

        if (e.getSource() == _inbox) { // Move to Inbox
          // Null entries are skipped; the Played, Saved and Deleted branches below repeat this
          // loop with their own status.
          for (int x = 0; x < entries.length; x++) {
            if (entries[x] != null)
              Controller.getInstance().getVoiceMailManager().moveEntry(entries[x], VoiceMailEntry.VME_STATUS.INBOX);
          }
        }
        // Move to Played
        else if (e.getSource() == _played) {
          for (int x = 0; x < entries.length; x++) {
            if (entries[x] != null)
              Controller.getInstance().getVoiceMailManager().moveEntry(entries[x], VoiceMailEntry.VME_STATUS.PLAYED);
          }
        }
        // Move to Saved
        else if (e.getSource() == _saved) {
          for (int x = 0; x < entries.length; x++) {
            if (entries[x] != null)
              Controller.getInstance().getVoiceMailManager().moveEntry(entries[x], VoiceMailEntry.VME_STATUS.SAVED);
          }
        }
        // Move to Deleted
        else if (e.getSource() == _deleted) {
          for (int x = 0; x < entries.length; x++) {
            if (entries[x] != null)
              Controller.getInstance().getVoiceMailManager().moveEntry(entries[x], VoiceMailEntry.VME_STATUS.DELETED);
          }
        }
        // Delete permanent
        else if (e.getSource() == _permanent) {
          for (int x = 0; x < entries.length; x++)
            Controller.getInstance().getVoiceMailManager().moveEntry(entries[x], VoiceMailEntry.VME_STATUS.DELETED);
        }
        // Call from Voicemail
        else if (e.getSource() == _recall) {
          // A call is placed for each entry whose pure number is non-empty, and only while the
          // local user's extension status is not 7; the main window is passed as both window
          // arguments.
          for (int x = 0; x < entries.length; x++) {
            String extention = entries[x].getCallingNumber().getPureNumber();
            if (extention != null && extention.length() > 0 && Controller.getInstance().getUserManager().getLocalUser().getExtStatus() != 7) {
              Controller.getInstance().getCallManager().makeCall(
                  extention,
                  true,
                  Application.getInstance().getMainWindow(),
                  Application.getInstance().getMainWindow()
              );
            }
          }
        }
        // Play through Speakers
        else if (e.getSource() == _speakers) {
          // Plays only the first entry, which is the only one whenever this item is visible.
          Application.getInstance().getMainWindow().getTrayPopManager().showPlayVM(entries[0]);
        }
        // Forward the Voicemail
        else if (e.getSource() == _forward) {
          // New Forward Screen
          VoicemailForwardDialogSFGStyle dlg = new VoicemailForwardDialogSFGStyle(Application.getInstance().getMainWindow(), entries[0]);
          // Only the first entry is handed to the forward dialog.
          dlg.setVisible(true);
        }
        // Play through Phone
        else if (e.getSource() == _phone) {
          if (entries.length > 0) {
            try {
              VoiceMailEntry entry = entries[0];
              // Neither own nor group voicemail: open a media channel and play the file once it is connected
              if (entry.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()
                  && !Controller.getInstance().getVoiceMailManager().groupContains((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry.getGroupID())) {
                // The channel is requested for the local user's canonical extension number;
                // playback itself starts later in MediaListener.
                HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(
                    Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()
                );
                // The listener is registered before the request is sent, so the channel status
                // event that triggers playback has a receiver when it arrives.
                MediaListener listener = new MediaListener();
                Controller.getInstance().getConnection().addListener(listener);
                Controller.getInstance().getConnection().SendData(msg);
              } else {
                // For the user's own voicemail or one from a group they belong to, the server is
                // asked directly, using the fixed arguments 2 and 3 plus the entry's status and
                // VMID as strings.
                HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoicemailSkipToX(
                    2,
                    3,
                    entries[0].getStatus() + "",
                    entries[0].getVMID() + ""
                );
                Controller.getInstance().getConnection().SendData(msg);
              }
            } catch (Exception ex) {
              // A failure in either path is logged, and the action ends without other feedback.
              Controller.getInstance().getLogger().LogException(ex);
            }
          }
        }
        // Save WAV Entry
        else if (e.getSource() == _saveWAV) {
          // No suggested file is passed, so the chooser opens without a preselected name.
          VoiceMailsMenu.saveWave(userID, entries[0], null);
        }

        // Copy to Personal and Edit
        else if (e.getSource() == menuCopy) {
          // Returns early for a multi-selection, although the item is hidden then.
          if (entries.length != 1) {
            return;
          }
          PhoneNumber number = entries[0].getCallingNumber();

          ContactItem ci;
          // The server search uses the caller's canonical number; the first hit, if any, is
          // reloaded by its entry ID from source 1 before editing.
          SearchContactIterator it = Controller.getInstance().getContactManager().searchServerContact(number.getCanonicalNumber(), 2, false, 0, 3000, true);

          // use the contact found on the server
          if (it.hasNext()) {
            ci = it.next();
            ci = Controller.getInstance().getContactManager().getContactItem(1, ci.getEntryID());
          }
          // nothing found, so build a copy from the associated contact or the number
          else {

            if (entries[0].getAssociatedContact() != null) {
              ci = Controller.getInstance().getContactManager().getContactItem(entries[0].getAssociatedContact().getContactSource(), entries[0].getAssociatedContact().getEntryID());
              if (ci != null) {
                // check if contact contains xmpp id, if so, remove it.
                if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:")) {
                  ci.setXMPPID("");
                }
                // The entry ID is emptied, just as a new contact built below starts with an empty
                // ID.
                ci.setEntryID("");
              } else {
                // The associated contact could not be loaded, so a blank contact holds just the
                // calling number as business phone 0.
                ci = new ContactItem(
                    "",
                    Controller.getInstance().getLogger(),
                    Controller.getInstance().getConnection(),
                    Controller.getInstance().getUserManager()
                );
                ci.setContactPhoneBusiness(0, number);
              }
            } else {
              ci = new ContactItem(
                  "",
                  Controller.getInstance().getLogger(),
                  Controller.getInstance().getConnection(),
                  Controller.getInstance().getUserManager()
              );
              ci.setContactPhoneBusiness(0, number);
            }
            // Only the copies built in this branch are set to source 1; a server hit was already
            // loaded from source 1.
            ci.setContactSource(1);
          }

          ((ComponentDirectories) Application.getInstance().getMainWindow().getDirectories(false)).editPersonalContact(ci);

        }
        // E-Mail Copy
        else if (e.getSource() == menuCallback) {
          try {
            if ((entries[0] != null)) {
              // The body has five labelled lines joined with CRLF: name, calling number, date,
              // time and e-mail. An unknown contact gets the dictionary's unknown-contact text,
              // and a missing number or e-mail leaves its label empty.
              String strName = Controller.getInstance().getDictionary().getPhrase("contact_name") + ":  ";
              if (entries[0].getAssociatedContact() != null)
                strName += entries[0].getAssociatedContact().getContactFullName();
              else
                strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");

              String strNumber = "";
              strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number") + ":  ";
              strNumber += (entries[0].getCallingNumber() != null) ? entries[0].getCallingNumber().getDisplayNumber() : "";

              String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time") + ":  ";
              strDate += Controller.getInstance().getDictionary().getDateString(entries[0].getDate());

              String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ":  ";
              strTime += Controller.getInstance().getDictionary().getTimeString(entries[0].getDate());

              String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ":  ";
              if (entries[0].getAssociatedContact() != null && entries[0].getAssociatedContact().getContactEmail() != null)
                strEmail += entries[0].getAssociatedContact().getContactEmail();

              String strContent = strName + "\r\n" + strNumber + "\r\n" + strDate + "\r\n" + strTime + "\r\n" + strEmail + "\r\n";

              // The e-mail opens with an empty recipient and the callback-required phrase as its
              // subject.
              Application.getInstance().showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_required"), strContent);
            }
          } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
          }
        }


      }
    };
    // The name carries the thread's own id, for example VoicemailAction-42.
    thread.setName("VoicemailAction-" + thread.getId());
    thread.start();
  }

  /**
   * Listens to the Server for Media changes
   */
  private class MediaListener extends MessagingAdapter {
    /**
     * Logs every status event together with the first entry's group and user IDs; only state 2
     * starts playback, and the listener stays registered until then.
     */
    public void OnEvent_Messaging_ChannelStatusChanged (long request_id, String channel, int state, String data)
    {
      Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_Messaging_ChannelStatusChanged", request_id + "," + channel + "," + state + "," + data + "," + entries[0].getGroupID() + ","
          + entries[0].getUserID());

      // channel connected
      if (state == 2) {
        try {
          // The full path joins the general folder from system data, the owner's or group's base
          // path, /messages/, and the VMID in patterned form followed by .wav.
          String _base = Controller.getInstance().getUserManager().getUserSettings().getSystemData("general_folder");
          //Personal
          if (entries[0].getGroupID() == 0) {
            // Group ID 0 marks a personal message, whose files lie under the owner's base path.
            String _path = Controller.getInstance().getVoiceMailManager().getBasePath(entries[0].getUserID());
            _path += "/messages/";

            // encode vmid to pattern format
            String filename = TypeCasting.VSLObjectIDToPatternedID(entries[0].getVMID());
            filename += ".wav";

            HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(
                _base + _path + filename,
                true
            );
            Controller.getInstance().getConnection().SendData(msg);
            // Removing the listener after sending keeps later channel events from starting the
            // message again.
            Controller.getInstance().getConnection().removeListener(this);
          }
          //Group
          else {
            String _path = Controller.getInstance().getVoiceMailManager().getGroupPath(entries[0].getGroupID());
            _path += "/messages/";

            // encode vmid to pattern format
            String filename = TypeCasting.VSLObjectIDToPatternedID(entries[0].getVMID());
            filename += ".wav";

            HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(
                _base + _path + filename,
                true
            );
            Controller.getInstance().getConnection().SendData(msg);
            Controller.getInstance().getConnection().removeListener(this);
          }

          // Mark an inbox entry as played
          if (entries[0].getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
            HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(
                entries[0].getVMID(),
                1
            );
            Controller.getInstance().getConnection().SendData(msg);
          }
        } catch (Exception ex) {
          // Failures here are only printed to the standard error stream.
          ex.printStackTrace();
        }

      }
    }
  }


  /**
   * @param userID User ID
   * @param entry VoiceMailEntry
   * @param selectedFile suggested target file, may be null
   */
  public static void saveWave (int userID, VoiceMailEntry entry, File selectedFile)
  {
    // Create FileChooser
    JFileChooser fc = new JFileChooser();
    // The filter shows directories and files ending in .wav in any letter case.
    fc.setFileFilter(new FileFilter() {
      public boolean accept (File f)
      {
        // do not accept other files
        if (f.isDirectory() || f.getName().toLowerCase().endsWith(".wav"))
          return true;

        return false;
      }

      public String getDescription ()
      {
        // this text appears in the list
        // windows type / file type selection
        return "*.WAV";
      }
    });

    // lets suggest user a save location
    if (selectedFile != null)
      fc.setSelectedFile(selectedFile);

    // Shown over the main window; any result other than approve leaves the method without a
    // transfer.
    int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String savePath = fc.getSelectedFile().getPath();
      // Appends the extension when it is missing, so voice becomes voice.wav; this check is case
      // sensitive.
      if (!savePath.endsWith(".wav"))
        savePath += ".wav";

      System.err.println(savePath);

      DecimalFormat _nf = null;
      _nf = (DecimalFormat) DecimalFormat.getInstance();
      _nf.applyPattern("00000000");
      _nf.setDecimalSeparatorAlwaysShown(false);

      // The server file is named by the raw VMID plus .wav and is opened for userID with the fixed
      // value 1L before the overwrite check.
      String _url = new String(entry.getVMID() + ".wav");
      ServerFileInputStream _audio = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 1L, userID, _url);

      // check if target file exists
      File file = new File(savePath);
      if (file.exists()) {
        int result = ThemeDialog.showConfirmPane(
            Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"),
            Controller.getInstance().getDictionary().getPhrase("file_overwrite")
        );

        // Any answer other than 0 reopens the chooser with the same file preselected and then
        // closes the stream opened above, since the nested call opens its own.
        if (result != 0) {
          VoiceMailsMenu.saveWave(userID, entry, file);
          try {
            _audio.close();
          } catch (Exception ex) {
            // ignore
          }
          return;
        }

      }


      try {
        try {
          // The heartbeat is paused for the length of the transfer and restarted afterwards. On
          // an IO error it is restarted as well, but neither stream is closed.
          Controller.getInstance().getConnection().stopHeartBeat();
        } catch (Exception exc) {
          // ignore this one
        }
        // Copies in 4096-byte blocks until read returns -1, writing only the b bytes that each
        // read filled.
        byte[] buff = new byte[4096];
        FileOutputStream fOut = new FileOutputStream(savePath);
        int b;
        while ((b = _audio.read(buff)) != -1) {
          fOut.write(buff, 0, b);
        }
        fOut.close();
        _audio.close();
        try {
          Controller.getInstance().getConnection().startHeartBeat();
        } catch (Exception e) {
        }
        // successful
        ThemeDialog.showSuccessPane(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved", ""), Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved", ""), 0);
      } catch (FileNotFoundException efnf) {
        // Both failure paths restart the heartbeat and log a warning naming the VMID, the local
        // user and the target path; no dialog is shown.
        try {
          Controller.getInstance().getConnection().startHeartBeat();
        } catch (Exception e) {
        }
        Controller.getInstance().getLogger().LogWarning(
            VoiceMailsMenu.class,
            "saveWave",
            "Could not Save VoiceMail ID "
                + entry.getVMID()
                + " for "
                + Controller.getInstance().getUserManager().getLocalUser().getUserFullname()
                + " to "
                + savePath
        );
      } catch (IOException eio) {
        try {
          Controller.getInstance().getConnection().startHeartBeat();
        } catch (Exception e) {
        }
        Controller.getInstance().getLogger().LogWarning(
            VoiceMailsMenu.class,
            "saveWave",
            "Could not Save VoiceMail ID "
                + entry.getVMID()
                + " for "
                + Controller.getInstance().getUserManager().getLocalUser().getUserFullname()
                + " to "
                + savePath
        );
      }

    }
  }

  /**
   * Play entry through phone
   *
   * @param entry VoiceMailEntry
   * @return if successful
   */
  public boolean playThroughPhone (VoiceMailEntry entry)
  {
    try {
      // Delegates to the voicemail manager; true means no exception was thrown, and false means
      // one was caught and logged.
      Controller.getInstance().getVoiceMailManager().playVoicemailViaPhone(entry);
      return true;
    } catch (Exception ex) {
      Controller.getInstance().getLogger().LogException(ex);
    }

    return false;
  }

}

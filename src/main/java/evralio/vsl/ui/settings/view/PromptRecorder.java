/*
 * Manages the local user's voicemail prompts in a non-modal dialog: a one-column table lists the
 * name prompt, the greeting and nine profile prompts, and buttons play, record, upload or remove
 * the prompt for the selected row. Each row maps to a file stem under the user's greetings folder,
 * and an enumeration request for that stem decides whether Play and Remove are enabled. Playing or
 * recording first needs a media channel: the first press only requests one and sets a pending
 * flag, and the start request goes out once a channel status event with state 2 arrives. Three
 * inner callback objects are added to the connection in init and removed when the window closes;
 * they share the dialog's fields, such as the pending request id, the call id and the playing and
 * recording flags.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.settings.model.VMProfileConfigItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import old.evralio.vsl.ui.components.CustomTableControl;
import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

/**
 * The dialog is also a mouse listener on the grid, added in init, so that picking a different row
 * can stop a recording or playback that is running.
 */
public class PromptRecorder extends JDialog implements MouseListener {
    /**
     * Row indexes of the prompt table, in the same order in which getTableModel adds its eleven
     * rows.
     */
    private static final int ROW_VOICEMAIL_NAME = 0;
    private static final int ROW_VOICEMAIL_GREETING = 1;
    private static final int ROW_VOICEMAIL_BUSY = 2;
    private static final int ROW_VOICEMAIL_NOANSWER = 3;
    private static final int ROW_VOICEMAIL_MEETING = 4;
    private static final int ROW_VOICEMAIL_SICK = 5;
    private static final int ROW_VOICEMAIL_BREAK = 6;
    private static final int ROW_VOICEMAIL_GONEOUT = 7;
    private static final int ROW_VOICEMAIL_HOLIDAY = 8;
    private static final int ROW_VOICEMAIL_LUNCH = 9;
    private static final int ROW_VOICEMAIL_HOME = 10;

    /**
     * Id of the last request sent; allocation and enumeration results are acted on only when their
     * request id equals it, and any later send overwrites it. A matched allocation result resets
     * it to -1.
     */
    private long _requestID = -1;
    /**
     * Row seen by the last mouseClicked; it starts at -1, which differs from any real row, so the
     * first click on a row counts as a change.
     */
    private int _selectedRow = -1;
    private Controller _controller = null;
    /**
     * The dialog itself, kept so that message boxes created inside anonymous listeners can name it
     * as parent, where this would mean the listener.
     */
    private PromptRecorder _thisDialog = null;
    
    private CustomTableControl _grid = null;
    private JScrollPane _gridViewPane = null;
    
    private SFGLabel _lblType = null;
    private SFGLabel _lblStatus = null;
    private ThemeButton _btnPlay = null;
    private ThemeButton _btnRecord = null;
    private ThemeButton _btnUpload = null;
    private ThemeButton _btnDelete = null;
    private ThemeButton _btnClose = null;
    
    /**
     * Same object as this, typed as JDialog; the Close and Upload listeners use it to hide and
     * dispose the dialog and to parent the file chooser.
     */
    private JDialog _dialog = this;

    /**
     * Value of the "general_folder" system setting, or an empty string if reading it throws; it is
     * put in front of _path and _profile to form the path passed to start-play and start-record
     * requests.
     */
    private String _base = null;
    /**
     * The local user's voicemail base path followed by "/greetings/", set once in init; every
     * enumeration request searches this folder.
     */
    private String _path = null;
    /**
     * File stem for the selected row without the .wav extension: "name" for row 0, "greeting" for
     * row 1, or "profile-N" where N is the row minus 2.
     */
    private String _profile = null;
    
    /**
     * True once a matched channel allocation result reported success. While it is false, Play and
     * Record ask for a channel instead of starting; a cleared call sets it back to false.
     */
    private boolean _success = false;
    /**
     * Call id taken from the allocation result, or -1 when there is none; Close looks this call up
     * and releases it.
     */
    private long _call = -1;
    /**
     * Set to true only by a successful start-play result; a successful stop result, a
     * terminated-device event or Close set it back to false.
     */
    private boolean _playing = false;
    /**
     * Set to true only by a successful start-record result; a successful stop result, a
     * terminated-device event or Close set it back to false.
     */
    private boolean _recording = false;
    /**
     * Pending action recorded when Play asked for a channel; the channel status handler starts
     * playback on state 2 and then clears this flag.
     */
    private boolean _tryToPlay = false;
    /**
     * Pending action recorded when Record asked for a channel; the channel status handler starts
     * recording on state 2 and then clears this flag.
     */
    private boolean _tryToRecord = false;
    
    /**
     * Profile configuration handed in by the caller; Close calls checkProfile(false) on it, and
     * stopping a recording through Record calls load().
     */
    private VMProfileConfigItem vmProfileItem = null;

    /**
     * The callback objects are held in fields so that the same instances can be removed from the
     * connection in windowClosed.
     */
    private FileCallbacks _fileCallbacks = null;
    private MessagingCallbacks _messagingCallbacks = null;
    private CallCallbacks _callCallbacks = null;

    /**
     * Builds and shows the dialog at once, because init ends with setVisible(true). The row must
     * be a valid table index from 0 to 10, since selecting a row outside the table throws.
     */
    public PromptRecorder(Dialog owner, Controller controller, int row, VMProfileConfigItem vmProfileItem) throws HeadlessException {
    	super(owner);
        _controller = controller;
        _thisDialog = this;
        this.vmProfileItem = vmProfileItem;

        // Because the dialog is not modal, showing it does not block: the constructor returns, and
        // the owner dialog stays usable.
        setModal(false);

        init(row);
    }

    /**
     * Registers the callbacks, builds the table, labels and buttons, selects the given row, sends
     * the first enumeration request for that row's file, and wires all listeners before showing
     * the dialog. Each call adds a new set of callbacks and listeners.
     */
    public void init(int row) {
        // Register for connection callbacks
        try {
            _fileCallbacks = new FileCallbacks();
            _messagingCallbacks = new MessagingCallbacks();
            _callCallbacks = new CallCallbacks();
            // Any exception while adding listeners is caught and ignored, so the dialog still
            // opens even when some callbacks were not added.
            _controller.getConnection().addListener(_fileCallbacks);
            _controller.getConnection().addListener(_messagingCallbacks);
            _controller.getConnection().addListener(_callCallbacks);
        } catch (Exception e1) {
        }

        setTitle(_controller.getDictionary().getPhrase("voicemail_prompt_recording_title"));
        // Initialise objects
        _grid = new CustomTableControl();
        _grid.setModel(getTableModel());
        // Row 0 is selected first; the row passed in replaces this selection once the layout is
        // built.
        _grid.setRowSelectionInterval(0, 0);
        _grid.setOpaque(false);
        _grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        JPanel _gridPanel = new JPanel();
        _gridPanel.setLayout(new BorderLayout());
        _gridPanel.add(_grid);

        _gridViewPane = new JScrollPane(_gridPanel);
        _gridViewPane.getViewport().setOpaque(false);
        _grid.setScrollPane(_gridViewPane);

        // This listener (mouseClicked below) stops playback or recording when the row changes; a
        // second listener added later updates the labels and the file check on mouse release.
        _grid.addMouseListener(this);

        _gridViewPane.setOpaque(false);
        _gridViewPane.setDoubleBuffered(true);
        _gridViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _gridViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // One arrow step on the scroll bar moves the view by exactly one table row.
        _gridViewPane.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());
        _gridViewPane.setColumnHeaderView(null);
        _gridViewPane.setBorder(BorderFactory.createLoweredBevelBorder());

        // Initialise labels
        _lblType = new SFGLabel((String) _grid.getValueAt(0, 0));
        _lblStatus = new SFGLabel(_controller.getDictionary().getPhrase("setup_profile_NotRecorded"));

        // Initialise command buttons
        _btnClose = new ThemeButton(_controller.getDictionary().getPhrase("generic_close"));
        _btnPlay = new ThemeButton(_controller.getDictionary().getPhrase("windows_traypop_voicemail_play"));
        _btnRecord = new ThemeButton(_controller.getDictionary().getPhrase("toolbar_users_button_record"));
        
        _btnUpload = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("upload"));
        _btnDelete = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

        // Adjust the size of the play/record buttons
        _btnPlay.setMinimumSize(new Dimension(120, 44));
        _btnPlay.setPreferredSize(new Dimension(120, 44));
        _btnRecord.setMinimumSize(new Dimension(120, 44));
        _btnRecord.setPreferredSize(new Dimension(120, 44));
        
        // Adjust the size of the close/upload/delete buttons
        _btnClose.setMinimumSize(new Dimension(100, 44));
        _btnClose.setPreferredSize(new Dimension(100, 44));
        _btnUpload.setMinimumSize(new Dimension(100, 44));
        _btnUpload.setPreferredSize(new Dimension(100, 44));
        _btnDelete.setMinimumSize(new Dimension(100, 44));
        _btnDelete.setPreferredSize(new Dimension(100, 44));
        
        // Initialise layout spacer labels
        SFGLabel lblSep01 = new SFGLabel(" ");

        ThemePanel pnl = new ThemePanel();
        setContentPane(pnl);

        // Set the content pane layout
        GridBagLayout gridLayout = new GridBagLayout();
        // The same constraints object is reused for every component, so each field set here
        // carries over to the components added after it until it is changed.
        GridBagConstraints grid = new GridBagConstraints();
        pnl.setLayout(gridLayout);

        // Initialise the grid view pane
        grid.fill = GridBagConstraints.BOTH;
        grid.insets = new Insets(10, 10, 10, 10);
        grid.weighty = 1.0;
        grid.weightx = 1.0;
        grid.gridheight = 1;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        gridLayout.setConstraints(_gridViewPane, grid);
        pnl.add(_gridViewPane);

        // The width stays REMAINDER, so the type label and the status label each take a row of
        // their own, and weighty 0 keeps their height fixed.
        grid.weighty = 0;
        grid.insets = new Insets(2, 10, 2, 10);
        gridLayout.setConstraints(_lblType, grid);
        pnl.add(_lblType);
        gridLayout.setConstraints(_lblStatus, grid);
        pnl.add(_lblStatus);

        // Initialise the play button panel
        grid.weighty = 0;
        grid.weightx = 0;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        grid.insets = new Insets(5, 10, 10, 5);
        gridLayout.setConstraints(_btnPlay, grid);
        pnl.add(_btnPlay);

        grid.insets = new Insets(5, 5, 10, 5);
        gridLayout.setConstraints(_btnRecord, grid);
        pnl.add(_btnRecord);

        grid.insets = new Insets(5, 5, 10, 5);
        gridLayout.setConstraints(_btnUpload, grid);
        pnl.add(_btnUpload);

        grid.insets = new Insets(5, 5, 10, 5);
        gridLayout.setConstraints(_btnDelete, grid);
        pnl.add(_btnDelete);

        // Initialise the spacer panel
        grid.weightx = 1;
        gridLayout.setConstraints(lblSep01, grid);
        pnl.add(lblSep01);

        // Initialise the close button panel
        grid.weightx = 0.0;
        // REMAINDER ends the button row after Close.
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.insets = new Insets(5, 5, 10, 10);
        gridLayout.setConstraints(_btnClose, grid);
        pnl.add(_btnClose);

        // Set the display size for the main window
        this.setSize(600, 240);

        // Center the main frame
        GraphicsTools.centerWindow(this);

        // Puts the selected row near the top of the view: pos = (row + 1) * rowHeight - 80, so row
        // 5 with 16-pixel rows gives 96 - 80 = 16. For early rows the value is negative, and the
        // scroll bar model clamps it to its minimum.
        _grid.setRowSelectionInterval(row, row);
        int pos = (int)((row + 1.0f) * _grid.getRowHeight()) - 80;
        _gridViewPane.getVerticalScrollBar().setValue(pos);
        _lblType.setText((String) _grid.getValueAt(row, 0));
        
        // Row 0 maps to "name", row 1 to "greeting", and each row from 2 on to "profile-" plus the
        // row minus 2, so row 4 gives "profile-2". The release, upload and remove handlers use the
        // same mapping.
        if (row == 0)
            _profile = "name";
        if (row == 1)
            _profile = "greeting";
        if (row > 1)
            _profile = "profile-" + (row - 2);

        // If reading the setting throws for any reason, the base falls back to an empty string and
        // the start paths begin with _path.
        try {
            _base = Controller.getInstance().getUserManager().getUserSettings().getSystemData("general_folder");
        } catch (Exception e2) {
            _base = "";
        }

        // This throws if the controller has no local user, and then the dialog is not finished.
        _path = _controller.getVoiceMailManager().getBasePath(_controller.getUserManager().getLocalUser().getUserID()) + "/greetings/";

        // Asks whether "<profile>.wav" exists in the greetings folder; FileCallbacks matches the
        // reply through _requestID and sets the status label and the buttons. A send failure is
        // only logged, and the status then stays "not recorded".
        HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(_path, _profile + ".wav");
        _requestID = msg.getRequestID();
        try {
            Controller.getInstance().getConnection().SendData(msg);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

        // Closing from the title bar runs the Close button's handler, so the call release, the
        // stop requests and the dispose happen the same way as with the button.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                _btnClose.doClick();
            }

            // windowClosed follows dispose; removing the three callbacks here stops connection
            // events from reaching a closed dialog. Failures are ignored.
            public void windowClosed(WindowEvent e) {
                try {
                    _controller.getConnection().removeListener(_fileCallbacks);
                    _controller.getConnection().removeListener(_messagingCallbacks);
                    _controller.getConnection().removeListener(_callCallbacks);
                } catch (Exception e1) {
                }
            }
        });
        
        // Anonymous listener that reacts only to mouse release and uses the grid's current
        // selection, not the event's position.
        _grid.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
                int row = _grid.getSelectedRow();
                System.out.println("Clicked on row: " + row);
                // If no row is selected, nothing happens.
                if (row > -1) {
                    // Rows 0 and 1 show their table text, while rows 2 to 10 show status phrases
                    // instead of the table text. Any other index falls back to the busy phrase.
                    switch (row) {
                        case 0:
                            _lblType.setText((String) _grid.getValueAt(row, 0));
                            break;
                        case 1:
                            _lblType.setText((String) _grid.getValueAt(row, 0));
                            break;
                        case 2:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_busy"));
                            break;
                        case 3:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_noAnswer"));
                            break;
                        case 4:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_meeting"));
                            break;
                        case 5:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_sick"));
                            break;
                        case 6:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_break"));
                            break;
                        case 7:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_goneOut"));
                            break;
                        case 8:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_holiday"));
                            break;
                        case 9:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_lunch"));
                            break;
                        case 10:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_home"));
                            break;
                        default:
                            _lblType.setText(_controller.getDictionary().getPhrase("setup_profile_status_busy"));
                            break;
                    }
                    // Resets the status to "not recorded" and disables Play until the enumeration
                    // reply for the new file says the file exists.
                    _lblStatus.setForeground(Color.RED);
                    _lblStatus.setText(_controller.getDictionary().getPhrase("voicemail_prompt_recording_notrecorded"));
                    if (row == 0)
                        _profile = "name";
                    if (row == 1)
                        _profile = "greeting";
                    if (row > 1)
                        _profile = "profile-" + (row - 2);

                    // Sent on every release, even when the row has not changed, so clicking the
                    // same row checks its file again.
                    HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(_path, _profile + ".wav");
                    _requestID = msg.getRequestID();
                    try {
                        Controller.getInstance().getConnection().SendData(msg);
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }

                    // Disable play button
                    _btnPlay.setEnabled(false);
                }
            }
        });

        // Releases the allocated call if the call manager still knows it, refreshes the profile
        // item, stops any recording and then any playback, and finally hides and disposes the
        // dialog. An exception in any step is logged and skips the steps after it, including
        // dispose.
        _btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (_call > -1) {
                        CallEntry ce = _controller.getCallManager().getCall(_call);
                        if (ce != null) {
                            Controller.getInstance().getCallManager().releaseCall(ce.getConnectionID());
                        }
                    }

                    vmProfileItem.checkProfile(false);

                    HM550Message msg;
                    // The flags are cleared here without waiting for the stop results, because the
                    // dialog goes away right after.
                    if (_recording) {
                        _recording = false;
                        msg = Controller.getInstance().getConnection().Request_Messaging_StopRecordMessage();
                        _requestID = msg.getRequestID();
                        Controller.getInstance().getConnection().SendData(msg);
                    }
                    if (_playing) {
                        _playing = false;
                        msg = Controller.getInstance().getConnection().Request_Messaging_StopPlayMessage();
                        _requestID = msg.getRequestID();
                        Controller.getInstance().getConnection().SendData(msg);
                    }
                    _dialog.setVisible(false);
                    _dialog.dispose();
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        });
        // With no channel yet, the press only asks for one and sets _tryToPlay. With a channel, it
        // first stops any recording and then toggles: it stops playback if playing, and otherwise
        // starts playing the selected prompt.
        _btnPlay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    HM550Message msg;

                    if (!_success) {
                        // The channel is asked for on the local user's canonical extension number;
                        // the allocation reply is matched by the request id stored next.
                        msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(_controller.getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
                        _requestID = msg.getRequestID();
                        _tryToPlay = true;
                        Controller.getInstance().getConnection().SendData(msg);
                    } else {
                        if (_recording) {
                            msg = Controller.getInstance().getConnection().Request_Messaging_StopRecordMessage();
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                            try {
                                // Leaves half a second between the stop-record request and the
                                // play request. It runs on the Swing event thread, so the dialog
                                // does not respond during the pause.
                                Thread.sleep(500);
                            } catch (Exception e1) {
                            }
                        }
                        if (_playing) {
                            msg = Controller.getInstance().getConnection().Request_Messaging_StopPlayMessage();
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                        } else {
                            // The path is _base + _path + _profile, without the .wav extension
                            // that the enumeration requests add; the second argument is true.
                            msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + _profile, true);
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                        }
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        });
        
        // Lets the user pick a single file through a WavFilter chooser that opens in the saved
        // "defaultPath" when that setting is not empty; the chosen file's folder is saved back as
        // the new default.
        _btnUpload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final JFileChooser fc = new JFileChooser();
                WavFilter filter = new WavFilter();
                fc.setFileFilter(filter);
                fc.setMultiSelectionEnabled(false);
                
                if (Application.getInstance().getClientSettings().getString("defaultPath").length() > 0) {
                    fc.setCurrentDirectory(new File(Application.getInstance().getClientSettings().getString("defaultPath")));
                }

                int result = fc.showOpenDialog(_dialog);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    try {
                        String strPath = file.getParent();
                        // A failure to save the folder is only printed, and the upload still goes
                        // on.
                        Application.getInstance().getClientSettings().setString("defaultPath", strPath);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                    
                    // Only files that pass checkWavFile are uploaded, and the warning message is
                    // shown and closed before the upload starts.
                    if (checkWavFile(file)) {
                        JOptionPane.showMessageDialog(_thisDialog, Controller.getInstance().getDictionary().getPhrase("audioupload_msg_warning"), Controller.getInstance()
                                .getDictionary().getPhrase("audioupload_warning"), JOptionPane.WARNING_MESSAGE);
                        
                        ResourceUploader ru;
                        // The arguments depend on the row: 12 with "name" for row 0, 2 with
                        // "greeting.wav" for row 1, or otherwise 13 with the profile number as
                        // text, so row 6 gives 13 and "4".
                        int row = _grid.getSelectedRow();
                        if (row == 0) // Uploading the name prompt
                            ru = new ResourceUploader(12, "name", userID, file); 
                        else if (_grid.getSelectedRow() == 1) // Uploading greeting.wav
                            ru = new ResourceUploader(2, "greeting.wav", userID, file);
                        else  // Uploading a profile greeting
                            ru = new ResourceUploader(13, Integer.toString(_grid.getSelectedRow() - 2), userID, file);
                        
                        try {
                            // If upload throws, the exception is only printed: no message is
                            // shown, and the status and buttons stay as they were.
                            ru.upload();
                            
                            // After a successful upload, the status is reset and the file is
                            // enumerated again, so the label and the buttons follow the server's
                            // reply.
                            _lblStatus.setForeground(Color.RED);
                            _lblStatus.setText(_controller.getDictionary().getPhrase("voicemail_prompt_recording_notrecorded"));
                            if (row == 0)
                                _profile = "name";
                            if (row == 1)
                                _profile = "greeting";
                            if (row > 1)
                                _profile = "profile-" + (row - 2);

                            HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(_path, _profile + ".wav");
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);

                            // Disable play button
                            _btnPlay.setEnabled(false);
                            
                            JOptionPane.showConfirmDialog(_thisDialog, Controller.getInstance().getDictionary().getPhrase("file_upload_successful"), 
                                    Controller.getInstance().getDictionary().getPhrase("generic_ok"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {  // Didn't upload if it's not a wav format file.
                        // The two-character sequence backslash-n is removed from the phrase before
                        // it is shown.
                        JOptionPane.showConfirmDialog(_thisDialog, Controller.getInstance().getDictionary().getPhrase("error_wav_desc").replace("\\n", ""),
                                Controller.getInstance().getDictionary().getPhrase("error_wav_format"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        
        // Removes the selected row's prompt, using the same row-to-arguments mapping as Upload but
        // with no file, then resets the status and enumerates the file again. A failure is only
        // printed.
        _btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ResourceUploader ru;
                int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                int row = _grid.getSelectedRow();
                if (row == 0) 
                    ru = new ResourceUploader(12, "name", userID, null);
                else if (_grid.getSelectedRow() == 1)
                    ru = new ResourceUploader(2, "greeting.wav", userID, null);
                else 
                    ru = new ResourceUploader(13, Integer.toString(_grid.getSelectedRow() - 2), userID, null);
                try {
                    ru.delete();
                    
                    _lblStatus.setForeground(Color.RED);
                    _lblStatus.setText(_controller.getDictionary().getPhrase("voicemail_prompt_recording_notrecorded"));
                    if (row == 0)
                        _profile = "name";
                    if (row == 1)
                        _profile = "greeting";
                    if (row > 1)
                        _profile = "profile-" + (row - 2);
                    
                    HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(_path, _profile + ".wav");
                    _requestID = msg.getRequestID();
                    Controller.getInstance().getConnection().SendData(msg);

                    // Disable play button
                    _btnPlay.setEnabled(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        
        // Mirrors Play: with no channel it only asks for one and sets _tryToRecord. With a channel
        // it first stops any playback and then toggles: it stops recording and reloads the profile
        // item, or it starts recording into the selected prompt's path.
        _btnRecord.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    HM550Message msg;

                    if (!_success) {
                        msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(_controller.getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
                        _requestID = msg.getRequestID();
                        _tryToRecord = true;
                        Controller.getInstance().getConnection().SendData(msg);
                    } else {
                        if (_playing) {
                            msg = Controller.getInstance().getConnection().Request_Messaging_StopPlayMessage();
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                            try {
                                // Leaves half a second between the stop-play request and the
                                // record request; if the sleep is interrupted, the handler returns
                                // without sending a record request.
                                Thread.sleep(500);
                            } catch (Exception e1) {
                                return;
                            }
                        }
                        if (_recording) {
                            msg = Controller.getInstance().getConnection().Request_Messaging_StopRecordMessage();
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                        
                            // Reload the profile item after recording
                            vmProfileItem.load();
                            
                        } else {
                            // The recording target has the same form as the play path: base,
                            // greetings folder and stem, with no .wav extension.
                            msg = Controller.getInstance().getConnection().Request_Messaging_StartRecordMessage(_base + _path + _profile, true);
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                        }
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        });

        // Display the main frame
        setVisible(true);
    }
    
    // A *.wav file is accepted only if it is mono, 8000 Hz, with 16-bit samples and a frame size of 2
    private boolean checkWavFile(File file) {
        boolean result = false;
        try {
            // Any exception while opening or reading the file, such as a format that AudioSystem
            // cannot read, makes the method return false.
            AudioInputStream currentSound = AudioSystem.getAudioInputStream(file);
            AudioFormat format = currentSound.getFormat();
            
            // All four values must match exactly; for example, an 8000 Hz 16-bit stereo file has 2
            // channels and a frame size of 4, so it is rejected.
            if (format.getChannels() == 1 && (format.getSampleRate() == 8000.0f) && (format.getSampleSizeInBits() == 16) && format.getFrameSize() == 2) {
                result = true;
            }
            currentSound.close();
        } catch (Exception ex) {
            result = false;
        }
        
        return result;
    }

    /**
     * Builds a fresh one-column model with an empty header and eleven rows, in the order of the
     * ROW_ constants. The one-element array can be reused because addRow copies its values into a
     * new row.
     */
    public TableModel getTableModel() {
        DefaultTableModel objReturn = new DefaultTableModel();
        Object[] columnHeaders = { "" };

        objReturn.setColumnIdentifiers(columnHeaders);

        String[] data = new String[1];
        data[0] = _controller.getDictionary().getPhrase("voicemail_prompt_recording_name");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("voicemail_prompt_recording_greeting");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("voicemail_prompt_recording_busy");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("voicemail_prompt_recording_noAnswer");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_meeting");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_sick");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_break");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_goneout");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_holiday");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_lunch");
        objReturn.addRow(data);

        data[0] = _controller.getDictionary().getPhrase("toolbar_status_home");
        objReturn.addRow(data);

        return objReturn;
    }

    /**
     * Keeps the channel state in step with the telephony side: a cleared call drops the channel,
     * and the local extension terminating resets playback and recording.
     */
    public class CallCallbacks extends CallControlAdapter {
        /**
         * Any cleared call, whatever its connection id, clears _success and _call, so the next
         * Play or Record asks for a new channel.
         */
        public void OnEvent_CallControl_CallCleared(long request_id, int connection_id) {
            _success = false;
            _call = -1;
        }

        /**
         * Same as the two-argument overload; the reason code is not used.
         */
        public void OnEvent_CallControl_CallCleared(long request_id, int connection_id, int reason) {
            _success = false;
            _call = -1;
        }

        public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id, String calling_number, String called_number, String answering_number) {
        }

        /**
         * Acts only when the device that reached the terminated state is the local user's display
         * number. It resets the button text and flags locally without sending stop requests, and
         * after a recording it enumerates again so the status shows whether the file now exists.
         */
        public void OnEvent_CallControl_DeviceStateChange(long request_id, String device, int device_state) {
            if (device_state == UserItem.UserDeviceState.USER_DEVICE_TERMINATED) {
                if (device.equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber())) {
                    try {
                        HM550Message msg;

                        if (_recording) {
                            // stop recording
                            _btnRecord.setText(_controller.getDictionary().getPhrase("toolbar_users_button_record"));
                            _recording = false;
                            msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(_path, _profile + ".wav");
                            _requestID = msg.getRequestID();
                            Controller.getInstance().getConnection().SendData(msg);
                        }

                        if (_playing) {
                            // stop playing
                            _btnPlay.setText(_controller.getDictionary().getPhrase("windows_traypop_voicemail_play"));
                            _playing = false;
                        }
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                }
            }
        }
    }

    // Tracks channel allocation and play/record results
    public class MessagingCallbacks extends MessagingAdapter {
        public void OnEvent_Messaging_AMStateChanged(long request_id, int connection_id, int am_state, String cli) {
        }

        public void OnEvent_Messaging_FaxStatusChanged(long request_id, int fax_group_id, int fax_id, int fax_status, int user_id) {
        }

        public void OnEvent_Messaging_LANMessageReceived(long request_id, int from_user_id, boolean is_note, String message_text) {
        }

        public void OnEvent_Messaging_VoiceMailStatusChanged(long request_id, int user_id, int vm_id, int vm_status) {
        }

        public void OnResult_Messaging_AMListen(long request_id, int result) {
        }

        public void OnResult_Messaging_AMTakeCall(long request_id, int result) {
        }

        /**
         * Only the reply to the stored request counts; resetting _requestID to -1 makes a repeated
         * reply be ignored. The success flag and call id are stored whether or not the allocation
         * worked, and a failure also shows an error dialog.
         */
        public void OnResult_Messaging_AllocateMPChannel(long request_id, boolean successful, String allocated_channel, int call_id) {
            // Check if it was our request.
            if (request_id == _requestID) {
                _requestID = -1;
                _success = successful;
                _call = call_id;
                if (!_success) {
                    JOptionPane.showMessageDialog(_thisDialog, Controller.getInstance().getDictionary().getPhrase("voicemail_prompt_recording_channel_erro"), Controller.getInstance()
                            .getDictionary().getPhrase("voicemail_prompt_recording_channel_error_title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        public void OnResult_Messaging_FaxChangeStatus(long request_id, boolean successful) {
        }

        public void OnResult_Messaging_FaxForward(long request_id, boolean successful) {
        }

        public void OnResult_Messaging_SendEmailFromFile(long request_id, boolean successful) {
        }

        public void OnResult_Messaging_SendLANMessage(long request_id, boolean successful, boolean delivered) {
        }

        /**
         * This result is not matched against _requestID, so any successful start-play result on
         * the connection turns the Play button into Stop.
         */
        public void OnResult_Messaging_StartPlayMessage(long request_id, boolean successful) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_Messaging_StartPlayMessage", "request_id:" + request_id + ",successful:" + successful);
            if (successful) {
                _btnPlay.setText(_controller.getDictionary().getPhrase("windows_traypop_voicemail_stop"));
                _playing = true;
            }
        }

        /**
         * This result is not matched against _requestID; a successful start turns the Record
         * button into Stop and marks recording as running.
         */
        public void OnResult_Messaging_StartRecordMessage(long request_id, boolean successful) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_Messaging_StartRecordMessage", "request_id:" + request_id + ",successful:" + successful);
            if (successful) {
                _btnRecord.setText(_controller.getDictionary().getPhrase("windows_traypop_voicemail_stop"));
                _recording = true;
            }
        }

        /**
         * A successful stop puts the Play text back and clears _playing; a failed stop leaves both
         * unchanged.
         */
        public void OnResult_Messaging_StopPlayMessage(long request_id, boolean successful) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_Messaging_StopPlayMessage", "request_id:" + request_id + ",successful:" + successful);
            if (successful) {
                _btnPlay.setText(_controller.getDictionary().getPhrase("windows_traypop_voicemail_play"));
                _playing = false;
            }
        }

        /**
         * After a successful stop, the file is enumerated again, so the status label changes to
         * "recorded" once the new file is listed.
         */
        public void OnResult_Messaging_StopRecordMessage(long request_id, boolean successful) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_Messaging_StopRecordMessage", "request_id:" + request_id + ",successful:" + successful);
            if (successful) {
                try {
                    _btnRecord.setText(_controller.getDictionary().getPhrase("toolbar_users_button_record"));
                    _recording = false;

                    HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(_path, _profile + ".wav");
                    _requestID = msg.getRequestID();
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }

        public void OnResult_Messaging_VoiceMailChangeStatus(long request_id, boolean successful) {
        }

        public void OnResult_Messaging_VoiceMailForward(long request_id, boolean successful) {
        }

        public void OnResult_Messaging_VoicemailSkipToX(long request_id, int result) {
        }

        public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String cli) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_Messaging_ChannelStatusChanged",
                    "request_id:" + request_id + ",channel:" + channel + ",state:" + state + ",cli:" + cli);

            // Runs any pending action when the channel reports state 2. If both flags are set, the
            // record request is sent before the play request; if neither is set, nothing is sent.
            if (state == 2) {
                try {
                    HM550Message msg;

                    if (_tryToRecord) {
                        msg = Controller.getInstance().getConnection().Request_Messaging_StartRecordMessage(_base + _path + _profile, true);
                        _requestID = msg.getRequestID();
                        Controller.getInstance().getConnection().SendData(msg);
                        _tryToRecord = false;
                    }

                    if (_tryToPlay) {
                        msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + _profile, true);
                        _requestID = msg.getRequestID();
                        Controller.getInstance().getConnection().SendData(msg);
                        _tryToPlay = false;
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }
    }

    // Updates the buttons and recorded status when a file enumeration returns
    public class FileCallbacks extends StreamingAdapter {
        /**
         * Handles only the reply to the latest request. Play and Record are disabled only when the
         * forwarded number matches the voicemail contact and no ONS display number exists. Then
         * result 0 marks the file present and enables Play and Remove, while any other result
         * disables them, overriding the Play state just set.
         */
        public void OnResult_Streaming_EnumerateFiles(long request_id, int result, int enumeration_id, int files_found) {
            if (request_id == _requestID) {
                if (PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getForwardedNum(), Controller.getInstance().getUserManager().getLocalUser()
                        .getUserContactVoiceMail())) {
                    if ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null)
                            && (Controller.getInstance().getUserManager().getLocalUser().getONS().getDisplayNumber().length() > 0)) {
                        _btnPlay.setEnabled(true);
                        _btnRecord.setEnabled(true);
                    } else {
                        _btnPlay.setEnabled(false);
                        _btnRecord.setEnabled(false);
                    }
                } else {
                    _btnPlay.setEnabled(true);
                    _btnRecord.setEnabled(true);
                }
                if (result == 0) {
                    _lblStatus.setForeground(UIManager.getColor("Label.foreground"));
                    _lblStatus.setText(_controller.getDictionary().getPhrase("setup_profile_Recorded"));
                    _btnPlay.setEnabled(true);
                    _btnDelete.setEnabled(true);
                } else {
                    _lblStatus.setForeground(Color.RED);
                    _lblStatus.setText(_controller.getDictionary().getPhrase("setup_profile_NotRecorded"));
                    _btnPlay.setEnabled(false);
                    _btnDelete.setEnabled(false);
                }
            }
        }
    }

    /**
     * Mouse clicks arrive after mouseReleased, so the release handler has already switched
     * _profile and sent its enumeration request. When the selection differs from _selectedRow,
     * stop requests are sent for any recording or playback, and the flags are left for the stop
     * results to clear.
     */
    public void mouseClicked(MouseEvent e) {
        HM550Message msg;

        if (_selectedRow != _grid.getSelectedRow()) {
            try {
                if (_recording) {
                    msg = Controller.getInstance().getConnection().Request_Messaging_StopRecordMessage();
                    _requestID = msg.getRequestID();
                    Controller.getInstance().getConnection().SendData(msg);
                }
                if (_playing) {
                    msg = Controller.getInstance().getConnection().Request_Messaging_StopPlayMessage();
                    _requestID = msg.getRequestID();
                    Controller.getInstance().getConnection().SendData(msg);
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            // The new row is stored even if sending a stop request failed, so the same row does
            // not trigger stop requests again.
            _selectedRow = _grid.getSelectedRow();
        }

        try {
            // Every click, changed row or not, pauses the Swing event thread for half a second.
            Thread.sleep(500);
        } catch (Exception e1) {
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}

/*
 * Builds a non-modal dialog that forwards one voicemail entry to chosen users, with an optional
 * recorded comment. Two clickable labels swap a recipient table and a comment recording panel in
 * and out of the same area of the content pane, and currentPanel tracks which one is shown. The
 * recipient panel reports through itemSelectionChanged, which lists the chosen names and enables
 * Forward. The recording panel reports through fileRecordingStatusChanged, which sets the comment
 * label text. On Forward, actionPerformed checks that text to decide whether to attach the comment
 * file, sends one forward request per selected user, then disposes the dialog.
 */
package com.evralio.ui.voicemail;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.ui.voicemail.selectrecipients.AttachmentRecordingListener;
import com.evralio.ui.voicemail.selectrecipients.MyPortalUserSelectionPanel;
import com.evralio.ui.voicemail.selectrecipients.UserGroupNode;
import com.evralio.ui.voicemail.selectrecipients.UserSelectionListener;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a dialog that displays a dialog with options for forwarding a voicemail message.
 */
public class VoicemailForwardDialogSFGStyle extends JDialog implements UserSelectionListener, WindowListener, AttachmentRecordingListener, ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Receives this dialog as its recording listener and is shown in place of recipientsPnl when
	 * the comment label is clicked.
	 */
	private CommentRecordingPanel recordingPnl;

	private MyPortalUserSelectionPanel recipientsPnl;

	private VoiceMailEntry entry;

	/**
	 * txtComment doubles as state: its text is what actionPerformed compares to decide whether a
	 * comment file is attached.
	 */
	private JLabel lblTitle, lblRecipients, txtRecipients, lblComment, txtComment;

	private ThemeButton btnForward, btnClose;

	/**
	 * Holds whichever panel is currently added to the content pane, so each click handler knows
	 * which one to remove before adding its own.
	 */
	private JPanel currentPanel;
	/**
	 * This is the constructor for the <code>VoicemailForwardDialogSFGStyle</code> class.
	 */
	public VoicemailForwardDialogSFGStyle(JFrame parent, VoiceMailEntry entry)
	{
		// Both constructors store entry before calling init, because init hands it to the
		// recording panel.
		super(parent);
		this.entry = entry;
		init();
	};

	public VoicemailForwardDialogSFGStyle(JDialog parent, VoiceMailEntry entry)
	{
		super(parent);
		this.entry = entry;
		init();
	};

	private void init()
	{
		final ThemePanel dsp = new ThemePanel();
		this.setSize(500, 500);

		this.setLocationRelativeTo(null);
		// Non-modal, so the caller keeps running while the dialog is open.
		this.setModal(false);
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title_forward"));
		this.setResizable(false);

		

		this.setContentPane(dsp);
		// With the content pane set, this call lays out dsp by absolute bounds, so every component
		// below needs its own setBounds.
		this.setLayout(null);
		txtComment = new JLabel();
		recordingPnl = new CommentRecordingPanel();
		recordingPnl.setEntry(entry);
		recordingPnl.addRecordingListener(this);
		// Both panels get the same rectangle, 465 by 285 for the 500 by 500 dialog, because only
		// one is ever added at a time.
		recordingPnl.setBounds(10, 170, getWidth() - 35, getHeight() - 215);

		recipientsPnl = new MyPortalUserSelectionPanel();
		recipientsPnl.setBounds(10, 170, getWidth() - 35, getHeight() - 215);
		recipientsPnl.addUserSelectionChangedListener(this);

		currentPanel = recipientsPnl;

		dsp.add(recipientsPnl);
		lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("message_forwarding"));
		lblTitle.setBounds(10, 10, 200, 30);
		lblTitle.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
		dsp.add(lblTitle);
		lblRecipients = new JLabel("<html><u>" + Controller.getInstance().getDictionary().getPhrase("recipients") + "</u></html>");
		lblRecipients.addMouseListener(new MouseAdapter()
		{
			/**
			 * Shows the recipients panel.
			 * @param e MouseEvent
			 */
			public void mouseClicked(MouseEvent e)
			{
				// The shown panel is removed before the other is added, so the two never overlap;
				// updateUI then refreshes the pane.
				dsp.remove(currentPanel);
				currentPanel = recipientsPnl;
				dsp.add(currentPanel);
				dsp.updateUI();
			};
		});
		lblRecipients.setBounds(10, 50, 100, 20);
		lblRecipients.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// JDialog.add forwards to the content pane set above, so this label ends up in dsp like
		// the others.
		this.add(lblRecipients);
		txtRecipients = new JLabel();
		txtRecipients.setBounds(130, 50, 250, 40);
		txtRecipients.setVerticalAlignment(JLabel.TOP);
		dsp.add(txtRecipients);
		lblComment = new JLabel("<html><u>" + Controller.getInstance().getDictionary().getPhrase("comment") + "</u></html>");
		lblComment.setBounds(10, 100, 100, 20);
		lblComment.addMouseListener(new MouseAdapter()
		{
			/**
			 * Shows the comment recording panel.
			 * @param e MouseEvent
			 */
			public void mouseClicked(MouseEvent e)
			{
				dsp.remove(currentPanel);
				currentPanel = recordingPnl;
				dsp.add(currentPanel);
				dsp.updateUI();
			};
		});
		lblComment.setCursor(new Cursor(Cursor.HAND_CURSOR));
		dsp.add(lblComment);
		txtComment.setBounds(130, 100, 250, 20);
		dsp.add(txtComment);

		btnForward = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward"));
		btnForward.addActionListener(this);
		// Stays disabled until itemSelectionChanged sees at least one recipient.
		btnForward.setEnabled(false);
		btnClose = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		btnClose.addActionListener(this);
		btnForward.setBounds(285, 130, 90, 30);
		btnClose.setBounds(385, 130, 90, 30);
		dsp.add(btnForward);
		dsp.add(btnClose);
		this.addWindowListener(this);
	};

	/**
	 * The selection for the user has changed.
	 * @param groupList Vector - A list of UserGroupNode objects for the selected departments.
	 * @param userList Vector - A list of UserItem objects for the selected users.
	 */
	public void itemSelectionChanged(Vector<UserGroupNode> groupList, Vector<UserItem> userList)
	{
		// Joins group names, then user names, with ";". For example, group "Sales" and user "Ann
		// Lee" give "Sales;Ann Lee".
		String result = "";
		for (final UserGroupNode gp: groupList)
		{
			if (result.length() > 0)
			{
				result += ";";
			}
			result += gp.getDepartmentName();
		}

		for (final UserItem ui: userList)
		{
			if (result.length() > 0)
			{
				result += ";";
			}
			result += ui.getUserFullname();
		}

		// An empty joined string means nothing is selected, so Forward is disabled again.
		if (result.length() > 0)
		{
			btnForward.setEnabled(true);
		}
		else
		{
			btnForward.setEnabled(false);
		}

		txtRecipients.setText("<html>" + result + "</html>");
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowDeactivated(WindowEvent e)
	{
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowDeiconified(WindowEvent e)
	{
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowIconified(WindowEvent e)
	{
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowOpened(WindowEvent e)
	{
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowActivated(WindowEvent e)
	{
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowClosed(WindowEvent e)
	{
	};

	/**
	 * @param e WindowEvent
	 */
	public void windowClosing(WindowEvent e)
	{
		// Runs only when the window's own close control is used. The Close and Forward buttons
		// call dispose directly instead.
		recordingPnl.removeListeners();
	};

	/**
	 * Called when a recording occurred.
	 * @param recorded boolean - true if a file has been recorded, false otherwise.
	 */
	public void fileRecordingStatusChanged(boolean recorded)
	{
		if (recorded)
		{
			// These dictionary phrases are the only values actionPerformed later compares against.
			txtComment.setText(Controller.getInstance().getDictionary().getPhrase("comment_file_recorded"));
		}
		else
		{
			txtComment.setText(Controller.getInstance().getDictionary().getPhrase("no_comment_file_recorded"));
		}
	};

	/**
	 * actionPerformed
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnClose)
		{
			this.dispose();
		}
		else if (e.getSource() == btnForward)
		{
			final Vector<UserItem> users = recipientsPnl.getSelectedUser();
			for (final UserItem ui: users)
			{
				HM550Message msg = null;
				// A comment is attached only when the label still holds the exact "recorded"
				// phrase.
				if (this.txtComment.getText().equals(Controller.getInstance().getDictionary().getPhrase("comment_file_recorded")) )
				{
					try
					{
						String fileName = "";
						// A user ID of 0 marks a group mailbox, so the path is built from the
						// group folder. Otherwise the user's base path is used. Both paths end in
						// the patterned voicemail ID plus ".cmt.wav".
						if (entry.getUserID() == 0)
						{
							final String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder") + "audio/voicemail/mailboxes/groups/";
							final String _path = TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID()) + "/";
							final String _profile = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt";
							fileName = _base + _path + _profile + ".wav";
						}
						else
						{
							final String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
							final String _path = Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/";
							final String _profile = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt";
							fileName = _base + _path + _profile + ".wav";
						}

						msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward
								(this.entry.getVMID(), ui.getUserID(), fileName);
					}
					catch (Exception ex)
					{
						// Exceptions while building the path are only printed, and the send below
						// still runs.
						ex.printStackTrace();
					}
				}
				else
				{
					msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward
						(this.entry.getVMID(), ui.getUserID(), "");
				}
				try
				{
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch (final Exception ex)
				{
					// Send failures are logged per user, so the loop continues with the remaining
					// recipients.
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
			// The dialog is disposed after every selected user has been processed, whatever the
			// outcome of each send.
			this.dispose();
			return;
		}
	};
};

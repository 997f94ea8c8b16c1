package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationManager;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Menu behind the conference window's burger button: new conference or scheduled call, edit,
 * recording, collaboration, e-mail invitations, extending and removing the loaded conference.
 * It also follows the collaboration sessions, to show the loaded conference's one in the window.
 */
public class ConferenceOptionsMenu extends ThemePopupMenu implements ActionListener, CollaborationEventListener {

	private static final long serialVersionUID = 1L;

	private ConferenceWindow conferenceWindow;

	private ThemeMenuItem newConferenceItem, newScheduledCallItem, editItem, recordItem, collaborationItem, invitationsItem, extendItem, removeItem;

	private JSeparator separator;

	public ConferenceOptionsMenu(ConferenceWindow conferenceWindow) {
		this.conferenceWindow = conferenceWindow;
		setFont(ThemeFonts.getFont12());

		newConferenceItem = createMenuItem(Application.getPhrase("new_conference", "New conference"));
		newScheduledCallItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
		editItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
		// Separates the general items above from the conference actions below; updateMenus hides
		// it when none of those actions show.
		separator = ThemeTools.createSeparator();
		add(separator);
		recordItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
		collaborationItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
		invitationsItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_infomation_send"));
		extendItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_extend_title"));
		removeItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		removeItem.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());

		// Without a collaboration manager no listener is registered, and the window gets no
		// session events from this menu.
		if (Controller.getInstance().getCollaborationManager() != null) {
			Controller.getInstance().getCollaborationManager().addCollaborationListener(this);
		}
	}

	private ThemeMenuItem createMenuItem(String text) {
		ThemeMenuItem item = new ThemeMenuItem(text);
		item.setFont(ThemeFonts.getFont12());
		item.addActionListener(this);
		add(item);
		return item;
	}

	private boolean isRecordingAllowed() {
		try {
			// Recording is allowed unless the setting is exactly "0", so a missing (null) setting
			// allows it. Any exception hides the item.
			return !"0".equals(Controller.getInstance().getUserManager().getUserSettings().getSystemData("conf_live_record"));
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
			return false;
		}
	}

	private boolean isCollaborationAvailable() {
		return Controller.getInstance().getCollaborationManager() != null && Controller.getInstance().getCollaborationManager().isCollaborationAvailable();
	}

	/**
	 * Offers what applies to the loaded conference or scheduled call, before the menu shows.
	 */
	public void updateMenus() {
		ConferenceModel conference = conferenceWindow.getConference();
		ScheduleCallItemNew scheduledCall = conferenceWindow.getScheduledCall();
		boolean mine = conferenceWindow.isMyConference(conference);
		boolean active = conferenceWindow.isConferenceActive();

		newConferenceItem.setEnabled(conferenceWindow.isConferenceEnabled());
		// Any loaded scheduled call can be edited. A conference can be edited only if it is the
		// user's own and not ad hoc.
		editItem.setVisible(scheduledCall != null || (mine && !conference.isAdhoc()));

		recordItem.setVisible(mine && active && isRecordingAllowed());
		if (recordItem.isVisible()) {
			// The text is set again on every update, so it follows the recording state current
			// when the menu opens.
			recordItem.setText(Controller.getInstance().getDictionary().getPhrase(conference.isRecording() ? "toolbar_users_button_record_stop" : "toolbar_users_button_record"));
		}

		collaborationItem.setVisible(conference != null && active && isCollaborationAvailable());
		if (collaborationItem.isVisible()) {
			CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(conference);
			// No session counts as owner, which offers start. Someone else's session offers join
			// or leave, depending on whether the local client runs.
			boolean owner = session == null || session.getOwner() == Controller.getInstance().getUserManager().getLocalUser();
			String key;
			if (owner) {
				key = session != null ? "stop_collaboration" : "start_collaboration";
			} else {
				key = session.isClientRunning() ? "leave_collaboration" : "join_collaboration";
			}
			collaborationItem.setText(Controller.getInstance().getDictionary().getPhrase(key));
			// only the owner starts a session
			collaborationItem.setVisible(session != null || mine);
		}

		invitationsItem.setVisible(mine && !conference.isAdhoc());
		extendItem.setVisible(active && conferenceWindow.isMeController());
		removeItem.setVisible(mine && !conference.isAdhoc() && !active);
		// With every action below hidden, the separator would stand alone at the end of the menu.
		separator.setVisible(recordItem.isVisible() || collaborationItem.isVisible() || invitationsItem.isVisible() || extendItem.isVisible()
				|| removeItem.isVisible());
	}

	/**
	 * Starts recording the conference, or stops a running recording. The recording event of the
	 * conference manager updates the window.
	 */
	public void startStopRecording(ConferenceModel conference) {
		// Does nothing for null. Failures are only logged, with no message to the user.
		if (conference == null) {
			return;
		}
		try {
			if (conference.isRecording()) {
				Controller.getInstance().getConferenceManagerNew().stopRecordConference(conference);
			} else {
				Controller.getInstance().getConferenceManagerNew().startRecordConference(conference);
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * The owner starts or stops the conference's collaboration session; other participants join
	 * or leave the running one with the collaboration client. Starting waits for the server, so
	 * it runs off the event thread.
	 */
	public void startStopCollaboration(final ConferenceModel conference) {
		if (conference == null || Controller.getInstance().getCollaborationManager() == null) {
			return;
		}
		Application.setTimeout(0, new Runnable() {
			public void run() {
				CollaborationManager manager = Controller.getInstance().getCollaborationManager();
				CollaborationSession session = manager.getActiveSession(conference);
				try {
					// Order matters: with no session, start one; with the user's own session, stop
					// it; with someone else's, toggle the local client. Without a downloader, the
					// last two do nothing.
					if (session == null) {
						manager.startCollaboration(conference.getRoomID());
						showCollaboration(true, true);
					} else if (session.getOwner() == Controller.getInstance().getUserManager().getLocalUser()) {
						manager.stopCollaboration(session.getId());
						showCollaboration(true, false);
					} else if (manager.getDownloader() != null && session.isClientRunning()) {
						manager.getDownloader().stopClient();
						// The running flag is set only after the client call returns, so an
						// exception leaves it unchanged.
						session.setClientRunning(false);
					} else if (manager.getDownloader() != null) {
						manager.getDownloader().startclientAgain();
						session.setClientRunning(true);
					}
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogException(e);
					ThemeDialog.showErrorPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("collaboration_error"),
							Controller.getInstance().getDictionary().getPhrase("collaboration_error_start").replace("\\n", "<br/>"));
				}
			}
		}, true);
	}

	/**
	 * Callers run off the event thread (the worker above and the session callbacks), so the window
	 * is updated through invokeLater.
	 */
	private void showCollaboration(final boolean owner, final boolean active) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				conferenceWindow.showCollaborationIndication(owner, active);
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == newConferenceItem) {
			conferenceWindow.newConference();
		} else if (e.getSource() == newScheduledCallItem) {
			conferenceWindow.newScheduleOutboundCall(null);
		} else if (e.getSource() == editItem) {
			// A loaded scheduled call takes precedence over the conference.
			conferenceWindow.editConference(conferenceWindow.getScheduledCall() != null ? conferenceWindow.getScheduledCall() : conferenceWindow.getConference());
		} else if (e.getSource() == recordItem) {
			startStopRecording(conferenceWindow.getConference());
		} else if (e.getSource() == collaborationItem) {
			startStopCollaboration(conferenceWindow.getConference());
		} else if (e.getSource() == invitationsItem) {
			conferenceWindow.sendEmailInvitations();
		} else if (e.getSource() == extendItem) {
			conferenceWindow.extendConferenceTime();
		} else if (e.getSource() == removeItem) {
			// Captured before the dialog, so the removal acts on the conference the user confirmed
			// even if the window loads another meanwhile.
			final ConferenceModel conference = conferenceWindow.getConference();
			int result = ThemeDialog.showConfirmPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("generic_remove"),
					Application.getPhrase("conference_remove_confirm", "Remove the conference %1?", conference.getConferenceName()));
			if (result == JOptionPane.YES_OPTION) {
				Application.setTimeout(0, new Runnable() {
					public void run() {
						Application.getInstance().removeConference(conference);
					}
				}, true);
			}
		}
	}

	// collaboration sessions -----------------------------------------------------------------

	/**
	 * A session of the loaded conference changed: the window shows whether one is running and
	 * whether it is the user's own.
	 */
	private void sessionChanged(CollaborationSession session) {
		ConferenceModel conference = conferenceWindow.getConference();
		// Only sessions whose object is a conference in the loaded conference's room count. Rooms
		// are compared by id, so a different model object for the same room still matches.
		if (conference == null || !(session.getObject() instanceof ConferenceModel)
				|| ((ConferenceModel) session.getObject()).getRoomID() != conference.getRoomID()) {
			return;
		}
		// Whether a session runs comes from the manager's current state, not from the event's
		// session, so a destroyed session shows as inactive once the manager no longer reports
		// one.
		CollaborationSession active = Controller.getInstance().getCollaborationManager().getActiveSession(conference);
		boolean owner = session.getOwner() == Controller.getInstance().getUserManager().getLocalUser();
		showCollaboration(owner, active != null);
	}

	public void sessionCreated(CollaborationSession session) {
		sessionChanged(session);
	}

	public void sessionDestoryed(CollaborationSession session) {
		sessionChanged(session);
	}

	public void sessionStatusChanged(CollaborationSession session) {
		sessionChanged(session);
	}

	/**
	 * The remaining collaboration events do not change the window.
	 */
	public void collaborationStatusChanged(boolean status) {
	}

	public void collaborationClientDownloadStarted(CollaborationSession session) {
	}

	public void collaborationClientDownloadProgress(CollaborationSession session, int percent) {
	}

	public void collaborationClientDownloadStopped(CollaborationSession session, int result) {
	}
}

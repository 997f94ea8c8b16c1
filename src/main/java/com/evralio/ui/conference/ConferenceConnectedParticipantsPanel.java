package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Middle of the conference window: one tile per participant of the loaded conference or
 * scheduled call. While a conference runs, participants that left stay as disconnected tiles.
 */
public class ConferenceConnectedParticipantsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private ConferenceWindow conferenceWindow;

	private JPanel tilesPanel;

	public ConferenceConnectedParticipantsPanel(ConferenceWindow conferenceWindow) {
		super(new BorderLayout());
		this.conferenceWindow = conferenceWindow;
		setOpaque(false);

		// 0 rows lets the grid grow downwards, three tiles per row with 10 px gaps.
		tilesPanel = new JPanel(new GridLayout(0, 3, 10, 10));
		tilesPanel.setOpaque(false);

		JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		holder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// At NORTH the grid keeps its preferred height at the top instead of stretching over the
		// viewport.
		holder.add(tilesPanel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(holder);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		// Scrolls 20 px per wheel notch or arrow click.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);

		add(scrollPane, BorderLayout.CENTER);
	}

	private ConferenceConnectedParticipantItem getItem(ConferenceParticipantModel participant) {
		for (Component component : tilesPanel.getComponents()) {
			// Matches the same object or the same positive id, so a fresh model of a known
			// participant finds its old tile.
			if (component instanceof ConferenceConnectedParticipantItem && ((ConferenceConnectedParticipantItem) component).isParticipant(participant)) {
				return (ConferenceConnectedParticipantItem) component;
			}
		}
		return null;
	}

	private ConferenceConnectedParticipantItem getItem(ScheduledCallParticipant participant) {
		for (Component component : tilesPanel.getComponents()) {
			if (component instanceof ConferenceConnectedParticipantItem
					&& ((ConferenceConnectedParticipantItem) component).getScheduledCallParticipant() == participant) {
				return (ConferenceConnectedParticipantItem) component;
			}
		}
		return null;
	}

	/**
	 * Adding or removing tiles needs a revalidate for the grid to lay out again, and a repaint to
	 * clear the freed area.
	 */
	private void refresh() {
		tilesPanel.revalidate();
		tilesPanel.repaint();
	}

	/**
	 * Shows the participant as in the conference, adding its tile if needed.
	 */
	public void addParticipant(ConferenceParticipantModel participant) {
		ConferenceConnectedParticipantItem item = getItem(participant);
		if (item == null) {
			tilesPanel.add(new ConferenceConnectedParticipantItem(conferenceWindow, participant));
		} else {
			// Swaps in the new model. setDisconnected(false) then clears the mark and refreshes
			// the labels, so a returning participant's tile comes back as connected.
			item.setParticipant(participant);
			item.setDisconnected(false);
		}
		refresh();
	}

	public void updateParticipant(ConferenceParticipantModel participant) {
		// An update of a participant without a tile adds one.
		addParticipant(participant);
	}

	public void updateParticipant(ScheduledCallParticipant participant) {
		ConferenceConnectedParticipantItem item = getItem(participant);
		if (item == null) {
			tilesPanel.add(new ConferenceConnectedParticipantItem(conferenceWindow, participant));
		} else {
			item.updateParticipant();
		}
		refresh();
	}

	/**
	 * Keeps the participant's tile, marked as no longer in the conference.
	 */
	public void disconnectParticipant(ConferenceParticipantModel participant) {
		ConferenceConnectedParticipantItem item = getItem(participant);
		if (item == null) {
			// A participant never shown still gets a tile, marked as disconnected.
			item = new ConferenceConnectedParticipantItem(conferenceWindow, participant);
			tilesPanel.add(item);
		}
		item.setDisconnected(true);
		refresh();
	}

	public void removeParticipant(ConferenceParticipantModel participant) {
		ConferenceConnectedParticipantItem item = getItem(participant);
		if (item != null) {
			removeParticipant(item);
		}
	}

	public void removeParticipant(ConferenceConnectedParticipantItem item) {
		tilesPanel.remove(item);
		refresh();
	}

	public void removeParticipants() {
		tilesPanel.removeAll();
		refresh();
	}

	/**
	 * Puts the state of the loaded conference in the window's status line, which also holds the
	 * remaining time; with no conference the line is hidden.
	 */
	public void setDefaultConferenceStatus() {
		ConferenceModel conference = conferenceWindow.getConference();
		if (conference == null) {
			conferenceWindow.setStatusText("");
		} else if (conferenceWindow.isConferenceActive()) {
			conferenceWindow.setStatusText(Application.getPhrase("conference_active_status_active", "Active"));
		} else {
			conferenceWindow.setStatusText(Controller.getInstance().getDictionary().getPhrase("conference_active_status_stopped"));
		}
		// The status colour is set back to the text colour on every call.
		conferenceWindow.getStatusLabel().setForeground(ThemeColors.getInstance().getTextColor());
	}

	/**
	 * Presence or device state of a colleague changed; user events come from the user manager's
	 * thread.
	 */
	public void updateUserSate(final UserItem user) {
		if (user == null) {
			return;
		}
		// The tiles are Swing components, so they are read and changed on the event dispatch
		// thread, not on the calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Component component : tilesPanel.getComponents()) {
					if (component instanceof ConferenceConnectedParticipantItem) {
						ConferenceConnectedParticipantItem item = (ConferenceConnectedParticipantItem) component;
						UserItem itemUser = item.getUser();
						// Compared by user id, not by object. Every tile of that user is updated.
						if (itemUser != null && itemUser.getUserID() == user.getUserID()) {
							item.updateUserState(user);
						}
					}
				}
			}
		});
	}

}

package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.search.ISearchListener;
import com.evralio.ui.directories.search.ServerSearchThread;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Side panel of the conference window listing the participants of the loaded conference or
 * scheduled call. Its search field looks contacts up on the server; a found contact is added to
 * the conference with a click.
 */
public class ConferenceParticipantsPanel extends JPanel implements ISearchListener {

	private static final long serialVersionUID = 1L;

	private ConferenceWindow conferenceWindow;

	private ThemeTextField searchField;

	private JPanel resultsPanel;

	private JPanel participantsPanel;

	private ServerSearchThread searchThread;

	/**
	 * First line of the results while searching, and the no-results line afterwards.
	 */
	private JLabel searchStatusLabel;

	/**
	 * The conference or scheduled call listed; a search is dropped only when another one is loaded.
	 */
	private Object loaded;

	public ConferenceParticipantsPanel(ConferenceWindow conferenceWindow) {
		super(new BorderLayout(0, 5));
		this.conferenceWindow = conferenceWindow;
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		JLabel titleLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant"));
		titleLabel.setFont(ThemeFonts.getFont14Bold());
		titleLabel.setForeground(ThemeColors.getInstance().getTextColor());
		titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		searchField = new ThemeTextField("", Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
		searchField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search(searchField.getText().trim());
			}
		});

		resultsPanel = new JPanel();
		resultsPanel.setLayout(new BoxLayout(resultsPanel, BoxLayout.Y_AXIS));
		resultsPanel.setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		resultsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()));
		resultsPanel.setVisible(false);

		JPanel searchPanel = new JPanel(new BorderLayout(0, 5));
		searchPanel.setOpaque(false);
		JPanel fieldPanel = new JPanel(new BorderLayout());
		fieldPanel.setOpaque(false);
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		fieldPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(titleLabel, BorderLayout.NORTH);
		searchPanel.add(fieldPanel, BorderLayout.CENTER);
		searchPanel.add(resultsPanel, BorderLayout.SOUTH);

		participantsPanel = new JPanel();
		participantsPanel.setLayout(new BoxLayout(participantsPanel, BoxLayout.Y_AXIS));
		participantsPanel.setOpaque(false);

		JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		// Participant rows sit at the top of the holder, so a short list is not spread over the
		// viewport.
		holder.add(participantsPanel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(holder);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);

		add(searchPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	public void requestSearchFocus() {
		searchField.requestFocusInWindow();
	}

	private ConferenceParticipantItem getItem(ConferenceParticipantModel participant) {
		for (Component component : participantsPanel.getComponents()) {
			if (component instanceof ConferenceParticipantItem) {
				ConferenceParticipantModel part = ((ConferenceParticipantItem) component).getParticipant();
				// Matches the same object, or the same positive part id. Rows with an id of 0 or
				// below match only their own object, so two unsaved participants never merge.
				// participant must not be null.
				if (part != null && (part == participant || (part.getPartID() > 0 && part.getPartID() == participant.getPartID()))) {
					return (ConferenceParticipantItem) component;
				}
			}
		}
		return null;
	}

	private void refresh() {
		participantsPanel.revalidate();
		participantsPanel.repaint();
	}

	/**
	 * Lists the conference's participants; participants can be added only to the user's own
	 * conference.
	 */
	public void loadParticipants(ConferenceModel conference) {
		participantsPanel.removeAll();
		// Reloading the same conference keeps a running search and its results; only a different
		// conference clears them.
		if (conference != loaded) {
			clearSearch();
		}
		loaded = conference;
		if (conference != null) {
			for (ConferenceParticipantModel participant : conference.getParticipants()) {
				participantsPanel.add(new ConferenceParticipantItem(conferenceWindow, conference, participant));
			}
		}
		// Contacts can be added only to the user's own conference, and the field stays disabled
		// while nothing is loaded.
		searchField.setEnabled(conference != null && conferenceWindow.isMyConference(conference));
		refresh();
	}

	public void loadParticipants(ScheduleCallItemNew scheduledCall) {
		participantsPanel.removeAll();
		if (scheduledCall != loaded) {
			clearSearch();
		}
		loaded = scheduledCall;
		if (scheduledCall != null && scheduledCall.getParticipants() != null) {
			for (ScheduledCallParticipant participant : scheduledCall.getParticipants()) {
				participantsPanel.add(new ConferenceParticipantItem(conferenceWindow, scheduledCall, participant));
			}
		}
		searchField.setEnabled(scheduledCall != null);
		refresh();
	}

	public void addParticipant(ConferenceParticipantModel participant) {
		// A participant that already has a row is ignored. New rows belong to the window's current
		// conference, not to the conference last listed here.
		if (getItem(participant) == null && conferenceWindow.getConference() != null) {
			participantsPanel.add(new ConferenceParticipantItem(conferenceWindow, conferenceWindow.getConference(), participant));
			refresh();
		}
	}

	/**
	 * Shows the participant's new data; its phone state follows the participant's status.
	 */
	public void updateParticipant(ConferenceParticipantModel participant) {
		ConferenceParticipantItem item = getItem(participant);
		if (item == null) {
			// A participant not yet listed gets a new row instead.
			addParticipant(participant);
		} else {
			item.setPhoneState(ConferenceParticipantItem.isConnectedStatus(participant.getStatus()));
		}
	}

	public void removeParticipant(ConferenceParticipantModel participant) {
		ConferenceParticipantItem item = getItem(participant);
		if (item != null) {
			participantsPanel.remove(item);
			refresh();
		}
	}

	public void removeParticipants() {
		participantsPanel.removeAll();
		refresh();
	}

	public void disconnectParticipant(ConferenceParticipantItem item) {
		updatePhoneState(item, false);
	}

	public void updatePhoneState(ConferenceParticipantItem item, boolean connected) {
		item.setPhoneState(connected);
	}

	// contact search -------------------------------------------------------------------------

	private void search(String text) {
		// The old search stops before its results are cleared; its listener is removed first, so
		// none of its later results reach the new list.
		stopSearch();
		resultsPanel.removeAll();
		// Empty text clears the field as well and hides the results.
		if (text.length() == 0) {
			clearSearch();
			return;
		}
		searchStatusLabel = createResultLabel(Controller.getInstance().getDictionary().getPhrase("searching"), null);
		resultsPanel.add(searchStatusLabel);
		resultsPanel.setVisible(true);
		revalidate();

		searchThread = new ServerSearchThread(text, false, 0);
		searchThread.setName("ConferenceParticipantSearch");
		searchThread.addSearchListener(this);
		searchThread.start();
	}

	private void stopSearch() {
		if (searchThread != null) {
			searchThread.removeSearchListener(this);
			searchThread.stopSearch();
			searchThread = null;
		}
	}

	private void clearSearch() {
		stopSearch();
		searchField.setText("");
		resultsPanel.removeAll();
		resultsPanel.setVisible(false);
		revalidate();
		repaint();
	}

	private JLabel createResultLabel(String text, final ContactItem contact) {
		JLabel label = new JLabel(text);
		label.setFont(ThemeFonts.getFont12());
		label.setForeground(ThemeColors.getInstance().getTextColor());
		label.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 10));
		label.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		if (contact != null) {
			label.setIcon(ThemeIcons.getInstance().getThemeIcon("Add", 16, ThemeColors.getInstance().getTextColor()));
			label.setCursor(ThemeTools.getHandCursor());
			label.setOpaque(true);
			label.setBackground(resultsPanel.getBackground());
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					((JLabel) e.getSource()).setBackground(ThemeColors.getInstance().getSelectionColor());
				}

				@Override
				public void mouseExited(MouseEvent e) {
					((JLabel) e.getSource()).setBackground(resultsPanel.getBackground());
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					// The search is cleared before the contact is added, so the results close even
					// if adding fails.
					clearSearch();
					conferenceWindow.addParticipant(contact);
				}
			});
		}
		return label;
	}

	/**
	 * Found contacts come from the search thread; only those with a phone number are offered.
	 */
	public void searchResultFound(final ContactItem contact) {
		// Runs on the search thread; the filter runs there and only the UI change goes through
		// invokeLater.
		if (contact == null || contact.getFirstAvailablePhone() == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Removing the status line is a no-op after the first result, when it is no longer
				// in the panel.
				resultsPanel.remove(searchStatusLabel);
				resultsPanel.add(createResultLabel(contact.getContactFullName() + "  " + Application.getDisplayNumber(contact.getFirstAvailablePhone()), contact));
				revalidate();
				repaint();
			}
		});
	}

	public void searchFinished() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				searchThread = null;
				// The status line is the only child only when nothing was found; its text then
				// turns from searching to no results.
				if (resultsPanel.getComponentCount() == 1 && resultsPanel.getComponent(0) == searchStatusLabel) {
					searchStatusLabel.setText(Application.getPhrase("no_results", "No contacts found"));
					searchStatusLabel.setForeground(new Color(110, 110, 110));
				}
			}
		});
	}
}

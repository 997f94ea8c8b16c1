package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Left side of the conference window: the user's conferences (own ones and those the user takes
 * part in, ad hoc ones included) followed by the scheduled calls. Selecting an entry loads it into
 * the window; its menu edits, starts or removes it. The window keeps the list current through the
 * add, remove and update calls it gets from the managers.
 */
public class MyConferencesPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ConferenceWindow conferenceWindow;

	private DefaultListModel<Object> listModel = new DefaultListModel<Object>();

	private JList<Object> list;

	private ThemeButton newButton;

	/**
	 * Set while the list is changed by code, so the selection change does not load the entry.
	 */
	private boolean adjusting = false;

	private ThemePopupMenu menu;

	private ThemeMenuItem editItem, startItem, removeItem;

	private Object menuEntry;

	public MyConferencesPanel(ConferenceWindow conferenceWindow) {
		super(new BorderLayout());
		this.conferenceWindow = conferenceWindow;
		setOpaque(false);

		newButton = new ThemeButton(Application.getPhrase("new_conference", "New conference"));
		newButton.setPreferredSize(new Dimension(150, 30));
		newButton.addActionListener(this);
		// new conferences and the window's start button need the conference licence
		newButton.setEnabled(conferenceWindow.isConferenceEnabled());
		conferenceWindow.getStartButton().setEnabled(newButton.isEnabled());

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		topPanel.setOpaque(false);
		topPanel.add(newButton);

		list = new JList<Object>(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setOpaque(false);
		list.setCellRenderer(new EntryRenderer());
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Loads only once a mouse drag has settled, and never while code is changing the
				// list.
				if (e.getValueIsAdjusting() || adjusting) {
					return;
				}
				loadEntry(list.getSelectedValue());
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (Application.isRightClickEvent(e)) {
					int index = list.locationToIndex(e.getPoint());
					// locationToIndex returns the nearest row even below the last one. The bounds
					// check keeps a click on empty space from opening the last entry's menu.
					if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
						// The menu acts on the entry under the mouse, kept in menuEntry, which may
						// differ from the selection.
						showMenu(listModel.get(index), e);
					}
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// The first click already selected and loaded the entry; the second opens it for
				// editing.
				if (e.getClickCount() == 2 && !Application.isRightClickEvent(e) && list.getSelectedValue() != null) {
					conferenceWindow.editConference(list.getSelectedValue());
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);

		menu = new ThemePopupMenu();
		editItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
		startItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
		removeItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		removeItem.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());

		add(topPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		load();
	}

	private ThemeMenuItem createMenuItem(String text) {
		ThemeMenuItem item = new ThemeMenuItem(text);
		item.setFont(ThemeFonts.getFont12());
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/**
	 * Manager events come from other threads; the list is changed on the event thread.
	 */
	private void runOnEventThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			// On the event thread the change is made at once, so code after the call sees it.
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	private void loadEntry(Object entry) {
		if (entry instanceof ConferenceModel) {
			conferenceWindow.loadConference((ConferenceModel) entry);
		} else if (entry instanceof ScheduleCallItemNew) {
			conferenceWindow.loadScheduledCall((ScheduleCallItemNew) entry);
		}
	}

	/**
	 * Rebuilds the list from the conference and scheduled call managers, keeping the window's
	 * entry selected.
	 */
	public void load() {
		runOnEventThread(new Runnable() {
			public void run() {
				// clear and setSelectedValue fire selection events. Without the flag a rebuild
				// would load the entry into the window again.
				adjusting = true;
				listModel.clear();
				if (Controller.getInstance().getConferenceManagerNew() != null) {
					for (ConferenceModel conference : Controller.getInstance().getConferenceManagerNew().getConferences()) {
						listModel.addElement(conference);
					}
					ConferenceModel adhoc = Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc();
					// getConferences may already hold the current ad hoc conference; it is never
					// listed twice.
					if (adhoc != null && !listModel.contains(adhoc)) {
						listModel.addElement(adhoc);
					}
				}
				if (Controller.getInstance().getScheduleCallManager() != null) {
					for (ScheduleCallItemNew call : Controller.getInstance().getScheduleCallManager().getScheduleCalls()) {
						listModel.addElement(call);
					}
				}
				// The window's conference takes precedence over its scheduled call.
				Object selected = conferenceWindow.getConference() != null ? conferenceWindow.getConference() : conferenceWindow.getScheduledCall();
				list.setSelectedValue(selected, true);
				adjusting = false;
			}
		});
	}

	/**
	 * Conferences are listed before the scheduled calls.
	 */
	private int getConferenceInsertIndex() {
		// Scheduled calls always follow all conferences. With no calls, a conference goes to the
		// end.
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i) instanceof ScheduleCallItemNew) {
				return i;
			}
		}
		return listModel.size();
	}

	/**
	 * Adds the conference unless it is listed already; room status changes call this too.
	 */
	public void addConference(final ConferenceModel conference) {
		runOnEventThread(new Runnable() {
			public void run() {
				if (conference != null && !listModel.contains(conference)) {
					listModel.add(getConferenceInsertIndex(), conference);
				}
			}
		});
	}

	/**
	 * Adds and selects the conference; the window loads it itself.
	 */
	public void addAndSelectConference(final ConferenceModel conference) {
		addConference(conference);
		// Queued after the add, which runs first on the event thread, so the conference is listed
		// before it is selected.
		runOnEventThread(new Runnable() {
			public void run() {
				adjusting = true;
				list.setSelectedValue(conference, true);
				adjusting = false;
			}
		});
	}

	public void removeConference(final ConferenceModel conference) {
		runOnEventThread(new Runnable() {
			public void run() {
				// Not flagged: if the removed entry was selected, the selection empties and
				// loadEntry gets null, which it ignores. An entry not in the list is ignored.
				listModel.removeElement(conference);
			}
		});
	}

	/**
	 * Redraws the entry, whose name, state or time changed.
	 */
	private void updateEntry(final Object entry) {
		runOnEventThread(new Runnable() {
			public void run() {
				int index = listModel.indexOf(entry);
				if (index >= 0) {
					adjusting = true;
					// Setting the same object fires a change event, so the list re-measures and
					// repaints the row.
					listModel.set(index, entry);
					adjusting = false;
				}
			}
		});
	}

	public void conferenceInfoUpdated(ConferenceModel conference) {
		updateEntry(conference);
	}

	public void roomStatusUpdated(ConferenceModel conference) {
		updateEntry(conference);
	}

	public void addScheduledCall(final ScheduleCallItemNew call) {
		runOnEventThread(new Runnable() {
			public void run() {
				// Calls are appended, which keeps them after the conferences.
				if (!listModel.contains(call)) {
					listModel.addElement(call);
				}
			}
		});
	}

	public void removeScheduledCall(final ScheduleCallItemNew call) {
		runOnEventThread(new Runnable() {
			public void run() {
				listModel.removeElement(call);
			}
		});
	}

	public void callUpdated(ScheduleCallItemNew call) {
		updateEntry(call);
	}

	/**
	 * New conferences and starting or stopping one need the conference licence.
	 */
	public void licensingUpdated(final LicenseInfo info) {
		runOnEventThread(new Runnable() {
			public void run() {
				newButton.setEnabled(info.isConferenceEnabled());
				conferenceWindow.getStartButton().setEnabled(info.isConferenceEnabled());
			}
		});
	}

	private void showMenu(Object entry, MouseEvent e) {
		menuEntry = entry;
		boolean call = entry instanceof ScheduleCallItemNew;
		boolean mine = call || conferenceWindow.isMyConference((ConferenceModel) entry);
		// Ad hoc conferences and other users' conferences offer neither edit nor remove. Scheduled
		// calls always count as the user's.
		editItem.setVisible(mine && (call || !((ConferenceModel) entry).isAdhoc()));
		startItem.setVisible(call);
		removeItem.setVisible(mine && (call || !((ConferenceModel) entry).isAdhoc()));
		// An entry with no visible item gets no menu at all.
		if (editItem.isVisible() || startItem.isVisible() || removeItem.isVisible()) {
			menu.show(list, e.getX(), e.getY());
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == newButton) {
			conferenceWindow.newConference();
		} else if (e.getSource() == editItem) {
			conferenceWindow.editConference(menuEntry);
		} else if (e.getSource() == startItem) {
			// menuEntry is a call here, since the start item is visible only for calls.
			Application.getInstance().startScheduledCall((ScheduleCallItemNew) menuEntry);
		} else if (e.getSource() == removeItem) {
			removeEntry(menuEntry);
		}
	}

	private void removeEntry(final Object entry) {
		int result;
		if (entry instanceof ScheduleCallItemNew) {
			// Any backslash-n sequence in the phrase becomes an HTML line break.
			result = ThemeDialog.showConfirmPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("delete_schedule_outbound_calls"),
					Controller.getInstance().getDictionary().getPhrase("delete_schedule_calls_text", "1").replace("\\n", "<br> "));
		} else {
			result = ThemeDialog.showConfirmPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("generic_remove"),
					Application.getPhrase("conference_remove_confirm", "Remove the conference %1?", ((ConferenceModel) entry).getConferenceName()));
		}
		// Anything but yes, closing the dialog included, cancels.
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		// the managers write to the database, so they run off the event thread
		Application.setTimeout(0, new Runnable() {
			// The list is not changed here.
			public void run() {
				if (entry instanceof ScheduleCallItemNew) {
					Controller.getInstance().getScheduleCallManager().removeScheduledCall((ScheduleCallItemNew) entry);
				} else {
					Application.getInstance().removeConference((ConferenceModel) entry);
				}
			}
		}, true);
	}

	/**
	 * Two lines per entry: the name, then the state of a running conference or the next time.
	 */
	private class EntryRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			String name;
			String detail;
			if (value instanceof ConferenceModel) {
				ConferenceModel conference = (ConferenceModel) value;
				name = conference.getConferenceName();
				if (conference.getRoomStatus() == 2 || conference.getRoomStatus() == 3) {
					detail = Application.getPhrase("conference_active_status_active", "Active");
				} else if (conference.isAdhoc() || conference.isPermanentConf()) {
					detail = ConferenceInformationPanel.getTypeText(conference);
				} else {
					detail = formatTime(conference.getNextConferenceTime());
				}
				// The owner's name is shown only on conferences the user does not own.
				if (conference.getOwner() != null && !conferenceWindow.isMyConference(conference)) {
					detail += " - " + conference.getOwner().getUserFullname();
				}
				setIcon(ThemeIcons.getInstance().getThemeIcon("Conference_Managed", 24, ThemeColors.getInstance().getTextColor()));
			} else {
				// Every entry that is not a conference is a scheduled call.
				ScheduleCallItemNew call = (ScheduleCallItemNew) value;
				name = call.getName();
				detail = formatTime(call.getScheduleTime());
				setIcon(ThemeIcons.getInstance().getThemeIcon("Conference_Type_Manual", 24, ThemeColors.getInstance().getTextColor()));
			}
			// The label text is HTML, so names are escaped to show literally. & must go first:
			// "a<b" becomes "a&lt;b", but escaping & last would give "a&amp;lt;b".
			setText("<html><b>" + escape(name) + "</b><br/>" + escape(detail) + "</html>");
			setFont(ThemeFonts.getFont12());
			setIconTextGap(10);
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()),
					BorderFactory.createEmptyBorder(8, 10, 8, 10)));
			// Unselected rows stay transparent, so the panel background shows through the list.
			setOpaque(isSelected);
			if (isSelected) {
				setBackground(ThemeColors.getInstance().getSelectionColor());
			}
			setForeground(ThemeColors.getInstance().getTextColor());
			return this;
		}

		private String formatTime(Date date) {
			// Null and Long.MAX_VALUE both give an empty detail line.
			if (date == null || date.getTime() == Long.MAX_VALUE) {
				return "";
			}
			return Application.getInstance().getDateTimeNoSecondsFormat().format(date);
		}

		private String escape(String text) {
			return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}

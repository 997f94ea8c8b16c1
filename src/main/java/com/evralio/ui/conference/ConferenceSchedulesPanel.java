package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Side panel listing today's scheduled calls by time; a click loads the call into the conference
 * window. Kept up to date by the scheduled call manager's events.
 */
public class ConferenceSchedulesPanel extends JPanel implements IScheduledCall {

	private static final long serialVersionUID = 1L;

	private JPanel callsPanel;

	public ConferenceSchedulesPanel() {
		super(new BorderLayout(0, 5));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JLabel titleLabel = new JLabel(Application.getPhrase("today_scheduled_calls", "Today's scheduled calls"));
		titleLabel.setFont(ThemeFonts.getFont14Bold());
		titleLabel.setForeground(ThemeColors.getInstance().getTextColor());

		callsPanel = new JPanel();
		callsPanel.setLayout(new BoxLayout(callsPanel, BoxLayout.Y_AXIS));
		callsPanel.setOpaque(false);

		JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		// In the NORTH slot the rows keep their preferred height and stay at the top, rather than
		// being spread over a tall viewport.
		holder.add(callsPanel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(holder);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);

		add(titleLabel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		// With no manager there is no listener, and load leaves the list empty.
		if (Controller.getInstance().getScheduleCallManager() != null) {
			Controller.getInstance().getScheduleCallManager().addScheduledCallListener(this);
		}
		load();
	}

	private void load() {
		callsPanel.removeAll();
		if (Controller.getInstance().getScheduleCallManager() != null) {
			// Sorting a copy leaves the manager's collection in its own order.
			Vector<ScheduleCallItemNew> calls = new Vector<ScheduleCallItemNew>(Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls());
			Collections.sort(calls, new Comparator<ScheduleCallItemNew>() {
				public int compare(ScheduleCallItemNew c1, ScheduleCallItemNew c2) {
					// Earliest first. Every call listed here needs a schedule time, or compareTo
					// throws.
					return c1.getScheduleTime().compareTo(c2.getScheduleTime());
				}
			});
			for (ScheduleCallItemNew call : calls) {
				callsPanel.add(createCallLabel(call));
			}
		}
		// Needed after removeAll and add, or stale rows stay on screen.
		callsPanel.revalidate();
		callsPanel.repaint();
	}

	private JLabel createCallLabel(final ScheduleCallItemNew call) {
		JLabel label = new JLabel(Application.getInstance().getTimeNoSecondsFormat().format(call.getScheduleTime()) + "  " + call.getName());
		label.setFont(ThemeFonts.getFont12());
		label.setForeground(ThemeColors.getInstance().getTextColor());
		label.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		// The width is unbounded so the row spans the panel. The height is capped at 30 so
		// BoxLayout never stretches it.
		label.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		label.setCursor(ThemeTools.getHandCursor());
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The call is the one captured when this row was built. A reload builds new rows.
				Application.getInstance().getConferenceWindow().loadScheduledCall(call);
			}
		});
		return label;
	}

	private void reload() {
		// Always queued, even from the event thread, because listener calls may come from any
		// thread and load changes Swing components.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				load();
			}
		});
	}

	/**
	 * Only ScheduleCallItemNew calls are listed, so events for ScheduleCallItem leave the panel as
	 * is.
	 */
	public void callAdded(ScheduleCallItem scheduleCallItem) {
	}

	public void callRemoved(ScheduleCallItem scheduleCallItem) {
	}

	public void callUpdated(ScheduleCallItem scheduleCallItem) {
	}

	public void callOnTime(ScheduleCallItem scheduleCallItem) {
	}

	public void todayCallsUpdated() {
		reload();
	}

	public void callAdded(ScheduleCallItemNew scheduleCallItem) {
		reload();
	}

	public void callRemoved(ScheduleCallItemNew scheduleCallItem) {
		reload();
	}

	public void callUpdated(ScheduleCallItemNew scheduleCallItem) {
		reload();
	}

	public void callOnTime(ScheduleCallItemNew scheduleCallItem) {
	}
}

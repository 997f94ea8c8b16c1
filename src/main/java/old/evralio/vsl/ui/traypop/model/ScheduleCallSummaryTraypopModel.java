/*
 * Shows a roll-up of today's scheduled calls with two buttons: one opens the scheduled-call view
 * in the main window, the other removes the pop. The constructor adds both buttons, sets their
 * text, icons and callbacks, then calls updateUI, which rebuilds the summary text from the size of
 * today's scheduled-call list before the base refresh. setButtonPos hides the icon, shifts the
 * text labels to the left and right-aligns the buttons.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import old.evralio.vsl.ui.traypop.TrayPopPanel;

/**
 * Used to display a roll up of all the call that are scheduled, and open the journal to show them
 * 
 */
public class ScheduleCallSummaryTraypopModel extends TraypopModel {

	public ScheduleCallSummaryTraypopModel() {
		// add the 2 buttons
		for (int i = 0; i < 2; i++) {
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}

		// Setup strings
		strHeader = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
		strTitle = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
		contactName = "<html>"
				+ Controller.getInstance().getDictionary().getPhrase("schedule_call_summary_text",
						Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls() + "")
				+ "</html>";
		headerIcon = ThemeIcons.getInstance().getThemeIcon("Conference_Type_Manual", 20);
		buttons.get(0).setText(
				Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
		buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));

		// setup the button icons
		buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal", 20));
		buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("ArrowDown", 20));
		// set enabled and visible
		buttons.get(0).setEnabled(true);
		buttons.get(1).setEnabled(true);
		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);
		// setup the button execute commands
		buttons.get(0).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showJournal();

			}
		});
		buttons.get(1).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Closing removes this pop through the main window's tray pop manager.
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(
						ScheduleCallSummaryTraypopModel.this);
			}
		});
		// Rebuilds the summary text from the current count and refreshes the base display before
		// the pop is shown.
		updateUI();
	}

	/**
	 * Show the scheduled call journal
	 * 
	 */
	public void showJournal() {
		// Opens the scheduled-call view in the main window; the pop itself stays open.
		MainWindow mf = Application.getInstance().getMainWindow();
		mf.showScheduleCall();
	}

	/**
	 * Position the tray pop buttons are set on the icons
	 * 
	 * @param pnl tray pop
	 */
	public void setButtonPos(TrayPopPanel pnl) {
		// With the icon hidden, the date, text and company labels start at x 26 instead.
		pnl.getLblIcon().setVisible(false);
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);

		pnl.getLblDate().setBounds(26, 30, POP_WIDTH - 30, 15);
		pnl.getLblContactName().setBounds(26, 50, POP_WIDTH - 30, 40);
		pnl.getLblContactCompany().setBounds(26, 70, POP_WIDTH - 30, 15);
		for (int i = 0; i < buttons.size(); i++) {
			// Right-aligns the buttons in 42 px steps at y 118; with two buttons, button 0 sits at
			// POP_WIDTH - 84 and button 1 at POP_WIDTH - 42.
			pnl.getButtons().get(i).setBounds(POP_WIDTH - (buttons.size() - i) * 42,
					118, BUTTON_WIDTH, BUTTON_HEIGHT);
		}
		// Runs after this layout so any base positioning is applied on top of it.
		super.setButtonPos(pnl);
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#updateUI()
	 */
	public void updateUI() {
		// Uses the size of today's list, so the text always reflects the current count.
		contactName = "<html>"
				+ Controller.getInstance().getDictionary().getPhrase("schedule_call_summary_text",
						Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls()
								.size() + "") + "</html>";
		super.updateUI();
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#getEntry()
	 */
	public Object getEntry() {
		// A summary has no single entry behind it.
		return null;
	}
}

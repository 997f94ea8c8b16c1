/*
 * Builds the tray pop-up model for missed calls. The header shows a count fed from today's
 * missed-call total, and clicking the pop-up opens the journal and removes the pop-up.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class MissCallPopModel extends TraypopModel {

	/**
	 * The count accumulates, because the constructor and every updateData add today's missed-call
	 * count to it. For example, 3 at construction and 3 again on update gives 6.
	 */
	private int number = 0;

	public MissCallPopModel() {
		number += Controller.getInstance().getCallHistoryManager().getTodaysMissedCallNum();
		// replace strips literal backslash-n sequences from the phrase before it is wrapped in
		// HTML.
		strHeader = "<html>"+Controller.getInstance().getDictionary().getPhrase("missed_call_tray",number+"").replace("\\n", "")+"<html>";
		headerIcon = ThemeIcons.getInstance().getUserAbsoluteStateImage(12,20);
		strTitle = Controller.getInstance().getDictionary().getPhrase("components_calls_missed");
		
	}

	public void setButtonPos(TrayPopPanel pnl)
	{
		pnl.getLblIcon().setVisible(false);
		pnl.getLblHeading().setIconTextGap(10);
		pnl.getLblHeading().setBounds(10,45,POP_WIDTH-50,60);
		
		
		
		pnl.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		// Each setButtonPos call creates a new listener and adds it to the panel, the icon and the
		// heading.
		MouseAdapter ma = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// journal view 1: missed calls
				Application.getInstance().getMainWindow().showJournal(1);
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(MissCallPopModel.this);
			};
		};
		
		pnl.addMouseListener(ma);
		pnl.getLblIcon().addMouseListener(ma);
		pnl.getLblHeading().addMouseListener(ma);
	}



	public Object getEntry() {
		return number;
	}

	public void updateData() {
		number += Controller.getInstance().getCallHistoryManager().getTodaysMissedCallNum();
		strHeader = "<HTML>"+Controller.getInstance().getDictionary().getPhrase("missed_call_tray",number+"").replace("\\n", "")+"</HTML>";
		headerIcon = ThemeIcons.getInstance().getUserAbsoluteStateImage(12,20);
		updateUI();

	}

}

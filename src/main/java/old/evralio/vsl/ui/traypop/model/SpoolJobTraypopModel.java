/*
 * Builds the content of a tray popup that reports the outcome of one spool job. It counts the
 * job's documents by spool state and fills the inherited heading, title, date and two text lines.
 * The constructor creates exactly two buttons: a view button that opens SpoolJobDetailsDialog, and
 * a close button that removes the popup from the tray pop manager. It then calls updateData once,
 * so the text exists before any view reads it. setButtonPos places the panel's labels and buttons,
 * using the shared POP_WIDTH.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.faxes.SpoolJobDetailsDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import old.evralio.vsl.ui.traypop.TrayPopPanel;
import old.evralio.vsl.ui.traypop.TraypopFrame;

public class SpoolJobTraypopModel extends TraypopModel {
  private SpoolJob entry;

  /**
   * True only when the job's status equals 8; it selects the completed phrase rather than the
   * failed phrase for the header and title.
   */
  private boolean success = false;

  public SpoolJobTraypopModel(SpoolJob entry) {
    // Two button models are added first because the lines below index get(0) and get(1), and the
    // vector inherited from TraypopModel starts empty.
    for (int i = 0; i < 2; i++) {
      TraypopButtonModel btnModel = new TraypopButtonModel();
      buttons.add(btnModel);
    }
    this.entry = entry;
    buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view"));
    buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
    buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Spooling", 20));
    buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Close", 20));
    buttons.get(0).setVisible(true);
    buttons.get(1).setVisible(true);
    buttons.get(0).setEnabled(true);
    buttons.get(1).setEnabled(true);
    buttons.get(0).setActionCallBack(new Btn1Action());
    buttons.get(1).setActionCallBack(new Btn2Action());
    // Runs only after entry is assigned, because updateData reads the field and ignores its
    // argument. It also replaces the DefaultContact icon set by the superclass constructor.
    updateData(entry);
  }

  private class Btn1Action implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Only a TraypopFrame view has its state set to 1 before the dialog opens; other view types
      // are left unchanged.
      if (view instanceof TraypopFrame) {
        ((TraypopFrame) view).setState(1);
      }
      SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), entry);
      dlg.setVisible(true);
    }
  }

  private class Btn2Action implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Removes this popup through the tray pop manager, which has the same effect as the
      // inherited btnCloseListener.
      Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(SpoolJobTraypopModel.this);
    }
  }

  public SpoolJob getJob() {
    return entry;
  }

  public void setButtonPos(TrayPopPanel pnl) {
    super.setButtonPos(pnl);
    pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 40, 25);
    pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 80, 15);

    pnl.getLblContactName().setFont(ThemeFonts.getFont11());
    pnl.getLblIcon().setBounds(10, 55, 60, 60);
    // For the de-de language the icon is hidden and both text lines start at x=10 across the full
    // width; otherwise they sit to the right of the 60-pixel icon at x=80.
    if (Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().equals("de-de")) {
      pnl.getLblIcon().setVisible(false);
      pnl.getLblContactName().setBounds(10, 60, POP_WIDTH - 10, 20);
      pnl.getLblContactCompany().setBounds(10, 80, POP_WIDTH - 10, 20);
    } else {
      pnl.getLblIcon().setVisible(true);
      pnl.getLblContactName().setBounds(80, 52, POP_WIDTH - 80, 30);
      pnl.getLblContactCompany().setBounds(80, 82, POP_WIDTH - 80, 30);
    }

    int i;
    // Buttons are right-aligned in 42-pixel slots (32 wide plus a 10 gap). With POP_WIDTH 240 and
    // two buttons, start is 240 - 84 = 156, so they sit at x=156 and x=198, and the last one ends
    // at 230.
    int start = POP_WIDTH - (BUTTON_WIDTH + 10) * buttons.size();
    for (i = 0; i < buttons.size(); i++) {
      pnl.getButtons().get(i).setBounds(start + (BUTTON_WIDTH + 10) * i, 113, BUTTON_WIDTH,
          BUTTON_HEIGHT);
    }
  }

  /**
   * Recomputes everything from the entry field; the data argument is never read. With a null
   * entry, success is false and the title gets the failed phrase, while the header, date and
   * contact lines keep their previous values.
   */
  public void updateData(Object data) {
    if (entry != null && entry.get_jobStatus() == 8) {
      success = true;
    } else {
      success = false;
    }
    mainIcon = ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 40);
    if (entry != null) {
      int ok = 0;
      int failed = 0;
      // Each document counts as ok when its spool state equals 8, and as failed otherwise. For
      // example, states 8, 8 and 3 give ok 2 and failed 1, and an empty list gives 0 and 0.
      for (int i = 0; i < entry.get_documents().size(); i++) {
        SpoolDocument doc = (SpoolDocument) entry.get_documents().get(i);
        if (doc.get_spoolState() == 8) {
          ok++;
        } else {
          failed++;
        }
      }

      if (success)
        strHeader = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails",
            Controller.getInstance().getDictionary().getPhrase("spooling_entryState_completed"));
      else
        strHeader = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails",
            Controller.getInstance().getDictionary().getPhrase("spooling_entryState_failed"));
      // The date is the moment this method runs, not a time taken from the job, formatted with the
      // dictionary-based pattern from TraypopModel.
      strDate = sdFormater.format(new Date());
      headerIcon = ThemeIcons.getInstance().getThemeIcon("Messages_Spooling", 20);

      // The counts become the two contact lines as HTML, for example the success phrase followed
      // by ":2".
      contactName = "<html>" + Controller.getInstance().getDictionary().getPhrase("success_recipients") + ":"
          + Integer.toString(ok) + "</html>";
      contactCompany = "<html>" + Controller.getInstance().getDictionary().getPhrase("fail_recipients") + ":"
          + Integer.toString(failed) + "</html>";
    }
    // The title uses the same phrase as the header, but unlike the header it is also set when
    // entry is null.
    if (success)
      strTitle = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails",
          Controller.getInstance().getDictionary().getPhrase("spooling_entryState_completed"));
    else
      strTitle = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails",
          Controller.getInstance().getDictionary().getPhrase("spooling_entryState_failed"));

  }

  /**
   * Returns the same job as getJob, typed as Object to satisfy the abstract getEntry.
   */
  public Object getEntry() {
    return entry;
  }

}

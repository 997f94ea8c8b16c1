/*
 * Shows the dial dialog on its hotkey (function code 10) and hides it on request. The dialog is
 * created on first use and kept in a static field, so every instance shows the same one.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;
import com.evralio.myattendant.DialDialog;

public class DialKeyAction extends HotKeyAction {
  private static DialDialog dialdlg;

  public DialKeyAction() {
  }

  public void keyPressed() {
    if(dialdlg == null) {
      dialdlg = new DialDialog(Application.getInstance().getMainWindow());
    }
    if (!dialdlg.isVisible()) {
      dialdlg.setVisible(true);
    }
  }

  public void hideDialBox() {
    // Safe to call before the dialog exists; it then does nothing.
    if (dialdlg != null && dialdlg.isVisible()) dialdlg.setVisible(false);
  }


  public int getFunctionCode() {
    return 10;
  }
}

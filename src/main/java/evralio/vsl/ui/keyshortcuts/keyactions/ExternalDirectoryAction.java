/*
 * Opens the directory dialog on its hotkey (function code 3), creating it once and keeping it in a
 * static field shared by all instances. If it is already open, turning always-on-top on and then
 * off brings it above other windows without leaving it pinned.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;
import com.evralio.myattendant.DirectoryDialog;

public class ExternalDirectoryAction extends HotKeyAction {
  private static DirectoryDialog externalDlg;

  public ExternalDirectoryAction() {
  }

  public void keyPressed() {
    if (externalDlg == null) {
      externalDlg = new DirectoryDialog(Application.getInstance().getMainWindow(),
                                        2);
    }
    if (!externalDlg.isVisible()) {
      externalDlg.setVisible(true);
    }
    else {
      externalDlg.setAlwaysOnTop(true);
      externalDlg.setAlwaysOnTop(false);
    }
  }

  public int getFunctionCode() {
    return 3;
  }
}

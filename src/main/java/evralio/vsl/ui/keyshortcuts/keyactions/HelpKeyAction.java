/*
 * Opens the application help on its hotkey, bound to function code 0, the slot that F1 also uses.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;

public class HelpKeyAction extends HotKeyAction {

  public HelpKeyAction() {

  }

  public void keyPressed() {
    Application.getInstance().showHelp();
  }

  public int getFunctionCode() {
    return 0; //F1 <help>
  }
}

/*
 * Transfers or redirects the most recent call when its hotkey (function code 7) is pressed. For an
 * established, holding or conferenced call it opens the shared transfer directory with a callback
 * that transfers the call to the picked contact. For a ringing or queued call it redirects the
 * call to voice mail and removes its tray popup if that succeeds. Any other state, or an empty
 * call list, does nothing.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;
import com.evralio.ui.directories.internal.ComponentTransferDirectory;
import com.evralio.ui.directories.internal.IContactSelected;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

public class BTransferKeyAction extends HotKeyAction {
  /**
   * Static, so the number picked last is shared by all instances and overwritten on each
   * selection.
   */
  private static
      String _transfer = "";

  public BTransferKeyAction() {

  }

  public void keyPressed() {
    Vector<CallEntry>
        calls = Controller.getInstance().getCallManager().getCalls();
    // The last element of the call list is taken as the current call.
    final CallEntry entry = (calls != null && calls.size() > 0) ?
        calls.lastElement() : null;
    if (entry != null) {
      switch (entry.getCallState()) {
        case CallEntry.CALL_STATE.ESTABLISHED:
        case CallEntry.CALL_STATE.HOLDING:
        case CallEntry.CALL_STATE.CONFERENCED:
          // The callback keeps the call chosen at key press, so a later selection still transfers
          // that call even if newer calls have arrived.
          IContactSelected selected = new IContactSelected() {
            public void ContactSelected(ContactItem ci) {
              // A raw number starting with "U" is passed unchanged; otherwise the canonical number
              // is used, and a contact with no phone leaves null, so no transfer starts.
              if(ci.getFirstAvailablePhone() != null &&
                 ci.getFirstAvailablePhone().getRawNumber().startsWith("U")) {
                _transfer = ci.getFirstAvailablePhone().getRawNumber();
              } else {
                _transfer = ci.getFirstAvailablePhone() != null ?
                    ci.getFirstAvailablePhone().getCanonicalNumber() : null;
              }
              if(_transfer != null) {
                Controller.getInstance().getCallManager().transferCall(entry.
                    getConnectionID(), _transfer, Controller.getInstance().
                    getCallManager().getTransferMode(),
                    true, Application.getInstance().getMainWindow());
              }
            }
          };
          // The directory window is created once and kept in Application; later presses reuse it
          // with fresh texts, the new callback and a cleared selection.
          if (Application.transferWindow == null) {
            Application.transferWindow =
                new ComponentTransferDirectory(Application.getInstance().getMainWindow(),
                                               Controller.getInstance().getDictionary().getPhrase(
                "transfer_directory_title"),
                                               Controller.getInstance().getDictionary().getPhrase(
                "setup_profile_action_transfer"),
                                               7, selected, true);
          }
          else {
            Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase(
                "transfer_directory_title"),
                                               Controller.getInstance().getDictionary().getPhrase(
                "setup_profile_action_transfer"),
                true);

            Application.transferWindow.setCallback(selected);
            Application.transferWindow.clearSelection();
          }
          if (!Application.transferWindow.isVisible()) {
            Application.transferWindow.setVisable(true);
          }
          break;
        case CallEntry.CALL_STATE.RINGING:
        case CallEntry.CALL_STATE.QUEUED:
          // On failure the tray popup stays and only a console line is printed.
          if (!entry.redirectVoiceMail()) {
            System.out.println("Failed to redirect call: " + entry.getConnectionID());
          }
          else {
            Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(entry);
          }
          break;
        default:
          break;
      }
    }
  }

  public int getFunctionCode() {
    return 7;
  }
}

/*
 * Turns application-wide key events into call and window actions through two static tables. One
 * table maps a key name such as "F5" or "NUM 3" to a function code, and the other maps that code
 * to a HotKeyAction. The constructor fills the code-to-action table and then calls loadMapping,
 * which rebuilds the key-to-code table from the local user's stored settings. eventDispatched
 * builds the key name from each key press and looks it up. actionPerformed and the static helpers
 * reach the same actions by command string or by fixed slot.
 */
package evralio.vsl.ui.keyshortcuts;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.ui.keyshortcuts.keyactions.AnswerReleaseKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.BTransferKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.DialKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.ExternalDirectoryAction;
import evralio.vsl.ui.keyshortcuts.keyactions.HelpKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.HoldUnholdKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.HotKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.InternalDirectoryKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.MessageCenterKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.ParkKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.RecordKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.SearchKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.SetupKeyAction;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class KeyShortCutListener
    implements AWTEventListener, ActionListener {
  /**
   * When false, eventDispatched ignores every event; actionPerformed and the static helpers do not
   * check it.
   */
  private boolean enabled = true;
  /**
   * Static and shared by all instances; keyed by function code 0 to 11, and each construction puts
   * fresh action objects into the same slots.
   */
  private static Hashtable<Integer,HotKeyAction>
      functionActionMap = new Hashtable<Integer,HotKeyAction>();
  /**
   * Key name to function code, filled only by loadMapping; a name missing here is simply not
   * bound.
   */
  private static Hashtable<String,Integer>
      keyFunctionMap = new Hashtable<String,Integer>();
  /**
   * A stored value n picks entry n, so 5 gives "F5"; entry 0, "NONE", is never built by
   * eventDispatched, so a code mapped to it cannot fire.
   */
  private static String[] functionKeys = new String[] {
      "NONE", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10",
      "F11", "F12"
  };
  /**
   * Stored values index this array, so the order of entries must not change; these strings must
   * match the names built in eventDispatched.
   */
  private static String[] padKeys = new String[] {
      "NONE", "NUM 0", "NUM 1", "NUM 2", "NUM 3", "NUM 4", "NUM 5", "NUM 6",
      "NUM 7", "NUM 8", "NUM 9", "NUM /", "NUM -", "NUM +", "NUM DEL",
      "NUM *"
  };
/*
 * ---------
 * Construction
 * ---------
 */

  public KeyShortCutListener() {
    // Each slot number equals the code the action returns from getFunctionCode, for example 5 for
    // AnswerReleaseKeyAction and 10 for DialKeyAction.
    functionActionMap.put(0, new HelpKeyAction());
    functionActionMap.put(1, new SetupKeyAction());
    functionActionMap.put(2, new InternalDirectoryKeyAction());
    functionActionMap.put(3, new ExternalDirectoryAction());
    functionActionMap.put(4, new SearchKeyAction());
    functionActionMap.put(5, new AnswerReleaseKeyAction());
    functionActionMap.put(6, new HoldUnholdKeyAction());
    functionActionMap.put(7, new BTransferKeyAction());
    functionActionMap.put(8, new ParkKeyAction());
    functionActionMap.put(9, new MessageCenterKeyAction());
    functionActionMap.put(10, new DialKeyAction());
    functionActionMap.put(11, new RecordKeyAction());
    loadMapping();
  }

  // Reloads the hotkey mapping of the local user
  public void loadMapping() {
    // -1 marks that no local user is known; the current key mapping is then left as it was.
    int userID = -1;

    if (Controller.getInstance().getUserManager() != null &&
        Controller.getInstance().getUserManager().getLocalUser() != null) {
      userID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
    }

    if (userID == -1) {
      Controller.getInstance().getLogger().LogWarning(this.getClass(), "loadMapping", "Unknown Local User!");
      return;
    }

    try {
      Vector<String>
          vctMapping = Controller.getInstance().getDatabase().getUserConfigVector(
          userID, 124, ">>>>");
      // Cleared before the size check, so a stored vector that does not have exactly 24 entries
      // leaves no key bound at all.
      keyFunctionMap.clear();
      if (vctMapping.size() == 24) {
        // Entries 0 to 11 give the function key for codes 0 to 11; if entry 3 is "5", "F5" maps to
        // 3, the external directory.
        for (int i = 0; i < 12; i++) {
          int keyIndex = Integer.parseInt(vctMapping.get(i));
          keyFunctionMap.put(functionKeys[keyIndex], i);
        }
        // Entries 12 to 23 give the keypad key for codes 0 to 11; if entry 18 is "2", "NUM 1" maps
        // to 6, hold/unhold.
        for (int i = 12; i < 24; i++) {
          int keyIndex = Integer.parseInt(vctMapping.get(i));
          keyFunctionMap.put(padKeys[keyIndex], i - 12);
        }
      }
    }
    catch (Exception ex) {
      // A non-numeric entry or an index outside the key arrays lands here, leaving only the keys
      // put before the failure.
      Controller.getInstance().getLogger().LogException(ex);
    }
  }

/*
 * ---------
 * Public Methods
 * ---------
 */

   public boolean isEnabled() {
     return enabled;
   }
   public void setEnabled(boolean enabled) {
     this.enabled = enabled;
   }
   public void eventDispatched(AWTEvent evt) {
       if(!enabled) return;
       if (evt instanceof KeyEvent) {
         // Ordinary typing in a text field is ignored; function keys are action keys and still
         // pass, while keypad digits do not.
         if (evt.getSource() instanceof JTextField &&
             ! ((KeyEvent) evt).isActionKey()) {
          return;
         }
         // Test-mode shortcuts on F1 to F3 open the journal, voice mail or a new fax; the normal
         // handling below still runs for the same key.
         if (Versions.testmode) {
           KeyEvent keyEvt = (KeyEvent) evt;
           if (keyEvt.getKeyCode() == KeyEvent.VK_F1) {
              Application.getInstance().getMainWindow().
                  showJournal(0);
            }
           else if (keyEvt.getKeyCode() == KeyEvent.VK_F2) {
             Application.getInstance().getMainWindow().showVoiceMail();
           }
           else if (keyEvt.getKeyCode() == KeyEvent.VK_F3) {
             Application.getInstance().getMainWindow().showNewFax();
           }
         }

         KeyEvent keyEvt = (KeyEvent) evt;
         String key = "";
         if (keyEvt.getID() == KeyEvent.KEY_PRESSED) {
           // Escape hides the dialog that holds the focused component and ends handling, whether
           // or not such a dialog is found.
           if (keyEvt.getKeyCode() == KeyEvent.VK_ESCAPE &&
               keyEvt.getSource() instanceof JComponent) {
             //Find the dialog that contains this component and close it
             JComponent comp = (JComponent) keyEvt.getSource();
             if (GraphicsTools.getRootDialog(comp) != null) {
               GraphicsTools.getRootDialog(comp).setVisible(false);
             }
             return;
           }
           //check if it is valid key:
           if ( (keyEvt.getKeyCode() >= KeyEvent.VK_F1 &&
                 keyEvt.getKeyCode() <= KeyEvent.VK_F12) ||
              (keyEvt.getKeyCode() >= KeyEvent.VK_A &&
                     keyEvt.getKeyCode() <= KeyEvent.VK_Z) ||
              (keyEvt.getKeyCode() >= KeyEvent.VK_0 &&
                     keyEvt.getKeyCode() <= KeyEvent.VK_9) ||
              (keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0 &&
                     keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9) ||
              keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE |
              keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT |
              keyEvt.getKeyCode() == KeyEvent.VK_ADD |
              keyEvt.getKeyCode() == KeyEvent.VK_DELETE |
              keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY) {
             // num is the key's offset: F5 gives 5, 'C' gives 2 and '7' gives 7; keypad keys leave
             // it 0 because their names are built directly.
             int num = 0;
             if (keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <=
                 KeyEvent.VK_F12) {
               num = keyEvt.getKeyCode() - KeyEvent.VK_F1 + 1;
             }
             else if (keyEvt.getKeyCode() >= KeyEvent.VK_A &&
                      keyEvt.getKeyCode() <=
                      KeyEvent.VK_Z) {
               num = keyEvt.getKeyCode() - KeyEvent.VK_A;
             }
             else if (keyEvt.getKeyCode() >= KeyEvent.VK_0 &&
                      keyEvt.getKeyCode() <=
                      KeyEvent.VK_9) {
               num = keyEvt.getKeyCode() - KeyEvent.VK_0;
             }
             // Modifiers are always joined in the order Ctrl, Alt, Shift, so Ctrl plus Shift plus
             // F5 gives "Ctrl+Shift+F5".
             if (keyEvt.isControlDown()) {
               if (key.length() == 0) {
                 key += "Ctrl";
               }
               else {
                 key += "+Ctrl";
               }
             }
             if (keyEvt.isAltDown()) {
               if (key.length() == 0) {
                 key += "Alt";
               }
               else {
                 key += "+Alt";
               }
             }
             if (keyEvt.isShiftDown()) {
               if (key.length() == 0) {
                 key += "Shift";
               }
               else {
                 key += "+Shift";
               }
             }
             if (keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <=
                 KeyEvent.VK_F12) {
               if (key.length() == 0) {
                 key += "F" + num;
               }
               else {
                 key += "+F" + num;
               }
             }
             else if (keyEvt.getKeyCode() >= KeyEvent.VK_A &&
                      keyEvt.getKeyCode() <=
                      KeyEvent.VK_Z) {
               if (key.length() == 0) {
                 key += Character.toString((char) (KeyEvent.VK_A + num));
               }
               else {
                 key += "+" + Character.toString((char) (KeyEvent.VK_A + num));
               }
             }
             else if (keyEvt.getKeyCode() >= KeyEvent.VK_0 &&
                      keyEvt.getKeyCode() <=
                      KeyEvent.VK_9) {
               if (key.length() == 0) {
                 key += Character.toString( (char) (KeyEvent.VK_0 + num));
               }
               else {
                 key += "+" + Character.toString( (char) (KeyEvent.VK_0 + num));
               }
             }
             else if ( (keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0 &&
                        keyEvt.getKeyCode() <=
                        KeyEvent.VK_NUMPAD9)) {
               // Keypad names replace key, so modifiers are dropped: Ctrl plus keypad 3 still
               // gives "NUM 3".
               key = "NUM " + (keyEvt.getKeyCode() - KeyEvent.VK_NUMPAD0);
             }
             else if (keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE) {
               key = "NUM /";
             }
             else if (keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT) {
               key = "NUM -";
             }
             else if (keyEvt.getKeyCode() == KeyEvent.VK_ADD) {
               key = "NUM +";
             }
             else if (keyEvt.getKeyCode() == KeyEvent.VK_DELETE) {
               key = "NUM DEL";
             }
             else if (keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY) {
               key = "NUM *";
             }

             boolean processed = false;
             if (!processed) {
             // A plain F1 always opens help, even in the portal window; a modified F1 such as
             // "Ctrl+F1" goes to the table lookup.
             if (key.equals("F1")) {
               F1Pressed();
               }
               else {
                 // In a MyPortalMainWindow only F1 is handled.
                 if (Application.getInstance().getMainWindow() instanceof
                     MyPortalMainWindow) {
                   return;
                 }

                 // Check if they have assigned a keyaction to this key
                 Integer
                     functionCode = keyFunctionMap.get(key);
                 // loadMapping stores only bare function key and keypad names, so modified keys
                 // and letters or digits find no code here.
                 if (functionCode != null) {
                   // Then get the function for this index
                   HotKeyAction
                       action = functionActionMap.get(
                       functionCode);
                   action.keyPressed();
                   if (key.startsWith("NUM")) {
                     // Keypad hotkeys are marked consumed so later handlers that check this skip
                     // the key; function keys are left unconsumed.
                     keyEvt.consume();
                   }
                 }
               }
             }
           }
         }
       }
     }

/*
 * ---------
 * Function Key Methods
 * ---------
 */

  private void F1Pressed() {
    // Uses slot 0 of the table, which stays empty until a listener has been constructed.
    HelpKeyAction helpKeyAction = (HelpKeyAction)
        functionActionMap.get(0);
    if (helpKeyAction != null) {
      helpKeyAction.keyPressed();
    }
  }

  /**
   * Walks the call list in order and acts on the first match only: with [ESTABLISHED, inbound
   * RINGING] the established call is released and the ringing call is not answered.
   */
  public static void doAnswer() {
    CallManager manager = Controller.getInstance().getCallManager();
    Vector<CallEntry> entries = manager.getCalls();
    CallEntry entry;

    for (int i = 0; i < entries.size(); i++) {
      entry = entries.get(i);
      // An inbound ringing call is answered; an outbound ringing call falls to the branch below
      // and is released.
      if (entry.getCallState() == CallEntry.CALL_STATE.RINGING && !entry.isOutboundCall()) {
        System.out.println("HotKey Ansercall" + entry);
        manager.answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
        break;
      }
      else if (entry.getCallState() != CallEntry.CALL_STATE.TERMINATED) {
        System.out.println("HotKey Terminate" + entry);
        manager.releaseCall(entry.getConnectionID());
        break;
      }
    }
  }

  public static void showSearch() {
  }

  public static void startSearch(String txt) {
  }

  public static void showDialBox() {
    // Shows the dial box through slot 10; nothing happens if no listener has filled the table yet.
    DialKeyAction dialKeyAction = (DialKeyAction)
        functionActionMap.get(10);
    if (dialKeyAction != null) {
      dialKeyAction.keyPressed();
    }
  }

  public static void hideDialBox() {
    // Hides the dial box held by the slot-10 action, if any.
    DialKeyAction dialKeyAction = (DialKeyAction)
        functionActionMap.get(10);
    if (dialKeyAction != null) {
      dialKeyAction.hideDialBox();
    }
  }

/*
 * ---------
 * Action Listener Methods
 * ---------
 */

  public void actionPerformed(ActionEvent evt) {
    // The action command is used as a key name in the same format as eventDispatched builds; "F1"
    // shows help directly, and this path neither checks enabled nor the portal window.
    if (evt.getActionCommand().equals("F1")) {
      Application.getInstance().showHelp();
    } else {
      Integer functionCode = keyFunctionMap.get(evt.getActionCommand());
      if (functionCode != null) {
        // Then get the function for this index
        HotKeyAction action = functionActionMap.get(functionCode);
        action.keyPressed();
      }
    }
  }
}

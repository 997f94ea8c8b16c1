/*
 * Bridges a platform capture library and the Swing event queue to drive call hotkeys, desktop
 * dialing from selected text, and keyboard idle reporting. start registers this object as a timer
 * listener and as an AWT key and mouse listener, loads the capture library, then turns on mouse,
 * key and word capture and adds this object (and a MyPortalMainWindow) as capture listener; stop
 * releases the lock file and undoes the capture hooks. Capture callbacks and AWT events all
 * refresh one shared activity clock through changeToKeyboardActive, and timmerFired compares that
 * clock with the configured timeout to report the user idle. Key presses inside the application
 * become strings such as "Ctrl+Alt+F3", which are matched against stored hotkey settings that
 * answer, transfer, pop up a call or show the overview.
 */
package com.evralio.vsl.ui.jni;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.ui.directories.internal.ComponentTransferDirectory;
import com.evralio.ui.directories.internal.IContactSelected;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tools.TypeCasting;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.NativeEventListener;
import evralio.vsl.backend.jni.WindowsCapture;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.ui.settings.model.HotkeyConfigItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JDialog;

import old.evralio.vsl.ui.traypop.newmodels.NewOverViewTraypopModel;

/**
 * Receives capture callbacks, AWT key and mouse events, and timer ticks; all three paths share the
 * activity timestamps below.
 */
public class JNIManager implements NativeEventListener, AWTEventListener, ITimmerListener{
    

    /**
     * Stays null until start has loaded the library and reached the constructor, so
     * getWindowsCapture may return null and every other user checks for it.
     */
    private WindowsCapture windowsCapture;
    
    
    
    /**
     * Holds the canonical number of the last contact picked in the transfer directory, written
     * from the selection callback in doTransfer.
     */
    private static String transfer="";
    /**
     * The last call examined by doTransfer, overwritten on each loop pass and each hotkey press.
     */
    private static CallEntry entry;
    
    private boolean enabled=true;
    private MainWindow mw;

    /**
     * Time of the last seen activity from any source; changeToKeyboardActive moves it forward and
     * timmerFired measures the idle period from it.
     */
    private long lastMovementTime = System.currentTimeMillis();
    /**
     * Written by the keyPressed worker thread only while a chat window exists; canOpenChatWindow
     * reads it.
     */
    private long lastTypingTime = System.currentTimeMillis();
    /**
     * True when the chat window had focus at the last key press seen by keyPressed.
     */
    private boolean typingInChatWindow = false;

    /**
     * Only stores the window; nothing is registered until start is called.
     */
    public JNIManager(MainWindow mw) {
        this.mw=mw;
    }
    

    public WindowsCapture getWindowsCapture() {
        return windowsCapture;
    }


    /**
     * Must run once before capture callbacks arrive; every failure inside the loaded branch is
     * logged and swallowed, so start never throws and may leave windowsCapture null.
     */
    public void start() {
        try {
            Controller.getInstance().addTimmerListener(this);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

        // Two separate registrations, one per mask, so eventDispatched receives both key and mouse
        // events; mouse events only refresh the activity clock.
        Toolkit.getDefaultToolkit().addAWTEventListener( this, AWTEvent.KEY_EVENT_MASK);
        Toolkit.getDefaultToolkit().addAWTEventListener( this, AWTEvent.MOUSE_EVENT_MASK);
        // Selects the platform name passed to the library from Versions.mac; the static loaded
        // flag checked next reflects the outcome.
        WindowsCapture.init(Versions.mac ? "MAC" : "WINDOWS", Controller.getInstance().getLogger());
        if (WindowsCapture.loaded) {
            try {
                // When user setting 125 is missing, the value "5444" is stored in the database and
                // decoded into the local user, so keyPressed always finds a desktop dial hotkey
                // after a successful start.
                if (!Controller.getInstance().getUserManager().getUserSettings().hasKey(125)) {                    
                    Controller.getInstance().getDatabase().setConfigurationParameter("125","5444");
                    Controller.getInstance().getUserManager().getLocalUser().setStrDesktopDialHotKey(Tools.decodeKey("5444"));
                } else {
                    String value = Controller.getInstance().getUserManager().getUserSettings().getUserData(125);
                    Controller.getInstance().getUserManager().getLocalUser().setStrDesktopDialHotKey(Tools.decodeKey(value));
                }




                Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "Creating wcapture object");
                // The capture object is created only after the hotkey is set up, and the server
                // address is set before start is called on it.
                windowsCapture = new WindowsCapture();
                Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "setting server addr to:" + Application.getInstance().getClientSettings().getString("server"));
                windowsCapture.setServerAddress(Application.getInstance().getClientSettings().getString("server"));
                Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "starting capture");
                windowsCapture.start();
                // The result is read 300 ms after starting capture; mouse, key and word capture
                // are all skipped when that result equals 1.
                Thread.sleep(300);
                Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "starting capture result:" + windowsCapture.getResult());                
                if(windowsCapture.getResult()!=1){
                    Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "starting mouse capture");
                    windowsCapture.startMouseCaptureEx();
                    windowsCapture.startKeyCaptureEx();
                }
                Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "started");
                // From here capture callbacks reach mouseMoved, keyPressed and wordSelected of
                // this object; a MyPortalMainWindow is also added as a listener.
                windowsCapture.addListener(this);
                if (mw instanceof MyPortalMainWindow) {
                    MyPortalMainWindow mmw = (MyPortalMainWindow) mw;
                    windowsCapture.addListener(mmw);
                }

                // Word capture needs the feature flag, both positive key and mouse values from the
                // client settings, and the same result check used above.
                if (Application.getInstance().getClientSettings().getBoolean("desktop_dial_enabled")) {
                    int key = Application.getInstance().getClientSettings().getInt("desktop_dial_key");
                    int mouse = Application.getInstance().getClientSettings().getInt("desktop_dial_mouse");
                    Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "Capture key:" + key + ",mouse:" + mouse);
                    if (WindowsCapture.loaded && key > 0 && mouse > 0 && windowsCapture.getResult()!=1) {
                        windowsCapture.startWordCaptureEx(key, mouse);

                    }
                }



            } catch (Exception ex) {
                // Logged only; capture may be partly started when an exception lands here.
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else {
            Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "failed to load capture.dll");
        }

    }
    
    /**
     * Each cleanup step runs on its own, so a failure closing the lock does not stop the stream
     * close or file delete; those two close failures are swallowed silently.
     */
    public void stop(){
       Controller.getInstance().getLogger().LogStandard(getClass(), "stop", "JNIManager stop");
        if (WindowsCapture.lock != null) {
            try {
                WindowsCapture.lock.release();
                WindowsCapture.lock.close();
                
            } catch (Exception e) {
            }
        }
        if (WindowsCapture.fos != null) {
            try {
                WindowsCapture.fos.close();
            } catch (Exception e) {
            }
        }
        // The lock file is deleted after the lock and stream are closed.
        if(WindowsCapture.lockFile!=null){
                WindowsCapture.lockFile.delete();
                Controller.getInstance().getLogger().LogStandard(getClass(), "stop", "delete file");
            }
        // Capture hooks are stopped under the same loaded and result conditions that start used to
        // turn them on.
        if(windowsCapture!=null){
            windowsCapture.removeListener(this);
            if(WindowsCapture.loaded){
                if(windowsCapture.getResult()!=1){
                    windowsCapture.stopMouseCaptureEx();
                    windowsCapture.stopKeyCaptureEx();
                    
                    windowsCapture.stopWordCapture();
                    windowsCapture.stopHookEx();
                }
            }            
        }
        
    }
    
    /**
     * Returns an empty string rather than null when capture was never created.
     */
    public String getoutlookVersion(){
    	if(this.windowsCapture!=null){
    		return this.windowsCapture.getOutlookVersion();
    	}
    	return "";
    }

    /**
     * Example: the last key was typed 3 seconds ago in another window, so the elapsed 3000 ms is
     * not above 5000 and typingInChatWindow is false, giving false; after 6 seconds it gives true.
     */
    public boolean canOpenChatWindow() {
        if (System.currentTimeMillis() - lastTypingTime > 5000 || typingInChatWindow) {
            return true;
        }
        return false;
    }

    /**
     * Any mouse movement reported by capture counts as user activity.
     */
    public void mouseMoved(int x, int y) {
        changeToKeyboardActive();
    }
   
    /**
     * Activity is recorded at once on the caller's thread, while the hotkey check runs on a new
     * thread per press.
     */
    public void keyPressed(final String key, int flag, int code) {

       changeToKeyboardActive();
        new Thread() {

            @Override
            public void run() {

                // Ends quietly when no user is logged in yet, since the hotkey lives on the local
                // user.
                if (Controller.getInstance().getUserManager() == null || Controller.getInstance().getUserManager().getLocalUser() == null) {
                    return;
                }
                // Typing state is recorded only while a chat window exists, so canOpenChatWindow
                // keeps the older values otherwise.
                if (Application.getInstance().getChatWindow() != null) {
                    lastTypingTime = System.currentTimeMillis();
                    typingInChatWindow = Application.getInstance().getChatWindow().isFocused();
                }

                // Element 0 must be "1" for the hotkey to be active and element 1 is the key
                // string compared with the captured one.
                String[] strPopup = Controller.getInstance().getUserManager().getLocalUser().getStrDesktopDialHotKey();
                if (key.equals(strPopup[1]) && strPopup[0].equals("1")) {
                    
                    try {
                        // The selected text is read one second after the hotkey press; an
                        // interrupt only cuts the wait short.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    
                    
                    Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "capture key pressed");
                    String text = windowsCapture.getText();
                    Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "SELECTED TEXT :" + text);

                    // A phone number opens the desktop dial popup; any other non-blank text starts
                    // a contact search, and blank or null text does nothing.
                    if (TypeCasting.isPhoneNumber(text)) {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "is phonenumber do dial");
                        Application.getInstance().getMainWindow().getTrayPopManager().showDesktopDial(text);
                    } else {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "is not phonenumber do search:" + text);
                        if (text != null && text.trim().length() > 0) {
                            Application.getInstance().getMainWindow().contactSearch(text);
                        }
                    }
                }
            }
        }.start();

    }
    
    /**
     * Used by the answer hotkey; scans the call list in order and handles at most one call per
     * press.
     */
    public static void doAnswer() {
        
        CallManager manager = Controller.getInstance().getCallManager();
        // Acts on the first call that matches either branch and then stops. A ringing call that
        // is outbound, or any call not terminated, is released rather than answered.
        for (CallEntry entry : manager.getCalls()) {
            if (entry.getCallState() == CallEntry.CALL_STATE.RINGING && !entry.isOutboundCall()) {                            
                Controller.getInstance().getLogger().LogStandard(JNIManager.class, "doAnswer", "HotKey Ansercall" + entry);
                manager.answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
                break;
            } else if (entry.getCallState() != CallEntry.CALL_STATE.TERMINATED) {                            
                Controller.getInstance().getLogger().LogStandard(JNIManager.class, "doAnswer", "HotKey Terminate" + entry);
                manager.releaseCall(entry.getConnectionID());
                break;
            }
        }

    }
    
    
   
    /**
     * Scans calls in list order and acts on the first ringing inbound, established, conferenced or
     * holding call; other states, such as an outbound ringing call, are passed over.
     */
    private static void doTransfer(){

        
        CallManager manager = Controller.getInstance().getCallManager();
        for (int i = 0; i < manager.getCalls().size(); i++) {
            // The call is kept in a static field, but the anonymous callback below reads its own
            // copy when a contact is picked, so a second hotkey press before then does not change it.
            entry = manager.getCalls().get(i);
            final CallEntry chosen = entry;

            // An incoming ringing call earlier in the list takes priority over an active call
            // later in it.
            if (entry.getCallState() == CallEntry.CALL_STATE.RINGING && !entry.isOutboundCall()) {
                // incoming ringing call goes to voicemail
                System.out.println("HotKey TOVM" + entry);
                entry.redirectVoiceMail();
                break;

                
            } else if (entry.getCallState() == CallEntry.CALL_STATE.TERMINATED) {
                // terminated calls are skipped
                continue;
            } else if (entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED || entry.getCallState() == CallEntry.CALL_STATE.CONFERENCED || entry.getCallState() == CallEntry.CALL_STATE.HOLDING) {
                // let the user pick a transfer target
                System.out.println("HotKey Transfer" + entry);
                // Runs when the user picks a contact; the transfer goes ahead only if the
                // contact's extension has a canonical number.
                IContactSelected selected = new IContactSelected() {

                    public void ContactSelected(ContactItem ci) {
                                        
                        transfer = ci.getContactPhoneExtension().getCanonicalNumber();
                        if (transfer != null) {
                            // The transfer mode is read from the call manager at selection time,
                            // not when the directory was opened.
                            Controller.getInstance().getCallManager().transferCall(chosen.getConnectionID(), transfer, Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
                        }
                    }
                };

                // create the transfer directory or update its texts
                if (Application.transferWindow == null) {
                    // The directory is shared through a static field on Application, so it is
                    // built once and reused with refreshed phrases on later presses.
                    Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                            Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), 1, selected, true);

                } else {                                                
                    Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                            Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), true);
                }
                // A directory that is already visible keeps its earlier callback and selection;
                // only a hidden one gets this call's callback and a cleared selection.
                if (!Application.transferWindow.isVisible()) {
                    Application.transferWindow.setCallback(selected);
                    Application.transferWindow.clearSelection();
                    Application.transferWindow.setVisible(true);
                }
                // Only the branches that act on a call end the loop; skipped states continue with
                // the next call.
                break;
            }

        }

    }

   /**
    * Picks one call by state priority: ringing, then established, conferenced, held and holding;
    * nothing is shown when no call has any of these states.
    */
   private static void doPopup(){
        CallEntry entry;
            entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING);
            if (entry == null) {
                entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
            }
            if (entry == null) {
                entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED);
            }
            if (entry == null) {
                entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HELD);
            }
            if (entry == null) {
                entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HOLDING);
            }

            if (entry != null) {
                // The call popup is forced open for the chosen call.
                Application.getInstance().getMainWindow().getTrayPopManager().forceShowCallTraypop(entry);
            }    
   }
    
   /**
    * Shows the overview popup only when at least one counter is positive, e.g. 0 open calls, 2 new
    * voicemails and 0 faxes still show it.
    */
   public static void doOverview() {        
       boolean showOpenCalls = true;
       // Defaults to true, so open calls are still counted when the tray pop manager cannot be
       // asked.
       try {
            showOpenCalls = Application.getInstance().getMainWindow().getTrayPopManager().showOpenCalls();
       } catch (Exception e) {}
       
       int openCall = 0;
       if (showOpenCalls) {
           // Open calls count only when the tray popup is configured to show them; otherwise
           // openCall stays 0.
           openCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
       }
       // The voicemail count is element 3 of the array for the local user and the fax count is
       // element 0 of its array.
       int newVm = Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true)[3];
       int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];        
       Controller.getInstance().getLogger().LogStandard(JNIManager.class, "doOverview", "openCall:" + openCall + ",newVm:" + newVm + ", newFax:" + newFax);

       if (openCall > 0 || newVm > 0 || newFax > 0) {                                               

           // The shown flag is cleared before the call so the overview is displayed even if it was
           // shown before.
           NewOverViewTraypopModel.OverViewShown = false;                                                
           Application.getInstance().getMainWindow().getTrayPopManager().doOverView(newVm, newFax, openCall);
       }                                                       

   }    
    
    /**
     * Runs on the AWT event thread for every key and mouse event in the application, so every
     * event refreshes the activity clock before any filtering.
     */
    public void eventDispatched(AWTEvent evt){    
        
        changeToKeyboardActive();
       if(!enabled){
           return;
       }

        if (evt instanceof KeyEvent) {
            KeyEvent keyEvt = (KeyEvent) evt;

            String key = "";
	    // Only key-down events are considered; releases and typed events fall through.
	    if (keyEvt.getID() == KeyEvent.KEY_PRESSED)
	    {
                // Escape hides the dialog that contains the focused component and stops further
                // processing of that key, so Escape can never be a hotkey.
                if (keyEvt.getKeyCode() == KeyEvent.VK_ESCAPE && keyEvt.getSource() instanceof JComponent){
                            JComponent comp = (JComponent) keyEvt.getSource();
                            JDialog dialog = GraphicsTools.getRootDialog(comp);
                            if (dialog != null)
                                dialog.setVisible(false);
                            return;
                }
                // Only function keys, letters, digits, numpad digits and the listed numpad
                // operators can form a hotkey; all other keys are ignored.
                if (((keyEvt.getKeyCode() >= KeyEvent.VK_F1) && (keyEvt.getKeyCode() <= KeyEvent.VK_F12)) |
                                ((keyEvt.getKeyCode() >= KeyEvent.VK_A) && (keyEvt.getKeyCode() <= KeyEvent.VK_Z)) |
                                ((keyEvt.getKeyCode() >= KeyEvent.VK_0) && (keyEvt.getKeyCode() <= KeyEvent.VK_9)) |
                                ((keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0) && (keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9)) |
                                (keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE) | (keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT) | (keyEvt.getKeyCode() == KeyEvent.VK_ADD) |
                                (keyEvt.getKeyCode() == KeyEvent.VK_DELETE) | (keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY)) {
                            // Position within its key range: F keys count from 1, letters and
                            // digits from 0, e.g. VK_F5 gives 5 and VK_C gives 2.
                            int num = 0;

                            if ((keyEvt.getKeyCode() >= KeyEvent.VK_F1) && (keyEvt.getKeyCode() <= KeyEvent.VK_F12)) {
                                num = keyEvt.getKeyCode() - KeyEvent.VK_F1 + 1;
                            }
                            else if ((keyEvt.getKeyCode() >= KeyEvent.VK_A) && (keyEvt.getKeyCode() <= KeyEvent.VK_Z)) {
                                num = keyEvt.getKeyCode() - KeyEvent.VK_A;
                            } else if ((keyEvt.getKeyCode() >= KeyEvent.VK_0) && (keyEvt.getKeyCode() <= KeyEvent.VK_9)) {
                                num = keyEvt.getKeyCode() - KeyEvent.VK_0;
                            }

                          // Modifiers are always added in the order Ctrl, Alt, Shift, joined by
                          // "+", so the stored hotkey strings must use the same order.
                          if (keyEvt.isControlDown()) {
                                if (key.length() == 0) {
                                    key = key + "Ctrl";
                                } else {
                                    key = key + "+Ctrl";
                                }


                            }
                            if (keyEvt.isAltDown()) {
                                if (key.length() == 0) {
                                    key = key + "Alt";
                                } else {
                                    key = key + "+Alt";
                                }


                            }

                            if (keyEvt.isShiftDown()) {
                                if (key.length() == 0) {
                                    key = key + "Shift";
                                } else {
                                    key = key + "+Shift";
                                }
                            }
                            // The key name is appended after the modifiers, e.g. Ctrl and Shift
                            // held with F5 build "Ctrl+Shift+F5".
                            if ((keyEvt.getKeyCode() >= KeyEvent.VK_F1) && (keyEvt.getKeyCode() <= KeyEvent.VK_F12)) {
                                if (key.length() == 0) {
                                    key = key + "F" + num;
                                } else {
                                    key = key + "+F" + num;
                                }
                            } else if ((keyEvt.getKeyCode() >= KeyEvent.VK_A) && (keyEvt.getKeyCode() <= KeyEvent.VK_Z)) {
                                if (key.length() == 0) {
                                    key = key + Character.toString((char) ('A' + num));
                                } else {
                                    key = key + "+" + Character.toString((char) ('A' + num));
                                }
                            } else if ((keyEvt.getKeyCode() >= KeyEvent.VK_0) && (keyEvt.getKeyCode() <= KeyEvent.VK_9)) {
                                if (key.length() == 0) {
                                    key = key + Character.toString((char) ('0' + num));
                                } else {
                                    key = key + "+" + Character.toString((char) ('0' + num));
                                }
                            } else if (keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0 && (keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9)) {
                                // Numpad keys replace the whole string, so any modifiers are
                                // dropped, e.g. Ctrl with numpad 7 gives "NUM 7".
                                key = "NUM " + (0 + keyEvt.getKeyCode() - KeyEvent.VK_NUMPAD0);

                            } else if (keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE) {
                                key = "NUM /";
                            } else if (keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT) {
                                key = "NUM -";
                            } else if (keyEvt.getKeyCode() == KeyEvent.VK_ADD) {
                                key = "NUM +";
                            } else if (keyEvt.getKeyCode() == KeyEvent.VK_DELETE) {
                                key = "NUM DEL";
                            } else if (keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY) {
                                key = "NUM *";
                            }

                            // A single letter or digit without modifiers has length 1 and is never
                            // matched, while a bare F key such as "F1" has length 2 and is.
                            if (key.length() > 1) {
                                try {
                                    Controller.getInstance().getLogger().LogStandard(JNIManager.class, "ketPressed", "KEY:" + key);

                                    // Each of the four checks runs independently, so one key
                                    // string can trigger several actions if their stored hotkeys
                                    // coincide.
                                    if (Controller.getInstance().getUserManager().getUserSettings().getUserData(112) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(112).length() > 0) { // Ansercall
                                        // The stored value is parsed and rendered back to a
                                        // decimal string before lookup; a non-numeric value throws
                                        // and skips the remaining checks through the catch below.
                                        int intAnswer = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(112));
                                        String[] strAnswer = HotkeyConfigItem.getKey(Integer.toString(intAnswer));
                                        // Element 0 must be "1" for the hotkey to be active and
                                        // element 1 must equal the built key string.
                                        if (key.equals(strAnswer[1]) && strAnswer[0].equals("1")) {
                                            doAnswer();
                                        }
                                    }
                                    if (Controller.getInstance().getUserManager().getUserSettings().getUserData(113) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(113).length() > 0) { // Transfer
                                        int intTransfer = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(113));
                                        String[] strTransfer = HotkeyConfigItem.getKey(Integer.toString(intTransfer));
                                        if (key.equals(strTransfer[1]) && strTransfer[0].equals("1")) {
                                            doTransfer();
                                        }
                                    }

                                    if (Controller.getInstance().getUserManager().getUserSettings().getUserData(114) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(114).length() > 0) { // Popup
                                        int intPop = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(114));
                                        String[] strPopup = HotkeyConfigItem.getKey(Integer.toString(intPop));
                                        if (key.equals(strPopup[1]) && strPopup[0].equals("1")) {
                                            doPopup();
                                        }
                                        
                                    }  
                                    
                                    
                                    // Setting 1141 is checked the same way as the three above and
                                    // calls doOverview.
                                    if (Controller.getInstance().getUserManager().getUserSettings().getUserData(1141) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(1141).length() > 0) { // Overview
                                        int intPop = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(1141));
                                        String[] strPopup = HotkeyConfigItem.getKey(Integer.toString(intPop));
                                        if (key.equals(strPopup[1]) && strPopup[0].equals("1")) {
                                            doOverview();
                                        }
                                        
                                    }  
                                    
                                } catch (Exception ex) {
                                    Controller.getInstance().getLogger().LogException(ex);
                                }
                            }
                        }
            }
        }
    }
    
    /**
     * Does nothing on a Mac; on other platforms the main window's native handle is passed to the
     * capture library, and any Throwable, including a missing native library, is swallowed.
     */
    public void doFlash(){
        
            try {
                if(!Versions.mac){
                    Pointer pointer = Native.getWindowPointer(Application.getInstance().getMainWindow());
                    WindowsCapture.flashChatWindow(Pointer.nativeValue(pointer));
                }
            } catch (Throwable e) {
            }
        
    }
    
 
    /**
     * Capture callback for text picked by word capture; the text is cleaned, then dialed when it
     * is a phone number or searched for otherwise, with no blank check here.
     */
    public void wordSelected(String text){
        try {
            
            // Works on the UTF-8 bytes so a three-byte sequence can be matched directly; if
            // encoding fails, text is left unchanged.
            byte[] utf8Bytes = text.getBytes("UTF-8");
            for(int i=0;i<utf8Bytes.length;i++){
                // replace the UTF-8 en dash with spaces
                if( i<= utf8Bytes.length -3 && utf8Bytes[i]==-30 && utf8Bytes[i+1]==-128 && utf8Bytes[i+2]==-109){
                    utf8Bytes[i]= ' ';
                    utf8Bytes[i+1]= ' ';
                    utf8Bytes[i+2]= ' ';
                    // Skips the two replaced bytes so the loop resumes after the matched sequence.
                    i+=2;
                }
                System.out.print(utf8Bytes[i]+",");
            }
            // Each replaced sequence becomes three spaces in the rebuilt string.
            text = new String(utf8Bytes,"UTF-8");
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        
        if(TypeCasting.isPhoneNumber(text)){
            Application.getInstance().getMainWindow().getTrayPopManager().showDesktopDial(text);
        } else {
            Application.getInstance().getMainWindow().contactSearch(text);
        }
    }

    /**
     * Called from both capture callbacks and the AWT listener, so every activity source shares one
     * clock.
     */
    public void changeToKeyboardActive() {
        try {
            // Sends the active notice only when the local user has an idle timestamp and more than
            // 2000 ms have passed since the last activity, e.g. moving the mouse 3 seconds after
            // the last event while marked idle.
            if (System.currentTimeMillis() - lastMovementTime > 2000 && Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() != null && Controller.getInstance().getUserManager().getLocalUser().getIdleTimeStamp() != null) {
                Controller.getInstance().getLogger().LogStandard(getClass(), "changeToKeyboardActive", "user key board changed to active");
                // The timestamp is updated on every activity, so ongoing activity keeps moving
                // it forward.
                lastMovementTime = System.currentTimeMillis();
                // A timeout of 0 is sent to mark the keyboard active again.
                HM550Message msg = Controller.getInstance().getConnection().Request_User_SetKeyboardIdle(Controller.getInstance().getUserManager().getLocalUser().getUserID(), 0L);
                Controller.getInstance().getConnection().SendData(msg);
            } else {
                // Within the 2000 ms window, or while not idle, only the clock moves, so steady
                // activity sends nothing.
                lastMovementTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Runs on each timer tick; failures are logged and the next tick tries again.
     */
    public void timmerFired() {
        try {
            if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getUserSettings() != null) {
                UserSettings settings = Controller.getInstance().getUserManager().getUserSettings();
                // Requires setting 130 to be "1", a positive timeout in minutes and no idle
                // timestamp yet; e.g. a timeout of 5 needs more than 300000 ms without activity.
                if (settings != null && settings.getUserDataNotNull(130).equals("1") && (settings.getKeyboardIdleTimeout() > 0) && (Controller.getInstance().getUserManager().getLocalUser().getIdleTimeStamp() == null) && (System.currentTimeMillis() - lastMovementTime > (settings.getKeyboardIdleTimeout() * 60 * 1000))) {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "timmerFired", "user key board changed to idle");
                    // The configured timeout is sent along; because the condition depends only on
                    // the idle timestamp, this repeats on each tick until that timestamp is set.
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_SetKeyboardIdle(Controller.getInstance().getUserManager().getLocalUser().getUserID(), settings.getKeyboardIdleTimeout());
                    Controller.getInstance().getConnection().SendData(msg);
                }
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

    }

    public void dateShifted(Date oldDate, Date newDate) {
       
    }

    public int getTimmerInterval() {
        return 1;
    }

 }

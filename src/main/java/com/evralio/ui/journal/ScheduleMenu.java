/*
 * Context menu for scheduled calls. load fills it from the selected entries before it is shown,
 * offering Dial and Edit only for a single entry, and actionPerformed routes clicks to remove,
 * edit or dial. Dialing registers a CallHandler on the connection, which matches events by request
 * id and then connection id. The handler unregisters when the call fails to start or is cleared,
 * and after a cleared call that had been established it asks for confirmation.
 */
package com.evralio.ui.journal;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class ScheduleMenu extends JPopupMenu implements ActionListener {

  private static final long serialVersionUID = 1L;
  /**
   * Set only by load with a non-empty array; every action reads it.
   */
  private ScheduleCallItem[] entries;


  private ThemeMenuItem menuRemove;
  private ThemeMenuItem menuEdit;
  /**
   * load replaces this item's text with the number, so the dictionary caption is only the initial
   * text.
   */
  private ThemeMenuItem menuCall = new ThemeMenuItem(Controller.getInstance().getDictionary()
      .getPhrase("toolbar_users_button_dial"));

  private JSeparator separator;
  /**
   * Display form of the single entry's phone number; it is empty when several entries are loaded.
   */
  private String number;


  public ScheduleMenu() {
    super();

    menuCall.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16));

    menuEdit = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
    menuRemove =
        new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
    menuRemove.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());

    separator = ThemeTools.createSeparator();

    menuCall.addActionListener(this);
    menuRemove.addActionListener(this);
    menuEdit.addActionListener(this);

    add(menuCall);
    add(separator);
    add(menuEdit);
    add(menuRemove);

  }

  /**
   * Null or empty input returns early and keeps the previous entries and number. For one non-null
   * entry, the dial item shows its display number and is hidden if that number is empty. With two
   * or more entries, dial, separator and edit are hidden, and only remove remains.
   */
  public void load(ScheduleCallItem[] scheduleEntries) {
    if (scheduleEntries == null || scheduleEntries.length == 0)
      return;

    entries = scheduleEntries;

    number = "";
    if (entries.length == 1 && entries[0] != null)
      number = Application.getDisplayNumber(Application.getInstance().getSchedulePhoneNumber(entries[0]));

    menuCall.setText(number);
    menuCall.setVisible(entries.length == 1 && number.length() > 0);


    menuEdit.setVisible(entries.length == 1);
    separator.setVisible(entries.length == 1);
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == menuRemove) {
      if (entries != null && entries.length > 0) {
        // The confirmation reports how many entries are selected and turns literal backslash-n in
        // the phrase into <br> for HTML.
        int result =
            ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary()
                .getPhrase("delete_schedule_outbound_calls"), Controller.getInstance()
                .getDictionary().getPhrase("delete_schedule_calls_text", entries.length + "")
                .replace("\\n", "<br> "));
        if (result == JOptionPane.OK_OPTION) {
          Application.setTimeout(0, new Runnable() {
            @Override
            public void run() {
              synchronized (Controller.getInstance().getScheduleCallManager().getScheduleCalls()) {
              }
            }
          }, true);
        }
      }
    } else if (evt.getSource() == menuEdit) {
      if (entries != null && entries.length > 0) {
        // Edit uses the first entry, which is the only one, because the item is shown only for a
        // single entry.
        Application.getInstance().scheduleCall(entries[0]);
      }
    } else if (evt.getSource() == menuCall) {
      makeCall();
    }
  }

  /**
   * Requires load to have run with a non-empty array first; otherwise entries is null. The handler
   * is registered before the call is placed, and if registration fails the error is printed and
   * the call still goes ahead.
   */
  public void makeCall() {
    if (entries.length == 1 && entries[0] != null && number != null && number.length() > 0) {
      System.out.println("MAKE CALL:" + number);
      CallHandler handler = new CallHandler(entries[0]);
      try {
        Controller.getInstance().getConnection().addListener(handler);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // The returned request id lets the handler recognise the result event for this call.
      handler.reqID = Application.getInstance().makeCall(number);
    }
  }

  /**
   * Per-call listener for the dial action. It matches events first to its request id, then to its
   * connection id, and records whether the call was established.
   */
  private class CallHandler extends CallControlAdapter {

    public long reqID;
    public long connectionID;
    public boolean connected = false;

    private ScheduleCallItem item;

    public CallHandler(ScheduleCallItem item) {
      super();
      this.item = item;
    }

    /**
     * Result 0 stores the connection id for later events. Any other result removes this listener,
     * since no call follows. Results for other requests are ignored.
     */
    public void OnResult_CallControl_MakeCall(long request_id, long connectionID, int result) {
      System.out.println("OnResult_CallControl_MakeCall request_id:" + request_id
          + ",connectionID:" + connectionID + ",result:" + result);
      if (request_id == reqID) {
        if (result == 0) {
          this.connectionID = connectionID;
        } else {
          Controller.getInstance().getConnection().removeListener(this);
        }
      }
    }

    /**
     * The work runs on a new thread, so this event method returns without waiting for the dialog.
     * Only this handler's own connection is handled: it unregisters, and if the call had been
     * established it shows the outbound confirmation, printing the remaining scheduled-call count
     * on OK.
     */
    public void OnEvent_CallControl_CallCleared(long request_id, int connection_id, int reason) {
      try {
        (new Thread() {
          public void run() {
            if (connectionID == connection_id) {
              Controller.getInstance().getConnection().removeListener(CallHandler.this);

              if (connected) {
                int result =
                    ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary()
                        .getPhrase("scheduled_outbound_call"), Controller.getInstance()
                        .getDictionary().getPhrase("outbound_confirm"));
                if (result == JOptionPane.OK_OPTION) {

                  System.out.println("Schedule calls left:"
                      + Controller.getInstance().getScheduleCallManager().getScheduleCalls().size());
                }
              }
            }
          }
        }).start();
      } catch (Exception ex) {
        Controller.getInstance().getLogger()
            .LogError(getClass(), "OnEvent_CallControl_CallCleared:", "Error: " + ex.getMessage());
      }
    }

    /**
     * Both establishment overloads, with or without a reason, mark the tracked connection as
     * connected; CallCleared checks that flag before asking for confirmation.
     */
    public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id,
        String calling_number, String called_number, String answering_number, int reason) {
      if (connectionID == connection_id) {
        connected = true;
      }
    }

    /**
     * Same handling as the overload above, for events that carry no reason code.
     */
    public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id,
        String calling_number, String called_number, String answering_number) {
      if (connectionID == connection_id) {
        connected = true;
      }
    }
  }

}

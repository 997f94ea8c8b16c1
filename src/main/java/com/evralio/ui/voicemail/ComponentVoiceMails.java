/*
 * Builds a voicemail panel whose table shows a VoiceMailsTableModel; the constructor registers
 * that model with the controller's voice mail manager, and unscribeEvents removes it. Four tab
 * buttons choose the model's mode through setSelectedMenu. Clicks on the table can dial the
 * caller's number, either from the dial column or by double-clicking view column 4. Right clicks
 * and the options column open one shared VoiceMailsMenu loaded with the chosen entries. A private
 * renderer centers the cells and colors unselected rows with the model's text color.
 */
package com.evralio.ui.voicemail;

import com.evralio.application.Application;
import com.evralio.myportal.mainpanel.TabMenuButton;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.IconCellRenderer;
import com.evralio.ui.components.table.IconSelectedCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * This class is using for voice mails screen layout.
 * Extends ComponentPanel class.
 * 
 */
public class ComponentVoiceMails extends ComponentPanel { 
  
  private static final long serialVersionUID = 1L;

  private VoiceMailsTableModel  vmTableModel;
  /**
   * Passed to both the table model and the popup menu; it stays -1 only until the constructor
   * assigns it.
   */
  private int                   userID          = -1;
  
  private VoiceMailsMenu        voiceMailsMenu;
  
  /**
   * Constructor.
   * Sets component subject name, initializing components
   * and subscribe for voice mails events. 
   */
  public ComponentVoiceMails(int userID) {
    super(1);
    this.userID = userID;
    setName(Controller.getInstance().getDictionary().getPhrase("components_voicemail"));
    initComponent();
    try {
      // A failure to register is only logged, so construction still completes.
      Controller.getInstance().getVoiceMailManager().addVMListener(vmTableModel);
    } catch (Exception e) {
      Controller.getInstance().getLogger().LogError(getClass(), "initComponents", "addVMListener, error: " + e);
    }
  }
  
  private void initComponent() {
    // Clamps the inherited selection to 0..3, the ids of the four tab buttons added below.
    if (selectedMenu < 0 || selectedMenu > 3) selectedMenu = 0;
    getTable().setName("TBLVoicemails");
    // The model must exist before setSelectedMenu runs, because the override calls
    // vmTableModel.setMode.
    this.vmTableModel = new VoiceMailsTableModel(selectedMenu, userID);
    setSelectedMenu(selectedMenu);
    getTable().setModel(vmTableModel);
    getTable().getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer());
    getTable().setDefaultRenderer(Object.class, new VMTableRender());
    // The last two columns hold the dial and options icons; with 6 columns, for example, these are
    // columns 4 and 5.
    int columnCount = vmTableModel.getColumnCount();
    getTable().getColumnModel().getColumn(columnCount - 2).setCellRenderer(new IconSelectedCellRenderer(ThemeIcons.getInstance().
        getThemeIcon("DEVICE_Dial", 18, ThemeColors.getInstance().getSelectedRowTextColor()), 
        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial")));
    getTable().getColumnModel().getColumn(columnCount - 1).setCellRenderer(new IconSelectedCellRenderer(ThemeIcons.getInstance().
        getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getSelectedRowTextColor()),
        Controller.getInstance().getDictionary().getPhrase("options")));
    getTable().addMouseListener(new MouseAdapter() {
      // Shared by every click on this table, so makeCall dials at most once per 3000 ms.
      private long lastDialTime = 0;
      
      public void mouseClicked(MouseEvent e) {
        // Swing reports a double click as a click count of 1 followed by 2. The count-1 event
        // already reaches the else branch below, so in the dial column the throttle in makeCall
        // keeps the second event from dialing again.
        if (e.getClickCount() == 2) {
          if (getTable().getSelectedRowCount() > 1) return;
          int column = getTable().columnAtPoint(e.getPoint());
          if (column != 4) return;
          int row = getTable().rowAtPoint(e.getPoint());
          // View rows can be sorted or filtered, so each view row is mapped back to its model row
          // before reading the data vector.
          VoiceMailEntry vme = vmTableModel.getDataVector().get(getTable().convertRowIndexToModel(row));
          makeCall(vme);
        } else if (Application.isRightClickEvent(e)) {
          System.out.println("Right click...");
          // A right click with nothing selected first selects the row under the pointer, so the
          // menu has an entry to act on.
          if (getTable().getSelectedRowCount() == 0) {
            int row = getTable().rowAtPoint(e.getPoint());
            getTable().setRowSelectionInterval(row, row);
          }
          int[] rSelected = null;
          if (getTable().getSelectedRowCount() > 0) {
            rSelected = getTable().getSelectedRows();
            VoiceMailEntry[] entrys = new VoiceMailEntry[rSelected.length];
            for (int i = 0; i < entrys.length; i++) {
              entrys[i] = vmTableModel.getDataVector().get(getTable().convertRowIndexToModel(rSelected[i]));
            }
            getVoiceMailsMenu(entrys).show(e.getComponent(), e.getX(), e.getY());
            return;
          }
        } else {
          // A plain click only acts in the dial column or the options column.
          int column = getTable().columnAtPoint(e.getPoint());
          if (column >= vmTableModel.getColumnCount() - 2) {
            int row = getTable().rowAtPoint(e.getPoint());
            VoiceMailEntry vme = vmTableModel.getDataVector().get(getTable().convertRowIndexToModel(row));
            System.out.println("VoiceMail: " + vme.toString());
            if (column == vmTableModel.getColumnCount() - 1) {
              // getVoiceMailsMenu is evaluated before its show arguments, so voiceMailsMenu is
              // already created when its width is read. The menu opens to the left of the pointer:
              // with a width of 200 and a click at x=600, it appears at x=420 and 15 px lower.
              getVoiceMailsMenu(new VoiceMailEntry[]{vme}).show(e.getComponent(), 
                  e.getX() - (int)voiceMailsMenu.getPreferredSize().getWidth() + 20, e.getY() + 15);
            } else if (column == vmTableModel.getColumnCount() - 2) {
              makeCall(vme);
            }
          }
        }
      }

      private void makeCall(VoiceMailEntry vme) {
        if (vme == null) return;
        // lastDialTime starts at 0, so the first click always dials. Clicks at t=1000 and t=2500
        // are 1500 ms apart, so the second one is skipped.
        if (System.currentTimeMillis() - lastDialTime > 3000) {
          lastDialTime = System.currentTimeMillis();
          System.out.println("make call to: " + vme.getCallingNumber());
          Application.getInstance().makeCall(vme.getCallingNumber());
        }
      }
    });
    
    // Only the button whose id equals selectedMenu starts out marked as selected.
    addMenu(new TabMenuButton(0, 
        Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"),
        selectedMenu == 0));
    addMenu(new TabMenuButton(1, 
        Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"), 
        selectedMenu == 1));
    addMenu(new TabMenuButton(2, 
        Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"),
        selectedMenu == 2));
    addMenu(new TabMenuButton(3, 
        Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"),
        selectedMenu == 3));
    setMinWidth(700);
    // Only the field is reset here; the model keeps the mode that setSelectedMenu gave it above.
    selectedMenu = 0;
  }
  
  /**
   * Creates one menu lazily and reuses it, reloading it with the given entries on each call.
   */
  protected VoiceMailsMenu getVoiceMailsMenu(VoiceMailEntry[] voiceMailEntries) {
    if (voiceMailsMenu == null) {
      voiceMailsMenu = new VoiceMailsMenu(userID);
    }
    voiceMailsMenu.load(voiceMailEntries);
    return voiceMailsMenu;
  }
  
  @Override
  public void setSelectedMenu(int id) {
    // The base selection is updated first, then the filter field is refreshed, and finally the
    // model switches to the new mode.
    super.setSelectedMenu(id);
    showFilterField(isSearchVisible(), true);
    vmTableModel.setMode(id);
  }
  
  public void setNewItemsCount(int count) {
      System.out.println("setNewItemsCount:" + count);
      System.out.println("setNewItemsCount:" + (getParent() == null));
      System.out.println("setNewItemsCount:" + count);
      // The repeat flag depends on whether the panel has a parent at the time of the call. Without
      // a parent, the timer fires every second; otherwise it fires only once. The count itself is
      // only printed.
      Timer timer = new Timer(1000, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              if(getParent() != null)
                  System.out.println(getParent().getParent().getClass());
          }
      });
      timer.setRepeats(getParent() == null);
      timer.start();
      
  }

  private class VMTableRender extends CustomTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public VMTableRender() {
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Only unselected rows take the model's per-row text color, and only when the model is a
      // CustomTableModel; selected rows use the theme's selected-row color.
      if (table.getModel() instanceof CustomTableModel) {
        setForeground(isSelected ? ThemeColors.getInstance().getSelectedRowTextColor() :
          ((CustomTableModel)table.getModel()).getTextColor(table.convertRowIndexToModel(row)));
      }
      setHorizontalAlignment(SwingConstants.CENTER);
      return this;
    }
  }
  
  public long getUserID() {
    return userID;
  }
  
  /**
   * Undoes the listener registration made in the constructor; it does nothing if the model was
   * never created.
   */
  public void unscribeEvents() {
    if (vmTableModel != null) {
      Controller.getInstance().getVoiceMailManager().removeVMListener(vmTableModel);
    }
  }
}

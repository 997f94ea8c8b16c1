/*
 * Builds the call-journal panel. A row of tab buttons picks either a call-history filter (ids 0 to
 * 6, plus 11 when open calls are shown) or the scheduled-calls view (SCHEDULED_CALLS).
 * setSelectedMenu swaps the one shared table between a lazily created history model and a schedule
 * model. A header right-click or the list button opens GroupMenu, which calls back into
 * setGroupMode, and the export button writes today's journal as a CSV file. JournalTableRender is
 * the table's default renderer and picks its rendering by model type. The buttons must exist
 * before setSelectedMenu runs, because it toggles their visibility.
 */
package com.evralio.ui.journal;

import com.evralio.application.Application;
import com.evralio.myportal.mainpanel.TabMenuButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.components.grouptable.GroupTableModel;
import com.evralio.ui.components.grouptable.IGroupNode;
import com.evralio.ui.components.grouptable.IItemNode;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.journal.model.IMXCallHistoryTableModel;
import com.evralio.ui.journal.model.ScheduleCallModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.ui.tools.ExportConfirmDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ComponentJournal extends ComponentPanel {
  private static final long serialVersionUID = 1L;
  /**
   * Menu id for the scheduled-calls view; it sits far above the history ids, so updateRawFilter
   * treats every id from 0 up to 98 as a history filter mode.
   */
  public final static int SCHEDULED_CALLS = 99;

  private IMXCallHistoryTableModel journalTableModel;
  private ScheduleCallModel sheduleTableModel;

  private JournalTableRender journalTableRender = null;
  /**
   * Read once in initComponent; it decides whether the open-calls tab (id 11) is added and is
   * passed to the history model when that model is first built.
   */
  private boolean showOpenCalls;

  public ComponentJournal() {
    super(0);
    setOpaque(false);
    initComponent();
    setName(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
  }

  /**
   * Creates the history model on the first call only, so the flag argument matters just then;
   * later calls return the same instance. Its starting group mode comes from the journal_view
   * client setting.
   */
  private IMXCallHistoryTableModel getJournalTableModel(boolean showOpenCalls) {
    if (journalTableModel == null) {
      journalTableModel = new IMXCallHistoryTableModel(showOpenCalls, super.getTable());
      int group = Application.getInstance().getClientSettings().getInt("journal_view");
      journalTableModel.setGroupMode(group);
    }
    return journalTableModel;
  }

  private ScheduleCallModel getScheduleTableModel() {
    if (sheduleTableModel == null) {
      sheduleTableModel = new ScheduleCallModel();
    }
    return sheduleTableModel;
  }

  /**
   * Return table cell renderer
   */
  private JournalTableRender getJournalTableRender() {
    if (journalTableRender == null) {
      journalTableRender = new JournalTableRender();
    }
    return journalTableRender;
  }

  private void initComponent() {
    showOpenCalls = Application.getInstance().showOpenCalls();

    // Clamps a stored selection outside the history tabs 0..6 back to 0, so the setSelectedMenu
    // call below always takes the history branch and creates journalTableModel.
    if (selectedMenu < 0 || selectedMenu > 6) {
      selectedMenu = 0;
    }

    // Must run before setSelectedMenu, which toggles journalButtonsPanel and addScheduleButton.
    initJournalButtons();

    // The open-calls tab is never marked selected here, because its flag is passed as false.
    if (showOpenCalls) {
      super.addMenu(new TabMenuButton(11, Controller.getInstance().getDictionary()
          .getPhrase("call_history_open"), false));
    }

    super.addMenu(new TabMenuButton(0, Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_all"), selectedMenu == 0));
    super.addMenu(new TabMenuButton(1, Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_missed"), selectedMenu == 1));
    super.addMenu(new TabMenuButton(2, Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_nonmissed"), selectedMenu == 2));
    super.addMenu(new TabMenuButton(3, Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_internal"), selectedMenu == 3));
    super.addMenu(new TabMenuButton(4, Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_external"), selectedMenu == 4));
    super.addMenu(new TabMenuButton(5, Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_inbound"), selectedMenu == 5));
    super.addMenu(new TabMenuButton(6, Controller.getInstance().getDictionary()
        .getPhrase("setup_notification_type_outbound"), selectedMenu == 6));


    setSelectedMenu(selectedMenu);
  }

  /**
   * Lets the schedule branch of setSelectedMenu prepare the table only if the history branch has
   * not already done so.
   */
  private boolean preparedTable = false;

  /**
   * Applies renderer, width and header settings to the shared table, with keep-order on for every
   * view except scheduled calls. The header listener opens the group menu on right-click, but only
   * while the history model is installed.
   */
  private void prepareTable() {
    preparedTable = true;
    super.getTable().setKeepOrder(getSelectedMenu() != SCHEDULED_CALLS);

    super.getTable().setDefaultRenderer(Object.class, getJournalTableRender());
    super.getTable().setKeepWidth(true);
    super.getTable().getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (getTable().getModel() instanceof IMXCallHistoryTableModel
            && Application.isRightClickEvent(e)) {
          showMenu(getTable().getTableHeader(), e.getX(), e.getY(), false);
        }
      }
    });
    super.updateMenuSize();
    super.setMinWidth(600);
  }

  private GroupMenu groupMenu = null;

  /**
   * Creates the group popup on first use. With hideIfShown, pressing again closes a visible popup
   * instead of reopening it. A JLabel source (the list button) anchors the popup flush with the
   * panel's right edge, 50 px down: a panel 800 wide and a popup 200 wide give x = 600. Any other
   * source shows the popup at the click point.
   */
  protected void showMenu(Component component, int x, int y, boolean hideIfShown) {
    if (groupMenu == null) {
      groupMenu = new GroupMenu(this);
    }
    if (hideIfShown && groupMenu.isVisible()) {
      groupMenu.setVisible(false);
      return;
    }
    if (component instanceof JLabel) {
      groupMenu.show(this, (getWidth() - groupMenu.getPreferredSize().width), 50);
    } else {
      groupMenu.show(component, x, y);
    }
  }

  /**
   * Regroups the history model and re-applies the 150 px minimum to the column at view position 0,
   * as setSelectedMenu does after installing the model. This needs journalTableModel, which the
   * constructor creates.
   */
  public void setGroupMode(int mode) {
    journalTableModel.setGroupMode(mode);
    super.getTable().getColumnModel().getColumn(getTable().getCurrentColumnId(0)).setMinWidth(150);
  }

  public int getGroupMode() {
    return journalTableModel.getGroupMode();
  }


  private JPanel journalButtonsPanel;
  private ThemeLabel addScheduleButton;

  /**
   * Builds two groups in the inherited buttons panel: export plus grouping (centre) for the
   * history views, and add-schedule (west) for scheduled calls only. setSelectedMenu switches
   * their visibility.
   */
  private void initJournalButtons() {
    final ThemeLabel journalExport =
        new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Export", 18), ThemeIcons.getInstance()
            .getThemeIconHover("Export", 18));

    journalExport.setCursor(ThemeTools.getHandCursor());
    journalExport.setToolTipText(Controller.getInstance().getDictionary().getPhrase("export"));
    journalExport.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
    journalExport.setVerticalAlignment(SwingConstants.TOP);
    // Export fires on release of the left button only.
    journalExport.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
          exportJournal();
        }
      }
    });

    ImageIcon grouping =
        ThemeIcons.getInstance().getSvgIcon("svg/list-ul.svg", 18,
            ThemeColors.getInstance().getTextColor());
    ImageIcon groupingHover =
        ThemeIcons.getInstance().getSvgIcon("svg/list-ul.svg", 18,
            ThemeColors.getInstance().getAccentColor());

    final ThemeLabel listMenu = new ThemeLabel(grouping, groupingHover);

    listMenu.setCursor(ThemeTools.getHandCursor());
    listMenu.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
    listMenu.setVerticalAlignment(SwingConstants.TOP);
    listMenu.addMouseListener(new MouseAdapter() {

      // Uses mousePressed with hideIfShown, so a press while the popup is open closes it.
      public void mousePressed(MouseEvent e) {
        showMenu(listMenu, e.getX(), e.getY(), true);
      }
    });

    journalButtonsPanel = new JPanel();
    GridLayout gridLayout = new GridLayout(1, 2);
    journalButtonsPanel.setLayout(gridLayout);
    journalButtonsPanel.setOpaque(false);
    journalButtonsPanel.add(journalExport);
    journalButtonsPanel.add(listMenu);

    getButtonsPanel().add(journalButtonsPanel, BorderLayout.CENTER);



    addScheduleButton =
        new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Add", 18), ThemeIcons.getInstance()
            .getThemeIconHover("Add", 18));
    addScheduleButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_add"));
    addScheduleButton.setCursor(ThemeTools.getHandCursor());
    addScheduleButton.setVerticalAlignment(SwingConstants.TOP);
    addScheduleButton.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 6));
    addScheduleButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Passes null here, where ScheduleMenu's edit action passes an existing item.
        Application.getInstance().scheduleCall(null);
      }
    });
    getButtonsPanel().add(addScheduleButton, BorderLayout.WEST);

    getButtonsPanel().revalidate();
    getButtonsPanel().repaint();
  }

  /**
   * Does nothing when the exportjournalpath setting is empty. Otherwise it writes today's calls to
   * <path>/<login>-<yyyyMMdd>.csv, so every export by the same user on the same day targets the
   * same file. Any exception prints a stack trace and shows a fixed "file in use" warning.
   */
  protected void exportJournal() {
    if (Application.getInstance().getClientSettings().getString("exportjournalpath").length() > 0) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
      Date dt = new Date();
      File file =
          new File(Application.getInstance().getClientSettings().getString("exportjournalpath")
              + "/"
              + Controller.getInstance().getUserManager().getLocalUser().getUserLogin() + "-"
              + sdf.format(dt) + ".csv");
      try {
        // One Date value drives both the file name and the export, so both refer to the same day.
        Controller.getInstance().getCallHistoryManager().exportTodayJournal(file, dt);

        ExportConfirmDialog dlg =
            new ExportConfirmDialog(
                Application.getInstance().getMainWindow(),
                file,
                Controller.getInstance().getDictionary()
                    .getPhrase("file_exported_successful_link"));
        dlg.setVisible(true);

      } catch (Exception ex) {
        ex.printStackTrace();
        ThemeDialog.showWarningPane(Controller.getInstance().getDictionary()
            .getPhrase("generic_error"), "File in use. Export can not be performed!", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Chooses rendering by model. The history table hands cells to its group-node or item-node
   * renderers, the schedule model gets centred cells with action icons, and any other model falls
   * through to the base renderer.
   */
  @SuppressWarnings("unchecked")
  private class JournalTableRender extends CustomTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public JournalTableRender() {}

    public Component getTableCellRendererComponent(final JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      if (table instanceof IMXCallHistoryTable && table.getModel() instanceof GroupTableModel) {
        GroupTableModel model = (GroupTableModel) getTable().getModel();
        // Group header rows get a renderer chosen per node; every other row shares the item
        // renderer.
        if (model.isGroupNode(row)) {
          IGroupNode<? extends IItemNode<? extends Object>> gpNode = model.getGroupRow(row);
          return ((IMXCallHistoryTable) table).getGroupNodeRenderer(gpNode)
              .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        } else {
          return ((IMXCallHistoryTable) table).getItemNodeRenderer().getTableCellRendererComponent(
              table, value, isSelected, hasFocus, row, column);
        }
      } else if (table.getModel() instanceof ScheduleCallModel) {
        setHorizontalAlignment(SwingConstants.CENTER);

        // Only when exactly one row is selected do that row's last three columns become icon
        // buttons with blank text. With 6 columns, column 5 shows Delete, column 4 Edit and column
        // 3 Dial. Every other cell has its icon cleared, because the renderer component is reused
        // across cells.
        if (table.getSelectedRowCount() == 1 && isSelected
            && column >= (table.getModel().getColumnCount() - 3)) {
          value = "";

          String icon = "";
          if (column == table.getModel().getColumnCount() - 1) {
            icon = "Delete";
          } else if (column == (table.getModel().getColumnCount() - 2)) {
            icon = "Edit";
          } else {
            icon = "DEVICE_Dial";
          }
          setIcon(ThemeIcons.getInstance().getThemeIcon(icon, 18,
              ThemeColors.getInstance().getSelectedRowTextColor()));
        } else
          setIcon(null);
      }

      // The base renderer applies the value (possibly blanked) and the selection styling to this
      // same component.
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

  /**
   * Scheduled calls use the inherited text filter. Any other id from 0 to 98, including 11, is
   * passed with the search text as the history model's filter mode; before that model exists, the
   * call has no effect.
   */
  protected void updateRawFilter(boolean live) {
    String text = getSearchText();
    int menu = getSelectedMenu();
    if (menu == SCHEDULED_CALLS) {
      super.updateRawFilter(live);
    } else if (menu > -1 && menu < SCHEDULED_CALLS && journalTableModel != null) {
      journalTableModel.setFilterMode(menu, text);
    }
  }

  public void reloadJournal() {
    try {
      if (journalTableModel != null) {
        // Re-applying the current group mode is the reload step; failures are logged rather than
        // thrown.
        journalTableModel.setGroupMode(journalTableModel.getGroupMode());
      }
    } catch (Exception e) {
      Controller.getInstance().getLogger().LogException(e);
    }
  }

  /**
   * Shows the button group that matches the view. It installs a model only when it differs from
   * the current one, so reselecting the same tab keeps the table as it is. Switching to history
   * re-runs initTable and prepareTable every time, while the schedule view reuses a prepared
   * table. Afterwards keep-order, filter, menu size and minimum width are refreshed for the new
   * model.
   */
  @Override
  public void setSelectedMenu(int id) {
    super.setSelectedMenu(id);
    this.showFilterField(isSearchVisible(), true);
    journalButtonsPanel.setVisible(id != SCHEDULED_CALLS);
    addScheduleButton.setVisible(id == SCHEDULED_CALLS);
    if (id == SCHEDULED_CALLS) {
      if (getTable().getModel() != getScheduleTableModel()) {
        if (!preparedTable) {
          prepareTable();
        }
        getTable().setName("TBLSchedule");
        getTable().setModel(getScheduleTableModel());
      }
    } else {
      if (getTable().getModel() != getJournalTableModel(showOpenCalls)) {

        initTable();
        prepareTable();

        getTable().setName("TBLCallHistory");
        getTable().setModel(journalTableModel);

        getTable().getColumnModel().getColumn(getTable().getCurrentColumnId(0)).setMinWidth(150);
      }
    }

    getTable().setKeepOrder(id != SCHEDULED_CALLS);
    updateRawFilter(false);
    super.updateMenuSize();
    super.setMinWidth(getTable().getPreferredSize().width);



  }

  /**
   * Ignores null. Asks for confirmation with a count of 1, turning literal backslash-n sequences
   * in the phrase into <br> for the HTML dialog. Only on OK does it remove the item and reload the
   * main window's recent-call list.
   */
  public void deleteJournalItem(CallHistoryItem item) {
    if (item == null)
      return;

    int result =
        ThemeDialog.showConfirmPane(
            Controller.getInstance().getDictionary().getPhrase("del_journal_title"), Controller
                .getInstance().getDictionary().getPhrase("del_journal_text", "1")
                .replace("\\n", "<br>"));
    if (result == JOptionPane.OK_OPTION) {
      Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(item);
      Application.getInstance().getMainWindow().reloadRecentCall();
    }
  }
}

/*
 * Context menu for several selected history rows. Its only item, Remove, hands the stored
 * selection to the table's removeCalls.
 */
package com.evralio.ui.journal;

import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.grouptable.IGroupTableRow;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class MultiSelectionMenu extends JPopupMenu implements ActionListener {

  private static final long serialVersionUID = 1L;
  /**
   * Rows selected when the menu was built; the same Vector reference is kept, not a copy.
   */
  private Vector<IGroupTableRow> selectedList = null;

  private ThemeMenuItem menuRemove;

  private IMXCallHistoryTable imxCallHistoryTable;

  public MultiSelectionMenu(Vector<IGroupTableRow> list, IMXCallHistoryTable imxCallHistoryTable) {
    super();
    this.imxCallHistoryTable = imxCallHistoryTable;
    selectedList = list;

    init();
  }

  private void init() {
    menuRemove =
        new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
    menuRemove.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
    add(menuRemove);

    menuRemove.addActionListener(this);

    // Remove is disabled when the disable_delete_journal system setting equals "1". If reading the
    // setting throws, the error is logged and Remove stays enabled.
    boolean disabled = false;

    try {
      disabled =
          Controller.getInstance().getUserManager().getUserSettings()
              .getSystemData("disable_delete_journal").equals("1");
    } catch (Exception ex) {
      Controller.getInstance().getLogger().LogException(ex);
    }

    menuRemove.setEnabled(!disabled);

  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == menuRemove) {
      imxCallHistoryTable.removeCalls(selectedList);
    }

  }

}

/*
 * Popup with five grouping choices: date, phone, last name, first name and company, as ids 0 to 4.
 * They act like radio items: picking one sets the owning journal's group mode and re-syncs the
 * check marks.
 */
package com.evralio.ui.journal;

import com.evralio.theme.components.ThemeCheckMenuItem;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class GroupMenu extends JPopupMenu implements ActionListener {

  private static final long serialVersionUID = 1L;
  /**
   * Owning journal; it supplies the starting mode and is called back on each choice.
   */
  private ComponentJournal parent;

  public GroupMenu(ComponentJournal parent) {
    super();
    this.parent = parent;
    // The initial check reflects the mode at creation time; later changes are tracked by
    // actionPerformed.
    int mode = parent.getGroupMode();
    this.add(createCheckMenuItem(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_group_date"), 0, mode));
    this.add(createCheckMenuItem(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_group_phone"), 1, mode));
    this.add(createCheckMenuItem(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_group_lastname"), 2, mode));
    this.add(createCheckMenuItem(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_group_firstname"), 3, mode));
    this.add(createCheckMenuItem(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_group_company"), 4, mode));

  }

  private ThemeCheckMenuItem createCheckMenuItem(String title, int id, int selectedId) {
    ThemeCheckMenuItem menu = new ThemeCheckMenuItem(title);
    menu.setId(id);
    menu.setSelected(id == selectedId);
    menu.addActionListener(this);

    return menu;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Casts the source directly, since only createCheckMenuItem registers this listener.
    int _groupType = ((ThemeCheckMenuItem) e.getSource()).getId();
    parent.setGroupMode(_groupType);

    // Sets every check to match the chosen id, so exactly one item ends up selected, the clicked
    // one included.
    for (int i = 0; i < this.getComponentCount(); i++) {
      if (this.getComponent(i) instanceof ThemeCheckMenuItem) {
        ((ThemeCheckMenuItem) this.getComponent(i))
            .setSelected(((ThemeCheckMenuItem) this.getComponent(i)).getId() == _groupType);
      }
    }
  }
}

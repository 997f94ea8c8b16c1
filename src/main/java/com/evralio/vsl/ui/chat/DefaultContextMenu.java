/*
 * Gives text components a right-click Cut/Copy/Paste popup. addTo attaches a mouse listener to a
 * component. On a right-button press or release, processClick records that component, enables the
 * items its selection and the clipboard allow, and shows the popup at the click. Each item's
 * action then calls cut, copy or paste on the recorded component. addDefaultContextMenu gives each
 * component its own menu instance.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * contextMenu used for every textField
 */
public class DefaultContextMenu extends ThemePopupMenu {
  private static final long serialVersionUID = 1L;

  /**
   * Read each time the menu opens, to decide whether Paste can be offered.
   */
  private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  private JMenuItem cut;
  private JMenuItem copy;
  private JMenuItem paste;
  /**
   * The component last right-clicked, set by processClick before the menu is shown; the three item
   * actions act on it, so it must be set before any item can be used.
   */
  private JTextComponent textComponent;

  /**
   * Constructor initializing menu items
   */
  public DefaultContextMenu() {
    addPopupMenuItems();
    // Popup keeps at least this size even if the padded labels measure narrower.
    setMinimumSize(new Dimension(130, 80));
  }

  /**
   * Format a string to have a fixed size to have the menu with the same width
   * 
   * @param text
   *          String
   * @return String
   */
  private String formatText(String text) {
    // Pads with trailing spaces to at least 20 characters so all three labels have the same width,
    // e.g. "Cut" becomes "Cut" plus 17 spaces; longer text is returned unchanged.
    if (text.length() == 0)
      text = "";

    while (text.length() < 20)
      text = text + " ";

    return text;
  }

  /**
   * Create and add the menu items to the popup menu
   */
  private void addPopupMenuItems() {

    cut = new ThemeMenuItem(formatText(ChatUtils.getPhrase("editing_cut", "Cut")));
    // Items start disabled; processClick turns each on or off before every showing.
    cut.setEnabled(false);
    // The accelerator shows the platform's menu shortcut key (for example Ctrl or Command) beside
    // the label.
    cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    cut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textComponent.cut();
      }
    });
    add(cut);

    copy = new ThemeMenuItem(formatText(ChatUtils.getPhrase("generic_copy", "Copy")));
    copy.setEnabled(false);
    copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    copy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textComponent.copy();
      }
    });
    add(copy);

    paste = new ThemeMenuItem(formatText(ChatUtils.getPhrase("editing_paste", "Paste")));
    paste.setEnabled(false);
    paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    paste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textComponent.paste();
      }
    });
    add(paste);

  }

  /**
   * Add the contextMenu to the textField
   * 
   * @param textComponent
   *          JTextComponent
   */
  public void addTo(JTextComponent textComponent) {
    // Both press and release are handled, so one right-click runs processClick twice, and the
    // popup is shown again at the same point.
    textComponent.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent releasedEvent) {
        handleContextMenu(releasedEvent);
      }

      @Override
      public void mouseReleased(MouseEvent releasedEvent) {
        handleContextMenu(releasedEvent);
      }
    });
  }

  /**
   * If user right clicks process click and show context menu
   * 
   * @param releasedEvent
   *          MouseEvent
   */
  private void handleContextMenu(MouseEvent releasedEvent) {
    // Only the third mouse button opens the menu; other clicks are left to the component's own
    // handling.
    if (releasedEvent.getButton() == MouseEvent.BUTTON3)
      processClick(releasedEvent);
  }

  /**
   * Set menu items editable depending on textComponent's state.
   * 
   * @param event
   *          MouseEvent
   */
  private void processClick(MouseEvent event) {
    // The listener is only installed through addTo on JTextComponents, so the source can be cast.
    textComponent = (JTextComponent) event.getSource();
    textComponent.requestFocus();

    boolean enableCut = false;
    boolean enableCopy = false;
    boolean enablePaste = false;

    String selectedText = textComponent.getSelectedText();

    // Copy needs a non-empty selection; Cut also requires a JTextField, so other text components
    // such as panes and areas offer Copy only.
    if ((selectedText != null) && (selectedText.length() > 0)) {
      enableCopy = true;
      if (event.getSource() instanceof JTextField) {
        enableCut = true;
      }
    }

    // Paste needs string data on the system clipboard, an enabled component and a JTextField
    // source.
    if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor) && textComponent.isEnabled())
      if (event.getSource() instanceof JTextField) {

        enablePaste = true;
      }

    cut.setEnabled(enableCut);
    copy.setEnabled(enableCopy);
    paste.setEnabled(enablePaste);

    // With nothing to offer the popup is not shown, e.g. a right-click in a text pane with no
    // selection shows nothing.
    if (enableCut || enableCopy || enablePaste)
      show(textComponent, event.getX(), event.getY());
  }

  /**
   * Add the default context menu to a text component
   * 
   * @param component
   *          JTextComponent
   */
  public static void addDefaultContextMenu(final JTextComponent component) {
    // A fresh menu per component, so each component's popup tracks only its own state.
    DefaultContextMenu defaultContextMenu = new DefaultContextMenu();
    defaultContextMenu.addTo(component);
  }

}

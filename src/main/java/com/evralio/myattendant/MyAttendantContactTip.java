/*
 * Builds and fills the extra rows of a contact tooltip: voicemail counts, fax numbers and a notes
 * count for a contact. addAttendantProperties creates every label hidden and places them in the
 * superclass's grid panel. initContactPanel later shows or fills them for one contact. For contact
 * source 0 it reads counts keyed by the contact's parsed entry ID from the controller's voicemail,
 * fax and LAN managers. For any other source it resets the rows and may swap in an external icon.
 * The label colour is copied from the superclass's nameLabel, so that label must exist before the
 * rows are built.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.directories.ContactTip;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.UserFaxBox;
import evralio.vsl.backend.messaging.LanMessage;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyAttendantContactTip extends ContactTip {
  private static final long serialVersionUID = 1L;

  /**
   * Three label/value rows whose values come from indexes 0, 1 and 2 of the array that getVmNum
   * returns.
   */
  private JLabel vmNormalLabel;
  private JLabel vmNormalValue;
  private JLabel vmPrivateLabel;
  private JLabel vmPrivateValue;
  private JLabel vmUrgentLabel;
  private JLabel vmUrgentValue;

  /**
   * One header label plus up to three number labels, one for each of the first three fax boxes of
   * the user.
   */
  private JLabel faxLabel;
  private JLabel faxNumber1;
  private JLabel faxNumber2;
  private JLabel faxNumber3;
  
  private JLabel notesLabel;
  private JLabel notesValue;

  public MyAttendantContactTip(Frame frame) {
    super(frame);
  }

  /**
   * Appends the attendant rows to iconPanel starting one row below gbc.gridy and moves gbc along
   * as it goes, so after the call gbc.gridy points at the notes row. Every component starts
   * hidden; only initContactPanel makes rows visible.
   */
  protected void addAttendantProperties(JPanel iconPanel, GridBagConstraints gbc) {
    vmNormalLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("voicemail_priority_normal"));
    vmNormalLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 20));
    vmNormalLabel.setIconTextGap(10);
    vmNormalValue = new JLabel("0", JLabel.LEFT);
    vmPrivateLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("voicemail_priority_private"));
    vmPrivateValue = new JLabel("0", JLabel.LEFT);
    vmUrgentLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("voicemail_priority_urgent"));
    vmUrgentValue = new JLabel("0", JLabel.LEFT);

    // The normal label carries a 20-pixel icon with a 10-pixel gap, so its text starts at 2 + 20 +
    // 10 = 32. The icon-less private and urgent labels use a left inset of 32 so their text lines
    // up with it.
    vmNormalLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
    vmPrivateLabel.setBorder(BorderFactory.createEmptyBorder(2, 32, 0, 0));
    vmUrgentLabel.setBorder(BorderFactory.createEmptyBorder(2, 32, 0, 0));
    // This one border instance is reused by every value label, so all values share the same
    // 10-pixel indent.
    vmNormalValue.setBorder(BorderFactory.createEmptyBorder(2, 10, 0, 0));
    vmPrivateValue.setBorder(vmNormalValue.getBorder());
    vmUrgentValue.setBorder(vmNormalValue.getBorder());

    vmNormalLabel.setForeground(nameLabel.getForeground());
    vmNormalValue.setForeground(nameLabel.getForeground());
    vmPrivateLabel.setForeground(nameLabel.getForeground());
    vmPrivateValue.setForeground(nameLabel.getForeground());
    vmUrgentLabel.setForeground(nameLabel.getForeground());
    vmUrgentValue.setForeground(nameLabel.getForeground());

    vmNormalLabel.setFont(ThemeFonts.getFont12());
    vmNormalValue.setFont(ThemeFonts.getFont12Bold());
    vmPrivateLabel.setFont(ThemeFonts.getFont12());
    vmPrivateValue.setFont(ThemeFonts.getFont12Bold());
    vmUrgentLabel.setFont(ThemeFonts.getFont12());
    vmUrgentValue.setFont(ThemeFonts.getFont12Bold());

    vmNormalLabel.setVisible(false);
    vmNormalValue.setVisible(false);
    vmPrivateLabel.setVisible(false);
    vmPrivateValue.setVisible(false);
    vmUrgentLabel.setVisible(false);
    vmUrgentValue.setVisible(false);
    
    // A phrase ending in ":" loses that final character, so "Fax:" would become "Fax". Any other
    // phrase is used as it is.
    String label = Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactFax");
    if (label.endsWith(":")) {
      label = label.substring(0, label.length() - 1);
    }
    faxLabel = new JLabel(label);
    faxLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 16));
    faxLabel.setIconTextGap(10);
    faxLabel.setBorder(BorderFactory.createEmptyBorder(5, 6, 0, 0));
    faxNumber1 = new JLabel("0", JLabel.LEFT);
    faxNumber2 = new JLabel("0", JLabel.LEFT);
    faxNumber3 = new JLabel("0", JLabel.LEFT);
    
    faxLabel.setForeground(nameLabel.getForeground());
    faxNumber1.setForeground(nameLabel.getForeground());
    faxNumber2.setForeground(nameLabel.getForeground());
    faxNumber3.setForeground(nameLabel.getForeground());

    faxLabel.setFont(ThemeFonts.getFont12());
    faxNumber1.setFont(ThemeFonts.getFont12Bold());
    faxNumber2.setFont(ThemeFonts.getFont12Bold());
    faxNumber3.setFont(ThemeFonts.getFont12Bold());

    faxLabel.setBorder(BorderFactory.createEmptyBorder(5, 4, 0, 0));
    faxNumber1.setBorder(vmNormalValue.getBorder());
    faxNumber2.setBorder(vmNormalValue.getBorder());
    faxNumber3.setBorder(vmNormalValue.getBorder());
    
    faxLabel.setVisible(false);
    faxNumber1.setVisible(false);
    faxNumber2.setVisible(false);
    faxNumber3.setVisible(false);

    notesLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("notes_to_operator"));
    notesLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Email", 16));
    notesLabel.setIconTextGap(10);
    notesValue = new JLabel("0", JLabel.LEFT);
    
    notesLabel.setFont(ThemeFonts.getFont12());
    notesValue.setFont(ThemeFonts.getFont12Bold());
    
    notesLabel.setForeground(nameLabel.getForeground());
    notesValue.setForeground(nameLabel.getForeground());

    notesLabel.setBorder(BorderFactory.createEmptyBorder(5, 4, 0, 0));
    notesValue.setBorder(vmNormalValue.getBorder());
    
    notesLabel.setVisible(false);
    notesValue.setVisible(false);

    // Each row puts its label in column 0 and its value in column 1 with no extra width weight.
    // gridy is incremented before each row, so nothing overwrites the superclass's last row.
    gbc.gridwidth = 1;
    gbc.gridy++;

    gbc.gridx = 0;
    gbc.weightx = 0;
    iconPanel.add(vmNormalLabel, gbc);
    gbc.gridx = 1;
    iconPanel.add(vmNormalValue, gbc);

    gbc.gridy++;

    gbc.gridx = 0;
    iconPanel.add(vmPrivateLabel, gbc);
    gbc.gridx = 1;
    iconPanel.add(vmPrivateValue, gbc);

    gbc.gridy++;

    gbc.gridx = 0;
    iconPanel.add(vmUrgentLabel, gbc);
    gbc.gridx = 1;
    iconPanel.add(vmUrgentValue, gbc);

    gbc.gridy++;

    gbc.gridx = 0;
    iconPanel.add(faxLabel, gbc);
    gbc.gridx = 1;
    iconPanel.add(faxNumber1, gbc);

    // The second and third fax numbers go in column 1 only, stacked under the first, with column 0
    // left empty.
    gbc.gridy++;
    gbc.gridx = 1;
    iconPanel.add(faxNumber2, gbc);
    gbc.gridy++;
    iconPanel.add(faxNumber3, gbc);

    gbc.gridy++;
    
    gbc.gridx = 0;
    iconPanel.add(notesLabel, gbc);
    gbc.gridx = 1;
    iconPanel.add(notesValue, gbc);
  }

  /**
   * Returns false without touching these rows when the superclass rejects the object or it is not
   * a ContactItem. Otherwise it sets every row for this contact, resizes the window and returns
   * true.
   */
  public boolean initContactPanel(Object contactObject) {
    if (!super.initContactPanel(contactObject) || !(contactObject instanceof ContactItem)) return false;
    ContactItem contact = (ContactItem) contactObject;
    boolean isInternal = (contact.getContactSource() == 0);
    
    vmNormalLabel.setVisible(isInternal);
    vmNormalValue.setVisible(isInternal);
    vmPrivateLabel.setVisible(isInternal);
    vmPrivateValue.setVisible(isInternal);
    vmUrgentLabel.setVisible(isInternal);
    vmUrgentValue.setVisible(isInternal);
    // The fax rows are hidden again on every call because the same tip is reused. Without this,
    // numbers from an earlier contact could stay visible.
    faxLabel.setVisible(false);
    faxNumber1.setVisible(false);
    faxNumber2.setVisible(false);
    faxNumber3.setVisible(false);
    if (isInternal) {
      // The parsed entry ID is the key for the voicemail counts, the fax-box map and the LAN-notes
      // map alike.
      int uid = Application.parseInt(contact.getEntryID());
      int[] vmCount = Controller.getInstance().getVoiceMailManager().getVmNum(uid, true);
      vmNormalValue.setText(new StringBuilder().append(vmCount[0]).toString());
      vmPrivateValue.setText(new StringBuilder().append(vmCount[1]).toString());
      vmUrgentValue.setText(new StringBuilder().append(vmCount[2]).toString());
      Vector<UserFaxBox> boxes = Controller.getInstance().getFaxManager().getUserFaxBoxes().get(uid);
      // A null or empty list keeps all fax rows hidden. Boxes after the third are ignored. For
      // example, two boxes show the header plus numbers 1 and 2, while number 3 stays hidden.
      if (boxes != null) {
        if (boxes.size() > 0) {
          faxLabel.setVisible(true);
          faxNumber1.setVisible(true);
          faxNumber1.setText(new StringBuilder().append(boxes.get(0).getNumFax()).toString());
        }
        if (boxes.size() > 1) {
          faxNumber2.setVisible(true);
          faxNumber2.setText(new StringBuilder().append(boxes.get(1).getNumFax()).toString());
        }
        if (boxes.size() > 2) {
          faxNumber3.setVisible(true);
          faxNumber3.setText(new StringBuilder().append(boxes.get(2).getNumFax()).toString());
        }
      }
      Vector<LanMessage> lanNotes = Controller.getInstance().getLanManager().getLanNotes().get(uid);
      // A missing entry counts as zero notes. Unlike the voicemail rows, which show even at 0, the
      // notes row appears only when at least one note exists.
      int notes = (lanNotes != null) ? lanNotes.size() : 0;
      notesValue.setText(new StringBuilder().append(notes).toString());
      notesLabel.setVisible(notes > 0);
      notesValue.setVisible(notes > 0);
    } else {
      // Values are reset so that an internal contact shown earlier leaves no counts behind.
      vmNormalValue.setText("0");
      vmPrivateValue.setText("0");
      vmUrgentValue.setText("0");
      notesValue.setText("0");
      notesLabel.setVisible(false);
      notesValue.setVisible(false);
      
      // When the manager returns no icon, the icon panel set up by the superclass is left as it
      // is.
      ImageIcon extIcon = (ImageIcon)  Controller.getInstance().getExternalImageManager().getIcon(contact,Application.getInstance().getImageConverter());
      if (extIcon != null) {
        String name = contact.getContactFullName().trim();
        initContactIconPanel(name, extIcon);
      }
      
    }
    // Resizes the tip window to its preferred size, which changes as rows are shown or hidden
    // above.
    pack();
    return true;
  }


}

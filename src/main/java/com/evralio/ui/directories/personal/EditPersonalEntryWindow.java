/*
 * Builds a dialog for editing one personal contact as a grid of labelled text fields for name,
 * address and phone details, with Save and Close buttons. editPersonalContact checks the contact,
 * copies its values into the fields, shows the dialog modally and blocks until it is hidden. It
 * then returns whether Save wrote the field text back into that same contact object. The contact
 * reference and the result flag are fields shared between that method and the two button
 * listeners. The constructor must finish, wiring the listeners last, before a contact is loaded;
 * until one is loaded, Save does nothing.
 */
package com.evralio.ui.directories.personal;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.vsl.hm550.VSLException;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.IDictionary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The text fields are created once in the constructor and reused by both the load step in
 * editPersonalContact and the write step in writePersonalContactData, so each field is read and
 * written in both places.
 */
public class EditPersonalEntryWindow extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Result of the last button press, read by editPersonalContact once the modal dialog is
     * hidden; only a successful Save sets it to true, and Close sets it back to false.
     */
    private boolean _returnValue = false;

    /**
     * Contact loaded by editPersonalContact and modified in place on Save; while it is null the
     * Save listener ignores the click.
     */
    private ContactItem _currentContact = null;

    /**
     * Holds every label and field in a GridBagLayout; it is not opaque so the ThemePanel behind it
     * shows through.
     */
    private JPanel _mainPanel = null;

    private ThemeTextField _txtTitle;
    private ThemeTextField _txtFirstname;
    private ThemeTextField _txtSurname;
    private ThemeTextField _txtCompany;
    private ThemeTextField _txtAddress01;
    private ThemeTextField _txtAddress02;
    private ThemeTextField _txtAddress03;
    private ThemeTextField _txtState;
    private ThemeTextField _txtPostCode;
    private ThemeTextField _txtCity;
    private ThemeTextField _txtCountry;
    private ThemeTextField _txtExtension;

    private ThemeTextField _txtBusiness01;
    private ThemeTextField _txtBusiness02;
    private ThemeTextField _txtBusinessFax;
    private ThemeTextField _txtCompanyNo;
    private ThemeTextField _txtAssistantNo;

    private ThemeTextField _txtHome01;
    private ThemeTextField _txtHome02;
    private ThemeTextField _txtHomeFax;
    private ThemeTextField _txtMobile;
    private ThemeTextField _txtPager;
    private ThemeTextField _txtEmail;

    private ThemeButton _btnSave;
    private ThemeButton _btnClose;

    /**
     * Builds the form row by row with one shared GridBagConstraints object that each block changes
     * before calling setConstraints, which stores a copy, so later changes do not move components
     * already added. Values such as gridwidth carry over into the next row unless reset, so the
     * order of assignments in each block matters.
     */
    public EditPersonalEntryWindow() {
        // The application's main window becomes the dialog's owner; the same window is read again
        // at the end for positioning.
        super(Application.getInstance().getMainWindow());

        ThemePanel panel = new ThemePanel();
        panel.setLayout(new BorderLayout());

        _mainPanel = new JPanel();
        _mainPanel.setOpaque(false);

        GridBagLayout gridLayout = new GridBagLayout();
        GridBagConstraints grid = new GridBagConstraints();

        _mainPanel.setLayout(gridLayout);
        // Fields stretch to the full width of their cells, and every cell gets 3 pixels above and
        // below and 10 at the sides.
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.insets = new Insets(3, 10, 3, 10);
        // All label texts, button captions and the title come from this dictionary by key. Each
        // field also receives its label's final text as its second argument, and a number as its
        // third: 50 for most text, 255 for company and email, 10 for post code and 25 for phone
        // fields.
        IDictionary d = Controller.getInstance().getDictionary();

        {
            // Title
            grid.weightx = 0.1;
            // Labels take weight 0.1 and fields weight 1, so in a four-column row spare width
            // splits 0.1 : 1 : 0.1 : 1, out of 2.2. That gives about 4.5% to each label column and
            // about 45.5% to each field column.
            JLabel lblTitle = createLabel(d.getPhrase("personal_directory_add_title"));
            gridLayout.setConstraints(lblTitle, grid);
            lblTitle.setHorizontalTextPosition(JLabel.CENTER);
            lblTitle.setAlignmentX(JLabel.CENTER_ALIGNMENT);
            _mainPanel.add(lblTitle);

            grid.weightx = 1;

            _txtTitle = new ThemeTextField("", lblTitle.getText(), 50);
            gridLayout.setConstraints(_txtTitle, grid);
            _mainPanel.add(_txtTitle);

            // The blank spacer ends row 0 by taking the remaining columns, so the row lines up
            // with the four-column rows below; weight 0 keeps it from taking spare width.
            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 0;
            JLabel lblTitle01 = createLabel(" ");
            gridLayout.setConstraints(lblTitle01, grid);
            _mainPanel.add(lblTitle01);
        }

        {
            // Name
            grid.gridy = 1;
            // Resets the column span left at REMAINDER by the previous row; without it the
            // first-name label would fill the whole row.
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblFirst = createLabel(d.getPhrase("table_headings_first_name") + ":");
            gridLayout.setConstraints(lblFirst, grid);
            _mainPanel.add(lblFirst);

            grid.weightx = 1;

            _txtFirstname = new ThemeTextField("", lblFirst.getText(), 50);
            gridLayout.setConstraints(_txtFirstname, grid);
            _mainPanel.add(_txtFirstname);

            grid.weightx = 0.1;
            JLabel lblSurname = createLabel(d.getPhrase("setup_personalDetails_Surname"));
            gridLayout.setConstraints(lblSurname, grid);
            _mainPanel.add(lblSurname);

            grid.weightx = 1;

            _txtSurname = new ThemeTextField("", lblSurname.getText(), 50);
            gridLayout.setConstraints(_txtSurname, grid);
            _mainPanel.add(_txtSurname);
        }

        {
            // Company
            grid.gridy = 2;
            grid.weightx = 0.1;
            JLabel lblCompany = createLabel(d.getPhrase("personal_directory_add_companyname"));
            gridLayout.setConstraints(lblCompany, grid);
            _mainPanel.add(lblCompany);

            // The company field spans every column after its label, stretching across the columns
            // that hold a field, label and field in other rows.
            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 1;

            _txtCompany = new ThemeTextField("", lblCompany.getText(), 255);
            gridLayout.setConstraints(_txtCompany, grid);
            _mainPanel.add(_txtCompany);
        }

        {
            // Address 1
            grid.gridy = 3;
            // Each single-field row puts its label back to span 1 before its field takes the rest
            // of the row with REMAINDER.
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblAddress01 = createLabel(d.getPhrase("personal_directory_add_address1"));
            gridLayout.setConstraints(lblAddress01, grid);
            _mainPanel.add(lblAddress01);

            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 1;

            _txtAddress01 = new ThemeTextField("", lblAddress01.getText(), 50);
            gridLayout.setConstraints(_txtAddress01, grid);
            _mainPanel.add(_txtAddress01);
        }

        {
            // Address 2
            grid.gridy = 4;
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblAddress02 = createLabel(d.getPhrase("personal_directory_add_address2"));
            gridLayout.setConstraints(lblAddress02, grid);
            _mainPanel.add(lblAddress02);

            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 1;

            _txtAddress02 = new ThemeTextField("", lblAddress02.getText(), 50);
            gridLayout.setConstraints(_txtAddress02, grid);
            _mainPanel.add(_txtAddress02);
        }

        {
            // Address 3
            grid.gridy = 5;
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblAddress03 = createLabel(d.getPhrase("personal_directory_add_address3"));
            gridLayout.setConstraints(lblAddress03, grid);
            _mainPanel.add(lblAddress03);

            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 1;

            _txtAddress03 = new ThemeTextField("", lblAddress03.getText(), 50);
            gridLayout.setConstraints(_txtAddress03, grid);
            _mainPanel.add(_txtAddress03);
        }

        {
            // State and PostCode
            grid.gridy = 6;
            // Resets the span from the previous address row; rows 7 and 8 rely on this value still
            // being 1.
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblState = createLabel(d.getPhrase("personal_directory_add_state"));
            gridLayout.setConstraints(lblState, grid);
            _mainPanel.add(lblState);

            grid.weightx = 1;

            _txtState = new ThemeTextField("", lblState.getText(), 50);
            gridLayout.setConstraints(_txtState, grid);
            _mainPanel.add(_txtState);

            grid.weightx = 0.1;
            JLabel lblPostCode = createLabel(d.getPhrase("personal_directory_add_postcode"));
            gridLayout.setConstraints(lblPostCode, grid);
            _mainPanel.add(lblPostCode);

            grid.weightx = 1;

            _txtPostCode = new ThemeTextField("", lblPostCode.getText(), 10);
            gridLayout.setConstraints(_txtPostCode, grid);
            _mainPanel.add(_txtPostCode);
        }

        {
            // City and Country
            grid.gridy = 7;
            grid.weightx = 0.1;
            JLabel lblCity = createLabel(d.getPhrase("city"));
            gridLayout.setConstraints(lblCity, grid);
            _mainPanel.add(lblCity);

            grid.weightx = 1;

            _txtCity = new ThemeTextField("", lblCity.getText(), 50);
            gridLayout.setConstraints(_txtCity, grid);
            _mainPanel.add(_txtCity);

            grid.weightx = 0.1;
            JLabel lblCountry = createLabel(d.getPhrase("personal_directory_add_country"));
            gridLayout.setConstraints(lblCountry, grid);
            _mainPanel.add(lblCountry);

            grid.weightx = 1;

            _txtCountry = new ThemeTextField("", lblCountry.getText(), 50);
            gridLayout.setConstraints(_txtCountry, grid);
            _mainPanel.add(_txtCountry);
        }

        {
            // Extension
            grid.gridy = 8;
            grid.weightx = 0.1;
            JLabel lblExtention = createLabel(d.getPhrase("setup_personalDetails_Extension"));
            gridLayout.setConstraints(lblExtention, grid);
            _mainPanel.add(lblExtention);

            grid.weightx = 1;
            _txtExtension = new ThemeTextField("", lblExtention.getText(), 25);
            gridLayout.setConstraints(_txtExtension, grid);
            _mainPanel.add(_txtExtension);

            // As in the title row, a blank spacer fills the two unused columns of the extension
            // row.
            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 0;
            JLabel lblExtention01 = createLabel(" ");
            gridLayout.setConstraints(lblExtention01, grid);
            _mainPanel.add(lblExtention01);
        }

        {
            // Business1 and Business2
            grid.gridy = 9;
            // Resets the span left at REMAINDER by the extension spacer.
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblBusiness01 = createLabel(d.getPhrase("personal_directory_add_business1"));
            gridLayout.setConstraints(lblBusiness01, grid);
            _mainPanel.add(lblBusiness01);

            grid.weightx = 1;

            _txtBusiness01 = new ThemeTextField("", lblBusiness01.getText(), 25);
            gridLayout.setConstraints(_txtBusiness01, grid);
            _mainPanel.add(_txtBusiness01);

            grid.weightx = 0.1;
            JLabel lblBusiness02 = createLabel(d.getPhrase("personal_directory_add_business2"));
            gridLayout.setConstraints(lblBusiness02, grid);
            _mainPanel.add(lblBusiness02);

            grid.weightx = 1;

            _txtBusiness02 = new ThemeTextField("", lblBusiness02.getText(), 25);
            gridLayout.setConstraints(_txtBusiness02, grid);
            _mainPanel.add(_txtBusiness02);
        }

        {
            // Business fax and company phone
            grid.gridy = 10;
            grid.weightx = 0.1;
            JLabel lblBusinessFax = createLabel(d.getPhrase("personal_directory_add_businessfax"));
            gridLayout.setConstraints(lblBusinessFax, grid);
            _mainPanel.add(lblBusinessFax);

            grid.weightx = 1;

            _txtBusinessFax = new ThemeTextField("", lblBusinessFax.getText(), 25);
            gridLayout.setConstraints(_txtBusinessFax, grid);
            _mainPanel.add(_txtBusinessFax);

            grid.weightx = 0.1;
            // The phrase is made to end with exactly one colon: "Company phone." becomes "Company
            // phone:", "Company phone" becomes "Company phone:", and "Tel:" stays unchanged.
            String strCompanyNo = d.getPhrase("company_phone");
            if (strCompanyNo.endsWith(".")) {
                strCompanyNo = strCompanyNo.substring(0, strCompanyNo.length() - 1) + ":";
            }
            if (!strCompanyNo.endsWith(":")) {
                strCompanyNo += ":";
            }
            // The label gets the adjusted text, so the field built below receives the adjusted
            // text too.
            JLabel lblCompanyNo = createLabel(strCompanyNo);
            gridLayout.setConstraints(lblCompanyNo, grid);
            _mainPanel.add(lblCompanyNo);

            grid.weightx = 1;

            _txtCompanyNo = new ThemeTextField("", lblCompanyNo.getText(), 25);
            gridLayout.setConstraints(_txtCompanyNo, grid);
            _mainPanel.add(_txtCompanyNo);
        }

        {
            // Assistant
            grid.gridy = 11;
            grid.weightx = 0.1;
            JLabel lblAssistant = createLabel(d.getPhrase("personal_directory_add_assistant"));
            gridLayout.setConstraints(lblAssistant, grid);
            _mainPanel.add(lblAssistant);

            grid.weightx = 1;

            _txtAssistantNo = new ThemeTextField("", lblAssistant.getText(), 25);
            gridLayout.setConstraints(_txtAssistantNo, grid);
            _mainPanel.add(_txtAssistantNo);

            // A spacer completes the assistant row in the same way as the other single-field rows.
            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 0;
            JLabel lblAssistant01 = createLabel(" ");
            gridLayout.setConstraints(lblAssistant01, grid);
            _mainPanel.add(lblAssistant01);
        }

        {
            // Home1 and Home2
            grid.gridy = 12;
            // Resets the span left at REMAINDER by the assistant spacer.
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            JLabel lblHome01 = createLabel(d.getPhrase("personal_directory_add_home1"));
            gridLayout.setConstraints(lblHome01, grid);
            _mainPanel.add(lblHome01);

            grid.weightx = 1;

            _txtHome01 = new ThemeTextField("", lblHome01.getText(), 25);
            gridLayout.setConstraints(_txtHome01, grid);
            _mainPanel.add(_txtHome01);

            grid.weightx = 0.1;
            JLabel lblHome02 = createLabel(d.getPhrase("personal_directory_add_home2"));
            gridLayout.setConstraints(lblHome02, grid);
            _mainPanel.add(lblHome02);

            grid.weightx = 1;

            _txtHome02 = new ThemeTextField("", lblHome02.getText(), 25);
            gridLayout.setConstraints(_txtHome02, grid);
            _mainPanel.add(_txtHome02);
        }

        {
            // HomeFax
            grid.gridy = 13;
            grid.weightx = 0.1;
            JLabel lblHomeFax = createLabel(d.getPhrase("personal_directory_add_homefax"));
            gridLayout.setConstraints(lblHomeFax, grid);
            _mainPanel.add(lblHomeFax);

            grid.weightx = 1;

            _txtHomeFax = new ThemeTextField("", lblHomeFax.getText(), 25);
            gridLayout.setConstraints(_txtHomeFax, grid);
            _mainPanel.add(_txtHomeFax);

            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 0;
            JLabel lblHomeFax01 = createLabel(" ");
            gridLayout.setConstraints(lblHomeFax01, grid);
            _mainPanel.add(lblHomeFax01);
        }

        {
            // Mobile and Pager
            grid.gridy = 14;
            grid.gridwidth = 1;
            grid.weightx = 0.1;
            // Same trailing-dot-to-colon adjustment as the company phone label, for example
            // "Mobile." becomes "Mobile:".
            String strMobileNo = d.getPhrase("personal_directory_add_mobile");
            if (strMobileNo.endsWith(".")) {
                strMobileNo = strMobileNo.substring(0, strMobileNo.length() - 1) + ":";
            }
            if (!strMobileNo.endsWith(":")) {
                strMobileNo += ":";
            }
            JLabel lblMobile = createLabel(strMobileNo);
            gridLayout.setConstraints(lblMobile, grid);
            _mainPanel.add(lblMobile);

            grid.weightx = 1;

            _txtMobile = new ThemeTextField("", lblMobile.getText(), 25);
            gridLayout.setConstraints(_txtMobile, grid);
            _mainPanel.add(_txtMobile);

            grid.weightx = 0.1;
            JLabel lblPager = createLabel(d.getPhrase("personal_directory_add_pager"));
            gridLayout.setConstraints(lblPager, grid);
            _mainPanel.add(lblPager);

            grid.weightx = 1;

            _txtPager = new ThemeTextField("", lblPager.getText(), 25);
            gridLayout.setConstraints(_txtPager, grid);
            _mainPanel.add(_txtPager);
        }

        {
            // Email
            grid.gridy = 15;
            grid.weightx = 0.1;
            JLabel lblEmail = createLabel(d.getPhrase("conference_active_add_direct_email"));
            gridLayout.setConstraints(lblEmail, grid);
            _mainPanel.add(lblEmail);

            // Email takes the rest of the last row, like the company field.
            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.weightx = 1;

            _txtEmail = new ThemeTextField("", lblEmail.getText(), 255);
            gridLayout.setConstraints(_txtEmail, grid);
            _mainPanel.add(_txtEmail);
        }

        _btnSave = new ThemeButton(d.getPhrase("generic_save"));
        _btnClose = new ThemeButton(d.getPhrase("generic_close"));

        // Both buttons ask for the same 90 by 30 pixel size.
        Dimension dimBtn = new Dimension(90, 30);
        _btnSave.setPreferredSize(dimBtn);
        _btnClose.setPreferredSize(dimBtn);

        // Add the Save / Close buttons
        JPanel pnlButtons = new JPanel(new BorderLayout());
        pnlButtons.setOpaque(false);
        // GridLayout ignores the BorderLayout constraints passed to add, so the order of the calls
        // decides placement: Save in the left cell, Close in the right, each the same width with a
        // 5 pixel gap.
        JPanel temp = new JPanel(new GridLayout(1, 2, 5, 0));
        temp.setOpaque(false);
        temp.add(_btnSave, BorderLayout.WEST);
        temp.add(_btnClose, BorderLayout.EAST);
        // Placing the button pair in the EAST slot keeps it against the right edge under the form.
        pnlButtons.add(temp, BorderLayout.EAST);
        pnlButtons.setBorder(BorderFactory.createEmptyBorder(15, 0, 5, 10));

        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        panel.add(_mainPanel, BorderLayout.CENTER);
        panel.add(pnlButtons, BorderLayout.SOUTH);

        setContentPane(panel);

        setTitle(d.getPhrase("personal_directory_add_personal_contact"));
        setResizable(false);
        // pack computes the natural height first, so the minimum size can fix the width at 700
        // pixels while keeping that packed height.
        pack();
        setMinimumSize(new Dimension(700, getHeight()));
        // Closing through the window's own close control disposes the dialog without touching
        // _returnValue, so editPersonalContact returns whatever value the flag already held, which
        // is false on a new dialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // When the main window is a JFrame that is currently iconified, the dialog is centred on
        // the screen instead of on that window.
        Frame frame = Application.getInstance().getMainWindow();
        boolean minimized = frame != null && frame instanceof JFrame
                && ((JFrame) frame).getExtendedState() == Frame.ICONIFIED;

        setLocationRelativeTo((minimized ? null : frame));
        // Listeners are attached last, once both buttons exist.
        hookEvents();
    }

    /**
     * Gives every label the theme's text colour, because the labels are plain JLabels rather than
     * themed components.
     */
    private JLabel createLabel(String phrase) {
        JLabel label = new JLabel(phrase);
        label.setForeground(ThemeColors.getInstance().getTextColor());
        return label;
    }

    /**
     * Hiding the dialog is what makes the blocking setVisible call in editPersonalContact return,
     * so each listener sets _returnValue before calling setVisible(false).
     */
    private void hookEvents() {
        _btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                _returnValue = false;
                setVisible(false);
            }
        });

        _btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Save only hides the dialog when a contact is loaded and the write succeeds; if
                // all the checked fields are blank, the dialog stays open and nothing changes.
                if ((_currentContact != null) && (writePersonalContactData())) {
                    _returnValue = true;
                    setVisible(false);
                }
            }
        });
    }

    /**
     * A string counts as empty when it has no characters left after trimming, so "   " is empty
     * and " a " is not.
     */
    private boolean isEmpty(String str) {
        if (str.trim().length() == 0) return true;
        return false;
    }

    /**
     * Returns false and writes nothing when all of the checked fields are blank; otherwise it
     * copies every field into the current contact and returns true.
     */
    private boolean writePersonalContactData() {

        // Check if we've got any info to write
        if (isEmpty(_txtAddress01.getText())
            && isEmpty(_txtAddress02.getText())
            && isEmpty(_txtAddress03.getText())
            && isEmpty(_txtCompany.getText())
            && isEmpty(_txtEmail.getText())
            && isEmpty(_txtFirstname.getText())
            && isEmpty(_txtSurname.getText())
            && isEmpty(_txtAssistantNo.getText())
            && isEmpty(_txtBusiness01.getText())
            && isEmpty(_txtBusiness02.getText())
            && isEmpty(_txtCompanyNo.getText())
            && isEmpty(_txtExtension.getText())
            && isEmpty(_txtHome01.getText())
            && isEmpty(_txtHome02.getText())
            && isEmpty(_txtHomeFax.getText())
            && isEmpty(_txtMobile.getText())
            && isEmpty(_txtBusinessFax.getText())
            && isEmpty(_txtPager.getText())) return false;

        // Text is stored as typed, without trimming; the three address lines use indices 0 to 2,
        // and the paired business and home numbers use indices 0 and 1.
        _currentContact.setContactAddress(0, _txtAddress01.getText());
        _currentContact.setContactAddress(1, _txtAddress02.getText());
        _currentContact.setContactAddress(2, _txtAddress03.getText());
        _currentContact.setContactCompany(_txtCompany.getText());
        _currentContact.setContactCountry(_txtCountry.getText());
        _currentContact.setContactEmail(_txtEmail.getText());
        _currentContact.setContactFirstname(_txtFirstname.getText());
        // Each phone setter receives a new PhoneNumber built from the field's raw text, even when
        // that text is blank.
        _currentContact.setContactPhoneAssistant(new PhoneNumber(_txtAssistantNo.getText()));
        _currentContact.setContactPhoneBusiness(0, new PhoneNumber(_txtBusiness01.getText()));
        _currentContact.setContactPhoneBusiness(1, new PhoneNumber(_txtBusiness02.getText()));
        _currentContact.setContactPhoneCompany(new PhoneNumber(_txtCompanyNo.getText()));
        _currentContact.setContactPhoneExtension(new PhoneNumber(_txtExtension.getText()));
        _currentContact.setContactPhoneHome(0, new PhoneNumber(_txtHome01.getText()));
        _currentContact.setContactPhoneHome(1, new PhoneNumber(_txtHome02.getText()));
        _currentContact.setContactPhoneHomeFax(new PhoneNumber(_txtHomeFax.getText()));
        _currentContact.setContactPhoneMobile(new PhoneNumber(_txtMobile.getText()));
        _currentContact.setContactPhoneOfficeFax(new PhoneNumber(_txtBusinessFax.getText()));
        _currentContact.setContactPhonePager(new PhoneNumber(_txtPager.getText()));
        _currentContact.setContactPostCode(_txtPostCode.getText());
        _currentContact.setContactState(_txtState.getText());
        _currentContact.setContactSurname(_txtSurname.getText());
        _currentContact.setContactTitle(_txtTitle.getText());
        _currentContact.setCity(_txtCity.getText());

        return true;
    }

    /**
     * Throws VSLException(18) for a null contact and VSLException(20) for one whose source is not
     * 1, before any field is touched. Otherwise it loads the contact, blocks while the modal
     * dialog is shown and returns true only if Save wrote the changes.
     */
    public boolean editPersonalContact(ContactItem contact) throws Exception {
        if (contact == null) throw new VSLException(18);
        // Only personal contacts (source 1) can be edited here
        if (contact.getContactSource() != 1) throw new VSLException(20);

        // Stored before the dialog is shown, so the Save listener writes into this same object;
        // the caller sees the edits on the object it passed in.
        _currentContact = contact;

        // Plain text values go into the fields exactly as the contact returns them.
        _txtAddress01.setText(contact.getContactAddress(0));
        _txtAddress02.setText(contact.getContactAddress(1));
        _txtAddress03.setText(contact.getContactAddress(2));
        // A null phone number is shown as an empty field; otherwise its display text is shown, and
        // on Save that same text is wrapped into a new PhoneNumber.
        _txtAssistantNo.setText((contact.getContactPhoneAssistant() == null ? "" : contact.getContactPhoneAssistant()
                .getDisplayNumber()));
        _txtBusiness01.setText((contact.getContactPhoneBusiness(0) == null ? "" : contact.getContactPhoneBusiness(0)
                .getDisplayNumber()));
        _txtBusiness02.setText((contact.getContactPhoneBusiness(1) == null ? "" : contact.getContactPhoneBusiness(1)
                .getDisplayNumber()));
        _txtBusinessFax.setText((contact.getContactPhoneOfficeFax() == null ? "" : contact.getContactPhoneOfficeFax()
                .getDisplayNumber()));
        _txtCompany.setText(contact.getContactCompany());
        _txtCompanyNo.setText((contact.getContactPhoneCompany() == null ? "" : contact.getContactPhoneCompany()
                .getDisplayNumber()));
        _txtCountry.setText(contact.getContactCountry());
        _txtCity.setText(contact.getCity());
        _txtEmail.setText(contact.getContactEmail());
        _txtExtension.setText((contact.getContactPhoneExtension() == null ? "" : contact.getContactPhoneExtension()
                .getDisplayNumber()));
        _txtFirstname.setText(contact.getContactFirstname());
        _txtHome01.setText((contact.getContactPhoneHome(0) == null ? "" : contact.getContactPhoneHome(0)
                .getDisplayNumber()));
        _txtHome02.setText((contact.getContactPhoneHome(1) == null ? "" : contact.getContactPhoneHome(1)
                .getDisplayNumber()));
        _txtHomeFax.setText((contact.getContactPhoneHomeFax() == null ? "" : contact.getContactPhoneHomeFax()
                .getDisplayNumber()));
        _txtMobile.setText((contact.getContactPhoneMobile() == null ? "" : contact.getContactPhoneMobile()
                .getDisplayNumber()));
        _txtPager.setText((contact.getContactPhonePager() == null ? "" : contact.getContactPhonePager()
                .getDisplayNumber()));
        _txtPostCode.setText(contact.getContactPostCode());
        _txtState.setText(contact.getContactState());
        _txtTitle.setText(contact.getContactTitle());
        _txtCompanyNo.setText((contact.getContactPhoneCompany() == null ? "" : contact.getContactPhoneCompany()
                .getDisplayNumber()));
        _txtSurname.setText(contact.getContactSurname());

        // Making the dialog modal before showing it makes setVisible(true) block until a button
        // hides the dialog or it is closed, so _returnValue is only read after the user has
        // finished.
        setModal(true);
        this.setVisible(true);
        return _returnValue;
    }
}

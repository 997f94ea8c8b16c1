/*
 * A non-modal Swing dialog that creates or edits one company-directory contact through thirteen
 * labelled text fields and Save and Cancel buttons. The constructor builds the labels from
 * dictionary phrases and places every component by absolute position. When it is given a
 * ContactItem, it also fills the fields from that item. On Save, actionPerformed checks the XMPP
 * ID and email text, then either inserts a new tblcustomers row or updates the row that already
 * exists. It then refreshes the table model it was given, when there is one, and sends a
 * directory-updated request through the controller's connection.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.company.CompanyContactModel;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.DBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog is its own ActionListener, so both buttons end in actionPerformed, which tells them
 * apart by comparing the event source.
 */
public class CompanyDirectoryEditor extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

/**
 * Each label holds a dictionary phrase, and its text is also handed to the matching text field
 * when that field is built.
 */
private JLabel lblFirstname;

   private JLabel lblSurname;

   private JLabel lblTitle;

   private JLabel lblCompany;

   private JLabel lblBusiness1;

   private JLabel lblBusiness2;

   private JLabel lblMobile;

   private JLabel lblHome;

   private JLabel lblFax;

   private JLabel lblEmail;

   private JLabel lblXmpp;

   private JLabel lblCity;

   private JLabel lblAddress;

   private ThemeTextField txtFirstname;

   private ThemeTextField txtSurname;

   private ThemeTextField txtTitle;

   private ThemeTextField txtCompany;

   private ThemeTextField txtBusiness1;

   private ThemeTextField txtBusiness2;

   private ThemeTextField txtMobile;

   private ThemeTextField txtHome;

   private ThemeTextField txtFax;

   private ThemeTextField txtEmail;

   private ThemeTextField txtXmpp;

   private ThemeTextField txtCity;

   private ThemeTextField txtAddress;

   private ThemeButton btnSave;

   private ThemeButton btnCancel;

   /**
    * The contact being edited. A null value or an entry ID of "-1" makes Save insert a new row,
    * and any other ID makes Save update that row. The insert path replaces this field with a new
    * ContactItem, while the update path changes the caller's object in place.
    */
   private ContactItem ci;



   /**
    * May be null. When it is a CompanyContactModel, a newly inserted contact is appended to its
    * data vector, and every successful save fires a data-changed event on it.
    */
   private DefaultTableModel tableModel;

   /**
    * The frame is the owner window and ci may be null for a blank form. The constructor never
    * calls setVisible, so the caller must show the dialog.
    */
   public CompanyDirectoryEditor(Window frame, ContactItem ci,
         DefaultTableModel tableModel)
   {
      super(frame);

      this.ci = ci;

      this.tableModel = tableModel;

      // The title and every other visible text come from the controller's dictionary, looked up by
      // key.
      setTitle(Controller.getInstance().getDictionary().getPhrase(
            "components_company_directory"));
      ThemeIcons.getInstance().setFrameIcons(this, "ContactSource_External");

      // The size is fixed because the null layout below does not compute one: 653 by 325 leaves
      // room for the rightmost field edge at 620 and the buttons ending at y = 270.
      setSize(653, 325);

      // Being non-modal, the dialog does not block the caller once shown, so the caller can keep
      // working with the table while it is open.
      setModal(false);
      // With a null argument the dialog is centred on the screen rather than on the owner frame.
      setLocationRelativeTo(null);

      ThemePanel pnl = new ThemePanel();
      // The panel carries the themed dialog border and replaces the default content pane, so every
      // component below is added to it.
      pnl.setBorder(ThemeTools.getDialogWindowBorder());
      setContentPane(pnl);

      // With a null layout, only the setBounds calls below place the components. Each row holds
      // up to two label/field pairs at x = 10, 160, 320 and 470, each 150 wide. The right edge is
      // 470 + 150 = 620, inside the 653-wide window. Rows are 30 apart, from y = 10 to y = 190,
      // with the buttons at y = 240 in a 325-high window.
      pnl.setLayout(null);

      // Labels are created before the text fields because each field takes its label's text as its
      // second constructor argument.
      this.lblFirstname = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_first_name"));
      this.lblSurname = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_last_name"));
      this.lblTitle = new JLabel(Controller.getInstance().getDictionary()
            .getPhrase("personal_directory_add_title"));
      this.lblCompany = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_company"));
      this.lblBusiness1 = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_business1"));
      this.lblBusiness2 = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_business2"));
      this.lblMobile = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_mobile"));
      this.lblHome = new JLabel(
            Controller.getInstance().getDictionary().getPhrase(
                  "table_headings_home1"));
      this.lblFax = new JLabel(Controller.getInstance().getDictionary()
            .getPhrase("table_headings_fax"));
      this.lblEmail = new JLabel(Controller.getInstance().getDictionary()
            .getPhrase("setup_notification_type_email"));
      this.lblXmpp = new JLabel(Controller.getInstance().getDictionary()
            .getPhrase("xmppid"));
      this.lblCity = new JLabel(Controller.getInstance().getDictionary()
            .getPhrase("city"));
      this.lblAddress = new JLabel(Controller.getInstance().getDictionary()
            .getPhrase("postal_address"));

      this.txtFirstname = new ThemeTextField("", this.lblFirstname.getText());
      this.txtSurname = new ThemeTextField("", this.lblSurname.getText());
      // The title field is the only one built with a third argument, 25.
      this.txtTitle = new ThemeTextField("", this.lblTitle.getText(), 25);
      this.txtCompany = new ThemeTextField("", this.lblCompany.getText());
      this.txtBusiness1 = new ThemeTextField("", this.lblBusiness1.getText());
      this.txtBusiness2 = new ThemeTextField("", this.lblBusiness2.getText());
      this.txtMobile = new ThemeTextField("", this.lblMobile.getText());
      this.txtHome = new ThemeTextField("", this.lblHome.getText());
      this.txtFax = new ThemeTextField("", this.lblFax.getText());
      this.txtEmail = new ThemeTextField("", this.lblEmail.getText());
      this.txtXmpp = new ThemeTextField("", this.lblXmpp.getText());
      this.txtCity = new ThemeTextField("", this.lblCity.getText());
      this.txtAddress = new ThemeTextField("", this.lblAddress.getText());

      // The button captions are dictionary phrases too; the buttons are told apart later by object
      // identity, not by caption.
      this.btnSave = new ThemeButton(Controller.getInstance().getDictionary()
            .getPhrase("generic_save"));
      this.btnCancel = new ThemeButton(Controller.getInstance()
            .getDictionary().getPhrase("generic_cancel"));

      this.lblFirstname.setBounds(10, 10, 150, 25);
      this.txtFirstname.setBounds(160, 10, 150, 25);
      this.lblSurname.setBounds(320, 10, 150, 25);
      this.txtSurname.setBounds(470, 10, 150, 25);

      this.lblTitle.setBounds(10, 40, 150, 25);
      this.txtTitle.setBounds(160, 40, 150, 25);
      this.lblCompany.setBounds(320, 40, 150, 25);
      this.txtCompany.setBounds(470, 40, 150, 25);

      this.lblBusiness1.setBounds(10, 70, 150, 25);
      this.txtBusiness1.setBounds(160, 70, 150, 25);
      this.lblBusiness2.setBounds(320, 70, 150, 25);
      this.txtBusiness2.setBounds(470, 70, 150, 25);

      this.lblMobile.setBounds(10, 100, 150, 25);
      this.txtMobile.setBounds(160, 100, 150, 25);
      this.lblHome.setBounds(320, 100, 150, 25);
      this.txtHome.setBounds(470, 100, 150, 25);

      this.lblFax.setBounds(10, 130, 150, 25);
      this.txtFax.setBounds(160, 130, 150, 25);
      this.lblEmail.setBounds(320, 130, 150, 25);
      this.txtEmail.setBounds(470, 130, 150, 25);

      this.lblCity.setBounds(10, 160, 150, 25);
      this.txtCity.setBounds(160, 160, 150, 25);
      this.lblAddress.setBounds(320, 160, 150, 25);
      this.txtAddress.setBounds(470, 160, 150, 25);

      // The XMPP pair sits alone on the last row, so the right half of that row stays empty.
      this.lblXmpp.setBounds(10, 190, 150, 25);
      this.txtXmpp.setBounds(160, 190, 150, 25);

      // The buttons are right-aligned to the fields: Cancel spans 530 to 620, the same right edge
      // as the fields, and Save spans 430 to 520, leaving a 10-pixel gap.
      this.btnSave.setBounds(430, 240, 90, 30);
      this.btnCancel.setBounds(530, 240, 90, 30);

      pnl.add(this.lblFirstname);
      pnl.add(this.txtFirstname);
      pnl.add(this.lblSurname);
      pnl.add(this.txtSurname);
      pnl.add(this.lblTitle);
      pnl.add(this.txtTitle);
      pnl.add(this.lblCompany);
      pnl.add(this.txtCompany);
      pnl.add(this.lblBusiness1);
      pnl.add(this.txtBusiness1);
      pnl.add(this.lblBusiness2);
      pnl.add(this.txtBusiness2);
      pnl.add(this.lblMobile);
      pnl.add(this.txtMobile);
      pnl.add(this.lblHome);
      pnl.add(this.txtHome);
      pnl.add(this.lblFax);
      pnl.add(this.txtFax);
      pnl.add(this.lblEmail);
      pnl.add(this.txtEmail);
      pnl.add(this.lblCity);
      pnl.add(this.txtCity);
      pnl.add(this.lblAddress);
      pnl.add(this.txtAddress);
      pnl.add(this.lblXmpp);
      pnl.add(this.txtXmpp);
      pnl.add(this.btnSave);
      pnl.add(this.btnCancel);

      // Prefill happens only for an existing item. Phone fields show each number's display form,
      // and only the first business, first home and first address entries are shown.
      if (ci != null)
      {
         this.txtFirstname.setText(ci.getContactFirstname());
         this.txtSurname.setText(ci.getContactSurname());
         this.txtTitle.setText(ci.getContactTitle());
         this.txtCompany.setText(ci.getContactCompany());
         this.txtBusiness1.setText(ci.getContactPhoneBusiness(0)
               .getDisplayNumber());
         this.txtBusiness2.setText(ci.getContactPhoneBusiness(1)
               .getDisplayNumber());
         this.txtMobile.setText(ci.getContactPhoneMobile().getDisplayNumber());
         this.txtHome.setText(ci.getContactPhoneHome(0).getDisplayNumber());
         this.txtFax.setText(ci.getContactPhoneOfficeFax().getDisplayNumber());
         this.txtEmail.setText(ci.getContactEmail());
         this.txtXmpp.setText(ci.getXMPPID());
         this.txtCity.setText(ci.getCity());
         this.txtAddress.setText(ci.getContactAddress(0));
      }

      // The listeners are added after the fields are filled, so prefilling the text never reaches
      // actionPerformed.
      btnSave.addActionListener(this);
      btnCancel.addActionListener(this);

      // Resizing is turned off because the absolute bounds would not move with a larger or smaller
      // window.
      setResizable(false);
   }

   /**
    * Save validates, writes to the database, updates the model, notifies the connection and
    * closes. Cancel only closes.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == btnSave)
      {
         // A non-empty XMPP ID must contain "xmpp:" somewhere, in any letter case. For example
         // "XMPP:x" passes and "x" fails, which shows an error and keeps the dialog open. An empty
         // field skips the check.
         if (txtXmpp.getText().length() > 0
               && !txtXmpp.getText().toLowerCase().contains("xmpp:"))
         {
            JOptionPane.showMessageDialog(this, Controller.getInstance()
                  .getDictionary().getPhrase("error_xmppid_format"),
                  Controller.getInstance().getDictionary().getPhrase(
                        "generic_error"), JOptionPane.ERROR_MESSAGE);
            return;
         }
         else if (txtEmail.getText().length() > 0
               && !txtEmail.getText().toLowerCase().contains("@"))
         {
            JOptionPane.showMessageDialog(this, Controller.getInstance()
                  .getDictionary().getPhrase("invalid_email"), Controller
                  .getInstance().getDictionary().getPhrase("generic_error"),
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
         // The branch is chosen from ci as it stands now, so a ContactItem whose earlier insert
         // failed, and whose ID was reset to "-1", is inserted again rather than updated.
         if (ci == null || ci.getEntryID().equals("-1"))
         {
            // new
            ci = new ContactItem("", Controller.getInstance().getLogger(),
                  Controller.getInstance().getConnection(), Controller
                        .getInstance().getUserManager());
            // The source value 2 is the same 2 written into the debug log line and sent in the
            // directory-updated request below.
            ci.setContactSource(2);
            ci.setContactFirstname(txtFirstname.getText());
            ci.setContactSurname(txtSurname.getText());
            ci.setContactTitle(txtTitle.getText());
            ci.setContactCompany(txtCompany.getText());
            ci.setContactPhoneBusiness(0, new PhoneNumber(txtBusiness1
                  .getText()));
            ci.setContactPhoneBusiness(1, new PhoneNumber(txtBusiness2
                  .getText()));
            ci.setContactPhoneHome(0, new PhoneNumber(txtHome.getText()));
            ci.setContactPhoneMobile(new PhoneNumber(txtMobile.getText()));
            ci.setXMPPID(txtXmpp.getText());
            ci.setCity(txtCity.getText());
            ci.setContactPhoneOfficeFax(new PhoneNumber(txtFax.getText()));
            ci.setContactEmail(txtEmail.getText());
            ci.setContactAddress(0, txtAddress.getText());

            // The flag separates failures before the row is written from failures after it. Only
            // the first kind keeps the dialog open.
            boolean stored = false;
            try
            {
               // The ID comes from the database sequence before the INSERT and is stored on the
               // item first, so the same number goes into the row, the log line and the update
               // request.
               long id = Controller.getInstance().getDatabase()
                     .getNextSequenceValue("tblcustomers_customer_id_seq");
               ci.setEntryID(Long.toString(id));
               // The values follow the column list one for one: id, business, business2, home,
               // mobile, title, first name, surname and company, then the literal 0,0,0 for
               // external_id, external_source and last_modified, then city, fax, email, street
               // address and XMPP ID. Each text value is passed through DBConnection.escapeString
               // and wrapped in an E'...' literal, and the numeric id is written without quotes.
               String sql = "INSERT INTO tblcustomers (customer_id,customer_business,customer_business2,customer_home,customer_mobile,customer_title,customer_firstname,customer_surname,customer_company,customer_external_id,customer_external_source,customer_last_modified,customer_city,customer_fax,customer_email,customer_street_address,customer_xmppid) VALUES ("
                     + id
                     + ","
                     + "E'"
                     + DBConnection.escapeString(txtBusiness1.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtBusiness2.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtHome.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtMobile.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtTitle.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtFirstname.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtSurname.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtCompany.getText())
                     + "',"
                     + "0,0,0,"
                     + "E'"
                     + DBConnection.escapeString(txtCity.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtFax.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtEmail.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtAddress.getText())
                     + "',"
                     + "E'"
                     + DBConnection.escapeString(txtXmpp.getText())
                     + "')";
               // An exception from this call leaves stored false, which leads to the error dialog
               // in the catch block.
               Controller.getInstance().getDatabase().execute(sql);
               stored = true;
               // Only a CompanyContactModel gains the new item in its data vector. A plain
               // DefaultTableModel is only told to refresh, so its rows do not include the new
               // contact.
               if (tableModel != null)
               {
                  if (tableModel instanceof CompanyContactModel)
                  {
                     ((CompanyContactModel) tableModel).getDataVector().add(ci);
                  }
                  tableModel.fireTableDataChanged();
               }

               Controller.getInstance().getLogger().LogDebug(getClass(),
                     "actionPerformed", "New customer:(2):" + id);
               // The request carries the source 2 and the new ID as a string, and it is sent only
               // after the row exists.
               HM550Message msg = Controller.getInstance().getConnection()
                     .Request_Directory_DirectoryUpdated(
                           2, "" + id);
               Controller.getInstance().getConnection().SendData(msg);

            }
            catch (Exception ex)
            {
               ex.printStackTrace();
               // When stored is true, the failure came after the INSERT, so the method falls
               // through and closes the dialog.
               if (!stored)
               {
                  // Nothing was stored: the dialog stays open with the typed values, and the
                  // next Save inserts the contact again.
                  ci.setEntryID("-1");
                  JOptionPane.showMessageDialog(this, Application.getPhrase(
                        "err_save_customer", "The contact could not be saved."),
                        Controller.getInstance().getDictionary().getPhrase(
                              "generic_error"), JOptionPane.ERROR_MESSAGE);
                  return;
               }
            }

         }
         else
         {
            // Same role as in the insert path: stored becomes true only after the UPDATE has run.
            boolean stored = false;
            try
            {

               // The statement sets the same thirteen text columns as the INSERT and leaves
               // external_id, external_source and last_modified unchanged. The row is chosen by
               // Long.parseLong of the entry ID, so a non-numeric ID throws before any SQL runs
               // and shows the error dialog.
               String sql = "UPDATE tblcustomers SET "
                     + "customer_business="
                     + "E'"
                     + DBConnection.escapeString(txtBusiness1.getText())
                     + "',"
                     + "customer_business2="
                     + "E'"
                     + DBConnection.escapeString(txtBusiness2.getText())
                     + "',"
                     + "customer_home="
                     + "E'"
                     + DBConnection.escapeString(txtHome.getText())
                     + "',"
                     + "customer_mobile="
                     + "E'"
                     + DBConnection.escapeString(txtMobile.getText())
                     + "',"
                     + "customer_title="
                     + "E'"
                     + DBConnection.escapeString(txtTitle.getText())
                     + "',"
                     + "customer_firstname="
                     + "E'"
                     + DBConnection.escapeString(txtFirstname.getText())
                     + "',"
                     + "customer_surname="
                     + "E'"
                     + DBConnection.escapeString(txtSurname.getText())
                     + "',"
                     + "customer_company="
                     + "E'"
                     + DBConnection.escapeString(txtCompany.getText())
                     + "',"
                     + "customer_city="
                     + "E'"
                     + DBConnection.escapeString(txtCity.getText())
                     + "',"
                     + "customer_fax="
                     + "E'"
                     + DBConnection.escapeString(txtFax.getText())
                     + "',"
                     + "customer_email="
                     + "E'"
                     + DBConnection.escapeString(txtEmail.getText())
                     + "',"
                     + "customer_street_address="
                     + "E'"
                     + DBConnection.escapeString(txtAddress.getText())
                     + "',"
                     + "customer_xmppid="
                     + "E'"
                     + DBConnection.escapeString(txtXmpp.getText())
                     + "'"
                     + " WHERE customer_id="
                     + Long.parseLong(ci.getEntryID());
               System.out.println(sql);
               Controller.getInstance().getDatabase().execute(sql);
               stored = true;
               // The in-memory item is changed only once the UPDATE has run, so after a failed
               // one the table still shows what the database holds.
               ci.setContactSource(2);
               ci.setContactFirstname(txtFirstname.getText());
               ci.setContactSurname(txtSurname.getText());
               ci.setContactTitle(txtTitle.getText());
               ci.setContactCompany(txtCompany.getText());
               ci.setContactPhoneBusiness(0, new PhoneNumber(txtBusiness1
                     .getText()));
               ci.setContactPhoneBusiness(1, new PhoneNumber(txtBusiness2
                     .getText()));
               ci.setContactPhoneHome(0, new PhoneNumber(txtHome.getText()));
               ci.setContactPhoneMobile(new PhoneNumber(txtMobile.getText()));
               ci.setXMPPID(txtXmpp.getText());
               ci.setCity(txtCity.getText());
               ci.setContactPhoneOfficeFax(new PhoneNumber(txtFax.getText()));
               ci.setContactEmail(txtEmail.getText());
               ci.setContactAddress(0, txtAddress.getText());
               // The edited item is already one of the model's rows, so firing a data-changed
               // event is enough to show the new values.
               if (tableModel != null)
               {
                  tableModel.fireTableDataChanged();
               }

               Controller.getInstance().getLogger().LogDebug(getClass(),
                     "actionPerformed", "Update customer:(2):" + ci.getEntryID());
               // The request uses the existing entry ID, with the same source 2 as an insert.
               HM550Message msg = Controller.getInstance().getConnection()
                     .Request_Directory_DirectoryUpdated(
                           2, ci.getEntryID());
               Controller.getInstance().getConnection().SendData(msg);

            }
            catch (Exception ex)
            {
               ex.printStackTrace();
               // When stored is true, the UPDATE succeeded and the exception came from a later
               // step, so the dialog still closes.
               if (!stored)
               {
                  // Nothing was stored: the dialog stays open with the typed values.
                  JOptionPane.showMessageDialog(this, Application.getPhrase(
                        "err_save_customer", "The contact could not be saved."),
                        Controller.getInstance().getDictionary().getPhrase(
                              "generic_error"), JOptionPane.ERROR_MESSAGE);
                  return;
               }
            }
         }

         // The dialog closes after a save attempt unless a failed INSERT or UPDATE returned above.
         // Any later failure, such as the directory message, leaves only the printed stack trace.
         this.dispose();
      }
      else if (e.getSource() == btnCancel)
      {
         // Cancel closes without touching ci, the table model or the database, and anything typed
         // into the fields is discarded.
         this.dispose();
      }
   }
}

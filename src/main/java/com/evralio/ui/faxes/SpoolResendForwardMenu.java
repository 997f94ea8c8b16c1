/*
 * Context menu for one spooled fax document, with Resend and, when licensed, Forward. Resend sends
 * a spooler request for the document's spool ID over the controller connection. Forward lets the
 * user pick contacts in a number-select dialog, then hands the document and the chosen contacts to
 * a FaxSender.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.ui.directories.contact.ContactNumberSelectDialog;
import com.evralio.ui.directories.contact.SelectedContactModel;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SpoolResendForwardMenu extends JPopupMenu implements ActionListener
{
    private static final long serialVersionUID = 1L;
    private JMenuItem itemResend;
    private JMenuItem itemForward;

    private SpoolDocument doc;

    /**
     * Only the document is kept; both actions work on it.
     */
    public SpoolResendForwardMenu(JDialog dlg, SpoolDocument doc)
    {
        this.doc = doc;

        itemResend = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("resend"));
        itemForward = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward"));

        itemResend.addActionListener(this);
        itemForward.addActionListener(this);

        this.add(itemResend);

        // Forwarding is only offered when the local user may send faxes
        int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
        // The license is looked up by the local user's ID narrowed to int. Without outbound fax
        // the Forward item is never added, so its branch in actionPerformed cannot fire.
        if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isOutboundFaxEnabled())
        {
            this.add(itemForward);
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {

        if (evt.getSource() == itemResend)
        {
            try
            {
                // The spool ID is narrowed to int for the request; failures while building or
                // sending it are logged, not shown to the user.
                HM550Message msg = Controller.getInstance().getConnection()
                        .Request_Spooler_ResendEntry((int) this.doc.get_spoolID());
                Controller.getInstance().getConnection().SendData(msg);
            }
            catch (Exception ex)
            {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        else if (evt.getSource() == itemForward)
        {
            // The selection is read as soon as setVisible returns; with no contacts chosen,
            // nothing is sent.
            ContactNumberSelectDialog dlg = new ContactNumberSelectDialog(Application.getInstance().getMainWindow());
            dlg.setVisible(true);
            SelectedContactModel model = dlg.getSelectedContacts();
            if (model.getContacts().size() > 0)
            {
                // FaxSender gets the document, the contact list and the model's data vector; send
                // errors are only printed.
                FaxSender sender = new FaxSender(this.doc, model.getContacts(), model.getDataVector());
                try
                {
                    sender.send();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

}

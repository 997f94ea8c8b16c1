/*
 * Builds the tray pop-up model for an incoming fax. The constructor fills the header, title, date,
 * icons and two buttons from a FaxEntry, and turns the fax's associated contact into the contact
 * name shown. The first button opens the fax in a FaxViewer and then removes this pop-up from the
 * main window's tray pop manager; the second button only removes it. setButtonPos lays out the
 * panel, and the updateData methods re-apply the contact when the entry changes.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.faxes.FaxViewer;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class FaxTrayPopModel extends TraypopModel
{

    /**
     * The fax shown by this pop-up. The constructor accepts null, but the view button and both
     * updateData methods dereference it.
     */
    private FaxEntry entry;


    private class Btn1Action implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The fax opens in inbound view mode for the local user's ID, and the pop-up is
            // removed only after viewFax returns.
            FaxViewer viwer = new FaxViewer(entry.getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, Controller.getInstance().getUserManager().getLocalUser().getUserID());
            viwer.viewFax();
            Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(FaxTrayPopModel.this);

        }
    }

    private class Btn2Action implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(FaxTrayPopModel.this);
        }

    }
    
    private class Btn3Action implements ActionListener {
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // contact source 0: contact backed by a local user
                if (item.getContactSource() == 0)
                {

                    // The contact's entry ID is parsed as a user ID, so a non-numeric ID throws
                    // NumberFormatException, which the catch below prints.
                    UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
                    item.loadFromUser(ui);
                }

                EmailSender sender = new EmailSender();
                if (item != null)
                {
                    if (item.getContactEmail() != null && item.getContactEmail().length() > 0)
                    {
                        sender.displayMail(item.getContactEmail(), Versions.mac);
                    }
                    else
                    {
                        sender.displayMail("", Versions.mac);
                    }
                }
            }
            catch (Exception ex) 
            { 
                ex.printStackTrace(); 
                }

        }
    }
    
    private class Btn4Action implements ActionListener {
        public void actionPerformed(ActionEvent evt)
        {
            // A message session is added only for contacts from source 0 or for those with a
            // non-empty XMPP ID.
            if (item != null && (item.getContactSource() == 0 || item.getXMPPID().length() > 0))
            {
            	Application.getInstance().getMainWindow().addMessageSession(item);
            }
        }
    }

    
    public FaxTrayPopModel(FaxEntry entry)
    {
        super();
        // Exactly two button models are created. The indexes 0 and 1 used below depend on this
        // count, and setButtonPos spaces the buttons by it.
        for (int x = 0; x <  2; x++)
        {
            TraypopButtonModel btnModel = new TraypopButtonModel();
            buttons.add(btnModel);
        }
		
        this.entry = entry;

        mainIcon = ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 40);

        if (entry != null)
        {

            // The calling number goes after a line break inside the HTML header, and a null
            // calling number becomes an empty string.
            super.strHeader = "<html>" + Controller.getInstance().getDictionary().getPhrase("windows_traypop_faxfrom",
                    "<br>    " + (entry.getCallingNumber() == null ? "" : entry.getCallingNumber().getDisplayNumber())) + "</html>";
            strDate = sdFormater.format(entry.getDate());
            headerIcon = ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 20);
            // super.setContact bypasses the override below, so no log entry, no private-number
            // fallback and no updateUI happen here. The override runs at the end of the
            // constructor when a contact exists.
            super.setContact(entry.get_fax_associated_contact());

        }


        // Unlike the block above, this runs even when entry is null; the title then shows an
        // empty number.
        if (entry != null && entry.get_fax_associated_contact() != null)
            strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_faxfrom", entry.get_fax_associated_contact().getContactFullName());
        else
            strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_faxfrom", entry == null || entry.getCallingNumber() == null ? "" : entry.getCallingNumber().getDisplayNumber());

        buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view"));
        buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));

        buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 20));
        buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Close", 20));

        buttons.get(0).setVisible(true);
        buttons.get(1).setVisible(true);

        buttons.get(0).setEnabled(true);
        buttons.get(1).setEnabled(true);

        buttons.get(0).setActionCallBack(new Btn1Action());
        buttons.get(1).setActionCallBack(new Btn2Action());

        if (entry != null && entry.get_fax_associated_contact() != null)
        {
            System.out.println("Contact Info for fax:" + entry.get_fax_associated_contact());
            setContact(entry.get_fax_associated_contact());
        }

    }

    public FaxEntry getEntry()
    {
        return entry;
    }

    
    /**
     * Applies the contact through the parent, then fills contactName if it is still null or empty.
     * A calling number whose display text trims to empty gives the private-number phrase, so "  "
     * yields that phrase. "12345", a missing entry or a missing number leaves contactName as "".
     * The panel is then refreshed with updateUI.
     */
    public void setContact(ContactItem item) {
    	Controller.getInstance().getLogger().LogStandard(getClass(),"updateData","setContact fax traypop:"+item);
        super.setContact(item);
        if (contactName==null || contactName.length()==0) {
        	if (entry!=null 
        			&& entry.getCallingNumber()!=null 
        			&& entry.getCallingNumber().getDisplayNumber().trim().equals("")) {
        		contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_privateNumber"); 
        	} else
        		contactName = "";
        }
        	    	
        updateUI();

    }


    public void setButtonPos(TrayPopPanel pnl)
    {
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 35);
        pnl.getLblDate().setBounds(38, 50, POP_WIDTH - 10, 15);

        pnl.getLblIcon().setBounds(10, 70, 60, 60);

        pnl.getLblContactName().setBounds(80, 70, POP_WIDTH - 80, 15);
        pnl.getLblContactCompany().setBounds(80, 90, POP_WIDTH - 80, 15);


        // Buttons are right-aligned on a 42-pixel pitch. With two buttons, start is POP_WIDTH -
        // 84, which places them at POP_WIDTH - 84 and POP_WIDTH - 42, both at y 113.
        int start = POP_WIDTH - 42 * buttons.size();

        for (int t = 0; t < buttons.size(); t++)
        {

            pnl.getButtons().get(t).setBounds(start + (42 * t), 113, BUTTON_WIDTH, BUTTON_HEIGHT);
        }
        super.setButtonPos(pnl);
    }

    /**
     * Re-applies the current entry's contact when one is set. entry must be non-null, because both
     * the log line and the check dereference it.
     */
    public void updateData()
    {
    	Controller.getInstance().getLogger().LogStandard(getClass(),"updateData","Contact Info for fax:" + entry.get_fax_associated_contact());
        if (entry.get_fax_associated_contact() != null)
            setContact(entry.get_fax_associated_contact());
    }
    
    /**
     * Swaps in a new entry, which must be a FaxEntry or the cast throws ClassCastException. The
     * log line runs before the swap, so it reports the previous entry's contact and needs that
     * entry to be non-null.
     */
    public void updateData(Object data)
    {
    	Controller.getInstance().getLogger().LogStandard(getClass(),"updateData","Contact Info for fax:" + entry.get_fax_associated_contact());    	
        entry = (FaxEntry) data;
        if (entry.get_fax_associated_contact() != null)
            setContact(entry.get_fax_associated_contact());
    }
}

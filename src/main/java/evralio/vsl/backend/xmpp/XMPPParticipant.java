/*
 * Represents one conversation member, built from a string of the form name<scheme:address> and
 * keeping the name part and the bracketed ID. An ID starting with <vsl: marks an internal user,
 * whose login is resolved to a user ID through the Controller's user manager; that ID then drives
 * the display name, the picture and the channel's local-user checks. An optional contact item
 * links the member to a contact entry, and getDisplayName fills it in lazily.
 */
package evralio.vsl.backend.xmpp;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.users.UserItem;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

//! модель участника xmpp-разговоры
public class XMPPParticipant {
    private String participantName = "";
    private String participantID = "";
    private ContactItem contact;


    /**
     * Splits at the first '<' only when that '<' is past index 0. For example, "Name <vsl:login>"
     * gives the name "Name " with its trailing space and the ID "<vsl:login>". With no '<', or
     * with '<' at the start, both fields stay empty.
     */
    public XMPPParticipant(String partID) {
        int index = partID.indexOf("<");
        if (index > 0) {
            participantName = partID.substring(0, index);
            participantID = partID.substring(index);
        }
    }

    public void setContactItem(ContactItem ci) {
        contact = ci;
    }

    public ContactItem getContactItem() {
        return contact;
    }

    public String getParticipantID() {
        return participantID;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public boolean isInternalUser() {
        if (participantID.toLowerCase().startsWith("<vsl:")) {
            return true;
        }
        return false;
    }


    /**
     * Takes the login between index 5 (just after "<vsl:") and the first '>', so "<vsl:login>"
     * gives "login". It escapes single quotes with a backslash before the lookup. Returns -1 for
     * external participants, unknown logins or any exception, such as a missing '>'.
     */
    public int getInternalUserID() {
        if (isInternalUser() == false) {
            return -1;
        }
        try {
            String strLogin = participantID.substring(5, participantID.indexOf(">"));
            UserItem ui = Controller.getInstance().getUserManager().getUserByLogin(strLogin.replace("'", "\\'"));
            if (ui == null) {
                return -1;
            }
            return (int) ui.getUserID();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Builds the expected ID from the contact: "<vsl:" plus the user's login for source 0 (entry
     * ID read as a user ID), otherwise "<xmpp:" plus the XMPP ID. It then checks, ignoring case,
     * whether the participant ID contains that expected ID.
     */
    public boolean matches(ContactItem ci) {
        boolean result = false;
        String id = "";
        if (ci.getContactSource() == 0) {
            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
            id = "<vsl:" + ui.getUserLogin() + ">";
        } else {
            id = "<xmpp:" + ci.getXMPPID() + ">";
        }
        if (participantID.toLowerCase().contains(id.toLowerCase())) {
            result = true;
        }
        return result;
    }

    public String toString() {
        return (participantID == null ? "" : participantID) + "," + (participantName == null ? "" : participantName);
    }
    /**
     * Falls back step by step: first the internal user's picture, then for a source 0 contact the
     * picture of the user its entry ID names, and last the look-and-feel icon "defaultContact".
     */
    public Object getParticipantImage(ImageConveter conveter){
        Object image = (ImageIcon) UIManager.getIcon("defaultContact");
        if (isInternalUser()) {
            final int id = this.getInternalUserID();
            Object icon = Controller.getInstance().getUserManager().getUser(id).getUserImage(conveter);
            if (icon != null) {
                return icon;
            }
        }

        if (this.getContactItem() != null) {
            if (this.getContactItem().getContactSource() == 0) {
                final int id = Integer.parseInt(this.getContactItem().getEntryID());
                Object icon = Controller.getInstance().getUserManager().getUser(id).getUserImage(conveter);
                if (icon != null) {
                    return icon;
                }
            }
        }
        return image;
    }
    /**
     * Prefers the contact's full name when a contact whose source is not -1 is set. For an
     * internal user, it looks up the source 0 contact with this user's ID and stores it in contact
     * for reuse; if no such contact exists it returns an empty string. External participants
     * without a contact show their raw ID.
     */
    public String getDisplayName() {
        if (contact != null && contact.getContactSource() != -1) {
            return contact.getContactFullName();
        } else if (isInternalUser()) {
            contact = Controller.getInstance().getContactManager().getContactItem(0, this.getInternalUserID() + "");
            if (contact == null) {
                return "";
            } else {
                return contact.getContactFullName();
            }
        } else {
            return participantID;
        }

    }
}

/*
 * Mutable record of one user's call state: whether a call is active, its direction, start time,
 * the remote number and a ContactItem for the other party. It has plain getters and setters and no
 * further logic.
 */
package evralio.vsl.backend.users;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

public class UserCallStatusEntry {

    private boolean active = false;
    /**
     * Starts as an empty number, and startTime stays null until set, so readers must allow for an
     * entry that has not yet been filled.
     */
    private PhoneNumber talkToNumber = new PhoneNumber("");
    private Date startTime;
    private boolean outbound = false;

    /**
     * The default contact is built when the entry is constructed, using the Controller singleton's
     * logger, connection and user manager, so the controller must be initialised before any entry
     * is created.
     */
    private ContactItem ci = new ContactItem("",Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
    
    public PhoneNumber getTalkToNumber() {
        return talkToNumber;
    }

    public void setTalkToNumber(PhoneNumber talkToNumber) {
        this.talkToNumber = talkToNumber;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public boolean isOutbound() {
        return outbound;
    }

    public void setOutbound(boolean outbound) {
        this.outbound = outbound;
    }

    public ContactItem getCi() {
        return ci;
    }

    public void setCi(ContactItem ci) {
        this.ci = ci;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


}

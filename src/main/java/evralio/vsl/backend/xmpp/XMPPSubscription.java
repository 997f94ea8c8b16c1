/*
 * Holds one subscription record as eleven plain fields, each with a getter and setter that only
 * store or return its value. No call order or shared state is involved, and nothing here validates
 * or links the values. Fields start as empty strings, zero or null, except sourceID.
 */
package evralio.vsl.backend.xmpp;

import evralio.vsl.backend.contacts.ContactItem;

//! подписка
public class XMPPSubscription {
    private int id;
    private int userID;
    private String xmppAddress = "";
    private String alias = "";
    /**
     * Starts at -1 rather than 0, so a source that was never set can be told apart from source 0.
     */
    private int sourceID = -1;
    private String objectID = "";
    private ContactItem ci;
    private int presenceStatus = 0;
    private String presenceText = "";
    /**
     * subStatusIn and subStatusOut are independent ints, both starting at 0; setting one never
     * touches the other.
     */
    private int subStatusIn = 0;
    private int subStatusOut = 0;

    public XMPPSubscription() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getXmppAddress() {
        return xmppAddress;
    }

    public void setXmppAddress(String xmppAddress) {
        this.xmppAddress = xmppAddress;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getSourceID() {
        return sourceID;
    }

    public void setSourceID(int sourceID) {
        this.sourceID = sourceID;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public ContactItem getCi() {
        return ci;
    }

    public void setCi(ContactItem ci) {
        this.ci = ci;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public String getPresenceText() {
        return presenceText;
    }

    public void setPresenceText(String presenceText) {
        this.presenceText = presenceText;
    }

    public int getSubStatusIn() {
        return subStatusIn;
    }

    public void setSubStatusIn(int subStatusIn) {
        this.subStatusIn = subStatusIn;
    }

    public int getSubStatusOut() {
        return subStatusOut;
    }

    public void setSubStatusOut(int subStatusOut) {
        this.subStatusOut = subStatusOut;
    }
}

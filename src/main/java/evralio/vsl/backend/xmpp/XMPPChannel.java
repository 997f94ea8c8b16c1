/*
 * Models one conversation channel: an ID string, a list of participants, an owner and a list of
 * messages. The getters return the live Vectors, so callers that change them change the channel.
 * The local user is told apart from the others by comparing each internal participant's user ID
 * with the local user's ID from the Controller's user manager; getTalkToParticipants and getMySelf
 * both do this.
 */
package evralio.vsl.backend.xmpp;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

//! онлайн канал общения
public class XMPPChannel {
    private String channelID = "";
    private Vector<XMPPParticipant> xmppParticipants;
    private XMPPParticipant owner;
    private Vector<XMPPMessage> messages;


    public XMPPChannel(String ChannelID) {
        channelID = ChannelID;
        xmppParticipants = new Vector<XMPPParticipant>();
        messages = new Vector<XMPPMessage>();
    }

    /**
     * Skips a participant already in the list, judged by equals. XMPPParticipant does not override
     * equals, so only the same object is skipped and a second object with an equal ID is still
     * added.
     */
    public void addParticipant(XMPPParticipant part){
        if(!xmppParticipants.contains(part)){
            xmppParticipants.add(part);
        }
    }

    public void setOwner(XMPPParticipant part){
        owner=part;
    }
    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public Vector<XMPPParticipant> getXmppParticipants() {
        return xmppParticipants;
    }
    /**
     * Builds a new Vector of everyone but the local user. External participants are always kept,
     * and internal ones only when their user ID differs from the local user's ID.
     */
    public Vector<XMPPParticipant> getTalkToParticipants(){
        Vector<XMPPParticipant> parts = new Vector<XMPPParticipant>();

        for(int i=0;i<this.getXmppParticipants().size();i++){
            if(this.getXmppParticipants().get(i).isInternalUser()==false){
                parts.add(this.getXmppParticipants().get(i));
            }else{
                if(this.getXmppParticipants().get(i).getInternalUserID() !=Controller.getInstance().getUserManager().getLocalUser().getUserID()){
                    parts.add(this.getXmppParticipants().get(i));
                }
            }
        }
        return parts;
    }
    /**
     * Returns the first internal participant whose user ID equals the local user's ID, or null
     * when none does.
     */
    public XMPPParticipant getMySelf(){
       XMPPParticipant part = null;
       for(int i=0;i<this.getXmppParticipants().size();i++){
            if(this.getXmppParticipants().get(i).isInternalUser()==true){
                if(this.getXmppParticipants().get(i).getInternalUserID() ==Controller.getInstance().getUserManager().getLocalUser().getUserID()){
                    part = this.getXmppParticipants().get(i);
                    break;
                }
            }
        }
        return part;
    }

    public void setXmppParticipants(Vector<XMPPParticipant> xmppParticipants) {
        this.xmppParticipants = xmppParticipants;
    }

    public XMPPParticipant getOwner() {
        return owner;
    }

    public Vector<XMPPMessage> getMessages() {
        return messages;
    }

    /**
     * Matches by participant ID, ignoring case, rather than by object; part must not be null.
     */
    public boolean containsParticipant(XMPPParticipant part) {
        boolean reault = false;
        for(XMPPParticipant p : xmppParticipants){
            if (p.getParticipantID().equalsIgnoreCase(part.getParticipantID())) {
                reault = true;
                break;
            }
        }
        return reault;
    }

    /**
     * True when some participant's contact item has the same source and an equal entry ID as ci.
     * Participants without a contact item are skipped, and a null ci gives false.
     */
    public boolean containsContact(ContactItem ci) {
        boolean reault = false;
        for(XMPPParticipant p : xmppParticipants){
            if (p.getContactItem()!=null && ci!=null){
                if (p.getContactItem().getContactSource() == ci.getContactSource() && p.getContactItem().getEntryID().equals(ci.getEntryID())) {
                    reault = true;
                    break;
                }
            }
        }
        return reault;
    }


    /**
     * Builds a "ChannelID:" line, then one "participantID:participantName" line per participant,
     * each line ended by CRLF.
     */
    public String toString() {
        String result = "";
        result += "ChannelID:"+channelID + "\r\n";
        for(int i=0;i<xmppParticipants.size();i++){
            result+=xmppParticipants.get(i).getParticipantID() +":"+xmppParticipants.get(i).getParticipantName() +"\r\n";
        }
        return result;
    }
}

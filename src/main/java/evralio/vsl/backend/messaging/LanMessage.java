/*
 * Holds one LAN message or note: its ID, sender and recipient user IDs, send time, type and
 * delivered flag, plus the text. Fields start as zero, false, an empty string and a null time
 * until set.
 */
package evralio.vsl.backend.messaging;

import java.util.Date;

public class LanMessage {

    public final static int TYPE_MESSAGE = 0;
    /**
     * Matches the lm_type value 1 that the messaging manager loads and writes for notes.
     */
    public final static int TYPE_NOTE = 1;
    private int msgID = 0;
    /**
     * Stays null until set; the manager's insert formats it, so it must be set first.
     */
    private Date sendTime = null;
    private int fromUserID = 0;
    private int toUserID = 0;
    private int type = 0;
    private boolean delieved = false;
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDelieved() {
        return delieved;
    }

    public void setDelieved(boolean delieved) {
        this.delieved = delieved;
    }

    public int getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(int fromUserID) {
        this.fromUserID = fromUserID;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public int getToUserID() {
        return toUserID;
    }

    public void setToUserID(int toUserID) {
        this.toUserID = toUserID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

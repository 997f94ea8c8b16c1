/*
 * Holds one chat message (text, date, sender participant and an int type) and renders it for
 * display. toString and getStringNoTime branch on the type: types 0 and 2 need a date, type 1
 * carries its timestamp inside the content, and any other type yields an empty string. Header
 * texts and the date pattern come from the Controller's dictionary, so both methods need the
 * Controller available.
 */
package evralio.vsl.backend.xmpp;

import evralio.vsl.backend.Controller;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XMPPMessage {
    private String content = "";
    private Date date;
    private XMPPParticipant participant;
    private int msgType = 0;

    public XMPPMessage() {

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public XMPPParticipant getParticipant() {
        return participant;
    }

    public void setParticipant(XMPPParticipant participant) {
        this.participant = participant;
    }

    public int getMessageType() {
        return msgType;
    }

    public void setMessageType(int m) {
        msgType = m;
    }

    public String toString() {
        String result = "";
        // Type 1 content holds its own timestamp: characters 1 to 16 are parsed as "yyyy-MM-dd
        // HH:mm", and the text starts at index 22. Content of 22 characters or fewer gives an
        // empty result.
        if (msgType == 1 && content.length() > 22) {

            // The display pattern is the dictionary's date format, then a space and HH:mm.
            SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " + "HH:mm");
            SimpleDateFormat sdfT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String str = Controller.getInstance().getDictionary().getPhrase("lanmessage_receiving", participant == null ? "" : participant.getDisplayName()).trim();

            // Drops one trailing colon from the sender phrase, so the header reads as the phrase
            // followed by the time in parentheses.
            if (str.charAt(str.length() - 1) == ':') {
                str = str.substring(0, str.length() - 1);
            }
            String strData = content.substring(1, 17);
            String txt = content.substring(22);
            try {
                result = str + " (" + sdf.format(sdfT.parse(strData)) + ") " + "\n" + txt;
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        } else if (msgType == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " + "HH:mm");
            if (date != null) {

                String str = Controller.getInstance().getDictionary().getPhrase("lanmessage_receiving", participant == null ? "" : participant.getDisplayName()).trim();
                if (str.charAt(str.length() - 1) == ':') {
                    str = str.substring(0, str.length() - 1);
                }

                // The result is the sender header, the formatted date in parentheses, a newline,
                // then the content; with no date the result stays empty.
                result = str + " (" + sdf.format(date) + ") " + "\n" + content;
            }
        } else if (msgType == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " + "HH:mm");
            if (date != null) {

                // Type 2 has no sender header: just the formatted date, a space, a newline and the
                // content.
                result = sdf.format(date) + " " + "\n" + content;
            }
        }

        return result;

    }

    /**
     * Returns only the message text under the same type rules as toString: for type 1, the content
     * from index 22; for types 0 and 2, the whole content when a date is set; otherwise an empty
     * string.
     */
    public String getStringNoTime() {
        String result = "";
        if (msgType == 1 && content.length() > 22) {

            String str = Controller.getInstance().getDictionary().getPhrase("lanmessage_receiving", participant == null ? "" : participant.getDisplayName()).trim();
            if (str.charAt(str.length() - 1) == ':') {
                str = str.substring(0, str.length() - 1);
            }
            String txt = content.substring(22);
            result = txt + "";

        } else if (msgType == 0) {
            if (date != null) {
                String str = Controller.getInstance().getDictionary().getPhrase("lanmessage_receiving", participant == null ? "" : participant.getDisplayName()).trim();
                if (str.charAt(str.length() - 1) == ':') {
                    str = str.substring(0, str.length() - 1);
                }
                result = content + "";
            }
        } else if (msgType == 2) {
            if (date != null) {
                result = content + "";
            }
        }

        return result;
    }

}

/*
 * Holds one chat message: its ids, type, raw time string and payload. getDate parses the time
 * through ChatUtils.parseDateTime on first use and caches the result.
 */
package com.evralio.vsl.ui.chat.models;

import com.evralio.vsl.ui.chat.ChatUtils;

import java.util.Date;

public class Message {
    int id, memberId, type;
    String time, data;
    Date date = null;

    /**
     * The message id comes last in the parameter list, after the memberId, type, time and data
     * arguments.
     */
    public Message(int memberId, int type, String time, String data, int id) {
        this.memberId = memberId;
        this.type = type;
        this.time = time;
        this.data = data;
        this.id = id;
    }

    public String getTime(){
        return time;
    }

    public String getData(){
        return data;
    }

    public int getID(){
        return id;
    }

    public int getType(){
        return type;
    }

    public int getMemberID(){
        return memberId;
    }

    public Date getDate(){
        // Parsing happens once; if it returns null, the check fails again and parsing repeats on
        // the next call.
        if(date == null){
            date = ChatUtils.parseDateTime(getTime());
        }
        return date;
    }

    @Override
    public String toString(){
        return "Message:{ID:"+getID() + ", MemberID:"+getMemberID()+", Type:"+getType()+", Time:"+getTime()+", Data:"+getData()+"}";
    }
}

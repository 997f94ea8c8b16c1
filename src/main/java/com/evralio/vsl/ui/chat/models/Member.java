/*
 * Models one chat room participant: its ids, endpoint, and active, spy and muted flags as given to
 * the constructor. An endpoint beginning with "vsl:" marks an internal user whose numeric ID
 * follows the prefix. getName resolves that ID to a display name through
 * ChatWindow.resolveContactName and caches the result.
 */
package com.evralio.vsl.ui.chat.models;

import com.evralio.vsl.ui.chat.ChatUtils;
import com.evralio.vsl.ui.chat.ChatWindow;

public class Member {
    private String name = null;
    int id;
    int roomId;
    String endPoint;
    boolean  isActive, isSpy, isMuted;
    int lastObservedActivity;

    public Member(int id, int roomId, String endPoint, boolean isActive, boolean isSpy, boolean isMuted, int lastObservedActivity) {
        this.id = id;
        this.roomId = roomId;
        this.endPoint = endPoint;
        this.isActive = isActive;
        this.isSpy = isSpy;
        this.isMuted = isMuted;
        this.lastObservedActivity = lastObservedActivity;
    }

    /***
     * A member can be created from External user or can be Internal Vsl user, In case of Vsl user value will be "vsl:VSLID"
     */
    public int getVslID(){
        // For "vsl:42", the text after the four-character prefix, "42", goes to
        // ChatUtils.parseInt; a null, empty or unprefixed endpoint gives -1.
        if(endPoint != null && endPoint.length() > 0){
            if(endPoint.startsWith("vsl:")){
                return ChatUtils.parseInt(endPoint.substring(4));
            }
        }
        return -1;
    }

    /**
     * True for exactly the endpoints whose ID getVslID tries to parse.
     */
    public boolean isInternalUser(){
        if(endPoint != null && endPoint.length() > 0){
            if(endPoint.startsWith("vsl:")){
                return true;
            }
        }
        return false;
    }

    public int getID(){
        return id;
    }

    public int getRoomID(){
        return roomId;
    }

    public boolean getIsActive(){
        return isActive;
    }

    public boolean getIsSpy(){
        return isSpy;
    }

    public boolean getIsMuted(){
        return isMuted;
    }

    public int getLastObservedActivity(){
        return lastObservedActivity;
    }

    public String getName() {
        // Lookup runs only for members with a VSL ID above -1, and is retried on each call while
        // the cached name is null or empty.
        if(name == null || name.length() == 0){
            int vslId = getVslID();
            if(vslId > -1){
                name = ChatWindow.resolveContactName(vslId);
            }
        }
        // An unresolved name becomes "", so callers never get null, yet the next call still
        // retries the lookup.
        if(name == null) name = "";
        return name;
    }
}

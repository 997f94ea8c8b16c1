/*
 * Models a chat room whose members and messages are kept in Vectors, plus a last message fixed at
 * construction. Members are added only when their member id is not already present. The local user
 * is found by comparing each member's VSL ID with Application.getInstance().getLocalUserId().
 * getContact, getContactName and getMyMemberId use that comparison to tell the local user from the
 * other participants.
 */
package com.evralio.vsl.ui.chat.models;

import com.evralio.application.Application;

import java.util.Vector;

public class Room {
    int id;
    String name;
    boolean isActive;
    String roomCreatedTime;
    Vector<Member> members;
    Message lastMessage;
    Vector<Message> messages;

    public Room(Message lastMessage, int id, String name, boolean isActive, String roomCreatedTime) {
        this.lastMessage = lastMessage;
        this.id = id;
        this.name = name;
        this.isActive = isActive;
        this.roomCreatedTime = roomCreatedTime;
        members = new Vector<Member>();
        messages = new Vector<Message>();
    }

    /**
     * A member whose id is already present is ignored, so repeated adds keep one entry; messages
     * get no such check.
     */
    public void addMember(Member member){
        if(!hasMember(member.getID())){
            members.add(member);
        }
    }

    public void addMessage(Message message) {
        messages.add(message);
    }

    public void addAllMessages(Vector<Message> msgs) {
        messages.addAll(msgs);
    }

    public Vector<Member> getMembers(){
        return this.members;
    }

    /**
     * Returns the constructor's message; addMessage and addAllMessages never update it.
     */
    public Message getLastMesage() {
        return lastMessage;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public String getRoomCreatedTime() {
        return roomCreatedTime;
    }

    /**
     * True only with three or more members, so a two-member room counts as one-to-one.
     */
    public boolean isGroupChat(){
        if(members.size() > 2){
            return true;
        }else{
            return false;
        }
    }

    public Vector<Message> getMessages() {
        return messages;
    }

    public String getMemberName(int memberId){
        for(Member member:members){
            if(member.getID() == memberId){
                return member.getName();
            }
        }
        return "";
    }

    /**
     * Takes the first member, in insertion order, whose VSL ID differs from the local id; external
     * members have VSL ID -1, so they match unless the local id is also -1.
     */
    public String getContactName() {
        for(Member member:members){
            if(member.getVslID() != Application.getInstance().getLocalUserId()){
                return member.getName();
            }
        }
        return "";
    }

    public Member getContact() {
        for(Member member:members){
            if(member.getVslID() != Application.getInstance().getLocalUserId()){
                return member;
            }
        }
        return null;
    }

    /**
     * Gives -1 when no member's VSL ID equals the local user id.
     */
    public int getMyMemberId(){
        for(Member member:members){
            if(member.getVslID() == Application.getInstance().getLocalUserId()){
                return member.getID();
            }
        }
        return -1;
    }

    public boolean hasMember(int id) {
        for(Member member:members){
            if(member.getID() == id){
                return true;
            }
        }
        return false;
    }

    /**
     * Only messages are removed; members and lastMessage stay.
     */
    public void clearMessages() {
        messages.removeAllElements();
    }
}

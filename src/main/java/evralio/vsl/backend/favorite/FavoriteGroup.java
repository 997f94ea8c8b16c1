/*
 * Holds one favorites group: its ID, display name, position, editable flag and the live Vector of
 * member items, which callers change directly through getChildren().
 */
package evralio.vsl.backend.favorite;

import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

/**
 * group object which holding favorites ID and group's Name
 */
public class FavoriteGroup {

    public static final int SORT_CUSTOM = 0;
    public static final int SORT_LASTNAME = 1;
    public static final int SORT_FIRSTNAME = 2;
    private int id;
    private String name = "";
    private int groupIndex;
    /**
     * Groups start editable until setEditable(false) is called.
     */
    private boolean groupEditable = true;
    private Vector<FavoriteItem> children = new Vector<FavoriteItem>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public Vector<FavoriteItem> getChildren() {
        return children;
    }

    /**
     * Returns the largest member groupIndex, or 0 for an empty group or when every index is 0 or
     * less; members at 2, 5 and 3 give 5.
     */
    public int getMaxChildIndex() {
        int idx = 0;
        for (FavoriteItem item : children) {
            if (item.getGroupIndex() > idx) idx = item.getGroupIndex();
        }
        return idx;
    }

    /**
     * Matches a member when its source ID equals the contact's source and its object ID equals the
     * contact's entry ID; a null contact gives false.
     */
    public boolean contacinsContact(ContactItem ci) {
        if (ci == null) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getSourceID() == ci.getContactSource()
                    && children.get(i).getObjID().equals(ci.getEntryID())) {
                return true;
            }
        }
        return false;
    }

    public void setEditable(boolean b) {
        this.groupEditable = b;
    }

    public boolean isEditable() {
        return groupEditable;
    }
}

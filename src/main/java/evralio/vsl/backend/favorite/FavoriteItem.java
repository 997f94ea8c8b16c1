/*
 * Data holder for one member of a favorites group. It links back to its group and names the
 * contact by source ID plus object ID, the pair that FavoriteGroup.contacinsContact compares.
 */
package evralio.vsl.backend.favorite;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * Favorites item
 * <p/>
 * Represents member of favorite group
 */
public class FavoriteItem {

    private int favID;
    private FavoriteGroup parentGroup;
    private int sourceID;
    private String objID = "";
    /**
     * Contact object kept alongside the IDs; it stays null until setCi is called.
     */
    private ContactItem ci;
    private int prefredPhoneIndex;
    /**
     * Position within the parent group, read by FavoriteGroup.getMaxChildIndex.
     */
    private int groupIndex;

    /**
     * Only sets the back reference; the item is not added to the group's children here.
     */
    public FavoriteItem(FavoriteGroup group) {
        this.parentGroup = group;
    }

    public int getFavID() {
        return favID;
    }

    public void setFavID(int favID) {
        this.favID = favID;
    }

    public FavoriteGroup getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(FavoriteGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    public ContactItem getCi() {
        return ci;
    }

    public void setCi(ContactItem ci) {
        this.ci = ci;
    }

    public int getPrefredPhoneIndex() {
        return prefredPhoneIndex;
    }

    public void setPrefredPhoneIndex(int prefredPhoneIndex) {
        this.prefredPhoneIndex = prefredPhoneIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getSourceID() {
        return sourceID;
    }

    public void setSourceID(int sourceID) {
        this.sourceID = sourceID;
    }

    public String getObjID() {
        return objID;
    }

    public void setObjID(String objID) {
        this.objID = objID;
    }
}

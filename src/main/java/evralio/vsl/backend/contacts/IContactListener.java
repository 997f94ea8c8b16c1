package evralio.vsl.backend.contacts;

/**
 * Listener interface for receiving contact changes.
 */
public interface IContactListener {
    void contactImageLoaded(ContactItem item);

    void contactAdded(ContactItem item);
    
    void contactUpdated(ContactItem item);

    /**
     * Removal is reported by source and id because the item itself may be gone.
     */
    void contactRemoved(int source, String id);

}

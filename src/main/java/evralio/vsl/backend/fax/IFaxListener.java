/*
 * Callbacks for new, updated and deleted faxes and for contact updates; getUserID returns the
 * listener's user ID.
 */
package evralio.vsl.backend.fax;

public interface IFaxListener {
    void newFax(FaxEntry fe);

    void updateFax(long faxID, int newState, int newFolder);

    void deleteFax(long faxID);

    void contactInfoUpdated(FaxEntry ent);

    long getUserID();
}

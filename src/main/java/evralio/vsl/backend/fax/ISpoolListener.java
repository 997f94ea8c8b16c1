/*
 * Callbacks for spool jobs and their documents: additions, deletions, state changes passed as
 * previous and new state values, and contact info updates. getUserID returns the listener's user
 * ID.
 */
package evralio.vsl.backend.fax;

/**
 * Spooler listeners. Used to notify listeners about spool events
 */
public interface ISpoolListener {
    void documentAdded(SpoolJob job, SpoolDocument doc);

    void documentStateChanged(SpoolJob job, SpoolDocument doc, int prevState, int newState);

    void documentDeleted(SpoolJob job, SpoolDocument doc);

    void jobAdded(SpoolJob job);

    void jobStateChanged(SpoolJob job, int prevState, int newState);

    void jobDeleted(SpoolJob job);

    void contactInfoUpdated(SpoolDocument doc);

    void contactInfoUpdated(SpoolJob job);

    long getUserID();
}

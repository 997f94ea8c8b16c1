package evralio.vsl.backend.messaging;

/**
 * Told the sender's user ID each time that sender's notes are added, edited or deleted.
 */
public interface LanMessageListener {

    public void lanMessageNumberChanged(int userid);
}

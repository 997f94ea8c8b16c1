/*
 * Keeps an in-memory copy of notes, the rows of tbllanmessages with lm_type 1, grouped by sender
 * user ID, and keeps that copy and the table in step through the Controller singleton's database.
 * loadLanNotes rebuilds the whole map; addNotes, updateNotes and deleteNotes each run one SQL
 * statement and then adjust the map. After each change, every registered LanMessageListener
 * receives the sender's ID. Database errors are printed and not rethrown.
 */
package evralio.vsl.backend.messaging;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class LANMessagingManager {

    private Hashtable<Integer, Vector<LanMessage>> htbNotes = new Hashtable<Integer, Vector<LanMessage>>();
    private Vector<LanMessageListener> listeners = new Vector<LanMessageListener>();

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void checkLanMessages(Controller controller, UserItem localuser) {
    }

    /**
     * Loads the LAN notes from the database, grouped by sender
     *
     */
    public void loadLanNotes() {
        // Cleared first so notes removed from the table do not linger; if the query fails the map
        // stays empty.
        htbNotes.clear();
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadLanNotes()", "START LOAD LANNOTES");
        // Ordering by time keeps each sender's vector in send order because rows are appended as
        // read; for sender 5 with notes at 10:05 and 10:00, the vector holds the 10:00 note first.
        String sql = "SELECT * FROM tbllanmessages WHERE lm_type=1 ORDER BY lm_time";
        try {
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
            Vector<LanMessage> notes = null;
            while (rs.next()) {
                if (htbNotes.get(rs.getInt("lm_from_user_id")) != null) {
                    notes = htbNotes.get(rs.getInt("lm_from_user_id"));
                } else {
                    notes = new Vector<LanMessage>();
                }

                LanMessage note = new LanMessage();
                note.setMsgID(rs.getInt("lm_id"));
                note.setType(rs.getInt("lm_type"));
                // Any non-zero lm_delivered value counts as delivered.
                note.setDelieved(rs.getInt("lm_delivered") == 0 ? false : true);
                note.setContent(rs.getString("lm_message"));
                note.setFromUserID(rs.getInt("lm_from_user_id"));
                note.setToUserID(rs.getInt("lm_to_user_id"));
                note.setSendTime(rs.getTimestamp("lm_time"));

                notes.add(note);
                // Needed for a sender's first row, when the vector is new; for later rows it
                // stores the same vector again.
                htbNotes.put(rs.getInt("lm_from_user_id"), notes);
            }
            // The count logged is the number of senders, not the number of notes.
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadLanNotes()", "LOADED LANNOTES:" + htbNotes.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Hashtable<Integer, Vector<LanMessage>> getLanNotes() {
        return htbNotes;
    }

    /**
     * Add a note to database
     *
     * @param msg LanMessage which needs to be stored
     */
    public void addNotes(LanMessage msg) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // lm_type and lm_delivered are always written as 1 and 0, whatever msg holds; the ID
            // comes from the caller. sendTime must be non-null or formatting throws and nothing is
            // stored.
            String strSql = "INSERT INTO tbllanmessages (lm_id,lm_time,lm_from_user_id,lm_to_user_id,lm_type,lm_delivered,lm_message ) VALUES ("
                    + msg.getMsgID() + ",'"
                    + sdf.format(msg.getSendTime()) + "',"
                    + msg.getFromUserID() + ","
                    + msg.getToUserID() + ","
                    + "1,0,'"
                    + escapeSql(msg.getContent()) + "')";
            Controller.getInstance().getDatabase().execute(strSql);
            // Reached only if the insert did not throw, so a failed insert changes neither the map
            // nor the listeners.
            if (htbNotes.get(msg.getFromUserID()) == null) {
                htbNotes.put(msg.getFromUserID(), new Vector<LanMessage>());
            }
            htbNotes.get(msg.getFromUserID()).add(msg);
            fireLanMessageNumberChanged(msg.getFromUserID());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates a note into database
     *
     * @param msg Note which needs to be updated
     */
    public void updateNotes(LanMessage msg) {
        String sql = "UPDATE tbllanmessages SET lm_message='" + escapeSql(msg.getContent()) + "' WHERE lm_id=" + msg.getMsgID();
        try {
            Controller.getInstance().getDatabase().execute(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so listeners are notified even when the update failed.
        fireLanMessageNumberChanged(msg.getFromUserID());
    }

    /**
     * Deletes a message/note from database
     *
     * @param msg LanMessage which needs to be deleted
     */
    public void deleteNotes(LanMessage msg) {
        String sql = "DELETE FROM tbllanmessages WHERE lm_id=" + msg.getMsgID();
        try {
            Controller.getInstance().getDatabase().execute(sql);
            // If the sender has no cached vector the resulting exception is caught, and listeners
            // are still notified below.
            for (Iterator<LanMessage> iter = htbNotes.get(msg.getFromUserID()).iterator(); iter.hasNext();) {
                LanMessage note = iter.next();
                // Matches by message ID, so msg need not be the cached object itself.
                if (note.getMsgID() == msg.getMsgID()) {
                    htbNotes.get(msg.getFromUserID()).remove(note);
                    // Leaving the loop right after removing avoids using the iterator on a vector
                    // that has just been changed.
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fireLanMessageNumberChanged(msg.getFromUserID());
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    // //////////////////////////////////
    // Message number related
    public void addListener(LanMessageListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void removeListener(LanMessageListener listener) {
        listeners.remove(listener);
    }

    private void fireLanMessageNumberChanged(int userid) {
        for (LanMessageListener listener : listeners) {
            listener.lanMessageNumberChanged(userid);
        }
    }

    // //////////////////////////////////

    public void dispose() {
        htbNotes.clear();
        // Locks the vector itself while clearing it.
        synchronized (listeners) {
            listeners.clear();
        }
    }
}

/*
 * Looks up one customer row by numeric ID in the tblcustomers table over the connection's database
 * and copies its columns into a new ContactItem. A failure anywhere, from parsing the ID to
 * reading a column, is logged and yields null. An ID with no matching row also yields null.
 */
package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;

public class ContactManagerCloud {


    private ILoggingSystem logger;
    private IHM550Connection conn;
    
    
    public ContactManagerCloud(ILoggingSystem logger, IHM550Connection conn)
    {
        this.logger = logger;
        this.conn = conn;
    }

    public ContactItem getExternalContactItem(String objectID) {
        ContactItem item = null;
        try {
           
            
            // The ID must be a decimal long once trimmed, e.g. " 42 " becomes 42, so the query
            // text holds only that number. A null or non-numeric ID throws into the catch below.
            long customerId = Long.parseLong(objectID.trim());
            String sql = "SELECT * FROM tblcustomers WHERE customer_id="+customerId;
            IResultSet rs = conn.getDBConnection().getRS(sql);
            if ( rs.next())
            {
                // Built with an empty name, the shared logger and connection, and no user manager;
                // only the first matching row is read.
                item = new ContactItem("", logger, conn, null);
                item.setEntryID(rs.getString("customer_id"));
                item.setCity(rs.getString("customer_city"));
                item.setContactPhoneBusiness(0, new PhoneNumber(rs.getString("customer_business")));
                item.setContactPhoneBusiness(1, new PhoneNumber(rs.getString("customer_business2")));
                item.setContactPhoneHome(0, new PhoneNumber(rs.getString("customer_home")));
                item.setContactTitle(rs.getString("customer_title"));
                item.setContactFirstname(rs.getString("customer_firstname"));
                item.setContactSurname(rs.getString("customer_surname"));
                item.setContactCompany(rs.getString("customer_company"));
                // Replaces the entry ID set from customer_id, so the returned item carries the
                // external ID.
                item.setEntryID(rs.getString("customer_external_id"));
                item.setExtSource(rs.getInt("customer_external_source"));
                item.setXMPPID(rs.getString("customer_xmppid"));
                item.setContactPhoneOfficeFax(new PhoneNumber(rs.getString("customer_fax")));
                item.setContactPhoneMobile( new PhoneNumber(rs.getString("customer_mobile")));
                item.setContactEmail(rs.getString("customer_email"));
                item.setContactAddress(0, rs.getString("customer_street_address"));
            }
            
            
        } catch (Exception ex)
        {
            logger.LogException(ex);
        }
        return item;

    }

    public void dispose() {
    }

    
}

/*
 * Follows one directory search on the HM550 connection. The constructor registers the object as a
 * listener, and the StartSearch result for its request ID tells whether the search started and
 * gives the search handle. SearchResult events for that handle are parsed into ContactItems.
 * Without a callback, results queue in _result and the caller drains them with hasNext then next;
 * each handler that changes state calls notifyAll to wake a waiting hasNext. The search ends on
 * SearchComplete for the handle, a failed start, close or the timeout, and the listener is removed
 * on completion, failed start or close.
 */
package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.HM550Declarations;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPManager;

import java.util.Date;
import java.util.Vector;

/**
 * Usage of this class:
 * 
 * use while(iterator.hasNext()) to read the search results; hasNext() waits
 * for the next search result.
 * 
 */
public class ServerContactIterator implements ContactCursor,
        IDirectoryResponses, HM550Declarations {


    /**
     * ID of the request whose StartSearch result this iterator accepts; results carrying other
     * request IDs are ignored.
     */
    private long              _requestID         = -1;

    /**
     * Stays -1 until a successful StartSearch, so close sends TerminateSearch only once a handle
     * is known.
     */
    private long              _search_handle     = -1;

    /**
     * Means the StartSearch result has arrived, whether or not it was 0; a failed start also sets
     * _queryFinished.
     */
    private boolean           _querySuccess      = false;

    private boolean           _queryFinished     = false;


    private boolean           closed = false;


    /**
     * Set by any matching result, even one dropped by the limit, and checked on completion.
     */
    private boolean _found = false;
    private Vector<ContactItem> _result = new Vector<ContactItem>();

    private Date _startDate;

    /**
     * Milliseconds counted from _startDate; 0 disables the timeout.
     */
    private long _timeOut = 0;


    private AsynSearchable callback;


    private String searchData;


    private Object key;


    /**
     * A limit of zero or less delivers every result; otherwise only the first limit results are
     * kept.
     */
    private int limit = -1;
    private int currentFound = 0;

    /**
     * Static, so each new iterator replaces the connection, logger and user manager seen by all
     * instances.
     */
    private static IHM550Connection conn;
    private static ILoggingSystem logger;
    private static IUserManager userManager;


    
    public ServerContactIterator(long requestID, long timeOut, int limit,ILoggingSystem logger,
            IHM550Connection conn,IUserManager userManager, IContactManager contactManager) {
        _requestID = requestID;
        _timeOut = timeOut;
        this.limit = limit;
        ServerContactIterator.logger = logger;
        ServerContactIterator.conn = conn;
        ServerContactIterator.userManager = userManager;
        
        try {
            
            // If registration fails the error is only printed, and hasNext then waits until close
            // or the timeout, with no end when the timeout is 0.
            conn.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        _startDate = new Date();
    }

    /*
     * (non-Javadoc)
     * 
     * @see evralio.vsl.backend.contacts.providers.ContactCursor#hasNext()
     */
    public synchronized boolean hasNext() {

        // First phase waits for the StartSearch result; the 100 ms wait also rechecks the timeout
        // when no notifyAll comes.
        while (!closed && !_querySuccess && !_queryFinished && !isTimedOut()) {
            try {
                wait(100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    
        if (this.closed) {
          return false;
        }
        // Reached when the wait ended without a StartSearch result, e.g. on timeout.
        if (!_querySuccess) {
            return false;
        }

        // Blocks until a result is queued, the search completes, the iterator is closed, or the
        // timeout elapses. Results that are already queued are still returned after completion.
        while (!closed && _result.size() == 0 && !_queryFinished && !isTimedOut()) {
            try {
                
                wait(100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (_queryFinished && _result.size() == 0) {
            return false;
        } else if (_result.size() > 0) {
            return true;
        } else {
            return false;
        }


    }

    /*
     * (non-Javadoc)
     * 
     * @see evralio.vsl.backend.contacts.providers.ContactCursor#next()
     */
    public synchronized ContactItem next() {
        // Does not wait: returns the oldest queued item, or null when none is queued, so call
        // hasNext first.
        if (_result.size() > 0) {
            ContactItem item = _result.get(0);
            _result.remove(0);
            return item;
        } else {
            return null;
        }
    }

    public void cancle() {

        close();

    }
    
    /*
     * (non-Javadoc)
     * 
     * @see evralio.vsl.backend.contacts.providers.ContactCursor#close()
     */
    public synchronized void close() {
        try {
            // The closed check keeps a second close from sending TerminateSearch again. A failed
            // start leaves the handle at -1, so nothing is sent.
            if (_search_handle > 0 && !closed) {

                HM550Message msg = conn
                        .Request_Directory_TerminateSearch(_search_handle);
                conn.SendData(msg);
            }

            closed = true;
            conn.removeListener(this);
            // Wakes any hasNext that is waiting, so it sees closed and returns false.
            notifyAll();

        } catch (Exception e) {
          e.printStackTrace();
        }

    }

    private boolean isTimedOut() {
        boolean r = false;
        if (_timeOut != 0) {
            // Measured from construction, e.g. with _timeOut 5000 the search counts as timed out
            // from 5001 ms after the iterator was created.
            if (new Date().getTime() - _startDate.getTime() > _timeOut) {
                r = true;

            }
        }
        return r;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnResult_Directory_StartSearch(long, int, long)
     */
    public synchronized void OnResult_Directory_StartSearch(long request_id,
            int result, long search_handle) {

        if (_requestID != request_id)
            return;

         logger.LogStandard(
                this.getClass(),
                "OnResult_Directory_StartSearch",
                "result:" + result + ","
                        + "search_handle:" + search_handle);
        // Result 0 means the search started, and the handle is kept to match later events. Any
        // other result marks the search both started and finished, so hasNext returns false at
        // once.
        if (result == 0) {
            _querySuccess = true;
            _search_handle = search_handle;
        } else {
            _querySuccess = true;
            _queryFinished = true;
            try {

                conn.removeListener(this);
            } catch (Exception ex) {
            }
            System.out.println("Search Failed:" + request_id);
        }

        this.notifyAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnEvent_Directory_SearchComplete( long,int)
     */
    public synchronized void OnEvent_Directory_SearchComplete(
            long search_handle, int reason) {

         logger.LogStandard(
                this.getClass(),
                "OnEvent_Directory_SearchComplete",
                "handler:" + search_handle + ","
                        + "reason:" + reason);

        // Events for other handles still reach the notifyAll below but change nothing.
        if (_search_handle == search_handle) {
            _queryFinished = true;

            System.out.println("Search Finished");

            if(callback != null)
            {
                // With a callback and no matching result, the callback gets a placeholder contact
                // with source -1, so it learns that the search ended empty.
                if(!_found )
                {//nothing found
                    ContactItem ci = new ContactItem("", logger, conn, userManager);
                    ci.setContactSource(-1);
                    callback.searchFound(key, searchData, ci);
                }
            }
            try {

                conn.removeListener(this);
            } catch (Exception ex) {
            }

        }

        notifyAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnEvent_Directory_SearchResult(long, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, byte[])
     */
    public synchronized void OnEvent_Directory_SearchResult( long search_handle, String dn,
            String givenname, String surname,
            String company,byte[] extended) {

        logger.LogDebug(this.getClass(), "OnEvent_Directory_SearchResult", "found:"+givenname+","+surname+",dn:::"+dn);
        if (_search_handle == search_handle) {
            _found = true;
           ContactItem ci = new ContactItem(dn, logger,conn,userManager);
           ci.setFullyLoaded(true);
           // The dn is split on commas; the first part may carry the source and the second the
           // object ID.
           String[]params = dn.split(",");
           if(params[0].startsWith("SourceID"))
           {
               // Skips the 9 characters of "SourceID=", so "SourceID=1" gives source 1; a
               // non-numeric value throws out of this handler.
               String strSource = params[0].substring(9); //SourceID=1
               ci.setContactSource(Integer.parseInt(strSource));
           }
           
           if(params.length >= 2)
           {
               if(params[1].startsWith("ObjectID"))
               {
                   // Drops the 9 characters of "ObjectID=", the one character after them and the
                   // last character, e.g. "ObjectID='42'" gives 42.
                   String strID = params[1].substring(10,params[1].length()-1);
                   ci.setEntryID(strID);
                   
               }
           }
           
           // The extended bytes carry the remaining fields as numbered records; a missing field
           // reads as an empty string.
           FieldParser fp = new FieldParser(extended);
           
           ci.setContactTitle(fp.getProperty(1)); //Vsl_Title
           ci.setContactSurname(fp.getProperty(3)); //Vsl_LastName
           ci.setContactFirstname(fp.getProperty(2));  //Vsl_FirstName
           ci.setContactPhoneExtension(new PhoneNumber(fp.getProperty(9))); //Vsl_Ext
           ci.setContactPhoneBusiness(0,new PhoneNumber(fp.getProperty(12)));//Vsl_BusinessPhone
           ci.setContactPhoneBusiness(1,new PhoneNumber(fp.getProperty(13)));//Vsl_BusinessPhone
           ci.setContactPhoneCompany( new PhoneNumber(fp.getProperty(14)));//Vsl_CompanyMainPhone
           ci.setContactPhoneHome(0,new PhoneNumber(fp.getProperty(15))); //Vsl_HomePhone
           ci.setContactPhoneHome(1,new PhoneNumber(fp.getProperty(16))); //Vsl_HomePhone2
           ci.setContactPhoneMobile(new PhoneNumber(fp.getProperty(18))); //Vsl_MobilePhone
           ci.setContactEmail(fp.getProperty(10)); // Vsl_Email0_Address
           ci.setContactPhoneOfficeFax(new PhoneNumber(fp.getProperty(20))); //Vsl_OfficeFax
           ci.setContactPhoneAssistant(new PhoneNumber(fp.getProperty(11))); // Vsl_AssistantPhone
           ci.setXMPPID(fp.getProperty(24)); // Vsl_XMPPID
           ci.setCity(fp.getProperty(25)); //Vsl_City
           ci.setContactAddress(0, fp.getProperty(5)); //Vsl_BusinessAddressH
           ci.setContactPostCode(fp.getProperty(8));
           ci.setContactCompany(fp.getProperty(4));// Vsl_Company
           try
           {
               // Entries from source 0 are read as internal users. The entry ID is parsed as a
               // user number, and the company becomes that user's department. The XMPP ID read
               // above is replaced by one built from the user's nickname and XMPP domain. It
               // becomes empty when the user is unknown, the XMPP server is not alive or the
               // nickname is empty.
               if(ci.getContactSource() == 0)
               {
                   UserItem ui = userManager.getUser(Integer.parseInt(ci.getEntryID()));
                   if(ui != null)
                   {
                       ci.setContactCompany(ui.getDepartmentName());
                   }
                   String name = "";
                   if(ui!= null && XMPPManager.isServerAlive(ui))
                   {
                       
                       if(ui.getNickName() != null && ui.getNickName().length() > 0)
                       {
                           name = "xmpp:"+ui.getNickName()+"@"+XMPPManager.getXmppDomain(ui);
                       }
                   }else
                   {
                       name = "";
                   }
                   ci.setXMPPID(name);
               }
           }catch(Exception ex)
           {
               // A failed lookup, such as a non-numeric entry ID, is only logged; the contact is
               // still delivered with the values set so far.
               logger.LogException(ex);
           }
           System.out.println("OnEvent_Directory_SearchResult:"+fp.getProperty(24));
           // E.g. with limit 2 the third result finds currentFound at 2, not below 2, and is
           // dropped without being counted.
           if(limit <= 0 || limit > 0 && currentFound < limit)
           {
               currentFound++;
               // Without a callback the contact is queued for next; with one it goes straight to
               // the callback and is never queued.
               if(callback == null)
               {
                   _result.add(ci);
               }else
               {
                   callback.searchFound(key, searchData, ci);
               }
           }
           this.notifyAll();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnResult_Directory_ReloadConfig(long, int)
     */
    public void OnResult_Directory_ReloadConfig(long request_id, int result) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnResult_Directory_TerminateSearch(long, int)
     */
    public void OnResult_Directory_TerminateSearch(long request_id, int result) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnResult_Directory_TestConfigSearch(long, int, long)
     */
    public void OnResult_Directory_TestConfigSearch(long request_id,
            int result, long search_handle) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnEvent_DirectoryUpdated(long, java.lang.String)
     */
    public void OnEvent_DirectoryUpdated(long source, String id) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnResult_DirectoryUpdated(long, int)
     */
    public void OnResult_DirectoryUpdated(long request_id, int result) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses#
     * OnResult_DirectoryQueryProviderConfig(long, int, byte[])
     */
    public void OnResult_DirectoryQueryProviderConfig(long request_id,
            int result, byte[] xml) {

    }

}

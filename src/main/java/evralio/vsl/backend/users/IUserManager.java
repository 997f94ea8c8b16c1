/*
 * Contract for the component that loads users for a login and role, looks them up by id, device or
 * login, and exposes device lists, settings and system directory entries. It also keeps a list of
 * IUserEvent listeners for change notifications. The fire methods let other code push device-state
 * and detail changes through that listener list.
 */
package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.IContactManager;

import java.util.Hashtable;
import java.util.Vector;

public interface IUserManager {

    UserItem getLocalUser();

    Vector<Device> getUserAvailableSIPDeviceList(int user_id);

    void dispose();

    /**
     * Takes the login name and role used to fetch the user collection.
     */
    void load(String strUserLogin, int userRole);

    void setLogger(ILoggingSystem logger);

    Vector<UserItem> getUserList();

    Vector<UserItem> getListedUserList();

    UserItem getUser(long user_id);

    /**
     * Looks up a user by a device string; the lookup key is whatever string the device is known
     * by.
     */
    UserItem getUserByDevice(String string);

    void setContactManager(IContactManager contactManager);

    void fireUserDeviceStateChanged(UserItem user, int oldValue, int value);

    void fireUserDetailsChanged(UserItem user);

    /**
     * Listeners added here receive the IUserEvent callbacks; unsubscribe removes them.
     */
    void subscribe(IUserEvent listener);

    void unsubscribe(IUserEvent listener);

    UserSettings getUserSettings();

    UserItem getUserByLogin(String string);

    int getLocalDeviceStatus();
    
    int getLocalSiteID();

    void setUserStatusText(int userID, int StatusID, String strStatusText);

    Vector<String> getAvailablityNotificationList();

    void removeUserCallAvailibilityNotification(UserItem source);

    void addUserCallAvailibilityNotification(UserItem source);

    Vector<Device> getUserUADDeviceList(int i);

    Vector<UserItem> getMobileUsers(String ownerLocalNumber);

    /**
     * Maps each string key to a vector of users.
     */
    Hashtable<String,Vector<UserItem>> getSFGTalkTo();

    Vector<SystemDirectoryEntry> getSystemEntries();

    void setUserLanguage(String lcLanguage);

}

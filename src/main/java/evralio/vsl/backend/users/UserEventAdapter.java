/*
 * Gives an empty body for each IUserEvent callback, so a listener can extend it and override only
 * the events it cares about. Passing a plain instance to subscribe receives every event and does
 * nothing with them.
 */
package evralio.vsl.backend.users;

public class UserEventAdapter implements IUserEvent {

    @Override
    public void OnEventUsersCollectionReady(boolean ready) {
    }

    @Override
    public void OnEventUserDestroyed(long user_id) {
    }

    @Override
    public void OnEventUserLoaded(UserItem user) {
    }

    @Override
    public void OnEventUserReloaded(UserItem user) {
    }

    @Override
    public void OnEventUserPresenceChanged(UserItem user, int OldPresence, int NewPresence) {
    }

    @Override
    public void OnEventUserDeviceStateChanged(UserItem user, int oldState, int state) {
    }

    @Override
    public void OnEventAgentStateChanged(UserItem user) {
    }

    @Override
    public void OnEventUserDetailsChanged(UserItem user) {
    }

    @Override
    public void OnEventUserPermissionsChanged(UserItem user) {
    }

    @Override
    public void onEventUserAdded(UserItem user) {
    }

    @Override
    public void onEventUserRemoved(UserItem user) {
    }

    @Override
    public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
    }

    @Override
    public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
    }

    @Override
    public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
    }

    @Override
    public void onEventUserStatTextChanged(UserItem user) {
    }

    @Override
    public void onUserImageLoaded(UserItem user) {
    }

    /**
     * Empty like every other callback here; a subclass that needs idle changes must override it.
     */
    @Override
    public void onEventUserIdleSyatusChanged(UserItem user,
            boolean newIdleStatus) {
        
    }

    @Override
    public void onEventUserCallAvailablityChanged(UserItem user,
            boolean newValue) {
        
    }

    /**
     * Listed-status changes are ignored unless overridden.
     */
    @Override
    public void OnEventUserListedStatusChanged(UserItem user) {
	
    }



}

/*
 * Callbacks that an IUserManager delivers to listeners registered through subscribe: collection
 * readiness, loading and removal of users, presence, device, agent, permission and status changes,
 * and system directory entries. UserEventAdapter supplies empty bodies for all of them.
 */
package evralio.vsl.backend.users;

public interface IUserEvent {
    void OnEventUsersCollectionReady(boolean ready);
    void OnEventUserDestroyed(long user_id);
    void OnEventUserLoaded(UserItem user);
    void OnEventUserReloaded(UserItem user);
    /**
     * Carries both the previous and the new presence value, so a listener can react to the
     * transition itself.
     */
    void OnEventUserPresenceChanged(UserItem user, int OldPresence, int NewPresence);
    void OnEventUserDeviceStateChanged(UserItem user, int oldState, int state);
    void OnEventAgentStateChanged(UserItem user);
    void OnEventUserDetailsChanged(UserItem user);
    void OnEventUserListedStatusChanged(UserItem user);
    void OnEventUserPermissionsChanged(UserItem user);
    void onEventUserAdded(UserItem user);
    void onEventUserRemoved(UserItem user);
    void onEventSystemDirectoryAdded(SystemDirectoryEntry se);
    void onEventSystemDirectoryUPdated(SystemDirectoryEntry se);
    void onEventSystemDirectoryRemoved(SystemDirectoryEntry se);
    void onEventUserStatTextChanged(UserItem user);
    void onUserImageLoaded(final UserItem user);
    void onEventUserIdleSyatusChanged(final UserItem user, boolean newIdleStatus);
    void onEventUserCallAvailablityChanged(final UserItem user, final boolean newValue);
}

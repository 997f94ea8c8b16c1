/*
 * Parameterless callbacks signalling changes to one user's agent state, details, device state,
 * permissions and presence.
 */
package evralio.vsl.backend.users;

public interface IUserItem {

    void OnEventUserAgentStateChanged();

    void OnEventUserDetailsChanged();

    void OnEventUserDeviceStateChanged();

    void OnEventUserPermissionsChanged();

    void OnEventUserPresenceChanged();

}

/*
 * Declares the callbacks for user state. Results answer reload, office status, license, mobile
 * device, keyboard idle and SIP info requests. Events report status, license and call details, and
 * several of them carry no request_id, only a user_id, switch_id or count.
 */
package com.evralio.vsl.hm550.interfaces.responses;

public interface IUserResponses extends IHM550ResponseListener
{
    // RESPONSES
    // User
    void OnResult_User_ReloadUser(long request_id, boolean result);
    void OnResult_User_ChangeOfficeStatus(long request_id, boolean result);
    void OnResult_User_ResendAllStatus(long request_id, boolean result);
    void OnResult_User_GetLicenseType(long request_id, long license_type, long user_counter);
    void OnResult_User_SetMobileDeviceState(long request_id, boolean result);
    void OnResult_User_UserSetKeyboardIdle(long request_id, boolean result);
    /**
     * Returns its data as a single String rather than typed fields, so any parsing falls to the
     * listener.
     */
    void OnResult_User_GetSIPInfo(long request_id, String data_json);
    
    // EVENTS
    // User
    void OnEvent_User_ReloadUser(long request_id, int reload_type);
    void OnEvent_User_OfficeStatusChanged(long request_id, int cmd_result, int timer, String extra_data, int seconds_remaining);
    /**
     * From here on, events take no request_id and cannot be tied to a request by that value.
     */
    void OnEvent_User_StatusChanged(int user_id, int status);
    void OnEvent_User_StatusTextChanged(int user_id, String status_text);
    void OnEvent_User_LicenseUpdated(int max_user_count);
    void OnEvent_User_UserSetKeyboardIdle(int user_id, int result);
    void OnEvent_User_CallDetail(int switch_id, boolean is_external,
            String extension,
            int direction,
            boolean pickup_answer, long duration, String connection_num_from);
}

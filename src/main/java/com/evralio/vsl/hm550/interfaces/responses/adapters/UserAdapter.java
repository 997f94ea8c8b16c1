/*
 * Implements the user response interface with empty callbacks, so a subclass overrides only the
 * user status, license, idle or call-detail notifications it needs, and the rest do nothing.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IUserResponses;

public class UserAdapter implements IUserResponses
{
    @Override
    public void OnResult_User_ReloadUser(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_User_ChangeOfficeStatus(long request_id, boolean successful)
    {
    }

    @Override
    public void OnResult_User_ResendAllStatus(long request_id, boolean successful)
    {
    }

    /**
     * Instead of a success flag, this result delivers licensor_type and license_type as long
     * values.
     */
    @Override
    public void OnResult_User_GetLicenseType(long request_id, long licensor_type, long license_type)
    {
    }

    @Override
    public void OnEvent_User_ReloadUser(long request_id, int user_id)
    {
    }

    @Override
    public void OnEvent_User_OfficeStatusChanged(long request_id, int user_id, int office_status, String status_data, int change_reason)
    {
    }

    /**
     * Unlike OnEvent_User_ReloadUser and OfficeStatusChanged, this event and the later ones carry
     * no request_id.
     */
    @Override
    public void OnEvent_User_StatusChanged(int user_id, int status)
    {
    }

    @Override
    public void OnEvent_User_StatusTextChanged(int userId, String text)
    {
    }

    @Override
    public void OnResult_User_SetMobileDeviceState(long request_id, boolean successful)
    {
    }

    @Override
    public void OnEvent_User_LicenseUpdated(int user_id)
    {
    }

    @Override
    public void OnResult_User_UserSetKeyboardIdle(long request_id, boolean successful)
    {
    }

    @Override
    public void OnEvent_User_UserSetKeyboardIdle(int user_id, int timeout)
    {
    }

    @Override
    public void OnEvent_User_CallDetail(int user_id, boolean active, String cli, int duration, boolean outbound, long contact_cache_id, String name)
    {
    }

    /**
     * Reports only an info String, with no success flag or result code to check.
     */
    @Override
    public void OnResult_User_GetSIPInfo(long request_id, String info)
    {
    }
}

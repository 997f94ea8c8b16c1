/*
 * Declares user requests that return HM550Message. Three take a long sessionId, ResendAllStatus
 * and GetLicenseType take no arguments, and GetSIPInfo takes only an agent string.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/**
 * In ChangeOfficeStatus the two ints, status and officeInfo, sit on either side of buddyName.
 */
public interface IUserRequests {

	//@doc Request_User_ReloadUser
	HM550Message Request_User_ReloadUser(long sessionId);

	//@doc Request_User_ChangeOfficeStatus
	HM550Message Request_User_ChangeOfficeStatus(long sessionId, int status, String buddyName, int officeInfo);

	//@doc Request_User_ResendAllStatus
	HM550Message Request_User_ResendAllStatus();

	//@doc Request_User_GetLicenseType
	HM550Message Request_User_GetLicenseType();

	//@doc Request_User_SetKeyboardIdle
	HM550Message Request_User_SetKeyboardIdle(long sessionId, long idle);

	//@doc Request_User_GetSIPInfo
	HM550Message Request_User_GetSIPInfo(String agent);

}

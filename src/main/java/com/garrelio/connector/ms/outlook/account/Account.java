package com.garrelio.connector.ms.outlook.account;

import com.garrelio.connector.com.Dispatch;

public class Account
{
	private Dispatch dispatch = null;
	
	public Account (Dispatch dispatch)
	{
		this.dispatch = dispatch;
	}
	
	/**
	 * Returns underlying Dispatch.
	 * 
	 * @return underlying Dispatch
	 */
	public Dispatch getDispatch()
	{
		return dispatch;
	}
	
	/**
	 * Returns Account's property AccountType.
	 * 
	 * @return Account's property AccountType
	 */
	public AccountType getAccountType()
	{
		// Unknown account type numbers make getById return null, so this getter can return null.
		return AccountType.getById(dispatch.invokeGetter("AccountType").getAsInt());
	}
	
	/**
	 * Returns Account's property DisplayName.
	 * 
	 * @return Account's property DisplayName
	 */
	public String getDisplayName()
	{
		return dispatch.invokeGetter("DisplayName").getString();
	}
	
	/**
	 * Returns Account's property UserName.
	 * 
	 * @return Account's property UserName.
	 */
	public String getUserName()
	{
		return dispatch.invokeGetter("UserName").getString();
	}
	
	/**
	 * Returns Account's property SmtpAddress.
	 * 
	 * @return Account's property SmtpAddress
	 */
	public String getSmtpAddress()
	{
		return dispatch.invokeGetter("SmtpAddress").getString();
	}
	
	/**
	 * Disposes underlying Dispatch.
	 */
	public void dispose()
	{
		// A null dispatch is skipped, so dispose never throws for an Account built with null.
		if (dispatch != null)
		{
			dispatch.dispose();
		}
	}
}

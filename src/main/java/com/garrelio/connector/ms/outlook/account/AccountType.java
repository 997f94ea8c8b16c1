package com.garrelio.connector.ms.outlook.account;

import com.garrelio.util.AbstractType;

public class AccountType
extends AbstractType
{
	/**
	 * The ids skip 4, so getById maps 4 and any other unlisted value to null.
	 */
	public static final AccountType EXCHANGE      = new AccountType(0);
	public static final AccountType IMAP          = new AccountType(1);
	public static final AccountType POP3          = new AccountType(2);
	public static final AccountType HTTP          = new AccountType(3);
	public static final AccountType OTHER_ACCOUNT = new AccountType(5);
	
	/**
	 * Creates a new account type.
	 * 
	 * @param value Account type
	 */
	private AccountType (int value)
	{
		super(value);
	}
	
	/**
	 * Checks that integer value is one of known AccountTypes and returns it.
	 * 
	 * @param id Account type id
	 * @return AccountType or null if not known value
	 */
	public static AccountType getById (int id)
	{
		if (EXCHANGE.mTypeValue == id)
		{
			return EXCHANGE;
		}
		else if (IMAP.mTypeValue == id)
		{
			return IMAP;
		}
		else if (POP3.mTypeValue == id)
		{
			return POP3;
		}
		else if (HTTP.mTypeValue == id)
		{
			return HTTP;
		}
		else if (OTHER_ACCOUNT.mTypeValue == id)
		{
			return OTHER_ACCOUNT;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Checks if this account type is EXCHANGE.
	 * 
	 * @return {@code true} if this account type is EXCHANGE
	 */
	public boolean isExchange()
	{
		// Each is* check compares against one constant; an AccountType not returned by getById can
		// still be tested this way.
		return AbstractType.equals(this, EXCHANGE);
	}
	
	/**
	 * Checks if this account type is IMAP.
	 * 
	 * @return {@code true} if this account type is IMAP
	 */
	public boolean isImap()
	{
		return AbstractType.equals(this, IMAP);
	}
	
	/**
	 * Checks if this account type is POP3.
	 * 
	 * @return {@code true} if this account type is POP3
	 */
	public boolean isPop3()
	{
		return AbstractType.equals(this, POP3);
	}
	
	/**
	 * Checks if this account type is HTTP.
	 * 
	 * @return {@code true} if this account type is HTTP
	 */
	public boolean isHttp()
	{
		return AbstractType.equals(this, HTTP);
	}
	
	/**
	 * Checks if this account type is OTHER_ACCOUNT.
	 * 
	 * @return {@code true} if this account type is OTHER_ACCOUNT
	 */
	public boolean isOtherAccount()
	{
		return AbstractType.equals(this, OTHER_ACCOUNT);
	}
}

package com.garrelio.connector.ms.outlook.account;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;

/**
 * Wraps a COM collection of accounts; each Account returned holds its own Dispatch, which the
 * caller should dispose.
 */
public class AccountsCollection
{
	private Dispatch dispatch = null;
	
	public AccountsCollection (Dispatch dispatch)
	{
		this.dispatch = dispatch;
	}
	
	/**
	 * Returns Collection's property Count, e.g. number of objects in collection.
	 * 
	 * @return Number of objects in collection
	 */
	public int getCount()
	{
		return dispatch.invokeGetter("Count").getInt();
	}
	
	/**
	 * Returns Account from collection located at specified index.
	 * Note that all accounts collection numeration begins from 1.
	 * 
	 * @param index Account index
	 * @return Account
	 */
	public Account getItem(int index)
	{
		// The underlying collection is 1-based
		index++;
		
		Dispatch tempDispatch = null;
		// A null dispatch from Item is returned as null rather than wrapped in an Account.
		if ((tempDispatch = dispatch.invokeMethod("Item", new Variant[] { ComUtil.createVariant(dispatch, index) }).getDispatch()) == null)
		{
			return null;
		}
		else
		{
			return new Account(tempDispatch);
		}
	}
	
	/**
	 * Returns Account from collection located at specified name.
	 * 
	 * @param name Account name
	 * @return Account
	 */
	public Account getItem(String name)
	{
		Dispatch tempDispatch = null;
		// The name goes to the same Item method, with null returned when no dispatch comes back.
		if ((tempDispatch = dispatch.invokeMethod("Item", new Variant[] { ComUtil.createVariant(dispatch, name) }).getDispatch()) == null)
		{
			return null;
		}
		else
		{
			return new Account(tempDispatch);
		}
	}
}

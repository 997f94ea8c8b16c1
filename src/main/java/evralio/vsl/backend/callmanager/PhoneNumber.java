/*
 * Parses a raw phone-number string into raw, canonical, pure and trunk forms, and records where
 * the number came from. The first letter of the upper-cased string decides how it is split.
 * Equality, ordering and display all use getDisplayNumber. The static helpers work on plain
 * strings: one takes the user part from a SIP URI, one keeps only digits and '+', and one compares
 * two numbers leniently.
 */
package evralio.vsl.backend.callmanager;

import evralio.vsl.backend.Controller;

//保存 电话号码内容的类。
public class PhoneNumber implements Comparable<PhoneNumber>
{
	
	
	public static final int SOURCE_DIRECTORY_INTERNAL = 0;
	public static final int SOURCE_DIRECTORY_EXTERNAL = 1;
	public static final int SOURCE_FROM_VSL = 2;
	public static final int SOURCE_USER_INPUT = 3;

	private int numberIndex = 99;
	private String rawNumber = "";
	private String canonicalNumber = "";
	private String pureNumber = "";
	private String trunkNumber = "";
	/**
	 * This default is kept when the one-argument constructor gets null, so a null number reports
	 * an external directory source.
	 */
	private int source = SOURCE_DIRECTORY_EXTERNAL;

	public PhoneNumber()
	{

	}

	public PhoneNumber(String number, int source)
	{
		this(number);
		// This runs after the prefix parsing, so the caller's source replaces the one the prefix
		// chose.
		this.source = source;
	}

	public PhoneNumber(String number)
	{
		if (number == null)
		{
			rawNumber = "";
			canonicalNumber = "";
			pureNumber="";
			trunkNumber="";
			return;
		}
		// Upper-casing first makes the prefix checks and every stored form upper case, so
		// "n<1005>" is parsed as "N<1005>".
		number = number.toUpperCase();
		this.rawNumber = number;
		if (number.startsWith("N"))
		{
			source=SOURCE_FROM_VSL;
			int firstIndex = number.indexOf("<");
			int secondIndex = number.indexOf(">");
			// Both brackets must sit past index 0; otherwise, including a '<' with no '>', the
			// slash branch below runs. For example, "N<1005>7/2001" gives canonical "1005", trunk
			// "7" and pure "2001".
			if (firstIndex > 0 && secondIndex > 0)
			{
				canonicalNumber = this.rawNumber.substring(firstIndex + 1, secondIndex);
				String tmp=rawNumber.substring(secondIndex + 1);
				// if secondIndex and number.length still has "/", need to split
				// trunkNumber
				int firstSpillIndex=tmp.indexOf("/");
				// A slash at index 0 of the tail is not a split, so the pure number keeps that
				// slash.
				if(firstSpillIndex >0)
				{
					trunkNumber=tmp.substring(0, firstSpillIndex);
					this.pureNumber = tmp.substring(firstSpillIndex + 1);
				}
				else
					pureNumber=tmp;
			}
			else
			{
				// case: N7-1-a-1-c0d/1005
				if (number.contains("/"))
				{
					// For "N7-1-A-1-C0D/1005" this gives trunk "7-1-A-1-C0D", canonical
					// "7-1-A-1-C0D1005" with no separator, and pure "1005".
					int nthIndex = number.indexOf("/") + 1;
					trunkNumber = rawNumber.substring(1, nthIndex - 1);
					canonicalNumber = trunkNumber + rawNumber.substring(nthIndex);
					pureNumber = rawNumber.substring(nthIndex);
				}
				else
				{
					canonicalNumber = rawNumber.substring(1);
					pureNumber = rawNumber.substring(1);
				}
			}
		}
		else if (number.startsWith("U"))
		{
			source=SOURCE_USER_INPUT;
			canonicalNumber = rawNumber.substring(1);
			pureNumber = rawNumber.substring(1);
		}
		else if (number.startsWith("T"))
		{
			source=SOURCE_DIRECTORY_EXTERNAL;
			canonicalNumber = rawNumber.substring(1);
			pureNumber = rawNumber.substring(1);
		}
		else
		{
			source=SOURCE_DIRECTORY_EXTERNAL;
			canonicalNumber = rawNumber;
			pureNumber = rawNumber;
		}
	}
	
	//在此处 for SIP:
	//格式
	//<sip:8300@host.example>
	public static String SIPURIToNumber(String value)
	{
		// 格式如下:
		// <sip:8300@host.example>
		String resultStr = "";
		if (value == null) return "";
		String csPrefix = "<sip:";
		int prefixIndex = value.indexOf(csPrefix);

		// Without an exact-case "<sip:" the scan starts at 0, and the case-insensitive checks
		// below strip the prefix instead, so "<SIP:8300@h" still yields "8300".
		int startIdx = prefixIndex < 0 ? 0 : prefixIndex + csPrefix.length();
		// Empty input, or input that ends right at the prefix such as "<sip:", is returned
		// unchanged rather than as "".
		if (value.length() <= 0 || startIdx < 0 || value.length() <= startIdx)
			return value;
		try
		{
			value = value.substring(startIdx);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogStandard(PhoneNumber.class, "SIPURIToNumber",
					"startIdx:" + startIdx);
		}
		if (value.toLowerCase().startsWith("<sip:"))
		{
			// remove the <sip: prefix
			value = value.substring("<sip:".length());
		}
		else if (value.toLowerCase().startsWith("sip:"))
		{
			// a URI without angle brackets
			value = value.substring("sip:".length());
		}
		int atIndex = value.indexOf('@');
		if (atIndex > 0)
		{
			resultStr = value.substring(0, atIndex);
		}
		return resultStr;
	}

	public String getRawNumber()
	{
		return rawNumber;
	}

	public int getNumberIndex()
	{
		return numberIndex;
	}

	public void setNumberIndex(int numberIndex)
	{
		this.numberIndex = numberIndex;
	}

	public boolean equals(Object number)
	{
		if (number instanceof PhoneNumber)
		{
			PhoneNumber num = (PhoneNumber) number;
			// Only display forms are compared, so "N<1005>" and "1005" are equal.
			if (num.getDisplayNumber().equals(this.getDisplayNumber()))
			{
				return true;
			}
			return false;
		}
		return false;
	}

	// 以 N< 开头的号码显示canonicalNumber
	// 其他号码显示pureNumber
	public String getDisplayNumber()
	{
		// For example, "N7/1005" displays its pure "1005", while "N<1005>7/2001" displays its
		// canonical "1005".
		if (rawNumber.startsWith("N<"))
		{
			return canonicalNumber;
		}
		else
			return pureNumber;
	}

	public String getCanonicalNumber()
	{
		return canonicalNumber;
	}

	public String getPureNumber()
	{
		return pureNumber;
	}

	public String getTrunkNumber()
	{
		return trunkNumber;
	}

	public String toString()
	{
		return new StringBuilder().append("PhoneNumber: raw(").append(this.rawNumber).append("),canonicalNumber(")
				.append(this.canonicalNumber).append(")").toString();
	}

	public int compareTo(PhoneNumber p)
	{
		if (p instanceof PhoneNumber)
		{
			return this.getDisplayNumber().compareTo(p.getDisplayNumber());
		}
		return 0;
	}

	/**
	 * Remove all characters of the phone number except digits and '+'
	 */
	public static String removeNonNumber(String data)
	{
		String str = "";
		// A null argument throws NullPointerException here. For example, "+1 (555) 0100" becomes
		// "+15550100".
		for (int i = 0; i < data.length(); i++)
		{
			if ((data.charAt(i) >= '0' && data.charAt(i) <= '9') || data.charAt(i) == '+')
				str += data.charAt(i);
		}
		return str;
	}

	/**
	 * compare two PhoneNumber by display number, then by the digits of the raw number
	 */

	public static boolean matches(PhoneNumber phone1, PhoneNumber phone2)
	{
		if (phone1 == null || phone2 == null) return false;
		// The fallback compares only digits and '+', so "T555-0100" and "U5550100" match. Two raw
		// numbers with no digits both reduce to "" and also match.
		if (phone1.getDisplayNumber() != null && phone2.getDisplayNumber() != null
				&& phone1.getDisplayNumber().toLowerCase().equals(phone2.getDisplayNumber().toLowerCase()))
			return true;
		else if (phone1.getRawNumber() != null && phone2.getRawNumber() != null
				&& removeNonNumber(phone1.getRawNumber()).toLowerCase()
						.equals(removeNonNumber(phone2.getRawNumber()).toLowerCase()))
			return true;
		return false;
	}

	public int getSource()
	{
		return source;
	}

	public void setSource(int source)
	{
		this.source = source;
	}
}

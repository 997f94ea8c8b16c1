/*
 * Base class for the database connections, supplying a shared string-escaping helper.
 */
package com.evralio.vsl.hm550.db;

import org.postgresql.core.Utils;

public abstract class DBConnection implements IDBConnection {
	public static String escapeString(String str) {
		 // A null input is treated as empty text.
		 if (str==null) str="";
	        str=str.replace("\\", "\\\\");
	        try {
	        	str = Utils.escapeLiteral(null, str, true).toString();
	        } catch (Exception e) {
	        	// Fallback used when the driver's escaping throws.
	        	str=str.replace("'", "\\'");
	        }
	        return str;
	}
}

/*
 * Turns a mode constant into a connection: MODE_TCP gives a TCPHM550Connection built with the
 * separate-database flag, and every other mode, MODE_HTTP included, throws
 * IllegalArgumentException.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

public class HM550Factory {
	public static final int MODE_TCP = 0;
	public static final int MODE_HTTP = 1;

	public static HM550Connection createConnection(int mode,
			boolean seperateDB, ILoggingSystem logger)
			throws IllegalArgumentException {
		if (mode == MODE_TCP) {
			return new TCPHM550Connection(logger, seperateDB);
		} else if (mode == MODE_HTTP) {
			throw new IllegalArgumentException("Don't support mode MODE_HTTP");
		} else {
			throw new IllegalArgumentException("Don't support mode:" + mode);
		}

	}

}

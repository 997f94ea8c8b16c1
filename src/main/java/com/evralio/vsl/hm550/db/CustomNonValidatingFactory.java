package com.evralio.vsl.hm550.db;

import org.postgresql.ssl.NonValidatingFactory;
import org.postgresql.ssl.WrappedFactory;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * SSL socket factory the PostgreSQL driver uses for the server database (JDBC "sslfactory").
 * The server's certificate is trusted without validation, as on the HM550 socket.
 */
public class CustomNonValidatingFactory extends WrappedFactory {

	public CustomNonValidatingFactory() throws GeneralSecurityException {
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null key managers and random source: no client certificate is offered, and the default
		// SecureRandom is used.
		ctx.init(null, new TrustManager[] { new NonValidatingFactory.NonValidatingTM() }, null);
		factory = ctx.getSocketFactory();
	}
}

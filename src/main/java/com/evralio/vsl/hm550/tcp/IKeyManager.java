/*
 * Declares certificate and key loading, installation checks, and building a password-unlocked
 * SSLContext for secure sockets.
 */
package com.evralio.vsl.hm550.tcp;

import javax.net.ssl.SSLContext;

public interface IKeyManager {

	public boolean isCertInstalled();

	public void loadCert(String certfile) throws Exception;

	public boolean isKeyInstalled(String password);

	public void loadKey(String password, String alias) throws Exception;

	public SSLContext getSSLContext(String password) throws Exception;
}

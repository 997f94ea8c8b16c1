/*
 * Logging contract for the library: the level methods take the calling class, method name and
 * message, and LogException takes any Throwable. The remaining methods expose the output stream,
 * the log location and shutdown.
 */
package com.evralio.vsl.hm550.interfaces;

import java.io.PrintStream;

public interface ILoggingSystem {
	public void LogWarning(Class<?> cls, String methodName, String message);
	
	public void LogStandard(Class<?> cls, String methodName, String message) ;

	public void LogError(Class<?> cls, String methodName) ;

	public void LogError(Class<?> cls, String methodName, String message) ;

	public void LogDebug(Class<?> cls, String methodName, String message) ;

	public void LogException(Throwable exception);
	
	public PrintStream getOutputStream();
	
	public void close();
	
	public String getLogPath();

	public String getLogFolder();
	
	
}

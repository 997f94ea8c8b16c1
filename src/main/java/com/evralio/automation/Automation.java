/*
 * Gates a small scripting API for driving the client. init must run first: it decodes a Base64
 * token and, only if the decoded bytes equal the stored key, sets a static access flag. The other
 * entry points, apart from waitForMainWindow, check that flag. The window actions go through
 * hasMainWindow, which also requires the application to already have a main window, so they do
 * nothing until a login has produced one. When a check fails, the call returns after logging.
 */
package com.evralio.automation;

import com.evralio.application.Application;
import com.evralio.myPortal;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.util.Arrays;
import java.util.Base64;

public class Automation {
	/**
	 * Process-wide and false until init finds a match; nothing in this class sets it back to false
	 * once granted.
	 */
	private static boolean access = false;
	private final static byte[] key = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };	

	/**
	 * Versions.debug is set and the application singleton created before the token is checked, so
	 * both side effects happen even for a rejected token. An invalid Base64 string or a null token
	 * throws, is logged, and falls through to the unauthorized warning.
	 */
	public static void init(String ptoken){
		try{
			Versions.debug = true;
			Application.getInstance();
			Base64.Decoder decoder = Base64.getDecoder();
			byte[] keytoken = decoder.decode(ptoken);

			// Arrays.equals compares the length and then each byte, so a token that decodes to a
			// different length is rejected.
			if (Arrays.equals(keytoken, key)){
				access = true;
				Controller.getInstance().getLogger().LogStandard(Automation.class, "init", "Automation access authorized!");
				// Returning here skips the unauthorized warning below.
				return;
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		Controller.getInstance().getLogger().LogWarning(Automation.class, "init", "Automation access unauthorized!");
	}

	public static boolean hasAccess(){
		return access;		
	}

	public static void startClient(String[] args){
	  Controller.getInstance().getLogger().LogStandard(Automation.class, "startClient", "Access: " + hasAccess());
		if (!hasAccess()){
			return;
		}
		// A null argument array is replaced by an empty one before it is handed to myPortal.main.
		if (args==null) args = new String[0];
		myPortal.main(args);
	}

	public static void startClient(){
		startClient(new String[0]);
	}

	public static void login(String username, String password, String server) {
		Controller.getInstance().getLogger().LogStandard(Automation.class, "login(" + username + "@" + server + ")", "Access: " + hasAccess());
		if (!hasAccess()){
			return;
		}
		// Credentials are forwarded only while the login window is showing; otherwise the call
		// does nothing beyond the log line.
		if (Application.getInstance().getLoginWindow().isVisible()) {	
			Application.getInstance().getLoginWindow().login(username, password, server);
		}
	}
	
	public static void dialOrSearch(String txt) {
		Controller.getInstance().getLogger().LogStandard(Automation.class, "dialOrSearch(" + txt + ")", "Access: " + hasAccess() + ", mainWindow: " + hasMainWindow());
		if (!hasMainWindow()){
			return;
		}		
		if (Application.getInstance().getMainWindow().isVisible()) {	
			Application.getInstance().getMainWindow().dialOrSearch(txt);
		}
	}

	public static void openMenu(int menuId){
		// The log line reports the access flag, but the guard is hasMainWindow, which checks both
		// access and the presence of a main window.
		Controller.getInstance().getLogger().LogStandard(Automation.class, "openMenu(" + menuId + ")", "Access: " + hasAccess());
		if (!hasMainWindow()){
			return;
		}
		Application.getInstance().getMainWindow().openMenu(menuId);
	}
	
	public static void openConference(){
		Controller.getInstance().getLogger().LogStandard(Automation.class, "openConference()", "Access: " + hasAccess());
		if (!hasMainWindow()){
			return;
		}
		Application.getInstance().getMainWindow().showConference();		
	}
	
	public static void openMessages(){
		Controller.getInstance().getLogger().LogStandard(Automation.class, "openMessages()", "Access: " + hasAccess());
		if (!hasMainWindow()){
			return;
		}
		Application.getInstance().getChatWindow().setVisible(true);		
	}

	/**
	 * Polls once per second, up to maxSeconds times; with 10, for example, it waits at most about
	 * 10 s for the window. It then always sleeps a further 5 s, whether or not a window appeared,
	 * and it reports nothing back, so callers should check hasMainWindow afterwards.
	 */
	public static void waitForMainWindow(int maxSeconds){
		int count = 0;
		while (!Application.getInstance().hasMainWindow() && count<maxSeconds){
			Application.sleep(1000);
			count++;
		}
		Application.sleep(5000);
	}
	
	/**
	 * Without access it returns false silently; the warning is logged only when access was granted
	 * but no main window exists yet.
	 */
	public static boolean hasMainWindow(){
		if (!hasAccess()){
			return false;
		}
		
		if (Application.getInstance().hasMainWindow()){
				return true;
		}else{
			Controller.getInstance().getLogger().LogWarning(Automation.class, "hasMainWindow", "No myPortal main window! Make sure you login before!");			
			return false;
		}
	}
	
	/**
	 * Exit needs access but not a main window, so it also works while only the login window is up.
	 */
	public static void exit(){
		if (!hasAccess()){
			return;
		}
		Application.getInstance().exitApp();
	}
}

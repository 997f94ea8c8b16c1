package com.evralio.application;

/**
 * The program's start: takes the Application (Automation may have created it already) and
 * opens its login window.
 */
public class Main {

	/**
	 * The command line arguments are not read.
	 */
	public static void main(String[] args) {
		Application.getInstance().startApp();
	}
}

package com.evralio;

import com.evralio.application.Main;

public class myPortal {
	/**
	 * Entry point; startup is handed to Main.main with unchanged arguments.
	 */
	public static void main(String[] args){
		Main.main(args);
	}
}

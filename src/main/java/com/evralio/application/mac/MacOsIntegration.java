package com.evralio.application.mac;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent.AboutEvent;
import com.apple.eawt.AppEvent.QuitEvent;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.evralio.application.Application;

/**
 * Connects the macOS application menu to the client: About shows the version dialog and Quit
 * asks the same confirmation as the client's own exit. Only created on macOS (startApp).
 */
public class MacOsIntegration {

	public void addEventHandlers() {
		// The macOS application object, which is separate from the client's own Application
		// singleton.
		com.apple.eawt.Application macApp = com.apple.eawt.Application.getApplication();
		macApp.setAboutHandler(new AboutHandler() {
			@Override
			public void handleAbout(AboutEvent e) {
				Application.getInstance().handleAbout();
			}
		});
		macApp.setQuitHandler(new QuitHandler() {
			@Override
			public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
				// Every quit request is answered with either performQuit or cancelQuit. A false
				// result from handleQuit keeps the application running.
				if (Application.getInstance().handleQuit()) {
					response.performQuit();
				} else {
					response.cancelQuit();
				}
			}
		});
	}
}

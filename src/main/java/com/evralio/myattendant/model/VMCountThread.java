package com.evralio.myattendant.model;

import evralio.vsl.backend.Controller;

import java.util.HashMap;

/**
 * Throttles voice mail counter requests per user; the map is not synchronized.
 */
public class VMCountThread extends Thread {
	private HashMap<Integer, Long> users = new HashMap<Integer, Long>();

	/**
	 * Returns empty counters until the first background request for the user
	 * is at least five seconds old.
	 */
	public int[] getVmNum(final int userID) {
		// The first request starts a background fetch and records when it began.
		if (!users.containsKey(userID)) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Controller.getInstance().getVoiceMailManager().getVmNum(userID, false);
				}
			});
			thread.start();
			users.put(userID, System.currentTimeMillis());
			return new int[7];
		}
		// For five seconds after that request, zeroed counters are returned instead of blocking
		// the caller; later calls ask the manager directly.
		if (System.currentTimeMillis() - users.get(userID) < 5000) {
			return new int[7];
		}
		return Controller.getInstance().getVoiceMailManager().getVmNum(userID, false);
		
	}
}

package com.melvevio.caveman;

/**
 * Implemented outside the game code; Caveman calls it for platform actions and analytics.
 */
public interface Callback {

	// method to call Java or Android code , id is one of the message constants in Caveman
	public void sendMessage(int id);

	public void trackEvent(String event);

	public void trackScreen(String screen);
}

package com.melvevio.caveman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start. It is also the plain stand-in for the platform side of Callback: ads, the
 * store link, sharing, the leaderboard, in-app billing and analytics are not rebuilt, so every
 * message except EXIT is only logged. Billing answers unpaid: nothing is granted and
 * Caveman.afterConsume is never called.
 */
public class DesktopLauncher implements Callback {

	private static final String[] MESSAGES = {"GAME_READY", "EXIT", "OPEN_MARKET", "CACHE_ADS",
			"SHOW_ADS", "SHOW_BANNER", "HIDE_BANNER", "SHARE_PIC", "SHARE_LINK", "SHOW_LEADERBOARD",
			"UPLOAD_SCORE", "IAP_STONES", "IAP_UPGRADE_WEAPON", "IAP_REMOVE_ADS"};

	public static void main(String[] args) {
		for (String arg : args) {
			if (arg.equals("tester")) Caveman.tester = true;
			if (arg.equals("debug")) Caveman.debug = true;
		}
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(960, 640);
		new Lwjgl3Application(new Caveman(new DesktopLauncher()), config);
	}

	@Override
	public void sendMessage(int id) {
		if (id == Caveman.EXIT) {
			Gdx.app.exit();
		} else {
			Gdx.app.log("Callback", "message " + MESSAGES[id]);
		}
	}

	@Override
	public void trackEvent(String event) {
		Gdx.app.log("Callback", "event " + event);
	}

	@Override
	public void trackScreen(String screen) {
		Gdx.app.log("Callback", "screen " + screen);
	}
}

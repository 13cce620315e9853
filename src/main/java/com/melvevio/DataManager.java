package com.melvevio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Saved values in the libGDX Preferences of the given name. Every write is flushed at once, so
 * the values survive a restart.
 */
public class DataManager {

	private Preferences prefs;

	public DataManager(String name) {
		prefs = Gdx.app.getPreferences(name);
	}

	public void saveInt(String key, int value) {
		prefs.putInteger(key, value);
		prefs.flush();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInteger(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
		prefs.flush();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * The ints are joined by separator into one stored string: {3,5} with "a" is "3a5".
	 */
	public void saveArray(String key, int[] values, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) text.append(separator);
			text.append(values[i]);
		}
		prefs.putString(key, text.toString());
		prefs.flush();
	}

	/**
	 * Returns defValue when nothing was saved under key.
	 */
	public int[] getArray(String key, int[] defValue, String separator) {
		if (!prefs.contains(key)) return defValue;
		String text = prefs.getString(key);
		if (text.isEmpty()) return new int[0];
		String[] parts = text.split(java.util.regex.Pattern.quote(separator));
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	public void clear() {
		prefs.clear();
		prefs.flush();
	}
}

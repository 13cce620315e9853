/*
 * Wraps one DataManager store with typed getters and setters for saved progress: opened and
 * completed level lists, per-level collected coins and best scores, a running total score, coin
 * and stone counts, hammer level, mute, ad removal and login flags. Caveman creates a single
 * instance at startup and shares it through a static field. Per-level values use keys made by
 * appending the level id to a constant prefix. Lists grow by copying into an array one slot longer
 * and saving it back.
 */
package com.melvevio.caveman;

import com.melvevio.DataManager;

public class Data {

	/**
	 * These keys name stored values, so renaming one makes later reads fall back to their
	 * defaults.
	 */
	private static final String PROGRESS_KEY = "pgk";
	private static final String COMPLETED_LEVELS_KEY = "fccop";
	private static final String OPENED_LEVELS_KEY = "ffop";

	private static final String COLLECTED_KEY = "cllky";

	private static final String SCORE = "cc";
	private static final String TOTAL_COIN_KEY = "tcnn";
	private static final String STONES = "stnn";
	private static final String HAMMER_LEVEL = "hml";

	private static final String MUTE_KEY = "mttt";

	private static final String REMOVE_ADS = "remda";

	private static final String USER_LOGIN = "ulg";
	private static final String AUTOLOGIN = "aulg";

	private DataManager manager;
	private static final String TOTAL_SCORE = "ctc";

	/**
	 * Tester mode uses its own store name, so tester reads and writes are kept apart from normal
	 * play.
	 */
	public Data() {
		if (Caveman.tester) {
			manager = new DataManager("caveman_tester");
		} else {
			manager = new DataManager("caveman");
		}
	}

	public void saveCollectedCoins(int levelId, int[] value) {
		// The key is COLLECTED_KEY followed by the id digits, so each level keeps its own array.
		manager.saveArray(COLLECTED_KEY + levelId, value, "a");
	}

	public int[] getCollectedCoins(int levelId) {
		// Null is passed as the fallback for a level with nothing saved.
		return manager.getArray(COLLECTED_KEY + levelId, null, "a");
	}

	public void saveTotalCoin(int value) {
		manager.saveInt(TOTAL_COIN_KEY, value);
	}

	public int getTotalCoin() {
		return manager.getInt(TOTAL_COIN_KEY, 0);
	}

	public void saveStones(int value) {
		manager.saveInt(STONES, value);
	}

	public int getSavedStone() {
		return manager.getInt(STONES, 0);
	}

	public int getHammerLevel() {
		return manager.getInt(HAMMER_LEVEL, 0);
	}

	public void setHammerLevel(int value) {
		manager.saveInt(HAMMER_LEVEL, value);
	}

	public void setMute(boolean mute) {
		manager.setBoolean(MUTE_KEY, mute);
	}

	public boolean isMute() {
		return manager.getBoolean(MUTE_KEY, false);
	}

	public int[] getOpenedLevels() {
		return manager.getArray(OPENED_LEVELS_KEY, null, "s");
	}

	/**
	 * Appends the id at the end, keeps the earlier order, and ignores duplicates: [2, 5] plus 7
	 * saves [2, 5, 7], while [2, 5] plus 5 saves nothing.
	 */
	public void addOpenedLevels(int id) {
		int[] current = getOpenedLevels();
		if (current == null) { // belum ada data sama sekali
			int[] newList = new int[1];
			newList[0] = id;

			manager.saveArray(OPENED_LEVELS_KEY, newList, "s");
		} else { // sudah ada data , kita tambahkan id baru ini
			// check dulu apakah id belum ada di list , kalau sudah ada maka
			// abaikan
			if (!isHasValue(current, id)) {
				int[] newList = new int[current.length + 1];
				fillValues(current, newList);

				newList[newList.length - 1] = id; // id baru

				manager.saveArray(OPENED_LEVELS_KEY, newList, "s");

			}

		}

	}

	public int[] getCompletedLevels() {
		return manager.getArray(COMPLETED_LEVELS_KEY, null, "r");
	}

	/**
	 * Follows the same rule on the completed list; Caveman calls it on every successful level
	 * exit, so replaying a level leaves the list unchanged.
	 */
	public void addCompletedLevel(int id) {
		int[] current = getCompletedLevels();
		if (current == null) { // belum ada data sama sekali
			int[] newList = new int[1];
			newList[0] = id;

			manager.saveArray(COMPLETED_LEVELS_KEY, newList, "r");
		} else { // sudah ada data , kita tambahkan id baru ini
			// check dulu apakah id belum ada di list , kalau sudah ada maka
			// abaikan
			if (!isHasValue(current, id)) {
				int[] newList = new int[current.length + 1];
				fillValues(current, newList);

				newList[newList.length - 1] = id; // id baru

				manager.saveArray(COMPLETED_LEVELS_KEY, newList, "r");

			}

		}

	}

	public void setRemoveAds() {
		manager.setBoolean(REMOVE_ADS, true);
	}

	public boolean isRemoveAds() {
		return manager.getBoolean(REMOVE_ADS, false);
	}

	private void traceArray(int[] arr) {
		System.out.println("array = ");
		for (int i = 0; i < arr.length; i++) {
			System.out.println(arr[i]);
		}
	}

	/**
	 * Linear scan that stops at the first match; arr must be non-null, which both add methods
	 * ensure by checking for null first.
	 */
	public static boolean isHasValue(int[] arr, int value) {
		boolean found = false;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * arrTo must be at least as long as arrFrom; the add methods size it one larger and fill the
	 * last slot afterwards.
	 */
	private void fillValues(int[] arrFrom, int[] arrTo) {
		for (int i = 0; i < arrFrom.length; i++)
			arrTo[i] = arrFrom[i];
	}

	public boolean isUserLoggedIn() {
		return manager.getBoolean(USER_LOGIN, false);
	}

	public void setUserLogin(boolean login) {
		manager.setBoolean(USER_LOGIN, login);
	}

	public boolean isUserAutoLog() {
		// Defaults to true, unlike the other flags here.
		return manager.getBoolean(AUTOLOGIN, true);
	}

	public void setAutologin(boolean auto) {
		manager.setBoolean(AUTOLOGIN, auto);
	}

	/**
	 * Keeps only a higher score and adds the improvement to the total: with an old score of 40, a
	 * new 70 saves 70 and raises the total by 30, while a new 30 changes nothing.
	 */
	public void setScore(int levelId, int score) {
		int oldScore = getScore(levelId);
		if (score > oldScore) {
			int div = score - oldScore;
			this.setTotalScore(this.getTotalScore() + div);
			String key = SCORE + levelId;
			manager.saveInt(key, score);
		}
	}

	public int getScore(int levelId) {
		String key = SCORE + levelId;
		return manager.getInt(key, 0);
	}

	public int getTotalScore() {
		return manager.getInt(TOTAL_SCORE, 0);
	}

	public void setTotalScore(int totalScore) {
		manager.saveInt(TOTAL_SCORE, totalScore);
	}

	public void clear() {
		manager.clear();
	}

}

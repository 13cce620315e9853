/*
 * Plain holder for a level's id, reward and newly collected coins.
 */
package com.melvevio.caveman.levels;

public class LevelData {
    public int levelId;
    public int reward;
    public int[] newCollectedCoins;
}

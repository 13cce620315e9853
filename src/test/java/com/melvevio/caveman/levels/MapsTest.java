package com.melvevio.caveman.levels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.melvevio.caveman.GameTest;
import com.melvevio.games.platformerLib.Entity;

/**
 * Builds each of the 20 levels from its map and counts its entities. Every level must have one
 * hero and one exit, and the level must hold as many coins as its map declares, whether loose or
 * hidden in an object.
 */
public class MapsTest extends GameTest {

	private int coinsInMap(String file) {
		TiledMap map = new TmxMapLoader().load("tiled/" + file);
		int coins = 0;
		for (MapLayer layer : map.getLayers()) {
			for (MapObject obj : layer.getObjects()) {
				// A coin is either an object named coin or an object whose contain property is
				// coin, such as a stone holding one.
				if ("coin".equals(obj.getName()) || "coin".equals(obj.getProperties().get("contain"))) coins++;
			}
		}
		// Each map is loaded only to be counted, so it is disposed at once.
		map.dispose();
		return coins;
	}

	@Test
	public void everyLevelBuildsWithOneHeroOneExitAndItsCoins() {
		start();
		for (int id = 1; id <= 20; id++) {
			String file = "level" + id + ".tmx";
			Level level = new Level(id, file);
			// Ten frames let the level place its entities before they are counted.
			for (int i = 0; i < 10; i++) level.render(1 / 60f);
			int heroes = 0, exits = 0, coins = 0;
			for (Entity ent : level.getEntityList()) {
				if (ent instanceof Hero) heroes++;
				if (ent instanceof Exit) exits++;
				// Coins at negative x are left out, so only coins laid out in the level are
				// counted.
				if (ent instanceof Coin && ent.getX() >= 0) coins++;
			}
			assertEquals(file, 1, heroes);
			assertEquals(file, 1, exits);
			assertEquals(file, coinsInMap(file), coins);
			// Every level is disposed before the next is built, since 20 are made in one test.
			level.dispose();
		}
	}
}

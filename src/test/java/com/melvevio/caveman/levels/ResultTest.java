package com.melvevio.caveman.levels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.melvevio.caveman.Caveman;
import com.melvevio.caveman.Data;
import com.melvevio.caveman.LevelIcon;
import com.melvevio.caveman.LevelList;
import com.melvevio.caveman.levels.overlay.FailedScreen;

/**
 * Checks how a level ends: reaching the exit, losing all health, and the coin reward for defeating
 * enemies. It also checks that collected coins stay collected in later runs and that a tester run
 * plays a local map on a fresh save. Each result is read from the shared save or from messages the
 * callback recorded.
 */
public class ResultTest extends LevelTest {

	@Test
	public void reachingTheExitCompletesAndSavesTheLevel() {
		play(1);
		pickCoin();
		finish();
		// Finishing returns to the list and saves level 1 as completed. A first score is also the
		// whole total, and the one coin picked up is counted.
		assertTrue(game.getScreen() instanceof LevelList);
		assertArrayEquals(new int[]{1}, Caveman.data.getCompletedLevels());
		assertTrue(Caveman.data.getScore(1) >= 2000);
		assertEquals(Caveman.data.getScore(1), Caveman.data.getTotalScore());
		assertEquals(1, Caveman.data.getTotalCoin());
		// Completing level 1 unlocks level 2 and no other.
		for (LevelIcon icon : findAll(LevelIcon.class)) assertEquals(icon.id <= 2, icon.isUnlocked());
	}

	@Test
	public void losingAllHealthFailsTheLevelWithRetryAndQuit() {
		play(1);
		loseAllHealth();
		assertEquals(1, findAll(FailedScreen.class).size());
		assertTrue(sent.contains("event level_1_failed"));
		// The texture count is taken after the first failure. An equal count after a retry and a
		// second failure shows the retry leaves no extra textures.
		int textures = Texture.getNumManagedTextures();
		frames(60);
		click("out/retry");
		frames(30);
		// Retry builds a new Level screen, not the old one reset.
		assertNotSame(level, game.getScreen());
		playing();
		assertFalse(hero.isDied());
		loseAllHealth();
		assertEquals(textures, Texture.getNumManagedTextures());
		frames(60);
		click("out/quit");
		assertTrue(game.getScreen() instanceof LevelList);
	}

	/** Plays level 1 with extra enemies, defeats some and returns the coins it rewarded. */
	private int reward(int extraEnemies, int defeated) {
		// The reward is measured as the growth of the saved coin total over one run.
		int before = Caveman.data.getTotalCoin();
		Caveman.data.addOpenedLevels(1);
		// Enters from the list, so the caller must already be on it. Each finish returns there.
		enterLevel(1, 0);
		playing();
		for (int i = 0; i < extraEnemies; i++) level.addEnemy(new Enemy1(level));
		// The first defeated enemies in stage order are hit until they die.
		for (Enemy enemy : findAll(Enemy.class).subList(0, defeated)) {
			while (!enemy.hasDie) enemy.attackedByHeroWeapon();
		}
		finish();
		return Caveman.data.getTotalCoin() - before;
	}

	@Test
	public void theRewardFollowsTheShareOfDefeatedEnemies() {
		start();
		click("out/play_btn");
		// Expected rewards: 0 with no enemies defeated, 10 with one extra enemy added and
		// defeated, and 20 with three extra added and defeated.
		assertEquals(0, reward(0, 0));
		assertEquals(10, reward(1, 1));
		assertEquals(20, reward(3, 3));
	}

	@Test
	public void collectedCoinsStayCollectedInLaterRuns() {
		play(1);
		int id = pickCoin();
		finish();

		enterLevel(1, 0);
		playing();
		// A coin collected in an earlier run is not placed again.
		assertFalse(hasCoin(id));
		int second = pickCoin();
		finish();
		// Collected ids read back newest first, and the coin total counts each pickup once.
		assertArrayEquals(new int[]{second, id}, Caveman.data.getCollectedCoins(1));
		assertEquals(2, Caveman.data.getTotalCoin());

		// Level 9's stones hold coins 14 and 15; 14 was collected in an earlier run.
		Caveman.data.saveCollectedCoins(9, new int[]{14});
		Caveman.data.addOpenedLevels(9);
		click("out/back");
		click("out/play_btn");
		enterLevel(9, 0);
		playing();
		List<Stone> stones = findAll(Stone.class);
		// The second stone is broken before the first, and each is hit until it leaves the stage.
		for (Stone stone : new Stone[]{stones.get(1), stones.get(0)}) {
			while (stone.getStage() != null) stone.hitByHero(hero);
		}
		// Breaking the stones leaves a Bullet in the level.
		assertNotNull(first(Bullet.class));
		Coin released = null;
		// Coin 15 must appear exactly once, at the x of the stone broken first.
		for (Coin coin : findAll(Coin.class)) {
			if (coin.id == 15) {
				assertNull(released);
				released = coin;
			}
		}
		assertEquals(stones.get(1).getX(), released.getX(), 0.01f);
	}

	@Test
	public void aTesterRunPlaysTheLocalMapOnAFreshSaveAndEndsTheProgram() throws Exception {
		// The tester flag makes launch play the local level.tmx. It is static, so it is set off
		// again at the end.
		Caveman.tester = true;
		// Nine stones are saved first. Reading 0 after launch shows the run started from a fresh
		// save.
		new Data().saveStones(9);
		// Level 1's map without its enemy: no share of enemies is defeated, so no reward.
		String map = Gdx.files.internal("tiled/level1.tmx").readString("UTF-8");
		// Writes level 1's map with every enemy1 object removed as a local file, with its tile
		// image copied beside it.
		Gdx.files.local("level.tmx").writeString(map.replaceAll("<object name=\"enemy1\"[^>]*/>", ""), false, "UTF-8");
		Files.copy(Gdx.files.internal("tiled/tiles.png").read(), Gdx.files.local("tiles.png").file().toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Cleared so the exit check below counts only this run.
		org.mockito.Mockito.clearInvocations(Gdx.app);
		launch();
		assertEquals(0, Caveman.data.getSavedStone());
		playing();
		assertFalse(hero.isDied());
		key(Keys.F1);
		frames(150);
		click("out/done");
		verify(Gdx.app).exit();
		// In a tester run the coin total equals the number of coins saved under level -1.
		assertEquals(Caveman.data.getCollectedCoins(-1).length, Caveman.data.getTotalCoin());
		Caveman.tester = false;
	}
}

package com.melvevio.caveman.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melvevio.MessageListener;
import com.melvevio.caveman.Caveman;
import com.melvevio.caveman.Data;
import com.melvevio.caveman.LevelIcon;
import com.melvevio.caveman.levels.overlay.BreathMeter;
import com.melvevio.caveman.levels.overlay.CounterCoin;
import com.melvevio.caveman.levels.overlay.LiveBox;
import com.melvevio.caveman.levels.overlay.PauseScreen;

/**
 * Plays levels through the real screens and keyboard and checks the hero's moves and what they
 * touch. It covers carried stones, walking and jumping, coins and stones that hold coins, stomping
 * and hammering enemies, food, enemy behaviour, power stones, water, and pausing. Each test starts
 * a fresh save through start or play, so progress never carries from one test to the next.
 */
public class PlayTest extends LevelTest {

	@Test
	public void stonesAddedOnTheInfoPanelBecomeTheHerosBullets() {
		// The first pass has a fresh save with no stones, so adding one points to the store
		// instead.
		start();
		click("out/play_btn");
		click(findAll(com.melvevio.caveman.LevelIcon.class).get(0));
		frames(30);
		click("out/add_stone_btn");
		frames(20);
		assertNotNull("out of stones points to the store", find("out/market_arrow"));

		// Saves 3 stones, then leaves and re-enters the list so the info panel is built again with
		// them.
		Caveman.data.saveStones(3);
		click("out/back");
		click("out/play_btn");
		enterLevel(1, 2);
		playing();
		// The 2 stones added on the panel become bullets and leave 3 - 2 = 1 in the save.
		assertEquals(2, hero.getNumBullet());
		assertEquals(1, Caveman.data.getSavedStone());
		// One short press of J throws one stone, leaving one bullet and a Bullet entity in the
		// level.
		hold(Keys.J, 2);
		assertEquals(1, hero.getNumBullet());
		assertNotNull(first(Bullet.class));
	}

	@Test
	public void theHeroWalksRightAndJumps() {
		play(1);
		float x = hero.getX();
		// D walks right. Thirty frames carry the hero more than 50 units along the ground.
		hold(Keys.D, 30);
		assertTrue(hero.getX() > x + 50);
		assertFalse(hero.isInAir());
		float y = hero.getY();
		// L jumps. Ninety more frames are enough to land again.
		hold(Keys.L, 10);
		assertTrue(hero.isInAir());
		assertTrue(hero.getY() > y + 50);
		frames(90);
		assertFalse(hero.isInAir());
	}

	@Test
	public void coinsAreCountedAndAStoneReleasesItsCoin() {
		play(1);
		// Stepping onto a coin removes it and the counter reads 1.
		assertFalse(hasCoin(pickCoin()));
		assertEquals("1", text(findAll(CounterCoin.class).get(0)));

		Stone stone = findAll(Stone.class).get(0);
		int coinId = stone.getCoin().id;
		// Forty units left of the stone, four 30-frame hammer presses break it off the stage.
		standAt(stone.getLeft() - 40, stone.getBottom());
		for (int i = 0; i < 4; i++) hold(Keys.K, 30);
		assertNull(stone.getStage());
		Coin released = null;
		// The coin the stone held is found by its id among the visible coins.
		for (Coin c : findAll(Coin.class)) if (c.id == coinId && c.isVisible()) released = c;
		assertNotNull(released);
		frames(120);
		// After 120 frames the released coin has fallen to the stone's bottom.
		assertEquals(stone.getBottom(), released.getBottom(), 0.01f);
		hold(Keys.D, 20);
		assertFalse(hasCoin(coinId));
		assertEquals("2", text(findAll(CounterCoin.class).get(0)));
		finish();
		// Finishing saves the released coin's id among level 1's collected coins.
		assertTrue(Data.isHasValue(Caveman.data.getCollectedCoins(1), coinId));
	}

	@Test
	public void aStompAndAHammerHitDefeatAnEnemyAndFoodHeals() {
		play(1);
		Enemy1 enemy = first(Enemy1.class);
		standAt(enemy.getX(), enemy.getBottom());
		// Standing inside the enemy for 61 frames costs one hit, leaving 0.8 of the health.
		frames(61);
		assertEquals(0.8f, hero.getHealthRate(), 0.01f);

		// Placed 2 units above the enemy's top and moving down at 100, the hero lands on it. The
		// stomp wounds the enemy but does not kill it.
		hero.setPosition(enemy.getX(), enemy.getTop() + hero.getHeight() / 2 + 2);
		hero.setVY(-100);
		frames(10);
		assertTrue(enemy.isBeingAttacked());
		assertFalse(enemy.hasDie);
		// Eighty units to the left and facing right, one hammer press finishes the enemy.
		standAt(enemy.getX() - 80, enemy.getBottom());
		hero.setScaleX(1);
		hold(Keys.K, 30);
		assertTrue(enemy.hasDie);
		assertEquals("100", text(findAll(LiveBox.class).get(0)));

		// Touching the food restores full health from 0.8.
		Food food = first(Food.class);
		hero.setPosition(food.getX(), food.getY());
		frames(1);
		assertEquals(1f, hero.getHealthRate(), 0.01f);
	}

	@Test
	public void anEnemyHitFromBehindWalksOnAfterItsAngrySpell() {
		// Level 4 holds an Enemy2. The hit comes while it moves right and does not kill it. After
		// 400 frames it is back at a speed of 120.
		play(4);
		Enemy2 enemy = first(Enemy2.class);
		enemy.setMoveRight(true);
		enemy.attackedByHeroWeapon();
		assertFalse(enemy.hasDie);
		frames(400);
		assertEquals(120, enemy.speed, 0);
	}

	@Test
	public void anEnemy2JumpsUpOntoAStepAhead() {
		play(4);
		Enemy2 enemy = first(Enemy2.class);
		// With jump_up set, 140 frames later the enemy's bottom is at 224, within 1.
		enemy.setValue("jump_up", 1);
		enemy.setMoveRight(true);
		frames(140);
		assertEquals(224, enemy.getBottom(), 1);
	}

	@Test
	public void anEnemy4WardsOffAStoneThatIsThenFreedOnce() {
		// Level 9 is entered with 3 stones so the hero has bullets to throw at its Enemy4.
		start();
		Caveman.data.saveStones(3);
		Caveman.data.addOpenedLevels(9);
		click("out/play_btn");
		enterLevel(9, 3);
		playing();
		Enemy4 enemy = first(Enemy4.class);
		hold(Keys.J, 2);
		// A stone moved onto the enemy is gone one frame later.
		first(Bullet.class).setPosition(enemy.getX(), enemy.getY());
		frames(1);
		assertNull(first(Bullet.class));
		// The next two throws, 30 frames apart, both stay in the level, so two bullets are found.
		for (int i = 0; i < 2; i++) {
			frames(30);
			hold(Keys.J, 2);
		}
		assertEquals(2, findAll(Bullet.class).size());
	}

	@Test
	public void aPowerStoneCastsMagicThatHitsTheEnemyAhead() {
		// In level 19, four hammer presses on the power stone end with the enemy ahead defeated.
		play(19);
		StonePower stone = findAll(StonePower.class).get(0);
		Enemy4 enemy = first(Enemy4.class);
		standAt(stone.getLeft() - 40, stone.getBottom());
		hero.setScaleX(1);
		for (int i = 0; i < 4; i++) hold(Keys.K, 30);
		assertTrue(enemy.hasDie);
	}

	@Test
	public void waterStartsTheBreathMeter() {
		play(WATER_LEVEL);
		Water water = first(Water.class);
		BreathMeter meter = findAll(BreathMeter.class).get(0);
		// The breath meter stays hidden until the hero is in water.
		assertFalse(meter.isVisible());
		hero.setPosition(water.getX(), water.getY());
		frames(60);
		assertTrue(hero.isInWater());
		assertTrue(meter.isVisible());

		Enemy1 enemy = first(Enemy1.class);
		// The count is kept in an array so the listener can change it.
		int[] died = {0};
		enemy.addListener(new MessageListener() {
			@Override
			protected void receivedMessage(int message, Actor actor) {
				if (message == Enemy.ON_DIE) died[0]++;
			}
		});
		// With 0.1 health, an enemy placed in the water dies within 30 frames, and ON_DIE must
		// arrive exactly once.
		enemy.health = 0.1f;
		enemy.setPosition(water.getLeft() + 30, water.getBottom() + enemy.getHeight() / 2);
		frames(30);
		assertTrue(enemy.hasDie);
		assertEquals(1, died[0]);
	}

	@Test
	public void pausingFreezesTheWorld() {
		start();
		click("out/play_btn");
		for (LevelIcon icon : findAll(LevelIcon.class)) if (icon.id == 1) click(icon);
		frames(30);
		click("out/ready_btn");
		key(Keys.P);
		frames(30);
		playing();
		key(Keys.ESCAPE);
		// Escape opens the pause screen, and while it is open D leaves the hero in place.
		assertEquals(1, findAll(PauseScreen.class).size());
		float x = hero.getX();
		hold(Keys.D, 20);
		assertEquals(x, hero.getX(), 0);
		frames(60);
		Actor title = find("paused");
		// After 60 frames the paused title rests 75 units below the top of the level, within 1.
		assertEquals(level.getHeight() - 75 - title.getHeight(), title.getY(), 1);
		click("out/resume");
		assertTrue(findAll(PauseScreen.class).isEmpty());
		hold(Keys.D, 20);
		assertTrue(hero.getX() > x);

		// The on-screen pause button opens the same pause screen.
		click("pause_btn");
		assertEquals(1, findAll(PauseScreen.class).size());
		frames(60);
		click("out/resume");

		// P pauses without showing the pause screen, and a second P resumes.
		key(Keys.P);
		x = hero.getX();
		hold(Keys.D, 20);
		assertEquals(x, hero.getX(), 0);
		assertTrue(findAll(PauseScreen.class).isEmpty());
		key(Keys.P);
		hold(Keys.D, 20);
		assertTrue(hero.getX() > x);

		// F1 ends the level as completed. Pressing it again after P must not send the completed
		// event a second time.
		key(Keys.F1);
		frames(150);
		key(Keys.P);
		key(Keys.F1);
		frames(150);
		assertEquals(1, Collections.frequency(sent, "event level_1_completed"));
	}

	/**
	 * Level 5 is the one with water that waterStartsTheBreathMeter uses.
	 */
	private static final int WATER_LEVEL = 5;
}

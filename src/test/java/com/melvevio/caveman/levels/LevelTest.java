package com.melvevio.caveman.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.caveman.Caveman;
import com.melvevio.caveman.GameTest;
import com.melvevio.games.platformerLib.Entity;

/**
 * Plays levels opened from the level list, as a player does.
 */
public class LevelTest extends GameTest {

	protected Level level;
	protected Hero hero;

	/** A fresh game, the level opened in the list and built. */
	protected void play(int id) {
		start();
		Caveman.data.addOpenedLevels(id);
		click("out/play_btn");
		enterLevel(id, 0);
		playing();
	}

	protected void playing() {
		level = (Level) game.getScreen();
		hero = level.hero;
	}

	protected <T> T first(Class<T> type) {
		for (Entity ent : level.getEntityList()) {
			if (type.isInstance(ent) && ent.getX() > 0) return type.cast(ent);
		}
		return null;
	}

	protected void hold(int keycode, int count) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		frames(count);
		Gdx.input.getInputProcessor().keyUp(keycode);
		frames(1);
	}

	/**
	 * Moves the hero onto the first coin of the level and returns its id, read before the pickup
	 * hands the coin back to the pool.
	 */
	protected int pickCoin() {
		Coin coin = first(Coin.class);
		int id = coin.id;
		hero.setPosition(coin.getX(), coin.getY());
		frames(1);
		return id;
	}

	/** True while a coin with that id is in the level. */
	protected boolean hasCoin(int id) {
		for (Coin coin : findAll(Coin.class)) {
			if (coin.id == id) return true;
		}
		return false;
	}

	/** Puts the hero's feet on the ground at x. */
	protected void standAt(float x, float ground) {
		hero.setPosition(x, ground + hero.getHeight() / 2);
		hero.setV(0, 0);
	}

	protected String text(Group group) {
		return findAll(Label.class).stream().filter(label -> label.isDescendantOf(group)).findFirst().get().getText().toString();
	}

	/** Walks into the exit, waits for the completed screen and presses Done. */
	protected void finish() {
		Exit exit = first(Exit.class);
		standAt(exit.getLeft() - 40, exit.getBottom());
		hold(com.badlogic.gdx.Input.Keys.D, 20);
		frames(150);
		click("out/done");
	}

	/** Lets the enemy hit the hero until he dies, then waits for the failed screen. */
	protected void loseAllHealth() {
		Enemy1 enemy = first(Enemy1.class);
		for (int i = 0; i < 10 && !hero.isDied(); i++) {
			standAt(enemy.getX(), enemy.getBottom());
			frames(70);
		}
		frames(240);
	}
}

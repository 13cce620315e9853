/*
 * Drives the level list from the title. A fresh save unlocks and highlights level 1 only, the
 * debug flag unlocks every level, and the next-levels message appears once all 20 levels are done.
 * That message closes through its rate or not-now buttons.
 */
package com.melvevio.caveman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelListTest extends GameTest {

	@Test
	public void aFreshSaveOpensAndHighlightsOnlyLevelOne() {
		start();
		click("out/play_btn");
		// The list shows 20 level icons.
		assertEquals(20, findAll(LevelIcon.class).size());
		for (LevelIcon icon : findAll(LevelIcon.class)) {
			assertEquals(icon.id == 1, icon.isUnlocked());
			assertEquals(icon.id == 1, icon.hiliteImg.isVisible());
		}
		// With levels still unfinished, the next-levels button is not shown.
		assertNull(find("out/next_levels"));
		click("out/back");
		assertTrue(game.getScreen() instanceof Intro);
	}

	@Test
	public void debugOpensEveryLevel() {
		start();
		// Set after start, which clears it, and before the list is built from the play button.
		Caveman.debug = true;
		click("out/play_btn");
		for (LevelIcon icon : findAll(LevelIcon.class)) assertTrue(icon.isUnlocked());
		// Reset because the flag is static and shared with later tests.
		Caveman.debug = false;
	}

	@Test
	public void allLevelsDoneOffersTheNextLevelsMessage() {
		start();
		// Writes straight into the running game's shared Caveman.data before the list is built, so
		// the list sees every level opened and completed.
		for (int id = 1; id <= 20; id++) {
			Caveman.data.addOpenedLevels(id);
			Caveman.data.addCompletedLevel(id);
		}
		click("out/play_btn");
		click("out/next_levels");
		frames(30);
		assertEquals(1, findAll(NextLevelsMessage.class).size());
		click("out/rate");
		assertTrue(sent.contains("message " + Caveman.OPEN_MARKET));
		assertTrue(findAll(NextLevelsMessage.class).isEmpty());

		click("out/next_levels");
		frames(30);
		click("out/not_now");
		assertTrue(findAll(NextLevelsMessage.class).isEmpty());
		assertNotNull(find("out/next_levels"));
		// Not now only closes the message and leaves the button. No leaderboard message is sent.
		assertFalse(sent.contains("message " + Caveman.SHOW_LEADERBOARD));
	}
}

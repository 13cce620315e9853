package com.melvevio.caveman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.melvevio.caveman.store.Store;

/**
 * Checks that loading ends on the title screen, with its ready message, its screen event and its
 * music playing. Then it presses each title button and key: rate, share and leaderboard send their
 * messages, sound toggles the saved mute, Escape sends exit, and play and store open their
 * screens.
 */
public class TitleTest extends GameTest {

	@Test
	public void loadingEndsOnTheTitleAndItsMusic() {
		start();
		assertTrue(game.getScreen() instanceof Intro);
		assertTrue(sent.contains("message " + Caveman.GAME_READY));
		assertTrue(sent.contains("screen intro"));
		// The mocked music from GameTest stands in for every track, so any play call counts.
		verify(music, atLeastOnce()).play();
	}

	@Test
	public void titleButtonsAndKeys() {
		start();
		click("out/rate_btn");
		click("out/facebook");
		click("out/leaderboard_btn");
		assertTrue(sent.contains("message " + Caveman.OPEN_MARKET));
		assertTrue(sent.contains("message " + Caveman.SHARE_LINK));
		assertTrue(sent.contains("message " + Caveman.SHOW_LEADERBOARD));

		click("out/sound");
		// A new Data reads the save, so this checks that the mute was written and not only held in
		// memory.
		assertTrue(new Data().isMute());
		verify(music).pause();
		click("out/sound");
		assertFalse(new Data().isMute());

		key(Keys.ESCAPE);
		// Escape on the title sends exit as the most recent message.
		assertEquals("message " + Caveman.EXIT, sent.get(sent.size() - 1));

		click("out/play_btn");
		assertTrue(game.getScreen() instanceof LevelList);
		// On the level list, Escape goes back to the title rather than exiting.
		key(Keys.ESCAPE);
		assertTrue(game.getScreen() instanceof Intro);
		click("out/store");
		assertTrue(game.getScreen() instanceof Store);
	}
}

package com.melvevio.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.melvevio.DataManager;
import com.melvevio.GdxTest;

/**
 * Tests the shared library pieces on their own. DataManager keeps values under a name across
 * instances until cleared, and Clip reports each frame and the end of a sequence. StageGame runs a
 * delayed call once its time is up, and Media mutes and restores music and sound.
 */
public class LibraryTest extends GdxTest {

	@Test
	public void savedValuesSurviveAndClear() {
		// Clears whatever an earlier run left under this name, so defaults come back.
		new DataManager("library_test").clear();
		DataManager data = new DataManager("library_test");
		// A missing key returns the given default.
		assertEquals(7, data.getInt("n", 7));
		assertNull(data.getArray("list", null, "a"));
		data.saveInt("n", 3);
		data.saveArray("list", new int[]{12, 5, 40}, "a");
		data.saveArray("empty", new int[0], "a");

		DataManager again = new DataManager("library_test");
		assertEquals(3, again.getInt("n", 7));
		assertArrayEquals(new int[]{12, 5, 40}, again.getArray("list", null, "a"));
		// An empty array reads back as an empty array, not as the null default.
		assertArrayEquals(new int[0], again.getArray("empty", null, "a"));
		again.clear();
		// After clear, a new manager under the same name sees only defaults.
		assertEquals(7, new DataManager("library_test").getInt("n", 7));
	}

	@Test
	public void clipReportsEveryStepAndTheEnd() {
		// 4 x 2 frames of 10 x 10: id 5 is the second of the lower row.
		Clip clip = new Clip(new TextureRegion(new Texture(new Pixmap(40, 20, Pixmap.Format.RGBA8888))), 10, 10);
		// Before anything plays, the clip shows the first frame, at x 0.
		assertEquals(10, clip.getFrame().getRegionX() + 10);
		final List<String> heard = new ArrayList<String>();
		clip.addListener(new Clip.ClipListener() {
			public void onFrame(int frameId) {
				heard.add("" + frameId);
			}

			public void onComplete() {
				heard.add("end");
			}
		});
		clip.setFPS(10);
		// In a grid 4 frames wide, id 5 is row 1, column 1, so its region starts at x 10 and y 10.
		clip.playFrames(new int[]{5, 2, 2}, false);
		assertEquals(10, clip.getFrame().getRegionX());
		assertEquals(10, clip.getFrame().getRegionY());
		// Four steps of 0.1 s at 10 fps report 5, 2, 2 and then the end. The clip then rests on
		// its last frame, id 2.
		for (int i = 0; i < 4; i++) clip.update(0.1f);
		assertEquals(Arrays.asList("5", "2", "2", "end"), heard);
		assertEquals(2, clip.getCurFrameId());

		heard.clear();
		// A looping range from 0 to 1. One 0.25 s step at 10 fps covers more than two frames, so
		// it reports 0, 1 and then 0 again.
		clip.playFrames(0, 1, true);
		clip.update(0.25f);
		assertEquals(Arrays.asList("0", "1", "0"), heard);
	}

	@Test
	public void delayedCallRunsOnceAfterItsTime() {
		final List<String> calls = new ArrayList<String>();
		StageGame screen = new StageGame() {
			protected void onDelayCall(String code) {
				calls.add(code);
			}
		};
		// Due after 0.5 s: 0.3 is not enough and 0.6 is. A third render past the time must not run
		// the call again.
		screen.delayCall("go", 0.5f);
		screen.render(0.3f);
		assertEquals(0, calls.size());
		screen.render(0.3f);
		screen.render(0.3f);
		assertEquals(Arrays.asList("go"), calls);
	}

	@Test
	public void muteSilencesAndUnmuteRestartsTheMusic() {
		AssetManager manager = mock(AssetManager.class);
		Music music = mock(Music.class);
		Sound sound = mock(Sound.class);
		when(manager.get("musics/m.mp3", Music.class)).thenReturn(music);
		when(manager.get("sounds/s.mp3", Sound.class)).thenReturn(sound);
		// Media looks names up under its sound and music folders, so m.mp3 is fetched as
		// musics/m.mp3.
		Media media = new Media(manager, "sounds", "musics");

		media.playMusic("m.mp3");
		verify(music).play();
		media.setMute(true);
		// Muting pauses the playing music, and sounds are not played while muted.
		verify(music).pause();
		media.playSound("s.mp3");
		verify(sound, never()).play();
		media.setMute(false);
		// Unmuting plays the music again, giving two play calls in all, and sounds play once more.
		verify(music, times(2)).play();
		media.playSound("s.mp3");
		verify(sound).play();
	}
}

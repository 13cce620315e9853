package com.melvevio.caveman;

import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.GdxTest;

/**
 * Runs the game as the launcher does, with a callback that records what it is sent, and plays
 * it through the input processor of the current screen.
 */
public class GameTest extends GdxTest {

	protected static Music music = mock(Music.class);
	protected static Sound sound = mock(Sound.class);

	static {
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newMusic(any(FileHandle.class))).thenReturn(music);
		when(Gdx.audio.newSound(any(FileHandle.class))).thenReturn(sound);
	}

	protected List<String> sent = new ArrayList<String>();
	protected Caveman game;

	protected Callback callback = new Callback() {
		@Override
		public void sendMessage(int id) {
			sent.add("message " + id);
		}

		@Override
		public void trackEvent(String event) {
			sent.add("event " + event);
		}

		@Override
		public void trackScreen(String screen) {
			sent.add("screen " + screen);
		}
	};

	/** Wipes the save, then creates the game and renders until the title (or level) shows. */
	protected void start() {
		Caveman.tester = false;
		Caveman.debug = false;
		new Data().clear();
		clearInvocations(music, sound, Gdx.app);
		launch();
	}

	/** Creates the game on the save as it is. */
	protected void launch() {
		game = new Caveman(callback);
		game.create();
		// Assets load partly on another thread, so this waits on the clock rather than on a frame count.
		long end = System.currentTimeMillis() + 60000;
		while (game.getScreen() instanceof Preload && System.currentTimeMillis() < end) game.render();
		frames(30);
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++) game.render();
	}

	protected void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** The image or button drawn with that atlas region on the current screen. */
	protected Actor find(String region) {
		for (Object processor : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
			if (processor instanceof Stage) {
				Actor actor = find(((Stage) processor).getRoot(), region);
				if (actor != null) return actor;
			}
		}
		return null;
	}

	/** The actors of that class on the current screen, outermost first. */
	protected <T> List<T> findAll(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Object processor : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
			if (processor instanceof Stage) findAll(((Stage) processor).getRoot(), type, found);
		}
		return found;
	}

	private <T> void findAll(Group group, Class<T> type, List<T> found) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) found.add(type.cast(actor));
			if (actor instanceof Group) findAll((Group) actor, type, found);
		}
	}

	protected Actor find(Group group, String region) {
		for (Actor actor : group.getChildren()) {
			Object drawable = actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp
					: actor instanceof Image ? ((Image) actor).getDrawable() : null;
			Object texture = drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion() : null;
			if (texture instanceof AtlasRegion && region.equals(((AtlasRegion) texture).name) && actor.isVisible()) {
				return actor;
			}
			if (actor instanceof Group && !(actor instanceof ImageButton)) {
				Actor found = find((Group) actor, region);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Touches the middle of the actor on the screen and lets go. */
	protected void click(Actor actor) {
		assertNotNull(actor);
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(point);
		Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
	}

	protected void click(String region) {
		click(find(region));
		frames(1);
	}

	/** Opens the level from the list, with stones added on the info panel, and lets it build. */
	protected void enterLevel(int id, int stones) {
		for (LevelIcon icon : findAll(LevelIcon.class)) {
			if (icon.id == id) click(icon);
		}
		frames(30);
		for (int i = 0; i < stones; i++) click(find("out/add_stone_btn"));
		click("out/ready_btn");
		frames(30);
	}
}

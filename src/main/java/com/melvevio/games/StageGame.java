package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * A screen of three stages on one batch and one virtual size: a background, the world stage
 * (its camera may move) and an overlay that stays fixed above it. Keys and touches reach the
 * overlay, then the world stage, then keyDown/keyUp.
 */
public class StageGame implements Screen {

	public interface Callback {
		void call(int code);
	}

	private static float appWidth = 960;
	private static float appHeight = 640;

	protected Stage stage;
	private Stage overlay;
	private Stage background;
	private SpriteBatch batch;
	private InputMultiplexer input;
	private Callback callback;
	/** Set while the world stage's actors are frozen (World.pauseWorld). */
	protected boolean stagePaused;

	public static void setAppSize(float width, float height) {
		appWidth = width;
		appHeight = height;
	}

	public StageGame() {
		batch = new SpriteBatch();
		background = new Stage(new FitViewport(appWidth, appHeight), batch);
		stage = new Stage(new FitViewport(appWidth, appHeight), batch);
		overlay = new Stage(new FitViewport(appWidth, appHeight), batch);
		input = new InputMultiplexer(overlay, stage, new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				return StageGame.this.keyDown(keycode);
			}

			@Override
			public boolean keyUp(int keycode) {
				return StageGame.this.keyUp(keycode);
			}
		});
	}

	public float getWidth() {
		return appWidth;
	}

	public float getHeight() {
		return appHeight;
	}

	public float getScreenWidth() {
		return Gdx.graphics.getWidth();
	}

	public float getScreenHeight() {
		return Gdx.graphics.getHeight();
	}

	public void addChild(Actor actor) {
		stage.addActor(actor);
	}

	public void removeChild(Actor actor) {
		actor.remove();
	}

	public void addOverlayChild(Actor actor) {
		overlay.addActor(actor);
	}

	public void removeOverlayChild(Actor actor) {
		actor.remove();
	}

	public void addBackground(Actor actor, boolean centerX, boolean centerY) {
		background.addActor(actor);
		fillScreen(actor, centerX, centerY);
	}

	/**
	 * Scales the actor to cover the whole virtual screen, keeping its ratio; the overflow is
	 * centred on the axes asked for.
	 */
	public void fillScreen(Actor actor, boolean centerX, boolean centerY) {
		float scale = Math.max(appWidth / actor.getWidth(), appHeight / actor.getHeight());
		actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
		if (centerX) actor.setX((appWidth - actor.getWidth()) / 2);
		if (centerY) actor.setY((appHeight - actor.getHeight()) / 2);
	}

	public void centerActorX(Actor actor) {
		actor.setX((appWidth - actor.getWidth()) / 2);
	}

	public void centerActorXY(Actor actor) {
		centerActorX(actor);
		actor.setY((appHeight - actor.getHeight()) / 2);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Hands the code to the callback; without one nothing happens.
	 */
	protected void call(int code) {
		if (callback != null) callback.call(code);
	}

	/**
	 * onDelayCall(code) runs once, seconds from now. The overlay times it, so pausing the world
	 * does not hold it back.
	 */
	protected void delayCall(final String code, float seconds) {
		overlay.addAction(Actions.delay(seconds, Actions.run(new Runnable() {
			@Override
			public void run() {
				onDelayCall(code);
			}
		})));
	}

	protected void onDelayCall(String code) {
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * Runs every frame before the stages act and draw.
	 */
	protected void update(float delta) {
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void render(float delta) {
		update(delta);
		background.act(delta);
		if (!stagePaused) stage.act(delta);
		overlay.act(delta);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		background.getViewport().apply();
		background.draw();
		stage.getViewport().apply();
		stage.draw();
		overlay.getViewport().apply();
		overlay.draw();
	}

	@Override
	public void resize(int width, int height) {
		background.getViewport().update(width, height, true);
		stage.getViewport().update(width, height, true);
		overlay.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		background.dispose();
		stage.dispose();
		overlay.dispose();
		batch.dispose();
	}
}

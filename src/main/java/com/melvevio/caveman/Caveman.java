/*
 * Runs the whole game. create queues the texture atlas, sounds, music and eight FreeType fonts and
 * shows a Preload screen. render then polls the AssetManager every frame until loading ends,
 * stores the assets in static fields for other classes, and opens the intro, or a level directly
 * in tester mode. Screen changes are driven by the int codes each screen passes to its
 * StageGame.Callback: each transition builds and sets the next screen and disposes the previous
 * one. Ads, sharing, market, leaderboard, purchases and analytics go to the platform as Callback
 * message ids and tracking strings.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.caveman.levels.Level;
import com.melvevio.caveman.store.Store;
import com.melvevio.games.Media;
import com.melvevio.games.StageGame;

public class Caveman extends Game {

	/**
	 * Message id Constants
	 */
	public static final int GAME_READY = 0;

	/**
	 * Every id here is only ever passed to callback.sendMessage, so the values must stay distinct
	 * for the ids to be told apart.
	 */
	public static final int EXIT = 1; // exit game

	public static final int OPEN_MARKET = 2; // open market url ,

	public static final int CACHE_ADS = 3; // cache / prefetch ads ,

	public static final int SHOW_ADS = 4; // show fullscreen ads ,

	/**
	 * SHOW_BANNER is sent when the level list opens and when a level pauses; HIDE_BANNER is sent
	 * when the list is hidden and when a level resumes.
	 */
	public static final int SHOW_BANNER = 5;// show/refresh banner ads ,
	public static final int HIDE_BANNER = 6;// hide banner ads ,

	public static final int SHARE_PIC = 7;

	public static final int SHARE_LINK = 8;

	public static final int SHOW_LEADERBOARD = 9;

	public static final int UPLOAD_SCORE = 10;

	/**
	 * The three purchase ids are sent only from the store screen's callback.
	 */
	public static final int IAP_STONES = 11;
	public static final int IAP_UPGRADE_WEAPON = 12;
	public static final int IAP_REMOVE_ADS = 13;

	/**
	 * Never null-checked, so the constructor argument must be non-null; create and every screen
	 * callback call it.
	 */
	private Callback callback;
	public static boolean debug = false;
	/**
	 * Read by the Data constructor and by create, so tester must be set before create runs; when
	 * true, saved data is wiped, play starts at level -1, and any return to the level list quits
	 * the app.
	 */
	public static boolean tester = false;

	// capture path
	public static String capturedPath;

	/**
	 * Each screen field is assigned when its screen is built and set back to null by the matching
	 * hide method, which also disposes it.
	 */
	private LevelList levelList;
	private Level level;
	private Intro intro;
	private Store store;

	/**
	 * Kept in a field because the level callback runs after showLevel returns and needs the id for
	 * retry, completion and tracking.
	 */
	private int lastLevelId;

	/**
	 * Null until asset loading finishes in render, so the static helpers below throw a
	 * NullPointerException if called earlier.
	 */
	private static TextureAtlas atlas;

	/**
	 * All eight are the same TTF rasterised at the pixel size in the name, and they stay null
	 * until loading finishes.
	 */
	public static BitmapFont font18, font24, font32, font36, font40, font42,
			font48, font72;
	public static Data data;
	public static Media media;

	public Caveman(Callback callback) {
		this.callback = callback;
		StageGame.setAppSize(960, 640);
	}

	/**
	 * TextureAtlas.findRegion returns null for a name that is not in the atlas.
	 */
	public static Image createImage(String regName) {
		return new Image(getRegion(regName));
	}

	public static TextureRegion getRegion(String name) {
		return atlas.findRegion(name);
	}

	/**
	 * The up region is the normal look, and the down region is drawn while the button is pressed.
	 */
	public static ImageButton createButton(String upReg, String downReg) {
		return new ImageButton(new TextureRegionDrawable(getRegion(upReg)),
				new TextureRegionDrawable(getRegion(downReg)));
	}

	@Override
	public void create() {

		// Back key presses reach the game instead of closing the app, so back can be handled in
		// code.
		Gdx.input.setCatchBackKey(true);

		data = new Data();

		// Tester runs start from empty saved data.
		if (tester) {
			data.clear();
		}

		// load only queues an asset; nothing can be read until assetManager.update reports
		// completion in render.
		assetManager = new AssetManager();
		assetManager.load("images/pack.atlas", TextureAtlas.class);

		assetManager.load("sounds/applause.mp3", Sound.class);
		assetManager.load("sounds/blorp.mp3", Sound.class);
		assetManager.load("sounds/boo.mp3", Sound.class);
		assetManager.load("sounds/click.mp3", Sound.class);
		assetManager.load("sounds/coin.mp3", Sound.class);
		assetManager.load("sounds/eat.mp3", Sound.class);
		assetManager.load("sounds/enemy1.mp3", Sound.class);
		assetManager.load("sounds/enemy2.mp3", Sound.class);
		assetManager.load("sounds/enemy3.mp3", Sound.class);
		assetManager.load("sounds/enemy4.mp3", Sound.class);
		assetManager.load("sounds/hit.mp3", Sound.class);
		assetManager.load("sounds/jump.mp3", Sound.class);
		assetManager.load("sounds/jump2.mp3", Sound.class);
		assetManager.load("sounds/market.mp3", Sound.class);
		assetManager.load("sounds/slip.mp3", Sound.class);
		assetManager.load("sounds/throw.mp3", Sound.class);

		assetManager.load("musics/music1.mp3", Music.class);
		assetManager.load("musics/music1.mp3", Music.class);

		// Both loaders must be registered before the fonts are queued. The generator loader
		// supplies the FreeTypeFontGenerator assets that the font loader depends on, and the
		// ".ttf" suffix sends BitmapFont requests ending in .ttf to FreetypeFontLoader instead of
		// the default .fnt loader.
		FileHandleResolver resolver = new InternalFileHandleResolver();
		assetManager.setLoader(FreeTypeFontGenerator.class,
				new FreeTypeFontGeneratorLoader(resolver));
		assetManager.setLoader(BitmapFont.class, ".ttf",
				new FreetypeFontLoader(resolver));

		// The asset name "font40.ttf" is only a cache key and fontFileName is the real file, so
		// one TTF can be loaded at eight sizes under eight distinct keys.
		FreetypeFontLoader.FreeTypeFontLoaderParameter font40Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font40Param.fontFileName = "fonts/BlueStone.ttf";
		font40Param.fontParameters.size = 40;
		font40Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		// MipMapLinearNearest needs mipmaps, which is why genMipMaps is true in every block;
		// Linear magnification smooths text drawn larger than its generated size.
		font40Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font40Param.fontParameters.genMipMaps = true;
		assetManager.load("font40.ttf", BitmapFont.class, font40Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font42Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font42Param.fontFileName = "fonts/BlueStone.ttf";
		font42Param.fontParameters.size = 42;
		font42Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font42Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font42Param.fontParameters.genMipMaps = true;
		assetManager.load("font42.ttf", BitmapFont.class, font42Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font72Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font72Param.fontFileName = "fonts/BlueStone.ttf";
		font72Param.fontParameters.size = 72;
		font72Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font72Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font72Param.fontParameters.genMipMaps = true;
		assetManager.load("font72.ttf", BitmapFont.class, font72Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font24Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font24Param.fontFileName = "fonts/BlueStone.ttf";
		font24Param.fontParameters.size = 24;
		font24Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font24Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font24Param.fontParameters.genMipMaps = true;
		assetManager.load("font24.ttf", BitmapFont.class, font24Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font48Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font48Param.fontFileName = "fonts/BlueStone.ttf";
		font48Param.fontParameters.size = 48;
		font48Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font48Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font48Param.fontParameters.genMipMaps = true;
		assetManager.load("font48.ttf", BitmapFont.class, font48Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font32Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font32Param.fontFileName = "fonts/BlueStone.ttf";
		font32Param.fontParameters.size = 32;
		font32Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font32Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font32Param.fontParameters.genMipMaps = true;
		assetManager.load("font32.ttf", BitmapFont.class, font32Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font36Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font36Param.fontFileName = "fonts/BlueStone.ttf";
		font36Param.fontParameters.size = 36;
		font36Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font36Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font36Param.fontParameters.genMipMaps = true;
		assetManager.load("font36.ttf", BitmapFont.class, font36Param);

		FreetypeFontLoader.FreeTypeFontLoaderParameter font18Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font18Param.fontFileName = "fonts/BlueStone.ttf";
		font18Param.fontParameters.size = 18;
		font18Param.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font18Param.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font18Param.fontParameters.genMipMaps = true;
		assetManager.load("font18.ttf", BitmapFont.class, font18Param);

		// Preload stays visible during loading because render calls super.render every frame,
		// whether or not loading has finished.
		setScreen(new Preload());

		// GAME_READY goes out right after queuing, before any asset has finished loading.
		callback.sendMessage(GAME_READY);

	}

	private AssetManager assetManager;
	private boolean loadingAssets = true;

	@Override
	public void render() {

		// loadingAssets turns false exactly once, so the get calls and onAssetLoaded run a single
		// time.
		if (loadingAssets) {
			// Each update call loads part of the queue and returns true only when everything
			// queued is loaded; calling get before that point would throw.
			if (assetManager.update()) {
				loadingAssets = false;
				// Gets references to your assets and save them to class fields
				atlas = assetManager.get("images/pack.atlas",
						TextureAtlas.class);

				font18 = assetManager.get("font18.ttf", BitmapFont.class);
				font24 = assetManager.get("font24.ttf", BitmapFont.class);
				font32 = assetManager.get("font32.ttf", BitmapFont.class);
				font36 = assetManager.get("font36.ttf", BitmapFont.class);
				font40 = assetManager.get("font40.ttf", BitmapFont.class);
				font42 = assetManager.get("font42.ttf", BitmapFont.class);
				font48 = assetManager.get("font48.ttf", BitmapFont.class);
				font72 = assetManager.get("font72.ttf", BitmapFont.class);

				// Media receives the manager and the sound and music folder names, and later calls
				// pass bare file names such as "boo.mp3".
				media = new Media(assetManager, "sounds", "musics");

				onAssetLoaded();
			}
		}

		super.render();
	}

	private void onAssetLoaded() {
		if (tester) {
			// Plays ./level.tmx. Backing out of it or finishing it reaches showLevelList, which
			// exits in tester mode.
			showLevel(-1);
		} else {
			showIntro();
		}
	}

	/**
	 * music1.mp3 starts here, and each intro code maps either to a screen change or to a platform
	 * message.
	 */
	private void showIntro() {
		intro = new Intro();
		this.setScreen(intro);
		intro.setCallback(new StageGame.Callback() {

			@Override
			public void call(int code) {
				// play
				if (code == Intro.ON_PLAY_CLICKED) {
					// The level list becomes the current screen before the intro is disposed.
					showLevelList();
					hideIntro();
				}
				// exit
				if (code == Intro.ON_BACK)
					callback.sendMessage(EXIT);
				// market
				if (code == Intro.ON_OPEN_MARKET)
					callback.sendMessage(OPEN_MARKET);
				// info / share link
				if (code == Intro.ON_FB)
					callback.sendMessage(SHARE_LINK);
				// leaderboard
				if (code == Intro.ON_LEADERBOARD)
					callback.sendMessage(SHOW_LEADERBOARD);
				// store
				if (code == Intro.ON_OPEN_STORE) {
					hideIntro();
					showStore();
				}

			}

		});

		callback.trackScreen("intro");

		media.playMusic("music1.mp3");
	}

	private void hideIntro() {
		intro.dispose();
		intro = null;
	}

	/**
	 * Uses 0 as the last completed id for plain navigation; only a successful level exit passes
	 * its own id.
	 */
	private void showLevelList() {
		showLevelList(0);
	}

	private void showLevelList(int lastCompletedId) {
		// In tester mode, every path back to the list ends the app instead, including quitting or
		// finishing the test level.
		if (tester) {
			Gdx.app.exit();
			return;
		}
		levelList = new LevelList(lastCompletedId);
		this.setScreen(levelList);
		levelList.setCallback(new StageGame.Callback() {

			@Override
			public void call(int code) {
				// play selected level
				if (code == LevelList.ON_ICON_SELECTED) {
					// showLevel must run before hideLevelList because it reads
					// levelList.getData(); hiding first would null levelList and skip setData.
					int id = levelList.getSelectedLevel();
					showLevel(id);
					hideLevelList();
				}

				// back
				if (code == LevelList.ON_BACK) {
					hideLevelList();
					showIntro();
				}

				// market link
				if (code == LevelList.ON_RATE_APP) {
					callback.sendMessage(OPEN_MARKET);
				}

				// store
				if (code == LevelList.ON_ENTER_STORE) {
					hideLevelList();
					showStore();
				}

				// leaderboard
				if (code == LevelList.ON_LEADERBOARD)
					callback.sendMessage(SHOW_LEADERBOARD);

			}

		});

		callback.trackScreen("level_list");

		// Paired with the HIDE_BANNER sent in hideLevelList.
		callback.sendMessage(SHOW_BANNER);

		media.playMusic("music1.mp3");
	}

	private void hideLevelList() {
		levelList.dispose();
		levelList = null;
		callback.sendMessage(HIDE_BANNER);
	}

	private void showStore() {
		store = new Store();
		this.setScreen(store);
		store.setCallback(new StageGame.Callback() {

			@Override
			public void call(int code) {

				// play
				if (code == Store.ON_BACK) {
					hideStore();
					showLevelList();
				}

				// buy stones
				else if (code == Store.ON_IAP_BUY_STONES)
					callback.sendMessage(IAP_STONES);

				// upgrade weapon
				else if (code == Store.ON_IAP_UPGRADE_WEAPON)
					callback.sendMessage(IAP_UPGRADE_WEAPON);

				// remove ads
				else if (code == Store.ON_IAP_REMOVE_ADS)
					callback.sendMessage(IAP_REMOVE_ADS);

			}

		});

		callback.trackScreen("store");
	}

	private void hideStore() {
		store.dispose();
		store = null;
	}

	private void showLevel(int id) {
		callback.trackScreen("level_" + id);

		// Stored before the Level is built so the callback, which outlives this call, knows which
		// level sent a code.
		lastLevelId = id;

		// The map name is built from the id, so id 3 gives "level3.tmx" and the tester id -1 gives
		// "level-1.tmx".
		level = new Level(id, "level" + id + ".tmx");

		// levelList is non-null only when the level is started from the list; a retry or a tester
		// start skips setData because the list was already disposed or never built.
		if (levelList != null)
			level.setData(levelList.getData());

		this.setScreen(level);
		level.setCallback(new StageGame.Callback() {
			@Override
			public void call(int code) {
				// back
				if (code == Level.ON_QUIT) {

					// Quitting reopens the list with the default id 0 and then requests a
					// full-screen ad.
					hideLevel();
					showLevelList();

					callback.sendMessage(SHOW_ADS);
				// next
				} else if (code == Level.ON_QUIT_SUCCESS) {
					// The level is recorded as completed before the list is rebuilt, and the list
					// receives that id: finishing level 4 calls addCompletedLevel(4) and then
					// showLevelList(4).
					callback.sendMessage(SHOW_ADS);
					callback.sendMessage(UPLOAD_SCORE);
					data.addCompletedLevel(lastLevelId);
					hideLevel();
					showLevelList(lastLevelId);
				// retry
				} else if (code == Level.ON_RETRY) {
					// Retry disposes the level and builds a fresh one from the same id rather than
					// resetting the old instance.
					callback.trackEvent("level_" + lastLevelId + "_retry");
					callback.sendMessage(SHOW_ADS);
					hideLevel();
					showLevel(lastLevelId);
				// failed
				} else if (code == Level.ON_FAILED) {
					// Failure and completion only play a sound and send tracking; the screen stays
					// until the level sends a quit, retry or share code.
					callback.trackEvent("level_" + lastLevelId + "_failed");
					media.stopMusic("music1.mp3");
					media.playSound("boo.mp3");
				// completed
				} else if (code == Level.ON_COMPLETED) {
					callback.trackEvent("level_" + lastLevelId + "_completed");
					media.playSound("applause.mp3");
				}

				else if (code == Level.ON_READY) {
					// Sent when the level is ready, ahead of the SHOW_ADS that every exit path
					// except sharing sends.
					callback.sendMessage(CACHE_ADS);
				} else if (code == Level.ON_PAUSED) {
					callback.sendMessage(SHOW_BANNER);
				} else if (code == Level.ON_RESUME) {
					callback.sendMessage(HIDE_BANNER);
				}

				// share picture
				else if (code == Level.ON_SHARED) {
					// The level is disposed and the list shown before SHARE_PIC is sent.
					hideLevel();
					showLevelList();
					callback.sendMessage(SHARE_PIC);

					callback.trackEvent("share_picture");
				}

			}

		});

		// The music is stopped and then started again each time a level screen is set.
		media.stopMusic("music1.mp3");
		media.playMusic("music1.mp3");

	}

	/**
	 * Also stops music1.mp3 so the track ends with the level; callers show the next screen
	 * afterwards.
	 */
	protected void hideLevel() {
		level.dispose();
		level = null;

		media.stopMusic("music1.mp3");
	}

	/**
	 * Game.dispose hides the current screen; disposing the manager then frees the atlas and fonts
	 * that the static fields still point to.
	 */
	@Override
	public void dispose() {
		super.dispose();
		assetManager.dispose();
	}

	/**
	 * Replaces an open store with a new Store instance and does nothing when the store is not
	 * showing.
	 */
	public void afterConsume() {
		if (store != null) {
			hideStore();
			showStore();
		}
	}

}

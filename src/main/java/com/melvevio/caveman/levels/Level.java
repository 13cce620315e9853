/*
 * Runs one playable level: it loads a Tiled map, turns its layers and named objects into world
 * entities, and drives play, pause, failure and completion through an integer state and listener
 * callbacks. The constructor shows a loading image and defers the build through delayCall, so
 * onDelayCall("build") runs buildLevel one step later. Each frame, update merges keyboard and
 * on-screen input for the hero, and onCollide sends each contact pair to a handler by type.
 * Short-lived objects such as bullets, coins, debris, hit effects and toasts come from per-type
 * pools and go back to them on removal. Coin ids, score and the enemy-defeat ratio feed the
 * completed screen and the saved progress.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ScreenUtils;
import com.melvevio.MessageListener;
import com.melvevio.caveman.Caveman;
import com.melvevio.caveman.Data;
import com.melvevio.caveman.GameData;
import com.melvevio.caveman.levels.overlay.BreathMeter;
import com.melvevio.caveman.levels.overlay.CompletedScreen;
import com.melvevio.caveman.levels.overlay.CounterBullet;
import com.melvevio.caveman.levels.overlay.CounterCoin;
import com.melvevio.caveman.levels.overlay.FailedScreen;
import com.melvevio.caveman.levels.overlay.JoyStick;
import com.melvevio.caveman.levels.overlay.LiveBox;
import com.melvevio.caveman.levels.overlay.PauseScreen;
import com.melvevio.caveman.levels.overlay.ReadScreen;
import com.melvevio.games.platformerLib.Entity;
import com.melvevio.games.platformerLib.World;
import com.melvevio.games.tiled.TileLayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Level extends World {
	private static final String TAG = "Level";

	/**
	 * The state values are 1 PLAY (declared further down), 2 COMPLETED, 3 FAILED and 4 PAUSED.
	 * state stays 0 until buildLevel ends, so before that, update skips input handling and pause
	 * requests do nothing.
	 */
	private static final int COMPLETED = 2;
	private static final int FAILED = 3;
	private static final int PAUSED = 4;

	/**
	 * Debris for ordinary stones and for power stones come from separate pools, and removeDebris
	 * uses each piece's alt flag to return it to the matching pool.
	 */
	private Pool<Debris> poolDebris = new Pool<Debris>() {
		protected Debris newObject() {return new Debris(Level.this,false);	}
	};
	
	private Pool<Debris> poolDebrisPower = new Pool<Debris>() {
		protected Debris newObject() {return new Debris(Level.this,true);	}
	};
	
	private Pool<Bullet> poolBullet = new Pool<Bullet>() {
		protected Bullet newObject() {return new Bullet(Level.this);	}
	};
	
	private Pool<Coin> poolCoin = new Pool<Coin>() {
		protected Coin newObject() {return new Coin();	}		
	};
	
	private Pool<Plak> poolPlak = new Pool<Plak>() {
		protected Plak newObject() {return new Plak(Level.this);	}		
	};
	
	private Pool<Toast> poolToast = new Pool<Toast>() {
		protected Toast newObject() {return new Toast(Level.this);	}		
	};
	
	private Pool<BulletEnemy> poolBulletEnemy = new Pool<BulletEnemy>() {
		protected BulletEnemy newObject() {return new BulletEnemy(Level.this);	}		
	};
	

	/**
	 * Holds every coin placed in the world, in the order it was added. addCoin uses the size of
	 * this list to number coins that have no id, and update copies the animation frame to each
	 * entry.
	 */
	private Array<Coin> coins = new Array<Coin>();
	
	protected Image levelBg;
	protected int id;
	protected String tmxFile;
	
	/**
	 * The map file name is only stored here. It is read in buildLevel, which delayCall runs 0.1 s
	 * later, so when the constructor returns only the loading image has been added.
	 */
	public Level(int id,String file) {
		this.id = id;
		this.tmxFile = file;
		
		loadingImg = Caveman.createImage("out/please_wait");
		addChild(loadingImg);
		centerActorXY(loadingImg);
		
		// Clears the path of any earlier failure screenshot. savePicture sets it again only if
		// this level fails.
		Caveman.capturedPath = null;
		
		// initLevel is an empty hook that a subclass can override, for example to set levelBg
		// before buildLevel falls back to the default background.
		initLevel();
		
		delayCall("build",0.1f);
	}	

	@Override
	protected void onDelayCall(String code) {
		if (code.equals("build")) {
			buildLevel();
		}
		if (code.equals("take_picture")) {
			if (failedCapture == null) takePicture();
		}
		if (code.equals("level_completed")) {
			showCompletedScreen();
		}
		if (code.equals("follow_hero")) followHero();
	}

	/**
	 * In tester mode the map comes from a local "level.tmx". Otherwise it comes from "tiled/" plus
	 * the file given to the constructor. In both cases mipmaps are built and minification uses the
	 * mipmap-linear-nearest filter.
	 */
	private TiledMap getTiledMap() {
		TiledMap map;

		TmxMapLoader.Parameters param = new TmxMapLoader.Parameters();
		param.generateMipMaps = true;
		param.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
		param.textureMagFilter = Texture.TextureFilter.Linear;

		if (Caveman.tester) {
			map = new TmxMapLoader(new LocalFileHandleResolver()).load("level.tmx",param);
		} else {
			map = new TmxMapLoader().load("tiled/"+tmxFile,param);
		}
		return map;
	}
	
	private TiledMap tiledMap;
	private ImageButton jumpBtn;
	private ImageButton attackBtn;
	private ImageButton bulletBtn;
	private JoyStick joypad;
	protected Hero hero;
	private int levelWidth;
	private int levelHeight;
	private ImageButton pauseBtn;
	private CounterBullet bulletCounter;
	private CounterCoin coinCounter;
	private LiveBox liveBox;
	private Entity rightWall;
	private FailedScreen failScreen;
	private Image failedCapture;
	private Texture failedTexture;
	private CompletedScreen completedScreen;
	private PauseScreen pauseScreen;
	private ReadScreen readScreen;
	private ReadBtn readBtn;
	private Exit exit;
	private Coin orchesterCoin;
	private GameData initGameData;
	private int numDefeatedEnemy;
	private int totalEnemies = 0;
	private Image loadingImg;
	private BreathMeter breathMeter;
	
	/**
	 * Does the heavy setup in a fixed order: background, map layers, coin filtering, enemy
	 * display, hero and exit, walls, camera, overlay controls, screens, then state = PLAY and
	 * ON_READY. The hero must be created from the map before addChild(hero), updateGameData and
	 * the camera setup use it. A map without an "exit" object throws an Error.
	 */
	private void buildLevel() {
		if (levelBg == null) {
			levelBg = Caveman.createImage("level_bg1");
		}
		addBackground(levelBg, true,false);
		
		tiledMap = getTiledMap();
		
		MapProperties prop = tiledMap.getProperties(); 
			 
		int mapWidth = prop.get("width", Integer.class);
		int mapHeight = prop.get("height", Integer.class);
		int tilePixelWidth = prop.get("tilewidth", Integer.class);
		int tilePixelHeight = prop.get("tileheight", Integer.class);

		// The level size in pixels is the tile count times the tile size. For example, 100 by 15
		// tiles of 32 px gives 3200 by 480.
		levelWidth = mapWidth*tilePixelWidth;
		levelHeight = mapHeight*tilePixelHeight;

		// Layers named "stones" and "waters" are read as rectangles. Any other layer that holds
		// objects goes through createObject. A layer with no objects is treated as tiles and drawn
		// through a TileLayer.
		for( MapLayer layer : tiledMap.getLayers()) {
			if (layer.getName().equals("stones")) {
				for (MapObject object : layer.getObjects()) {					
					createStone(object);
				}
			} else if (layer.getName().equals("waters")) {
				for (MapObject object : layer.getObjects()) {
					createWater(object);
				}
			} else if (layer.getObjects().getCount() > 0) {
				for (MapObject object : layer.getObjects()) {
					createObject(object);
				}				
			} else {							
				TileLayer tLayer = new TileLayer(camera,tiledMap,layer,stage.getBatch());	
				addChild(tLayer);
			}
		}	
		
		// The coin count is logged before and after takeCoins, which removes coins this level
		// already saved as collected.
		numOfCoins = coins.size;
		Gdx.app.log(TAG,"Level - num of coins (original):"+numOfCoins);
		takeCoins();
		numOfCoins = coins.size;
		Gdx.app.log(TAG,"Level - num of coins (remaining):"+numOfCoins);
		
		int numOfEnemies  = 0;
		int numFood    = 0;
		// Enemies get a display child here as well as their entity entry. Food is only counted for
		// the log.
		for (Entity ent : getEntityList()) {
			if (ent instanceof Enemy) {
				addChild(ent);
				numOfEnemies++;
			} else if (ent instanceof Food) {
				numFood++;
			}
		}
		Gdx.app.log(TAG,"Level - num of enemies :"+numOfEnemies);
		Gdx.app.log(TAG,"Level - num of foods :"+numFood);
		
		if (exit == null) {
			throw new Error("exit not defined yet");
		}
		
		addChild(hero);
		addChild(exit.imgFront);
		
		// The walls use levelWidth and levelHeight, so they can only be built after the map size
		// is known.
		createBoundary();
		
		
		camController.followObject(hero);
		camController.setBoundary(new Rectangle(0, 0, levelWidth, levelHeight));
		camController.setDefaultZoom(1);
		
		// The action buttons are laid out from the bottom-right corner leftward with 8 px gaps. On
		// an 800 px wide screen with 64 px buttons, jump sits at x=728, attack at 656 and bullet
		// at 584, all at y=8.
		jumpBtn = Caveman.createButton("jump_btn","jump_btn_down");
		addOverlayChild(jumpBtn);
		jumpBtn.setX(getWidth()-jumpBtn.getWidth()-8);
		jumpBtn.setY(8);
		
		attackBtn = Caveman.createButton("attack_btn","attack_btn_down");
		addOverlayChild(attackBtn);
		attackBtn.setX(jumpBtn.getX()-attackBtn.getWidth() - 8);
		attackBtn.setY(jumpBtn.getY());
		
		bulletBtn = Caveman.createButton("bullet_btn","bullet_btn_down");
		addOverlayChild(bulletBtn);
		bulletBtn.setX(attackBtn.getX() - bulletBtn.getWidth() - 8);
		bulletBtn.setY(jumpBtn.getY());
		
		joypad = new JoyStick(Caveman.getRegion("joystick"),Caveman.getRegion("joystick_right"),Caveman.getRegion("joystick_left"));
		addOverlayChild(joypad);
		joypad.setX(4);
		joypad.setY(jumpBtn.getY());
		
		pauseBtn = Caveman.createButton("pause_btn", "pause_btn_down");
		addOverlayChild(pauseBtn);
		pauseBtn.setX(10);
		pauseBtn.setY(getHeight()-pauseBtn.getHeight()-10);
		// One button toggles: it resumes when the level is PAUSED and otherwise asks pauseLevel to
		// pause, which only acts while in PLAY.
		pauseBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (state == PAUSED) {
					resumeLevel();
				} else {
					pauseLevel();
				}
			};
		});
		
		// The coin and bullet counters run rightward from the pause button along the top edge,
		// each 10 px after the previous one.
		coinCounter = new CounterCoin();
		addOverlayChild(coinCounter);
		coinCounter.setValue(0);
		coinCounter.setX(pauseBtn.getX()+pauseBtn.getWidth() + 10);
		coinCounter.setY(getHeight() - coinCounter.getHeight() - 10);
		
		bulletCounter = new CounterBullet();
		addOverlayChild(bulletCounter);
		bulletCounter.setValue(0);		
		bulletCounter.setY(getHeight()-bulletCounter.getHeight()-10);
		bulletCounter.setX(coinCounter.getX()+coinCounter.getWidth()+10);
		
		liveBox = new LiveBox();
		addOverlayChild(liveBox);
		liveBox.setY(getHeight()-liveBox.getHeight()-10);
		liveBox.setX(getWidth()-liveBox.getWidth()-10);
		
		// The breath meter is centred under the live box, 30 px below it. It stays hidden until
		// update finds the hero in water.
		breathMeter = new BreathMeter();
		addOverlayChild(breathMeter);
		breathMeter.setX(liveBox.getX()+(liveBox.getWidth()-breathMeter.getWidth())/2);
		breathMeter.setY(liveBox.getY()-30-breathMeter.getHeight());
		breathMeter.setVisible(false);
		
		// This first call sets the counters and the bullet button to match the hero's starting
		// bullets and health.
		updateGameData();
		

        // One shared read button serves every sign. showReadBtn moves it above whichever sign the
        // hero touches.
        readBtn = new ReadBtn();
		addChild(readBtn);
		readBtn.setVisible(false);
		
		readBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				readASign();
			};
		});
		
		readScreen = new ReadScreen(getWidth(),getHeight());		
		readScreen.addListener(new MessageListener() {
			protected void receivedMessage(int msg, Actor actor) {
				if (msg == ReadScreen.ON_CLOSE) {
					closeReadScreen();
				}
			}
		});
		
		state = PLAY;
		
		// This coin sits off screen at (-100,-100) and only serves as an animation clock: update
		// copies its frame id to every coin in coins, so all coins animate in step.
		orchesterCoin = new Coin(true);
		addEntity(orchesterCoin);
		orchesterCoin.setPosition(-100, -100);
		
		camController.lookAt(hero.getX(), hero.getY());
		
		completedScreen = new CompletedScreen(getWidth(), getHeight());
		failScreen = new FailedScreen(getWidth(), getHeight());
		pauseScreen = new PauseScreen(getWidth(),getHeight());
		pauseScreen.addListener(pauseScreenListeners);
		
		// Bullets carried in through setData replace the hero's count only when more than zero.
		// The counters are then refreshed.
		if (initGameData != null) {
			if (initGameData.stones > 0) {
				hero.setBullet(initGameData.stones);
				updateGameData();
			}
		}
		
		// The loading image is removed only once everything exists. ON_READY then tells listeners
		// the level can be played.
		removeChild(loadingImg);
		call(ON_READY);
	}

	
	protected void initLevel() {
		
	}

	/**
	 * Must be called before the delayed build runs for the carried stone count to apply, because
	 * buildLevel reads it once.
	 */
	public void setData(GameData data) {
		this.initGameData = data;
	}
	
	/**
	 * Keyboard state that update merges with the on-screen controls each frame. A/D move, L jumps,
	 * K attacks and J throws.
	 */
	private boolean keyLeft;
	private boolean keyRight;
	private boolean keyJump;
	private boolean keyAttack;
	private boolean keyBullet;
	
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.A) keyLeft = true;
		if (keycode == Keys.D) keyRight = true;
		if (keycode == Keys.L) keyJump = true;
		if (keycode == Keys.K) keyAttack = true;
		if (keycode == Keys.J) keyBullet = true;
		if (keycode == Keys.P) {
			// P pauses without the pause screen, and resumes only a paused level with no sign open.
			if (state == PLAY) pauseLevel(false);
			else if (state == PAUSED && readScreen.getParent() == null) resumeLevel();
		}
		return super.keyDown(keycode);
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.A) keyLeft = false;
		if (keycode == Keys.D) keyRight = false;
		if (keycode == Keys.L) keyJump = false;
		if (keycode == Keys.K) keyAttack = false;
		if (keycode == Keys.J) keyBullet = false;
		// Back and Escape open the pause screen on key release. pauseLevel ignores the request
		// unless the level is in PLAY.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) pauseLevel();
		// shortcut that finishes the level
		if (keycode == Keys.F1) levelCompleted(); 

		return super.keyUp(keycode);
	}
	
	/**
	 * Only the touch controls are hidden. The pause button and counters stay visible.
	 */
	private void hideVirtualBtns() {
		joypad.setVisible(false);
		bulletBtn.setVisible(false);
		attackBtn.setVisible(false);
		jumpBtn.setVisible(false);
	}
	
	public float getLevelHeight() {
		return levelHeight;
	}
	
	@Override
	protected void onCollide(Entity entA, Entity entB,float delta) {
		if (entA == hero) {
			heroHitObject(entB);
		} else if (entB == hero) {
			heroHitObject(entA);
		} else if (entA == hero.weaponSensor) {
			heroWeaponHitObject(entB);
		} else if (entB == hero.weaponSensor) {
			heroWeaponHitObject(entA);
		} else if ((entA instanceof Bullet) && entB instanceof Enemy) {
			Enemy enemy = (Enemy) entB;
			if (((Bullet) entA).active) {
				enemy.attackedByBullet((Bullet) entA);
				removeBullet((Bullet) entA);		
				addPlak(entA.getX(),entA.getY());
				Caveman.media.playSound("hit.mp3");
			}
		} else if (entB instanceof Bullet && entA instanceof Enemy) {
			if (((Bullet) entB).active) {
				Enemy enemy = (Enemy) entA;				
				enemy.attackedByBullet((Bullet) entB);
				removeBullet((Bullet) entB);	
				addPlak(entB.getX(),entB.getY());
				Caveman.media.playSound("hit.mp3");
			}
		} else if (entB instanceof Spike && entA instanceof Enemy) {
			Enemy enemy = (Enemy) entA;
			Spike spike = (Spike) entB;
			enemy.touchSpike(spike);
		}  else if (entA instanceof Spike && entB instanceof Enemy) {
			Enemy enemy = (Enemy) entB;
			Spike spike = (Spike) entA;
			enemy.touchSpike(spike);
		} else if (entA instanceof Magic && entB instanceof Enemy) {			
			((Magic) entA).hitEnemy((Enemy) entB);
		} else if (entB instanceof Magic && entA instanceof Enemy) {
			((Magic) entB).hitEnemy((Enemy) entA);
		} else if (entA instanceof Enemy && entB instanceof Enemy) {
			Enemy enemyA = (Enemy) entA;
			Enemy enemyB = (Enemy) entB;
			
			enemyMeetFriend(enemyA,enemyB);
		} else if (entA instanceof Enemy && entB instanceof Water) {
			((Enemy) entA).setWater((Water) entB);
		} else if (entB instanceof Enemy && entA instanceof Water) {
			((Enemy) entB).setWater((Water) entA);
		}
			
		
	}
	
	/**
	 * Two enemies that walk into each other turn apart. Only one that is moving toward the other
	 * is flipped and moved to its edge. For example, with A at x=100 moving right (v.x > 0) and B
	 * at x=140 standing still, only A flips, and its centre goes to B's left edge minus half of
	 * A's width.
	 */
	private void enemyMeetFriend(Enemy enemyA,Enemy enemyB) {
		if (enemyA.getX() < enemyB.getX()) {			
			if (enemyA.v.x > 0) {
				enemyA.flip();
				enemyA.setX(enemyB.getLeft()-enemyA.getWidth()/2);
			}
			if (enemyB.v.x < 0) {
				enemyB.flip();
				enemyB.setX(enemyA.getRight()+enemyB.getWidth()/2);
			}
		} else {
			if (enemyB.v.x > 0) {
				enemyB.flip();
				enemyB.setX(enemyA.getLeft()-enemyB.getWidth()/2);
			}
			if (enemyA.v.x < 0) {
				enemyA.flip();
				enemyA.setX(enemyB.getRight()+enemyA.getWidth()/2);
			}
		}
	}
	
	/**
	 * Nothing reacts once the hero has died. Each contact type updates the hero, then refreshes
	 * the overlay through updateGameData where counts or health change.
	 */
	private void heroHitObject(Entity ent) {		
		if (!hero.isDied()) {
			if (ent instanceof Bullet) {
				Bullet bullet = (Bullet) ent;
				if (!bullet.active) {
					hero.pickBullet();
					removeBullet(bullet);
					updateGameData();
					Caveman.media.playSound("blorp.mp3");
				}						
			} else if (ent instanceof Coin) {
				// The coin's id goes into collectedCoinIds before the coin returns to the pool.
				// That list drives the coin counter and is saved on completion.
				collectedCoinIds.add(((Coin) ent).id);
				removeCoin((Coin) ent);
				updateGameData();
				Caveman.media.playSound("coin.mp3");
			} else if (ent instanceof Enemy) {
				Enemy enemy = (Enemy) ent;
				// A stomp counts when the hero's bottom is above the enemy's centre plus a quarter
				// of its height, the hero is falling and he is not in water. For example, an enemy
				// centred at y=100 and 40 tall needs the hero's bottom above 110. A successful
				// stomp bounces the hero up with vy=300 and sets him on the enemy's top. Otherwise
				// the hero takes the hit.
				if (!hero.isImmune() && !enemy.hasDie && !enemy.isBeingAttacked()) {
					if (hero.getBottom() > enemy.getY() + enemy.getHeight() * 0.25f   && hero.v.y < 0 && !hero.isInWater()) {
						enemy.attackedByHeroStep();
						
						hero.setVY(300);
						hero.setY(enemy.getTop() + hero.getHeight()/2);
					} else {
						hero.attackedByEnemy(enemy);
						enemy.attackHero();
						updateGameData();
					} 
				}
			} else if (ent instanceof BulletEnemy) {
				if (!hero.isImmune()) {
					hero.attackedByBullet((BulletEnemy) ent);
					removeBulletEnemy((BulletEnemy)ent);
					addPlak(ent.getX(),ent.getY());
					updateGameData();
					Caveman.media.playSound("hit.mp3");
				}
			} else if (ent instanceof Water) {
				// The hero counts as in the water only once its centre is more than 10 px below
				// the water's top.
				if (ent.getTop()-hero.getY() > 10)  {					
					hero.setInWater((Water) ent);
					((Water) ent).heroIn(hero);
				}
			} else if (ent instanceof Exit && hero.v.x > 0) {
				levelCompleted();
			} else if (ent instanceof Sign) {
				showReadBtn((Sign) ent);
			} else if (ent instanceof Spike) {
				Spike spike = (Spike) ent;
				hero.touchSpike(spike);
				updateGameData();
			} else if (ent instanceof Food) {
				removeEntity(ent);
				hero.eat(((Food) ent).getEnergy());
				updateGameData();
				Caveman.media.playSound("eat.mp3");
			} else if (ent instanceof Banana) {
				// A banana trips the hero only once: after hit marks it used, later contacts are
				// ignored.
				if (!((Banana) ent).hasUsed) {					  
					((Banana) ent).hit(hero);
					hero.slip();
					Caveman.media.playSound("slip.mp3");
				}
			} else if (ent instanceof Tunnel) {
				((Tunnel) ent).touchHero(hero);
			}
		}	
	}
	
	/**
	 * Each frame of contact with a sign resets this timer to 0.1 s. update counts it down and
	 * hides the button once the hero has been away from every sign that long.
	 */
	private float readBtnTime;
	private Sign curSign;

	private void showReadBtn(Sign sign) {
		curSign = sign;
		readBtnTime = 0.1f;
		// The button is placed only when it first appears, 30 px above the sign's top and centred
		// on its x. While it stays visible, another sign updates curSign without moving it.
		if (!readBtn.isVisible()) {
			readBtn.setVisible(true);
			readBtn.show();
			
			readBtn.setX(sign.getX()-readBtn.getWidth()/2);
			readBtn.setY(sign.getTop()+30);
		}		
	}
	
	private void hideReadBtn() {
		readBtn.setVisible(false);
		curSign = null;
	}
	
	/**
	 * The world pauses without the pause dialog, and the read screen shows the last sign touched.
	 * The keyboard P handler will not resume while this screen is open.
	 */
	private void readASign() {
		pauseLevel(false);
		addOverlayChild(readScreen);
		readScreen.setSign(curSign);
	}
	
	private void closeReadScreen() {
		resumeLevel();
		removeOverlayChild(readScreen);
	}
	
	private Array<Integer> collectedCoinIds = new Array<Integer>();
		
	private int numOfCoins = 0;

	private int score;
	
	/**
	 * Runs once during build, after every map coin has an id. It removes coins whose ids were
	 * saved as collected in an earlier run of this level.
	 */
	private void takeCoins() {
		int[] ids = Caveman.data.getCollectedCoins(id);		
		if (ids == null)return;
		
		// Matches are gathered first because removing shrinks coins, which would skip entries if
		// done inside the first loop.
		Array<Coin> removed = new Array<Coin>();
		
		for (int i=0,num = coins.size;i < num;i++) {
			Coin coin = coins.get(i);
			if (Data.isHasValue(ids, coin.id)) {
				removed.add(coin);
			}			
		}
		
		
		// They stay out of the pool, as a stone may still hold one: with its id cleared, that stone
		// drops a bullet when broken.
		for (int i=0,num = removed.size;i < num;i++) {
			Coin coin = removed.get(i);
			removeEntity(coin);
			coins.removeValue(coin,true);
			coin.reset();
		}	
		
	}
	
	/**
	 * Each wall is 20 px thick, centred 10 px outside an edge so its inner face lies on the
	 * boundary. For a 3200 px wide level, the right wall is centred at x=3210 and spans 3200 to
	 * 3220. No floor is added here.
	 */
	private void createBoundary() {
		 		
		Entity leftWall  = new Entity();
		leftWall.setSize(20, levelHeight);
		addLand(leftWall,true);
		leftWall.setX(-10);
		leftWall.setY(levelHeight/2);		
		
		Entity wall = new Entity();
		wall.setSize(20, levelHeight);
		addLand(wall,true);
		wall.setX(levelWidth+10);
		wall.setY(levelHeight/2);
		
		// The right wall is kept so that levelCompleted can remove it and let the hero walk off
		// past the exit.
		rightWall = wall;
		
		Entity ceiling = new Entity();
		ceiling.setSize(levelWidth, 20);
		addLand(ceiling,true);
		ceiling.setX(levelWidth/2);
		ceiling.setY(levelHeight+10);
		
	}
	
	@Override
	public void dispose() {		
		// The map, the read screen and any failure screenshot texture are released before the base
		// class disposes the rest.
		tiledMap.dispose();
		readScreen.dispose();
		if (failedTexture != null) failedTexture.dispose();
		super.dispose();
	}
	
	/**
	 * Map rectangles are anchored at their bottom-left corner, while entities are positioned by
	 * their centre, hence the half-size offsets.
	 */
	private void createWater(MapObject obj) {
		Rectangle rect = ((RectangleMapObject)obj).getRectangle();

		Water water = new Water(rect.width,rect.height);		
		water.setX(rect.x + rect.width / 2);
		water.setY(rect.y + rect.height / 2);

		addWater(water);
	}

	private void addWater(Water water) {
		addEntity(water);
	}

	/**
	 * A stone whose map object has contain=coin holds a static coin at its centre. The coin is
	 * also registered in coins, so it gets an id and can be filtered by takeCoins.
	 */
	private void createStone(MapObject obj) {
		Rectangle rect = ((RectangleMapObject)obj).getRectangle();


		Stone stone = new Stone(this);    		
		stone.setX(rect.x + rect.width / 2);
		stone.setY(rect.y + rect.height / 2);
		addLand(stone,true);
		
		if (obj.getProperties().get("contain") != null) {			
			if (obj.getProperties().get("contain").toString().equals("coin")) {
				Coin coin = poolCoin.obtain();
				coin.setAsStatic();
				coin.setX(rect.x + rect.width/2);
				coin.setY(rect.y + rect.height/2);
				addCoin(coin); 				
				stone.addCoin(coin);
			} 
		}
	}

	/**
	 * A power stone leaves only its debris. An ordinary stone releases a fresh coin that jumps up
	 * with vy=400 and keeps the hidden coin's id. If there is no hidden coin, or its id is 0, it
	 * drops an inactive bullet that the hero can pick up.
	 */
	public void removeStone(Stone stone) {		
		removeLand(stone);
		
		if (stone instanceof StonePower) {
			addDebris(stone.getX(),stone.getY(),true);
		} else {
			addDebris(stone.getX(),stone.getY());
			
			Coin coinOrig = stone.getCoin();
			if (coinOrig != null) {
				if (coinOrig.id == 0) coinOrig = null;
			} 
			
			if (coinOrig != null) {
				Coin coin = poolCoin.obtain();
				// Setting the id before addCoin keeps the released coin from being renumbered, so
				// collecting it saves the same id the map coin had.
				coin.id = coinOrig.id;
				coin.setPosition(stone.getX(), stone.getY());
				coin.setVY(400);
				coin.setAsDynamic();

				addCoin(coin);
				removeCoin(coinOrig);
			} else {
				Bullet bullet = poolBullet.obtain();
				bullet.setPosition(stone.getX(),stone.getY());
				bullet.setAsNotActive();
				addEntity(bullet);
			}
		}
	}

	/**
	 * Named objects each map to one entity type. Objects that are unnamed, or named with an empty
	 * string, become solid land of the rectangle's size.
	 */
	private void createObject(MapObject obj) {
		String name = obj.getName();
		Rectangle rect = ((RectangleMapObject)obj).getRectangle();		
 
		if (name != null && !name.equals("")) {
			if (name.equals("hero")) {
				if (hero == null) {
					hero = new Hero(this);
					hero.setX(rect.x + rect.width / 2);
					// The hero stands with his bottom on the bottom of the rectangle and is
					// horizontally centred in it.
					hero.setY(rect.y + hero.getHeight() / 2);
					addEntity(hero);
					
					hero.addListener(heroListener);
				} else {
					throw new Error("Duplicated HERO");
				}


			} else if (name.equals("coin")) {

				Coin coin = poolCoin.obtain();
				coin.setAsStatic();
				coin.setX(rect.x + rect.width/2);
				coin.setY(rect.y + rect.height/2);
				// addCoin numbers each coin from its position in coins: the third coin added gets
				// id 3. Saved ids stay valid only while the map yields its coins in the same
				// order.
				addCoin(coin);

			} else if (name.equals("enemy1")) {
				createEnemy(1,obj);
			} else if (name.equals("enemy2")) {
				createEnemy(2,obj);
			} else if (name.equals("enemy3")) {
				createEnemy(3,obj);
			} else if (name.equals("enemy4")) {
				createEnemy(4,obj);
			} else if (name.equals("enemy5")) {
				createEnemy(5,obj);
			} else if (name.equals("enemy6")) {
				createEnemy(6,obj);
			} else if (name.equals("enemy11")) {
				// "enemy11" creates the same type as "enemy1".
				createEnemy(1,obj);
				
			} else if (name.equals("exit")) {
				// The exit is aligned to the right edge of the rectangle and rests on its bottom.
				// Its back and front images are offset from its centre, and a 150 by 60 land block
				// is added at its top-right corner.
				exit  = new Exit();
				exit.setX(rect.x+rect.width - exit.getWidth()/2);
				exit.setY(rect.y+exit.getHeight()/2);
				addEntity(exit);	
				exit.imgBack.setX(exit.getX()-(exit.imgBack.getWidth()-exit.getWidth()/2)+9);
				exit.imgBack.setY(exit.getBottom());
				addChild(exit.imgBack);
				exit.imgFront.setX(exit.getX() - (exit.imgFront.getWidth()-exit.getWidth()/2)+4);
				exit.imgFront.setY(exit.getBottom()-10);
				addChild(exit.imgFront);
				
				Entity ent = new Entity();
				ent.setSize(150, 60);
				addLand(ent,false);
				ent.setX(exit.getRight() - ent.getWidth()/2);
				ent.setY(exit.getTop() - ent.getHeight()/2);
				
				
			} else if (name.equals("sign")) {
				String message;
				// A sign without a "message" property shows "Blank" and logs the omission.
				if (obj.getProperties().get("message") == null) {
					message = "Blank";					
					Gdx.app.log(TAG, "BLANK message !!!");					
				} else {
					message =  obj.getProperties().get("message").toString();					
				}
				Sign sign  = new Sign(message);
				sign.setX(rect.x + rect.width/2);
				sign.setY(rect.y+sign.getHeight()/2);
				addEntity(sign);
			} else if (name.equals("spike_up")) {

				// Each spike direction takes the full size of its map rectangle.
				Spike spike = new Spike(Spike.UP);
				spike.setSize(rect.width, rect.height);
				spike.setX(rect.x + rect.width/2);
				spike.setY(rect.y + rect.height/2);
				addEntity(spike);

			} else if (name.equals("spike_right")) {

				Spike spike = new Spike(Spike.RIGHT);
				spike.setSize(rect.width, rect.height);
				spike.setX(rect.x + rect.width/2);
				spike.setY(rect.y + rect.height/2);
				addEntity(spike);
			} else if (name.equals("spike_down")) {

				Spike spike = new Spike(Spike.DOWN);
				spike.setSize(rect.width, rect.height);
				spike.setX(rect.x + rect.width/2);
				spike.setY(rect.y + rect.height/2);
				addEntity(spike);
			} else if (name.equals("spike_left")) {

				Spike spike = new Spike(Spike.LEFT);
				spike.setSize(rect.width, rect.height);
				spike.setX(rect.x + rect.width/2);
				spike.setY(rect.y + rect.height/2);
				addEntity(spike);
			} else if (name.equals("food")) {

				Food food = new Food();				
				food.setX(rect.x + rect.width/2);
				food.setY(rect.y + food.getHeight()/2);
				addEntity(food);

			} else if (name.equals("power_stone")) {
				StonePower stone = new StonePower(this);			
				stone.setX(rect.x + rect.width/2);
				stone.setY(rect.y + stone.getHeight()/2);

				addLand(stone,true);
			} else if (name.equals("banana")) {
				Banana banana = new Banana(this);
				banana.setX(rect.x + rect.width/2);
				banana.setY(rect.y + banana.getHeight()/2);
				addEntity(banana);
			} else if (name.equals("tunnel")) {
				// A new tunnel is linked with each existing tunnel that has the same id, in both
				// directions. The search runs before addEntity, so a tunnel never pairs with
				// itself. If several tunnels share an id, the new one keeps the last match.
				int id = Integer.parseInt(obj.getProperties().get("id").toString());
				Tunnel tunnel = new Tunnel(id);
				tunnel.setSize(rect.width, rect.height);
				
				for (Entity ent : getEntityList()) {
					if (ent instanceof Tunnel) {
						Tunnel pair = (Tunnel) ent;
						if (pair.id == tunnel.id) {
							tunnel.setPair(pair);
							pair.setPair(tunnel);
						}
					}
				}				
				
				tunnel.setX(rect.x + rect.width/2);
				tunnel.setY(rect.y + rect.height/2);
				addEntity(tunnel);
			} else if (name.equals("enemy_source")) {
				int id = Integer.parseInt(obj.getProperties().get("id").toString());
				// The hero is passed as it is at this point, so a source gets it only if the hero
				// object was created earlier in the map.
				EnemySource source = new EnemySource(this,hero,id);
				source.setX(rect.x + rect.width/2);
				source.setY(rect.y + source.getHeight()/2);
				addEntity(source);
				enemySources.add(source);
				source.setProperties(obj.getProperties());
				
				// When a source reports COMPLETED, onBridgeAdded briefly points the camera at the
				// stone the source returns.
				source.addListener(new MessageListener() {					
					@Override
					protected void receivedMessage(int msg, Actor src) {
						if (msg == EnemySource.COMPLETED) {
							onBridgeAdded(((EnemySource) src).getStone());
						}						
					}
				});
				
				
			} else if (name.equals("source_stone")) {
				// A fixed stone is handed only to sources with the same id that already exist. It
				// is not added as land here.
				Stone stone = new Stone(this);    		
				int id = Integer.parseInt(obj.getProperties().get("id").toString());
				stone.setX(rect.x + rect.width / 2);
				stone.setY(rect.y + rect.height / 2);
				stone.setFix();
								
				for (EnemySource source : enemySources) {
					if (source.id == id) {
						source.addStone(stone);
					}
				}
			} else {
				createOtherObject(obj);

			}
		} else {
			/*
			 * Entity without name used for land
			 */ 
			Entity ent = new Entity();
			ent.setSize(rect.width, rect.height);
			ent.setX(rect.x+rect.width/2);
			ent.setY(rect.y+rect.height/2);
			addLand(ent,true);
		}
	}

	 
	private Array<EnemySource> enemySources = new Array<EnemySource>();
	
	private void createOtherObject(MapObject obj) {
		
	}
	
	@Override
	protected void update(float delta) {
		if (state == PLAY) {				
			boolean lJump,lAttack,lBullet;

			// Each action is true if either its key or its on-screen control is down, so both
			// inputs work together.
			if (keyJump || jumpBtn.isPressed()) {
				lJump = true;
			} else {
				lJump = false;
			}

			boolean lLeft,lRight;
			if (keyLeft || joypad.isLeft()) lLeft = true; else lLeft = false;
			if (keyRight || joypad.isRight()) lRight = true; else lRight = false;
			if (keyAttack || attackBtn.isPressed()) lAttack = true; else lAttack = false;
			if (keyBullet || bulletBtn.isPressed()) lBullet = true; else lBullet = false;

			hero.onKeys(lLeft, lRight, lJump,lAttack,lBullet);
			
			// The meter is hidden each frame and shown again only while the hero is in water,
			// showing his breath rate.
			breathMeter.setVisible(false);
			if (hero.isInWater()) {
				breathMeter.setValue(hero.getWaterBreathRate());
				breathMeter.setVisible(true);
			}
			
			if (readBtnTime > 0) {
				readBtnTime -= delta;
				if (readBtnTime <= 0) hideReadBtn();
			}
			updateSourceEnemies();
			
		} 
		
		for (int i=0,num=coins.size;i < num;i++) {
			coins.get(i).setFrame(orchesterCoin.getFrameId());
		}
		
		super.update(delta);
	}
	
	/**
	 * A source is activated once its left edge is left of the camera's right edge, i.e. once it
	 * has scrolled into or past the view. The call repeats each frame for every such source.
	 */
	private void updateSourceEnemies() {
		for (int i=0,num= enemySources.size;i < num;i++) {
			EnemySource source = enemySources.get(i);			
			if (source.getLeft() < camController.getRight()) {
				source.setActive();
			}
		}
	}
	
	/**
	 * The camera follows the new stone, and "follow_hero" returns it to the hero 2 s later.
	 * setImmune(2) is called on the hero at the same time.
	 */
	private void onBridgeAdded(Stone stone) {
		if (stone != null) {
			camController.followObject(stone);
			delayCall("follow_hero",2.0f);
			hero.setImmune(2);
		}
	}
	
	private void followHero() {
		camController.followObject(hero);
	}
	
	/**
	 * Every enemy, from the map or added later by other code, gets the shared listener and raises
	 * totalEnemies, which the completion ratio divides by.
	 */
	public void addEnemy(Enemy enemy) {
		addEntity(enemy);
		enemy.addListener(enemyListener);
		totalEnemies++;
	}

	/**
	 * Types outside 1 to 6 leave enemy null, and nothing is added. The optional jump_up and
	 * jump_down map properties are parsed as floats and passed to the enemy by name.
	 */
	private void createEnemy(int type,MapObject obj) {
		Rectangle rect = ((RectangleMapObject)obj).getRectangle();
		Enemy enemy = null;
		if (type == 1) {
			enemy = new Enemy1(this);
		} else if (type == 2) {
			enemy = new Enemy2(this);
		} else if (type == 3) {
			enemy = new Enemy3(this);
		} else if (type == 4) {
			enemy = new Enemy4(this);
		} else if (type == 5) {
			enemy = new Enemy5(this);
		} else if (type == 6) {
			enemy = new Enemy6(this);
		}
		
		if (enemy != null) {
			if (obj.getProperties().get("jump_up") != null) {				
				enemy.setValue("jump_up", Float.parseFloat(obj.getProperties().get("jump_up").toString()));
			}
			
			if (obj.getProperties().get("jump_down") != null) {				
				enemy.setValue("jump_down", Float.parseFloat(obj.getProperties().get("jump_down").toString()));
			}
			
			enemy.setX(rect.x + rect.width/2);
			enemy.setY(rect.y + enemy.getHeight()/2);
			addEnemy(enemy);
		}
		

	}

	public void removeEnemy(Enemy enemy) {
		removeEntity(enemy);
	}

	private void addToast(String text,float px,float py) {
		Toast toast = poolToast.obtain();
		toast.setText(text);
		toast.setPosition(px, py);
		toast.start();
		addEntity(toast);
	}

	public void removeToast(Toast toast) {
		removeEntity(toast);
		poolToast.free(toast);
	}

	/**
	 * Adds the coin to the world and to coins. Only a coin whose id is 0 gets a number, equal to
	 * the list size after adding it.
	 */
	private void addCoin(Coin coin) {
		addEntity(coin);
		coins.add(coin);
		if (coin.id == 0) coin.id = coins.size;
	}

	private void removeCoin(Coin coin) {
		removeEntity(coin);		
		poolCoin.free(coin);
		coins.removeValue(coin,true);
	}

	/**
	 * The bullet starts at the hero's centre. throwIt receives true only when the hero's scaleX is
	 * exactly 1.
	 */
	public void heroThrowBullet() {
		Bullet bullet = poolBullet.obtain();
		bullet.setPosition(hero.getX(), hero.getY());
		bullet.throwIt(hero.getScaleX() == 1);
		addEntity(bullet);
		updateGameData();
	}

	public void removeBullet(Bullet bullet) {
		removeEntity(bullet);		
		poolBullet.free(bullet);
	}

	private static final int PLAY = 1;
	private int state;
	
	private MessageListener heroListener = new MessageListener() {
		@Override
		protected void receivedMessage(int msg, Actor src) {
			if (msg == Hero.ON_DIE) {
				// On death the camera stops following and the touch controls disappear. The
				// picture is then taken either next frame or after 0.2 s, depending on where the
				// hero is.
				camController.followObject(null);
				hideVirtualBtns();
				
				// The capture happens next frame if the hero's bottom is below 10, otherwise after
				// 0.2 s.
				if (hero.getBottom() < 10) {
					takePicture();
				} else {					
					delayCall("take_picture",0.2f);
				}
			} else if (msg == Hero.ON_REMOVE) {
				// The failure screen waits for ON_REMOVE, which comes after ON_DIE, so the capture
				// can already be in place when setPicture runs.
				levelFailed();
			}
		}
	};
	 
	/**
	 * Codes passed to call() for whoever listens to this level.
	 */
	public static final int ON_QUIT = 1;
	public static final int ON_QUIT_SUCCESS = 2;
	public static final int ON_RETRY = 3;
	
	public static final int ON_FAILED = 4;
	public static final int ON_COMPLETED = 5;
	public static final int ON_READY = 6;
	public static final int ON_PAUSED = 7;
	public static final int ON_RESUME = 8;
	public static final int ON_SHARED = 9;
	
	
	private MessageListener enemyListener = new MessageListener() {
		@Override
		protected void receivedMessage(int msg, Actor src) {
			Enemy enemy = (Enemy) src;
			
			// ON_BEATEN adds the enemy's score to the running total and shows it as a toast at the
			// enemy's top.
			if (msg == Enemy.ON_REQUEST_REMOVE) {
				removeEnemy(enemy);
			} else if (msg == Enemy.ON_BEATEN) {
				numDefeatedEnemy++;
				int s = enemy.getScore();
				addToast(""+s, enemy.getX(),enemy.getTop());
				score += s;
				
				liveBox.setScore(score);
			}
		}
	};
	
	
	private void levelFailed() {
		// The guard keeps a second removal from adding the failure screen and its listener again.
		if (state != FAILED) {
			state = FAILED;
			pauseWorld();
			addOverlayChild(failScreen);
			failScreen.setPicture(failedCapture);
			failScreen.show();
			failScreen.addListener(levelFailedListeners);
			call(ON_FAILED);
		}
	}
	
	private MessageListener levelFailedListeners = new MessageListener() {
		@Override
		protected void receivedMessage(int msg, Actor src) {
			if (msg == FailedScreen.ON_QUIT) {
				removeOverlayChild(failScreen);
				quitLevel();
			} else if (msg == FailedScreen.ON_RETRY) {
				removeOverlayChild(failScreen);
				retryLevel();
			} else if (msg == FailedScreen.ON_SHARE_PICTURE) {
				removeOverlayChild(failScreen);
				call(ON_SHARED);
			}
		}
	};
	
	
	/**
	 * The one-argument form always shows the pause screen.
	 */
	private void pauseLevel() {
		pauseLevel(true);
	}
	
	
	/**
	 * Only a playing level can pause. The world stops and audio is muted in every case, but the
	 * pause screen and ON_PAUSED happen only with the dialog.
	 */
	private void pauseLevel(boolean withDialog) {
		if (state == PLAY) {
			state = PAUSED;
			pauseWorld();	
			Caveman.media.setMute(true);
			if (withDialog) {
				addOverlayChild(pauseScreen);
				pauseScreen.show();
				call(ON_PAUSED);
			}
		}
	}
	
	/**
	 * Resumes without checking the current state. Mute goes back to the saved setting, and the
	 * pause screen is detached if it is attached.
	 */
	private void resumeLevel() {
		state = PLAY;
		resumeWorld();
		Caveman.media.setMute(Caveman.data.isMute());
		if (pauseScreen.getParent() != null) pauseScreen.remove();
		call(ON_RESUME);
	}
	
	private void quitLevel() {
		quitLevel(false);	
	}
	
	
	/**
	 * ON_QUIT_SUCCESS comes only from the completed screen, after progress has been saved. ON_QUIT
	 * comes from the pause and failure screens.
	 */
	private void quitLevel(boolean success) {
		if (success) {
			call(ON_QUIT_SUCCESS);
		} else {
			call(ON_QUIT);
		}
	}
	
	private void retryLevel() {
		call(ON_RETRY);
	}
	
	private MessageListener pauseScreenListeners = new MessageListener() {
		@Override
		protected void receivedMessage(int msg, Actor src) {
			if (msg == PauseScreen.ON_RESUME) {
				removeOverlayChild(pauseScreen);
				Caveman.media.setMute(Caveman.data.isMute());
				resumeLevel();
			} else if (msg == PauseScreen.ON_QUIT) {
				removeOverlayChild(pauseScreen);
				Caveman.media.setMute(Caveman.data.isMute());
				quitLevel();
			}
		}
	};
	
	@Override
	public void pause() {
		pauseLevel();
		super.pause();
	}
	
	@Override
	public void resume() {
		super.resume();
	}
	
	private void levelCompleted() {
		// Runs only once, from PLAY. The right wall goes so the hero can leave the screen, a 2000
		// point bonus is added to the score and shown above the hero, and the completed screen
		// appears 1 s later.
		if (state == PLAY) {
			state = COMPLETED;
			hero.onLevelCompleted();
			removeLand(rightWall);
			delayCall("level_completed",1.0f);
			
			int levelBon = 2000;
			addToast(levelBon+"", hero.getX(), hero.getTop()+50);
			
			score += levelBon;
			liveBox.setScore(score);
		}
	}
	
	private LevelData levelData;
	
	private void showCompletedScreen() {		
		// Only coins collected in this run count here. Ids saved from earlier runs were removed by
		// takeCoins and are merged in saveLevelData.
		pauseWorld();
		
		int newCoinCount  = collectedCoinIds.size;
		
		// Share of all enemies ever added, including those spawned at run time, that were
		// defeated; 0 for a level without enemies.
		float ratio = totalEnemies > 0 ? (float)numDefeatedEnemy/totalEnemies : 0;
		
		int reward;
		
		// Rewards by ratio: below 0.5 gives 0, below 0.75 gives 10, and anything else gives 20.
		// For example, 5 of 8 enemies (0.625) gives 10, and 3 of 4 (0.75) gives 20.
		if (ratio < 0.5) {
			reward = 0;
		} else if (ratio < 0.5) {
			reward = 5;
		} else if (ratio < 0.75) {
			reward = 10;
		} else {
			reward = 20;
		}
		
		
		completedScreen.create(newCoinCount,reward,ratio);
		
		addOverlayChild(completedScreen);
		completedScreen.addListener(levelCompletedListeners);
		
		// The result is kept for saveLevelData, which runs only when the completed screen reports
		// ON_QUIT.
		levelData = new LevelData();
		levelData.levelId = this.id;
		levelData.newCollectedCoins = toArray(collectedCoinIds);
		
		levelData.reward = reward;
		
		call(ON_COMPLETED);		
	}
	
	/**
	 * Unboxes the Integer list into a new int array in the same order.
	 */
	private int[] toArray(Array<Integer> array) { 
	  int[] result = new int[array.size]; 
	  for (int i = 0; i < array.size; i++) 
	    result[i] = array.get(i); 
	  return result; 
	} 
	
	
	private MessageListener levelCompletedListeners = new MessageListener() {
		@Override
		protected void receivedMessage(int msg, Actor src) {
			if (msg == CompletedScreen.ON_QUIT) {
				// Progress is saved before ON_QUIT_SUCCESS goes out, so listeners that reload data
				// see the new coins and score.
				saveLevelData();
				removeOverlayChild(completedScreen);
				quitLevel(true);
			}
		}
	};
	
	
	private void saveLevelData() {		
		int[] oldCoins = Caveman.data.getCollectedCoins(id);
		int[] newCoins = levelData.newCollectedCoins;
		
		// Only the coins from this run count toward the total, so the count is taken before the
		// old ids are appended. For example, with old [1,4] and new [2], [2,1,4] is saved and the
		// total grows by the reward plus 1.
		int newCoinCount = newCoins.length;
		
		Caveman.data.setScore(id,score);
		
		if (oldCoins != null) {
			newCoins = concatArray(newCoins,oldCoins);			
		}		
		
		Caveman.data.saveCollectedCoins(id,newCoins);
		
		updateGameProgress();
		
		Caveman.data.saveTotalCoin(levelData.reward+newCoinCount+Caveman.data.getTotalCoin());

	}
	
	/**
	 * Copies arr1 and then arr2 into a new array of their combined length, keeping duplicates.
	 */
	private int[] concatArray(int[] arr1,int[] arr2) {
		int num = arr1.length+arr2.length;
		
		int[] result = new int[num];
		
		int j =0;
		
		for (int i=0;i < arr1.length;i++) {
			result[j] = arr1[i];
			j++;
		}
		
		for (int i=0;i < arr2.length;i++) {
			result[j] = arr2[i];
			j++;
		}
		
		return result;
	}

	/**
	 * Empty hook that runs after the coins are saved and before the coin total is updated.
	 */
	protected void updateGameProgress() {
		
	}
	
	/**
	 * Weapon contacts count only while the hero is attacking and when attackObject accepts the
	 * target. The hit effect is then drawn at the weapon sensor.
	 */
	private void heroWeaponHitObject(Entity ent) {
		if (hero.isAttacking()) {
			if (ent instanceof Stone) {
				if (hero.attackObject(ent)) {
					((Stone) ent).hitByHero(hero);
					addPlak(hero.weaponSensor.getX(),hero.weaponSensor.getY());
				}
			} else if (ent instanceof Enemy) {
				if (hero.attackObject(ent)) {
					Enemy enemy = (Enemy) ent;
					enemy.attackedByHeroWeapon();
					addPlak(hero.weaponSensor.getX(),hero.weaponSensor.getY());
				}
			}
		} 
	}

	public void addPlak(float px,float py) {
		Plak plak = poolPlak.obtain();
		plak.setPosition(px, py);
		addEntity(plak);
		plak.play();
	}

	public void removePlak(Plak plak) {
		removeEntity(plak);
		poolPlak.free(plak);
	}

	/**
	 * The caller positions and launches the bullet it gets back. removeBulletEnemy returns it to
	 * the pool.
	 */
	public BulletEnemy addBulletEnemy() {
		BulletEnemy bullet = poolBulletEnemy.obtain();
		addEntity(bullet);
		return bullet;		
	}

	public void removeBulletEnemy(BulletEnemy bullet) {
		removeEntity(bullet);
		poolBulletEnemy.free(bullet);
	}

	private void updateGameData() {
		// With no bullets the throw button is hidden. It is shown again only while the hero is
		// alive, so a dead hero never gets it back.
		if (hero.getNumBullet() < 1) {
			bulletCounter.setValue(0);
			bulletBtn.setVisible(false);
		} else if (!hero.isDied()) {
			bulletBtn.setVisible(true);
		}
		
		bulletCounter.setValue(hero.getNumBullet());
		
		coinCounter.setValue(collectedCoinIds.size);
		
		liveBox.setValue(hero.getHealthRate());		
	}
	
	
	private void addDebris(float px, float py) {
		addDebris(px,py,false);
	}
	
	/**
	 * Adds five pieces, each within 15 px of the given point on both axes. Pieces for a point
	 * (100,200) land between x 85 and 115 and y 185 and 215.
	 */
	private void addDebris(float px, float py,boolean alt) {
		int num = 5;
		while (num-- > 0) {
			Debris d;
			if (alt) d = poolDebrisPower.obtain(); else d = poolDebris.obtain();
			addEntity(d);	
			d.setPosition((float)(px + Math.random()*30-15), (float)(py + Math.random()*30-15));
			d.play();
		}
	}
	
	public void removeDebris(Debris debris) {
		removeEntity(debris);
		if (debris.alt) poolDebrisPower.free(debris); else poolDebris.free(debris);		
	}
	
	
	
	@Override
	public void render(float delta) {		
		// The capture runs after super.render, so the frame buffer holds the frame that was just
		// drawn, including the dead hero.
		super.render(delta);
		if (captureNextFrame) {
			captureNextFrame = false;
			savePicture();
		}
	}

	
	private boolean captureNextFrame = false;
	
	
	private void takePicture() {
		captureNextFrame = true;		
	}
	
	
	/**
	 * Takes a 480 by 320 area of the overlay, centred on the hero, and scales it to screen pixels.
	 * With a 960 by 640 screen and a 480 by 320 overlay, scale is 2: a hero at overlay (240,160)
	 * gives a 960 by 640 capture starting at (0,0). Offsets are clamped at 0 only.
	 */
	private void savePicture() {
		float scale;
		if (getScreenWidth()/getScreenHeight() > getWidth()/getHeight()) {
			scale = getScreenHeight()/getHeight();
		} else {
			scale = getScreenWidth()/getWidth();
		}
		
		
		int w = 480;
		int h = 320;
		int px,py;
		
		px = (int) hero.getX();
		py = (int) hero.getY();
		

		px = (int) getStageToOverlayX(px)-w/2;
		py = (int) getStageToOverlayY(py)-h/2;

		w *= scale;
		h *= scale;
		
		px *= scale;
		py *= scale;
		
		if (px < 0) px = 0;
		if (py < 0) py = 0;
		
		Pixmap pixmap = getScreenshot(px, py, w, h, true);	
		
		// The PNG goes to external storage under a fixed name, and Caveman.capturedPath points to
		// it. A texture and image are made from it for the failure screen.
		Caveman.capturedPath = "cvm_screenshot.png";
		FileHandle fh = Gdx.files.external(Caveman.capturedPath);
		
		Pixmap watermark = new Pixmap(Gdx.files.internal("watermark.png"));
		
		int dstWidth   = (int) (watermark.getWidth()*scale);
		int dstHeight   = (int) (watermark.getHeight()*scale);
		
		// The watermark is drawn in the top-left corner of the picture, scaled by the same factor
		// as the capture.
		pixmap.drawPixmap(watermark, 0, 0,watermark.getWidth(),watermark.getHeight(), 0, 0, dstWidth,dstHeight);
		
		PixmapIO.writePNG(fh,pixmap);
		failedTexture = new Texture(fh);
		failedCapture = new Image(failedTexture);
		
		pixmap.dispose();
		watermark.dispose();
	}

	private Pixmap getScreenshot(int x, int y, int w, int h,boolean yDown) {
		// Frame buffer rows come bottom row first, so the yDown option reverses the row order.
		// Each row is w*4 bytes, and row i of the result is copied from row h-1-i of the source.
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
		 
		if (yDown) {
			// Flip the pixmap upside down
			ByteBuffer pixels = pixmap.getPixels();
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		}

		return pixmap;
	}
	
}

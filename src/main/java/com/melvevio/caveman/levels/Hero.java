/*
 * The player character: each frame's key flags become acceleration, jumps, melee swings and bullet
 * throws, and a state machine picks which frame sequence the clip plays. update counts down the
 * timers for immunity, the water window, the attack window and slipping, and these timers gate
 * what onKeys allows. Hits from bullets, enemies and spikes knock the hero back, grant a second of
 * immunity and lower health; at zero health die fires ON_DIE once. A clip frame listener poses the
 * hammer image and, on swing frames, moves the weapon sensor entity to the hammer's striking
 * point. Water mode lasts only while setInWater keeps renewing its 0.3 second window.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;

public class Hero extends Entity {

	/**
	 * Event codes passed to fireEvent: ON_DIE is sent once from die, and ON_REMOVE from
	 * onSkipUpdate while dead.
	 */
	public static final int ON_DIE = 1;
	public static final int ON_REMOVE = 2;
	
	// AKSI KARAKTER
	protected static final int IDLE = 1;
	protected static final int WALK = 2;
	protected static final int JUMP = 3;
	protected static final int ATTACK = 4;
	protected static final int ATTACK_IN_AIR = 5;
	protected static final int THROW_BULLET = 6;
	protected static final int ATTACKED = 7;
	protected static final int SWIM = 8;
	protected static final int ATTACK_IN_WATER = 9;
	protected static final int DIE = 10;
	protected static final int SLIP = 11;
	
	/**
	 * Current action, one of the constants above; it changes only through chState and is never
	 * left once it is DIE.
	 */
	protected int state;
	protected Clip clip; 
	
	protected float jumpSpeed = 650f;
	protected float damageWeapon = 1;
	protected float damageStep = 1;
	protected float fullHealth = 100;
	protected float waterFullBreath = 10; // dalam beberapa detik di air sebelum mati
	protected float slipTime = 2; // dalam beberapa detik slip di air es
	private float slipTimer = 0;
	
	/**
	 * Set when a non-looping attack, throw or water attack sequence starts, and cleared by the
	 * clip's onComplete; while it is set, unforced chState calls are ignored so the animation can
	 * finish.
	 */
	protected boolean waitState;
	
	// frame animation
	protected int[] idleFrame;
	protected int[] walkFrame;
	protected int[] attackFrame;
	protected int[] attackInAirFrame;
	protected int[] bulletFrame;
	protected int jumpFrame;
	protected int attackedFrame;
	protected int[] swimFrames;
	protected int[] attackInWaterFrame;
	protected int dieFrame;
	protected int dieInWaterFrame;
	protected int[] slipFrames;
	
	/**
	 * Set to 0.3 by attack and counted down in update; isAttacking is true while it is positive.
	 */
	private float attackingTime = 0;
	

	/**
	 * Drains at waterBreathConsumption per second only while in water: with the defaults 10 and 1,
	 * the hero dies after 10 seconds unless surfacing refills it.
	 */
	private float waterBreath;
	private float health;
	private float waterBreathConsumption = 1; // pengurangan tiap detik
	
	/**
	 * Edge detection: one attack or throw per key press, re-armed only when onKeys sees the key
	 * up.
	 */
	private boolean attackKeyHasRelesed = true;
	private boolean bulletKeyHasRelesed = true;
	
	/**
	 * Entities already struck in the current swing, compared by identity and cleared by each
	 * attack.
	 */
	private Array<Entity> attackedObjects = new Array<Entity>();
	/**
	 * True during knockback: it blocks control and the JUMP state until hitLand clears it.
	 */
	private boolean falling = false;
	protected int numBullet;


	/**
	 * A radius-12 sensor with no gravity or land collision, added to the level by setWithWeapon
	 * and placed by the frame listener.
	 */
	public Entity weaponSensor;
	protected int hammerLevel = 0;
	private boolean withWeapon;
	private Image hammer;
	/**
	 * Sensor offset from the hero's position, mirrored through getScaleX.
	 */
	private Vector2 sensorPt;

	private boolean hasDied = false;

	/**
	 * Read after initHero, so it holds the speed set there (300), not the 260 set before it;
	 * halved while in water.
	 */
	private float maxSpeedXBak;

	private float defFricition;
	private float defAirFriction;
	protected Level level;
	/**
	 * Immunity time in seconds; while positive, isImmune is true and airborne horizontal damping
	 * in onKeys is skipped.
	 */
	private float attackedTime;
	private Water curWater;
	/**
	 * Water is active while this is positive; each setInWater resets it to 0.3 seconds.
	 */
	private float inWaterTime;
	
	public Hero(Level level)  {
		// level must be set before initHero, because initHero ends with setWithWeapon, which adds
		// the sensor to the level.
		this.level = level;

		hammerLevel = Caveman.data.getHammerLevel();

		maxSpeedX = 260f;

		friction = 0.3f;
		defFricition = friction;
		// Defaults are captured here so later code can restore them after setting friction or air
		// friction to zero.
		defAirFriction = airFriction;
		restitution = 0;

		initHero();
		maxSpeedXBak = maxSpeedX;
		// Upgraded hammer doubles melee damage, e.g. 1 becomes 2.
		if (hammerLevel == 1) {
			damageWeapon *= 2;
		}

		// Set after initHero so they start from the values initHero chose (full health 10, or 100
		// in debug).
		waterBreath = waterFullBreath;
		health = fullHealth;
		

	}

	/**
	 * inisialisasi karakter. memasang clip dan semua properti yang diperlukan
	 */
	protected void initHero() {

		maxSpeedX = 300f;
		// At 12 frames per second this 18-entry loop lasts 1.5 seconds and holds frame 0 for the
		// first second.
		idleFrame = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,1,1,2,2,1,1};

		walkFrame = new int[]{5,6,7,8,7,6};
		
		attackFrame = new int[] {10,11,12,12,12};
		attackInAirFrame = new int[]{13,14,15,15,15};
		bulletFrame = new int[]{16,17,18,18,18};
		jumpFrame = 9;
		
		attackedFrame = 3;
		
		swimFrames = new int[]{20,20,21,21,22,22,21,21};
		attackInWaterFrame = new int[]{19,23,24,24,24};
		
		dieFrame = 3;
		dieInWaterFrame = 4;
		
		slipFrames = new int[]{25,26,27,26};
		fullHealth =10;
		if (Caveman.debug) fullHealth = 100;

		setSize(60,120);
		// The hero sheet is cut into 150x150 cells; the clip actor is shifted 4 px left inside the
		// 60x120 body.
		clip = new Clip(Caveman.getRegion("hero"),150,150);
		clip.setFPS(12);

		ActorClip aClip = new ActorClip(clip);
		aClip.setX(-4);
		addActor(aClip);

		// For each frame number, onFrame sets the hammer's rotation and its hero-local position,
		// offset by (ox, oy). Swing frames 10 to 15, 19, 23 and 24 also set the sensor offset and
		// show the sensor. The x offset is multiplied by getScaleX: on frame 11 facing left it is
		// 62 * -1 = -62, so the sensor sits 62 px left of the hero. Frames with no case keep
		// rotation 0 at (ox, oy).
		clip.addListener(new Clip.ClipListener() {
			@Override
			public void onFrame(int num) {
				if (hammer.isVisible()) {
					float x = 0;
					float y = 0;
					float ox = -70;
					float oy = -80;
					float rotation = 0f;
					
					switch (num) {
					case 0 : rotation = 21f; x=74;y=34;break;
					case 1 : rotation = 23f; x=74;y=34;break;
					case 2 : rotation = 25f; x=74;y=34;break;
					case 3 : rotation = 64f; x=90;y=80;break;
					case 4 : rotation = -83f; x=40;y=77;break;
					case 5 : rotation = 40f; x=100;y=44;break;
					case 6 : rotation = 27; x=83;y=38;break;
					case 7 : rotation = 7; x=66;y=44;break;
					case 8 : rotation = -8; x=50;y=50;break;
					case 9 : rotation = 108f; x=90;y=70;break;
					case 10 : rotation = 120f; x=90;y=75;sensorPt.x = 0 * getScaleX();sensorPt.y = 75;weaponSensor.setVisible(true);break;
					case 11 : rotation = 39; x=90;y=60;sensorPt.x = 62 * getScaleX(); sensorPt.y = 39;weaponSensor.setVisible(true);break;
					case 12 : rotation = -11; x=85;y=40;sensorPt.x = 80 * getScaleX(); sensorPt.y = -32 ;weaponSensor.setVisible(true);break;
					case 13 : rotation = 123f; x=105;y=70; sensorPt.x = 17 * getScaleX(); sensorPt.y = 60 ;weaponSensor.setVisible(true);break;
					case 14 : rotation = 25f; x=93;y=60;sensorPt.x = 70 * getScaleX(); sensorPt.y = 16 ;weaponSensor.setVisible(true);break;
					case 15 : rotation = -14f; x=80;y=48;sensorPt.x = 58 * getScaleX(); sensorPt.y = -22 ;weaponSensor.setVisible(true);break;
					case 16 : rotation = 18f; x=66;y=37;break;
					case 17 : rotation = -5f; x=48;y=54;break;
					case 18 : rotation = -28f; x=46;y=65;break;
					case 19 : rotation = 45f;x=99;y=42; sensorPt.x = 58 * getScaleX(); sensorPt.y = -15 ;weaponSensor.setVisible(true); break;
					case 20 : case 21 : case 22 :  rotation = 29f;x=40;y=69;break;
					case 23 : rotation = 23f; x=80;y=30;sensorPt.x = 55 * getScaleX(); sensorPt.y = 20 ;weaponSensor.setVisible(true);break;
					case 24 : rotation = -28f; x=45;y=44;sensorPt.x = 16 * getScaleX(); sensorPt.y = 50 + oy  ;weaponSensor.setVisible(true);break;
					case 25 : case 26 : case 27 : rotation = 100f; x=93;y=49;break;

					}

					hammer.setRotation(rotation);
					hammer.setPosition(x + ox, y + oy);


					// Runs on every frame, so between swings the sensor keeps following the hero
					// at its last offset.
					weaponSensor.setPosition(sensorPt.x + getX(), sensorPt.y + getY());
				}
			}

			@Override
			public void onComplete() {
				// Releases the lock set by non-looping sequences; only ground and air attacks
				// reset the sensor offset to the hero's own position.
				waitState = false;
				if (state == ATTACK || state==ATTACK_IN_AIR) {
					sensorPt.y = 0;
					sensorPt.x = 0;
				}

			}

		});

		if (hammerLevel == 0) {
			hammer = Caveman.createImage("hammer");
		} else if (hammerLevel == 1) {
			hammer = Caveman.createImage("hammer1");
		}
		

		// The hammer goes in before the clip actor, so it is drawn behind the body.
		addActorBefore(aClip,hammer);
		hammer.setVisible(false);
		// Pivot at half height, so the frame rotations turn the hammer about its vertical middle.
		hammer.setOriginY(hammer.getHeight()/2);

		weaponSensor = new Entity();

		weaponSensor.setRadius(12);

		weaponSensor.noGravity = true;
		weaponSensor.noLandCollision = true;
		weaponSensor.isSensor = true;
		weaponSensor.setVisible(false);
		
		sensorPt = new Vector2();
		
		// Must run last: it needs the hammer and the sensor created above.
		setWithWeapon();
	}

	/**
	 * dapatkan persentase dari 0 --> 1 yang menandakan berapa banyak darah yang 
	 * tersisa untuk dibaca oleh display
	 * @return
	 */
	public float getHealthRate() {
		// health is not clamped below zero, so after a killing blow this can be negative, e.g. -3
		// / 10 = -0.3.
		return health/fullHealth;
	}
	/**
	 * dapatkan persentase dari 0 --> 1 yang menandakan berapa banyak air yang 
	 * tersisa untuk dibaca oleh display
	 * @return
	 */
	public float getWaterBreathRate() {
		return waterBreath/waterFullBreath;
	}

	/**
	 * memasang senjata palu pada karakter
	 */
	public void setWithWeapon() {

		withWeapon = true;
		hammer.setVisible(true);
		level.addEntity(weaponSensor);
	}

	/**
	 * dipanggil jika karakter terkena peluru dari musuh (BulletEnemy)
	 * @param bullet
	 */
	public void attackedByBullet(BulletEnemy bullet) {
		
		// Forced so it interrupts a running attack. The hero is pushed 300 px/s along the bullet's
		// travel direction and 300 px/s upward. Air friction is set to zero so the arc is not
		// damped until hitLand restores it.
		chState(ATTACKED,true);
		attackedTime = 1f;
		falling = true;

		v.x = 0;
		a.x = 0;
		
		if (bullet.v.x<0) {
			setVX(-300);
		} else {
			setVX(300);
		}
		setVY(300);
		airFriction=0;

		reduceHealth(bullet.getDamage());

	}

	/**
	 * dipanggil jika karakter keluar dari layar arena
	 */
	public void outOffScreen() {
		
		// ATTACKED sets falling, so the hero loses control until it lands.
		if (state != ATTACKED) {
			chState(ATTACKED,true);
		}
	}

	/**
	 * dipanggil jika karakter terkena serangan musuh
	 * @param enemy
	 */
	public void attackedByEnemy(Enemy enemy) {
		chState(ATTACKED,true);
		
		attackedTime = 1f;
		falling = true;
		
		v.x = 0;
		a.x = 0;
		// Pushed away from the enemy: an enemy to the right sends the hero left at 300 px/s.
		if (enemy.getX() > getX()) {
			setVX(-300);
		} else {
			setVX(300);
		}
		setVY(300);
		airFriction=0;

		reduceHealth(enemy.getDamage());
		Caveman.media.playSound("hit.mp3");
	}

	/**
	 * menambahkan energi yang dibawa makanan ke karakter
	 * @param energy
	 */
	public void eat(float energy) {
		// Clamped to full health, e.g. 8 + 5 with a maximum of 10 gives 10.
		health += energy;
		if (health > fullHealth)
			health = fullHealth;
	}

	@Override
	public void hitWall(Entity ent) {
		super.hitWall(ent);
		
		// Hitting a wall ends an ice slide early.
		if (slipTimer> 0) stopSlip();
	}

	private void stopSlip() {
		slipTimer = 0;
	}

	/**
	 * dipanggil jika karakter menyentuh lantai es
	 */
	public void slip() {
		// While slipTimer runs (2 s by default), onKeys returns at once, so the 6000 acceleration
		// in the facing direction stays. The slide ends on the timer, on a wall or on damage.
		chState(SLIP,true);
		slipTimer = slipTime;
		if (getScaleX()>0) {
			a.x = 6000;
		} else {
			a.x = -6000;
		}
		
		Caveman.media.playSound("slip.mp3");
	}

	/**
	 * dipanggil jika karakter menyentuh tombak
	 * @param spike
	 */
	public void touchSpike(Spike spike) {

		// Pushes the hero clear of the side the spike points to and bounces it, e.g. UP puts the
		// hero half its height above the spike top and sets vertical speed 400. An unknown
		// direction does nothing.
		boolean hit = false;
		// arah tombak: 1 atas, 2 kanan, 3 bawah, 4 kiri
		int dir = spike.getDir();
		if (dir == Spike.UP) {
			setVY(400);
			setY(spike.getTop() + getHeight()/2);
			hit = true;
		} else if (dir==Spike.RIGHT) {
			setVY(200);
			setVX(200);
			setX(spike.getRight() + getWidth()/2);
			hit = true;
		} else if (dir==Spike.DOWN) {
			setVY(-100);
			setY(spike.getBottom() - getHeight()/2);
			hit = true;
		} else if (dir==Spike.LEFT) {
			setVY(200);
			setVX(-200);
			setX(spike.getLeft() - getWidth()/2);
			hit = true;
		}
		
		if (hit) {
			a.x = 0;
			airFriction=0;
			
			attackedTime = 1f;
			reduceHealth(spike.getDamage());
			
			// Runs after reduceHealth: if that killed the hero, state is already DIE and chState
			// refuses to leave it.
			chState(ATTACKED,true);
			
			Caveman.media.playSound("hit.mp3");
		}
		

	}

	private void reduceHealth(float damage) {
		health -= damage;
		// Any damage cancels a slide.
		stopSlip();
		if (health <= 0) {
			die();
		}
	}

	/**
	 * dipanggil jika karakter berhasil menyelesaikan level, karakter berjalan ke kanan
	 */
	public void onLevelCompleted() {
		chState(WALK,true);
		float acc = 6000;
		// Zero friction plus 6000 acceleration, facing right, carries the hero off to the right.
		friction =0;
		a.x = acc;
		setScaleX(1);
	}

	/**
	 * karakter mati, memanggil event mati
	 */
	private void die() {
		// hasDied makes this run once, even though update calls die every frame while the hero is
		// below y 0. Land and body collision are turned off before ON_DIE is fired.
		if (!hasDied) {
			hasDied = true;
			chState(DIE,true);
			
			noLandCollision = true;
			noCollision = true;
			fireEvent(ON_DIE);
			
			if (isInWater()) {
				a.x = 0;
				setVX(0);
			}
			a.x = 0;
		}
		
	}

    @Override
    public void onSkipUpdate() {
        super.onSkipUpdate();

        // When the base class skips an update while the hero is dead, listeners receive ON_REMOVE.
        if (state==DIE) {
            fireEvent(ON_REMOVE);
        }
    }

    /**
	 * karakter mendarat di lantai, mereset status jatuh dan mengembalikan geseran di udara
	 */
	@Override
	public void hitLand(Entity land) {
		super.hitLand(land);
		// Landing restores control and the default air friction lost to knockback.
		falling = false;
		airFriction = defAirFriction;
		// Leaves water early when the hero stands on land below its y and the water over its feet
		// is at most 65 deep.
		if (isInWater() && land.getTop() < getY() && waterDeep() <= 65) {
			outWater();
		}
	}
	
	private float waterDeep() {
		// Depth from the water top down to the hero's bottom; 0 when no water is set.
		return curWater==null? 0 : curWater.getTop() - getBottom();
	}
	
	/**
	 * karakter sedang kebal, biasanya akibat kena serangan musuh
	 * @return
	 */
	public boolean isImmune() {
		return attackedTime>0;
	}

	/**
	 * karakter akan di bawa ke air
	 * @param water
	 */
	public void setInWater(Water water) {
		// Must be called repeatedly: each call renews the 0.3 second window. The speed cap is
		// halved (300 becomes 150), gravity is scaled to 0.4 and the body shrinks to 60x50. SWIM
		// is requested unforced, so a running attack finishes first.
		curWater = water;
		inWaterTime = 0.3f;
		maxSpeedX = maxSpeedXBak/2;
		maxFallSpeed = -60;
		gravityRatio = 0.4f;
		chState(SWIM);
		falling = false;

		setSize(60,50);
	}
	
	protected void outWater() {
		// Undoes setInWater and refills breath. A living hero regains its 60x120 body and is moved
		// up 30.
		maxSpeedX = maxSpeedXBak;
		gravityRatio = 1f;
		maxFallSpeed = 0;
		curWater = null;
		inWaterTime = 0;
		setWaterBreathFull();
		if (!isDied()) {
			setSize(60,120);
			moveBy(0, 30);
		}
	}

	public void setWaterBreathFull() {
		waterBreath = waterFullBreath;
	}

	public boolean isDied() {
		return state==DIE;
	}
	public boolean isInWater() {
		return inWaterTime>0;
	}
	/**
	 * kekuatan serangan dari senjata
	 * @return
	 */
	public float getWeaponDamage() {
		return damageWeapon;
	}

	public float getStepDamage() {
		return damageStep;
	}

	public boolean isControllable() {
		// No input is applied while the hero is in the ATTACKED state or falling from knockback.
		return state!=ATTACKED && !falling;
	}

	/**
	 * berenang lebih bebas di air, berjalan lebih lambat
	 * @param leftKey
	 * @param rightKey
	 * @param jumpKey
	 * @param attackKey
	 */
	private void inWaterControl(boolean leftKey, boolean rightKey,
			boolean jumpKey, boolean attackKey) {

		// Acceleration here is 600, a tenth of the land value. Friction returns to the default
		// unless a direction is held; if both directions are held, right wins because it is
		// handled last.
		float acc = 600;
		friction = defFricition;

		if (curWater == null) return;

		if (isControllable()) {
			if (leftKey) {
				
				friction = 0;

				a.x =-acc;
				setScaleX(-1);

			} 
			if (rightKey) {
				friction = 0;
				a.x = acc;
				setScaleX(1);
			} 



			if (jumpKey) {
				// Holding jump sets upward speed 200 on every call, so the hero swims up steadily.
				v.y = 200;
			} 

			if (attackKey && attackKeyHasRelesed) {
				attackKeyHasRelesed = false;
				attack();
				
			} 

			// Rising to within 17 of the surface clamps the hero there and refills breath.
			if (curWater.getTop() - getY() < 17 && v.y>0) {
				setY(curWater.getTop() - 17);
				setWaterBreathFull();
			}

		}

	}

	/**
	 * melakukan model serangan saat ini?
	 * @return
	 */
	public boolean isAttacking() {
		return attackingTime > 0;
	}

	/**
	 * 
	 * mengontrol gerakan karakter sesuai dengan input
	 * 
	 */
	public void onKeys(boolean leftKey, boolean rightKey, boolean jumpKey,
			boolean attackKey, boolean bulletKey) {
		
		// Dead or slipping heroes ignore input entirely, so the slide's acceleration is not
		// cleared.
		if (isDied()) return;
		if (slipTimer>0) return;

		float acc = 6000;
		// Cleared on every call, so acceleration lasts only while a direction key is held.
		a.x = 0;


		// Release tracking runs before the control checks, so a key let go during knockback still
		// re-arms.
		if (!attackKey) {
			attackKeyHasRelesed = true;
		}
		
		if (!bulletKey) {
			bulletKeyHasRelesed = true;
		}

		if (isInWater()) {
			inWaterControl(leftKey,rightKey,jumpKey,attackKey);
			
		} else {
			if (isControllable()) {
				if (leftKey) {
					friction = 0;
					// Pressing against the current motion zeroes horizontal speed at once instead
					// of slowing down. If both keys are held, right wins.
					if (v.x>0) {
						setVX(0);

					} 
					a.x = -acc;
					setScaleX(-1);

				}
				if (rightKey) {
					if (v.x<0)  {
						setVX(0);
					}

					friction = 0;
					a.x = acc;
					setScaleX(1);
				} 
				if (jumpKey && !isInAir()) {
					jump();
				} 
				// Attack takes priority over throwing in the same frame.
				if(attackKey && attackKeyHasRelesed) {
					attackKeyHasRelesed = false;
					attack();
				} else {
					if(bulletKey && bulletKeyHasRelesed) {
						bulletKeyHasRelesed = false;
						throwBullet();
					}
				}
			}

			// Ground attacks and throws stop the hero in place.
			if (!isInAir() && (state==ATTACK || state==THROW_BULLET)) {
				friction = defFricition;
				a.x = 0;
			}

			if (!rightKey && !leftKey) {
				friction = defFricition;
				if (isInAir() && attackedTime<=0) {

					// With no direction held and no immunity, airborne horizontal speed loses 10%
					// per call while above 3, e.g. 200 → 180 → 162.
					if (Math.abs(v.x)>3) {
						v.x *= 0.9f;
					}
				}
			}


			// These requests are unforced: they wait out attack sequences and never replace DIE.
			// While falling from knockback in the air, the ATTACKED frame is kept.
			if (!isInAir() && (rightKey || leftKey)) {
				chState(WALK);
			} else {
				if (isInAir()) {

					if (!falling) {
						chState(JUMP);
					}
				} else {
					chState(IDLE);
				}
			}
		}
	}

	/**
	 * mengatur jumlah amunisi peluru saat ini
	 * @param count
	 */
	public void setBullet(int count) {
		numBullet = count;
	}

	/**
	 * mengambil item peluru
	 */
	public void pickBullet() {
		numBullet++;
	}

	public int getNumBullet() {
		return numBullet;
	}

	/**
	 * melakukan serangan melee
	 */
	protected void attack() {
		attackedObjects.clear();
		// attackingTime is set even when chState refuses the new state. The sequence chosen is the
		// water attack first, then the air attack, then the ground attack.
		attackingTime = 0.3f;
		if (isInWater()) {
			chState(ATTACK_IN_WATER);
		} else {
			if (isInAir()) {
				chState(ATTACK_IN_AIR);
			} else {
				chState(ATTACK);
			}
		}
	}
	
	/**
	 * melempar senjata peluru
	 */
	protected void throwBullet() {
		// No throw while a throw is already running or with no ammunition left; the count drops
		// before the level spawns the bullet.
		if (state==THROW_BULLET) return;
		if (numBullet == 0) return;
		
		numBullet--;
		chState(THROW_BULLET);
		level.heroThrowBullet();

		Caveman.media.playSound("throw.mp3");
	}
	

	/**
	 * setiap aksi meleee biasanya mencakup beberapa frame. ada masalah yang bisa
	 * terjadi diman sensor serangan masuk kontak dengan objek yang sama beberapa kali
	 * sebelum aksi meleee berakhir. Untuk menghindari ini dengan mencatat objek mana
	 * yang sudah diserang dan mengelak menyerang mereka selama diserang lagi
	 * selama aksi meleee yang sama
	 */
	public boolean attackObject(Entity ent) {
		boolean isNew = true;
		
		// contains with identity true compares references, so each entity is accepted once per
		// swing.
		if (attackedObjects.contains(ent, true)) {
			isNew = false;
		} else {
			attackedObjects.add(ent);
		}
		
		return isNew;
	}

	private void jump() {
		// Called only from onKeys while on the ground; sets upward speed 650.
		setVY(jumpSpeed);
		
		Caveman.media.playSound("jump2.mp3");
	}

	public void setImmune(float time) {
		attackedTime = time;
		
	}

	@Override
	public void update(float delta) {
		
		// All the timers count down here, before super.update, so the physics step sees this
		// frame's states.
		if (attackedTime > 0) {
			attackedTime -= delta;
		}


		if (inWaterTime>0) {
			inWaterTime -= delta;

			// Breath drains only inside the water window, and die is called once it reaches zero.
			// When the window expires, outWater restores land movement.
			waterBreath -= waterBreathConsumption * delta;
			if (waterBreath<=0) {
				die();
			}

			if (inWaterTime<=0) {
				
				outWater();

			}
		}

		if (attackingTime>0) {
			attackingTime -= delta;
		}
		
		if (slipTimer >0) {
			slipTimer -= delta;
		}

		// Falling below y 0 kills the hero.
		if (getBottom()<0) {
			die();
		}

		super.update(delta);

	}

	protected boolean chState(int newState) {
		return chState(newState, false);
	}

	/**
	 * Returns true only when the state actually changes. Asking for the current state does
	 * nothing, so looping animations are not restarted. DIE is never left. An unforced request is
	 * dropped while waitState is set, and a forced one clears it. Non-looping sequences set
	 * waitState again so onComplete can release them.
	 */
	protected boolean chState(int newState, boolean forced) {
		boolean changed = false;
		if (state != newState && state!=DIE) {
			
			if (waitState && !forced) {
				
				
			} else {

				if (forced) {
					waitState = false;
					if (state == ATTACK || state==ATTACK_IN_AIR || state==THROW_BULLET) {
						
					}
				}
				
				state = newState;

				switch (state) {
				case IDLE:clip.playFrames(idleFrame, true);break;
				case WALK:clip.playFrames(walkFrame, true);break;
				case JUMP:clip.singleFrame(jumpFrame);break;
				case ATTACK:clip.playFrames(attackFrame,false);waitState = true;break;
				case ATTACK_IN_AIR:clip.playFrames(attackInAirFrame, false);waitState = true;break;
				case THROW_BULLET:clip.playFrames(bulletFrame, false);waitState = true;break;
				case ATTACKED:
					clip.singleFrame(attackedFrame);
					// Entering ATTACKED always starts the knockback lock, even when a caller has
					// not set falling itself.
					falling = true;
					
					break;
				case SWIM : clip.playFrames(swimFrames, true);break;
				case ATTACK_IN_WATER : clip.playFrames(attackInWaterFrame, false);waitState = true;break;
				case DIE : 
					// The death frame depends on whether the water window is still open.
					if (isInWater()) {
						clip.singleFrame(this.dieInWaterFrame);
					} else {
						clip.singleFrame(dieFrame);
					}
				break;
				case SLIP:clip.playFrames(slipFrames, true);break;

				}
				changed = true;
			}

		}
		return changed;
	}

}

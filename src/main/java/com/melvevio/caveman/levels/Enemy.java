/*
 * A base walking enemy driven by a state machine built on its frame clip. Subclasses set the
 * sheet, the frame lists and the size in initEnemy, which the constructor calls before building
 * the clip. The attack methods switch to ATTACKED and lower health. die fires ON_DIE, and kills by
 * the hero, a bullet or Magic also fire ON_BEATEN. update runs the timers for being attacked,
 * anger and water, applies walking speed, and fires ON_REQUEST_REMOVE once the enemy is below y 0.
 */
package com.melvevio.caveman.levels;

import com.melvevio.caveman.Caveman;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;

/**
 * jika mati kirim event
 * 
 * score 100
 * 
 * ketika terkena attack musuh menghadap ke hero
 * 
 * state mrs setiap clip frames dgn lock, ubah state
 *
 */
public class Enemy extends Entity{
	public static final int ON_DIE=1;
	public static final int ON_REQUEST_REMOVE=2;
	public static final int ON_BEATEN = 3;
	
	/**
	 * State codes used by chState; each one plays the frames field of the same name.
	 */
	protected static final int WALK=1;
	protected static final int JUMP=2;
	protected static final int DYING=3;
	protected static final int ATTACK=4;
	protected static final int ATTACKED=5;
	protected int[] walkFrames;
	protected int jumpFrame;
	protected int[] dyingFrames;
	protected int[] attackFrames;
	protected int[] attackedFrames;
	
	public boolean hasDie;
	
	private float inWaterTime;
	
	protected Level level;
	
	protected float health;
	protected int state;
	protected float speed;
	
	protected int clipFrameWidth;
	protected int clipFrameHeight;
	
	protected String clipRegion;
	protected float damage =2;
	/**
	 * Set while a non-looping clip for dying, attack or attacked plays; unforced state changes are
	 * refused until onFramesCompleted clears it.
	 */
	protected boolean waitingState;
	protected int score = 100;
	
	private float angryTimer;
	protected float angryTime = 5;
	
	protected boolean moveRight = false;
	protected Clip clip;
	private Water water;
	private float bubbleTime = 1;
	
	public Enemy(Level level) {
		
		this.level = level;
		health = 1;
		restitution = 0;
		airFriction = 0;
		
		speed = 100;
		
		edgeUpdateLimRatio = 0.5f;
		
		// initEnemy runs inside this constructor, before any subclass field initializers, so a
		// subclass field with an initializer is assigned again after it. It must set clipRegion
		// and the frame size, because the next line builds the clip from them.
		initEnemy();
		
		// Clip callbacks are routed to onFrameListener and onFramesCompleted, which subclasses can
		// override.
		clip = new Clip(Caveman.getRegion(clipRegion),clipFrameWidth,clipFrameHeight);
		clip.addListener(new Clip.ClipListener() {
			
			@Override
			public void onFrame(int frame) {
				onFrameListener(frame);
			}
			
			@Override
			public void onComplete() {
				onFramesCompleted();
			}
		});
		
		addActor(new ActorClip(clip));
		
		clip.setFPS(14);
	}
	
	public void setValue(String name,float value) {
		
	}
	
	@Override
	public void dispose() {
		level = null;
		clip = null;
		super.dispose();
	}
	
	public float getDamage() {
		return damage;
	}

	protected void onFramesCompleted() {
		waitingState = false;
		// Finishing the attacked clip also ends the attacked period.
		if (state==ATTACKED) attackedTime = 0;
	}

	protected void onFrameListener(int frame) {
		
	}

	protected void initEnemy() {
		
		
	}
	
	public void setWater(Water water) {
		// Water has effect only if its top is at least 64 above the enemy's y. The effect lasts
		// 0.1 s, so it ends in update unless setWater is called again within that time.
		if (water.getTop() - getY() < 64) {
			return;
		}
		
		this.water = water;
		inWaterTime = 0.1f;
		gravityRatio = 0.4f;
		maxFallSpeed = -120;
	}
	
	protected void angry() {
		// A hit while already angry only restarts the timer, so startAngry and stopAngry stay paired.
		if (angryTimer <= 0) startAngry();
		angryTimer = angryTime;
	}
	
	protected void startAngry() {
		
	}
	
	protected void stopAngry() {
		
	}
	
	public int getScore() {
		return score;
	}
	
	public void touchSpike(Spike spike) {
		boolean hit = false;
		int dir = spike.getDir();
		// spike directions: 1 top, 2 right, 3 bottom, 4 left
		if (dir==Spike.UP) {
			setVY(400);
			setY(spike.getTop()+getHeight()/2);
			hit = true;
		}
		else if (dir==Spike.RIGHT) {
			// Side spikes matter only when the enemy moves into them. A walking enemy is placed
			// outside the spike and turns back without damage; in any other state it is pushed
			// away and hurt.
			if (v.x<0) {
				setX(spike.getRight()+getWidth()/2);
				
				if (state==WALK) flip();
				else {
					setVY(100);
					setVX(200);
					hit = true;
				}
			}
		}
		else if (dir==Spike.DOWN) {
			setVY(0);
			setY(spike.getBottom()-getHeight()/2);
			hit = true;
		}
		else if (dir==Spike.LEFT) {
			if (v.x>0) {
				setX(spike.getLeft() - getWidth()/2);
				
				if (state==WALK) flip();
				else {
					setVY(100);
					setVX(-200);
					hit = true;
				}
			}
		}
		
		if (hit) {
			reduceHealth(spike.getDamage());
			chState(ATTACKED,true);
			Caveman.media.playSound("hit.mp3");
		}
	}
	
	public void attackedByHeroStep() {
		Hero hero = level.hero;
		// The enemy faces the hero; when both x values are equal it faces left.
		if (hero.getX() > getX())  setMoveRight(true);
		else setMoveRight(false);
		
		chState(ATTACKED,true);
		attackedTime = 1;
		v.x =0;
		Caveman.media.playSound("hit.mp3");
		reduceHealth(hero.getStepDamage());
		// reduceHealth sets hasDie when this hit takes health to 0 or below, so ON_BEATEN follows
		// the ON_DIE fired inside die.
		if (hasDie) fireEvent(ON_BEATEN);
		playVoice();
	}
	
	public void attackedByHeroWeapon() {
		Hero hero = level.hero;
		if (hero.getX() > getX())  setMoveRight(true);
		else setMoveRight(false);
		
		chState(ATTACKED,true);
		attackedTime = 1;
		v.x =0;
		
		Caveman.media.playSound("hit.mp3");
		reduceHealth(hero.getWeaponDamage());
		if (hasDie) fireEvent(ON_BEATEN);
		playVoice();
	}

	public void attackedByOther(Entity ent, float damage) {
		if (ent.getX() > getX())  setMoveRight(true);
		else setMoveRight(false);
		
		setVY(30);
		// This change is unforced, unlike the hero and bullet paths, so a one-shot clip that is
		// already playing keeps running.
		chState(ATTACKED);
		attackedTime = 1;
		reduceHealth(damage);
		
		// From other sources, only a kill by Magic counts as beaten.
		if (hasDie && ent instanceof Magic) {
			fireEvent(ON_BEATEN);
		}
		
	}
	
	protected void playVoice() {
		// r runs from 1 to 4, choosing one of four enemy voice sounds.
		int r = (int) (Math.random()*4) + 1;
		Caveman.media.playSound("enemy"+r+".mp3");
	}

	public void attackedByBullet(Bullet bullet) {
		// The enemy is pushed along the bullet's path while turned to face it; for example, a
		// bullet moving left makes it face right and gives it v.x -200.
		if (bullet.v.x < 0) {
			setMoveRight(true);
			setVX(-200);
		}
		else {
			setMoveRight(false);
			setVX(200);
		}
		setVY(30);
		chState(ATTACKED,true);
		attackedTime = 1;
		reduceHealth(bullet.getDamage());
		if (hasDie) fireEvent(ON_BEATEN);
		
		playVoice();
	}
	
	private float attackedTime;
	
	public void attackHero() {
		Hero hero = level.hero;
		if (hero.getX() > getX())  setMoveRight(true);
		else setMoveRight(false);
		
		v.x =0;
		chState(ATTACK);
		playVoice();
	}
	
	/**
	 * The hasDie check keeps die from running twice. Later damage still lowers health.
	 */
	private void reduceHealth(float damage) {
		health -= damage;
		if (health<=0 && !hasDie) {
			die();
		}
	}
	
	@Override
	public void hitWall(Entity ent) {
		flip();
		super.hitWall(ent);
	}
	
	/**
	 * The facing flag and the horizontal velocity are reversed together; the scale catches up in
	 * the next update while walking.
	 */
	public void flip() {
		moveRight =!moveRight;
		v.x =-v.x;
	}
	
	protected void die() {
		// The dying state is forced and comes before hasDie is set, because chState refuses every
		// change once hasDie is true.
		chState(DYING,true);
		hasDie = true;
		// With collisions off, the body pops up at 200 and then falls through land until it drops
		// below y 0, which triggers a removal request.
		noCollision = true;
		noLandCollision = true;
		setVY(200);
		fireEvent(ON_DIE);
	}
	
	public boolean isBeingAttacked() {
		return attackedTime>0;
	}
	
	@Override
	public void onSkipUpdate() {
		super.onSkipUpdate();
		if (hasDie) fireEvent(ON_REQUEST_REMOVE);
	}
	
	public void setMoveRight(boolean right) {
		moveRight = right;
		if (moveRight) setScaleX(1);
		else setScaleX(-1);
	}
	
	protected void handleJumpFrame() {
		if (isInAir()) chState(JUMP);
		else chState(WALK);
	}
	
	protected void updateInWater(float delta) {
		reduceHealth(0.7f*delta);
	}
	
	@Override
	public void update(float delta) {
		// Friction of 0.3 applies only during the attacked period and slows the knockback;
		// otherwise it is 0.
		if (attackedTime>0) {
			attackedTime-=delta;
			friction = 0.3f;
		}
		else {
			friction = 0;
		}
		
		if (angryTimer>0) {
			angryTimer -= delta;
			if (angryTimer<0) stopAngry();
		}
		// This unforced call switches between JUMP and WALK only when no one-shot clip is waiting.
		handleJumpFrame();
		
		if (! isBeingAttacked()) {
			if (state==WALK) {
				if (moveRight) {
					setScaleX(1);setVX(speed);
				}
				else {
					setVX(-speed);
					setScaleX(-1);
				}
			}
		}
		
		if (inWaterTime>0) {
			inWaterTime -= delta;
			// While the water timer runs, health drains at 0.7 per second. When the timer drops
			// below 0, gravity and the fall-speed limit are restored.
			updateInWater(delta);
			
			if (inWaterTime<0) {
				water = null;
				gravityRatio = 1;
				maxFallSpeed = 0;
			}
		}
		
		if (water != null) {
			if (bubbleTime > 0) {
				bubbleTime -= delta;
				if (bubbleTime<=0) {
					if (water != null) {
						water.createBubbleAt(getX()-water.getX(),getY()-water.getY());
					}
					
					// The next bubble comes 0.5 to 1.2 seconds later.
					bubbleTime = (float) (0.5 + Math.random()*0.7);
				}
			}
		}
		
		if (getTop()<0 ) {
			fireEvent(ON_REQUEST_REMOVE);
		}
		
		super.update(delta);
	}

	protected boolean chState(int newstate) {
		return chState(newstate,false);
	}
	/**
	 * Returns true only when the state actually changed. This needs a new state, no waiting clip
	 * (unless forced), and an enemy that is not dead.
	 */
	protected boolean chState(int newstate,boolean forced) {
		boolean changed = false;
		if (state != newstate) {
			if (! waitingState || forced) {
				if (!hasDie) {
						state = newstate;
						switch(state) {
							case WALK: clip.playFrames(walkFrames, true); break;
							case JUMP: clip.singleFrame(jumpFrame);break;
							case DYING:
								clip.playFrames(dyingFrames, false); 
								waitingState = true;
								break;
								
							case ATTACK:clip.playFrames(attackFrames, false); 
										waitingState = true;
										break;
										
							case ATTACKED:clip.playFrames(attackedFrames, false); 
										waitingState = true;
										break;
						}
				changed = true;
				}
			}
		}
		return changed;
	}


	
}

/*
 * A gravity-free Enemy2 variant that flies at constant speed in its facing direction and loops a
 * fly animation. When the seeing check passes, it fires a bullet aimed at the hero's current
 * position and switches to ATTACK. A delayed "after_attack" call returns it to FLY. On death
 * gravity is restored so the body falls.
 */
package com.melvevio.caveman.levels;

import com.melvevio.caveman.Caveman;

public class Enemy5 extends Enemy2 {

	private int[] flyFrames = {0,1,2,1};
	private static final int FLY = 51;
	
	public Enemy5(Level level) {
		super(level);
		// Zero rate keeps it from jump attacks.
		jumpAttackRate = 0;
		noGravity = true;
		
		chState(FLY);
	}
	
	@Override
	protected void initEnemy() {
		
		super.initEnemy();
		
		clipRegion = "enemy5";
		
		health = 1f;
		airFriction = 0;
		rangeX = 448;
		rangeY = 448;
		attackFrames = new int[] {6,7,8};
		attackedFrames = new int[] {4,4,4,4,4};
		dyingFrames = new int[] {5,5,5};
		score = 150;
	}
	
	public void attackHero() {
		super.attackHero();
		// Queues the return to flying 0.5 s after a melee attack.
		delayCall("after_attack",0.5f);
	}
	
	protected void onDelayCall(String code) {
		
		if (code.equals("after_attack")) {
			afterAttack();
		}
	}
	
	private void afterAttack() {
		chState(FLY);
	}
	
	protected void handleJumpFrame() {
		//none
	}
	
	protected void die() {
		super.die();
		noGravity = false;
	}
	
	protected void seeHero() {
		Hero hero = level.hero;
		
		// A shot needs the enemy to be at least 20 above the hero in y. For example, enemy y 300
		// with hero y 290 gives 10, so it returns. Dead enemies never shoot.
		if (getY() - hero.getY() <20 || hasDie) {
			return;
		}
			
		chState(ATTACK);
		delayCall("after_attack",0.3f);
	
		BulletEnemy bullet = level.addBulletEnemy();
		bullet.setX(getX());
		bullet.setY(getY());
		bullet.setHitLandMax(0);
		// atan2(dy, dx) gives the angle from this enemy to the hero, so the bullet flies straight
		// at the hero at speed 600.
		float rad = (float)Math.atan2((hero.getY()-getY()) , (hero.getX()-getX()));
		bullet.setVRad(600,rad);
		bullet.setASpeed((float)(Math.random()*720-360));
		
		Caveman.media.playSound("throw.mp3");
	}
	
	public void update(float delta) {
		
		// Velocity and facing scale are reapplied every frame before the parent update, keeping
		// flight speed constant.
		if (moveRight) {
			setScaleX(1f);
			setVX(speed);
		}
		else {
			setVX(-speed);
			setScaleX(-1f);
		}
		
		super.update(delta);
	}
	
	protected boolean chState(int newstate) {
		return chState(newstate,false);
	}
	
	protected boolean chState(int newstate,boolean forced) {
		boolean result = true;
		
		if (super.chState(newstate,forced)==false) {
			result = false;
		}
		else {
			switch(state) {
			case FLY:
					// true makes the fly animation loop.
					clip.playFrames(flyFrames,true);
					break;
			}
		}
		
		return result;
	}
}

/*
 * An Enemy2 variant that, on seeing the hero while on the ground, halts, turns toward the hero and
 * plays a sling animation. It launches one spinning enemy bullet when frame 9 is reported.
 * bulletHasLaunched is cleared in slingShoot and set in launchBullet, which limits each sling to
 * one bullet.
 */
package com.melvevio.caveman.levels;

import com.melvevio.caveman.Caveman;

public class Enemy3 extends Enemy2 {

	/**
	 * Seven frames of 8 followed by three of 9, so frame 9 can be reported more than once per
	 * sling.
	 */
	private int[] slingFrames = {8,8,8,8,8,8,8,9,9,9};
	
	private static final int SLING = 31;
	
	private boolean bulletHasLaunched = false;
	
	public Enemy3(Level level) {
		super(level);
	}
	
	@Override
	protected void initEnemy() {
		
		super.initEnemy();
		
		clipRegion = "enemy3";
		
		rangeX = 600;
		score = 150;
	}
	
	@Override
	protected void onFrameListener(int frame) {
		super.onFrameListener(frame);
		
		if (frame ==9 && bulletHasLaunched==false) {
			launchBullet();
		}
	}
	
	@Override
	public void attackHero() {
		// chState(SLING) sets waitingState, so it is cleared here before the parent attack runs.
		if (state == SLING) waitingState = false;
		
		super.attackHero();
		
	}
	
	private void launchBullet() {
		bulletHasLaunched = true;
		BulletEnemy bullet = level.addBulletEnemy();
		bullet.setX(getX());
		bullet.setY(getY());
		if (moveRight) {
			// Horizontal speed follows the facing set in slingShoot. The vertical speed of 200
			// adds an arc.
			bullet.v.x = 500;
		}
		else {
			bullet.v.x = -500;
		}
		bullet.setVY(200);
		bullet.setASpeed((float)(Math.random() * 720 - 360));
		Caveman.media.playSound("throw.mp3");
	}
	
	protected void checkHero() {
		// The parent hero check is skipped while slinging.
		if (state!=SLING)
			super.checkHero();
	}

	protected void seeHero() {
		if (isInAir()==false) slingShoot();
	}
	
	private void slingShoot() {
		bulletHasLaunched = false;
		chState(SLING);
		a.x = 0;
		v.x = 0;
		
		Hero hero = level.hero;
		if (hero.getX()>getX()) {
			setMoveRight(true);
		}
		else {
			setMoveRight(false);
		}
	}
	
	protected boolean chState(int newstate) {
		return chState(newstate,false);
	}
	
	protected boolean chState(int newstate,boolean forced) {
		boolean result = false;
		
		if (super.chState(newstate,forced)) {
			
			switch(state) {
			case SLING :
					clip.playFrames(slingFrames,false);
					waitingState = true;
					break;
					
			}
			
			result = true;
		}
		
		return result;
	}
}

/*
 * An Enemy2 variant that reacts to a bullet hit by turning toward the shooter, stopping and
 * playing a ward animation. It then throws two enemy bullets back at random angles.
 */
package com.melvevio.caveman.levels;

import com.melvevio.caveman.Caveman;

public class Enemy4 extends Enemy2 {

	private static final int WARD = 41;
	
	private int[] wardFrames = {9,10,10,10};
	
	public Enemy4(Level level) {
		super(level);
		jumpAttackRate = 0.7f;
	}
	
	@Override
	protected void initEnemy() {
		super.initEnemy();
		
		clipRegion = "enemy4";
		
		score = 150;
	}
	
	public void attackedByBullet(Bullet bullet) {
		// A bullet moving left came from the right, so the enemy faces right.
		if (bullet.v.x < 0) {
			setMoveRight(true);
		}
		else {
			setMoveRight(false);
		}
		chState(WARD);
		a.x = 0;
		v.x = 0;
		
		throwBullet();
		throwBullet();
		
		Caveman.media.playSound("hit.mp3");
	}
	
	private void throwBullet() {
		BulletEnemy bullet = level.addBulletEnemy();
		bullet.setX(getX());
		bullet.setY(getY());
		// The spread is 3.14*75/180 ≈ 1.31 rad. Facing right gives angles in [-1.31, 0] and facing
		// left gives [-3.14, -1.83], mirror images about the vertical.
		bullet.setVRad(600,
				moveRight ? (float)(-Math.random() * 3.14 * 75 / 180):  (float)(-3.14 + Math.random() * 3.14 * 75 / 180));
		
		bullet.setASpeed((float)(Math.random() * 720 - 360));
	}
	
	private void ward() {
		
		
		
	}
	
	protected boolean chState(int newstate) {
		return chState(newstate,false);
	}
	
	protected boolean chState(int newstate,boolean forced) {
		boolean result = false;
		
		if (super.chState(newstate,forced)) {
			
			switch(state) {
			case WARD :
					clip.playFrames(wardFrames,false);
					waitingState = true;
					break;
					
			}
			
			result = true;
		}
		
		return result;
	}
}

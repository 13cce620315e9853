/*
 * A concrete walker using the "enemy1" sheet with 2 health. Every 0.1 s on the ground it probes
 * just past its front edge and turns back at a hole. A weapon hit while it faces away from the
 * hero makes it angry, which doubles its speed until the anger timer runs out.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.math.Vector2;

public class Enemy1 extends Enemy {
	private float speedBakup;
	protected float checkLandTime = 0;
	protected Vector2 tmpPoint = new Vector2();
	
	public Enemy1(Level level) {
		super(level);
	}
	
	@Override
	protected void initEnemy() {
		clipRegion = "enemy1";
		clipFrameWidth = 80;
		clipFrameHeight = 70;
		
		health = 2;
	
		walkFrames = new int[]{0,1,2,3,2,1};
		jumpFrame = 0;
		attackedFrames = new int[]{5,6,6,6,6,6,6};
		attackFrames = new int[]{4,4,4,4,4,4,4};
		dyingFrames = new int[]{7,7,7};
		
		setSize(50, 46);
	}

	@Override
	public void update(float delta) {
		checkLandTime-=delta;
		if (checkLandTime<0) {
			checkLandTime=0.1f;
			if (!isInAir()) {
				checkLand();
			}
		}
		
		super.update(delta);
	}
	
	protected void checkLand() {
		tmpPoint.set(pos);
		// The probe sits half a body width ahead and 2 below the feet; for example, width 50 puts
		// it 25 ahead of the centre.
		if (moveRight) tmpPoint.x+=getWidth()/2;
		else  tmpPoint.x-=getWidth()/2;
		
		tmpPoint.y = getBottom()-2;
		
		if (isHole(tmpPoint.x, tmpPoint.y)) {
			flip();
		}
	}

	@Override
	protected void startAngry() {
		super.startAngry();
		// The speed is saved so that stopAngry can restore it.
		speedBakup = speed;
		speed = speedBakup * 2f;
	}
	
	@Override
	protected void stopAngry() {
		super.stopAngry();
	
		speed = speedBakup;
	}

	@Override
	public void attackedByHeroWeapon() {
		Hero hero = level.hero;
		if (moveRight && hero.getX() < getX()) {
			angry();
		}
		else if (!moveRight && hero.getX() > getX()) {
			angry();
		}
		
		super.attackedByHeroWeapon();
		
		// A survivor on the ground is knocked away from the hero at 1200, replacing the zero v.x
		// set by the base method.
		if (!hasDie && !isInAir()) {
			if (hero.getX() > getX()) setVX(-1200);
			else setVX(1200);
		}
	}
	
	
}

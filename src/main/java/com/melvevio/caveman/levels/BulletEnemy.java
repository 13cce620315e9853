/*
 * An enemy projectile reused through a Pool. It bounces with full restitution and asks the level
 * to remove it when it has hit land more than hitLandMax times, or when its update is skipped.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class BulletEnemy extends Entity implements Pool.Poolable {
	
	private Level level;
	private int hitLandCount = 0;
	private int hitLandMax =3;
	
	public BulletEnemy(Level level) {
		this.level = level;

		friction = 0;
		aFriction = 0;
		airFriction = 0;
		Image img = Caveman.createImage("bullet_enemy");
		addActor(img);
		img.setPosition(-img.getWidth()/2, -img.getHeight()/2);
		setRadius(6);
		restitution = 1f;
		edgeUpdateLimRatio =0.5f;
		gravityRatio = 0.5f;
	}
	
	public void setHitLandMax(int m) {
		hitLandMax = m;
	}
	
	public float getDamage() {
		return 2;
	}
	
	@Override
	public void onSkipUpdate() {
		super.onSkipUpdate();

		level.removeBulletEnemy(this);
	}

	/**
	 * hitLandMax is also restored to 3, so a limit given through setHitLandMax lasts for one use
	 * only.
	 */
	@Override
	public void reset() {
		setV(0,0);
		a.x = a.y = 0;
		setASpeed(0);
		hitLandCount = 0;
		hitLandMax = 3;
	}


	@Override
	public void hitLand(Entity land) {
		hitLandCount++;
		// With the default limit of 3, the fourth land hit triggers removal.
		if (hitLandCount > hitLandMax) level.removeBulletEnemy(this);
		
		super.hitLand(land);
	}
	
	
}

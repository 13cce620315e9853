/*
 * A hero projectile reused through a libGDX Pool. throwIt launches it and marks it active. While
 * active, land hits and skipped updates make the level remove it. update spins it to match its
 * horizontal motion.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Bullet extends Entity implements Pool.Poolable {

	private Level level;
	public boolean active;
	private float aSpeed1 = 15.7f;
	private int hitCount = 0;
	private float damage = 2;
	
	public Bullet(Level level) {
		this.level = level;
		
		friction = 0;
		aFriction = 0;
		airFriction = 0;
		Image img = Caveman.createImage("bullet");
		addActor(img);
		img.setPosition(-img.getWidth()/2, -img.getHeight()/2);
		setRadius(8);
	}
	
	
	@Override
	public void reset() {
		setV(0,0);
		a.x = a.y = 0;
	}

	public void setAsNotActive() {
		
		active = false;
		restitution = 0.5f;
		setV(0,0);
	}
	
	/**
	 * Each throw restores the livelier bounce and clears hitCount, so a reused bullet starts with
	 * a fresh bounce budget.
	 */
	public void throwIt(boolean right) {
		setVY(200);
		if (right) setVX(500);
		else setVX(-500);
		active = true;
		restitution = 0.7f;
		hitCount = 0;
	}
	
	public float getDamage() {
		return damage;
	}

	@Override
	public void onSkipUpdate() {
		if (active) level.removeBullet(this);
		super.onSkipUpdate();
	}

	@Override
	public void hitLand(Entity ent) {
		if (active) {
			hitCount++;
			// The count is checked after the increment, so an active bullet is removed on its
			// fourth land hit.
			if (hitCount>3) level.removeBullet(this);
		}
		super.hitLand(ent);
	}


	@Override
	public void update(float delta) {
		// Speeds within ±5 count as stopped, so a resting bullet does not keep spinning.
		if (v.x > 5) {
			setASpeed(aSpeed1);
		}
		else if (v.x < -5) {
			setASpeed(-aSpeed1);
		}
		else {
			setASpeed(0);
		}
		super.update(delta);
	}
	
	

}

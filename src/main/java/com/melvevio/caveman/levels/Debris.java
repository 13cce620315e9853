/*
 * A short-lived fragment. The constructor picks one of five images at random, using the
 * "p"-prefixed set when alt is true. play launches it with a random spin and a lifetime of 2 to 3
 * seconds. The level removes it when that time runs out, when its update is skipped, or soon after
 * it lands on something below it.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Debris extends Entity implements Pool.Poolable  {
	
	private Level level;
	private float time;
	public boolean alt = false;
	
	public Debris(Level level, boolean alt) {
		this.level = level;
		this.alt = alt;
		
		// Each 0.2 band of r selects one image; for example, r = 0.55 falls in the third band and
		// gives debris3.
		float r = (float)Math.random();
		String region;
		if (r< 0.2) region ="debris1"; 
		else if (r<0.4) region ="debris2";
		else if (r<0.6) region ="debris3";
		else if (r<0.8) region = "debris4";
		else region = "debris5";
		if (alt) region = "p"+region;
		Image img = Caveman.createImage(region);
		
		addActor(img);
		img.setPosition(-img.getWidth()/2, -img.getHeight()/2);
		noCollision = true;
		airFriction  = 0;
		aFriction = 0;
		
		setSize(10, 10);
	}
	
	public void play() {
		float rad = (float) (Math.random()*3.14);
		setVRad(300,rad);
		setASpeed( (float)  ( 6* (Math.random() * 3.14*2 - 3.14) ));
		// Math.random() is in [0, 1), so the lifetime lies in [2, 3) seconds.
		time = (float) (Math.random()*1+2);
	}
	
	
	@Override
	public void reset() {
		
	}

	@Override
	public void hitLand(Entity land) {
		super.hitLand(land);
		// Landing on land whose y is below its own zeroes the timer, so the next update removes
		// it.
		if (land.getY() < getY()) {
			time =0;
		}
	}

	@Override
	public void onSkipUpdate() {
		level.removeDebris(this);
		super.onSkipUpdate();
	}

	@Override
	public void update(float delta) {
		time -= delta;
		if (time < 0) {
			level.removeDebris(this);
		}
		super.update(delta);
	}
	
	

}

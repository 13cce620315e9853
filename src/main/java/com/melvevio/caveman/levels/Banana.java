/*
 * A used banana: hit launches it away from the hero and sets hasUsed, then update counts down
 * about one second before asking the level to remove it.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Banana extends Entity {
	private float time = 1;
	private Level level;
	public boolean hasUsed = false;
	
	public Banana(Level level) {
		this.level = level;
		setSize(20, 20);
		Image img = Caveman.createImage("banana");
		addActor(img);
		img.setPosition(-img.getWidth()/2,-img.getHeight()/2);
		airFriction = 0;
		aFriction = 0;
		gravityRatio = 0.3f;
	}
	
	/**
	 * A hero moving right (v.x > 0) sends it right at 400 with spin -20; zero or leftward velocity
	 * sends it left with spin 20.
	 */
	public void hit(Hero hero) {
		setVY(200);
		if (hero.v.x > 0) {
			setVX(400);
			setASpeed(-20);
		}
		else {
			setVX(-400);
			setASpeed(20);
		}
		hasUsed = true;
	}

	@Override
	public void update(float delta) {
		
		if (hasUsed) {
			time-=delta;
			if (time<0) {
				level.removeEntity(this);
			}
		}
		
		super.update(delta);
	}

	
}

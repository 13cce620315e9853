/*
 * A gravity-free projectile that moves in a straight horizontal line at 400 px/s once setDir has
 * set its speed and facing. Each enemy it hits, unless that enemy is already being attacked, takes
 * 5 damage and costs the projectile that enemy's damage from its 5 energy. Each hit also spawns a
 * plak at the edge facing the enemy. The projectile is removed when energy runs out, when it hits
 * a wall, or when the base class skips its update.
 */
package com.melvevio.caveman.levels;

import com.melvevio.caveman.Caveman;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;

public class Magic extends Entity {

	private float speed = 400;
	private float energy = 5;
	private float damage = 5;
	private Level level;
	private Clip clip;
	
	
	public Magic(Level level) {
		this.level = level;
		
		noGravity = true;
		airFriction = 0;
		friction = 0;
		
		clip = new Clip(Caveman.getRegion("magic"),124,60);
		addActor(new ActorClip(clip));
		clip.playAllFrames(true);
		
		setSize(60, 34);
		
		edgeUpdateLimRatio = 0.4f;

	}

	public void hitEnemy(Enemy enemy) {
		
		if (!enemy.isBeingAttacked()) {
			// With energy 5, an enemy dealing 3 leaves 2, and a second such hit removes the
			// projectile.
			energy -= enemy.getDamage();
			enemy.attackedByOther(this, damage);
			
			if (enemy.getX()<getX()) {
				level.addPlak(getX()-getWidth()/2,getY());
			} else {
				level.addPlak(getX() + getWidth()/2,getY());
			}
			
			if (energy<=0) {
				level.removeEntity(this);
			}
			Caveman.media.playSound("hit.mp3");
		}
	}
	
	@Override
	public void hitWall(Entity ent) {
		super.hitWall(ent);
		level.removeEntity(this);
		if (ent.getX()<getX()) {
			level.addPlak(getX()-getWidth()/2,getY());
		} else {
			level.addPlak(getX() + getWidth()/2,getY());
		}
	}

	@Override
	public void onSkipUpdate() {
		super.onSkipUpdate();

		level.removeEntity(this);
	}

	public void setDir(boolean right) {
		if (right)  {
			setScaleX(1);
			setVX(speed);
		} else {
			setScaleX(-1);
			setVX(-speed);
		}
		
	}

}

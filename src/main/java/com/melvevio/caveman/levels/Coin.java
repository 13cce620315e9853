/*
 * A collectable coin drawn from a clip of 36×36 frames. By default it hangs without gravity or
 * land collision, and setAsDynamic makes it fall and collide. setFrame and getFrameId pick and
 * read the shown frame.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.utils.Pool;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;

public class Coin extends Entity implements Pool.Poolable {
	public int id = 0;
	private Clip clip;
	private boolean orchester;
	
	public Coin(boolean orchester) {
		this.orchester = orchester;
		clip = new Clip(Caveman.getRegion("coin"), 36, 36);
		addActor(new ActorClip(clip));
		setAsStatic();
		// The animated variant loops all frames at 12 fps and sets both edge limits to very large
		// values.
		if (orchester)  {
			clip.playAllFrames(true);
			clip.setFPS(12);
			edgeUpdateLimRatio =  1000f;
			drawEdgeTol = 99999f;
		}
	}

	public Coin() {
		this(false);
	}
	
	@Override
	public void reset() {
		id = 0;
	}

	public void setAsStatic() {
		noGravity = true;
		noLandCollision = true;
	}

	public void setAsDynamic() {
		noGravity = false;
		noLandCollision = false;
		// Only the dynamic form gets a size, matching one 36 by 36 clip frame.
		setSize(36, 36);
	}
	
	public void setFrame(int id) {
		clip.singleFrame(id);
	}

	public int getFrameId() {
		return clip.getCurFrameId();
	}

}

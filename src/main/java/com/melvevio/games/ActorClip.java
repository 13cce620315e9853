/*
 * Adapts a Clip to scene2d: act advances it, and draw shows its current frame.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays a Clip and draws its current frame centred on the actor's position.
 */
public class ActorClip extends Actor {

	private Clip clip;

	public ActorClip(Clip clip) {
		this.clip = clip;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		clip.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion frame = clip.getFrame();
		float w = frame.getRegionWidth();
		float h = frame.getRegionHeight();
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// The origin is the frame's centre, so scaling and rotation pivot on the actor's x, y. A
		// 64 x 32 frame at (100, 50) is drawn from (68, 34).
		batch.draw(frame, getX() - w / 2, getY() - h / 2, w / 2, h / 2, w, h, getScaleX(), getScaleY(), getRotation());
		batch.setColor(Color.WHITE);
	}
}

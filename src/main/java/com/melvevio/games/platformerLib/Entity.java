package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.melvevio.MessageEvent;

/**
 * A body in a World. Its x, y is the centre of its box, and children are placed around it. The
 * World steps it through update() and reports its contacts with lands through hitLand/hitWall.
 */
public class Entity extends Group {

	public Vector2 v = new Vector2();
	public Vector2 a = new Vector2();
	/** The centre, kept equal to x, y. */
	public Vector2 pos = new Vector2();
	public float h;

	/** Largest horizontal speed; 0 means no limit. */
	public float maxSpeedX = 0;
	/** Lowest (negative) vertical speed while falling; 0 means no limit. */
	public float maxFallSpeed = 0;
	/** Share of the horizontal speed lost per 1/60 s on ground, in air, and of the spin. */
	public float friction = 0.2f;
	public float airFriction = 0.02f;
	public float aFriction = 0.05f;
	/** Share of the speed kept when bouncing off a land. */
	public float restitution = 0;
	public float gravityRatio = 1;
	public boolean noGravity;
	public boolean noLandCollision;
	public boolean noCollision;
	/** A sensor also reports the lands it overlaps through World.onCollide. */
	public boolean isSensor;
	/** How far outside the view, as a share of the view, it is still updated. */
	public float edgeUpdateLimRatio = 1;
	/** How far outside the view, in units, it is still drawn. */
	public float drawEdgeTol = 50;

	protected World world;
	boolean onLand;
	float prevY;
	private float aSpeed;
	private Array<String> delayCodes = new Array<String>();
	private FloatArray delayTimes = new FloatArray();

	public void setRadius(float r) {
		setSize(r * 2, r * 2);
	}

	public void setV(float vx, float vy) {
		v.set(vx, vy);
	}

	public void setVX(float vx) {
		v.x = vx;
	}

	public void setVY(float vy) {
		v.y = vy;
	}

	public void setVRad(float speed, float rad) {
		v.set((float) Math.cos(rad) * speed, (float) Math.sin(rad) * speed);
	}

	/** Spin in radians per second. */
	public void setASpeed(float aSpeed) {
		this.aSpeed = aSpeed;
	}

	public boolean isInAir() {
		return !onLand;
	}

	public boolean isHole(float x, float y) {
		return world == null || world.isHole(x, y);
	}

	public float getLeft() {
		return getX() - getWidth() / 2;
	}

	@Override
	public float getRight() {
		return getX() + getWidth() / 2;
	}

	@Override
	public float getTop() {
		return getY() + getHeight() / 2;
	}

	public float getBottom() {
		return getY() - getHeight() / 2;
	}

	public void fireEvent(int message) {
		fire(new MessageEvent(message));
	}

	/**
	 * onDelayCall(code) runs once this entity has been updated for that many seconds.
	 */
	public void delayCall(String code, float seconds) {
		delayCodes.add(code);
		delayTimes.add(seconds);
	}

	protected void onDelayCall(String code) {
	}

	/**
	 * One step: timers, gravity, acceleration, speed limits, friction and the move. Subclasses
	 * call it after their own logic.
	 */
	public void update(float delta) {
		for (int i = delayCodes.size - 1; i >= 0; i--) {
			delayTimes.incr(i, -delta);
			if (delayTimes.get(i) <= 0) {
				String code = delayCodes.removeIndex(i);
				delayTimes.removeIndex(i);
				onDelayCall(code);
			}
		}

		if (!noGravity) v.y -= World.GRAVITY * gravityRatio * delta;
		v.mulAdd(a, delta);
		if (maxSpeedX > 0) v.x = Math.max(-maxSpeedX, Math.min(maxSpeedX, v.x));
		if (maxFallSpeed < 0 && v.y < maxFallSpeed) v.y = maxFallSpeed;
		v.x *= (float) Math.pow(1 - (onLand ? friction : airFriction), delta * 60);
		aSpeed *= (float) Math.pow(1 - aFriction, delta * 60);

		moveBy(v.x * delta, v.y * delta);
		rotateBy(aSpeed * delta * 57.2958f);
	}

	/** Landed on top of a land. */
	public void hitLand(Entity land) {
	}

	/** Met a land side-on. */
	public void hitWall(Entity land) {
	}

	/** Called instead of update while it is too far outside the view. */
	public void onSkipUpdate() {
	}

	public void dispose() {
		clear();
	}

	@Override
	protected void positionChanged() {
		pos.set(getX(), getY());
	}

	@Override
	protected void sizeChanged() {
		h = getHeight();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (world == null || world.isInView(this, drawEdgeTol, drawEdgeTol)) super.draw(batch, parentAlpha);
	}
}

package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.melvevio.games.StageGame;

/**
 * A StageGame whose world stage holds entities and lands. Each frame, unless paused, it steps
 * every entity near the view, pushes it out of the lands it overlaps, and reports overlapping
 * entities through onCollide. The camera controller then moves the world camera.
 */
public class World extends StageGame {

	public static final float GRAVITY = 1200;
	private static final float MAX_STEP = 1f / 30;
	private static final float BOUNCE_MIN = 60;
	private static final float EPSILON = 1;

	protected OrthographicCamera camera;
	public CamController camController = new CamController();

	private SnapshotArray<Entity> entities = new SnapshotArray<Entity>(Entity.class);
	private SnapshotArray<Entity> lands = new SnapshotArray<Entity>(Entity.class);
	private Array<Entity> stepped = new Array<Entity>();

	public World() {
		camera = (OrthographicCamera) stage.getCamera();
	}

	public void addEntity(Entity entity) {
		if (!entities.contains(entity, true)) entities.add(entity);
		entity.world = this;
		addChild(entity);
	}

	public void removeEntity(Entity entity) {
		entities.removeValue(entity, true);
		entity.world = null;
		entity.remove();
	}

	public Array<Entity> getEntityList() {
		return entities;
	}

	/**
	 * A solid; shown also adds it to the stage so that it is drawn.
	 */
	public void addLand(Entity land, boolean shown) {
		if (!lands.contains(land, true)) lands.add(land);
		land.world = this;
		if (shown) addChild(land);
	}

	public void removeLand(Entity land) {
		lands.removeValue(land, true);
		land.world = null;
		land.remove();
	}

	public void pauseWorld() {
		stagePaused = true;
	}

	public void resumeWorld() {
		stagePaused = false;
	}

	protected void onCollide(Entity entA, Entity entB, float delta) {
	}

	/** True where no land covers the point. */
	public boolean isHole(float x, float y) {
		for (int i = 0; i < lands.size; i++) {
			Entity land = lands.get(i);
			if (x >= land.getLeft() && x <= land.getRight() && y >= land.getBottom() && y <= land.getTop()) return false;
		}
		return true;
	}

	/** True when no land lies on the line between the centres, sampled every step. */
	public boolean isLOS(Entity from, Entity to, float step) {
		float dx = to.getX() - from.getX();
		float dy = to.getY() - from.getY();
		int n = (int) (Math.sqrt(dx * dx + dy * dy) / step);
		for (int i = 1; i < n; i++) {
			if (!isHole(from.getX() + dx * i / n, from.getY() + dy * i / n)) return false;
		}
		return true;
	}

	/** Distance down from x, y to the first land, in steps; max when there is none within max. */
	public float getDistanceToLand(float x, float y, float step, float max) {
		for (float d = 0; d <= max; d += step) {
			if (!isHole(x, y - d)) return d;
		}
		return max;
	}

	public float getStageToOverlayX(float x) {
		return (x - camera.position.x) / camera.zoom + getWidth() / 2;
	}

	public float getStageToOverlayY(float y) {
		return (y - camera.position.y) / camera.zoom + getHeight() / 2;
	}

	boolean isInView(Entity entity, float tolX, float tolY) {
		float halfW = camera.viewportWidth * camera.zoom / 2;
		float halfH = camera.viewportHeight * camera.zoom / 2;
		return entity.getRight() >= camera.position.x - halfW - tolX
				&& entity.getLeft() <= camera.position.x + halfW + tolX
				&& entity.getTop() >= camera.position.y - halfH - tolY
				&& entity.getBottom() <= camera.position.y + halfH + tolY;
	}

	@Override
	protected void update(float delta) {
		if (!stagePaused) step(Math.min(delta, MAX_STEP));
		camController.update();
		super.update(delta);
	}

	private void step(float delta) {
		float viewW = camera.viewportWidth * camera.zoom;
		float viewH = camera.viewportHeight * camera.zoom;
		stepped.clear();
		Entity[] items = entities.begin();
		for (int i = 0, n = entities.size; i < n; i++) {
			Entity ent = items[i];
			if (ent.world != this) continue;
			if (!isInView(ent, ent.edgeUpdateLimRatio * viewW, ent.edgeUpdateLimRatio * viewH)) {
				ent.onSkipUpdate();
				continue;
			}
			ent.prevY = ent.getY();
			ent.update(delta);
			ent.onLand = false;
			if (ent.world == this && !ent.noLandCollision) collideLands(ent);
			stepped.add(ent);
		}
		entities.end();

		for (int i = 0; i < stepped.size; i++) {
			Entity entA = stepped.get(i);
			for (int j = i + 1; j < stepped.size; j++) {
				Entity entB = stepped.get(j);
				if (canCollide(entA) && canCollide(entB) && overlaps(entA, entB)) onCollide(entA, entB, delta);
			}
			if (!entA.isSensor) continue;
			Entity[] landItems = lands.begin();
			for (int j = 0, n = lands.size; j < n; j++) {
				if (canCollide(entA) && landItems[j].world == this && overlaps(entA, landItems[j])) {
					onCollide(entA, landItems[j], delta);
				}
			}
			lands.end();
		}
	}

	private boolean canCollide(Entity entity) {
		return entity.world == this && !entity.noCollision;
	}

	private boolean overlaps(Entity a, Entity b) {
		return a.getLeft() < b.getRight() && a.getRight() > b.getLeft() && a.getBottom() < b.getTop()
				&& a.getTop() > b.getBottom();
	}

	/**
	 * Pushes the entity out of each land it overlaps. A body that was above the land before this
	 * step lands on it; otherwise the axis of least overlap decides between top, bottom and side.
	 */
	private void collideLands(Entity ent) {
		Entity[] items = lands.begin();
		for (int i = 0, n = lands.size; i < n && ent.world == this; i++) {
			Entity land = items[i];
			if (land.world != this || land == ent) continue;
			float ox = Math.min(ent.getRight(), land.getRight()) - Math.max(ent.getLeft(), land.getLeft());
			float oy = Math.min(ent.getTop(), land.getTop()) - Math.max(ent.getBottom(), land.getBottom());
			if (ox <= 0 || oy <= 0) continue;
			boolean wasAbove = ent.prevY - ent.h / 2 >= land.getTop() - EPSILON;
			boolean wasBelow = ent.prevY + ent.h / 2 <= land.getBottom() + EPSILON;
			if (wasAbove || (!wasBelow && oy <= ox && ent.getY() > land.getY())) {
				ent.setY(land.getTop() + ent.h / 2);
				if (ent.v.y < 0) {
					ent.v.y = -ent.v.y * ent.restitution;
					if (ent.v.y < BOUNCE_MIN) ent.v.y = 0;
				}
				ent.onLand = true;
				ent.hitLand(land);
			} else if (wasBelow || oy <= ox) {
				ent.setY(land.getBottom() - ent.h / 2);
				if (ent.v.y > 0) ent.v.y = -ent.v.y * ent.restitution;
			} else {
				boolean leftOfLand = ent.getX() < land.getX();
				ent.setX(leftOfLand ? land.getLeft() - ent.getWidth() / 2 : land.getRight() + ent.getWidth() / 2);
				if (leftOfLand == ent.v.x > 0) ent.v.x = -ent.v.x * ent.restitution;
				ent.hitWall(land);
			}
		}
		lands.end();
	}

	@Override
	public void dispose() {
		for (Entity entity : entities) {
			entity.dispose();
		}
		super.dispose();
	}

	/**
	 * Moves the world camera: it follows an actor's position, or stays where lookAt put it, and
	 * keeps the view inside the boundary.
	 */
	public class CamController {

		private Actor target;
		private Rectangle boundary;

		public void followObject(Actor actor) {
			target = actor;
		}

		public void setBoundary(Rectangle boundary) {
			this.boundary = boundary;
		}

		public void setDefaultZoom(float zoom) {
			camera.zoom = zoom;
		}

		public void lookAt(float x, float y) {
			camera.position.set(x, y, 0);
			if (boundary != null) {
				camera.position.x = clamp(x, boundary.x, boundary.width, camera.viewportWidth * camera.zoom / 2);
				camera.position.y = clamp(y, boundary.y, boundary.height, camera.viewportHeight * camera.zoom / 2);
			}
			camera.update();
		}

		public float getRight() {
			return camera.position.x + camera.viewportWidth * camera.zoom / 2;
		}

		void update() {
			if (target != null) lookAt(target.getX(), target.getY());
		}

		private float clamp(float value, float start, float length, float half) {
			if (length <= half * 2) return start + length / 2;
			return Math.max(start + half, Math.min(start + length - half, value));
		}
	}
}

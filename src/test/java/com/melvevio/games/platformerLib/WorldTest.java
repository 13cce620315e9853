package com.melvevio.games.platformerLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.melvevio.GdxTest;

/**
 * Drives a World with hand-made lands and bodies and logs each callback the world makes. Bodies
 * fall onto lands and stop against walls, and a bounce keeps the restitution share of the speed.
 * The world answers hole, distance and sight queries, reports overlaps only for bodies near the
 * view, and stops while paused.
 */
public class WorldTest extends GdxTest {

	private List<String> events = new ArrayList<String>();
	private World world;

	@Before
	public void setUp() {
		world = new World() {
			protected void onCollide(Entity a, Entity b, float delta) {
				events.add("collide " + a.getName() + " " + b.getName());
			}
		};
		// The view is 960 by 640, so a body at x 4000 lies well outside it.
		world.resize(960, 640);
	}

	/**
	 * Positions are centres. A body logs its update, landing, wall and skip callbacks by name.
	 */
	private Entity body(final String name, float x, float y, float w, float h) {
		Entity ent = new Entity() {
			public void update(float delta) {
				events.add("update " + name);
				super.update(delta);
			}

			public void hitLand(Entity land) {
				events.add("land " + name);
			}

			public void hitWall(Entity land) {
				events.add("wall " + name);
			}

			public void onSkipUpdate() {
				events.add("skip " + name);
			}
		};
		ent.setName(name);
		ent.setSize(w, h);
		ent.setPosition(x, y);
		world.addEntity(ent);
		return ent;
	}

	private Entity land(String name, float x, float y, float w, float h) {
		Entity land = new Entity();
		land.setName(name);
		land.setSize(w, h);
		land.setPosition(x, y);
		world.addLand(land, true);
		return land;
	}

	private void steps(int count) {
		for (int i = 0; i < count; i++) world.update(1 / 60f);
	}

	@Test
	public void bodiesStopOnLandsAndAtWalls() {
		// The ground is centred at y 50 and 20 high, so its top is at 60.
		land("ground", 300, 50, 600, 20);
		Entity faller = body("faller", 100, 300, 20, 20);
		assertTrue(faller.isInAir());
		steps(90);
		// The faller is 20 high, so it comes to rest centred at 60 + 10 = 70 with no vertical
		// speed.
		assertEquals(70, faller.getY(), 0.01f);
		assertEquals(0, faller.v.y, 0);
		assertFalse(faller.isInAir());
		assertTrue(events.contains("land faller"));
		assertFalse(events.contains("wall faller"));
		// Turning land collision off leaves the body in the air on the very next step.
		faller.noLandCollision = true;
		steps(1);
		assertTrue(faller.isInAir());

		// The wall is centred at x 400 and 20 wide, so its left face is at 390.
		land("wall", 400, 160, 20, 200);
		Entity runner = body("runner", 300, 110, 20, 20);
		// Without gravity the runner only moves sideways, so it hits the wall and never lands.
		runner.noGravity = true;
		runner.setVX(300);
		steps(30);
		assertTrue(events.contains("wall runner"));
		assertEquals(390, runner.getRight(), 0.01f);
		assertFalse(events.contains("land runner"));
	}

	@Test
	public void aBounceKeepsTheRestitutionShareOfTheSpeed() {
		land("ground", 300, 50, 600, 20);
		// The ball's bottom starts at 63, 3 above the ground's top. One step at -300 would move it
		// 5, so it stops centred at 65 and rebounds at 300 × 0.5 = 150.
		Entity ball = body("ball", 100, 68, 10, 10);
		ball.noGravity = true;
		ball.restitution = 0.5f;
		ball.setVY(-300);
		steps(1);
		assertEquals(150, ball.v.y, 0.01f);
		assertEquals(65, ball.getY(), 0.01f);
	}

	@Test
	public void holesDistancesAndSightFollowTheLands() {
		land("ground", 300, 50, 600, 20);
		// The block spans x 280 to 320 and y 100 to 200, sitting on the ground.
		land("block", 300, 150, 40, 100);
		// The point at y 55 lies inside the ground, while y 80 is open air above it.
		assertFalse(world.isHole(100, 55));
		assertTrue(world.isHole(100, 80));
		// From y 188 the ground's top at 60 is 128 below. At x 700, past the ground's right end at
		// 600, the result is greater than 128.
		assertEquals(128, world.getDistanceToLand(100, 188, 64, 200), 0);
		assertTrue(world.getDistanceToLand(700, 188, 64, 129) > 128);
		Entity left = body("left", 100, 150, 10, 10);
		Entity right = body("right", 500, 150, 10, 10);
		Entity high = body("high", 500, 400, 10, 10);
		// The block stands between left and right at their height of 150 and blocks the sight
		// line. The line from right up to high crosses no land.
		assertFalse(world.isLOS(left, right, 30));
		assertTrue(world.isLOS(right, high, 30));
	}

	@Test
	public void overlapsAreReportedOnlyForBodiesNearTheViewWhileRunning() {
		// The centres of a and b are 10 apart and each is 20 wide, so they overlap. The ghost
		// overlaps them too, but it has noCollision.
		Entity a = body("a", 100, 300, 20, 20);
		Entity b = body("b", 110, 300, 20, 20);
		Entity ghost = body("ghost", 105, 300, 20, 20);
		Entity far = body("far", 4000, 300, 20, 20);
		for (Entity ent : new Entity[]{a, b, ghost, far}) ent.noGravity = true;
		ghost.noCollision = true;
		steps(1);
		assertTrue(events.contains("collide a b"));
		assertFalse(events.toString().contains("ghost b"));
		// The far body is skipped and never updated.
		assertTrue(events.contains("skip far"));
		assertFalse(events.contains("update far"));

		a.setVX(100);
		a.airFriction = 0;
		// While paused, ten steps neither move a nor make any callback.
		world.pauseWorld();
		events.clear();
		steps(10);
		assertEquals(100, a.getX(), 0);
		assertTrue(events.isEmpty());
		world.resumeWorld();
		// With air friction at 0, six steps at 100 per second move a by 10, to about 110.
		steps(6);
		assertEquals(110, a.getX(), 0.5f);
	}
}

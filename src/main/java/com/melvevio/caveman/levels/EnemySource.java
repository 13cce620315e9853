/*
 * A stationary, gravity-free spawner that, once setActive is called, periodically drops random
 * enemies above itself while pulsing a glow image. Live enemies are capped at maxEnemies and total
 * spawns at capacity. Reaching capacity marks it expired, fires EXPIRED and hides the glow. A
 * listener removes each enemy from the level and the live list when it asks to be removed. Once
 * expired with none left, the source fires COMPLETED and, 0.3 s later, adds its stones to the
 * level as land.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageListener;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class EnemySource extends Entity {

	public static final int EXPIRED = 1;
	public static final int COMPLETED = 2;
	
	private Level level;
	
	private Hero hero;
	
	private int[] types;
	
	/**
	 * Defaults below can be replaced by map properties through setProperties.
	 */
	private int maxEnemies = 5;
	private float creationTime = 3f;
	private int capacity = 10;
	
	private float creationTimer;

	private Array<Enemy> enemies = new Array<Enemy>();
	private int enemyCount = 0;
	
	private boolean active = false;
	
	public int id; 					// id in level
	
	private Image effect;
	
	private boolean hasExpired = false;
	
	private Array<Stone> stones = new Array<Stone>();
	
	private boolean effectAlphaUp = false;
	
	public EnemySource(Level level,Hero hero,int id) {
	
		this.level = level;
		this.hero = hero;
		this.id = id;
		
		noGravity = true;
		noCollision = true;
		noLandCollision = true;
		
		// This uses the default creationTime, because setProperties can only run after
		// construction. With 3 s the first delay falls between 1.5 and 3 s.
		creationTimer = (float)(creationTime - Math.random()*1.5);
		
		setSize(64,100);
		
		effect = Caveman.createImage("enemy_source_effect");
		addActor(effect);
		
		Image img = Caveman.createImage("enemy_source");
		addActor(img);
		img.setX(-img.getWidth()/2);
		img.setY(-getHeight()/2 - 10);
		
	
		effect.setX(-effect.getWidth()/2);
		effect.setY(-15);
	}
	
	/**
	 * Values are parsed from strings, and a non-numeric one throws NumberFormatException. "types"
	 * is a comma-separated list: "1,3" becomes {1,3}, while "1, 3" fails on the space.
	 */
	public void setProperties(MapProperties properties) {
		
		if (properties.get("max_enemies")!=null) {
			maxEnemies = Integer.parseInt(properties.get("max_enemies").toString());
		}
		
		if (properties.get("creation_time")!=null) {
			creationTime = Float.parseFloat(properties.get("creation_time").toString());
		}
		
		if (properties.get("capacity")!=null) {
			capacity =  Integer.parseInt(properties.get("capacity").toString());
		}
		
		if (properties.get("types")!=null) {
			String stringTypes[] = properties.get("types").toString().split(",");
			
			types = new int[stringTypes.length];
			for (int i = 0; i<stringTypes.length; i++) {
				types[i] = Integer.parseInt(stringTypes[i]);
			}
		}
		
	}
	
	public void addStone(Stone stone) {
		stones.add(stone);
	}
	
	public void update(float delta) {
		super.update(delta);
		
		// The timer also runs while inactive, so the first spawn after activation can come at
		// once.
		creationTimer -=delta;

		edgeUpdateLimRatio = 0.2f;
		
		if (active && hasExpired==false) {
			if (creationTimer <=0) {
				
				// The first two spawns use a third of the interval, for example 1 s for
				// creationTime 3.
				if (enemyCount < 2) { // at start active create more fast
					creationTimer =  creationTime/3;
				}
				else {
					creationTimer =  (float)(creationTime - Math.random()*1.5);
				}
				
				createEnemy();
			}
			
			
			// Alpha falls at 5 per second down to 0.3, then rises back to 1. Each leg takes about
			// 0.14 s.
			float alpha = effect.getColor().a;
			
			if (effectAlphaUp) {
				alpha +=delta * 5;
				if (alpha>=1f) {
					alpha = 1f;
					effectAlphaUp = false;
				}
			}
			else {
				alpha -= delta * 5;
				if (alpha<=0.3){
					effectAlphaUp = true; /// start up again
				}
			}
		
			effect.setColor(1,1,1,alpha);
		}
	}
	
	public void setActive() {
		if (active==false) {
			active = true;
		}
	}
	
	private int getEnemyType() {
		
		if (types==null) {
			// random*4 truncates to 0–3, giving type 1–4 with equal chance.
			return (int)(Math.random() * 4) +1; // enemy type 1-4
		}
		else {
			int index = (int)(Math.random()*types.length);
			return types[index];
		}
		
	}
	
	private void createEnemy() {
		
		// The timer has already been reset, so a full source simply waits another interval.
		if (enemies.size >= maxEnemies || hasExpired) return;
		
		
		int type = getEnemyType();
		Enemy enemy = null;
		if (type==1) {
			enemy = new Enemy1(level);
		}
		else if (type==2) {
			enemy = new Enemy2(level);
		}
		else if (type==3) {
			enemy = new Enemy3(level);
		}
		else if (type==4) {
			enemy = new Enemy4(level);
		}
		
		// The enemy spawns just above the top edge, launched upward at 500 with a random
		// horizontal speed in [-350, 350]. Its facing follows the sign, and zero faces left.
		enemy.setPosition(getX(),getTop() +enemy.getHeight()/2);
		enemy.setVY(500);
		enemy.setVX((float)(700 * Math.random() - 350));
		
		if (enemy.v.x >0) {
			enemy.setMoveRight(true);
		}
		else {
			enemy.setMoveRight(false);
		}
		
		
		level.addEnemy(enemy);
		
		enemy.addListener(enemyListener);
		enemies.add(enemy);
		
		enemyCount++;
		
		// With the default capacity of 10, the tenth spawn expires the source.
		if (enemyCount >= capacity) {
			hasExpired = true;
			expired();
		}
	}
	
	private void expired() {
		fireEvent(EXPIRED);
		effect.setVisible(false);
	}
	
	private MessageListener enemyListener = new MessageListener() {
		
		@Override
		protected void receivedMessage(int message, Actor from) {
			
			if (message == Enemy.ON_REQUEST_REMOVE) {
				Enemy enemy = (Enemy)from;
				level.removeEnemy(enemy);
				// true compares by identity, removing this exact enemy.
				enemies.removeValue(enemy,true);
				
				if (hasExpired && enemies.size==0) { // all enemies in this source are died
					onCompleted();
				}
			}
			
		}
	};
	
	private void onCompleted() {
		fireEvent(COMPLETED);
		
		delayCall("add_stones_as_land",0.3f);
	}
	
	protected void onDelayCall(String code) {
		if (code.equals("add_stones_as_land")) {
			addStonesAsLand();
		}
	}
	
	private void addStonesAsLand() {
		
		// Stones are kept as a list and also remain registered with this source.
		int num = stones.size;
		for (int i = 0; i <num; i++) {
			Stone stone = stones.get(i);
			level.addLand(stone,true);
		}
	}
	
	public Stone getStone() {
		// Returns the first stone added, or null when none were added.
		return stones.size == 0 ? null : stones.get(0) ;
	}
}

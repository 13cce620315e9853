/*
 * A gravity-free swimming Enemy2 variant with a 50x46 body, 92x78 clip frames and speed 80. It
 * moves steadily in its facing direction and loops a swim animation. After it attacks or is
 * stepped on by the hero, a delayed "back_to_swim" call restores SWIM after 0.5 s. Parent water
 * handling and jump frames are disabled, and death turns gravity back on.
 */
package com.melvevio.caveman.levels;

public class Enemy6 extends Enemy2 {

	private int[] swimFrames = {0,0,1,1,2,2,1,1};
	private static final int SWIM = 61;
	
	public Enemy6(Level level) {
		super(level);
		jumpAttackRate = 0;
		noGravity = true;
		
		chState(SWIM);
	}
	
	@Override
	protected void initEnemy() {
		
		super.initEnemy();
		
		clipRegion = "enemy6";
		
		airFriction = 0;
		health = 1f;
		rangeX = 192;
		rangeY = 192;
		attackFrames = new int[] {3,3,3};
		attackedFrames = new int[] {4,4,4,4,4};
		dyingFrames = new int[] {5,5,5};
		
		clipFrameWidth = 92;
		clipFrameHeight = 78;
		setSize(50,46);
		
		speed = 80;
		
		score = 175;
	}
	
	@Override
	public void update(float delta) {
		// Velocity and facing are set every frame, so horizontal speed stays at ±80.
		if (moveRight) {
			setScaleX(1f);
			setVX(speed);
		}
		else {
			setVX(-speed);
			setScaleX(-1f);
		}
		
		super.update(delta);
	}
	
	/**
	 * An empty override switches off the parent's in-water behaviour.
	 */
	@Override
	protected void updateInWater(float delta) {
		//none
	}
	
	@Override
	protected void die() {
		super.die();
		noGravity = false;
	}
	
	@Override
	protected boolean chState(int newstate) {
		return chState(newstate,false);
	}
	
	@Override
	protected boolean chState(int newstate,boolean forced) {
		boolean result = true;
		
		if (super.chState(newstate,forced)==false) {
			result = false;
		}
		else {
			
			switch(state) {
			case SWIM:
					// The loop flag keeps the swim cycle repeating until another state replaces
					// it.
					clip.playFrames(swimFrames,true);
					break;
			}
		}
		
		return result;
	}
	
	@Override
	protected void handleJumpFrame() {
		//none
	}
	
	@Override
	public void attackHero() {
		super.attackHero();
		delayCall("back_to_swim",0.5f);
	}
	
	protected void onDelayCall(String code) {
		
		if (code.equals("back_to_swim")) {
			backSwim();
		}
	}
	
	private void backSwim() {
		chState(SWIM);
	}
	
	public void attackedByHeroStep() {
		// Being stepped on also queues the return to swimming.
		super.attackedByHeroStep();
		delayCall("back_to_swim",0.5f);
	}
}

/*
 * A jumping variant of Enemy1. Every 2 to 3 s it checks whether the hero is within its range box
 * and in line of sight, and turns toward it if so. Once a second it may leap at a hero ahead of
 * it. On the ground it may jump up to a ledge ahead. At an edge it turns back from a deep drop; at
 * a shallower one it turns back by chance. setValue tunes the up and down jump chances by name,
 * and anger is disabled.
 */
package com.melvevio.caveman.levels;

public class Enemy2 extends Enemy1 {
	
	protected float rangeX;
	protected float rangeY;
	
	protected float wantJumpDownRate = 0.5f;
	protected float wantJumpUpRate = 0.5f;
	
	protected float jumpRange=128;
	
	private float checkUpTime=0;
	
	/**
	 * The interval is random between 2 and 3 s, and a new one is drawn after each check.
	 */
	private float checkHeroTimer = (float) (2 +  1*Math.random());
	
	private float jumpAttackTime = 1;
	
	protected float jumpAttackRange = 200;
	protected float jumpAttackRate = 0;
	
	public Enemy2(Level level) {
		super(level);
		
		
	}
	
	@Override
	protected void initEnemy() {
		super.initEnemy();
		speed = 120;
		
		jumpAttackRate = 0.1f;
		
		rangeX = 300;
		rangeY = 100;
	}

	@Override
	public void setValue(String name, float value) {
		super.setValue(name, value);
		if ("jump_up".equals(name)) {
			wantJumpUpRate = value;
		}
		else if ("jump_down".equals(name)) {
			wantJumpDownRate = value;
		}
	}
	@Override
	protected void startAngry() {
		
	}

	@Override
	protected void stopAngry() {
		
	}

	@Override
	public void update(float delta) {
		checkUpTime-=delta;
		if (checkUpTime<0) {
			checkUpTime = 0.1f;
			if (!isInAir()) {
				checkUp();
			}
		}
		
		checkHeroTimer -= delta;
		if (checkHeroTimer<=0) {
			checkHeroTimer = (float) (2 +  1*Math.random());
			checkHero();
		}
		
		jumpAttackTime-=delta;
		if (jumpAttackTime<=0) {
			jumpAttackTime = 1;
			jumpAttack();
		}
		
		super.update(delta);
	}
	
	protected void jumpAttack() {
		if (isInAir()) return;
		
		// This check passes with probability jumpAttackRate, since Math.random() is in [0, 1).
		if (Math.random() > jumpAttackRate) return;
		
		Hero hero = level.hero;
		
		// A leap happens only at a hero ahead of it, within 150 vertically and jumpAttackRange
		// horizontally.
		if (hero.getX() < getX() && moveRight) return;
		if (hero.getX() > getX() && ! moveRight) return;
		
		if (Math.abs(hero.getY()-getY()) > 150) return;
		if (Math.abs(hero.getX()-getX()) > jumpAttackRange) return;
		
		setVY(350);
		if (moveRight) setVX(300);
		else setVX(-300);
	}
	
	protected void checkHero() {
		Hero hero = level.hero;
		
		// The hero must sit inside a box of ±rangeX by ±rangeY around the enemy, for example 300
		// by 100, before line of sight is tested.
		if (	hero.getX() > getX() && hero.getX() - getX() > rangeX
				|| hero.getX() < getX() && hero.getX() - getX() < -rangeX)
			return;
		
		if (   hero.getY() < getY() && getY() - hero.getY() > rangeY  
				|| hero.getY() > getY() && hero.getY() - getY() > rangeY)
			return;
		
		if (level.isLOS(this,hero,30)) seeHero();
		
	}
	
	protected void seeHero() {
		Hero hero = level.hero;
		if (hero.getX() < getX() && moveRight) flip();
		else if (hero.getX() > getX() && ! moveRight) flip();
	}

	private void checkUp() {
		// Returns if there is a hole 80 ahead at foot level. Otherwise, a hole jumpRange higher may
		// trigger a jump, after which checks pause for 2 s.
		if (moveRight) tmpPoint.x = getX()+80;
		else tmpPoint.x = getX()-80;
		tmpPoint.y = getBottom()+1;
		if (level.isHole(tmpPoint.x, tmpPoint.y)) return;
		
		tmpPoint.y += jumpRange;
		
		if (level.isHole(tmpPoint.x, tmpPoint.y)) {
			if (Math.random()<wantJumpUpRate) {
				jump();
			}
			checkUpTime=2;
		}
		
	}
	
	private void jump() {
		setVY(550);
	}

	@Override
	protected void checkLand() {
		tmpPoint.set(pos);
		if (moveRight) tmpPoint.x+=getWidth()/2;
		else  tmpPoint.x-=getWidth()/2;
		
		tmpPoint.y = getBottom()-2;
		
		if (isHole(tmpPoint.x, tmpPoint.y)) {
			tmpPoint.y =getBottom();
			// The drop is judged by the distance to land below the edge: more than 128 always
			// turns it back. Otherwise it turns back with probability 1 - wantJumpDownRate, and
			// edge probes pause for 2 s.
			if (level.getDistanceToLand(tmpPoint.x, tmpPoint.y, 64,129)>128) {
				flip();
			}
			else {
				float r = (float) (Math.random());
				if (r<wantJumpDownRate) {
					
				}
				else flip();
				checkLandTime = 2;
			}
		}
	}


}

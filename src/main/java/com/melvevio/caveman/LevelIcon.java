/*
 * A level-select tile that shows a lock, a number or a pulsing highlight. lock(), unlock() and
 * hilite() switch between these states by toggling child visibility and the group's touchable
 * flag, and act() animates the highlight while hilited is set. The ids of the levels before and
 * after it are kept on the tile itself.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.games.Util;

public class LevelIcon extends Group{
	public  int id;
	public  int before;
	public  int after;
	
	protected Image bg;
	protected Label tf;
	
	protected Image lockImg;
	protected Image hiliteImg;
	private boolean hilited;
	private boolean alphaUp =  false;
	
	
	
	public LevelIcon(int id, int after, int before){
		this.id = id;
		this.after = after;
		this.before = before;
		
		
		
		// The group's size comes from the background image, so the label and lock image below are
		// centred against it.
		bg = Caveman.createImage("out/level_icon");
		addActor(bg);
		
		setSize(bg.getWidth(),bg.getHeight());
		
		hiliteImg = Caveman.createImage("out/level_icon_hilite");
		addActor(hiliteImg);
		hiliteImg.setX(10);
		hiliteImg.setY(6);
		
		
		
		tf = Util.createLabel(id + "", Caveman.font24, new Color(0xffffffff));
		tf.setY((bg.getHeight() - tf.getHeight())/2);
		addActor(tf);
		tf.setX( (getWidth() - tf.getWidth()) /2  );
		
		
		lockImg = Caveman.createImage("out/lock");
		addActor(lockImg);		
		lockImg.setX((bg.getWidth() - lockImg.getWidth())/2);
		lockImg.setY((bg.getHeight() - lockImg.getHeight())/2);
		
		
		
		lock();
		
		// Every event reaching the tile or its children is retargeted to the tile itself, so
		// listeners see the LevelIcon rather than the image or label that was touched.
		addCaptureListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				// make event target this level icon;
				event.setTarget(LevelIcon.this);
				return true;
			}
		});
		
		
	 
	}
	
	 
	
	/**
	 * Locking also clears hilited, which stops the pulse in act().
	 */
	public void lock(){
		setTouchable(Touchable.disabled);
		tf.setVisible(false);
		hiliteImg.setVisible(false);
		lockImg.setVisible(true);
		hilited = false;
	}
	
	public boolean isUnlocked(){
		// The touchable flag doubles as the lock state, since only unlock() enables it.
		return  isTouchable();
	}
	
	public void unlock(){
		setTouchable (Touchable.enabled);
		tf.setVisible(true);	
		lockImg.setVisible(false);
	}
	
	public void hilite(){
		// A highlighted tile is always unlocked as well; unlock() alone leaves the highlight
		// hidden.
		unlock();
		hiliteImg.setVisible(true);
		hilited = true;
	}
	
	
	
	
	@Override
	public void act(float delta) {
		
		super.act(delta);
		
		// Ping-pongs the highlight's alpha at 3 units per second, so each fade takes about a third
		// of a second. With a=0.9, delta=0.05 and alphaUp set, a reaches 1.05 and is clamped to 1,
		// then the direction flips to fading down.
		if (hilited && hiliteImg.isVisible()) {
			float a = hiliteImg.getColor().a;
			
			if (alphaUp){
				a += 3 * delta;
				if (a >= 1){
					a = 1;
					alphaUp = false;
				}
			}else{
				a -= 3 * delta;
				if (a <= 0){
					a = 0;
					alphaUp = true;
				}
			}
			
			hiliteImg.setColor(1,1,1,a);
		}
		
		
	}

}

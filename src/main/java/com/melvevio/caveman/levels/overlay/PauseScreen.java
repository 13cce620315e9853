/*
 * Builds the pause overlay, which shows a backdrop, a title, quit and resume buttons and a sound
 * toggle. show() fades and slides them in, and button clicks fire MessageEvents with ON_QUIT or
 * ON_RESUME for a listener above. Unlike the failed screen, only the backdrop and sound toggle
 * fade here, not the whole group.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.caveman.Caveman;
import com.melvevio.caveman.MuteBtn;

public class PauseScreen extends Group
{
	private Image bg;
	private ImageButton quitBtn,resumeBtn;
	private MuteBtn muteBtn;
	private Image title;
	
	public static final int ON_BEFORE_QUIT=1;
	public static final int ON_QUIT=2;
	public static final int ON_RESUME=3;
	
	public PauseScreen(float w,float h){
		setSize(w,h);
		bg =Caveman.createImage("intro_bg");
		fitSize(bg, w, h, true, false);
		bg.setColor(1,1,1,0);
		addActor(bg);
		
		title=Caveman.createImage("paused");
		title.setX((w-title.getWidth())/2f);
		// The title's start above the top edge is set only here; show() recentres its X but not
		// its Y.
		title.setY(getHeight()+title.getHeight());
		addActor(title);
		
		quitBtn=Caveman.createButton("out/quit","out/quit_down");
	
		quitBtn.setX(160);
		addActor(quitBtn);
		quitBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				quit();
			}
		});
		
		resumeBtn=Caveman.createButton("out/resume","out/resume_down");
	
		resumeBtn.setX(w-resumeBtn.getWidth()-160);
		addActor(resumeBtn);
		resumeBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resume();
			}
		});
		
		
		muteBtn=new MuteBtn("sound","sound_strip",false);
		addActor(muteBtn);
		muteBtn.setX((w-muteBtn.getWidth())/2);
		// Placed 30 units below the vertical centre.
		muteBtn.setY((h-muteBtn.getHeight())/2-30);
		
	}
	
	public void show(){
		
		// Refreshed on each show, before the toggle fades in.
		muteBtn.update();
		
		bg.setColor( 1, 1, 1, 0);
		bg.addAction(Actions.alpha(1,0.4f));
		
		title.setX((getWidth()-title.getWidth())/2f);
		title.addAction(Actions.moveTo(title.getX(), getHeight()-75-title.getHeight(),1,Interpolation.fade));
		
		quitBtn.setY(-quitBtn.getHeight());
		// Each button starts just below the bottom edge and rises by 100, so a button 80 high ends
		// at y=20.
		quitBtn.addAction(Actions.moveBy(0,100, 1,Interpolation.fade));
		
		
		resumeBtn.setY(-resumeBtn.getHeight());
		resumeBtn.addAction(Actions.moveBy(0,100, 1,Interpolation.fade));
		
		muteBtn.setColor(1,1, 1, 0);
		muteBtn.addAction(Actions.alpha(1,1));
	}
	
	private void resume(){
		fire(new MessageEvent(PauseScreen.ON_RESUME));
	}
	
	private void quit(){
		fire(new MessageEvent(PauseScreen.ON_QUIT));
	}
	
	/**
	 * Same cover scaling as the failed screen: the smaller of the two axis ratios decides the
	 * scale, so one side fits exactly and the other overflows and is cropped.
	 */
	private void fitSize(Actor o,float w,float h,boolean toCenterX, boolean toCenterY){
		float ratio=o.getWidth()/o.getHeight();
		float limiterRatio=w/h;
		float scale;
		if (ratio>limiterRatio)
			scale=h/o.getHeight();
		else
			scale=w/o.getWidth();
		o.setWidth(o.getWidth()*scale);
		o.setHeight(o.getHeight()*scale);
		if(toCenterX) o.setX((w-o.getWidth())/2f);
		if(toCenterY) o.setY((h-o.getHeight())/2f);
	}
}

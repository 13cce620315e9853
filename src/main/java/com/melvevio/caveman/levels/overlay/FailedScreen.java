/*
 * Builds the level-failed overlay: a backdrop scaled to cover the area, a title, and quit and
 * retry buttons, all of which show() fades and slides into place. The buttons do not act on the
 * game themselves; each click fires a MessageEvent carrying one of the ON_ constants so that a
 * listener higher up the actor tree can react. The share button is made in the constructor but is
 * only added to the group once setPicture receives a non-null capture, which also places it under
 * the framed picture.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.graphics.g2d.NinePatch;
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

public class FailedScreen extends Group
{
	private Image bg;
	private ImageButton quitBtn,retryBtn,shareBtn;
	private Image title;
	private float h,w;
	
	
	public static final int ON_QUIT=1;
	public static final int ON_RETRY=2;
	public static final int ON_BEFORE_QUIT=3;
	public static final int ON_SHARE_PICTURE=4;
	
	/**
	 * Until show() runs, the group is fully transparent and the title sits above the top edge.
	 */
	public FailedScreen(float w,float h){
		this.h=h;
		this.w=w;
		setSize(w,h);
		setColor(1,1,1,0);
		bg =Caveman.createImage("out/intro_bg");
		// Only X is centred, so a backdrop taller than the area keeps its bottom at y=0 and is
		// cropped at the top.
		fitSize(bg, w, h, true, false);
		addActor(bg);
		
		title=Caveman.createImage("out/level_failed");
		title.setX((w-title.getWidth())/2f);
		title.setY(getHeight()+title.getHeight());
		addActor(title);
		
		quitBtn=Caveman.createButton("out/quit","out/quit_down");
		
		quitBtn.setX(160);
		quitBtn.setY(0);
		addActor(quitBtn);
		quitBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				quit();
			}
		});
		
		retryBtn=Caveman.createButton("out/retry","out/retry_down");
		
		retryBtn.setX(w-retryBtn.getWidth()-160);
		retryBtn.setY(0);
		addActor(retryBtn);
		retryBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				retry();
			}
		});
		
		shareBtn=Caveman.createButton("out/share_btn","out/share_btn_down");
		shareBtn.setX((w-shareBtn.getWidth())/2);
		// This centred position is later replaced by setPicture, which puts the button under the
		// picture.
		shareBtn.setY((h-shareBtn.getHeight())/2);
		shareBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(FailedScreen.ON_SHARE_PICTURE));
			}
		});
		
	}
	
	/**
	 * A null capture leaves the overlay without a picture or share button.
	 */
	public void setPicture(Image capture){
		if(capture!=null){
			float pad=9.6f;
			capture.setX(pad);
			capture.setY(pad);
			NinePatch ninePatch = new NinePatch(Caveman.getRegion("picture_frame"), 12, 12, 12, 12);
			Image frame=new Image( ninePatch);
			// The frame is larger than the capture by pad on every side, so a 400x300 capture gets
			// a 419.2x319.2 frame.
			frame.setSize(capture.getWidth()+2*pad,capture.getHeight()+2*pad);
			Group picture=new Group();
			picture.addActor(frame);
			picture.addActor(capture);
			picture.setSize(frame.getWidth(), frame.getHeight());
			float scale=0.6f;
			picture.setScale(scale);
			// Scaling only changes drawing, so the size is also multiplied so the centring below
			// uses the drawn size: 419.2x319.2 becomes 251.52x191.52.
			picture.setSize(picture.getWidth()*scale, picture.getHeight()*scale);
			picture.setX((w-picture.getWidth())/2f);
			picture.setY((h-picture.getHeight())/2f);
			addActor(picture);
			
			// share button sits just below the framed picture
			shareBtn.setY( picture.getY()-shareBtn.getHeight());
			addActor(shareBtn);
		}
	}
	
	/**
	 * Can be called each time the overlay appears, because it resets every start position and the
	 * group alpha before adding the animations.
	 */
	public void show(){
		setColor(1,1,1,0);
		addAction(Actions.alpha(1, 0.4f));
	
		title.setY(getHeight()+title.getHeight());
		// Slides from just above the top edge to 45 units below it.
		title.addAction(Actions.moveTo(title.getX(), getHeight()-45-title.getHeight(),0.4f,Interpolation.fade));
		
		
		quitBtn.setY(-quitBtn.getHeight());
		quitBtn.addAction(Actions.moveTo(quitBtn.getX(), 60,1,Interpolation.swingOut));
		
		retryBtn.setY(-retryBtn.getHeight());
		retryBtn.addAction(Actions.moveTo(retryBtn.getX(), 60,1,Interpolation.swingOut));
	}
	
	private void quit(){
		fire(new MessageEvent(FailedScreen.ON_QUIT));
	}
	
	private void retry(){
		fire(new MessageEvent(FailedScreen.ON_RETRY));
	}
	
	/**
	 * Scales o uniformly so that it covers a w by h area, cropping overflow; for example a 200x100
	 * image in 800x600 has ratio 2 > 1.33, so it scales by 6 to 1200x600 and X-centring puts it at
	 * -200.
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

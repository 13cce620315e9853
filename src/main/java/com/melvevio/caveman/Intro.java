/*
 * Builds the title screen: a background, two title images that animate in, a play button and side
 * buttons for rating, Facebook, the leaderboard and the store. Each button's click handler passes
 * one of the ON_* codes to call(), and keyUp does the same with ON_BACK, so the owner of this
 * screen decides what each action leads to. Everything is created and positioned once, from the
 * constructor.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.games.StageGame;

public class Intro extends StageGame{
	
	/**
	 * Action codes passed to call(); a listener receiving them can tell which control was used.
	 */
	public static final int ON_PLAY_CLICKED = 1;
	public static final int ON_BACK = 2;
	public static final int ON_OPEN_MARKET = 3;
	public static final int ON_FB = 4;
	public static final int ON_LEADERBOARD= 5;
	public static final int ON_OPEN_STORE= 6;
	
	public  Intro() {
		super();
		
		build();
	}
	
	private void build(){
		Image bg = Caveman.createImage("out/intro_bg");
		addChild(bg);
		fillScreen(bg, true, false);
		
		Image title1 = Caveman.createImage("out/caveman");
		addChild(title1);
		title1.setX(50);
		// Y grows upward here, so this puts the title's top edge 40 units below the top of the
		// stage.
		title1.setY(getHeight() - title1.getHeight() - 40);
		
		Image title2 = Caveman.createImage("out/adventure");
		addChild(title2);
		title2.setX(50);
		// Stacks the second title under the first with a 30-unit gap between them.
		title2.setY(title1.getY() - 30 - title2.getHeight());
		
		ImageButton playBtn  = Caveman.createButton("out/play_btn","out/play_btn_down");
		addChild (playBtn);
		centerActorX(playBtn);
		playBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {				
				Caveman.media.playSound ("click.mp3");
				onPlay();
			}
		});;
		
		// animate intro;
		float px;
		
		// The slide-in target is read before the title is moved off-screen; reading it afterwards
		// would animate to the off-screen spot.
		px  = title1.getX();		
		// A negative x equal to its width places the title just past the left edge, so it swings
		// in from fully hidden.
		title1.setX(-title1.getWidth());
		title1.addAction(Actions.moveTo(px, title1.getY(), 0.6f,Interpolation.swingOut));
		
		// The resting y is saved before moveBy below, because the delayed move must return the
		// title to this exact position.
		float py = title2.getY();
		DelayAction delay = new DelayAction(0.4f);
		delay.setAction(Actions.moveTo(title2.getX(),py,0.7f,Interpolation.fade) );
		delay.setActor(title2);
		title2.addAction(delay);	
		// Drops the title 200 units and makes it transparent, so after the 0.4s delay it rises 200
		// units back to py and fades in.
		title2.moveBy(0, -200);
		title2.setColor(1,1,1,0);
		
		// A second delay of the same length runs alongside the move, so the fade-in and the rise
		// start together.
		DelayAction da = new DelayAction(0.4f);
		da.setAction(Actions.alpha(1,0.7f));
		da.setActor(title2);
		title2.addAction(da);	
		
		Image freeSfx = Caveman.createImage("out/freesfx");
		addChild (freeSfx);
		
		freeSfx.setX(getWidth() - freeSfx.getWidth() - 10);
		freeSfx.setY( 10);
		
		
		MuteBtn muteBtn = new MuteBtn("out/sound", "out/sound_strip");
		addChild(muteBtn);		
		muteBtn.setX(getWidth() - muteBtn.getWidth() - 10);
		// Stacks the mute button 10 units above the credit image in the bottom-right corner.
		muteBtn.setY(freeSfx.getTop() + 10);
		
		ImageButton rateBtn = Caveman.createButton("out/rate_btn", "out/rate_btn_down");
		addChild(rateBtn);
		rateBtn.setY(10);
		rateBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(ON_OPEN_MARKET);
			}
		});		
		
		ImageButton fb = Caveman.createButton("out/facebook", "out/facebook_down");
		addChild(fb);
		fb.setPosition(getWidth() - fb.getWidth() - 20, getHeight() - fb.getHeight() - 20);		
		fb.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call (ON_FB);
				Caveman.media.playSound ("click.mp3");
			}
		});
		
		ImageButton leaderboardBtn = Caveman.createButton("out/leaderboard_btn", "out/leaderboard_btn_down" );
		addOverlayChild(leaderboardBtn);
		if (fb == null)	leaderboardBtn.setPosition(getWidth() - leaderboardBtn.getWidth() - 20, getHeight() - leaderboardBtn.getHeight() - 20);
		else {
			// Centres the leaderboard button horizontally under the Facebook button, 20 units
			// below it.
			leaderboardBtn.setX(fb.getX() + (fb.getWidth() - leaderboardBtn.getWidth())/2);
			leaderboardBtn.setY(fb.getY() - leaderboardBtn.getHeight() - 20 );
		}
		leaderboardBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call (ON_LEADERBOARD);
				Caveman.media.playSound ("click.mp3");
			}
		});
		
		ImageButton shopBtn = Caveman.createButton("out/store", "out/store_down" );
		addOverlayChild(shopBtn);
		shopBtn.setX(leaderboardBtn.getX() + 6);
		// Puts the store button 100 units below the leaderboard button's bottom edge, nudged 6
		// units right.
		shopBtn.setY(leaderboardBtn.getY() - 100);
		shopBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(ON_OPEN_STORE);
				Caveman.media.playSound ("click.mp3");
			}
		});		
 
	}
	
	@Override
	public boolean keyUp(int keycode) {		
		// Back (Android) and Escape both report ON_BACK; returning true consumes the key so the
		// superclass never sees it.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			call (ON_BACK);
			return true;
		}
		return super.keyUp(keycode);
	}
	
	
	private void onPlay(){
		call (ON_PLAY_CLICKED);
	}
	

}

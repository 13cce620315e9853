/*
 * A level-info panel that slides up from below the screen, showing the level name, a counter of
 * stones the player adds and a ready button. setIcon() fills it in for a chosen LevelIcon and
 * reloads the stone count from saved data. show() and hide() animate the panel between y=0 and
 * just under the screen. The panel reports its outcomes by firing MessageEvents carrying READY or
 * OUT_OF_STONES, for ancestors' listeners to handle.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.games.Util;

public class LevelInfo extends Group{
	
	/**
	 * Codes carried by the MessageEvents this panel fires.
	 */
	public static final int OUT_OF_STONES = 1;
	public static final int READY = 2;
	public static final int UPGRADE = 3;
	
	private float h;
	private Image bg;
	
	private Label levelNameTf;
	private Label stoneTf;
	private ImageButton stoneBtn;
	
	public  boolean isShowed =  false;
	
	private int numAddedStones = 0;
	/**
	 * Stones still available while the panel is open: a working copy of the saved count, lowered
	 * here without writing back.
	 */
	private int numStones;
	
	public LevelInfo(float height){
		h = height;
		
		// A nine-patch keeps the paper's borders unstretched when it is sized to 660x534 below.
		NinePatch p = new NinePatch(Caveman.getRegion("out/stone_paper"),158,158,155,2);
		
		bg =  new Image(p);
		bg.setSize(660,534);
		setSize(bg.getWidth(),bg.getHeight());
		
		addActor(bg);
		// The panel starts fully below the bottom edge, hidden until show() is called.
		setY(-getHeight());
		
		levelNameTf = Util.createLabel("", Caveman.font72, new Color(0x383838FF));
		addActor(levelNameTf);
		levelNameTf.setY( getHeight() - levelNameTf.getHeight() - 200);
		
		
		
		
		stoneBtn = Caveman.createButton("out/add_stone_btn", "out/add_stone_btn_down");
		addActor(stoneBtn);
		stoneBtn.setY(getHeight() - stoneBtn.getHeight() - 222);
		stoneBtn.setX (135);
		// onAddStone is declared further down, but field initializers run before the constructor
		// body, so it is already set here.
		stoneBtn.addListener(onAddStone);
		
		stoneTf = Util.createLabel ("0", Caveman.font72, new Color(0x383838FF));
		addActor(stoneTf);
		stoneTf.setX(stoneBtn.getX() + stoneBtn.getWidth() + 90);
		stoneTf.setY(stoneBtn.getY() + 0);
		
		// ready btn;
		
		ImageButton readyBtn = Caveman.createButton("out/ready_btn", "out/ready_btn_down");
		addActor(readyBtn);
		readyBtn.setX((getWidth() - readyBtn.getWidth())/2);
		readyBtn.setY(30);
		
		readyBtn.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(READY));
			}
		});
 
		
	}
	
	public int getNumAddedStones(){
		return numAddedStones;
	}
	
	 
	
	public void setIcon(LevelIcon icon){
		// The label is packed before centring, because its width changes with the level number.
		levelNameTf.setText ("Level " + icon.id);
		levelNameTf.pack();
		levelNameTf.setX((getWidth() - levelNameTf.getWidth())/2);
		
		// The available count and the added count are reset together, so numAddedStones never
		// exceeds what was saved.
		numStones = Caveman.data.getSavedStone();
		numAddedStones = 0;
		stoneTf.setText("0");
		
	}
	
	
	
	public void show(){
		
		Caveman.media.playSound ("click.mp3");
		isShowed  =  true;
		addAction(Actions.moveTo(getX(), 0, 0.4f, Interpolation.fade));
	}
	
	public void hide(){
		isShowed = false;
		Caveman.media.playSound ("click.mp3");
		addAction(Actions.moveTo(getX(), -getHeight(), 0.4f, Interpolation.fade));
	}
	
	
private ClickListener onAddStone = new ClickListener() {
	@Override
	public void clicked(InputEvent event, float x, float y) {
		// With, say, 2 saved stones, two clicks raise the counter to 2 and a third fires
		// OUT_OF_STONES instead of adding one.
		if (numStones == 0) {
			fire (new MessageEvent(OUT_OF_STONES));
			return;
		}
		
		numStones--;
		numAddedStones++;
		stoneTf.setText(numAddedStones + "");
	};
};

}

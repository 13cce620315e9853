/*
 * Draws the health bar and score box for the HUD: a fixed background, a bar whose width follows
 * setValue, and a right-aligned score label that setScore refreshes.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;

public class LiveBox extends Group
{
	private Image bar;
	/**
	 * Width in units of the bar at full health.
	 */
	private static final float FULL=196;
	private Label scoreLabel;
	
	public LiveBox()
	{
		Image bg =Caveman.createImage("live_box");
		addActor(bg);
		setSize(bg.getWidth(),bg.getHeight());
		
		NinePatch ninePatch = new NinePatch(Caveman.getRegion("live_bar"), 1, 1, 2, 2);
		bar=new Image(ninePatch);
		addActor(bar);
		bar.setY(60);
		bar.setX(bg.getX()+50);
		
		scoreLabel=Util.createLabel("0",Caveman.font32,new Color(255));
		addActor(scoreLabel);
		
		setScore(0);
	}
	
	public void setScore(int score){
		scoreLabel.setText(""+score);
		// The label must be packed so that getWidth reflects the new text before right-aligning it
		// 28 units from the edge.
		scoreLabel.pack();
		scoreLabel.setPosition(getWidth()-28-scoreLabel.getWidth(), -2);
	}
	public void setValue(float value){
		//value between 0-1
		float w=value*FULL;
		bar.setWidth(w);
		// Widths under 3 are hidden, so value 0.01 gives 1.96 and shows no bar.
		if (w<3) bar.setVisible(false);
		else bar.setVisible(true);
	}
}

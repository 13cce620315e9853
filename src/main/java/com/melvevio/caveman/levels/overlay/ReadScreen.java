/*
 * Shows a sign's text on a stone panel over a black full-screen backdrop. setSign fades the group
 * in and fills the text area, and a click anywhere on the group fires ON_CLOSE for a listener
 * above. The group owns the backdrop texture, which only dispose() releases.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.caveman.Caveman;
import com.melvevio.caveman.levels.Sign;
import com.melvevio.games.Util;

public class ReadScreen extends Group
{
	private Image bg;
	private Image stonePaper;
	private TextArea tf;
	private Texture texture;
	
	public static final int ON_CLOSE=1;

	public ReadScreen(float width,float height){
		// A small solid-black pixmap is stretched to the full size rather than allocating a
		// full-screen texture.
		Pixmap px = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
		px.setColor(0, 0, 0, 1);
		px.fillRectangle(0, 0, 32, 32);
		texture=new Texture(px);
		bg=new Image(texture);
		addActor(bg);
		bg.setSize(width, height);
		// The Texture has its own copy of the pixels once built, so the pixmap can be freed here.
		px.dispose();
		
		NinePatch patch = new NinePatch(Caveman.getRegion("stone_paper"), 150, 150, 150, 4);
		stonePaper=new Image(patch);
		// Fixed size; the nine-patch keeps the 150-unit borders unstretched while the centre
		// grows.
		stonePaper.setWidth(632);
		stonePaper.setHeight(534);
		addActor(stonePaper);
		stonePaper.setX((width-stonePaper.getWidth())/2f);
		
		tf=Util.createTextArea(472,436,"", Caveman.font40, new Color(0x383838ff));
		addActor(tf);
		tf.setX((width-tf.getWidth())/2f);
		
		// Listening on the whole group means a click on the backdrop, panel or text closes the
		// screen.
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(ON_CLOSE));
			}
		});
	}
	
	/**
	 * sign must be non-null; each call restarts the fade from transparent.
	 */
	public void setSign(Sign sign){
		setColor(1,1,1,0);
		addAction(Actions.alpha(1,0.3f));
		tf.setText(sign.content);
	}
	
	/**
	 * Must be called when the screen is discarded, since the backdrop texture is not released
	 * otherwise.
	 */
	public void dispose(){
		texture.dispose();
	}
}

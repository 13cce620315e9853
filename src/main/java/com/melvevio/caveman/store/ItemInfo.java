/*
 * A full-size overlay that shows a text over a 90 percent opaque backdrop and fires CLOSE when
 * tapped anywhere on it. The backdrop texture is built here from a 32 by 32 solid pixmap, so the
 * owner must call dispose after removing the overlay.
 */
package com.melvevio.caveman.store;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;

public class ItemInfo extends Group {

	public static final int CLOSE = 1;
	/**
	 * Owned by this overlay; dispose is the only place it is freed.
	 */
	private Texture texture;
	public ItemInfo(float width, float height, String txt){
		Pixmap pm = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
		pm.setColor(new Color(0x565516ff));
		pm.fillRectangle(0, 0, pm.getWidth(), pm.getHeight());
		
		texture = new Texture(pm);
		// The pixmap can be freed once the texture has been created from it.
		pm.dispose();
		Image bg = new Image(texture);
		bg.setSize(width, height);
		addActor(bg);
		// An alpha of 0.9 leaves the scene behind faintly visible.
		bg.setColor(1,1,1,0.9f);
		
		
		TextArea tf = Util.createTextArea(700, 300, txt, Caveman.font40, new Color(0xaeaeaeff));
		addActor(tf);
		
		tf.setY((height-tf.getHeight())/2);
		tf.setX((width-tf.getWidth())/2);
		
		this.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(CLOSE));
			}		
		});
	}
	
	public void dispose(){
		texture.dispose();
	}
}

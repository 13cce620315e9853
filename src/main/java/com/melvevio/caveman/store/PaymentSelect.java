/*
 * A modal dialog asking whether to pay for an item with coins or through the store. It is built
 * from the Item's public price, iapPrice, image and isCoinDisabled fields. A dimming backdrop
 * fills the given size, and a 622 by 420 panel is centred in it. Choosing a button fires
 * ON_COIN_PURCHASE or ON_IAP_PURCHASE; the owner reacts to it and must call dispose to free the
 * backdrop texture. With a zero coin price, the coin side is left out and the store button is
 * centred.
 */
package com.melvevio.caveman.store;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;

public class PaymentSelect extends Group {

	public static final int ON_COIN_PURCHASE = 1;
	public static final int ON_IAP_PURCHASE = 2;
	
	private Group dialog;
	/**
	 * The backdrop texture belongs to this dialog and is freed only by dispose.
	 */
	private Texture texture;
	
	public PaymentSelect(float width,float height,Item item){
		setSize(width, height);
		
		Pixmap pxm = new Pixmap(512, 512, Pixmap.Format.RGBA8888);
		// Black at 0.9 alpha, stretched over the whole given size below.
		pxm.setColor(0,0,0,0.9f);
		pxm.fillRectangle(0, 0, 512, 512);
		
		texture = new Texture(pxm);
		Image bg = new Image(texture);
		addActor(bg);
		bg.setSize(width, height);
		
		pxm.dispose();
		
		NinePatch d = new NinePatch(Caveman.getRegion("out/store_item_bg"),50,50,129,38);
		Image dialogBg = new Image(d);
		dialogBg.setSize(622,420);
		
		
		dialog = new Group();
		dialog.addActor(dialogBg);
		dialog.setSize(dialogBg.getWidth(), dialogBg.getHeight());
		dialog.setX((getWidth()-dialogBg.getWidth())/2);
		dialog.setY((getHeight()-dialogBg.getHeight())/2);
		
		addActor(dialog);
		
		Label label = Util.createLabel("Select the Payment", Caveman.font40, new Color(0xffffffff));
		dialog.addActor(label);
		label.setX((dialog.getWidth()-label.getWidth())/2);
		label.setY(dialog.getHeight()-label.getHeight()-45);
		
		// A new Image that shares the card's drawable, so the card keeps its own picture actor.
		Image image = new Image(item.image.getDrawable());
		dialog.addActor(image);
		
		image.setX((dialog.getWidth()- image.getWidth())/2);
		image.setY(dialog.getHeight()-150-image.getHeight());
		
		
		Image coin = Caveman.createImage("out/store_coin");
		if (item.price>0) dialog.addActor(coin);
		
		coin.setPosition(30, 110);
		
		Label priceTf = Util.createLabel(item.price+"", Caveman.font40, new Color(0xffffffff));
		if (item.price>0) dialog.addActor(priceTf);
		
		// The label's y is the coin's y of 110 minus 10, giving 100. The store price row below
		// reuses it even when the coin row is not added.
		priceTf.setPosition(coin.getRight()+10, coin.getY()-10);
		
		// An unaffordable item gets a non-clickable inactive image in place of the coin buy
		// button.
		if (item.isCoinDisabled){
			Image btn = Caveman.createImage("out/buy_btn_inactive");
			if (item.price>0) 				
				dialog.addActor(btn);
			btn.setPosition(25, 20);
		}else{
		
			ImageButton btn = Caveman.createButton("out/buy_btn",  "out/buy_btn_down");
			if (item.price>0) 
				dialog.addActor(btn);

			btn.setPosition(25, 20);
			
			btn.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					fire(new MessageEvent(ON_COIN_PURCHASE));
				}
			});
		}
		
		Label iapPriceTf = Util.createLabel(item.iapPrice, Caveman.font40, new Color(0xffffffff));
		dialog.addActor(iapPriceTf);
		
		// With a coin price, the store price is right-aligned 30 from the panel edge; otherwise it
		// is centred.
		if (item.price>0) 
			iapPriceTf.setPosition(dialog.getWidth()-iapPriceTf.getWidth() - 30, priceTf.getY());
		else
			iapPriceTf.setPosition((dialog.getWidth()-iapPriceTf.getWidth())/2, priceTf.getY());
		
		ImageButton btn = Caveman.createButton("out/buy_btn",  "out/buy_btn_down");
		dialog.addActor(btn);
		
		// Example: for a button of width w, a free item puts the store button at (622 - w) / 2,
		// and a priced item puts it at 622 - w - 25, mirroring the coin button at x 25.
		if (item.price ==0)
			btn.setPosition((dialog.getWidth()-btn.getWidth())/2, 20);
		else
			btn.setPosition(dialog.getWidth()- btn.getWidth()-25, 20);
		
		btn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(ON_IAP_PURCHASE));
			}
		});
	}
	
	public void dispose(){
		texture.dispose();
	}
}

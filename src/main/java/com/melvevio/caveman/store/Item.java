/*
 * A fixed-size store card: a 310 by 424 nine-patch background, the item name, its picture, an
 * optional coin price row and a buy button, with an info button and a store price label added
 * later through setInfo and setIapPrice. The card holds no purchase logic. Taps and purchases are
 * reported as MessageEvent codes fired from this group, so a listener on it or on an ancestor
 * decides what happens. The owner keeps the card current by calling reduceQty after each purchase
 * and updateCoins whenever the coin total changes.
 */
package com.melvevio.caveman.store;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;

public class Item extends Group {

	
	/**
	 * Read by PaymentSelect, which copies its drawable for the dialog.
	 */
	public Image image;
	/**
	 * Coin cost; zero hides the coin row here and in PaymentSelect.
	 */
	public int price;
	private String itemName;
	private Group priceCont;
	private ImageButton buyBtn,infoBtn;
	/**
	 * Purchases left; reduceQty adds the disabled look when it reaches zero.
	 */
	private int qty;
	
	/**
	 * Set by updateCoins when price exceeds the coin total; PaymentSelect reads it to show an
	 * inactive coin button.
	 */
	public boolean isCoinDisabled;
	/**
	 * Message codes fired by this card; listeners compare them with the type they receive.
	 */
	public static final int ON_BUY = 1;
	public static final int ON_SHOW_INFO = 2;
	public static final int ON_EXECUTE = 3;
	
	/**
	 * Store price text shown below the coin row; null until setIapPrice runs.
	 */
	public String iapPrice;
	private String info;
	
	public Item(String itemName,Image image,int price,int qty){
		this.itemName = itemName;
		this.image = image;
		this.price = price;
		this.qty = qty;
		
		NinePatch d = new NinePatch(Caveman.getRegion("out/store_item_bg"),50,50,129,38);
		
		 
		Image bg = new Image(d);
	
		
		bg.setSize(310,424);
		addActor(bg);
		setSize(bg.getWidth(),bg.getHeight());
		
		
		TextArea tf = Util.createTextArea(240, 120, itemName, Caveman.font32, new Color(0xffffffff));
		addActor(tf);
		tf.setY(getHeight()-tf.getHeight()-30);
		tf.setX((bg.getWidth()-tf.getWidth())/2);
		
		addActor(image);
		image.setX((bg.getWidth()-image.getWidth())/2);
		// The picture sits directly under the name area and is centred horizontally.
		image.setY(tf.getY()-image.getHeight());
		
		/*
		 * COIN PRICE
		 */
		priceCont = new Group();
		
		Image coin = Caveman.createImage("out/store_coin");
		if (price>0) priceCont.addActor(coin);
		
		Label priceTf = Util.createLabel(price+"", Caveman.font32, new Color(0xffffffff));
		if (price>0) priceCont.addActor(priceTf);
		
		priceTf.setX(coin.getWidth()+10);
		priceTf.setY(-10);
		
		// The width ends at the label's right edge, so the centring below covers the coin, the gap
		// and the number together.
		priceCont.setWidth(priceTf.getRight());
		
		
		addActor(priceCont);
		priceCont.setX((getWidth()-priceCont.getWidth())/2);
		priceCont.setY(150);
		
		buyBtn = Caveman.createButton("out/buy_btn",  "out/buy_btn_down");
		addActor(buyBtn);
		buyBtn.setY(22);
		buyBtn.setX((getWidth()-buyBtn.getWidth())/2);
		
		buyBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(ON_BUY));
			}
		});
		
		
	}
	
	public void reduceQty(){
		qty--;
		
		// This is an exact equality check. With a starting quantity of 1, the first purchase
		// disables the card; a very large quantity in practice never does.
		if (qty==0){
			disable();
		}
	}
	
	/**
	 * Call this after the constructor has placed the picture, because the info button copies the
	 * picture's y.
	 */
	public void setInfo(String info){
		this.info = info;
		infoBtn = Caveman.createButton("out/item_info",  "out/item_info");
		addActor(infoBtn);
		infoBtn.setY(image.getY());
		infoBtn.setX(227);
		
		infoBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(ON_SHOW_INFO));
			}
		});
	}
	
	public String getInfo(){
		return info;
	}
	
	public void updateCoins(int totalCoin){
		// Example: with a price of 500 and 400 coins, the flag is set; this method never sets it
		// back to false.
		if (price>totalCoin){
			isCoinDisabled = true;
		}
	}
	
	/**
	 * Places the inactive image over the buy button at the same position rather than removing the
	 * button.
	 */
	private void disable(){
		Image img = Caveman.createImage("out/buy_btn_inactive");
		addActor(img);
		img.setY(buyBtn.getY());
		img.setX(buyBtn.getX());
	}
	
	/**
	 * Called by the store after a coin purchase, so that listeners on this card apply the reward.
	 */
	public void onExecute(){
		fire(new MessageEvent(ON_EXECUTE));
	}
	
	public void setIapPrice(String price){
		iapPrice = price;
		
		
		Label priceTf = Util.createLabel(price+"", Caveman.font36, new Color(0xffffffff));
		addActor(priceTf);
		priceTf.setX((getWidth()-priceTf.getWidth())/2);
		// Placed at y 100, between the coin row at y 150 and the buy button at y 22.
		priceTf.setY(100);
	}


	
}

/*
 * Store screen that lists purchasable items side by side, with coin and bullet counters and a back
 * button on the overlay layer. Store prices arrive through the static addSkuDetail before the
 * screen is built, because each card copies its price text when it is constructed. Tapping a
 * card's buy button opens a PaymentSelect. A coin purchase deducts coins, fires the item's
 * ON_EXECUTE so its reward listener updates Caveman.data, and refreshes every card and counter. A
 * store purchase is passed upward with call. Buy and info taps reach addItem's listener, which
 * opens the dialog or an ItemInfo overlay.
 */
package com.melvevio.caveman.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageListener;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.StageGame;
import com.melvevio.games.Util;

public class Store extends StageGame {

	/**
	 * Codes passed to call for the game to handle; the ON_IAP codes ask it to start a store
	 * purchase.
	 */
	public static final int ON_BACK = 1;
	public static final int ON_IAP_BUY_STONES = 2;
	public static final int ON_IAP_UPGRADE_WEAPON = 3;
	public static final int ON_IAP_REMOVE_ADS = 4;
	
	
	private Label totalCoinTf,bulletTf;
	private ImageButton backBtn;
	
	private Array<Item> items = new Array<Item>();
	private Group itemsCont = new Group();
	/**
	 * Non-null only while the payment dialog is shown; the back button and dispose check it.
	 */
	private PaymentSelect paymentSelect;
	
	/**
	 * Kept so onItemBuyIAP can tell by identity which store purchase to request. hammerItem and
	 * removeAdsItem stay null when those cards are not offered.
	 */
	private Item hammerItem,stonesItem,removeAdsItem;
	
	private static final String TAG = "Store";
	
	/**
	 * Store price texts filled per product id in addSkuDetail; each is null until reported.
	 */
	private static String weaponPrice,removeAdsPrice,stonePrice;
	
	public Store(){
		NinePatch d = new NinePatch(Caveman.getRegion("out/store_bg"),1,1,1,1);
		Image bg = new Image(d);
		
		addChild(bg);
		bg.setWidth(getWidth());
		
	
		/*
		 * COIN
		 */
		Clip clip = new Clip(Caveman.getRegion("coin"), 36, 36);
		clip.playAllFrames(true);
		clip.setFPS(20);
		
		ActorClip aClip = new ActorClip(clip);
		addOverlayChild(aClip);
		aClip.setX(24);
		aClip.setY(24);
		
		totalCoinTf = Util.createLabel("", Caveman.font42, new Color(0xffffffff));
		addOverlayChild(totalCoinTf);
		
		totalCoinTf.setX(aClip.getX()+24);
		totalCoinTf.setY(25);
		
		Image bullet = Caveman.createImage("bullet_label");
		addOverlayChild(bullet);
		bullet.setX(300);
		bullet.setY(6);
		
		bulletTf = Util.createLabel(""+Caveman.data.getSavedStone(), Caveman.font42, new Color(0xffffffff));
		addOverlayChild(bulletTf);		
		
		bulletTf.setX(bullet.getX()+bullet.getWidth()+10);
		bulletTf.setY(bullet.getY()-9);
		
		
		backBtn = Caveman.createButton("out/back",  "out/back_down");
		addOverlayChild(backBtn);
		
		backBtn.setY(getHeight()-backBtn.getHeight()-4);
		backBtn.setX(6);
		
		backBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Back closes an open payment dialog first and leaves the store only when no
				// dialog is shown.
				if (paymentSelect!=null){
					hidePaymentSelect();
				}else
					call(ON_BACK);
				Caveman.media.playSound("click.mp3");
			}	
		});
		
		// The counters are filled before the cards are built. The card container is added only
		// after updateContent has filled it, and is then raised 90 above the bottom.
		updateData();
		updateContent();
		
		addChild(itemsCont);
		
		itemsCont.setY(90);
	
	}
	
	public static void addSkuDetail(String sku, String iapPrice){
		Gdx.app.log(TAG, "addSkuDetail " + sku + " " + iapPrice);
		// Unknown product ids are logged but change nothing.
		if (sku.equals("kingstonesiap")) stonePrice = iapPrice; 
		if (sku.equals("kinghammeriap")) weaponPrice = iapPrice;
		if (sku.equals("kingadsiap")) removeAdsPrice = iapPrice;
		
		
	}	
	
	public static boolean isProductReceived(){
		// Only the stones price is checked, so the other two may still be null when this returns
		// true.
		return stonePrice != null;
	}
	
	@Override
	public boolean keyUp(int keyCode){
		boolean result = true;
		// The hardware Back key or Escape leaves the store directly; other keys go to the base
		// class.
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			call(ON_BACK);
			Caveman.media.playSound("click.mp3");
		} else  result = super.keyUp(keyCode);
		
		return result;
	}
	
	@Override
	public void dispose() {
		if (paymentSelect != null) paymentSelect.dispose();
		super.dispose();
	}
	
	private void updateData(){
		totalCoinTf.setText(""+Caveman.data.getTotalCoin());
		bulletTf.setText(""+Caveman.data.getSavedStone());
	}
	
	private void updateContent(){
		// The hammer card appears only at level 0, and the remove-ads card only while ads are on;
		// the stones card is always listed.
		int hammerLevel = Caveman.data.getHammerLevel();
		
		if (hammerLevel==0){
			String itemName = "Power Hammer";
			Image image = Caveman.createImage("out/store_iron_hammer");
			
			hammerItem = new Item(itemName, image, 0, 1);
			hammerItem.setIapPrice(weaponPrice);
			addItem(hammerItem);
			
			hammerItem.addListener(new MessageListener(){
				@Override
				protected void receivedMessage(int type, Actor actor) {
					if (type == Item.ON_EXECUTE){
						Caveman.data.setHammerLevel(1);
					}
					
				}	
			});
			
			hammerItem.setInfo("Upgrade to Super Power HAMMER & "
					+"Double Your existing Hammer Power");
			
		}
		
		String itemName = "50 Fire Bullets";  
		
		Image image = Caveman.createImage("out/store_stones");
		
		// A quantity of 999999 keeps this card buyable in practice.
		stonesItem = new Item(itemName, image, 500, 999999 );
		stonesItem.setIapPrice(stonePrice);
		addItem(stonesItem);
		
		stonesItem.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int type, Actor actor) {
				if (type == Item.ON_EXECUTE){
					Caveman.data.saveStones(Caveman.data.getSavedStone()+50);	
				}
				
			}	
		});
		
		// Remove ADS
		if (!Caveman.data.isRemoveAds()){		
			String name = "Remove Ads";
			image = Caveman.createImage("out/store_no_ads");
			
			removeAdsItem = new Item(name, image, 0, 1);
			addItem(removeAdsItem);
			removeAdsItem.setIapPrice(removeAdsPrice);
			removeAdsItem.addListener(new MessageListener(){
				@Override
				protected void receivedMessage(int type, Actor actor) {
					if (type == Item.ON_EXECUTE){
						Caveman.data.setRemoveAds();
					}
					
				}	
			});
			
		}
		
		
		// Runs after every card exists, so each card's affordability matches the current total.
		int totalCoins =Caveman.data.getTotalCoin();
		for (Item item: items){
			item.updateCoins(totalCoins);
		}
		
	}
	
	private void addItem(Item item){
		// Cards are 310 wide with a gap of 9, which puts the first three at x 6, 325 and 644.
		item.setX(6 + items.size* (item.getWidth()+9));
		itemsCont.addActor(item);
		items.add(item);
		
		// Routes each card's buy and info messages; the reward listeners added in updateContent
		// handle ON_EXECUTE.
		item.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int type, Actor actor) {
				if (type == Item.ON_BUY){
					onItemPaymentSelect((Item)actor);
				}	
				
				if (type == Item.ON_SHOW_INFO){
					onItemInfo((Item)actor);
				}	
				
			}	
		});
	}
	
	private void onItemPaymentSelect(final Item item){		
		// The item is captured so the chosen payment applies to this card.
		paymentSelect = new PaymentSelect(getWidth(), getHeight(), item);
		addChild(paymentSelect);
		paymentSelect.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int type, Actor actor) {
				if(type == PaymentSelect.ON_COIN_PURCHASE){
					onItemBuyCoin(item);
					hidePaymentSelect();
				}
				
				if(type == PaymentSelect.ON_IAP_PURCHASE){
					onItemBuyIAP(item);
					hidePaymentSelect();
				}
				
			}	
		});
	}
	
	private void hidePaymentSelect(){
		paymentSelect.remove();
		// Frees the backdrop texture and clears the field, so the back button and dispose see no
		// dialog.
		paymentSelect.dispose();
		paymentSelect = null;
	}
	
	private void onItemBuyCoin(Item item){
		int totalCoin =Caveman.data.getTotalCoin();
		// Example: with 1200 coins, buying the 500-coin stones leaves 700, and every card is then
		// rechecked against 700.
		totalCoin -= item.price;
		
		item.onExecute();
		
		Caveman.data.saveTotalCoin(totalCoin);
		for (Item i: items){
			i.updateCoins(totalCoin);
		}
		
		// Quantity drops after the reward, so a single-use card shows the inactive button after
		// this purchase.
		item.reduceQty();
		
		updateData();
	}
	
	private void onItemBuyIAP(Item item){
		// Matching is by identity, so only the three tracked cards produce a request; the caller
		// closes the dialog right after.
		if (item == hammerItem) call(ON_IAP_UPGRADE_WEAPON);
		if (item == stonesItem) call(ON_IAP_BUY_STONES);
		if (item == removeAdsItem) call(ON_IAP_REMOVE_ADS);
		
	}
	
	private void onItemInfo(Item item){
		// The info overlay frees its own texture when it is closed.
		final ItemInfo info = new ItemInfo(getWidth(), getHeight(), item.getInfo());
		addOverlayChild(info);
		info.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int type, Actor actor){
				if (type == ItemInfo.CLOSE){
					removeOverlayChild(info);
					info.dispose();
				}
			}
		});
	}
	
}

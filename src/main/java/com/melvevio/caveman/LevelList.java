/*
 * Builds the level-select screen: a wide island map with twenty level icons, and an overlay with
 * the coin, stone and score counters and the leaderboard, back and store buttons. The constructor
 * saves new progress through Caveman.data. It then unlocks and highlights icons from the saved
 * lists and scrolls the map to the furthest opened level. Dragging on the stage scrolls the map,
 * and limitCont keeps it inside the island's bounds. Tapping an icon opens the LevelInfo panel.
 * Choices reach the owning screen through call with an ON_ code.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageListener;
import com.melvevio.caveman.store.Store;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.StageGame;
import com.melvevio.games.Util;

public class LevelList extends StageGame{
	
	
	/**
	 * Codes passed to call. ON_ICON_SELECTED is sent only after LevelInfo reports READY, and
	 * ON_BACK comes from the back button or the back and escape keys.
	 */
	public static final int ON_ICON_SELECTED = 1;
	public static final int ON_BACK = 2;
	public static final int ON_RATE_APP = 3;
	public static final int ON_ENTER_STORE = 4;
	public static final int ON_UPGRADE = 5;
	public static final int ON_FREE_COINS = 6;
	public static final int ON_LEADERBOARD = 7;
	
	
	private static final String TAG = "LevelList";
	
	
	private int selectedLevelId;
	
	private Image island;
	/**
	 * Scrolling map holding the island image and every icon. Its size equals the island's, which
	 * is what limitCont clamps against.
	 */
	private Group cont;
	/**
	 * Pointer x and map x captured at touch-down, so the drag offset is always measured from the
	 * start of the gesture rather than added up frame by frame.
	 */
	private float touchX;
	private float contX;
	private Array<LevelIcon> icons = new Array<LevelIcon>();
	
	private ActorClip coin;
	private LevelInfo levelInfo;
	private LevelIcon selectedIcon;
	private Label totalCoinTf;
	
	private Image bullet;
	private Label bulletTf;
	
	/**
	 * Id of the level just finished, or 0 when no level was just finished. updateProgress opens
	 * the levels that follow it.
	 */
	private int lastCompletedId;
	private ImageButton backBtn;
	private ImageButton shopBtn;
	private Image shopHilite;
	/**
	 * Seconds left for blinking the store arrow. It is set to 3 when the player runs out of stones
	 * and counted down in update.
	 */
	private float shopHiliteTime = 0;
	
	/**
	 * Per-run data returned by getData. It carries the stones the player loaded for the chosen
	 * level.
	 */
	private GameData data = new GameData();
	private Texture bgTexture;
	
	public LevelList(int lastCompletedId) {
		this.lastCompletedId = lastCompletedId;
		build();
	}
	
	private void build()
	{
		// The pixmap is filled once and turned into a texture kept in bgTexture, so dispose can
		// free it. The pixmap is released right away because the texture already holds its pixels.
		Pixmap px = new Pixmap(100,100, Pixmap.Format.RGBA8888);
		px.setColor(2719231);
		px.fillRectangle(0, 0, 100, 100);
		bgTexture = new Texture(px);
		Image bg = new Image(bgTexture);
		addChild(bg);
		bg.setSize(getWidth(), getHeight());
		px.dispose();
		
		cont = new Group();
		addChild(cont);
		
		island = Caveman.createImage("out/island");
		cont.addActor(island);
		// The map takes the island's size so limitCont knows how far it may scroll.
		cont.setSize(island.getWidth(), island.getHeight());
		
		// Positions are in island coordinates. Ids must run from 1 to 20 without gaps, because
		// updateProgress and showLastMessage compare ids with icons.size.
		addIcon(1, 172,188);
		addIcon(2, 332, 142);
		addIcon(3, 331, 334);
		addIcon(4, 503, 365);
		addIcon(5, 716, 122);
		addIcon(6, 924, 248);
		addIcon(7, 864, 366);
		addIcon(8, 1026, 495);
		addIcon(9, 1065, 334);
		addIcon(10, 1245, 322);
		
		addIcon(11, 1246, 495);
		addIcon(12, 1380, 407);
		addIcon(13, 1434, 288);
		addIcon(14, 1343, 160);
		addIcon(15, 1602, 127);
		
		addIcon(16, 1600, 475);
		addIcon(17, 1674, 325);
		addIcon(18, 1805, 194);
		addIcon(19, 1914, 268);
		addIcon(20, 1854, 488);
						
		Clip clip = new Clip(Caveman.getRegion("coin"),36,36);
		coin=new ActorClip(clip);
		clip.playFrames(0,5,true);
		clip.setFPS(20);
		addOverlayChild(coin);
		coin.setX(24);
		coin.setY(24);
		
		
		totalCoinTf = Util.createLabel("0", Caveman.font42, new Color(0xffed0bff));
		addOverlayChild(totalCoinTf);
		totalCoinTf.setX(coin.getX()+24);
		totalCoinTf.setY(-5);
		
		bullet = Caveman.createImage("out/bullet_label");
		addOverlayChild(bullet);
		bullet.setX(200);
		bullet.setY(6);
		
		bulletTf = Util.createLabel(Caveman.data.getSavedStone()+"", Caveman.font42, new Color(0xffed0bff));
		addOverlayChild(bulletTf);
		bulletTf.setX(bullet.getX()+bullet.getWidth()+10);
		bulletTf.setY(bullet.getY()-9);
		
		
		final ImageButton leaderboardBtn = Caveman.createButton("out/leaderboard_btn","out/leaderboard_btn_down");
		addOverlayChild(leaderboardBtn);
		leaderboardBtn.setX(bulletTf.getRight()+130);
		leaderboardBtn.setY(-5);
		leaderboardBtn.addListener(new ClickListener()
		{
			public void clicked (InputEvent event, float x, float y)
			{
				call(ON_LEADERBOARD);
				Caveman.media.playSound("click.mp3");
			}
		});
		
		// Order matters here. updateProgress stores newly opened ids before openLevels reads them,
		// so the level just unlocked is shown, scrolled to and highlighted on this same visit.
		updateProgress();
		
		openLevels();
		
		showLastMessage();
		
		totalCoinTf.setText(Caveman.data.getTotalCoin()+"");
		
		Label totalScore = Util.createLabel("Score : "+Caveman.data.getTotalScore(), Caveman.font42, new Color(0xffed0bff));
		addOverlayChild(totalScore);
		totalScore.setX(getWidth()-totalScore.getWidth()-20);
		
		backBtn = Caveman.createButton("out/back", "out/back_down");
		addOverlayChild(backBtn);
		backBtn.setY(getHeight()-backBtn.getHeight()-4);
		backBtn.setX(6);
		backBtn.addListener(new ClickListener()
		{
			public void clicked (InputEvent event, float x, float y)
			{
				call(ON_BACK);
				Caveman.media.playSound("click.mp3");
			}
		});
		
		shopBtn = Caveman.createButton("out/store", "out/store_down");
		addOverlayChild(shopBtn);
		shopBtn.setX(getWidth()-shopBtn.getWidth()-6);
		shopBtn.setY(getHeight()-shopBtn.getHeight()-4);
		shopBtn.addListener(new ClickListener()
		{
			public void clicked (InputEvent event, float x, float y)
			{
				call(ON_ENTER_STORE);
				Caveman.media.playSound("click.mp3");
			}
		});
		
		shopHilite=Caveman.createImage("out/market_arrow");
		shopHilite.setX(shopBtn.getX()-shopHilite.getWidth()-10);
		shopHilite.setY(shopBtn.getY()-shopHilite.getHeight()-10);
		shopHilite.setVisible(false);
		
		
		// Until Store reports the product as received, the store button is hidden and the arrow is
		// fully transparent.
		if (!Store.isProductReceived())
		{
			shopHilite.setColor(1,1,1,0);
			shopBtn.setVisible(false);
		}
		
		levelInfo=new LevelInfo(getHeight());
		addOverlayChild(levelInfo);
		centerActorX(levelInfo);
		levelInfo.addListener(levelInfoListener);
		
		// The listener sits on the stage, so drags anywhere scroll the map and touch coordinates
		// are stage coordinates.
		stage.addListener(touchListener);
		
		// Added last so the arrow draws above LevelInfo and the other overlay actors.
		addOverlayChild(shopHilite);
	}
	
	@Override
	public boolean keyUp(int keycode) {
		
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) 
		{
			call(ON_BACK);
			Caveman.media.playSound("click.mp3");
			return true;
		}
		
		return super.keyUp(keycode);
	}
		
	/**
	 * after and before default to 0. No icon has id 0 and lastCompletedId is non-zero whenever
	 * links are checked, so a default link never matches.
	 */
	private void addIcon(int id,int px,int py)
	{
		addIcon(id,px,py,0);
	}
	
	
	private void addIcon(int id,int px,int py,int after)
	{
		addIcon(id,px,py,after,0);
	}
	
	private void addIcon(int id,int px,int py,int after,int before)
	{
		// updateProgress is the only place that reads after and before. It opens this icon when
		// either one equals the id of the level just completed.
		LevelIcon icon = new LevelIcon(id,after,before);
		cont.addActor(icon);
		icon.setX(px);
		icon.setY(py);
		icons.add(icon);
		icon.addListener(onIconSelected);
	}
	
	private ClickListener touchListener = new ClickListener()
	{
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
		{
			touchX = x;
			contX = cont.getX();
			
			// A touch to the left of, to the right of, or above the open panel closes it; touches
			// below its top edge inside its width do not.
			if (levelInfo.isShowed && (x< levelInfo.getX() || x>levelInfo.getRight() || y>levelInfo.getTop()))
			{
				levelInfo.hide();
			}
			
			return super.touchDown(event, x, y, pointer, button);
		}
		
		public void touchDragged (InputEvent event, float x, float y, int pointer)
		{
			// Example: touch-down at x=300 with the map at -200, then a drag to x=250, gives
			// dx=-50 and a map x of -250 before clamping.
			float dx = x-touchX;
			cont.setX(contX+dx);
			limitCont();
			super.touchDragged(event, x, y, pointer);
		}
		
		public void touchUp (InputEvent event, float x, float y, int pointer, int button)
		{
			// Stores the position after any clamping by limitCont, so the next drag starts from
			// where the map really is.
			contX = cont.getX();
			super.touchUp(event, x, y, pointer, button);
		}
	};
	
	private ClickListener onScreenTouch = new ClickListener()
	{
		public void touchUp (InputEvent event, float x, float y, int pointer, int button)
		{
			if (levelInfo.isShowed && (x< levelInfo.getX() || x>levelInfo.getRight() || y>levelInfo.getTop()))
			{
				levelInfo.hide();
			}
			super.touchUp(event, x, y, pointer, button);
		}
	};
	
	private void onLevelReady()
	{
		call(ON_ICON_SELECTED);
	}
	
	private MessageListener levelInfoListener = new MessageListener()
	{
		protected void receivedMessage (int message, Actor actor)
		{
			// Running out of stones starts a three-second blink of the store arrow.
			if (message == LevelInfo.OUT_OF_STONES)
			{
				shopHiliteTime = 3;
			}
			else if (message == LevelInfo.READY)
			{
				// Loaded stones are taken from the saved stock and handed on through data.stones
				// before ON_ICON_SELECTED is sent. Example: 12 saved and 5 added leaves 7 saved
				// and data.stones at 5.
				int addedStones = levelInfo.getNumAddedStones();
				if (addedStones>0)
				{
					Caveman.data.saveStones(Caveman.data.getSavedStone() - addedStones);
					data.stones = addedStones;
				}
				onLevelReady();
			}	
		}
		
	};
	
	
	private ClickListener onIconSelected = new ClickListener()
	{
		public void clicked (InputEvent event, float x, float y)
		{
			// selectedIcon changes on every icon click, but the panel is filled and shown only
			// when it is not already open.
			selectedIcon = (LevelIcon)event.getTarget();
			if (!levelInfo.isShowed)
			{
				levelInfo.setIcon(selectedIcon);
				levelInfo.show();
				Caveman.media.playSound("click.mp3");
			}
		}
	};
	
	
	/**
	 * Reads selectedIcon, which stays null until an icon has been clicked.
	 */
	public int getSelectedLevel()
	{
		return selectedIcon.id;
	}
	
	private void updateProgress()
	{
		// On first entry, level 1 is opened only when no opened list has been saved yet.
		if (lastCompletedId == 0) 
		{
			// show initial
			int[] opened = Caveman.data.getOpenedLevels();
			if (opened == null) Caveman.data.addOpenedLevels(1);
		}
		else 
		{
			// Opens the next id, plus any icon whose after or before link names the completed
			// level. Past the last icon nothing opens: completing 20 gives nextId 21, which is
			// greater than 20.
			int nextId = lastCompletedId+1;
			
			if (nextId <= icons.size)
			{
				Caveman.data.addOpenedLevels(nextId);
				LevelIcon lastCompletedIcon = getIconById(lastCompletedId);
			
				for (LevelIcon icon : icons)
				{
					if (icon.after == lastCompletedId) Caveman.data.addOpenedLevels(icon.id);
					if (icon.before == lastCompletedIcon.id) Caveman.data.addOpenedLevels(icon.id);
				} 
			}
		}	
	}
	
	private void openLevels()
	{
		int opened[] = Caveman.data.getOpenedLevels();
		
		// Debug mode treats every icon as opened.
		if (Caveman.debug)
		{
			opened = new int[icons.size];
			int idx = 0;
			for (LevelIcon icon : icons)
			{
				opened[idx] = icon.id;
				idx++;
			}
		}
		
		// Scrolls to the highest opened id. If no icon has that id, it falls back to the id just
		// below.
		int hid = 0;
		for (int id : opened)
		{
			if (id > hid) hid = id;
		}	
		
		if (hid > 0)
		{
			LevelIcon hidLevel = getIconById(hid);
			if (hidLevel != null) showIcon(hid);
			else showIcon(hid-1);
		}
		
		for (LevelIcon icon : icons)
		{
			if (Data.isHasValue(opened, icon.id)) icon.unlock();
		}
		
		
		// Highlights every opened level not yet completed, or only level 1 when nothing has been
		// completed.
		int[]completed = Caveman.data.getCompletedLevels();
		if (completed == null)
		{
			LevelIcon icon = getIconById(1);
			if (icon != null)icon.hilite();
			
		}
		else
		{
			for (int id : opened)
			{
				if (!Data.isHasValue(completed, id))
				{
					LevelIcon icon = getIconById(id);
					if (icon != null) icon.hilite();
				}
			}
		}
	}
	
	private void showLastMessage()
	{
		int[] completed = Caveman.data.getCompletedLevels();
		if (completed == null)
		{
			
			
		}
		else
		{
			int hid = 0;
			for (int id : completed)
			{
				if (id > hid) hid = id;
			}
			
			// The next-levels button is added to the map only once the highest completed id equals
			// the icon count.
			if (hid == icons.size)
			{
				ImageButton nextLevel = Caveman.createButton("out/next_levels", "out/next_levels");
				cont.addActor(nextLevel);
				nextLevel.setX(1480);
				nextLevel.setY(100);
				nextLevel.addListener(new ClickListener()
				{
					public void clicked (InputEvent event, float x, float y)
					{
						openNextLevelMessage();
					}
				});
			}
		}
	}
	
	private void openNextLevelMessage()
	{
		final NextLevelsMessage msg = new NextLevelsMessage();
		msg.addListener(new MessageListener()
		{
			protected void receivedMessage (int message, Actor actor)
			{
				if (message == NextLevelsMessage.CLOSE)
				{
					msg.remove();
				}
				if (message == NextLevelsMessage.RATE)
				{
					call(LevelList.ON_RATE_APP);
				}
			}
		});
		addOverlayChild(msg);
		centerActorX(msg);
		// The popup starts just below the bottom edge and slides up by its own height over 0.4
		// seconds.
		msg.setY(-msg.getHeight());
		msg.addAction(Actions.moveBy(0, msg.getHeight(), 0.4f,Interpolation.fade));
		Caveman.media.playSound("click.mp3");
	}
	
	private void showIcon(int id)
	{
		for (LevelIcon icon : icons)
		{
			if (icon.id == id)
			{
				// Centres the icon on screen. Example: screen width 800 and icon x 1026 give ox =
				// -626, which limitCont then clamps.
				float ox = -icon.getX()+getWidth()/2;
				cont.setX(ox);
				break;
			}
		}
		
		limitCont();
	}
	
	private void limitCont()
	{
		// Keeps the map covering the screen, with x allowed from screenWidth minus mapWidth up to
		// 0.
		if (cont.getX()>0) cont.setX(0);
		if (cont.getX()<-cont.getWidth()+getWidth()) cont.setX(-cont.getWidth()+getWidth());
	}
	
	private LevelIcon getIconById(int id)
	{
		for (LevelIcon icon : icons)
		{
			if (icon.id == id) return icon;
		}
		return null;
	}
	
	public GameData getData()
	{
		return data;
	}
	
	protected void update(float delta)
	{
		// blink the store arrow while the hint time lasts
		shopHiliteTime-=delta;
		// The arrow is visible during the first quarter second of each half second. For example,
		// 2.7 % 0.5 = 0.2 shows it and 2.9 % 0.5 = 0.4 hides it.
		if (shopHiliteTime <=0) shopHilite.setVisible(false);
		else if ((shopHiliteTime %0.5) < 0.25)
		{
			shopHilite.setVisible(true);
			
		}
		else shopHilite.setVisible(false);
		
		super.update(delta);
	}
	
	@Override
	public void dispose()
	{
		// Frees the background texture created in build before the base class cleans up.
		bgTexture.dispose();
		super.dispose();
	}
}

/*
 * A level-complete overlay whose layout is built once in the constructor and stays transparent
 * until create runs. create slides the title down from above the top edge, raises the Done button,
 * fades in the thumbs-up image, fills the coin, reward and enemy-percentage labels, and fades the
 * whole group in over 0.4 seconds. Pressing Done fires a MessageEvent carrying ON_QUIT from this
 * group.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;

public class CompletedScreen extends Group {

    public static final int ON_BEFORE_QUIT = 1;
    public static final int ON_QUIT = 2;

    private Image bg;
    private Image title;
    private ImageButton doneBtn;
    private Image heroThumbUp;


    private Group content;
    private Label tfNewCoin,tfTotal;
    private Image coinTfTotal,coinTfReward;
    private Label tfReward,tfEnemyPct;

    public CompletedScreen(float w, float h) {
        setSize(w, h);
        setColor(1, 1, 1,0);

        bg = Caveman.createImage("out/intro_bg");
        fitSize(bg, w, h, true, false);
        addActor(bg);

        title = Caveman.createImage("out/level_completed");
        title.setX((w - title.getWidth()) / 2);
        // Starts one title height above the top edge, so create can slide it down to 45 units
        // below the top.
        title.setY(title.getHeight() + h );
        addActor(title);

        createContent();

        addActor(content);
        // The panel sits 35 units left of the title, and its y stays 0, the same y its slide in
        // create targets.
        content.setX(title.getX() - 35);

        doneBtn = Caveman.createButton("out/done", "out/done_down");
        // The Done button goes 100 units right of the panel. The thumbs-up image below is centred
        // on it horizontally and on the screen vertically.
        doneBtn.setX(content.getX() + content.getWidth() + 100);
        doneBtn.setY(0);
        addActor(doneBtn);

        doneBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                quit();
            }
        });

        heroThumbUp = Caveman.createImage("hero_thumb_up");
        addActor(heroThumbUp);
        heroThumbUp.setX(doneBtn.getX() + (doneBtn.getWidth() - heroThumbUp.getWidth())/2);
        heroThumbUp.setY((h - heroThumbUp.getHeight())/2);
        heroThumbUp.setColor(1,1,1,0);
    }


    /**
     * The title slides in over 0.4 seconds, the button rises to y 50 over 1 second, and the
     * thumbs-up fades in over 1 second.
     */
    public void create(int newCoin,int reward,float enemiesPercent) {
        title.addAction(Actions.moveTo(title.getX(), getHeight() - 45 - title.getHeight(), 0.4f, Interpolation.fade));
        doneBtn.addAction(Actions.moveTo(doneBtn.getX(),50,1f,Interpolation.fade));
        heroThumbUp.addAction(Actions.alpha(1,1));

         content.addAction(Actions.moveTo(content.getX(), 0, 0.4f, Interpolation.fade));
         fillContent(newCoin,reward,enemiesPercent);
         addAction(Actions.alpha(1,0.4f));
    }




    private void createContent() {
        content = new Group();

        // The nine-patch keeps 150-unit left, right and top borders and a 4-unit bottom border
        // unstretched while the paper is sized to 486 by 358.
        NinePatch patch = new NinePatch(Caveman.getRegion("stone_paper"),150,150,150,4 );
        Image paper = new Image(patch);
        paper.setWidth(486);
        paper.setHeight(358);
        content.setSize(paper.getWidth(), paper.getHeight());
        content.addActor(paper);

        // Rows are placed from the panel's top: the coin row 140 units down, the enemy row 260
        // units down and the total 346 units down.
        float ox = 130;
        float oy = content.getHeight() - 140;

        Image coin = Caveman.createImage("coin_label");
        Image separator = Caveman.createImage("score_separator");

        content.addActor(coin);
        coin.setPosition(ox,oy);
        tfNewCoin = Util.createLabel("x", Caveman.font48, new Color(0x1D2300FF));
        tfNewCoin.setX(coin.getX() + coin.getWidth() +8);
        tfNewCoin.setY(oy - 10);
        content.addActor(tfNewCoin);
        
        content.addActor(separator);
        separator.setX(108);
        separator.setY(oy - 10 );

        ox = 107;
        oy = content.getHeight() - 260;
        Image icon = Caveman.createImage("defeated_enemy_icon");
        content.addActor(icon);
        icon.setX(ox);
        icon.setY(oy+32);

        tfEnemyPct = Util.createLabel("", Caveman.font24, new Color(0x1D2300FF));
        content.addActor(tfEnemyPct);
        tfEnemyPct.setX(ox);
        tfEnemyPct.setY(icon.getY() - 10);

        tfReward = Util.createLabel(": ", Caveman.font48, new Color(0x1D2300FF));
        content.addActor(tfReward);
        tfReward.setX(icon.getX() + icon.getWidth() + 30);
        tfReward.setY(oy );
        coinTfReward = Caveman.createImage("coin_label");
        content.addActor(coinTfReward);

        // The reward coin icon is centred vertically on the reward label. Its x waits for
        // fillContent, where the label's packed width is known, as does coinTfTotal's.
        coinTfReward.setY(tfReward.getY() + (tfReward.getHeight() - coinTfReward.getHeight())/2);

        separator = Caveman.createImage("score_separator");
        separator.setX(108);
        separator.setY(oy  );
        content.addActor(separator);
        

        oy = content.getHeight() - 346;
        tfTotal = Util.createLabel("total : ", Caveman.font32, new Color(0x1D2300FF));
        content.addActor(tfTotal);
        tfTotal.setX(ox );
        tfTotal.setY(oy );
        coinTfTotal = Caveman.createImage("coin_label");
        content.addActor(coinTfTotal);
        coinTfTotal.setY(oy );

    }

    private void fillContent(int newCoin,int reward,float enemiesPercent) {
        // Appends to the existing text, so the first call turns x into x5 for 5 coins, and a later
        // call would append again.
        tfNewCoin.setText("" + tfNewCoin.getText() + newCoin);

        // The fraction is truncated to a whole percent, so 0.876 becomes 87 %.
        int pct = (int) (enemiesPercent*100);

        tfEnemyPct.setText(String.valueOf(pct) + " %");

        tfReward.setText(": " + reward);
        tfReward.pack();
        coinTfReward.setX(tfReward.getX() + tfReward.getWidth() +8);


        // For example, reward 5 and newCoin 12 give Total : 17. pack then supplies the width that
        // places the coin icon 8 units after the text.
        tfTotal.setText("Total : " + (reward+newCoin));
        tfTotal.pack();
        coinTfTotal.setX(tfTotal.getX() + tfTotal.getWidth() +8);
    }


    private void quit() {
        fire(new MessageEvent(ON_QUIT));
    }

    /**
     * Scales the child uniformly so it covers w by h. A child with a wider ratio than the target
     * matches the height, otherwise the width. For example, a 200 by 100 image fitted to 100 by
     * 100 gets scale 1 and stays 200 wide, so cX centres it at x -50.
     */
    private void fitSize(Actor child, float w, float h, boolean cX, boolean cY) {
        float scale;
        if (child.getWidth() / child.getHeight() > w / h) {
            scale = h / child.getHeight();
        } else {
            scale = w / child.getWidth();
        }
        child.setWidth(child.getWidth() * scale);
        child.setHeight(child.getHeight() * scale);

        if (cX) child.setX((w - child.getWidth()) / 2);
        if (cY) child.setY((h - child.getHeight()) / 2);
    }
}

/*
 * A HUD counter showing a background, an icon and a right-aligned number. The constructor calls
 * init before loading the icon, so subclasses choose the icon name by overriding init, while the
 * base init leaves it null. setValue packs the new text and places its right edge 12 units from
 * the group's right side.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;

public class Counter extends Group{

    protected String icon;
    private Image iconImg;
    private Label tf;

    public Counter() {
        init();

        Image bg = Caveman.createImage("item_counter_bg");
        addActor(bg);
        setSize(bg.getWidth(),bg.getHeight());

        iconImg = Caveman.createImage(icon);
        addActor(iconImg);
        iconImg.setX(10);
        iconImg.setY((bg.getHeight()-iconImg.getHeight())/2);

        tf = Util.createLabel("", Caveman.font36, new Color(0x000000FF));
        addActor(tf);
        tf.setX(bg.getWidth() - tf.getWidth() - 6);
    }

    protected void init() {

    }

    public void setValue(int value) {
        tf.setText(value+"");
        tf.pack();
        tf.setX(getWidth() -tf.getWidth() - 12);
    }
}

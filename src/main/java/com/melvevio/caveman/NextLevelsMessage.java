/*
 * Popup about further levels with a rate button and a not-now button. It reports the choice to its
 * listeners as MessageEvents: rate fires RATE then CLOSE, and not-now fires only CLOSE. LevelList
 * removes the popup on CLOSE.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;

public class NextLevelsMessage extends Group{

    public static final int CLOSE =1;
    public static final int RATE =2;

    public NextLevelsMessage()
    {
        Image img = Caveman.createImage("out/next_levels_message");
        addActor(img);
        setSize(img.getWidth(),img.getHeight());

        ImageButton rate = Caveman.createButton("out/rate","out/rate_down");
        addActor(rate);
        // Both buttons sit 465 px below the image's top edge, inset 105 px from the right edge and
        // the left edge respectively.
        rate.setY(getHeight() - rate.getHeight()-465);
        rate.setX(img.getX()+img.getWidth()-105-rate.getWidth());
        rate.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                onRate();
            }
        });

        ImageButton notNow = Caveman.createButton("out/not_now","out/not_now_down");
        addActor(notNow);
        notNow.setY(getHeight() - notNow.getHeight()-465);
        notNow.setX(img.getX()+105);
        notNow.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                onCancel();
            }
        });

    }

    private void onRate()
    {
        // RATE is fired before CLOSE so the rate request is handled before the listener removes
        // the popup.
        fire(new MessageEvent(RATE));
        fire(new MessageEvent(CLOSE));
    }

    private void onCancel()
    {
        fire(new MessageEvent(CLOSE));
    }
}

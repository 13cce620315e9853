/*
 * Wraps a read button in a group sized to the button. show drops the button 60 units and then
 * bounces it to y 0 over 0.3 seconds, whatever y it had before.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.melvevio.caveman.Caveman;

public class ReadBtn extends Group{

    private ImageButton btn;
    public ReadBtn() {
        btn = Caveman.createButton("read_btn","read_btn_down");
        addActor(btn);
        setSize(btn.getWidth(),btn.getHeight());
    }

    public void show() {
        btn.moveBy(0,-60);
        btn.addAction(Actions.moveTo(btn.getX(),0,0.3f,Interpolation.bounceOut));
    }
}

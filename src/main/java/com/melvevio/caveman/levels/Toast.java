/*
 * A floating text label that rises at 80 units per second with no gravity or collisions. It asks
 * the level to remove it once its lifetime, set by start, runs out.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.Util;
import com.melvevio.games.platformerLib.Entity;

public class Toast extends Entity implements Pool.Poolable{

    private float time;
    private Level level;
    private Label tf;
    public Toast(Level level) {
        this.level = level;
        tf = Util.createLabel("", Caveman.font24, new Color(0x0D1000FF));        
        tf.setX(-tf.getWidth()/2);
        addActor(tf);
        noGravity = true;
        noLandCollision = true;
        noCollision = true;
        v.y = 80;
    }

    /**
     * Pooled toasts keep their old time because reset is empty, so call start on each reuse, or
     * the first update removes the toast.
     */
    public void start() {
        time = 1f;
    }
    
    @Override
    public void update(float delta) {
        
        time -= delta;
        if(time <0)
            level.removeToast(this);
        super.update(delta);
    }


    @Override
    public void reset() {
        
    }

    /**
     * The label is packed first so its new width is known, then shifted left by half that width to
     * stay centred on the origin.
     */
    public void setText(String txt) {
        tf.setText(txt);
        tf.pack();
        tf.setX(-tf.getWidth()/2f);
    }
}

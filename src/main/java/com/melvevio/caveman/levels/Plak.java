/*
 * A brief hit-flash image, centred on the entity origin, that ignores gravity and all collisions
 * and removes itself from the level once its timer runs out or an update is skipped.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Plak extends Entity implements Pool.Poolable{

    private float time = 0;
    private Level level;

    public Plak(Level level) {
        this.level = level;
        noGravity = true;
        noCollision = true;
        noLandCollision = true;
        Image img = Caveman.createImage("plak");
        addActor(img);
        img.setPosition(-img.getWidth()/2f,-img.getHeight()/2f);
    }

    /**
     * Call this on every reuse from the pool, because reset leaves time as it was. Without it,
     * time starts at 0 and the first update removes the flash.
     */
    public void play() {
        time = 0.06f;
    }

    @Override
    public void update(float delta) {
        // For example, after play sets time to 0.06, a frame with delta 0.016 leaves 0.044.
        // Removal comes on the first update where time drops below zero.
        time -= delta;
        if(time < 0)
            level.removePlak(this);
        super.update(delta);
    }

    @Override
    public void reset() {
        
    }

    @Override
    public void onSkipUpdate() {
        level.removePlak(this);
    }
}

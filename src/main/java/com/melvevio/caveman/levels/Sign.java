/*
 * A sign entity holding an id and a text content. It floats without gravity or land collision, and
 * its image is centred on the origin and then nudged 2 units down.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Sign extends Entity{

    public int id;
    public String content;

    public Sign(String _content) {
        content = _content;
        Image img = Caveman.createImage("sign");
        addActor(img);
        setSize(img.getWidth(),img.getHeight());
        img.setX(-img.getWidth()/2);
        img.setY(-img.getHeight()/2);
        img.moveBy(0,-2);
        noGravity = true;
        noLandCollision = true;
    }
}

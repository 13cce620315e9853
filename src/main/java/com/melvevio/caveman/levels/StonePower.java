/*
 * A stone with its own image set that, after the base hit handling, also spawns a Magic entity
 * beside itself and adds it to the level.
 */
package com.melvevio.caveman.levels;

import com.melvevio.caveman.Caveman;

public class StonePower extends Stone {
    public StonePower(Level level) {
        super(level);
    }

    @Override
    protected void initStone() {
        img1 = Caveman.createImage("pstone1");
		img2 = Caveman.createImage("pstone2");
		img3 = Caveman.createImage("pstone3");
		img4 = Caveman.createImage("pstone4");
        fullDamage = 4;
    }

    @Override
    public void hitByHero(Hero hero) {
        super.hitByHero(hero);

        Magic magic = new Magic(level);
        magic.setY(getY());
        magic.setX(getX());
        // When the hero is on the left, the magic goes to the right, one half stone width plus one
        // half magic width from the centre, so the edges meet. When the hero is on the right, it
        // goes to the left the same way.
        if(hero.getX() < getX()) {
            magic.setDir(true);
            magic.moveBy(getWidth() /2 + magic.getWidth()/2 ,0);
        }
        else {
            magic.setDir(false);
            magic.moveBy(- getWidth() /2 - magic.getWidth()/2 ,0);
        }

        level.addEntity(magic);
    }
}

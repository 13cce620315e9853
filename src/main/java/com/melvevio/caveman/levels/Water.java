/*
 * Water that spawns rising bubble images. Random bubbles appear at a rate scaled to the area, and
 * while a hero is registered through heroIn, more bubbles appear at the hero's position. Every 0.3
 * seconds, update rechecks whether the hero is still in water and forgets the hero otherwise.
 * Bubbles rise until their top passes h/2, then are detached and stored in freeBubbles for reuse
 * by createBubbleAt.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Water extends Entity{

    private Hero hero;
    private float checkTime = 0;
    private float heroBubbleTime=0;
    private Array<Image> bubbles = new Array<Image>();
    private Array<Image> freeBubbles = new Array<Image>();
    private Array<Image> tmpBubbles = new Array<Image>();
    private float randomBubleTime;
    private float randomBubleTimer;

    public Water(float w,float h) {
        setSize(w,h);
        noGravity = true;
        noLandCollision = true;
        float area = w*h;
        // The interval shrinks as the area grows. A 500 by 500 area gives one random bubble per
        // second, and a 250 by 250 area gives one every 4 seconds.
        randomBubleTime = 250000 / area;
        randomBubleTimer = randomBubleTime;
    }

    @Override
    public void update(float delta) {
        checkTime -= delta;
        if(hero!=null && checkTime <=0) {
            checkTime = 0.3f;
            if(!hero.isInWater()) {
                hero = null;
            }
        }

        if(hero!=null) {
            heroBubbleTime -= delta;
            if(heroBubbleTime<=0) {
                // Hero bubbles come at random gaps of 0.1 to 0.6 seconds, positioned relative to
                // the water entity.
                heroBubbleTime = (float) (0.1f + Math.random()*0.5f);

                createBubbleAt(hero.getX() - getX(),hero.getY() - getY());
                
            }
        }

        randomBubleTimer-=delta;
        if(randomBubleTimer<=0) {
            randomBubleTimer = randomBubleTime;
            createBubble();
        }

        // Finished bubbles are collected in tmpBubbles and only removed from bubbles after the
        // loop, so the loop's index and count stay valid.
        int num = bubbles.size;
        for(int i=0;i<num;i++) {
            Image img =        bubbles.get(i);
            if(img.getTop() > h/2) {
                img.remove();
                tmpBubbles.add(img);
            } else {
                img.moveBy(0,bubbleSpeed*delta);
            }
        }

        num = tmpBubbles.size;
        for(int i=0;i<num;i++) {
            bubbles.removeValue(tmpBubbles.get(i),true);
            freeBubbles.add(tmpBubbles.get(i));
        }
        tmpBubbles.clear();

        super.update(delta);
    }

    private final static float bubbleSpeed = 60;

    public void heroIn(Hero hero) {
        this.hero = hero;
    }

    private void createBubble() {
        // Picks a point at least 20 units inside each edge, in coordinates centred on the water.
        float px = (float) (20+ Math.random()*(getWidth()-40) - getWidth()/2);
        float py = (float) (20+ Math.random()*(getHeight()-40) - getHeight()/2);

        createBubbleAt(px, py);
    }

    public void createBubbleAt(float pX,float pY) {
        // Bubbles requested above the top edge are skipped, so a hero above the surface spawns
        // none.
        if(pY> getHeight()/2) {
            return;
        }
        Image bubble;
        if(freeBubbles.size==0) {
            bubble = Caveman.createImage("bubble");
        } else {
            bubble = freeBubbles.get(0);
            freeBubbles.removeIndex(0);
        }
        float s = (float) (0.5f+Math.random()*0.5f);
        
        bubble.setScale(s);
        bubble.setX(pX- bubble.getWidth()/2);
        bubble.setY(pY - bubble.getHeight()/2);
        bubbles.add(bubble);
        addActor(bubble);
    }
}

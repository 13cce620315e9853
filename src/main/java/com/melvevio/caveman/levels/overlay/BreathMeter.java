/*
 * A breath gauge made of a background and five segment images at fixed offsets. setValue shows all
 * segments for a fraction of 1 and hides them one by one, starting with b1, as the fraction falls.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.caveman.Caveman;

public class BreathMeter extends Group{

    private Image b1,b2,b3,b4,b5;

    public BreathMeter() {
        Image bg = Caveman.createImage("breath_meter_bg");
        addActor(bg);
        setSize(bg.getWidth(),bg.getHeight());
        b1 = Caveman.createImage("breath_meter1");
        b2 = Caveman.createImage("breath_meter2");
        b3 = Caveman.createImage("breath_meter3");
        b4 = Caveman.createImage("breath_meter4");
        b5 = Caveman.createImage("breath_meter5");
        addActor(b1);
        b1.setX(16.22f);
        b1.setY(73f);
        addActor(b2);
        b2.setX(7.76f);
        b2.setY( 55f);

        addActor(b3);
        b3.setX(6f);
        b3.setY(36f);

        addActor(b4);
        b4.setX(8.33f);
        b4.setY(19f);

        addActor(b5);
        b5.setX(20.13f);
        b5.setY(7f);
    }

    public void setValue(float p) {
        b1.setVisible(true);
        b2.setVisible(true);
        b3.setVisible(true);
        b4.setVisible(true);
        b5.setVisible(true);

        // Each segment stands for a fifth. For example, p 0.7 gives f 3.5, which hides only b1. b5
        // stays until f is 0.3 or less, so p 0.06 or below hides every segment.
        float f = p*5;

        if(f<=4)
            b1.setVisible(false);
        if(f<=3)
            b2.setVisible(false);
        if(f<=2)
            b3.setVisible(false);
        if(f<=1)
            b4.setVisible(false);
        if(f<=0.3)
            b5.setVisible(false);
    }
}

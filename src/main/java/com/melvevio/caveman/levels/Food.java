/*
 * A floating 70x30 pickup with its food image centred on the entity origin. getEnergy always
 * returns 10.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Food extends Entity {
	
	public Food() {
		noGravity = true;
		noLandCollision = true;
		
		setSize(70,30);
		
		Image img = Caveman.createImage("food");
		addActor(img);
		// Half-size offsets centre the image on the entity's position.
		img.setX(-img.getWidth()/2);
		img.setY(-img.getHeight()/2);
		
	}
	
	public float getEnergy() {
		return 10; // energy plus to hero
	}

}

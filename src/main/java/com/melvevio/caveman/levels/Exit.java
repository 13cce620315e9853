/*
 * A fixed, gravity-free 80x240 entity that creates back and front exit images but does not attach
 * them itself.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Exit extends Entity {

	public Image imgBack;
	public Image imgFront;
	
	public Exit() {
		setSize(80,240);
		noGravity = true;
		noLandCollision = true;
		
		imgBack = Caveman.createImage("exit1");
		imgFront = Caveman.createImage("exit2");
		
	}
}

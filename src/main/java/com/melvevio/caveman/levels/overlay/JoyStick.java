/*
 * Follows one pointer on a pad made of a background and two half images. The visible half image
 * itself stores the direction, and isLeft and isRight read it back.
 */
package com.melvevio.caveman.levels.overlay;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * On-screen pad: a pointer held on its left or right half steers that way and shows that half's
 * image.
 */
public class JoyStick extends Group {

	private Image leftImg;
	private Image rightImg;
	/**
	 * This is -1 while no pointer holds the pad, and only the pointer that touched first is
	 * followed.
	 */
	private int pointer = -1;

	public JoyStick(TextureRegion bg, TextureRegion right, TextureRegion left) {
		Image bgImg = new Image(bg);
		addActor(bgImg);
		setSize(bgImg.getWidth(), bgImg.getHeight());

		leftImg = new Image(left);
		addActor(leftImg);
		rightImg = new Image(right);
		addActor(rightImg);
		rightImg.setX(getWidth() - rightImg.getWidth());
		press(0, false);

		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int p, int button) {
				// Returning false turns away a second finger, so this listener gets no drag or
				// release from it.
				if (pointer != -1) return false;
				pointer = p;
				press(x, true);
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int p) {
				if (p == pointer) press(x, true);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int p, int button) {
				if (p != pointer) return;
				pointer = -1;
				press(x, false);
			}
		});
	}

	private void press(float x, boolean down) {
		// x is in the pad's own coordinates. With a width of 100, x = 50 counts as right and x =
		// 49.9 as left.
		leftImg.setVisible(down && x < getWidth() / 2);
		rightImg.setVisible(down && x >= getWidth() / 2);
	}

	public boolean isLeft() {
		return leftImg.isVisible();
	}

	public boolean isRight() {
		return rightImg.isVisible();
	}
}

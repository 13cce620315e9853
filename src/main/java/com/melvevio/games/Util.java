/*
 * Static helpers that build scene2d text widgets from a font and colour, each with its own new
 * style.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class Util {

	public static Label createLabel(String text, BitmapFont font, Color color) {
		return new Label(text, new Label.LabelStyle(font, color));
	}

	/**
	 * A read-only text area that wraps its text to the width.
	 */
	public static TextArea createTextArea(float width, float height, String text, BitmapFont font, Color color) {
		TextArea area = new TextArea(text, new TextField.TextFieldStyle(font, color, null, null, null));
		area.setSize(width, height);
		// Disabled so the player cannot type into it; the null style drawables leave no
		// background, cursor or selection.
		area.setDisabled(true);
		return area;
	}
}

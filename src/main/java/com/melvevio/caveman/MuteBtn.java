/*
 * Sound toggle that draws a strip image over a sound icon while muted. It keeps the mute flag in
 * Caveman.data and, when enabled, applies the flag to Caveman.media. update re-syncs the button
 * with the saved flag, and a click flips it.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MuteBtn extends Group{

	private Image strip;
	/**
	 * When false, the button only records and shows the mute state and leaves Caveman.media
	 * untouched.
	 */
	private boolean enabled = true;

	public MuteBtn(String regSound,String regStrip)
	{
		this(regSound,regStrip,true);
	}

	public MuteBtn(String regSound,String regStrip,boolean enabled)
	{
		this.enabled = enabled;
		Image img = Caveman.createImage(regSound);
		strip = Caveman.createImage(regStrip);
		setSize(img.getWidth(),img.getHeight());
		addActor(img);
		addActor(strip);

		update();

		addListener(new ClickListener()
		{
			public void clicked (InputEvent event, float x, float y)
			{

				// The toggle reads the saved flag rather than the strip's visibility, so the two
				// cannot drift apart.
				if (Caveman.data.isMute())
					unmute();
				else
					mute();
			}
		});

	}

	public void update()
	{
		if (Caveman.data.isMute())
			mute();
		else
			unmute();
	}

	private void mute()
	{
		strip.setVisible(true);
		Caveman.data.setMute(true);
		if (enabled) Caveman.media.setMute(true);
	}

	private void unmute()
	{
		strip.setVisible(false);
		Caveman.data.setMute(false);
		if (enabled) Caveman.media.setMute(false);
	}
}

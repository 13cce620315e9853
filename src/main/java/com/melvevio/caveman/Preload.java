/*
 * Waiting screen showing one centred image loaded from please_wait.png. The screen owns the
 * texture and frees it in dispose.
 */
package com.melvevio.caveman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.StageGame;

public class Preload extends StageGame{

    private Texture tex;

    public Preload()
    {
        tex = new Texture(Gdx.files.internal("please_wait.png"));
        Image img = new Image(tex);
        addChild(img);
        centerActorXY(img);
    }

    public void dispose() {
        tex.dispose();
        super.dispose();
    }
}

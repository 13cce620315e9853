/*
 * A paired teleporter. While the hero keeps touching a tunnel that has a pair, the hero fades out
 * over one second and is then placed standing on the pair. Each touchHero call keeps contact alive
 * for only 0.1 seconds, so it must be repeated; when contact lapses, the fade, the colour and the
 * inactive flag reset. The arrival tunnel is marked inactive, so it does not send the hero back
 * until contact with it lapses.
 */
package com.melvevio.caveman.levels;

import com.melvevio.games.platformerLib.Entity;

public class Tunnel extends Entity{
    private static final float TIME = 1f;
    public int id;
    public Tunnel pair;
    private Hero hero;
    private float time = 0;
    private float touchHeroTime;
    public boolean inactive = false;

    public Tunnel(int _id) {
        id = _id;
        noLandCollision = true;
        noGravity = true;
    }

    public void setPair(Tunnel _pair) {
        pair = _pair;
    }

    public void touchHero(Hero hero) {
        touchHeroTime = 0.1f;
        this.hero = hero;
    }

    @Override
    public void update(float delta) {
        if(pair!=null && touchHeroTime>0) {
            touchHeroTime -= delta;
            if(touchHeroTime<=0) {
                time = 0;
                hero.setColor(1,1,1,1);
                hero = null;
                inactive = false;
            }
            else {
                if(!inactive) {
                    time += delta;
                    // Alpha falls linearly from 1 at time 0 to 0 at one second. For example, at
                    // 0.25 seconds it is 0.75.
                    float a = (TIME-time)/TIME;
                    hero.setColor(1,1,1,a);
                    if(time > TIME) {
                        time = 0;
                        touchHeroTime = 0;
                        transportHero();
                    }
                }
            }
        }
        super.update(delta);
    }

    private void transportHero() {
        hero.setV(0,0);
        hero.setX(pair.getX());
        hero.setY(pair.getBottom() + hero.getHeight()/2);
        hero.setColor(1,1,1,1);
        pair.inactive = true;
    }
}

/*
 * A fixed hazard entity that floats without land collision and stores its facing as one of the
 * codes UP 1, RIGHT 2, DOWN 3 or LEFT 4. It always reports 5 damage.
 */
package com.melvevio.caveman.levels;

import com.melvevio.games.platformerLib.Entity;

public class Spike extends Entity{
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;
    private int dir;
    
    public Spike(int _dir) {
        dir = _dir;
        noGravity = true;
        noLandCollision = true;
    }

    public int getDir() {
        return dir;
    }

    public float getDamage() {
        return 5;
    }
}

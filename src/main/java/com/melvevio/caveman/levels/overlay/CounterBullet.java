/*
 * A counter whose init supplies the bullet_label icon for the base constructor.
 */
package com.melvevio.caveman.levels.overlay;

public class CounterBullet extends Counter{
    @Override
    protected void init() {
        icon = "bullet_label";
    }
}

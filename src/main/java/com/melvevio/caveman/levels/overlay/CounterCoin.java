/*
 * A counter whose init supplies the coin_label icon for the base constructor.
 */
package com.melvevio.caveman.levels.overlay;

public class CounterCoin extends Counter{
    @Override
    protected void init() {
        icon = "coin_label";
    }
}

/*
 * Static configuration for analytics, ads, sharing, game services and in-app billing, read by
 * other classes through the constant names.
 */
package com.melvevio.caveman;

public class Settings {

    //analytics
    public static final String GOOGLE_ANALYTICS = "YOUR_GOOGLE_ANALYTICS_ID";
    public static final String ADMOB_BANNER = "";
    public static final String ADMOB_INTERSTITIALS = "YOUR_ADMOB_INTERSTITIAL_ID";

    // facebook Share
    public static final boolean USE_FACEBOOK_SHARE = true;

    // google play game services
    public static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
    public static final boolean USE_GOOGLE_API = true;

    // in app billing
    public static final String SKU_STONES = "kingstonesiap";
    /**
     * Stone count that goes with the stones SKU. The COIN_PRICE constants give prices in game
     * coins for the matching purchases.
     */
    public static final int NUM_STONES = 50;
    public static final String SKU_UPGRADE_WEAPON = "kinghammeriap";
    public static final String SKU_REMOVE_ADS = "kingadsiap";
    public static final int COIN_PRICE_HAMMER =0;
    public static final int COIN_PRICE_REMOVE_ADS =0;
    public static final int COIN_PRICE_STONES =500;
    public static final boolean USE_IAP  = true;

    /**
     * Returns the public key string used by in-app billing.
     */
    public static String getBase64EncodedPublicKey()
    {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }
}

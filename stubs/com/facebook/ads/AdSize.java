// Stand-in for Facebook Audience Network (not the real SDK): answers the banner heights
// BANNER_HEIGHT_50 and BANNER_HEIGHT_90.
package com.facebook.ads;

/**
 * A banner's height in dp (banners take the parent's width).
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}

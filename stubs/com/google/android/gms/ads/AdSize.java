// Stand-in for Google Mobile Ads (not the real SDK): answers a banner's size in dp.
package com.google.android.gms.ads;

/**
 * A banner size in dp; FULL_WIDTH as the width means as wide as the parent.
 */
public class AdSize {
    public static final int FULL_WIDTH = -1;

    private final int height;

    /**
     * Width dropped; real getWidth returns it.
     */
    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}

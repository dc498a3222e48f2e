// Stand-in for Facebook Audience Network (not the real SDK): answers the Ad type that the
// listener callbacks receive.
package com.facebook.ads;

/**
 * An ad that callbacks report about.
 */
public interface Ad {
    boolean isAdLoaded();
}

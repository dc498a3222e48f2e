// Stand-in for Google Mobile Ads (not the real SDK): answers new AdRequest.Builder().build().
package com.google.android.gms.ads;

/**
 * A request for one ad. The stand-in sends nothing anywhere, so it carries no targeting.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

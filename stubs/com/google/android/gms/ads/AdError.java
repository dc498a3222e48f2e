// Stand-in for Google Mobile Ads (not the real SDK): answers getMessage() of an ad error.
package com.google.android.gms.ads;

/**
 * An error code with its message.
 */
public class AdError {
    private final String message;

    /**
     * Code dropped here; real getCode returns it.
     */
    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

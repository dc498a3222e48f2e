// Stand-in for Facebook Audience Network (not the real SDK): answers getErrorMessage() of the
// error a load fails with.
package com.facebook.ads;

/**
 * Why a load failed.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final String errorMessage;

    /**
     * Code dropped here; real getErrorCode returns it.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

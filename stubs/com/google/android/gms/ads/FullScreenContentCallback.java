// Stand-in for Google Mobile Ads (not the real SDK): answers the callbacks of an ad shown full
// screen (the app-open ad).
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is shown, dismissed or could not be shown.
 */
public abstract class FullScreenContentCallback {

    /**
     * Abstract here; the SDK's are empty defaults.
     */
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}

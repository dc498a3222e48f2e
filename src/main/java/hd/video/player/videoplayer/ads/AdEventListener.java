/*
 * Callback base for native ad loads; a subclass implements both outcomes, and each is given a
 * loaded flag.
 */
package hd.video.player.videoplayer.ads;

/**
 * Told whether a native ad load ended with an ad to show.
 */
public abstract class AdEventListener {
    public abstract void onAdLoaded(boolean loaded);

    public abstract void onAdFailed(boolean loaded);
}

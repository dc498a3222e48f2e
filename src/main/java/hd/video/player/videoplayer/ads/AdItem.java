/*
 * Data holder whose public fields stay null when the JSON entry lacks them.
 */
package hd.video.player.videoplayer.ads;

/**
 * One entry of the "AdsData" JSON array: the placement key, its ids on each network and the
 * network that serves it. Gson fills the fields by name.
 */
public class AdItem {
    public String key;
    public String googleId;
    public String fbId;
    public String networkName;

    public String getKey() {
        return key;
    }
}

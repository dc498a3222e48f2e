/*
 * Pairs a track with its position in the track list, because MediaPlayer selects and deselects
 * tracks by that index.
 */
package hd.video.player.videoplayer.utils;

import android.media.MediaPlayer;

/**
 * An audio track of the playing media and its index in MediaPlayer.getTrackInfo().
 */
public class AudioTrackInfo {
    public MediaPlayer.TrackInfo trackInfo;
    public int index;

    public AudioTrackInfo(MediaPlayer.TrackInfo trackInfo, int index) {
        this.trackInfo = trackInfo;
        this.index = index;
    }
}

/*
 * A Robolectric shadow of MediaPlayer that adds a fixed 640x360 picture, a track list rebuilt from
 * the static languages array on every call, and a remembered selected track and playback speed.
 * selectedTrack and speed belong to each player instance. languages is one value read by every
 * player.
 */
package hd.video.player.videoplayer.players;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's MediaPlayer plus what a decoder reports and ShadowMediaPlayer lacks: a 640x360
 * picture, a video track then one audio track per language of {@link #languages} ("und" if none,
 * no audio track if null), the selected track, and the playback speed.
 */
@Implements(MediaPlayer.class)
public class ShadowDecodingMediaPlayer extends ShadowMediaPlayer {

    /** The audio languages of every player; reset it in each test that sets it. */
    public static String[] languages = {};
    /**
     * The index into getTrackInfo's array last passed to selectTrack. It is -1 until a track is
     * chosen, and getSelectedTrack returns it whatever track type is asked for.
     */
    public int selectedTrack = -1;
    public float speed = 1f;

    @Implementation
    protected int getVideoWidth() {
        return 640;
    }

    @Implementation
    protected int getVideoHeight() {
        return 360;
    }

    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() {
        // For example, {"en","fr"} gives three tracks: the video at index 0, en at 1 and fr at 2.
        // An empty array gives video plus one "und" track, and null gives the video track alone.
        String[] langs = languages == null ? new String[0] : languages.length > 0 ? languages : new String[]{"und"};
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[langs.length + 1];
        tracks[0] = track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaFormat.createVideoFormat("video/avc", 640, 360));
        for (int i = 0; i < langs.length; i++) {
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            format.setString(MediaFormat.KEY_LANGUAGE, langs[i]);
            tracks[i + 1] = track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, format);
        }
        return tracks;
    }

    @Implementation
    protected void selectTrack(int index) {
        selectedTrack = index;
    }

    @Implementation
    protected int getSelectedTrack(int trackType) {
        return selectedTrack;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        // Only the speed is kept. getPlaybackParams builds fresh params from it, so any other
        // field the caller set is not returned.
        speed = params.getSpeed();
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return new PlaybackParams().setSpeed(speed);
    }

    private static MediaPlayer.TrackInfo track(int type, MediaFormat format) {
        // The TrackInfo is built by calling its (int, MediaFormat) constructor through reflection.
        // If that signature changes, this fails at run time rather than at compile time.
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }
}

/*
 * Acts on the online player's audio dialog by writing straight into the activity's fields: the
 * selected language, the trackSelected flag, the music stream volume and the mute icon, then it
 * closes the dialog.
 */
package app.video.player.core.listeners;

import android.media.AudioManager;
import android.widget.CompoundButton;

import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * The audio dialog's "disable" option: checking it silences the music stream and marks audio as
 * disabled, as a zero volume does when the video is prepared.
 */
public class AudioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OnlinePlayerActivity activity;

    public AudioCheckListener(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking changes nothing here.
        if (isChecked) {
            activity.selectedLanguage = "disable";
            activity.trackSelected = false;
            // Flag 0 shows no system volume panel.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            activity.muteButton.setImageResource(R.drawable.round_volume_off_white_36dp);
            activity.audioDialog.dismiss();
        }
    }
}

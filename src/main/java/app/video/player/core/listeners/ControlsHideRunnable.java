/*
 * Reads mediaPlayer and writes currentPosition back into the activity, so other activity code sees
 * the latest polled position.
 */
package app.video.player.core.listeners;

import java.util.TimerTask;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;
import hd.video.player.videoplayer.utils.FileUtils;

/**
 * Runs every 300 ms on the Timer's thread and moves the seek bar and the time labels on the UI
 * thread. The total label shows the time left while showRemainingTime is set.
 */
public class ControlsHideRunnable extends TimerTask {
    public final OnlinePlayerActivity activity;

    public ControlsHideRunnable(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            // Stored first so the seek bar and both labels come from one reading.
            activity.currentPosition = activity.mediaPlayer.getCurrentPosition();
            activity.seekBar.setProgress((int) activity.currentPosition);
            activity.currentDurationText.setText(FileUtils.formatDuration(activity.currentPosition));
            if (activity.showRemainingTime) {
                // With videoDuration 90000 and currentPosition 30000, the label gets "-" plus
                // formatDuration(60000).
                activity.totalDurationText.setText("-" + FileUtils.formatDuration(activity.videoDuration - activity.currentPosition));
            } else {
                activity.totalDurationText.setText(FileUtils.formatDuration(activity.videoDuration));
            }
        });
    }
}

/*
 * Keeps the browser player's seek bar and time labels in step with playback, reading position and
 * duration fields shared with the activity.
 */
package hd.video.player.videoplayer.listeners;

import java.util.TimerTask;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;
import hd.video.player.videoplayer.utils.FileUtils;

/**
 * Runs every 300 ms on the Timer's thread and moves the seek bar and the time labels on the UI
 * thread. The total label shows the whole duration while showTotalDuration is set, otherwise the
 * time left.
 */
public class ProgressUpdateTask extends TimerTask {
    public final BrowserPlayerActivity activity;

    public ProgressUpdateTask(BrowserPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer runs this off the main thread, and views may only change on the UI thread, so all
        // the work is posted there.
        activity.runOnUiThread(() -> {
            // The player is gone once its surface is destroyed; a new one starts a new task.
            if (activity.mediaPlayer == null) {
                return;
            }
            activity.currentPosition = activity.mediaPlayer.getCurrentPosition();
            // The seek bar takes an int, so the position in milliseconds is cast.
            activity.seekBar.setProgress((int) activity.currentPosition);
            activity.currentDurationText.setText(FileUtils.formatDuration(activity.currentPosition));
            if (activity.showTotalDuration) {
                activity.totalDurationText.setText(FileUtils.formatDuration(activity.videoDuration));
            } else {
                // For example, a duration of 90000 ms at position 30000 ms shows a minus sign
                // before the formatted 60000 ms.
                activity.totalDurationText.setText("-" + FileUtils.formatDuration(activity.videoDuration - activity.currentPosition));
            }
        });
    }
}

/*
 * Builds the sleep timer dialog anew on each tap and stores the dialog and its minute picker on
 * the activity. The activity is also the picker's change listener, so the chosen value stays with
 * the activity.
 */
package hd.video.player.videoplayer.listeners;

import android.app.Dialog;
import android.view.View;

import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * The menu's sleep item: closes the menu and shows the sleep dialog, whose picker gives the
 * minutes and whose button calls the activity's setTimer.
 */
public class SleepMenuListener implements View.OnClickListener {
    public final BrowserPlayerActivity activity;

    public SleepMenuListener(BrowserPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDialog.dismiss();
        // A new dialog each time replaces the activity's earlier reference, so the picker is
        // inflated fresh and starts from its lowest value.
        activity.sleepTimerDialog = new Dialog(activity);
        activity.sleepTimerDialog.setContentView(R.layout.sleep_timer_dialog);
        activity.sleepTimePicker = activity.sleepTimerDialog.findViewById(R.id.sleepPicker);
        // Minutes run from 1 to 120, so a zero-minute timer can't be picked.
        activity.sleepTimePicker.setMinValue(1);
        activity.sleepTimePicker.setMaxValue(120);
        activity.sleepTimePicker.setOnValueChangedListener(activity);
        activity.sleepTimerDialog.show();
    }
}

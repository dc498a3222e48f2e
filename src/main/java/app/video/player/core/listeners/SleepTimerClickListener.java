/*
 * Opens the online player's sleep timer dialog from the menu.
 */
package app.video.player.core.listeners;

import android.app.Dialog;
import android.view.View;

import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * The menu's sleep item: closes the menu and shows the sleep dialog, whose picker gives the
 * minutes and whose button calls the activity's setTimer.
 */
public class SleepTimerClickListener implements View.OnClickListener {
    public final OnlinePlayerActivity activity;

    public SleepTimerClickListener(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDialog.dismiss();
        // A fresh dialog is built on each click and replaces the activity's reference, so
        // sleepPicker always points at the picker that is on screen.
        activity.sleepTimerDialog = new Dialog(activity);
        activity.sleepTimerDialog.setContentView(R.layout.sleep_timer_dialog);
        activity.sleepPicker = activity.sleepTimerDialog.findViewById(R.id.sleepPicker);
        activity.sleepPicker.setMinValue(1);
        activity.sleepPicker.setMaxValue(120);
        // The activity is told of each value change, so the minutes it uses follow the picker as
        // it scrolls.
        activity.sleepPicker.setOnValueChangedListener(activity);
        activity.sleepTimerDialog.show();
    }
}

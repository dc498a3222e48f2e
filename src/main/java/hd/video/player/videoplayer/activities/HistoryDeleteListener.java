/*
 * Confirms a delete started from the history popup menu: it closes the dialog, deletes the file at
 * the menu listener's path and, on success, removes the row at that listener's position from items
 * and refreshes the adapter.
 */
package hd.video.player.videoplayer.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import hd.video.player.videoplayer.utils.FileUtils;

public class HistoryDeleteListener implements View.OnClickListener {
    public final HistoryMenuListener menuListener;
    public final Dialog dialog;

    public HistoryDeleteListener(HistoryMenuListener menuListener, Dialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // A failed delete leaves the list unchanged.
        if (FileUtils.deleteFile(menuListener.path)) {
            menuListener.activity.items.remove(menuListener.position);
            menuListener.activity.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(menuListener.activity.context, "Can't delete this video", Toast.LENGTH_SHORT).show();
        }
    }
}

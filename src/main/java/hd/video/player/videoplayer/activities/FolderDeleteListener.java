/*
 * Confirms a delete started from the folder list's popup menu: it closes the dialog, deletes the
 * file at the menu listener's path and, on success, removes that row from the activity's items and
 * refreshes the adapter.
 */
package hd.video.player.videoplayer.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import hd.video.player.videoplayer.utils.FileUtils;

public class FolderDeleteListener implements View.OnClickListener {
    public final FolderMenuListener menuListener;
    public final Dialog dialog;

    public FolderDeleteListener(FolderMenuListener menuListener, Dialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // A failed delete leaves the list as it was.
        if (FileUtils.deleteFile(menuListener.path)) {
            menuListener.activity.items.remove(menuListener.position);
            menuListener.activity.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(menuListener.activity.context, "Can't delete this video", Toast.LENGTH_SHORT).show();
        }
    }
}

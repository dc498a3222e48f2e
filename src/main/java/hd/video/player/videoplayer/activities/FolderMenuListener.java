/*
 * Handles the popup menu of one video row in a folder listing. Each instance is built for one row
 * and holds that row's path, display name and position, along with the activity whose items,
 * paths, adapter and favourites it edits. Hide moves the file into the app's private locker,
 * records its former folder in the "lock" preferences under the display name and drops the row;
 * share and properties act on the path alone. Delete opens a confirm dialog whose yes button hands
 * this listener to FolderDeleteListener, and favourite toggles the path's key in the favourites
 * preferences.
 */
package hd.video.player.videoplayer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final String path;
    public final PopupMenu menu;
    /**
     * Used as an index into activity.items, which also holds ad entries; both hide and
     * FolderDeleteListener remove at it.
     */
    public final int position;
    public final FolderToVideoListActivity activity;
    public final String name;

    public FolderMenuListener(FolderToVideoListActivity activity, PopupMenu menu, String path, String name, int position) {
        this.activity = activity;
        this.menu = menu;
        this.path = path;
        this.name = name;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == (R.id.popupHide)) {
            menu.dismiss();
            try {
                // Hidden files are moved into "Locked Videos" under the app's private files
                // directory. mkdir creates only that last level.
                File destFolder = new File(activity.context.getFilesDir().getAbsolutePath(), "Locked Videos");
                if (!destFolder.exists()) {
                    destFolder.mkdir();
                }
                File sourceFile = new File(path);
                // The locker keeps one file per name, so a second video of that name is refused
                // rather than written over the first.
                if (new File(destFolder, sourceFile.getName()).exists()) {
                    throw new IOException("A video named " + sourceFile.getName() + " is already hidden");
                }
                // If the move throws IOException, the preference write, the flag and the row
                // removal below are all skipped, and a toast says the video was not hidden.
                FileUtils.moveFile(sourceFile, destFolder, false);
                // For "/storage/Movies/a.mp4" the last slash gives "/storage/Movies", the folder
                // the file was in before the move.
                int length = path.lastIndexOf("/");
                String folderPath = path.substring(0, length);
                // Keyed by display name, so a later hide of a video with the same name replaces
                // this value.
                activity.context.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString(name, folderPath).apply();
                // dataChanged is set only when isNewToHistory returns false for this path.
                if (!activity.databaseHelper.isNewToHistory(path)) {
                    MainApplication.dataChanged = true;
                }
                Toast.makeText(activity.context, "File Locked", Toast.LENGTH_SHORT).show();
                // remove(int) drops the row at position, while paths.remove(String) takes the
                // Object overload and drops the first equal path; the two lists' indexes differ
                // once ads are present.
                activity.items.remove(position);
                activity.paths.remove(path);
                activity.adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity.context, "Can't hide this video", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == (R.id.popupShare)) {
            menu.dismiss();
            FileUtils.shareFile(Objects.requireNonNull(activity.context), path);
        } else if (item.getItemId() == (R.id.popupProperties)) {
            menu.dismiss();
            // Size and date are read from the file when the dialog opens; java.io.File gives 0 for
            // both if the file no longer exists.
            Dialog dialog = new Dialog(Objects.requireNonNull(activity.context));
            dialog.setContentView(R.layout.propertie_dialog);
            TextView textName, textLocation, textSize, textDate;
            textName = dialog.findViewById(R.id.dialogItemVideoName);
            textLocation = dialog.findViewById(R.id.dialogItemStorageLocation);
            textSize = dialog.findViewById(R.id.dialogItemVideoSize);
            textDate = dialog.findViewById(R.id.dialogItemDate);

            File file = new File(path);
            textName.setText(name);
            textLocation.setText(path);
            textSize.setText(FileUtils.formatSize(file.length()));
            textDate.setText(FileUtils.formatDate(file.lastModified()));

            dialog.show();
            // Set after show() to 90% of the screen width: 1080 pixels gives 972, and the cast
            // drops any fraction.
            int width = (int) (FileUtils.getScreenWidth(activity.context) * 0.9);
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (item.getItemId() == (R.id.popupDelete)) {
            menu.dismiss();
            Dialog dialog = new Dialog(activity.context);
            // The confirm dialog reuses the dialog_password layout, with its icon and text
            // replaced for deletion.
            dialog.setContentView(R.layout.dialog_password);
            ImageView imgDelete = dialog.findViewById(R.id.imageDelete);
            TextView textDesc = dialog.findViewById(R.id.txtDesc);
            Button yesButton = dialog.findViewById(R.id.btnYes);
            Button noButton = dialog.findViewById(R.id.btnCancel);
            imgDelete.setImageResource(R.drawable.ic_delete_1);
            ImageViewCompat.setImageTintList(imgDelete, ColorStateList.valueOf(ContextCompat.getColor(activity.context, R.color.white)));
            textDesc.setText("Are you sure you want to delete?");
            // Passing this gives FolderDeleteListener the path, position and activity it needs;
            // the list changes only after yes is pressed.
            yesButton.setOnClickListener(new FolderDeleteListener(this, dialog));
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (item.getItemId() == R.id.popupFavourite) {
            menu.dismiss();
            // Only the presence of the path key counts as a favourite; the stored 1 is never read
            // here.
            if (activity.favourites.contains(path)) {
                activity.favourites.edit().remove(path).apply();
            } else {
                activity.favourites.edit().putInt(path, 1).apply();
            }
        }
        // True is returned for every item, including ids matched by no branch, so the click counts
        // as handled.
        return true;
    }
}

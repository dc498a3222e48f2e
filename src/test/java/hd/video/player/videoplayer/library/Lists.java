/*
 * Static helpers that act on the library's lists as a finger would. row lays a list out large
 * enough that the asked-for row has a view holder. openMenu and choose build on row to tap a row's
 * option button and then read or use the popup menu Robolectric recorded. openFolders taps the
 * main screen's Folders button and polls until the folder fragment has its adapter.
 */
package hd.video.player.videoplayer.library;

import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import org.robolectric.shadows.ShadowPopupMenu;

import app.media.folder.FolderListFragment;
import hd.video.player.videoplayer.activities.MainActivity;
import start.AppHost;

/**
 * What a finger does on the library's lists: shows a list whole so each row is bound, taps a row's
 * menu button and picks an item of the menu that opens, opens the folder list.
 */
public class Lists {

    /** The row's view after laying the list out 480 x 4000 px, tall enough for every row. */
    public static View row(RecyclerView list, int position) {
        // Exact measure specs make the list lay out at 480 x 4000 px whatever the test's screen
        // qualifiers say, so all rows in these tests are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // If the position was never laid out there is no holder, and this line throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's menu button and returns the popup menu it opened. */
    public static PopupMenu openMenu(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.itemLinearOption).performClick();
        // Robolectric records the last popup menu shown, so this is the one the tap opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Taps the main screen's Folders button and returns the folder list once it has loaded. */
    public static FolderListFragment openFolders(MainActivity main) {
        main.findViewById(R.id.btnFolders).performClick();
        // A one-element array lets the lambda store the fragment, since a lambda may only capture
        // effectively final locals.
        FolderListFragment[] folders = new FolderListFragment[1];
        AppHost.settle(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // Another fragment may still be in the container right after the tap, so the check
            // waits for a FolderListFragment that also has its adapter.
            folders[0] = shown instanceof FolderListFragment ? (FolderListFragment) shown : null;
            return folders[0] != null && folders[0].folderAdapter != null;
        });
        return folders[0];
    }

    /** Opens the row's menu and picks the item. */
    public static void choose(RecyclerView list, int position, int itemId) {
        // The second argument to performIdentifierAction is a flags value; 0 passes none.
        openMenu(list, position).getMenu().performIdentifierAction(itemId, 0);
    }
}

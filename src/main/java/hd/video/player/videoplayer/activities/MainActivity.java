/*
 * Main screen controller: applies the theme background, wires the search box and the navigation
 * buttons, adds the video list fragment on first creation, loads the banner and asks for read
 * access to videos. Fragments register through setVideoFragmentListener and setSearchListener. The
 * activity calls them back when permission is granted or a query is submitted. The search views
 * sit in static fields shared by every instance.
 */
package hd.video.player.videoplayer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.technozer.videoplayer.R;

import app.ads.AdLoader;
import app.media.folder.FolderListFragment;
import app.media.folder.VideoFragmentListener;
import app.media.folder.VideoListFragment;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.FileUtils;

/**
 * Main screen: hosts the video list (or the folder list), the search box, the buttons that open
 * the other screens and the bottom banner, on the chosen theme's background.
 */
public class MainActivity extends BaseActivity {

    public static EditText searchInput;
    public static View searchBar;
    /**
     * Shown until the video list's first load ends.
     */
    public static View progressBar;
    /**
     * Null until a fragment registers, so a grant that arrives before then reloads nothing.
     */
    public VideoFragmentListener videoFragmentListener;
    public SearchListener searchListener;
    public LinearLayout adLayout;

    /**
     * Told the query when the search box is submitted.
     */
    public interface SearchListener {
        void onSearch(String query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View mainLayout = findViewById(R.id.mainLayout);
        // An empty or unknown theme keeps the layout's own background.
        switch (appliedTheme) {
            case "Space":
                mainLayout.setBackgroundResource(R.drawable.spacebg_gradient);
                break;
            case "Sky":
                mainLayout.setBackgroundResource(R.drawable.skybg_gradient);
                break;
            case "Mars":
                mainLayout.setBackgroundResource(R.drawable.marsbg_gradient);
                break;
            case "Galaxy":
                mainLayout.setBackgroundResource(R.drawable.galaxybg_gradient);
                break;
        }

        searchInput = findViewById(R.id.searchInput);
        searchBar = findViewById(R.id.searchBar);
        progressBar = findViewById(R.id.progressBar);
        adLayout = findViewById(R.id.linearAdLayout);

        // The keyboard's search action, or Enter (once, on key down), submits the query.
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            // Either the search action or an Enter key event counts as a submit; the event can be
            // null for the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Enter comes as a down event and an up event. Acting only on down, or on a null
                // event, runs the search once, while returning true consumes both.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && searchListener != null) {
                    FileUtils.hideKeyboard(this, searchInput);
                    searchListener.onSearch(searchInput.getText().toString());
                }
                return true;
            }
            return false;
        });

        // Replaces the list with the folder list and records the step on the back stack, so
        // popping it brings the previous list back.
        findViewById(R.id.btnFolders).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, new FolderListFragment()).addToBackStack(null).commit());
        findViewById(R.id.btnHistory).setOnClickListener(v -> startActivity(new Intent(context, HistoryActivity.class)));
        findViewById(R.id.btnLocker).setOnClickListener(v -> startActivity(new Intent(context, LockerActivity.class)));
        findViewById(R.id.btnThemes).setOnClickListener(v -> startActivity(new Intent(context, ThemeChooserActivity.class)));
        findViewById(R.id.btnStream).setOnClickListener(v -> showStreamDialog());

        // After recreation the fragment manager restores the fragment itself; adding one again
        // would put a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, new VideoListFragment()).commit();
        }

        AdLoader.loadBanner(this, adLayout, AdConfig.bannerMainGoogleId, AdConfig.bannerMainFbId, AdConfig.bannerMainNetwork, 50);

        // From Android 13 (TIRAMISU) videos need READ_MEDIA_VIDEO; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Asks only when access is not yet granted; the answer arrives in
        // onRequestPermissionsResult under request code 1.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked; any result whose first entry is granted reloads the
        // video list, if a fragment has registered.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && videoFragmentListener != null) {
            videoFragmentListener.reload();
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null clears it.
     */
    public void setVideoFragmentListener(VideoFragmentListener videoFragmentListener) {
        this.videoFragmentListener = videoFragmentListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Asks for a network stream's address and plays it.
     */
    public void showStreamDialog() {
        EditText linkInput = new EditText(context);
        linkInput.setHint("http://");
        linkInput.setSingleLine(true);
        // Play starts the online player with the typed text, unchanged, as the videoLink extra;
        // Cancel just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Network Stream")
                .setView(linkInput)
                .setPositiveButton("Play", (dialog, which) -> startActivity(new Intent(context, OnlinePlayerActivity.class)
                        .putExtra("videoLink", linkInput.getText().toString())))
                .setNegativeButton("Cancel", null)
                .show();
    }
}

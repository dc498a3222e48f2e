/*
 * Common base for the app's screens. Its onCreate sets the fields that subclasses read, so a
 * subclass must call super.onCreate before using any of them.
 */
package hd.video.player.videoplayer.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import hd.video.player.videoplayer.MainApplication;

/**
 * Sets up what every screen reads: its context and the app's preference files.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set to the activity itself, so lambdas and helpers can pass it where a Context is needed.
     */
    public Context context;
    /**
     * "AppData": ad data, the update JSON and the saved sort; settings is the same file.
     */
    public SharedPreferences prefs, settings;
    /**
     * "VideoMarkAsFav": favourite video paths.
     */
    public SharedPreferences favourites;
    /**
     * "lock": hidden video name to its original folder.
     */
    public SharedPreferences preferences;
    /**
     * The theme in use ("SetTheme" of the "Theme" prefs), "" when none was chosen.
     */
    public String appliedTheme;
    public OnBackPressedCallback backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        prefs = getSharedPreferences("AppData", Context.MODE_PRIVATE);
        // settings and prefs are the same object, so a write through one is seen through the
        // other.
        settings = prefs;
        favourites = getSharedPreferences("VideoMarkAsFav", Context.MODE_PRIVATE);
        preferences = getSharedPreferences("lock", Context.MODE_PRIVATE);
        // Read once per onCreate, so a theme change shows only on screens created after it.
        appliedTheme = getSharedPreferences("Theme", Context.MODE_PRIVATE).getString("SetTheme", "");
        // Enabled from creation; when it handles a back press it simply finishes this screen.
        backPressHandler = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
    }

    /**
     * Marks the lists as stale, so they reload when shown again.
     */
    public void beforeExit() {
        MainApplication.dataChanged = true;
    }
}

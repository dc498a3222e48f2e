/*
 * Plays a video handed to the app by a send or view intent, full screen on a TextureView, with
 * touch gestures and dialogs for the controls. onCreate turns the intent's uri into a local path,
 * copying content through saveUriToFile when needed, binds the views and waits for the surface.
 * onSurfaceTextureAvailable then builds and prepares a MediaPlayer, and onPrepared sizes the
 * video, picks an audio track, starts playback and starts a 300 ms progress timer. Fields such as
 * selectedLanguage, trackSelected, muted, volumeBaseline, isPlaying and currentRatio carry state
 * between the click, gesture, dialog and lifecycle handlers. Destroying the surface releases the
 * player and the timer.
 */
package hd.video.player.videoplayer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.ads.AdLoader;
import com.technozer.videoplayer.R;

import app.media.adapter.AudioTrackAdapter;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.ads.AdEventListener;
import hd.video.player.videoplayer.ads.AdItem;
import hd.video.player.videoplayer.helpers.orientation.OrientationDetector;
import hd.video.player.videoplayer.listeners.DisableAudioListener;
import hd.video.player.videoplayer.listeners.FileDeleteTask;
import hd.video.player.videoplayer.listeners.GestureTouchListener;
import hd.video.player.videoplayer.listeners.HelpMenuListener;
import hd.video.player.videoplayer.listeners.NightModeSwitchListener;
import hd.video.player.videoplayer.listeners.ProgressUpdateTask;
import hd.video.player.videoplayer.listeners.ScreenshotMenuListener;
import hd.video.player.videoplayer.listeners.SleepMenuListener;
import hd.video.player.videoplayer.listeners.SpeedMenuListener;
import hd.video.player.videoplayer.utils.AudioTrackInfo;
import hd.video.player.videoplayer.utils.FileNameHelper;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

/**
 * Acts as its own listener for the surface, the player, the seek bar, the number picker, clicks,
 * audio track choice and device orientation, so the handlers below share these fields directly.
 * The unlock button's visibility stands for the screen lock: while it is visible, gestures, double
 * taps and back are refused.
 */
public class BrowserPlayerActivity extends BaseActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, NumberPicker.OnValueChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        AudioTrackAdapter.AudioTrackListener, OrientationDetector.OrientationListener {

    /**
     * Created in onSurfaceTextureAvailable and set to null when the surface is destroyed; a new
     * surface builds a new player.
     */
    public MediaPlayer mediaPlayer;
    public long currentPosition;
    /**
     * Duration in milliseconds, read after prepare; the seek bar's max is this value, so bar
     * progress is a position in milliseconds.
     */
    public long videoDuration;
    public ImageView next10SecButton;
    public ImageView prev10SecButton;
    public TextureView textureView;
    public TextView currentDurationText;
    public TextView totalDurationText;
    public ImageView playPauseButton;
    public ImageView muteButton;
    public ImageView unlockButton;
    public LinearLayout loadingLayout;
    public LinearLayout adMainLayout;
    public LinearLayout adRecommendedLayout;
    public ImageView screenShotButton;
    public ImageView nightModeButton;
    public ImageView changeOrientationButton;
    public ImageView speedControlButton;
    public ImageView imageMenuButton;
    public ImageView audioChangeButton;
    public View nightModeView;
    public View liveBox;
    public SeekBar seekBar;
    /**
     * Local file path the video was resolved to; screenshots read frames from this path, not from
     * the player.
     */
    public String videoPath;
    /**
     * Started in onPrepared to run ProgressUpdateTask every 300 ms; cancelled before a new one is
     * made and when the surface goes.
     */
    public Timer progressTimer;
    /**
     * Wraps the TextureView's SurfaceTexture for the player and is released along with the player.
     */
    public Surface surface;
    /**
     * Closed by setTimer when it is showing.
     */
    public Dialog sleepTimerDialog;
    public NumberPicker sleepTimePicker;
    /**
     * Minutes for the sleep timer; the picker's listener keeps it current, and setTimer reads the
     * picker again before starting.
     */
    public int sleepMinutes;
    public Dialog menuDialog;
    public Dialog speedDialog;
    /**
     * Main-thread handler created in onCreate; it carries hideControlsTask, so a tap can cancel a
     * pending hide.
     */
    public Handler handler;

    public ConstraintLayout functionalityLayout;
    /**
     * Hides both control layouts and sets controlsHidden, so the next single tap shows them again.
     * Posted one second after onCreate and two seconds after a tap brings the controls up.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            functionalityLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            controlsHidden = true;
        }
    };

    /**
     * Tag text of the chosen speed view, as stored by setSpeed; the speed dialog highlights the
     * option whose tag equals it, so the match is on the exact text, such as "1.0".
     */
    public String currentSpeed = "1.0";
    /**
     * One of "defaultRatio", "fitToScreen", "sixteenToNine" or "fourToThree". onPrepared reads it
     * from preferences, onPause writes it back, and changeRatio steps through the four in that
     * order; updateRatioIcon ignores any other value.
     */
    public String currentRatio;
    /**
     * Music volume step restored on unmute and set in every onPrepared. onCreate starts it at half
     * of maxVolume, for example 7 when the maximum is 15, and the volume drag overwrites it.
     */
    public int volumeBaseline = 100;
    /**
     * The music volume when the current drag began; -1 until a drag reads it.
     */
    public int volumeBaselineIndex = -1;
    /**
     * Set only by the mute button; while true, the volume drag leaves the volume alone.
     */
    public boolean muted = false;
    /**
     * Stays null when the intent carried no usable video, and then no player is created.
     */
    public Uri videoUri = null;
    /**
     * Flipped by the orientation button. Gesture code uses it to pick FileUtils.screenWidth or
     * screenHeight as the current screen width.
     */
    public boolean isPortrait = true;
    public boolean showTotalDuration = true;
    /**
     * Kept in step with the player by pausePlayback and resumePlayback; the play/pause button, the
     * screenshot and setSpeed read it.
     */
    public boolean isPlaying = true;
    /**
     * True while the control layouts are hidden; single taps toggle it.
     */
    public boolean controlsHidden = true;
    public ImageView lockButton;
    /**
     * Base brightness for the brightness drag; below zero until the first drag reads the window's
     * value.
     */
    public float screenBrightness = -1;
    public TextView speedText;

    /**
     * Looked up in onCreate; every volume change here goes through it on the music stream.
     */
    public AudioManager audioManager;
    /**
     * Highest music volume step, the upper bound for the volume drag.
     */
    public int maxVolume;

    /**
     * Audio tracks keyed by language, filled in onPrepared. Two tracks with the same language
     * share one key, so the later one in the track list replaces the earlier.
     */
    public HashMap<String, AudioTrackInfo> audioTrackMap = new HashMap<>();
    /**
     * Values of audioTrackMap in the map's iteration order, which need not follow the player's
     * track order; "first track" below means first in this list.
     */
    public ArrayList<AudioTrackInfo> audioTracks;
    public RadioButton disableAudioRadio;
    public Dialog audioDialog;
    public AudioTrackAdapter audioTrackAdapter;
    /**
     * Set from AdStateListener; pausing shows the ad layout only while this is true.
     */
    public boolean adAvailable = false;
    public String selectedLanguage = "";
    /**
     * True once the user picked a track in the dialog or unmute selected one; cleared on back and
     * when onPrepared finds the volume at zero. Unmute uses it to decide whether to choose a track
     * itself.
     */
    public boolean trackSelected = false;

    /**
     * The orientation detector is created, and its callbacks act, only while this is true.
     */
    public boolean autoRotateEnabled = false;
    public OrientationDetector orientationListener;
    /**
     * Texture view size stored on the first switch to a fullscreen orientation and restored on the
     * way back; 0 and 0 mean nothing is stored yet. The values can be layout constants such as
     * MATCH_PARENT.
     */
    public int savedWidth = 0;
    public int savedHeight = 0;
    /**
     * Cleared in onPause; onPrepared fits the video to its own shape only while this is true.
     */
    public boolean activityVisible = true;
    /**
     * Layout params captured by the first fitVideoToScreen call; layoutSaved records that the
     * capture happened, and later calls reuse them.
     */
    public ViewGroup.LayoutParams savedLayoutParams;
    public boolean layoutSaved;

    public ConstraintLayout bottomLayout;
    public ImageView ratioButton;

    public LinearLayout brightnessPercentContainer;
    public LinearLayout volumePercentContainer;
    public TextView brightnessPercentText;
    public TextView volumePercentText;
    public ImageView closeAdImage;
    public ImageView forwardImage;
    public ImageView backwardImage;

    /**
     * Copies the content behind uri into a file in the app-named folder on external storage. The
     * file name is the last segment of the uri path, and the method returns the file's absolute
     * path. Returns null when uri is null, when nothing follows the last '/', when the name
     * resolves outside that folder, when a file uri points into this app's private data, or when
     * the copy fails.
     */
    public final String saveUriToFile(Context context, Uri uri) {
        InputStream in;
        String fileName = null;

        // Example: a uri with path "/media/clip.mp4" gives the name "clip.mp4"; a path ending in
        // '/' gives an empty name, which returns null below.
        if (uri != null) {
            String path = uri.getPath();
            int cut = path.lastIndexOf('/');
            if (cut != -1) {
                fileName = path.substring(cut + 1);
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            String path = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name);
            File file = new File(path, fileName);
            try {
                // Both paths are made canonical before comparing, so a name such as ".." that
                // resolves outside the folder is refused. The trailing separator stops a sibling
                // folder whose name starts with the same text from passing the prefix test.
                String baseDir = new File(path).getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(baseDir)) {
                    return null;
                }
                // A file uri may not reach into this app's private data: it stays private.
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && new File(uri.getPath()).getCanonicalPath()
                        .startsWith(context.getDataDir().getCanonicalPath() + File.separator)) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Opening or copying can throw, for example when the resolver cannot open the uri; the
            // method then returns null.
            try {
                in = context.getContentResolver().openInputStream(uri);
                // The copy happens only when the resolver opened a stream; a missing folder is created.
                if (in != null) {
                    file.getParentFile().mkdirs();
                    // try-with-resources closes both streams, even when the copy throws.
                    try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
                        source.transferTo(out);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Sets up the window and resolves the video from the launching intent before any view work: a
     * send intent supplies the uri as EXTRA_STREAM, a view intent as its data. Each null uri or
     * null path shows the error dialog, and those paths return before the views are bound. The
     * player itself is not built here but once the TextureView's surface is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_browser_player);

        // Ad settings are cached as a JSON array of AdItem under "AdsData" in the "AppData"
        // preferences; an empty string means nothing is cached.
        String data = context.getSharedPreferences("AppData", Context.MODE_PRIVATE).getString("AdsData", "");
        if (!data.equals("")) {
            AdItem[] items = new Gson().fromJson(data, AdItem[].class);
            ArrayList<AdItem> itemArrayList = new ArrayList<>(Arrays.asList(items));
            for (int i = 0; i < itemArrayList.size(); i++) {
                if (itemArrayList.get(i).getKey().equals("Native_Browser_Player_Activity_Play_Pause")) {
                    // Values are read but not applied here
                    String googleId = itemArrayList.get(i).googleId;
                    String facebookId = itemArrayList.get(i).fbId;
                    String networkName = itemArrayList.get(i).networkName;
                }
            }
        } else {
            context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
        }

        // The type check guards getType().startsWith below; a send or view without a type goes to
        // the error branch.
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getType() != null) {
            Log.i("OnlinePlayerActivity", "onCreate: SEND");
            if (getIntent().getType().startsWith("video/")) {
                Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    showErrorDialog();
                    return;
                } else {
                    String path;
                    // Uris whose text contains "external_files/Android" are mapped to a path with
                    // FileUtils.getPathFromUri instead of being copied. If that throws, the
                    // activity is finished and path is left null, so the error dialog below still
                    // appears.
                    if (uri.toString().contains("external_files/Android")) {
                        try {
                            path = FileUtils.getPathFromUri(context, uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            path = null;
                            finish();
                        }
                    } else {
                        path = saveUriToFile(context, uri);
                    }

                    if (path == null) {
                        showErrorDialog();
                        return;
                    }

                    // Both fields hold the same local path; videoUri is built from the path string
                    // and feeds the player.
                    videoUri = Uri.parse(path);
                    videoPath = path;
                }
            }
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getType() != null) {
            Log.i("OnlinePlayerActivity", "onCreate: VIEW");
            Uri uri = getIntent().getData();

            if (uri == null) {
                showErrorDialog();
                return;
            }

            if (getIntent().getType().startsWith("video/")) {
                // A view intent with a video type is copied into the app folder whatever form its
                // uri has.
                String path = saveUriToFile(context, uri);

                if (path == null) {
                    showErrorDialog();
                    return;
                }

                videoUri = Uri.parse(path);
                videoPath = path;
            }
        } else {
            showErrorDialog();
            Log.i("OnlinePlayerActivity", "onCreate: ANYTHINGELSE");
        }

        // The click registration below uses these fields directly, so each id must be present in
        // activity_browser_player.
        textureView = findViewById(R.id.textureView);
        currentDurationText = findViewById(R.id.currentDurationText);
        totalDurationText = findViewById(R.id.totalDurationText);
        seekBar = findViewById(R.id.videoSeekBar);
        lockButton = findViewById(R.id.lockButton);
        playPauseButton = findViewById(R.id.playPause);
        muteButton = findViewById(R.id.muteButton);
        bottomLayout = findViewById(R.id.layoutBottom);
        unlockButton = findViewById(R.id.unlockButton);
        screenShotButton = findViewById(R.id.screenShotButton);
        nightModeButton = findViewById(R.id.nightModeButton);
        changeOrientationButton = findViewById(R.id.changeOrientationButton);
        speedControlButton = findViewById(R.id.speedControlButton);
        speedText = findViewById(R.id.textSpeed);
        nightModeView = findViewById(R.id.nightModeView);
        audioChangeButton = findViewById(R.id.audioChangeButton);
        imageMenuButton = findViewById(R.id.imageMenu);
        liveBox = findViewById(R.id.liveBox);
        functionalityLayout = findViewById(R.id.layoutFunctionality);
        next10SecButton = findViewById(R.id.next10Sec);
        prev10SecButton = findViewById(R.id.prev10Sec);
        volumePercentContainer = findViewById(R.id.volumePercentContainer);
        volumePercentText = findViewById(R.id.volumePercentText);
        brightnessPercentContainer = findViewById(R.id.brightnessPercentContainer);
        brightnessPercentText = findViewById(R.id.brightnessPercentText);
        loadingLayout = findViewById(R.id.loadingLayout);
        forwardImage = findViewById(R.id.imgForward);
        backwardImage = findViewById(R.id.imgBackward);
        adMainLayout = findViewById(R.id.layoutAdMain);
        adRecommendedLayout = findViewById(R.id.layoutAdRecommended);
        closeAdImage = findViewById(R.id.imgCloseAd);
        ratioButton = findViewById(R.id.ratioButton);

        // All these views route to onClick, which dispatches on the view id.
        playPauseButton.setOnClickListener(this);
        totalDurationText.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        screenShotButton.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);
        changeOrientationButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        audioChangeButton.setOnClickListener(this);
        imageMenuButton.setOnClickListener(this);
        next10SecButton.setOnClickListener(this);
        prev10SecButton.setOnClickListener(this);
        closeAdImage.setOnClickListener(this);
        // A native ad is loaded into the recommended layout ahead of time when the network is up;
        // AdStateListener records whether one can be shown on pause.
        if (FileUtils.isNetworkAvailable(context)) {
            AdLoader.loadNativeAd(context, adRecommendedLayout, AdConfig.playGoogleId, AdConfig.playFbId,
                    AdConfig.playNetwork, new AdStateListener());
        }
        // The ad area starts hidden and appears when the user pauses with an ad available.
        adMainLayout.setVisibility(View.GONE);

        // Playback speed needs API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedControlButton.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        }

        // Created on the main thread, so hideControlsTask runs there and may touch views.
        handler = new Handler();

        // Playback starts from onSurfaceTextureAvailable, which this registration enables.
        textureView.setSurfaceTextureListener(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Gesture handling and the first auto-hide are set up only when the audio service is
        // available.
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeBaseline = maxVolume / 2;
            GestureDetector gestureDetector = new GestureDetector(context, new GestureHandler());
            liveBox.setClickable(true);
            // The liveBox view takes the touches; GestureTouchListener receives both the activity
            // and the detector.
            liveBox.setOnTouchListener(new GestureTouchListener(this, gestureDetector));

            handler.postDelayed(hideControlsTask, 1000);
        }
    }

    /**
     * Runs once the player is prepared: sizes the video, builds the audio track list, chooses a
     * track, starts playback and starts the progress timer. Later handlers rely on what is set
     * here: audioTracks, currentRatio, videoDuration and the seek bar listener.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The saved ratio falls back to "defaultRatio" when none is stored.
        currentRatio = preferences.getString("defaultRatio", "defaultRatio");
        // Fresh default ratio: a video narrower than tall, such as 1080 by 1920, is fitted as
        // portrait, otherwise as landscape. Any other ratio, or a call after onPause, goes through
        // applyAspectRatio.
        if (activityVisible && currentRatio.equals("defaultRatio")) {
            if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {
                Log.i("OnlinePlayerActivity", "onPrepared: Portrait");
                fitVideoToScreen(true);
            } else {
                fitVideoToScreen(false);
            }
        } else {
            applyAspectRatio();
        }
        updateRatioIcon(currentRatio);
        // The loop index is the position in getTrackInfo, which is the index selectTrack and
        // getSelectedTrack use, so it is stored with each audio track.
        MediaPlayer.TrackInfo[] info = player.getTrackInfo();
        for (int i = 0; i < info.length; i++) {
            MediaPlayer.TrackInfo track = info[i];
            if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                AudioTrackInfo audioTrackInfo = new AudioTrackInfo(track, i);
                audioTrackMap.put(track.getLanguage(), audioTrackInfo);
            }
        }
        audioTracks = new ArrayList<>(audioTrackMap.values());
        // An empty selectedLanguage means no language has been chosen yet in this session; a video
        // with no audio track keeps it empty. onBackPressed resets it to empty. "disable" marks
        // audio as turned off.
        if (selectedLanguage.equals("") && !audioTracks.isEmpty()) {
            // The first list entry's language is chosen and the entries with that language are
            // selected; with one entry per language key, that is one track.
            selectedLanguage = audioTracks.get(0).trackInfo.getLanguage();
            for (int i = 0; i < audioTracks.size(); i++) {
                if (selectedLanguage.equals(audioTracks.get(i).trackInfo.getLanguage())) {
                    mediaPlayer.selectTrack(audioTracks.get(i).index);
                }
            }
        } else {
            // A language kept from before, such as after the surface was rebuilt, is selected
            // again; "disable" or a language absent from this video matches nothing and selects no
            // track.
            for (int i = 0; i < audioTracks.size(); i++) {
                if (selectedLanguage.equals(audioTracks.get(i).trackInfo.getLanguage())) {
                    mediaPlayer.selectTrack(audioTracks.get(i).index);
                }
            }
        }
        // A music volume of zero at this point is treated as audio turned off: the icon shows
        // muted, and the language becomes "disable", so the audio dialog checks its disable
        // option.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            muteButton.setImageResource(R.drawable.round_volume_off_white_36dp);
            selectedLanguage = "disable";
            trackSelected = false;
        } else {
            muteButton.setImageResource(R.drawable.round_volume_up_white_36dp);
        }
        mediaPlayer.start();

        // Duration and bar max are in milliseconds; the int cast holds durations below about 24.8
        // days.
        videoDuration = mediaPlayer.getDuration();

        totalDurationText.setText(FileUtils.formatDuration(videoDuration));

        seekBar.setMax((int) videoDuration);

        // The music stream is set to volumeBaseline on each prepare, after the zero-volume check
        // above.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBaseline, 0);

        // The seek bar listener is attached only now, once the bar's max matches the duration.
        seekBar.setOnSeekBarChangeListener(this);

        // Cancelling the previous timer keeps a second prepare from leaving two timers running.
        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = new Timer();

        // First run at once, then every 300 ms; ProgressUpdateTask receives the activity.
        progressTimer.schedule(new ProgressUpdateTask(this), 0, 300);

    }

    /**
     * Pairs with onStartTrackingTouch, which pauses the player; releasing the bar resumes whenever
     * the player is not playing, and resumePlayback brings the icon and isPlaying in step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            resumePlayback();
        }
    }


    /**
     * Builds the player once the TextureView has a surface. The data source and surface are set
     * before the blocking prepare on this thread, and an IOException from the source or prepare
     * shows the error dialog. The listeners are set after prepare returns.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i("OnlinePlayerActivity", "onSurfaceTextureAvailable: 1 ");
        // An intent of another kind leaves no video: the error dialog stays until its OK.
        if (videoUri == null) return;
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepare();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            showErrorDialog();
        }
        // The detector is created once, and only when auto-rotate is on; onSurfaceTextureDestroyed
        // disables it.
        if (autoRotateEnabled && orientationListener == null) {
            orientationListener = new OrientationDetector(context);
            orientationListener.setListener(this);
            orientationListener.enable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i("OnlinePlayerActivity", "onSurfaceTextureSizeChanged: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The player, its surface and the progress timer go with the surface (the activity
        // finishing, or the view leaving its window); a new surface makes new ones.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            surface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    /**
     * Each time the window regains focus, for example after a dialog closes, the navigation bar is
     * hidden again in sticky immersive mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Callback from AudioTrackAdapter when a language is tapped. If audio had been disabled, the
     * music volume returns to volumeBaseline and the icon to unmuted before the track is selected
     * by its stored index.
     */
    @Override
    public void onTrackSelected(AudioTrackInfo track, String language) {
        trackSelected = true;
        audioDialog.dismiss();
        if (selectedLanguage.equals("disable")) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBaseline, 0);
            muteButton.setImageResource(R.drawable.round_volume_up_white_36dp);
        }
        selectedLanguage = language;
        mediaPlayer.selectTrack(track.index);
    }

    /**
     * Resizes the texture view for currentRatio. "defaultRatio" fits the video to the current
     * orientation, "fitToScreen" fills the parent, and the fixed ratios derive one side from the
     * view's current size; an unknown value reapplies the params unchanged.
     */
    public void applyAspectRatio() {
        Configuration configuration = getResources().getConfiguration();
        ViewGroup.LayoutParams params = textureView.getLayoutParams();

        if (currentRatio.equals("defaultRatio")) {
            applyConfigurationRatio(configuration);
        } else if (currentRatio.equals("fitToScreen")) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (currentRatio.equals("sixteenToNine")) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int targetHeight = textureView.getHeight();

                // width calculated on aspect ratio then
                params.height = targetHeight;
                // Integer division runs first: a height of 1080 gives 1080 / 9 * 16 = 1920, and
                // 1000 gives 111 * 16 = 1776.
                params.width = (targetHeight / 9) * 16;
            } else {
                int targetWidth = textureView.getWidth();
                // For example, a width of 1080 gives 1080 / 16 = 67, times 9 = 603 pixels of
                // height.
                int targetHeight = targetWidth / 16 * 9;

                // again calculation the right aspect ratio
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = targetHeight;
            }
        } else if (currentRatio.equals("fourToThree")) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int targetHeight = textureView.getHeight();

                // width calculated on aspect ratio then
                params.height = targetHeight;
                // A height of 1080 gives 1080 / 3 * 4 = 1440.
                params.width = (targetHeight / 3) * 4;
            } else {
                int targetWidth = textureView.getWidth();
                // A width of 1080 gives 1080 / 4 * 3 = 810.
                int targetHeight = targetWidth / 4 * 3;

                // again calculation the right aspect ratio
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = targetHeight;
            }
        }

        // Setting the params triggers a new layout of the texture view.
        textureView.setLayoutParams(params);
    }

    /**
     * Shows how much is buffered as the seek bar's secondary progress. The long cast keeps max
     * times percent from overflowing an int, which would happen beyond about 21.5 million ms of
     * duration; for example, a max of 120000 at 25 percent gives 30000.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.i("OnlinePlayerActivity", "onBufferingUpdate:  == >> " + percent);
        // The bar's max is the duration in milliseconds, so the percent is scaled to it.
        seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
    }

    /**
     * The activity closes when the video ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    /**
     * Dispatches every registered click by view id. Most cases return at once; only the night mode
     * and orientation cases break out to refreshWindowAttributes at the end.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next10Sec: {
                seekForward();
                return;
            }
            case R.id.prev10Sec: {
                seekBackward();
                return;
            }
            case R.id.playPause: {
                // Pausing reveals the ad layout with its close button only if an ad was reported
                // available; resuming loads a fresh ad when online and hides the ad area again.
                if (mediaPlayer != null) {
                    if (isPlaying) {
                        if (adAvailable) {
                            adMainLayout.setVisibility(View.VISIBLE);
                            closeAdImage.setVisibility(View.VISIBLE);
                        } else {
                            closeAdImage.setVisibility(View.GONE);
                        }
                        pausePlayback();
                    } else {
                        if (FileUtils.isNetworkAvailable(context)) {
                            AdLoader.loadNativeAd(context, adRecommendedLayout, AdConfig.playGoogleId, AdConfig.playFbId,
                                    AdConfig.playNetwork, new AdStateListener());
                        }
                        adMainLayout.setVisibility(View.GONE);
                        closeAdImage.setVisibility(View.GONE);
                        resumePlayback();
                    }
                }
                return;
            }
            case R.id.totalDurationText: {
                // Flips the flag only; the duration text is not redrawn here.
                showTotalDuration = !showTotalDuration;
                return;
            }
            // Locking hides both control bars and shows the unlock button, whose visibility the
            // gesture and back handlers treat as the lock.
            case R.id.lockButton: {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (functionalityLayout.getVisibility() == View.VISIBLE) {
                    functionalityLayout.setVisibility(View.GONE);
                }
                if (unlockButton.getVisibility() == View.GONE) {
                    unlockButton.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Unlocking reverses the lock: both bars return, and the unlock button hides.
            case R.id.unlockButton: {
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                if (functionalityLayout.getVisibility() == View.GONE) {
                    functionalityLayout.setVisibility(View.VISIBLE);
                }
                if (unlockButton.getVisibility() == View.VISIBLE) {
                    unlockButton.setVisibility(View.GONE);
                }
                return;
            }
            case R.id.muteButton: {
                // Muting sets the music volume to zero and keeps volumeBaseline, so unmute can
                // restore the earlier level.
                if (!muted) {
                    muteButton.setImageResource(R.drawable.round_volume_off_white_36dp);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    muted = true;
                } else {
                    // Unmute with no track chosen yet picks the first entry of audioTracks and
                    // selects it; otherwise it reads the player's selected audio track and looks
                    // up its language. getSelectedTrack returns -1 when no audio track is
                    // selected, which matches no entry and leaves selectedLanguage as it is.
                    if (!trackSelected && !audioTracks.isEmpty()) {
                        selectedLanguage = audioTracks.get(0).trackInfo.getLanguage();
                        for (int i = 0; i < audioTracks.size(); i++) {
                            if (selectedLanguage.equals(audioTracks.get(i).trackInfo.getLanguage())) {
                                mediaPlayer.selectTrack(audioTracks.get(i).index);
                            }
                        }
                        trackSelected = true;
                    } else {
                        int index = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                        for (int i = 0; i < audioTracks.size(); i++) {
                            if (index == audioTracks.get(i).index) {
                                selectedLanguage = audioTracks.get(i).trackInfo.getLanguage();
                            }
                        }
                    }
                    // The stored volume comes back, for example the 8 set by the last volume drag.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBaseline, 0);
                    muteButton.setImageResource(R.drawable.round_volume_up_white_36dp);
                    muted = false;
                }
                return;
            }
            case R.id.screenShotButton: {
                // The loading layout shows while the frame is saved, and the video pauses if it
                // was playing.
                loadingLayout.setVisibility(View.VISIBLE);
                if (isPlaying) {
                    pausePlayback();
                }

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // A fresh retriever reads the file at videoPath, so the frame comes from the file
                // rather than the surface. The one-argument getFrameAtTime returns the nearest
                // sync frame, which can differ from the exact position.
                retriever.setDataSource(videoPath, new HashMap<>());
                // Frame time is in microseconds
                Bitmap bitmap = retriever.getFrameAtTime(mediaPlayer.getCurrentPosition() * 1000L);

                File file = new File(videoPath);

                // Name pattern: screenshot folder, video file name, underscore, current time in
                // milliseconds, ".jpeg", such as clip.mp4_<millis>.jpeg, so shots of one video
                // differ unless taken in the same millisecond.
                File screenshotFile = new File(FileNameHelper.getScreenshotPath() + file.getName() + "_" + System.currentTimeMillis() + ".jpeg");

                try {
                    FileOutputStream out = new FileOutputStream(screenshotFile);

                    // JPEG at quality 100; the stream is flushed and closed before the scan.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                    // The media scan registers the new image so galleries can list it.
                    MediaScannerConnection.scanFile(context,
                            new String[]{screenshotFile.getAbsolutePath()},
                            new String[]{"image/jpeg"},
                            null
                    );
                    Handler handler = new Handler();
                    // FileDeleteTask is given the activity and the new file and runs two seconds
                    // later on this thread's looper.
                    handler.postDelayed(new FileDeleteTask(this, screenshotFile), 2000);
                } catch (Exception e) {
                    // Any failure, including a null frame from the retriever, hides the loading
                    // layout after two seconds and shows a toast.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "Sorry , Failed to save screenshot! Please try again", Toast.LENGTH_SHORT).show();
                    }), 2000);
                    Log.e("TAG", "takeScreenShot: " + e.getLocalizedMessage());
                }
                return;
            }
            case R.id.nightModeButton: {
                // The night overlay view is toggled; the button is tinted orange while it is on
                // and untinted otherwise.
                if (nightModeView.getVisibility() == View.VISIBLE) {
                    nightModeView.setVisibility(View.GONE);
                    nightModeButton.setColorFilter(null);
                } else {
                    nightModeView.setVisibility(View.VISIBLE);
                    nightModeButton.setColorFilter(getResources().getColor(R.color.orange));
                }
                break;
            }
            case R.id.changeOrientationButton: {
                // The flag is flipped and the matching fixed orientation requested.
                isPortrait = !isPortrait;
                if (isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isPortrait = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isPortrait = false;
                }
                break;
            }
            case R.id.textSpeed: {
                // The speed dialog is built once and kept, so its views are looked up again on
                // each open. All seven options are reset to white, then the one whose tag text
                // equals currentSpeed turns blue; if none matches, all stay white.
                if (speedDialog == null) {
                    speedDialog = new Dialog(context);
                    speedDialog.setContentView(R.layout.speed_control_dialog);
                }
                TextView speed1_0_TextView = speedDialog.findViewById(R.id.text1_0);
                TextView speed2_TextView = speedDialog.findViewById(R.id.text2_0);
                TextView speed1_5_TextView = speedDialog.findViewById(R.id.text1_5);
                TextView speed1_25_TextView = speedDialog.findViewById(R.id.text1_25);
                TextView speed0_75_TextView = speedDialog.findViewById(R.id.text0_75);
                TextView speed0_5_TextView = speedDialog.findViewById(R.id.text0_5);
                TextView speed0_25_TextView = speedDialog.findViewById(R.id.text0_25);

                speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));
                speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                if (speed1_0_TextView.getTag().toString().equals(currentSpeed)) {
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                } else if (speed2_TextView.getTag().toString().equals(currentSpeed)) {
                    speed2_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                } else if (speed1_5_TextView.getTag().toString().equals(currentSpeed)) {
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                } else if (speed1_25_TextView.getTag().toString().equals(currentSpeed)) {
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                } else if (speed0_75_TextView.getTag().toString().equals(currentSpeed)) {
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                } else if (speed0_5_TextView.getTag().toString().equals(currentSpeed)) {
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.white));

                } else if (speed0_25_TextView.getTag().toString().equals(currentSpeed)) {
                    speed0_25_TextView.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));
                    speed2_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_5_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_25_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed1_0_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_75_TextView.setTextColor(getResources().getColor(R.color.white));
                    speed0_5_TextView.setTextColor(getResources().getColor(R.color.white));

                }
                speedDialog.show();

                // The window exists after show, so the transparent background and immersive flags
                // are applied then.
                Objects.requireNonNull(speedDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                hideSystemUi(speedDialog);

                return;
            }

            case R.id.audioChangeButton: {
                // A new audio dialog is built each time, so it reflects the current track list and
                // selection.
                audioDialog = new Dialog(context);
                audioDialog.setContentView(R.layout.audio_selection_dialog_2_0);
                audioDialog.setCancelable(true);
                audioDialog.setCanceledOnTouchOutside(true);

                disableAudioRadio = audioDialog.findViewById(R.id.disableAudio);

                // A zero music volume counts as audio disabled, which checks the disable option.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    selectedLanguage = "disable";
                }

                disableAudioRadio.setChecked(selectedLanguage.equals("disable"));
                disableAudioRadio.setOnCheckedChangeListener(new DisableAudioListener(this));

                audioDialog.show();
                // The adapter gets the current list and language; a tap comes back through
                // onTrackSelected, which dismisses this dialog.
                audioTrackAdapter = new AudioTrackAdapter(context, audioTracks, selectedLanguage, this);
                RecyclerView languageRecycler = audioDialog.findViewById(R.id.audioLanguageRecycler);
                languageRecycler.setAdapter(audioTrackAdapter);
                languageRecycler.setLayoutManager(new LinearLayoutManager(context));

                Objects.requireNonNull(audioDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The dialog wraps its content, sits centred without dimming the player, and keeps
                // the navigation bar hidden.
                audioDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                audioDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                audioDialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                Window window = audioDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();

                params.gravity = Gravity.CENTER;
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                window.setAttributes(params);
                return;
            }
            case R.id.imageMenu: {
                // The menu dialog is built once and reused; the favourite and video list entries
                // are hidden here, and the night mode switch mirrors the overlay view's
                // visibility.
                if (menuDialog == null) {
                    menuDialog = new Dialog(context);
                    menuDialog.setContentView(R.layout.layout_dialogue_videoplayer);
                }

                LinearLayout markAsFavouriteItem = menuDialog.findViewById(R.id.menuMarkAsFavourite);
                LinearLayout videoListItem = menuDialog.findViewById(R.id.menuVideoList);
                LinearLayout speedItem = menuDialog.findViewById(R.id.menuSpeed);
                LinearLayout sleepItem = menuDialog.findViewById(R.id.menuSleepTime);
                LinearLayout screenshotItem = menuDialog.findViewById(R.id.menuScreenshot);
                LinearLayout helpItem = menuDialog.findViewById(R.id.menuHelp);
                Switch nightModeSwitch = menuDialog.findViewById(R.id.switchNightMode);

                markAsFavouriteItem.setVisibility(View.GONE);
                videoListItem.setVisibility(View.GONE);

                if (nightModeView.getVisibility() == View.VISIBLE) {
                    nightModeSwitch.setChecked(true);
                } else {
                    nightModeSwitch.setChecked(false);
                }

                // Each item's listener receives the activity so it can call back into it.
                speedItem.setOnClickListener(new SpeedMenuListener(this));
                sleepItem.setOnClickListener(new SleepMenuListener(this));
                screenshotItem.setOnClickListener(new ScreenshotMenuListener(this));
                helpItem.setOnClickListener(new HelpMenuListener(this));
                nightModeSwitch.setOnCheckedChangeListener(new NightModeSwitchListener(this));

                menuDialog.show();
                Objects.requireNonNull(menuDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window dialogWindow = menuDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                hideSystemUi(menuDialog);
                // Anchored to the top right corner with no dim behind, like the help dialog.
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                dialogWindow.setAttributes(lp);
                return;
            }
            case R.id.back: {
                onBackPressed();
                return;
            }
            case R.id.imgCloseAd: {
                adMainLayout.setVisibility(View.GONE);
                closeAdImage.setVisibility(View.GONE);
                return;
            }
            default:
                return;
        }
        // Reached only by the night mode and orientation cases; it reapplies the window's
        // attributes.
        refreshWindowAttributes();
    }

    /**
     * Jumps 10 s past the player's position, for example 42000 ms to 52000 ms, and shows the
     * forward icon for half a second. It needs a player, so it belongs after the surface is
     * available.
     */
    public final void seekForward() {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
        forwardImage.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardImage.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Shows a dialog that back and outside taps cannot close; its OK dismisses it and finishes the
     * activity. Used for unusable intents, prepare failures and player errors.
     */
    public final void showErrorDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.error_dialog);
        dialog.setCancelable(false);
        TextView okText = dialog.findViewById(R.id.textOK);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Help dialog with two items, each of which closes the dialog and shows a short toast. It is
     * built fresh each time and sits top right without dimming.
     */
    @SuppressLint("RtlHardcoded")
    public final void showHelpDialog() {
        final Dialog helpDialog = new Dialog(context);
        helpDialog.setContentView(R.layout.layout_dialogue_help);

        LinearLayout aboutItem = helpDialog.findViewById(R.id.menuAbout);
        LinearLayout privacyPolicyItem = helpDialog.findViewById(R.id.menuPrivacyPolicy);

        privacyPolicyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
                Toast.makeText(context, "Not Updated", Toast.LENGTH_SHORT).show();
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        helpDialog.show();
        Objects.requireNonNull(helpDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = helpDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        hideSystemUi(helpDialog);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Moves 10 s back, for example 42000 ms to 32000 ms, and shows the backward icon for half a
     * second. Near the start, the target goes below zero, such as 4000 ms to -6000 ms, and is
     * passed on as is.
     */
    public final void seekBackward() {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
        backwardImage.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backwardImage.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Pauses and keeps the icon and isPlaying in step; callers check isPlaying instead of asking
     * the player.
     */
    public final void pausePlayback() {
        mediaPlayer.pause();
        playPauseButton.setImageResource(R.drawable.play);
        isPlaying = false;
    }

    /**
     * Starts or resumes playback and sets the pause icon and isPlaying.
     */
    public void resumePlayback() {
        mediaPlayer.start();
        playPauseButton.setImageResource(R.drawable.pause);
        isPlaying = true;
    }

    /**
     * Hands the window its own attribute object back, so changes made to that object take effect.
     */
    public void refreshWindowAttributes() {
        getWindow().setAttributes(getWindow().getAttributes());
    }

    /**
     * Seeks only for user drags; setProgress calls arrive with fromUser false and do not move the
     * player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Pauses playback for the drag by running onPause directly, which also clears activityVisible
     * and saves currentRatio; onStopTrackingTouch resumes.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onPause();
    }

    /**
     * Keeps sleepMinutes equal to the picker's latest value.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        sleepMinutes = newVal;
    }

    /**
     * While the screen is locked, back only shows a toast. Otherwise selectedLanguage,
     * trackSelected and muted are reset, and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (unlockButton.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "Please Unlock First And Try Again", Toast.LENGTH_SHORT).show();
        } else {
            selectedLanguage = "";
            trackSelected = false;
            muted = false;
            finish();
        }
    }

    /**
     * Maps the detector's four orientations to requested ones: landscape sides store the view size
     * and go fullscreen, and portrait sides restore it. Reverse portrait requests SENSOR_PORTRAIT,
     * which lets the sensor choose between the two portrait sides.
     */
    @Override
    public void onOrientationChanged(int rotation, OrientationDetector.Orientation orientation) {
        if (!autoRotateEnabled) return;
        if (orientation == OrientationDetector.Orientation.PORTRAIT) {
            setFullscreenOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == OrientationDetector.Orientation.REVERSE_PORTRAIT) {
            setFullscreenOrientation(false, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            setFullscreenOrientation(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == OrientationDetector.Orientation.REVERSE_LANDSCAPE) {
            setFullscreenOrientation(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * Hides the navigation bar in sticky immersive mode on the dialog's own window.
     */
    public final void hideSystemUi(Dialog dialog) {
        Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Turns touches on liveBox into player actions: a single tap toggles the controls, a double
     * tap seeks 10 s, horizontal drags seek, and vertical drags change volume on the right half or
     * brightness on the left. The first scroll event of a drag fixes its direction and side.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * gestureStarted is set on each unlocked touch down and consumed by the first onScroll,
         * which latches isHorizontalScroll and isRightSide for the rest of the drag.
         */
        public boolean isRightSide, isHorizontalScroll, gestureStarted;

        @Override
        public boolean onDown(MotionEvent e) {
            if (unlockButton.getVisibility() != View.VISIBLE) {
                gestureStarted = true;
            }

            return super.onDown(e);
        }

        /**
         * Any pending hide is cancelled first, so an older task does not hide freshly shown
         * controls early; shown controls hide again after two seconds.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Toggle visibility of the player controls
            handler.removeCallbacks(hideControlsTask);
            if (unlockButton.getVisibility() != View.VISIBLE) {
                if (controlsHidden) {
                    functionalityLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    controlsHidden = false;
                    handler.postDelayed(hideControlsTask, 2000);
                } else {
                    functionalityLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    controlsHidden = true;
                }
            } else {
                Toast.makeText(context, "Screen Is Locked", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (unlockButton.getVisibility() != View.VISIBLE) {
                // The half-way line uses the width for the current orientation; the code treats
                // screenWidth as the portrait width. With a width of 1080, a tap at x 400 is left
                // of 540 and seeks back.
                if (e.getX() < (isPortrait ? FileUtils.screenWidth : FileUtils.screenHeight) / 2) {
                    // Left side of the screen was double-tapped
                    seekBackward();
                } else {
                    // Right side of the screen was double-tapped
                    seekForward();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (unlockButton.getVisibility() != View.VISIBLE) {
                // Deltas are measured from the drag's first touch, not from the previous event.
                float startX = e1.getX(), startY = e1.getY();
                float deltaX = startX - e2.getX();
                float deltaY = startY - e2.getY();

                if (gestureStarted) {
                    // Detecting horizontal scroll
                    isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);

                    // Detecting on whether screen's right side is being scrolled
                    isRightSide = startX > (isPortrait ? FileUtils.screenWidth : FileUtils.screenHeight) * 0.5F;
                    // Cleared so later events of the same drag keep the latched direction and
                    // side.
                    gestureStarted = false;
                }

                if (isHorizontalScroll) {
                    // Set video progress
                    float seekOffset = (deltaX / textureView.getWidth()) * -3000;
                    // deltaX is start minus current, so a drag to the right is negative and the
                    // offset positive: on a 1080-wide view, a 540-pixel right drag gives -0.5 *
                    // -3000 = +1500 ms, added to the current position on each scroll event.
                    int progress = (int) (mediaPlayer.getCurrentPosition() + (long) seekOffset);
                    mediaPlayer.seekTo(progress);
                } else {
                    // Upward drags give a positive fraction of the view height; the right side
                    // maps it to volume, the left to brightness.
                    float percent = deltaY / textureView.getHeight();
                    if (isRightSide) {
                        // Set device volume
                        if (!muted) {
                            volumePercentContainer.setVisibility(View.VISIBLE);
                            if (volumeBaselineIndex == -1) {
                                volumeBaselineIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if (volumeBaselineIndex < 0)
                                    volumeBaselineIndex = 0;
                            }
                            // Upward drags give a positive fraction of the view height. The new
                            // volume is that fraction of maxVolume added to volumeBaselineIndex,
                            // the volume at the start of the drag. With maxVolume 15 and a start
                            // of 1, a drag up by half the height gives (int) 7.5 + 1 = 8. The
                            // result is clamped to 0..maxVolume.
                            int index = (int) (percent * maxVolume) + volumeBaselineIndex;

                            if (index > maxVolume) {
                                index = maxVolume;
                            } else if (index < 0) {
                                index = 0;
                            }

                            // The dragged level becomes the level that unmute and the next prepare
                            // restore.
                            volumeBaseline = index;

                            // change music stream volume
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                            // Shows the volume step, such as 8, not a percentage.
                            volumePercentText.setText(String.valueOf(index));
                            refreshWindowAttributes();
                        }
                    } else {
                        // Set screen brightness
                        brightnessPercentContainer.setVisibility(View.VISIBLE);
                        // The window value is read once; zero or below, including the -1 that
                        // means no override, starts from 0.5, and values under 0.01 start from
                        // 0.01.
                        if (screenBrightness < 0) {
                            screenBrightness = getWindow().getAttributes().screenBrightness;
                            if (screenBrightness <= 0.00f) {
                                screenBrightness = 0.50f;
                            } else if (screenBrightness < 0.01f) {
                                screenBrightness = 0.01f;
                            }
                        }
                        Log.d("OnlinePlayerActivity", "brightness:" + screenBrightness + ",percent:" + percent);
                        WindowManager.LayoutParams lpa = getWindow().getAttributes();
                        // The drag fraction is added to the base and clamped to 0.01..1; with a
                        // base of 0.5 and a drag up by a quarter of the height, the window gets
                        // 0.75, and the label shows 75.
                        lpa.screenBrightness = screenBrightness + percent;
                        if (lpa.screenBrightness > 1.0f) {
                            lpa.screenBrightness = 1.0f;
                        } else if (lpa.screenBrightness < 0.01f) {
                            lpa.screenBrightness = 0.01f;
                        }
                        brightnessPercentText.setText(String.valueOf((int) (lpa.screenBrightness * 100)));
                        getWindow().setAttributes(lpa);
                    }
                }
            }
            // Returning false reports the scroll as not consumed by this listener.
            return false;
        }
    }

    /**
     * Records whether an ad can be shown; both outcomes pass their flag straight to adAvailable.
     */
    public class AdStateListener extends AdEventListener {
        @Override
        public void onAdLoaded(boolean show) {
            adAvailable = show;
        }

        @Override
        public void onAdFailed(boolean show) {
            adAvailable = show;
        }
    }

    /**
     * Only logs before the base class runs.
     */
    @Override
    public void onResume() {
        Log.i("OnlinePlayerActivity", "onResume:  == >> ");
        super.onResume();
    }

    /**
     * Pauses a playing player and marks the activity as no longer visible. If onPrepared has not
     * run, currentRatio is null, and putString with null removes the key, so the next read falls
     * back to "defaultRatio".
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        activityVisible = false;
        // Remember the current aspect ratio
        preferences.edit().putString("defaultRatio", currentRatio).apply();
        super.onPause();
    }

    /**
     * Fits the video to the new orientation at once, then reapplies the chosen ratio 100 ms later,
     * when the view will usually have its new size for applyAspectRatio to read, and refreshes the
     * ratio icon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfigurationRatio(getResources().getConfiguration());
        Handler handler = new Handler();
        handler.postDelayed(this::applyAspectRatio, 100);
        updateRatioIcon(currentRatio);
    }

    /**
     * Shows the error dialog and returns false; under the MediaPlayer contract, a false return
     * also calls onCompletion, which finishes the activity.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        showErrorDialog();
        return false;
    }

    /**
     * Landscape fits as landscape and portrait as portrait; an undefined orientation leaves the
     * layout alone.
     */
    public final void applyConfigurationRatio(Configuration configuration) {
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fitVideoToScreen(false);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fitVideoToScreen(true);
        }
    }

    /**
     * Scales the texture view so the whole video fits the screen while keeping its shape. For a
     * 1920 by 1080 video on a 1080 by 2340 portrait screen, 1.78 is above 0.46, so the width is
     * 1080 and the height 1080 / 1.78 = 607. In landscape, the container is 2340 by 1080, and 1.78
     * is below 2.17, so the height is 1080 and the width is about 1920.
     */
    public void fitVideoToScreen(boolean isPortrait) {
        // 1. Calculate video aspect ratio
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float videoRatio = videoWidth / videoHeight;

        // 2. Get screen size for the orientation
        int containerWidth = isPortrait
                ? FileUtils.screenWidth
                : FileUtils.screenHeight;
        int containerHeight = isPortrait
                ? FileUtils.screenHeight
                : FileUtils.screenWidth;
        float containerRatio = (float) containerWidth / containerHeight;

        // 3. Keep the first layout parameters
        if (!layoutSaved) {
            savedLayoutParams = textureView.getLayoutParams();
        }

        ViewGroup.LayoutParams params = savedLayoutParams != null
                ? savedLayoutParams
                : textureView.getLayoutParams();

        // 4. Apply aspect ratio calculations
        if (videoRatio > containerRatio) {
            params.width = containerWidth;
            params.height = (int) (containerWidth / videoRatio);
        } else {
            params.width = (int) (containerHeight * videoRatio);
            params.height = containerHeight;
        }

        // 5. Update layout parameters
        textureView.setLayoutParams(params);

        // Layout parameters are saved from now on
        layoutSaved = true;
    }

    /**
     * Stores the view size on the first landscape switch, while both saved values are still zero,
     * and sets the fullscreen flag; portrait switches write the stored size back and clear the
     * flag. The orientation is requested last in either case.
     */
    public final void setFullscreenOrientation(boolean fullscreen, int orientation) {
        Activity activity = (Activity) context;

        if (fullscreen) {
            if (savedWidth == 0 && savedHeight == 0) {
                ViewGroup.LayoutParams params = textureView.getLayoutParams();
                savedWidth = params.width;
                savedHeight = params.height;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ViewGroup.LayoutParams params = textureView.getLayoutParams();
            params.width = savedWidth;
            params.height = savedHeight;
            textureView.setLayoutParams(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        activity.setRequestedOrientation(orientation);
    }

    /**
     * Shows the icon for a known ratio string; any other value leaves the icon as it is.
     */
    public final void updateRatioIcon(String ratio) {
        int drawableRes;
        switch (ratio) {
            case "defaultRatio":
                drawableRes = R.drawable.ic_origin;
                break;
            case "fitToScreen":
                drawableRes = R.drawable.ic_fittosrc;
                break;
            case "sixteenToNine":
                drawableRes = R.drawable.ic_16_9;
                break;
            case "fourToThree":
                drawableRes = R.drawable.ic_4_3;
                break;
            default:
                return;
        }
        ratioButton.setImageResource(drawableRes);
    }

    /**
     * Steps the ratio one place along default, fit to screen, 16:9, 4:3 and back to default,
     * resizing the view and changing the icon each time. The fixed ratios use the same integer
     * math as applyAspectRatio and read the view's current size, which is the size left by the
     * previous step.
     */
    public void changeRatio(View view) {
        ViewGroup.LayoutParams params = textureView.getLayoutParams();

        // case of default to fit to screen
        if (currentRatio.equals("defaultRatio")) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textureView.setLayoutParams(params);
            currentRatio = "fitToScreen";
            ratioButton.setImageResource(R.drawable.ic_fittosrc);
            return;
        }

        // case of fit to screen to 16:9 ratio
        if (currentRatio.equals("fitToScreen")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int targetHeight = textureView.getHeight();

                // width calculated on aspect ratio then
                params.height = targetHeight;
                params.width = (targetHeight / 9) * 16;
            } else {
                int targetWidth = textureView.getWidth();
                int targetHeight = targetWidth / 16 * 9;

                // again calculation the right aspect ratio
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = targetHeight;
            }

            currentRatio = "sixteenToNine";
            ratioButton.setImageResource(R.drawable.ic_16_9);
            textureView.setLayoutParams(params);
            return;
        }

        // case of  16:9 aspect to 4:3
        if (currentRatio.equals("sixteenToNine")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int targetHeight = textureView.getHeight();

                // width calculated on aspect ratio then
                params.height = targetHeight;
                params.width = (targetHeight / 3) * 4;
            } else {
                int targetWidth = textureView.getWidth();
                int targetHeight = targetWidth / 4 * 3;

                // again calculation the right aspect ratio
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = targetHeight;
            }
            // This branch falls through to setLayoutParams at the end; the other steps apply their
            // params and return.
            currentRatio = "fourToThree";
            ratioButton.setImageResource(R.drawable.ic_4_3);
        } else {
            if (currentRatio.equals("fourToThree")) {
                // case of 4:3 aspect to default
                applyConfigurationRatio(getResources().getConfiguration());
                currentRatio = "defaultRatio";
                ratioButton.setImageResource(R.drawable.ic_origin);
                return;
            }
        }
        textureView.setLayoutParams(params);
    }

    /**
     * Reads the speed from the tapped view's tag, so "1.25" becomes 1.25f, stores the tag text for
     * the speed dialog's highlight, updates the label and applies the speed. Afterwards, the
     * player is returned to the state isPlaying records. Below API 23, nothing happens.
     */
    public void setSpeed(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            float speed = Float.parseFloat(view.getTag().toString());
            Toast.makeText(context, "Now Speed is " + speed, Toast.LENGTH_SHORT).show();

            currentSpeed = view.getTag().toString();

            speedText.setText(currentSpeed + "x");
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            speedDialog.dismiss();
            if (isPlaying) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Reads the minutes from the picker, cancels any running sleep timer through FileUtils and
     * starts a new one with the activity, then confirms with a toast. The dialog is closed if it
     * is showing.
     */
    public void setTimer(View view) {
        sleepMinutes = sleepTimePicker.getValue();
        FileUtils.cancelSleepTimer();
        FileUtils.startSleepTimer(sleepMinutes, this);
        Toast.makeText(context, "Sleep Timer set for " + sleepMinutes + " minutes", Toast.LENGTH_SHORT).show();
        if (sleepTimerDialog.isShowing()) {
            sleepTimerDialog.dismiss();
        }
    }
}

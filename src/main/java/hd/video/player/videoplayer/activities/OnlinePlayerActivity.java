package hd.video.player.videoplayer.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLoader;
import com.technozer.videoplayer.R;

import app.media.adapter.AudioTrackAdapter;
import app.media.adapter.PlayerCallback;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.ads.AdEventListener;
import app.video.player.core.listeners.AudioCheckListener;
import app.video.player.core.listeners.ControlsHideRunnable;
import app.video.player.core.listeners.HelpClickListener;
import app.video.player.core.listeners.LiveBoxTouchListener;
import app.video.player.core.listeners.MenuClickListener;
import app.video.player.core.listeners.NightModeCheckListener;
import app.video.player.core.listeners.ScreenshotCallback;
import app.video.player.core.listeners.ScreenshotFailureRunnable;
import app.video.player.core.listeners.SleepTimerClickListener;
import app.video.player.core.listeners.SpeedClickListener;
import hd.video.player.videoplayer.utils.AudioTrackInfo;
import hd.video.player.videoplayer.utils.FileNameHelper;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

/**
 * Acts as its own listener for the texture surface, the MediaPlayer's prepared, buffering, size
 * and error events, view clicks, the seek bar, the sleep picker and audio track picks, so all of
 * these callbacks read and write the fields below.
 */
public class OnlinePlayerActivity extends BaseActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, NumberPicker.OnValueChangeListener, PlayerCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioTrackAdapter.AudioTrackListener {

    /**
     * Null until the texture's surface becomes available. The play/pause button,
     * onStopTrackingTouch, onPause and onDestroy check for that.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Read from the intent's "videoLink" extra. The screenshot path also uses it as the
     * retriever's source and as the base of the file name.
     */
    public String videoLink;

    public TextureView textureView;

    public TextView currentDurationText, totalDurationText, speedText;

    public SeekBar seekBar;

    public AudioManager audioManager;

    public ImageView lockButton, playPauseButton, muteButton, unlockButton, screenShotButton,
            nightModeButton, changeOrientationButton, speedControlButton, next10SecButton, prev10SecButton, audioChangeButton, imageMenuButton, closeAdButton;

    public long currentPosition;

    /**
     * Length in milliseconds from getDuration in onPrepared. It is also the seek bar's maximum, so
     * seek bar progress maps one to one onto milliseconds.
     */
    public long videoDuration;

    public ConstraintLayout bottomLayout, functionalityLayout;

    public View nightModeView;
    public View liveBox;

    /**
     * Tracks whether the user wants playback running. It starts true even though the player only
     * starts in onPrepared. pausePlayback and resumePlayback keep it in step with the play/pause
     * icon, and setSpeed uses it to restore that state.
     */
    public boolean playing = true;
    /**
     * Set once the stream is prepared; until then play, pause and seeking wait, as the player
     * can't take them while it loads.
     */
    public boolean prepared;
    /**
     * True while both control bars are gone. onSingleTapUp uses it to decide whether a tap shows
     * or hides them, and hideControlsTask sets it back to true.
     */
    public boolean controlsHidden = true;
    /**
     * Flipped by a tap on the total duration text.
     */
    public boolean showRemainingTime = true;
    /**
     * Flipped only by the orientation button. The gesture code uses it to choose whether
     * FileUtils.screenWidth or FileUtils.screenHeight counts as the width when splitting the
     * screen into halves.
     */
    public boolean portraitOrientation = true;

    /**
     * Repeating task started in onPrepared. Each prepare cancels the old one before making a new
     * one, so only one runs at a time.
     */
    public Timer timer;

    /**
     * setTimer reads its value, so it must be assigned before that runs.
     */
    public NumberPicker sleepPicker;

    /**
     * speedDialog and menuDialog are built once and reused, and audioDialog is rebuilt on each
     * open. sleepTimerDialog is only dismissed in this class.
     */
    public Dialog sleepTimerDialog, speedDialog, menuDialog, audioDialog;

    public LinearLayout volumeContainer, brightnessContainer, loadingLayout, adMainLayout, adRecommendedLayout;

    public ImageView forwardImage, backwardImage;

    public TextView volumePercentText, brightnessPercentText;

    /**
     * Set by the mute button. While true, vertical swipes on the volume side change nothing.
     * onBackPressed clears it.
     */
    public boolean muted = false;

    /**
     * Top index of the music stream. It clamps swipe volume and gives the starting volume of half
     * of it.
     */
    public int maxVolume;

    /**
     * Layout params captured on the first adjustLayoutForOrientation call. ratioSaved marks them
     * as captured, and later calls size that same object.
     */
    public ViewGroup.LayoutParams originalLayoutParams;
    public boolean ratioSaved;

    /**
     * -1 means not yet read. The first vertical swipe on the volume side stores the stream volume
     * here, and each later swipe adds its offset to this base rather than to the current volume.
     */
    public int initialVolume = -1;

    /**
     * -1 means not yet read. The first brightness swipe stores the window brightness here, using
     * 0.5 when the window has none of its own, and later swipes offset from it.
     */
    public float initialBrightness = -1f;

    /**
     * Volume applied on each prepare, on unmute and when leaving the disabled audio state. A
     * volume swipe overwrites it with the swipe's result.
     */
    public int savedVolume = 100;

    /**
     * Created in onCreate and used for posting and removing hideControlsTask.
     */
    public Handler handler;
    /**
     * Minutes for the sleep timer. The picker's change callback sets it, and setTimer sets it
     * again.
     */
    public int sleepMinutes;
    /**
     * Holds the flag the AdStateListener last received. The play/pause button shows the ad layout
     * on pause only when it is true.
     */
    public boolean adShown = false;

    public RadioButton disableAudioRadio;

    /**
     * Audio tracks keyed by language. Two tracks with the same language share one key, so only the
     * later one stays. Entries remain from one prepare to the next.
     */
    public HashMap<String, AudioTrackInfo> languageTrackMap = new HashMap<>();

    /**
     * Values of languageTrackMap, rebuilt in onPrepared. The order follows the HashMap's
     * iteration, not the track index, so the "first" entry is whichever that iteration yields
     * first.
     */
    public ArrayList<AudioTrackInfo> audioTracks = new ArrayList<>();

    /**
     * Empty means no choice yet, "disable" means audio is switched off, and any other value is the
     * language of the chosen track.
     */
    public String selectedLanguage = "";
    /**
     * True once a track is picked in the dialog or unmuting has picked one. The mute button uses
     * it to decide whether to pick the first track.
     */
    public boolean trackSelected = false;

    /**
     * Checked with ratioMode in onPrepared to fit the layout to the video's own shape. onPause
     * clears it.
     */
    public boolean ratioPending;
    /**
     * One of "defaultRatio", "fitToScreen", "sixteenToNine" or "fourToThree". changeRatio steps
     * through them in that order, and applyRatio re-applies the current one.
     */
    public String ratioMode;

    public AudioTrackAdapter audioAdapter;

    public ImageView ratioButtonView;

    /**
     * Tag text of the chosen speed. The speed dialog highlights the entry whose tag equals this
     * string exactly, so "1.0" matches a tag of "1.0" but not "1".
     */
    public String speedValue = "1.0";

    /**
     * Finds the views, wires the clicks, requests the ad, reads the link and the saved ratio, and
     * sets up gestures. The player itself is built later, when the texture's surface is ready.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN hides the status bar before the layout is set. onWindowFocusChanged adds
        // the immersive flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_online_player);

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
        liveBox = findViewById(R.id.liveBox);
        audioChangeButton = findViewById(R.id.audioChangeButton);
        imageMenuButton = findViewById(R.id.imageMenu);
        functionalityLayout = findViewById(R.id.layoutFunctionality);
        next10SecButton = findViewById(R.id.next10Sec);
        prev10SecButton = findViewById(R.id.prev10Sec);
        volumeContainer = findViewById(R.id.volumePercentContainer);
        volumePercentText = findViewById(R.id.volumePercentText);
        brightnessContainer = findViewById(R.id.brightnessPercentContainer);
        brightnessPercentText = findViewById(R.id.brightnessPercentText);
        loadingLayout = findViewById(R.id.loadingLayout);
        forwardImage = findViewById(R.id.imgForward);
        backwardImage = findViewById(R.id.imgBackward);
        adMainLayout = findViewById(R.id.layoutAdMain);
        adRecommendedLayout = findViewById(R.id.layoutAdRecommended);
        closeAdButton = findViewById(R.id.imgCloseAd);
        ratioButtonView = findViewById(R.id.ratioButton);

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
        closeAdButton.setOnClickListener(this);

        // The native ad is requested only when FileUtils reports a network. The ad layout starts
        // hidden and is shown only on pause.
        if (FileUtils.isNetworkAvailable(context)) AdLoader.loadNativeAd(context, adRecommendedLayout, AdConfig.playGoogleId, AdConfig.playFbId, AdConfig.playNetwork, new AdStateListener());
        adMainLayout.setVisibility(View.GONE);
        // Playback speed goes through setPlaybackParams, which needs API 23 (M). Below that the
        // speed controls are hidden, and setSpeed does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedControlButton.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        }

        // Without extras, videoLink stays null.
        if (getIntent().getExtras() != null) {
            videoLink = getIntent().getStringExtra("videoLink");
        }
        // The saved ratio mode is read at once, so a rotation or a pause while the stream loads
        // finds it; onPrepared reads it again.
        ratioMode = preferences.getString("defaultRatio", "defaultRatio");
        handler = new Handler();
        // The gestures, the starting volume and the first auto-hide are set up only when the audio
        // service exists. Without it, liveBox gets no touch listener from here.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // savedVolume starts at half the maximum, for example 7 when maxVolume is 15.
            // onPrepared then applies it.
            savedVolume = maxVolume / 2;
            GestureDetector detector = new GestureDetector(context, new GestureHandler());
            liveBox.setClickable(true);
            liveBox.setOnTouchListener(new LiveBoxTouchListener(OnlinePlayerActivity.this, detector));
            // The controls hide one second after start unless a tap removes this task first.
            handler.postDelayed(hideControlsTask, 1000);
        }
        // Registered last, so onSurfaceTextureAvailable, which creates the player, finds the views
        // and videoLink already set.
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Copies the flag from both ad callbacks into adShown, so a failed load can leave it false and
     * the pause screen then shows no ad.
     */
    public class AdStateListener extends AdEventListener {
        @Override
        public void onAdLoaded(boolean loaded) {
            adShown = loaded;
        }

        @Override
        public void onAdFailed(boolean loaded) {
            adShown = loaded;
        }
    }

    /**
     * Turns gestures on liveBox into seeks, volume and brightness changes, and control toggles.
     * The seek, swipe and toggle actions are skipped while the unlock button is visible, which is
     * the locked state.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * Set on each finger down. The gesture's first scroll then fixes the direction and side
         * and clears it.
         */
        public boolean scrollStarted;
        /**
         * Fixed by the first scroll event: true when its horizontal move is at least as large as
         * the vertical one, so distanceX 12 with distanceY 12 counts as horizontal.
         */
        public boolean horizontalScroll;
        /**
         * True when the gesture began on the right half, which controls volume. The left half
         * controls brightness.
         */
        public boolean volumeSide;
        /**
         * Player position when the gesture began. Horizontal seeks are measured from it, not from
         * the current position.
         */
        public long seekStartPosition;

        /**
         * A double tap on the left half seeks back 10 s, and on the right half forward 10 s. In
         * landscape FileUtils.screenHeight serves as the width, so with 2340 there the split falls
         * at 1170.
         */
        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {

            if (unlockButton.getVisibility() != View.VISIBLE) {
                float x = e.getX();
                float halfWidth = (portraitOrientation ? FileUtils.screenWidth : FileUtils.screenHeight) / 2;
                if (x < halfWidth) {
                    seekBackward();
                } else {
                    seekForward();
                }
            }

            return true;
        }

        /**
         * Arms the first-scroll setup, so each new gesture chooses its own direction and side even
         * if the previous one was vertical.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (unlockButton.getVisibility() != View.VISIBLE)
                scrollStarted = true;
            return super.onDown(e);
        }

        /**
         * Each move event recomputes its effect from the whole gesture, e1 to e2, not from the
         * last step, so the result depends only on where the finger is now. Returns false.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (unlockButton.getVisibility() != View.VISIBLE) {

                float touchStartX = e1.getX();
                float touchStartY = e1.getY();
                float touchStopX = e2.getX();
                float touchStopY = e2.getY();

                float totalX = touchStartX - touchStopX;
                float totalY = touchStartY - touchStopY;

                // Positive when the finger has moved up, as totalY is start minus current. Moving
                // up 480 px in a 1920 px tall view gives 0.25.
                float verticalFraction = totalY / textureView.getHeight();

                // Only the gesture's first scroll decides these, so turning mid-swipe doesn't
                // switch from seeking to volume or brightness.
                if (scrollStarted) {
                    horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                    volumeSide = portraitOrientation ? touchStartX > (float) FileUtils.screenWidth * 0.50f :
                            touchStartX > (float) FileUtils.screenHeight * 0.50f;
                    seekStartPosition = mediaPlayer.getCurrentPosition();
                    scrollStarted = false;
                }

                if (horizontalScroll) {

                    // a swipe across the whole view seeks three seconds
                    int windowWidth = textureView.getWidth();
                    // The seek span is measured from the gesture's first touch (e1), not from the
                    // previous move event, and added to the position the gesture started at.
                    // totalX is start minus current, so dragging right makes it negative and the
                    // delta positive. For example, on a 1080 px wide view, dragging 540 px to the
                    // right gives -(-540) / 1080 × 3000 = +1500 ms.
                    long fullSwipeSeekDuration = 3 * 1000;
                    int deltaSeekDuration = (int) (-totalX / (float) windowWidth * fullSwipeSeekDuration);
                    // Before prepare, the seek is skipped and nothing else happens.
                    if (prepared) {
                        mediaPlayer.seekTo((int) (seekStartPosition + (long) deltaSeekDuration));
                    }

                } else {

                    if (volumeSide) {

                        // While muted, the volume side does nothing, so a swipe can't unmute.
                        if (!muted) {

                            volumeContainer.setVisibility(View.VISIBLE);

                            if (initialVolume == -1) {
                                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                // Keeps a negative reading from starting the sum below zero.
                                if (initialVolume < 0) {
                                    initialVolume = 0;
                                }
                            }

                            // For example, with maxVolume 15, base 7 and verticalFraction 0.5, the result
                            // is 7 + 7 = 14. The value is then clamped to the range 0 to
                            // maxVolume.
                            int result = (int) (verticalFraction * maxVolume) + initialVolume;
                            if (result > maxVolume) {
                                result = maxVolume;
                            } else if (result < 0) {
                                result = 0;
                            }

                            // Kept so that unmuting and the next prepare return to this level.
                            savedVolume = result;
                            // Flag 0 sets the volume without showing the system volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, 0);
                            volumePercentText.setText(String.valueOf(result));

                            refreshWindowAttributes();
                        }

                    } else {

                        brightnessContainer.setVisibility(View.VISIBLE);

                        // The brightness base is read once from the window. A value at or below
                        // zero, which includes the window having no brightness override, becomes
                        // 0.5, and a small positive value is raised to 0.01.
                        if (initialBrightness < 0) {
                            initialBrightness = getWindow().getAttributes().screenBrightness;
                            if (initialBrightness <= 0.00f) {
                                initialBrightness = 0.50f;
                            } else if (initialBrightness < 0.01f) {
                                initialBrightness = 0.01f;
                            }
                        }

                        Log.d(OnlinePlayerActivity.class.getSimpleName(), "brightness:" + initialBrightness + ",percent:" + verticalFraction);

                        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
                        // With base 0.5 and verticalFraction 0.3 the result is 0.8, shown as 80.
                        // Dragging far down stops at the 0.01 floor, and far up at 1.0.
                        windowAttributes.screenBrightness = initialBrightness + verticalFraction;
                        if (windowAttributes.screenBrightness > 1.0f) {
                            windowAttributes.screenBrightness = 1.0f;
                        } else if (windowAttributes.screenBrightness < 0.01f) {
                            windowAttributes.screenBrightness = 0.01f;
                        }
                        brightnessPercentText.setText(String.valueOf((int) (100 * windowAttributes.screenBrightness)));
                        // Setting the attributes back on the window is what applies the new
                        // brightness.
                        getWindow().setAttributes(windowAttributes);
                    }
                }
            }
            return false;
        }

        /**
         * Any pending hide is dropped first, so a tap restarts the 2 s countdown instead of an
         * older one firing. When unlocked, a tap toggles both control bars. When locked, it only
         * shows a toast.
         */
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {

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
    }

    /**
     * Shows the error dialog, whose OK button finishes the activity. Returning false tells
     * MediaPlayer the error was not handled, which leads it to an OnCompletionListener if one is
     * set. This class sets none.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showErrorDialog();
        return false;
    }

    /**
     * Runs once the source is ready and does the work that needed it: duration and seek bar range,
     * volume, layout, start, the repeating timer, audio track choice and ratio. prepared is set
     * first, so play, pause and seek calls from other handlers go through from then on.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        prepared = true;
        videoDuration = mediaPlayer.getDuration();
        totalDurationText.setText(FileUtils.formatDuration(videoDuration));
        seekBar.setMax((int) videoDuration);
        // Every time the video is prepared, the music stream is set to savedVolume, which is
        // half the maximum unless the user has changed it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

        // The seek bar listener is attached only here, so drags before prepare never reach seekTo.
        seekBar.setOnSeekBarChangeListener(this);

        // Fits the texture to the video first. The ratio step at the end may resize it again.
        fitVideoToView();

        mediaPlayer.start();

        if (timer != null)
            timer.cancel();

        timer = new Timer();
        // Runs ControlsHideRunnable at once and then every 300 ms.
        timer.schedule(new ControlsHideRunnable(OnlinePlayerActivity.this), 0, 300);

        // The loop index i is the track's position in getTrackInfo, which is the index that
        // selectTrack takes later.
        MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();

        for (int i = 0; i < trackInfo.length; i++) {

            MediaPlayer.TrackInfo info = trackInfo[i];

            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {

                AudioTrackInfo audioTrack = new AudioTrackInfo(info, i);
                languageTrackMap.put(info.getLanguage(), audioTrack);
            }
        }

        // Each list entry has a distinct language, so the selection loops below match at most one
        // entry.
        audioTracks = new ArrayList<>(languageTrackMap.values());

        // An empty selectedLanguage means nothing has been chosen yet; onBackPressed resets it to
        // this. Otherwise the language used before is selected again. A stream without audio
        // tracks selects none.
        if (selectedLanguage.equals("") && !audioTracks.isEmpty()) {

            selectedLanguage = audioTracks.get(0).trackInfo.getLanguage();

            for (int i = 0; i < audioTracks.size(); i++) {
                if (selectedLanguage.equals(audioTracks.get(i).trackInfo.getLanguage()))
                    mediaPlayer.selectTrack(audioTracks.get(i).index);
            }

        } else {
            for (int i = 0; i < audioTracks.size(); i++) {
                if (selectedLanguage.equals(audioTracks.get(i).trackInfo.getLanguage()))
                    mediaPlayer.selectTrack(audioTracks.get(i).index);
            }
        }

        // A zero volume right after savedVolume was applied marks audio as disabled.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            selectedLanguage = "disable";
            trackSelected = false;
            muteButton.setImageResource(R.drawable.round_volume_off_white_36dp);
        } else {
            muteButton.setImageResource(R.drawable.round_volume_up_white_36dp);
        }

        // Read again so that a mode saved by onPause since onCreate is used.
        ratioMode = preferences.getString("defaultRatio", "defaultRatio");

        // With a pending default ratio, the layout follows the video's shape: taller than wide
        // uses the portrait target, otherwise the landscape one. A 720x1280 video takes the
        // portrait branch.
        if (ratioPending && ratioMode.equals("defaultRatio")) {

            if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {
                Log.i("OnlinePlayerActivity", "onPrepared: Portrait");
                adjustLayoutForOrientation(true);
            } else {
                adjustLayoutForOrientation(false);
            }

        } else {
            applyRatio();
        }

        updateRatioIcon(ratioMode);

        Log.i("TAG1212", "onPrepared: == > " + audioTracks);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Dispatches on the view id. Most cases return directly. Only the orientation and night mode
     * cases break out to refreshWindowAttributes at the end.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next10Sec:

                seekForward();

                return;

            case R.id.prev10Sec:

                seekBackward();

                return;

            case R.id.playPause:

                // Ignored until the player exists.
                if (mediaPlayer != null) {

                    if (playing) {

                        // Pausing shows the ad layout and its close button when an ad has loaded.
                        // Otherwise only the close button is hidden.
                        if (adShown) {
                            adMainLayout.setVisibility(View.VISIBLE);
                            closeAdButton.setVisibility(View.VISIBLE);
                        } else
                            closeAdButton.setVisibility(View.GONE);

                        pausePlayback();

                    } else {

                        // Resuming requests a fresh native ad for the next pause and hides the ad
                        // layout.
                        if (FileUtils.isNetworkAvailable(context)) AdLoader.loadNativeAd(context, adRecommendedLayout, AdConfig.playGoogleId, AdConfig.playFbId, AdConfig.playNetwork, new AdStateListener());
                        adMainLayout.setVisibility(View.GONE);
                        closeAdButton.setVisibility(View.GONE);
                        resumePlayback();
                    }
                }
                return;

            case R.id.totalDurationText:

                showRemainingTime = !showRemainingTime;
                return;

            // Locking hides both bars and shows the unlock button. The gestures and the back press
            // check that button's visibility as the lock state.
            case R.id.lockButton:

                if (bottomLayout.getVisibility() == View.VISIBLE)
                    bottomLayout.setVisibility(View.GONE);

                if (functionalityLayout.getVisibility() == View.VISIBLE)
                    functionalityLayout.setVisibility(View.GONE);

                if (unlockButton.getVisibility() == View.GONE)
                    unlockButton.setVisibility(View.VISIBLE);

                return;

            // Unlocking restores both bars and hides the unlock button.
            case R.id.unlockButton:

                if (bottomLayout.getVisibility() == View.GONE)
                    bottomLayout.setVisibility(View.VISIBLE);

                if (functionalityLayout.getVisibility() == View.GONE)
                    functionalityLayout.setVisibility(View.VISIBLE);

                if (unlockButton.getVisibility() == View.VISIBLE)
                    unlockButton.setVisibility(View.GONE);

                return;

            case R.id.changeOrientationButton:

                // Flips the flag and requests the matching fixed orientation.
                // onConfigurationChanged then resizes the video.
                portraitOrientation = !portraitOrientation;
                if (portraitOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portraitOrientation = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    portraitOrientation = false;
                }
                break;

            case R.id.muteButton:

                // Muting sets the music stream to zero but leaves savedVolume alone, so unmuting
                // restores the earlier level.
                if (!muted) {
                    muteButton.setImageResource(R.drawable.round_volume_off_white_36dp);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    muted = true;
                } else {

                    // If no track has been chosen yet, unmuting selects the language of the first
                    // list entry, if the stream has one.
                    if (!trackSelected && !audioTracks.isEmpty()) {

                        selectedLanguage = audioTracks.get(0).trackInfo.getLanguage();

                        for (int i = 0; i < audioTracks.size(); i++) {
                            if (selectedLanguage.equals(audioTracks.get(i).trackInfo.getLanguage()))
                                mediaPlayer.selectTrack(audioTracks.get(i).index);
                        }
                        trackSelected = true;

                    } else {

                        // Otherwise selectedLanguage takes the language of the audio track the
                        // player has selected. If no entry has that index, it keeps its value.
                        int selectedIndex = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);

                        for (int j = 0; j < audioTracks.size(); j++) {
                            if (selectedIndex == audioTracks.get(j).index) {
                                selectedLanguage = audioTracks.get(j).trackInfo.getLanguage();
                            }
                        }
                    }

                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    muteButton.setImageResource(R.drawable.round_volume_up_white_36dp);
                    muted = false;
                }

                return;

            case R.id.textSpeed:

                // The speed dialog is created once and reused. Each open repaints all seven
                // entries white and then marks the current speed.
                if (speedDialog == null) {
                    speedDialog = new Dialog(context);
                    speedDialog.setContentView(R.layout.speed_control_dialog);
                }

                TextView text2_0 = speedDialog.findViewById(R.id.text2_0);
                TextView text1_5 = speedDialog.findViewById(R.id.text1_5);
                TextView text1_25 = speedDialog.findViewById(R.id.text1_25);
                TextView text1_0 = speedDialog.findViewById(R.id.text1_0);
                TextView text0_75 = speedDialog.findViewById(R.id.text0_75);
                TextView text0_5 = speedDialog.findViewById(R.id.text0_5);
                TextView text0_25 = speedDialog.findViewById(R.id.text0_25);

                text2_0.setTextColor(getResources().getColor(R.color.white));
                text1_5.setTextColor(getResources().getColor(R.color.white));
                text1_25.setTextColor(getResources().getColor(R.color.white));
                text1_0.setTextColor(getResources().getColor(R.color.white));
                text0_75.setTextColor(getResources().getColor(R.color.white));
                text0_5.setTextColor(getResources().getColor(R.color.white));
                text0_25.setTextColor(getResources().getColor(R.color.white));

                // The entry whose tag equals speedValue turns blue. If none matches, all stay
                // white.
                if (text1_0.getTag().toString().equals(speedValue)) {

                    text1_0.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text2_0.setTextColor(getResources().getColor(R.color.white));
                    text1_5.setTextColor(getResources().getColor(R.color.white));
                    text1_25.setTextColor(getResources().getColor(R.color.white));
                    text0_75.setTextColor(getResources().getColor(R.color.white));
                    text0_5.setTextColor(getResources().getColor(R.color.white));
                    text0_25.setTextColor(getResources().getColor(R.color.white));

                } else if (text2_0.getTag().toString().equals(speedValue)) {

                    text2_0.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text1_5.setTextColor(getResources().getColor(R.color.white));
                    text1_25.setTextColor(getResources().getColor(R.color.white));
                    text1_0.setTextColor(getResources().getColor(R.color.white));
                    text0_75.setTextColor(getResources().getColor(R.color.white));
                    text0_5.setTextColor(getResources().getColor(R.color.white));
                    text0_25.setTextColor(getResources().getColor(R.color.white));

                } else if (text1_5.getTag().toString().equals(speedValue)) {

                    text1_5.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text2_0.setTextColor(getResources().getColor(R.color.white));
                    text1_25.setTextColor(getResources().getColor(R.color.white));
                    text1_0.setTextColor(getResources().getColor(R.color.white));
                    text0_75.setTextColor(getResources().getColor(R.color.white));
                    text0_5.setTextColor(getResources().getColor(R.color.white));
                    text0_25.setTextColor(getResources().getColor(R.color.white));

                } else if (text1_25.getTag().toString().equals(speedValue)) {

                    text1_25.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text2_0.setTextColor(getResources().getColor(R.color.white));
                    text1_5.setTextColor(getResources().getColor(R.color.white));
                    text1_0.setTextColor(getResources().getColor(R.color.white));
                    text0_75.setTextColor(getResources().getColor(R.color.white));
                    text0_5.setTextColor(getResources().getColor(R.color.white));
                    text0_25.setTextColor(getResources().getColor(R.color.white));

                } else if (text0_75.getTag().toString().equals(speedValue)) {

                    text0_75.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text1_5.setTextColor(getResources().getColor(R.color.white));
                    text1_25.setTextColor(getResources().getColor(R.color.white));
                    text1_0.setTextColor(getResources().getColor(R.color.white));
                    text2_0.setTextColor(getResources().getColor(R.color.white));
                    text0_5.setTextColor(getResources().getColor(R.color.white));
                    text0_25.setTextColor(getResources().getColor(R.color.white));

                } else if (text0_5.getTag().toString().equals(speedValue)) {

                    text0_5.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text1_5.setTextColor(getResources().getColor(R.color.white));
                    text1_25.setTextColor(getResources().getColor(R.color.white));
                    text1_0.setTextColor(getResources().getColor(R.color.white));
                    text0_75.setTextColor(getResources().getColor(R.color.white));
                    text2_0.setTextColor(getResources().getColor(R.color.white));
                    text0_25.setTextColor(getResources().getColor(R.color.white));

                } else if (text0_25.getTag().toString().equals(speedValue)) {

                    text0_25.setTextColor(getResources().getColor(R.color.dodger_blue_alpha_100));

                    text1_5.setTextColor(getResources().getColor(R.color.white));
                    text1_25.setTextColor(getResources().getColor(R.color.white));
                    text1_0.setTextColor(getResources().getColor(R.color.white));
                    text0_75.setTextColor(getResources().getColor(R.color.white));
                    text0_5.setTextColor(getResources().getColor(R.color.white));
                    text2_0.setTextColor(getResources().getColor(R.color.white));
                }

                speedDialog.show();
                // A transparent window background lets the layout's own background show.
                Objects.requireNonNull(speedDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                applyDialogWindowFlags(speedDialog);
                return;

            // Takes a frame at the current position from the stream itself with
            // MediaMetadataRetriever, not from the texture, and writes it as a JPEG.
            case R.id.screenShotButton:

                // The loading layout shows here. The callback posted below runs 2 s later.
                loadingLayout.setVisibility(View.VISIBLE);
                if (playing) {
                    pausePlayback();
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

                try {

                    mediaMetadataRetriever.setDataSource(videoLink, new HashMap<String, String>());
                    // getFrameAtTime takes microseconds, so the millisecond position is multiplied
                    // by 1000: 12,345 ms becomes 12,345,000 µs.
                    Bitmap image = mediaMetadataRetriever.getFrameAtTime(mediaPlayer.getCurrentPosition() * 1000L);
                    mediaMetadataRetriever.release();
                    File mainFile = new File(videoLink);
                    // The name is the link's last path segment, an underscore, the current time in
                    // milliseconds and ".jpeg", under FileNameHelper's screenshot path.
                    File file = new File(FileNameHelper.getScreenshotPath() + mainFile.getName() + "_" + System.currentTimeMillis() + ".jpeg");

                    // try-with-resources closes the stream even when compress throws. Quality 100
                    // is the JPEG maximum.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    }

                    // Asks the media scanner to index the new file as image/jpeg.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);

                    new Handler().postDelayed(new ScreenshotCallback(OnlinePlayerActivity.this, file), 2000);

                } catch (Exception e) {
                    // Any exception, such as a failed source, a null frame or a write error, posts
                    // the failure runnable after the same 2 s delay.
                    new Handler().postDelayed(new ScreenshotFailureRunnable(OnlinePlayerActivity.this), 2000);
                    Log.e("TAG", "takeScreenShot: " + e.getLocalizedMessage());
                }

                return;

            case R.id.nightModeButton:

                // Night mode is a view overlay. The button is tinted orange while the overlay is
                // shown.
                if (nightModeView.getVisibility() == View.VISIBLE) {
                    nightModeView.setVisibility(View.GONE);
                    nightModeButton.setColorFilter(null);
                } else {
                    nightModeView.setVisibility(View.VISIBLE);
                    nightModeButton.setColorFilter(getResources().getColor(R.color.orange));
                }

                break;

            case R.id.audioChangeButton:

                // A new dialog is built on each open, so the radio button and the list reflect the
                // current state.
                audioDialog = new Dialog(context);
                audioDialog.setContentView(R.layout.audio_selection_dialog_2_0);
                audioDialog.setCancelable(true);
                audioDialog.setCanceledOnTouchOutside(true);
                disableAudioRadio = audioDialog.findViewById(R.id.disableAudio);

                // A zero music volume counts as audio disabled, and the disable option is then
                // checked.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                    selectedLanguage = "disable";

                disableAudioRadio.setChecked(selectedLanguage.equals("disable"));
                disableAudioRadio.setOnCheckedChangeListener(new AudioCheckListener(OnlinePlayerActivity.this));

                audioDialog.show();

                // The adapter gets the current list and language and reports a pick through
                // onTrackSelected.
                audioAdapter = new AudioTrackAdapter(context, audioTracks, selectedLanguage, OnlinePlayerActivity.this);

                RecyclerView languageRecycler = audioDialog.findViewById(R.id.audioLanguageRecycler);

                languageRecycler.setAdapter(audioAdapter);
                languageRecycler.setLayoutManager(new LinearLayoutManager(context));

                Objects.requireNonNull(audioDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                audioDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                // Clears fullscreen on the dialog window and hides the navigation bar with sticky
                // immersive mode.
                audioDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );

                audioDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_VISIBLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );

                Window window1 = audioDialog.getWindow();

                WindowManager.LayoutParams params1 = window1.getAttributes();
                params1.gravity = Gravity.CENTER;

                // Removing FLAG_DIM_BEHIND keeps the video undimmed behind the dialog. The change
                // takes effect when the attributes are set back on the window.
                params1.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                window1.setAttributes(params1);

                return;

            case R.id.imageMenu:

                // The menu dialog is created once. Each open hides the favourite and video list
                // entries, matches the night switch to the overlay and sets fresh listeners.
                if (menuDialog == null) {
                    menuDialog = new Dialog(context);
                    menuDialog.setContentView(R.layout.layout_dialogue_videoplayer);
                }

                LinearLayout menuMarkAsFavourite = menuDialog.findViewById(R.id.menuMarkAsFavourite);
                LinearLayout menuVideoList = menuDialog.findViewById(R.id.menuVideoList);
                LinearLayout menuSpeed = menuDialog.findViewById(R.id.menuSpeed);
                LinearLayout menuSleepTime = menuDialog.findViewById(R.id.menuSleepTime);
                LinearLayout menuScreenshot = menuDialog.findViewById(R.id.menuScreenshot);
                LinearLayout menuHelp = menuDialog.findViewById(R.id.menuHelp);

                Switch switchNightMode = menuDialog.findViewById(R.id.switchNightMode);

                menuMarkAsFavourite.setVisibility(View.GONE);
                menuVideoList.setVisibility(View.GONE);

                if (nightModeView.getVisibility() == View.VISIBLE) {
                    switchNightMode.setChecked(true);
                } else {
                    switchNightMode.setChecked(false);
                }

                menuSpeed.setOnClickListener(new SpeedClickListener(OnlinePlayerActivity.this));

                menuSleepTime.setOnClickListener(new SleepTimerClickListener(OnlinePlayerActivity.this));

                menuScreenshot.setOnClickListener(new MenuClickListener(OnlinePlayerActivity.this));

                menuHelp.setOnClickListener(new HelpClickListener(OnlinePlayerActivity.this));

                switchNightMode.setOnCheckedChangeListener(new NightModeCheckListener(OnlinePlayerActivity.this));

                menuDialog.show();

                Objects.requireNonNull(menuDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));

                Window window = menuDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                applyDialogWindowFlags(menuDialog);
                // Placed at the top right without dimming.
                params.gravity = Gravity.TOP | Gravity.RIGHT;

                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                window.setAttributes(params);

                return;

            case R.id.back:

                onBackPressed();

                return;

            case R.id.imgCloseAd:

                // Closing the ad hides the ad layout and its button without resuming playback.
                adMainLayout.setVisibility(View.GONE);
                closeAdButton.setVisibility(View.GONE);
                return;

            default:
                return;
        }

        refreshWindowAttributes();
    }

    /**
     * Seeks 10 s back from the current position and flashes the backward icon for 500 ms, so at
     * 25,000 ms it asks for 15,000 ms. Does nothing before prepare.
     */
    public final void seekBackward() {
        if (!prepared) {
            return;
        }

        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - (10 * 1000));
        backwardImage.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backwardImage.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Seeks 10 s ahead of the current position and flashes the forward icon for 500 ms. Does
     * nothing before prepare.
     */
    public final void seekForward() {
        if (!prepared) {
            return;
        }

        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + (10 * 1000));
        forwardImage.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardImage.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Reads the minutes from sleepPicker, replaces any running sleep timer in FileUtils with a new
     * one, and closes the sleep dialog if it is showing. The View parameter is not read.
     */
    public void setTimer(View view) {

        sleepMinutes = sleepPicker.getValue();
        FileUtils.cancelSleepTimer();
        FileUtils.startSleepTimer(sleepMinutes, OnlinePlayerActivity.this);
        Toast.makeText(context, "Sleep Timer set for " + sleepMinutes + " minutes", Toast.LENGTH_SHORT).show();
        if (sleepTimerDialog.isShowing()) {
            sleepTimerDialog.dismiss();
        }
    }

    /**
     * Parses the clicked view's tag as the speed, so "1.5" gives 1.5f and the label "1.5x". The
     * tag text is kept in speedValue for the dialog highlight and applied through PlaybackParams.
     * Nothing happens below API 23.
     */
    public void setSpeed(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            float speedScale = Float.parseFloat(view.getTag().toString());
            Toast.makeText(context, "Now Speed is " + speedScale, Toast.LENGTH_SHORT).show();
            speedValue = view.getTag().toString();
            speedText.setText(speedValue + "x");
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speedScale));
            speedDialog.dismiss();

            // Re-applies the play or pause state from the playing flag after the speed change.
            if (playing) {
                resumePlayback();
            } else
                pausePlayback();
        }
    }

    /**
     * Starting a drag calls the activity's onPause, which pauses the player and saves the ratio
     * mode.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onPause();
    }

    /**
     * After a drag, restarts the player if it isn't playing and shows the pause icon.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playPauseButton.setImageResource(R.drawable.pause);
            }
        }
    }

    /**
     * Only user drags seek. Progress set from code arrives with fromUser false and doesn't loop
     * back into a seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Builds a new MediaPlayer for videoLink on a Surface wrapping the texture, then prepares it
     * asynchronously. An IOException from setDataSource shows the error dialog.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        Surface s = new Surface(surface);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoLink);
            mediaPlayer.setSurface(s);
            // prepareAsync() buffers off the main thread. The duration, video size and playback
            // start depend on the source being ready, so they follow in onPrepared.
            mediaPlayer.prepareAsync();

            // This method and prepareAsync run on the main thread, whose looper delivers the
            // player's events, so these listeners are in place before any prepared or error event
            // is handled.
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (IOException e) {
            e.printStackTrace();
            showErrorDialog();
        }
    }

    /**
     * Returning false leaves releasing the SurfaceTexture to the app, and TextureView won't
     * release it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * While locked, back only shows a toast. Otherwise the audio choice and mute state are reset,
     * so the next prepare picks a track afresh, and backPressHandler handles the navigation.
     */
    @Override
    public void onBackPressed() {

        if (unlockButton.getVisibility() == View.VISIBLE)
            Toast.makeText(context, "Please Unlock First And Try Again", Toast.LENGTH_SHORT).show();
        else {

            selectedLanguage = "";
            trackSelected = false;
            muted = false;
            backPressHandler.handleOnBackPressed();
        }
    }

    /**
     * Sizes the texture to the video's aspect ratio within the view's current size. If the view is
     * relatively wider than the video, the height fills and the width follows; otherwise the width
     * fills. A 1080x1920 view with a 1920x1080 video gives 0.5625 against 1.78, so width 1080 and
     * height 1080 / 1.78 = 607.
     */
    public final void fitVideoToView() {

        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float widthRatio = viewWidth / videoWidth;
        float heightRatio = viewHeight / videoHeight;
        float videoRatio = videoWidth / videoHeight;

        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();

        if (widthRatio > heightRatio) {
            layoutParams.width = (int) (viewHeight * videoRatio);
            layoutParams.height = viewHeight;
        } else {
            layoutParams.width = viewWidth;
            layoutParams.height = (int) (viewWidth / videoRatio);
        }

        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Shows a dialog that can't be cancelled. Its OK text closes it and finishes the activity.
     */
    public final void showErrorDialog() {

        Dialog errorDialog = new Dialog(context);
        errorDialog.setContentView(R.layout.error_dialog);
        errorDialog.setCancelable(false);

        TextView textOK = errorDialog.findViewById(R.id.textOK);
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                finish();
            }
        });

        errorDialog.show();

        Objects.requireNonNull(errorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Opens the help menu at the top right without dimming. Both entries close it and show a
     * toast.
     */
    @SuppressLint("RtlHardcoded")
    public final void showHelpDialog() {

        Dialog helpDialog = new Dialog(context);
        helpDialog.setContentView(R.layout.layout_dialogue_help);

        LinearLayout layoutAbout = helpDialog.findViewById(R.id.menuAbout);
        LinearLayout menuPrivacyPolicy = helpDialog.findViewById(R.id.menuPrivacyPolicy);

        menuPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
                Toast.makeText(context, "Not Updated", Toast.LENGTH_SHORT).show();
            }
        });

        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        helpDialog.show();

        Objects.requireNonNull(helpDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));

        Window window = helpDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        applyDialogWindowFlags(helpDialog);
        params.gravity = Gravity.TOP | Gravity.RIGHT;

        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);
    }

    /**
     * Pauses, shows the play icon and clears playing. Before prepare it does nothing, so playing
     * keeps its value.
     */
    public final void pausePlayback() {
        if (!prepared) {
            return;
        }
        mediaPlayer.pause();
        playPauseButton.setImageResource(R.drawable.play);
        playing = false;
    }

    /**
     * Starts playback, shows the pause icon and sets playing. Before prepare it does nothing.
     */
    public void resumePlayback() {
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        playPauseButton.setImageResource(R.drawable.pause);
        playing = true;
    }

    /**
     * Sets the window's own attributes back on it, so the window applies them again.
     */
    public void refreshWindowAttributes() {
        getWindow().setAttributes(getWindow().getAttributes());
    }

    /**
     * Keeps sleepMinutes in step with the picker as it turns.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        sleepMinutes = newVal;
    }

    /**
     * Re-applies fullscreen, hidden navigation and sticky immersive flags each time the window
     * gets focus back, for example when a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Hides both control bars. It is posted 1 s after onCreate and 2 s after a tap shows the
     * controls.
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
     * Hides the navigation bar on a dialog's window with sticky immersive mode, so opening the
     * dialog doesn't bring the bar back.
     */
    public final void applyDialogWindowFlags(Dialog dialog) {

        Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(

                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_VISIBLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    /**
     * Resizes for the new orientation at once, then re-applies the ratio mode 100 ms later, so the
     * 16:9 and 4:3 modes, which read the texture view's size, run after the change has settled.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration currentConfig = getResources().getConfiguration();
        adjustLayoutForConfiguration(currentConfig);

        new Handler().postDelayed(this::applyRatio, 100);
        updateRatioIcon(ratioMode);
    }

    /**
     * Only landscape and portrait cause a resize. Any other orientation value leaves the layout as
     * it is.
     */
    public final void adjustLayoutForConfiguration(Configuration currentConfig) {

        int orientation = currentConfig.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLayoutForOrientation(false);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustLayoutForOrientation(true);
        }
    }

    /**
     * Fits the video inside a target box of the screen size, with width and height swapped when
     * the flag is false. If the video is relatively wider than the box, the width fills; otherwise
     * the height fills. A 1920x1080 video (1.78) in a 1080x2340 box (0.46) becomes 1080 by 607.
     */
    public void adjustLayoutForOrientation(boolean isPortraitVideo) {

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        float videoRatio = (float) videoWidth / videoHeight;

        int targetWidth;
        int targetHeight;

        if (isPortraitVideo) {
            targetWidth = FileUtils.screenWidth;
            targetHeight = FileUtils.screenHeight;
        } else {
            targetWidth = FileUtils.screenHeight;
            targetHeight = FileUtils.screenWidth;
        }

        float screenRatio = (float) targetWidth / targetHeight;

        // The first call keeps the current params object, and later calls write into that stored
        // object.
        if (!ratioSaved) {
            originalLayoutParams = textureView.getLayoutParams();
        }

        ViewGroup.LayoutParams layoutParams = (originalLayoutParams != null)
                ? originalLayoutParams : textureView.getLayoutParams();

        if (videoRatio > screenRatio) {
            layoutParams.width = targetWidth;
            layoutParams.height = (int) (targetWidth / videoRatio);
        } else {
            layoutParams.width = (int) (targetHeight * videoRatio);
            layoutParams.height = targetHeight;
        }

        textureView.setLayoutParams(layoutParams);
        ratioSaved = true;
    }

    /**
     * Shows the icon for a ratio mode. Any other string leaves the icon unchanged.
     */
    public final void updateRatioIcon(String ratioMode) {

        switch (ratioMode) {

            case "defaultRatio":
                ratioButtonView.setImageResource(R.drawable.ic_origin);
                break;
            case "fitToScreen":
                ratioButtonView.setImageResource(R.drawable.ic_fittosrc);
                break;
            case "sixteenToNine":
                ratioButtonView.setImageResource(R.drawable.ic_16_9);
                break;
            case "fourToThree":
                ratioButtonView.setImageResource(R.drawable.ic_4_3);
                break;
        }
    }

    /**
     * Advances ratioMode one step and resizes the texture: default, then fit to screen (match
     * parent both ways), then 16:9, then 4:3, then back to the default fit. A mode outside those
     * four only sets the current params again.
     */
    public void changeRatio(View v) {

        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();

        if (ratioMode.equals("defaultRatio")) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ratioMode = "fitToScreen";
            ratioButtonView.setImageResource(R.drawable.ic_fittosrc);
            textureView.setLayoutParams(layoutParams);

        } else if (ratioMode.equals("fitToScreen")) {

            int height;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Integer division happens before the multiply: a height of 1080 gives 1080 / 9 =
                // 120, times 16 = 1920.
                layoutParams.width = (textureView.getHeight() / 9) * 16;
                height = textureView.getHeight();
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A width of 1080 gives 1080 / 16 = 67, times 9 = 603, so the truncation trims a
                // few pixels.
                height = (textureView.getWidth() / 16) * 9;
            }

            layoutParams.height = height;
            ratioMode = "sixteenToNine";
            ratioButtonView.setImageResource(R.drawable.ic_16_9);
            textureView.setLayoutParams(layoutParams);

        } else if (ratioMode.equals("sixteenToNine")) {

            int height;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A height of 1080 gives 270 × 4 = 1440 wide.
                layoutParams.width = (textureView.getHeight() / 3) * 4;
                height = textureView.getHeight();
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A width of 1080 gives 270 × 3 = 810 tall.
                height = (textureView.getWidth() / 4) * 3;
            }

            layoutParams.height = height;
            ratioMode = "fourToThree";
            ratioButtonView.setImageResource(R.drawable.ic_4_3);
            textureView.setLayoutParams(layoutParams);

        } else if (ratioMode.equals("fourToThree")) {
            // Going back to the default recomputes the fit for the current orientation.
            adjustLayoutForConfiguration(getResources().getConfiguration());
            ratioMode = "defaultRatio";
            ratioButtonView.setImageResource(R.drawable.ic_origin);
        } else {
            textureView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-applies the current ratioMode without advancing it, using the same sizes as changeRatio.
     * It runs after prepare and after a configuration change. An unknown mode sets the params back
     * unchanged.
     */
    public void applyRatio() {

        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        int height;

        if (ratioMode.equals("defaultRatio")) {
            adjustLayoutForConfiguration(getResources().getConfiguration());

        } else if (ratioMode.equals("fitToScreen")) {

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else if (ratioMode.equals("sixteenToNine")) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (textureView.getHeight() / 9) * 16;
                height = textureView.getHeight();
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = (textureView.getWidth() / 16) * 9;
            }

            layoutParams.height = height;

        } else if (ratioMode.equals("fourToThree")) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (textureView.getHeight() / 3) * 4;
                height = textureView.getHeight();
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = (textureView.getWidth() / 4) * 3;
            }

            layoutParams.height = height;
        }

        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Called by the audio adapter when a track is picked. If audio was disabled, it first restores
     * savedVolume and the volume icon. It then records the language and selects the track by its
     * index in the player's track list.
     */
    @Override
    public void onTrackSelected(AudioTrackInfo trackInfo, String language) {

        trackSelected = true;
        // This dismisses the dialog opened by the audio button, so this callback expects that
        // dialog to exist.
        audioDialog.dismiss();

        if (selectedLanguage.equals("disable")) {

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            muteButton.setImageResource(R.drawable.round_volume_up_white_36dp);
        }

        selectedLanguage = language;

        mediaPlayer.selectTrack(trackInfo.index);
    }

    /**
     * Pauses a playing player but leaves the playing flag unchanged, clears ratioPending, and
     * saves ratioMode under the "defaultRatio" key, which onCreate and onPrepared read back.
     */
    @Override
    public void onPause() {

        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();

        ratioPending = false;

        preferences.edit().putString("defaultRatio", ratioMode).apply();

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i("OnlinePlayerActivity", "onResume:  == >> ");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Leaving stops the progress timer first, so no update reaches the released player.
        if (timer != null)
            timer.cancel();
        // Releases the player's resources once the timer is stopped.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }
}

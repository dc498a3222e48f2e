/*
 * Tests the network stream player driven through its views, buttons and touch gestures under
 * Robolectric. setUp registers media info for the link, and start builds the activity with the
 * link extra, hands it a surface and idles so the asynchronous prepare reports and playback
 * begins. Touch helpers send timed MotionEvents to liveBox and move the looper clock between them,
 * so gesture handling sees real intervals. Static ad flags, the sleep timer, shadow languages and
 * the progress timer are reset after every test because they outlive a single activity.
 */
package hd.video.player.videoplayer.players;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.technozer.videoplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.FileNameHelper;
import hd.video.player.videoplayer.utils.FileUtils;
import start.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.TimerTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A network stream in OnlinePlayerActivity ("videoLink"), driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDecodingMediaPlayer.class)
public class OnlinePlayerActivityTest {

    /**
     * The file name stream.mp4 reappears in screenshot names.
     */
    static final String LINK = "http://example.com/live/stream.mp4";

    ActivityController<OnlinePlayerActivity> controller;
    OnlinePlayerActivity player;
    /**
     * A 600 000 ms stream (10:00) with no preparation delay; kept as an instance field so a test
     * can schedule an error on it before start.
     */
    ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(600_000, 0);

    @Before
    public void setUp() {
        // Registered before each test so any player given LINK as its data source prepares with
        // this info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), stream);
    }

    @After
    public void tearDown() {
        if (player != null && player.timer != null) {
            player.timer.cancel();
        }
        // The sleep timer is held in FileUtils, outside the activity, so a pending one could
        // finish a later test's player.
        FileUtils.cancelSleepTimer();
        MobileAds.fill = false;
        // Static ad settings are reset so a test that asked for ads does not make the next one
        // show a panel.
        AdConfig.playNetwork = "";
        ShadowDecodingMediaPlayer.languages = new String[0];
    }

    @Test
    public void streamPlaysOnceSurfaceIsReadyWithSeekBarAndTimesFollowing() {
        start();
        MediaPlayer mediaPlayer = player.mediaPlayer;
        assertTrue(mediaPlayer.isPlaying());
        // The seek bar's max is the stream's duration in milliseconds.
        assertEquals(600_000, player.seekBar.getMax());

        // Waits until progress updates have moved the bar past 3 s, which shows the timer feeds it
        // while playing.
        AppHost.settle(() -> player.seekBar.getProgress() >= 3000);
        // A drag on the seek bar seeks; paused there, the bar and labels settle on that position.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        // fromUser is true, so the change counts as a user drag to 30 000 ms.
        drag.onProgressChanged(player.seekBar, 30_000, true);
        drag.onStopTrackingTouch(player.seekBar);
        idle(0);
        player.playPauseButton.performClick();
        assertFalse(mediaPlayer.isPlaying());
        AppHost.settle(() -> player.seekBar.getProgress() == 30_000);
        assertEquals("00:30", player.currentDurationText.getText().toString());
        // With the 10:00 stream at 0:30, the total label shows remaining time: 10:00 minus 0:30 is
        // -09:30.
        assertEquals("-09:30", player.totalDurationText.getText().toString());
        // Clicking the total label switches to the full length, and a second click switches back.
        player.totalDurationText.performClick();
        AppHost.settle(() -> player.totalDurationText.getText().toString().equals("10:00"));
        player.totalDurationText.performClick();
        AppHost.settle(() -> player.totalDurationText.getText().toString().equals("-09:30"));
    }

    @Test
    public void pauseShowsTheAdPanelOnlyWhenTheLastAdLoadReportedAnAd() {
        // The panel needs both the Google network and a fill flag saying the ad load returned an
        // ad.
        AdConfig.playNetwork = "Google";
        MobileAds.fill = true;
        start();
        player.playPauseButton.performClick();
        // Pausing with a filled ad shows the panel; its close button hides it.
        assertEquals(View.VISIBLE, player.adMainLayout.getVisibility());
        player.closeAdButton.performClick();
        assertEquals(View.GONE, player.adMainLayout.getVisibility());

        // Resuming asks for a new ad; this one fails, so the next pause shows no panel.
        MobileAds.fill = false;
        player.playPauseButton.performClick();
        idle(0);
        // Resuming restarts playback and starts a new load, which now reports no ad.
        assertTrue(player.mediaPlayer.isPlaying());
        player.playPauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        // Panel and close button both stay hidden because the last load failed.
        assertEquals(View.GONE, player.adMainLayout.getVisibility());
        assertEquals(View.GONE, player.closeAdButton.getVisibility());
    }

    @Test
    public void slowStreamLoadsOffTheMainThreadWhileRotationTheAudioListAndTheControlsWait() {
        // Replaces the setUp info with a 10 000 ms preparation delay, so onPrepared only comes
        // once the clock has moved 10 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), new ShadowMediaPlayer.MediaInfo(600_000, 10_000));
        long before = SystemClock.uptimeMillis();
        start();
        // The clock moves only when the looper is idled, so less than 10 s passing shows start did
        // not wait for the stream on the main thread.
        assertTrue(SystemClock.uptimeMillis() - before < 10_000);
        assertFalse(player.mediaPlayer.isPlaying());
        // Rotation and opening the audio list arrive before prepare and must not fail.
        player.onConfigurationChanged(player.getResources().getConfiguration());
        player.audioChangeButton.performClick();
        // Play, pause and seeking wait for the stream, as a device's player can't take them yet.
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.playPauseButton.performClick();
        player.next10SecButton.performClick();
        drag(100, 300, 260, 300);
        touch(MotionEvent.ACTION_UP, 260, 300);
        // Once the delay has passed, the stream prepares and starts.
        idle(10_000);
        // The latest dialog has no OK view, so it is not the error dialog: none of the early calls
        // put the player into an error.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.textOK));
        assertTrue(player.mediaPlayer.isPlaying());
        // The max is set from the duration only after preparation.
        assertEquals(600_000, player.seekBar.getMax());
    }

    @Test
    public void streamWithoutAudioPlaysAndUnmutes() {
        ShadowDecodingMediaPlayer.languages = null;
        start();
        assertTrue(player.mediaPlayer.isPlaying());
        player.muteButton.performClick();
        player.muteButton.performClick();
        // 7 is the level the player set at prepare, half of 15 rounded down; two mute clicks bring
        // it back.
        assertEquals(7, volume());
    }

    @Test
    public void leavingReleasesThePlayerAndStopsTheProgressTimer() {
        start();
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // Runs the activity through onPause, onStop and onDestroy as leaving it would.
        controller.pause().stop().destroy();
        // END means release() was called.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        // A cancelled Timer throws IllegalStateException on schedule, so this shows the progress
        // timer was cancelled on leaving.
        assertThrows(IllegalStateException.class, () -> player.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void leavingBeforeTheSurfaceIsReady() {
        // No surface is ever delivered, so the player was never prepared; leaving must still pass
        // through pause, stop and destroy without an exception.
        Robolectric.buildActivity(OnlinePlayerActivity.class, new Intent().putExtra("videoLink", LINK)).setup()
                .pause().stop().destroy();
    }

    @Test
    public void gesturesSeekAndSetVolumeAndBrightnessWithinBoundsUntilLocked() {
        start();
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // Paused at 30 s of the stream. The texture is fitted to 320x180; the screen's halves split
        // at x = 160.
        player.playPauseButton.performClick();
        // Pausing first keeps the position fixed so seek assertions are exact.
        mediaPlayer.seekTo(30_000);
        idle(0);
        // A double tap on the left half (x 80, below 160) seeks back 10 s, 30 000 to 20 000; on
        // the right half (x 240) forward 10 s, back to 30 000.
        doubleTap(80, 300);
        assertEquals(20_000, mediaPlayer.getCurrentPosition());
        doubleTap(240, 300);
        assertEquals(30_000, mediaPlayer.getCurrentPosition());
        // A 160 px drag to the right seeks 1500 ms forward, 30 000 to 31 500, checked once the
        // finger lifts.
        drag(100, 300, 260, 300);
        touch(MotionEvent.ACTION_UP, 260, 300);
        assertEquals(31_500, mediaPlayer.getCurrentPosition());

        // Right side: music volume from its level when the finger went down (7 of 15).
        drag(240, 300, 240, 210);
        // 90 px upward on the 180 px high view raises the volume by 7, from 7 to 14; the overlay
        // shows during the drag and hides on UP.
        assertEquals(14, volume());
        assertEquals(View.VISIBLE, player.volumeContainer.getVisibility());
        touch(MotionEvent.ACTION_UP, 240, 210);
        assertEquals(View.GONE, player.volumeContainer.getVisibility());
        // The next drag starts from the new level: 14 + 3 is held at the maximum.
        drag(240, 300, 240, 264);
        assertEquals(15, volume());
        touch(MotionEvent.ACTION_UP, 240, 264);
        // A drag from the top to y 400, past the view's bottom, drives the volume to its floor of
        // 0 and the percent label to 0.
        drag(240, 0, 240, 400);
        assertEquals(0, volume());
        assertEquals("0", player.volumePercentText.getText().toString());
        touch(MotionEvent.ACTION_UP, 240, 400);

        // Left side: window brightness from 0.5 when the window follows the system.
        drag(80, 300, 80, 246);
        assertEquals(0.8f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("80", player.brightnessPercentText.getText().toString());
        touch(MotionEvent.ACTION_UP, 80, 246);
        assertEquals(View.GONE, player.brightnessContainer.getVisibility());
        // 36 px up adds 0.2 to 0.8 and reaches the 1.0 ceiling.
        drag(80, 300, 80, 264);
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(MotionEvent.ACTION_UP, 80, 264);
        // A full drag down stops at 0.01, the lower bound, not at 0.
        drag(80, 0, 80, 400);
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(MotionEvent.ACTION_UP, 80, 400);

        // Locked: the controls hide, and gestures and Back do nothing until unlocked.
        player.lockButton.performClick();
        assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
        assertEquals(View.GONE, player.bottomLayout.getVisibility());
        assertEquals(View.GONE, player.functionalityLayout.getVisibility());
        // While locked, a double tap, a vertical drag and Back must leave position 31 500 and
        // volume 0 unchanged.
        doubleTap(240, 300);
        drag(240, 400, 240, 0);
        touch(MotionEvent.ACTION_UP, 240, 0);
        assertEquals(31_500, mediaPlayer.getCurrentPosition());
        assertEquals(0, volume());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        // Back while locked is refused with this toast instead of finishing.
        assertEquals("Please Unlock First And Try Again", ShadowToast.getTextOfLatestToast());
        player.unlockButton.performClick();
        assertEquals(View.VISIBLE, player.bottomLayout.getVisibility());
        // After unlocking, gestures work again: the right-half double tap adds 10 s, 31 500 to 41
        // 500.
        doubleTap(240, 300);
        assertEquals(41_500, mediaPlayer.getCurrentPosition());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aHorizontalSwipeOfManyMovesSeeksItsLengthOnce() {
        start();
        player.playPauseButton.performClick();
        player.mediaPlayer.seekTo(30_000);
        idle(0);
        // Two moves, to 180 then 260, cover the same 160 px as one move, and the seek is still
        // 1500 ms, not one seek per move.
        drag(100, 300, 180, 300);
        touch(MotionEvent.ACTION_MOVE, 260, 300);
        touch(MotionEvent.ACTION_UP, 260, 300);
        assertEquals(31_500, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void orientationNightModeAndSpeedButtons() {
        start();
        // Each click flips the requested orientation between landscape and portrait.
        player.changeOrientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.changeOrientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        // The night mode button toggles an overlay view on and off.
        player.nightModeButton.performClick();
        assertEquals(View.VISIBLE, player.nightModeView.getVisibility());
        player.nightModeButton.performClick();
        assertEquals(View.GONE, player.nightModeView.getVisibility());

        // The speed dialog marks the current speed; an option's onClick="setSpeed" applies it.
        player.speedText.performClick();
        TextView normal = player.speedDialog.findViewById(R.id.text1_0);
        TextView faster = player.speedDialog.findViewById(R.id.text1_5);
        // The current speed's option is colored dodger_blue_alpha_100 and the others are not.
        int marked = player.getResources().getColor(R.color.dodger_blue_alpha_100);
        assertEquals(marked, normal.getCurrentTextColor());
        assertFalse(marked == faster.getCurrentTextColor());
        // Choosing 1.5x closes the dialog, updates the label, passes 1.5 to the decoder shadow and
        // keeps playing.
        faster.performClick();
        assertFalse(player.speedDialog.isShowing());
        assertEquals("1.5x", player.speedText.getText().toString());
        assertEquals(1.5f, decoder().speed, 0f);
        assertTrue(player.mediaPlayer.isPlaying());
        // Reopened, the mark has moved to 1.5x.
        player.speedText.performClick();
        assertEquals(marked, faster.getCurrentTextColor());
        assertFalse(marked == normal.getCurrentTextColor());
    }

    @Test
    public void menuSetsSleepTimerTogglesNightModeAndShowsHelp() {
        start();
        // A second sleep timer replaces the first: 1 minute, then 3 minutes.
        for (int minutes : new int[]{1, 3}) {
            // Choosing the sleep entry closes the menu and shows the timer dialog.
            menuItem(R.id.menuSleepTime).performClick();
            assertFalse(player.menuDialog.isShowing());
            // The picker value is in minutes; clicking the third child of the picker's parent
            // confirms it, closes the dialog and shows the toast.
            player.sleepPicker.setValue(minutes);
            ((ViewGroup) player.sleepPicker.getParent()).getChildAt(2).performClick();
            assertFalse(player.sleepTimerDialog.isShowing());
            assertEquals("Sleep Timer set for " + minutes + " minutes", ShadowToast.getTextOfLatestToast());
        }
        // At 2 minutes the replaced 1-minute timer has not closed the player; one more minute plus
        // a second passes the 3-minute mark, which finishes it.
        idle(2 * 60_000);
        assertFalse(player.isFinishing());
        idle(60_000 + 1000);
        assertTrue(player.isFinishing());

        // menuItem opens the menu afresh each time, so the switch read after toggling shows the
        // state the menu comes back with.
        Switch night = (Switch) menuItem(R.id.switchNightMode);
        assertFalse(night.isChecked());
        // Toggling the switch applies night mode and closes the menu.
        night.setChecked(true);
        assertEquals(View.VISIBLE, player.nightModeView.getVisibility());
        assertFalse(player.menuDialog.isShowing());
        night = (Switch) menuItem(R.id.switchNightMode);
        assertTrue(night.isChecked());
        night.setChecked(false);
        assertEquals(View.GONE, player.nightModeView.getVisibility());

        menuItem(R.id.menuHelp).performClick();
        // Help opens a dialog of its own, recognised by its menuAbout view.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.menuAbout));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotWritesAJpegOfTheCurrentFrameAndReportsIt() throws Exception {
        AppHost.initNativeGraphics();
        start();
        // Four seconds of playback and a pause give a fixed, nonzero position to key the frame by.
        idle(4000);
        player.playPauseButton.performClick();
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // Frames are keyed by source and time in microseconds, hence the position in milliseconds
        // times 1000.
        ShadowMediaMetadataRetriever.addFrame(LINK, new HashMap<>(), player.mediaPlayer.getCurrentPosition() * 1000L, frame);
        player.screenShotButton.performClick();
        // The overlay is shown at once and only hidden after 2000 ms, although the file is already
        // on disk.
        assertEquals(View.VISIBLE, player.loadingLayout.getVisibility());
        File[] shots = new File(FileNameHelper.getScreenshotPath()).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("stream\\.mp4_\\d+\\.jpeg"));
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with default options fills outMimeType and outWidth, confirming a 64 px wide
        // JPEG of the registered frame.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        idle(2000);
        assertEquals(View.GONE, player.loadingLayout.getVisibility());
        assertEquals("Screenshot saved to " + shots[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotOfALinkTheRetrieverCannotOpenReportsAFailure() {
        // Any retriever opened on LINK with empty headers throws, so the save fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(LINK, new HashMap<>()), new IllegalArgumentException());
        start();
        player.screenShotButton.performClick();
        idle(2000);
        assertEquals(View.GONE, player.loadingLayout.getVisibility());
        // After 2000 ms the overlay is hidden and the failure toast appears instead of the success
        // one.
        assertEquals("Sorry , Failed to save screenshot! Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioDialogListsLanguagesSwitchesTrackAndDisableMutes() {
        ShadowDecodingMediaPlayer.languages = new String[]{"eng", "hin"};
        start();
        // Tracks: 0 video, 1 "eng", 2 "hin"; the first listed language is selected at start.
        String first = player.selectedLanguage;
        String other = first.equals("eng") ? "hin" : "eng";
        // The decoder's selected track follows the index layout above.
        assertEquals(first.equals("eng") ? 1 : 2, decoder().selectedTrack);

        player.audioChangeButton.performClick();
        assertTrue(languageRow(first).isChecked());
        assertFalse(languageRow(other).isChecked());
        // Picking the other row closes the dialog and selects its track.
        languageRow(other).performClick();
        assertFalse(player.audioDialog.isShowing());
        assertEquals(other.equals("eng") ? 1 : 2, decoder().selectedTrack);

        player.audioChangeButton.performClick();
        assertTrue(languageRow(other).isChecked());
        // Disable closes the dialog and mutes by setting the music stream to 0.
        player.disableAudioRadio.performClick();
        assertFalse(player.audioDialog.isShowing());
        assertEquals(0, volume());
        // Reopened, "disable" is marked; picking a language brings the sound back.
        player.audioChangeButton.performClick();
        assertTrue(player.disableAudioRadio.isChecked());
        languageRow(first).performClick();
        assertEquals(7, volume());
        assertEquals(first.equals("eng") ? 1 : 2, decoder().selectedTrack);
    }

    @Test
    public void ratioButtonCyclesModesAndTheModeIsKeptForTheNextStart() {
        start();
        // Clicks cycle defaultRatio, fitToScreen, sixteenToNine, fourToThree and back to
        // defaultRatio; fitToScreen makes the texture fill its parent's height.
        assertEquals("defaultRatio", player.ratioMode);
        player.ratioButtonView.performClick();
        assertEquals("fitToScreen", player.ratioMode);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.textureView.getLayoutParams().height);
        player.ratioButtonView.performClick();
        assertEquals("sixteenToNine", player.ratioMode);
        player.ratioButtonView.performClick();
        assertEquals("fourToThree", player.ratioMode);
        // Destroying and starting again checks that the last mode is kept outside the activity.
        controller.pause().stop().destroy();

        start();
        assertEquals("fourToThree", player.ratioMode);
        assertEquals(240, player.textureView.getLayoutParams().height); // 4:3 of the 320 px width
        player.ratioButtonView.performClick();
        assertEquals("defaultRatio", player.ratioMode);
        // Wrapping back to the default gives 180, the height the texture is fitted to for the 320
        // px width.
        assertEquals(180, player.textureView.getLayoutParams().height);
    }

    @Test
    public void playbackErrorShowsTheErrorDialogWhoseOkClosesThePlayer() {
        // The stream reports an IO error 5 s into playback, which the 6 s idle reaches.
        stream.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        start();
        idle(6000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The dialog cannot be cancelled, so OK is the only way out, and it finishes the activity.
        assertFalse(shadowOf(error).isCancelable());
        error.findViewById(R.id.textOK).performClick();
        assertFalse(error.isShowing());
        assertTrue(player.isFinishing());
    }

    /** Starts the player on LINK with its surface ready, as a device does once it is shown. */
    private void start() {
        // A second start in the same test would otherwise leave the first activity's timer thread
        // running.
        if (player != null && player.timer != null) {
            player.timer.cancel();
        }
        controller = Robolectric.buildActivity(OnlinePlayerActivity.class, new Intent().putExtra("videoLink", LINK)).setup();
        player = controller.get();
        // Robolectric never makes the surface available itself, so it is reported by hand with a
        // 320x470 size.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        // The stream's prepareAsync() reports to onPrepared once its preparation delay has passed.
        idle(0);
    }

    private ShadowDecodingMediaPlayer decoder() {
        // Shadow.extract returns the ShadowDecodingMediaPlayer installed by @Config, whose speed
        // and selectedTrack fields the tests read.
        return Shadow.extract(player.mediaPlayer);
    }

    private int volume() {
        // The music stream is the one the volume gestures, mute and audio disable change.
        return player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Opens the player's menu and returns one of its items. */
    private View menuItem(int id) {
        // Each call opens the menu anew, so the returned item belongs to the menu now showing.
        player.imageMenuButton.performClick();
        return player.menuDialog.findViewById(id);
    }

    private RadioButton languageRow(String language) {
        RecyclerView rows = player.audioDialog.findViewById(R.id.audioLanguageRecycler);
        // Pending main-looper work runs first so the list's rows exist before they are searched.
        idle(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RadioButton row = rows.getChildAt(i).findViewById(R.id.audioTrackRadio);
            // Rows are matched by their radio text, the language code.
            if (row.getText().toString().equals(language)) {
                return row;
            }
        }
        // Failing when no row matches keeps a missing language from passing as an unchecked row.
        throw new AssertionError("no row for " + language);
    }

    /**
     * Down time of the gesture in progress; every event after ACTION_DOWN carries it, as a
     * MotionEvent sequence requires.
     */
    private long downTime;

    /** One touch event on liveBox, then 50 ms of the clock. */
    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // The event time is the current clock, so the 50 ms idle after each event spaces them like
        // a real finger.
        player.liveBox.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
        idle(50);
    }

    /** Puts a finger down and moves it; the finger stays down. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
    }

    private void doubleTap(float x, float y) {
        // Two down-up pairs, each event 50 ms apart, then 500 ms pass before the next gesture.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
        idle(500);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then, including
        // progress updates, prepare and the sleep timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

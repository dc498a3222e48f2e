/*
 * Plays one local video file in landscape on a SurfaceView through MediaPlayer, with play/pause, a
 * seek bar and a lock that hides the controls. onCreate reads the path, records it in history and
 * waits for the surface. surfaceCreated, or onResume when the surface outlived a pause, builds and
 * prepares a player. onPrepared then sizes the view, resumes from the saved position and starts
 * both playback and progressTask. onPause and surfaceDestroyed save the position through
 * DatabaseHelper and release the player. They also null mediaPlayer, which progressTask, the click
 * and seek handlers and onResume check before use.
 */
package hd.video.player.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.utils.DatabaseHelper;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own surface, prepare, click and seek-bar listener, so all playback state
 * lives in the fields below.
 */
public class VideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Run after the played path is recorded in history, so a list showing history can reload it.
     */
    public static Runnable playbackCallback;

    public SurfaceView surfaceView;
    public TextView titleText;
    public String videoPath;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    public TextView textStart, textEnd;
    public SeekBar seekBar;
    public ImageView imagePlayPause, imageLockUnlock, imageBack;
    public DatabaseHelper databaseHelper;
    /**
     * Starts false, and only the lock button flips it.
     */
    public boolean locked;
    /**
     * Made on the main thread, so progressTask runs there and may touch views.
     */
    public Handler handler = new Handler();

    /**
     * Moves the seek bar and the elapsed time along with playback, twice a second.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                textStart.setText(FileUtils.formatDuration(mediaPlayer.getCurrentPosition()));
            }
            // The task reposts itself even while mediaPlayer is null. It stops only through
            // removeCallbacks in onPause, onStartTrackingTouch or onPrepared.
            handler.postDelayed(this, 500);
        }
    };

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        surfaceView = findViewById(R.id.surfaceView);
        textStart = findViewById(R.id.textStart);
        textEnd = findViewById(R.id.textEnd);
        seekBar = findViewById(R.id.seekBar);
        imagePlayPause = findViewById(R.id.imagePlayPause);
        imageLockUnlock = findViewById(R.id.imageLockUnlock);
        imageBack = findViewById(R.id.imageBack);
        titleText = findViewById(R.id.textTitle);
        ImageView imageMenu = findViewById(R.id.imageMenu);
        imagePlayPause.setOnClickListener(this);
        imageLockUnlock.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int position = bundle.getInt("position");
            videoPath = bundle.getString("videoPath");
            ArrayList<String> videoFiles = bundle.getStringArrayList("videoList");

        }

        // Only the file name is shown; for example, /sdcard/Movies/trip.mp4 gives trip.mp4.
        File file = new File(videoPath);
        titleText.setText(file.getName());

        // A path enters history once; the callback lets the list that shows history reload it.
        databaseHelper = new DatabaseHelper(this);
        if (databaseHelper.isNewToHistory(videoPath)) {
            databaseHelper.insertHistoryPath(videoPath);
        }
        // This runs whether or not the path was new, so replaying a video still triggers a reload.
        if (playbackCallback != null) {
            playbackCallback.run();
        }

        surfaceHolder = surfaceView.getHolder();
        // No player exists yet; surfaceCreated builds it once the surface is ready.
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);

        try {
            mediaPlayer.setDataSource(videoPath);
            // prepare blocks until the source is ready. onPrepared, registered next, does the
            // sizing and starts playback.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(VideoPlayerActivity.this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Sorry, this video can't be played", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The player goes with its surface, its position saved as in onPause, so the player that the
     * next surface makes starts from there.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            databaseHelper.deleteStartOverVideo(videoPath);
            // Deleting before inserting keeps a single start-over row per path.
            databaseHelper.insertStartOverVideoPath(videoPath, mediaPlayer.getCurrentPosition());
            mediaPlayer.release();
            // A null player tells onResume to build a new one and makes taps and seeks do nothing.
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        // Example: a 2000x1000 surface and a 640x480 video give a proportion of 1.333. Since
        // 2000/640 = 3.125 beats 1000/480 = 2.083, the height decides, and the view becomes
        // 1333x1000. A relatively taller surface would make the width decide instead.
        float videoProportion = videoWidth / videoHeight;
        ViewGroup.LayoutParams surfaceViewParams = surfaceView.getLayoutParams();

        // Fit the video inside the surface while keeping its aspect ratio
        if ((float) surfaceWidth / videoWidth > (float) surfaceHeight / videoHeight) {
            surfaceViewParams.width = (int) ((float) surfaceHeight * videoProportion);
            surfaceViewParams.height = surfaceHeight;
        } else {
            surfaceViewParams.width = surfaceWidth;
            surfaceViewParams.height = (int) ((float) surfaceWidth / videoProportion);
        }
        surfaceView.setLayoutParams(surfaceViewParams);
        // Playback starts over where it was left last time, if a position was saved.
        int startOver = databaseHelper.getDurationFromVideos(videoPath);
        if (startOver > 0) {
            player.seekTo(startOver);
        }
        // The seek bar counts milliseconds, like getCurrentPosition and seekTo, so progress values
        // pass straight between them.
        seekBar.setMax(player.getDuration());
        textEnd.setText(FileUtils.formatDuration(player.getDuration()));
        player.start();
        imagePlayPause.setImageResource(R.drawable.pause);
        // Removing first keeps a single update loop when onPrepared runs again for a new player
        // after a resume.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void onClick(View v) {
        if (v == imageLockUnlock) {
            // Locking hides the other controls; while locked only this button answers.
            locked = !locked;
            int visibility = locked ? View.GONE : View.VISIBLE;
            seekBar.setVisibility(visibility);
            textStart.setVisibility(visibility);
            textEnd.setVisibility(visibility);
            imagePlayPause.setVisibility(visibility);
            imageBack.setVisibility(visibility);
            titleText.setVisibility(visibility);
        } else if (locked) {
            return;
        } else if (v == imageBack) {
            finish();
        } else if (v == imagePlayPause && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                imagePlayPause.setImageResource(R.drawable.play);
            } else {
                mediaPlayer.start();
                imagePlayPause.setImageResource(R.drawable.pause);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from progressTask also lands here, with fromUser false. This check keeps
        // those updates from seeking the player back.
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
            textStart.setText(FileUtils.formatDuration(progress));
        }
    }

    /**
     * The updates stop while the thumb is dragged, so they do not pull it back.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts the loop that onStartTrackingTouch stopped; the seek itself already happened in
        // onProgressChanged.
        handler.post(progressTask);
    }

    /**
     * Leaving saves the position as the path's one start-over row, then frees the player; a new
     * surface makes a new player that starts from that position.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Updates stop before the player is released.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            databaseHelper.deleteStartOverVideo(videoPath);
            databaseHelper.insertStartOverVideoPath(videoPath, mediaPlayer.getCurrentPosition());
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A surface kept through the pause gets no surfaceCreated, so the player is made here.
        if (mediaPlayer == null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
        }
    }
}

package hd.video.player.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.technozer.videoplayer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the single file at videoPath on a SurfaceView, with the screen locked to landscape.
 */
public class VideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, View.OnClickListener {

    public SurfaceView surfaceView;
    public TextView titleText;
    public String videoPath;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        surfaceView = findViewById(R.id.surfaceView);
        TextView textStart = findViewById(R.id.textStart);
        TextView textEnd = findViewById(R.id.textEnd);
        SeekBar seekBar = findViewById(R.id.seekBar);
        ImageView imagePlayPause = findViewById(R.id.imagePlayPause);
        ImageView imageLockUnlock = findViewById(R.id.imageLockUnlock);
        ImageView imageBack = findViewById(R.id.imageBack);
        titleText = findViewById(R.id.textTitle);
        ImageView imageMenu = findViewById(R.id.imageMenu);

        // videoPath must be present, because the File and title below are built from it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int position = bundle.getInt("position");
            videoPath = bundle.getString("videoPath");
            ArrayList<String> videoFiles = bundle.getStringArrayList("videoFiles");

        }

        File file = new File(videoPath);
        titleText.setText(file.getName());

        surfaceHolder = surfaceView.getHolder();
        // The player is created in surfaceCreated, because setDisplay needs a surface that already
        // exists.
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);

        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(VideoPlayerActivity.this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Resizes the surface to the video's aspect ratio. Example: a 1920x1080 surface with 640x480
     * video gives 1920/640 = 3, which is more than 1080/480 = 2.25. The result is a width of 1080
     * * 1.333 = 1440 and a height of 1080, leaving bars at the sides.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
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
        player.start();
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Wraps the system orientation callback. Each reading is snapped to a multiple of 90 and mapped to
 * an Orientation, and the listener hears only changes, not every reading. lastOrientation is the
 * only state; it starts null, so the first known reading always reports.
 */
package hd.video.player.videoplayer.helpers.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's degrees into the nearest of four orientations and tells the listener each
 * time that orientation changes.
 */
public class OrientationDetector extends OrientationEventListener {

    public enum Orientation {PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE}

    public interface OrientationListener {
        void onOrientationChanged(int rotation, Orientation orientation);
    }

    public OrientationListener listener;
    public Orientation lastOrientation;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * Degrees count clockwise from the natural position: 0 is portrait, 90 reverse landscape, 180
     * reverse portrait and 270 landscape; each covers 45 degrees either side.
     */
    @Override
    public void onOrientationChanged(int degrees) {
        // Unknown readings are dropped, leaving lastOrientation as it was.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Adding 45 rounds to the nearest quarter: 44 gives 0, 45 gives 90 and 100 gives 90, while
        // 350 gives 395/90 = 4, which % 4 turns back to 0.
        int rotation = (degrees + 45) / 90 % 4 * 90;
        Orientation orientation;
        if (rotation == 0) {
            orientation = Orientation.PORTRAIT;
        } else if (rotation == 90) {
            orientation = Orientation.REVERSE_LANDSCAPE;
        } else if (rotation == 180) {
            orientation = Orientation.REVERSE_PORTRAIT;
        } else {
            orientation = Orientation.LANDSCAPE;
        }
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            if (listener != null) {
                listener.onOrientationChanged(rotation, orientation);
            }
        }
    }
}

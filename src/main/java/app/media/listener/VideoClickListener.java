/*
 * VideoListAdapter3 passes the row's index in its mixed list, ad slots counted.
 */
package app.media.listener;

import java.util.ArrayList;

/**
 * Told when a video row is tapped, with the row's position, the video's path and the list of paths
 * the player may step through.
 */
public interface VideoClickListener {
    void onVideoClick(int position, String videoPath, ArrayList<String> videoList);
}

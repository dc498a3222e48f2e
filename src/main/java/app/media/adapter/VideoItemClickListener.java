/*
 * Opens VideoPlayerActivity for a tapped row of FolderVideoAdapter. It passes the row index, that
 * row's path and the whole path list as intent extras.
 */
package app.media.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import hd.video.player.videoplayer.activities.VideoPlayerActivity;

public class VideoItemClickListener implements View.OnClickListener {

    public final FolderVideoAdapter adapter;
    public final int position;

    public VideoItemClickListener(FolderVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Context context = adapter.context;
        // Context and path are read from the adapter at click time, not at bind time. videoList
        // carries every path, so the player gets the full list along with the starting index.
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("position", position)
                .putExtra("videoPath", adapter.videoPaths.get(position))
                .putExtra("videoList", adapter.videoPaths));
    }
}

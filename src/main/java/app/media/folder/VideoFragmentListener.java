/*
 * Holds one VideoListFragment and forwards reload to its loadVideos, so the caller needs only this
 * object.
 */
package app.media.folder;

/**
 * Lets MainActivity reload the fragment's video list, e.g. once the media-read permission is
 * granted.
 */
public class VideoFragmentListener {

    public final VideoListFragment fragment;

    public VideoFragmentListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    public void reload() {
        fragment.loadVideos();
    }
}

package app.media.adapter;

/**
 * The player controls that OnlinePlayerActivity's listeners call back into.
 */
public interface PlayerCallback {
    void pausePlayback();

    void resumePlayback();

    void showHelpDialog();
}

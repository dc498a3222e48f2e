package app.media.adapter;

/**
 * Marks the activity the player's listeners report to.
 */
public interface PlayerCallback {
}

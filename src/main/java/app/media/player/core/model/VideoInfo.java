/*
 * Unlike VideoItem, duration is held as display text, and VideoListAdapter3 shows it as is.
 */
package app.media.player.core.model;

/**
 * One hidden video as the locker lists it. duration is already formatted, resolution a tier label.
 */
public class VideoInfo {
    public String path;
    public String name;
    public long size;
    public String duration;
    public String resolution;
}

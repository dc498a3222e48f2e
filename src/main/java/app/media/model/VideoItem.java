/*
 * Plain data holder: public fields and no methods, so instances are filled field by field.
 */
package app.media.model;

/**
 * One device video as the lists show it. duration is in milliseconds, resolution a tier label.
 */
public class VideoItem {
    public String path;
    public String name;
    public long size;
    public long duration;
    public String resolution;
}

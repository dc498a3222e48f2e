/*
 * Plain holder for one video folder as read from MediaStore; all fields are public and mutable,
 * and the getters return them as stored.
 */
package hd.video.player.videoplayer;

/**
 * One MediaStore video folder (bucket): its id, its display name and the path of a video in it.
 */
public class Bucket {
    public String id;
    public String name;
    public String path;

    public Bucket(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

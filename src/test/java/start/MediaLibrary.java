/*
 * Fakes the system media store inside one JVM. install creates the table and registers this
 * provider. addVideo writes a zero-filled file and inserts its row, and describe gives
 * Robolectric's media shadows the same duration and size, so playback and metadata code agree with
 * the row. Every provider call ignores its Uri and works on the single video table through the
 * static db, which all instances share. install must run before addVideo or any query, since db is
 * null until then; calling it again starts a new, empty database.
 */
package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media library for tests and the start: a MediaStore provider ("media" authority)
 * over an in-memory SQLite table, whose videos are real files on the emulated storage with the
 * metadata and playback info Robolectric's MediaPlayer and MediaMetadataRetriever need.
 */
public class MediaLibrary extends ContentProvider {

    /**
     * Static, so the provider instance that Robolectric creates and the test's static helpers use
     * one database; it is null before install.
     */
    public static SQLiteDatabase db;

    /** Registers an empty library. */
    public static void install() {
        // A null path gives an in-memory database that disappears with the JVM, so nothing carries
        // over between runs.
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore.Video.Media constants used in addVideo, so
        // ContentValues keys map straight onto them. _id as INTEGER PRIMARY KEY is the rowid, so
        // each insert gets the next id.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " duration INTEGER, resolution TEXT, date_added INTEGER, _size INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        // media is the authority that MediaStore Uris use, so the app's content resolver queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
    }

    /** Writes a video file of size bytes under the folder of external storage and lists it. */
    public static File addVideo(String folder, String name, long durationMs, int width, int height, long dateAdded, int size) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the length is real: File.length matches _size, but the content is all zero
            // bytes.
            out.write(new byte[size]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // The title drops the extension, so Beach Walk.mp4 gives Beach Walk. name must contain a
        // dot, since lastIndexOf gives -1 otherwise and substring throws.
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        // Stored as text, for example 1280x720.
        values.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.SIZE, size);
        // The bucket id is the folder path's String hashCode as text, so all videos of one folder
        // share it, while a folder of the same name on another path gets another id.
        values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        db.insert("video", null, values);
        // Keyed by the absolute path, the same string stored in _data, so a player or retriever
        // opened with that column finds this info.
        describe(file.getAbsolutePath(), durationMs, width, height);
        return file;
    }

    /** Gives a file's playback and metadata to Robolectric's media shadows. */
    public static void describe(String path, long durationMs, int width, int height) {
        // MediaInfo takes an int duration, so lengths past Integer.MAX_VALUE ms (about 24.8 days)
        // overflow; the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        // The retriever shadow answers extractMetadata with these strings, keyed by the same path
        // as the player info.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
    }

    @Override
    public boolean onCreate() {
        // Nothing to open here, because install creates db and must run first.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is ignored, so every Uri under this authority reads the one video table; no
        // GROUP BY or HAVING is applied.
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri gets the same type, single-row Uris included.
        return "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the Uri that was passed in, so id 4 gives that Uri
        // followed by /4. A failed insert returns -1, and that value is appended too.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection removes every row, as
        // SQLiteDatabase.delete does.
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row.
        return db.update("video", values, selection, selectionArgs);
    }
}

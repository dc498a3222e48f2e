/*
 * Keeps two lists in a local SQLite database: the paths of watched videos (history) and, for each
 * video path, a stored integer (start-over). Each method gets a database from SQLiteOpenHelper,
 * runs one insert, query or delete with the path bound as a parameter, and most close it
 * afterwards. Inserts never check for an existing row, so callers test with isNewToHistory or
 * hasNoSavedPosition first. Only some methods are synchronized on the helper.
 */
package hd.video.player.videoplayer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "VIDEO_HISTORY_DB.db";
    public static final String DATABASE_TABLE = "HISTORY_INFO";
    public static final String DATABASE_TABLE2 = "START_OVER_INFO";
    public static final String KEY_ID = "KEY_ID";
    public static final String HISTORY_PATH = "HISTORY_PATH";
    /**
     * Holds the same column name as KEY_ID, so both tables call their id column KEY_ID.
     */
    public static final String KEY_ID1 = "KEY_ID";
    public static final String START_OVER_PATH = "START_OVER_PATH";
    public static final String START_OVER_DURATION = "START_OVER_DURATION";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops both tables and all their
     * rows.
     */
    public static final int DATABASE_VERSION = 1;
    public String CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + HISTORY_PATH + " TEXT)";
    /**
     * START_OVER_DURATION stores the int passed to insertStartOverVideoPath, which
     * getDurationFromVideos reads back.
     */
    public String CREATE_TABLE2 = "CREATE TABLE " + DATABASE_TABLE2 + "(" + KEY_ID1 + " INTEGER PRIMARY KEY AUTOINCREMENT," + START_OVER_PATH + " TEXT," +START_OVER_DURATION + " INTEGER)";

    /**
     * The database file and tables are created on the first getReadableDatabase or
     * getWritableDatabase call, which runs onCreate.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: both tables are dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE2);
        onCreate(db);
    }

    public void insertHistoryPath(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HISTORY_PATH, path);
        db.insert(DATABASE_TABLE, null, values);
        db.close();
    }

    /**
     * Returns true when no history row has exactly this path; a path stored twice still counts as
     * present.
     */
    public synchronized boolean isNewToHistory(String file_path) {

        String query = "SELECT " + HISTORY_PATH + " FROM " + DATABASE_TABLE + " WHERE " + HISTORY_PATH + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] {file_path});

        int count = cursor.getCount();
        cursor.close();

        if (count <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public void deleteHistoryVideo(String file_path) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row with this exact path, duplicates included; any exception is
            // printed and swallowed, so the caller gets no failure signal.
            db.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE " + HISTORY_PATH + " = ?", new Object[] {file_path});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the history table; start-over rows stay.
     */
    public synchronized void deleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + DATABASE_TABLE);
        db.close();
    }

    // The main list's history loads run on a thread pool with one helper, and each call closes its
    // database: synchronized keeps one call's close from cutting off another's query.
    public synchronized ArrayList<String> getAllHistoryVideo() {

        ArrayList<String> file_path_list = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            String file_path = c.getString(c.getColumnIndex(HISTORY_PATH));
            // add to list only if it exists
            if (new File(file_path).exists()) {
                file_path_list.add(file_path);
            }
            c.moveToNext();

        }
        c.close();
        db.close();
        // Reversal puts the rows read last first: rows read as A, B, C come back as C, B, A when
        // all three files exist.
        Collections.reverse(file_path_list);

        return file_path_list;
    }

    /*Start Over feature implemented*/
    public void insertStartOverVideoPath(String path,int duration){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(START_OVER_PATH, path);
        values.put(START_OVER_DURATION, duration);
        // Adds a row even if the path is already stored; hasNoSavedPosition is the guard
        // against duplicates.
        db.insert(DATABASE_TABLE2, null, values);
        db.close();
    }

    /**
     * Mirrors isNewToHistory for the start-over table: true means no row has this path.
     */
    public boolean hasNoSavedPosition(String path) {

        String query = "SELECT " + START_OVER_PATH + " FROM " + DATABASE_TABLE2 + " WHERE " + START_OVER_PATH + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] {path});

        int count = cursor.getCount();
        cursor.close();

        if (count <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getDurationFromVideos(String videoPath){
        String query = "SELECT " + START_OVER_DURATION + " FROM " + DATABASE_TABLE2 + " WHERE " + START_OVER_PATH + " = ?";
        int duration;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] {videoPath});
        int count = cursor.getCount();

        // Needs exactly one matching row: with no row, or with the same path inserted twice (count
        // 2), the method returns 0.
        if (count == 1)
        {
            cursor.moveToFirst();
            duration = cursor.getInt(cursor.getColumnIndex(START_OVER_DURATION));

        }
        else
        {
            duration = 0;
        }
        cursor.close();
        db.close();

        return duration;
    }


    /**
     * Deletes every start-over row for this path, so a later hasNoSavedPosition returns true;
     * errors are printed and swallowed.
     */
    public void deleteStartOverVideo(String file_path) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM " + DATABASE_TABLE2 + " WHERE " + START_OVER_PATH + " = ?", new Object[] {file_path});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

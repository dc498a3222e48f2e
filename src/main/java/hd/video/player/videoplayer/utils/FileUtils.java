/*
 * Static helpers used across screens: text for sizes, lengths, dates and resolutions, file copy,
 * move, delete and share, asset and uri lookups, keyboard and network checks, and one app-wide
 * sleep timer. The timer's handler and pending task are shared static state, so starting a timer
 * always cancels the one before it. moveFile falls back on copyFile when a rename fails, and both
 * name the target after the source.
 */
package hd.video.player.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File, format, network and screen helpers shared by every screen.
 */
public class FileUtils {

    /**
     * The display's size in pixels as the app started (portrait), set by MainApplication.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Bound to the main looper, so the timer's finish runs on the UI thread whichever thread
     * starts it.
     */
    public static final Handler sleepHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending finish is kept so cancelSleepTimer can remove exactly that callback; it is null
     * when no timer is set.
     */
    public static Runnable sleepTask;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        // log10 of 0 is negative infinity and of a negative size NaN, so these sizes must stop
        // here.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The log base 1024, truncated, picks the unit: 1536 gives about 1.06, so unit 1 (KB). The
        // cap at TB keeps huge sizes inside the array.
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        // Grouping plus up to two decimals: 1536 / 1024 = 1.5 gives "1.5 KB", and 1023 stays
        // "1,023 B".
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, unit)) + " " + units[unit];
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // Minutes within the hour. For example, 3,661,000 ms is 3661 s, which gives 1 hour, 1
        // minute and 1 second; leftover milliseconds are dropped, so 999 ms shows as "00:00".
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            // Hours aren't padded, so one hour gives "1:00:00" and ten give "10:01:01".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    public static String formatDate(long millis) {
        // A formatter is built per call, which avoids sharing a SimpleDateFormat, a class that is
        // not thread-safe. The US locale keeps month names and AM/PM in English.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(millis));
    }

    /**
     * A "WxH" size as its quality tier, the first whose width and height bounds both hold; "-" when
     * the size is missing, unreadable or above every tier.
     */
    public static String formatResolution(String resolution) {
        if (resolution == null) {
            return "-";
        }
        // Splits on a Latin x or the multiplication sign, so "640×360" reads like "640x360".
        String[] parts = resolution.split("[x×]");
        int width, height;
        try {
            // The tiers are landscape sizes, so a portrait size such as 720x1280 is measured on
            // its side.
            width = Math.max(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            height = Math.min(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (RuntimeException e) {
            return "-";
        }
        // Tiers are tried smallest first, and the first whose bounds both fit wins. For example,
        // 641x360 fails 360p on width and lands in 480p, and 1920x1080 passes 720p by and is
        // 1080p.
        if (width <= 128 && height <= 96) return "96p";
        else if (width <= 160 && height <= 120) return "120p";
        else if (width <= 256 && height <= 144) return "144p";
        else if (width <= 320 && height <= 180) return "180p";
        else if (width <= 426 && height <= 240) return "240p";
        else if (width <= 480 && height <= 272) return "288p";
        else if (width <= 640 && height <= 360) return "360p";
        else if (width <= 960 && height <= 480) return "480p";
        else if (width <= 1280 && height <= 720) return "720p";
        else if (width <= 2560 && height <= 1080) return "1080p";
        else if (width <= 2560 && height <= 1440) return "1440p";
        else if (width <= 4096 && height <= 2160) return "2160p";
        return "-";
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getScreenWidth(Context context) {
        // Read from the resources on each call, so it follows rotation, unlike the screenWidth
        // field fixed at startup.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Copies source into destDir under its own name, replacing a file of that name. With
     * keepDate the copy takes the source's modification time.
     */
    public static void copyFile(File source, File destDir, boolean keepDate) throws IOException {
        // The copy keeps the source's name, and FileOutputStream truncates a file already there,
        // which is how it gets replaced.
        File dest = new File(destDir, source.getName());
        // Try-with-resources closes both streams even when a read or write throws; a partial file
        // is then left at dest.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (keepDate) {
            // The time is set only after the streams close, so no later write moves it again; the
            // boolean result is not checked.
            dest.setLastModified(source.lastModified());
        }
    }

    /**
     * Moves source into destDir under its own name, replacing a file of that name there.
     */
    public static void moveFile(File source, File destDir, boolean keepDate) throws IOException {
        if (!source.exists()) {
            throw new IOException("No such file: " + source);
        }
        File dest = new File(destDir, source.getName());
        // Cleared first because whether renameTo overwrites an existing target depends on the
        // platform.
        if (dest.exists()) {
            dest.delete();
        }
        // renameTo can fail, for example across mount points. The fallback then copies the bytes
        // and deletes the source, and if that delete fails the copy stays and an IOException is
        // thrown.
        if (!source.renameTo(dest)) {
            copyFile(source, destDir, keepDate);
            if (!source.delete()) {
                throw new IOException("Could not remove " + source);
            }
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Offers the file to other apps through this app's FileProvider.
     */
    public static void shareFile(Context context, String path) {
        // The authority is the package name plus ".provider" and has to match the provider
        // declared for the app. getUriForFile throws IllegalArgumentException for a file outside
        // the paths that provider exposes.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        // The read grant lets the receiving app open the content uri without storage permission of
        // its own.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share Video"));
    }

    /**
     * The paths of the files in an assets folder, each as "folder/name".
     */
    public static List<String> readAssetList(Context context, String folder) {
        List<String> paths = new ArrayList<>();
        try {
            // AssetManager.list gives bare names, hence the folder prefix; on IOException whatever
            // was gathered, usually nothing, is returned.
            for (String name : context.getAssets().list(folder)) {
                paths.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * The file behind a uri whose path names external storage after "external_files".
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        String path = uri.getPath();
        // The text after "/external_files/" is taken relative to external storage. For example,
        // ".../external_files/Movies/a.mp4" becomes "<storage>/Movies/a.mp4".
        int start = path == null ? -1 : path.indexOf("/external_files/");
        if (start == -1) {
            throw new IOException("Not an external storage uri: " + uri);
        }
        File file = new File(Environment.getExternalStorageDirectory(), path.substring(start + "/external_files/".length()));
        if (!file.exists()) {
            throw new IOException("No such file: " + file);
        }
        return file.getAbsolutePath();
    }

    /**
     * Finishes the activity after the given minutes; a new timer replaces the pending one.
     */
    public static void startSleepTimer(int minutes, Activity activity) {
        // Cancelling first keeps at most one timer pending, so a new choice replaces the old one
        // rather than both firing.
        cancelSleepTimer();
        sleepTask = activity::finish;
        // The long literal makes the product a long, so 120 minutes is 7,200,000 ms.
        sleepHandler.postDelayed(sleepTask, minutes * 60_000L);
    }

    public static void cancelSleepTimer() {
        // With no timer pending this does nothing; clearing sleepTask drops the reference to the
        // activity.
        if (sleepTask != null) {
            sleepHandler.removeCallbacks(sleepTask);
            sleepTask = null;
        }
    }
}

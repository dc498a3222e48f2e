// Stand-in for Firebase Remote Config (not the real SDK): answers getInstance(),
// setConfigSettingsAsync, fetchAndActivate() and getString(key). Its "server" is the JSON object
// file named by the system property "remoteconfig.json" (string values); without that file a
// fetch fails as an unreachable server does.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's remote config: fetchAndActivate() reads the "server" file on a background thread and
 * makes its values the active ones; getString(key) answers from the active values ("" when
 * absent).
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /**
     * Kept only in memory, so each new process starts empty; the SDK keeps activated values across
     * restarts.
     */
    private volatile Map<String, String> activeValues = Collections.emptyMap();
    private volatile long minimumFetchIntervalMillis = 12 * 60 * 60 * 1000L;
    private volatile long lastFetchMillis;

    /**
     * Needs no FirebaseApp, whereas the SDK's getInstance throws when the default app is not
     * initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000L;
        return Tasks.forResult(null);
    }

    /**
     * Succeeds with true when fetched values were activated, false when the last fetch is newer
     * than the minimum fetch interval (nothing fetched); fails when the server cannot be read.
     */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lastFetchMillis != 0 && System.currentTimeMillis() - lastFetchMillis < minimumFetchIntervalMillis) {
                    source.setResult(false);
                    return;
                }
                try {
                    activeValues = fetch();
                    lastFetchMillis = System.currentTimeMillis();
                    source.setResult(true);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> fetch() throws Exception {
        String path = System.getProperty("remoteconfig.json");
        if (path == null || !new File(path).isFile()) {
            throw new IOException("Remote config server unreachable");
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        return values;
    }
}

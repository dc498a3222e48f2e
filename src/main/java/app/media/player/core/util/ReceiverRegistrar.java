/*
 * Bundles a screen-off IntentFilter with a receiver that relays the broadcast to a
 * ContextCallback. The constructor sets only context and the filter.
 */
package app.media.player.core.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.media.player.core.callback.ContextCallback;

/**
 * Holds what the locker needs to hear the screen go off: the context to register with, the
 * screen-off filter, the callback to tell and the receiver.
 */
public class ReceiverRegistrar {
    public Context context;
    public IntentFilter intentFilter;
    public ContextCallback callback;
    public Receiver receiver;

    public ReceiverRegistrar(Activity activity) {
        context = activity;
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, never ones declared in
        // the manifest.
        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Tells the callback when the screen goes off.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the outer callback field at delivery time.
            callback.onScreenOff();
        }
    }
}

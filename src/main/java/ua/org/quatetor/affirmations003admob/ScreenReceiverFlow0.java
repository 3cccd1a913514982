package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by NotificationsFlow0 for screen on and off: starts the service again with
 * "screen_state", true for screen-on, which onStartCommand reads.
 */
public class ScreenReceiverFlow0 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, NotificationsFlow0.class);
        // Any action other than ACTION_SCREEN_ON, screen-off or a null action included, sends
        // false, which onStartCommand takes as screen-off.
        serviceIntent.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        context.startService(serviceIntent);
    }
}

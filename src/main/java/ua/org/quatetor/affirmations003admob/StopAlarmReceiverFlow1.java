/*
 * Stops the NotificationsFlow1 service when its broadcast arrives, then unregisters itself so it
 * acts only once.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopAlarmReceiverFlow1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, NotificationsFlow1.class));
        context.unregisterReceiver(this);
    }
}

/*
 * Starts the text-to-speech service when any broadcast arrives, then unregisters itself, so each
 * registration triggers one start at most.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioReceiver extends android.content.BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        context.startService(new Intent(context, AudioFromText.class));
        context.unregisterReceiver(this);

    }
}

/*
 * Stops the AudioFromText service when its broadcast arrives, then unregisters itself from the
 * context so it acts only once.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopAudioReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // остановить аудио
        context.stopService(new Intent(context, AudioFromText.class));
        context.unregisterReceiver(this);

    }
}

/*
 * The second notification service, with the same flow as NotificationsFlow0 but its own keys and
 * IDs. It reads the GENDERFLOW1, IORYOUFLOW1 and CURRENTLOCALEFLOW1 extras, or
 * AlarmReceiverFlow1's preferences after a sticky restart. It listens for screen events through
 * ScreenReceiverFlow1, uses the notif_icon_1 icon, and posts under IDs 123411 and 123451. The
 * first start sets the language, builds the list and posts one affirmation; later screen-on
 * intents rotate it, with an ad every 70th time.
 */
package ua.org.quatetor.affirmations003admob;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

public class NotificationsFlow1 extends Service {
    String[] aff, affneutral, affmale, afffemale;
    /**
     * Both should be 0 or 1; together they choose which pair of string arrays initializeAffList
     * joins.
     */
    Integer gender, ioryou;
    Random rand;
    int pickedNumber;
    NotificationManager nm;
    Bundle extras;
    String notification_text;
    String notification_name;
    RemoteViews remoteView;
    NotificationCompat.Builder builder;
    /**
     * Guards the one-time setup in onStartCommand.
     */
    Boolean notifStarted;
    /**
     * These IDs differ from NotificationsFlow0's 123400 and 123450, so both services can show
     * notifications at the same time.
     */
    private static final int MY_NOTIFICATION_ID = 123411;
    private static final int MY_NOTIFICATION_ID_AD = 123451;
    BroadcastReceiver screenReceiverFlow1;
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter screenFilterFlow1 = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilterFlow1.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiverFlow1 = new ScreenReceiverFlow1();
        // Registered in onCreate and unregistered in onDestroy, so it lives only as long as this
        // service does.
        registerReceiver(screenReceiverFlow1, screenFilterFlow1);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        rand = new Random();
        notifStarted = false;
        context=this;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The channel uses the same ID and name strings as NotificationsFlow0, with high
            // importance and no sound.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }
        // This builder is shared by sendNotif and sendAd, so a setting made by one carries over to
        // the other.
        builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notif_icon_1);
    }
    /**
     * Joins the neutral array with the gender array for the chosen form. For example, ioryou 1 and
     * gender 1 give affneutral followed by affmale. Values other than 0 or 1 leave aff unchanged.
     */
    public void initializeAffList(){
        affneutral = null;
        affmale = null;
        afffemale = null;
        if (ioryou == 1){
            affneutral = getResources().getStringArray(R.array.affneutral);
            if (gender == 1){
                affmale = getResources().getStringArray(R.array.affmale);
                aff = ArrayUtils.addAll(affneutral, affmale);
            }
            if (gender == 0){
                afffemale = getResources().getStringArray(R.array.afffemale);
                aff = ArrayUtils.addAll(affneutral, afffemale);
            }
        }
        if (ioryou == 0) {
            affneutral = getResources().getStringArray(R.array.affneutralyou);
            if (gender == 1) {
                affmale = getResources().getStringArray(R.array.affmaleyou);
                aff = ArrayUtils.addAll(affneutral, affmale);
            }
            if (gender == 0) {
                afffemale = getResources().getStringArray(R.array.afffemaleyou);
                aff = ArrayUtils.addAll(affneutral, afffemale);
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent: the saved settings give
        // the extras that AlarmReceiverFlow1 would pass.
        if (intent == null) {
            SharedPreferences settings = getSharedPreferences(AlarmReceiverFlow1.APP_PREFERENCES, MODE_PRIVATE);
            intent = new Intent()
                    .putExtra("GENDERFLOW1", settings.getInt(AlarmReceiverFlow1.APP_PREFERENCES_GENDER, 1))
                    .putExtra("IORYOUFLOW1", settings.getInt(AlarmReceiverFlow1.APP_PREFERENCES_IORYOU, 1))
                    .putExtra("CURRENTLOCALEFLOW1", settings.getString(AlarmReceiverFlow1.APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"));
        }
        extras = intent.getExtras();
        // A missing key reads as 0 through Bundle.getInt.
        gender = extras.getInt("GENDERFLOW1");
        ioryou = extras.getInt("IORYOUFLOW1");
        localeInSharedPrefsName = extras.getString("CURRENTLOCALEFLOW1");
        // After the first pass, later intents do not rebuild the list or change the language, even
        // if their extras differ.
        if (!notifStarted) {
            setLocale(localeInSharedPrefsName);
            initializeAffList();
            sendNotif();
            notifStarted = true;
        }
        // Only intents that carry screen_state set to true cause a rotation.
        boolean screenOn = intent.getBooleanExtra("screen_state", false);
        if (screenOn) {
            // every adNotificationPeriod-th screen event shows the ad instead of an affirmation
            if(numad%adNotificationPeriod==0) {
                // Removes the affirmation so that only the ad is on screen.
                nm.cancel(MY_NOTIFICATION_ID);
                sendAd();
                numad=0;
            } else{
                nm.cancel(MY_NOTIFICATION_ID_AD);
                nm.cancel(MY_NOTIFICATION_ID);
                sendNotif();
            }
            // numad goes 1, 2 … 69 across affirmation events; at 70 the ad is sent, and the reset
            // to 0 plus this increment bring it back to 1.
            numad++;
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void sendNotif() {
        // The index is drawn uniformly from 0 to aff.length - 1.
        pickedNumber = rand.nextInt(aff.length);
        notification_text = aff[pickedNumber];
        // skip affirmations too long for the notification layout
        while(notification_text.length()>50){
            pickedNumber = rand.nextInt(aff.length);
            notification_text = aff[pickedNumber];
        }
        remoteView = new RemoteViews(getPackageName(), R.layout.notification);
        remoteView.setTextViewText(R.id.text, notification_text);
        builder.setLights(Color.RED, 3000, 3000);
        Intent notificationIntent = new Intent(this, Gallery.class);
        // Tapping the affirmation opens Gallery.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setShowWhen(false);
        builder.setContent(remoteView);
        // Kept on the shared builder, so the later ad posts are silent as well.
        builder.setSound(null);
        notifyNotif();
    }
    void sendAd(){
        notification_text = getString(R.string.notification_ad);
        remoteView = new RemoteViews(getPackageName(), R.layout.notification);
        remoteView.setTextViewText(R.id.text, notification_text);
        builder.setLights(Color.RED, 3000, 3000);
        Intent notifAdIntent = new Intent(Intent.ACTION_VIEW);
        // The ad notification's tap opens the store listing of the ad-free app.
        notifAdIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ua.org.quatetor.aff004multlang"));
        PendingIntent notifAdpendingintent = PendingIntent.getActivity(this, 0, notifAdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(notifAdpendingintent);
        builder.setAutoCancel(true);
        builder.setShowWhen(false);
        builder.setContent(remoteView);
        notifyNotifAd();
    }

    public void notifyNotif() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // On O and higher the post also keeps the service in the foreground; older versions
            // use a plain notify.
            startForeground(MY_NOTIFICATION_ID, builder.build());
        } else {
            nm.notify(MY_NOTIFICATION_ID, builder.build());
        }
    }
    public void notifyNotifAd(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForeground(MY_NOTIFICATION_ID_AD, builder.build());
        } else{
            nm.notify(MY_NOTIFICATION_ID_AD, builder.build());
        }
    }

    /**
     * Removes whatever this service posted: the foreground notification on O and higher, or both
     * IDs on older versions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            stopForeground(true);
        } else{
            nm.cancel(MY_NOTIFICATION_ID);
            nm.cancel(MY_NOTIFICATION_ID_AD);
        }
        stopSelf();
        unregisterReceiver(screenReceiverFlow1);
    }
    /**
     * Sets the language for this service's Resources only, so the following getStringArray calls
     * load the arrays for that language.
     */
    public void setLocale (String lang){
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    Locale myLocale;
    Context context;
    String localeInSharedPrefsName;
    /**
     * One ad for every 70 screen-on events, as traced at numad's update.
     */
    int adNotificationPeriod = 70;
    String NOTIFICATION_CHANNEL_ID = "lock_screen_affirmations_flow_0";
    String NOTIFICATION_CHANNEL_NAME = "affirmations_on_lock_screen_flow0";
    /**
     * Starts at 1, so the first ad comes on the 70th screen-on event.
     */
    Integer numad = 1;
}

/*
 * A Service that keeps an affirmation notification up. onCreate registers ScreenReceiverFlow0 for
 * screen on and off, creates the notification channel on Android O and higher, and builds one
 * NotificationCompat.Builder that every post reuses. The first onStartCommand reads gender, I/you
 * form and language from the extras, or from saved preferences after a sticky restart. It then
 * sets that language, builds the affirmation list and posts one affirmation. After that, each
 * start intent whose screen_state is true swaps in a new random affirmation, and every 70th one
 * shows an ad notification instead. On O and higher the posts go through startForeground, so the
 * service runs in the foreground.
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

public class NotificationsFlow0 extends Service {
    /**
     * aff is the list that sendNotif draws from: the neutral array followed by the male or the
     * female array.
     */
    String[] aff, affneutral, affmale, afffemale;
    /**
     * Each should be 1 or 0. ioryou 1 selects the first-person arrays and 0 the "you" arrays;
     * gender 1 selects male and 0 female.
     */
    Integer gender, ioryou;
    Random rand;
    int pickedNumber;
    NotificationManager nm;
    Context context;
    Bundle extras;
    String notification_text;
    String notification_name;
    RemoteViews remoteView;
    NotificationCompat.Builder builder;
    /**
     * False until the first onStartCommand has set the locale, built the list and posted the first
     * affirmation.
     */
    Boolean notifStarted;
    /**
     * Counts screen-on events toward the ad; it starts at 1 and is reset after each ad.
     */
    Integer numad = 1;
    /**
     * These IDs differ from NotificationsFlow1's, so the two services' notifications do not
     * replace each other.
     */
    private static final int MY_NOTIFICATION_ID = 123400;
    private static final int MY_NOTIFICATION_ID_AD = 123450;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver screenReceiverFlow0;
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter screenFilterFlow0 = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilterFlow0.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiverFlow0 = new ScreenReceiverFlow0();
        registerReceiver(screenReceiverFlow0, screenFilterFlow0);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        context = this;
        rand = new Random();
        notifStarted = false;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The channel must exist before anything is posted on O and higher. It has high
            // importance and its sound is set to null, so its notifications make no sound.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }
        // One builder serves every post, so settings made by one send method stay in place for the
        // next unless they are overwritten.
        builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notif_icon_0);
    }
    /**
     * Loads two string arrays and joins them with ArrayUtils.addAll, the neutral one first. For
     * example, ioryou 0 and gender 1 give affneutralyou followed by affmaleyou. If either value is
     * neither 0 nor 1, aff is left as it was.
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
        // the extras that AlarmReceiverFlow0 would pass.
        if (intent == null) {
            SharedPreferences settings = getSharedPreferences(AlarmReceiverFlow0.APP_PREFERENCES, MODE_PRIVATE);
            intent = new Intent()
                    .putExtra("GENDERFLOW0", settings.getInt(AlarmReceiverFlow0.APP_PREFERENCES_GENDER, 1))
                    .putExtra("IORYOUFLOW0", settings.getInt(AlarmReceiverFlow0.APP_PREFERENCES_IORYOU, 1))
                    .putExtra("CURRENTLOCALEFLOW0", settings.getString(AlarmReceiverFlow0.APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"));
        }
        extras = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without these extras selects the
        // female and "you" arrays.
        gender = extras.getInt("GENDERFLOW0");
        ioryou = extras.getInt("IORYOUFLOW0");
        localeInSharedPrefsName = extras.getString("CURRENTLOCALEFLOW0");
        // The language and the list are set up only once per service instance; later intents
        // update gender and ioryou, but the list is not built again.
        if (!notifStarted) {
            setLocale(localeInSharedPrefsName);
            initializeAffList();
            sendNotif();
            notifStarted = true;
        }
        // Defaults to false, so a start intent without screen_state does not rotate the
        // notification.
        boolean screenOn = intent.getBooleanExtra("screen_state", false);
        if (screenOn) {
            // every adNotificationPeriod-th screen event shows the ad instead of an affirmation
            if(numad%adNotificationPeriod==0) {
                // The affirmation is cancelled first, so the ad appears in place of it rather than
                // next to it.
                nm.cancel(MY_NOTIFICATION_ID);
                sendAd();
                numad=0;
            } else{
                nm.cancel(MY_NOTIFICATION_ID_AD);
                nm.cancel(MY_NOTIFICATION_ID);
                sendNotif();
            }
            // Starting at 1, screen-on events 1 to 69 show affirmations; on the 70th, numad is 70,
            // so the ad shows, numad is set to 0 and then raised to 1, and the cycle starts again.
            numad++;
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void sendNotif() {
        // nextInt gives an index from 0 to aff.length - 1.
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
        // Tapping the notification opens Gallery; FLAG_UPDATE_CURRENT replaces the data of a
        // matching existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setShowWhen(false);
        builder.setContent(remoteView);
        // The sound set here stays on the shared builder, so sendAd, which sets no sound, also
        // posts silently.
        builder.setSound(null);
        notifyNotif();
    }

    void sendAd(){
        // Reuses the same layout as the affirmations, with the ad text in place of an affirmation.
        notification_text = getString(R.string.notification_ad);
        remoteView = new RemoteViews(getPackageName(), R.layout.notification);
        remoteView.setTextViewText(R.id.text, notification_text);
        builder.setLights(Color.RED, 3000, 3000);
        Intent notifAdIntent = new Intent(Intent.ACTION_VIEW);
        // Tapping opens the ad-free app's store listing through ACTION_VIEW.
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
            // On O and higher the notification is posted through startForeground, which also puts
            // the service in the foreground; older versions post it through NotificationManager.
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
     * On O and higher, stopForeground(true) removes the foreground notification; on older versions
     * both IDs are cancelled one by one.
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
        unregisterReceiver(screenReceiverFlow0);
    }
    /**
     * Changes only the language of this service's Resources. It must run before initializeAffList
     * so the arrays load in the saved language.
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
    String localeInSharedPrefsName;
    /**
     * The number of screen-on events per ad notification, traced where numad is raised.
     */
    int adNotificationPeriod = 70;
    /**
     * NotificationsFlow1 uses this same channel ID and name.
     */
    String NOTIFICATION_CHANNEL_ID = "lock_screen_affirmations_flow_0";
    String NOTIFICATION_CHANNEL_NAME = "affirmations_on_lock_screen_flow0";
}

/*
 * Runs as a started service that reads random phrases aloud with the platform text-to-speech
 * engine, batch after batch, until a configured count is reached. onCreate loads settings,
 * switches the app resources to the saved locale, builds the phrase array and creates the engine.
 * The engine's onInit callback speaks the first batch. After each finished batch the progress
 * listener either speaks the next batch or, once the running count reaches numaudio, speaks a
 * fixed resource string and stops the service.
 */
package ua.org.quatetor.affirmations003admob;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

public class AudioFromText extends Service implements TextToSpeech.OnInitListener {

    private static final String TAG = "TTSService";
    AudioReceiver brStartAudio;
    StopAudioReceiver brStopAudio;

    /**
     * Phrases added per batch after the first one, and also the step by which affsCountTTS grows;
     * with 10, each batch holds 11 phrases.
     */
    Integer affsNumberGenerated = 10;
    private String textToSpeak;
    private TextToSpeech tts;
    String[] aff, affneutral, afffemale, affmale;
    /**
     * Running count compared with numaudio; it starts at affsNumberGenerated and grows by it after
     * every finished batch.
     */
    Integer affsCountTTS;
    Locale myLocale;
    String currentLocaleName;
    Locale lc;

    SharedPreferences mSettings;
    public static final String APP_PREFERENCES = "my_settings";
    public static final String APP_PREFERENCES_AFFIRM_NUMBER_AUDIO = "affNumberAudio";
    public static final String APP_PREFERENCES_CURREN_LOCALE_NAME = "currentlocalename";
    public static final String APP_PREFERENCES_GENDER = "gender";
    public static final String APP_PREFERENCES_IORYOU = "ioryou";
    Integer numaudio;
    Integer gender, ioryou;
    String localeInSharedPrefsName;

    public AudioFromText() {}

    @Override
    public void onCreate() {

        mSettings = getApplicationContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // With the default 100 and a step of 10, the count goes 10, 20, … and reaches 100 after
        // the ninth batch finishes, so nine batches are spoken before the closing string.
        numaudio = mSettings.getInt(APP_PREFERENCES_AFFIRM_NUMBER_AUDIO,100);

        // onInit later reads aff and lc, which are assigned further down in this method.
        tts = new TextToSpeech(this, this);
        localeInSharedPrefsName = mSettings.getString(APP_PREFERENCES_CURREN_LOCALE_NAME,"en_GB");
        // The resources are switched first so that the locale-name string read next, and the
        // phrase arrays, come from that language's resources.
        setLocale(localeInSharedPrefsName);
        currentLocaleName = getResources().getString(R.string.currentlocalename);
        lc = new Locale(currentLocaleName);

        initializeAffList();

        super.onCreate();
    }

    public void initializeAffList(){

        gender = mSettings.getInt(APP_PREFERENCES_GENDER, 1);
        ioryou = mSettings.getInt(APP_PREFERENCES_IORYOU, 1);

        // aff is assigned only when ioryou and gender are each 0 or 1; in every such case the
        // neutral phrases come first, followed by the gendered ones.
        if (ioryou == 1) {
            affneutral = getResources().getStringArray(R.array.affneutral);
            if (gender == 1) {
                affmale = getResources().getStringArray(R.array.affmale);
                aff = ArrayUtils.addAll(affneutral, affmale);
            }
            if (gender == 0) {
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

        affsCountTTS = affsNumberGenerated;
    }

    private void speakTextDownldAdsFreeVersion(){

        String downldadsfreeversion = getResources().getString(R.string.downldadsfreeversionsaudio);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(downldadsfreeversion, TextToSpeech.QUEUE_FLUSH, null, null);
        else {
            tts.speak(downldadsfreeversion, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    /**
     * QUEUE_FLUSH drops whatever is still queued or playing. The utterance id is what the listener
     * matches in onDone; before Lollipop it travels in the params map, and from Lollipop on it is
     * passed as the last argument.
     */
    private void speakText(String text, String utteranceId){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }

    }

    @Override
    public void onInit(int status) {

        // The batch is built before the status check; on failure it is not spoken and no listener
        // is set, so no further batch follows.
        textToSpeak = textFromArray();

        if (status == TextToSpeech.SUCCESS) {

            tts.setOnUtteranceProgressListener(mProgressListenerTTS);
            tts.setLanguage(lc);
            speakText(textToSpeak, "utteranceId0");
        }
    }

    private UtteranceProgressListener mProgressListenerTTS = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {

            // The count is increased before the check, so the batch that just finished counts
            // toward numaudio.
            affsCountTTS = affsCountTTS + affsNumberGenerated;

            // Once the count reaches numaudio, the promo text is spoken, a stop receiver listening
            // to connectivity and airplane-mode changes is registered, and the service stops
            // itself; no further batch follows the promo.
            if((utteranceId.equals("utteranceId0")) && (affsCountTTS >= numaudio)){

                speakTextDownldAdsFreeVersion();
                affsCountTTS = 2;

                brStopAudio = new StopAudioReceiver();
                final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                registerReceiver(brStopAudio, filter);

                stopSelf();
                return;

            }
            // Otherwise a fresh random batch is spoken under the same id, which keeps the loop
            // going.
            textToSpeak = textFromArray();
            speakText(textToSpeak, "utteranceId0");
        }

        @Override
        public void onError(String utteranceId) {
        }
    };

    /**
     * Picks one phrase, then affsNumberGenerated more, each independently at random, so repeats
     * can occur; with 10 the result holds 11 phrases, each followed by ". ". Needs a non-empty
     * aff.
     */
    public String textFromArray(){

        String affsinAudio="";

        final Random random = new Random();
        final int pickedNumber = random.nextInt(aff.length);

        affsinAudio = aff[pickedNumber] + ". ";

        for(int i=0; i < affsNumberGenerated; i++){
            final int anotherPickedNumber = random.nextInt(aff.length);

            affsinAudio = affsinAudio + aff[anotherPickedNumber] + ". ";
        }

        return affsinAudio;

    }

    /**
     * From Android N the configuration holds a locale list whose first entry is the primary one;
     * older versions expose a single locale field.
     */
    Locale getCurrentLocale() {
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = getResources().getConfiguration().getLocales().get(0);
        } else
            currentLocale = getResources().getConfiguration().locale;
        return currentLocale;
    }

    /**
     * Rewrites the resources configuration in place, so later getString and getStringArray calls
     * resolve in lang.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

    @Override
    public void onDestroy() {

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after it is killed; the work
     * is driven by onInit and the listener, not by the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return Service.START_NOT_STICKY;
    }
}

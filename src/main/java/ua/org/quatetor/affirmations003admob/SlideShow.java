package ua.org.quatetor.affirmations003admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as its own TextToSpeech init listener, so onInit starts the first utterance once the engine
 * is ready.
 */
public class SlideShow extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Audio switch read in onCreate; when it is false, tts, lc and asynchAudioSlideShow stay null,
     * so the checks below test this flag first.
     */
    public boolean ismySwitchCheckedAudioSlideShow;
    private TextToSpeech tts;
    /**
     * Becomes true only in onInit on SUCCESS; speakText does nothing until then.
     */
    Boolean ttsStarted;
    Locale lc;
    String currentLocaleName;
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES_SLIDESHOW_FLIP_TIME = "slideShowFlipTime";
    public static final String APP_PREFERENCES_SWITCH_STATE_AUDIO_SLIDESHOW = "switchStateAudioSlideShow";
    public static final String APP_PREFERENCES_ASYNCHR_AUDIO_SLIDESHOW = "asynchrAudioSlideShow";
    public static final String APP_PREFERENCES_GENDER = "gender";
    public static final String APP_PREFERENCES_IORYOU = "ioryou";
    public static final String APP_PREFERENCES = "my_settings";
    public Integer flipTimeSlideShow;
    int pickedNumber;
    Random rand;
    Random randAsynch;
    /**
     * Combined neutral plus gendered texts that the slides draw from; createAffsArray builds it
     * before chargeViewFlippers reads it.
     */
    String[] aff;
    String[] affneutral;
    String[] affmale;
    String[] afffemale;
    String[] affI;
    String[] affYou;
    /**
     * Sync mode only: the text placed on each slide, indexed like the image flipper's children, so
     * getDisplayedChild gives the phrase to speak.
     */
    String[] affsArrayAudio;
    Integer gender;
    /**
     * 1 picks first-person texts and 0 second-person ones; gender 1 picks male and 0 female
     * variants.
     */
    Integer ioryou;
    /**
     * Index of the last asynchronous phrase, kept so it can be spoken again after an ad.
     */
    Integer randNextInt = 0;
    /**
     * Read only when audio is on; otherwise it stays null.
     */
    Integer asynchAudioSlideShow;

    /**
     * Upper bounds for randAsynch.nextInt, so each draw falls in 0 to length-1.
     */
    Integer affsILength;
    Integer affsYouLength;

    /**
     * Background images, one per slide; the length of this array sets how many slides both
     * flippers get.
     */
    int[] image = {
            R.raw.bkggnb,
            R.raw.bkggnd,
            R.raw.bkgspa,
            R.raw.bkgspb,
            R.raw.bkgspc,
            R.raw.bkgspd,
            R.raw.bkgspe,
            R.raw.bkgspf,
            R.raw.bkgspg,
            R.raw.bkgsph,
            R.raw.bkgspi,
            R.raw.ca,
            R.raw.cb,
            R.raw.cc,
            R.raw.cd,
            R.raw.ce,
            R.raw.cf,
            R.raw.cg,
            R.raw.ch,
            R.raw.ci,
            R.raw.cj,
            R.raw.ck,
            R.raw.cl,
            R.raw.cm,
            R.raw.cn,
            R.raw.co,
            R.raw.mina,
            R.raw.minb,
            R.raw.minc,
            R.raw.mind,
            R.raw.mine,
            R.raw.minf,
            R.raw.ming,
            R.raw.minh,
            R.raw.newaa,
            R.raw.newb,
            R.raw.newbb,
            R.raw.newc,
            R.raw.newd,
            R.raw.newee,
            R.raw.newf,
            R.raw.newff,
            R.raw.newg,
            R.raw.newh,
            R.raw.newhh,
            R.raw.newii,
            R.raw.newj,
            R.raw.newjj,
            R.raw.newk,
            R.raw.newl,
            R.raw.newm,
            R.raw.newn,
            R.raw.newo,
            R.raw.newp,
            R.raw.newq,
            R.raw.news
    };

    /**
     * The same id goes with every utterance, so mProgressListenerTTS receives onDone for each one
     * and keeps the speaking chain going.
     */
    String utteranceID = "utIDAffsAudioPlay";

    private ViewFlipper myViewFlipper;
    private ViewFlipper myViewFlipper1;

    private Handler myHandler;
    Integer admobtime = 47000;  //время задержки показа рекламы

    /**
     * Shows an ad if one is loaded and reposts itself, so it fires every admobtime ms (47 s) until
     * removed; with no ad loaded it simply waits for the next tick.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            displayInterstitial();
            myHandler.postDelayed(this, admobtime);
        }
    };
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mSettings = getApplicationContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        flipTimeSlideShow = mSettings.getInt(APP_PREFERENCES_SLIDESHOW_FLIP_TIME, 1700);   //1700 time for one slide show
        gender = mSettings.getInt(APP_PREFERENCES_GENDER, 1);  //или сохраненное значение или 1=male как по умолчанию
        ioryou = mSettings.getInt(APP_PREFERENCES_IORYOU, 1);

        ttsStarted = false;
        ismySwitchCheckedAudioSlideShow = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_SLIDESHOW, false);


        //при ioryou==1 - affs from I = affneutral + affmale/afffemale
        //при ioryou==0 - affs from You = affneutralyou + affmaleyou/afffemaleyou

        //при gender==1 - affmale
        //при gender==0 - afffemale

        if (ismySwitchCheckedAudioSlideShow) {

            tts = new TextToSpeech(this, this);

            //получаем текущую локаль
            currentLocaleName = getResources().getString(R.string.currentlocalename);
            //создаём соответствующий объект для локали
            lc = new Locale(currentLocaleName);

            asynchAudioSlideShow = mSettings.getInt(APP_PREFERENCES_ASYNCHR_AUDIO_SLIDESHOW, 2);   //0=Sync; 1=I; 2=You
        }

        // Must run before chargeViewFlippers, which reads aff.
        createAffsArray();

        // The flag is tested first so the Integer mode, null when audio is off, is never unboxed.
        if (ismySwitchCheckedAudioSlideShow && (asynchAudioSlideShow == 1)) {
            createAffsArrayI();
        }
        if (ismySwitchCheckedAudioSlideShow && (asynchAudioSlideShow == 2)) {
            createAffsArrayYou();
        }
        if (ismySwitchCheckedAudioSlideShow && ((asynchAudioSlideShow == 1) || (asynchAudioSlideShow == 2))) {
            randAsynch = new Random();
        }


        setContentView(R.layout.slideshow);

        // получаем экземпляр
        myViewFlipper = findViewById(R.id.myflipper);
        myViewFlipper1 = findViewById(R.id.mytext);

        // rand must exist before chargeViewFlippers draws from it.
        rand = new Random();

        //генерируем массив с affs и зарядка, всяких ссылок и фонов для двух ViewFlipper
        chargeViewFlippers();

        //определяем время для flip/flip в зависимости от заданного ползунка
        // ставим автоматическое срабатывание flip/flip если не Audio
        if (ismySwitchCheckedAudioSlideShow == false) {
            flipTimeSlideShow = mSettings.getInt(APP_PREFERENCES_SLIDESHOW_FLIP_TIME, 1700);

            // Both flippers get the same interval and start together, so image and text stay on
            // the same index.
            myViewFlipper.setAutoStart(true);
            myViewFlipper.setFlipInterval(flipTimeSlideShow);
            myViewFlipper.startFlipping();
            myViewFlipper1.setAutoStart(true);
            myViewFlipper1.setFlipInterval(flipTimeSlideShow);
            myViewFlipper1.startFlipping();

        }

        // Sync mode (0) gets no auto-flip; onDone advances it after each utterance.
        if (ismySwitchCheckedAudioSlideShow && (asynchAudioSlideShow != 0)) {      //if asynchronously from I or You
            flipTimeSlideShow = mSettings.getInt(APP_PREFERENCES_SLIDESHOW_FLIP_TIME, 1700);

            myViewFlipper.setAutoStart(true);
            myViewFlipper.setFlipInterval(flipTimeSlideShow);
            myViewFlipper.startFlipping();
            myViewFlipper1.setAutoStart(true);
            myViewFlipper1.setFlipInterval(flipTimeSlideShow);
            myViewFlipper1.startFlipping();
        }


        //Admob

        myHandler = new Handler();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Pauses slideshow and speech while an ad is on screen and restores them afterwards.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                stopFlippers();
                // tts is null when audio is off.
                if (tts != null) {
                    tts.stop();
                }
                // Stopping the timer keeps another ad from being triggered while this one is
                // shown.
                myHandler.removeCallbacks(myRunnable);
            }

            @Override
            public void onAdClosed() {

                // Only the timed modes restart here; in sync mode the flippers never auto-flip.
                if (ismySwitchCheckedAudioSlideShow == false) {
                    startFlippers();
                }
                if (ismySwitchCheckedAudioSlideShow && (asynchAudioSlideShow != 0)) {
                    startFlippers();
                }

                // Loads the next ad and re-arms the timer; removing first leaves a single pending
                // tick.
                requestNewInterstitial();
                myHandler.removeCallbacks(myRunnable);
                myHandler.postDelayed(myRunnable, admobtime);

                if (ismySwitchCheckedAudioSlideShow) {
                    if (asynchAudioSlideShow == 0) {
                        // Sync mode speaks the slide now shown; QUEUE_FLUSH in speakText replaces
                        // anything still queued.
                        speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()], utteranceID);
                    }
                    if (asynchAudioSlideShow == 1) {
                        // Repeats the last asynchronous phrase, whose index onInit and onDone keep
                        // in randNextInt.
                        speakText(affI[randNextInt], utteranceID);
                    }
                    if (asynchAudioSlideShow == 2) {
                        speakText(affYou[randNextInt], utteranceID);
                    }
                }

            }
        });
        // First ad load; myRunnable shows an ad only once one is loaded, and onStart posts the
        // timer.
        requestNewInterstitial();
        //Admob
    }

    @Override
    public void onInit(int status) {
        // If status is not SUCCESS, ttsStarted stays false, so speakText does nothing and no
        // utterance chain starts.
        if (status == TextToSpeech.SUCCESS) {
            if (ismySwitchCheckedAudioSlideShow) {
                // The listener is set before the first speak so that its onDone chains the next
                // utterance.
                tts.setOnUtteranceProgressListener(mProgressListenerTTS);    //check progress of speak

                // lc comes from a string resource, not from the device locale.
                tts.setLanguage(lc);

                ttsStarted = true;
                Toast.makeText(this, getResources().getString(R.string.affsvoicingstarted), Toast.LENGTH_LONG).show();

                if (asynchAudioSlideShow == 0) {
                    // Starts the speaking loop; every later utterance is started from onDone.
                    speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()], utteranceID);
                }
                if (asynchAudioSlideShow == 1) {
                    // nextInt(affsILength) gives 0 to length-1; for example, a length of 15 yields
                    // 0 to 14.
                    randNextInt = randAsynch.nextInt(affsILength);
                    speakText(affI[randNextInt], utteranceID);
                }
                if (asynchAudioSlideShow == 2) {
                    randNextInt = randAsynch.nextInt(affsYouLength);
                    speakText(affYou[randNextInt], utteranceID);
                }

            }
        }
    }

    /**
     * Speaks with QUEUE_FLUSH, dropping any pending speech. Before Lollipop the utterance id
     * travels in a params map, afterwards as an argument; either way the progress listener
     * receives it.
     */
    private void speakText(String textTTS, String utteranceId) {
        if (ttsStarted) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(textTTS, TextToSpeech.QUEUE_FLUSH, params);       //TextToSpeech.QUEUE_FLUSH burst   //TextToSpeech.QUEUE_ADD -- build up
            } else {
                tts.speak(textTTS, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            }
        }
    }

    /**
     * Builds aff as the neutral list followed by the gendered one for the chosen perspective; for
     * example, 10 neutral and 5 male texts give 15 entries, the male ones at indices 10 to 14.
     * Only the values 0 and 1 of ioryou and gender match a branch.
     */
    private void createAffsArray() {
        if (ioryou == 1) {                                  //1 = I

            affneutral = getResources().getStringArray(R.array.affneutral);

            if (gender == 1) {                            //если выбран male
                affmale = getResources().getStringArray(R.array.affmale);
                //объединяем все массивы
                aff = ArrayUtils.addAll(affneutral, affmale);
            }

            if (gender == 0) {                            //если выбран female
                //слушаем female
                afffemale = getResources().getStringArray(R.array.afffemale);
                aff = ArrayUtils.addAll(affneutral, afffemale);
            }
        }

        if (ioryou == 0) {                              //0 = You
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

    /**
     * Like createAffsArray but always first-person, for asynchronous mode 1; caches the length for
     * random draws.
     */
    private void createAffsArrayI() {
        affneutral = getResources().getStringArray(R.array.affneutral);

        if (gender == 1) {                            //если выбран male
            affmale = getResources().getStringArray(R.array.affmale);
            //объединяем все массивы
            affI = ArrayUtils.addAll(affneutral, affmale);
        }

        if (gender == 0) {                            //если выбран female
            //слушаем female
            afffemale = getResources().getStringArray(R.array.afffemale);
            affI = ArrayUtils.addAll(affneutral, afffemale);
        }

        affsILength = affI.length;
    }

    /**
     * Second-person counterpart for mode 2, always using the You resources whatever ioryou holds.
     */
    private void createAffsArrayYou() {
        affneutral = getResources().getStringArray(R.array.affneutralyou);

        if (gender == 1) {
            affmale = getResources().getStringArray(R.array.affmaleyou);
            affYou = ArrayUtils.addAll(affneutral, affmale);
        }

        if (gender == 0) {
            afffemale = getResources().getStringArray(R.array.afffemaleyou);
            affYou = ArrayUtils.addAll(affneutral, afffemale);
        }

        affsYouLength = affYou.length;
    }

    /**
     * For each image index i, adds one TextView to myViewFlipper1 and one ImageView to
     * myViewFlipper, so child i of both flippers belongs to the same slide. Texts are drawn at
     * random, so repeats can occur.
     */
    private void chargeViewFlippers() {

        if ((ismySwitchCheckedAudioSlideShow) && (asynchAudioSlideShow == 0)) {
            affsArrayAudio = new String[image.length];
        }
        //добавляем картинки
        for (int i = 0; i < image.length; i++) {
            //наполняем TextView данными из массива aff
            TextView tv = new TextView(this);
            //выбираем рандомное число из текущей длины массива aff
            pickedNumber = rand.nextInt(aff.length);

            //передаем выбранное рандомное слово в TextView
            tv.setText(aff[pickedNumber]);

            if ((ismySwitchCheckedAudioSlideShow) && (asynchAudioSlideShow == 0)) {
                // For example, if slide 3 draws aff[17], affsArrayAudio[3] holds it and is spoken
                // when the image flipper shows child 3.
                affsArrayAudio[i] = aff[pickedNumber];
            }

            // Set text size
            tv.setTextSize(23);
            // Set text color
            tv.setTextColor(Color.BLACK);
            // Set gravitation
            tv.setGravity(Gravity.CENTER);
            // добавляем TextView в ViewFlipper
            myViewFlipper1.addView(tv);

            ImageView imageView = new ImageView(this);
            // Set image
            imageView.setImageResource(image[i]);
            // Set image scale type;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // добавляем ImageView в ViewFlipper
            myViewFlipper.addView(imageView);
        }
    }

    /**
     * Pauses both flippers together so they stay on matching children.
     */
    public void stopFlippers() {
        myViewFlipper.stopFlipping();
        myViewFlipper1.stopFlipping();

    }

    public void startFlippers() {
        myViewFlipper.startFlipping();
        myViewFlipper1.startFlipping();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every onStart and removed in onStop; onStart and onAdClosed each remove a
        // pending one before posting, so each visible period has only one ad timer.
        myHandler.removeCallbacks(myRunnable);
        myHandler.postDelayed(myRunnable, admobtime);
        // The timed modes turn again after onStop stopped the flippers; mode 0 turns on onDone.
        if ((ismySwitchCheckedAudioSlideShow == false) || (asynchAudioSlideShow != 0)) {
            startFlippers();
        }
        // Keeps the screen awake during the slideshow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only the ad timer and flippers pause here; speech is not stopped.
        myHandler.removeCallbacks(myRunnable);
        stopFlippers();
    }

    /**
     * Does nothing when no ad has loaded yet; the next tick tries again.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the primary configured locale: the first entry of the locale list on N and later, or
     * the single locale field before that.
     */
    Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Its callbacks arrive off the main thread, so onDone posts its view work to the UI thread.
     */
    private UtteranceProgressListener mProgressListenerTTS = new UtteranceProgressListener() {


        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //если мы в Audio-режиме Sync, то генерируем текст и flipping, если Асинхр то только текст
                    if (asynchAudioSlideShow == 0) {
                        // The image flipper advances first, so getDisplayedChild gives the new
                        // slide's index; the text flipper follows to stay aligned. showNext wraps
                        // to child 0 after the last slide.
                        myViewFlipper.showNext();
                        speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()], utteranceID);
                        myViewFlipper1.showNext();
                    }

                    if (asynchAudioSlideShow == 1) {
                        // Draws the next phrase independently of the slides, so repeats are
                        // possible.
                        randNextInt = randAsynch.nextInt(affsILength);
                        speakText(affI[randNextInt], utteranceID);
                    }

                    if (asynchAudioSlideShow == 2) {
                        randNextInt = randAsynch.nextInt(affsYouLength);
                        speakText(affYou[randNextInt], utteranceID);
                    }
                }
            });


        }

        @Override
        public void onError(String utteranceId) {
        }


    };

    @Override
    protected void onDestroy() {

        // Removes the timer and views and shuts the TTS engine down before the activity goes.
        myHandler.removeCallbacks(myRunnable);
        stopFlippers();
        myViewFlipper.removeAllViews();
        myViewFlipper1.removeAllViews();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }
}

/*
 * Shows a full-screen swipeable gallery in which an image flipper and a text flipper are filled in
 * step, one random phrase per image, and move together on each horizontal swipe. When the audio
 * switch is on, a text-to-speech engine reads a phrase after every swipe. In mode 0 it reads the
 * phrase on the shown slide, and in modes 1 and 2 it reads a random entry of affI or affYou.
 * Speech is held back until onInit succeeds. Every admobnumber-th counted swipe shows an
 * interstitial ad, which silences speech while open and repeats the phrase once closed.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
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

public class Gallery extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Image flipper; its displayed child index also indexes affsArrayAudio and is kept equal to
     * that of myViewFlipper1.
     */
    private ViewFlipper myViewFlipper;
    private ViewFlipper myViewFlipper1;
    Random rand;
    int pickedNumber;
    private float initialXPoint;
    String[] aff, affneutral, afffemale, affmale, affI, affYou;

    SharedPreferences mSettings;

    /**
     * asynchAudioGallery selects the audio mode; randNextInt keeps the last random pick in modes 1
     * and 2 so that the ad-close callback can repeat it.
     */
    Integer gender, ioryou, asynchAudioGallery, randNextInt, affsILength,
            affsYouLength;
    private TextToSpeech tts;
    /**
     * ttsStarted gates speakText and becomes true only after a successful onInit with audio on.
     */
    String currentLocaleName; Locale lc; Boolean ttsStarted;
    public boolean ismySwitchCheckedAudioGallery;
    /**
     * Phrase shown on each slide, at the same index as the flippers; built only in mode 0.
     */
    String[] affsArrayAudio;
    Random randAsynch;

    public static final String APP_PREFERENCES = "my_settings";
    public static final String APP_PREFERENCES_GENDER = "gender";
    public static final String APP_PREFERENCES_IORYOU = "ioryou";
    public static final String APP_PREFERENCES_SWITCH_STATE_AUDIO_GALLERY = "switchStateAudioGallery";
    public static final String APP_PREFERENCES_ASYNCHR_AUDIO_GALLERY = "asynchrAudioGallery";

    private InterstitialAd mInterstitialAd;
    Integer interStitialMotionEvent;

    /**
     * Raw image resources, one slide each; the length sets how many slides and phrases are built
     * and where swiping stops.
     */
    int[] image = {R.raw.bkggnb, R.raw.bkggnd, R.raw.bkgspa, R.raw.bkgspb, R.raw.bkgspc, R.raw.bkgspd,
            R.raw.bkgspe, R.raw.bkgspf, R.raw.bkgspg, R.raw.bkgsph, R.raw.bkgspi, R.raw.ca, R.raw.cb, R.raw.cc,
            R.raw.cd, R.raw.ce, R.raw.cf, R.raw.cg, R.raw.ch, R.raw.ci, R.raw.cj, R.raw.ck, R.raw.cl, R.raw.cm,
            R.raw.cn, R.raw.co, R.raw.mina, R.raw.minb, R.raw.minc, R.raw.mind, R.raw.mine, R.raw.minf, R.raw.ming,
            R.raw.minh, R.raw.newaa, R.raw.newb, R.raw.newbb, R.raw.newc, R.raw.newd, R.raw.newee, R.raw.newf,
            R.raw.newff, R.raw.newg, R.raw.newh, R.raw.newhh, R.raw.newii, R.raw.newj, R.raw.newjj, R.raw.newk,
            R.raw.newl, R.raw.newm, R.raw.newn, R.raw.newo, R.raw.newp, R.raw.newq, R.raw.news
    };

    String utteranceID="utIDAffsAudioGallery";
    /**
     * Number of counted swipes between interstitial ads.
     */
    int admobnumber = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gallery);

        mSettings = getApplicationContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        gender = mSettings.getInt(APP_PREFERENCES_GENDER, 1);
        ioryou = mSettings.getInt(APP_PREFERENCES_IORYOU, 1);

        ttsStarted = false;

        ismySwitchCheckedAudioGallery = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_GALLERY, false);
        asynchAudioGallery = mSettings.getInt(APP_PREFERENCES_ASYNCHR_AUDIO_GALLERY, 0);

        if (ismySwitchCheckedAudioGallery) {
            // The engine is created only with audio on; otherwise tts stays null, which onAdOpened
            // and onDestroy check for.
            tts = new TextToSpeech(this, this);

            currentLocaleName = getResources().getString(R.string.currentlocalename);
            lc = new Locale(currentLocaleName);
        }

        createAffsArray();

        // Modes 1 and 2 use their own arrays, built from gender alone and independent of the
        // ioryou choice used for the displayed text.
        if (ismySwitchCheckedAudioGallery && (asynchAudioGallery == 1)) {
            createAffsArrayI();
        }

        if (ismySwitchCheckedAudioGallery && (asynchAudioGallery == 2)) {
            createAffsArrayYou();
        }

        if (ismySwitchCheckedAudioGallery && ((asynchAudioGallery == 1) || (asynchAudioGallery == 2))) {
            randAsynch = new Random();
        }

        myViewFlipper = findViewById(R.id.myflipper);
        myViewFlipper1 = findViewById(R.id.mytext);
        rand = new Random();

        // Needs aff, the audio switch state, the mode and both flippers to be set already.
        chargeViewFlippers();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad at once so that one is ready when the next interval ends.
                requestNewInterstitial();
                if (ismySwitchCheckedAudioGallery){
                    if (asynchAudioGallery == 0) {
                        // Repeats what the ad interrupted: in mode 0 the current slide's phrase,
                        // and in modes 1 and 2 the pick stored by the swipe that triggered the ad.
                        speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()],utteranceID);
                    }
                    if (asynchAudioGallery == 1) {
                        speakText(affI[randNextInt],utteranceID);
                    }
                    if (asynchAudioGallery == 2) {
                        speakText(affYou[randNextInt],utteranceID);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                // Cuts off speech so that it does not play over the ad.
                if (tts != null) {
                    tts.stop();
                }
            }
        });
        requestNewInterstitial(); // Запрашиваем новый объявы

        // Counts only swipes that actually moved the flippers.
        interStitialMotionEvent = 0;

    }

    @Override
    public void onInit(int status) {

        if(status == TextToSpeech.SUCCESS) {

            if(ismySwitchCheckedAudioGallery) {

                tts.setLanguage(lc);

                ttsStarted = true;

                Toast.makeText(this, getResources().getString(R.string.affsvoicingstarted), Toast.LENGTH_LONG).show();

                // Mode 0 reads the phrase of the slide already on screen; modes 1 and 2 read a
                // random entry of their array.
                if (asynchAudioGallery == 0) {
                    speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()],utteranceID);
                }

                if (asynchAudioGallery == 1) {
                    speakText(affI[randAsynch.nextInt(affsILength)], utteranceID);
                }

                if (asynchAudioGallery == 2) {
                    speakText(affYou[randAsynch.nextInt(affsYouLength)], utteranceID);
                }
            }
        }
    }

    private void speakText(String text, String utteranceId){

        // Calls made before onInit succeeds, or with audio off, are dropped silently.
        if (ttsStarted) {

            // QUEUE_FLUSH interrupts the previous phrase, so fast swiping plays only the latest
            // one; before Lollipop the utterance id goes in the params map.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }

        }

    }

    /**
     * Builds the array for the displayed text, chosen by ioryou and then by gender. Only the
     * values 0 and 1 are handled, and the neutral phrases precede the gendered ones.
     */
    private void createAffsArray(){

        if(ioryou == 1){
            affneutral = getResources().getStringArray(R.array.affneutral);
            if(gender == 1){
                affmale = getResources().getStringArray(R.array.affmale);
                aff = ArrayUtils.addAll(affneutral, affmale);
            }
            if(gender == 0){
                afffemale = getResources().getStringArray(R.array.afffemale);
                aff = ArrayUtils.addAll(affneutral, afffemale);
            }
        }

        if(ioryou == 0){
            affneutral = getResources().getStringArray(R.array.affneutralyou);
            if(gender == 1){
                affmale = getResources().getStringArray(R.array.affmaleyou);
                aff = ArrayUtils.addAll(affneutral, affmale);
            }
            if(gender == 0){
                afffemale = getResources().getStringArray(R.array.afffemaleyou);
                aff = ArrayUtils.addAll(affneutral, afffemale);
            }
        }

    }

    /**
     * Array for mode 1, chosen by gender only; its length is cached for randAsynch.nextInt.
     */
    private void createAffsArrayI(){

        affneutral = getResources().getStringArray(R.array.affneutral);
        if(gender == 1){
            affmale = getResources().getStringArray(R.array.affmale);
            affI = ArrayUtils.addAll(affneutral, affmale);
        }
        if(gender == 0){
            afffemale = getResources().getStringArray(R.array.afffemale);
            affI = ArrayUtils.addAll(affneutral, afffemale);
        }

        affsILength = affI.length;

    }

    /**
     * Array for mode 2, built the same way from the ...you resource arrays.
     */
    private void createAffsArrayYou(){

        affneutral = getResources().getStringArray(R.array.affneutralyou);
        if(gender == 1){
            affmale = getResources().getStringArray(R.array.affmaleyou);
            affYou = ArrayUtils.addAll(affneutral, affmale);
        }
        if(gender == 0){
            afffemale = getResources().getStringArray(R.array.afffemaleyou);
            affYou = ArrayUtils.addAll(affneutral, afffemale);
        }

        affsYouLength = affYou.length;

    }

    /**
     * Adds one text view and one image view per image entry in the same order, so child i of both
     * flippers belongs together.
     */
    private void chargeViewFlippers(){

        if (ismySwitchCheckedAudioGallery && asynchAudioGallery == 0){
            affsArrayAudio = new String[image.length];
        }

        for (int i = 0; i < image.length; i++){
            TextView textView1 = new TextView(this);

            // gets a random phrase index
            pickedNumber = rand.nextInt(aff.length);
            // sets text of next view to a random phrase as determined by number
            textView1.setText(aff[pickedNumber]);

            // Keeps the same phrase so that mode 0 speech matches the text on screen.
            if (ismySwitchCheckedAudioGallery && asynchAudioGallery == 0){
                affsArrayAudio[i] = aff[pickedNumber];
            }

            textView1.setTextSize(23);

            textView1.setTextColor(Color.BLACK);
            // sets the gravity to Center
            textView1.setGravity(Gravity.CENTER);
            myViewFlipper1.addView(textView1);

            ImageView image1 = new ImageView(this);
            image1.setImageResource(image[i]);
            image1.setScaleType(ImageView.ScaleType.FIT_XY);
            myViewFlipper.addView(image1);

        }
    }

    /**
     * Shows the ad only if one has finished loading; otherwise the swipe passes without an ad.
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

    @Override
    public boolean onTouchEvent(MotionEvent event){

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                initialXPoint = event.getX();
                break;
            case MotionEvent.ACTION_UP: {
                // Start x minus end x. A positive value means the finger moved left and the next
                // slide is shown; for example, down at 300 and up at 100 gives 200. Zero, a plain
                // tap, takes the else branch and goes back one slide.
                final float distance = initialXPoint - event.getX();

                if (distance > 0) {
                    // On the last slide the break leaves the switch, so the swipe is neither
                    // performed nor counted.
                    if (myViewFlipper.getDisplayedChild() == image.length - 1) {
                        break;
                    }

                    // The image flipper moves first because speech reads its new displayed child;
                    // the text flipper follows, so both stay on the same index.
                    myViewFlipper.showNext();
                    if (ismySwitchCheckedAudioGallery){
                        if (asynchAudioGallery == 0) {
                            speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()],utteranceID);
                        }
                        if (asynchAudioGallery == 1) {
                            // Stored in randNextInt so that onAdClosed can repeat this phrase.
                            randNextInt = randAsynch.nextInt(affsILength);
                            speakText(affI[randNextInt],utteranceID);
                        }
                        if (asynchAudioGallery == 2) {
                            randNextInt = randAsynch.nextInt(affsYouLength);
                            speakText(affYou[randNextInt],utteranceID);
                        }
                    }
                    myViewFlipper1.showNext();

                } else {
                    // On the first slide a backward swipe is ignored and not counted.
                    if (myViewFlipper.getDisplayedChild() == 0) {
                        break;
                    }

                    myViewFlipper.showPrevious();
                    if (ismySwitchCheckedAudioGallery){
                        if (asynchAudioGallery == 0) {
                            speakText(affsArrayAudio[myViewFlipper.getDisplayedChild()],utteranceID);
                        }
                        if (asynchAudioGallery == 1) {
                            randNextInt = randAsynch.nextInt(affsILength);
                            speakText(affI[randNextInt],utteranceID);
                        }
                        if (asynchAudioGallery == 2) {
                            randNextInt = randAsynch.nextInt(affsYouLength);
                            speakText(affYou[randNextInt],utteranceID);
                        }
                    }
                    myViewFlipper1.showPrevious();
                }

                    // Starting from 0, the counter reaches 37 on the 37th moved swipe, which shows
                    // an ad and resets it to 1, so later ads come every 36 swipes.
                    interStitialMotionEvent = interStitialMotionEvent + 1;
                    if ((interStitialMotionEvent % admobnumber) == 0) {
                        interStitialMotionEvent = 1;
                        displayInterstitial();
                    }

                break;
            }
        }
        // Returning false reports the event as not consumed.
        return false;
    }

    /**
     * Same lookup as in the audio service: the first entry of the locale list from Android N on,
     * and the single locale field before that.
     */
    Locale getCurrentLocale(){
        Locale currentLocale;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            currentLocale=getResources().getConfiguration().getLocales().get(0);
        }
        else
            currentLocale=getResources().getConfiguration().locale;
        return currentLocale;
    }

    @Override
    protected void onDestroy() {
        // Removes the views added in chargeViewFlippers, then releases the engine if audio was on.
        myViewFlipper.removeAllViews();
        myViewFlipper1.removeAllViews();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

}

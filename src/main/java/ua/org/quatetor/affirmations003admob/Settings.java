/*
 * Settings screen that keeps every option in one private preferences file: onCreate reads each
 * saved value into its slider, switch or radio group, and listeners write it back as soon as the
 * user changes it. The slider, both switch pairs and the two audio radio groups are restored
 * before their listeners are attached, so restoring saves nothing; the gender and sentence groups
 * are wired first. Toggling a notification switch also registers a broadcast receiver for that
 * flow. The screen also loads a banner ad, records the device language, and opens the language
 * screen, the store listing or the speech settings.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class Settings extends AppCompatActivity implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Name of the single preferences file this screen reads and writes; the keys below are the
     * entries each option is saved under.
     */
    public static final String APP_PREFERENCES = "my_settings";
    public static final String APP_PREFERENCES_SLIDESHOW_FLIP_TIME = "slideShowFlipTime";
    public static final String APP_PREFERENCES_GENDER = "gender";
    public static final String APP_PREFERENCES_IORYOU = "ioryou";
    public static final String APP_PREFERENCES_SWITCH_STATE_FLOW_0 = "switchStateFlow0";
    public static final String APP_PREFERENCES_SWITCH_STATE_FLOW_1 = "switchStateFlow1";

    public static final String APP_PREFERENCES_SWITCH_STATE_AUDIO_SLIDESHOW = "switchStateAudioSlideShow";
    public static final String APP_PREFERENCES_SWITCH_STATE_AUDIO_GALLERY = "switchStateAudioGallery";
    public static final String APP_PREFERENCES_CURREN_LOCALE_NAME = "currentlocalename";

    public static final String APP_PREFERENCES_ASYNCHR_AUDIO_GALLERY = "asynchrAudioGallery";
    public static final String APP_PREFERENCES_ASYNCHR_AUDIO_SLIDESHOW = "asynchrAudioSlideShow";

    Button btnlanguage, btnrateapp;
    Button btnAudioSettings;

    SeekBar seekBarSlideShow;
    /**
     * The slider runs 0 to 7300 and the flip time is saved as flipperMaxValue minus progress, so
     * saved times run from 7400 at progress 0 down to 100 at progress 7300.
     */
    public static int seekBarMaxValue = 7300;
    public static int flipperMaxValue = 7400;

    SwitchCompat notifSwitchFlow0;
    SwitchCompat notifSwitchFlow1;
    SwitchCompat switchAudioSlideShow;
    SwitchCompat switchAudioGallery;


    String currentLocaleName, localeInSharedPrefsName;
    Locale currentLocale;

    SharedPreferences mSettings;
    public Integer flipTimeSlideShow, seekBarValue;
    Integer gender, ioryou, asynchAudioSlideShowChecked, asynchAudioGalleryChecked;
    Integer radiogenderchecked, radiostartsentencechecked, asynchAudioGallery, asynchAudioSlideShow;

    public boolean ismySwitchCheckedAudioGallery, ismySwitchCheckedAudioSlideShow, ismySwitchCheckedFlow0, ismySwitchCheckedFlow1;

    private RadioGroup radioGroupGender, radioGroupSentenceStart, radioGroupAsynchrAudioGallery, radioGroupAsynchrAudioSlideShow;
    SharedPreferences.Editor editorSharedPrefs;

     Intent audioSettingsIntent;

    /**
     * Each set or stop method below creates a new instance, stores it in its field and registers
     * it against this activity.
     */
    AlarmReceiverFlow0 brStartNotifFlow0;
    AlarmReceiverFlow1 brStartNotifFlow1;
    StopAlarmReceiverFlow0 brStopNotifFlow0;
    StopAlarmReceiverFlow1 brStopNotifFlow1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // connect to layout
        setContentView(R.layout.settings);

        // The ads SDK is initialized with the app id before the banner below sends its first
        // request.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdView mAdView = findViewById(R.id.adViewSettings);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        seekBarSlideShow = findViewById(R.id.seekBarSlideShow);

        // The maximum must be set before setProgress below, otherwise a saved progress above the
        // default maximum of 100 would be clamped.
        seekBarSlideShow.setMax(seekBarMaxValue);

        addListenerOnButtonGender();
        addListenerOnButtonStartSentenceFrom();

        mSettings = getApplicationContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // With the default 1700 the slider starts at 7400 - 1700 = 5700; the slider listener is
        // attached only later, so this setProgress writes nothing back.
        flipTimeSlideShow = mSettings.getInt(APP_PREFERENCES_SLIDESHOW_FLIP_TIME, 1700);
        seekBarValue = flipperMaxValue - flipTimeSlideShow;
        seekBarSlideShow.setProgress(seekBarValue);


        // radio gender settings
        gender = mSettings.getInt(APP_PREFERENCES_GENDER, 1);
        radioGroupGender = findViewById(R.id.radiogroupgender);
        // The saved value is used as a child index, so it must name an existing button; getChildAt
        // gives null for any other index and setChecked would then throw.
        RadioButton radioBtn2Gender = (RadioButton) radioGroupGender.getChildAt(gender);
        radioBtn2Gender.setChecked(true);


        // listen for seekbar changes
        seekBarSlideShow.setOnSeekBarChangeListener(this);


        ismySwitchCheckedFlow0 = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_0, true);
        ismySwitchCheckedFlow1 = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_1, false);  // off by default

        btnlanguage = findViewById(R.id.language);

        notifSwitchFlow0 = findViewById(R.id.switch_notifications_flow_0);
        notifSwitchFlow1 = findViewById(R.id.switch_notifications_flow_1);

        // Switch state is restored before its listener is attached below, so restoring does
        // not register receivers or rewrite prefs.
        if (ismySwitchCheckedFlow0) {
            notifSwitchFlow0.setChecked(true);
        } else {
            notifSwitchFlow0.setChecked(false);
        }

        if (ismySwitchCheckedFlow1) {
            notifSwitchFlow1.setChecked(true);
        } else {
            notifSwitchFlow1.setChecked(false);
        }

        btnlanguage.setOnClickListener(this);

        notifSwitchFlow0.setOnCheckedChangeListener(this);
        notifSwitchFlow1.setOnCheckedChangeListener(this);

        btnrateapp = findViewById(R.id.ratenow);
        btnrateapp.setOnClickListener(this);

        // radio sentence start from I or You
        ioryou = mSettings.getInt(APP_PREFERENCES_IORYOU, 1);
        radioGroupSentenceStart = findViewById(R.id.radiogroupsentencestart);
        // Same index rule as the gender group; the default 1 selects the second child.
        RadioButton radioBtn2StartSentence = (RadioButton) radioGroupSentenceStart.getChildAt(ioryou);
        radioBtn2StartSentence.setChecked(true);




        // setting audio switchers in SwitchStates settings
        ismySwitchCheckedAudioSlideShow = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_SLIDESHOW, false); //default audio mode on Slide Show - off
        ismySwitchCheckedAudioGallery = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_GALLERY, false);

        // radio control asynchron audio capability in Gallery and SlideShow

        asynchAudioGallery = mSettings.getInt(APP_PREFERENCES_ASYNCHR_AUDIO_GALLERY, 0);
        radioGroupAsynchrAudioGallery = findViewById(R.id.radiogroupgalleryaudio);
        // The saved value is again a child index; the default 0 selects the first button.
        RadioButton radioButton2AsyncAudioGallery = (RadioButton) radioGroupAsynchrAudioGallery.getChildAt(asynchAudioGallery);
        radioButton2AsyncAudioGallery.setChecked(true);
        // Attached only after restoring, so the setChecked above does not write the value back.
        radioGroupAsynchrAudioGallery.setOnCheckedChangeListener(radioGroupAsynchrAudioGalleryListener);

        asynchAudioSlideShow = mSettings.getInt(APP_PREFERENCES_ASYNCHR_AUDIO_SLIDESHOW, 2);
        radioGroupAsynchrAudioSlideShow = findViewById(R.id.radiogroupslideshowaudio);
        // The default 2 selects the third button, so this group needs at least three children.
        RadioButton radioButton2AsyncAudioSlideShow = (RadioButton) radioGroupAsynchrAudioSlideShow.getChildAt(asynchAudioSlideShow);
        radioButton2AsyncAudioSlideShow.setChecked(true);
        radioGroupAsynchrAudioSlideShow.setOnCheckedChangeListener(radioGroupAsynchrAudioSlideShowListener);

        switchAudioSlideShow = findViewById(R.id.switch_voice_affs_in_slideshow);
        switchAudioGallery = findViewById(R.id.switch_voice_affs_in_gallery);

        if (ismySwitchCheckedAudioSlideShow) {
            switchAudioSlideShow.setChecked(true);
        } else {
            switchAudioSlideShow.setChecked(false);
        }

        if (ismySwitchCheckedAudioGallery) {
            switchAudioGallery.setChecked(true);
        } else {
            switchAudioGallery.setChecked(false);
        }

        // Attached after restoring, like the notification switches, so the two setChecked calls
        // above save nothing.
        switchAudioSlideShow.setOnCheckedChangeListener(switchAudioSlideShowListener);
        switchAudioGallery.setOnCheckedChangeListener(switchAudioGalleryListener);
        // end setting audio switchers in SwitchStates settings

        btnAudioSettings = findViewById(R.id.audio_settings);
        btnAudioSettings.setOnClickListener(btnAudioSettingsListener);



// store the current locale language if it differs from the one in shared prefs

        localeInSharedPrefsName = mSettings.getString(APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB");

        // Only the language part is compared, such as "en"; a language code never contains an
        // underscore, so the "en_GB" default never matches and the first visit always stores the
        // key.
        currentLocale = getCurrentLocale();
        currentLocaleName = currentLocale.getLanguage();

        if(!localeInSharedPrefsName.equals(currentLocaleName)){
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_CURREN_LOCALE_NAME, currentLocaleName);
            editor.apply();
        }


    }

    /**
     * Opens the system text-to-speech settings by action string; NEW_TASK lets that screen start
     * in its own task.
     */
    private View.OnClickListener btnAudioSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            audioSettingsIntent = new Intent();
            audioSettingsIntent.setAction("com.android.settings.TTS_SETTINGS");
            audioSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(audioSettingsIntent);
        }
    };


    /**
     * Saves the slide show audio switch on every toggle; setChecked with the state the switch
     * already has does not notify again, so calling it here does not re-enter this listener.
     */
    private CompoundButton.OnCheckedChangeListener switchAudioSlideShowListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            editorSharedPrefs = mSettings.edit();
            if (isChecked) {
                buttonView.setChecked(true);
                editorSharedPrefs.putBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_SLIDESHOW, true);
                editorSharedPrefs.apply();
            } else {
                buttonView.setChecked(false);
                editorSharedPrefs.putBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_SLIDESHOW, false);
                editorSharedPrefs.apply();
            }
        }
    };

    /**
     * Same as the slide show listener, saved under the gallery key.
     */
    private CompoundButton.OnCheckedChangeListener switchAudioGalleryListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            editorSharedPrefs = mSettings.edit();
            if (isChecked) {
                buttonView.setChecked(true);
                editorSharedPrefs.putBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_GALLERY, true);
                editorSharedPrefs.apply();
            } else {
                buttonView.setChecked(false);
                editorSharedPrefs.putBoolean(APP_PREFERENCES_SWITCH_STATE_AUDIO_GALLERY, false);
                editorSharedPrefs.apply();
            }
        }
    };

    /**
     * Finds the checked button's position in the group and saves that position, which is the index
     * onCreate later passes to getChildAt.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupAsynchrAudioGalleryListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // find the checked radio button
            View radioButton = radioGroupAsynchrAudioGallery.findViewById(checkedId);
            // This checks which radio button was selected
            int indexOfRadioButtonSelected = radioGroupAsynchrAudioGallery.indexOfChild(radioButton);

            // Only positions 0 to 2 are mapped; any other position leaves
            // asynchAudioGalleryChecked at its previous value.
            switch (indexOfRadioButtonSelected) {
                case 0:
                    asynchAudioGalleryChecked = 0;
                    break;
                case 1:
                    asynchAudioGalleryChecked = 1;
                    break;
                case 2:
                    asynchAudioGalleryChecked = 2;
                    break;
            }
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(APP_PREFERENCES_ASYNCHR_AUDIO_GALLERY, asynchAudioGalleryChecked);
            editor.apply();
        }
    };

    /**
     * Same mapping as the gallery group, saved under the slide show key.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupAsynchrAudioSlideShowListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // find the checked radio button
            View radioButton = radioGroupAsynchrAudioSlideShow.findViewById(checkedId);
            // This checks which radio button was selected
            int indexOfRadioButtonSelected = radioGroupAsynchrAudioSlideShow.indexOfChild(radioButton);


            switch (indexOfRadioButtonSelected) {
                case 0:
                    asynchAudioSlideShowChecked = 0;
                    break;
                case 1:
                    asynchAudioSlideShowChecked = 1;
                    break;
                case 2:
                    asynchAudioSlideShowChecked = 2;
                    break;

            }
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(APP_PREFERENCES_ASYNCHR_AUDIO_SLIDESHOW, asynchAudioSlideShowChecked);
            editor.apply();
        }
    };

    /**
     * Left empty because the value is saved on every progress change, not when a drag ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }

    /**
     * Example: progress 5700 saves 7400 - 5700 = 1700. commit writes synchronously, so each step
     * of a drag performs its own write.
     */
    @Override
    public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
        // the seekbar is inverted: more progress means a shorter flip time
        int progressInverted = flipperMaxValue - progress;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_SLIDESHOW_FLIP_TIME, progressInverted);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches for the language and rate buttons registered in onCreate; the switches report
        // through onCheckedChanged instead.
        switch (v.getId()) {
            case R.id.language:
                Intent intentLanguage = new Intent(this, Language.class);
                startActivity(intentLanguage);
                break;

            case R.id.ratenow:
                // Opens the store listing for this app's own package.
                Uri address = Uri.parse("https://play.google.com/store/apps/details?id=ua.org.quatetor.affirmations003admob");
                Intent intentOpenAddress = new Intent(Intent.ACTION_VIEW, address);
                startActivity(intentOpenAddress);
                break;

            default:
                break;
        }
    }


    /**
     * Called before mSettings is assigned in onCreate; this is fine only because the preferences
     * are read when the listener fires, and the checked button is restored afterwards in onCreate,
     * which does fire this listener and writes the same value back.
     */
    public void addListenerOnButtonGender() {
        // Looked up here because onCreate calls this method before its own lookup of the same
        // group.
        radioGroupGender = findViewById(R.id.radiogroupgender);

        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find the checked radio button
                View radioButton = radioGroupGender.findViewById(checkedId);
                // This checks which radio button was selected
                int indexOfRadioButtonSelected = radioGroupGender.indexOfChild(radioButton);


                // This group has two positions; index 0 or 1 is saved unchanged and any other
                // leaves the field as it was.
                switch (indexOfRadioButtonSelected) {
                    case 0:
                        radiogenderchecked = 0;
                        break;

                    case 1:
                        radiogenderchecked = 1;
                        break;
                }
                // commit writes synchronously, unlike the apply used by the audio listeners.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt(APP_PREFERENCES_GENDER, radiogenderchecked);
                editor.commit();
            }
        });
    }

    /**
     * Same pattern as the gender group: runs before mSettings is assigned, and the restore in
     * onCreate fires it once with the saved value.
     */
    public void addListenerOnButtonStartSentenceFrom() {
        radioGroupSentenceStart = findViewById(R.id.radiogroupsentencestart);

        radioGroupSentenceStart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find the checked radio button
                View radioButton = radioGroupSentenceStart.findViewById(checkedId);
                // This checks which radio button was selected
                int indexOfRadioButtonSelected = radioGroupSentenceStart.indexOfChild(radioButton);


                // Two positions; the saved index feeds getChildAt for this group in onCreate.
                switch (indexOfRadioButtonSelected) {
                    case 0:
                        radiostartsentencechecked = 0;
                        break;

                    case 1:
                        radiostartsentencechecked = 1;
                        break;
                }
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt(APP_PREFERENCES_IORYOU, radiostartsentencechecked);
                editor.commit();
            }
        });
    }
    /**
     * Handles only the two notification switches: each toggle starts or stops that flow's
     * receiver, then saves the new state under the flow's key.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {

            case R.id.switch_notifications_flow_1:
                if (isChecked) {
                    setAlarmFlow1();
                    // setChecked with the current state does not notify again, so this call does
                    // not recurse.
                    notifSwitchFlow1.setChecked(true);

                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_1, true);
                    editor.commit();

                } else {
                    // Switching off registers a separate stop receiver for flow 1.
                    stopAlarmFlow1();
                    notifSwitchFlow1.setChecked(false);

                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_1, false);
                    editor.commit();
                }
                break;

            case R.id.switch_notifications_flow_0:
                if (isChecked) {
                    setAlarmFlow0();
                    notifSwitchFlow0.setChecked(true);

                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_0, true);
                    editor.commit();

                } else {
                    stopAlarmFlow0();
                    notifSwitchFlow0.setChecked(false);

                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_0, false);
                    editor.commit();
                }
                break;
        }
    }

    /**
     * Registers a new AlarmReceiverFlow0 for connectivity change broadcasts on this activity's
     * context; its reaction is defined in that class.
     */
    public void setAlarmFlow0() {
        brStartNotifFlow0 = new AlarmReceiverFlow0();
        IntentFilter filterFlow0 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(brStartNotifFlow0, filterFlow0 );
    }

    /**
     * The stop receiver listens for both connectivity and airplane mode changes, so either
     * broadcast reaches it.
     */
    public void stopAlarmFlow0() {
        brStopNotifFlow0 = new StopAlarmReceiverFlow0();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(brStopNotifFlow0, filter);
    }

    /**
     * Flow 1 counterpart of setAlarmFlow0, listening for the same connectivity action.
     */
    public void setAlarmFlow1() {
        brStartNotifFlow1 = new AlarmReceiverFlow1();
        IntentFilter filterFlow1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(brStartNotifFlow1, filterFlow1);
    }

    /**
     * Flow 1 counterpart of stopAlarmFlow0, with the same two actions.
     */
    public void stopAlarmFlow1() {
        brStopNotifFlow1 = new StopAlarmReceiverFlow1();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(brStopNotifFlow1, filter);
    }


    /**
     * From Android N the configuration holds a locale list whose first entry is the primary one;
     * older versions expose a single locale field.
     */
    Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

}

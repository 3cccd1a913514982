/*
 * The main menu. On the first run only, it starts the AdMob SDK, saves the device language to
 * "my_settings", registers AlarmReceiverFlow0 for connectivity and airplane-mode broadcasts, and
 * then clears the first-run flag. On every create it loads a banner ad, wires the menu buttons and
 * builds a GoogleApiClient. onStart and onStop use that client to open and close an App Indexing
 * view action. onClick opens the other screens, opens a store page, or ends the process.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button btngallery;
    Button btnslideshow;
    Button btnaudio;
    Button btnhelp;
    Button btnsettings;
    Button btnexit;
    Button btnlinkadsfreeversion;
    Button btnOther;
    /**
     * Set to true only by setAlarm, which runs only on the first run.
     */
    boolean notifStarted = false;
    AlarmReceiverFlow0 brStartNotif;
    Intent alarmIntent;
    SharedPreferences mySettings;
    /**
     * The preferences file name and the keys below are the names under which values are stored;
     * renaming one makes values saved earlier unreachable.
     */
    public static final String APP_PREFERENCES = "my_settings";
    public static final String APP_PREFERENCES_CURREN_LOCALE_NAME = "currentlocalename";
    public static final String APP_PREFERENCES_IS_FIRST_RUN = "isfirstrunt";
    String currentLocaleName;
    Locale currentLocale;
    String localeInSharedPrefsName;
    boolean isFirstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        mySettings = getApplicationContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // The default is true, so a fresh install, with no key stored yet, enters the block below.
        isFirstRun = mySettings.getBoolean(APP_PREFERENCES_IS_FIRST_RUN, true);
        if (isFirstRun) {
            String admob_app_id = getResources().getString(R.string.admob_app_id);
            MobileAds.initialize(this.getApplicationContext(), admob_app_id);
            // When the key is missing this yields "en_GB". getLanguage returns a bare lowercase
            // code such as "en" and never contains an underscore, so on a fresh install the
            // comparison below always differs and the device language is written.
            localeInSharedPrefsName = mySettings.getString(APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB");
            currentLocale = getCurrentLocale();
            currentLocaleName = currentLocale.getLanguage();
            if (!(localeInSharedPrefsName.equals(currentLocaleName))) {
                SharedPreferences.Editor editor = mySettings.edit();
                editor.putString(APP_PREFERENCES_CURREN_LOCALE_NAME, currentLocaleName);
                // apply writes in the background; the first-run flag below uses commit, which
                // writes at once, so the flag is on disk before onCreate goes on.
                editor.apply();
            }
            // The receiver is registered only inside the first-run block, so later launches do not
            // register it again.
            setAlarm();
            SharedPreferences.Editor editor = mySettings.edit();
            editor.putBoolean(APP_PREFERENCES_IS_FIRST_RUN, false);
            editor.commit();
        }
        alarmIntent = new Intent(MainActivity.this, AlarmReceiverFlow0.class);

        //AdMob
        AdView mAdView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btngallery = findViewById(R.id.gallery);
        btnslideshow = findViewById(R.id.slideshow);
        btnaudio = findViewById(R.id.audio);
        btnhelp = findViewById(R.id.help);
        btnsettings = findViewById(R.id.settings);
        btnexit = findViewById(R.id.exit);
        btnOther = findViewById(R.id.main_menu_button_other);
        btngallery.setOnClickListener(this);
        btnslideshow.setOnClickListener(this);
        btnaudio.setOnClickListener(this);
        btnhelp.setOnClickListener(this);
        btnsettings.setOnClickListener(this);
        btnexit.setOnClickListener(this);

        // The client must exist before onStart, which connects it; onCreate always runs before
        // onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        btnlinkadsfreeversion = findViewById(R.id.linkaddsfreeapplmain);
        btnlinkadsfreeversion.setOnClickListener(this);
        btnOther.setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.gallery:
                intent = new Intent(this, Gallery.class);
                startActivity(intent);
                break;
            case R.id.slideshow:
                intent = new Intent(this, SlideShow.class);
                startActivity(intent);
                break;
            case R.id.audio:
                intent = new Intent(this, Audio.class);
                startActivity(intent);
                break;
            case R.id.help:
                intent = new Intent(this, Help.class);
                startActivity(intent);
                break;
            case R.id.settings:
                intent = new Intent(this, Settings.class);
                startActivity(intent);
                break;
            case R.id.exit:
                finish();
                // finish closes only this activity; System.exit then ends the whole process,
                // including any receiver registered by this process.
                System.exit(0);
                break;
            case R.id.linkaddsfreeapplmain:
                // Opens the store listing of the separate ad-free app in whatever app handles
                // ACTION_VIEW for that link.
                Uri linkAppInGooglePlay = Uri.parse("https://play.google.com/store/apps/details?id=ua.org.quatetor.aff004multlang");
                Intent intentAdsFreeVersion = new Intent(Intent.ACTION_VIEW, linkAppInGooglePlay);
                startActivity(intentAdsFreeVersion);
                break;
            case R.id.main_menu_button_other:
                Intent oIntent = new Intent(this, Other.class);
                startActivity(oIntent);
                break;
        }
    }

    //indexing AppIndex
    private GoogleApiClient client;
    /**
     * Connects the client and then opens a view action for the main page; onStop ends the same
     * action.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://ua.org.quatetor.affirmations003admob/http/host/path"));
        AppIndex.AppIndexApi.start(client, viewAction);

    }

    /**
     * The action is ended while the client is still connected, and only then is the client
     * disconnected; the reverse order would end the action on a closed client.
     */
    @Override
    public void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://ua.org.quatetor.affirmations003admob/http/host/path"));
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Registers AlarmReceiverFlow0 at runtime with this activity as the context, for network
     * connectivity changes and airplane-mode changes.
     */
    public void setAlarm() {
        brStartNotif = new AlarmReceiverFlow0();
        IntentFilter brFilterStartNotif = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        brFilterStartNotif.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        this.registerReceiver(brStartNotif, brFilterStartNotif);
        notifStarted = true;
    }

    /**
     * On API 24 and higher it takes the first entry of the locale list; older APIs have only the
     * single locale field.
     */
    Locale getCurrentLocale(){
        Locale currentLoc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLoc = getResources().getConfiguration().getLocales().get(0);
        } else{
            currentLoc = getResources().getConfiguration().locale;
        }
        return currentLoc;
    }
}

/*
 * A language picker screen that offers five languages and loads a banner ad under them. Each
 * button shows a toast naming the choice and then calls setLocale with a two-letter language code.
 * setLocale switches the language of the app's Resources and reopens MainActivity, so the menu is
 * drawn again in the new language. Nothing here writes to SharedPreferences; the choice lives only
 * in the Resources configuration.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class Language extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds the last Locale built by setLocale; it has only a language part, such as "uk", and no
     * country.
     */
    Locale myLocale;
    private Locale locale = null;
    Button btnenglish;
    Button btnukrainian;
    Button btnrussian;
    Button btnitalian;
    Button btnpolski;

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, so the layout is laid out without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.language);
        btnenglish = findViewById(R.id.english);
        btnukrainian = findViewById(R.id.ukrainian);
        btnrussian = findViewById(R.id.russian);
        btnitalian = findViewById(R.id.italian);
        btnpolski = findViewById(R.id.polish);
        btnenglish.setOnClickListener(this);
        btnukrainian.setOnClickListener(this);
        btnrussian.setOnClickListener(this);
        btnitalian.setOnClickListener(this);
        btnpolski.setOnClickListener(this);

        AdView mAdView = findViewById(R.id.adViewLanguages);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Every case works the same way: a toast built from two string resources, then setLocale with
     * that button's code. A view id that matches no case does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.english:{
                // These strings are read before setLocale runs, so the toast is in the language
                // that was active before the switch. For example, picking Italian from the English
                // screen still gives an English toast.
                String youhaveselected = getResources().getString(R.string.youhaveselected);
                String english = getResources().getString(R.string.english);
                Toast.makeText(getApplicationContext(),youhaveselected + " " + english, Toast.LENGTH_SHORT).show();
                setLocale("en");
                break;}
            case R.id.ukrainian:{
                String youhaveselected = getResources().getString(R.string.youhaveselected);
                String ukrainian = getResources().getString(R.string.ukrainian);
                Toast.makeText(getApplicationContext(), youhaveselected + " " + ukrainian, Toast.LENGTH_SHORT).show();
                setLocale("uk");
                break;}
            case R.id.russian:{
                String youhaveselected = getResources().getString(R.string.youhaveselected);
                String russian = getResources().getString(R.string.russian);
                Toast.makeText(getApplicationContext(), youhaveselected + " " + russian, Toast.LENGTH_SHORT).show();
                setLocale("ru");
                break;}
            case R.id.italian:{
                String youhaveselected = getResources().getString(R.string.youhaveselected);
                String italian = getResources().getString(R.string.italian);
                Toast.makeText(getApplicationContext(), youhaveselected + " " + italian, Toast.LENGTH_SHORT).show();
                setLocale("it");
                break;}
            case R.id.polish:{
                String youhaveselected = getResources().getString(R.string.youhaveselected);
                String polish = getResources().getString(R.string.polish);
                Toast.makeText(getApplicationContext(), youhaveselected + " " + polish, Toast.LENGTH_SHORT).show();
                setLocale("pl");
                break;}
        }
    }

    /**
     * Changes the Configuration that getResources returns and applies it with updateConfiguration,
     * so later resource lookups through these Resources use the new language. The screen has to be
     * reopened before the change shows, which is what the intent below does.
     */
    public void setLocale (String lang){
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and no SINGLE_TOP, an existing MainActivity in the task is finished and
        // created again, together with every activity above it, including this one. The new
        // MainActivity then inflates its layout in the new language.
        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(refresh);
    }
}

package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Plays the device's part for the tests: broadcasts, the TTS engine, started components. */
final class Device {
    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences settings() {
        // The file name must match the one the app uses, or the tests would write settings it
        // never reads.
        return app().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
    }

    /** Connectivity is sticky on a device, so a receiver registered for it fires at once. */
    static void connectivityIsSticky() {
        // The broadcast stays sticky for the rest of the test, so any later registration for
        // connectivity fires as well.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The engine of the last TextToSpeech made reports it is ready. */
    static ShadowTextToSpeech ttsReady() {
        // Only the most recently made engine is readied, so call this after the component under
        // test has created its TextToSpeech.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    static Intent nextStartedService(Class<?> service) {
        // Each call takes the next recorded start, so consecutive calls check starts in order.
        // With none left, the call fails.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent nextStoppedService(Class<?> service) {
        Intent intent = shadowOf(app()).getNextStoppedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static List<String> strings(int... arrays) {
        return strings(app().getResources(), arrays);
    }

    /**
     * The arrays are joined in the given order and duplicates are kept, so the result suits only
     * membership checks.
     */
    static List<String> strings(Resources resources, int... arrays) {
        List<String> all = new ArrayList<>();
        for (int array : arrays) {
            all.addAll(Arrays.asList(resources.getStringArray(array)));
        }
        return all;
    }

    /** The app's resources in a language, as a device set to it gives them. */
    static Resources resources(String language) {
        // The configuration is copied so that setting the locale leaves the app's own resources in
        // their language.
        Configuration configuration = new Configuration(app().getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return app().createConfigurationContext(configuration).getResources();
    }

    /** The text that a notification's own layout shows. */
    static String text(Notification notification) {
        // The layout must hold a TextView with id text. It is inflated into a throwaway parent.
        return ((TextView) notification.contentView.apply(app(), new FrameLayout(app()))
                .findViewById(R.id.text)).getText().toString();
    }
}

/*
 * Checks the Audio activity. It covers the radio group of counts saved into preferences, the speak
 * and stop buttons starting and stopping AudioFromText, and the links to voice settings and store
 * pages. It also checks how taps on each control lead to an interstitial. The interstitial test
 * reads the private mInterstitialAd field by reflection. It installs a listener that counts each
 * close and loads a fresh ad, so later shows can happen.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * The children of radiogroupaudio are the count choices. Index 1 saves 50, and index 2 is
     * checked when nothing has been saved.
     */
    private static RadioButton choice(Audio audio, int index) {
        return (RadioButton) ((RadioGroup) audio.findViewById(R.id.radiogroupaudio)).getChildAt(index);
    }

    @Test
    public void theChosenCountIsSavedAndRestored() {
        Audio audio = Robolectric.buildActivity(Audio.class).setup().get();
        assertTrue(choice(audio, 2).isChecked());

        // One click saves both the count and the button index. A newly built activity restores the
        // checked button from that saved index.
        choice(audio, 1).performClick();
        assertEquals(50, Device.settings().getInt("affNumberAudio", 0));
        assertEquals(1, Device.settings().getInt("radioButtonChecked", 0));
        assertTrue(choice(Robolectric.buildActivity(Audio.class).setup().get(), 1).isChecked());
    }

    @Test
    public void startAndStopRunTheSpeechService() {
        // Lets any connectivity receiver the activity registers fire at once, as on a device.
        Device.connectivityIsSticky();
        Audio audio = Robolectric.buildActivity(Audio.class).setup().get();

        audio.findViewById(R.id.speak).performClick();
        assertEquals(audio.getString(R.string.buttonspeakpressedaudio), ShadowToast.getTextOfLatestToast());
        // The helper asserts that the queued start intent names AudioFromText, and consumes it so
        // the stop check below sees the next event.
        Device.nextStartedService(AudioFromText.class);

        audio.findViewById(R.id.stop).performClick();
        Device.nextStoppedService(AudioFromText.class);
    }

    @Test
    public void linksOpenVoiceSettingsAndStorePages() {
        Audio audio = Robolectric.buildActivity(Audio.class).setup().get();

        audio.findViewById(R.id.voice).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(audio).getNextStartedActivity().getAction());
        audio.findViewById(R.id.texttospeech).performClick();
        Intent tts = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tts.getAction());
        assertEquals("com.google.android.tts", tts.getData().getQueryParameter("id"));
        audio.findViewById(R.id.adsfreeversionbtnaudio).performClick();
        assertEquals(audio.getString(R.string.linkaddsfreeapplaudio),
                shadowOf(audio).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachControlCountsItsOwnTapsTowardAnInterstitial() throws Exception {
        Device.connectivityIsSticky();
        Audio audio = Robolectric.buildActivity(Audio.class).setup().get();
        java.lang.reflect.Field field = Audio.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(audio);
        int[] shown = {0};
        // Each close bumps the tally and loads a new ad, so the next threshold on any control can
        // show again.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                ad.loadAd(new AdRequest.Builder().build());
            }
        });

        // Traced: four speaks and three stops show nothing. The fifth speak then shows the first
        // ad, and the fourth stop shows the second. So speak and stop each keep their own tally,
        // and their thresholds differ.
        for (int tap = 1; tap <= 4; tap++) {
            audio.findViewById(R.id.speak).performClick();
        }
        for (int tap = 1; tap <= 3; tap++) {
            audio.findViewById(R.id.stop).performClick();
        }
        assertEquals(0, shown[0]);
        audio.findViewById(R.id.speak).performClick();
        assertEquals(1, shown[0]);
        audio.findViewById(R.id.stop).performClick();
        assertEquals(2, shown[0]);

        // The 10 choice shows one on its sixth selection; the 50 choice's own count is still low.
        for (int selection = 1; selection <= 5; selection++) {
            choice(audio, 0).performClick();
            choice(audio, 1).performClick();
        }
        assertEquals(2, shown[0]);
        choice(audio, 0).performClick();
        assertEquals(3, shown[0]);
    }
}

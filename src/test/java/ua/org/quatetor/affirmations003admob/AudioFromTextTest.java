/*
 * Runs the AudioFromText service under Robolectric, with its settings saved in the "my_settings"
 * preferences and speech captured by the shadow TextToSpeech engine. Each test saves a language,
 * gender, person and count, then builds and starts the service. It then reports the engine ready,
 * so speech can begin. The main looper is stepped one task at a time until enough utterances are
 * recorded. The tests then check the spoken batches, the closing promo text, and that the service
 * stops itself.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AudioFromTextTest {

    private ServiceController<AudioFromText> service;

    /**
     * The sticky connectivity broadcast is sent first, so any connectivity receiver the service
     * registers fires at once. ttsReady must come after startCommand, because it completes the
     * init of the last TextToSpeech created, which is the service's engine.
     */
    private ShadowTextToSpeech startService(int count) {
        Device.connectivityIsSticky();
        Device.settings().edit().putString("currentlocalename", "uk").putInt("gender", 0)
                .putInt("ioryou", 0).putInt("affNumberAudio", count).commit();
        service = Robolectric.buildService(AudioFromText.class).create().startCommand(0, 1);
        return Device.ttsReady();
    }

    /**
     * Runs one queued main-looper task per pass. If the service never reaches the given number of
     * utterances, this loop never ends.
     */
    private static void speakUntil(ShadowTextToSpeech tts, int utterances) {
        while (tts.getSpokenTextList().size() < utterances) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * A batch is one utterance of eleven phrases joined by ". ". Every phrase must belong to the
     * expected list, but the order is not checked.
     */
    private static void assertBatch(List<String> list, String batch) {
        String[] phrases = batch.split("\\. ");
        assertEquals(11, phrases.length);
        for (String phrase : phrases) {
            assertTrue(phrase, list.contains(phrase));
        }
    }

    @Test
    public void speaksABatchInTheSavedLanguageThenThePromoAndIsStopped() {
        ShadowTextToSpeech tts = startService(10);
        Resources uk = Device.resources("uk");

        assertEquals(new Locale("uk"), tts.getCurrentLanguage());
        assertBatch(Device.strings(uk, R.array.affneutralyou, R.array.afffemaleyou), tts.getLastSpokenText());

        // With a count of 10, the first utterance is a batch and the second is the promo, so
        // exactly two are spoken before the stop.
        speakUntil(tts, 2);
        assertEquals(uk.getString(R.string.downldadsfreeversionsaudio), tts.getLastSpokenText());
        assertEquals(2, tts.getSpokenTextList().size());
        Device.nextStoppedService(AudioFromText.class);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void batchesGoOnUntilTheChosenCount() {
        ShadowTextToSpeech tts = startService(50);
        List<String> list = Device.strings(Device.resources("uk"), R.array.affneutralyou, R.array.afffemaleyou);

        // With a count of 50, four batches are spoken and nothing has been stopped yet. The stop
        // is only expected once a fifth utterance is spoken.
        speakUntil(tts, 4);
        assertBatch(list, tts.getLastSpokenText());
        assertNull(shadowOf(Device.app()).getNextStoppedService());
        speakUntil(tts, 5);
        Device.nextStoppedService(AudioFromText.class);
    }
}

/*
 * Robolectric tests of the SlideShow activity: how its picture and text flippers turn on a timer,
 * what happens across leaving and reopening, and how its two voice modes drive speech. Each test
 * writes its preferences through Device.settings() and commits them before building the activity,
 * so the activity reads them when it is set up. The tests advance time with the main looper's
 * shadow. Speech is checked through the ShadowTextToSpeech that Device.ttsReady() hands back.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
// Windows count as visible with native graphics, and a ViewFlipper turns only in a visible one.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowTest {

    /**
     * Reads the text of the child that the mytext flipper currently shows; the cast fails if that
     * child is not a TextView.
     */
    private static String shownText(SlideShow slideShow) {
        ViewFlipper texts = slideShow.findViewById(R.id.mytext);
        return ((TextView) texts.getCurrentView()).getText().toString();
    }

    @Test
    public void withVoiceOffBothFlippersTurnAtTheSavedInterval() {
        Device.settings().edit().putInt("slideShowFlipTime", 2500).commit();
        SlideShow slideShow = Robolectric.buildActivity(SlideShow.class).setup().get();
        ViewFlipper pictures = slideShow.findViewById(R.id.myflipper);
        ViewFlipper texts = slideShow.findViewById(R.id.mytext);

        // At 2400 ms no turn has happened yet. The next 100 ms reaches the saved 2500 ms, and both
        // flippers move to child 1. Another 2500 ms (5000 in all) moves both to child 2, which
        // shows they turn together at each interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(0, pictures.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals(1, texts.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, pictures.getDisplayedChild());
        assertEquals(2, texts.getDisplayedChild());
    }

    /** How many ad timers wait in the main looper's queue. */
    private static int adTimers(SlideShow slideShow) {
        // Compares callbacks by identity with the activity's private myRunnable. It walks the
        // queue's linked list through the framework's private mMessages and next fields, so a
        // renamed field breaks this helper.
        Runnable timer = ReflectionHelpers.getField(slideShow, "myRunnable");
        int timers = 0;
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getCallback() == timer) {
                timers++;
            }
        }
        return timers;
    }

    @Test
    public void afterTheAppIsLeftAndReopenedTheSlidesTurnAndOneAdTimerRuns() {
        ActivityController<SlideShow> controller = Robolectric.buildActivity(SlideShow.class).setup();
        SlideShow slideShow = controller.get();
        ViewFlipper pictures = slideShow.findViewById(R.id.myflipper);

        // Leaves and reopens the activity, then expects exactly one turn within 1700 ms. One
        // queued ad timer is expected, so reopening must not post a second one.
        controller.pause().stop().restart().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals(1, adTimers(slideShow));

        // An interstitial covers the screen: it is stopped while the ad closes, then started again.
        controller.pause().stop();
        // With the stub InterstitialAd, show() opens the ad and closes it at once through the
        // listener. The stop and restart around it imitate the ad covering the screen.
        slideShow.displayInterstitial();
        controller.restart().resume().visible();
        assertEquals(1, adTimers(slideShow));
    }

    @Test
    public void inVoiceMode0AFinishedUtteranceTurnsToTheNextSlideAndSpeaksIt() {
        Device.settings().edit().putBoolean("switchStateAudioSlideShow", true)
                .putInt("asynchrAudioSlideShow", 0).commit();
        SlideShow slideShow = Robolectric.buildActivity(SlideShow.class).setup().get();
        ViewFlipper pictures = slideShow.findViewById(R.id.myflipper);
        // In voice mode 0 the pictures do not turn on a timer; each turn waits for an utterance to
        // finish.
        assertFalse(pictures.isFlipping());
        ShadowTextToSpeech tts = Device.ttsReady();
        assertEquals(shownText(slideShow), tts.getLastSpokenText());

        // Runs main-looper tasks one at a time until a second utterance has been spoken; if none
        // ever comes, this loops forever.
        while (tts.getSpokenTextList().size() < 2) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals(1, ((ViewFlipper) slideShow.findViewById(R.id.mytext)).getDisplayedChild());
        assertEquals(shownText(slideShow), tts.getLastSpokenText());
    }

    @Test
    public void inVoiceMode1AnAdClosedBeforeTheFirstPhraseEndsSpeaksThatPhraseAgain() {
        Device.settings().edit().putBoolean("switchStateAudioSlideShow", true)
                .putInt("asynchrAudioSlideShow", 1).commit();
        SlideShow slideShow = Robolectric.buildActivity(SlideShow.class).setup().get();
        ShadowTextToSpeech tts = Device.ttsReady();
        String first = tts.getLastSpokenText();
        // The message argument prints the phrase when it comes from neither the neutral nor the
        // male list.
        assertTrue(first, Device.strings(R.array.affneutral, R.array.affmale).contains(first));

        // The stub closes the ad before the first phrase could finish, so the same phrase must be
        // spoken twice and nothing else.
        slideShow.displayInterstitial();
        assertEquals(Arrays.asList(first, first), tts.getSpokenTextList());
    }
}

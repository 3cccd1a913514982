package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// Windows count as visible with native graphics, and a ViewFlipper turns only in a visible one.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowTest {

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

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(0, pictures.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals(1, texts.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, pictures.getDisplayedChild());
        assertEquals(2, texts.getDisplayedChild());
    }

    @Test
    public void inVoiceMode0AFinishedUtteranceTurnsToTheNextSlideAndSpeaksIt() {
        Device.settings().edit().putBoolean("switchStateAudioSlideShow", true)
                .putInt("asynchrAudioSlideShow", 0).commit();
        SlideShow slideShow = Robolectric.buildActivity(SlideShow.class).setup().get();
        ViewFlipper pictures = slideShow.findViewById(R.id.myflipper);
        assertFalse(pictures.isFlipping());
        ShadowTextToSpeech tts = Device.ttsReady();
        assertEquals(shownText(slideShow), tts.getLastSpokenText());

        while (tts.getSpokenTextList().size() < 2) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals(1, ((ViewFlipper) slideShow.findViewById(R.id.mytext)).getDisplayedChild());
        assertEquals(shownText(slideShow), tts.getLastSpokenText());
    }
}

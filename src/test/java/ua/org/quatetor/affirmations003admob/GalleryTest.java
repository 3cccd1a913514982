/*
 * Exercises the Gallery activity, which has two ViewFlippers, one for pictures and one for texts.
 * The texts are drawn from string arrays chosen by the saved gender and person. The shown text is
 * spoken when the gallery audio switch is on. Swipes are sent as down and up touch pairs through
 * dispatchTouchEvent, so the activity's own gesture handling decides each page turn. The shadow
 * TTS records every utterance for the checks.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * A swipe is a down at fromX and an up at toX, 10 ms later at the same height. Per the tests,
     * 200 to 100 moves forward a page, and 100 to 200 moves back.
     */
    private static void swipe(Gallery gallery, float fromX, float toX) {
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static String shownText(Gallery gallery) {
        ViewFlipper texts = gallery.findViewById(R.id.mytext);
        return ((TextView) texts.getCurrentView()).getText().toString();
    }

    @Test
    public void pagesPairPicturesWithTextsOfTheSavedGenderAndPerson() {
        // Gender 0 with ioryou 0 selects the neutral and female "you" arrays.
        Device.settings().edit().putInt("gender", 0).putInt("ioryou", 0).commit();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();

        ViewFlipper pictures = gallery.findViewById(R.id.myflipper);
        ViewFlipper texts = gallery.findViewById(R.id.mytext);
        // Both flippers hold 56 pages, one text per picture.
        assertEquals(56, pictures.getChildCount());
        assertEquals(56, texts.getChildCount());
        List<String> list = Device.strings(R.array.affneutralyou, R.array.afffemaleyou);
        for (int i = 0; i < texts.getChildCount(); i++) {
            String text = ((TextView) texts.getChildAt(i)).getText().toString();
            assertTrue(text, list.contains(text));
        }
    }

    @Test
    public void theLastAffirmationOfTheListCanBeShown() {
        // With no saved choices, texts come from affneutral and affmale. Up to five fresh
        // activities are built, and the last entry must appear in at least one of them.
        List<String> list = Device.strings(R.array.affneutral, R.array.affmale);
        String last = list.get(list.size() - 1);
        boolean shown = false;
        for (int run = 0; run < 5 && !shown; run++) {
            ViewFlipper texts = Robolectric.buildActivity(Gallery.class).setup().get().findViewById(R.id.mytext);
            for (int i = 0; i < texts.getChildCount(); i++) {
                shown |= last.contentEquals(((TextView) texts.getChildAt(i)).getText());
            }
        }
        assertTrue(shown);
    }

    @Test
    public void swipesTurnPagesAndSpeakTheShownText() {
        Device.settings().edit().putBoolean("switchStateAudioGallery", true).commit();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        ShadowTextToSpeech tts = Device.ttsReady();
        ViewFlipper pictures = gallery.findViewById(R.id.myflipper);
        // The first page is spoken as soon as the engine reports it is ready.
        assertEquals(shownText(gallery), tts.getLastSpokenText());

        // Swiping back from page 0 keeps page 0 and speaks nothing new, so the count stays at one.
        swipe(gallery, 100, 200);
        assertEquals(0, pictures.getDisplayedChild());
        assertEquals(1, tts.getSpokenTextList().size());

        swipe(gallery, 200, 100);
        assertEquals(1, pictures.getDisplayedChild());
        assertEquals(shownText(gallery), tts.getLastSpokenText());

        swipe(gallery, 100, 200);
        assertEquals(0, pictures.getDisplayedChild());
        assertEquals(shownText(gallery), tts.getLastSpokenText());
    }

    @Test
    public void randomModesSpeakTheChosenPersonWhateverThePagesShow() {
        // Mode 2 with the default person: the pages show the non-"you" texts, while speech uses
        // the "you" arrays.
        Device.settings().edit().putBoolean("switchStateAudioGallery", true)
                .putInt("asynchrAudioGallery", 2).putInt("gender", 0).commit();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        ShadowTextToSpeech tts = Device.ttsReady();
        swipe(gallery, 200, 100);

        List<String> you = Device.strings(R.array.affneutralyou, R.array.afffemaleyou);
        // One utterance comes at start and one comes after the forward swipe.
        assertEquals(2, tts.getSpokenTextList().size());
        for (String spoken : tts.getSpokenTextList()) {
            assertTrue(spoken, you.contains(spoken));
        }
        assertTrue(Device.strings(R.array.affneutral, R.array.afffemale).contains(shownText(gallery)));
    }

    @Test
    public void the37thPageChangeShowsAnInterstitial() {
        Device.settings().edit().putBoolean("switchStateAudioGallery", true).commit();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        ShadowTextToSpeech tts = Device.ttsReady();
        // Odd changes move forward and even ones move back, so all 36 are real page changes.
        // Together with the first page, that makes 37 utterances.
        for (int change = 1; change <= 36; change++) {
            swipe(gallery, change % 2 == 1 ? 200 : 100, change % 2 == 1 ? 100 : 200);
        }
        assertEquals(37, tts.getSpokenTextList().size());

        // The ad stops the speech while it is open and repeats the page's text once it closes.
        swipe(gallery, 200, 100);
        // The 37th change adds two utterances: the new page's text and its repeat after the ad
        // closes. That gives 39, where index 37 is the first of the two.
        assertEquals(39, tts.getSpokenTextList().size());
        assertEquals(shownText(gallery), tts.getLastSpokenText());
        assertEquals(tts.getSpokenTextList().get(37), tts.getLastSpokenText());
    }
}

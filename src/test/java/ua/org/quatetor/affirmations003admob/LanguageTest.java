/*
 * Picks each language in turn on the Language screen. For each one it checks the toast, the app's
 * resources and the restart of MainActivity with FLAG_ACTIVITY_CLEAR_TOP. It then checks that the
 * menu and the gallery use the chosen language. The languages run in sequence, so each pass starts
 * in the language the previous pass left.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void aLanguageTakesEffectInTheMenuAndTheGallery() {
        int[] buttons = {R.id.ukrainian, R.id.russian, R.id.italian, R.id.polish, R.id.english};
        String[] codes = {"uk", "ru", "it", "pl", "en"};
        // The toast prefix is read in the language before the switch, starting from the default
        // "en". After each pass, before moves on to that pass's code.
        String before = "en";
        for (int i = 0; i < buttons.length; i++) {
            Language language = Robolectric.buildActivity(Language.class).setup().get();
            Resources old = Device.resources(before);
            Resources chosen = Device.resources(codes[i]);

            language.findViewById(buttons[i]).performClick();
            assertEquals(old.getString(R.string.youhaveselected) + " " + ((Button) language.findViewById(buttons[i])).getText(),
                    ShadowToast.getTextOfLatestToast());
            // The app's own currentlocalename string follows the choice, which shows the app-wide
            // configuration changed.
            assertEquals(codes[i], Device.app().getString(R.string.currentlocalename));
            Intent menu = shadowOf(language).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
            assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // Built with the captured intent, so the menu starts as the language screen starts it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, menu).setup().get();
            assertEquals(chosen.getString(R.string.gallery), ((Button) main.findViewById(R.id.gallery)).getText().toString());
            ViewFlipper texts = Robolectric.buildActivity(Gallery.class).setup().get().findViewById(R.id.mytext);
            // Default gender and person draw from affneutral and affmale, here read in the chosen
            // language.
            List<String> list = Device.strings(chosen, R.array.affneutral, R.array.affmale);
            assertTrue(list.contains(((TextView) texts.getChildAt(0)).getText().toString()));
            before = codes[i];
        }
    }
}

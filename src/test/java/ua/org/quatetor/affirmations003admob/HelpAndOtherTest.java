/*
 * Checks the link text views in Help. Each must use LinkMovementMethod and hold exactly one
 * URLSpan, and tapping it must open the expected store page. Also checks that Other's button opens
 * the other app's store page.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndOtherTest {

    /**
     * Store detail-page prefix; each expected address is this prefix plus a package id.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void helpLinksOpenTheirPages() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        // views and pages are parallel arrays: the i-th view must open STORE plus the i-th id. The
        // last two both lead to this app's own page.
        int[] views = {R.id.googlettslink, R.id.linkaddsfreeappl, R.id.privacypolicy, R.id.linkadmobappl};
        String[] pages = {"com.google.android.tts", "ua.org.quatetor.aff004multlang",
                "ua.org.quatetor.affirmations003admob", "ua.org.quatetor.affirmations003admob"};
        for (int i = 0; i < views.length; i++) {
            TextView view = help.findViewById(views[i]);
            assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
            URLSpan[] links = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
            assertEquals(1, links.length);
            // Clicking the span directly starts the same ACTION_VIEW activity a tap on the text
            // would start.
            links[0].onClick(view);
            Intent page = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(STORE + pages[i], page.getDataString());
        }
    }

    @Test
    public void otherOpensTheOtherAppsStorePage() {
        Other other = Robolectric.buildActivity(Other.class).setup().get();
        other.findViewById(R.id.linkeasyflashcardsnoads).performClick();
        Intent page = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(STORE + "ua.org.quatetor.easyflashcardsadmob", page.getDataString());
    }
}

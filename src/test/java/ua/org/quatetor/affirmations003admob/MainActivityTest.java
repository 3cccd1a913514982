/*
 * Tests MainActivity. First run must store the language and the first-run flag, and start
 * NotificationsFlow0 exactly once with gender, person and locale extras. Each menu button must
 * start its screen. Exit must finish the activity and call System.exit. The exit is caught by a
 * temporary SecurityManager that turns it into an exception, and the previous manager is restored
 * afterwards.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunStoresLanguageAndFlagAndStartsFlow0Once() {
        // Lets any connectivity receiver registered during setup fire at once.
        Device.connectivityIsSticky();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("en", Device.settings().getString("currentlocalename", null));
        assertFalse(Device.settings().getBoolean("isfirstrunt", true));
        Intent flow0 = Device.nextStartedService(NotificationsFlow0.class);
        // With nothing saved, gender and person are both sent as 1, and the locale as "en".
        assertEquals(1, flow0.getIntExtra("GENDERFLOW0", -1));
        assertEquals(1, flow0.getIntExtra("IORYOUFLOW0", -1));
        assertEquals("en", flow0.getStringExtra("CURRENTLOCALEFLOW0"));

        // The second launch finds isfirstrunt false and starts no service.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: clicking the i-th button must start the i-th
        // class.
        int[] buttons = {R.id.gallery, R.id.slideshow, R.id.audio, R.id.help, R.id.settings,
                R.id.main_menu_button_other};
        Class<?>[] screens = {Gallery.class, SlideShow.class, Audio.class, Help.class, Settings.class,
                Other.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.linkaddsfreeapplmain).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.linkaddsfreeapplaudio), store.getDataString());
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws with the status, so System.exit cannot end the test JVM. The empty
        // checkPermission lets every other permission check pass while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.findViewById(R.id.exit).performClick();
            // Reaching this line means the click returned without calling System.exit.
            fail("Exit did not call System.exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally, so later tests run without the throwing manager.
            System.setSecurityManager(previous);
        }
        // The exception aborts the click handler at System.exit, so finish must already have been
        // called before that point.
        assertTrue(main.isFinishing());
    }
}

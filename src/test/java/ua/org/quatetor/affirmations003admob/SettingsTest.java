/*
 * Exercises the Settings activity. Its speed seek bar stores an inverted flip time. Its radio
 * groups and switches save on each click and restore on reopen. The notification switches start
 * and stop their flow services and store their state. Its buttons open Language, this app's store
 * page and the system TTS settings. Every check reads the shared "my_settings" preferences or the
 * next started activity or service.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static RadioButton choice(Settings settings, int group, int index) {
        return (RadioButton) ((RadioGroup) settings.findViewById(group)).getChildAt(index);
    }

    private static SwitchCompat switchOf(Settings settings, int id) {
        return settings.findViewById(id);
    }

    @Test
    public void theSpeedBarSavesTheInvertedFlipTimeWithinItsBounds() {
        SeekBar speed = open().findViewById(R.id.seekBarSlideShow);
        // The stored flip time is 7400 minus progress, so the default progress of 5700 stands for
        // 1700.
        assertEquals(7400 - 1700, speed.getProgress());

        // Traced: progress 0 stores 7400, progress 7300 stores 100, and progress 5000 stores 2400.
        speed.setProgress(0);
        assertEquals(7400, Device.settings().getInt("slideShowFlipTime", 0));
        speed.setProgress(7300);
        assertEquals(100, Device.settings().getInt("slideShowFlipTime", 0));
        speed.setProgress(5000);
        assertEquals(2400, Device.settings().getInt("slideShowFlipTime", 0));
        // Reopening turns the stored 2400 back into progress 7400 - 2400 = 5000.
        assertEquals(5000, ((SeekBar) open().findViewById(R.id.seekBarSlideShow)).getProgress());
    }

    @Test
    public void choicesAreSavedAtOnceAndRestoredOnReopen() {
        Settings settings = open();
        // Each click saves at once; the values are read back before any reopen.
        choice(settings, R.id.radiogroupgender, 0).performClick();
        choice(settings, R.id.radiogroupsentencestart, 0).performClick();
        switchOf(settings, R.id.switch_voice_affs_in_slideshow).performClick();
        switchOf(settings, R.id.switch_voice_affs_in_gallery).performClick();
        choice(settings, R.id.radiogroupslideshowaudio, 1).performClick();
        choice(settings, R.id.radiogroupgalleryaudio, 2).performClick();

        assertEquals(0, Device.settings().getInt("gender", -1));
        assertEquals(0, Device.settings().getInt("ioryou", -1));
        assertTrue(Device.settings().getBoolean("switchStateAudioSlideShow", false));
        assertTrue(Device.settings().getBoolean("switchStateAudioGallery", false));
        assertEquals(1, Device.settings().getInt("asynchrAudioSlideShow", -1));
        assertEquals(2, Device.settings().getInt("asynchrAudioGallery", -1));

        Settings reopened = open();
        assertTrue(choice(reopened, R.id.radiogroupgender, 0).isChecked());
        assertTrue(choice(reopened, R.id.radiogroupsentencestart, 0).isChecked());
        assertTrue(switchOf(reopened, R.id.switch_voice_affs_in_slideshow).isChecked());
        assertTrue(switchOf(reopened, R.id.switch_voice_affs_in_gallery).isChecked());
        assertTrue(choice(reopened, R.id.radiogroupslideshowaudio, 1).isChecked());
        assertTrue(choice(reopened, R.id.radiogroupgalleryaudio, 2).isChecked());
    }

    @Test
    public void notificationSwitchesStartAndStopTheirFlows() {
        // Lets any connectivity receiver that a started flow registers fire at once.
        Device.connectivityIsSticky();
        Device.settings().edit().putInt("gender", 0).putInt("ioryou", 0).commit();
        Settings settings = open();
        SwitchCompat flow0 = switchOf(settings, R.id.switch_notifications_flow_0);
        SwitchCompat flow1 = switchOf(settings, R.id.switch_notifications_flow_1);
        // With no saved state, the flow 0 switch is on and the flow 1 switch is off.
        assertTrue(flow0.isChecked());
        assertFalse(flow1.isChecked());

        // Turning flow 1 on starts NotificationsFlow1 with the saved gender and person and the
        // current locale, and stores switchStateFlow1 true.
        flow1.performClick();
        Intent start = Device.nextStartedService(NotificationsFlow1.class);
        assertEquals(0, start.getIntExtra("GENDERFLOW1", -1));
        assertEquals(0, start.getIntExtra("IORYOUFLOW1", -1));
        assertEquals("en", start.getStringExtra("CURRENTLOCALEFLOW1"));
        assertTrue(Device.settings().getBoolean("switchStateFlow1", false));

        // Turning a switch off stops its service and stores false. The reopened screen then shows
        // flow 0 unchecked.
        flow1.performClick();
        Device.nextStoppedService(NotificationsFlow1.class);
        assertFalse(Device.settings().getBoolean("switchStateFlow1", true));
        flow0.performClick();
        Device.nextStoppedService(NotificationsFlow0.class);
        assertFalse(Device.settings().getBoolean("switchStateFlow0", true));
        assertFalse(switchOf(open(), R.id.switch_notifications_flow_0).isChecked());
    }

    @Test
    public void buttonsOpenLanguageRatingAndVoiceSettings() {
        Settings settings = open();
        // Language opens by class, rating opens by store address, and voice settings open by
        // action string.
        settings.findViewById(R.id.language).performClick();
        assertEquals(Language.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.ratenow).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=ua.org.quatetor.affirmations003admob",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.audio_settings).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
    }
}

/*
 * Runs both notification flows through screen-on and screen-off cycles. A flow is started by its
 * alarm receiver on sticky connectivity. Screen broadcasts then reach the flow's screen receiver,
 * which starts the service again, and the test feeds that intent to the same controller. After
 * each step, the text of the foreground notification's own layout is read. Screen-ons before the
 * 70th must post affirmations of at most 50 characters that open Gallery. The 70th must post a
 * promo that opens a view intent. Further tests cover a null-intent restart and boot restarts
 * ruled by the saved switches.
 */
package ua.org.quatetor.affirmations003admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Registers the flow's alarm receiver as the app does and runs the service it starts. */
    private static <T extends Service> ServiceController<T> startFlow(BroadcastReceiver alarm, Class<T> flow) {
        Device.connectivityIsSticky();
        // Registering after the sticky send delivers it at once, so the receiver starts the flow.
        // That start intent is handed to buildService, so its extras reach onStartCommand.
        Device.app().registerReceiver(alarm, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceController<T> service = Robolectric.buildService(flow, Device.nextStartedService(flow));
        return service.create().startCommand(0, 1);
    }

    /** The system sends a broadcast and the main looper delivers it. */
    private static void broadcast(String action) {
        Device.app().sendBroadcast(new Intent(action));
        // Runs the queued delivery, so receivers act before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen goes on or off; the flow's screen receiver starts the service again. */
    private static void screen(String action, ServiceController<?> service, Class<?> flow) {
        broadcast(action);
        // The restart intent carries screen_state and goes into the same controller, so one
        // service instance sees every screen event.
        service.withIntent(Device.nextStartedService(flow)).startCommand(0, 2);
    }

    private static Notification posted(ServiceController<?> service) {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    private static void checkFlow(BroadcastReceiver alarm, Class<? extends Service> flow) {
        // Gender 0 with ioryou 1 selects the neutral and female non-"you" arrays.
        Device.settings().edit().putInt("gender", 0).putInt("ioryou", 1).commit();
        List<String> list = Device.strings(R.array.affneutral, R.array.afffemale);
        ServiceController<? extends Service> service = startFlow(alarm, flow);
        assertTrue(list.contains(Device.text(posted(service))));

        Notification before = posted(service);
        screen(Intent.ACTION_SCREEN_OFF, service, flow);
        // Screen-off must leave the very same Notification object posted.
        assertSame(before, posted(service));

        // Screen-ons 1 to 69 each post an affirmation. The 70th posts the promo and the 71st posts
        // an affirmation again.
        for (int screenOn = 1; screenOn < 70; screenOn++) {
            screen(Intent.ACTION_SCREEN_ON, service, flow);
            String text = Device.text(posted(service));
            assertTrue(text, list.contains(text) && text.length() <= 50);
            assertEquals(Gallery.class.getName(),
                    shadowOf(posted(service).contentIntent).getSavedIntent().getComponent().getClassName());
        }
        screen(Intent.ACTION_SCREEN_ON, service, flow);
        assertEquals(Device.app().getString(R.string.notification_ad), Device.text(posted(service)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(posted(service).contentIntent).getSavedIntent().getAction());
        screen(Intent.ACTION_SCREEN_ON, service, flow);
        assertTrue(list.contains(Device.text(posted(service))));

        service.destroy();
        // After destroy, a screen-on must start nothing, so the flow's screen receiver must no
        // longer be active.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }

    @Test
    public void flow0PostsAnAffirmationOnEachScreenOnAndThePromoOnThe70th() {
        checkFlow(new AlarmReceiverFlow0(), NotificationsFlow0.class);
    }

    @Test
    public void flow1PostsAnAffirmationOnEachScreenOnAndThePromoOnThe70th() {
        checkFlow(new AlarmReceiverFlow1(), NotificationsFlow1.class);
    }

    @Test
    public void aFlowRestartedByTheSystemWithNoIntentPostsFromTheSavedSettings() {
        Device.settings().edit().putString("currentlocalename", "uk").putInt("gender", 0)
                .putInt("ioryou", 0).commit();
        List<String> list = Device.strings(Device.resources("uk"), R.array.affneutralyou, R.array.afffemaleyou);
        for (Class<? extends Service> flow : Arrays.asList(NotificationsFlow0.class, NotificationsFlow1.class)) {
            ServiceController<? extends Service> service = Robolectric.buildService(flow).create();
            // Called directly with a null intent, so the flow has to take Ukrainian, female and
            // "you" from the saved settings.
            service.get().onStartCommand(null, 0, 1);
            assertTrue(flow.getName(), list.contains(Device.text(posted(service))));
        }
    }

    @Test
    public void bootRestartsTheFlowsWhoseSwitchIsOn() {
        Device.settings().edit().putInt("gender", 0).putInt("ioryou", 0).commit();
        // With no switch states saved, boot starts only flow 0, which then posts a "you" text from
        // the saved settings.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        Intent flow0 = Device.nextStartedService(NotificationsFlow0.class);
        assertNull(shadowOf(Device.app()).getNextStartedService());
        ServiceController<NotificationsFlow0> service =
                Robolectric.buildService(NotificationsFlow0.class, flow0).create().startCommand(0, 1);
        String text = Device.text(posted(service));
        assertTrue(text, Device.strings(R.array.affneutralyou, R.array.afffemaleyou).contains(text));

        // Flipping the switches makes boot start only flow 1, with the saved gender as its extra.
        Device.settings().edit().putBoolean("switchStateFlow0", false).putBoolean("switchStateFlow1", true).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        Intent flow1 = Device.nextStartedService(NotificationsFlow1.class);
        assertEquals(0, flow1.getIntExtra("GENDERFLOW1", -1));
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }
}

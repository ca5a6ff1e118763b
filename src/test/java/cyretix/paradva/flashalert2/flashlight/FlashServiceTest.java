/*
 * Drives FlashService end to end through broadcasts and accessibility events, then checks what the
 * torch did. deliver() sends a broadcast, idle() advances the clock and runs what is due, and
 * flashCount() reads the torch log. The tests treat each torch entry's [0] as a time in
 * milliseconds and [1] as the torch state, where 0 means off. They also check the started, ended
 * and ignored counters from AppTestBase. Each test builds on the preferences set by
 * turnAlertsOn().
 */
package cyretix.paradva.flashalert2.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Calendar;

import cyretix.paradva.flashalert2.AppTestBase;
import cyretix.paradva.flashalert2.database.DBAdapterFilteredPackages;
import cyretix.paradva.flashalert2.service.AccessibilityDetector;
import cyretix.paradva.flashalert2.service.ScreenOnOffService;
import cyretix.paradva.flashalert2.util.IPref;
import cyretix.paradva.flashalert2.util.SurfaceViewManager;

public class FlashServiceTest extends AppTestBase {
    private static final Intent SMS = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);

    @Before
    public void turnAlertsOn() {
        // Call and message alerts start on, so tests that expect a drop must turn a switch off
        // themselves.
        setUpDone();
        pref.setUseCall(true);
        pref.setUseMessage(true);
    }

    /**
     * Call flashing is started and stopped by this action; only EXTRA_STATE changes between
     * RINGING and OFFHOOK.
     */
    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    /**
     * Delivers an SMS and says whether it flashed; a dropped one must be heard as ignored.
     */
    private boolean smsFlashes() {
        // Counts are taken before delivery so the helper can run many times in one test and judge
        // only its own SMS.
        int before = flashCount(), ignoredBefore = ignored;
        deliver(SMS);
        // Ten seconds is long enough for a message run to finish.
        idle(10000);
        boolean flashed = flashCount() > before;
        // Either the SMS flashed and ignored is unchanged, or it did not flash and ignored rose by
        // exactly one, so a silent drop fails.
        assertEquals(!flashed, ignored == ignoredBefore + 1);
        return flashed;
    }

    @Test
    public void smsFlashesTheStoredCountAtTheStoredIntervals() {
        pref.setValue(IPref.ON_INTERVAL_MESSAGE, 100);
        pref.setValue(IPref.OFF_INTERVAL_MESSAGE, 500);
        pref.setValue(IPref.STROBE_COUNT_MESSAGE, 2);
        deliver(SMS);
        idle(10000);
        assertEquals(2, flashCount());
        // With 100 on and 500 off, entry 0 is on at t, entry 1 is off at t+100 and entry 2 is the
        // second on at t+600; the last of the four entries is off.
        assertEquals(100, torch.get(1)[0] - torch.get(0)[0]);
        assertEquals(500, torch.get(2)[0] - torch.get(1)[0]);
        assertEquals(0, torch.get(torch.size() - 1)[1]);
        assertEquals(1, started);
        assertEquals(1, ended);
    }

    @Test
    public void ringingCallFlashesUntilAnswered() {
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        // Android sends RINGING again with the number; the new run replaces the first one, and the
        // service keeps running.
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        // The second RINGING must not stop the service.
        assertFalse(shadowOf(services.get(FlashService.class.getName()).get()).isStoppedBySelf());
        idle(20000);
        int flashes = flashCount();
        // Only a lower bound, since call intervals here come from defaults.
        assertTrue(flashes >= 30);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        idle(5000);
        // After OFFHOOK the count stays frozen over the next five seconds.
        assertEquals(flashes, flashCount());
        assertEquals(0, torch.get(torch.size() - 1)[1]);
        // Two ends: the replaced first run and the answered second run.
        assertEquals(2, ended);
        assertTrue(shadowOf(services.get(FlashService.class.getName()).get()).isStoppedBySelf());
    }

    @Test
    public void notificationFromAnotherAppFlashesUnlessFiltered() {
        pref.setPro("paid in this test");
        pref.setUseStatusBar(true);
        // Filter mode 2 drops the packages stored in DBAdapterFilteredPackages, as the second half
        // shows.
        pref.setFilterModeApplication(2);
        AccessibilityDetector detector = connectAccessibility();
        assertTrue(AccessibilityDetector.isInit());
        notifyFrom(detector, "com.example.chat");
        assertEquals(3, flashCount());

        DBAdapterFilteredPackages db = new DBAdapterFilteredPackages(app);
        db.open();
        // Once the package is in the filtered table, its next notification counts as ignored.
        db.add("com.example.chat");
        db.close();
        notifyFrom(detector, "com.example.chat");
        assertEquals(3, flashCount());
        assertEquals(1, ignored);

        // The app's own notifications are not handed on.
        notifyFrom(detector, app.getPackageName());
        // The app's own package neither starts a run nor counts as ignored.
        assertEquals(1, started);
        assertEquals(1, ignored);
    }

    @Test
    public void switchesAndRingerModesDropEventsUntilTurnedBackOn() {
        pref.setUseTotally(false);
        assertFalse(smsFlashes());
        pref.setUseTotally(true);
        pref.setUseMessage(false);
        assertFalse(smsFlashes());
        pref.setUseMessage(true);
        assertTrue(smsFlashes());

        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // In silent mode with silent alerts off, the SMS is dropped; vibrate mode still flashes
        // until its own switch is off.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        pref.setUseModeSilent(false);
        assertFalse(smsFlashes());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(smsFlashes());
        pref.setUseModeVibrate(false);
        assertFalse(smsFlashes());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        pref.setUseModeNormal(false);
        assertFalse(smsFlashes());
        pref.setUseModeNormal(true);
        assertTrue(smsFlashes());
    }

    @Test
    public void screenCountsAsOnASecondAfterItWentOn() {
        // The screen service must be running before SCREEN_ON arrives, so runServices() comes
        // first.
        app.startService(new Intent(app, ScreenOnOffService.class));
        runServices();
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        // The screen is not yet counted as on right after SCREEN_ON. The ten seconds spent in this
        // call pass that second, so the next SMS is dropped while screen-on alerts are off.
        assertTrue(smsFlashes());
        assertFalse(smsFlashes());
        pref.setUseScreenOn(true);
        assertTrue(smsFlashes());
        pref.setUseScreenOn(false);
        screenOff();
        assertTrue(smsFlashes());
    }

    @Test
    public void ignoreTimeDropsEventsInsideItsWindow() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The window starts at the current hour so that it contains now; % 24 wraps hour 23 to 0.
        pref.setIgnoreTimeBegin(hour, 0);
        pref.setIgnoreTimeEnd((hour + 1) % 24, 0);
        // The window has no effect until setUseModeIgnore is on.
        assertTrue(smsFlashes());
        pref.setUseModeIgnore(true);
        assertFalse(smsFlashes());
        // Moving the window an hour ahead leaves now outside it.
        pref.setIgnoreTimeBegin((hour + 1) % 24, 0);
        pref.setIgnoreTimeEnd((hour + 2) % 24, 0);
        assertTrue(smsFlashes());

        // Times are minutes after midnight; 22:00 to 06:00 wraps midnight, so 23:00 and 05:59 are
        // inside.
        assertTrue(FlashService.isInTimeWindow(23 * 60, 22 * 60, 6 * 60));
        assertTrue(FlashService.isInTimeWindow(5 * 60 + 59, 22 * 60, 6 * 60));
        // The end minute is excluded, and noon is outside the wrapped window.
        assertFalse(FlashService.isInTimeWindow(6 * 60, 22 * 60, 6 * 60));
        assertFalse(FlashService.isInTimeWindow(12 * 60, 22 * 60, 6 * 60));
        assertFalse(FlashService.isInTimeWindow(21 * 60, 8 * 60, 18 * 60));
        // A window whose begin equals its end contains nothing.
        assertFalse(FlashService.isInTimeWindow(8 * 60, 8 * 60, 8 * 60));
    }

    @Test
    public void flashOverlayIsAddedAgainAfterTheSystemRefusedIt() {
        // Without the overlay permission the system refuses the window.
        SurfaceViewManager.addOverlayView(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                if (!Context.WINDOW_SERVICE.equals(name)) return super.getSystemService(name);
                // Every WindowManager call throws, as the system does when it refuses the window.
                return Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("permission denied for this window type");
                });
            }
        });
        // After the refused first attempt, a second add with the real context must still attach a
        // view, and removing it clears the view.
        SurfaceViewManager.addOverlayView(app);
        assertNotNull(SurfaceViewManager.getSurfaceView());
        SurfaceViewManager.removeOverlayView(app);
        assertNull(SurfaceViewManager.getSurfaceView());
    }
}

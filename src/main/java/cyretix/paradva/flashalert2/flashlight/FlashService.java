/*
 * Turns incoming events into timed torch runs. onStartCommand maps the intent's action to an
 * event, alert checks the event's switch and isIgnored's rules, and start opens a FlashController
 * and posts the first step. OnStep and OffStep then alternate on the main-thread Handler, each
 * scheduling the other after its interval. This goes on until the count runs out, a ringing call
 * stops, or a new run replaces the old one. mController is the only sign of a run in progress; end
 * releases it and clears pending steps, and the static listeners hear onStart, onIgnore and onEnd.
 */
package cyretix.paradva.flashalert2.flashlight;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cyretix.paradva.flashalert2.APP;
import cyretix.paradva.flashalert2.database.DBAdapterFilteredPackages;
import cyretix.paradva.flashalert2.util.IPref;
import cyretix.paradva.flashalert2.util.PrefManager;

/**
 * Flashes the torch for a ringing call, an SMS, a status-bar notification and step 3's test, unless
 * a rule drops the event. The listeners hear of each run on the main thread.
 */
public class FlashService extends Service {
    private static final String TAG = FlashService.class.getSimpleName();
    public static final String ACTION_TEST = "com.example.flashalert2.test";
    public static final String ACTION_NOTIFICATION = "cyretix.paradva.flashalert2.NOTIFICATION";
    public static final String EXTRA_PACKAGE = "package";
    /**
     * The strobe count of a call, which flashes until the phone stops ringing.
     */
    private static final int UNTIL_STOPPED = -1;
    private static final int TEST_STROBE_COUNT = 3;
    /**
     * The screen counts as on once it has been on this long, so that the ringing itself does not.
     */
    private static final long SCREEN_ON_DELAY = 1000;

    /**
     * Static, so every instance shares it. Each notification loop iterates over a copy, so a
     * listener may remove itself while being called.
     */
    private static final List<OnFlashServiceListener> sListeners = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mOnStep = new OnStep();
    private final Runnable mOffStep = new OffStep();
    private FlashController mController;
    /**
     * Set by start and read by the steps. mRemaining counts the flashes still to come, or holds
     * UNTIL_STOPPED.
     */
    private int mOnInterval, mOffInterval, mRemaining;

    public interface OnFlashServiceListener {
        void onStart();

        void onIgnore();

        void onEnd();
    }

    public static void addOnFlashServiceListener(OnFlashServiceListener listener) {
        sListeners.add(listener);
    }

    public static void removeOnFlashServiceListener(OnFlashServiceListener listener) {
        sListeners.remove(listener);
    }

    public static void runIntentInService(Context context, Intent intent) {
        // Copying the intent keeps its action and extras, while setClass redirects it to this
        // service.
        context.startService(new Intent(intent).setClass(context, FlashService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PrefManager pref = APP.getPrefManager();
        // A null intent matches no action; with no run under way, the service then stops.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TEST.equals(action)) {
            // The test run skips the stored intervals and every rule, flashing three times at the
            // default 300 ms on and 300 ms off.
            start(PrefManager.DEFAULT_INTERVAL, PrefManager.DEFAULT_INTERVAL, TEST_STROBE_COUNT);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // IDLE or OFFHOOK ends the flashing of a ringing call.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
                alert(pref.getUseCall(), IPref.ON_INTERVAL_CALL, IPref.OFF_INTERVAL_CALL, UNTIL_STOPPED, null);
            else
                end();
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            // The SMS count is its stored strobe count, or 3 when none is stored.
            alert(pref.getUseMessage(), IPref.ON_INTERVAL_MESSAGE, IPref.OFF_INTERVAL_MESSAGE,
                    pref.getStrobeCount(IPref.STROBE_COUNT_MESSAGE), null);
        } else if (ACTION_NOTIFICATION.equals(action)) {
            // Only this event carries a package, so only it can be dropped by the package filter.
            alert(pref.getUseStatusBar(), IPref.ON_INTERVAL_STATUS_BAR, IPref.OFF_INTERVAL_STATUS_BAR,
                    pref.getStrobeCount(IPref.STROBE_COUNT_STATUS_BAR), intent.getStringExtra(EXTRA_PACKAGE));
        }
        // When the event was ignored, the flash could not be opened, or a call stopped ringing,
        // nothing is running and the service stops at once.
        if (mController == null) stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        end();
        super.onDestroy();
    }

    /**
     * Flashes with the intervals stored under the keys, unless the event's own switch is off or a
     * rule drops it.
     */
    private void alert(boolean use, String onKey, String offKey, int count, String packageName) {
        PrefManager pref = APP.getPrefManager();
        if (!use || isIgnored(pref, packageName)) {
            Log.d(TAG, "ignored");
            // The listeners hear onIgnore both for an event whose switch is off and for one a rule
            // dropped.
            for (OnFlashServiceListener listener : new ArrayList<>(sListeners)) listener.onIgnore();
            return;
        }
        start(pref.getInterval(onKey), pref.getInterval(offKey), count);
    }

    private boolean isIgnored(PrefManager pref, String packageName) {
        // The rules run in order and the first match drops the event: master switch, ringer mode,
        // screen on, quiet hours, then the package filter.
        if (!pref.getUseTotally()) return true;
        switch (((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (!pref.getUseModeSilent()) return true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!pref.getUseModeVibrate()) return true;
                break;
            default:
                if (!pref.getUseModeNormal()) return true;
                break;
        }
        // Drops the event when flashing with the screen on is disabled and the screen has been on
        // for at least SCREEN_ON_DELAY. While the screen is off the stored time is Long.MAX_VALUE,
        // so the difference is negative and this rule never fires. If the screen went on at 5000
        // ms, an event at 5400 ms still flashes and one at 6000 ms is dropped.
        if (!pref.getUseScreenOn() && SystemClock.elapsedRealtime() - pref.getScreenOnTime() >= SCREEN_ON_DELAY)
            return true;
        if (pref.getUseModeIgnore()) {
            Calendar now = Calendar.getInstance();
            int[] begin = pref.getIgnoreTimeBegin(), end = pref.getIgnoreTimeEnd();
            // Hours and minutes become minutes of the day, so 22:30 is 1350.
            if (isInTimeWindow(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
                    begin[0] * 60 + begin[1], end[0] * 60 + end[1]))
                return true;
        }
        if (packageName != null && pref.getFilterModeApplication() == 2) {
            // A short-lived adapter is opened and closed around this one lookup.
            DBAdapterFilteredPackages dbAdapter = new DBAdapterFilteredPackages(getApplicationContext());
            dbAdapter.open();
            boolean filtered = dbAdapter.contains(packageName);
            dbAdapter.close();
            return filtered;
        }
        return false;
    }

    /**
     * Whether a minute of the day lies in [begin, end); a window whose end comes first passes
     * midnight.
     */
    static boolean isInTimeWindow(int minute, int begin, int end) {
        // Example: begin 1320 (22:00) and end 420 (07:00) pass midnight, so 30 (00:30) is inside
        // through minute < end, and 600 (10:00) is outside. Equal begin and end give an empty
        // window.
        return begin <= end ? minute >= begin && minute < end : minute >= begin || minute < end;
    }

    /**
     * Starts a run of count flashes, replacing the one under way.
     */
    private void start(int onInterval, int offInterval, int count) {
        // Ending first releases any camera still held, so a new event restarts the flashing with
        // its own settings instead of running alongside the old run.
        end();
        try {
            mController = FlashController.open(getApplicationContext(), APP.getPrefManager());
        } catch (Exception e) {
            Log.e(TAG, "no flash", e);
            // Listeners hear onEnd without an onStart when the flash cannot be opened. mController
            // stays null, so onStartCommand then stops the service.
            for (OnFlashServiceListener listener : new ArrayList<>(sListeners)) listener.onEnd();
            return;
        }
        mOnInterval = onInterval;
        mOffInterval = offInterval;
        mRemaining = count;
        for (OnFlashServiceListener listener : new ArrayList<>(sListeners)) listener.onStart();
        // The first flash is posted rather than run here, so it happens on the main thread after
        // onStartCommand returns.
        mHandler.post(mOnStep);
    }

    private void setTorch(boolean on) {
        try {
            mController.setTorch(on);
        } catch (Exception e) {
            Log.e(TAG, "torch failed", e);
            // After a failed toggle one flash remains, so the next OffStep ends the run; this also
            // ends a call's UNTIL_STOPPED run.
            mRemaining = 1;
        }
    }

    /**
     * Ends the run under way, if any, with the torch off; the service stays, since a new run may
     * follow.
     */
    private void end() {
        if (mController == null) return;
        // Both pending steps are removed before the torch goes off, so no queued step can turn it
        // back on after release.
        mHandler.removeCallbacks(mOnStep);
        mHandler.removeCallbacks(mOffStep);
        setTorch(false);
        mController.release();
        mController = null;
        for (OnFlashServiceListener listener : new ArrayList<>(sListeners)) listener.onEnd();
    }

    private class OnStep implements Runnable {
        @Override
        public void run() {
            setTorch(true);
            mHandler.postDelayed(mOffStep, mOnInterval);
        }
    }

    private class OffStep implements Runnable {
        @Override
        public void run() {
            setTorch(false);
            // With count 3 the run goes on, off, on, off, on, off: each OffStep lowers mRemaining
            // from 3 to 2 to 1 to 0, and the third ends the run. UNTIL_STOPPED skips the
            // decrement, so a call flashes until end. A count of 0 still flashes once.
            if (mRemaining != UNTIL_STOPPED && --mRemaining <= 0) {
                end();
                // This stopSelf is what stops the service after a finished run; end alone leaves
                // the service running.
                stopSelf();
            } else {
                mHandler.postDelayed(mOnStep, mOffInterval);
            }
        }
    }
}

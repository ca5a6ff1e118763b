/*
 * While the service lives, a registered receiver writes each screen change to PrefManager: the
 * elapsedRealtime of a screen-on, or SCREEN_OFF on a screen-off. FlashService's screen-on rule
 * reads that value, so the stored time is updated only while this service runs.
 */
package cyretix.paradva.flashalert2.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import cyretix.paradva.flashalert2.APP;
import cyretix.paradva.flashalert2.util.PrefManager;

/**
 * While it runs, records when the screen goes on, and that it went off, for FlashService.
 */
public class ScreenOnOffService extends Service {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            // Any action other than ACTION_SCREEN_ON counts as off; the filter admits only the two
            // screen actions.
            APP.getPrefManager().setScreenOnTime(on ? SystemClock.elapsedRealtime() : PrefManager.SCREEN_OFF);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

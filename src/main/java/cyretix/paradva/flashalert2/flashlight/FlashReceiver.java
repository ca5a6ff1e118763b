/*
 * Forwards every broadcast it gets, with its action and extras, to FlashService, which decides
 * what the broadcast means.
 */
package cyretix.paradva.flashalert2.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the phone-state and SMS broadcasts to FlashService.
 */
public class FlashReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FlashService.runIntentInService(context, intent);
    }
}

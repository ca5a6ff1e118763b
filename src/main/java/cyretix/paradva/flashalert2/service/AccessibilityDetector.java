/*
 * Forwards the notification events of other apps to FlashService as ACTION_NOTIFICATION intents
 * that carry the package name. A static flag records whether the system has connected the service:
 * sInit turns true in onServiceConnected and false in onUnbind.
 */
package cyretix.paradva.flashalert2.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import cyretix.paradva.flashalert2.flashlight.FlashService;

/**
 * Hears the notifications of other apps and hands each to FlashService with its package.
 */
public class AccessibilityDetector extends AccessibilityService {
    private static boolean sInit;

    /**
     * Whether the system has the service connected.
     */
    public static boolean isInit() {
        return sInit;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        sInit = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        sInit = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        // Events from this app's own package are skipped, so its own notifications never trigger a
        // flash; events without a package are skipped as well.
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED && packageName != null
                && !getPackageName().contentEquals(packageName)) {
            FlashService.runIntentInService(this, new Intent(FlashService.ACTION_NOTIFICATION)
                    .putExtra(FlashService.EXTRA_PACKAGE, packageName.toString()));
        }
    }

    @Override
    public void onInterrupt() {
    }
}

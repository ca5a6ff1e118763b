/*
 * Reuses CallSettingActivity's rows and dialogs with the status-bar keys, so all three rows, the
 * strobe count included, are shown.
 */
package cyretix.paradva.flashalert2;

import cyretix.paradva.flashalert2.util.IPref;

/**
 * The intervals and the strobe count that a status-bar notification flashes with.
 */
public class NotificationSettingActivity extends CallSettingActivity {

    @Override
    protected String[] getKeys() {
        return new String[]{IPref.ON_INTERVAL_STATUS_BAR, IPref.OFF_INTERVAL_STATUS_BAR, IPref.STROBE_COUNT_STATUS_BAR};
    }
}

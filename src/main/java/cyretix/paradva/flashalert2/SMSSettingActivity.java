/*
 * Reuses CallSettingActivity with the message keys; the strobe-count key is not null, so its row
 * is shown too.
 */
package cyretix.paradva.flashalert2;

import cyretix.paradva.flashalert2.util.IPref;

/**
 * The intervals and the strobe count that an SMS flashes with.
 */
public class SMSSettingActivity extends CallSettingActivity {

    @Override
    protected String[] getKeys() {
        return new String[]{IPref.ON_INTERVAL_MESSAGE, IPref.OFF_INTERVAL_MESSAGE, IPref.STROBE_COUNT_MESSAGE};
    }
}

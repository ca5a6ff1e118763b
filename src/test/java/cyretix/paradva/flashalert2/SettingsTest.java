/*
 * Tests the per-alert settings screens opened from the main screen and checks that their saved
 * values drive the flash. mainScreen starts the app as after the wizard and turns the screen off,
 * open clicks a row and builds the activity it asked for, and set picks a dialog item and reads
 * the row text. Each test then sends the matching broadcast or accessibility event and reads the
 * torch changes that AppTestBase records, whose uptimes give the on and off intervals.
 */
package cyretix.paradva.flashalert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cyretix.paradva.flashalert2.service.AccessibilityDetector;
import cyretix.paradva.flashalert2.view.MainRowLayout;

public class SettingsTest extends AppTestBase {

    private Activity mainScreen() {
        setUpDone();
        Activity main = startMainScreen();
        screenOff();
        return main;
    }

    /**
     * Clicks a view of the main screen and opens the activity that it asks for.
     */
    private Activity open(Activity main, int id, Class<? extends Activity> expected) {
        click(main, id);
        // The click only records the intent; building the activity from it does what Android would
        // do next.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Picks a value for a row and returns what the row shows.
     */
    private String set(Activity settings, int rowId, int item) {
        MainRowLayout row = (MainRowLayout) settings.findViewById(rowId);
        // The row's drawableBtn opens its choice dialog; choose picks the item and presses OK.
        row.findViewById(R.id.drawableBtn).performClick();
        choose(item);
        return row.getContentText();
    }

    @Test
    public void callSettingsSaveIntervalsThatARingingCallFlashesWith() {
        Activity settings = open(mainScreen(), R.id.swch_incoming_call, CallSettingActivity.class);
        // The on interval shows 300 ms before any choice; item 0 gives 100 ms, and item 4 of the
        // off list gives 1000 ms.
        assertEquals("300 ms", ((MainRowLayout) settings.findViewById(R.id.row_on_interval)).getContentText());
        assertEquals("100 ms", set(settings, R.id.row_on_interval, 0));
        assertEquals("1000 ms", set(settings, R.id.row_off_interval, 4));
        // Call settings have no strobe count row.
        assertEquals(View.GONE, settings.findViewById(R.id.row_strobe_count).getVisibility());

        deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Three seconds at 100 ms on and 1000 ms off fit ons at 0, 1100 and 2200 ms, hence three;
        // the first gap is the on time and the second the off time.
        idle(3000);
        assertEquals(3, flashCount());
        assertEquals(100, torch.get(1)[0] - torch.get(0)[0]);
        assertEquals(1000, torch.get(2)[0] - torch.get(1)[0]);
    }

    @Test
    public void smsSettingsSaveTheCountThatAnSmsFlashes() {
        Activity settings = open(mainScreen(), R.id.swch_incoming_msg, SMSSettingActivity.class);
        assertEquals("10 times", set(settings, R.id.row_strobe_count, 4));
        assertEquals("200 ms", set(settings, R.id.row_off_interval, 1));
        // A fresh activity reads the count back, showing it was saved and not only shown.
        assertEquals("10 times", ((MainRowLayout) Robolectric.buildActivity(SMSSettingActivity.class).setup().get()
                .findViewById(R.id.row_strobe_count)).getContentText());

        deliver(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        idle(30000);
        assertEquals(10, flashCount());
        assertEquals(200, torch.get(2)[0] - torch.get(1)[0]);
    }

    @Test
    public void notificationSettingsOpenOncePaidWithTheAccessibilityServiceOn() {
        // The notification switch needs a paid version and a connected accessibility service
        // before it opens its settings instead of a dialog.
        pref.setPro("paid in this test");
        AccessibilityDetector detector = connectAccessibility();
        Activity settings = open(mainScreen(), R.id.swch_changed_status_bar, NotificationSettingActivity.class);
        assertTrue(pref.getUseStatusBar());
        // One flash per notification is chosen, so the event from another app turns the torch on
        // once.
        assertEquals("1 times", set(settings, R.id.row_strobe_count, 0));

        notifyFrom(detector, "com.example.chat");
        assertEquals(1, flashCount());
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ListView appList(Activity main) {
        Activity filter = open(main, R.id.swch_filtering_application, AppFilterActivity.class);
        // The list is the first child of the activity's content view.
        return (ListView) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int position(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++)
            if (label.equals(list.getItemAtPosition(i))) return i;
        throw new AssertionError(label);
    }

    @Test
    public void appFilterKeepsCheckedAppsWhoseNotificationsAreIgnored() {
        install("com.example.chat", "chat");
        install("com.example.mail", "Mail");
        install("com.example.bank", "Bank");
        Activity main = mainScreen();
        main.findViewById(R.id.swch_filtering_application).performClick();
        assertEquals(main.getString(R.string.accessibility_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AccessibilityDetector detector = connectAccessibility();
        ListView list = appList(main);
        // The order Bank, Mail, chat puts capitals before lowercase, as plain string order does; a
        // case-insensitive sort would put chat before Mail.
        assertTrue(position(list, "Bank") < position(list, "Mail"));
        assertTrue(position(list, "Mail") < position(list, "chat"));
        // Mail is clicked twice, so it ends unchecked while chat stays checked.
        for (String label : new String[]{"chat", "Mail", "Mail"}) {
            int at = position(list, label);
            list.performItemClick(list.getChildAt(at), at, at);
        }

        // Reopening the screen shows that the checks were saved.
        list = appList(main);
        assertTrue(list.isItemChecked(position(list, "chat")));
        assertFalse(list.isItemChecked(position(list, "Mail")));
        assertFalse(list.isItemChecked(position(list, "Bank")));

        pref.setPro("paid in this test");
        pref.setUseStatusBar(true);
        // chat is checked, so its notification is ignored: the torch stays off and onIgnore counts
        // one.
        notifyFrom(detector, "com.example.chat");
        assertEquals(0, flashCount());
        assertEquals(1, ignored);
    }
}

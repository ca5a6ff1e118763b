/*
 * Tests MainActivity on the simulated phone from AppTestBase: the permission request and the setup
 * wizard it opens, and how each switch, time picker and choice dialog saves to pref and updates
 * the rows. Most tests call setUpDone first, so the activity starts as it would after the wizard.
 * They then use startMainScreen, which also runs the services the activity starts, and click,
 * which idles the main looper so the resulting saves and broadcasts are visible before the
 * asserts.
 */
package cyretix.paradva.flashalert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cyretix.paradva.flashalert2.initialize.Step1InitializationInformationActivity;
import cyretix.paradva.flashalert2.service.ScreenOnOffService;
import cyretix.paradva.flashalert2.util.FALib;

public class MainActivityTest extends AppTestBase {

    /**
     * Casting to CompoundButton lets one helper read both the check box and the switches by id.
     */
    private boolean isChecked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void startAsksForPermissionsAndOpensTheSetupWizardOnceAllowed() {
        // Denied before the activity is built, so its start finds no permission and asks for all
        // three in one request, in the order of PERMISSIONS.
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> asked = Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals(Arrays.asList(PERMISSIONS), asked);
        // The main switch is missing while permissions are denied, so the main layout is not set
        // yet.
        assertNull(controller.get().findViewById(R.id.swch_incoming_call));
        // Robolectric records the permission request as an activity started with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());

        // The user allows them in the system's dialog, which pauses the app while it shows.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Pausing and resuming models the system dialog covering the activity; the idle runs what
        // the resume posts.
        controller.pause().resume();
        idle(0);
        assertNotNull(controller.get().findViewById(R.id.swch_incoming_call));
        assertEquals(Step1InitializationInformationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsAllowedInTheSystemSettingsOpenTheSetupWizardOnReturn() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears the recorded permission request, so the next started activity checked below is
        // the wizard.
        shadowOf(app).clearNextStartedActivities();
        // The user leaves for the system's settings, allows them there and comes back.
        controller.pause().stop();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Restart before resume follows Android's order after a stop.
        controller.restart().resume();
        idle(0);
        assertNotNull(controller.get().findViewById(R.id.swch_incoming_call));
        assertEquals(Step1InitializationInformationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningFromTheWizardUnfinishedLeavesTheAppUnpaid() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setUpPhone granted the permissions and setUpDone is not called, so the start opens the
        // wizard for a result; that request is answered as cancelled.
        Intent wizard = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(wizard, Activity.RESULT_CANCELED, null);
        assertFalse(pref.isProVersion());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void masterSwitchSavesEnablesRowsAndTellsTheApp() {
        setUpDone();
        MainActivity activity = startMainScreen();
        assertTrue(isChecked(activity, R.id.cb_totally_use));
        assertTrue(activity.findViewById(R.id.swch_incoming_call).isEnabled());

        // Clicking the checked master box turns it off. The rows below must then be disabled, and
        // the last broadcast must carry the new state; true is the default, so a missing extra
        // fails the assert.
        click(activity, R.id.cb_totally_use);
        assertFalse(pref.getUseTotally());
        for (int id : new int[]{R.id.swch_incoming_call, R.id.swch_mode_normal, R.id.swch_screen_on, R.id.btn_start_time})
            assertFalse(activity.findViewById(id).isEnabled());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent changed = broadcasts.get(broadcasts.size() - 1);
        assertEquals(FALib.ACTION_CHANGED_TOTALLY_USE_STATE, changed.getAction());
        assertFalse(changed.getBooleanExtra(FALib.EXTRA_USE_TOTALLY, true));
    }

    @Test
    public void savedAlertsShowAsOnWithoutOpeningTheirSettings() {
        setUpDone();
        pref.setUseCall(true);
        pref.setUseMessage(true);
        MainActivity activity = startMainScreen();
        assertTrue(isChecked(activity, R.id.swch_incoming_call));
        assertTrue(isChecked(activity, R.id.swch_incoming_msg));
        // No started activity means restoring saved switch states does not open the call or
        // message settings screens, which a click on those switches does.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringerModeAndScreenOnSwitchesSave() {
        setUpDone();
        MainActivity activity = startMainScreen();
        // The screen on service must already be running after startMainScreen, so the switch below
        // has something to stop.
        assertNotNull(services.get(ScreenOnOffService.class.getName()));
        // Each click toggles a ringer mode switch that started on; after the three clicks all
        // three modes are off.
        click(activity, R.id.swch_mode_normal);
        click(activity, R.id.swch_mode_vibrate);
        click(activity, R.id.swch_mode_silent);
        assertFalse(pref.getUseModeNormal() || pref.getUseModeVibrate() || pref.getUseModeSilent());

        // Turning the screen on setting on stops ScreenOnOffService, and turning it off starts it
        // again, as the recorded stopped and started intents show.
        click(activity, R.id.swch_screen_on);
        assertTrue(pref.getUseScreenOn());
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click(activity, R.id.swch_screen_on);
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ignoreSwitchEnablesTimesWhosePickersSaveAndShowTheChoice() {
        setUpDone();
        MainActivity activity = startMainScreen();
        assertFalse(activity.findViewById(R.id.mode_ignore_begin).isEnabled());
        click(activity, R.id.swch_mode_ignore);
        assertTrue(pref.getUseModeIgnore());
        assertTrue(activity.findViewById(R.id.mode_ignore_begin).isEnabled());

        click(activity, R.id.btn_start_time);
        // 22:05 checks that the minute is padded to two digits and 06:30 that the hour is.
        pickTime(22, 5);
        click(activity, R.id.btn_end_time);
        pickTime(6, 30);
        // Only the begin time is read from pref; the end time is checked through its row text.
        assertEquals(22, pref.getIgnoreTimeBegin()[0]);
        assertEquals(5, pref.getIgnoreTimeBegin()[1]);
        assertEquals("22:05", ((TextView) activity.findViewById(R.id.mode_ignore_begin)).getText().toString());
        assertEquals("06:30", ((TextView) activity.findViewById(R.id.mode_ignore_end)).getText().toString());
    }

    private void pickTime(int hour, int minute) {
        // The picker is the dialog opened by the last click; updateTime sets both fields before OK
        // saves them.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void flashPositionChoiceShowsOnlyWithAFrontFlash() {
        setUpDone();
        MainActivity activity = startMainScreen();
        // With only the back camera from setUpPhone, the position row is hidden.
        assertFalse(activity.findViewById(R.id.flash_position_layout).isShown());

        // Setting -1 makes the next start detect the front flash again: with camera "1" added
        // below, it saves 1 and that camera's id.
        pref.setFrontFlashable(-1);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        activity = startMainScreen();
        assertEquals(1, pref.getFrontFlashable());
        assertEquals("1", pref.getFrontCameraId());
        click(activity, R.id.btn_flash_position);
        // Item 1 of the position dialog is the front, as the button text shows afterwards.
        choose(1);
        assertEquals(1, pref.getFlashPosition());
        assertEquals("Flash position: Front", ((Button) activity.findViewById(R.id.btn_flash_position)).getText().toString());
    }

    @Test
    public void flashModuleChoiceBelowApi23() {
        setUpDone();
        // With SDK 22 the activity starts as on an older phone; choice 2 is saved as 2 but shown
        // as module 3, so the label numbers modules from one.
        setSdk(22);
        MainActivity activity = startMainScreen();
        click(activity, R.id.btn_flash_setting);
        choose(2);
        assertEquals(2, pref.getFlashController());
        assertEquals("Flash module 3", ((Button) activity.findViewById(R.id.btn_flash_setting)).getText().toString());
    }

    @Test
    public void statusBarSwitchStaysOffWhileUnpaid() {
        setUpDone();
        MainActivity activity = startMainScreen();
        click(activity, R.id.swch_changed_status_bar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without a paid version, the status bar switch opens the pro dialog instead of turning
        // on; cancelling it must leave the switch, the saved flag and the paid state off.
        assertEquals(activity.getString(R.string.need_pro_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(isChecked(activity, R.id.swch_changed_status_bar));
        assertFalse(pref.getUseStatusBar());
        assertFalse(pref.isProVersion());
    }

    @Test
    public void adsAreAskedForAndNoneIsShown() {
        setUpDone();
        MainActivity activity = startMainScreen();
        // The interstitial is created on start but never loaded here, and a click on a switch does
        // not finish the activity.
        assertNotNull(activity.interstitialAds);
        click(activity, R.id.swch_mode_normal);
        assertFalse(activity.interstitialAds.isLoaded());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Tests the setup wizard steps started from MainActivity, driving each step with clicks and
 * following the intents it starts through next. Step 2 checks for a usable flash, through camera2
 * on the default SDK or the old Camera API after setSdk(22); checkFlash idles one second for the
 * result. Step 3 tries each flash module in turn on the old camera and counts the ends through the
 * AppTestBase listener.
 */
package cyretix.paradva.flashalert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import cyretix.paradva.flashalert2.initialize.Step2CheckFlashActivity;
import cyretix.paradva.flashalert2.initialize.Step3CheckWorkModuleActivity;
import cyretix.paradva.flashalert2.initialize.Step4CompleteActivity;

public class SetupWizardTest extends AppTestBase {

    /**
     * Starts the activity that the given one asked for last, as Android would.
     */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // classOf turns the recorded component name into the class to build, so next works for any
        // step.
        return Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity checkFlash() {
        Activity step2 = click(Robolectric.buildActivity(Step2CheckFlashActivity.class).setup().get(), R.id.btn_check);
        idle(1000);
        return step2;
    }

    @Test
    public void wizardRunsFromTheFirstStartToTheMainScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity step1 = next(main);
        Activity step2 = next(click(step1, R.id.btn_next));
        click(step2, R.id.btn_check);
        // Next stays hidden while the check runs; the result text appears after one second.
        assertEquals(View.INVISIBLE, step2.findViewById(R.id.btn_next).getVisibility());
        idle(1000);
        assertEquals(step2.getString(R.string.init_step2_useable), text(step2, R.id.tv_contents));
        Activity step4 = next(click(step2, R.id.btn_next));
        // On the default SDK, next after step 2 leads to the screen whose complete button is
        // clicked below; the controller and front flash values are saved by then, but
        // initialization is only set by that click.
        assertEquals(3, pref.getFlashController());
        assertEquals(0, pref.getFrontFlashable());
        assertFalse(pref.isInitialized());

        Activity mainAgain = next(click(step4, R.id.btn_setup_complete));
        assertTrue(pref.isInitialized());
        // Completing also turns on the master switch and saves the application filter mode.
        assertTrue(pref.getUseTotally());
        assertEquals(MainActivity.class, mainAgain.getClass());
        assertEquals(2, pref.getFilterModeApplication());
        assertFalse(mainAgain.isFinishing());
    }

    @Test
    public void checkWithoutAFlashSaysSoAndOffersNoNext() {
        // Without camera 0 no camera has a flash, so step 2 reports that and keeps only the check
        // button.
        shadowOf(cameraManager).removeCamera("0");
        Activity step2 = checkFlash();
        assertEquals(step2.getString(R.string.init_step2_cannot) + "\n\n" + step2.getString(R.string.init_step2_no_flash),
                text(step2, R.id.tv_contents));
        assertEquals(View.INVISIBLE, step2.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.VISIBLE, step2.findViewById(R.id.btn_check).getVisibility());
    }

    @Test
    public void checkBelowApi23ReadsTheOldCameraFlashModes() {
        setSdk(22);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Old API camera 0 faces back, and at SDK 22 its supported flash modes decide the result.
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        // Offering on but not torch gives the not_torch message; adding torch for the second check
        // makes the flash usable and leads to step 3.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON);
        Activity step2 = checkFlash();
        assertEquals(step2.getString(R.string.init_step2_cannot) + "\n\n" + step2.getString(R.string.init_step2_not_torch),
                text(step2, R.id.tv_contents));

        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        step2 = checkFlash();
        assertEquals(step2.getString(R.string.init_step2_useable), text(step2, R.id.tv_contents));
        assertTrue(Step3CheckWorkModuleActivity.class == next(click(step2, R.id.btn_next)).getClass());
    }

    @Test
    public void step3TestsEachModuleWithTheOldCameraAndWraps() {
        Activity step3 = Robolectric.buildActivity(Step3CheckWorkModuleActivity.class).setup().get();
        // Each check saves the next module, 0 then 1 then 2. The torch must be on after 100 ms and
        // off after a further 5000 ms, with one more end counted each time.
        for (int module = 0; module < 3; module++) {
            click(step3, R.id.btn_check);
            assertEquals(module, pref.getFlashController());
            runServices();
            idle(100);
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(0).getParameters().getFlashMode());
            idle(5000);
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
            assertEquals(module + 1, ended);
            assertEquals(View.VISIBLE, step3.findViewById(R.id.btn_next).getVisibility());
        }
        // After three modules the text is the failure message with 4, and the button label wraps
        // back to 1.
        assertEquals(String.format(step3.getString(R.string.init_step3_check_failed), 4), text(step3, R.id.tv_contents));
        assertEquals(String.format(step3.getString(R.string.init_step3_btn_check), 1), ((Button) step3.findViewById(R.id.btn_check)).getText().toString());
        assertEquals(Step4CompleteActivity.class, next(click(step3, R.id.btn_next)).getClass());
    }
}

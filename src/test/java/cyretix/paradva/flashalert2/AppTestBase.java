/*
 * Builds a simulated phone under Robolectric for the app's tests. setUpPhone runs before each
 * test: it adds a back camera with a flash, records every torch change with its uptime, grants the
 * runtime permissions and registers the test as a FlashService listener whose start, ignore and
 * end callbacks are counted. Subclasses drive the app through startMainScreen, click, deliver and
 * notifyFrom. Each of these then idles the main looper, and most call runServices, so services the
 * app started get created and run their start command. Services built this way are kept in one map
 * by class name and reused for later starts. After each test they are torn down and the SDK level,
 * which tests may lower through setSdk, is restored.
 */
package cyretix.paradva.flashalert2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyretix.paradva.flashalert2.flashlight.FlashService;
import cyretix.paradva.flashalert2.service.AccessibilityDetector;
import cyretix.paradva.flashalert2.util.FALib;
import cyretix.paradva.flashalert2.util.PrefManager;

/**
 * The phone the tests run the app on: a back camera with a flash whose torch changes are recorded,
 * the runtime permissions allowed, and services started as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase implements FlashService.OnFlashServiceListener {
    /**
     * The runtime permissions that MainActivity asks for.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.RECEIVE_SMS};
    /**
     * These are reassigned in setUpPhone before each test, so they always hold that test's own
     * instances.
     */
    protected Application app;
    protected PrefManager pref;
    protected CameraManager cameraManager;
    /**
     * Each torch change of a camera2 camera, as {uptime, 1 for on or 0 for off}.
     */
    protected final List<long[]> torch = new ArrayList<>();
    /**
     * Counters bumped by the FlashService callbacks onStart, onIgnore and onEnd; JUnit builds a
     * new instance per test, so each test starts them at zero.
     */
    protected int started, ignored, ended;
    /**
     * Keyed by the service's class name, so a second start of the same service reuses its
     * controller instead of creating another instance; insertion order is kept for tearDownPhone.
     */
    protected final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Read when the instance is built, before any test calls setSdk, so tearDownPhone can put back
     * the level a test changed.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        pref = APP.getPrefManager();
        cameraManager = FALib.getCameraManager(app);
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        // The callback runs on the main looper, so its stamps come from the simulated uptime that
        // idle advances; the intervals tests compare are differences of these stamps.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(new long[]{SystemClock.uptimeMillis(), enabled ? 1 : 0});
            }
        }, new Handler(Looper.getMainLooper()));
        shadowOf(app).grantPermissions(PERMISSIONS);
        FlashService.addOnFlashServiceListener(this);
    }

    @After
    public void tearDownPhone() {
        setSdk(sdk);
        FlashService.removeOnFlashServiceListener(this);
        for (ServiceController<? extends Service> service : services.values()) {
            // The accessibility service is the one service that connectAccessibility binds, so it
            // is unbound before destroy.
            if (service.get() instanceof AccessibilityDetector) service.unbind();
            service.destroy();
        }
    }

    protected void addCamera(String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(cameraManager).addCamera(id, characteristics);
    }

    /**
     * The app as it is after the setup wizard on API 23+.
     */
    protected void setUpDone() {
        pref.setFlashController(3);
        pref.setInitialized();
        pref.setUseTotally(true);
    }

    /**
     * Runs the main thread's work and each service the app started, one instance a service.
     */
    protected void runServices() {
        // Idling first lets pending work make its startService calls; the loop then keeps taking
        // started intents until none remain, so a service that starts another is also run.
        idle(0);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name))
                services.put(name, Robolectric.buildService(classOf(intent, Service.class), intent).create());
            services.get(name).withIntent(intent).startCommand(0, 0);
        }
        // The second idle runs what the services posted during startCommand.
        idle(0);
    }

    /**
     * The class of the component that an intent names.
     */
    protected static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            // A component class missing from the test classpath fails the test as an assertion
            // instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    protected MainActivity startMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        return activity;
    }

    protected Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
        return activity;
    }

    protected void deliver(Intent broadcast) {
        app.sendBroadcast(broadcast);
        runServices();
    }

    /**
     * The user puts the phone down: the screen goes off.
     */
    protected void screenOff() {
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * The accessibility service as the system connects it once the user turns it on.
     */
    protected AccessibilityDetector connectAccessibility() {
        ServiceController<AccessibilityDetector> service = Robolectric.buildService(AccessibilityDetector.class).create();
        services.put(AccessibilityDetector.class.getName(), service);
        service.bind();
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
        return service.get();
    }

    /**
     * Another app posts a notification, which the connected accessibility service hears.
     */
    protected void notifyFrom(AccessibilityDetector detector, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        detector.onAccessibilityEvent(event);
        runServices();
        // Ten seconds of simulated time give the flash pattern the event triggers time to play out
        // before a test counts torch changes.
        idle(10000);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected int flashCount() {
        int count = 0;
        // Only entries marked 1 add, so the result is how often the torch went on; for on, off,
        // on, off it is 2.
        for (long[] change : torch) count += (int) change[1];
        return count;
    }

    /**
     * Picks an item of the newest single-choice dialog and presses its OK.
     */
    protected void choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    protected static void setSdk(int sdk) {
        // Overwrites the static SDK_INT, so app code that branches on it takes that level's path
        // until tearDownPhone restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Override
    public void onStart() {
        started++;
    }

    @Override
    public void onIgnore() {
        ignored++;
    }

    @Override
    public void onEnd() {
        ended++;
    }
}

/*
 * Walks the app's screens as a first launch would, building each one from the intent the previous
 * one started and writing it to a PNG under target/screens. It sets up the camera and permissions
 * itself instead of extending AppTestBase, and stops when an activity starts no further activity.
 */
package cyretix.paradva.flashalert2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cyretix.paradva.flashalert2.util.FALib;

/**
 * Starts the app as a phone would: a back camera with a flash, the permissions allowed, MainActivity
 * launched from the launcher, then each activity that the app asks for. Each screen is written to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(FALib.getCameraManager(app)).addCamera("0", back);
        shadowOf(app).grantPermissions(AppTestBase.PERMISSIONS);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter numbers the files in visit order, for example 1-MainActivity.png, so they
        // sort by name in the order shown.
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(AppTestBase.classOf(intent, Activity.class), intent).setup().get();
            // Idles so posted layout work finishes before drawing.
            ShadowLooper.idleMainLooper();
            File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), file);
            System.out.println("screen: " + file);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View decor, File file) throws Exception {
        // Ends running drawable transitions, so the picture shows their final state.
        decor.jumpDrawablesToCurrentState();
        // The NATIVE graphics mode on the class makes draw paint real pixels into the bitmap,
        // which is sized to the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

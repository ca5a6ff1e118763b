/*
 * Probes the device's cameras for flash support, through camera2 on API 23 and above or through
 * android.hardware.Camera below it, and reports the result as a small integer code. It also sends
 * the app-internal broadcast for the master switch. findCamera2 is shared with FlashController,
 * and getFrontFlashableState stores the front camera's id where FlashController.open reads it. Any
 * exception inside a probe yields 0.
 */
package cyretix.paradva.flashalert2.util;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.List;

import cyretix.paradva.flashalert2.APP;

public class FALib {
    public static final String ACTION_CHANGED_TOTALLY_USE_STATE = "cyretix.paradva.flashalert2.CHANGED_TOTALLY_USE_STATE";
    public static final String EXTRA_USE_TOTALLY = IPref.USE_TOTALLY;

    /**
     * 1 when a camera's flash can be used as a torch, 2 when a flash offers no torch mode, 3 when
     * no camera has a flash, 0 when the check itself fails.
     */
    public static int checkFlashMode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cm = getCameraManager(APP.getContext());
                // On API 23 and above, a camera with a flash is taken to offer torch mode, so only
                // 1 or 3 can come back.
                return findCamera2(cm, false) != null || findCamera2(cm, true) != null ? 1 : 3;
            }
            int mode = 3;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                List<String> modes = getFlashModes(i);
                // A camera without a flash lists no flash modes, or only "off".
                if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                    return 1;
                // A camera that lists more than one mode but not torch gives 2; a torch on any
                // later camera still wins with 1.
                if (modes != null && modes.size() > 1)
                    mode = 2;
            }
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 1 when the front camera has a torch, whose id is then kept under FRONT_CAMERA_ID, else 0.
     */
    public static int getFrontFlashableState(PrefManager pref) {
        try {
            String id = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                id = findCamera2(getCameraManager(APP.getContext()), true);
            } else {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras() && id == null; i++) {
                    Camera.getCameraInfo(i, info);
                    // Only front-facing cameras are opened. The first one whose modes include
                    // torch gives its index, and the loop condition stops there.
                    List<String> modes = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? getFlashModes(i) : null;
                    if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                        id = String.valueOf(i);
                }
            }
            if (id != null) {
                // Only a found id is stored; a miss leaves any earlier FRONT_CAMERA_ID as it was.
                pref.setFrontCameraId(id);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Tells the app that the master switch changed, with its new state.
     */
    public static void sendBroadcastChangedTotallyUseState(Context context) {
        // setPackage limits delivery to this app's own receivers.
        Intent intent = new Intent(ACTION_CHANGED_TOTALLY_USE_STATE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_USE_TOTALLY, APP.getPrefManager().getUseTotally());
        context.sendBroadcast(intent);
    }

    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The first camera2 id with a flash that faces the front, or for front false any other way.
     */
    public static String findCamera2(CameraManager cm, boolean front) throws Exception {
        for (String id : cm.getCameraIdList()) {
            CameraCharacteristics cc = cm.getCameraCharacteristics(id);
            Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
            // A missing LENS_FACING counts as not front.
            boolean isFront = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            if (isFront == front && Boolean.TRUE.equals(cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)))
                return id;
        }
        return null;
    }

    private static List<String> getFlashModes(int cameraId) {
        Camera camera = Camera.open(cameraId);
        try {
            return camera.getParameters().getSupportedFlashModes();
        } finally {
            // The camera is released even when reading its parameters throws, so the next probe
            // can open it.
            camera.release();
        }
    }
}

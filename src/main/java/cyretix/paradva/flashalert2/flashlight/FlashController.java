/*
 * Gives FlashService one torch interface, setTorch and release, over two camera APIs; open picks
 * between them from the stored settings. The camera2 variant holds no resources and only toggles
 * torch mode by id. The legacy variant opens a Camera in its constructor, attaches the preview
 * target its module needs, and owns that camera until release. Every controller that open returns
 * needs a release call, or the legacy camera stays held.
 */
package cyretix.paradva.flashalert2.flashlight;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;

import cyretix.paradva.flashalert2.util.FALib;
import cyretix.paradva.flashalert2.util.PrefManager;
import cyretix.paradva.flashalert2.util.SurfaceViewManager;

/**
 * Turns the torch on and off through the module stored under FLASH_CONTROLLER: 3 is camera2's
 * torch mode (API 23+); 0, 1 and 2 set FLASH_MODE_TORCH on android.hardware.Camera, 0 through the
 * parameters alone, 1 with the preview on SurfaceViewManager's overlay, 2 with the preview on a
 * SurfaceTexture.
 */
abstract class FlashController {

    abstract void setTorch(boolean on) throws Exception;

    abstract void release();

    /**
     * Opens the back camera, or the front one (FRONT_CAMERA_ID) when FLASH_POSITION is 1.
     */
    static FlashController open(Context context, PrefManager pref) throws Exception {
        // A front camera is used only when FLASH_POSITION is 1. Otherwise, or when no front id is
        // stored, frontId stays null and a back camera is chosen.
        String frontId = pref.getFlashPosition() == 1 ? pref.getFrontCameraId() : null;
        if (pref.getFlashController() == 3) {
            CameraManager cm = FALib.getCameraManager(context);
            // With no front id, findCamera2 with front false picks the first camera2 id that has a
            // flash and does not face the front.
            return new Camera2Controller(cm, frontId != null ? frontId : FALib.findCamera2(cm, false));
        }
        return new CameraController(context, pref.getFlashController(), frontId);
    }

    private static class Camera2Controller extends FlashController {
        private final CameraManager mManager;
        private final String mId;

        Camera2Controller(CameraManager manager, String id) {
            mManager = manager;
            mId = id;
        }

        @Override
        void setTorch(boolean on) throws Exception {
            mManager.setTorchMode(mId, on);
        }

        @Override
        void release() {
        }
    }

    private static class CameraController extends FlashController {
        private final Context mContext;
        private final int mModule;
        private final Camera mCamera;
        private SurfaceTexture mTexture;

        CameraController(Context context, int module, String cameraId) throws Exception {
            mContext = context;
            mModule = module;
            // Camera.open() with no argument opens the first back-facing camera; a stored id is
            // parsed as the legacy camera index.
            mCamera = cameraId == null ? Camera.open() : Camera.open(Integer.parseInt(cameraId));
            try {
                if (module == 1) {
                    SurfaceViewManager.addOverlayView(context);
                    mCamera.setPreviewDisplay(SurfaceViewManager.getSurfaceView().getHolder());
                } else if (module == 2) {
                    mTexture = new SurfaceTexture(0);
                    mCamera.setPreviewTexture(mTexture);
                }
            } catch (Exception e) {
                // Without its preview the module can't light the flash: free the camera for the next run.
                mCamera.release();
                throw e;
            }
        }

        @Override
        void setTorch(boolean on) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            // Modules 1 and 2 also start and stop the preview, which they need for the flash to
            // light; module 0 relies on the parameters alone.
            if (mModule != 0) {
                if (on) mCamera.startPreview();
                else mCamera.stopPreview();
            }
        }

        @Override
        void release() {
            // The camera is released before the overlay it previewed to is removed and before the
            // texture is freed.
            mCamera.release();
            if (mModule == 1) SurfaceViewManager.removeOverlayView(mContext);
            if (mTexture != null) mTexture.release();
        }
    }
}

/*
 * Keeps at most one process-wide SurfaceView attached to the window manager as a small system
 * overlay. addOverlayView creates and attaches it only when none is held, removeOverlayView
 * detaches and clears it, and getSurfaceView returns whichever view is currently held, or null.
 * Both changes lock on the class so they cannot interleave.
 */
package cyretix.paradva.flashalert2.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

public class SurfaceViewManager {
    private static final String TAG = "SURFACEVIEW MANAGER";
    /**
     * Null while no overlay is attached; it is set before addView is attempted.
     */
    private static SurfaceView sSurfaceView;
    /**
     * Successful adds minus successful removes; the null checks keep it at 0 or 1, and it is only
     * logged.
     */
    private static int instanceCount = 0;

    public static SurfaceView getSurfaceView() {
        return sSurfaceView;
    }

    public static void addOverlayView(Context context) {
        synchronized (SurfaceViewManager.class) {
            Log.d(TAG, "***********REQUEST CREATE");
            try {
                if (sSurfaceView == null) {
                    sSurfaceView = new SurfaceView(context);
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // A 256 by 256 pixel window at offset 0,0 that never receives touch events.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(256, 256, 0, 0,
                            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
                    wm.addView(sSurfaceView, params);
                    // Counted only after addView returns, so a refused view leaves the count
                    // unchanged.
                    instanceCount++;
                    Log.d(TAG, "****************************               create surface view:    " + instanceCount);
                }
            } catch (Exception e) {
                // A refused view was never added: clear it so the next call tries again.
                sSurfaceView = null;
                e.printStackTrace();
            }
        }
    }


    public static void removeOverlayView(Context context) {

        synchronized (SurfaceViewManager.class) {
            Log.d(TAG, "***********REQUEST REMOVE");
            try {
                if (sSurfaceView != null) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(sSurfaceView);
                    // Cleared only after removeView succeeds; if that call throws, the view stays
                    // held and a later call tries again.
                    sSurfaceView = null;
                    instanceCount--;
                    Log.d(TAG, "****************************               remove surface view:    " + instanceCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

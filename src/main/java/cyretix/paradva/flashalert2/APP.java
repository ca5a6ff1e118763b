/*
 * Keeps the application context and one PrefManager in static fields, filled in onCreate, so that
 * activities and services can reach the shared settings without a Context of their own.
 */
package cyretix.paradva.flashalert2;

import android.app.Application;
import android.content.Context;

import cyretix.paradva.flashalert2.util.PrefManager;

public class APP extends Application {
    private static Context sContext;
    private static PrefManager sPrefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sPrefManager = new PrefManager(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static PrefManager getPrefManager() {
        return sPrefManager;
    }
}

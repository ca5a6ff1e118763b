// Stand-in for the Google Mobile Ads SDK's InterstitialAd: an ad service, not rebuilt here. It never
// serves an ad: every load fails, reported to the listener on the main thread, and isLoaded() stays
// false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public final class InterstitialAd {
    /**
     * The SDK's code for a request that found no ad.
     */
    private static final int NO_FILL = 3;

    private final Handler mHandler;
    private AdListener mListener;

    public InterstitialAd(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * The unit id is ignored here; the SDK needs it set before loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

// Stand-in for AppLovin MAX's native ad loader: each load hands over a placeholder ad view, until
// the loader is destroyed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        Log.i("AppLovinSdk", "load " + adUnitId);
        MaxAd ad = new MaxAd() { };
        mainHandler.post(() -> listener.onNativeAdLoaded(new MaxNativeAdView(context), ad));
    }

    /**
     * Does nothing in this stub, while the real loader destroys the given native ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        Log.i("AppLovinSdk", "destroy " + adUnitId);
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}

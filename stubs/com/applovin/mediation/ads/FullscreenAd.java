// Stand-in for AppLovin MAX's full-screen ads: an ad loads from nowhere and, once shown, is spent;
// a destroyed ad loads nothing more and calls its listener no more.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        Log.i("AppLovinSdk", "load " + adUnitId);
        ready = true;
        MaxAd ad = new MaxAd() { };
        mainHandler.post(() -> listener.onAdLoaded(ad));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays and hides within one posted task, while a real MAX ad stays on screen until the
     * user dismisses it.
     */
    public void showAd() {
        Log.i("AppLovinSdk", "show " + adUnitId);
        ready = false;
        MaxAd ad = new MaxAd() { };
        mainHandler.post(() -> {
            listener.onAdDisplayed(ad);
            Log.i("AppLovinSdk", "hide " + adUnitId);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        Log.i("AppLovinSdk", "destroy " + adUnitId);
        destroyed = true;
        ready = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}

// Stand-in for the AppLovin SDK: there is no ad network here; initialising reports back on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private String mediationProvider;
    private boolean initialized;

    /**
     * Ignores the context; the real SDK uses it to read its settings, such as the SDK key in the
     * manifest.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialized = true;
            Log.i("AppLovinSdk", "initialized, mediation provider " + sdk.mediationProvider);
            listener.onSdkInitialized(new AppLovinSdkConfiguration() { });
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}

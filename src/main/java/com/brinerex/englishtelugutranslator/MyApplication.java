/*
 * Sets up the application: multidex is installed once the base context is attached, then onCreate
 * sets the AppLovin mediation provider, starts SDK initialisation and creates an AppOpenManager
 * with this application.
 */
package com.brinerex.englishtelugutranslator;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class MyApplication extends MultiDexApplication {
    private static void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        // Initialize the AppLovin SDK
        MultiDex.install(this);
        // The provider is set before initializeSdk is called, and the callback hands the resulting
        // configuration to onSdkInitialized.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, configuration -> {
            onSdkInitialized(configuration);
        } );

        new AppOpenManager(this);


    }
}

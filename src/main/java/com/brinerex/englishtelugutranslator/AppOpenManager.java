/*
 * Shows an AppLovin app-open ad each time the app as a whole returns to the foreground. The
 * constructor registers with the process lifecycle and starts the first load. The instance is its
 * own ad listener and loads a fresh ad after a failed load and after a shown ad closes, so an ad
 * is usually ready by the next ON_START.
 */
package com.brinerex.englishtelugutranslator;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import common.AppState;

public class AppOpenManager implements LifecycleObserver, MaxAdListener {
  private final MaxAppOpenAd appOpenAd;
  private final Context context;

  public AppOpenManager(Context context) {
    // The process lifecycle reports ON_START when the whole app comes forward, not once per
    // activity.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    this.context=context;
    appOpenAd=new MaxAppOpenAd(AppState.appOpenAdUnitId,context);
    appOpenAd.setListener(this);
    appOpenAd.loadAd();
  }

  /** Shows the app open ad if it is ready, otherwise requests a new one. */
  private void showAppOpenAd() {
    // Until the SDK reports itself initialized, a foreground event neither shows nor loads an ad.
    if (appOpenAd!=null&&AppLovinSdk.getInstance(context).isInitialized()){
      if (appOpenAd.isReady()){
        appOpenAd.showAd(AppState.appOpenAdUnitId);
      }else{
        appOpenAd.loadAd();
      }
    }
  }

  @Override
  public void onAdLoaded(MaxAd ad) {

  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    // A failed load is requested again at once, with no delay between attempts.
    appOpenAd.loadAd();
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {

  }

  @Override
  public void onAdHidden(MaxAd ad) {
    // A shown ad cannot be shown again, so the next one is requested here.
    appOpenAd.loadAd();
  }

  @Override
  public void onAdClicked(MaxAd ad) {

  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {

  }


  /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAppOpenAd();
  }
}

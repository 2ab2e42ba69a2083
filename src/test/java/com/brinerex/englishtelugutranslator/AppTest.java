/*
 * Robolectric tests of the app's ads, checked through the lines the AppLovin classes write to the
 * log under the tag AppLovinSdk. Each test reads that log through adLog, which first runs the main
 * looper's queued tasks, since load results, display, hiding and initialisation are reported by
 * tasks posted there. The tests cover the app's start, its return to the foreground, and leaving
 * each of the three screens.
 */
package com.brinerex.englishtelugutranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** What the ad SDK did, one line each. */
    static String adLog() {
        // Without this, lines written by posted callbacks, such as hide or initialized, would be
        // missing from the log.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("AppLovinSdk").stream().map(log -> log.msg + "\n").collect(Collectors.joining());
    }

    @Test
    public void appStartInitialisesTheAdSdkAndLoadsAnAppOpenAd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The load line comes first because loading logs at once, while initialisation only logs
        // from a task it posts to the main looper.
        assertEquals("load app-open-ad-unit\ninitialized, mediation provider max\n", adLog());
    }

    @Test
    public void foregroundShowsTheReadyAppOpenAdAndLoadsTheNext() {
        // Robolectric does not create the manifest's providers, so this one is created by hand; it
        // sets up process lifecycle tracking, through which the app sees the process come to the
        // foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The start's queued work (the SDK's initialisation) runs before the launcher starts.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HistoryActivity.class).setup();
        assertTrue(adLog().contains("show app-open-ad-unit\nhide app-open-ad-unit\nload app-open-ad-unit\n"));
    }

    @Test
    public void eachScreenShowsANativeAdAndBackOrUpShowsTheInterstitialThenFinishes() {
        Activity[] screens = {Robolectric.buildActivity(HistoryActivity.class).setup().get(),
                Robolectric.buildActivity(FavoriteActivity.class).setup().get(),
                TranslateActivityTest.open(TranslateActivityTest.TRANSLATION, "0")};
        for (Activity screen : screens) {
            LinearLayout banner = screen.findViewById(R.id.banner_container);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof MaxNativeAdView);
            // Clears what building the screens logged, so only the lines written while leaving
            // this screen are compared.
            ShadowLog.clear();
            if (screen instanceof TranslateActivity) {
                // The translate screen is left through the action bar's up button, the list
                // screens through a back key press and release.
                shadowOf(screen).clickMenuItem(android.R.id.home);
            } else {
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            assertEquals("show interstitial-ad-unit\nhide interstitial-ad-unit\n", adLog());
            // The screen must be finishing once the interstitial has been shown and hidden.
            assertTrue(screen.isFinishing());
        }
    }
}

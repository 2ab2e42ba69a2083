package common;

import java.util.ArrayList;

/**
 * State shared by the screens: the ad unit ids, the text size of the translate screen and the
 * lists that each list screen, its adapter and its listeners work on.
 */
public class AppState {
    public static String appOpenAdUnitId = "app-open-ad-unit";
    public static String interstitialAdUnitId = "interstitial-ad-unit";
    public static String nativeAdUnitId = "native-ad-unit";
    public static int textSize = 18;
    public static ArrayList<TranslationEntry> favoriteList = new ArrayList<>();
    public static ArrayList<TranslationEntry> historyList = new ArrayList<>();
}

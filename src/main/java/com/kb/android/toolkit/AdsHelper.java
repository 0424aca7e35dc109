/*
 * Ad state lives in static fields shared by every activity. attach and loadAds only log.
 * loadInterstitial arms one interstitial, and showInterstitial, whether called directly or through
 * onBack and onAppExit, counts chances and uses up the armed interstitial on each factor-th one.
 */
package com.kb.android.toolkit;

import android.app.Activity;
import android.util.Log;

import com.kb.android.toolkit.config.AppConfig;

/**
 * Stand-in for the ad network, which can't be had here: no real ads. It keeps the ad factor (an
 * interstitial shows at every factor-th chance) and logs where ads would load and show.
 */
public final class AdsHelper {

    private static final String TAG = "AdsHelper";
    private static int adFactor = 1;
    private static int chances;
    private static boolean interstitialLoaded;

    /** On when the adMob flag is set and the app is not the paid version. */
    public static boolean isEnabled(Activity activity) {
        return activity.getResources().getBoolean(R.bool.adMob) && !AppConfig.isPaidVersion(activity);
    }

    public static void setAdFactor(int factor) {
        // Clamped to at least 1 so the modulo in showInterstitial never divides by zero; a factor
        // of 0 or -3 becomes 1, which shows at every chance.
        adFactor = Math.max(1, factor);
    }

    public static void attach(Activity activity) {
        Log.i(TAG, "banner placed on " + activity.getClass().getSimpleName());
    }

    public static void loadAds(Activity activity) {
        Log.i(TAG, "banner ad requested for " + activity.getClass().getSimpleName());
    }

    public static void loadInterstitial(Activity activity) {
        interstitialLoaded = true;
        Log.i(TAG, "interstitial loaded for " + activity.getClass().getSimpleName());
    }

    public static void showInterstitial() {
        // Because && short-circuits, chances are counted only while an interstitial is loaded.
        // With factor 3 and a reload before each chance, chances 3, 6 and 9 show. A shown
        // interstitial must be loaded again before counting resumes.
        if (interstitialLoaded && ++chances % adFactor == 0) {
            interstitialLoaded = false;
            Log.i(TAG, "interstitial shown (factor " + adFactor + ")");
        }
    }

    public static void onBack() {
        showInterstitial();
    }

    public static void onAppExit() {
        showInterstitial();
        Log.i(TAG, "app exit");
    }
}

package com.braledor.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

/**
 * Braledor Ads Library Entry point.
 * To be initialized upon where your ads are supposed to be presented.
 */
public final class AdManager {
    /**
     * Stays null until initialize runs, so show() does nothing before that.
     */
    public static AdController controller = null;

    /**
     * Initialising your braledor ads library
     *
     * @param activity where your ads are displayed
     * @param bannerAd view where your admob banner is rendered. May be null
     */
    public static void initialize(Activity activity, AdView bannerAd) {
        // Replaces any earlier controller; show() and the update task both read this static field.
        controller = new AdController(activity);
        controller.setupInterstitial();
        controller.bannerAd = bannerAd;
        controller.loadAd(AdType.BANNER);
        // The update check runs off the main thread, and its result lands in controller.ad, which
        // the redirect dialog needs.
        controller.new UpdateCheckTask().execute();
    }

    /**
     * Call this for displaying an ad of the given type at activity of your choice
     *
     * @param adType ad type
     */
    public static void show(int adType) {
        if (controller != null) {
            controller.showAd(adType);
        }
    }
}

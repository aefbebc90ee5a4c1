/*
 * Creates and shows banner and interstitial ads with the com.facebook.ads SDK. The state is
 * static: one current interstitial, plus a flag asking for it to be shown when its next load
 * finishes. loadInterstitial must run before reloadAd, which reuses the stored ad. Every ad gets a
 * RewardListener that keeps the Context it was made with. That listener carries out the
 * show-when-loaded request and turns a qualifying click into a pending reward in AdConfigStore.
 */
package com.privano.mcode.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.privano.mcode.Activity.Splashscreen;

/**
 * Banner and interstitial ads with the placement ids that startup read from the config. A click on
 * an ad after the user was asked to click one (ad reward status "Yes", banner reward status "yes")
 * makes the ad reward pending; ScratchActivity pays it on its next resume.
 */
public class AdManager {
    /**
     * Each loadInterstitial call replaces this ad. showInterstitial, reloadAd and the listener's
     * identity check all use it.
     */
    private static InterstitialAd interstitialAd;
    /**
     * reloadAd sets this flag and onAdLoaded clears it. A failed load leaves it true, so the next
     * interstitial that loads is shown at once.
     */
    private static boolean showWhenLoaded;

    public static void loadInterstitial(Context context) {
        // The placement id is read from Splashscreen's static field when this runs, so startup
        // must have set it first.
        interstitialAd = new InterstitialAd(context, Splashscreen.interstitialKey);
        interstitialAd.setAdListener(new RewardListener(context));
        interstitialAd.loadAd();
    }

    /** Shows the interstitial if one has loaded since it was last shown. */
    public static void showInterstitial() {
        // A call before any ad has loaded, or after the loaded one was shown, does nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /** Loads the interstitial again and shows it as soon as it has loaded. */
    public static void reloadAd() {
        // The stored ad is reused, so calling this before loadInterstitial throws
        // NullPointerException.
        showWhenLoaded = true;
        interstitialAd.loadAd();
    }

    public static void loadBanner(Context context, View container) {
        showBannerAd(context, container);
    }

    /** Puts a newly loaded banner in the container, in place of the one it held. */
    public static void showBannerAd(Context context, View container) {
        // Each call makes a new view and drops the old banner rather than reusing it. The
        // container must be a ViewGroup, or the casts below throw ClassCastException.
        AdView adView = new AdView(context, Splashscreen.fbBannerAds, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new RewardListener(context));
        ((ViewGroup) container).removeAllViews();
        ((ViewGroup) container).addView(adView);
        adView.loadAd();
    }

    private static class RewardListener implements AdListener {
        private final Context context;

        RewardListener(Context context) {
            this.context = context;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failure is only logged: there is no retry, and showWhenLoaded keeps its value.
            Log.e("ad_log", "Ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Banners use the same listener class, and the identity check keeps a banner load from
            // using up the request. An older interstitial that loadInterstitial has since replaced
            // does not match either.
            if (showWhenLoaded && ad == interstitialAd) {
                showWhenLoaded = false;
                interstitialAd.show();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdConfigStore config = new AdConfigStore(context);
            // Either status is enough, and both are cleared together, so a second click on either
            // ad adds nothing until a screen sets a status again. Example: ad status "Yes" and
            // banner "no" become "No" and "no", with the reward pending.
            if (config.getAdRewardStatus().equals("Yes") || config.getBannerRewardStatus().equals("yes")) {
                config.setAdRewardStatus("No");
                config.setBannerRewardStatus("no");
                config.setAdRewardPending(true);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}

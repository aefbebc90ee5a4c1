/*
 * Stand-in for the Facebook Audience Network SDK (ads are not served here): a native ad. Loading
 * answers on the main thread with a plain ad that names its placement id; a click on a registered
 * view calls onAdClicked, until the ad is destroyed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only onAdLoaded follows; onError and onMediaDownloaded never come, unlike the SDK.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * These texts are fixed or built from the placement id, where the SDK gives the served ad's.
     */
    public String getAdvertiserName() {
        return "Ad " + placementId;
    }

    public String getAdBodyText() {
        return "A native ad for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "Ad network stand-in";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * mediaView and iconView are ignored; only the clickable views get a listener.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
            registered.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    /** Releases the ad: its views and listener are let go, and no callback follows. */
    public void destroy() {
        unregisterView();
        listener = null;
    }
}

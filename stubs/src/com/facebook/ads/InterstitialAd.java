/*
 * Stand-in for the Facebook Audience Network SDK (ads are not served here): an interstitial.
 * Loading answers on the main thread; show() puts up a dialog that names the placement id, and a
 * click on it calls onAdClicked.
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loads; onError never comes, unlike the SDK.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * A dialog here, not the SDK's full-screen screen; no displayed or dismissed callback follows.
     */
    public void show() {
        loaded = false;
        Dialog dialog = new Dialog(context);
        TextView view = new TextView(context);
        view.setText("Interstitial ad " + placementId);
        view.setOnClickListener(v -> listener.onAdClicked(this));
        dialog.setContentView(view);
        dialog.show();
    }
}

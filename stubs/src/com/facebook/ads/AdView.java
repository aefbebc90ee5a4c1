/*
 * Stand-in for the Facebook Audience Network SDK (ads are not served here): a banner, a plain bar
 * that names its placement id once loaded; a click on it calls onAdClicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * adSize is ignored, while the SDK sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.YELLOW);
        setTextColor(Color.BLACK);
        setOnClickListener(v -> listener.onAdClicked(this));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loads on the next main-loop turn; onError never comes, unlike the SDK.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("Banner ad " + placementId);
            listener.onAdLoaded(this);
        });
    }
}

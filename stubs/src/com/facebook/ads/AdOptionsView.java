/* Stand-in for the Facebook Audience Network SDK (ads are not served here): the ad-choices mark of a native ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        // Plain text here, where the SDK shows an icon.
        setText("AdChoices");
    }
}

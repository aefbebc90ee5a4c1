/* Stand-in for the Facebook Audience Network SDK (ads are not served here): a native ad's media, a plain box. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A grey box in place of the ad's media.
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight(100);
    }
}

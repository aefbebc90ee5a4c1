/* Stand-in for the Facebook Audience Network SDK (ads are not served here): a native ad's icon, a plain square. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paints a fixed light-gray square and shows no image, where the SDK's view displays the
        // native ad's icon.
        setBackgroundColor(Color.LTGRAY);
    }
}

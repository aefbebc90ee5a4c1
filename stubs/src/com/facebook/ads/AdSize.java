/* Stand-in for the Facebook Audience Network SDK (ads are not served here): banner sizes. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

/* Stand-in for the Facebook Audience Network SDK (ads are not served here): an ad. */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}

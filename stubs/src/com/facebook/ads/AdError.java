/* Stand-in for the Facebook Audience Network SDK (ads are not served here): why an ad failed. */
package com.facebook.ads;

/**
 * Holds only a message, with no error code, unlike the SDK's AdError, whose getErrorCode gives
 * one.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}

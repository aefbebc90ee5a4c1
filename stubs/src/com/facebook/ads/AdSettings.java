/* Stand-in for the Facebook Audience Network SDK (ads are not served here): settings; a test device changes nothing here. */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}

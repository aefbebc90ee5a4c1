/*
 * Wraps the ad_config preferences file with one getter or setter per stored value, shared by
 * startup, the ad code and the screens. Writes go through apply, so the next read sees a value at
 * once, though it reaches disk later. Most values are strings that callers compare with literal
 * texts such as "Yes" or "111". Because an unset key reads as "null", an unset key and a stored
 * "null" look the same. A few values are kept as ints or a boolean under their own keys.
 */
package com.privano.mcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remote config and the ad state, kept in SharedPreferences. A string that was never set
 * reads as "null", the text the screens compare with; the shown flags read "false".
 */
public class AdConfigStore {
    /**
     * Every instance opens the same named file, so a store built from any Context sees what
     * another instance wrote.
     */
    private final SharedPreferences prefs;

    public AdConfigStore(Context context) {
        prefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    /**
     * The default is the four-letter text "null", not a Java null, so callers can call equals on
     * the result without a check.
     */
    private String get(String key) {
        return prefs.getString(key, "null");
    }

    /**
     * apply updates memory now and writes to disk in the background, so a write can be lost if the
     * process dies at once.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // The three service URLs; the ads URL is the one the config request goes to.
    public void setAdsUrl(String url) { put("ads_url", url); }
    /**
     * Reads the same ads_url key that setAdsUrl writes, although the two method names differ.
     */
    public String getConfigUrl() { return get("ads_url"); }
    public void setMoreAppsUrl(String url) { put("more_apps_url", url); }
    public String getMoreAppsUrl() { return get("more_apps_url"); }
    public void setPayRequestUrl(String url) { put("pay_request_url", url); }
    public String getPayRequestUrl() { return get("pay_request_url"); }

    // Values of the config response.
    public void setBannerAds(String value) { put("banner_ads", value); }
    public String getBannerAds() { return get("banner_ads"); }
    public void setFbBannerAds(String value) { put("fb_banner_ads", value); }
    public String getFbBannerAds() { return get("fb_banner_ads"); }
    public void setInterstitialKey(String value) { put("interstitial_key", value); }
    public String getInterstitialKey() { return get("interstitial_key"); }
    public void setFbInterstitialKey(String value) { put("fb_interstitial_key", value); }
    public void setAdsStatus(String value) { put("ads_status", value); }
    public String getAdsStatus() { return get("ads_status"); }
    public void setTimer(String value) { put("timer", value); }
    public String getAdTimerDuration() { return get("timer"); }
    public void setVersion(String value) { put("version", value); }
    public String getLatestVersion() { return get("version"); }
    public void setMoreApp(String value) { put("moreapp", value); }
    public void setNativeKey(String value) { put("native_key", value); }
    public String getNativeKey() { return get("native_key"); }
    /**
     * Reads the same key as getNativeKey, so both return the same stored value.
     */
    public String getNativeAdId() { return get("native_key"); }
    public void setClick(String value) { put("click", value); }
    /**
     * Stored as an int under its own key, unlike the string values around it, so get cannot read
     * it.
     */
    public void setPrivacyPolicy(int value) { prefs.edit().putInt("privacypolicy", value).apply(); }
    public void setMoreAppId(String value) { put("more_app_id", value); }
    public void setGAppId(String value) { put("g_app_id", value); }
    public void setCounter(String value) { put("counter", value); }

    /** The daily share limit, from the config's counter; 0 while none was given. */
    public int getDailyLimit() {
        String counter = get("counter");
        // Only the exact text "null" means unset; any other text must be a whole number. A counter
        // of "3" gives 3, while an empty or non-numeric counter throws NumberFormatException.
        return counter.equals("null") ? 0 : Integer.parseInt(counter);
    }

    // Daily claims, reset by startup on a new day.
    public void setRewardClaimed(String value) { put("reward_claimed", value); }
    public void setBonusClaimed(String value) { put("bonus_claimed", value); }

    public String getUserId() { return get("user_id"); }
    public String getRatedFlag() { return get("rated"); }
    public String getRestartFlag() { return get("restart"); }
    /**
     * Returns 5 until something writes max_coupons; no method in this class does.
     */
    public int getMaxCoupons() { return prefs.getInt("max_coupons", 5); }

    // Which ad dialog a user without coupons is offered ("111" or "222"), and whether it was shown.
    public String getPrimaryAdType() { return get("primary_ad_type"); }
    /**
     * Unlike the other strings, these two default to the text "false".
     */
    public String isGetMoneyShown() { return prefs.getString("get_money_shown", "false"); }
    public String getSecondaryAdType() { return get("secondary_ad_type"); }
    public String isSecondaryGetMoneyShown() { return prefs.getString("secondary_get_money_shown", "false"); }

    // "Yes" / "yes": the user was asked to click an ad; a click then makes the reward pending.
    public void setAdRewardStatus(String value) { put("ad_reward_status", value); }
    /**
     * Both comparisons in AdManager are case-sensitive: the ad status must be exactly "Yes" and
     * the banner status exactly "yes".
     */
    public String getAdRewardStatus() { return get("ad_reward_status"); }
    public void setBannerRewardStatus(String value) { put("banner_reward_status", value); }
    public String getBannerRewardStatus() { return get("banner_reward_status"); }
    /**
     * AdManager sets this flag on a qualifying click. It reads false until it is first set.
     */
    public void setAdRewardPending(boolean value) { prefs.edit().putBoolean("ad_reward_pending", value).apply(); }
    public boolean isAdRewardPending() { return prefs.getBoolean("ad_reward_pending", false); }
}

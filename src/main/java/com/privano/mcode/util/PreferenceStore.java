/*
 * Keeps the user's own counters in a preferences file separate from ad_config. Each value is
 * written with apply, so it reads back at once. Some setters are aliases under the names other
 * code uses: coins are the balance, chances left are the coupons, chances used are the share
 * count. Writing through either name changes the same key. Numbers default to 0, dates to the text
 * "null" and flags to false.
 */
package com.privano.mcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own values, kept in SharedPreferences: the balance, the daily chances (coupons) and
 * shares, the dates of the daily reset and the first-run flags.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // The balance in rupees; the sign-up bonus calls it coins.
    public int getBalance() { return prefs.getInt("balance", 0); }
    public void setBalance(int value) { putInt("balance", value); }
    /**
     * There is one stored value behind both names: setCoins(30) followed by getBalance() returns
     * 30.
     */
    public int getCoins() { return getBalance(); }
    public void setCoins(int value) { setBalance(value); }

    // The scratch cards left today; startup grants them as chances.
    public int getCoupons() { return prefs.getInt("coupons", 0); }
    public void setCoupons(int value) { putInt("coupons", value); }
    public void setChancesLeft(int value) { setCoupons(value); }

    // The shares paid today, against the daily limit from the config.
    public int getShareCount() { return prefs.getInt("share_count", 0); }
    public void setShareCount(int value) { putInt("share_count", value); }
    public void setChancesUsed(int value) { setShareCount(value); }
    public int getShareLimit() { return prefs.getInt("share_limit", 0); }
    /**
     * Writes share_limit, a different key from the counter that AdConfigStore.getDailyLimit
     * parses.
     */
    public void setDailyLimit(int value) { putInt("share_limit", value); }

    // The daily reset: today, and the day the values were last reset.
    public String getCurrentDate() { return prefs.getString("current_date", "null"); }
    /**
     * Both dates read as the text "null" until a date is stored.
     */
    public void setCurrentDate(String date) { prefs.edit().putString("current_date", date).apply(); }
    public String getLastDate() { return prefs.getString("last_date", "null"); }
    public void setLastDate(String date) { prefs.edit().putString("last_date", date).apply(); }
    public boolean isInitialized() { return prefs.getBoolean("initialized", false); }
    public void setInitialized(boolean value) { putBoolean("initialized", value); }
    public void setNewDay(boolean value) { putBoolean("new_day", value); }
    public void setFirstInstall(boolean value) { putBoolean("first_install", value); }

    /**
     * No method here writes count, so it reads 0 unless other code sets it.
     */
    public int getCount() { return prefs.getInt("count", 0); }
    public boolean isPolicyAccepted() { return prefs.getBoolean("policy_accepted", false); }
    public void setPolicyAccepted(boolean value) { putBoolean("policy_accepted", value); }
    public void setMoneyPending(boolean value) { putBoolean("money_pending", value); }
    public void setShareRewardPending(boolean value) { putBoolean("share_reward_pending", value); }
}

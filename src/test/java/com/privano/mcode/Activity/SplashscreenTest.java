/*
 * Tests Splashscreen, the launch screen. It reads the three service URLs from the database node
 * and posts for the config. It stores the decoded values in AdConfigStore and in Splashscreen's
 * static fields, seeds daily values in PreferenceStore, then starts the next screen. The tests
 * change the network state, the served config and stored values, then read the started intent,
 * dialogs, toasts and preferences. setNetwork returns the earlier network so that a test that goes
 * offline can come back online.
 */
package com.privano.mcode.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.privano.funapps.R;
import com.privano.mcode.helper.api.DefaultAdConfig;
import com.privano.mcode.helper.api.ResponseDecoder;
import com.privano.mcode.util.AdConfigStore;
import com.privano.mcode.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashscreenTest extends HostTest {
    /** Sets the active network (null: offline) and returns the one before. */
    private static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        // Given null, getActiveNetworkInfo returns null, which the app treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
    }

    @Test
    public void startupStoresTheConfigAndOpensHome() throws Exception {
        Splashscreen splash = startSplash();
        Intent next = nextScreen(splash);

        assertEquals(ScratchCardWinActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AdConfigStore config = new AdConfigStore(splash);
        // The three URLs come from the database node, which points back at the test server's
        // address, url.
        assertEquals(url + "/config", config.getConfigUrl());
        assertEquals(url + "/moreapps", config.getMoreAppsUrl());
        assertEquals(url + "/payrequest", config.getPayRequestUrl());
        assertEquals("13", config.getLatestVersion());
        assertEquals("10000", config.getAdTimerDuration());
        assertEquals("native_placement", config.getNativeAdId());
        assertEquals(3, config.getDailyLimit());
        // Splashscreen keeps part of the parsed config in static fields, where any screen can read
        // it.
        assertEquals("0", Splashscreen.rateBounIsOpen);
        assertEquals("1", Splashscreen.versionIsOpen);
        assertEquals("com.privano.funapps", Splashscreen.sharePackage);
        assertEquals("native_placement", Splashscreen.nativeKey);
        assertEquals("interstitial_placement", Splashscreen.interstitialKey);
        assertEquals("fb_banner_placement", Splashscreen.fbBannerAds);
        assertEquals("1", Splashscreen.adsStatus);
    }

    @Test
    public void aStoredUserIdOpensMoreApps() throws Exception {
        // A stored user_id sends the splash to MainActivity instead of home.
        setAdConfig("user_id", "42");
        assertEquals(MainActivity.class.getName(), nextScreen(startSplash()).getComponent().getClassName());
    }

    @Test
    public void anUnreadableDatabaseFallsBackToTheDefaultUrls() throws Exception {
        // A database URL on port 1 of localhost cannot be read here, so the URLs fall back to
        // DefaultAdConfig while startup still reaches home.
        System.setProperty("firebase.database.url", "http://localhost:1");
        Splashscreen splash = startSplash();
        assertEquals(ScratchCardWinActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals(DefaultAdConfig.ADS_URL, new AdConfigStore(splash).getConfigUrl());
        assertEquals(DefaultAdConfig.PAY_REQUEST_URL, new AdConfigStore(splash).getPayRequestUrl());
    }

    @Test
    public void offlineTheTryAgainDialogWaitsForANetwork() throws Exception {
        // Going offline before the splash starts makes it show the try-again dialog instead of the
        // config request.
        NetworkInfo network = setNetwork(null);
        Splashscreen splash = startSplash();
        waitFor(() -> latestDialog() != null);
        Dialog offline = latestDialog();
        assertEquals("please check your internet connection", ((TextView) offline.findViewById(R.id.msg)).getText().toString());

        // Try again while still offline dismisses this dialog and shows a fresh one.
        offline.findViewById(R.id.savemoney).performClick();
        assertFalse(offline.isShowing());
        assertTrue(latestDialog() != offline && latestDialog().isShowing());

        // Once the saved network is restored, the next try-again continues to home.
        setNetwork(network);
        latestDialog().findViewById(R.id.savemoney).performClick();
        assertEquals(ScratchCardWinActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void anOpenFirebaseKeyAsksToInstallTheOtherApp() throws Exception {
        // firebase_key "open" in the config stops startup: nothing is started, and a dialog offers
        // to install another app.
        StubServer open = serveConfig("firebase_key", "open");
        Splashscreen splash = startSplash();
        assertNull(nextScreen(splash));
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals("Try our new quiz app: free, and new questions every day",
                ((TextView) dialog.findViewById(R.id.txtmsg)).getText().toString());
        TextView install = dialog.findViewById(R.id.btnGetMoney);
        assertEquals("INSTALL NOW", install.getText().toString());

        install.performClick();
        // By default Robolectric records any started intent, so the market link goes out as it is.
        assertEquals(Uri.parse("market://details?id=com.privano.funquiz"), shadowOf(splash).getNextStartedActivity().getData());

        // without a store app, the web link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(splash.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(splash.getPackageManager()).addIntentFilterForActivity(browser, web);
        install.performClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.privano.funquiz"),
                shadowOf(splash).getNextStartedActivity().getData());
        open.stop();
    }

    @Test
    public void aStatusOtherThan200LeavesTheSplashAsItIs() throws Exception {
        // The config is served from missing.json; with no readable file there, /config answers
        // status 404 inside its JSON.
        StubServer noConfig = serve(Paths.get("stubs", "server", "missing.json"));
        Splashscreen splash = startSplash();
        // One real second is given for the request thread, then three seconds of looper time;
        // after that the splash has still started nothing, stays open and has shown no toast.
        Thread.sleep(1000);
        runFor(java.time.Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        noConfig.stop();
    }

    @Test
    public void aBrokenAnswerOrAFailedRequestShowsTheToast() throws Exception {
        // A config cut off mid-object cannot be parsed, and that brings the connection toast.
        Path broken = Files.createTempFile("config", ".json");
        Files.write(broken, "{\"banner_ads\": ".getBytes(StandardCharsets.UTF_8));
        StubServer brokenServer = serve(broken);
        startSplash();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Check Inter Net Connection..!", ShadowToast.getTextOfLatestToast());
        brokenServer.stop();

        // the server goes away while the app waits for a network
        ShadowToast.reset();
        // The earlier toast was reset, so the waitFor below sees only a new one.
        StubServer gone = serveConfig("counter", "3");
        NetworkInfo network = setNetwork(null);
        startSplash();
        waitFor(() -> latestDialog() != null);
        // The server stops while the offline dialog is up, so the retry made once online fails and
        // shows the same toast.
        gone.stop();
        setNetwork(network);
        latestDialog().findViewById(R.id.savemoney).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Check Inter Net Connection..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDailyValuesAreSeededOnceAndResetOnALaterDay() throws Exception {
        // Today as MM/dd/yyyy in the default locale, computed before the locale changes below.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        nextScreen(startSplash());
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        AdConfigStore config = new AdConfigStore(RuntimeEnvironment.getApplication());
        assertEquals(today, prefs.getLastDate());
        // First seeding: 5 coupons, no shares and a share limit of 3.
        assertEquals(5, prefs.getCoupons());
        assertEquals(0, prefs.getShareCount());
        assertEquals(3, prefs.getShareLimit());

        // the same day leaves them
        prefs.setCoupons(2);
        prefs.setShareCount(1);
        // Set now so that the later-day reset below can be seen writing "false" under
        // reward_claimed in the ad_config preferences.
        config.setAdRewardStatus("Yes");
        nextScreen(startSplash());
        assertEquals(2, prefs.getCoupons());
        assertEquals(1, prefs.getShareCount());

        // a later day resets them
        prefs.setLastDate("01/01/2020");
        // A past last date counts as a later day: coupons and the share count are seeded again,
        // and the date becomes today.
        nextScreen(startSplash());
        assertEquals(5, prefs.getCoupons());
        assertEquals(0, prefs.getShareCount());
        assertEquals(today, prefs.getLastDate());
        assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("ad_config", Context.MODE_PRIVATE)
                .getString("reward_claimed", null));

        // a locale with its own digits: the dates stay readable
        Locale locale = Locale.getDefault();
        // ar-EG formats numbers with its own digits by default, yet the stored current date must
        // still equal today as formatted earlier.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            nextScreen(startSplash());
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(today, prefs.getCurrentDate());
    }

    @Test
    public void theDecoderReadsTheServersEncoding() {
        // The rupee sign checks that non-ASCII text survives Base64 of its UTF-8 bytes, the form
        // StubServer's /config sends in data.
        String config = "{\"moreapp\":\"Rate us and get ₹50\"}";
        String data = Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8));
        assertEquals(config, ResponseDecoder.decode(data));
    }
}

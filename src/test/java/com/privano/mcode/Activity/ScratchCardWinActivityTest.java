/*
 * Drives ScratchCardWinActivity under Robolectric, reached as a user reaches it, through the
 * splash screen. It checks the terms dialog, the bonus dialogs and the balance they credit, the
 * intents its buttons start, the update and rating prompts, and its ads. Each test clicks views,
 * then reads the newest dialog, the next started intent or PreferenceStore. idle and runFor
 * advance the main looper so that posted work and delayed dialogs run. A test that starts a
 * StubServer through serveConfig stops it before it returns.
 */
package com.privano.mcode.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.ads.AdView;
import com.privano.funapps.R;
import com.privano.mcode.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScratchCardWinActivityTest extends HostTest {
    @Test
    public void firstRunTheTermsThenTheSignUpBonus() throws Exception {
        ScratchCardWinActivity home = open(nextScreen(startSplash()));
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // On first run the terms come up as an AlertDialog whose custom view is a WebView, so the
        // shadow can report the last URL it loaded.
        WebView page = (WebView) shadowOf(terms).getView();
        assertEquals("file:///android_asset/policy.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws IOException if policy.html is not packaged, so this proves the
        // page exists; the stream is closed at once.
        home.getAssets().open("policy.html").close();

        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the main looper so the bonus dialog, shown after the click, exists before
        // latestDialog reads it.
        idle();
        Dialog bonus = latestDialog();
        assertEquals("Sign UP Bouns Earned is ₹50", text(bonus.findViewById(R.id.txtmsg)));
        bonus.findViewById(R.id.btnwatchvideo).performClick();
        assertEquals(50, new PreferenceStore(home).getBalance());

        // accepted: the terms do not come back
        ScratchCardWinActivity again = open(new Intent(home, ScratchCardWinActivity.class));
        // Reopening after acceptance makes no new dialog, so the newest is still the bonus and the
        // screen stays open.
        assertSame(bonus, latestDialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void cancellingTheTermsClosesHome() throws Exception {
        ScratchCardWinActivity home = open(nextScreen(startSplash()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theRemoteBonusOpensTheStoreAndFollowsUpAfter5s() throws Exception {
        // With rate_boun_is_open set to "1" in the served config, the bonus becomes a rate-us
        // offer.
        StubServer remote = serveConfig("rate_boun_is_open", "1");
        ScratchCardWinActivity home = open(nextScreen(startSplash()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog bonus = latestDialog();
        assertEquals("Rate us on the store and get ₹50", text(bonus.findViewById(R.id.txtmsg)));
        bonus.findViewById(R.id.btnwatchvideo).performClick();
        // The button opens the store page of the app's own package and credits ₹50 at once, before
        // any rating.
        assertEquals(Uri.parse("market://details?id=com.privano.funapps"), shadowOf(home).getNextStartedActivity().getData());
        assertEquals(50, new PreferenceStore(home).getBalance());
        // Five seconds of looper time later, a follow-up dialog reports the 50 earned.
        runFor(Duration.ofSeconds(5));
        assertEquals("Your Bouns Earned : 50", text(latestDialog().findViewById(R.id.txtmsg)));

        // the screen closed within the 5 s: no follow-up
        new PreferenceStore(home).setPolicyAccepted(false);
        // With policy acceptance cleared, the terms come back on this new screen, so the same path
        // can be walked again.
        ScratchCardWinActivity next = open(new Intent(home, ScratchCardWinActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        latestDialog().findViewById(R.id.btnwatchvideo).performClick();
        // Back before rating brings the rate dialog, and its cancel closes the screen inside the 5
        // s.
        next.onBackPressed();
        Dialog rate = latestDialog();
        rate.findViewById(R.id.btnCancel).performClick();
        runFor(Duration.ofSeconds(5));
        // The rate dialog is still the newest, so no follow-up came for the closed screen.
        assertSame(rate, latestDialog());
        remote.stop();
    }

    @Test
    public void getMoneyAndRateUsOpenScratchAndShareOpensAChooser() throws Exception {
        ScratchCardWinActivity home = openHome();
        // getNextStartedActivity takes the intent off the queue, so each pass checks only its own
        // click; both buttons start ScratchActivity.
        for (int button : new int[] {R.id.lnr_btn_get_money, R.id.btn_rate_us}) {
            home.findViewById(button).performClick();
            assertEquals(ScratchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.privano.funapps"));
    }

    @Test
    public void anotherVersionAsksForTheUpdate() throws Exception {
        openHome();
        // With the default config, no update dialog is showing: either none was made or it was
        // dismissed.
        assertFalse(latestDialog() != null && latestDialog().isShowing());

        // Serving version "14", unlike the "13" of the default config, brings the update dialog;
        // its button opens the store page.
        StubServer newer = serveConfig("version", "14");
        ScratchCardWinActivity home = openHome();
        Dialog update = latestDialog();
        assertEquals("New Version available...! \n Update Now", text(update.findViewById(R.id.msg)));
        update.findViewById(R.id.savemoney).performClick();
        assertEquals(Uri.parse("market://details?id=com.privano.funapps"), shadowOf(home).getNextStartedActivity().getData());
        newer.stop();
    }

    @Test
    public void backBeforeRatingAsksForARating() throws Exception {
        ScratchCardWinActivity home = openHome();
        home.onBackPressed();
        Dialog rate = latestDialog();
        // Rating hides the dialog but keeps the screen. The next back press makes a new dialog,
        // and its cancel finishes the screen.
        rate.findViewById(R.id.btnRate_US).performClick();
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertNotSame(rate, latestDialog());
        latestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theBannerTheNativeAdAndTheInterstitialAfterTheTimer() throws Exception {
        ScratchCardWinActivity home = openHome();
        ViewGroup banner = home.findViewById(R.id.bannerBottom);
        assertEquals("Banner ad fb_banner_placement", ((AdView) banner.getChildAt(0)).getText().toString());
        ViewGroup nativeAd = home.findViewById(R.id.native_ad_container);
        // onResume is called through the instrumentation and the looper idled, after which the
        // native container holds exactly one child.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        assertEquals(1, nativeAd.getChildCount());
        assertEquals("Ad native_placement", ((TextView) home.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("A native ad for placement native_placement", ((TextView) home.findViewById(R.id.native_ad_body)).getText().toString());

        // Before the ad timer has run, sharing shows no interstitial: the newest dialog is
        // unchanged.
        Dialog before = latestDialog();
        home.findViewById(R.id.btn_share).performClick();
        assertSame(before, latestDialog());

        // After another 100 ms of looper time, sharing shows the interstitial as a dialog; the
        // first child of its content view names the interstitial placement.
        runFor(Duration.ofMillis(100));
        home.findViewById(R.id.btn_share).performClick();
        ViewGroup content = latestDialog().findViewById(android.R.id.content);
        assertEquals("Interstitial ad interstitial_placement", ((TextView) content.getChildAt(0)).getText().toString());
    }
}

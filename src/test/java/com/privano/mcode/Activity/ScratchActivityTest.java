/*
 * Exercises the scratch screen: prizes and saving, the dialogs shown when coupons run out, share
 * and ad-click rewards, the prize tiers and useCoupon's limits. Each test opens the screen the way
 * a user reaches it from home. It then drives the screen with touches, clicks, resumes and
 * Robolectric's clock, and reads results back from the stores. another builds a fresh screen for a
 * second round, and comeBack stands in for returning from another app.
 */
package com.privano.mcode.Activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.privano.funapps.R;
import com.privano.mcode.util.AdConfigStore;
import com.privano.mcode.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScratchActivityTest extends HostTest {
    /**
     * The application context reaches the same preferences file that the screens use.
     */
    private static PreferenceStore prefs() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /** Rubs the card row by row, as a finger would, until it is hidden. */
    private static void scratch(ScratchActivity scratch) {
        // Laying the card out at 200 by 200 gives the touches an area to land on.
        View card = scratch.findViewById(R.id.scratchCard);
        card.layout(0, 0, 200, 200);
        // Moves to points 15, 45 and so on up to 195 on both axes, at most 49 of them. The loops
        // stop once the card hides, and the assertion checks that it did within the grid.
        for (int y = 15; y < 200 && card.getVisibility() == View.VISIBLE; y += 30) {
            for (int x = 15; x < 200 && card.getVisibility() == View.VISIBLE; x += 30) {
                card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        assertEquals(View.GONE, card.getVisibility());
    }

    private static ScratchActivity another(Context context) throws Exception {
        // An explicit intent, so open builds a second ScratchActivity the way a restart or the
        // next visit would.
        return open(new Intent(context, ScratchActivity.class));
    }

    private static void comeBack(ScratchActivity scratch) {
        // Only onResume runs, the step a return from the share target or an ad takes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scratch);
    }

    @Test
    public void scratchingRevealsThePrizeAndSaveCreditsIt() throws Exception {
        ScratchActivity scratch = openScratch();
        // The prize is already on screen under the card before scratching; it is read to compare
        // with the dialog and the balance.
        int prize = Integer.parseInt(text(scratch.findViewById(R.id.textViewWin)));
        scratch(scratch);
        Dialog win = latestDialog();
        assertEquals("Your Earned Win is ₹ " + prize, text(win.findViewById(R.id.msg)));
        win.findViewById(R.id.savemoney).performClick();
        assertEquals(prize, prefs().getBalance());
        // Saving spends one coupon: four are left now and three after the second round.
        assertEquals(4, prefs().getCoupons());
        assertEquals("₹ " + prize, text(scratch.findViewById(R.id.txtMoney)));
        assertTrue(text(scratch.findViewById(R.id.txtCopanTotal)).endsWith("4"));
        assertTrue(scratch.isFinishing());

        // restart flag "1": the screen starts again
        setAdConfig("restart", "1");
        // A new screen, since saving finished the first.
        ScratchActivity next = another(scratch);
        int second = Integer.parseInt(text(next.findViewById(R.id.textViewWin)));
        scratch(next);
        latestDialog().findViewById(R.id.savemoney).performClick();
        assertEquals(prize + second, prefs().getBalance());
        assertEquals(3, prefs().getCoupons());
        assertTrue(next.isFinishing());
        // The restart appears as a new ScratchActivity started by the finishing screen.
        assertEquals(ScratchActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutCouponsTheAdDialogsByTypeElseTheSessionIsOver() throws Exception {
        ScratchActivity scratch = openScratch();
        // With no coupons and no ad type set, the session-over message appears, and its button
        // finishes the screen.
        prefs().setCoupons(0);
        scratch(scratch);
        assertTrue(text(latestDialog().findViewById(R.id.msg)).startsWith("आपके खाते में स्क्रैच समाप्त"));
        latestDialog().findViewById(R.id.savemoney).performClick();
        assertTrue(scratch.isFinishing());

        // Secondary type "222" on its own selects the dialog whose text is in txtmsg.
        setAdConfig("secondary_ad_type", "222");
        scratch(scratch = another(scratch));
        assertTrue(text(latestDialog().findViewById(R.id.txtmsg)).startsWith("नीचे जो विज्ञापन"));

        // Primary "111" is set while secondary is still "222"; the primary type wins and the
        // watch-the-ad dialog shows.
        setAdConfig("primary_ad_type", "111");
        scratch(another(scratch));
        assertEquals("Watch the ad and click on it to get up to ₹50", text(latestDialog().findViewById(R.id.txtmsg)));
    }

    @Test
    public void aShareIsPaidOnceAfter6sWithinTheDailyLimit() throws Exception {
        ScratchActivity scratch = openScratch();
        scratch.findViewById(R.id.btn_share).performClick();
        // Robolectric records this start without checking that a matching app exists, until
        // checkActivities is turned on below.
        assertEquals("com.whatsapp", shadowOf(scratch).getNextStartedActivity().getPackage());
        // Coming back at once pays nothing, because 6 s have not yet passed.
        comeBack(scratch);
        assertEquals(0, prefs().getShareCount());

        // After 6 s of clock, the resume pays a reward from 0 to 50 and counts one share.
        runFor(Duration.ofSeconds(6));
        comeBack(scratch);
        Dialog reward = latestDialog();
        String shown = text(reward.findViewById(R.id.txtmsg));
        assertTrue(shown.startsWith("Share App Reward is ₹ "));
        int paid = Integer.parseInt(shown.substring("Share App Reward is ₹ ".length()));
        assertTrue(paid >= 0 && paid <= 50);
        assertEquals(paid, prefs().getBalance());
        assertEquals(1, prefs().getShareCount());
        // A further resume shows no new dialog and adds nothing, so one share is paid once.
        comeBack(scratch);
        assertSame(reward, latestDialog());
        assertEquals(paid, prefs().getBalance());

        // no messaging app: a chooser; past the limit of 3: no pay
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(scratch.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(scratch.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        // A count of 3 reaches the limit, so the later resume only shows the limit toast.
        prefs().setShareCount(3);
        scratch.findViewById(R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(scratch).getNextStartedActivity().getAction());
        runFor(Duration.ofSeconds(6));
        comeBack(scratch);
        assertEquals("Today Share Limit Over..!", ShadowToast.getTextOfLatestToast());
        assertEquals(paid, prefs().getBalance());
    }

    @Test
    public void anAdClickAfterTheAdDialogsIsPaidOnceOnTheNextResume() throws Exception {
        ScratchActivity scratch = openScratch();
        // With no coupons and primary "111", the scratch leads to the ad-reward dialog, whose
        // get-money button loads the interstitial.
        prefs().setCoupons(0);
        setAdConfig("primary_ad_type", "111");
        scratch(scratch);
        latestDialog().findViewById(R.id.btnGetMoney).performClick();
        // Runs the ad's load and show on the main looper. The shown interstitial is a dialog, and
        // clicking its content view is the ad click that makes the reward pending.
        idle();
        ((ViewGroup) latestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The resume pays the pending reward. A second resume shows the same dialog, so the reward
        // is paid only once.
        comeBack(scratch);
        String shown = text(latestDialog().findViewById(R.id.txtmsg));
        assertTrue(shown.startsWith("Click Ads Reward is ₹ "));
        int paid = Integer.parseInt(shown.substring("Click Ads Reward is ₹ ".length()));
        assertEquals(paid, prefs().getBalance());
        Dialog reward = latestDialog();
        comeBack(scratch);
        assertSame(reward, latestDialog());

        // the banner after the banner-reward dialog
        setAdConfig("primary_ad_type", "null");
        setAdConfig("secondary_ad_type", "111");
        scratch(scratch = another(scratch));
        // After this button, the banner placed in bannerBottom is the ad that gets clicked.
        latestDialog().findViewById(R.id.btnGetMoney).performClick();
        idle();
        ((ViewGroup) scratch.findViewById(R.id.bannerBottom)).getChildAt(0).performClick();
        comeBack(scratch);
        assertTrue(text(latestDialog().findViewById(R.id.txtmsg)).startsWith("Click Ads Reward is ₹ "));
        // Paying clears the pending flag.
        assertFalse(new AdConfigStore(scratch).isAdRewardPending());
    }

    @Test
    public void thePrizeRangeNarrowsAsTheBalanceGrows() throws Exception {
        ScratchActivity scratch = openScratch();
        // pickRandomWin is private, so reflection calls it directly; each drawn prize is read from
        // textViewWin.
        Method draw = ScratchActivity.class.getDeclaredMethod("pickRandomWin");
        draw.setAccessible(true);
        // Each pair is a balance and the highest prize expected at that balance. They run from the
        // highest balance down, so each bound is wider than the one before.
        int[][] tiers = {{3501, 1}, {3500, 3}, {3000, 7}, {2000, 15}, {1000, 30}};
        int narrower = 0;
        for (int[] tier : tiers) {
            prefs().setBalance(tier[0]);
            int highest = 0;
            // Each tier gets 60 draws. highest must go past the previous bound, which shows the
            // range really widened; at balance 3000, for example, it must fall from 4 to 7.
            for (int i = 0; i < 60; i++) {
                draw.invoke(scratch);
                highest = Math.max(highest, Integer.parseInt(text(scratch.findViewById(R.id.textViewWin))));
            }
            assertTrue("balance " + tier[0] + " drew " + highest, highest > narrower && highest <= tier[1]);
            narrower = tier[1];
        }
    }

    @Test
    public void useCouponCreditsNothingWithTooManyOrNoCoupons() throws Exception {
        ScratchActivity scratch = openScratch();
        prefs().setBalance(100);
        // Both 6 and 0 coupons end with 0 coupons, the balance still 100 and the scratch_card_over
        // toast.
        for (int coupons : new int[] {6, 0}) {
            prefs().setCoupons(coupons);
            // The reset lets each round's assertions see only the toast from that round.
            ShadowToast.reset();
            scratch.useCoupon();
            assertEquals(0, prefs().getCoupons());
            assertEquals(100, prefs().getBalance());
            assertNotNull(ShadowToast.getLatestToast());
            assertEquals(scratch.getString(R.string.scratch_card_over), ShadowToast.getTextOfLatestToast());
        }
    }
}

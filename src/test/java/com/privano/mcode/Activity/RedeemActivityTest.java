/*
 * Runs the redeem screen through its three outcomes against the stub server: an empty number, a
 * number the server refuses and one it accepts. server.payRequests records only accepted requests,
 * as "number amount", so it shows what was paid.
 */
package com.privano.mcode.Activity;

import android.widget.EditText;
import android.widget.TextView;

import com.privano.funapps.R;
import com.privano.mcode.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RedeemActivityTest extends HostTest {
    @Test
    public void redeemSendsTheBalanceWithTheNumberAndEmptiesItOn200() throws Exception {
        ScratchActivity scratch = openScratch();
        PreferenceStore prefs = new PreferenceStore(scratch);
        // The balance is set before redeem opens, so the label reads 120.
        prefs.setBalance(120);
        scratch.findViewById(R.id.btnredeem).performClick();
        RedeemActivity redeem = open(shadowOf(scratch).getNextStartedActivity());
        TextView balance = redeem.findViewById(R.id.txtBalance);
        EditText number = redeem.findViewById(R.id.edtNumber);
        assertEquals("₹ 120", balance.getText().toString());

        redeem.findViewById(R.id.btnRedeem).performClick();
        // No request is made for an empty number, so the toast is there at once, without waiting.
        assertEquals("Enter your payment number", ShadowToast.getTextOfLatestToast());

        // the server refuses a number that is not 10 digits: the balance stays
        ShadowToast.reset();
        // The toast reset just before lets waitFor see the server's answer rather than the earlier
        // toast.
        number.setText("12ab");
        redeem.findViewById(R.id.btnRedeem).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("A 10-digit payment number and an amount above 0 are needed", ShadowToast.getTextOfLatestToast());
        assertEquals(120, prefs.getBalance());
        // The refused request leaves no entry.
        assertEquals(Collections.emptyList(), server.payRequests);

        number.setText("9876543210");
        redeem.findViewById(R.id.btnRedeem).performClick();
        // The balance reaching 0 shows that the "200" reply was handled.
        waitFor(() -> prefs.getBalance() == 0);
        assertEquals("₹ 0", balance.getText().toString());
        assertEquals("Payment request of ₹120 to 9876543210 received", ShadowToast.getTextOfLatestToast());
        // The entry is the number followed by the 120 that was read when the button was pressed.
        assertEquals(Arrays.asList("9876543210 120"), server.payRequests);
    }
}

/*
 * Sends the stored balance, with the payment number the user types, to the pay-request service.
 * onCreate shows the balance from PreferenceStore and wires the button to sendPayRequest. That
 * method checks the number, reads the balance and the URL, and posts both as form fields. Only the
 * response handler changes stored state, and only when the parsed status is the text "200".
 * Unparsable answers and network errors leave the balance untouched.
 */
package com.privano.mcode.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privano.funapps.R;
import com.privano.mcode.util.AdConfigStore;
import com.privano.mcode.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Redeem screen: shows the balance and sends it, with the payment number the user enters, to the
 * pay-request URL from startup. Status "200" empties the balance; the server's message shows
 * either way.
 */
public class RedeemActivity extends AppCompatActivity {
    private PreferenceStore prefs;
    private TextView txtBalance;
    private EditText edtNumber;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        prefs = new PreferenceStore(this);
        txtBalance = findViewById(R.id.txtBalance);
        edtNumber = findViewById(R.id.edtNumber);
        // The label is set once here; afterwards only a successful redeem changes it.
        txtBalance.setText("₹ " + prefs.getBalance());
        findViewById(R.id.btnRedeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPayRequest();
            }
        });
    }

    void sendPayRequest() {
        // Trimming makes input of only spaces count as empty, so nothing is sent.
        final String number = edtNumber.getText().toString().trim();
        if (number.isEmpty()) {
            Toast.makeText(this, "Enter your payment number", Toast.LENGTH_SHORT).show();
            return;
        }
        // The balance is read when the button is pressed, so the posted amount is the balance at
        // that moment. With 120 stored, the body carries amount=120. A balance of 0 is sent as
        // well, and the reply decides.
        final int amount = prefs.getBalance();
        String url = new AdConfigStore(this).getPayRequestUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is compared as text. Any other status, such as "400", keeps the
                    // balance, and a missing status key goes to the catch.
                    if (jsonObject.getString("status").equals("200")) {
                        prefs.setBalance(0);
                        txtBalance.setText("₹ 0");
                    }
                    // A reply with status "200" but no message key lands in the catch after the
                    // balance has already been set to 0.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the form-encoded body of the POST. The number and amount
                // are the final values captured when the request was built.
                Map<String, String> params = new HashMap<>();
                params.put("number", number);
                params.put("amount", String.valueOf(amount));
                return params;
            }
        };
        // One queue is made lazily and reused, so repeated presses share it and onDestroy stops
        // everything it holds.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

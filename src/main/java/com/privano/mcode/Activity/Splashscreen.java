/*
 * Startup screen that loads remote settings and decides where the app goes next. onCreate reads
 * three URLs from the Firebase node API_URL_72 into AdConfigStore, or takes DefaultAdConfig values
 * if the read is cancelled, then checkNetworkAndFetch calls fetchAppConfig or shows a retry dialog
 * while offline. fetchAppConfig POSTs to the config URL, decodes the payload and stores ad
 * settings before routeToNextScreen resets the daily counters and shows an install prompt or opens
 * the next screen after a delay.
 */
package com.privano.mcode.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.privano.funapps.R;
import com.privano.mcode.util.AdConfigStore;
import com.privano.mcode.util.PreferenceStore;
import com.privano.mcode.util.RandomHelper;
import com.privano.mcode.helper.api.DefaultAdConfig;
import com.privano.mcode.helper.api.ResponseDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity {
    Intent launchIntent;
    /**
     * packageName and moreAppText feed the install prompt: the store listing it opens and the
     * message it shows.
     */
    String packageName;
    /**
     * Holds firebase_key from the config response; the value "open" makes routeToNextScreen show
     * the install prompt instead of moving on. It stays null until a status-200 response arrives.
     */
    String firebaseKey;
    String moreAppText;


    DatabaseReference apiUrlRef;
    AdConfigStore adConfig;

    /**
     * Wait in milliseconds before either screen switch in routeToNextScreen.
     */
    int splashDelayMs = 2000;


    private PreferenceStore prefs;

    /**
     * Filled from the optional json_data object; a failure partway leaves the later ones
     * unchanged.
     */
    public static String rateBounMessage;
    public static String rateBounIsOpen;
    public static String versionIsOpen;
    public static String sharePackage;

    /**
     * Copies of AdConfigStore values for classes that read them statically, set only after a
     * status-200 response.
     */
    public static String nativeKey;
    public static String interstitialKey;
    public static String bannerAds;
    public static String fbBannerAds;
    public static String adsStatus;
    private Context mContext;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mContext = this;
        prefs = new PreferenceStore(mContext);

        // Shows push messages as notifications even while the app is in front, and unsubscribes
        // when the user disables notifications.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        adConfig = new AdConfigStore(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ProgressBar progressBar = findViewById(R.id.progress);
        FirebaseApp.initializeApp(this);
        apiUrlRef = FirebaseDatabase.getInstance().getReference().child("API_URL_72");
        // A single read, so later changes to the node do not call back. Both callbacks end in
        // checkNetworkAndFetch, so the config fetch runs only after the URLs are set.
        apiUrlRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                adConfig.setAdsUrl(dataSnapshot.child("ADS_URL").getValue().toString());
                adConfig.setMoreAppsUrl(dataSnapshot.child("More_Apps_URL").getValue().toString());
                adConfig.setPayRequestUrl(dataSnapshot.child("payrequest").getValue().toString());
                checkNetworkAndFetch();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // fall back to the built-in URLs
                adConfig.setAdsUrl(DefaultAdConfig.ADS_URL);
                adConfig.setMoreAppsUrl(DefaultAdConfig.MORE_APPS_URL);
                adConfig.setPayRequestUrl(DefaultAdConfig.PAY_REQUEST_URL);
                checkNetworkAndFetch();

            }
        });


        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_IN);
        if (prefs.getCount() > 4000) {
            RandomHelper.position = 0;
        }

    }


    /**
     * Gives month/day/year with zero padding, in ASCII digits whatever the device's locale.
     * routeToNextScreen parses this text back with new Date(String), so both ends must keep this
     * order.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(new Date());
    }

    void routeToNextScreen() {
        final String currentDate = getCurrentDate();

        // Stored first because the day comparison below reads the current date back from prefs.
        prefs.setCurrentDate(currentDate);

        // First run: the last date is seeded with today, then the starting values are written,
        // with the reward and bonus flags stored as the string "false".
        if (!prefs.isInitialized()) {
            prefs.setLastDate(currentDate);
            if ((prefs.getCurrentDate().contentEquals(prefs.getLastDate())) == true) {
                prefs.setDailyLimit(adConfig.getDailyLimit());
                prefs.setChancesLeft(5);
                prefs.setChancesUsed(0);
                prefs.setInitialized(true);
                prefs.setNewDay(true);
                adConfig.setRewardClaimed("false");
                adConfig.setBonusClaimed("false");

                prefs.setFirstInstall(true);

            }
        } else {
            // a new day has started since the last saved date: reset the daily values
            Date date1 = new Date(prefs.getCurrentDate());
            Date date2 = new Date(prefs.getLastDate());
            // Both strings have no time part, so each parses to midnight and after() is true only
            // for a strictly later calendar day; the same day, or a clock moved back, leaves the
            // counters untouched.
            if (date1.after(date2)) {

                prefs.setDailyLimit(adConfig.getDailyLimit());
                prefs.setChancesLeft(5);
                prefs.setChancesUsed(0);

                adConfig.setRewardClaimed("false");
                adConfig.setBonusClaimed("false");
                // Advancing the last date makes later launches on the same day skip this reset.
                prefs.setLastDate("" + prefs.getCurrentDate());
                prefs.setNewDay(true);

            }
        }
        // matches() needs the whole string to fit the pattern, and "open" has no special
        // characters, so this is an exact comparison.
        if (firebaseKey.matches("open")) {

            AlertDialog.Builder alertdialogbuild = new AlertDialog.Builder(mContext);
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.scratchdialoggetmoney, null);
            alertdialogbuild.setView(view);
            // The button below neither dismisses the dialog nor moves on, so on this branch the
            // app stays on this prompt.
            alertdialogbuild.setCancelable(false);
            Button button = view.findViewById(R.id.btnGetMoney);

            button.setText("INSTALL NOW");
            TextView msgTXT = view.findViewById(R.id.txtmsg);
            msgTXT.setText(moreAppText);
            final AlertDialog getmoneyalert = alertdialogbuild.create();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // market: is handled by an installed store app; if no activity takes it,
                    // ActivityNotFoundException is caught and the web listing opens instead.
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |  Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT );
                    try {
                        startActivity(goToMarket);
                    }catch (ActivityNotFoundException e){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
            getmoneyalert.show();
        } else {
            // Compares with the text "null", not a null reference. Both branches finish this
            // activity so Back does not return to the splash.
            if (adConfig.getUserId().matches("null")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        launchIntent = new Intent(Splashscreen.this, ScratchCardWinActivity.class);
                        startActivity(launchIntent);
                        finish();
                    }
                }, splashDelayMs);
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        launchIntent = new Intent(Splashscreen.this, MainActivity.class);
                        startActivity(launchIntent);
                        finish();
                    }
                }, splashDelayMs);
            }
        }
    }

    /**
     * With no active network getActiveNetworkInfo gives null and this returns false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    public void checkNetworkAndFetch() {

        if (isNetworkAvailable()) {
            fetchAppConfig();
        } else {
            // Offline: the button dismisses the dialog and calls this method again, which shows a
            // fresh dialog if still offline.
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.scratchdialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Button button = dialog.findViewById(R.id.savemoney);
            button.setText("Try Again");
            TextView textView = dialog.findViewById(R.id.msg);
            textView.setText("please check your internet connection");
            dialog.show();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    checkNetworkAndFetch();
                }
            });
        }
    }

    public void fetchAppConfig() {
        // A new request queue is created on every call, including every retry from the offline
        // dialog. onDestroy stops the latest one.
        requestQueue = Volley.newRequestQueue(this);
        // Sends a form body with a single empty Json field, built in getParams, to the config URL
        // held in AdConfigStore.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, adConfig.getConfigUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other status does nothing further, leaving the user on the splash
                    // screen.
                    if (jsonObject.getString("status").equals("200")) {
                        String jsonData = String.valueOf(jsonObject.get("data"));
                        JSONObject json = new JSONObject(ResponseDecoder.decode(jsonData));

                        // getString throws JSONException for a missing key, which skips the rest
                        // of this block, including routing, and shows the toast; setters already
                        // called are not undone.
                        adConfig.setBannerAds(json.getString("banner_ads"));
                        adConfig.setFbBannerAds(json.getString("fb_banner_ads"));
                        adConfig.setInterstitialKey(json.getString("interstitial_key"));
                        adConfig.setFbInterstitialKey(json.getString("fb_interstitial_key"));
                        adConfig.setAdsStatus(json.getString("ads_status"));
                        adConfig.setTimer(json.getString("timer"));
                        adConfig.setVersion(json.getString("version"));
                        adConfig.setMoreApp(json.getString("moreapp"));
                        adConfig.setNativeKey(json.getString("native_key"));
                        adConfig.setClick(json.getString("click"));
                        adConfig.setPrivacyPolicy(Integer.parseInt((json.getString("privacypolicy"))));
                        firebaseKey = json.getString("firebase_key");
                        // These three keys are optional and stored only when present.
                        if(json.has("more_app_id"))
                            adConfig.setMoreAppId(json.getString("more_app_id"));
                        if(json.has("g_app_id"))
                            adConfig.setGAppId(json.getString("g_app_id"));
                        if(json.has("counter"))
                            adConfig.setCounter(json.getString("counter"));

                        // json_data is a JSON object carried as a string, so it is parsed again;
                        // failures inside are swallowed so routing still happens.
                        if (json.has("json_data")){
                            try {
                                JSONObject jsonDataObject=new JSONObject(json.getString("json_data"));
                                rateBounMessage =jsonDataObject.getString("msg_rate_bounes");
                                rateBounIsOpen =jsonDataObject.getString("rate_boun_is_open");
                                versionIsOpen =jsonDataObject.getString("Version_is_open");
                                sharePackage =jsonDataObject.getString("share_app_pkg");
                            }catch (Exception e){}

                        }
                        // Set before routeToNextScreen, which reads both when showing the install
                        // prompt.
                        if (json.has("firebase_key")){
                            packageName = json.getString("packege_name");
                            moreAppText = json.getString("moreapp");
                        }
                        routeToNextScreen();
                        // Volley delivers responses on the main thread and the screen switch is
                        // posted to it with a delay, so these copies are in place before the next
                        // activity starts.
                        nativeKey = adConfig.getNativeKey();
                        interstitialKey = adConfig.getInterstitialKey();
                        bannerAds = adConfig.getBannerAds();
                        fbBannerAds = adConfig.getFbBannerAds();
                        adsStatus = adConfig.getAdsStatus();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures, including the timeout, only show a toast with no automatic retry, so
                // the user stays on the splash screen.
                Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Json", "");
                return params;
            }

        };
        // 20000 ms timeout, zero retries and backoff multiplier 1.0: a single attempt that gives
        // up after 20 seconds without a reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if the activity closes before fetchAppConfig ran, for example while waiting
        // on Firebase or on the offline dialog.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

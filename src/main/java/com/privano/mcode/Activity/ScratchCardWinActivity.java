/*
 * Runs the win screen of a scratch-card app. On first creation it asks the user to accept the
 * policy, and accepting leads to a bonus dialog that adds coins through PreferenceStore. Each
 * resume binds three buttons, loads banner, interstitial and native ads, and may show an update
 * prompt. A static flag gates every interstitial: showInterstitialAd reaches AdManager only after
 * the countdown started in loadBannerAndTimer has finished. The native ad is replaced on each
 * load, bound into native_ad_container, and destroyed along with the activity.
 */
package com.privano.mcode.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.privano.funapps.R;
import com.privano.mcode.util.AdConfigStore;
import com.privano.mcode.util.AdManager;
import com.privano.mcode.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ScratchCardWinActivity extends AppCompatActivity implements View.OnClickListener   {

    /**
     * Hard-coded build label that onResume checks against the latest version string from
     * AdConfigStore.
     */
    String appVersion;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;
    private LinearLayout lnr_btn_get_money, btn_rate_us, btn_share;
    private Context mContext;
    PreferenceStore prefs;



    /// used for interstitial
    public static boolean timerFinished;
    /**
     * Static, so it is shared by every instance and by static callers. Each call to
     * createCountDownTimer replaces it.
     */
    public static CountDownTimer countDownTimer;
    public static long timerDuration = 10000;
    public static long initialDelay = 100;
    AdConfigStore config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card_win);
        prefs=new PreferenceStore(this);
        appVersion="13";
        // The flag is stored in PreferenceStore, so after one acceptance the dialog no longer
        // appears on later launches.
        if(!prefs.isPolicyAccepted()) {
            showTermsDialog();
        }
        config = new AdConfigStore(this);
        // mContext is assigned after showTermsDialog returns. This still works because
        // showMessageDialog, which reads mContext, runs only from a later button click.
        mContext = ScratchCardWinActivity.this;
    }

    private void showTermsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Terms Of Service & Privacy-Policy\n");
        // The dialog cannot be cancelled, so the user must choose Cancel, which closes the screen,
        // or Accept.
        builder.setCancelable(false);
        WebView wv = new WebView(this);
        wv.loadUrl("file:///android_asset/policy.html");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });

        builder.setView(wv);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                prefs.setPolicyAccepted(true);
                // String.matches treats "1" as a regular expression that must match the whole
                // string, so only the exact value "1" takes this branch.
                if(Splashscreen.rateBounIsOpen.matches("1"))
                    showMessageDialog(Splashscreen.rateBounMessage,0);
                else
                    showMessageDialog("Sign UP Bouns Earned is ₹50",111);
            }
        });

        builder.show();
    }
    /**
     * The action code picks what the button does. With 0 it opens the store, adds 50 coins, and
     * after 5 seconds chains a second dialog with code 222. With 111 it adds 50 coins. Any other
     * code, including 222, only dismisses. Every path then tries the interstitial.
     */
    private void showMessageDialog(String msg,final int action) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.scratchdialogerror,  null);
        builder.setView(view);
        builder.setCancelable(false);
        Button button=view.findViewById(R.id.btnwatchvideo);
        final AlertDialog dialog = builder.create();

        TextView dialogDesc = view.findViewById(R.id.txtmsg);
        dialogDesc.setText(msg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(action==0)
               {
                   dialog.dismiss();
                   openStore();
                   // Coins are read and written back as getCoins()+50. For example, 120 becomes
                   // 170.
                   prefs.setCoins(prefs.getCoins()+50);
                   // The Handler is created on the main thread, so the delayed dialog is posted
                   // back to it. It shows nothing once the screen is finishing or destroyed.
                   Handler  handler=new Handler();
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           if (!isFinishing() && !isDestroyed())
                               showMessageDialog("Your Bouns Earned : 50",222);
                       }
                   },5000);
               }
               else if(action==111)
               {
                   prefs.setCoins(prefs.getCoins()+50);
                   dialog.dismiss();
               }
               else
               {
                   dialog.dismiss();
               }
                // This runs for every action code, but it shows an ad only once timerFinished is
                // true.
                showInterstitialAd();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, each return to the screen sets the listeners again
        // and reloads all three ad types.
        bindViews();
        loadBannerAndTimer();
        if(Splashscreen.versionIsOpen.matches("1")) {
            String newVersion=config.getLatestVersion();
            // newVersion is used as a regular expression that must match all of "13". A plain
            // equal string takes the no-prompt path, and any other value shows the update dialog.
            if (!appVersion.matches(newVersion)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                LayoutInflater li = getLayoutInflater();
                View view = li.inflate(R.layout.scratchdialog, null);
                builder.setView(view);
                // The only button closes the dialog and opens the store, so it cannot be dismissed
                // without going to the store.
                builder.setCancelable(false);
                Button button = view.findViewById(R.id.savemoney);
                button.setText("Update");
                final AlertDialog dialog = builder.create();

                TextView dialogDesc = view.findViewById(R.id.msg);
                dialogDesc.setText("New Version available...! \n Update Now");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        openStore();
                    }
                });

                dialog.show();
            }
        }


    }

    void bindViews()
    {
        lnr_btn_get_money= findViewById(R.id.lnr_btn_get_money);
        btn_rate_us = findViewById(R.id.btn_rate_us);
        btn_share = findViewById(R.id.btn_share);

        lnr_btn_get_money.setOnClickListener(this);
        btn_rate_us.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    void loadBannerAndTimer() {

        // Long.parseLong throws NumberFormatException if the stored duration is not a plain
        // decimal number.
        timerDuration = Long.parseLong(config.getAdTimerDuration());

        // Load ad and start the timer for first ad
        AdManager.loadInterstitial(ScratchCardWinActivity.this);
        AdManager.loadBanner(this, findViewById(R.id.bannerBottom));

        loadNativeAd();
        // With initialDelay of 100 ms, the timer finishes after about 100 ms and sets
        // timerFinished. From then on showInterstitialAd passes its check.
        createCountDownTimer(initialDelay).start();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.lnr_btn_get_money) {

                Intent intent = new Intent(ScratchCardWinActivity.this, ScratchActivity.class);
            // With CLEAR_TOP, if ScratchActivity already exists in the task, the activities above
            // it are removed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // startActivity is called first, so the interstitial request comes after the next
            // screen has been launched.
            showInterstitialAd();
        }
        else if(v.getId() == R.id.btn_share) {
            shareApp();
            showInterstitialAd();
        }
        else if(v.getId() == R.id.btn_rate_us) {

            // The rate-us button takes the same path as the get-money button.
            Intent intent = new Intent(ScratchCardWinActivity.this, ScratchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            showInterstitialAd();

        }
    }


    @Override
    public void onBackPressed() {
        // The comparison is against the literal text "null", not a null reference. Any other
        // stored value lets back navigation go ahead normally.
        if (config.getRatedFlag().matches("null")) {
            showRateDialog();
        } else {
            super.onBackPressed();
        }
    }

    void showRateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.scratchdialograteus,  null);
        builder.setView(view);
        builder.setCancelable(false);

        Button btnCancel=view.findViewById(R.id.btnCancel);
        Button btnRate_US=view.findViewById(R.id.btnRate_US);
        final AlertDialog dialog = builder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and also finishes the activity, so it completes the
                // back navigation that showRateDialog intercepted.
                dialog.dismiss();
                finish();

            }
        });
        btnRate_US.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // This button only closes the dialog, so the user stays on the screen.
               dialog.dismiss();

            }
        });

        dialog.show();
    }

    void shareApp()
    {
        // Any failure while building or launching the chooser is caught and ignored, so sharing
        // silently does nothing.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String sAux = "\uD83D\uDCF1\uD83D\uDCF1\uD83D\uDCF1 सभी स्मार्टफोन यूजर ध्यान दे \uD83D\uDCF1\uD83D\uDCF1\uD83D\uDCF1" +
                    "ऑनलाइन पैसे \uD83D\uDCB0कमाने का एक बहुत ही सुनहरा अवसर हैं आपके पास, \"इसे एक बार जरूर प\u095Dे\"| \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47 " +
                    "\uD83C\uDF81\uD83C\uDF81\uD83C\uDF81 Scratch To Win  में आपका स्वागत हैं\uD83C\uDF81\uD83C\uDF81\uD83C\uDF81Scratch To Win दे रहा हैं पैसे कमाने का एक सुनहरा मौका | Scratch To Win अप्प में आप रोजाना 400-500 रूपए आसानी से कमा सकते हो | महीने के 15000 से 20000 रूपए आपकी इनकम हो सकती हैं | Scratch To Win आपको फ्री में Cash नहीं दे रहा हैं आपको रोजाना अप्प में 10 मिनट का वर्क करना हैं उसी के पैसे आपको दे रहा हैं तो दोस्तों पैसे कमाने के इस अच्छे मोके को गवांये नहीं और अभी डाउनलोड करे और वर्क स्टार्ट कर दे|.\n";
            // The app id is appended to the message after the fixed text, so the shared text ends
            // with a store link.
            sAux = sAux + "https://play.google.com/store/apps/details?id=" ;
            sAux = sAux + "com.privano.funapps" ;
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux );
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch(Exception e) {
        }
    }

    void openStore() {
        // Tries the market: scheme first, which is handled by an installed store app.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web URL when no activity can handle the market: URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }



    /**
     * Static, so other classes can call it without an instance. It depends only on the static
     * timerFinished flag.
     */
    public static void showInterstitialAd() {

        if(timerFinished) {

            AdManager.showInterstitial();
        }

    }

    /**
     * The interval is 1000 ms and onTick is empty, so only onFinish matters. No shown code sets
     * timerFinished back to false once it is true.
     */
    public static CountDownTimer createCountDownTimer(long initialDelay) {

        countDownTimer = new CountDownTimer(initialDelay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                timerFinished = true;
            }
        };

        return countDownTimer;
    }

    private void loadNativeAd() {

        String adPlacementId = config.getNativeAdId();

        // Destroys the ad from an earlier resume before replacing it, so only one NativeAd is kept
        // in the field.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, adPlacementId);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

                Log.e("native_log", "Native ad finished downloading all assets.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("native_log", "Native ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores callbacks from an ad that a later loadNativeAd call has already
                // replaced. Only the current field value gets bound.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                bindNativeAd(nativeAd);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    private void bindNativeAd(NativeAd nativeAd) {

        // Clears any earlier registration on this ad before its views are registered again below.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false, so the container supplies layout params, and the view replaces
        // the earlier ad's on the next lines.
        adView = (LinearLayout) inflater.inflate(R.layout.ntivlod, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The options view is placed at index 0 of ad_choices_container after the old one is
        // removed, so reloads do not pile up copies.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are passed as clickable. Taps on the body
        // or the social context text are not registered.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}

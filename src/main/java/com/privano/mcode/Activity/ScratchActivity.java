/*
 * Runs one scratch-card round: a prize is drawn from a range that narrows as the saved balance
 * grows, the user scratches to reveal it, and the prize is credited only after the user confirms
 * it in a dialog. Balance and coupon count live in PreferenceStore. AdConfigStore flags decide
 * which dialog appears once no coupons remain. Sharing starts a timer and sets isShare before
 * launching the share intent, so onResume can credit a share reward when the user comes back.
 * onResume also credits a pending ad reward.
 */
package com.privano.mcode.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.privano.funapps.R;
import com.privano.mcode.util.AdConfigStore;
import com.privano.mcode.util.AdManager;
import com.privano.mcode.util.PreferenceStore;
import com.privano.mcode.util.RandomHelper;

import in.myinnos.androidscratchcard.ScratchCard;

/**
 * Also serves as the click listener for the redeem and share buttons, which onClick tells apart by
 * view id.
 */
public class ScratchActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Prize drawn by pickRandomWin for the current card; useCoupon adds it to the balance later.
     */
    private int randomNum = 0;
    /**
     * Last share or ad reward, kept so showRewardDialog can append it to its message.
     */
    private int randomNumshare = 0;
    private TextView txtMoney, textViewWin, txtCopanTotal, txtmsg;
    int totalWin = 0;
    private Button btnredeem, btn_share;
    /**
     * Set by shareApp and cleared by onResume; a reward needs both this and shareTimerDone to be
     * true.
     */
    private boolean isShare = false;
    /**
     * Turns true only after the 6000 ms share timer ends, so an earlier resume grants nothing and
     * leaves both flags set.
     */
    boolean shareTimerDone = false;
    boolean rewardPending=false;
    AdConfigStore gameStatus;
    boolean isAdLoaded=false;
    int remainingCoupons=0;

        private PreferenceStore shared;

    private ScratchCard scratchCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        mContext=this;

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // The store is created before setupScratchCard, which reads balance and coupons from it.
        shared = new PreferenceStore(mContext);
        initViews();
        // Runs after initViews because the prize draw and labels write into the views found there.
        setupScratchCard();
    }

    void initViews() {
        gameStatus = new AdConfigStore(this);
        txtMoney = findViewById(R.id.txtMoney);
        textViewWin = findViewById(R.id.textViewWin);
        txtCopanTotal = findViewById(R.id.txtCopanTotal);
        scratchCard = findViewById(R.id.scratchCard);
        txtmsg = findViewById(R.id.txtmsg);
        btnredeem = findViewById(R.id.btnredeem);
        btn_share = findViewById(R.id.btn_share);
        btnredeem.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        AdManager.showBannerAd(this,findViewById(R.id.bannerBottom));
    }


    /**
     * Tick interval in milliseconds for the share countdown.
     */
    private int Second = 1000;

    void setupScratchCard() {
        // The prize is drawn and shown under the card before any scratching, so the reveal shows a
        // value that is already fixed.
        pickRandomWin();

        scratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {

            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // Acts only once the visible share passes 0.9; hiding the card right away stops
                // the dialog logic from running again for this card.
                if (visiblePercent > 0.9) {
                    scratchCard.setVisibility(View.GONE);
                    // With coupons left, the win dialog comes first. Without them, the first
                    // matching ad rule picks the dialog: "111" types only while their shown flag
                    // is "false", then "222" types in any state, else the session ends.
                    if(shared.getCoupons()!=0) {
                        showWinDialog();
                    }else if(gameStatus.getPrimaryAdType().matches("111") && gameStatus.isGetMoneyShown().matches("false")){
                        showGetMoneyDialog();
                    }else if(gameStatus.getSecondaryAdType().matches("111")&& gameStatus.isSecondaryGetMoneyShown().matches("false")){
                          showBannerRewardDialog();
                    }else if(gameStatus.getPrimaryAdType().matches("222")){
                        showGetMoneyDialog();
                    }else if(gameStatus.getSecondaryAdType().matches("222")){
                        showBannerRewardDialog();
                    }
                    else {
                        showSessionOverDialog();
                    }
                }
            }
        });

        // Balance and coupon count are shown from the store at setup; useCoupon and the reward
        // paths refresh them later.
        txtMoney.setText("₹ " + shared.getBalance());
        txtCopanTotal.setText(getResources().getString(R.string.total_coupans) + shared.getCoupons());


    }


    private void pickRandomWin() {

        // With no coupons, no prize is drawn and randomNum keeps its previous value.
        if(shared.getCoupons()!=0){
            // Smaller prize range the higher the balance
            if(shared.getBalance()>3500){
                {
                    randomNum = RandomHelper.randomInRange(0, 1);
                    textViewWin.setText("" + randomNum);
                }
            }else if(shared.getBalance()>3000){
                {
                    randomNum = RandomHelper.randomInRange(0, 3);
                    textViewWin.setText("" + randomNum);

                }
            }else if(shared.getBalance()>2000){
                {

                    randomNum = RandomHelper.randomInRange(0, 7);
                    textViewWin.setText("" + randomNum);

                }
            }else if(shared.getBalance()>1000){
                {

                    randomNum = RandomHelper.randomInRange(0, 15);
                    textViewWin.setText("" + randomNum);

                }

            }else{
                {
                    randomNum = RandomHelper.randomInRange(0, 30);
                    textViewWin.setText("" + randomNum);
                }
            }

        }

        else
        {
            txtmsg.setText("आपके खाते में स्क्रैच समाप्त हो गई हे.");
            textViewWin.setText("");


        }

    }


    /**
     * The coupon is spent and the prize credited only when the save button is pressed, not when
     * the card is revealed.
     */
    void showWinDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.scratchdialog, null);
        builder.setView(view);
        Button save = view.findViewById(R.id.savemoney);
        final AlertDialog dialog = builder.create();

        TextView txtmsg = view.findViewById(R.id.msg);
        txtmsg.setText("Your Earned Win is ₹ " + randomNum);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is updated before leaving, so the restarted or previous screen reads
                // the new values.
                useCoupon();
                dialog.cancel();
                // A restart flag of "1" replays the round by finishing and relaunching this
                // activity's own intent; the zero transitions hide the swap. Any other value
                // returns to the previous screen.
                if(gameStatus.getRestartFlag().matches("1")) {
                    finish();
                    overridePendingTransition( 0, 0);
                    startActivity(getIntent());
                    overridePendingTransition( 0, 0);
                }else{
                    onBackPressed();
                }
                // Shows an interstitial through a static method on another activity after either
                // way of leaving.
                ScratchCardWinActivity.showInterstitialAd();
            }
        });
        dialog.show();
    }


    /**
     * Shown when coupons are used up and no ad rule applies; its only button closes the dialog and
     * leaves the screen.
     */
    void showSessionOverDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.scratchdialog, null);
        builder.setView(view);
        Button save = view.findViewById(R.id.savemoney);
        save.setText("OK");
        final AlertDialog dialog = builder.create();
        TextView txtmsg = view.findViewById(R.id.msg);
        txtmsg.setText("आपके खाते में स्क्रैच समाप्त हो गई हे. कल आपको नई स्क्रैच कार्ड दिए जायेंगे।");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Callers credit the balance before calling, so the button only refreshes the balance label,
     * then closes and shows an interstitial.
     */
    void showRewardDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View sheetView = getLayoutInflater().inflate(R.layout.scratchdialogerror, null);
        builder.setView(sheetView);
        builder.setCancelable(false);
        final Button watchvideo = sheetView.findViewById(R.id.btnwatchvideo);
        final AlertDialog dialog = builder.create();
        TextView txtmsg = sheetView.findViewById(R.id.txtmsg);
        // The message is followed by randomNumshare. For example, a reward of 12 shows the prefix
        // plus "12".
        txtmsg.setText(msg+randomNumshare);


        watchvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtMoney.setText("₹ " + shared.getBalance());
                dialog.dismiss();
                ScratchCardWinActivity.showInterstitialAd();
            }
        });

        dialog.show();

    }


    /**
     * Not cancelable, so the button is the only way out; it records the banner reward status as
     * "yes" and reloads the bottom banner.
     */
    void showBannerRewardDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View sheetView = getLayoutInflater().inflate(R.layout.scratchdialoggetmoney, null);
        builder.setView(sheetView);
        builder.setCancelable(false);
        final Button btnGetMoney = sheetView.findViewById(R.id.btnGetMoney);
        TextView txtmsg = sheetView.findViewById(R.id.txtmsg);
        txtmsg.setText("नीचे जो विज्ञापन(Ad) अ।रहिहै उसपे क्लिक करनके" +
                " 30 सेकंड रुके आपको 50₹ तक मिलेंगे।" );
        final AlertDialog dialog = builder.create();

        btnGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               gameStatus.setBannerRewardStatus("yes");
               dialog.dismiss();
               AdManager.showBannerAd(ScratchActivity.this,findViewById(R.id.bannerBottom));
                Toast.makeText(mContext, "banner पे क्लिक करनके" +
                        " 30 सेकंड रुके आपको 50₹ तक मिलेंगे।", Toast.LENGTH_SHORT).show();

                Log.e("log_for_banner","refrash banner");
            }

        });

        dialog.show();
    }

    /**
     * The button clears the money-pending flag, marks the ad reward status as "Yes" and reloads
     * the ad. No balance changes here.
     */
    void showGetMoneyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View sheetView = getLayoutInflater().inflate(R.layout.scratchdialoggetmoney, null);
        builder.setView(sheetView);
        builder.setCancelable(false);
        final Button btnGetMoney = sheetView.findViewById(R.id.btnGetMoney);
        final AlertDialog dialog = builder.create();

        btnGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shared.setMoneyPending(false);
                dialog.dismiss();
                gameStatus.setAdRewardStatus("Yes");
                AdManager.reloadAd();
            }

        });
        dialog.show();
    }

    /**
     * A coupon count of zero, or one above the configured maximum, is reset to zero and gives no
     * credit. Otherwise the prize is added and one coupon is used.
     */
    void useCoupon() {

        if(shared.getCoupons()>gameStatus.getMaxCoupons() || shared.getCoupons()==0){
            shared.setCoupons(0);
            txtmsg.setText("आपके खाते में स्क्रैच समाप्त हो गई हे.");
            textViewWin.setText("");
            Toast.makeText(mContext, "" + getResources().getString(R.string.scratch_card_over), Toast.LENGTH_SHORT).show();
        }
    else {
            // Both branches give balance plus prize. For example, balance 120 and prize 5 store
            // 125, and a zero balance simply stores the prize.
            if (shared.getBalance() != 0) {
                totalWin = randomNum + shared.getBalance();
                shared.setBalance(totalWin);
                txtMoney.setText("₹ " + totalWin);
            }
            else {
                shared.setBalance(randomNum);
                txtMoney.setText("₹ " + randomNum);
            }

            // For example, 4 coupons become 3; the label is then reread from the store.
            remainingCoupons = shared.getCoupons() - 1;
            shared.setCoupons(remainingCoupons);
            txtCopanTotal.setText(getResources().getString(R.string.total_coupans) + shared.getCoupons());
        }
    }




    @Override
    public void onClick(View view)  {
        if (view.getId() == R.id.btnredeem) {
            Intent intent_redeem = new Intent(this, RedeemActivity.class);
            // NEW_TASK together with CLEAR_TOP opens RedeemActivity, and the interstitial is
            // requested right after the launch.
            intent_redeem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_redeem);
            ScratchCardWinActivity.showInterstitialAd();
        } else if (view.getId() == R.id.btn_share) {
            shareApp();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared before the limit check, so one completed share is judged only
        // once.
        if (isShare && shareTimerDone) {
            isShare = false;
            shareTimerDone = false;
            // A reward is given only while the share count is not equal to the limit; each reward
            // raises the count by one.
            if (shared.getShareCount() != shared.getShareLimit()) {
                shared.setShareCount(shared.getShareCount() + 1);
                randomNumshare =  RandomHelper.randomInRange(0, RandomHelper.maxShareReward);
                // This local totalWin is separate from the field of the same name.
                int totalWin = randomNumshare + shared.getBalance();
                shared.setBalance(totalWin);
                shared.setShareRewardPending(false);
                showRewardDialog("Share App Reward is ₹ ");
            } else {
                Toast.makeText(mContext, "Today Share Limit Over..!", Toast.LENGTH_SHORT).show();
            }
        }

        // The ad reward uses the same range as the share reward; the pending flag is cleared after
        // the dialog is shown, so a later resume does not credit it again.
        if(gameStatus.isAdRewardPending()) {
            randomNumshare =  RandomHelper.randomInRange(0, RandomHelper.maxShareReward);
            int totalWin = randomNumshare + shared.getBalance();
            shared.setBalance(totalWin);
            showRewardDialog("Click Ads Reward is ₹ ");
            gameStatus.setAdRewardPending(false);
        }
    }


    void shareApp()
    {
        // The 6000 ms countdown has empty ticks and only sets shareTimerDone when it ends, so the
        // user must be away at least that long.
        new CountDownTimer(6000, Second) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                shareTimerDone = true;
            }
        }.start();

        // Set before the share screen opens, so the onResume that follows the return can see it.
        isShare = true;
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            String sAux = "";
            String ur = "https://play.google.com/store/apps/details?id="+Splashscreen.sharePackage;
            // Restricting the intent to one package makes startActivity throw
            // ActivityNotFoundException when that app is missing, which the fallback below
            // handles.
            intent.setPackage("com.whatsapp");

            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sAux += "📱📱📱 सभी स्मार्टफोन यूजर ध्यान दे 📱📱📱ऑनलाइन पैसे 💰कमाने का एक बहुत ही सुनहरा अवसर हैं आपके पास, \"इसे एक बार जरूर प\u095dे\"| " +
                    "👇👇👇👇👇 🎁🎁🎁 Scratch To Win  में आपका स्वागत हैं🎁🎁🎁Scratch To Win दे रहा हैं पैसे कमाने का एक सुनहरा मौका | " +
                    "Scratch To Win अप्प में आप रोजाना 400-500 रूपए आसानी से कमा सकते हो | महीने के 15000 से 20000 रूपए आपकी इनकम हो सकती हैं | " +
                    "Scratch To Win आपको फ्री में Cash नहीं दे रहा हैं आपको रोजाना अप्प में 10 मिनट का वर्क करना हैं उसी के पैसे आपको दे रहा हैं तो दोस्तों पैसे कमाने के इस अच्छे मोके को गवांये नहीं और अभी डाउनलोड करे और वर्क स्टार्ट कर दे|.";
            // The store link built from Splashscreen.sharePackage goes on its own line after the
            // message.
            sAux = sAux + "\n" + ur;

            intent.putExtra(Intent.EXTRA_TEXT, sAux);


            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // The fallback sends the same subject and text without a package through a system
                // chooser.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);

                startActivity(Intent.createChooser(sendIntent, "choose one"));
            }
        } catch (Exception unused) {
        }

    }
}

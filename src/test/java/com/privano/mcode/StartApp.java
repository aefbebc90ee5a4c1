/*
 * Walks the app's screens in order with one intent that each pass replaces. The activity it names
 * is built and set up, and the looper advanced until that activity starts another or 5 s of wall
 * time pass. print then writes the visible views and showing dialogs. The loop ends at the first
 * screen that starts nothing.
 */
package com.privano.mcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, the host's part and no more: it starts the manifest's launcher activity
 * under Robolectric, against the stub server already running at http://localhost:8089 (or the
 * system properties firebase.database.url and stub.url), lets the main looper run, follows each
 * activity that one starts, and prints what each screen and dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            // Each round gives 100 ms of looper time and a 20 ms real sleep so background requests
            // can answer. 5 s of wall time allow at most 250 rounds, or 25 s of looper time.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== screen " + type.getSimpleName());
            print(activity.getWindow().getDecorView(), "   ");
            // getShownDialogs keeps dialogs shown earlier, so isShowing skips those already
            // dismissed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("   -- dialog");
                    print(dialog.getWindow().getDecorView(), "      ");
                }
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("   -- toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (intent != null) {
                System.out.println("   -> starts " + intent.getComponent().getShortClassName());
            }
        }
    }

    /**
     * Prints depth first, and a hidden view drops its whole subtree. EditText and Button are
     * TextViews, so they are tested before TextView. A WebView is a ViewGroup, so it is printed as
     * its URL without its children.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            System.out.println(indent + "field: " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

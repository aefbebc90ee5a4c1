/*
 * Checks the more-apps list end to end against the stub server. Startup opens the list and the two
 * stub apps load. A tap on an app that is not installed opens its store page, and the install
 * button of an installed app launches it.
 */
package com.privano.mcode.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.funapps.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTest {
    @Test
    public void moreAppsListsTheAppsAndATapOpensTheAppOrItsUrl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a device creates the manifest's providers, Picasso's among them, when the app starts
        app.getContentResolver().acquireContentProviderClient("com.privano.funapps.com.squareup.picasso");
        // With a user id stored, startup opens this list, which the typed open call below depends
        // on.
        setAdConfig("user_id", "42");
        MainActivity main = open(nextScreen(startSplash()));
        ListView list = main.findViewById(R.id.listview);
        // The stub moreapps.json holds two apps. Waiting on the count covers the real network
        // round trip.
        waitFor(() -> list.getAdapter().getCount() == 2);
        ListAdapter apps = list.getAdapter();
        View quiz = apps.getView(0, null, list);
        assertEquals("Fun Quiz", ((TextView) quiz.findViewById(R.id.appnm)).getText().toString());

        // Fun Quiz has no launcher activity here, so the tap opens its store URL.
        quiz.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.privano.funquiz"), opened.getData());

        // an installed app opens itself
        ComponentName spinWheel = new ComponentName("com.privano.spinwheel", "com.privano.spinwheel.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity under that package is what makes the second app count as
        // installed.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(spinWheel);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(spinWheel, launcher);
        apps.getView(1, null, list).findViewById(R.id.btn_install).performClick();
        // The launch intent names the registered component.
        assertEquals(spinWheel, shadowOf(main).getNextStartedActivity().getComponent());
    }
}

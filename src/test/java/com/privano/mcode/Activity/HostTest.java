/*
 * Base class for the screen tests, run under Robolectric. Its static block starts the default stub
 * server on a free port and sets stub.url before any test runs. Each test's @Before points
 * firebase.database.url back at that server and clears state earlier tests leave behind. The
 * helpers drive the app as a user would: start the splash, wait for its network answer, let its
 * delay pass, and open the activity it started.
 */
package com.privano.mcode.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privano.funapps.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub server on a free port, which the database stand-in and
 * DefaultAdConfig are pointed at, and the host's part, running the main looper and opening the
 * screens that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * The paths are relative, so the tests must run from the directory that holds stubs/server.
     */
    static final Path CONFIG = Paths.get("stubs", "server", "config.json");
    static final Path MORE_APPS = Paths.get("stubs", "server", "moreapps.json");
    static final StubServer server = new StubServer(CONFIG, MORE_APPS);
    static final String url;

    static {
        try {
            // Port 0 lets the server choose a free port, and start returns the one it chose. A
            // failure here stops every subclass from loading.
            url = "http://localhost:" + server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set here, before the app code runs, because DefaultAdConfig reads the property only
        // once.
        System.setProperty("stub.url", url);
    }

    @Before
    public void useDefaultServer() {
        // Undoes any serve call made by an earlier test.
        System.setProperty("firebase.database.url", url);
        server.payRequests.clear();
        // The field is static, so it would otherwise carry over between tests in the same JVM.
        ScratchCardWinActivity.timerFinished = false;
    }

    /** Serves the default config with one value changed (one of json_data's when it has the key). */
    static StubServer serveConfig(String key, String value) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8));
        // json_data holds JSON as a string, so it is parsed, changed and written back as a string.
        // A key already in json_data is changed there; any other key is put at the top level.
        JSONObject jsonData = new JSONObject(config.getString("json_data"));
        if (jsonData.has(key)) {
            config.put("json_data", jsonData.put(key, value).toString());
        } else {
            config.put(key, value);
        }
        // A temp file keeps the shared config.json unchanged.
        Path file = Files.createTempFile("config", ".json");
        Files.write(file, config.toString().getBytes(StandardCharsets.UTF_8));
        return serve(file);
    }

    /** Serves the config file, and points the database stand-in at this server. */
    static StubServer serve(Path config) throws Exception {
        StubServer variant = new StubServer(config, MORE_APPS);
        // Only the database property moves to the new server; stub.url, and so DefaultAdConfig,
        // still point at the default one.
        System.setProperty("firebase.database.url", "http://localhost:" + variant.start(0));
        return variant;
    }

    /** Runs the main looper until the condition holds, with the network's answers in real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling once first lets a condition already met by queued main-thread work pass without
        // sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep is real because Volley's worker threads answer in wall-clock time. Their
            // replies wait on the paused main looper until the next idle.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void runFor(Duration duration) {
        // Advances Robolectric's clock and runs the delayed tasks due in that span, without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static Splashscreen startSplash() {
        // Cleared so the wait in nextScreen sees this run's config, not a value a previous test
        // left.
        Splashscreen.adsStatus = null;
        return Robolectric.buildActivity(Splashscreen.class).setup().get();
    }

    /** Waits for startup to handle the config, lets its 2 s pass and returns what it opens. */
    static Intent nextScreen(Splashscreen splash) throws InterruptedException {
        waitFor(() -> Splashscreen.adsStatus != null);
        runFor(Duration.ofSeconds(2));
        // Returns null if the splash started nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name and built with
        // that same intent.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home as startup opens it, the terms already accepted. */
    static ScratchCardWinActivity openHome() throws Exception {
        Splashscreen splash = startSplash();
        // Written before nextScreen lets the delay pass, so the screen chosen then finds the terms
        // accepted.
        new com.privano.mcode.util.PreferenceStore(splash).setPolicyAccepted(true);
        return open(nextScreen(splash));
    }

    /** The scratch screen as its get-money button opens it from home. */
    static ScratchActivity openScratch() throws Exception {
        ScratchCardWinActivity home = openHome();
        home.findViewById(R.id.lnr_btn_get_money).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    static void setAdConfig(String key, String value) {
        // commit writes synchronously, so the value is stored before the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_config", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

/*
 * Gives the app the server's URL through two system properties, which happens once per JVM. Before
 * each test it clears the EventBus and DataStore statics by reflection, and after each test it
 * tears down every activity built through start. Tests drive the UI with start or startMain, then
 * use waitFor to block on replies that arrive asynchronously while the main looper is pumped.
 * whileServerDown lets a test run offline and then restores a server on the same port.
 */
package org.garvotra.trains;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.ui.activities.MainActivity;
import org.garvotra.trains.utils.PreferencesUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.DelayApiServer;

/**
 * Runs the app under Robolectric against one delay API stand-in shared by every test; each test
 * starts with a fresh bus and data store and destroys the activities it opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTintResources.class)
public abstract class AppRunner {

    /**
     * Static, so it outlives each test class; whileServerDown replaces it with a server on the
     * same port, so the URL already in the system properties stays valid.
     */
    protected static DelayApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs for every subclass, and the null check keeps it to one server. Port 0
        // lets it take a free port.
        if (server == null) {
            server = new DelayApiServer(0);
            System.setProperty("trains.api.url", server.getUrl());
            System.setProperty("trains.account.url", server.getUrl());
        }
    }

    @Before
    public void resetSingletons() throws Exception {
        // Passing null as the target writes the static field, so state kept by an earlier test is
        // not carried into this one.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(DataStore.class, "datastore", null);
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Activities that a test already destroyed are skipped, so each is taken down only
            // once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs the action while the stand-in server is down, then starts a new one on the same port.
     */
    protected static void whileServerDown(ThrowingRunnable action) throws Throwable {
        int port = Integer.parseInt(server.getUrl().replaceAll(".*:", ""));
        server.stop();
        try {
            action.run();
        } finally {
            // In finally, so the server comes back even when the action fails an assertion, and
            // later tests still reach the same URL.
            server = new DelayApiServer(port);
        }
    }

    protected interface ThrowingRunnable {
        void run() throws Throwable;
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        // Runs work posted during start-up, such as fragment transactions, so the caller sees the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * MainActivity of a user signed in with this client id.
     */
    protected MainActivity startMain(String clientId) {
        PreferencesUtils.setUserId(RuntimeEnvironment.getApplication(), clientId);
        return start(MainActivity.class, null);
    }

    /**
     * Idles the main looper until the condition holds, as Retrofit's callbacks arrive there.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds, in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Idling runs what has been posted so far, and the short sleep gives background
            // threads time to post more.
            Thread.sleep(10);
        }
        // One more idle runs work posted along with the change, so the caller's assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view, waits for a new alert and gives its message.
     */
    protected static String alertAfterClick(View view) throws InterruptedException {
        // Remembered so that an alert already showing from an earlier step is not taken as the
        // answer.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise the spinner shown while
        // a request runs would be returned instead of the result alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}

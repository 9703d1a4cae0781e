/*
 * Base class for the Robolectric tests. Before each test it resets the static API and visit
 * tokens, registers an event collector on the default EventBus and starts the test backend. After
 * each test it waits until the backend has had no new request for half a second, pauses every
 * activity it started, unregisters the collector and stops the backend. Tests sign in by writing a
 * token and email into the UserInfo preferences, then launch SplashActivity and get back the
 * screen it starts next. waitFor drives the main looper while background threads run.
 */
package com.veltaren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.backend.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Prefix that every app preference key used by these tests carries, as in KEY +
     * "user.bearer_token".
     */
    public static final String KEY = "com.veltaren.android.sa.theCompleteGuideToI3.";

    protected UdemyApplication application;
    protected Backend backend;
    protected final Events events = new Events();
    /**
     * Every activity built through start, so stopBackend can pause them at the end of the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        application = (UdemyApplication) RuntimeEnvironment.getApplication();
        // These static tokens outlive a test in the same process; clearing them keeps one test's
        // sign-in or visit from leaking into the next.
        UdemyAPIConstants.bearerToken = null;
        UdemyAPIRequestInterceptor.visitToken = null;
        UdemyAPIRequestInterceptor.visitorToken = null;
        EventBus.getDefault().register(events);
        // The backend listens on the port taken from the app's api_base_url string, so the app's
        // requests reach it.
        backend = Backend.start(Uri.parse(application.getString(R.string.api_base_url)).getPort());
    }

    /** Lets the jobs of a test finish before the next test. */
    @After
    public void stopBackend() {
        // quiet[0] holds the last request count seen and quiet[1] the time that count last
        // changed; -1 makes the first check always record the count. For example, a count of 3
        // first seen at t=1000 and still 3 at t=1501 ends the wait.
        long[] quiet = {-1, 0};
        waitFor(() -> {
            if (backend.requests.size() != quiet[0]) {
                quiet[0] = backend.requests.size();
                quiet[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quiet[1] > 500;
        });
        controllers.forEach(ActivityController::pause);
        EventBus.getDefault().unregister(events);
        backend.stop();
    }

    public static class Events {
        public final List<Object> posted = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(Object event) {
            posted.add(event);
        }
    }

    protected SharedPreferences prefs() {
        return application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Writes the values the app reads at start; commit writes synchronously, so they are in place
     * before launch.
     */
    protected void signIn(String token, String email) {
        prefs().edit().putString(KEY + "user.bearer_token", token).putString(KEY + "user.logged_in_user_email", email).commit();
    }

    /** Starts SplashActivity as the launcher does, or with a link, and returns the screen it opens. */
    protected Activity launch(String link) {
        // Without a link the splash starts as the launcher starts it (ACTION_MAIN); with a link it
        // gets ACTION_VIEW with the link as its data.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = start(intent.setClass(application, SplashActivity.class));
        Intent[] next = new Intent[1];
        // The splash may open its next screen later, so the looper keeps running until a started
        // intent appears; the array lets the lambda hand that intent out.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    private Activity start(Intent intent) {
        try {
            // setup takes the activity named by the intent's component through create, start and
            // resume; an unknown class name fails the test.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the main looper clock by 100 ms runs posted and delayed main-thread work,
            // and the 20 ms park gives background threads real time to work. The loop fails after
            // 15 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(20_000_000);
        }
    }
}

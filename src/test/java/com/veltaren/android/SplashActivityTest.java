/*
 * Checks where SplashActivity sends the user and what sign-in state it leaves. When signed out, it
 * clears stale tokens and opens MainActivity. A lecture link opens LectureActivity unless the
 * deeplink_needs_logged_in_user preference is set and no user is signed in. A splash paused right
 * after setup starts nothing.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.lecture.LectureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppHarness {
    static final String LINK = "veltaren://lecture?type=article&title=Intro&url=http://localhost/a";

    @Test
    public void startRoutesBySignInAndLink() {
        UdemyAPIConstants.bearerToken = "stale";
        application.mLoggedUserEmail = "stale@example.com";
        assertTrue(launch(null) instanceof MainActivity);
        assertNull(UdemyAPIConstants.bearerToken);
        assertNull(application.mLoggedUserEmail);

        assertTrue(launch(LINK) instanceof LectureActivity);
        prefs().edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        assertTrue(launch(LINK) instanceof MainActivity);

        signIn("token-ada", "ada@example.com");
        assertTrue(launch(LINK) instanceof LectureActivity);
        assertEquals("token-ada", UdemyAPIConstants.bearerToken);
        assertEquals("ada@example.com", application.mLoggedUserEmail);
        // The id is the one the backend returns from users/me for token-ada.
        assertEquals(100L, UdemyApplication.getCurrentUser(application).getId().longValue());
    }

    @Test
    public void aSplashNoLongerVisibleDoesNotNavigate() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().get();
        long start = System.currentTimeMillis();
        // Lets 1.5 seconds pass on the looper and the clock while the splash is paused, so any
        // navigation it would do later has had its chance.
        waitFor(() -> System.currentTimeMillis() - start > 1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

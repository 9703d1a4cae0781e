/*
 * Tests the jobs that run at app start: loading the signed-in user, the analytics identify event,
 * the course list and the can_buy_courses flag from the fraud check. It also checks visit setup,
 * which sends stored utm values once, keeps the returned visit, visitor and country, and makes
 * later requests carry the visit token. The remaining tests drive SetupVisitCallback and
 * GetFraudUserJob directly to cover their edge cases.
 */
package com.veltaren.android.job;

import static com.veltaren.android.client.helper.UdemyAPIRequestInterceptor.visitToken;
import static com.veltaren.android.client.helper.UdemyAPIRequestInterceptor.visitorToken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;
import com.veltaren.android.AppHarness;
import com.veltaren.android.MainActivity;
import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import retrofit.RetrofitError;
import unnamed.SetupVisitCallback;

public class StartupJobsTest extends AppHarness {
    static final String CAN_BUY = KEY + "can_buy_courses";

    /**
     * Reads an app preference under the shared KEY prefix.
     */
    private String stored(String key) {
        return application.getStringFromSharedPref(KEY + key);
    }

    @Test
    public void signedInStartupLoadsTheUserAndQueuesItsJobs() {
        signIn("token-ada", "ada@example.com");
        TextView courses = launch(null).findViewById(R.id.my_courses);
        assertEquals(100L, UdemyApplication.getCurrentUser(application).getId().longValue());
        // The first Apsalar log is the identify event, built from the signed-in email and the id
        // returned by users/me.
        assertEquals("user_identify {\"email\":\"ada@example.com\",\"userId\":100}", ShadowLog.getLogsForTag("Apsalar").get(0).msg);
        // The course list shows the titles joined by newlines in the order the backend returns
        // them.
        waitFor(() -> courses.getText().toString().equals("Java in Depth\nAndroid Basics\nSQL for Beginners"));
        waitFor(() -> prefs().contains(CAN_BUY));
        assertTrue(prefs().getBoolean(CAN_BUY, false));
    }

    @Test
    public void anUnknownTokenStillOpensTheNextScreen() {
        // The backend finds no user for this token and answers 405 on users/me, yet launch still
        // reaches MainActivity with no current user.
        signIn("unknown", null);
        assertTrue(launch(null) instanceof MainActivity);
        assertNull(UdemyApplication.getCurrentUser(application));
    }

    @Test
    public void visitSetupSendsUtmValuesOnceAndLaterRequestsCarryTheVisit() {
        application.addToSharedPref("utm_source", "news");
        launch(null);
        waitFor(() -> stored("visit") != null);
        assertEquals(stored("visit"), visitToken);
        assertEquals(stored("visitor"), visitorToken);
        assertEquals("DE", stored("country"));
        // The utm value is removed once it has been sent with the visit.
        assertNull(application.getStringFromSharedPref("utm_source"));

        signIn("token-ada", "ada@example.com");
        launch(null);
        // A GET without a query is logged as "?null". The first request is the visit, sent with
        // the utm value and no visit token; users/me then goes out with the stored visit token.
        assertEquals("GET /visits?utm_source=news visit=null", backend.requests.get(0));
        assertEquals("GET /users/me?null visit=" + visitToken, backend.requests.get(1));
    }

    @Test
    public void aVisitNeedsAHashAndKeepsWhatItLacks() {
        SetupVisitJob job = new SetupVisitJob();
        job.application = application;
        SetupVisitCallback callback = new SetupVisitCallback(job);
        // A blank visit hash rejects the whole visit, so even the visitor hash v1 is not kept.
        callback.handleVisit(new Gson().fromJson("{hash:' ', visitor:{hash:'v1'}}", Visit.class), null);
        assertNull(stored("visit"));
        assertNull(visitorToken);

        application.addToSharedPref(KEY + "country", "FR");
        // An empty visitor hash is not stored, and a visit without a country leaves the stored FR
        // in place.
        callback.handleVisit(new Gson().fromJson("{hash:'h2', visitor:{hash:''}}", Visit.class), null);
        assertEquals("h2", stored("visit"));
        assertNull(stored("visitor"));
        assertEquals("FR", stored("country"));
    }

    @Test
    public void aFlaggedUserCannotBuy() {
        signIn("token-bob", "bob@example.com");
        launch(null);
        waitFor(() -> prefs().contains(CAN_BUY));
        assertFalse(prefs().getBoolean(CAN_BUY, true));
    }

    @Test
    public void fraudCheckLeavesTheFlagForOtherIdsAndErrors() throws Throwable {
        GetFraudUserJob job = new GetFraudUserJob(200L);
        UdemyApplication.getObjectGraph().inject(job);
        // Checks user 200 against the backend; the last assertion shows the flag stays unset.
        job.onRun();
        // An HTTP error from the fraud check is not retried, while any other throwable is.
        assertFalse(job.shouldReRunOnThrowable(assertThrows(RetrofitError.class, () -> job.apiClient.checkFraudUser(200L))));
        assertTrue(job.shouldReRunOnThrowable(new RuntimeException()));

        // The proxy answers every call with user 201; an answer for a different id than the one
        // asked leaves the flag unset.
        job.apiClient = (UdemyAPI.UdemyAPIClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UdemyAPI.UdemyAPIClient.class}, (proxy, method, args) -> new Gson().fromJson("{id:201}", User.class));
        job.onRun();
        assertFalse(prefs().contains(CAN_BUY));
    }
}

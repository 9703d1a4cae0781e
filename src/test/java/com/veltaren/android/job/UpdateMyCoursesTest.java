/*
 * Tests UpdateMyCourses, the job that syncs the user's courses. It fetches every page of active
 * and then archived courses into the list screen, stores courses marked offline_ready and posts
 * MyCoursesUpdatedEvent, or MyCoursesZeroStateEvent for a user with no courses. Direct runs show
 * the job makes no request without a bearer token and none right after a sync. A forced run posts
 * nothing on an auth error but posts a failed event when the backend is down.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.veltaren.android.AppHarness;
import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.backend.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import retrofit.RetrofitError;

public class UpdateMyCoursesTest extends AppHarness {

    @Test
    public void everyPageIsStoredAndListedActiveFirst() {
        Backend.User ada = backend.user("token-ada");
        // Adds 180 courses with ids 1000 to 1179 to the backend: ids below 1120 (120 of them) are
        // active for this user and the other 60 archived, enough to need several pages.
        for (long id = 1000; id < 1180; id++) {
            Backend.Course course = new Backend.Course();
            course.id = id;
            course.title = "Course " + id;
            backend.courses.add(course);
            (id < 1120 ? ada.active : ada.archived).add(id);
        }
        // The expected text lists all active titles, then all archived ones, in the backend's
        // order.
        List<String> titles = new ArrayList<>();
        ada.active.forEach(id -> titles.add(backend.course(id).title));
        ada.archived.forEach(id -> titles.add(backend.course(id).title));
        // Course 4 is marked offline_ready; the sync fetches and stores it, then drops the mark.
        prefs().edit().putStringSet(KEY + "offline_ready", Set.of("4")).commit();
        signIn("token-ada", "ada@example.com");
        TextView courses = launch(null).findViewById(R.id.my_courses);
        waitFor(() -> courses.getText().toString().equals(String.join("\n", titles)));
        assertTrue(events.posted.get(0) instanceof MyCoursesUpdatedEvent);

        CourseModel courseModel = new CourseModel(application);
        waitFor(() -> courseModel.load(4) != null);
        assertEquals("Design Patterns", courseModel.load(4).getTitle());
        assertFalse(prefs().contains(KEY + "offline_ready"));
    }

    @Test
    public void aUserWithNoCoursesSeesTheZeroState() {
        signIn("token-bob", "bob@example.com");
        TextView courses = launch(null).findViewById(R.id.my_courses);
        waitFor(() -> !events.posted.isEmpty());
        assertTrue(events.posted.get(0) instanceof MyCoursesZeroStateEvent);
        assertEquals(application.getString(R.string.no_courses), courses.getText().toString());
    }

    @Test
    public void syncIsGatedAndReportsOnlyNonAuthFailures() {
        UpdateMyCourses job = new UpdateMyCourses(true);
        UdemyApplication.getObjectGraph().inject(job);
        // No bearer token is set yet, so the run sends no request.
        job.onSafeRun();
        assertTrue(backend.requests.isEmpty());

        UdemyAPIConstants.bearerToken = "token-ada";
        job.onSafeRun();
        int fetched = backend.requests.size();
        assertTrue(fetched > 0);
        // A run right after a successful sync sends nothing more.
        job.onSafeRun();
        assertEquals(fetched, backend.requests.size());

        UdemyAPIConstants.bearerToken = "unknown";
        // The second argument makes this job run even though a sync just happened; with an unknown
        // token the backend answers 405 and no event is posted.
        UpdateMyCourses forced = new UpdateMyCourses(true, true);
        UdemyApplication.getObjectGraph().inject(forced);
        int posted = events.posted.size();
        forced.onSafeRun();
        assertTrue(backend.requests.size() > fetched);
        assertEquals(posted, events.posted.size());
        try {
            // Calls the client directly to obtain the 405 error and check that the job does not
            // retry it.
            forced.apiClient20.getMyCourses(1, 50);
        } catch (RetrofitError notAuthorized) {
            assertFalse(forced.shouldReRunOnThrowable(notAuthorized));
        }

        // With the backend stopped the request fails without an HTTP answer, and the job posts an
        // update event with success false.
        backend.stop();
        forced.onSafeRun();
        assertFalse(((MyCoursesUpdatedEvent) events.posted.get(posted)).success);
    }
}

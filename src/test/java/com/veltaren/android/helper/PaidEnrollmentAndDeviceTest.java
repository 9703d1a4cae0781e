/*
 * Tests paid enrollment through EnrollPaidCourseHelper and the device data sent to analytics. The
 * enrollment tests check the backend's request query, the stored course, the single
 * CourseEnrollCompleteEvent and the billing log. The device tests read the Apsalar log, where each
 * event is written as its name and JSON. They check which device token and user values are sent or
 * left out.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.veltaren.android.AppHarness;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PaidEnrollmentAndDeviceTest extends AppHarness {

    /**
     * Signs the API in as token-ada and saves a course with the given price and currency through
     * the helper's own course model, where enrollToCourse reads the values it sends.
     */
    private EnrollPaidCourseHelper helperWithStoredCourse(long id, Long priceMicros, String currency) {
        UdemyAPIConstants.bearerToken = "token-ada";
        EnrollPaidCourseHelper helper = new EnrollPaidCourseHelper();
        Course course = new Course();
        course.setId(id);
        course.setLocalPriceAmountMicros(priceMicros);
        course.setLocalPriceCurrencyCode(currency);
        helper.courseModel.saveMyCourse(course);
        return helper;
    }

    /**
     * Asserts that exactly one event was posted and removes it, so a later call in the same test
     * starts from an empty list.
     */
    private CourseEnrollCompleteEvent onlyEvent() {
        assertEquals(1, events.posted.size());
        return (CourseEnrollCompleteEvent) events.posted.remove(0);
    }

    @Test
    public void paidEnrollmentEnrollsAtTheBackendAndStoresTheCourse() {
        EnrollPaidCourseHelper helper = helperWithStoredCourse(4, 9990000L, null);
        helper.enrollToCourse("receipt-1", "sub-1", 4, 7, null, "tok", "sum");
        assertTrue(backend.user("token-ada").active.contains(4L));
        assertTrue(helper.courseModel.load(4).isMyCourse());
        // 9990000 micros is sent as 9.99; with no stored currency or country the request carries
        // USD and US.
        assertTrue(backend.requests.get(0).contains("price=9.99&currency_code=USD&user_country=US"));
        assertTrue(onlyEvent().success);
        // No purchase was added to BillingService, so consuming sub-1 reports not owned; the
        // enrollment still counts as a success.
        assertTrue(ShadowLog.getLogsForTag("Veltaren").stream().anyMatch(log -> log.msg.endsWith("sub-1: not owned")));
    }

    @Test
    public void enrollmentTakesStoredCountryAndCurrencyAndReportsFailures() {
        application.addToSharedPref(KEY + "country", "DE");
        helperWithStoredCourse(1, null, "EUR").enrollToCourse("r", "s", 1, 7, null, "t", "c");
        // A course with no price is sent as 0.0, and the stored country DE and the course's EUR
        // are sent instead of the defaults.
        assertTrue(backend.requests.get(0).contains("price=0.0&currency_code=EUR&user_country=DE"));
        assertTrue(onlyEvent().success);

        // The backend holds no course 99, and its answer for that enrollment is 404; the event
        // carries the status line as its error message.
        helperWithStoredCourse(99, null, null).enrollToCourse("r", "s", 99, 7, null, "t", "c");
        CourseEnrollCompleteEvent failed = onlyEvent();
        assertFalse(failed.success);
        assertEquals("404 Not Found", failed.errorMessage);
    }

    @Test
    public void aDeliveredDeviceTokenIsStoredAndSent() throws Exception {
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-1"));
        waitFor(() -> !ShadowLog.getLogsForTag("Apsalar").isEmpty());
        // The Apsalar log message is the event name followed by the JSON, so stripping the name
        // gives back the sent object.
        JSONObject sent = new JSONObject(ShadowLog.getLogsForTag("Apsalar").get(0).msg.replace("device_registration ", ""));
        assertEquals("device-1", sent.getString("deviceToken"));
        // No user is signed in during this test, and user_id is sent as an empty string.
        assertEquals("", sent.getString("user_id"));
        assertEquals("device-1", AnalyticsHelper.getDeviceParameters("7").getString("deviceToken"));
    }

    @Test
    public void blankTokensAndMissingUsersAreLeftOut() {
        // A stored token of only whitespace is left out of the device parameters.
        application.addToSharedPref(KEY + "device_token", " ");
        assertFalse(AnalyticsHelper.getDeviceParameters(null).has("deviceToken"));
        // Without a user object, identifyUser sends nothing to Apsalar.
        AnalyticsHelper.identifyUser("ada@example.com", null);
        assertTrue(ShadowLog.getLogsForTag("Apsalar").isEmpty());
        AnalyticsHelper.identifyUser("ada@example.com", new Gson().fromJson("{id:100}", User.class));
        assertFalse(ShadowLog.getLogsForTag("Apsalar").isEmpty());
    }
}

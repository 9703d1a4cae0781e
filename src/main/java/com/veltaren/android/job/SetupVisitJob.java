/*
 * Requests a fresh visit hash from the server, passing along any UTM campaign values saved in
 * preferences, and hands the response to a callback. When the job is queued, the stored visit and
 * the interceptor's static visit token are cleared and the refresh time is reset. Requests made
 * before the callback runs therefore carry no visit token. The refresh time is kept both in the
 * interceptor's static field and in the "UserInfo" preferences.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.SetupVisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    public UdemyApplication application;

    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        SetupVisitJob.updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.theCompleteGuideToI3.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    /**
     * The keys in the UTM constants array are removed before the request is sent, and a failed
     * request does not restore them. Errors are only logged.
     */
    @Override
    public void onRun() {
        try {
            loadUtmParams();
            clearUtmParams();

            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent,
                    utmName, new SetupVisitCallback(this));
        } catch (Throwable e) {
            L.e(e);
        }
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Never retried: onRun already catches everything, and the result arrives through the
     * callback.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }

    /**
     * Uses wall-clock milliseconds. commit writes synchronously, so the stored time is on disk
     * before the method returns.
     */
    public static void updateVisitRefreshTimer(Context context) {
        long currentTime = UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();

        SharedPreferences infoPreferences = context.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = infoPreferences.edit();
        editor.putLong("com.veltaren.android.sa.theCompleteGuideToI3.visit_refresh_timer",
                currentTime);
        editor.commit();
    }

    /**
     * Returns 0 when no refresh time has been stored yet.
     */
    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences infoPreferences = context.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        return infoPreferences.getLong("com.veltaren.android.sa.theCompleteGuideToI3.visit_refresh_timer",
                0L);
    }

    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParams() {
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}

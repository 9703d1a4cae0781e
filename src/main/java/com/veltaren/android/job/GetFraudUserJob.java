/*
 * Background job that asks the server whether the given user is flagged, and stores the answer as
 * a can-buy-courses flag in the "UserInfo" preferences. A returned user with a matching id sets
 * the flag to false, and a 404 response sets it to true. Any other outcome leaves the stored flag
 * unchanged.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    /**
     * Not transient, so it is kept when the job is serialized, while the injected fields are not.
     */
    private Long userId;

    @Inject
    transient
    UdemyApplication application;

    @Inject
    transient
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient EventBus eventBus;

    public GetFraudUserJob(Long id) {
        super(true, Priority.USER_FACING);
        this.userId = id;
    }

    public GetFraudUserJob(Long id, int delay) {
        super(true, Priority.USER_FACING, delay);
        this.userId = id;
    }


    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Retries on any error except the not-authorized case checked by the base class. Errors caught
     * inside onRun never reach this method.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return !isNotAuth405Exception(error);
    }

    @Override
    public void onRun() {
        SharedPreferences preferences = application.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        try {

            User user = apiClient.checkFraudUser(userId);
            if (user != null) {
                if (user.getId().longValue() == userId.longValue()) {
                    editor.putBoolean("com.veltaren.android.sa.theCompleteGuideToI3.can_buy_courses", false).commit();
                }
            }

        } catch (Throwable t) {
            if (t instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) t;
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    editor.putBoolean("com.veltaren.android.sa.theCompleteGuideToI3.can_buy_courses", true).commit();
                }
            }
        }
    }

}

/*
 * Dagger module that tells the object graph how to build shared services and which classes may
 * receive injection. The REST adapter is a singleton aimed at the base URL from resources, and the
 * request interceptor adds headers to each request. Both API client interfaces are generated from
 * that one adapter. CourseModel, PaymentController and JobExecuter are singletons per graph.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;
import retrofit.RestAdapter;
import unnamed.LoggedInStartupTask;

/**
 * ObjectGraph.inject accepts only classes listed here, so any new injected activity, task or job
 * needs an entry.
 */
@Module(injects = {SplashActivity.class, MainActivity.class, LoggedInStartupTask.class,
        EnrollPaidCourseHelper.class, SetupVisitJob.class, GetFraudUserJob.class,
        UpdateMyCourses.class, GetCourse.class})
public class UdemyModule {
    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(application.getString(R.string.api_base_url))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor())
                .build();
    }

    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides
    @Singleton
    UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    // Not scoped, but EventBus.getDefault returns one process-wide bus, so every injected field
    // shares it.
    @Provides
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    CourseModel provideCourseModel() {
        // A singleton, so the whole app shares one SQLiteOpenHelper and its open database.
        return new CourseModel(application);
    }

    @Provides
    @Singleton
    PaymentController providePaymentController() {
        return new PaymentController();
    }

    @Provides
    @Singleton
    JobExecuter provideJobExecuter() {
        return new JobExecuter(application);
    }
}

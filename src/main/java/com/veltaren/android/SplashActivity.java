/*
 * Splash screen that, on creation, may queue a visit setup job and then, after a one-second delay,
 * runs SplashStartup on the main thread. It records whether it was launched with a data URI. The
 * static openNextScreen and openDeepLink helpers let later code finish the splash and go to either
 * the course list or the lecture screen. The visible flag is true only between onResume and
 * onPause.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.lecture.LectureActivity;

import javax.inject.Inject;

import unnamed.SplashStartup;

public class SplashActivity extends Activity {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    static final long VISIT_REFRESH_INTERVAL_MS = 30 * 60 * 1000L;
    static final long STARTUP_DELAY_MS = 1000L;

    @Inject
    JobExecuter jobExecuter;

    public UdemyApplication application;
    public boolean startDeepLinkerDirectly;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        application = (UdemyApplication) getApplication();
        UdemyApplication.getObjectGraph().inject(this);
        // Read later by LoggedInStartupTask to choose between the lecture screen and the main
        // screen.
        startDeepLinkerDirectly = getIntent().getData() != null;

        // Queue the job when no visit value is stored, or when the last refresh is more than
        // thirty minutes old; for example, a refresh 31 minutes ago queues it again.
        if (application.getStringFromSharedPref("com.veltaren.android.sa.theCompleteGuideToI3.visit") == null
                || System.currentTimeMillis() - SetupVisitJob.getVisitRefreshTimer(this) > VISIT_REFRESH_INTERVAL_MS) {
            jobExecuter.addJob(new SetupVisitJob());
        }
        new Handler(Looper.getMainLooper()).postDelayed(new SplashStartup(this), STARTUP_DELAY_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void openNextScreen(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back does not return to it.
        activity.finish();
    }

    public static void openDeepLink(Activity activity) {
        // Passes the splash's own launch URI through unchanged, so LectureActivity reads the same
        // query parameters.
        activity.startActivity(new Intent(activity, LectureActivity.class).setData(activity.getIntent().getData()));
        activity.finish();
    }
}

/*
 * Background startup step for a signed-in user: it fetches the current user, stores it on the
 * application, identifies the user for analytics, and queues a course-list update and a fraud
 * check. Any failure is logged and the remaining steps are skipped. onPostExecute still leaves the
 * splash either way, opening the deep link when the splash had a URI and the main screen
 * otherwise.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

public class LoggedInStartupTask extends AsyncTask<Void, Void, Void> {
    final SplashActivity activity;

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    JobExecuter jobExecuter;

    public LoggedInStartupTask(SplashStartup startup, SplashActivity activity) {
        this.activity = activity;
        // Fields must be injected before execute, because doInBackground uses them at once.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A blocking network call, which is allowed here because doInBackground runs off the
            // main thread.
            User user = apiClient.getMe();
            activity.application.setCurrentUser(user);
            AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
            jobExecuter.addJob(new UpdateMyCourses(true));
            jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        } catch (Throwable e) {
            L.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground, whether or not it succeeded.
        if (activity.startDeepLinkerDirectly) {
            SplashActivity.openDeepLink(activity);
        } else {
            SplashActivity.openNextScreen(activity);
        }
    }
}

/*
 * Runnable for the splash screen that, while the activity is visible, picks the startup path from
 * stored login state. A saved bearer token restores the token and email and starts the logged-in
 * task. Otherwise both values are cleared, and the activity either opens the next screen or jumps
 * straight to a deep link.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartup implements Runnable {
    final SplashActivity activity;


    public SplashStartup(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the activity is no longer visible, nothing runs and no screen is opened.
        if (activity.isVisible()) {
            SharedPreferences sharedPreferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The presence of the bearer token key alone decides between the logged-in and
            // logged-out paths.
            if (sharedPreferences.contains("com.veltaren.android.sa.theCompleteGuideToI3.user.bearer_token")) {
                UdemyAPIConstants.bearerToken = sharedPreferences.getString("com.veltaren.android.sa.theCompleteGuideToI3.user.bearer_token", null);
                activity.application.mLoggedUserEmail = sharedPreferences.getString("com.veltaren.android.sa.theCompleteGuideToI3.user.logged_in_user_email", null);

                new LoggedInStartupTask(this, activity).execute();
            } else {
                // Both values are cleared so that nothing from an earlier session carries into the
                // logged-out flow.
                UdemyAPIConstants.bearerToken = null;
                activity.application.mLoggedUserEmail = null;

                //If not logged in
                boolean startDeepLinkerDirectly = activity.startDeepLinkerDirectly;
                boolean deepLinkNeedsLoggedInUser = sharedPreferences.getBoolean("deeplink_needs_logged_in_user", false);
                // The deep link opens directly only when it was requested, does not need a
                // logged-in user and isUfbApp() is false. For example, true, false and false leads
                // to openDeepLink; changing any one of these leads to openNextScreen.
                if (!startDeepLinkerDirectly || deepLinkNeedsLoggedInUser || activity.application.isUfbApp()) {
                    SplashActivity.openNextScreen(activity);
                } else {
                    SplashActivity.openDeepLink(activity);
                }
            }
        }
    }
}

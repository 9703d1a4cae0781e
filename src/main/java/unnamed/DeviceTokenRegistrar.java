/*
 * Runnable that records a device token. It builds device parameters for the current user, adds the
 * token, saves the token in the "UserInfo" preferences and then reports the parameters under the
 * given event name. Any failure along the way is caught and logged, so running it never throws.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable {
    final UdemyApplication application;
    final String deviceToken;
    final String eventName;


    public DeviceTokenRegistrar(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application; 
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            // The user id is passed only when both a current user and its id exist; otherwise null
            // is passed.
            final JSONObject deviceParameters = AnalyticsHelper.getDeviceParameters(UdemyApplication.getCurrentUser(application) != null && UdemyApplication.getCurrentUser(application).getId() != null ? UdemyApplication.getCurrentUser(application).getId().toString() : null);
            deviceParameters.put("deviceToken", deviceToken);
            // commit() writes synchronously, so the token is saved before the parameters are sent.
            application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("com.veltaren.android.sa.theCompleteGuideToI3.device_token", deviceToken).commit();

            // Track the device info
            UdemyApplication.sendDeviceParameters(application, eventName, deviceParameters);

        } catch (Throwable e) {
            // Catching Throwable also swallows errors, not only exceptions.
            L.e(e);
        }
    }
}

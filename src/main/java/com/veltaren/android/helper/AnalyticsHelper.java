/*
 * Collects device, app, locale and network details into one JSON object for analytics, and reports
 * a user identification event through the analytics SDK. getDeviceParameters draws on the
 * application singleton, its private "UserInfo" preferences, the package manager and system
 * settings. Any failure while building the object makes it return null rather than a partial
 * result. identifyUser sends the email and numeric id only when a user is given and isMainApp()
 * returns true.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * A null userId is stored as an empty string, so the "user_id" key is present on every
     * successful return.
     */
    public static JSONObject getDeviceParameters(String userId) {

        JSONObject props = new JSONObject();
        try {
            if (userId == null) {
                props.put("user_id", "");
            } else {
                props.put("user_id", userId);
            }
            // Build a unique identifier
            props.put("udid",
                    Settings.Secure.getString(UdemyApplication
                            .getInstance().getApplicationContext()
                            .getContentResolver(),
                            Settings.Secure.ANDROID_ID));

            SharedPreferences settings = UdemyApplication
                    .getInstance()
                    .getSharedPreferences(
                            "UserInfo",
                            Context.MODE_PRIVATE);

            // The token is only read here. It is added at the very end, and only when it is not
            // blank, so most keys precede it.
            String deviceToken = settings
                    .getString("com.veltaren.android.sa.theCompleteGuideToI3.device_token", null);

            ApplicationInfo ai = null;
            PackageManager pm = UdemyApplication.getInstance()
                    .getPackageManager();
            // The label lookup may fail without ending the method: ai stays null and the name
            // falls back to "(unknown)".
            try {
                ai = pm.getApplicationInfo(UdemyApplication.getInstance()
                        .getPackageName(), 0);
            } catch (Exception ignored) {
            }
            String applicationName = (String) (ai != null ? pm
                    .getApplicationLabel(ai) : "(unknown)");

            props.put("app_name", applicationName);
            props.put("appid", UdemyApplication.getInstance()
                    .getPackageName());

            String macAddress = UdemyApplication.getInstance()
                    .getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance()
                    .getNetworkInfo().getIpAddress();

            props.put("mac", macAddress);
            props.put("ip_address", ipAddress);

            props.put("device", Build.MODEL);
            props.put("system_version", Build.VERSION.RELEASE);

            // Unlike the label lookup above, a failure here is not caught locally, so it ends the
            // method with null.
            props.put("app_version", UdemyApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(UdemyApplication.getInstance().getPackageName(),
                            0).versionName);

            props.put("system_name", "Android OS");

            props.put("country", Locale.getDefault().getCountry());
            props.put("lang", Locale.getDefault().getLanguage());
            props.put("timezone", TimeZone.getDefault().getDisplayName());
            // The raw offset is in milliseconds and ignores daylight saving; for example, UTC+2
            // gives 7200000.
            props.put("gmtoffset",
                    TimeZone.getDefault().getRawOffset());

            // These three keys are sent with constant values on every call: two empty strings and
            // "0".
            props.put("a_id", "");
            props.put("v_id", "");
            props.put("ate", "0");

            if (StringUtils.isNotBlank(deviceToken)) {
                props.put("deviceToken", deviceToken);
            }

        } catch (Throwable e) {
            L.e(e);
            return null;
        }
        return props;
    }

    /**
     * Does nothing when user is null or the app is not the main app. Errors from reading the id or
     * from the SDK call are logged and swallowed.
     */
    static public void identifyUser(String email, User user) {
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject customObject = new JSONObject();
                customObject.put("email", email);
                customObject.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", customObject);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }
}

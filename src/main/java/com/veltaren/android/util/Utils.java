/*
 * isJobTimeoutReached limits how often work runs using a timestamp stored in preferences. It
 * returns true and stores the current time only when no timestamp exists or the given number of
 * minutes has passed. For example, with 15 minutes and a stamp 10 minutes old, it returns false
 * and leaves the stamp as it is.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    public static boolean isJobTimeoutReached(String keyPrefix, int minutes) {
        SharedPreferences preferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - preferences.getLong(keyPrefix, 0L) < minutes * 60000L) {
            return false;
        }
        preferences.edit().putLong(keyPrefix, now).commit();
        return true;
    }
}

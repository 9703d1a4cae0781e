/*
 * Process-wide application object that builds the dependency graph at startup and exposes both
 * itself and the graph through static getters, which return null until onCreate has run. It also
 * holds the current user in memory and wraps the private "UserInfo" preferences with string get,
 * put and remove helpers. Further helpers read two boolean resource flags and report the Wi-Fi MAC
 * and IP address.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.dao.model.User;

import org.json.JSONObject;

import dagger.ObjectGraph;

public class UdemyApplication extends Application {

    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    private User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built once per process; the module keeps this application for the providers that need a
        // context.
        objectGraph = ObjectGraph.create(new UdemyModule(this));
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    /**
     * Static, but it reads the passed application's field, which stays null until setCurrentUser
     * is called.
     */
    public static User getCurrentUser(UdemyApplication application) {
        return application.currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public static void sendDeviceParameters(UdemyApplication application, String eventName, JSONObject json) {
        Apsalar.event(eventName, json);
    }

    private SharedPreferences getUserInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key has never been stored or was removed.
     */
    public String getStringFromSharedPref(String key) {
        return getUserInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        getUserInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getUserInfo().edit().remove(key).commit();
    }

    public boolean isMainApp() {
        return getResources().getBoolean(R.bool.is_main_app);
    }

    public boolean isUfbApp() {
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public NetworkInfo getNetworkInfo() {
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
        // formatIpAddress turns the integer address from WifiInfo into dotted form.
        return new NetworkInfo(info.getMacAddress(), Formatter.formatIpAddress(info.getIpAddress()));
    }

    public static class NetworkInfo {
        private final String macAddress;
        private final String ipAddress;

        NetworkInfo(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}

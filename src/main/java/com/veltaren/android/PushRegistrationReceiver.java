/*
 * On each broadcast, starts a new thread that hands the intent's registration_id extra and the
 * name "device_registration" to a DeviceTokenRegistrar, keeping the blocking work off the
 * receiver's main-thread callback.
 */
package com.veltaren.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DeviceTokenRegistrar;

public class PushRegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new DeviceTokenRegistrar((UdemyApplication) context.getApplicationContext(),
                intent.getStringExtra("registration_id"), "device_registration")).start();
    }
}

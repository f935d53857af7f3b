/*
 * Stand-in for the push SDK (com.umeng): the registration id (device token) that the push service
 * gives this device. There is no push service, so the device is never registered and the id is
 * empty, as the SDK reports it before registration.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}

/*
 * Stand-in for the push SDK (com.umeng): the callback PushAgent.disable reports to once this device
 * no longer receives pushes.
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}

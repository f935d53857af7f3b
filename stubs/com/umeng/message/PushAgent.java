/*
 * Stand-in for the push SDK (com.umeng): the push agent. There is no push service: it keeps the
 * handlers and aliases the app gives it, and a test hands it a push message (handleMessage) or the
 * user's tap on its notification (clickNotification), which it passes to the app's handlers (a
 * message only while pushes are enabled).
 */
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    /** alias type -> alias */
    private final Map<String, String> aliases = new HashMap<String, String>();
    private volatile boolean enabled = true;

    private PushAgent() {
    }

    /** One agent per application: another application (a new process) gets a fresh one. */
    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PushAgent();
            instance.context = appContext;
        }
        return instance;
    }

    /** No notification sound within this many seconds of the last one (no sound is made here). */
    public void setMuteDurationSeconds(int seconds) {
    }

    /** Whether notifications are shown while the app is in the foreground (here they always are). */
    public void setNotificaitonOnForeground(boolean show) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    /** Binds the account's alias of the given type to this device, so pushes to it arrive here. */
    public void addAlias(String alias, String type) throws k.e, JSONException {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            throw new k.e("alias and type must not be empty");
        }
        synchronized (aliases) {
            aliases.put(type, alias);
        }
    }

    /** Unbinds the account's alias of the given type from this device. */
    public void removeAlias(String alias, String type) throws k.e, JSONException {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            throw new k.e("alias and type must not be empty");
        }
        synchronized (aliases) {
            if (alias.equals(aliases.get(type))) {
                aliases.remove(type);
            }
        }
    }

    /**
     * Stops pushes to this device: messages handed over later do not reach the app. The stand-in
     * has no registration id to report, so the callback gets null.
     */
    public void disable(IUmengUnregisterCallback callback) {
        enabled = false;
        if (callback != null) {
            callback.onUnregistered(null);
        }
    }

    /** Whether pushes reach this device (until disable). */
    public boolean isEnabled() {
        return enabled;
    }

    /** The alias of the given type that is bound to this device, or null. */
    public String getAlias(String type) {
        synchronized (aliases) {
            return aliases.get(type);
        }
    }

    /** A push message arrives. */
    public void handleMessage(UMessage msg) {
        if (!enabled) {
            return;
        }
        messageHandler.handleMessage(context, msg);
    }

    /** The user taps the message's notification. */
    public void clickNotification(UMessage msg) {
        notificationClickHandler.handleMessage(context, msg);
    }
}

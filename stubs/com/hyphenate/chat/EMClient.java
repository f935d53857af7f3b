/*
 * Stand-in for the chat and call SDK (com.hyphenate): its client, the entry point. There is no
 * chat server: a login succeeds when called. The signed-in user is kept in the app's
 * SharedPreferences (file "em_client"), so that, as with the real SDK, a login outlasts a restart
 * of the app process until logout. init() starts the client afresh, as a new process would.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final String PREFS_NAME = "em_client";
    private static final String KEY_CURRENT_USER = "current_user";

    private static EMClient instance = new EMClient();

    private Context context;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMCallManager callManager = new EMCallManager();
    private EMContactManager contactManager = new EMContactManager();
    private final EMOptions options = new EMOptions();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        this.chatManager = new EMChatManager();
        this.groupManager = new EMGroupManager();
        this.callManager = new EMCallManager();
        this.contactManager = new EMContactManager();
        this.currentUser = prefs().getString(KEY_CURRENT_USER, null);
    }

    /**
     * The password is never checked, so any username signs in and onSuccess runs at once on the
     * calling thread, unlike the SDK, which verifies both with the chat server.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
            if (context != null) {
                prefs().edit().putString(KEY_CURRENT_USER, username).commit();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** unbindToken: whether the device's push token is also unbound from the account. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored here, as there is no push token; the SDK unbinds the device's
        // token from the account when it is true.
        synchronized (this) {
            currentUser = null;
            if (context != null) {
                prefs().edit().remove(KEY_CURRENT_USER).commit();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized EMChatManager chatManager() {
        return chatManager;
    }

    public synchronized EMGroupManager groupManager() {
        return groupManager;
    }

    public synchronized EMCallManager callManager() {
        return callManager;
    }

    public synchronized EMContactManager contactManager() {
        return contactManager;
    }

    public EMOptions getOptions() {
        return options;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Base helper for the Hyphenate chat SDK. Constructing a subclass stores it as the process-wide
 * instance. onInit must run before anything else: it stores the context that preferences() reads,
 * initializes HXPreferenceUtils, and builds the model through createModel, all before EMClient is
 * initialized. The id and password are kept in the context's default SharedPreferences. Login
 * state and logout are delegated to EMClient.
 */
package com.eltevio.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eltevio.applib.utils.HXPreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信SDK的基础帮助类: 初始化SDK, 保存当前用户的环信id(即用户名)和密码, 登录状态和退出登录.
 * 应用创建子类的一个实例, 之后通过 getInstance() 取得.
 */
public abstract class HXSDKHelper {

    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    /**
     * Set by the constructor, so it is null until a subclass is built, and a second construction
     * replaces the first.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;

    protected Object hxModel = null;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized void onInit(Context context) {
        appContext = context;
        HXPreferenceUtils.init(context);
        hxModel = createModel();
        EMClient.getInstance().init(context);
    }

    /** 应用的数据模型 */
    protected abstract Object createModel();

    public Object getModel() {
        return hxModel;
    }

    public String getHXId() {
        // Returns null when no id has been saved yet.
        return preferences().getString(PREF_USERNAME, null);
    }

    public void setHXId(String hxId) {
        preferences().edit().putString(PREF_USERNAME, hxId).commit();
    }

    public String getPassword() {
        return preferences().getString(PREF_PWD, null);
    }

    public void setPassword(String password) {
        preferences().edit().putString(PREF_PWD, password).commit();
    }

    /** 是否已登录过(环信会话还在) */
    public boolean isLogined() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出登录
     *
     * @param unbindDeviceToken 是否解绑设备的推送token
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    private SharedPreferences preferences() {
        // Relies on appContext, which only onInit sets.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }
}

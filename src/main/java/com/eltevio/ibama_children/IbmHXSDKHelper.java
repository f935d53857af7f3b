/*
 * App-specific chat helper. onInit first runs the base setup, then opens the app database manager,
 * builds the profile manager and registers SDK listeners, so the listeners attach to an
 * initialized client. Incoming command messages become broadcasts. Contacts are read and saved
 * through IbmDBManager. Logout closes the database only after the SDK reports success.
 */
package com.eltevio.ibama_children;

import android.content.Context;
import android.content.Intent;

import com.eltevio.applib.controller.HXSDKHelper;
import com.eltevio.ibama_children.db.DbOpenHelper;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.db.IbmDBManager;
import com.eltevio.ibama_children.huanxin.UserProfileManager;
import com.eltevio.ibama_children.huanxin.VMCallStateListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.Map;

/**
 * 应用的环信帮助类
 */
public class IbmHXSDKHelper extends HXSDKHelper {

    private UserProfileManager userProManager;

    @Override
    public synchronized void onInit(Context context) {
        // Must come first, because it sets appContext, which the message listener later uses to
        // send broadcasts.
        super.onInit(context);
        IbmDBManager.getInstance().onInit(context);
        userProManager = new UserProfileManager(context);
        initEventListener();
    }

    @Override
    protected Object createModel() {
        return new IbmHXSDKModel();
    }

    /**
     * 监听透传消息: 设备对指令的回复以广播发出(action 为指令, cmd_value 为设备回复的内容),
     * 由各界面接收; 监听通话状态(VMCallStateListener)
     */
    protected void initEventListener() {
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // Each command message in a batch produces one broadcast. The cast expects every
                // body delivered here to be a command body.
                for (EMMessage message : messages) {
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    Intent broadcastIntent = new Intent(Constant.CMD_TOAST_BROADCAST);
                    broadcastIntent.putExtra("action", cmdMsgBody.action());
                    // A message without the cmd_value attribute sends an empty string instead.
                    broadcastIntent.putExtra("cmd_value", message.getStringAttribute("cmd_value", ""));
                    appContext.sendBroadcast(broadcastIntent);
                }
            }
        });
        // Listeners are added on every onInit call, so calling it more than once registers new
        // duplicate listeners.
        EMClient.getInstance().callManager().addCallStateChangeListener(new VMCallStateListener());
    }

    /**
     * 联系人列表, 以 userid 为键
     */
    public Map<String, FriendBean> getContactList() {
        return IbmDBManager.getInstance().getContactList();
    }

    /**
     * 保存或更新联系人
     */
    public void saveContact(FriendBean user) {
        IbmDBManager.getInstance().saveContact(user);
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    /**
     * 退出登录, 成功后关闭当前用户的数据库(数据库以用户名命名)
     */
    @Override
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        super.logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The database is closed only on success. On error it stays open, and only the
                // caller's callback is told.
                DbOpenHelper.getInstance(appContext).closeDB();
                // The caller's callback may be null, so each forwarding step checks it.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}

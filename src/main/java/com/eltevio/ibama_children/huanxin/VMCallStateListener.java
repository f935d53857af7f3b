/*
 * Turns each call state change from the Hyphenate SDK into two effects: a VMCallEvent posted on
 * the greenrobot EventBus, and updates to the shared VMCallManager singleton. Acceptance stops the
 * ringing sound, starts the call timer and marks the end type normal. Disconnection picks an end
 * type from the error, then saves the call message and resets the manager.
 */
package com.eltevio.ibama_children.huanxin;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.eltevio.ibama_children.manager.VMCallManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局状态监听
 */
public class VMCallStateListener implements EMCallStateChangeListener {

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        // Every state is broadcast with its error, including NETWORK_UNSTABLE and states the
        // switch below ignores.
        VMCallEvent callEvent = new VMCallEvent();
        //通知状态改变
        callEvent.setState(true);
        callEvent.setCallError(error);
        callEvent.setCallState(callState);
        EventBus.getDefault().post(callEvent);

        switch (callState) {
            case CONNECTING: // 正在连接对方
                VMCallManager.getInstance().setCallState(VMCallManager.CallState.CONNECTING);
                break;
            case CONNECTED: // 双方已经建立连接
                VMCallManager.getInstance().setCallState(VMCallManager.CallState.CONNECTED);
                break;
            case ACCEPTED: // 电话接通成功
                VMCallManager.getInstance().stopCallSound();
                VMCallManager.getInstance().startCallTime();
                VMCallManager.getInstance().setEndType(VMCallManager.EndType.NORMAL);
                VMCallManager.getInstance().setCallState(VMCallManager.CallState.ACCEPTED);
                break;
            case DISCONNECTED: // 电话断了
                // Known errors each map to an end type, and both SDK-version errors map to
                // DIFFERENT.
                if (error == CallError.ERROR_UNAVAILABLE) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.OFFLINE);
                } else if (error == CallError.ERROR_BUSY) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.BUSY);
                } else if (error == CallError.REJECTED) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.REJECTED);
                } else if (error == CallError.ERROR_NORESPONSE) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.NORESPONSE);
                } else if (error == CallError.ERROR_TRANSPORT) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.TRANSPORT);
                } else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.DIFFERENT);
                } else if (error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
                    VMCallManager.getInstance().setEndType(VMCallManager.EndType.DIFFERENT);
                } else {
                    // With any other error, a CANCEL end type already set on the manager becomes
                    // CANCELLED. Otherwise the end type stays as it was, for example NORMAL after
                    // an accepted call.
                    if (VMCallManager.getInstance().getEndType() == VMCallManager.EndType.CANCEL) {
                        VMCallManager.getInstance().setEndType(VMCallManager.EndType.CANCELLED);
                    }
                }
                // Saving runs before reset, so it sees the end type chosen above.
                VMCallManager.getInstance().saveCallMessage();
                VMCallManager.getInstance().reset();
                break;

            case NETWORK_UNSTABLE:
                break;
            default:
                break;
        }
    }
}

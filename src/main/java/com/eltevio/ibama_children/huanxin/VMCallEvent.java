/*
 * A plain carrier for one call-state change: a changed flag plus the chat SDK's CallState and
 * CallError. All fields are set through setters after construction, and state has no getter.
 */
package com.eltevio.ibama_children.huanxin;

import com.hyphenate.chat.EMCallStateChangeListener;

/**
 * 通话状态改变的事件（VMCallStateListener 在 EventBus 上发出）
 */
public class VMCallEvent {

    /** 状态是否改变 */
    private boolean state;
    private EMCallStateChangeListener.CallState callState;
    private EMCallStateChangeListener.CallError callError;

    public void setState(boolean state) {
        this.state = state;
    }

    public EMCallStateChangeListener.CallState getCallState() {
        return callState;
    }

    public void setCallState(EMCallStateChangeListener.CallState callState) {
        this.callState = callState;
    }

    public EMCallStateChangeListener.CallError getCallError() {
        return callError;
    }

    public void setCallError(EMCallStateChangeListener.CallError callError) {
        this.callError = callError;
    }
}

/*
 * Stand-in for the chat and call SDK (com.hyphenate): the call manager. There is no call server and
 * no camera: a call the app makes is kept (whom it goes to, its ext), and its state changes are
 * handed to the registered listeners on the caller's thread: CONNECTING when the app dials, then
 * what the called device answers (a test calls deviceAnswers), DISCONNECTED when the app hangs up.
 */
package com.hyphenate.chat;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;

import java.util.ArrayList;
import java.util.List;

public class EMCallManager {

    private final List<EMCallStateChangeListener> listeners = new ArrayList<EMCallStateChangeListener>();
    private String callee;
    private String ext;

    EMCallManager() {
    }

    public synchronized void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Makes a video call to the user (a device's chat id); ext goes to the device with the call. */
    public void makeVideoCall(String username, String ext) {
        // The SDK declares EMServiceNotReadyException here for when it is not connected, but this
        // stub never throws.
        synchronized (this) {
            this.callee = username;
            this.ext = ext;
        }
        report(CallState.CONNECTING, CallError.ERROR_NONE);
    }

    /** Hangs up the call in progress, if there is one. */
    public void endCall() {
        // The SDK throws EMNoActiveCallException when no call is in progress, but here nothing
        // happens.
        if (currentCall() != null) {
            report(CallState.DISCONNECTED, CallError.ERROR_NONE);
        }
    }

    /** The called device answers the call in progress with this state (DISCONNECTED: with the reason). */
    public void deviceAnswers(CallState state, CallError error) {
        if (currentCall() != null) {
            report(state, error);
        }
    }

    /** The chat id the call in progress goes to, or null when there is no call. */
    public synchronized String currentCall() {
        return callee;
    }

    /** The ext of the call in progress. */
    public synchronized String currentCallExt() {
        return ext;
    }

    private void report(CallState state, CallError error) {
        List<EMCallStateChangeListener> copy;
        synchronized (this) {
            if (state == CallState.DISCONNECTED) {
                callee = null;
                ext = null;
            }
            copy = new ArrayList<EMCallStateChangeListener>(listeners);
        }
        for (EMCallStateChangeListener listener : copy) {
            listener.onCallStateChanged(state, error);
        }
    }
}

/*
 * Stand-in for the chat and call SDK (com.hyphenate): the listener that a call's state changes are
 * handed to (EMCallManager.addCallStateChangeListener), with the reason when a call ends.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    /**
     * The SDK's enum has more states, such as RINGING and NETWORK_NORMAL, which never occur in
     * this stub.
     */
    enum CallState {
        /** the call is being set up with the other party */
        CONNECTING,
        /** both parties are connected; the other party has not yet answered */
        CONNECTED,
        /** the other party answered */
        ACCEPTED,
        /** the call ended, for the reason given as the CallError */
        DISCONNECTED,
        /** the network is too poor for the call */
        NETWORK_UNSTABLE
    }

    enum CallError {
        /** no error: one side hung up */
        ERROR_NONE,
        /** the other party is not online */
        ERROR_UNAVAILABLE,
        /** the other party is in another call */
        ERROR_BUSY,
        /** the other party declined */
        REJECTED,
        /** the other party did not answer */
        ERROR_NORESPONSE,
        /** the connection could not be made or was lost */
        ERROR_TRANSPORT,
        /** this side's SDK is too old for the other party's */
        ERROR_LOCAL_SDK_VERSION_OUTDATED,
        /** the other party's SDK is too old */
        ERROR_REMOTE_SDK_VERSION_OUTDATED
    }

    void onCallStateChanged(CallState callState, CallError error);
}

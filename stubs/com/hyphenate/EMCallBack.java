/*
 * Stand-in for the chat and call SDK (com.hyphenate): the callback that its asynchronous calls
 * (login, logout, sending a message) report to.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

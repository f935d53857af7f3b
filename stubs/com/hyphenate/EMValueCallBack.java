/*
 * Stand-in for the chat and call SDK (com.hyphenate): the callback that its asynchronous calls
 * returning a value report to.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}

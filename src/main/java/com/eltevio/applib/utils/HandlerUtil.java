/*
 * Handler subclass that forwards every message to a MessageListener given at construction, so
 * callers can handle messages without subclassing Handler. The listener must be non-null, because
 * handleMessage calls it without a check.
 */
package com.eltevio.applib.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 静态 Handler：把消息交给监听者处理
 */
public class HandlerUtil {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    /**
     * 在创建它的线程的 Looper 上处理消息，把每条消息交给监听者。
     */
    public static class StaticHandler extends Handler {
        private final MessageListener mListener;

        public StaticHandler(MessageListener listener) {
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            mListener.handleMessage(msg);
        }
    }
}

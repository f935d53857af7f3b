/*
 * Stand-in for the chat and call SDK (com.hyphenate): the chat manager. There is no chat server:
 * it keeps the message listeners the app registers, and a test hands it a message as the watch
 * would send one (receiveMessage), which it passes on to those listeners. A message the app sends
 * is kept (sentMessages) when it can go out, that is when a user is logged in and the message has
 * a recipient; the message's status callback hears the outcome later, as from a server. A message
 * saved without sending (saveMessage) is kept apart (savedMessages). Chat (not cmd) messages that
 * come in, go out or are saved also go into the conversation with the other party.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** Error codes the callback gets when a message cannot go out. */
    private static final int USER_NOT_LOGIN = 201;
    private static final int MESSAGE_INVALID = 500;

    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();
    private final List<EMMessage> sentMessages = new ArrayList<EMMessage>();
    private final List<EMMessage> savedMessages = new ArrayList<EMMessage>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    EMChatManager() {
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * Loads the stored conversations into memory. This stand-in keeps its conversations in memory
     * only, so they are always loaded.
     */
    public void loadAllConversations() {
    }

    /** A message arrives from another party: cmd messages go to every registered listener. */
    public void receiveMessage(EMMessage message) {
        List<EMMessageListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<EMMessageListener>(messageListeners);
        }
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(Collections.singletonList(message));
            }
        } else {
            // In the SDK, chat messages reach listeners through onMessageReceived, but here they
            // only join their conversation as unread.
            keep(message, true);
        }
    }

    /** The conversations on this phone, by the other party's chat id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    private synchronized void keep(EMMessage message, boolean unread) {
        if (message.getType() == EMMessage.Type.CMD || TextUtils.isEmpty(message.getUserName())) {
            return;
        }
        EMConversation conversation = conversations.get(message.getUserName());
        if (conversation == null) {
            conversation = new EMConversation(message.getUserName());
            conversations.put(message.getUserName(), conversation);
        }
        conversation.add(message, unread);
    }

    /**
     * Sends the message. The outcome is reported on the main thread once the caller is done, so a
     * callback set right after this call still hears it.
     */
    public void sendMessage(final EMMessage message) {
        final boolean loggedIn = EMClient.getInstance().isLoggedInBefore();
        // The SDK reports to the status callback from its own threads, not from the main thread as
        // here, and it reports success only once its server accepts the message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (!loggedIn) {
                    if (callback != null) {
                        callback.onError(USER_NOT_LOGIN, "User is not logged in");
                    }
                } else if (TextUtils.isEmpty(message.getTo())) {
                    if (callback != null) {
                        callback.onError(MESSAGE_INVALID, "The message has no recipient");
                    }
                } else {
                    synchronized (EMChatManager.this) {
                        sentMessages.add(message);
                        keep(message, false);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    /** The messages that went out, oldest first. */
    public synchronized List<EMMessage> sentMessages() {
        return new ArrayList<EMMessage>(sentMessages);
    }

    /** Keeps a message in its conversation on this phone without sending it (a call's record). */
    public synchronized void saveMessage(EMMessage message) {
        savedMessages.add(message);
        keep(message, false);
    }

    /** The messages saved without sending, oldest first. */
    public synchronized List<EMMessage> savedMessages() {
        return new ArrayList<EMMessage>(savedMessages);
    }
}

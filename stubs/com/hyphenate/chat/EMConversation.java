/*
 * Stand-in for the chat and call SDK (com.hyphenate): a conversation on this phone with one other
 * party (its chat id), holding the chat messages exchanged with it, oldest first, and how many of
 * the received ones are unread.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    synchronized void add(EMMessage message, boolean unreadMessage) {
        messages.add(message);
        if (unreadMessage) {
            unread++;
        }
    }

    /** The newest message, or null. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }
}

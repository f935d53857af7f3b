/*
 * Stand-in for the chat and call SDK (com.hyphenate): the chat manager. There is no chat server:
 * it keeps the message listeners the app registers, and a test hands it a message as the watch
 * would send one (receiveMessage), which it passes on to those listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMChatManager {

    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();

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
        }
    }
}

/*
 * Stand-in for the chat and call SDK (com.hyphenate): the listener that the chat manager hands
 * received messages to. Only cmd (command) messages are delivered here: the watch answers the
 * app's commands with them.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    /**
     * This lacks the SDK's onMessageReceived for chat messages.
     */
    void onCmdMessageReceived(List<EMMessage> messages);
}

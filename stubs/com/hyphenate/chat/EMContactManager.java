/*
 * Stand-in for the chat and call SDK (com.hyphenate): the contact manager. The app keeps its
 * contacts itself (from the backend); the chat service only keeps the user's blacklist, the users
 * whose messages are blocked, which starts empty.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final List<String> blackList = new ArrayList<String>();

    EMContactManager() {
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackList);
    }

    /** Blocks the user's messages (what the user does from a chat's settings). */
    public synchronized void addUserToBlackList(String username) {
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }
}

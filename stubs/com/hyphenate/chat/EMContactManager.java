/*
 * Stand-in for the chat and call SDK (com.hyphenate): the contact manager. The app keeps its
 * contacts itself (from the backend); the chat service would also keep the users whose messages
 * the user blocked, which the app never does, so the blacklist is empty.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    EMContactManager() {
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }
}

/*
 * Stand-in for the chat and call SDK (com.hyphenate): the group manager.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * Loads the stored groups into memory. This stand-in keeps its groups in memory only, so they
     * are always loaded.
     */
    public void loadAllGroups() {
    }
}

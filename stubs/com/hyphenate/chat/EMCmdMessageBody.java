/*
 * Stand-in for the chat and call SDK (com.hyphenate): the body of a cmd (command) message, which
 * carries only an action name; its data travel in the message's attributes.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}

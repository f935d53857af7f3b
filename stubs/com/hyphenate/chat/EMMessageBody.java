/*
 * Stand-in for the chat and call SDK (com.hyphenate): the body of a chat message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

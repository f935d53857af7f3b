/*
 * Stand-in for the chat and call SDK (com.hyphenate): a chat message, with its type, its body,
 * its sender and recipient, its named attributes and the callback told how sending it went.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        CMD, TXT
    }

    private final Type type;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private String to;
    private String from;
    private final boolean received;
    private EMCallBack statusCallback;
    private final long msgTime = System.currentTimeMillis();

    private EMMessage(Type type, boolean received) {
        this.type = type;
        this.received = received;
    }

    /** A message as it arrives from another party (the watch answers commands with one). */
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, true);
    }

    /** A message the app is about to send (EMChatManager.sendMessage). */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, false);
    }

    public Type getType() {
        return type;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** The user the message goes to (for a command: the watch's chat id, its uuid). */
    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    /** The user a received message comes from. */
    public void setFrom(String from) {
        this.from = from;
    }

    /** The other party of the chat: the sender of a received message, the recipient of a sent one. */
    public String getUserName() {
        return received ? from : to;
    }

    /** When the message was made (sent or received), in ms. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, long value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    /** Told once whether the message went out; it may be set after sendMessage, before the outcome. */
    public synchronized void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    synchronized EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    /** The attribute as text, or defaultValue when the message does not carry it. */
    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value == null ? defaultValue : value.toString();
    }
}

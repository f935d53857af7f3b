/*
 * Stand-in for the push SDK (com.umeng): a push message as it reaches the app.
 * display_type "custom" marks a custom (silent) message, anything else a notification;
 * after_open "go_activity" makes a tap on its notification open an activity, anything else
 * launches the app.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String display_type = "notification";
    public String after_open = "go_app";
    public String title;
    public String text;
    /** The key/value pairs the sender attached. */
    public Map<String, String> extra = new HashMap<String, String>();
}

/*
 * Stand-in for the chat and call SDK (com.hyphenate): its options type. The app only declares
 * fields of this type (HealthFragment, MyFragment, which takes EMClient.getOptions()) and never sets or
 * reads any option, so it has no members.
 */
package com.hyphenate.chat;

public class EMOptions {
}

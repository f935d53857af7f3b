/*
 * Stand-in for the push SDK (com.umeng): k.e is the exception that PushAgent's alias calls throw
 * when the alias cannot be set.
 */
package com.umeng.message.proguard;

public class k {

    public static class e extends Exception {

        public e(String message) {
            super(message);
        }
    }
}

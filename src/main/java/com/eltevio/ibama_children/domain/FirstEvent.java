/*
 * Carries an optional message, null by default, and a public isNewMessage flag that starts false.
 */
package com.eltevio.ibama_children.domain;

public   class  FirstEvent {
     public boolean isNewMessage=false;
    private String mMsg;

    public FirstEvent() {
    }

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}

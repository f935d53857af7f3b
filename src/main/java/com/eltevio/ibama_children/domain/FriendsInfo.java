/*
 * Wraps a list of FriendBean entries with a return message and code; the values are set one at a
 * time through setters, or all at once through the three-argument constructor.
 */
package com.eltevio.ibama_children.domain;

import com.eltevio.ibama_children.db.FriendBean;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 查找联系人
 */

public class FriendsInfo implements Serializable {
    private static final long serialVersionUID = 834396847L;
    private String retMsg;
    /**
     * Stays null until set, so callers cannot count on an empty list; toString prints the list
     * through each FriendBean's own toString.
     */
    private List<FriendBean> friends;
    private String retCode;

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<FriendBean> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendBean> friends) {
        this.friends = friends;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public FriendsInfo() {
        super();
    }

    public FriendsInfo(String retMsg, List<FriendBean> friends, String retCode) {
        super();
        this.retMsg = retMsg;
        this.friends = friends;
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "FriendsInfo [retMsg = " + retMsg + ", friends = " + friends + ", retCode = " + retCode + "]";
    }

}

/*
 * Serializable holder for one push message, with public fields mirroring the pushmessage table's
 * columns except id.
 */
package com.eltevio.ibama_children.db;

import java.io.Serializable;

public class PushMessageSQLBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type;
    //发送消息的设备名称
    public String devicename;
    // 具体消息内容
    public String messgecontent;
    //时间
    public String time;
    public int readflag;
}

/*
 * Gives push-message storage a fixed API by passing every call to the IbmDBManager singleton. The
 * constructor hands the context to onInit before any other method can run. The column-name
 * constants match the pushmessage table created in DbOpenHelper. Saving takes a
 * PushMessageSQLBean, while queries return PushMessageBean lists.
 */
package com.eltevio.ibama_children.db;

import android.content.Context;

import com.eltevio.ibama_children.domain.PushMessageBean;

import java.util.List;

public class PushMessageDao {

    /********************************************************
     * 常量定义区域
     ********************************************************/
    public static final String TABLE_NAME               = "pushmessage";        //消息表名
    public static final String ID                       = "id";                 //id
    public static final String TYPE                     = "type";               //消息类型
    public static final String FROM_NAME                = "devicename";       //该条消息的来源 <-- 设备名称 -->
    public static final String MESSAGE_CONTENT          = "messgecontent";      // 具体消息内容
    /**
     * Column that holds the push time string.
     */
    public static final String PUSH_TIME           = "time";
    public static final String READ_FLAG           = "readflag";          //消息是否已读

    /**
     * Every new DAO calls onInit again on the shared manager with the given context.
     */
    public PushMessageDao(Context ctx) {
        IbmDBManager.getInstance().onInit(ctx);
    }

    /********************************************************
     * 删除数据库中单条信息 <-- 以ID作为条件参数 -->
     ********************************************************/
    public boolean deleteMessage(String msgId) {
        return IbmDBManager.getInstance().deletePushMessage(msgId);
    }

    /********************************************************
     * 删除数据库中集合的信息 <-- 以ID作为条件参数 -->
     ********************************************************/
    public int deleteListMessage(List<String> msgId) {
        // Takes ids as strings, like deleteMessage, while updateReadState takes an int id.
        return IbmDBManager.getInstance().deleteListPushMessage(msgId);
    }

    /********************************************************
     * 删除数据库中全部信息
     ********************************************************/
    public boolean deleteAllMessage() {
        return IbmDBManager.getInstance().deleteAllPushMessage();
    }

    /********************************************************
     * 保存消息到数据库
     ********************************************************/
    public boolean saveMessge(PushMessageSQLBean bean) {
        // The bean's public fields correspond to the type, devicename, messgecontent, time and
        // readflag columns. The id column is not among them.
        return IbmDBManager.getInstance().savePushMessage(bean);
    }

    /********************************************************
     * 从数据库查询全部消息
     ********************************************************/
    public List<PushMessageBean>  getAllPushMessageList() {
        return IbmDBManager.getInstance().getPushMesageList();
    }

    /********************************************************
     * 从数据库查询某条消息
     ********************************************************/
    public List<PushMessageBean>  getPushMessageListFrom(String from) {
        return IbmDBManager.getInstance().getPushMesageListFrom(from);
    }

    /********************************************************
     * 未读消息数量
     ********************************************************/
    public int getUnReadMessageCount() {
        // The count comes from IbmDBManager unchanged.
        return IbmDBManager.getInstance().getUnReadMessage();
    }

    /********************************************************
     * 更新已读状态
     ********************************************************/
    public void updateReadState(int id,int state){
        // The id and state are passed through unchanged, and nothing is returned to report
        // success.
        IbmDBManager.getInstance().updateIsRead(id,state);
    }
}

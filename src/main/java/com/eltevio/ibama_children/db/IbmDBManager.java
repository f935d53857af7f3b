/*
 * Single point for reading and writing push messages and contacts in one SQLite database.
 * getInstance returns an eagerly made singleton; onInit must run first, since db() needs the
 * stored application context. Every public method is synchronized on that one instance, so calls
 * from different threads run one at a time, and methods that call each other re-enter the same
 * lock. Message rows are read through the private query, highest id first, and turned into
 * PushMessageBean objects.
 */
package com.eltevio.ibama_children.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.eltevio.ibama_children.domain.PushMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送消息表(pushmessage)和联系人表(friends)的读写, 表在当前用户的数据库中(DbOpenHelper)
 */
public class IbmDBManager {

    private static IbmDBManager dbMgr = new IbmDBManager();

    private Context appContext;

    public static synchronized IbmDBManager getInstance() {
        return dbMgr;
    }

    public synchronized void onInit(Context context) {
        // Keeps the application context, not the given one, so a finished Activity is not held
        // after init.
        appContext = context.getApplicationContext();
    }

    private SQLiteDatabase db() {
        // Looked up again on every call; before onInit appContext is null.
        return DbOpenHelper.getInstance(appContext).getWritableDatabase();
    }

    /** 保存一条消息 */
    public synchronized boolean savePushMessage(PushMessageSQLBean bean) {
        ContentValues values = new ContentValues();
        values.put(PushMessageDao.TYPE, bean.type);
        values.put(PushMessageDao.FROM_NAME, bean.devicename);
        values.put(PushMessageDao.MESSAGE_CONTENT, bean.messgecontent);
        values.put(PushMessageDao.PUSH_TIME, bean.time);
        values.put(PushMessageDao.READ_FLAG, bean.readflag);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so that case becomes
        // false.
        return db().insert(PushMessageDao.TABLE_NAME, null, values) != -1;
    }

    /** 删除一条消息 */
    public synchronized boolean deletePushMessage(String msgId) {
        // True only when at least one row had this id; an unknown id gives false.
        return db().delete(PushMessageDao.TABLE_NAME, PushMessageDao.ID + " = ?", new String[]{msgId}) > 0;
    }

    /** 删除多条消息, 返回删除失败的条数 */
    public synchronized int deleteListPushMessage(List<String> msgIds) {
        // Deletes one at a time, each on its own; ids [3, 7, 9] where 7 is unknown return 1 and
        // still remove 3 and 9, an empty list returns 0.
        int failed = 0;
        for (String msgId : msgIds) {
            if (!deletePushMessage(msgId)) {
                failed++;
            }
        }
        return failed;
    }

    /** 删除全部消息 */
    public synchronized boolean deleteAllPushMessage() {
        try {
            // A null where clause removes every row; an already empty table still returns true.
            db().delete(PushMessageDao.TABLE_NAME, null, null);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 全部消息, 新的在前 */
    public synchronized List<PushMessageBean> getPushMesageList() {
        return query(null, null);
    }

    /** 来源(设备名称)中含有 from 的消息, 新的在前 */
    public synchronized List<PushMessageBean> getPushMesageListFrom(String from) {
        // The argument is bound, but % and _ inside from still act as LIKE wildcards; a null from
        // becomes the text "%null%".
        return query(PushMessageDao.FROM_NAME + " LIKE ?", new String[]{"%" + from + "%"});
    }

    /** 未读消息数量 */
    public synchronized int getUnReadMessage() {
        // Counts rows whose flag is not 1; rows with a NULL flag fail the SQL comparison and are
        // not counted.
        return (int) DatabaseUtils.queryNumEntries(db(), PushMessageDao.TABLE_NAME,
                PushMessageDao.READ_FLAG + " <> ?", new String[]{"1"});
    }

    /** 更新已读状态 */
    public synchronized void updateIsRead(int id, int state) {
        ContentValues values = new ContentValues();
        values.put(PushMessageDao.READ_FLAG, state);
        // An unknown id changes nothing and nothing reports it.
        db().update(PushMessageDao.TABLE_NAME, values, PushMessageDao.ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** 保存或更新一个联系人(friends 表, 按 userid) */
    public synchronized void saveContact(FriendBean user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getName());
        values.put("userid", user.getUserid());
        values.put("uuid", user.getUuid());
        values.put("avatar", user.getAvatar());
        values.put("type", user.getType());
        // Removing rows with this userid first makes a repeated save replace the contact rather
        // than add a second row.
        db().delete("friends", "userid = ?", new String[]{user.getUserid()});
        db().insert("friends", null, values);
    }

    /** 全部联系人, 以 userid 为键 */
    public synchronized Map<String, FriendBean> getContactList() {
        Map<String, FriendBean> users = new HashMap<String, FriendBean>();
        Cursor cursor = db().query("friends", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FriendBean user = new FriendBean();
                user.setName(cursor.getString(cursor.getColumnIndex("username")));
                user.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                user.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                user.setType(cursor.getString(cursor.getColumnIndex("type")));
                // If the table held two rows with one userid, the later one read wins in the map.
                users.put(user.getUserid(), user);
            }
        } finally {
            // Closed in finally so an error while reading columns does not leave the cursor open.
            cursor.close();
        }
        return users;
    }

    /**
     * Shared by the message list methods; null selection and args read the whole table.
     */
    private List<PushMessageBean> query(String selection, String[] selectionArgs) {
        List<PushMessageBean> list = new ArrayList<PushMessageBean>();
        Cursor cursor = db().query(PushMessageDao.TABLE_NAME, null, selection, selectionArgs, null, null,
                PushMessageDao.ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                PushMessageBean bean = new PushMessageBean();
                bean.id = cursor.getInt(cursor.getColumnIndex(PushMessageDao.ID));
                bean.type = cursor.getString(cursor.getColumnIndex(PushMessageDao.TYPE));
                bean.name = cursor.getString(cursor.getColumnIndex(PushMessageDao.FROM_NAME));
                bean.content = cursor.getString(cursor.getColumnIndex(PushMessageDao.MESSAGE_CONTENT));
                bean.datatime = cursor.getString(cursor.getColumnIndex(PushMessageDao.PUSH_TIME));
                bean.readflag = cursor.getInt(cursor.getColumnIndex(PushMessageDao.READ_FLAG));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

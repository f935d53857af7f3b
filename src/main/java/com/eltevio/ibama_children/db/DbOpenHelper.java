/*
 * Opens a per-user SQLite database through a single shared helper. The file name comes from the
 * current HX id. A fresh install gets all tables from onCreate. An older file is brought up to
 * DATABASE_VERSION through the guarded steps in onUpgrade. closeDB closes the database and drops
 * the singleton, so the next getInstance opens a file named for whoever is then logged in.
 */
package com.eltevio.ibama_children.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevio.applib.controller.HXSDKHelper;

/**
 * 数据库的建立
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade on existing files, so every bump needs a matching oldVersion < N
     * step.
     */
    private static final int DATABASE_VERSION = 5;

    private static DbOpenHelper instance;

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";


    private static final String CREATE_PREF_TABLE = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";


    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);";

    private static final String FRIENDS = "CREATE TABLE friends (username TEXT, userid TEXT, uuid TEXT, avatar TEXT,type TEXT);";

    public static final String CREATE_TABLE_MESSAGE      = "create table if not exists pushmessage(id INTEGER PRIMARY KEY AUTOINCREMENT, type varchar(10), devicename varchar(30), messgecontent varchar(50),time varchar(20),readflag INTEGER)";




    /**
     * The first call fixes the file name from the current HX id. Later calls return the same
     * helper, whatever context they pass, until closeDB clears it.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context);
        }

        return instance;
    }

    /**
     * 管理用户唯一的数据库
     *
     */
    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }


    /**
     * 得到用户唯一数据库
     *
     */
    private static String getUserDatabaseName() {
        // An HX id of "abc" gives the file "abc_demo.db".
        return HXSDKHelper.getInstance().getHXId() + "_demo.db";
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets the full current schema here, and onUpgrade is not run for it.
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(ROBOT_TABLE_CREATE);
        db.execSQL(FRIENDS);
        db.execSQL(CREATE_TABLE_MESSAGE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs only for files older than its version, in ascending order. A file at
        // version 3 therefore runs only the version 4 and 5 steps.
        if (oldVersion < 2) {
            String sql = "ALTER TABLE uers ADD COLUMN avatar TEXT ;";
            db.execSQL(sql);

        }
        if (oldVersion < 3) {
            db.execSQL(CREATE_PREF_TABLE);
        }
        if (oldVersion < 4) {
            db.execSQL(ROBOT_TABLE_CREATE);
        }
        if (oldVersion < 5) {
            db.execSQL(CREATE_TABLE_MESSAGE);
        }

    }



    /**
     * Clears the singleton even if closing throws. The exception is only printed.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }


}

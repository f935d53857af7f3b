/*
 * Integer codes for app status and home-screen actions, plus the key under which a home action is
 * stored; status values (1, 2, -1) and action values (6, 9, 10) never overlap.
 */
package com.eltevio.ibama_children;

public class AppStatusConstant {
    /**
     *设备被踢掉
     */
    public static final int STATUS_KICK_OUT      = 1;
    /**
     * 正常状态
     */
    public static final int STATUS_NORMAL    = 2;
    /**
     * 强制退出
     */
    public static final int STATUS_FORCE_KILLED = -1;



    /**
     * 返回主界面
     */
    public static final int ACTION_BACK_TO_HOME = 6;

    /**
     * 关闭应用
     */
    public static final int ACTION_KICK_OUT = 10;
    /**
     *重启应用
     */
    public static final int ACTION_RESTART_APP = 9;
    /**
     * 主界面动作的存储键
     */
    public static final String KEY_HOME_ACTION = "key_home_action";


}

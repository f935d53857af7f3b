/*
 * Central store of server endpoint strings, of key names for preferences, intent extras and chat
 * message attributes, and of a few mutable static fields holding process-wide state. Endpoints
 * come in two forms: paths that start with a slash and carry no host, and complete URLs with the
 * host built in. A caller has to know which form it holds before adding a host. The lists,
 * retCode, the adapter and the dialog field are shared by every reader in the process for as long
 * as the class stays loaded.
 */
package com.eltevio.ibama_children;

import com.eltevio.ibama_children.adapter.DetailsMusicAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.AccountBean;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.ArrayList;
import java.util.List;

public class Constant {

	/**
	 * This is the name of the HTTP request header, not its value; no value for it is stored in
	 * this class.
	 */
	public static final String AURHORIZATION = "Authorization";
	/**
	 * A host-less path that needs a scheme and host in front of it before a request can be sent,
	 * unlike full URLs such as DELFRIENDBY.
	 */
	public static final String HASREGIST = "/ibama/appUser/hasRegist.action";
	public static final String UPDATEUSER="/ibama/appUser/updateUser.action";//修改用户资料
	public static final String SEARCHUSER="/ibama/appUser/searchUser.action";//根据用户编号查询
	public static final String ADDFEEDBACK="/ibama/appUser/addFeedBack.action";
	public static final String ADDFRIEND="/ibama/appUser/addFriend.action";
	public static final String GETFRIENDS="/ibama/appUser/getFriends.action";
	public static final String GETDEVICES="/ibama/appUser/getDevices.action";
	public static final String ADDDEVICE="/ibama/appUser/addDevice.action";
	public static final String NEWGROUPS="/ibama/appGroup/register.action";//创建群组
	/**
	 * A full URL that already includes host and port, so putting HTTP in front of it would repeat
	 * the host.
	 */
	public static final String DELFRIENDBY="http://203.0.113.10:80/ibama/appUser/deleteFriend.action";
	public static final String DELETEUSER="/ibama/appGroup/deleteUser.action";//群删人
	public static final String ADDUSER="/ibama/appGroup/addUser.action";//群添人
	public static final String GETGROUPINFO="/ibama/appGroup/getGroupInfo.action";//获取群信息
	public static final String UPDATEREMINDER="/ibama/appUser/updateReminder.action";//修改闹钟
	public static final String GETREMINDERS="/ibama/appUser/getReminders.action";//获取闹钟
	public static final String GETREMINDERTEMPLATES="/ibama/appUser/getReminderTemplates.action";
	public static final String ADDREMINDER="/ibama/appUser/addReminder.action";//添加闹钟
	public static final String DELDEVICE="/ibama/appUser/delDevice.action";//删除设备
	public static final String SETUPDEVICENAME="/ibama/appUser/setupDeviceName.action";//修改设备的昵称
	public static final String SENDMSG = "http://203.0.113.10:80/ibama/appCommon/sendMsg.action";//发送文本消息
	public static final String SENDUPDATEMESG = "http://203.0.113.10:80/ibama/appUser/sendUpdateMesg.action";//发送更新的图标
	public static final String REGISTER = "/ibama/appUser/register.action";//注册
	public static final String LOGIN = "/ibama/appUser/login.action";//登录
	public static final String GETCODE="/ibama/appUser/getCode.action";//获取验证码
	public static final String UPDATELOCATION="http://203.0.113.10:80/ibama/appCommon/updateLocation.action";//最后的地址更新
	public static final String GETPHOTOSETUP="/ibama/appCommon/getPhotoSetup.action";//获取广告编号
	public static final String PHOTOSETUP="/ibama/appCommon/photoSetup.action";//图片广告的图片编号
	public static final String UPDATEDEVICETOKEN="http://203.0.113.10:80/ibama/appUser/updateDeviceToken.action";//更新设备对应的Token
	public static final String GETADVERT="http://203.0.113.10:80/ibama/appCommon/getAdvert.action";//获取广告
	public static final String SEARCHUSERS="http://203.0.113.10:80/ibama/appUser/searchUsers.action";//搜索所有用户信息
	public static final String DELETEREMINDER="http://203.0.113.10:80/ibama/appUser/deleteReminder.action";//删除闹钟
	public static final String ADDWORDS="/ibama/appUser/addWords.action";//发表留言
	public static final String GETWORDS="/ibama/appUser/getWords.action";//查看留言
	public static final String DELETEWORDS="http://203.0.113.10:80/ibama/appUser/deleteWords.action";//删除留言
	public static final String QUERYBRACELETSIT="http://203.0.113.10:80/ibama/bracelet/queryBraceletSit.action";//查询当前睡眠配置信息
	public static final String UPDATEBRACELETSIT="http://203.0.113.10:80/ibama/bracelet/updateBraceletSit.action";//修改当前睡眠配置
	public static final String UPDATEBRACELETINFO="http://203.0.113.10:80/ibama/bracelet/updateBraceletInfo.action";//修改手环基本信息
	public static final String GETBRACELETINFO="http://203.0.113.10:80/ibama/bracelet/getBaceletInfo.action";//获取手环基本信息
	public static final String QUERYBINDBRACELETS="http://203.0.113.10:80/ibama/bracelet/querybindbracelets.action";//查询当前账号绑定的手环
	public static final String PBRACELETDATA="http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action";//添加手环心跳 睡眠等数据
	public static final String PSTATDATA="http://203.0.113.10:80/ibama/bracelet/pstatdata.action";
	public static final String GETDEVICEBYID="/ibama/appUser/getDeviceById.action";//根据手环Id查询手环
	public static final String GETHEALTHUSERS="/ibama/appUser/getHealthUsers.action";//得到当前账号下的健康信息
	public static final String GETQINIUTOKEN="/ibama/appCommon/getQiniuToken.action";//得到七牛的Token
	public static final String GETHEARTHISTORY="http://203.0.113.10:80/ibama/bracelet/getRateByDate.action";//获取当月的心跳
	/**
	 * A separate action from GETHEARTHISTORY despite the identical comment; the two names differ
	 * only in the trailing 2.
	 */
	public static final String GETHEARTHISTORY2="http://203.0.113.10:80/ibama/bracelet/getRateByDate2.action";//获取当月的心跳
	public static final String QUERYMEDICINEREMIND="http://203.0.113.10:80/ibama/bracelet/queryMedicineRemind.action";//获取用药提醒
	public static final String INSERTMEDICINEREMIND="http://203.0.113.10:80/ibama/bracelet/insertMedicineRemind.action";//添加用药提醒
	public static final String UPDATEMEDICINEREMIND="http://203.0.113.10:80/ibama/bracelet/updateMedicineRemind.action";//修改用药提醒
	public static final String GET_USER_LATEST_HEALTH_DATA="http://203.0.113.10:80/ibama/appPad/getAllHealthUsersInfo.action";//最新用户数据
	public static final String GET_XUE_TANG_CE_SHI_LSIT = "http://203.0.113.10:80/ibama/appPad/queryBloodSugarByDate.action";// 查询血糖测试列表
	public static final String GET_XUE_YA_CE_SHI_LSIT = "http://203.0.113.10:80/ibama/appPad/queryBloodPressuresByDate.action";// 查询血压测试列表
	public static final String GET_USER_XUETANG_AND_XUEYA = "http://203.0.113.10:80/ibama/appPad/queryLastBloodPressureAndSugar.action";// 查询用户最新的血压和血糖
	public static final String DELETEMEDICINEREMIND="http://203.0.113.10:80/ibama/bracelet/deleteMedicineRemind.action";//删除用药提醒
	public static final String SHAREFILES="/ibama/appShare/shareFiles.action";//分享
	public static final String GETALLSHAREFILES="http://203.0.113.10:80/ibama/appPad/getAllShareFiles.action";//查询最近的所有分享
	public static final String GETSHAREFILESBYDATE="/ibama/appPad/getShareFilesByDate.action";//按月查询分享
	public static final String UPDATEFILES="/ibama/appShare/updateFiles.action";//点赞，查看
	public static final String GET_DEVICES_USER_LIST = "http://203.0.113.10:80/ibama/appPad/getOnlyHealthUsers.action";//获取健康用户列表
	public static final String GETHEARTHISTORY3 ="http://203.0.113.10:80/ibama/bracelet/leftdata.action";//获取今天数据的心跳
	public static final String GETMUSICFILES= "http://203.0.113.10:80/ibama/appUser/getMusicFiles.action";//获取歌曲的列表
	public static final String SETBGMUSIC="http://203.0.113.10:80/ibama/appUser/setBGMusic.action";//设置默认的背景音乐
	public static final String UPDATE_VERSION = "http://203.0.113.10:80/ibama/appCommon/getAppVersion.action";// 更新版本
	/**
	 * Same path string as UPDATEFILES, so both constants reach one server action.
	 */
	public static final String DELETEFILES="/ibama/appShare/updateFiles.action";
	public static final String UPDATEGROUPNAME = "http://203.0.113.10:80/ibama/appGroup/updateGroupName.action";// 群修改名称
	public static final String ADDFRIENDBYUUID = "http://203.0.113.10:80/ibama/appUser/addFriendByUuid.action";// 通过uuid加好友
	/**
	 * From here on most strings are key names rather than endpoints; their exact text matters only
	 * in that the writer and the reader must use the same constant.
	 */
	public static final String VISIT_SET = "visit_set";
	public static final String ISFIRSTBINDDEVICE ="isFirstBindDevice";//是否是第一次绑定设备，第一次则去绑定手环，第二次则去绑定设备
	public static final String ISFIRSTIN="isFirstIn";//是否是第一次登陆


	/**
	 * Names used for chat message attributes and a command action; as plain strings they must
	 * match exactly wherever messages are built and parsed.
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String CMD_TOAST_BROADCAST = "easemob.demo.cmd.toast";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	/**
	 * Preference keys that record the shared-WiFi setup steps and whether WiFi was turned off last
	 * time.
	 */
	public static final String WIFISET = "wifiSet";//第一次生成共享wifi的密码
	public static final String SHOWSET ="showSet";//第二次生成共享wifi密码名称
	public static final String OPENWIFI = "openWiFi";//开启WIFI来提示选择
	public static final String CLOSEWIFI = "closeWiFi";//上一次是否关闭了WiFi
	public static final String DEVICESET = "deviceSet";
	/**
	 * Host-less paths placed among the key names; like the paths above, they need a host prefix
	 * before use.
	 */
	public static final String CALLSETUP="/ibama/appCommon/callSetup.action";
	public static final String GETCALLSETUP="/ibama/appCommon/getCallsetup.action";
	public static final String DEVICECALLNAME ="deviceCallname";
	public static final String BACKGROUNDSETUP="/ibama/appCommon/backGroundSetup.action";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	public static final String HEALTHTYPE="healthtype";//选择的类型
	public static final String DEVICEUUID="deviceUuid";//设备Id

	public static final String DEVICENAME = "deviceName";//手机定位使用的
	public static final String DEVICEID = "deviceid";//手机定位使用的
	public static final String BRACELETID = "braceletid";//心率数据使用的
	public static final String DEVICESTATE="deviceState";
	public static final String DEVICEAGAINLINKBRACELET="againlinkbracelet";
	/**
	 * Host base with no trailing slash, while the host-less paths begin with one, so HTTP + LOGIN
	 * yields a single separator and ends in /ibama/appUser/login.action.
	 */
	public static final String HTTP = "http://203.0.113.10:80";

	/**
	 * Process-wide mutable lists that start empty; since they are not final, any code can clear,
	 * fill or replace them, and every reader then sees the change.
	 */
	public static List<DevicesBean.Devices> mDevices = new ArrayList<>();
	public static List<AccountBean> mDevicesUser = new ArrayList<>();

	/**
	 * A broadcast action paired with its extra key; sender and receiver must use this exact pair.
	 */
	public static final String BROAST_MSG_ONLINE_ACTION = "com.broast.online.action";
	public static final String BROAST_MSG_ONLINE_FLAG = "broast_msg_online";

	/**
	 * Fixed placeholder usernames for list entries, all sharing the item_ prefix.
	 */
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * Key names for the signed-in user's own profile fields, all prefixed with my.
	 */
	public static final String MYUUID = "myuuid";
	public static final String MYNAME = "myname";
	public static final String MYNICKNAME = "mynickname";
	public static final String MYISADMIN = "myisadmin";
	public static final String MYBINDDEVICENUM = "mybindDeviceNum";
	public static final String MYAVATAR = "myavatar";
	public static final String MYUSERID="myuserid";


	public static final String CHAT_ROBOT = "item_robots";

	public static final String ACTION_VISIT = "action_visit";
	public static final String ACTION_VIDEO = "action_video";
	public static final String CHAT_ROOM = "item_chatroom";

	public static final String NICKNAME="nickName";
	public static final String AVATARURLPATH="avatarURLPath";
	/**
	 * Keys that carry the selected device's identifiers into the health screen, all prefixed with
	 * health_fragment_.
	 */
	public static final String XE_HEALTH_DEVICE_UUID = "health_fragment_device_uuid";
	public static final String XE_HEALTH_DEVICEID = "health_fragment_deviceid";
	public static final String XE_HEALTH_BRACERATE_ID = "health_fragment_bracerate_id";
	public static final String XE_HEALTH_DEVICE_NAME = "health_fragment_device_name";

	/**
	 * A shared mutable result code that starts empty; any reader sees whatever value was assigned
	 * last.
	 */
	public static String retCode = "";

	/**
	 * Static references shared across the app that start null and keep the last assigned instance
	 * reachable while the class stays loaded.
	 */
	public static DetailsMusicAdapter detailsMusicAdapter;

	public static ZProgressHUD mDialog;

	/**
	 * Not final, so unlike the constants above it can be reassigned at run time.
	 */
	public static String XUANZHE_PIC = "ibama_xuanzhe_pic";





	/**
	 * Non-final base URLs, one for testing and one for production, each ending in a slash, so a
	 * path appended to them must not start with another slash.
	 */
	public static String CHUNYUCESHIURL = "https://test.chunyu.me/";  //春雨测试
	public static String CHUNYUSHENGCHANURL = "https://www.chunyuyisheng.com/";  //春雨生产

	/**
	 * URL_REQUEST + "/Index/startListPic" equals this value, though the two are written out
	 * separately and are not linked in code.
	 */
	public static final String TWITTER = "http://api.example/index.php/Api/Index/startListPic";

	public static final String URL_REQUEST = "http://api.example/index.php/Api";

	/**
	 * Non-final key for the missed-call flag, which can be reassigned like the other non-final
	 * fields.
	 */
	public  static String isMissedCall="isMissedCall";//是否是未接来电

}

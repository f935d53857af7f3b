/*
 * Sets up the process at launch. It publishes the application object through static fields, starts
 * the libraries, and configures the push agent so that each incoming notification is saved to a
 * local table and announced by a broadcast before the default notification is built. A tapped
 * notification opens MainActivity with the message text as an extra. User name, password and
 * logout are all passed on to the shared hxSDKHelper.
 */
package com.eltevio.ibama_children;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.hyphenate.EMCallBack;
import com.eltevio.applib.utils.ExceptionReporter;
import com.eltevio.ibama_children.activity.MainActivity;
import com.eltevio.ibama_children.db.PushMessageDao;
import com.eltevio.ibama_children.db.PushMessageSQLBean;
import com.eltevio.ibama_children.manager.VersionUpManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.xutils.x;

public class IbmApplication extends Application {
	public static Context applicationContext;
	private PushAgent mPushAgent;
	private PushMessageDao pushDao;
	/**
	 * Assigned in onCreate; it stays null until the application object has been created.
	 */
	public static IbmApplication instance;
	public static String authorization;
	
	public final String PREF_USERNAME = "username";
	public static String currentUserNick = "";
	private static DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Created when the class loads, before onCreate, but not usable until onInit runs there.
	 */
	public static IbmHXSDKHelper hxSDKHelper = new IbmHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		// These are set before any other setup, so later steps and whatever they start see a
		// non-null context and instance.
		applicationContext = this;
		instance = this;
		x.Ext.init(this);
		VersionUpManager.getVersionInfo();
		ExceptionReporter.register(applicationContext);

		mPushAgent = PushAgent.getInstance(this);  //初始化 SDK
		// Notifications arriving within one second of the previous one are muted.
		mPushAgent.setMuteDurationSeconds(1); // 设置秒级别静音时间
		mPushAgent.setNotificaitonOnForeground(false);

		// onCreate runs on the main thread, so this captures that thread and its kernel thread id
		// from myTid.
		mMainThread = Thread.currentThread();  //主线程
		mMainThreadId = android.os.Process.myTid(); // 主线程id

		hxSDKHelper.onInit(applicationContext);

		//此处为提供的默认的打开Activity、处理自定义消息、启动自定义service的方法
		CustomNotificationHandler notificationClickHandler = new CustomNotificationHandler();
		//设置自定义的通知点击处理
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		UmengMessageHandler messageHandler = new UmengMessageHandler(){

			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
			    new Handler(getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
					}
			    });
			}

			@Override
		    public Notification getNotification(Context context, UMessage msg) {
		            // Empty defaults for a message without extras; Map.get returns null for a
		            // missing key, so the fields may still end up null.
		            String source = "";
		            String msgtext ="";
		            String devicename="";
		            String time="";
		            if (msg != null && msg.extra != null) {
		            	source = msg.extra.get("activity");
		            	msgtext=msg.extra.get("msg");
		            	devicename=msg.extra.get("devicename");
		            	time=msg.extra.get("sendtime");
		            }

		            // Known source codes are replaced by display text, and any other value is
		            // saved unchanged, null included.
		            if("care".equals(source)){
		            	source = "父母关心了您";
		            }else if("words".equals(source)){
		            	source = "留言被查看了";
		            }else if("praise".equals(source)){
		            	source = "图片被点赞了";
		            }
					//保存数据
					PushMessageSQLBean sqlBean = new PushMessageSQLBean();
					sqlBean.type = source;
					sqlBean.devicename = devicename;
					sqlBean.messgecontent = msgtext;
					sqlBean.time = time;
					// The DAO is created lazily on the first message and reused for later ones.
					if(pushDao == null){
						pushDao = new PushMessageDao(applicationContext);
					}
					pushDao.saveMessge(sqlBean);
					//发送广播
					Intent intent = new Intent();
					intent.setAction("com.eltevio.ibama_children.receiver.MyPushDialogReceiver");
					// setPackage limits delivery of the broadcast to receivers inside this app.
					intent.setPackage(getPackageName());
					intent.putExtra("name", msgtext);
					sendBroadcast(intent);
		            // The default notification is still returned, so saving and broadcasting
		            // happen as side effects each time a notification is built.
		            return super.getNotification(context, msg);
		    }

		};
		mPushAgent.setMessageHandler(messageHandler);
		
	}

	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}

	/**
	 * 获取当前运行的应用的实例
	 *
	 * @return
	 */
	public static IbmApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前用户username
	 *
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取当前用户密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 *
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout(boolean isGCM,final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM,emCallBack);

	}

	/**
	 * 获取App安装包信息
	 *
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		// The result is never null: if the package lookup fails, an empty PackageInfo with default
		// field values is returned instead.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null)
			info = new PackageInfo();
		return info;
	}


	private static Thread mMainThread;

	private static long mMainThreadId;


	public static Thread getMainThread() {
		return mMainThread;
	}

	public static long getMainThreadId() {
		return mMainThreadId;
	}

	/**
	 * An inner, non-static class, so openActivity can call the application's startActivity.
	 */
	public class CustomNotificationHandler extends UmengNotificationClickHandler{
		@Override
		public void dismissNotification(Context context, UMessage msg) {
			super.dismissNotification(context, msg);
			MobclickAgent.onEvent(context, "dismiss_notification");
		}

		@Override
		public void launchApp(Context context, UMessage msg) {
			super.launchApp(context, msg);
		}


		@Override
		public void openActivity(Context context, UMessage uMessage) {
			Intent intent = new Intent(context,MainActivity.class);
			// Android requires a new task when an activity is started from a context that is not
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String source = "";
			String devicename="";
			if (uMessage != null && uMessage.extra != null) {
				source = uMessage.extra.get("activity");
				// Despite the variable name, this stores the msg extra, and that text is what goes
				// into the pushDialog extra.
				devicename=uMessage.extra.get("msg");
			}
			if("care".equals(source)){
			}else if("words".equals(source)){
			}else if("praise".equals(source)){
			}

			intent.putExtra("pushDialog",devicename);
			startActivity(intent);
			// The default handling runs after MainActivity has already been started.
			super.openActivity(context, uMessage);
		}
	}
}

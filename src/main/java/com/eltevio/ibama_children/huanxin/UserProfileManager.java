/*
 * Manages profile data for the signed-in user and for contacts. The current nickname lives in the
 * MYUUID preferences under MYNICKNAME: getCurrentUserInfo reads it, and updateParseNickName writes
 * it only after the server accepts a change. Contact info comes from UserUtils' stored contacts
 * and is read on a new thread.
 */
package com.eltevio.ibama_children.huanxin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.User;
import com.eltevio.ibama_children.utils.UserUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户资料：当前用户的昵称（登录时存在 myuuid 的 mynickname）、在服务器上修改昵称、联系人的资料
 */
public class UserProfileManager {

	private final Context appContext;

	public UserProfileManager(Context context) {
		this.appContext = context;
	}

	/**
	 * 当前用户，没有昵称时用用户名
	 */
	public User getCurrentUserInfo() {
		// An empty or missing nickname falls back to the chat client's current user id.
		String nick = appContext.getSharedPreferences(Constant.MYUUID, Context.MODE_PRIVATE).getString(Constant.MYNICKNAME, "");
		User user = new User();
		user.setNick(TextUtils.isEmpty(nick) ? EMClient.getInstance().getCurrentUser() : nick);
		return user;
	}

	/**
	 * 在服务器上修改当前用户的昵称，成功后保存；同步请求，不能在主线程调用
	 */
	public boolean updateParseNickName(String nickName) {
		RequestParams params = new RequestParams(Constant.HTTP + Constant.UPDATEUSER);
		params.addBodyParameter("userid", IbmApplication.getInstance().getUserName());
		params.addBodyParameter("nickname", nickName);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		try {
			// postSync blocks the calling thread. Any network or parse failure lands in the catch
			// block and returns false.
			RegisterBean bean = new Gson().fromJson(x.http().postSync(params, String.class), RegisterBean.class);
			// The preferences stay unchanged unless the server replies with "1".
			if (!"1".equals(bean.getRetCode())) {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		// commit writes synchronously, which is acceptable because this method already runs off
		// the main thread.
		appContext.getSharedPreferences(Constant.MYUUID, Context.MODE_PRIVATE).edit().putString(Constant.MYNICKNAME, nickName).commit();
		return true;
	}

	/**
	 * 在后台取联系人的资料
	 */
	public void asyncGetUserInfo(final String username, final EMValueCallBack<FriendBean> callback) {
		// Each call starts a new thread, and the callback runs on that thread, not on the main
		// thread, so UI updates must be posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FriendBean user = UserUtils.getUserInfo(username);
				if (user != null) {
					callback.onSuccess(user);
				} else {
					// When no stored contact matches, the error has code 0 and the username in its
					// message.
					callback.onError(0, "no such contact: " + username);
				}
			}
		}).start();
	}
}

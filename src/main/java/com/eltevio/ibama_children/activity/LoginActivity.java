/*
 * Two-stage login. The form is checked for empty fields, then the password is passed through
 * MD5Utils.getMD5 and posted to the app server. Only a retCode of "1" leads on: the user fields
 * and Authorization are stored, the credentials are saved, and the chat server login starts with
 * the same name and digest. Chat success opens MainActivity and closes this screen. A failure in
 * either stage dismisses the progress dialog and shows a toast. The username field is prefilled
 * from IbmApplication's stored user name.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.LoginBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.eltevio.ibama_children.utils.Tools;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username_login;
	private EditText et_password_login;
	private ZProgressHUD progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_username_login = (EditText) findViewById(R.id.et_username_login);
		et_password_login = (EditText) findViewById(R.id.et_password_login);
		Button bt_login = (Button) findViewById(R.id.bt_login);
		TextView tv_register_login = (TextView) findViewById(R.id.tv_register_login);
		TextView tv_forget_login = (TextView) findViewById(R.id.tv_forget_login);
		bt_login.setOnClickListener(this);
		tv_register_login.setOnClickListener(this);
		tv_forget_login.setOnClickListener(this);
		if (IbmApplication.getInstance().getUserName() != null) {
			et_username_login.setText(IbmApplication.getInstance().getUserName());
		}
		progressDialog = new ZProgressHUD(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_login:
				// Both fields are trimmed, so whitespace-only input counts as empty and
				// surrounding spaces never reach the server.
				String username = et_username_login.getText().toString().trim();
				String password = et_password_login.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					Tools.showToast(getResources().getString(R.string.num_cannot_be_empty));
					return;
				}
				if (TextUtils.isEmpty(password)) {
					Tools.showToast(getResources().getString(R.string.Password_cannot_be_empty));
					return;
				}
				progressDialog.setMessage(getResources().getString(R.string.Is_landing));
				progressDialog.show();
				// The progress dialog stays up until a stage fails or the chat login succeeds.
				// onFinished does not dismiss it.
				loginRequest(username, MD5Utils.getMD5(password), Constant.HTTP + Constant.LOGIN);
				break;
			case R.id.tv_register_login:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.tv_forget_login:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 登录的请求
	 */
	public void loginRequest(final String username, final String password, String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		// Sends the Authorization currently held by IbmApplication. A successful response replaces
		// it below.
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
				// Any retCode other than the string "1", including null, counts as failure and
				// shows retMsg.
				if ("1".equals(loginBean.getRetCode())) {
					LoginBean.User user = loginBean.getUser();
					IbmApplication.authorization = loginBean.getAuthorization();
					// Saved into the myuuid preferences opened by BaseActivity. commit writes them
					// before the chat login starts.
					preferences.edit().putString("myuuid", user.getUuid())
							.putString("mynickname", user.getNickname())
							.putString("myavatar", user.getAvatar())
							.putString("myuserid", user.getUserid())
							.putInt("mybindDeviceNum", user.getBindDeviceNum())
							.putString("Authorization", loginBean.getAuthorization()).commit();
					// The saved password is the MD5Utils result, the same value used for the chat
					// login, not the typed text.
					IbmApplication.getInstance().setUserName(username);
					IbmApplication.getInstance().setPassword(password);
					// 上一个账号的设备不再沿用，等本账号的设备列表
					Constant.mDevices = new ArrayList<>();
					loginChat(username, password);
				} else {
					progressDialog.dismiss();
					Tools.showToast(loginBean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Any transport failure shows the generic network message rather than server text.
				progressDialog.dismiss();
				Tools.showToast(getResources().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}));
	}

	/**
	 * 登录聊天服务器，成功后进入主界面
	 */
	private void loginChat(final String username, String password) {
		EMClient.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				try {
					// A failure to register the alias is only printed, so it never blocks entry to
					// the main screen.
					PushAgent.getInstance(LoginActivity.this).addAlias(username, "ibama");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// EMClient callbacks may arrive off the UI thread, so the dialog and navigation
				// work is posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// After a chat login failure, the credentials and Authorization stored in stage
				// one remain in place.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Tools.showToast(message);
					}
				});
			}
		});
	}
}

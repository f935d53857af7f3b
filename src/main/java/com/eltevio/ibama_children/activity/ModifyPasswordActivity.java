/*
 * Changes the logged-in user's password. It checks the three input fields, MD5-hashes the old and
 * new passwords, and posts them with the user name and authorization value. On success it stores
 * the new hash in the application and posts message 1 to a handler. The handler's listener logs
 * out of the chat SDK. A successful logout closes MainActivity, PersonalCenterActivity and this
 * screen, then opens LoginActivity, so the user must sign in again. The progress HUD is shown just
 * before the request and dismissed on every ending path.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.UpdateUserBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifyPasswordActivity extends BaseActivity implements
View.OnClickListener {
	private RelativeLayout rl_back_modifypassword;
	private EditText et_old_password;
	private EditText et_new_password;
	private EditText et_confirm_password;
	private Button bt_confirm_modifypassword;
	private ZProgressHUD zph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		rl_back_modifypassword = (RelativeLayout) findViewById(R.id.rl_back_modifypassword);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		bt_confirm_modifypassword = (Button) findViewById(R.id.bt_confirm_modifypassword);
		rl_back_modifypassword.setOnClickListener(this);
		bt_confirm_modifypassword.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		zph = new ZProgressHUD(this);
		zph.setSpinnerType(0);
		zph.setMessage("正在修改...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_modifypassword:
			finish();
			break;
		case R.id.bt_confirm_modifypassword:
			// The old password is not trimmed, while the new and confirm fields are, so spaces
			// around the new password are dropped before the length check and hashing.
			String oldpwd = et_old_password.getText().toString();
			String newpwd = et_new_password.getText().toString().trim();
			String confirmpwd = et_confirm_password.getText().toString().trim();
			// The checks run in order. The first failure shows a toast, and break leaves the
			// switch without sending anything.
			if (TextUtils.isEmpty(oldpwd)) {
				Toast.makeText(this,
						getResources().getString(R.string.oldpwd_cannot_empty),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(newpwd)) {
				Toast.makeText(this,
						getResources().getString(R.string.newpwd_cannot_empty),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(confirmpwd)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.confirmpwd_cannot_empty), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The allowed length is 6 to 15 characters inclusive after trimming: 5 is rejected, 15
			// is accepted.
			if (!(newpwd.length() >= 6 && newpwd.length() <= 15)) {
				Tools.showToast(getResources().getString(
						R.string.Password_length));
				break;
			}
			// Both values compared here are already trimmed.
			if (!newpwd.equals(confirmpwd)) {
				Toast.makeText(this,
						getResources()
								.getString(R.string.confirmpwd_difference),
						Toast.LENGTH_SHORT).show();
				break;
			}
			zph.show();
			// Only the hashes are passed to updateUser.
			oldpwd = MD5Utils.getMD5(oldpwd);
			newpwd = MD5Utils.getMD5(newpwd);
			updateUser(IbmApplication.getInstance().getUserName(), oldpwd,
					newpwd, "http://203.0.113.10:80/ibama/appUser/updateUser.action");
			break;
		default:
			break;
		}
	}

	/**
	 * Reacts only to message 1, which the success branch of updateUser posts.
	 */
	private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				logout();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Carries mListener, so messages sent through it end in logout().
	 */
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(
			mListener);

	/**
	 * 退出当前登录用户
	 */
	void logout() {
		// The SDK callbacks switch to the UI thread through runOnUiThread before they touch
		// dialogs or activities.
		IbmHXSDKHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						zph.dismiss();
						// Closes the screens beneath first, then this one, and opens login last.
						if (MainActivity.instance != null) {
							MainActivity.instance.finish();
						}
						PersonalCenterActivity.instance.finish();
						ModifyPasswordActivity.this.finish();
						startActivity(new Intent(ModifyPasswordActivity.this,
								LoginActivity.class));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The server has already accepted the new password at this point; the user
						// stays on this screen and sees only a toast.
						zph.dismiss();
						Toast.makeText(ModifyPasswordActivity.this,
								"unbind devicetokens failed", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

	/**
	 * 修改密码
	 */
	public void updateUser(String userid, String oldpwd, final String password,
			String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("oldpwd", oldpwd);
		params.addBodyParameter("password", password);
		params.addBodyParameter("Authorization",
				IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(
				new HttpCallback.ResultCallback() {

					@Override
					public void onSuccess(String result) {
						UpdateUserBean bean = new Gson().fromJson(result,
								UpdateUserBean.class);
						if ("1".equals(bean.getRetCode())) {
							// The password here is already the MD5 hash, so the application stores
							// the hash.
							IbmApplication.getInstance().setPassword(password);
							// Logout goes through the handler. On this path the HUD stays up until
							// the logout callback dismisses it.
							Message message = mHandler.obtainMessage();
							message.what = 1;
							mHandler.sendMessage(message);
						} else {
							Tools.showToast(bean.getRetMsg());
							// On a refusal, the HUD is dismissed here because no logout follows.
							zph.dismiss();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Tools.showToast(getResources().getString(
								R.string.network_anomalies));
						zph.dismiss();
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {

					}

				}));

	}
}

/*
 * Edits the user's nickname. The field is prefilled from shared preferences. Confirming posts the
 * new name, the user id and the authorization value to a server endpoint through xUtils. A reply
 * whose retCode is "1" stores the nickname under "mynickname" and closes the screen, while other
 * replies and network errors show a toast and leave it open. updateRemoteNick updates the nickname
 * through the chat SDK helper on a worker thread, and on success it returns the name to the caller
 * through finishThis.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.applib.controller.HXSDKHelper;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateNickNameActivity extends BaseActivity implements
		View.OnClickListener {
	
	private RelativeLayout rl_back_updatenickname;
	private EditText et_updatenickname;
	private RelativeLayout rl_ok_updatenickname;
	/**
	 * The nickname last submitted; finishThis puts it into the result Intent.
	 */
	private String nickString;
	private ZProgressHUD pdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifynickname);
		initView();
		initData();
	}

	private void initView() {
		
		rl_back_updatenickname = (RelativeLayout) findViewById(R.id.rl_back_updatenickname);
		rl_ok_updatenickname = (RelativeLayout) findViewById(R.id.rl_ok_updatenickname);
		et_updatenickname = (EditText) findViewById(R.id.et_updatenickname);
		
		rl_back_updatenickname.setOnClickListener(this);
		rl_ok_updatenickname.setOnClickListener(this);
	}
	
	private void initData() {
		pdialog = new ZProgressHUD(this);
		pdialog.setMessage(getString(R.string.dl_update_nick));
		et_updatenickname.setText(preferences.getString("mynickname", ""));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_updatenickname:
			finish();
			break;

		case R.id.rl_ok_updatenickname:
			nickString = et_updatenickname.getText().toString();
			// Empty input stops here before the dialog or any request; text made only of spaces
			// still passes.
			if(TextUtils.isEmpty(nickString)){
				Toast.makeText(this, this.getString(R.string.toast_nick_not_isnull), Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			
			pdialog.show();
			//修改用户昵称
			updateUser(IbmApplication.getInstance().getUserName(), nickString,
					"http://203.0.113.1:80/ibama/appUser/updateUser.action");
			
			break;

		default:
			break;
		}
	}

	/**
	 * The helper call runs on a new thread. Toasts are posted back with runOnUiThread, and the
	 * isFinishing check skips them when the screen is already closing.
	 */
	private void updateRemoteNick(final String nickName) {

		new Thread(new Runnable() {
			public void run() {

				boolean updatenick = ((IbmHXSDKHelper) HXSDKHelper.getInstance())
						.getUserProfileManager().updateParseNickName(nickName);
				if(UpdateNickNameActivity.this.isFinishing()){
					return;
				}
				if (!updatenick) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(UpdateNickNameActivity.this,
									UpdateNickNameActivity.this.getString(R.string.toast_updatenick_fail), Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(UpdateNickNameActivity.this,
									UpdateNickNameActivity.this.getString(R.string.toast_updatenick_success), Toast.LENGTH_SHORT)
									.show();
							finishThis();
						}
					});
				}

			}
		}).start();

	}
	
	/**
	 * Hands the nickname back to the calling activity with RESULT_OK under the "nickString" extra,
	 * then closes.
	 */
	public void finishThis() {
		Intent intent = new Intent(this, PersonalCenterActivity.class);
		intent.putExtra("nickString", nickString);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * Sends userid, nickname and the authorization value as form body parameters, plus one fixed
	 * query parameter. The callback below handles the reply.
	 */
	public void updateUser(String userid, final String nickname, String url) {
		RequestParams params ;
		params = new RequestParams(url);
		// 传递参数：
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("Authorization", IbmApplication.authorization);

		params.addQueryStringParameter("wd", "xUtils");
		
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure only shows a toast and dismisses the dialog; the stored
				// nickname stays the old one.
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				pdialog.dismiss();
				
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				// The reply is read as a RegisterBean, since this endpoint answers in the same
				// shape as registration.
				RegisterBean bean = gson.fromJson(response,RegisterBean.class);		//重点：修改昵称完成接口与注册接口返回数据相同
				// Only retCode "1" counts as success. The nickname is saved locally with commit,
				// which writes synchronously, before the dialog closes and the activity finishes
				// without setting a result.
				if("1".equals(bean.getRetCode())){
					SharedPreferences.Editor editor = preferences.edit();
				   	editor.putString("mynickname", nickname);
				   	editor.commit();

					
					
					pdialog.dismiss();
					Tools.showToast(bean.getRetMsg());
					finish();
				}else{
					// The server's retMsg is shown on both paths, so the user sees the reason for
					// a refusal.
					Tools.showToast(bean.getRetMsg());
					pdialog.dismiss();
				}
				
			}

		}));
	
	}
}

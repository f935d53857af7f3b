/*
 * Base for all screens. It opens the myuuid preferences in onCreate and stays registered on the
 * default EventBus only while resumed. As a result, only the foreground screen reacts to an
 * invalid-sign event, by showing its message and starting the login screen in a fresh task.
 */
package com.eltevio.ibama_children.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eltevio.ibama_children.domain.InvalidSignEvent;
import com.eltevio.ibama_children.utils.Tools;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/** 登录信息保存在 myuuid 中 */
	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("myuuid", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	/**
	 * 签名失效：提示后回到登录界面
	 */
	public void onEventMainThread(InvalidSignEvent event) {
		Tools.showToast(event.getMsg());
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK drops every activity in the task, so back cannot
		// return to a logged-in screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 返回
	 */
	public void back(View v) {
		finish();
	}
}

/*
 * Tab host. Five bottom tab views map by index to fragments from FragmentFactory, tagged tab0 to
 * tab4. Switching shows one fragment and hides the rest. The static instance points at the live
 * activity until it is destroyed. A receiver registered for MyPushDialogReceiver.ACTION shows
 * incoming push dialogs, and so does the pushDialog extra of the launching intent or any new
 * intent.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.fragment.FragmentFactory;
import com.eltevio.ibama_children.receiver.MyPushDialogReceiver;

/**
 * 主界面：各个标签页的宿主（咚咚、聊天、发现、资讯、我的，底部标签切换）；
 * 在前台时弹出收到的推送消息，点通知进来时弹出通知的消息（pushDialog）
 */
public class MainActivity extends BaseActivity {

	public static MainActivity instance;

	/** 帐号在别处登录 */
	public boolean isConflict = false;

	/**
	 * Order matters, because the array index is the tab index passed to FragmentFactory and used
	 * in the fragment tag.
	 */
	private static final int[] TABS = {R.id.tv_tab_dong, R.id.tv_tab_chat, R.id.tv_tab_finding, R.id.tv_tab_news,
			R.id.tv_tab_my};

	private FragmentFactory fragmentFactory = new FragmentFactory();
	/**
	 * Starts at -1 so the first showTab(0) is never skipped by the same-tab check.
	 */
	private int currentTab = -1;
	private MyPushDialogReceiver pushDialogReceiver = new MyPushDialogReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		for (int i = 0; i < TABS.length; i++) {
			final int index = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(0);
		registerReceiver(pushDialogReceiver, new IntentFilter(MyPushDialogReceiver.ACTION));
		showPushDialog(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showPushDialog(intent);
	}

	private void showPushDialog(Intent intent) {
		String msg = intent.getStringExtra("pushDialog");
		if (!TextUtils.isEmpty(msg)) {
			MyPushDialogReceiver.showPushDialog(this, msg);
		}
	}

	/**
	 * 切换到第 index 个标签：碎片第一次显示时加入，其余的隐藏
	 */
	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			// Looking fragments up by tag finds the ones the fragment manager restored after
			// recreation, so they are reused rather than added twice.
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == index) {
				if (f == null) {
					ft.add(R.id.fl_content_main, fragmentFactory.getFragment(i), "tab" + i);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
			findViewById(TABS[i]).setSelected(i == index);
		}
		// Allowing state loss lets a tab switch commit even after the state has been saved, though
		// that change is then not restored.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	/** 帐号已被移除（本应用不会收到移除通知） */
	public boolean getCurrentAccountRemoved() {
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(pushDialogReceiver);
		// Cleared only if it still points here, so a newer MainActivity created before this one is
		// destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}

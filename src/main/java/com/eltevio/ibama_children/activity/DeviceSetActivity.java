/*
 * Device settings screen that talks to the device through Hyphenate command messages rather than
 * HTTP. onResume asks the device for its settings with a "deviceSet" request. The reply arrives as
 * a broadcast on the "easemob.demo.cmd.toast" action; the receiver parses cmd_value into a
 * DeviceSetBean, caches it in bean and mirrors the auto video visit flag in the toggle. The
 * visitation toggle sends "visit_set" with "1" or "0", the show row forwards the cached values to
 * ShowSetActivity, and the factory row asks for confirmation before sending a "recovery" command.
 * The receiver is registered in initView and unregistered in onDestroy.
 */
package com.eltevio.ibama_children.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.DeviceSetBean;
import com.eltevio.ibama_children.utils.MessageUtils;
import com.eltevio.ibama_children.utils.Tools;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back_device_set, rl_wifi_set, rl_show_set,
			rl_visitation_set, rl_factory_set;
	private ToggleButton tb_visitation_set;
	/**
	 * Static, so the values outlive this instance and are overwritten by each launch's intent
	 * extras.
	 */
	public static String deviceid;
	public static String deviceUuid;
	private ZProgressHUD pdialog;
	/**
	 * Stays null until the first "deviceSet" reply arrives.
	 */
	private DeviceSetBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceset);
		initView();
		initData();
	}

	private void initView() {
		rl_back_device_set = (RelativeLayout) findViewById(R.id.rl_back_device_set);
		rl_wifi_set = (RelativeLayout) findViewById(R.id.rl_wifi_set);
		rl_show_set = (RelativeLayout) findViewById(R.id.rl_show_set);
		rl_visitation_set = (RelativeLayout) findViewById(R.id.rl_visitation_set);
		rl_factory_set = (RelativeLayout) findViewById(R.id.rl_factory_set);
		tb_visitation_set = (ToggleButton) findViewById(R.id.tb_visitation_set);
		rl_back_device_set.setOnClickListener(this);
		rl_wifi_set.setOnClickListener(this);
		rl_show_set.setOnClickListener(this);
		rl_visitation_set.setOnClickListener(this);
		rl_factory_set.setOnClickListener(this);
		// A click listener, not a checked-change listener, so setChecked calls from showText never
		// send a visit_set back to the device.
		tb_visitation_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When onClick fires, isChecked already holds the new state, so "1" is sent when
				// the user has just switched the toggle on.
				if (tb_visitation_set.isChecked()) {
					MessageUtils.sendMsg(deviceUuid, null, "1", "visit_set",
							preferences.getString("myuuid", ""));
				} else {
					MessageUtils.sendMsg(deviceUuid, null, "0", "visit_set",
							preferences.getString("myuuid", ""));
				}
			}
		});
		IntentFilter cmdFilter = new IntentFilter(
				"easemob.demo.cmd.toast");
		registerReceiver(cmdMessageReceiver, cmdFilter);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			deviceid = intent.getStringExtra("deviceid");
			deviceUuid = intent.getStringExtra("deviceUuid");
		}
		pdialog = new ZProgressHUD(this);
		pdialog.setMessage("设置中...");
	}

	@Override
	protected void onResume() {
		// Sent on every resume, so returning from the Wi-Fi or show settings screens requests
		// fresh settings.
		MessageUtils.sendMsg(deviceUuid, null, "", "deviceSet",
				preferences.getString("myuuid", ""));
		super.onResume();
	}
	
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			final String attr = intent.getStringExtra("cmd_value");
			// Only "deviceSet" replies are handled. Other commands on the same broadcast action
			// are ignored.
			if (action.equals("deviceSet")) {
					bean = new Gson()
							.fromJson(attr, DeviceSetBean.class);
					showText(bean);
				}
			}
		};

	@Override
	protected void onDestroy() {
		unregisterReceiver(cmdMessageReceiver);
		super.onDestroy();
	}

	protected void showText(DeviceSetBean bean) {
		// "1" checks the toggle; any other value unchecks it.
		tb_visitation_set.setChecked(bean.getIsAutoVideoVisit().equals("1"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_device_set:
			finish();
			break;
		case R.id.rl_wifi_set:
			startActivity(new Intent(DeviceSetActivity.this,
					WifiSetActivity.class).putExtra("deviceUuid", deviceUuid));
			break;
		case R.id.rl_show_set:
			Intent showSetIntent = new Intent(DeviceSetActivity.this,
					ShowSetActivity.class);
			// Before any reply arrives, bean is null and ShowSetActivity receives only deviceUuid.
			// The "ligth" key is kept as written.
			if (bean != null) {
				showSetIntent.putExtra("isauto", bean.getIsAuto());
				showSetIntent.putExtra("ligth", bean.getLight()+"");
				showSetIntent.putExtra("fontSize", bean.getFontSize()+"");
			}
			showSetIntent.putExtra("deviceUuid", deviceUuid);
			startActivity(showSetIntent);
			break;
		case R.id.rl_factory_set:
			hintDialog();
			break;
		}
	}

	public void hintDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitleIsShow(View.GONE);
		builder.setMessage("是否恢复咚咚端出厂设置");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog opens after the command is sent and is dismissed by the
				// message status callback, on either success or error.
				sendMsg(deviceUuid, "recovery");
				pdialog.show();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Builds a CMD message whose action is the given string, addresses it to toUsername and hands
	 * it to the Hyphenate chat manager.
	 */
	public void sendMsg(String toUsername,String action) {
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
		cmdMsg.setTo(toUsername);
		cmdMsg.addBody(cmdBody);
		EMClient.getInstance().chatManager().sendMessage(cmdMsg);
		cmdMsg.setMessageStatusCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				if (pdialog != null) {
					pdialog.dismiss();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				if (pdialog != null) {
					pdialog.dismiss();
				}
				// Failure shows a toast as well as closing the dialog; success closes the dialog
				// silently.
				Tools.showToast("设置失败");
			}
		});
	}
}

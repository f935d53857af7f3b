/*
 * Shows a device's online, battery and network state, read from the device over the command
 * channel rather than HTTP. initData takes the ids from the intent, sends one "deviceState"
 * request through MessageUtils, and registers a receiver for the broadcast that carries the reply;
 * onDestroy unregisters it. Any parsed reply marks the device online and passes the bean to
 * showText, which fills in the battery percent, battery icon and network line. Until a reply
 * arrives, the views keep their layout state.
 */
package com.eltevio.ibama_children.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.DeviceByIdBean;
import com.eltevio.ibama_children.domain.DeviceStateBean;
import com.eltevio.ibama_children.utils.MessageUtils;

import java.util.List;

public class DeviceStateActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back_device_state;
	private TextView tv_online_state;
	private TextView tv_wifi_state;
	private TextView tv_wifi_name;
	private ToggleButton tb_network_state;
	private TextView tv_battery_state;
	private ImageView iv_battery_state;
	/**
	 * Static, so they keep the last ids passed to this screen, overwritten each time it is
	 * created.
	 */
	public static String deviceid;
	public static String deviceUuid;
	private ZProgressHUD pdialog;
	DeviceByIdBean.Device device;
	private static final String TAG = DeviceStateActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicestate);
		initView();
		initData();
	}

	private void initView() {
		rl_back_device_state = (RelativeLayout) findViewById(R.id.rl_back_device_state);
		tv_online_state = (TextView) findViewById(R.id.tv_online_state);
		tv_wifi_state = (TextView) findViewById(R.id.tv_wifi_state);
		tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
		tb_network_state = (ToggleButton) findViewById(R.id.tb_network_state);
		tv_battery_state = (TextView) findViewById(R.id.tv_battery_state);
		iv_battery_state = (ImageView) findViewById(R.id.iv_battery_state);
		rl_back_device_state.setOnClickListener(this);
		// Disabled so the toggle only displays the network state and cannot be flipped by the
		// user.
		tb_network_state.setEnabled(false);
	}

	private void initData() {
		Intent intent = getIntent();
		deviceid = intent.getStringExtra("deviceid");
		deviceUuid = intent.getStringExtra("deviceUuid");
		// Requested once per creation, not on resume, so the shown state is not refreshed while
		// the screen stays open.
		MessageUtils.sendMsg(deviceUuid, null, "", "deviceState",
				preferences.getString("myuuid", ""));
		IntentFilter cmdFilter = new IntentFilter(
				"easemob.demo.cmd.toast");
		registerReceiver(cmdMessageReceiver, cmdFilter);
	}

	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			final String attr = intent.getStringExtra("cmd_value");
			DeviceStateBean bean = null;
			// Uses a null-safe comparison. Any other action leaves bean null, so nothing on screen
			// changes.
			if ("deviceState".equals(action)) {
				bean = new Gson()
						.fromJson(attr, DeviceStateBean.class);
				Log.e(TAG, "--DeviceStateBean :" + attr);
			}
			if(bean!=null){//网络状况
				showText(bean);
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(cmdMessageReceiver);
		super.onDestroy();
	}

	public void showText(DeviceStateBean bean) {
		tv_battery_state.setVisibility(View.VISIBLE);
		iv_battery_state.setVisibility(View.VISIBLE);
		tv_wifi_name.setVisibility(View.VISIBLE);
		tv_online_state.setText(getResources().getString(R.string.online));
		tb_network_state.setChecked(true);
		// Defaults to 0 when the reply has no battery field. The text then reads "0%" and the icon
		// is left unchanged.
		int battery = 0;
		if (bean.getBattery() != null) {
			battery = Integer.valueOf(bean.getBattery());
		}
		tv_battery_state.setText(battery+"%");
		// Maps 1–32 to dianchi3, 33–65 to dianchi2 and 66–100 to dianchi1. For example, "50" shows
		// "50%" with dianchi2. Zero or values above 100 leave the previous icon in place.
		if (battery > 0 && battery < 33) {
			iv_battery_state
					.setImageResource(R.drawable.dianchi3);
		} else if (battery > 32 && battery < 66) {
			iv_battery_state
					.setImageResource(R.drawable.dianchi2);
		} else if (battery > 65 && battery < 101) {
			iv_battery_state
					.setImageResource(R.drawable.dianchi1);
		}
		// With Wi-Fi on, scans the list for entries whose desc equals the localized "connected"
		// string. Each match overwrites the state and name, so the last match wins, and no match
		// leaves both views as they were.
		if ("1".equals(bean.getWifiIsOn())) {
			List<DeviceStateBean.Wifi> wifis = bean.getWifi();
			if (wifis != null) {
				for (int i = 0; i < wifis.size(); i++) {
					if (wifis.get(i) != null) {
						String desc = wifis.get(i).getDesc();
						if (getResources().getString(R.string.connected).equals(desc)) {
							tv_wifi_state.setText(getResources().getString(R.string.connected));
							tv_wifi_name.setText(wifis.get(i).getSsid());
						}
					}
				}
			}
		} else if ("0".equals(bean.getWifiIsOn())) {
			tv_wifi_state.setText(getResources().getString(R.string.connected));
			tv_wifi_name.setText("3G");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_device_state:
			finish();
			break;
		}
	}
}

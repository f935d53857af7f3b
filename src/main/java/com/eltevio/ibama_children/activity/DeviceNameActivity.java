/*
 * Lets the user edit a device's display name and the relation the device calls them by, then posts
 * both to the server. initData pre-fills the two text fields from intent extras and checks the
 * matching relation toggle. onClick keeps the seven toggles mutually exclusive and writes the
 * chosen relation into the relation field. On OK, both fields must be non-empty before the
 * progress dialog shows and setupDeviceName posts them with DeviceInformationActivity.deviceid and
 * the user name from IbmApplication. A success reply posts a DeviceNameChangeEvent on the EventBus
 * and closes the screen; any other reply leaves the screen open.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.DeviceNameChangeEvent;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import de.greenrobot.event.EventBus;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceNameActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_back_devicein_nickname, rl_ok_devicename;
	private EditText et_input_device_name, et_input_relation;
	private ToggleButton tb_choice_father, tb_choice_mom,
			tb_choice_father_in_law, tb_choice_mather, tb_choice_grandpa,
			tb_choice_grandma, tb_other_devicename;
	/**
	 * Incoming extras; they are only used to pre-fill the fields and pick the initial toggle.
	 * Saving reads the fields, not these.
	 */
	private String deviceName;
	/**
	 * Shown when OK passes validation and dismissed by the success, failure and error branches of
	 * the server reply.
	 */
	private ZProgressHUD pdialog;
	private String deviceCallname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicename);
		initView();
		// initData writes into the views looked up by initView, so the two calls must stay in this
		// order.
		initData();
	}

	private void initView() {
		rl_back_devicein_nickname = (RelativeLayout) findViewById(R.id.rl_back_devicein_nickname);
		rl_ok_devicename = (RelativeLayout) findViewById(R.id.rl_ok_devicename);
		et_input_device_name = (EditText) findViewById(R.id.et_input_device_name);
		et_input_relation = (EditText) findViewById(R.id.et_input_relation);
		tb_choice_father = (ToggleButton) findViewById(R.id.tb_choice_father);
		tb_choice_mom = (ToggleButton) findViewById(R.id.tb_choice_mom);
		tb_choice_father_in_law = (ToggleButton) findViewById(R.id.tb_choice_father_in_law);
		tb_choice_mather = (ToggleButton) findViewById(R.id.tb_choice_mather);
		tb_choice_grandpa = (ToggleButton) findViewById(R.id.tb_choice_grandpa);
		tb_choice_grandma = (ToggleButton) findViewById(R.id.tb_choice_grandma);
		tb_other_devicename = (ToggleButton) findViewById(R.id.tb_other_devicename);
		tb_choice_father.setOnClickListener(this);
		tb_choice_mom.setOnClickListener(this);
		tb_choice_father_in_law.setOnClickListener(this);
		tb_choice_mather.setOnClickListener(this);
		tb_choice_grandpa.setOnClickListener(this);
		tb_choice_grandma.setOnClickListener(this);
		tb_other_devicename.setOnClickListener(this);
		rl_back_devicein_nickname.setOnClickListener(this);
		rl_ok_devicename.setOnClickListener(this);
	}

	private void initData() {
		pdialog = new ZProgressHUD(this);
		pdialog.setMessage(getString(R.string.Is_landing));
		Intent intent = getIntent();
		if (intent != null) {
			deviceName = intent.getStringExtra("deviceName");
			deviceCallname = intent.getStringExtra("deviceCallname");
		}
		// A missing or empty name leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(deviceName)) {
			et_input_device_name.setText(deviceName);
		}
		if (!TextUtils.isEmpty(deviceCallname)) {
			et_input_relation.setText(deviceCallname);
			// Each of the six known literals checks its matching toggle. Any other non-empty
			// value, such as a word the user typed earlier, checks tb_other_devicename, while the
			// text itself still appears in the relation field.
			switch (deviceCallname) {
			case "岳父":
				tb_choice_father_in_law.setChecked(true);
				break;
			case "岳母":
				tb_choice_mather.setChecked(true);
				break;
			case "爷爷":
				tb_choice_grandpa.setChecked(true);
				break;
			case "奶奶":
				tb_choice_grandma.setChecked(true);
				break;
			case "爸爸":
				tb_choice_father.setChecked(true);
				break;
			case "妈妈":
				tb_choice_mom.setChecked(true);
				break;
			default:
				tb_other_devicename.setChecked(true);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_devicein_nickname:
			finish();
			break;
		case R.id.rl_ok_devicename:
			// Only the two text fields are sent, so the toggles matter only through the text they
			// wrote into the relation field.
			String name = et_input_device_name.getText().toString();
			String callname = et_input_relation.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Tools.showToast(getResources().getString(R.string.name_not_blank));
				// break leaves the switch early, so nothing is sent and the progress dialog never
				// appears.
				break;
			}
			if (TextUtils.isEmpty(callname)) {
				Tools.showToast(getResources().getString(R.string.call_not_blank));
				break;
			}
			pdialog.show();
			// The device id comes from the static field on DeviceInformationActivity, so it is
			// whatever that class last stored.
			setupDeviceName(DeviceInformationActivity.deviceid,
					IbmApplication.getInstance().getUserName(), name, callname,
					"http://203.0.113.1:80/ibama/appUser/setupDeviceName.action");
			break;
		case R.id.tb_choice_father:
			// Each relation toggle writes its string resource into the relation field and unchecks
			// the other six, giving radio-group behaviour. The field stays editable, so the user
			// can still type over the text. A second click on the same toggle unchecks it through
			// ToggleButton's own behaviour, but the text is written again.
			et_input_relation.setText(getResources().getString(R.string.text_father));
			tb_choice_mom.setChecked(false);
			tb_choice_father_in_law.setChecked(false);
			tb_choice_mather.setChecked(false);
			tb_choice_grandpa.setChecked(false);
			tb_choice_grandma.setChecked(false);
			tb_other_devicename.setChecked(false);
			break;
		case R.id.tb_choice_mom:
			et_input_relation.setText(getResources().getString(R.string.text_mom));
			tb_choice_father.setChecked(false);
			tb_choice_father_in_law.setChecked(false);
			tb_choice_mather.setChecked(false);
			tb_choice_grandpa.setChecked(false);
			tb_choice_grandma.setChecked(false);
			tb_other_devicename.setChecked(false);
			break;
		case R.id.tb_choice_father_in_law:
			et_input_relation.setText(getResources().getString(R.string.text_father_in_law));
			tb_choice_father.setChecked(false);
			tb_choice_mom.setChecked(false);
			tb_choice_mather.setChecked(false);
			tb_choice_grandpa.setChecked(false);
			tb_choice_grandma.setChecked(false);
			tb_other_devicename.setChecked(false);
			break;
		case R.id.tb_choice_mather:
			et_input_relation.setText(getResources().getString(R.string.text_mother_in_law));
			tb_choice_father.setChecked(false);
			tb_choice_mom.setChecked(false);
			tb_choice_father_in_law.setChecked(false);
			tb_choice_grandpa.setChecked(false);
			tb_choice_grandma.setChecked(false);
			tb_other_devicename.setChecked(false);
			break;
		case R.id.tb_choice_grandpa:
			et_input_relation.setText(getResources().getString(R.string.text_grandfather));
			tb_choice_father.setChecked(false);
			tb_choice_mom.setChecked(false);
			tb_choice_father_in_law.setChecked(false);
			tb_choice_mather.setChecked(false);
			tb_choice_grandma.setChecked(false);
			tb_other_devicename.setChecked(false);
			break;
		case R.id.tb_choice_grandma:
			et_input_relation.setText(getResources().getString(R.string.text_grandmother));
			tb_choice_father.setChecked(false);
			tb_choice_mom.setChecked(false);
			tb_choice_father_in_law.setChecked(false);
			tb_choice_mather.setChecked(false);
			tb_choice_grandpa.setChecked(false);
			tb_other_devicename.setChecked(false);
			break;
		case R.id.tb_other_devicename:
			// Writes a single space. TextUtils.isEmpty does not treat a space as empty, so OK
			// passes the relation check unless the user clears the field.
			et_input_relation.setText(" ");
			tb_choice_father.setChecked(false);
			tb_choice_mom.setChecked(false);
			tb_choice_father_in_law.setChecked(false);
			tb_choice_mather.setChecked(false);
			tb_choice_grandpa.setChecked(false);
			tb_choice_grandma.setChecked(false);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the four values plus IbmApplication.authorization as form body fields, with a wd query
	 * parameter, and parses the reply as a RegisterBean. name is final because the success
	 * callback captures it for the change event.
	 */
	public void setupDeviceName(String deviceid, String username,
			final String name, String callname, String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("name", name);
		params.addBodyParameter("callname", callname);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params,
				new HttpCallback(new HttpCallback.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						RegisterBean bean = new Gson().fromJson(result,
								RegisterBean.class);
						// retCode "1" is the only success value. Any other code shows the server's
						// message and keeps the screen open so the user can retry.
						if ("1".equals(bean.getRetCode())) {
							pdialog.dismiss();
							Tools.showToast(bean.getRetMsg());
							DeviceNameChangeEvent deviceNameChangeEvent = new DeviceNameChangeEvent();
							// The event takes its id from DeviceInformationActivity.deviceid
							// rather than the deviceid argument. With the one call in onClick,
							// these are the same value.
							deviceNameChangeEvent.setDeviceid(DeviceInformationActivity.deviceid);
							deviceNameChangeEvent.setDevicename(name);
							EventBus.getDefault().post(deviceNameChangeEvent);
							// Finishes only after posting the event, so subscribers receive the
							// new name for that device id.
							finish();
						} else {
							Tools.showToast(bean.getRetMsg());
							pdialog.dismiss();
						}
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Covers transport failures. The screen stays open with the user's input
						// intact.
						Tools.showToast(getResources().getString(R.string.network_anomalies));
						pdialog.dismiss();
					}
					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}
					@Override
					public void onFinished() {
					}
				}));
	}

}

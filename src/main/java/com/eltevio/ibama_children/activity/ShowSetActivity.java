/*
 * Lets the user change a device's display brightness and font size, then sends them as a command
 * message through the Hyphenate chat client. initData reads the device uuid, the auto flag, the
 * brightness and the font-size code from the launching Intent. It shows them as "NN%" and as a
 * localized label. The popup views opened from onClick write their choices back into the same
 * TextViews. On confirm, onClick turns the shown text back into codes, builds a JSON request and
 * passes it to sendMsg. sendMsg's status callback closes the screen on success or shows a toast on
 * failure.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.PhotoSetupBean;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.popupview.FontSizePopupView;
import com.eltevio.ibama_children.widget.popupview.LuminanceSetPopupView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back_show_set;
	private RelativeLayout rl_ok_show_set;
	/**
	 * deviceUuid and isAuto are static, so every instance shares them and they outlive the
	 * activity. initData overwrites both on each launch, and isAuto becomes null when the "isauto"
	 * extra is absent.
	 */
	public static String deviceUuid;
	public static String isAuto = "0";
	PhotoSetupBean.PhotoSetup setup;
	private RelativeLayout rl_luminance_set;
	private TextView tv_luminance_set;
	private RelativeLayout rl_font_size;
	private TextView tv_font_size;
	/**
	 * Font-size code as received from the Intent; initData maps "1" to "4" onto labels, and the
	 * font popup is given this value.
	 */
	public String fontSize;
	private ZProgressHUD dialog;
	/**
	 * Brightness as received from the Intent, without the "%" suffix that initData adds for
	 * display.
	 */
	public String ligth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showset);
		initView();
		initData();
	}

	private void initView() {
		rl_back_show_set = (RelativeLayout) findViewById(R.id.rl_back_show_set);
		rl_ok_show_set = (RelativeLayout) findViewById(R.id.rl_ok_show_set);
		rl_luminance_set = (RelativeLayout) findViewById(R.id.rl_luminance_set);
		rl_font_size = (RelativeLayout) findViewById(R.id.rl_font_size);
		tv_luminance_set = (TextView) findViewById(R.id.tv_luminance_set);
		tv_font_size = (TextView) findViewById(R.id.tv_font_size);
		rl_back_show_set.setOnClickListener(this);
		rl_ok_show_set.setOnClickListener(this);
		rl_luminance_set.setOnClickListener(this);
		rl_font_size.setOnClickListener(this);
	}
	
	private void initData() {
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.loading));
		Intent intent = getIntent();
		if(intent != null)
		{
			// Missing extras leave these null, and the empty checks below then leave both labels
			// at their layout defaults.
			deviceUuid = intent.getStringExtra("deviceUuid");
			isAuto = intent.getStringExtra("isauto");
			ligth = intent.getStringExtra("ligth");
			  fontSize = intent.getStringExtra("fontSize");
		}
		//亮度
		if(!TextUtils.isEmpty(ligth)){
			tv_luminance_set.setText(ligth + "%");
		}
		//字体
		if(!TextUtils.isEmpty(fontSize)){
			// Maps the code to a localized label; any other value leaves the label as the layout
			// set it.
			switch (fontSize) {
			case "1":
				//小
				tv_font_size.setText(getResources().getString(R.string.font_small));
				break;
				
			case "2":
				//中
				tv_font_size.setText(getResources().getString(R.string.font_middling));
				break;
				
			case "3":
				//大
				tv_font_size.setText(getResources().getString(R.string.font_big));
				break;
				
			case "4":
				//超大
				tv_font_size.setText(getResources().getString(R.string.font_super_big));
				break;
				
			default:
				break;
			}
		
		}
	}

	public void showText() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_show_set:
			finish();
			break;

		case R.id.rl_ok_show_set:
			// The label holds text such as "75%", so reading it from the view picks up any value
			// the luminance popup wrote.
			String light = tv_luminance_set.getText().toString();
			//字体大小设置
			String type = tv_font_size.getText().toString();
			// Reverses the mapping in initData; if the text matches none of the four labels, type
			// keeps the raw label text and is sent as it is.
			if (getResources().getString(R.string.font_small).equals(type)) {
				type = "1";
			} else if (getResources().getString(R.string.font_middling).equals(
					type)) {
				type = "2";
			} else if (getResources().getString(R.string.font_big).equals(type)) {
				type = "3";
			} else if (getResources().getString(R.string.font_super_big).equals(
					type)) {
				type = "4";
			}
			
			// This check must come before the substring below, because cutting one character off
			// an empty string would throw.
			if (TextUtils.isEmpty(light)) {
				Tools.showToast(getResources().getString(
						R.string.luminance_not_blank));
				return;
			}
			// Drops the trailing "%", so "75%" becomes "75".
			light = light.substring(0,light.length()-1);
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("light", light);
				obj.put("isAuto", isAuto);
				obj.put("font_size", type);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog stays up until a status callback in sendMsg dismisses it.
			dialog.show();
			// The sender's own uuid is read from shared preferences under "myuuid", with an empty
			// string when it is not stored.
			sendMsg(deviceUuid, obj.toString(), "showSet", preferences.getString("myuuid", ""));
			
			break;

		case R.id.rl_luminance_set:
			// Passes the popup the bare number, for example "40%" becomes "40", or "0" when
			// nothing is shown yet.
			String str = tv_luminance_set.getText().toString();
			if (TextUtils.isEmpty(str)) {
				str = "0";
			} else {
				str = str.substring(0,str.length()-1);
			}
			new LuminanceSetPopupView(this, tv_luminance_set, str,isAuto)
			.showPopupWindow(rl_luminance_set);
			break;

		case R.id.rl_font_size:
			new FontSizePopupView(this, tv_font_size, fontSize)
					.showPopupWindow(rl_font_size);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes the static isAuto field, so the next confirm and the next luminance popup see the new
	 * value.
	 */
	public void setIsAuto(String type){
		ShowSetActivity.this.isAuto = type;
	}
	
	/**
	 * 发送透传消息
	 * 
	 * @param deviceUuid
	 *            要发的的硬件uuid(和设备连接的手机Uuid)
	 * @param request
	 *            要发给硬件的消息(JSON格式)
	 * @param action
	 *            action的字符串，和硬件匹配的
	 */
	public void sendMsg(String deviceUuid, String request, String action,String phoneUuid) {
		// The CMD body carries only the action name. The JSON request and the phone uuid travel as
		// message attributes, addressed to deviceUuid.
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
		cmdMsg.setTo(deviceUuid);
    	cmdMsg.setAttribute("phoneUuid", phoneUuid);
		cmdMsg.setAttribute("request", request);
		cmdMsg.addBody(cmdBody);
		EMClient.getInstance().chatManager().sendMessage(cmdMsg);

		// Success dismisses the dialog and closes the activity. An error only dismisses it and
		// shows a toast, which leaves the screen open for another try.
		cmdMsg.setMessageStatusCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				dialog.dismiss();
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				System.out.println("发送透传消息失败");
				dialog.dismiss();
				Tools.showToast("设置失败");
			}
		});
	}
	
}

/*
 * Outgoing video call screen. onCreate registers for VMCallEvent, records the callee id in
 * VMCallManager, starts the ringback sound and places the call. The state events that follow drive
 * the label and the timer. The chronometer starts from zero on ACCEPTED and stops on DISCONNECTED,
 * and the screen closes 1.5 seconds later. The hang-up button and onDestroy both end the call
 * through the SDK.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.huanxin.VMCallEvent;
import com.eltevio.ibama_children.manager.VMCallManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频探视：向设备（环信id 为 username）发起视频通话，显示通话状态和通话时长，通话结束后关闭。
 * name 为对方名称（为空时显示 username），flag 为 2 时是探视
 */
public class VisitVideoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_call_state;
	private Chronometer chronometer;
	/** 是否已接通 */
	private boolean accepted;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitvideo);
		String username = getIntent().getStringExtra("username");
		String name = getIntent().getStringExtra("name");
		int flag = getIntent().getIntExtra("flag", 0);

		((TextView) findViewById(R.id.tv_nick_visitvideo)).setText(TextUtils.isEmpty(name) ? username : name);
		tv_call_state = (TextView) findViewById(R.id.tv_call_state_visitvideo);
		chronometer = (Chronometer) findViewById(R.id.chronometer_visitvideo);
		findViewById(R.id.btn_hangup_visitvideo).setOnClickListener(this);

		// Registered before the call is placed, so early state events reach this screen.
		EventBus.getDefault().register(this);
		tv_call_state.setText(R.string.call_connecting);
		// 拨打视频电话，等待对方接听时播放回铃音
		VMCallManager.getInstance().setChatId(username);
		VMCallManager.getInstance().startCallSound();
		// A flag of 2 passes Constant.ACTION_VISIT as the second argument; any other value passes
		// ACTION_VIDEO.
		EMClient.getInstance().callManager().makeVideoCall(username, flag == 2 ? Constant.ACTION_VISIT : Constant.ACTION_VIDEO);
	}

	@Override
	public void onClick(View v) {
		// 挂断
		EMClient.getInstance().callManager().endCall();
	}

	/**
	 * 通话状态改变
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCallEvent(VMCallEvent event) {
		switch (event.getCallState()) {
			case CONNECTING:
				tv_call_state.setText(R.string.call_connecting);
				break;
			case CONNECTED:
				tv_call_state.setText(R.string.call_connected);
				break;
			case ACCEPTED:
				// Remembered so endText can tell an ended call from a cancelled one.
				accepted = true;
				tv_call_state.setText(R.string.call_accepted);
				// The base is set to now, so the display counts from 00:00 at the moment the call
				// is accepted.
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.start();
				break;
			case NETWORK_UNSTABLE:
				tv_call_state.setText(R.string.call_network_unstable);
				break;
			case DISCONNECTED:
				chronometer.stop();
				tv_call_state.setText(endText(event.getCallError()));
				// The delay keeps the end reason visible before closing. onDestroy removes the
				// pending finish if the screen goes away first.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500);
				break;
		}
	}

	/**
	 * 通话结束的原因（与 VMCallStateListener 定结束原因的方式相同）
	 */
	private int endText(EMCallStateChangeListener.CallError error) {
		switch (error) {
			case ERROR_UNAVAILABLE:
				return R.string.call_offline;
			case ERROR_BUSY:
				return R.string.call_busy;
			case REJECTED:
				return R.string.call_rejected;
			case ERROR_NORESPONSE:
				return R.string.call_noresponse;
			case ERROR_TRANSPORT:
				return R.string.call_transport;
			case ERROR_LOCAL_SDK_VERSION_OUTDATED:
			case ERROR_REMOTE_SDK_VERSION_OUTDATED:
				return R.string.call_different;
			default:
				// Any other reason, including a normal hang-up, reads as ended if the call was
				// accepted and as cancelled otherwise.
				return accepted ? R.string.call_ended : R.string.call_cancelled;
		}
	}

	@Override
	protected void onDestroy() {
		// 离开界面时挂断还在进行的通话
		if (VMCallManager.getInstance().getCallState() != VMCallManager.CallState.DISCONNECTED) {
			EMClient.getInstance().callManager().endCall();
		}
		EventBus.getDefault().unregister(this);
		// Clears the delayed finish so it cannot run on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

/*
 * Lets the user rename a bracelet, set its step and sleep targets, and open its medication and sit
 * reminders. The bracelet comes from the launching intent into the static braceletbean. Each popup
 * callback edits that bean in place, then updateBraceletInfo sends the nickname, steps and sleep
 * time together, so every request carries the full current record. mListItem is a static table of
 * step targets that initData rebuilds and the motion case searches. Leaving through the back
 * control posts a FirstEvent so other screens can refresh.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.VersionDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.BraceletsBean;
import com.eltevio.ibama_children.domain.DeviceByIdBean;
import com.eltevio.ibama_children.domain.FirstEvent;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.TimerTaskUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.popupview.BraceletMotionPopup;
import com.eltevio.ibama_children.widget.popupview.BraceletNamePopu;
import com.eltevio.ibama_children.widget.popupview.BraceletSleepPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BraceletInformationActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_bracelet_title;
	private RelativeLayout rl_back_braceletinformation,rl_bracelet_name,rl_bracelet_motion,
			rl_bracelet_sleep,rl_bracelet_dose,rl_bracelet_sit;
	/**
	 * Static, so it outlives this screen; it is replaced from the "braceletbean" extra on each
	 * onCreate, and the popup callbacks change its fields directly.
	 */
	public static BraceletsBean.Bracelets braceletbean;
	private ZProgressHUD pdialog;
	private VersionDialog.Builder builder;
	public static final int DETECTION_VERSION = 1;
	private TimerTaskUtils timeTask;
	DeviceByIdBean.Device device;
	/**
	 * Step targets as strings, 1000, 2000 and so on up to 100000, giving 100 entries, filled by
	 * initData.
	 */
	public static ArrayList<String> mListItem=new ArrayList<String>();
	private BraceletSleepPopup braceletSleepPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_braceletinformation);
		initView();
		initData();
	}

	private void initView() {

		tv_bracelet_title=(TextView)findViewById(R.id.tv_bracelet_title);
		rl_back_braceletinformation=(RelativeLayout)findViewById(R.id.rl_back_braceletinformation);
		rl_bracelet_name=(RelativeLayout)findViewById(R.id.rl_bracelet_name);
		rl_bracelet_motion=(RelativeLayout)findViewById(R.id.rl_bracelet_motion);
		rl_bracelet_sleep=(RelativeLayout)findViewById(R.id.rl_bracelet_sleep);
		rl_bracelet_dose=(RelativeLayout)findViewById(R.id.rl_bracelet_dose);
		rl_bracelet_sit=(RelativeLayout)findViewById(R.id.rl_bracelet_sit);

		rl_back_braceletinformation.setOnClickListener(this);
		rl_bracelet_name.setOnClickListener(this);
		rl_bracelet_motion.setOnClickListener(this);
		rl_bracelet_sleep.setOnClickListener(this);
		rl_bracelet_dose.setOnClickListener(this);
		rl_bracelet_sit.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = this.getIntent();
		if (intent!=null){
			braceletbean=(BraceletsBean.Bracelets)intent.getSerializableExtra("braceletbean");
		}
		tv_bracelet_title.setText(braceletbean.getNickname());

		pdialog = new ZProgressHUD(this);
		pdialog.setMessage(getResources().getString(R.string.being_update));
		// Cleared first because the list is static; without this, each new onCreate would append
		// another 100 entries.
		mListItem.clear();
		for (int i=1;i<101;i++){
			mListItem.add(i*1000+"");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back_braceletinformation:
				// Posted before finish so that FirstEvent subscribers can reload after the
				// nickname or the targets may have changed.
				EventBus.getDefault().post(new FirstEvent("isRefresh"));
				finish();
				break;
			case R.id.rl_bracelet_name:
				new BraceletNamePopu(this, new BraceletNamePopu.BraceletButListener() {
					@Override
					public void selectBut(String nickname) {
						// The bean and the title change before the server answers, and they are
						// not rolled back if the update fails.
						braceletbean.setNickname(nickname);
						tv_bracelet_title.setText(braceletbean.getNickname());
						updateBraceletInfo(braceletbean.getBraceletid(),
								braceletbean.accountid,nickname,
								braceletbean.getSteps(),braceletbean.getSleeptime(),
								"http://203.0.113.10:80/ibama/bracelet/updateBraceletInfo.action");
					}
				}).showPopupWindow(rl_bracelet_name);
				break;
			case R.id.rl_bracelet_motion:
				// Finds the current target's position in mListItem. For example, steps 8000 gives
				// index 7, while a value that is not a listed multiple of 1000, such as 8500,
				// gives -1 and falls back to 0, the 1000 entry.
				int i = mListItem.indexOf(String.valueOf(braceletbean.getSteps()));
				if (i==-1)i=0;
				new BraceletMotionPopup(this, i, new BraceletMotionPopup.MotionButListener() {
					@Override
					public void selectBut(String time) {
						// A null choice leaves the target unchanged and sends nothing.
						if (time!=null){
							braceletbean.setSteps(Long.valueOf(time));
							updateBraceletInfo(braceletbean.getBraceletid(),
									braceletbean.accountid,braceletbean.getNickname(),
									Long.valueOf(time),braceletbean.getSleeptime(),
									"http://203.0.113.10:80/ibama/bracelet/updateBraceletInfo.action");
						}
					}
				}).showPopupWindow(rl_bracelet_motion);
				break;
			case R.id.rl_bracelet_sleep:
				// The stored sleep time is narrowed to int; 0 means no target is set, and the
				// popup then starts at 10*3600 = 36000.
				int target = (int) braceletbean.getSleeptime();
				if (target==0){
					target = 10*3600;
				}
				// Kept in a field so the callback can close this same popup after a valid choice.
				braceletSleepPopup = new BraceletSleepPopup(BraceletInformationActivity.this, target, new BraceletSleepPopup.SleepButListener() {
					@Override
					public void selectBut(int sleeptime) {
						// Zero is refused with a toast, and the popup stays open so the user can
						// pick again.
						if (sleeptime == 0) {
							Toast.makeText(BraceletInformationActivity.this, "目标睡眠不能为0", Toast.LENGTH_SHORT).show();
						} else {
							braceletbean.setSleeptime(Long.valueOf(sleeptime));
							updateBraceletInfo(braceletbean.getBraceletid(),
									braceletbean.accountid,braceletbean.getNickname(),
									braceletbean.getSteps(),(long)sleeptime,
									"http://203.0.113.10:80/ibama/bracelet/updateBraceletInfo.action");
							braceletSleepPopup.closePopupWindow();
						}
					}
				});
				braceletSleepPopup.showPopupWindow(rl_bracelet_sleep);
				break;
			case R.id.rl_bracelet_dose:
				// Both reminder rows open RemindActivity with the bracelet id and a remindtype of
				// "fuyao" or "jiuzuo"; only the "jiuzuo" row also passes the account id.
				Intent intent = new Intent(this, RemindActivity.class).putExtra("braceletid", braceletbean.getBraceletid())
						.putExtra("remindtype", "fuyao");
				startActivity(intent);
				break;
			case R.id.rl_bracelet_sit:
				Intent intents = new Intent(this, RemindActivity.class).
						putExtra("braceletid", braceletbean.getBraceletid()).putExtra("accountid", braceletbean.accountid)
						.putExtra("remindtype", "jiuzuo");
				startActivity(intents);
				break;
		}
	}

	/**
	 * Called when the server accepts an update; it is empty here, so a success changes nothing on
	 * screen and shows no message.
	 */
	protected void updateSuccess() {


	}

	/**
	 * Sends one full bracelet record; callers pass the values already stored in braceletbean for
	 * the fields they are not changing.
	 */
	public void updateBraceletInfo(String braceletid,String accountid,
								   String nickname,Long steps,Long  sleeptime,String url) {
		RequestParams rp = new RequestParams(url);
		rp.addBodyParameter("braceletid", braceletid);
		rp.addBodyParameter("accountid", accountid);
		rp.addBodyParameter("nickname", nickname);
		rp.addBodyParameter("Authorization", IbmApplication.authorization);
		// steps and sleeptime are added with addParameter as Long objects, unlike the string body
		// parameters above.
		rp.addParameter("steps", steps);
		rp.addParameter("sleeptime", sleeptime);
		rp.addQueryStringParameter("wd", "xUtils");
		x.http().post(rp, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
				// Only retCode "1" counts as success; any other code shows the server's retMsg,
				// and transport errors show the network-anomaly message.
				if ("1".equals(registerBean.getRetCode())) {
					updateSuccess();
				} else {
					Tools.showToast(registerBean.getRetMsg());
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}
		}));
	}
}

/*
 * A screen for editing one of two kinds of bracelet reminder, chosen by the "remindtype" intent
 * extra. A medicine reminder ("fuyao") is either created or edited, depending on whether a
 * "remindbean" extra was passed. Any other type edits the sit interval held in the "sitbean"
 * extra. initView fills the hour/minute wheel from the passed data. onClick turns the wheel's time
 * back into a server value and posts it through one of three request methods. Each request shows
 * the shared progress dialog and dismisses it in onFinished, and the screen closes only when the
 * server returns retCode "1".
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.MedicineRemindBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.SitBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.TimeUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.PickerTime.TimePickerView3;
import com.eltevio.ibama_children.widget.PickerTime.WheelTime3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class RemindEditActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back_remindedit;
	private TextView tv_title_remindedit;
	private RelativeLayout rl_editor_remindedit;
	private LinearLayout ll_remind_time;
	private LinearLayout ll_repeat;
	private TextView tv_remindedit_date;
	private RelativeLayout rl_not_repeat;
	private RelativeLayout rl_day_repeat;
	private TextView tv_not_repeat;
	private TextView tv_day_repeat;
	private WheelTime3 wheelTime3;
	private String repeatText;
	/**
	 * The reminder being edited; null means the save button creates a new medicine reminder
	 * instead of updating one.
	 */
	private MedicineRemindBean.Reminds bean;
	/**
	 * Required whenever remindtype is not "fuyao", because both initView and the save path read
	 * getSit() from it without a null check.
	 */
	private SitBean sitBean = null;

	/**
	 * Mode selector taken from the intent. It is compared against "fuyao" in initView and onClick,
	 * so it must be present.
	 */
	private String remindtype;
	private ZProgressHUD dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remindedit);
		initView();
		initData();
	}

	private void initView() {
		rl_back_remindedit = (RelativeLayout) findViewById(R.id.rl_back_remindedit);
		tv_title_remindedit = (TextView) findViewById(R.id.tv_title_remindedit);
		rl_editor_remindedit = (RelativeLayout) findViewById(R.id.rl_editor_remindedit);
		ll_remind_time = (LinearLayout) findViewById(R.id.ll_remind_time);
		ll_repeat = (LinearLayout) findViewById(R.id.ll_repeat);
		tv_remindedit_date = (TextView) findViewById(R.id.tv_remindedit_date);
		rl_not_repeat = (RelativeLayout) findViewById(R.id.rl_not_repeat);
		rl_day_repeat = (RelativeLayout) findViewById(R.id.rl_day_repeat);
		tv_not_repeat = (TextView) findViewById(R.id.tv_not_repeat);
		tv_day_repeat = (TextView) findViewById(R.id.tv_day_repeat);

		rl_back_remindedit.setOnClickListener(this);
		rl_editor_remindedit.setOnClickListener(this);
		rl_not_repeat.setOnClickListener(this);
		rl_day_repeat.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			bean = (MedicineRemindBean.Reminds) extras.get("remindbean");
			sitBean = (SitBean) extras.get("sitbean");
			remindtype = getIntent().getStringExtra("remindtype");
		}
		View timepickerview = findViewById(R.id.ll_timepicker);
		wheelTime3 = new WheelTime3(timepickerview, TimePickerView3.Type.HOURS_MINS);

		// Both modes hide the repeat row, so repeatText keeps whatever initView assigns here
		// unless rl_not_repeat or rl_day_repeat are clicked.
		if (remindtype.equals("fuyao")) {
			tv_title_remindedit.setText(getResources().getString(R.string.drug_remind));
			tv_remindedit_date.setText(getResources().getString(R.string.drug_date));
			ll_repeat.setVisibility(View.GONE);

			if (bean != null) {
				// remindtime is expected as two space-separated parts with "HH:mm" in the second.
				// For example, a second part of "08:30" becomes hour 8, minute 30 on the wheel.
				String[] s = bean.getRemindtime().split(" ");
				s = s[1].split(":");
				wheelTime3.setPicker(1970, 1, 1, Integer.parseInt(s[0]), Integer.parseInt(s[1]));

				// Server repeat codes: "0" shows as not repeating and "1" as daily. The matching
				// label is highlighted, and its string is kept in repeatText for the save step.
				switch (bean.getRemindtype()) {
				case "0":// 不重复
					tv_not_repeat.setTextColor(getResources().getColor(R.color.title_bg));
					repeatText = getResources().getString(R.string.not_repeat);
					break;
				case "1":// 每天
					tv_day_repeat.setTextColor(getResources().getColor(R.color.title_bg));
					repeatText = getResources().getString(R.string.day_repeat);
					break;
				}
			} else {
				// A new reminder starts at the current time and defaults to daily repeat.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				wheelTime3.setPicker(year, month, day, hour, minute);

				repeatText = getResources().getString(R.string.day_repeat);
				tv_day_repeat.setTextColor(getResources().getColor(R.color.title_bg));
			}
		} else {
			tv_title_remindedit.setText(getResources().getString(R.string.sit_remind));
			tv_remindedit_date.setText(getResources().getString(R.string.sit_interval));
			ll_repeat.setVisibility(View.GONE);

			// sittime is stored in seconds and split into whole hours and minutes, with leftover
			// seconds dropped. For example, 5400 gives 1 h 30 min.
			long hous = sitBean.getSit().getSittime() / 3600;
			long miu = (sitBean.getSit().getSittime() % 3600) / 60;

			wheelTime3.setPicker(1700, 1, 1, (int) hous, (int) miu);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.loading));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_remindedit:// 返回
			finish();
			break;
		case R.id.rl_editor_remindedit:// 编辑
			// The wheel's text is parsed with WheelTime3.dateFormat and re-rendered as "HH:mm" by
			// getTime2. Every save branch below reads s in that form.
			String s = "";
			Date date;
			try {
				date = WheelTime3.dateFormat.parse(wheelTime3.getTime());
				s = getTime2(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The dialog is dismissed only by the request callbacks' onFinished, so every branch
			// that shows it must start a request.
			dialog.show();

			if (remindtype.equals("fuyao")) {
				// This local variable shadows the field. It maps the chosen label back to the
				// server code, "0" or "1", and defaults to "1".
				String remindtype = "1";
				if (repeatText.equals(getResources().getString(R.string.not_repeat))) {
					remindtype = "0";
				} else if (repeatText.equals(getResources().getString(R.string.day_repeat))) {
					remindtype = "1";
				}

				// 更改
				if (bean != null) {
					// The time is sent as TimeUtils.getDate() plus a space plus "HH:mm", the same
					// two-part shape initView splits when editing. The reminder's existing statu
					// is sent back unchanged.
					updateMedicineRemind(bean.getId() + "", remindtype, TimeUtils.getDate() + " " + s,
							bean.getStatu(), IbmApplication.getInstance().getUserName(),
							"http://203.0.113.10:80/ibama/bracelet/updateMedicineRemind.action");
				} else {// 新增
					// New reminders are attached to the bracelet id held statically in
					// RemindActivity and always start with statu "1".
					insertMedicineRemind(RemindActivity.braceletid, remindtype, TimeUtils.getDate() + " " + s, "1",
							IbmApplication.getInstance().getUserName(),
							"http://203.0.113.10:80/ibama/bracelet/insertMedicineRemind.action");
				}
			} else {
				// This converts "HH:mm" back to seconds, the inverse of initView. For example,
				// "01:30" gives 3600 + 1800 = 5400.
				String[] time = s.split(":");
				int i = Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60;
				String statu = sitBean.getSit().getStatu();
				// If the sit setting has no status yet, it is sent as "1".
				if (statu == null) {
					statu = "1";
				}

				updateBraceletSit(RemindActivity.accountid, RemindActivity.braceletid, i + "", statu,
						IbmApplication.getInstance().getUserName(),
						"http://203.0.113.10:80/ibama/bracelet/updateBraceletSit.action");
			}

			break;
		case R.id.rl_not_repeat:// 不重复
			tv_not_repeat.setTextColor(getResources().getColor(R.color.title_bg));
			tv_day_repeat.setTextColor(getResources().getColor(R.color.text_title_memo_bg));
			repeatText = getResources().getString(R.string.not_repeat);
			break;
		case R.id.rl_day_repeat:// 每天
			tv_not_repeat.setTextColor(getResources().getColor(R.color.text_title_memo_bg));
			tv_day_repeat.setTextColor(getResources().getColor(R.color.title_bg));
			repeatText = getResources().getString(R.string.day_repeat);
			break;
		}
	}

	/**
	 * Formats in 24-hour "HH:mm", using the default locale and time zone.
	 */
	public static String getTime2(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date);
	}

	/**
	 * 保存成功后关闭界面
	 */
	protected void updateData() {
		finish();
	}

	/**
	 * Posts a new medicine reminder as form body fields, including the shared authorization token.
	 * The JSON reply is read as a RegisterBean; retCode "1" closes the screen, and any other code
	 * shows the server's retMsg.
	 */
	public void insertMedicineRemind(String braceletid, String remindtype, String remindtime, String statu,
			String userid, String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("braceletid", braceletid);
		params.addBodyParameter("remindtype", remindtype);
		params.addBodyParameter("remindtime", remindtime);
		params.addBodyParameter("statu", statu);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");

		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					updateData();
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel alike, so the loading dialog
				// always comes down.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}));
	}

	/**
	 * Same flow as insertMedicineRemind, but the reminder is identified by the server id in "Id"
	 * instead of a bracelet id.
	 */
	public void updateMedicineRemind(String Id, String remindtype, String remindtime, String statu, String userid,
			String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("Id", Id);
		params.addBodyParameter("remindtype", remindtype);
		params.addBodyParameter("remindtime", remindtime);
		params.addBodyParameter("statu", statu);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");

		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					updateData();
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}));
	}

	/**
	 * Sends the sit interval as a seconds string, together with the account and bracelet ids.
	 * Reply handling and dialog dismissal are the same as the medicine requests.
	 */
	public void updateBraceletSit(String accountid, String braceletid, String sittime, String statu, String userid,
			String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("accountid", accountid);
		params.addBodyParameter("braceletid", braceletid);
		params.addBodyParameter("sittime", sittime);
		params.addBodyParameter("statu", statu);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");

		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					updateData();
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}));
	}
}

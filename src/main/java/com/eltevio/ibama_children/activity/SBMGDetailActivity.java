/*
 * Shows an account's blood sugar history for a date picked in a month calendar. The first query
 * uses the calendar's current date. The month arrows query the date the calendar moves to, and
 * tapping a day queries that day. Every query clears the shared list at once, then fills it from
 * the reply. requestCount makes sure only the most recent query's reply is displayed, so quick
 * taps cannot show data for the wrong date.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.HeartListAdapter;
import com.eltevio.ibama_children.domain.HeartRateHistoryBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DateUtils;
import com.eltevio.ibama_children.widget.CalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 血糖历史界面
 * 
 */
public class SBMGDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SBMGDetailActivity.class.getSimpleName();
	private RelativeLayout rlBack;
	private TextView tvTitle;

	private CalendarView calendar;
	private RelativeLayout rlLeft, rlRight;
	private ListView lvHeartRate;
	private HeartListAdapter heartListAdapter;
	// 中间日历日期
	private TextView calendarCenter;
	/**
	 * This list is owned by heartListAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than being replaced.
	 */
	List<HeartRateHistoryBean.Sugars> heartlistDatas;

	private String recordTime;
	private String accountid;
	private int requestCount; // 最近一次查询的序号，之前的查询结果不再显示

	private TextView tvShowSBP;// 收缩压
	private TextView tvShowBDP;// 血舒张压
	private TextView tvShowHeart;// 心率或血糖
	private TextView tvShowUnit;// 单位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate_detail);
		// The account whose history is queried. It is passed unchanged on every request.
		accountid = getIntent().getStringExtra("accountid");
		initView();
		initData();
	}

	private void initView() {
		calendar = (CalendarView) findViewById(R.id.heart_calendar);
		lvHeartRate = (ListView) findViewById(R.id.lv_heart_rate);
		calendarCenter = (TextView) findViewById(R.id.heart_show_date_tx);

		tvShowSBP = (TextView) findViewById(R.id.tv_show_sbp);
		tvShowBDP = (TextView) findViewById(R.id.tv_show_bdp);
		tvShowHeart = (TextView) findViewById(R.id.tv_show_heart_or_mbg);
		tvShowUnit = (TextView) findViewById(R.id.tv_show_unit);
		tvShowSBP.setVisibility(View.GONE);
		tvShowBDP.setVisibility(View.GONE);
		tvShowHeart.setVisibility(View.VISIBLE);
		tvShowHeart.setText("血糖");
		tvShowUnit.setText("血糖: " + "mmol/L");

		tvTitle = (TextView) findViewById(R.id.tv_help_title);
		tvTitle.setText("血糖");

		rlBack = (RelativeLayout) findViewById(R.id.rl_back_help);
		rlLeft = (RelativeLayout) findViewById(R.id.rl_can_left);
		rlRight = (RelativeLayout) findViewById(R.id.rl_can_right);
		rlRight.setOnClickListener(this);
		rlLeft.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getYearAndmonth yields "year-month". The two parts become the "年…月" header above the
		// calendar.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		calendar.setOnItemClickListener(new calendarItemClickListener());

		heartlistDatas = new ArrayList<>();
		heartListAdapter = new HeartListAdapter(this, heartlistDatas, 1);
		lvHeartRate.setAdapter(heartListAdapter);

		recordTime = DateUtils.getTime(calendar.getDate());
		Log.e(TAG, "inti date " + calendar.getDate());
		getXueTangHistory(accountid, recordTime, "http://203.0.113.10:80/ibama/appPad/queryBloodSugarByDate.action");
	}

	@Override
	public void onClick(View v) {
		String mCalenderDate;
		switch (v.getId()) {
		case R.id.rl_back_help:
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rl_can_left:
			// The calendar is moved first, so getCalenderDate returns the date in the new month,
			// and that date is queried.
			calendar.setLastMonth();
			mCalenderDate = calendar.getCalenderDate();
			Log.e(TAG, "rl_can_left date " + mCalenderDate);
			getXueTangHistory(accountid, mCalenderDate,
					"http://203.0.113.10:80/ibama/appPad/queryBloodSugarByDate.action");

			break;
		case R.id.rl_can_right:
			calendar.setNextMonth();
			mCalenderDate = calendar.getCalenderDate();
			Log.e(TAG, "rl_can_right date " + mCalenderDate);
			getXueTangHistory(accountid, mCalenderDate,
					"http://203.0.113.10:80/ibama/appPad/queryBloodSugarByDate.action");

			break;
		}

		// This runs after every branch, so the header follows month changes. It also runs for the
		// back button.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

	}

	/**
	 * 根据账号ID按日期获取血糖历史
	 */
	public void getXueTangHistory(String accountid, String recordTime, String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("accountid", accountid);
		params.addBodyParameter("recordtime", recordTime);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		// The list is emptied before the reply arrives, so an older date's entries are never shown
		// beside the new date's header.
		heartlistDatas.clear();
		heartListAdapter.notifyDataSetChanged();
		// Each call takes a new number. The reply is used only if no later call has been made
		// since. For example, tap day A (request 1), then day B (request 2); A's late reply sees 1
		// != 2 and is dropped.
		final int request = ++requestCount;
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				HeartRateHistoryBean heartRateHistoryBean = new Gson().fromJson(result, HeartRateHistoryBean.class);
				if (request == requestCount && "1".equals(heartRateHistoryBean.getRetCode())) {
					List<HeartRateHistoryBean.Sugars> hearts = heartRateHistoryBean.sugars;
					if (hearts != null) {

						// 去重复
						List<HeartRateHistoryBean.Sugars> heartList = new ArrayList<HeartRateHistoryBean.Sugars>(
								new LinkedHashSet(hearts));

						heartlistDatas.addAll(heartList);
						// The list only holds this reply, so reversing it simply flips the
						// server's order before display.
						Collections.reverse(heartlistDatas);
						heartListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 只记录地址，避免把授权信息写入日志
				Log.e(TAG, "" + params.getUri() + " onError " + ex.toString());
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				Log.e(TAG, "" + params.getUri() + " onError " + cex.toString());
			}

			@Override
			public void onFinished() {

			}

		}));
	}

	/**
	 * Tapping a day stores it in recordTime and queries that single date.
	 */
	class calendarItemClickListener implements CalendarView.OnItemClickListener {

		@Override
		public void OnItemClick(Date date) {
			String mCalenderDate = DateUtils.getTime(date);
			Log.e(TAG, "OnItemClick date " + mCalenderDate);
			recordTime = mCalenderDate;
			getXueTangHistory(accountid, mCalenderDate,
					"http://203.0.113.10:80/ibama/appPad/queryBloodSugarByDate.action");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK with the launching intent, like the on-screen back
		// button, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

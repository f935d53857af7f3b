/*
 * Shows one account's heart-rate history for a day picked on a month calendar. onCreate reads the
 * account id from the launching intent, wires the views, then initData fills the month header and
 * loads the calendar's current date. Every later trigger, whether a tapped day through
 * calendarItemClickListener or the left/right month buttons in onClick, goes through
 * getHeartRateHistory. That method empties the shared list, posts the request and, in the
 * callback, appends de-duplicated results to the same list the adapter holds. A request counter
 * lets only the newest request's reply reach the list.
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
import com.eltevio.ibama_children.domain.HeartRateHistoryBean.HeartData;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.http.HttpCallback.ResultCallback;
import com.eltevio.ibama_children.utils.DateUtils;
import com.eltevio.ibama_children.widget.CalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HeartRateDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = HeartRateDetailActivity.class
			.getSimpleName();
	private CalendarView calendar;
	private TextView calendarCenter;
	private TextView tvShowSBP;
	private TextView tvShowBDP;
	private TextView tvShowHeart;
	private TextView tvShowUnit;
	private ListView lvHeartRate;
	private HeartListAdapter heartListAdapter;
	/**
	 * Shared with heartListAdapter: created once in initData and afterwards only cleared or
	 * appended to, never replaced, so notifyDataSetChanged always refers to the list being shown.
	 */
	List<HeartData> heartlistDatas;
	private TextView tvTitle;
	private RelativeLayout rlBack;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	private String accountid;
	private String recordTime;
	/**
	 * Example: a day tap sends request 1, then a month switch sends request 2; if reply 1 arrives
	 * last, 1 != requestCount (2) and it is dropped.
	 */
	private int requestCount; // 最近一次查询的序号，之前的查询结果不再显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate_detail);
		// Read once and reused unchanged for every request this screen sends.
		accountid = getIntent().getStringExtra("accountid");
		
		// initView must run first, because initData reads calendar, calendarCenter and
		// lvHeartRate.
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
		tvShowHeart.setText("心率");
		tvShowUnit.setText("心率: bpm");

		tvTitle = (TextView) findViewById(R.id.tv_help_title);
		tvTitle.setText("心率");
		rlBack = (RelativeLayout) findViewById(R.id.rl_back_help);
		rlLeft = (RelativeLayout) findViewById(R.id.rl_can_left);
		rlRight = (RelativeLayout) findViewById(R.id.rl_can_right);

		rlRight.setOnClickListener(this);
		rlLeft.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}

	/**
	 * 初始化View数据和事件
	 */
	private void initData() {
		// The calendar string is split on '-': part 0 is used as the year and part 1 as the month,
		// so fewer than two parts would throw.
		String[] yearMonth = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");

		calendar.setOnItemClickListener(new calendarItemClickListener());

		// The list and adapter must exist before the first fetch below, because
		// getHeartRateHistory clears the list and notifies the adapter.
		heartlistDatas = new ArrayList<HeartData>();
		heartListAdapter = new HeartListAdapter(this, heartlistDatas);
		lvHeartRate.setAdapter(heartListAdapter);
		recordTime = DateUtils.getTime(calendar.getDate());
		Log.e(TAG, "inti date " + calendar.getDate());
		getHeartRateHistory(accountid, recordTime, "http://203.0.113.10:80/ibama/bracelet/getRateByDate2.action");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_help:
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.rl_can_left:
			calendar.setLastMonth();
			String calenderLastDate = calendar.getCalenderDate();
			Log.e(TAG, "rl_can_left date " + calenderLastDate);
			getHeartRateHistory(accountid, calenderLastDate, "http://203.0.113.10:80/ibama/bracelet/getRateByDate2.action");
			break;
		case R.id.rl_can_right:
			calendar.setNextMonth();
			String calenderNextDate = calendar.getCalenderDate();
			Log.e(TAG, "rl_can_right date " + calenderNextDate);
			getHeartRateHistory(accountid, calenderNextDate, "http://203.0.113.10:80/ibama/bracelet/getRateByDate2.action");
			break;

		default:
			break;
		}
		// Runs after every click, so the header follows the month the left/right buttons moved to.
		String[] yearMonth = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
	}

	/**
	 * 获取心率历史列表
	 * 
	 * @param accountid
	 * @param recordTime
	 * @param url
	 */
	public void getHeartRateHistory(String accountid, String recordTime,
			String url) {
		final RequestParams params = new RequestParams(url);
		params.addBodyParameter("accountid", accountid);
		params.addBodyParameter("recordtime", recordTime);
		params.addBodyParameter("start", "0");
		params.addBodyParameter("end", "2000");
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");

		// Clearing before posting empties the screen at once; if the request fails or is stale, it
		// stays empty.
		heartlistDatas.clear();
		heartListAdapter.notifyDataSetChanged();
		// Pre-increment gives each call a new number; the final copy is what the callback compares
		// with the field later.
		final int request = ++requestCount;
		x.http().post(params, new HttpCallback(new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				HeartRateHistoryBean heartRateHistoryBean = new Gson()
						.fromJson(result, HeartRateHistoryBean.class);
				Log.e(TAG, params.getUri() + " Success " + result);
				// Results are shown only when this is still the newest request and the server's
				// code is "1"; any other reply leaves the list empty.
				if (request == requestCount && "1".equals(heartRateHistoryBean.getRetCode())) {
					List<HeartData> hearts = heartRateHistoryBean.getHearts();
					if (hearts != null) {
						// The LinkedHashSet drops entries that compare equal while keeping
						// first-seen order, so repeated records are listed once.
						List<HeartData> heartList = new ArrayList<HeartData>(
								new LinkedHashSet<HeartData>(hearts));
						heartlistDatas.addAll(heartList);
						heartListAdapter.notifyDataSetChanged();// 提示适配器数据源已经改变
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures and cancellations are only logged; the list cleared earlier stays
				// empty.
				Log.e(TAG, params.getUri() + " onError " + ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Log.e(TAG, params.getUri() + " onError " + cex.toString());
			}

			@Override
			public void onFinished() {

			}
		}));
	}

	/**
	 * Converts a tapped day with DateUtils.getTime, the same format initData uses, and loads that
	 * day.
	 */
	class calendarItemClickListener implements
			CalendarView.OnItemClickListener {

		@Override
		public void OnItemClick(Date clickedDate) {
			String date = DateUtils.getTime(clickedDate);

			Log.e(TAG, "OnItemClick date " + date);

			recordTime = date;
			getHeartRateHistory(accountid, date, "http://203.0.113.10:80/ibama/bracelet/getRateByDate2.action");

		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK with the launching intent, the same as the back button in
		// onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows a month calendar and the blood-pressure readings for one account on a chosen date, fetched
 * from the server. onCreate reads the account id and binds the views, then initData sets up the
 * list adapter and sends the first query for the calendar's current date. Startup, the month
 * arrows and day taps all lead into getHeartXueYaHistory, which empties the shared list, posts the
 * query and fills the list on success. requestCount ties each response to the newest query, so a
 * slow reply for an earlier date cannot overwrite the date the user picked last. Back, by the
 * button or the key, returns RESULT_OK with the launching intent.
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
import com.eltevio.ibama_children.domain.PressureBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DateUtils;
import com.eltevio.ibama_children.widget.CalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BloodPressureDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = BloodPressureDetailActivity.class.getSimpleName();
	private CalendarView calendar;
	private TextView calendarCenter;
	private RelativeLayout rlLeft, rlRight,rlBack;
	private ListView lvHeartRate;
	private List<PressureBean> heartlistDatas;
	private HeartListAdapter heartListAdapter;
	private String recordTime,accountid;
	private TextView tvTitle;
	private TextView tvShowSBP,tvShowBDP,tvShowHeart,tvShowUnit;
	private int requestCount; //最近一次查询的序号，之前的查询结果不再显示


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The heart-rate layout is reused here; the lines below make its three value columns
		// visible and set the blood-pressure title and unit text.
		setContentView(R.layout.activity_heart_rate_detail);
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
		tvShowSBP.setVisibility(View.VISIBLE);
		tvShowBDP.setVisibility(View.VISIBLE);
		tvShowHeart.setVisibility(View.VISIBLE);
		tvShowUnit = (TextView) findViewById(R.id.tv_show_unit);
		tvShowUnit.setText("血压: mmHg");
		tvTitle = (TextView) findViewById(R.id.tv_help_title);
		tvTitle.setText("血压");
		rlBack = (RelativeLayout) findViewById(R.id.rl_back_help);
		rlLeft = (RelativeLayout) findViewById(R.id.rl_can_left);
		rlRight = (RelativeLayout) findViewById(R.id.rl_can_right);
		rlRight.setOnClickListener(this);
		rlLeft.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}

	private void initData() {
		// The text from getYearAndmonth is split on '-' and its first two parts are shown as year
		// and month, so it must contain at least one '-'.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
		calendar.setOnItemClickListener(new calendarItemClickListener());
		heartlistDatas = new ArrayList<>();
		// The adapter holds this same list instance, which getHeartXueYaHistory clears and
		// refills, so the list must only be changed in place and never replaced.
		heartListAdapter = new HeartListAdapter(this, heartlistDatas, (byte) 2);
		lvHeartRate.setAdapter(heartListAdapter);
		// recordTime starts as the formatted date of the first query; later day taps update it,
		// but the month arrows do not.
		recordTime = DateUtils.getTime(calendar.getDate());
		Log.e(TAG, "inti date "+ calendar.getDate());
		getHeartXueYaHistory(accountid, recordTime,"http://203.0.113.10:80/ibama/appPad/queryBloodPressuresByDate.action");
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
			// The calendar moves first and the query then uses its new date, so the fetched data
			// always matches the month shown.
			calendar.setLastMonth();
			String calenderLastDate = calendar.getCalenderDate();
			Log.e(TAG, "rl_can_left date "+ calenderLastDate);
			getHeartXueYaHistory(accountid, calenderLastDate, "http://203.0.113.10:80/ibama/appPad/queryBloodPressuresByDate.action");
			break;
		case R.id.rl_can_right:
			calendar.setNextMonth();
			String calenderNextDate = calendar.getCalenderDate();
			Log.e(TAG, "rl_can_right date "+ calenderNextDate);
			getHeartXueYaHistory(accountid, calenderNextDate, "http://203.0.113.10:80/ibama/appPad/queryBloodPressuresByDate.action");
			break;
		default:
			break;
		}
		// Runs after every click, back included, so the header follows whatever month the arrows
		// selected.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
	}
	
	public void getHeartXueYaHistory(String accountid,String recordTime,String url) {
		RequestParams rp = new RequestParams(url);
		rp.addBodyParameter("accountid", accountid);
		rp.addBodyParameter("recordtime", recordTime);
		rp.addBodyParameter("Authorization", IbmApplication.authorization);
		rp.addQueryStringParameter("wd", "xUtils");
		// Cleared before sending so the previous date's rows disappear at once; if the request
		// fails, the list simply stays empty.
		heartlistDatas.clear();
		heartListAdapter.notifyDataSetChanged();
		// Each call takes the next number. For example, startup sends 1 and two quick arrow taps
		// send 2 and 3; a late reply to 2 is then ignored, because requestCount is already 3.
		final int request = ++requestCount;
		x.http().post(rp, new HttpCallback(new HttpCallback.ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				HeartRateHistoryBean heartRateHistoryBean = new Gson().fromJson(result, HeartRateHistoryBean.class);
				if (request == requestCount && "1".equals(heartRateHistoryBean.getRetCode())) {
					List<PressureBean> pressure = heartRateHistoryBean.pressures;
					if (pressure != null) {
						// Passing the readings through a LinkedHashSet drops repeats, as judged by
						// PressureBean's equals and hashCode, and keeps the first occurrence of
						// each in server order.
						List<PressureBean> heartList = new ArrayList<PressureBean>(new LinkedHashSet<PressureBean>(pressure));
						heartlistDatas.addAll(heartList);
						// The list was emptied when this request started, so the reverse flips
						// only this batch and shows the server's order back to front.
						Collections.reverse(heartlistDatas);
						heartListAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures and cancellations are only logged; the user sees no message and an
				// empty list.
				Log.e(TAG, rp.toString()+" onError "+ ex.toString());
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				Log.e(TAG, rp.toString()+" onError "+ cex.toString());
			}
		}));
	}

	class calendarItemClickListener implements CalendarView.OnItemClickListener{

		@Override
		public void OnItemClick(Date date) {
			String time = DateUtils.getTime(date);
			Log.e(TAG, "OnItemClick date "+ time);
			// A day tap stores its date and queries that single day.
			recordTime = time;
			getHeartXueYaHistory(accountid, time, "http://203.0.113.10:80/ibama/appPad/queryBloodPressuresByDate.action");
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK://返回键

			// The result is set before finish, and the key event still goes on to super.onKeyDown
			// afterwards.
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}

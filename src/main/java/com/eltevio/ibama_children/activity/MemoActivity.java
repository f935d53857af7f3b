/*
 * Lists the reminders for one device and lets the user open, create or swipe-delete them. The
 * device id comes from the launching intent, and onResume reloads the list every time the screen
 * becomes visible, so changes made in NewMemoActivity appear on return. A successful load replaces
 * the reminders list and builds a fresh adapter around it. A swipe delete posts the reminder's id
 * and removes the matching local entry only after the server answers with code "1".
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.MemoAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.MemosBean;
import com.eltevio.ibama_children.domain.MemosBean.Reminders;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.http.HttpCallback.ResultCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenu;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuCreator;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuItem;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView.OnMenuItemClickListener;

import java.io.Serializable;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 备忘录界面
 */
public class MemoActivity extends BaseActivity implements View.OnClickListener {
	private SwipeMenuListView lv_memo;
	private MemoAdapter memoAdapter;
	/**
	 * Null until the first successful load; each load replaces it, and deleteData removes from
	 * this same list, which the current adapter holds.
	 */
	private List<Reminders> reminders;
	/**
	 * Public and static; initView overwrites it with each new instance's intent extra.
	 */
	public static String deviceid ;
	private ZProgressHUD dialog;
	private RelativeLayout rl_back_memo,rl_editor_memo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo);
		initView();
		initData();
	}

	private void initView() {
		lv_memo = (SwipeMenuListView) findViewById(R.id.lv_memo);
		rl_back_memo = (RelativeLayout) findViewById(R.id.rl_back_memo);
		rl_editor_memo = (RelativeLayout) findViewById(R.id.rl_editor_memo);

		rl_back_memo.setOnClickListener(this);
		rl_editor_memo.setOnClickListener(this);
		deviceid = getIntent().getStringExtra("deviceid");
	}

	private void initData() {
		// Created once here; the network callbacks dismiss it.
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.loading));
		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(DpPx.dp2px(70, MemoActivity.this));
				// set a icon
				deleteItem.setIcon(R.drawable.shanchu_w);
				deleteItem.setTitle(R.string.delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		lv_memo.setMenuCreator(creator);

		// step 2. listener item click event
		lv_memo.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						// The id is turned into a string with ids + "", the same form deleteData
						// compares against.
						Reminders bean = reminders.get(position);
						int ids = bean.getId();
						deleteReminder(ids+"","http://203.0.113.10:80/ibama/appUser/deleteReminder.action");
						helpindex = position;
						break;
					default:
						break;
				}
			}
		});
		lv_memo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MemoActivity.this, NewMemoActivity.class);
				// Opening an existing reminder passes it under "memoData"; the new-memo button
				// sends no extra.
				intent.putExtra("memoData", (Serializable)reminders.get(position));
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so this covers the first load as well.
		getReminders(IbmApplication.getInstance().getUserName(),deviceid,"http://203.0.113.10:80/ibama/appUser/getReminders.action");
	}
		
	/**
	 * 添加适配器
	 */
	public void setAdapter() {
		// A new adapter is built because each load replaces the reminders reference, and an old
		// adapter would keep the previous list.
		memoAdapter = new MemoAdapter(reminders, MemoActivity.this);
		lv_memo.setAdapter(memoAdapter);
	} 
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back_memo:
				finish();
				break;
			case R.id.rl_editor_memo://新建备忘录
				Intent intent = new Intent(MemoActivity.this, NewMemoActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	private int helpindex;
	private void deleteData(String ids) {
		// 按 id 找删除的那一条: 前一条删除的回复到来之前又删了一条时, 位置已经变了
		for (int i = 0; i < reminders.size(); i++) {
			// Example: reminder id 7 gives "7" here, which equals the "7" sent in the delete
			// request.
			if (ids.equals(reminders.get(i).getId() + "")) {
				reminders.remove(i);
				break;
			}
		}
		// The adapter is notified even when no entry matched.
		this.memoAdapter.notifyDataSetChanged();
		if(dialog != null) dialog.dismiss();
	}
	
	public void getReminders(String username,String deviceid,String url){
		final RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				MemosBean bean = new Gson().fromJson(result, MemosBean.class);
				// On a code other than "1", the server message is shown and the current list is
				// left as it was.
				if ("1".equals(bean.getRetCode())) {
					reminders = bean.getReminders();
					setAdapter();
				} else {
					Tools.showToast(bean.getRetMsg());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network failure, a toast is shown and the list already on screen is kept.
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				dialog.dismiss();
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
			}
			
			@Override
			public void onFinished() {
			}
		}));
	}

	public void deleteReminder(final String ids, String url) {
		final RequestParams params = new RequestParams(url);
		// A single reminder id is sent in the "ids" field.
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");

		x.http().post(params, new HttpCallback(new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					// The local entry is removed only after the server confirms the delete, so a
					// failed delete leaves the row in place.
					deleteData(ids);
				} else {
					Tools.showToast(bean.getRetMsg());
				}
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				dialog.dismiss();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		}));
	}
}

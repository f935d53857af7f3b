/*
 * Lists the bracelets bound to a device, each labelled with the nickname of the account it belongs
 * to. Two requests run in a chain. getDevicesUserList loads the device's users into mDevicesUser,
 * and only when that list is non-empty does querybindbracelets fetch the bracelets, whose labels
 * are taken from those users. The device id comes from the launching intent into a static field
 * that both requests use, and updateData builds a fresh adapter from the finished list.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.BraceletsAdapter;
import com.eltevio.ibama_children.domain.AccountBean;
import com.eltevio.ibama_children.domain.AccountListBean;
import com.eltevio.ibama_children.domain.BraceletsBean;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.MemoBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BraceletsActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title_bracelets;
	private RelativeLayout rl_back_bracelets;
	private ListView lv_bracelets;
	/**
	 * Static, and set from the intent in initView, before initData uses deviceid in the first
	 * request.
	 */
	public static String deviceid,isremindcomein;
	private List<DevicesBean.Devices> devices;
	public List<AccountBean> mDevicesUser;
	private List<BraceletsBean.Bracelets> bracelets;
	private List<MemoBean> beanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bracelets);
		initView();
		initData();
	}

	private void initView() {
		tv_title_bracelets=(TextView)findViewById(R.id.tv_title_bracelets);
		rl_back_bracelets=(RelativeLayout)findViewById(R.id.rl_back_bracelets);
		lv_bracelets=(ListView)findViewById(R.id.lv_bracelets);
		rl_back_bracelets.setOnClickListener(this);
		tv_title_bracelets.setOnClickListener(this);
		Intent intent = this.getIntent();
		if (intent!=null){
			deviceid=intent.getStringExtra("deviceid");
			isremindcomein=intent.getStringExtra("isremindcomein");
		}
	}

	private void initData() {
		// Only the user list is requested here; the bracelet query is started from its success
		// callback.
		getDevicesUserList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back_bracelets:
				finish();
				break;
		}
	}

	protected void updateData() {
		// A new adapter is built on each call instead of notifying an old one, so bracelets must
		// already hold the final list.
		BraceletsAdapter braceletsAdapter=new BraceletsAdapter(bracelets,BraceletsActivity.this);
		lv_bracelets.setAdapter(braceletsAdapter);
	}
	public void querybindbracelets(String deviceid,String url) {
		RequestParams rp = new RequestParams(url);
		rp.addBodyParameter("deviceid", deviceid);
		rp.addBodyParameter("Authorization", IbmApplication.authorization);
		rp.addQueryStringParameter("wd", "xUtils");
		x.http().post(rp, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				// This local Object shadows the bracelets field, which is why the field is written
				// through BraceletsActivity.this.
				Object bracelets = null;
				try {
					// opt returns null when the "bracelets" key is missing, and a parse failure
					// also leaves null; either case skips Gson and shows nothing.
					bracelets = new JSONObject(result).opt("bracelets");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bracelets!= null) {
					BraceletsBean braceletsBean = new Gson().fromJson(result, BraceletsBean.class);
					if ("1".equals(braceletsBean.getRetCode())) {
						BraceletsActivity.this.bracelets = braceletsBean.getBracelets();
						// Show each bracelet under the nickname of its owning account
						for (int i = 0; i < BraceletsActivity.this.bracelets.size(); i ++) {
							for (int j = 0; j < mDevicesUser.size(); j ++) {
								// Every user is checked for every bracelet. When nothing matches,
								// the server's nickname stays; when several users share the
								// account id, the last match wins.
								if (BraceletsActivity.this.bracelets.get(i).accountid.equals(mDevicesUser.get(j).accountid)) {
									BraceletsActivity.this.bracelets.get(i).setNickname(mDevicesUser.get(j).nickname);
								}
							}
						}
						updateData();
					}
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

	private void getDevicesUserList() {
		RequestParams rp = new RequestParams("http://203.0.113.10:80/ibama/appPad/getOnlyHealthUsers.action");
		rp.addBodyParameter("deviceid",deviceid);
		rp.addBodyParameter("Authorization", IbmApplication.authorization);
		rp.addQueryStringParameter("wd", "xUtils");
		x.http().post(rp, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e("BraceletsActivity", " ###getDevicesUserList### " +	result);
				AccountListBean accountListBean = new Gson().fromJson(result, AccountListBean.class);
				if ("1".equals(accountListBean.retCode)) {
					// An empty user list ends the chain silently: no bracelet request is made and
					// no message is shown.
					if (accountListBean.users.size() != 0) {
						mDevicesUser = accountListBean.users;
						querybindbracelets(deviceid,"http://203.0.113.10:80/ibama/bracelet/querybindbracelets.action");
					}
				} else {
					Tools.showToast(accountListBean.retMsg);
				}
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				Log.e("BraceletsActivity", " onError" +	ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}
		}));
	}
}

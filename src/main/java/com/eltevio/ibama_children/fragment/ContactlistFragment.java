/*
 * Shows the user's device list in an ExpandableListView. getDevices posts the user name and
 * authorization, parses the JSON reply with Gson into DevicesBean, and on return code "1" stores
 * the devices in the shared Constant.mDevices. It then sets a fresh MyExpandableListAdapter. The
 * list from the reply is not passed to the adapter; the adapter is built from the context only.
 * mContext comes from onAttach and is cleared in onDetach. It is cast to Activity for refresh and
 * to MainActivity when state is saved.
 */
package com.eltevio.ibama_children.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.MainActivity;
import com.eltevio.ibama_children.adapter.MyExpandableListAdapter;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 亲情列表
 *
 */
public class ContactlistFragment extends Fragment{
	public static final String TAG = "ContactlistFragment";

	private Context mContext;

	private ExpandableListView listView;
	private MyExpandableListAdapter myexpandablelistadapter;
	/**
	 * Tracks the last onHiddenChanged value so onResume refreshes only while the fragment is
	 * shown.
	 */
	private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When the saved state carries isConflict, setup stops before the list is looked up, so
		// listView stays null. onSaveInstanceState writes that flag from MainActivity.isConflict.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;

		// getView is non-null here because onActivityCreated follows onCreateView, which returned
		// the inflated layout.
		listView = (ExpandableListView) getView().findViewById(R.id.list);
		// Passing null removes the default group expand indicator.
		listView.setGroupIndicator(null);


		registerForContextMenu(listView);
	}

	/**
	 * 展示亲情列表数据
	 */
	protected void showAdapter() {
		LayoutInflater inflater =
				(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myexpandablelistadapter=new MyExpandableListAdapter(mContext);
		listView.setAdapter(myexpandablelistadapter);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}


	@Override
	public void onResume(){
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}
	/**
	 * 点击刷新亲情列表
	 */
	public void setClickUadate() {
		// Uses the application's current user name and a fixed endpoint.
		getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/service/appUser/getDevices.action");
	}


	public void refresh() {
		try {
		      ((Activity) mContext).runOnUiThread(new Runnable() {
			          @Override
			          public void run() {

			          }
		          });
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Requires the host to be a MainActivity, or the cast throws. A conflict takes precedence,
		// so account_removed is written only when there is no conflict.
		if(((MainActivity)mContext).isConflict){
			outState.putBoolean("isConflict", true);
		}else if(((MainActivity)mContext).getCurrentAccountRemoved()){
			outState.putBoolean("account_removed", true);
		}
	}


	/**
	 * 获取亲情列表
	 */
	public void getDevices(String username,  String url) {
		//请求刷新
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		// The authorization value is sent as a form body parameter, not as an HTTP header.
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				DevicesBean devicesBean = new Gson().fromJson(result, DevicesBean.class);
				// The return code is compared as a string; writing "1".equals keeps a null code
				// from throwing. Any other code shows the server's retMsg as a toast.
				if ("1".equals(devicesBean.getRetCode())) {
					// Both branches overwrite Constant.mDevices and replace the adapter, so an
					// empty reply clears entries left from an earlier load.
					if (devicesBean.getDevices().size()!=0){
						Constant.mDevices = devicesBean.getDevices();
						showAdapter();
					}else {
						Constant.mDevices = devicesBean.getDevices();//设备可能已在别处删除
						//当列表数量为空时显示空界面
						myexpandablelistadapter=new MyExpandableListAdapter(mContext);
						listView.setAdapter(myexpandablelistadapter);
					}
				}else {
					Tools.showToast(devicesBean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Request failures reported through HttpCallback show only a generic network-error
				// string from app resources.
				Tools.showToast(x.app().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		}));
	}

}

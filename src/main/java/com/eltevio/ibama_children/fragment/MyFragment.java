/*
 * Shows the signed-in user's profile screen (nickname, account, avatar and app version) and rows
 * that open the photo, music, health, video visit, device, contact, help and about screens.
 * onActivityCreated binds the views and the visit listener. onResume refreshes the name and avatar
 * from the "myuuid" preferences and calls getDevices, whose reply replaces the static
 * Constant.mDevices list. onClick reads that shared list to decide whether a device-based screen
 * may open and which one, so those rows depend on an earlier successful fetch. The host activity
 * is held in mContext from onAttach to onDetach, and onSaveInstanceState requires it to be a
 * MainActivity.
 */
package com.eltevio.ibama_children.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.eltevio.applib.controller.HXSDKHelper;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.IbmHXSDKModel;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.ContactlistActivity;
import com.eltevio.ibama_children.activity.DetailsMusicActivity;
import com.eltevio.ibama_children.activity.HealthActivity;
import com.eltevio.ibama_children.activity.HelpActivity;
import com.eltevio.ibama_children.activity.MainActivity;
import com.eltevio.ibama_children.activity.MusicActivity;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.activity.PersonalCenterActivity;
import com.eltevio.ibama_children.activity.PhotoActivity;
import com.eltevio.ibama_children.activity.VisitVideoActivity;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.AppUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.utils.UserUtils;
import com.eltevio.ibama_children.widget.popupview.VisitDevicesPopupView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的界面
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Re-read on every onResume from the "myuuid" preferences file; it is an empty string when the
	 * key is absent.
	 */
	String myuuid;
	/**
	 * Set only by the visit popup's listener, just before it is sent as the callee username of the
	 * video call.
	 */
	private String deviceUuid;
	/**
	 * Bound once in onActivityCreated to the same "myuuid" file; onResume reads "mynickname" and
	 * "myavatar" from it.
	 */
	SharedPreferences preferences;

	private ImageView iv_data_icom_my;
	private TextView tv_data_name_my, tv_data_account_my,tv_text_version_my;
	private RelativeLayout rl_data_my, rl_photo_my, rl_music_my, rl_health_my, rl_visitation_my,
			 rl_mydevice_my, rl_contactlist,rl_help_my,rl_about_my;
	/**
	 * Non-null only between onAttach and onDetach, and every launch, toast context and Picasso
	 * call here goes through it.
	 */
	private Activity mContext;

	private EMOptions chatOptions;
	IbmHXSDKModel model;
	/**
	 * Built in onActivityCreated with the connecting message, and dismissed whenever the fragment
	 * pauses.
	 */
	private ZProgressHUD pdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		return view;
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

	/**
	 * 初始化组件
	 *
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 判斷是否有冲突
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}

		iv_data_icom_my = (ImageView) getView().findViewById(R.id.iv_data_icom_my);// 头像
		
		tv_data_name_my = (TextView) getView().findViewById(R.id.tv_data_name_my);// 昵称
		tv_data_account_my = (TextView) getView().findViewById(R.id.tv_data_account_my);// 账号
		
		rl_data_my = (RelativeLayout) getView().findViewById(R.id.rl_data_my);// 资料
		rl_photo_my = (RelativeLayout) getView().findViewById(R.id.rl_photo_my);// 相册
		rl_music_my = (RelativeLayout) getView().findViewById(R.id.rl_music_my);// 音乐
		rl_health_my = (RelativeLayout) getView().findViewById(R.id.rl_health_my);// 健康
		rl_visitation_my = (RelativeLayout) getView().findViewById(R.id.rl_visitation_my);// 探视
		rl_mydevice_my = (RelativeLayout) getView().findViewById(R.id.rl_mydevice_my);// 我的设备
		rl_contactlist = (RelativeLayout) getView().findViewById(R.id.rl_contactlist);// 通讯录
		rl_help_my = (RelativeLayout) getView().findViewById(R.id.rl_help_my);// 帮助
		rl_about_my = (RelativeLayout) getView().findViewById(R.id.rl_about_my);// 关于

		tv_text_version_my=(TextView) getView().findViewById(R.id.tv_text_version_my);

		rl_data_my.setOnClickListener(this);
		rl_photo_my.setOnClickListener(this);
		rl_music_my.setOnClickListener(this);
		rl_health_my.setOnClickListener(this);
		rl_visitation_my.setOnClickListener(this);
		rl_mydevice_my.setOnClickListener(this);
		rl_contactlist.setOnClickListener(this);
		rl_help_my.setOnClickListener(this);
		rl_about_my.setOnClickListener(this);

		chatOptions = EMClient.getInstance().getOptions();
		model = (IbmHXSDKModel) HXSDKHelper.getInstance().getModel();

		// Same preference file and mode that onResume uses for myuuid, so nickname and avatar come
		// from one store.
		preferences = mContext.getSharedPreferences("myuuid", mContext.MODE_PRIVATE);

		IntentFilter toastFilter = new IntentFilter("easemob.demo.cmd.toast");

		// 选择探视设备后发起视频探视
		listener = new VisitDevicesPopupView.VisitDevicesListener() {

			@Override
			public void setListener(String id) {
				// Starts an outgoing call (isComingCall false) with flag 2 and an empty display
				// name, using the device id picked in the popup as the username.
				deviceUuid = id;
				startActivity(new Intent(mContext, VisitVideoActivity.class).putExtra("username",deviceUuid).putExtra("name","").putExtra("isComingCall",false).putExtra("flag",2));
			}
		};

		pdialog = new ZProgressHUD(mContext);
		// The message text is set once here, so the dialog can be shown later without
		// reconfiguring it.
		pdialog.setMessage(getString(R.string.connected_to_each_other));

		// 显示当前app的版本号
		tv_text_version_my.setText("V"+ AppUtils.getVersion());

	}

	/**
	 * A back key-down is consumed by returning true. Every other key and action, including a back
	 * key-up, is passed to the host activity's onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return mContext.onKeyDown(keyCode, e);
	}

	@Override
	public void onResume() {
		myuuid = mContext.getSharedPreferences("myuuid", mContext.MODE_PRIVATE).getString("myuuid", "");
		// An empty stored nickname falls back to the login name. For example, "" shows the user
		// name, while "Tom" shows "Tom".
		tv_data_name_my.setText("".equals(preferences.getString("mynickname", "")) ? IbmApplication.getInstance().getUserName()
				: preferences.getString("mynickname", ""));
		// Prefixes the localized account label and a colon to the login name.
		tv_data_account_my.setText(getResources().getString(R.string.text_account_number)+":"+IbmApplication.getInstance().getUserName());


		// With no stored avatar URL, the bundled default drawable is loaded instead, so the view
		// never keeps an earlier user's image.
		if (TextUtils.isEmpty(preferences.getString("myavatar", ""))) {
			Picasso.with(mContext).load(R.drawable.morentouxiang).into(iv_data_icom_my);
		} else {
			//头像地址
			Picasso.with(mContext).load(preferences.getString("myavatar", "")).into(iv_data_icom_my);
		}

		// 加载设备
		getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/ibama/appUser/getDevices.action");

		// Device data is fetched on every resume, so returning from a device screen refreshes
		// Constant.mDevices asynchronously. A click before the reply arrives still sees the
		// previous list.
		super.onResume();
	}

	// 暂停
	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause where onActivityCreated returned early and never created
		// the dialog.
		if (pdialog != null) {
			pdialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 首页刷新
	 */
	public void setClickUadate() {

		// 加载设备
		getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/ibama/appUser/getDevices.action");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data_my:

				// 个人中心
				startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("setting", true));

			break;
		case R.id.rl_photo_my:
			// A null list (no successful fetch yet) and an empty list are treated the same: a
			// toast and no navigation.
			if (Constant.mDevices == null || Constant.mDevices.size()==0) {
				Tools.showToast(getResources().getString(R.string.not_related_device));
				return;
			}
			// 相册
			Intent intent = new Intent(mContext, PhotoActivity.class);
			// The whole shared list is passed, so the photo screen gets every device rather than a
			// chosen one.
			intent.putExtra("devices",(Serializable) Constant.mDevices);
			mContext.startActivity(intent);
			break;
		case R.id.rl_music_my:
			if (Constant.mDevices == null || Constant.mDevices.size()==0) {
				Tools.showToast(getResources().getString(R.string.not_related_device));
				return;
			}
			// With exactly one device the chooser is skipped and its deviceid goes straight to the
			// details screen. Two or more devices open MusicActivity with the full list.
			if (Constant.mDevices.size()==1) {
				// 音乐
				Intent intent2 = new Intent(mContext, DetailsMusicActivity.class).putExtra("deviceid", Constant.mDevices.get(0).getDeviceid());
				mContext.startActivity(intent2);
				return;
			}
			// 音乐
			Intent intent2 = new Intent(mContext, MusicActivity.class);
			intent2.putExtra("devices",(Serializable) Constant.mDevices);
			mContext.startActivity(intent2);
			break;
		case R.id.rl_health_my:

			if (Constant.mDevices == null || Constant.mDevices.size()==0) {
				Tools.showToast(getResources().getString(R.string.not_related_device));
				return;
			}
			// 健康
			Intent intent3 = new Intent(mContext, HealthActivity.class);
			intent3.putExtra("devices",(Serializable) Constant.mDevices);
			mContext.startActivity(intent3);
			break;
		case R.id.rl_visitation_my:

			if (Constant.mDevices == null || Constant.mDevices.size()==0) {
				Tools.showToast(getResources().getString(R.string.not_related_device));
				return;
			}
			// The popup is anchored to the visit row, and picking a device there calls the
			// listener built in onActivityCreated.
			VisitDevicesPopupView visitDevicesPopupView=new VisitDevicesPopupView(listener,mContext,Constant.mDevices);
			visitDevicesPopupView.showPopupWindow(rl_visitation_my);

			break;
		case R.id.rl_mydevice_my:

			// 我的设备
			Intent intent5 = new Intent(mContext, MyDeviceDetailsActivity.class);
			mContext.startActivity(intent5);
			break;
		case R.id.rl_contactlist:
			mContext.startActivity(new Intent(mContext, ContactlistActivity.class));
			break;
			case R.id.rl_help_my:
				startActivity(new Intent(mContext, HelpActivity.class).putExtra("come_type","help"));
				break;
			case R.id.rl_about_my:
				startActivity(new Intent(mContext, HelpActivity.class).putExtra("come_type","about"));
				break;
		}
	}
	/**
	 * Assigned in onActivityCreated, so it is null if that method returned early on a conflict.
	 */
	VisitDevicesPopupView.VisitDevicesListener listener ;

	/**
	 * A callback slot that outside code sets and reads through the accessors below.
	 */
	public interface OnButtonClick {
		void onClick(View view);
	}

	private OnButtonClick onButtonClick;

	public OnButtonClick getOnButtonClick() {
		return onButtonClick;
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}




	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast throws unless the host is a MainActivity. A conflict takes priority, so
		// account_removed is only recorded when there is no conflict.
		if (((MainActivity)mContext).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)mContext).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}


		/**
		 * 从server获取自己的信息
		 */
		public void asyncFetchUserInfo(String username){
			((IbmHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().asyncGetUserInfo(username, new EMValueCallBack<FriendBean>() {
				// A null user changes nothing. Otherwise the avatar shows the default image while
				// loading, or only the default when the URL is empty.
				@Override
				public void onSuccess(FriendBean user) {
					if(user!=null){

						//头像地址
						if(!TextUtils.isEmpty(user.getAvatar())){
							Picasso.with(mContext).load(user.getAvatar()).placeholder(R.drawable.morentouxiang).into(iv_data_icom_my);
						}else{
							Picasso.with(mContext).load(R.drawable.morentouxiang).into(iv_data_icom_my);
						}

						// The fetched profile is persisted after the avatar load is queued.
						UserUtils.saveUserInfo(user);
					}

				}

				@Override
				public void onError(int error, String errorMsg) {}
			});
		}


	/**
	 * 加载设备
	 * 
	 * @param username
	 * @param url
	 */
	public void getDevices(String username, String url) {
		
		// The username and the app-wide authorization value go in the POST body, and "wd" is added
		// to the query string.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");

		// HttpCallback adapts the xUtils callback to ResultCallback, and its methods below run
		// once the request finishes.
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {

				DevicesBean bean = new Gson().fromJson(result, DevicesBean.class);
				// Only a retCode of "1" counts as success; any other code shows the server's
				// retMsg as a toast.
				if ("1".equals(bean.getRetCode())) {
					// A null device list leaves the previous Constant.mDevices in place.
					if(bean.getDevices()!=null){//列表为空时也更新（设备可能已在别处删除）
						Constant.mDevices=bean.getDevices();
					}
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// Network or parse errors reported here show a generic toast and keep the old
				// device list.
				Tools.showToast(x.app().getString(R.string.network_anomalies));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {}

			@Override
			public void onFinished() {}

		}));
	}

}

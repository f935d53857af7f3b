/*
 * Shows health data for the bracelets attached to the user's chosen device, with one ViewPager
 * page per bracelet and a row of dots marking the current page. Setup fetches the user's device
 * list. Handler message 1 then picks the device (the per-user id saved in preferences, else the
 * first in the list) and requests its bracelet data. Message 2 rebuilds the pager from the parsed
 * bracelets and requests power and signal for the first one. Message 3 refreshes that power and
 * signal, and the handler is handed to TimerTaskUtils with code 3 and a five-minute period while
 * resumed. The fields deviceid, braceletid and bracelets carry the current selection between these
 * steps, and choosing a device in the popup or an "isRefresh" event reruns the bracelet fetch.
 */
package com.eltevio.ibama_children.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMOptions;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.adapter.HealthViewPagerAdapter;
import com.eltevio.ibama_children.dialog.PushDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.Breacelets;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.FirstEvent;
import com.eltevio.ibama_children.domain.HealthBreaceletsBean;
import com.eltevio.ibama_children.domain.PowerBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.NetUtil;
import com.eltevio.ibama_children.utils.SysUtils;
import com.eltevio.ibama_children.utils.TimerTaskUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.popupview.HealthDevicesPopupView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own click listener for the device header and its own page-change listener for the
 * bracelet pager.
 */
public class HealthFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private RelativeLayout rl_health_device;// 设备名称以及切换
	private ImageView iv_health_image;// 设备图片
	private TextView tv_health_name;// 设备名称
	private TextView tv_health_online;// 设备上线状态
	private TextView tv_health_athome;// 设备是否在家
	private LinearLayout ll_electricity;// 设备电量
	private TextView tv_health_electricity;// 设备电量
	private TextView tv_health_wifi;// 设备信号
	private TextView tv_data_null;
	private RadioGroup rg_health_radiobut;
	private RadioButton rb_one_selector;
	private RadioButton rb_two_selector;
	private RadioButton rb_three_selector;
	private LinearLayout titleLayout;// 数据Nulllayout

	private LayoutInflater inflater;
	/**
	 * One inflated page per bracelet, rebuilt on every setViewData call; viewsSize is the bound
	 * that setCurrentDot checks against.
	 */
	private List<View> views;
	private int viewsSize = 0;

	// 底部小点图片
	private ImageView[] dots;
	// 记录当前选中位置
	private int currentIndex;

	private ViewPager vp;
	private HealthViewPagerAdapter vpAdapter;

	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
	 * attached.
	 */
	private Activity mContext;
	private EMOptions chatOptions;
	private PushDialog.Builder builder;
	private ZProgressHUD pdialog;
	private HealthDevicesPopupView.OnHealthDevicesListener listener;// 设备选择监听
	private String devicename;// 设备名称
	/**
	 * Device whose bracelets are shown; written by message 1, setClickUadate and the popup
	 * listener, and read by every request.
	 */
	public String deviceid;// 设备id
	private String myuuid;
	private String deviceUuid;
	/**
	 * Null means there is no bracelet data to show, which makes setViewData switch to the empty
	 * layout.
	 */
	private List<Breacelets> bracelets;
	private SharedPreferences preferences;
	private TimerTaskUtils timeTask;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment; the network callbacks reach the views mostly through the message codes below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {// 根据消息类型进行不同的UI更新
			// Sent only by getDevices after a non-empty list is stored, so get(0) has an element
			// here; the saved id is keyed by user name so each account keeps its own choice, and
			// an empty name falls back to showing the id.
			case 1:
				if (TextUtils.isEmpty(preferences.getString(
						IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", ""))) {
					deviceid = Constant.mDevices.get(0).getDeviceid();// 设备id
					tv_health_name.setText(Constant.mDevices.get(0).getName()
							.equals("") ? Constant.mDevices.get(0)
							.getDeviceid() : Constant.mDevices.get(0).getName());
				} else {
					deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
					tv_health_name.setText(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", ""));
				}
				getDeviceData();
				break;
			// Sent after bracelet data is parsed; setViewData runs first because it sets
			// braceletid to the first bracelet, or to the empty string when there are none.
			case 2:
				setViewData();
				getBraceletInfo(braceletid,deviceid,"http://203.0.113.10:80/ibama/bracelet/getBaceletInfo.action");
				break;
			// Periodic refresh; skipped while the network state is 0 or no bracelet is selected.
			case 3:
				if (NetUtil.getNetworkState(mContext) != 0) {
					if (!TextUtils.isEmpty(braceletid)){
						getBraceletInfo(braceletid,deviceid,"http://203.0.113.10:80/ibama/bracelet/getBaceletInfo.action");
					}

                }
				break;
			}
		};
	};
	/**
	 * Bracelet whose power and signal are shown; it follows the current pager page.
	 */
	public String braceletid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates; all view lookups happen later in onActivityCreated through getView().
		View v = inflater.inflate(R.layout.fragment_health, container, false);
		return v;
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
		// On API 19 and later the title layout is padded down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 标题栏优化

			LinearLayout layout = (LinearLayout) mContext.findViewById(R.id.rl_title_health);
			layout.setPadding(0, SysUtils.getStatusHeight(mContext), 0, 0);
		}
		// With the isConflict flag saved, this returns before any view lookup, preference read,
		// network call or EventBus registration.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		inflater = LayoutInflater.from(mContext);
		// 手环ui实例化
		rl_health_device = (RelativeLayout) getView()
				.findViewById(R.id.rl_health_device);
		iv_health_image = (ImageView) getView()
				.findViewById(R.id.iv_health_image);
		tv_health_name = (TextView) getView()
				.findViewById(R.id.tv_health_name);
		tv_health_online = (TextView) getView().findViewById(
				R.id.tv_health_online);
		tv_health_athome = (TextView) getView().findViewById(
				R.id.tv_health_athome);
		ll_electricity = (LinearLayout) getView().findViewById(R.id.ll_electricity);
		tv_health_electricity = (TextView) getView().findViewById(
				R.id.tv_health_electricity);
		tv_health_wifi = (TextView) getView().findViewById(R.id.tv_health_wifi);
		tv_data_null = (TextView) getView().findViewById(R.id.tv_data_null);

		rb_one_selector = (RadioButton) getView().findViewById(R.id.rb_one_selector);
		rb_two_selector = (RadioButton) getView().findViewById(R.id.rb_two_selector);
		rb_three_selector = (RadioButton) getView().findViewById(R.id.rb_three_selector);

		titleLayout = (LinearLayout) getView().findViewById(R.id.titleLayout);

		vp = (ViewPager) getView().findViewById(R.id.viewpager);
		// Keeps up to three pages on each side of the current one alive instead of re-creating
		// them.
		vp.setOffscreenPageLimit(3);

		rl_health_device.setOnClickListener(this);

        pdialog = new ZProgressHUD(mContext);
        pdialog.setMessage(getString(R.string.connected_to_each_other));

		// This preferences file holds the first-run flag, the bound-device count and the per-user
		// selected device id and name.
		preferences = mContext.getSharedPreferences("myuuid",
				Context.MODE_PRIVATE);
		// The bind prompt can appear at most once: the flag is written whether or not the dialog
		// was shown.
		if (!preferences.getBoolean("isFirstBindDevice", false)) {
			if (preferences.getInt("mybindDeviceNum",0) == 0) {
				versionDialog(getResources().getString(
						R.string.no_binding_device));
			}
			preferences.edit().putBoolean("isFirstBindDevice", true).commit();
		}
		// 设备选择监听
		listener = new HealthDevicesPopupView.OnHealthDevicesListener() {
			// Stores the chosen device's id and name under user-scoped keys, so message 1 restores
			// the choice on the next launch, then refetches through updateData.
			public void setListener(int index) {
				for (int i = 0; i < Constant.mDevices.size(); i++) {
					DevicesBean.Devices devices = Constant.mDevices.get(index);

					deviceid = devices.getDeviceid();
					devicename = devices.getName();

					preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", deviceid).commit();
					preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", devicename).commit();

				}
				updateData();// 更新数据
			}
		};

		String username = IbmApplication.instance.getUserName();
		// Starts the chain: device list, then message 1, then pbraceletdata, then message 2.
		getDevices(username, "http://203.0.113.10:80/ibama/appUser/getDevices.action");



		// Pairs with the unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
	}

	public void onResume() {
		super.onResume();
		// A new timer starts on each resume and the one from onPause is stopped, so only one runs
		// while visible; 1000 * 60 * 5 is 300000 ms.
		timeTask = new TimerTaskUtils(handler);
		timeTask.startTimer2(1000 * 60 * 5,3);

	}

	public void onPause() {
		super.onPause();
		// Closes the progress dialog so it does not stay on screen while the fragment is paused.
		if (pdialog!=null){
			pdialog.dismiss();
		}
		if (timeTask!=null){
			timeTask.stopTimer();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The positive button opens MyDeviceDetailsActivity; the negative button only dismisses.
	 */
	public void versionDialog(String message) {// 提示绑定设备的对话框
		builder = new PushDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setPositiveButton("\u786e\u5b9a",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent device = new Intent(mContext,
								MyDeviceDetailsActivity.class);
						mContext.startActivity(device);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("\u786e\u5b9a",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * When devices are known and no device is saved, picks the first and fetches its data; when
	 * the list is empty, clears bracelets and shows the empty layout. With a saved id and a
	 * non-empty list it does nothing.
	 */
	public void setClickUadate() {
		if (Constant.mDevices != null) {
			if (TextUtils.isEmpty(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", ""))
					&& Constant.mDevices.size() != 0) {
				deviceid = Constant.mDevices.get(0).getDeviceid();// 设备id
				tv_health_name.setText(Constant.mDevices.get(0).getName()
						.equals("") ? Constant.mDevices.get(0).getDeviceid()
						: Constant.mDevices.get(0).getName());
				getDeviceData();
			} else if (Constant.mDevices.size() == 0) {
				bracelets = null;
				tv_health_name.setText("");
				setViewData();
			}
		}
	}

	/**
	 * EventBus calls this on the main thread; an "isRefresh" message refetches bracelets for the
	 * current deviceid.
	 */
	public void onEventMainThread(FirstEvent event) {
		if ("isRefresh".equals(event.getMsg())) {
			getDeviceData();
		}
	}

	/**
	 * Switches the screen between the pager and the empty layout depending on whether bracelets is
	 * null.
	 */
	private void setViewData() {
		if (bracelets != null) {
			viewsSize = bracelets.size();
			views = new ArrayList<View>();
			for (int i = 0; i < viewsSize; i++) {
				// Inflated with a null parent, so the root's layout parameters in health_one are
				// not applied.
				views.add(inflater.inflate(R.layout.health_one, null));
			}

			titleLayout.setVisibility(View.GONE);
			vp.setVisibility(View.VISIBLE);
			tv_health_online.setText(getResources().getString(R.string.online));
			tv_health_online.setTextColor(getResources().getColor(
					R.color.text_title_memo_bg));
			tv_health_athome.setTextColor(getResources().getColor(
					R.color.text_title_memo_bg));
			ll_electricity.setVisibility(View.VISIBLE);
			tv_health_wifi.setVisibility(View.VISIBLE);
			tv_data_null.setVisibility(View.GONE);

			//实例化适配器
			vpAdapter = new HealthViewPagerAdapter(views, bracelets,mContext);

			vp.setAdapter(vpAdapter);
			// A new adapter starts on page 0, so braceletid and the dots are reset to the first
			// bracelet to match.
			braceletid = bracelets.get(0).getBraceletid();
			// 绑定回调
			vp.setOnPageChangeListener(this);

			initDots(viewsSize);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			vp.setVisibility(View.GONE);

			tv_health_online.setText(getResources()
					.getString(R.string.offline));
			tv_health_online.setTextColor(getResources().getColor(
					R.color.text_date_memo_bg));
			tv_health_athome.setTextColor(getResources().getColor(
					R.color.text_date_memo_bg));
			ll_electricity.setVisibility(View.INVISIBLE);
			tv_health_wifi.setVisibility(View.INVISIBLE);
			tv_data_null.setVisibility(View.VISIBLE);
			rb_one_selector.setEnabled(false);
			rb_two_selector.setEnabled(false);
			rb_three_selector.setEnabled(false);
			// An empty id makes message 3 skip its request until bracelets appear.
			braceletid = "";
			initDots(0);
		}
	}

	/**
	 * 圆点点数
	 */
	private void initDots(int num) {
		// Rebuilds the dot row on every call. The disabled dot marks the current page; for
		// example, num 3 gives three dots with dots[0] disabled, and num 0 leaves the row empty.
		LinearLayout ll_dots = (LinearLayout) getView().findViewById(R.id.ll_dots);
		ll_dots.removeAllViews();
		ll_dots.setPadding(0,0,0, DpPx.dp2px(8,mContext));
		for (int i = 0; i < num; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.dot);
			iv.setPadding(DpPx.dp2px(5,mContext), 0, DpPx.dp2px(5,mContext), 0);
			ll_dots.addView(iv);
		}
		dots = new ImageView[num];
		for (int i = 0; i < num; i++) {
			dots[i] = (ImageView) ll_dots.getChildAt(i);
			dots[i].setEnabled(true);

		}
		currentIndex = 0;
		if (num!=0){
			dots[currentIndex].setEnabled(false);
		}
	}

	/**
	 * 设置当前选中的圆点
	 */
	private void setCurrentDot(int position) {
		// Ignores positions outside the pages and repeats of the current one; with viewsSize 3,
		// position 3 or -1 returns without touching dots.
		if (position < 0 || position > viewsSize - 1 || currentIndex == position) {
			return;
		}

		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	//当页面正在滚动的时候回调此方法
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	//当有新的页面被选中的时候回调此方法
	@Override
	public void onPageSelected(int position) {
		// Moves the dot, switches braceletid to this page's bracelet and requests its power and
		// signal right away, without waiting for the timer.
		setCurrentDot(position);

		braceletid = bracelets.get(position).getBraceletid();

		getBraceletInfo(braceletid,deviceid,"http://203.0.113.10:80/ibama/bracelet/getBaceletInfo.action");

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 更改数据
	 */
	public void updateData() {
		// Relies on the listener having set deviceid and devicename first; the title shows the id
		// when the name is empty.
		getDeviceData();
		tv_health_name.setText(devicename.equals("") ? deviceid : devicename);

	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceData() {
		// Bracelet data always comes from the current deviceid; the result arrives later as
		// message 2.
		pbraceletdata(deviceid,"http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_health_device:// 设备切换
			// The popup is offered only when the device list is loaded and non-empty; the current
			// deviceid is passed along with the list.
			if (Constant.mDevices != null && Constant.mDevices.size()>0) {
				new HealthDevicesPopupView(listener, mContext, Constant.mDevices,
                        deviceid).showPopupWindow(rl_health_device);
		   	}
			break;
		}
	}

    /**
     * Posts the user name and authorization; retCode "1" means success. A non-empty list is stored
     * in Constant.mDevices and message 1 is sent. An empty list is also stored but only shows the
     * empty text, so no device is chosen. Any other code toasts the server message.
     */
    public void getDevices(String username,String url){
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DevicesBean bean = gson.fromJson(result, DevicesBean.class);

                if ("1".equals(bean.getRetCode())){
                    if (bean.getDevices().size()!=0){
                        Constant.mDevices = bean.getDevices();
                        Message message = handler.obtainMessage();
                        message.what =1;
                        handler.sendMessage(message);
                    }else{
                        Constant.mDevices = bean.getDevices();//设备可能已在别处删除
                        tv_data_null.setVisibility(View.VISIBLE);
                    }
                }else{
                    Tools.showToast(bean.getRetMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

	/**
	 * Normalises each bracelet before Gson: a sleep, step or hreatrate value that is empty or "{}"
	 * is replaced by an object with zero numbers and empty strings, so every entry has the same
	 * shape. Message 2 is sent after every successful response, whatever the parse result.
	 */
	public void pbraceletdata(String deviceid,String url){
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				//遍历数据，兼容展示
				JSONObject jsonObj = new JSONObject();
				String strObj = "";
				try {
					JSONObject obj = new JSONObject(result);
					// The raw text is kept only to detect an empty array: an empty JSONArray reads
					// back as "[]", which sets bracelets to null.
					strObj = obj.getString("breacelets");
					JSONArray array = obj.getJSONArray("breacelets");
					JSONArray array2 = new JSONArray();
					for (int i = 0; i < array.length(); i++) {
						JSONObject arrayobj = array.getJSONObject(i);
						String sleep = arrayobj.getString("sleep");
						String step = arrayobj.getString("step");
						String hreatrate = arrayobj.getString("hreatrate");
						if (TextUtils.isEmpty(sleep) || "{}".equals(sleep)){
							sleep = "{\"avgls\":0,\"avgds\":0,\"getuptime\":\"\",\"recordtime\":\"\",\"avgts\":0,\"insleeptime\":\"\"}";
							JSONObject sleep2 = new JSONObject();
							sleep2.put("avgls", 0);
							sleep2.put("avgds", 0);
							sleep2.put("getuptime", "");
							sleep2.put("recordtime", "");
							sleep2.put("avgts", 0);
							sleep2.put("insleeptime", "");
							arrayobj.put("sleep",sleep2);
						}
						if (TextUtils.isEmpty(step) || "{}".equals(step)){
							JSONObject step2 = new JSONObject();
							step2.put("sumdistance",0);
							step2.put("recordtime", "");
							step2.put("sumcalorie", 0);
							step2.put("sumstep", 0);
							arrayobj.put("step",step2);
						}
						if (TextUtils.isEmpty(hreatrate) || "{}".equals(hreatrate)){
							JSONObject hreatrate2 = new JSONObject();
							hreatrate2.put("minhr",0);
							hreatrate2.put("maxhr", 0);
							hreatrate2.put("recordtime", "");
							hreatrate2.put("avghr", 0);
							arrayobj.put("hreatrate",hreatrate2);
						}
						// Writing at index i keeps bracelets in server order, matching pager
						// positions.
						array2.put(i, arrayobj);
					}
					// If parsing throws before this line, jsonObj stays empty, the bean list comes
					// back null and bracelets keeps its previous value.
					jsonObj.put("breacelets",array2);
				} catch (JSONException e) {
					e.printStackTrace();
				}



				if (!"[]".equals(strObj)){
					Gson gson = new Gson();
					HealthBreaceletsBean bean = gson.fromJson(jsonObj.toString(), HealthBreaceletsBean.class);
					if (bean.getBreacelets()!=null && bean.getBreacelets().size()!=0){
						bracelets = bean.getBreacelets();
					}
				}else{
					bracelets = null;
				}

				Message message = handler.obtainMessage();
				message.what =2;
				handler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(
						R.string.network_anomalies));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}
		}));
	}


	/**
	 * Power is shown with a percent sign, so "85" becomes "85%". Empty power or signal values
	 * leave the previous text, and errors change nothing on screen.
	 */
	public void getBraceletInfo(String braceletid,String deviceid,String url){
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("braceletid", braceletid);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				PowerBean bean = gson.fromJson(result, PowerBean.class);
				if (!TextUtils.isEmpty(bean.getPower())){
					tv_health_electricity.setText(bean.getPower()+"%");
				}

				if (!TextUtils.isEmpty(bean.getSingal())){
					tv_health_wifi.setText(bean.getSingal());
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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

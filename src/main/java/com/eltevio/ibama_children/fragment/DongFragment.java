/*
 * Shows the selected pad device, the pad's network, battery and proximity status, and the bound
 * bracelets as cards in a looping ViewPager. After the activity is created it fetches the user's
 * devices over HTTP, picks the device saved for this user or the first one, and loads its data;
 * handler messages then build the pager. A manual or automatic refresh sends a "deviceState"
 * command stamped with a timestamp. A broadcast receiver accepts the reply only for the current
 * bracelet and that timestamp, and passes it on as a BraceletDataEvent over EventBus. A 30-second
 * TimeCount and isTimeOver block overlapping refreshes and device switches. Delayed runnables fall
 * back to stored data when no reply comes in time.
 */
package com.eltevio.ibama_children.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.MyDeviceActivity;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.activity.PushMessageListActivity;
import com.eltevio.ibama_children.adapter.CardFragmentPagerAdapter;
import com.eltevio.ibama_children.animation.DepthPageTransformer;
import com.eltevio.ibama_children.db.PushMessageDao;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.PushDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.AccountListBean;
import com.eltevio.ibama_children.domain.BehaviorDataEvent;
import com.eltevio.ibama_children.domain.BindDeviceUpdateEvent;
import com.eltevio.ibama_children.domain.BraceletDataEvent;
import com.eltevio.ibama_children.domain.Breacelets;
import com.eltevio.ibama_children.domain.DeviceInfoEvent;
import com.eltevio.ibama_children.domain.DeviceNameChangeEvent;
import com.eltevio.ibama_children.domain.DeviceStateBean;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.FirstEvent;
import com.eltevio.ibama_children.domain.HealthBreaceletsBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.UserhealthDataBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.MessageUtils;
import com.eltevio.ibama_children.utils.NetUtil;
import com.eltevio.ibama_children.utils.TimerTaskUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.utils.UIUtils;
import com.eltevio.ibama_children.widget.popupview.HealthDevicesPopupView;
import com.eltevio.ibama_children.widget.powerProcessBar.PowerProcessView;
import com.eltevio.ibama_children.zxing.android.CaptureActivity;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressWarnings("unused")
public class DongFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = DongFragment.class.getSimpleName();
	/**
	 * Set in onAttach and cleared in onDetach; handler branches that touch UI check it for null
	 * before using it.
	 */
	private Activity mContext;

	// 刷新控件
	private SwipeRefreshLayout swipeRefreshLayout;

	private TextView tvDeviceView, tvDeviceName, tvNetwork, tvPower, tvLocation, tvPadOffline, tvTimeNumber,
			tvAgainLinkBracelet;
	private ImageView ivMore, ivMessage, ivIsHaveNewMessage, ivAgainLinkBracelet;

	/** 手环轮换 */
	private ViewPager vpPager;
	private CardFragmentPagerAdapter mPagerAdapter;

	// 已经绑定并可用的手环
	private List<Breacelets> bracelets;
	// 当前手环实例
	private Breacelets bracelet;
	/**
	 * One dot per real card page; the disabled dot marks the current page.
	 */
	private ImageView[] dots;
	private LinearLayout ll_dots;
	/**
	 * Index into dots of the dot that is currently disabled.
	 */
	private int currentIndex;
	/**
	 * Page count including the two placeholder pages at the ends, so the real pages are 1 to
	 * viewsSize - 2.
	 */
	private int viewsSize = 0;
	private RelativeLayout rlNoBracelet;
	private LinearLayout llBracelet;
	/**
	 * The "myuuid" preferences file. Keys are prefixed with the user name, so each account keeps
	 * its own selected device id, uuid, name and bracelet index.
	 */
	private SharedPreferences preferences;
	/**
	 * Rotation played on the reconnect icon once a reconnect command has been sent.
	 */
	private Animation operatingAnim;

	// 启动扫描二维码的请求代码
	public static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra keys under which the scan activity returns the decoded text and bitmap.
	 */
	public static final String DECODED_CONTENT_KEY = "codedContent";
	public static final String DECODED_BITMAP_KEY = "codedBitmap";

	/**
	 * Id of the selected device. It is set by MSG_INIT, by MSG_POP or by the device popup, and
	 * sent as the deviceid body parameter.
	 */
	public String deviceid;
	public String braceletid;
	private String devicename;

	// 设备uuid
	private String deviceUuid;

	private LayoutInflater inflater;
	/**
	 * Rebuilt every time the menu opens; a touch on its content dismisses it and sets this back to
	 * null.
	 */
	private PopupWindow popupwindow;
	private LinearLayout llPadInfo;

	private LinearLayout llAgainLinkBracelet;

	// 设备信息
	private HealthDevicesPopupView.OnHealthDevicesListener listener;

	/**
	 * Gives the unread push message count that drives the new-message badge in onResume.
	 */
	private PushMessageDao pushDao;
	private PushDialog.Builder builder;

	/**
	 * Progress dialog that the user-data request dismisses on every outcome and onPause also
	 * dismisses.
	 */
	private ZProgressHUD pdialog;

	/**
	 * The what codes that mListener switches on; they only need to differ from one another.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_UPDATE_UI = 2;
	private static final int MSG_TIPS = 8;
	private static final int MSG_POP = 4;
	private static final int MSG_AGAIN_LINK_BRACELET_UI = 10011;
	private static final int MSG_TOAST_UI = 10010;
	private static final int MSG_ACTION_UI = 10012;
	private static final int MSG_YUNDUAN_UI = 10013;
	/**
	 * Created anew in each onResume and stopped in onPause.
	 */
	private TimerTaskUtils timeTask;
	/**
	 * Start time of the current auto refresh, checked by its 30-second runnable.
	 */
	private long refreshTime;
	/**
	 * Start time of the latest manual refresh. A newer refresh resets it, so an older runnable's
	 * elapsed-time check fails.
	 */
	private long refreshTime2;
	/**
	 * Sent with each command. A reply counts only when its timestamp equals this value, so replies
	 * to earlier requests are dropped.
	 */
	private long timestamp;
	/**
	 * Tells the two 30-second fallbacks apart: the manual one fires only while this is false, the
	 * auto one only while it is true.
	 */
	private boolean isAutoRefreshing = false;
	/**
	 * Cleared each time a state command is sent and set when a matching reply arrives; while it is
	 * true, both fallbacks skip the stored-data tip.
	 */
	private boolean isReceiveHX = false;

	/**
	 * Current pager page; onRefresh uses it to choose between a command refresh and a
	 * card-specific notice.
	 */
	private int mPosition;
	/**
	 * Card pages; setViewData fills this once with a fixed order of nine fragments.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Runs every UI step on mHandler's thread. Each message first reads the saved device id and
	 * checks that it is still in Constant.mDevices; MSG_INIT and MSG_POP need that result.
	 */
	private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
		@Override
		public void handleMessage(Message msg) {
			String deviceId = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
			boolean isDeviceBind = isContainDeviceId(Constant.mDevices, deviceId);

			switch (msg.what) {
			case MSG_INIT:
				Log.e(TAG, "Handler MSG_INIT");
				// Falls back to the first device when nothing is saved or the saved device was
				// unbound. getDevices sends MSG_INIT only with a non-empty list, so get(0) has an
				// element here.
				if (TextUtils.isEmpty(deviceId) || !isDeviceBind) {
					DevicesBean.Devices device = Constant.mDevices.get(0);
					deviceid = device.getDeviceid();
					deviceUuid = device.getUuid();

					// Shows the device name, or the device id when the name is empty.
					tvDeviceName.setText(Constant.mDevices.get(0).getName().equals("") ? Constant.mDevices.get(0)
							.getDeviceid() : Constant.mDevices.get(0).getName());
				} else {
					// Restores the saved selection, including the uuid that commands are addressed
					// to.
					deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid",
							"");
					deviceUuid = preferences.getString(IbmApplication.getInstance().getUserName()
							+ "health_fragment_device_uuid", "");
					tvDeviceName.setText(preferences.getString(IbmApplication.getInstance().getUserName()
							+ "health_fragment_device_name", ""));
				}

				getDeviceData();

				break;
			case MSG_UPDATE_UI:
				// Picks the bracelet at the saved index. An index out of range falls back to 0:
				// with a saved index of 3 and two bracelets, bracelet 0 is used.
				if (bracelets != null && bracelets.size() > 0) {
					int selectBraceletId = preferences.getInt(
							IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
					if (bracelets.size() > selectBraceletId) {
						bracelet = bracelets.get(selectBraceletId);
					} else {
						bracelet = bracelets.get(0);
					}
				}

				// Skipped when the fragment is detached, since both calls touch views and the
				// context.
				if (mContext != null) {
					autoRefreshing();
					setViewData();
				}
				break;

			// Same selection as MSG_INIT with the test reversed. It then opens the device list
			// anchored under tvDeviceView and passes the current deviceid.
			case MSG_POP:
				if (!TextUtils.isEmpty(deviceId) && isDeviceBind) {
					deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid",
							"");
					deviceUuid = preferences.getString(IbmApplication.getInstance().getUserName()
							+ "health_fragment_device_uuid", "");
					tvDeviceName.setText(preferences.getString(IbmApplication.getInstance().getUserName()
							+ "health_fragment_device_name", ""));
				} else {
					DevicesBean.Devices device = Constant.mDevices.get(0);
					deviceid = device.getDeviceid();
					deviceUuid = device.getUuid();
					tvDeviceName.setText(device.getName().equals("") ? device.getDeviceid() : device.getName());
				}
				new HealthDevicesPopupView(listener, mContext, Constant.mDevices, deviceid).showPopupWindow(tvDeviceView);
				break;

			// arg1 0 means no live reply arrived, so stored server data is shown; arg1 1 means a
			// live reply was already published.
			case MSG_TIPS:
				if (msg.arg1 == 0) {
					if (mContext != null) {
						// With no bracelets it posts a failed, offline event and stops the
						// countdown itself. It then returns early, so the shared cleanup below
						// does not run.
						if (bracelets == null || bracelets.size() <= 0) {
							UIUtils.ToastMessage(mContext, "没有绑定的手环");
							swipeRefreshLayout.setRefreshing(false);

							BraceletDataEvent bde = new BraceletDataEvent();
							bde.isGetDataSuccess = false;
							bde.setOnline(false);
							EventBus.getDefault().post(bde);

							tvTimeNumber.setVisibility(View.GONE);
							isTimeOver = true;
							time.cancel();
							return;
						}

						int selectBraceletId = preferences.getInt(
								IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
						if (bracelets.size() > selectBraceletId) {
							bracelet = bracelets.get(selectBraceletId);
						} else {
							bracelet = bracelets.get(0);
						}

						UIUtils.ToastMessage(mContext, "历史数据同步成功");
						// Builds the event from the stored daily summary. Calories and distance
						// are cut to whole numbers, so a sumcalorie of 12.7 becomes "12". The
						// event is marked offline because no device reply was received.
						BraceletDataEvent bde = new BraceletDataEvent();
						bde.setBraceletId(bracelet.getBraceletid());
						if (bracelet.getStep() != null) {
							bde.setCalories((int) bracelet.getStep().getSumcalorie() + "");
							bde.setDistance((int) bracelet.getStep().getSumdistance() + "");
						}
						bde.setHeartRate(bracelet.getHreatrate().getLastHeart() + "");
						bde.setSteps(bracelet.getStep().getSumstep() + "");

						bde.setOnline(false);
						bde.isGetDataSuccess = true;
						bde.bracelets = bracelets;

						EventBus.getDefault().post(bde);
						
						// Greys out the pad panel, because this path runs only when the device did
						// not answer.
						showPadInfo(false);
					}

				} else if (msg.arg1 == 1) {
					if (mContext != null) {
						UIUtils.ToastMessage(mContext, "实时数据同步成功");
					}
				}
				// Shared end of both tip cases: hides the countdown text, cancels the timer and
				// sets isTimeOver so the next refresh or device switch is allowed.
				tvTimeNumber.setVisibility(View.GONE);
				isTimeOver = true;
				time.cancel();
				swipeRefreshLayout.setRefreshing(false);
				break;

			case MSG_TOAST_UI:
				// Reuses the last live event held in bdeTemp, tagged with the current page, so the
				// card at that position can react to the not-open flag.
				bdeTemp.isShowTipOpen = true;
				bdeTemp.position = mPosition;
				EventBus.getDefault().post(bdeTemp);
				UIUtils.ToastMessage(mContext, "即将开通");
				break;

			case MSG_AGAIN_LINK_BRACELET_UI:
				// Reached only after the reconnect command was sent without error.
				roteAnim();
				UIUtils.ToastMessage(mContext, "指令发送成功");
				break;

			case MSG_ACTION_UI:
				// Notifies listeners on the behavior card page that its feature is not open yet.
				BehaviorDataEvent bde = new BehaviorDataEvent();
				bde.isBehaviorComing = true;
				EventBus.getDefault().post(bde);
				UIUtils.ToastMessage(mContext, "即将开通");
				break;

			case MSG_YUNDUAN_UI:
				// Same notice for the card built by CardYunduanFragment.
				BehaviorDataEvent bdeYun = new BehaviorDataEvent();
				bdeYun.isYunduanComing = true;
				EventBus.getDefault().post(bdeYun);
				UIUtils.ToastMessage(mContext, "即将开通");
				break;
			}
		}
	};

	/**
	 * Delayed runnables, network callbacks and the timer task all post to this handler, so their
	 * UI work runs in mListener.
	 */
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);

	/**
	 * Restarts the 30-second countdown on every pull. Pages 4 and 5 (cards 10101 and 10102), 6
	 * (behavior) and 7 (CardYunduanFragment) only post a notice and stop the spinner. Every other
	 * page sends a state command, reloads bracelet data from the server and checks again after 30
	 * seconds.
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			time.cancel();
			time.start();
			tvTimeNumber.setVisibility(View.VISIBLE);

			refreshTime2 = System.currentTimeMillis();
			isAutoRefreshing = false;
			if (mPosition == 5 || mPosition == 4) {
				Message msg = Message.obtain();
				msg.what = MSG_TOAST_UI;
				mHandler.sendMessage(msg);
				swipeRefreshLayout.setRefreshing(false);
			} else if (mPosition == 6) {
				Message msg = Message.obtain();
				msg.what = MSG_ACTION_UI;
				mHandler.sendMessage(msg);

				swipeRefreshLayout.setRefreshing(false);
			} else if (mPosition == 7) {
				Message msg = Message.obtain();
				msg.what = MSG_YUNDUAN_UI;
				mHandler.sendMessage(msg);

				swipeRefreshLayout.setRefreshing(false);
			} else {
				// Passes a null bracelet id when no bracelet is selected yet; the command is still
				// sent if a device uuid is known.
				sendPadInfoRequest(deviceUuid, bracelet == null ? null : bracelet.getBraceletid());
				getDeviceDataServer();

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tvTimeNumber.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshing(false);

						// Example: pulls at 0 s and 10 s. The first runnable fires at 30 s, sees
						// only 20 s elapsed since refreshTime2 and does nothing. Only the runnable
						// for the latest pull can report. An auto refresh started in the meantime
						// also suppresses it.
						if (!isReceiveHX && (System.currentTimeMillis() - refreshTime2) > 30 * 1000
								&& !isAutoRefreshing) {
							Message msg = Message.obtain();
							msg.what = MSG_TIPS;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
							Log.e(TAG, "--isReceiveHX " + isReceiveHX);
						}

						Log.e(TAG, "--onRefresh ");
					}
				}, 30 * 1000);
			}
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Kept for onRefresh, which picks its action from the page index.
			mPosition = position;
			// These casts depend on the fixed page order built in setViewData: 0 placeholder
			// yunduan, 1 to 5 CardFragment, 6 behavior, 7 yunduan, 8 placeholder. On pages 5, 6,
			// 7, 8 and 1 they reveal the info panel and hide the not-open tip of a neighbouring
			// behavior or yunduan card. Reordering the pages makes these casts fail.
			if (mPosition == 5) {
				CardBehaviorFragment behaviorfg = (CardBehaviorFragment) mFragments.get(position + 1);
				behaviorfg.mShowCarFragmentInfoLL.setVisibility(View.VISIBLE);
				behaviorfg.mShowTipNotOpenRL.setVisibility(View.GONE);
			}
			if (mPosition == 6) {
				CardYunduanFragment behaviorfg = (CardYunduanFragment) mFragments.get(position + 1);
				behaviorfg.mShowCarFragmentInfoLL.setVisibility(View.VISIBLE);
				behaviorfg.mShowTipNotOpenRL.setVisibility(View.GONE);
			}
			if (mPosition == 7) {
				CardBehaviorFragment behaviorfg = (CardBehaviorFragment) mFragments.get(position - 1);
				behaviorfg.mShowCarFragmentInfoLL.setVisibility(View.VISIBLE);
				behaviorfg.mShowTipNotOpenRL.setVisibility(View.GONE);
			}
			if (mPosition == 8) {
				CardYunduanFragment behaviorfg = (CardYunduanFragment) mFragments.get(position - 1);
				behaviorfg.mShowCarFragmentInfoLL.setVisibility(View.VISIBLE);
				behaviorfg.mShowTipNotOpenRL.setVisibility(View.GONE);
			}
			if (mPosition == 1) {
				CardYunduanFragment behaviorfg = (CardYunduanFragment) mFragments.get(position - 1);
				behaviorfg.mShowCarFragmentInfoLL.setVisibility(View.VISIBLE);
				behaviorfg.mShowTipNotOpenRL.setVisibility(View.GONE);
			}
			// Page p maps to dot p - 1. The placeholder pages give -1 or viewsSize - 2, both of
			// which setCurrentDot ignores.
			setCurrentDot(position - 1);

			// 首尾为占位页，滑到时跳回对应的真实页，实现循环
			if (position == 0) {
				// With nine pages, reaching page 0 jumps without animation to page 7, and reaching
				// page 8 jumps to page 1. In each case the target is the real card of the same
				// type as the placeholder, so the loop looks seamless.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						vpPager.setCurrentItem(viewsSize - 2, false);
					}
				}, 50);

			} else if (position == viewsSize - 1) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						vpPager.setCurrentItem(1, false);
					}
				}, 50);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Runs only when no countdown is active, so a refresh already in progress is not restarted. It
	 * sends only the state command and does no server fetch. After 30 seconds without a matching
	 * reply it posts the stored-data tip and clears isAutoRefreshing.
	 */
	private void autoRefreshing() {
		Log.e(TAG, "autoRefreshing ");
		if (isTimeOver) {
			time.cancel();
			time.start();
			tvTimeNumber.setVisibility(View.VISIBLE);

			isAutoRefreshing = true;
			refreshTime = System.currentTimeMillis();
			swipeRefreshLayout.setRefreshing(true);

			sendPadInfoRequest(deviceUuid, bracelet == null ? null : bracelet.getBraceletid());

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(false);
					// A manual pull during this wait sets isAutoRefreshing to false, which leaves
					// the report to the manual runnable.
					if (!isReceiveHX && (System.currentTimeMillis() - refreshTime) > 30 * 1000 && isAutoRefreshing) {
						Message msg = Message.obtain();
						msg.what = MSG_TIPS;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
						Log.e(TAG, "isReceiveHX " + isReceiveHX);
						isAutoRefreshing = false;
					}

					Log.e(TAG, "onRefresh ");
				}
			}, 30 * 1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; all wiring happens in onActivityCreated, where getView and
		// mContext are both available.
		return inflater.inflate(R.layout.fragment_dong, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored as the Activity so that getLayoutInflater and startActivity can be called on it.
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

		inflater = LayoutInflater.from(mContext);
		pushDao = new PushMessageDao(mContext);
		View view = getView();
		tvTimeNumber = (TextView) view.findViewById(R.id.show_time_nuber);
		tvDeviceView = (TextView) view.findViewById(R.id.tv_health_device);
		ivMessage = (ImageView) view.findViewById(R.id.iv_message);
		ivIsHaveNewMessage = (ImageView) view.findViewById(R.id.dongdong_is_have_new_message);
		tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
		ivMore = (ImageView) view.findViewById(R.id.iv_more);
		llPadInfo = (LinearLayout) view.findViewById(R.id.ll_pad_info);
		llAgainLinkBracelet = (LinearLayout) view.findViewById(R.id.ll_again_link_bracelet);
		tvPadOffline = (TextView) view.findViewById(R.id.tv_pad_offline);
		tvAgainLinkBracelet = (TextView) view.findViewById(R.id.tv_again_link_bracelet);
		ivAgainLinkBracelet = (ImageView) view.findViewById(R.id.iv_again_link_bracelet);

		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_again_bracelet);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		tvNetwork = (TextView) view.findViewById(R.id.tv_network);
		tvPower = (TextView) view.findViewById(R.id.tv_power);
		tvPower.setText(R.string.electricity);
		ppvPower = (PowerProcessView) view.findViewById(R.id.ppv_power);
		tvLocation = (TextView) view.findViewById(R.id.tv_location);

		// Starts the pad panel in the offline state until a live device reply arrives.
		showPadInfo(false);

		llBracelet = (LinearLayout) view.findViewById(R.id.ll_bracelet_view);
		rlNoBracelet = (RelativeLayout) view.findViewById(R.id.rl_health_no_device);
		ll_dots = (LinearLayout) getView().findViewById(R.id.ll_dots);
		vpPager = (ViewPager) view.findViewById(R.id.vp_pager);

		ivMessage.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		llAgainLinkBracelet.setOnClickListener(this);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_health);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

		pdialog = new ZProgressHUD(mContext);
		pdialog.setMessage(getString(R.string.connected_to_each_other));

		preferences = mContext.getSharedPreferences("myuuid", Context.MODE_PRIVATE);

		/* 首次安装如果未绑定手环弹出提示 */
		if (!preferences.getBoolean("isFirstBindDevice", false)) {
			int myBindDeviceNum = preferences.getInt("mybindDeviceNum", 0);
			if (myBindDeviceNum == 0)
				versionDialog(getResources().getString(R.string.no_binding_device));
			preferences.edit().putBoolean("isFirstBindDevice", true).commit();
		}

		// Receives command replies as broadcasts; onDestroy unregisters it.
		IntentFilter cmdFilter = new IntentFilter("easemob.demo.cmd.toast");
		mContext.registerReceiver(cmdMessageReceiver, cmdFilter);

		listener = new HealthDevicesPopupView.OnHealthDevicesListener() {

			@Override
			public void setListener(int index) {
				// Device switching is refused while the 30-second countdown runs, so a late reply
				// cannot be taken as the new device's.
				if (isTimeOver) {
					DevicesBean.Devices device = Constant.mDevices.get(index);
					deviceid = device.getDeviceid();
					devicename = device.getName();
					deviceUuid = device.getUuid();

					DeviceInfoEvent deviceInfoEvent = new DeviceInfoEvent("deviceInfo");
					deviceInfoEvent.setDeviceid(deviceid);
					deviceInfoEvent.setDevicename(devicename);
					deviceInfoEvent.setDeviceUuid(deviceUuid);
					EventBus.getDefault().post(deviceInfoEvent);

					tvDeviceName.setText(TextUtils.isEmpty(devicename) ? deviceid : devicename);
					// Persisted under user-prefixed keys so that MSG_INIT restores this device on
					// the next start.
					preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", deviceid)
							.commit();
					preferences.edit()
							.putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_uuid", deviceUuid)
							.commit();

					if (TextUtils.isEmpty(devicename)) {
						preferences.edit()
								.putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", devicename)
								.commit();
					} else {
						preferences.edit()
								.putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name",
										devicename).commit();
					}

					// Reloads data for the newly selected device.
					updateData();
				} else {
					UIUtils.ToastMessage(mContext, "上次数据没有加载完成");
				}
			}
		};
		// isPop false makes a successful reply post MSG_INIT rather than open the device list.
		getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/ibama/appUser/getDevices.action", false);

		// EventBus delivers to the onEventMainThread methods below until onDestroy unregisters the
		// fragment.
		EventBus.getDefault().register(this);
	}

	private void roteAnim() {
		// Plays the rotation loaded in onActivityCreated on the reconnect icon.
		ivAgainLinkBracelet.startAnimation(operatingAnim);
	}

	private void setViewData() {
		// Only a null list shows the no-bracelet panel. The JSON handlers set bracelets to either
		// a non-empty list or null.
		if (bracelets == null) {
			vpPager.setVisibility(View.GONE);
			ll_dots.setVisibility(View.INVISIBLE);
			rlNoBracelet.setVisibility(View.VISIBLE);
		} else {
			rlNoBracelet.setVisibility(View.GONE);
			ll_dots.setVisibility(View.VISIBLE);
			vpPager.setVisibility(View.VISIBLE);

			// The size check keeps repeated updates from adding pages again. The first and last
			// entries are loop placeholders that copy the type of the last and first real cards.
			if (mFragments.size() < 9) {
				mFragments.add(CardYunduanFragment.newInstance(10104, bracelets));

				mFragments.add(CardFragment.newInstance(0, bracelets));
				mFragments.add(CardFragment.newInstance(1, bracelets));
				mFragments.add(CardFragment.newInstance(2, bracelets));
				mFragments.add(CardFragment.newInstance(10101, bracelets));
				mFragments.add(CardFragment.newInstance(10102, bracelets));

				mFragments.add(CardBehaviorFragment.newInstance(10103, bracelets));
				mFragments.add(CardYunduanFragment.newInstance(10104, bracelets));

				mFragments.add(CardFragment.newInstance(0, bracelets));
			}
			viewsSize = mFragments.size();
			// The adapter is created once; later calls only refresh it.
			if (mPagerAdapter == null) {
				mPagerAdapter = new CardFragmentPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(),
						mFragments);
				vpPager.setAdapter(mPagerAdapter);
				// Keeps up to six pages on each side alive, which with nine pages keeps nearly
				// every card in memory.
				vpPager.setOffscreenPageLimit(6);
				// Opens on page 1, the first real card, not on the placeholder.
				vpPager.setCurrentItem(1);
				vpPager.setPageTransformer(true, new DepthPageTransformer());
				vpPager.setOnPageChangeListener(onPageChangeListener);
				vpPager.setOnTouchListener(vPagerOnTouchListener);
			} else {
				mPagerAdapter.notifyDataSetChanged();
			}

			// Dots only for the real pages: nine pages give seven dots.
			initDots(viewsSize - 2);
		}
	}

	private void initDots(int num) {
		// Rebuilds the dots from scratch and marks the first one as current by disabling it.
		ll_dots.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.dot);
			iv.setPadding(DpPx.dp2px(5, mContext), 0, DpPx.dp2px(5, mContext), 0);
			ll_dots.addView(iv);
		}
		dots = new ImageView[num];

		for (int i = 0; i < num; i++) {
			dots[i] = (ImageView) ll_dots.getChildAt(i);
			dots[i].setEnabled(true);
		}
		currentIndex = 0;
		if (num != 0) {
			dots[currentIndex].setEnabled(false);
		}
	}

	private void setCurrentDot(int position) {
		// Ignores positions outside 0 to viewsSize - 3 and repeat selections. Otherwise it moves
		// the disabled state from the old dot to the new one.
		if (position < 0 || position > viewsSize - 2 - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	public void updateData() {
		// Public entry point used after a device switch; it reloads the selected device's data.
		getDeviceData();
	}

	private void getDeviceData() {
		// Uses the current deviceid field, so callers must set the selection first.
		getDevicesUserDataList(deviceid);
	}

	private void getDeviceDataServer() {
		// Reloads the bracelet list without posting a UI update; the list is used at the next
		// MSG_TIPS or MSG_UPDATE_UI.
		pbraceletdataServer(deviceid, "http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action");
	}

	/**
	 *  获取设备下人员的测量数据
	 */
	public void getDevicesUserDataList(String deviceid) {

		// Posts the device id and the authorization value. A retCode of "1" posts MSG_UPDATE_UI,
		// any other code shows retMsg. The progress dialog is dismissed in every callback.
		RequestParams params = new RequestParams("http://203.0.113.10:80/ibama/appPad/getAllHealthUsersInfo.action");
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				pdialog.dismiss();
				Log.e(TAG, " ###getDevicesUserData### " + result);
				UserhealthDataBean userdataBean = new Gson().fromJson(result, UserhealthDataBean.class);
				if ("1".equals(userdataBean.retCode)) {
					Message message = mHandler.obtainMessage();
					message.what = MSG_UPDATE_UI;
					mHandler.sendMessage(message);
				} else {
					Tools.showToast(userdataBean.retMsg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				Log.e(TAG, " onError" + ex.toString());
				pdialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				pdialog.dismiss();
			}

			@Override
			public void onFinished() {
				pdialog.dismiss();
			}
		}));
	}

	public void pbraceletdataServer(String deviceid, String url) {
		// Fills empty sleep, step and heart-rate entries of each bracelet with zeroed objects, so
		// the Gson beans carry zero totals rather than missing fields. A body of "[]" clears
		// bracelets; an empty parsed list keeps the previous one.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, " --dong fragment pbraceletdata---result--- " + result);
				JSONObject jsonObj = new JSONObject();
				// Holds the raw "breacelets" text, used afterwards to tell an empty array from
				// real content.
				String strObj = "";
				try {
					JSONObject obj = new JSONObject(result);
					strObj = obj.getString("breacelets");
					JSONArray array = obj.getJSONArray("breacelets");
					JSONArray array2 = new JSONArray();

					// 空的睡眠、步数、心率数据补成默认值
					for (int i = 0; i < array.length(); i++) {
						JSONObject arrayobj = array.getJSONObject(i);

						// getString returns a nested object as JSON text, so an empty object
						// compares equal to "{}".
						String sleep = arrayobj.getString("sleep");
						String step = arrayobj.getString("step");
						String hreatrate = arrayobj.getString("hreatrate");

						if (TextUtils.isEmpty(sleep) || "{}".equals(sleep)) {
							sleep = "{\"avgls\":0,\"avgds\":0,\"getuptime\":\"\",\"recordtime\":\"\",\"avgts\":0,\"insleeptime\":\"\"}";
							JSONObject sleep2 = new JSONObject();
							sleep2.put("avgls", 0);
							sleep2.put("avgds", 0);
							sleep2.put("getuptime", "");
							sleep2.put("recordtime", "");
							sleep2.put("avgts", 0);
							sleep2.put("insleeptime", "");
							arrayobj.put("sleep", sleep2);
						}

						if (TextUtils.isEmpty(step) || "{}".equals(step)) {
							JSONObject step2 = new JSONObject();
							step2.put("sumdistance", 0);
							step2.put("recordtime", "");
							step2.put("sumcalorie", 0);
							step2.put("sumstep", 0);
							arrayobj.put("step", step2);
						}

						if (TextUtils.isEmpty(hreatrate) || "{}".equals(hreatrate)) {
							JSONObject hreatrate2 = new JSONObject();
							hreatrate2.put("minhr", 0);
							hreatrate2.put("maxhr", 0);
							hreatrate2.put("recordtime", "");
							hreatrate2.put("avghr", 0);
							arrayobj.put("hreatrate", hreatrate2);
						}

						// Written back at the same index, so bracelet order matches the server
						// response.
						array2.put(i, arrayobj);
					}

					jsonObj.put("breacelets", array2);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (!"[]".equals(strObj)) {
					HealthBreaceletsBean bean = new Gson().fromJson(jsonObj.toString(), HealthBreaceletsBean.class);
					if (bean.getBreacelets().size() != 0) {
						bracelets = bean.getBreacelets();
					}
				} else {
					bracelets = null;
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

	public void pbraceletdata(String deviceid, String url) {
		// Same parsing and normalising as pbraceletdataServer. This version also posts
		// MSG_UPDATE_UI, so the cards redraw with the new list.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, " --dong fragment pbraceletdata---result--- " + result);
				JSONObject jsonObj = new JSONObject();
				String strObj = "";
				try {
					JSONObject obj = new JSONObject(result);
					strObj = obj.getString("breacelets");
					JSONArray array = obj.getJSONArray("breacelets");
					JSONArray array2 = new JSONArray();

					// 空的睡眠、步数、心率数据补成默认值
					for (int i = 0; i < array.length(); i++) {
						JSONObject arrayobj = array.getJSONObject(i);

						String sleep = arrayobj.getString("sleep");
						String step = arrayobj.getString("step");
						String hreatrate = arrayobj.getString("hreatrate");

						if (TextUtils.isEmpty(sleep) || "{}".equals(sleep)) {
							sleep = "{\"avgls\":0,\"avgds\":0,\"getuptime\":\"\",\"recordtime\":\"\",\"avgts\":0,\"insleeptime\":\"\"}";
							JSONObject sleep2 = new JSONObject();
							sleep2.put("avgls", 0);
							sleep2.put("avgds", 0);
							sleep2.put("getuptime", "");
							sleep2.put("recordtime", "");
							sleep2.put("avgts", 0);
							sleep2.put("insleeptime", "");
							arrayobj.put("sleep", sleep2);
						}

						if (TextUtils.isEmpty(step) || "{}".equals(step)) {
							JSONObject step2 = new JSONObject();
							step2.put("sumdistance", 0);
							step2.put("recordtime", "");
							step2.put("sumcalorie", 0);
							step2.put("sumstep", 0);
							arrayobj.put("step", step2);
						}

						if (TextUtils.isEmpty(hreatrate) || "{}".equals(hreatrate)) {
							JSONObject hreatrate2 = new JSONObject();
							hreatrate2.put("minhr", 0);
							hreatrate2.put("maxhr", 0);
							hreatrate2.put("recordtime", "");
							hreatrate2.put("avghr", 0);
							arrayobj.put("hreatrate", hreatrate2);
						}

						array2.put(i, arrayobj);
					}

					jsonObj.put("breacelets", array2);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.e(TAG, " --dong fragment pbraceletdata---result--- " + strObj);
				if (!"[]".equals(strObj)) {
					HealthBreaceletsBean bean = new Gson().fromJson(jsonObj.toString(), HealthBreaceletsBean.class);
					if (bean.getBreacelets().size() != 0) {
						bracelets = bean.getBreacelets();
					}
				} else {
					bracelets = null;
				}

				// Posted even when parsing fails, so the view refreshes with whatever list is
				// currently held.
				Message message = mHandler.obtainMessage();
				message.what = MSG_UPDATE_UI;
				mHandler.sendMessage(message);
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

	/**
	 * 获取用户下设备
	 */
	public void getDevices(String username, String url, final boolean isPop) {
		// With retCode "1" and devices, stores them in Constant.mDevices and posts MSG_POP when
		// isPop is set, MSG_INIT otherwise. An empty list clears bracelets and the uuid, resets
		// the panel and shows the default name.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, " ###getDevices### " + result);
				DevicesBean bean = new Gson().fromJson(result, DevicesBean.class);
				if ("1".equals(bean.getRetCode())) {
					if (bean.getDevices().size() != 0) {
						Constant.mDevices = bean.getDevices();
						if (isPop) {
							Message message = Message.obtain();
							message.what = MSG_POP;
							mHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = MSG_INIT;
							mHandler.sendMessage(message);
						}

					} else {
						Constant.mDevices = bean.getDevices();//设备可能已在别处删除
						bracelets = null;

						showPadInfo(false);
						setViewData();

						// With a null uuid, sendPadInfoRequest sends nothing and the reconnect
						// button asks the user to bind a device.
						deviceUuid = null;
						tvDeviceName.setText(R.string.df_default_name);

						Toast.makeText(mContext, "没有可用设备", Toast.LENGTH_SHORT).show();
					}
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				Log.e(TAG, " onError" + ex.toString());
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
	 * 获取设备下的用户
	 */
	public void getDevicesUserList() {
		// Replaces Constant.mDevicesUser only when the server returns users; an empty list leaves
		// the old entries in place.
		RequestParams params = new RequestParams("http://203.0.113.10:80/ibama/appPad/getOnlyHealthUsers.action");
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, " ###getDevicesUser### " + result);
				AccountListBean bean = new Gson().fromJson(result, AccountListBean.class);
				if ("1".equals(bean.retCode)) {
					if (bean.users.size() != 0) {
						Constant.mDevicesUser.clear();
						Constant.mDevicesUser.addAll(bean.users);
					}
				} else {
					Tools.showToast(bean.retMsg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				Log.e(TAG, " onError" + ex.toString());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}));
	}

	private void sendPadInfoRequest(String deviceUuid, String braceId) {
		// The network check runs only when there is a device to address. With a null uuid the
		// reply flag and timestamp are still reset but nothing is sent.
		if((deviceUuid != null) && (NetUtil.getNetworkState(mContext) == 0)) {
			UIUtils.ToastMessage(mContext, "没有网络");
			return;
		}
		
		isReceiveHX = false;
		// A fresh timestamp per request: the receiver accepts only the reply carrying this value.
		timestamp = System.currentTimeMillis();
		if (deviceUuid != null) {
			// Sends the "deviceState" command with this app's uuid from preferences as the sender.
			// The callbacks only log, because the answer arrives later through cmdMessageReceiver.
			MessageUtils.sendMsg(deviceUuid, braceId, "", "deviceState", preferences.getString("myuuid", ""),
					timestamp, new EMCallBack() {

						@Override
						public void onSuccess() {
							Log.e(TAG, "MessageUtils onSuccess");
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String error) {
							Log.e(TAG, "MessageUtils onError");
						}
					});

			Log.e(TAG, "*** MessageUtils MessageUtils.sendMsg deviceUuid " + deviceUuid + " braceId" + braceId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_message:
			Intent device = new Intent(mContext, PushMessageListActivity.class);
			mContext.startActivity(device);
			break;
		case R.id.iv_more:

			UmengRegistrar.getRegistrationId(mContext);
			// The more button toggles the menu: it dismisses the menu if showing, otherwise builds
			// it again.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				popupwindow.showAsDropDown(v, 0, 0);
			}
			break;

		case R.id.ll_again_link_bracelet:
			// A missing bracelet list is reported before a missing device uuid, so only one toast
			// appears.
			if (deviceUuid == null || preferences.getString("myuuid", "") == null || bracelets == null) {
				if (bracelets == null) {
					UIUtils.ToastMessage(mContext, "请绑定咚咚手环");
				} else if (deviceUuid == null) {
					UIUtils.ToastMessage(mContext, "请绑定咚咚设备");
				}
			} else {
				againLinkBraceletDialog();
			}
			break;

		// The three menu rows are wired to this listener in initmPopupWindowView; each one closes
		// the menu.
		case R.id.rl_pad_popup:
			startActivity(new Intent(mContext, MyDeviceActivity.class));
			popupwindow.dismiss();
			break;
		case R.id.rl_scan_popup:
			Intent intent = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
			popupwindow.dismiss();
			break;

		case R.id.rl_device_item_list:
			popupwindow.dismiss();
			// isPop true makes a successful reply post MSG_POP, which opens the device list.
			getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/ibama/appUser/getDevices.action", true);
			break;
		default:
			break;
		}
	}

	public void againLinkBraceletDialog() {
		// On confirm it sends "againlinkbracelet" to the device with no bracelet id. Only a
		// successful send posts MSG_AGAIN_LINK_BRACELET_UI, which starts the spin and toast
		// through mHandler.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("是否重新连接咚咚端手环");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Updates the shared timestamp, so a pending state reply stamped earlier no longer
				// matches.
				timestamp = System.currentTimeMillis();
				MessageUtils.sendMsg(deviceUuid, null, "", "againlinkbracelet",
						preferences.getString("myuuid", ""), timestamp, new EMCallBack() {

							@Override
							public void onSuccess() {
								Message msg = Message.obtain();
								msg.what = MSG_AGAIN_LINK_BRACELET_UI;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String error) {

							}
						});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// popupwindow的布局
	public void initmPopupWindowView() {
		// Inflates the menu, sizes it to its content and drops it under ivMore.
		View customView = mContext.getLayoutInflater().inflate(R.layout.popuview_dong_item, null, false);
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		// Outside-touch and focus settings let taps outside the menu and the back key close it.
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.showAsDropDown(ivMore, 0, 0);

		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the menu background closes it and clears the field, so the next
				// click builds it again.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return true;
			}
		});

		RelativeLayout rl_pad_popup = (RelativeLayout) customView.findViewById(R.id.rl_pad_popup);
		RelativeLayout rl_scan_popup = (RelativeLayout) customView.findViewById(R.id.rl_scan_popup);
		RelativeLayout rl_device_list = (RelativeLayout) customView.findViewById(R.id.rl_device_item_list);

		rl_pad_popup.setOnClickListener(this);
		rl_scan_popup.setOnClickListener(this);
		rl_device_list.setOnClickListener(this);
	}

	/**
	 * True while no countdown runs. onTick sets it false; onFinish and the MSG_TIPS cleanup set it
	 * back to true.
	 */
	private boolean isTimeOver = true;
	/**
	 * Thirty-second countdown that ticks once per second while a refresh is in progress.
	 */
	private TimeCount time = new TimeCount(30 * 1000, 1000);

	/**
	 * Shows the remaining whole seconds in tvTimeNumber. 29400 ms left shows 29, because the
	 * division truncates.
	 */
	@SuppressWarnings("unused")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			tvTimeNumber.setText("咚咚努力加载中...0");
			isTimeOver = true;
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			// Cleared on every tick, so the state holds even if a tick comes after a
			// cancel-and-start.
			tvTimeNumber.setText("咚咚努力加载中..." + millisUntilFinished / 1000);
			isTimeOver = false;
		}
	}

	/**
	 * Turns off pull-to-refresh during a horizontal drag on the pager and turns it back on at up
	 * or cancel. Returning false leaves the pager to handle the event itself.
	 */
	private View.OnTouchListener vPagerOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				swipeRefreshLayout.setEnabled(true);
				break;
			case MotionEvent.ACTION_MOVE:
				swipeRefreshLayout.setEnabled(false);
				break;
			}
			return false;
		}
	};

	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "deviceState" payloads are parsed. A payload that fails to parse is dropped,
			// which leaves bean null and skips all updates.
			String action = intent.getStringExtra("action");
			String attr = intent.getStringExtra("cmd_value");

			DeviceStateBean bean = null;

			if ("deviceState".equals(action)) {
				Gson gson = new Gson();
				try {
					bean = gson.fromJson(attr, DeviceStateBean.class);
					Log.e(TAG, "--DeviceStateBean :" + attr);
				} catch (Exception e) {

				}

			}

			// Any state reply refreshes the pad panel. The bracelet data is used only when the
			// reply names the selected bracelet and echoes the last timestamp.
			if (bean != null) {
				showPadInfo(true);
				if (bean.getBattery() != null) {
					// Battery arrives as a string and is parsed to an int for the label and the
					// bar.
					showPowerInfo(Integer.valueOf(bean.getBattery()));
				}
				// A value of "1" means on; anything else shows the non-Wi-Fi and away states.
				showIsWIFI("1".equals(bean.getWifiIsOn()));
				showIsOnline("1".equals(bean.getPeopleAround()));

				if (bracelet != null && bracelet.getBraceletid().equals(bean.getBraceletId())
						&& timestamp == bean.getTimestamp()) {

					// Stops the pending 30-second fallback from overwriting the live data with
					// stored data.
					isReceiveHX = true;

					BraceletDataEvent bde = new BraceletDataEvent();
					bde.setOnline(true);
					bde.setBraceletBattery(bean.getBraceletBattery());
					bde.setBraceletId(bean.getBraceletId());
					bde.setCalories(bean.getCalories());
					bde.setDistance(bean.getDistance());
					bde.setHeartRate(bean.getHeartRate());
					bde.setIfConnected(bean.getIfConnected());
					bde.setSteps(bean.getSteps());

					bde.isGetDataSuccess = true;
					bde.bracelets = bracelets;

					// Kept so MSG_TOAST_UI can re-send the latest live data with its not-open
					// flag.
					bdeTemp = bde;

					EventBus.getDefault().post(bde);

					showPadInfo(true);

					// arg1 1 makes MSG_TIPS show the live-sync toast and stop the countdown.
					Message msg = Message.obtain();
					msg.what = MSG_TIPS;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Starts as an empty event, so MSG_TOAST_UI has something to post before any live reply.
	 */
	private BraceletDataEvent bdeTemp = new BraceletDataEvent();
	private PowerProcessView ppvPower;

	private void showPadInfo(boolean isShow) {
		// The isAdded check is needed because getResources requires an attached fragment. Offline
		// greys the labels and resets them to defaults with power 0. Online only darkens the
		// colours; the values come from showIsWIFI, showIsOnline and showPowerInfo.
		if (isAdded()) {
			if (!isShow) {
				tvNetwork.setTextColor(0xff999999);
				tvPower.setTextColor(0xff999999);
				tvLocation.setTextColor(0xff999999);

				tvNetwork.setText(R.string.df_offline);
				tvPower.setText(R.string.electricity);
				ppvPower.setCurrentProcess(0);

				tvLocation.setText(R.string.df_distance_left);

				Drawable topDrawable = getResources().getDrawable(R.drawable.offline_default);
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				tvNetwork.setCompoundDrawables(null, topDrawable, null, null);

				topDrawable = getResources().getDrawable(R.drawable.iconfontzuobiao_s);
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				tvLocation.setCompoundDrawables(null, topDrawable, null, null);
			} else {
				tvNetwork.setTextColor(0xff666666);
				tvPower.setTextColor(0xff666666);
				tvLocation.setTextColor(0xff666666);
			}
		}

	}

	private void showIsOnline(boolean isOnline) {
		// Chooses icon and text for whether people are near the pad; the bounds must be set before
		// setCompoundDrawables.
		Drawable topDrawable;
		if (isOnline) {
			topDrawable = getResources().getDrawable(R.drawable.iconfontzuobiao);
			tvLocation.setText(R.string.df_distance_near);
		} else {
			topDrawable = getResources().getDrawable(R.drawable.iconfontzuobiao_s);
			tvLocation.setText(R.string.df_distance_left);
		}
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		tvLocation.setCompoundDrawables(null, topDrawable, null, null);
	}

	private void showIsWIFI(boolean isWIFI) {
		// Anything other than Wi-Fi is labelled 3G.
		Drawable topDrawable;
		if (isWIFI) {
			topDrawable = getResources().getDrawable(R.drawable.wifi);
			tvNetwork.setText(R.string.df_network_wifi);
		} else {
			topDrawable = getResources().getDrawable(R.drawable.g3);
			tvNetwork.setText(R.string.df_network_3g);
		}
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		tvNetwork.setCompoundDrawables(null, topDrawable, null, null);
	}

	private void showPowerInfo(int power) {
		// Fills the df_power format with the number as text and moves the bar to the same value; a
		// battery of 80 shows 80 in both.
		tvPower.setText(String.format(getResources().getString(R.string.df_power), power + ""));
		ppvPower.setCurrentProcess(power);
	}

	public void setClickUadate() {

	}

	public void versionDialog(String messge) {
		// The positive button opens the device detail screen; the negative button only closes the
		// dialog.
		builder = new PushDialog.Builder(mContext);
		builder.setMessage(messge);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent device = new Intent(mContext, MyDeviceDetailsActivity.class);
				mContext.startActivity(device);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 处理扫描结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on successful scan results. The decoded text is sent as the device id, with
		// type "1".
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
			if (data != null) {

				// 扫描到的内容
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				Bitmap parcelableExtra = data.getParcelableExtra(DECODED_BITMAP_KEY);

				addDevice(IbmApplication.getInstance().getUserName(), content, "1",
						"http://203.0.113.10:80/ibama/appUser/addDevice.action");

			}
		}
	}

	private boolean isContainDeviceId(List<DevicesBean.Devices> devices, String searchId) {
		// Linear scan by device id; an empty list returns false, which makes the handler fall back
		// to the first device.
		boolean isContainDeviceId = false;
		for (DevicesBean.Devices device : devices) {
			if (device.getDeviceid().equals(searchId)) {
				isContainDeviceId = true;
				break;
			}
		}

		return isContainDeviceId;
	}

	/**
	 * 添加设备
	 */
	public void addDevice(String username, String deviceid, String type, String url) {
		// Whatever the server returns, it waits three seconds and then fetches the device list
		// again with isPop false, which re-runs MSG_INIT. The toast shows retMsg.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("type", type);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getDevices(IbmApplication.instance.getUserName(),
								"http://203.0.113.10:80/ibama/appUser/getDevices.action", false);
					}
				}, 3000);

				Tools.showToast(bean.getRetMsg());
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
	 * EventBus接收刷新事件和新消息提醒
	 */
	public void onEventMainThread(FirstEvent event) {
		// Called on the main thread by EventBus. "isRefresh" reloads the device data, and
		// isNewMessage shows the badge. Only onResume hides the badge again, when no unread
		// messages remain.
		if ("isRefresh".equals(event.getMsg())) {
			getDeviceData();
		}
		if (event.isNewMessage) {
			ivIsHaveNewMessage.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(final Breacelets event) {
		// Selects the bracelet from the event and starts an auto refresh, which is skipped while a
		// countdown runs.
		bracelet = event;
		autoRefreshing();
	}

	/**
	 * 改变设备名称
	 */
	public void onEventMainThread(DeviceNameChangeEvent event) {
		// Applies only to the selected device. The name is saved so that MSG_INIT shows it again
		// later.
		if (deviceid != null && deviceid.equals(event.getDeviceid())) {

			String name = event.getDevicename();

			preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", name)
					.commit();

			tvDeviceName.setText(name);
		}
	}

	public void onEventMainThread(BindDeviceUpdateEvent event) {
		setClickUadate();
	}

	@Override
	public void onResume() {
		// pushDao is rebuilt if missing. A new timer task is started with mHandler, 5 * 60 * 1000
		// ms and 3, and onPause stops it.
		super.onResume();

		if (pushDao == null) {
			pushDao = new PushMessageDao(mContext);
		}
		timeTask = new TimerTaskUtils(mHandler);
		timeTask.startTimer2(5 * 60 * 1000L, 3);

		if (pushDao.getUnReadMessageCount() > 0) {
			ivIsHaveNewMessage.setVisibility(View.VISIBLE);
		} else {
			ivIsHaveNewMessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the progress dialog and stops the timer task while the fragment is not visible.
		if (pdialog != null) {
			pdialog.dismiss();
		}

		if (timeTask != null) {
			timeTask.stopTimer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reverses the registrations made in onActivityCreated. mContext is still set here,
		// because onDetach runs after onDestroy.
		EventBus.getDefault().unregister(this);
		mContext.unregisterReceiver(cmdMessageReceiver);
	}

}

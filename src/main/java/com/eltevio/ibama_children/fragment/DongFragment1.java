/*
 * Shows the health dashboard for one pad device. It loads the user's device list over HTTP, picks
 * the saved device or the first one, fetches the health users attached to that device, and fills a
 * looping ViewPager of card fragments with a dot indicator. Live status is requested by sending a
 * deviceState command that carries a timestamp. The reply comes back through a broadcast receiver,
 * which updates the pad's battery, network and presence views and, when the timestamp matches,
 * posts a BraceletDataEvent over EventBus for the cards. HTTP callbacks, timers and delayed
 * runnables all go through one handler whose MSG_ codes choose the UI step. A 30 second countdown
 * (isTimeOver) gates new refreshes and device switches, and if no live reply arrives within that
 * window the history data from the HTTP response is shown instead.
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
import com.eltevio.applib.utils.HXPreferenceUtils;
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
import com.eltevio.ibama_children.domain.BehaviorDataEvent;
import com.eltevio.ibama_children.domain.BindDeviceUpdateEvent;
import com.eltevio.ibama_children.domain.BraceletDataEvent;
import com.eltevio.ibama_children.domain.Breacelets;
import com.eltevio.ibama_children.domain.DeviceInfoEvent;
import com.eltevio.ibama_children.domain.DeviceNameChangeEvent;
import com.eltevio.ibama_children.domain.DeviceStateBean;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.FirstEvent;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.UserHealthDataDetailBean;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 咚咚界面
 */
public class DongFragment1 extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by every Log.e call in this class.
     */
    private static final String TAG = DongFragment.class.getSimpleName();

    //界面初始化数据
    private static final int MSG_INIT = 1;
    //数据显示
    private static final int MSG_UPDATE_UI = 2;

    //初始化popwindow
    private static final int MSG_POP = 4;

    //提示框
    private static final int MSG_TIPS = 8;

    /**
     * Re-posts bdeTemp, the last live bracelet event, tagged with the current page and a flag to
     * show the not-open tip, then shows a coming-soon toast.
     */
    private static final int MSG_TOAST_UI = 10010;

    /**
     * Sent from the success callback of the reconnect-bracelet command; the handler spins the
     * reconnect icon and confirms with a toast.
     */
    private static final int MSG_AGAIN_LINK_BRACELET_UI = 10011;

    /**
     * Sent when the user pulls to refresh on page 6; the handler posts a BehaviorDataEvent with
     * isBehaviorComing set instead of requesting data.
     */
    private static final int MSG_ACTION_UI = 10012;

    /**
     * Sent when the user pulls to refresh on page 7; the handler posts a BehaviorDataEvent with
     * isYunduanComing set.
     */
    private static final int MSG_YUNDUAN_UI = 10013;

    /**
     * 用户数据
     */
    private List<UserHealthDataDetailBean> mUserHealthDataList;
    /**
     * The selected user from mUserHealthDataList, chosen by the saved card index in MSG_UPDATE_UI
     * and MSG_TIPS or replaced by a UserHealthDataDetailBean event. Its accountid and bracelet id
     * are sent with each status request; while it is null the request goes out without them.
     */
    private UserHealthDataDetailBean mUserHealthData;

    /**
     * Filled once by setViewData with 9 pages: Yunduan, five CardFragment1 pages, behavior,
     * Yunduan, then CardFragment1 again. The first and last pages are wrap-around copies. The
     * casts in onPageSelected depend on this exact order.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();


    private LayoutInflater inflater;

    /**
     * Used in onResume to count unread push messages for the badge; it is created there again if
     * still null.
     */
    private PushMessageDao pushDao;

    /**
     * 定义一个加载数据的popwindow
     */
    private PopupWindow popupwindow;

    /**
     * 定义界面需要的控件
     */
    private TextView tvPower;
    private TextView tvLocation;
    private TextView tvNetwork;
    private TextView tvDeviceView;
    private TextView tvDeviceName;
    private TextView tvPadOffline;
    /**
     * Shown when the unread count is above zero in onResume or when a FirstEvent flags a new
     * message.
     */
    private ImageView ivMessage;
    private ImageView ivIsHaveNewMessage;
    private ImageView ivMore;
    /**
     * Battery bar; set to the pad's battery percent from a live reply and reset to 0 whenever the
     * pad is shown offline.
     */
    private PowerProcessView ppvPower;
    private LinearLayout llPadInfo;
    private LinearLayout ll_dots;
    private LinearLayout llBracelet;
    private RelativeLayout rlNoBracelet;


    /**
     * Tapping this row asks to send a reconnect command for the pad's bracelet; the icon inside
     * spins once the command has been sent.
     */
    private LinearLayout llAgainLinkBracelet;
    private ImageView ivAgainLinkBracelet;
    private TextView tvAgainLinkBracelet;

    /**
     * 定义下拉刷新
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Progress HUD for the device-list and user-data requests; dismissed in every HTTP callback
     * path and in onPause.
     */
    private ZProgressHUD pdialog;
    /**
     * Intent extra keys read from the scan activity's result in onActivityResult.
     */
    public static final String DECODED_CONTENT_KEY = "codedContent";
    public static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code for the scan activity; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_CODE_SCAN = 0;
    /**
     * Address of the pad for command messages. It is set null when the account has no devices, and
     * sendPadInfoRequest then sends nothing.
     */
    private String deviceUuid;

    /**
     * Countdown text shown while waiting for a live reply; TimeCount writes the remaining seconds
     * into it.
     */
    private TextView tvTimeNumber;

    /**
     * One dot per real page, viewsSize - 2 in all; currentIndex holds the selected dot.
     */
    private ImageView[] dots;
    private int currentIndex;
    /**
     * Page count including the two wrap-around pages; stays 0 until setViewData builds the pager.
     */
    private int viewsSize = 0;

    /**
     * 定义设备id
     */
    public String braceletid;
    /**
     * 全局变量
     */
    public String deviceid;
    /**
     * Name of the device picked in the popup; when it is empty the device id is shown and stored
     * in its place.
     */
    private String devicename;
    //setOnPageChangeListener 切换fragment的位置
    private int mPosition;
    //刷新时间
    private long refreshTime;
    /**
     * refreshTime marks the start of an auto refresh and refreshTime2 the start of a manual pull;
     * each delayed fallback compares only against its own start time.
     */
    private long refreshTime2;

    /**
     * SharedPreferences file holding the first-run flags, the sender id under key myuuid, and the
     * selected device id, uuid, name and card index keyed by user name. It is assigned in
     * onActivityCreated before any handler message can read it.
     */
    private SharedPreferences preferences;
    private ViewPager vpPager;

    private CardFragmentPagerAdapter mPagerAdapter;

    /**
     * Callback from the device popup, created in onActivityCreated and passed to every
     * HealthDevicesPopupView shown by MSG_POP.
     */
    private HealthDevicesPopupView.OnHealthDevicesListener listener;

    /**
     * Passed to the behavior and Yunduan cards and attached to every BraceletDataEvent; cleared
     * when the account has no devices.
     */
    private List<Breacelets> bracelets;

    /**
     * Reset to false by each status request and set true when a reply with the matching timestamp
     * arrives. The delayed fallbacks show history data only while it is still false.
     */
    private boolean isReceiveHX = false;

    /**
     * Created again in every onResume with mHandler and stopped in onPause, so it runs only while
     * the fragment is resumed.
     */
    private TimerTaskUtils timeTask;
    private Animation operatingAnim;
    /**
     * Builder of the no-device prompt opened by versionDialog.
     */
    private PushDialog.Builder builder;

    /**
     * 界面消息处理
     */
    private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {

        // Every message first reads the saved device id and checks it against Constant.mDevices,
        // because both MSG_INIT and MSG_POP need that result.
        @Override
        public void handleMessage(Message msg) {
            // 通过获取缓存数据获取设备
            String deviceIdStr = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
            boolean isContain = isContainDeviceId(Constant.mDevices, deviceIdStr);
            switch (msg.what) {
                // Reached only after getDevices received a non-empty list, so
                // Constant.mDevices.get(0) in the fallback branch has an element.
                case MSG_INIT:
                    Log.e(TAG, "Handler MSG_INIT");
                    // The saved device is used only if it still exists in the fresh list; a device
                    // removed elsewhere falls back to the first one.
                    if (!TextUtils.isEmpty(deviceIdStr) && isContain) {
                        deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
                        deviceUuid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_device_uuid", "");
                        tvDeviceName.setText(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", ""));
                    } else {
                        //设备id为空或不在列表中时，默认的是第一个
                        DevicesBean.Devices device = Constant.mDevices.get(0);
                        deviceid = device.getDeviceid();
                        deviceUuid = device.getUuid();
                        // An empty name shows the id instead; for example a device with name ""
                        // and id "A1" is shown as A1.
                        tvDeviceName.setText(Constant.mDevices.get(0).getName().equals("") ? Constant.mDevices.get(0).getDeviceid() : Constant.mDevices.get(0).getName());
                    }
                    // Loads the users of the chosen device with isUpdateUI true, which leads back
                    // here as MSG_UPDATE_UI.
                    getDeviceData();
                    break;
                // Picks the user at the saved card index, or index 0 when that index no longer
                // exists. For example, a saved index 3 with only 2 users selects user 0.
                case MSG_UPDATE_UI:
                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                        int selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
                        if (mUserHealthDataList.size() > selectBraceletId) {
                            mUserHealthData = mUserHealthDataList.get(selectBraceletId);
                        } else {
                            // 默认选中第一个用户数据
                            mUserHealthData = mUserHealthDataList.get(0);
                        }
                    }
                    // Starts a live refresh only while attached to an activity, because
                    // autoRefreshing checks the network state through it.
                    if (getActivity() != null) {
                        autoRefreshing();
                    }
                    // Builds the pager on the first call; later calls only notify the adapter and
                    // rebuild the dots.
                    setViewData();
                    break;
                // arg1 0 means no live reply arrived in time, so the history data from the HTTP
                // response is shown. arg1 1 means a live reply was handled. Both cases end with
                // the common tail below.
                case MSG_TIPS:
                    if (msg.arg1 == 0) {
                        if (getActivity() != null) {
                            // No users for this device: show the empty layout and stop the
                            // countdown. The break here skips the common tail.
                            if (null == mUserHealthDataList || mUserHealthDataList.size() <= 0) {
                                UIUtils.ToastMessage(getActivity(), "没有绑定任何用户");

                                swipeRefreshLayout.setRefreshing(false);

                                vpPager.setVisibility(View.GONE);
                                ll_dots.setVisibility(View.INVISIBLE);
                                rlNoBracelet.setVisibility(View.VISIBLE);
                                tvTimeNumber.setVisibility(View.GONE);

                                // CountDownTimer.cancel does not call onFinish, so isTimeOver has
                                // to be reset by hand or later refreshes and device switches would
                                // stay blocked.
                                isTimeOver = true;
                                time.cancel();
                                break;
                            }

                            // Picks the user with the same rule as MSG_UPDATE_UI, since the list
                            // may have changed after the later HTTP reload.
                            int selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
                            if (mUserHealthDataList.size() > selectBraceletId) {
                                mUserHealthData = mUserHealthDataList.get(selectBraceletId);
                            } else {
                                // 默认选中第一个用户数据
                                mUserHealthData = mUserHealthDataList.get(0);
                            }

                            UIUtils.ToastMessage(getActivity(), "历史数据同步成功");
                            // Builds an offline event from the selected user's history data. A
                            // missing step or heart-rate section becomes "0", and pressure and
                            // sugar fields are copied only when present.
                            BraceletDataEvent bde = new BraceletDataEvent();
                            bde.accountid = mUserHealthData.accountid;

                            if (null != mUserHealthData.pressures) {
                                bde.pressures = mUserHealthData.pressures;
                            }

                            if (null != mUserHealthData.maxAndMinPressure) {
                                bde.maxAndMinPressure = mUserHealthData.maxAndMinPressure;
                            }

                            if (null != mUserHealthData.sugars) {
                                bde.sugars = mUserHealthData.sugars;
                            }

                            if (null != mUserHealthData.maxAndMinSugar) {
                                bde.maxAndMinSugar = mUserHealthData.maxAndMinSugar;
                            }

                            if (null != mUserHealthData.heartrate) {
                                bde.setBraceletId(mUserHealthData.heartrate.braceletid);
                            } else {
                                bde.setBraceletId(null);
                            }

                            if (null != mUserHealthData.step) {
                                // The int cast truncates before the conversion to text, so 123.9
                                // calories becomes "123".
                                bde.setCalories((int) mUserHealthData.step.getSumcalorie() + "");
                                bde.setDistance((int) mUserHealthData.step.getSumdistance() + "");
                            } else {
                                bde.setCalories("0");
                                bde.setDistance("0");
                            }

                            if (null != mUserHealthData.heartrate) {
                                bde.setHeartRate(mUserHealthData.heartrate.lastHeart + "");
                            } else {
                                bde.setHeartRate("0");
                            }

                            if (null != mUserHealthData.step) {
                                bde.setSteps(mUserHealthData.step.getSumstep() + "");
                            } else {
                                bde.setSteps("0");
                            }

                            // Marked offline with isGetDataSuccess true, so the cards know data
                            // exists but came from history.
                            bde.setOnline(false);
                            bde.isGetDataSuccess = true;
                            bde.bracelets = bracelets;

                            EventBus.getDefault().post(bde);

                            // The pad did not answer, so its status views go back to the grey
                            // offline state.
                            showPadInfo(false);
                        }
                    } else if (msg.arg1 == 1) {
                        if (getActivity() != null) {
                            UIUtils.ToastMessage(getActivity(), "实时数据同步成功");
                        }
                    }
                    // Common tail for both outcomes: hide the countdown, release the isTimeOver
                    // gate and stop the refresh spinner.
                    tvTimeNumber.setVisibility(View.GONE);
                    isTimeOver = true;
                    time.cancel();
                    swipeRefreshLayout.setRefreshing(false);
                    break;

                // Resolves the current device the same way MSG_INIT does, so the popup can mark
                // it; getDevices sends this message only for a non-empty list.
                case MSG_POP:
                    if (!TextUtils.isEmpty(deviceIdStr) && isContain) {
                        deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
                        deviceUuid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_device_uuid", "");
                        tvDeviceName.setText(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", ""));
                    } else {
                        //设备id为空或不在列表中时，默认的是第一个
                        DevicesBean.Devices device = Constant.mDevices.get(0);
                        deviceid = device.getDeviceid();
                        deviceUuid = device.getUuid();
                        tvDeviceName.setText(device.getName().equals("") ? device.getDeviceid() : device.getName());
                    }
                    // The popup is anchored under tvDeviceView and reports the chosen index
                    // through listener.setListener.
                    new HealthDevicesPopupView(listener, getActivity(), Constant.mDevices, deviceid).showPopupWindow(tvDeviceView);
                    break;
                // Spins the reconnect icon after the command was sent; it does not confirm that
                // the bracelet reconnected.
                case MSG_AGAIN_LINK_BRACELET_UI:
                    roteAnim();
                    UIUtils.ToastMessage(getActivity(), "指令发送成功");
                    break;
                // bdeTemp is the last live event from the receiver, or an empty event if none has
                // arrived yet.
                case MSG_TOAST_UI:
                    bdeTemp.isShowTipOpen = true;
                    bdeTemp.position = mPosition;
                    EventBus.getDefault().post(bdeTemp);
                    UIUtils.ToastMessage(getActivity(), "即将开通");
                    break;
                // The page-6 and page-7 cases only post an event and a toast; they make no network
                // request.
                case MSG_ACTION_UI:
                    BehaviorDataEvent bde = new BehaviorDataEvent();
                    bde.isBehaviorComing = true;
                    EventBus.getDefault().post(bde);
                    UIUtils.ToastMessage(getActivity(), "即将开通");
                    break;
                case MSG_YUNDUAN_UI:
                    BehaviorDataEvent bdeYun = new BehaviorDataEvent();
                    bdeYun.isYunduanComing = true;
                    EventBus.getDefault().post(bdeYun);
                    UIUtils.ToastMessage(getActivity(), "即将开通");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps mListener; HTTP callbacks and timers send messages here, and delayed runnables are
     * posted through it.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);

    /**
     * 初始化下拉刷新视图监听
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Manual pull to refresh. It restarts the 30 second countdown and then either flags a
        // placeholder card (pages 6 and 7) or requests live and HTTP data with a 30 second
        // fallback.
        @Override
        public void onRefresh() {

            // cancel before start makes a running countdown begin again from 30 instead of keeping
            // its old end time.
            time.cancel();
            time.start();

            tvTimeNumber.setVisibility(View.VISIBLE);

            // Clearing isAutoRefreshing makes any pending auto-refresh fallback skip, so only this
            // pull's fallback can show history data.
            refreshTime2 = System.currentTimeMillis();
            isAutoRefreshing = false;

            // Pages 6 and 7 load no data; the countdown is stopped and the spinner hidden right
            // away.
            if (mPosition == 6) {
                time.cancel();
                tvTimeNumber.setVisibility(View.GONE);
                Message msg = Message.obtain();
                msg.what = MSG_ACTION_UI;
                mHandler.sendMessage(msg);

                swipeRefreshLayout.setRefreshing(false);
            } else if (mPosition == 7) {
                time.cancel();
                tvTimeNumber.setVisibility(View.GONE);
                Message msg = Message.obtain();
                msg.what = MSG_YUNDUAN_UI;
                mHandler.sendMessage(msg);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // A null mUserHealthData sends the status request without account or bracelet;
                // otherwise the selected user's ids go along.
                if (null == mUserHealthData) {
                    sendPadInfoRequest(deviceUuid, null, null);
                } else {
                    sendPadInfoRequest(deviceUuid,
                            mUserHealthData.accountid,
                            mUserHealthData.bracelet != null ? mUserHealthData.bracelet.braceletid : null);
                }
                // isUpdateUI false refreshes the list and posts DeviceInfoEvent without
                // MSG_UPDATE_UI, which would start another auto refresh on top of this one.
                getDevicesUserDataList(deviceid, false);

                // Fires after 30 seconds. The elapsed-time check stops the runnable of an older
                // pull: with pulls at 0 s and 10 s, the first runnable runs at 30 s, sees only 20
                // s since refreshTime2, and skips.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        tvTimeNumber.setVisibility(View.GONE);

                        swipeRefreshLayout.setRefreshing(false);
                        if (!isReceiveHX
                                && (System.currentTimeMillis() - refreshTime2) > 30 * 1000
                                && !isAutoRefreshing) {

                            Message msg = Message.obtain();
                            msg.what = MSG_TIPS;
                            msg.arg1 = 0;
                            mHandler.sendMessage(msg);
                            Log.e(TAG, "--isReceiveHX " + isReceiveHX);
                        }
                        Log.e(TAG, "--onRefresh ");
                    }

                    ;
                }, 30000);
            }
        }
    };

    /**
     * Tracks the current page in mPosition, resets the not-open tip on the behavior or Yunduan
     * card next to certain pages, moves the dot, and wraps around at the placeholder pages.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Each cast matches the build order in setViewData. For example, position 5 reaches
            // index 6 (behavior) and position 1 reaches index 0 (Yunduan). Changing that order
            // would break these casts.
            mPosition = position;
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

            // Position 1 is the first real page; its left neighbour at index 0 is the Yunduan copy
            // that the loop jumps back from.
            if (mPosition == 1) {
                CardYunduanFragment behaviorfg = (CardYunduanFragment) mFragments.get(position - 1);
                behaviorfg.mShowCarFragmentInfoLL.setVisibility(View.VISIBLE);
                behaviorfg.mShowTipNotOpenRL.setVisibility(View.GONE);
            }


            // Page 1 maps to dot 0. The placeholder pages give -1 and viewsSize - 2, and
            // setCurrentDot rejects both.
            setCurrentDot(position - 1);
            // 首尾为占位页，滑到时跳回对应的真实页以实现循环
            if (position == 0) {
                // With 9 pages, landing on 0 jumps to 7 and landing on 8 jumps to 1, without
                // animation. The jump is posted 50 ms later, so it runs after this selection
                // callback has returned.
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
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Any move over the pager disables pull to refresh so a horizontal card swipe cannot start a
     * refresh; up or cancel turns it back on. Returning false lets the pager still handle the
     * touch.
     */
    private View.OnTouchListener vPagerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    swipeRefreshLayout.setEnabled(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swipeRefreshLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    /**
     * True while no countdown is running; autoRefreshing and the device popup callback act only
     * when it is true.
     */
    private boolean isTimeOver = true;
    /**
     * Set by autoRefreshing and cleared by a manual pull or by the auto fallback itself, so only
     * one of the two delayed fallbacks can post MSG_TIPS.
     */
    private boolean isAutoRefreshing = false;
    /**
     * Sent with every status command; the receiver treats a reply as current only when it carries
     * this same value.
     */
    private long timestamp;
    /**
     * 30 second countdown ticking once a second; it drives tvTimeNumber and isTimeOver.
     */
    private TimeCount time = new TimeCount(30000, 1000);

    /**
     * Does nothing while a countdown is running, so repeated MSG_UPDATE_UI messages or user events
     * cannot stack status requests.
     */
    private void autoRefreshing() {
        Log.e(TAG, "autoRefreshing ");
        if (isTimeOver) {

            time.cancel();
            time.start();

            tvTimeNumber.setVisibility(View.VISIBLE);

            isAutoRefreshing = true;
            refreshTime = System.currentTimeMillis();
            // Shows the spinner from code, because this refresh is not started by a pull gesture.
            swipeRefreshLayout.setRefreshing(true);

            if (null == mUserHealthData) {
                sendPadInfoRequest(deviceUuid, null, null);
            } else {
                sendPadInfoRequest(deviceUuid,
                        mUserHealthData.accountid,
                        mUserHealthData.bracelet != null ? mUserHealthData.bracelet.braceletid : null);
            }

            // After 30 seconds, falls back to history data only if no matching reply arrived and
            // this is still the active auto refresh. It clears isAutoRefreshing so the fallback
            // fires once.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    if (!isReceiveHX
                            && (System.currentTimeMillis() - refreshTime) > 30 * 1000
                            && isAutoRefreshing) {
                        Message msg = Message.obtain();
                        msg.what = MSG_TIPS;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                        Log.e(TAG, "isReceiveHX " + isReceiveHX);
                        isAutoRefreshing = false;
                    }
                    Log.e(TAG, "onRefresh ");
                }

                ;
            }, 30000);
        }
    }

    /**
     * Handles command broadcasts. Only the deviceState action is parsed from the cmd_value JSON; a
     * parse failure leaves bean null, and the broadcast is then ignored.
     */
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras may be missing, and the equals checks below are written so a null action
            // is simply ignored.
            String action = intent.getStringExtra("action");
            String attr = intent.getStringExtra("cmd_value");
            DeviceStateBean bean = null;
            if ("deviceState".equals(action)) {
                try {
                    bean = new Gson().fromJson(attr, DeviceStateBean.class);
                    Log.e(TAG, "--DeviceStateBean :" + attr);
                } catch (Exception e) {

                }
            }
            if (null != bean) {
                // 小平板刷新成功
                showPadInfo(true);

                // The battery text is parsed as a whole percent and feeds both the label and the
                // bar; when it is missing the power views keep their current values.
                if (null != bean.getBattery()) {
                    showPowerInfo(Integer.valueOf(bean.getBattery()));
                }

                // Flags arrive as text, and only "1" counts as on.
                showIsWIFI("1".equals(bean.getWifiIsOn()));
                showIsOnline("1".equals(bean.getPeopleAround()));

                // A device with an empty user list needs no timestamp match: the empty layout is
                // shown and the refresh is reported as live success.
                if (mUserHealthDataList != null && mUserHealthDataList.size() == 0) {
                    setViewData();
                    Message msg = Message.obtain();
                    msg.what = MSG_TIPS;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                } else if (timestamp == bean.getTimestamp()) {
                    isReceiveHX = true;

                    setViewData();

                    // 穿戴设备刷新成功
                    BraceletDataEvent bde = new BraceletDataEvent();
                    // Copies the live readings into the event the cards listen for; values stay as
                    // the text they arrived in.
                    bde.setOnline(true);
                    bde.setBraceletBattery(bean.getBraceletBattery());
                    bde.setBraceletId(bean.getBraceletId());
                    bde.setCalories(bean.getCalories());
                    bde.setDistance(bean.getDistance());
                    bde.setHeartRate(bean.getHeartRate());
                    bde.setIfConnected(bean.getIfConnected());
                    bde.setSteps(bean.getSteps());

                    bde.sys = bean.sys;
                    bde.maibo = bean.maibo;
                    bde.sug = bean.sug;
                    bde.dp = bean.dp;
                    bde.isGetDataSuccess = true;
                    bde.bracelets = bracelets;
                    // Kept for MSG_TOAST_UI, which re-posts it with the current page.
                    bdeTemp = bde;
                    EventBus.getDefault().post(bde);
                    showPadInfo(true);
                    Message msg = Message.obtain();
                    msg.what = MSG_TIPS;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }
            }

        }
    };

    /**
     * Only inflates the layout; views are bound in onActivityCreated, where getView is already
     * available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dong, container, false);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds the views, sets up the refresh and popup listeners, shows the first-run prompt,
     * registers the command receiver, starts the device-list request and registers for EventBus
     * events.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored in the field but not read by the popup code, which inflates through the activity.
        inflater = LayoutInflater.from(getActivity());

        pushDao = new PushMessageDao(getActivity());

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
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_again_bracelet);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        tvNetwork = (TextView) view.findViewById(R.id.tv_network);
        tvPower = (TextView) view.findViewById(R.id.tv_power);
        tvPower.setText(R.string.electricity);
        ppvPower = (PowerProcessView) view.findViewById(R.id.ppv_power);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);

        // Requires tvNetwork, tvPower, ppvPower and tvLocation, so it must stay after their
        // lookups above.
        showPadInfo(false);
        llBracelet = (LinearLayout) view.findViewById(R.id.ll_bracelet_view);
        rlNoBracelet = (RelativeLayout) view.findViewById(R.id.rl_health_no_device);

        // Looked up on getView() rather than the local view; both refer to the same root.
        ll_dots = (LinearLayout) getView().findViewById(R.id.ll_dots);
        vpPager = (ViewPager) view.findViewById(R.id.vp_pager);

        ivMessage.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        llAgainLinkBracelet.setOnClickListener(this);

        // 定义下拉刷新的主视图
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_health);

        // 设置下拉刷新的颜色
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 需要调用的方法，设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // The HUD is created before getDevices below shows it.
        pdialog = new ZProgressHUD(getActivity());
        pdialog.setMessage(getString(R.string.now_refresh_data_loading));

        //首次进入且没有绑定设备时弹出提示
        preferences = getActivity().getSharedPreferences("myuuid", Context.MODE_PRIVATE);
        // The flag is written after the first check, so the no-device prompt appears at most once
        // for this preferences file, and only when the stored bound-device count is 0.
        if (!preferences.getBoolean("isFirstBindDevice", false)) {
            if (preferences.getInt("mybindDeviceNum", 0) == 0) {
                versionDialog(getResources().getString(R.string.no_binding_device));
            }
            preferences.edit().putBoolean("isFirstBindDevice", true).commit();
        }

        //注册广播接收者，用来接收穿戴设备数据
        IntentFilter cmdFilter = new IntentFilter("easemob.demo.cmd.toast");
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(cmdMessageReceiver, cmdFilter);

        //监听pop的数据
        listener = new HealthDevicesPopupView.OnHealthDevicesListener() {

            // Switches device only when no countdown is running. The choice is saved under
            // user-name keys so MSG_INIT and MSG_POP restore it later, and updateData then reloads
            // the users.
            @Override
            public void setListener(int index) {
                if (isTimeOver) {
                    DevicesBean.Devices device = Constant.mDevices.get(index);
                    deviceid = device.getDeviceid();
                    devicename = device.getName();
                    deviceUuid = device.getUuid();
                    tvDeviceName.setText(TextUtils.isEmpty(devicename) ? deviceid : devicename);
                    preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", deviceid).commit();
                    preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_uuid", deviceUuid).commit();
                    if (TextUtils.isEmpty(devicename)) {
                        // 设备没有名称时以设备id作为显示名称
                        preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", deviceid).commit();
                    } else {
                        preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", devicename).commit();
                    }
                    updateData();
                } else {
                    UIUtils.ToastMessage(getActivity(), "上次数据没有加载完成");
                }
            }
        };

        pdialog.show();
        // isPop false makes a successful result send MSG_INIT, which selects a device and loads
        // its users.
        getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/app/appUser/getDevices.action", false);

        // Registered last, so the onEventMainThread handlers find all views and preferences
        // already set up.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the rotate animation loaded with a linear interpolator in onActivityCreated.
     */
    private void roteAnim() {
        ivAgainLinkBracelet.startAnimation(operatingAnim);
    }


    /**
     * An empty or null user list shows the no-bracelet layout. Otherwise the 9 pages are added
     * once (the size check stops later calls from adding more), the adapter is created once while
     * attached, and the dots are rebuilt with viewsSize - 2 entries, 7 for 9 pages.
     */
    private void setViewData() {
        if (null == mUserHealthDataList || mUserHealthDataList.size() == 0) {
            vpPager.setVisibility(View.GONE);
            ll_dots.setVisibility(View.INVISIBLE);
            rlNoBracelet.setVisibility(View.VISIBLE);
        } else {
            rlNoBracelet.setVisibility(View.GONE);
            ll_dots.setVisibility(View.VISIBLE);
            vpPager.setVisibility(View.VISIBLE);

            if (mFragments.size() < 9) {
                mFragments.add(CardYunduanFragment.newInstance(10104, bracelets));

                mFragments.add(CardFragment1.newInstance(0, mUserHealthDataList));
                mFragments.add(CardFragment1.newInstance(1, mUserHealthDataList));
                mFragments.add(CardFragment1.newInstance(2, mUserHealthDataList));
                mFragments.add(CardFragment1.newInstance(10101, mUserHealthDataList));
                mFragments.add(CardFragment1.newInstance(10102, mUserHealthDataList));
                mFragments.add(CardBehaviorFragment.newInstance(10103, bracelets));

                mFragments.add(CardYunduanFragment.newInstance(10104, bracelets));

                mFragments.add(CardFragment1.newInstance(0, mUserHealthDataList));
            }

            viewsSize = mFragments.size();

            // The first adapter sets the start page to 1, the first real page, so the user never
            // starts on a wrap-around copy.
            if (null == mPagerAdapter && null != getActivity()) {
                mPagerAdapter = new CardFragmentPagerAdapter(getActivity().getSupportFragmentManager(), mFragments);
                vpPager.setAdapter(mPagerAdapter);

                // Keeps up to 6 pages on each side of the current one alive in the pager.
                vpPager.setOffscreenPageLimit(6);
                vpPager.setCurrentItem(1);
                vpPager.setPageTransformer(true, new DepthPageTransformer());
                vpPager.setOnPageChangeListener(onPageChangeListener);
                vpPager.setOnTouchListener(vPagerOnTouchListener);
            } else if (null != mPagerAdapter) {
                mPagerAdapter.notifyDataSetChanged();
            }
            // 显示点
            initDots(viewsSize - 2);
        }
    }

    // 实例化滚动点，根据需要显示的点的数量进行初始化
    private void initDots(int num) {
        // Rebuilds the dots from scratch and marks dot 0 selected. With num 0 the array is empty,
        // so index 0 is not touched.
        ll_dots.removeAllViews();// 将imageview dots从linearlayout中移除
        for (int i = 0; i < num; i++) {// 再将imageview dots添加到linearlayout中
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.drawable.dot);

            iv.setPadding(DpPx.dp2px(5, getActivity()), 0, DpPx.dp2px(5, getActivity()), 0);
            ll_dots.addView(iv);
        }
        // 初始化dots数组
        dots = new ImageView[num];
        for (int i = 0; i < num; i++) {
            dots[i] = (ImageView) ll_dots.getChildAt(i);
            dots[i].setEnabled(true);// 此时dots[i]表示正常
        }
        currentIndex = 0;
        if (num != 0) {
            dots[currentIndex].setEnabled(false);// 此时dots[current]表示选中
        }
    }

    // 设置当前点显示位置,主要在onpagechangelistener中使用
    private void setCurrentDot(int position) {
        // Accepts only 0 to viewsSize - 3; with 9 pages that is 0 to 6. Re-selecting the current
        // dot is skipped.
        if (position < 0 || position > viewsSize - 2 - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);// 此时dots[position]表示选中
        dots[currentIndex].setEnabled(true);// 此时dots[current]表示没选中

        currentIndex = position;
    }


    /**
     * Public entry to reload the current device's users with the UI update.
     */
    public void updateData() {
        // 更新界面数据
        getDeviceData();
    }


    /**
     * 向服务器获取数据列表
     */
    private void getDeviceData() {
        // isUpdateUI true makes a successful response send MSG_UPDATE_UI, which also starts an
        // auto refresh.
        pdialog.show();
        getDevicesUserDataList(deviceid, true);
    }

    /**
     * Posts the device id and authorization to load the device's health users. On retCode "1" it
     * stores the list, optionally sends MSG_UPDATE_UI, and always posts a DeviceInfoEvent for the
     * cards.
     */
    public void getDevicesUserDataList(final String deviceidhttp, final boolean isUpdateUI) {
        RequestParams params = new RequestParams("http://203.0.113.10:80/app/appPad/getAllHealthUsersInfo.action");
        params.addBodyParameter("deviceid", deviceidhttp);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        Log.e(TAG, " ###getDevicesUserData----url### " + params.getUri());
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                pdialog.dismiss();
                Log.e(TAG, " ###getDevicesUserData### " + result);
                UserhealthDataBean userdataBean = new Gson().fromJson(result, UserhealthDataBean.class);
                // Any other retCode clears the list so setViewData shows the empty layout, then
                // shows the server's message.
                if ("1".equals(userdataBean.retCode)) {

                    mUserHealthDataList = userdataBean.users;

                    if (isUpdateUI) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_UPDATE_UI;
                        mHandler.sendMessage(message);
                    }

                    // Carries the deviceid field, which matches deviceidhttp for the calls made in
                    // this class.
                    DeviceInfoEvent deviceInfoEvent = new DeviceInfoEvent("deviceInfo");
                    deviceInfoEvent.userHealthDataList = userdataBean.users;
                    deviceInfoEvent.setDeviceid(deviceid);
                    EventBus.getDefault().post(deviceInfoEvent);

                } else {
                    mUserHealthDataList = null;
                    setViewData();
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

    /**
     * Loads the account's devices. A non-empty list is stored in Constant.mDevices and sends
     * MSG_POP or MSG_INIT depending on isPop. An empty list resets the screen to the no-device
     * state.
     */
    public void getDevices(String username, String url, final boolean isPop) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                pdialog.dismiss();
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
                        // The empty list is still stored, so later lookups see no devices instead
                        // of a stale list.
                        Constant.mDevices = bean.getDevices();//设备可能已在别处删除
                        bracelets = null;
                        showPadInfo(false);
                        setViewData();
                        deviceUuid = null;
                        tvDeviceName.setText(R.string.df_default_name);
                        Toast.makeText(getActivity(), "没有可用设备", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Tools.showToast(bean.getRetMsg());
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


    /**
     * Sends a deviceState command to the pad. With a uuid but no network it only shows a toast and
     * returns, leaving isReceiveHX and timestamp as they were.
     */
    private void sendPadInfoRequest(String deviceUuid, String accountid, String braceId) {

        if (null != deviceUuid) {
            if (NetUtil.getNetworkState(getActivity()) == 0) {
                UIUtils.ToastMessage(getActivity(), "没有网络");
                return;
            }
        }
        // Resetting here, before sending, means a reply to an older request cannot count toward
        // this one.
        isReceiveHX = false;
        // A fresh value per request; the receiver drops replies that carry any earlier value.
        timestamp = System.currentTimeMillis();
        if (null != deviceUuid) {
            MessageUtils.sendMsg(deviceUuid, accountid, braceId, "",
                    "deviceState", preferences.getString("myuuid", ""),
                    timestamp, new EMCallBack() {
                        @Override
                        public void onError(int code, String error) {
                            Log.e(TAG, "MessageUtils onError");
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "MessageUtils onSuccess");
                        }

                    });

            Log.e(TAG, "*** MessageUtils MessageUtils.sendMsg deviceUuid " + deviceUuid + " braceId" + accountid + "----" + braceId);
        }
    }

    /**
     * 监听按钮
     */
    @Override
    public void onClick(View view) {
        // Handles the toolbar icons, the reconnect row, and the three rows of the more-popup,
        // which share this listener.
        switch (view.getId()) {
            case R.id.iv_message:
                // Clears the stored new-message flag before the list opens; the badge view itself
                // is refreshed in onResume.
                HXPreferenceUtils.getInstance().setIsHaveNewMessage(false);
                Intent device = new Intent(getActivity(), PushMessageListActivity.class);
                getActivity().startActivity(device);
                break;

            case R.id.iv_more:
                UmengRegistrar.getRegistrationId(getActivity());
                // 单击更多,弹出或关闭菜单
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(view, 0, 0);
                }
                break;

            case R.id.ll_again_link_bracelet:
                // A reconnect needs a pad and at least one user. An empty user list and a missing
                // pad each get their own hint; a null user list with a pad gets no message.
                if (null != deviceUuid && null != preferences.getString("myuuid", "") && null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                    againLinkBraceletDialog();
                } else if (null != mUserHealthDataList && mUserHealthDataList.size() == 0) {
                    UIUtils.ToastMessage(getActivity(), "请在咚咚设备端创建用户");
                } else if (null == deviceUuid) {
                    UIUtils.ToastMessage(getActivity(), "请绑定咚咚设备");
                }
                break;

            // Each popup row dismisses the popup after starting its action.
            case R.id.rl_pad_popup:
                startActivity(new Intent(getActivity(), MyDeviceActivity.class));
                popupwindow.dismiss();
                break;
            // 扫一扫
            case R.id.rl_scan_popup:
                // The result returns to onActivityResult with REQUEST_CODE_SCAN.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                popupwindow.dismiss();
                break;

            case R.id.rl_device_item_list:
                popupwindow.dismiss();
                // isPop true makes the result open the device popup through MSG_POP.
                getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/app/appUser/getDevices.action", true);
                break;

            default:
                break;
        }

    }

    /**
     * Confirmation dialog. Confirming sends an againlinkbracelet command with a fresh timestamp,
     * and a successful send posts MSG_AGAIN_LINK_BRACELET_UI.
     */
    public void againLinkBraceletDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("是否重新连接咚咚端手环");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Overwrites the shared timestamp, so a deviceState reply to an earlier
                        // status request no longer matches in the receiver.
                        timestamp = System.currentTimeMillis();
                        MessageUtils.sendMsg(deviceUuid, null, "", "againlinkbracelet",
                                preferences.getString("myuuid", ""), timestamp,
                                new EMCallBack() {

                                    @Override
                                    public void onError(int code, String error) {

                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        // The send callback is not assumed to run on the main
                                        // thread; the UI work is handed to the handler.
                                        Message msg = Message.obtain();
                                        msg.what = MSG_AGAIN_LINK_BRACELET_UI;
                                        mHandler.sendMessage(msg);
                                    }

                                });
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds a new popup on every call, anchors it under ivMore, and routes its three rows to
     * onClick.
     */
    public void initmPopupWindowView() {

        // 获取自定义布局文件的视图
        View customView = getActivity().getLayoutInflater().inflate(
                R.layout.popuview_dong_item, null, false);
        // 创建PopupWindow实例,宽高自适应内容
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画效果 [R.style.AnimationFade 是自定义的一个样式]
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        // 点击其他地方消失
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        popupwindow.showAsDropDown(ivMore, 0, 0);
        // A touch that reaches the popup's root view, outside the rows, dismisses it and drops the
        // reference, so the next tap on ivMore builds a new one.
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return true;
            }
        });
        // 这里获取popu控件实例
        RelativeLayout rl_pad_popup = (RelativeLayout) customView
                .findViewById(R.id.rl_pad_popup);
        RelativeLayout rl_scan_popup = (RelativeLayout) customView
                .findViewById(R.id.rl_scan_popup);
        RelativeLayout rl_device_list = (RelativeLayout) customView
                .findViewById(R.id.rl_device_item_list);

        rl_pad_popup.setOnClickListener(this);
        rl_scan_popup.setOnClickListener(this);
        rl_device_list.setOnClickListener(this);
    }

    /**
     * Resources are needed below and a network callback can arrive after detach, so nothing is
     * done unless the fragment is added.
     */
    private void showPadInfo(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        // Offline greys the text and resets power, network and location to their defaults. Online
        // only darkens the text to 0xff666666 and leaves the values to showIsWIFI, showIsOnline
        // and showPowerInfo.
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

    /**
     * The presence flag selects both the location icon and its text.
     */
    private void showIsOnline(boolean isOnline) {
        Drawable topDrawable;
        if (isOnline) {
            topDrawable = getResources().getDrawable(R.drawable.iconfontzuobiao);
            tvLocation.setText(R.string.df_distance_near);
        } else {
            topDrawable = getResources().getDrawable(R.drawable.iconfontzuobiao_s);
            tvLocation.setText(R.string.df_distance_left);
        }

        // setCompoundDrawables draws nothing without bounds, so the drawable's own minimum size is
        // applied first.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        tvLocation.setCompoundDrawables(null, topDrawable, null, null);
    }

    /**
     * Anything other than wifi is shown with the 3G icon and text.
     */
    private void showIsWIFI(boolean isWIFI) {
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


    /**
     * The percent is inserted as text into the df_power format, so 80 becomes "80" in the label,
     * and the same value fills the bar.
     */
    private void showPowerInfo(int power) {
        tvPower.setText(String.format(getResources().getString(R.string.df_power), power + ""));
        ppvPower.setCurrentProcess(power);
    }


    /**
     * Starts as an empty event so MSG_TOAST_UI has something to post before any live reply
     * arrives.
     */
    private BraceletDataEvent bdeTemp = new BraceletDataEvent();

    public void setClickUadate() {
    }


    /**
     * Prompt shown on first run when no device is bound; its positive button opens
     * MyDeviceDetailsActivity.
     */
    public void versionDialog(String message) {
        builder = new PushDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent device = new Intent(getActivity(), MyDeviceDetailsActivity.class);
                        getActivity().startActivity(device);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data continues; the decoded text is used as the device id to
        // add, with type "1".
        if (requestCode == REQUEST_CODE_SCAN) {
            if (getActivity().RESULT_OK == resultCode) {
                if (data == null)
                    return;
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                String username = IbmApplication.getInstance().getUserName();
                addDevice(username, content, "1", "http://203.0.113.10:80/app/appUser/addDevice.action");
            }
        }
    }

    /**
     * Linear search by device id; returns false for an empty list or for an id that is not in it.
     */
    private boolean isContainDeviceId(List<DevicesBean.Devices> devices, String str) {
        boolean flag = false;
        for (DevicesBean.Devices mDevices : devices) {
            if (mDevices.getDeviceid().equals(str)) {
                return true;
            }
        }
        return flag;
    }

    /**
     * Posts the new device for the user. Whatever the retCode, it shows the server message and
     * reloads the device list 3 seconds later with isPop false, which runs MSG_INIT again.
     */
    public void addDevice(String username, String deviceid, String type, String url) {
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
                // Delayed through the handler, so the reload runs on the main thread.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/app/appUser/getDevices.action", false);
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
     * EventBus calls onEventMainThread methods on the main thread. The message "isRefresh" reloads
     * the current device's users.
     */
    public void onEventMainThread(FirstEvent event) {
        if ("isRefresh".equals(event.getMsg())) {
            getDeviceData();
        }

        // Only turns the badge on; onResume turns it off again when the unread count is zero.
        if (event.isNewMessage) {
            ivIsHaveNewMessage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Another component selected a user: it becomes the target of the next status request, which
     * starts only when no countdown is running.
     */
    public void onEventMainThread(UserHealthDataDetailBean event) {
        mUserHealthData = event;
        autoRefreshing();
    }

    /**
     * A rename is applied only to the current device, and the stored display name is updated to
     * match.
     */
    public void onEventMainThread(DeviceNameChangeEvent event) {
        if (null != deviceid && deviceid.equals(event.getDeviceid())) {
            String name = event.getDevicename();
            preferences.edit().putString(IbmApplication.getInstance().getUserName() + "health_fragment_device_name", name).commit();
            tvDeviceName.setText(name);
        }
    }

    public void onEventMainThread(BindDeviceUpdateEvent event) {
        setClickUadate();
    }

    /**
     * Restarts the periodic task with mHandler on every resume and refreshes the badge from the
     * unread message count.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null == pushDao) {
            pushDao = new PushMessageDao(getActivity());
        }

        timeTask = new TimerTaskUtils(mHandler);
        timeTask.startTimer2(300 * 1000, 3);
        // 根据未读消息数显示新消息提示
        if (pushDao.getUnReadMessageCount() > 0) {
            ivIsHaveNewMessage.setVisibility(View.VISIBLE);
        } else {
            ivIsHaveNewMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the HUD and stops the periodic task that onResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pdialog != null) {
            pdialog.dismiss();
        }
        if (timeTask != null) {
            timeTask.stopTimer();
        }
    }

    /**
     * Undoes the EventBus and receiver registrations made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(cmdMessageReceiver);
    }

    /**
     * Countdown used by both refresh paths. onTick keeps isTimeOver false while time remains and
     * onFinish sets it back to true. With 30000 and 1000 the label counts down the remaining
     * seconds, using integer division.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Runs only when the time runs out; a cancel skips it, which is why the handler resets
         * isTimeOver itself.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            tvTimeNumber.setText("咚咚努力加载中...0");
            isTimeOver = true;
        }

        /**
         * For example, millisUntilFinished 12500 shows 12.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvTimeNumber.setText("咚咚努力加载中..." + millisUntilFinished / 1000);
            isTimeOver = false;
        }
    }
}

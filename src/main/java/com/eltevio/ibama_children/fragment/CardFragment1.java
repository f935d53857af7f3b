/*
 * Shows one health metric card for the user selected among those bound to a device: heart rate,
 * sleep, steps, blood pressure or blood sugar, chosen by the index given to newInstance.
 * onCreateView builds and styles the card once, and lazyLoad then draws values from the user list
 * passed in the arguments. EventBus later delivers DeviceInfoEvent, which swaps the device id and
 * user list, and BraceletDataEvent, which carries live readings. Live readings are cached in
 * fields so that a later updateUIData shows them ahead of stored server values. The selected user
 * index is a static field shared by every instance and saved in SharedPreferences under a key
 * built from the user name. Tapping the select icon fetches a fresh list and opens a picker, and
 * tapping the ring opens a detail screen for the selected account.
 */
package com.eltevio.ibama_children.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.applib.utils.NetHelper;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.BloodPressureDetailActivity;
import com.eltevio.ibama_children.activity.HealthChartActivity;
import com.eltevio.ibama_children.activity.HeartRateDetailActivity;
import com.eltevio.ibama_children.activity.SBMGDetailActivity;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.BraceletDataEvent;
import com.eltevio.ibama_children.domain.Breacelets;
import com.eltevio.ibama_children.domain.DeviceInfoEvent;
import com.eltevio.ibama_children.domain.UserHealthDataDetailBean;
import com.eltevio.ibama_children.domain.UserhealthDataBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.AppUtils;
import com.eltevio.ibama_children.utils.DateUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.utils.UIUtils;
import com.eltevio.ibama_children.widget.popupview.BraceletListPopupView;
import com.eltevio.ibama_children.widget.powerProcessBar.PowerProcessView;
import com.eltevio.ibama_children.widget.stopwatchView.CircularProcessView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles taps on the bracelet-select icon and on the not-open tip area itself; taps on the ring
 * go through onCircleClickListener instead.
 */
public class CardFragment1 extends BaseFragment implements OnClickListener {
    private static final String TAG = CardFragment.class.getSimpleName();
    /**
     * Card types compared against mCurIndex in every switch. 0, 1 and 2 are the bracelet metrics,
     * and the 101xx values are blood pressure, blood sugar and travel mode; an index matching none
     * of them leaves the inflated layout untouched.
     */
    public static final int FRAGMENT_HEART_RATE = 0;
    public static final int FRAGMENT_SLEEP = 1;
    public static final int FRAGMENT_SPORT = 2;
    public static final int FRAGMENT_ABPM = 10101;// 血压
    public static final int FRAGMENT_SBMG = 10102;// 血糖
    public static final int FRAGMENT_BEHAVIOUR = 10103;// 出行方式
    /**
     * Bundle keys written by newInstance and read back once in onCreateView.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    private static final String FRAGMENT_DATA = "fragment_data";
    /**
     * Inflated once and kept, so later onCreateView calls return the same view instead of
     * rebuilding it.
     */
    private View mFragmentView;
    /**
     * Stays -1 when there are no arguments; -1 matches no card type, so every switch on it does
     * nothing.
     */
    private int mCurIndex = -1;
    private CircularProcessView bcpvProcess;
    private ImageView ivSelectBracelet;
    private TextView tvTypeTitle;
    private TextView tvItemTitle1;
    private TextView tvItemText1;
    private TextView tvItemTitle2;
    private TextView tvItemText2;
    private TextView tvItemAbmpText;
    private TextView tvItemAbmp2;
    private PowerProcessView ppvPower;
    private ImageView ivHandler;
    private ImageView mShowPresentationIcon;

    public LinearLayout mShowCarFragmentInfoLL;
    /**
     * Tapping this area is handled in onClick, which shows a toast and then launches a browser.
     */
    public RelativeLayout mShowTipNotOpenRL;
    private TextView tvIsOpen;
    private TextView tvJoinCompanyHttp;
    public RelativeLayout mShowTipActionRL;

    /**
     * Default daily step target, restored whenever the bracelet's own target is empty or zero.
     */
    private int stepTarget = 10000;
    /**
     * Default sleep target, 10 * 60 * 60 = 36000, which is ten hours if the unit is seconds, as
     * getTime assumes for sleep durations.
     */
    private int sleepTarget = 10 * 60 * 60;
    /**
     * Static, so every CardFragment1 instance shares one selection; it is reloaded from
     * preferences before drawing and reset to 0 whenever it is at or beyond the list size.
     */
    private static int selectBraceletId = 0;
    /**
     * Replaced wholesale from four places: the arguments, a DeviceInfoEvent, onBracesThread and a
     * successful server response; the element at selectBraceletId feeds every card.
     */
    private List<UserHealthDataDetailBean> mUserHealthDataList = new ArrayList<UserHealthDataDetailBean>();
    /**
     * Non-null only while a picker is open; both popup callbacks set it back to null so showDialog
     * can build a new one.
     */
    private BraceletListPopupView braceletListPopupView;
    private TextView tView;
    private Typeface font;
    /**
     * lazyLoad draws only when isPrepared is true, the base class's isVisible is true and
     * mHasLoadedOnce is false.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private RelativeLayout llRootView;
    private TextView tvPadOfflineTips;
    private LinearLayout llPadInfo;
    /**
     * Last step count taken from a live event; each BraceletDataEvent with a user resets it to 0
     * before the sport branch refills it, and updateUIData draws the ring from it.
     */
    private int step;
    /**
     * Shown before each server request and dismissed in every request callback.
     */
    private ZProgressHUD pdialog;
    /**
     * Comes from preferences or the first known device; it stays null when neither exists, and it
     * is then sent as is in the request.
     */
    private String deviceid;
    /**
     * mBooodSugar, mDiastolicPressure and mSystolicPressure hold the last live readings;
     * updateUIData shows them when they are nonzero instead of the stored values.
     */
    private float mBooodSugar;
    private SharedPreferences preferences;
    private int mDiastolicPressure;
    private int mSystolicPressure;
    /**
     * Always two decimals with at least one integer digit, so 0.28 is shown as "0.28" and 4 as
     * "4.00".
     */
    private DecimalFormat df;
    /**
     * Last live heart rate; 0 means no live value, and updateUIData then falls back to the stored
     * last heart rate.
     */
    private int heartValue;

    /**
     * The list is cast to Serializable so it can go into the Bundle; a List type that does not
     * implement Serializable would throw ClassCastException here.
     */
    public static CardFragment1 newInstance(int index, List<UserHealthDataDetailBean> userdata) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        bundle.putSerializable(FRAGMENT_DATA, (Serializable) userdata);
        CardFragment1 fragment = new CardFragment1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole setup runs only on the first call for this instance. Arguments must be read
        // before intiBaseView because its switch depends on mCurIndex.
        if (null == mFragmentView) {
            Bundle bundle = getArguments();
            if (null != bundle) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
                mUserHealthDataList = (List<UserHealthDataDetailBean>) bundle.getSerializable(FRAGMENT_DATA);
            }
            // These preferences hold the chosen device id and bracelet index, each under a key
            // prefixed with the current user name.
            preferences = mContext.getSharedPreferences("myuuid", Context.MODE_PRIVATE);
            df = new DecimalFormat("######0.00");

            // Order matters: views must exist before getDeviceId and lazyLoad use them, and
            // isPrepared must be true before lazyLoad or nothing is drawn. The EventBus
            // registration runs once per instance and is undone in onDestroy.
            intiBaseView(inflater, container);
            getDeviceId();
            isPrepared = true;
            EventBus.getDefault().register(this);
            lazyLoad();
        }
        // A reused view may still be attached to the container from an earlier pass; it is
        // detached because a view can have only one parent and adding it again would throw.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }

        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        // Skips drawing until the view is built and the fragment is visible; the base class
        // presumably calls this again when visibility changes.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        updateUIData();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    private boolean isBeing = true;

    /**
     * 初始化视图
     *
     * @param inflater
     * @param container
     */
    private void intiBaseView(LayoutInflater inflater, ViewGroup container) {
        // The progress dialog is created once here and reused by every request made through
        // getDevicesUserDataList.
        pdialog = new ZProgressHUD(mContext);
        pdialog.setMessage(getString(R.string.now_refresh_data_loading));
        // Inflated without attaching, because the caller adds the returned view to the container.
        mFragmentView = inflater.inflate(R.layout.item_card_adapter, container, false);
        // createFromAsset throws a RuntimeException if the font file is missing from the assets.
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/heiti.ttf");

        llRootView = (RelativeLayout) mFragmentView.findViewById(R.id.ll_root_view);
        llPadInfo = (LinearLayout) mFragmentView.findViewById(R.id.ll_pad_info);
        mShowPresentationIcon = (ImageView) mFragmentView.findViewById(R.id.carfragment_show_tip_presentation);
        mShowCarFragmentInfoLL = (LinearLayout) mFragmentView.findViewById(R.id.show_carfragment_ll);
        mShowTipNotOpenRL = (RelativeLayout) mFragmentView.findViewById(R.id.show_carfragment_tip_not_open_rl);
        mShowTipNotOpenRL.setOnClickListener(this);
        tvIsOpen = (TextView) mFragmentView.findViewById(R.id.show_tip_tv_open);
        // setFlags replaces the whole paint flag set, which clears anti-aliasing, so setAntiAlias
        // turns it back on after the underline is set.
        tvIsOpen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvIsOpen.getPaint().setAntiAlias(true);
        tvJoinCompanyHttp = (TextView) mFragmentView.findViewById(R.id.show_tip_tv_http);
        tvJoinCompanyHttp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvJoinCompanyHttp.getPaint().setAntiAlias(true);
        tvPadOfflineTips = (TextView) mFragmentView.findViewById(R.id.tv_pad_offline);

        ppvPower = (PowerProcessView) mFragmentView.findViewById(R.id.ppv_power);
        ppvPower.setProcessColor(0xff999999);
        ivHandler = (ImageView) mFragmentView.findViewById(R.id.iv_hander);

        // tView and tvTypeTitle are looked up by the same id and so refer to the same TextView.
        tView = (TextView) mFragmentView.findViewById(R.id.tv_type_title);
        ivSelectBracelet = (ImageView) mFragmentView.findViewById(R.id.iv_select_bracelet);
        bcpvProcess = (CircularProcessView) mFragmentView.findViewById(R.id.bcpv_view);
        tvTypeTitle = (TextView) mFragmentView.findViewById(R.id.tv_type_title);
        tvTypeTitle.setTypeface(font);
        tvItemTitle1 = (TextView) mFragmentView.findViewById(R.id.tv_item_title1);
        tvItemText1 = (TextView) mFragmentView.findViewById(R.id.tv_item_text1);
        tvItemTitle2 = (TextView) mFragmentView.findViewById(R.id.tv_item_title2);
        tvItemText2 = (TextView) mFragmentView.findViewById(R.id.tv_item_text2);
        tvItemAbmpText = (TextView) mFragmentView.findViewById(R.id.tv_item_text_abmp);
        tvItemAbmp2 = (TextView) mFragmentView.findViewById(R.id.tv_item_text_abmp2);
        ivSelectBracelet.setOnClickListener(this);
        // The listener field is built by a field initializer, which has already run by the time
        // this method executes, so it is never null here.
        bcpvProcess.setOnCircleClickListener(onCircleClickListener);

        // Sets the static look of each card and fills its texts with zero placeholders;
        // updateUIData and the event handlers later write the real values over them.
        switch (mCurIndex) {
            case FRAGMENT_HEART_RATE:
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                mShowPresentationIcon.setVisibility(View.GONE);

                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_1);
                // Show type 1 is shared with the blood sugar card; the ring's layout for each type
                // is decided inside CircularProcessView.
                bcpvProcess.setShowType(1);
                tvTypeTitle.setTextColor(0xff69d413);
                tvTypeTitle.setText(R.string.cf_heart_rate);
                bcpvProcess.setIconResource(R.drawable.heart_beats);
                tvItemTitle1.setText(R.string.cf_min_heart_rate);
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "0"));
                tvItemTitle2.setText(R.string.cf_max_heart_rate);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "0"));
                break;
            case FRAGMENT_SPORT:
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                mShowPresentationIcon.setVisibility(View.GONE);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_3);

                tvTypeTitle.setTextColor(0xff09affd);
                bcpvProcess.setShowType(3);
                tvTypeTitle.setText(R.string.cf_sport);
                bcpvProcess.setIconResource(R.drawable.man_walking);
                tvItemTitle1.setText(R.string.cf_sport_ca);
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), "0"));
                tvItemTitle2.setText(R.string.cf_sport_distance);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), "0"));
                break;
            case FRAGMENT_SLEEP:
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                mShowPresentationIcon.setVisibility(View.GONE);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_2);

                bcpvProcess.setShowType(2);
                tvTypeTitle.setTextColor(0xffc694ef);
                tvTypeTitle.setText(R.string.cf_sleep);
                bcpvProcess.setIconResource(R.drawable.shuimian);
                tvItemTitle1.setText(R.string.cf_deep_sleep);
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_sleep_format), "0", "0"));
                tvItemTitle2.setText(R.string.cf_low_sleep);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_sleep_format), "0", "0"));
                // The sleep card also shows get-up and fall-asleep times on the ring, both
                // starting at "00:00".
                bcpvProcess.setSleepGetUp(String.format(getResources().getString(R.string.cf_sleep_getup_format), "00:00"));
                bcpvProcess.setSleepSleepIn(String.format(getResources().getString(R.string.cf_sleep_sleepin_format), "00:00"));
                break;
            // Blood pressure uses two ring backgrounds and two extra text views for the minimum
            // values; its item texts are left as inflated until data arrives.
            case FRAGMENT_ABPM:
                bcpvProcess.setAbmpProcessBackgroudResource(R.drawable.ring_bg_4);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_1);
                tvTypeTitle.setTextColor(Color.parseColor("#2ac3d8"));
                bcpvProcess.setShowType(4);
                tvTypeTitle.setText(R.string.cf_abpm);
                bcpvProcess.setTypeUnit("次/分");
                bcpvProcess.setIconResource(R.drawable.blood_pressure);
                // Diastolic comes first and systolic second, which matches every other call to
                // setAbpmRateAnim in this class.
                bcpvProcess.setAbpmRateAnim(0, 0);
                tvItemAbmpText.setVisibility(View.VISIBLE);
                tvItemAbmp2.setVisibility(View.VISIBLE);
                tvItemTitle1.setText(R.string.cf_abpm_sbp);
                tvItemTitle2.setText(R.string.cf_abpm_dbp);
                break;
            case FRAGMENT_SBMG:
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_5);
                tvTypeTitle.setTextColor(Color.parseColor("#cbe665"));
                bcpvProcess.setShowType(1);
                tvTypeTitle.setText(R.string.cf_sbmg);
                bcpvProcess.setTypeSbmgUnit("mmol/L");
                bcpvProcess.setIconResource(R.drawable.blood_sugar);
                bcpvProcess.setSbmgAnim(0f);
                tvItemTitle1.setText(R.string.cf_sbmg_min);
                // Starts with the placeholder minimum "3.9" and maximum "6.2" until updateUIData
                // writes stored values or zeros over them.
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_sbmg_format), "3.9"));
                tvItemTitle2.setText(R.string.cf_sbmg_max);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_sbmg_format), "6.2"));
                break;
            // The travel-mode card gets no styling, and its ring tap only shows a toast.
            case FRAGMENT_BEHAVIOUR:

                break;
        }
    }

    private void updateUIData() {
        // Reads the saved index again each time, because a picker choice in any instance writes it
        // to preferences.
        selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
        // Example: a saved index of 3 with a two-user list becomes 0. A null list skips this clamp
        // but is then stopped by the size check below.
        if (null != mUserHealthDataList && selectBraceletId >= mUserHealthDataList.size()) {
            selectBraceletId = 0;
        }
        // An empty or null list leaves the card exactly as it is.
        if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
            UserHealthDataDetailBean userHealthData = mUserHealthDataList.get(selectBraceletId);
            switch (mCurIndex) {
                case FRAGMENT_HEART_RATE:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    // Four heart-rate cases. With no live value and a stored last heart rate of 0,
                    // the ring shows 0. With a live value, the ring shows it and the stored min
                    // and max are written. With no live value and a nonzero last heart rate, both
                    // the ring and the min and max come from storage. With no stored heart-rate
                    // data at all, the ring shows 0.
                    if (heartValue == 0 && null != userHealthData.heartrate && userHealthData.heartrate.lastHeart == 0) {
                        bcpvProcess.setHeartRateAnim(0);
                    }

                    if (heartValue != 0 && null != userHealthData.heartrate && userHealthData.heartrate.lastHeart == 0) {
                        bcpvProcess.setHeartRateAnim(heartValue);
                    }
                    // Example: heartValue 0, lastHeart 72, minrate 60 and maxrate 95 give a ring
                    // of 72 and texts of 60 and 95.
                    if (heartValue == 0 && null != userHealthData.heartrate && userHealthData.heartrate.lastHeart != 0) {
                        bcpvProcess.setHeartRateAnim(userHealthData.heartrate.lastHeart);
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + userHealthData.heartrate.minrate));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                "" + userHealthData.heartrate.maxrate));
                    }
                    // Any nonzero live value wins on the ring, even when the stored block is null.
                    if (heartValue != 0) {
                        bcpvProcess.setHeartRateAnim(heartValue);
                    }
                    if (heartValue != 0 && null != userHealthData.heartrate) {
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + userHealthData.heartrate.minrate));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                "" + userHealthData.heartrate.maxrate));
                    }
                    if (heartValue == 0 && null == userHealthData.heartrate) {
                        bcpvProcess.setHeartRateAnim(0);
                    }
                    break;
                case FRAGMENT_SPORT:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    // Today's date as "yyyy-MM-dd" is compared with the string
                    // DateUtils.getDateStr makes from the record time; only an equal string counts
                    // as today's record.
                    SimpleDateFormat sDateFormatStep = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStep = sDateFormatStep.format(new java.util.Date());
                    if (null != userHealthData && null != userHealthData.step && dateStep.equals(DateUtils.getDateStr(userHealthData.step.getRecordtime()))) {

                        int s = 0;

                        // The bracelet's step target is a string; Integer.valueOf throws
                        // NumberFormatException on text that is not a whole number.
                        if (null != userHealthData.bracelet && null != userHealthData.bracelet.steps && !"".equals(userHealthData.bracelet.steps)) {
                            s = Integer.valueOf(userHealthData.bracelet.steps);
                        }
                        Log.e(TAG, " FRAGMENT_SPORT " + s);
                        if (s == 0) {
                            stepTarget = 10000;
                        } else {
                            stepTarget = s;
                        }
                        bcpvProcess.setSportTargerValue(stepTarget);
                        // The ring shows the live step count kept in step, not the stored total.
                        bcpvProcess.setStepAnim(step);
                        if (null != userHealthData.step) {
                            userHealthData.step.getSumcalorie();
                            // The distance assumes 0.5 m per step, and the calorie figure is
                            // derived from the distance. Example: 8000 steps give 4.0 km and 70 *
                            // 4 / 1000 = 0.28, shown as "0.28" and "4.00".
                            float km = (float) (step * 0.5 / 1000);
                            float karuli = 70.0f * km / 1000.0f;
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(karuli)));

                            userHealthData.step.getSumdistance();
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format(km)));

                        } else {
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(0)));
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format(0)));
                        }
                    } else {
                        // Without a record from today only the ring is redrawn; the target and the
                        // two texts keep their earlier values.
                        bcpvProcess.setStepAnim(step);
                    }
                    break;
                case FRAGMENT_SLEEP:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sDateFormat.format(new java.util.Date());
                    if (null != userHealthData && null != userHealthData.sleep && date.equals(DateUtils.getDateStr(userHealthData.sleep.getRecordtime()))) {
                        int sl = 0;
                        // "".equals(null) is false, so a null sleeptime passes the first test and
                        // is then stopped by the null check before it can be parsed.
                        if (null != userHealthData.bracelet && !"".equals(userHealthData.bracelet.sleeptime) && null != userHealthData.bracelet.sleeptime) {
                            sl = Integer.valueOf(userHealthData.bracelet.sleeptime);
                        }
                        Log.e(TAG, " FRAGMENT_SLEEP " + sl);
                        if (sl == 0) {
                            sleepTarget = 10 * 60 * 60;
                        } else {
                            sleepTarget = sl;
                        }
                        bcpvProcess.setSleepTargerValue(sleepTarget);
                        if (null != userHealthData.sleep) {
                            // The total sleep time is drawn against the target set just above.
                            bcpvProcess.setSleepTimeAnim(userHealthData.sleep.getAvgts());
                        } else {
                            bcpvProcess.setSleepTimeAnim(0L);
                        }
                        String getupStr = null;
                        if (null != userHealthData.sleep) {
                            getupStr = userHealthData.sleep.getGetuptime();
                        }
                        // Missing or empty times are shown as "00:00".
                        if (TextUtils.isEmpty(getupStr)) {
                            getupStr = "00:00";
                        }
                        bcpvProcess.setSleepGetUp(String.format(getResources().getString(R.string.cf_sleep_getup_format), getupStr));
                        String sleepinStr = null;
                        if (null != userHealthData.sleep) {
                            sleepinStr = userHealthData.sleep.getInsleeptime();
                        }
                        if (TextUtils.isEmpty(sleepinStr)) {
                            sleepinStr = "00:00";
                        }
                        bcpvProcess.setSleepSleepIn(String.format(getResources().getString(R.string.cf_sleep_sleepin_format), sleepinStr));
                        String[] tDeep;
                        if (null != userHealthData.sleep) {
                            // getTime returns "hours:minutes", and splitting it gives the two
                            // format arguments; 5400 becomes "1:30", which splits into "1" and
                            // "30".
                            tDeep = getTime(userHealthData.sleep.getAvgds()).split(":");
                        } else {
                            tDeep = getTime(0L).split(":");
                        }
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_sleep_format), tDeep[0], tDeep[1]));

                        String[] tLow;
                        if (null != userHealthData.sleep) {
                            tLow = getTime(userHealthData.sleep.getAvgls()).split(":");
                        } else {
                            tLow = getTime(0L).split(":");
                        }

                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sleep_format), tLow[0], tLow[1]));
                    }
                    break;
                case FRAGMENT_ABPM:
                    tvItemAbmpText.setVisibility(View.VISIBLE);
                    tvItemAbmp2.setVisibility(View.VISIBLE);
                    // A nonzero cached systolic value means a live reading arrived, and then both
                    // cached values are drawn; otherwise the stored pressures are drawn, or 0/0
                    // when there are none.
                    if (mSystolicPressure != 0) {
                        bcpvProcess.setAbpmRateAnim(mDiastolicPressure, mSystolicPressure);

                    } else {
                        if (null != userHealthData.pressures) {
                            bcpvProcess.setAbpmRateAnim((int) userHealthData.pressures.diastolic_pressure, (int) userHealthData.pressures.systolic_pressure);
                        } else {
                            bcpvProcess.setAbpmRateAnim(0, 0);
                        }
                    }
                    // Text1 shows the maximum systolic, the first extra text the minimum systolic,
                    // Text2 the maximum diastolic and the second extra text the minimum diastolic;
                    // all are zeros when no range is stored.
                    if (null != userHealthData.maxAndMinPressure) {
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), userHealthData.maxAndMinPressure.maxsysp));
                        tvItemAbmpText.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), userHealthData.maxAndMinPressure.minsysp));

                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), userHealthData.maxAndMinPressure.maxdisp));
                        tvItemAbmp2.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), userHealthData.maxAndMinPressure.mindisp));

                    } else {
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), 0));
                        tvItemAbmpText.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), 0));

                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), 0));
                        tvItemAbmp2.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), 0));
                    }
                    // The battery bar and the connection icon are hidden on the blood pressure and
                    // blood sugar cards.
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);

                    break;
                case FRAGMENT_SBMG:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    // The cached live sugar wins when it is nonzero; otherwise the stored value is
                    // drawn, or 0 when there is none.
                    if (mBooodSugar != 0) {
                        bcpvProcess.setSbmgAnim(mBooodSugar);
                    } else {
                        if (null != userHealthData.sugars) {
                            bcpvProcess.setSbmgAnim(userHealthData.sugars.sugar);
                        } else {
                            bcpvProcess.setSbmgAnim(0f);
                        }
                    }

                    if (null != userHealthData.maxAndMinSugar) {

                        // On this card Text1 holds the stored minimum and Text2 the stored
                        // maximum.
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_sbmg_format), userHealthData.maxAndMinSugar.minsugar));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sbmg_format),
                                userHealthData.maxAndMinSugar.maxsugar));
                    } else {
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_sbmg_format), 0));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sbmg_format), 0));
                    }
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);

                    break;
            }
        }
    }

    /*
     * 设置跑动同画
     */
    private void updateTarget(Breacelets breacelet) {
        // Casts the bracelet's targets to int and uses the same zero-means-default rule as the
        // other paths; it sets both the sleep and the step targets on the ring, whatever the card
        // type.
        int sl = (int) breacelet.getSleeptime();
        Log.e(TAG, " ---FRAGMENT_SLEEP " + sl);
        if (sl == 0) {
            sleepTarget = 10 * 60 * 60;
        } else {
            sleepTarget = sl;
        }
        bcpvProcess.setSleepTargerValue(sleepTarget);
        // getSleep() is dereferenced without a check, so the bracelet passed in must carry sleep
        // data.
        bcpvProcess.setSleepTimeAnim(breacelet.getSleep().getAvgts());

        int s = (int) breacelet.getSteps();
        Log.e(TAG, " ---FRAGMENT_STEp " + s);
        if (s == 0) {
            stepTarget = 10000;
        } else {
            stepTarget = s;
        }
        bcpvProcess.setSportTargerValue(stepTarget);
        // The ring is redrawn with the cached live step count against the new target.
        bcpvProcess.setStepAnim(step);
    }

    /**
     * 点击触发事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_bracelet:
                // Loads a fresh user list before opening the picker; isShow true sends a
                // successful response to showDialog rather than updateUIData.
                if (NetHelper.isNetworkAvailable(mContext)) {
                    pdialog.show();
                    getDevicesUserDataList(deviceid, true);
                } else {
                    UIUtils.ToastMessage(mContext, "网络异常,请稍后再试...");
                }
                break;
            // Shows a toast, then tries to open the page in one browser package, then in another,
            // and finally with no package or class given. Any Exception moves on to the next
            // attempt, and the last attempt sits outside the try blocks, so its failure
            // propagates.
            case R.id.show_carfragment_tip_not_open_rl:
                UIUtils.ToastMessage(mContext, "敬请期待");
                try {
                    AppUtils.startBrowser(mContext, "http://www.health-portal.example/", "com.UCMobile", "com.UCMobile.main.UCMobile");
                } catch (Exception e) {
                    try {
                        AppUtils.startBrowser(mContext, "http://www.health-portal.example/", "com.tencent.mtt", "com.tencent.mtt.SplachActivity");
                    } catch (Exception e1) {
                        AppUtils.startBrowser(mContext, "http://www.health-portal.example/", null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前设备Id
     */

    private void getDeviceId() {
        // A saved device id for the current user wins; with none saved, the first device in
        // Constant.mDevices is used when there is one, otherwise deviceid is left unchanged.
        if (TextUtils.isEmpty(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", ""))) {
            if (Constant.mDevices.size() > 0) {
                deviceid = Constant.mDevices.get(0).getDeviceid();
            }
        } else {
            deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
        }

    }

    /**
     * Splits a count of seconds into whole hours and whole minutes, dropping leftover seconds.
     * Example: 5400 gives 1 and 30, so "1:30"; 3660 gives "1:1", because minutes are not
     * zero-padded.
     */
    private String getTime(long seconds) {
        int hour = (int) (seconds / 3600);
        int zy = (int) (seconds % 3600);
        int min = zy / 60;
        return hour + ":" + min;
    }

    /**
     * 更新Pad当前的选择设备Id
     */
    public void onEventMainThread(DeviceInfoEvent deviceInfoevent) {
        // Delivered on the main thread by EventBus's onEventMainThread naming rule. It only swaps
        // the device and list and clamps the index; nothing is redrawn until the next data event
        // or updateUIData.
        deviceid = deviceInfoevent.getDeviceid();
        mUserHealthDataList = deviceInfoevent.userHealthDataList;
        if (null != mUserHealthDataList && selectBraceletId >= mUserHealthDataList.size()) {
            selectBraceletId = 0;
        }
    }

    /**
     * 更新手表当前选择的用户
     * */
    public void onBracesThread(List<UserHealthDataDetailBean> bracelets) {
        // The list set here is replaced as soon as the request succeeds; isShow false sends the
        // response to updateUIData for a redraw rather than to the picker.
        mUserHealthDataList = bracelets;
        pdialog.show();
        getDevicesUserDataList(deviceid, false);
    }

    /**
     * 处理手环上报的数据
     */
    public void onEventMainThread(BraceletDataEvent event) {
        // Handles live readings on the main thread. Battery and connection indicators are updated
        // first, then the readings for the selected user are drawn on whichever card this instance
        // shows.
        if (null != event) {
            if (null != event.getBraceletBattery()) {
                // The battery arrives as a string; Integer.valueOf throws NumberFormatException on
                // text that is not a whole number.
                ppvPower.setCurrentProcess(Integer.valueOf(event.getBraceletBattery()));
            }
            // Online shows the indicators and continues. Offline with failed data hides them,
            // resets the current card to its default and stops. Offline with successful data falls
            // through and is still drawn.
            if (event.isOnline()) {
                //蓝牙连接上之后
                ppvPower.setVisibility(View.VISIBLE);
                ivHandler.setVisibility(View.VISIBLE);
            } else {
                //蓝牙断开连接并且数据蹋上报失败之后
                if (!event.isGetDataSuccess) {
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);

                    // Only the heart-rate and sport cards also clear their cached live value; the
                    // sleep card resets only its ring, and the others are untouched.
                    if (mCurIndex == FRAGMENT_HEART_RATE) {
                        heartValue = 0;
                        bcpvProcess.setDefaultHeartRate();
                        return;
                    } else if (mCurIndex == FRAGMENT_SPORT) {
                        bcpvProcess.setDefaultStep();
                        step = 0;
                        return;
                    } else if (mCurIndex == FRAGMENT_SLEEP) {
                        bcpvProcess.setDefaultSleep();
                    }
                    return;
                }

            }
            // This overrides the visibility set above: the connection icon is shown only when
            // getIfConnected is "1", and otherwise the battery bar is set to 0.
            if ("1".equals(event.getIfConnected())) {
                ivHandler.setVisibility(View.VISIBLE);
            } else {
                ivHandler.setVisibility(View.GONE);
                ppvPower.setCurrentProcess(0f);
            }
            // The index is read from preferences again here, because another instance's picker may
            // have changed it since the last event.
            selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
            if (null != mUserHealthDataList && selectBraceletId >= mUserHealthDataList.size()) {
                selectBraceletId = 0;
            }
            Log.e(TAG, " event.isOnline() " + event.isOnline() + " event.getIfConnected() " + event.getIfConnected());
            // The cached live values are cleared before the per-card branch, so each event starts
            // clean and only the branch for this card refills its own value; heartValue is not
            // reset here.
            if (null != mUserHealthDataList && mUserHealthDataList.size() > 0 && null != mUserHealthDataList.get(selectBraceletId)) {
                mSystolicPressure = 0;
                mDiastolicPressure = 0;
                step = 0;
                mBooodSugar = 0;
                if (mCurIndex == FRAGMENT_HEART_RATE) {
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    String heartRate = event.getHeartRate();
                    UserHealthDataDetailBean breacelet2 = null;
                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                        breacelet2 = mUserHealthDataList.get(selectBraceletId);
                    }
                    // Zero or missing live heart rates fall through to the stored data. A live
                    // value is drawn and then widens the stored range: min 60, max 95 and live 102
                    // show 60 and 102.
                    if (heartRate != null && !heartRate.equals("0")) {
                        heartValue = Integer.valueOf(heartRate);
                        bcpvProcess.setHeartRateAnim(heartValue);
                        if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                            UserHealthDataDetailBean breacelet = mUserHealthDataList.get(selectBraceletId);
                            if (null != breacelet.heartrate) {
                                tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + breacelet.heartrate.minrate));
                                tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                        "" + breacelet.heartrate.maxrate));
                                if (null != breacelet && null != breacelet.heartrate && breacelet.heartrate.minrate > heartValue) {
                                    tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + heartValue));
                                }
                                if (null != breacelet && null != breacelet.heartrate && breacelet.heartrate.maxrate < heartValue) {
                                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + heartValue));
                                }
                            } else {
                                tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "0"));
                                tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "0"));
                            }
                        }
                    } else {
                        // Without a live value the stored last heart rate is shown with the stored
                        // range, or zeros everywhere when none is stored.
                        if (null != breacelet2 && null != breacelet2.heartrate && breacelet2.heartrate.lastHeart != 0) {
                            bcpvProcess.setHeartRateAnim(breacelet2.heartrate.lastHeart);
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + breacelet2.heartrate.minrate));
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                    "" + breacelet2.heartrate.maxrate));

                        } else {
                            heartValue = 0;
                            bcpvProcess.setHeartRateAnim(0);
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "" + heartValue));
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                    "" + heartValue));
                        }

                    }
                }

                else if (mCurIndex == FRAGMENT_SLEEP) {
                    // The sleep branch redraws from the stored record exactly as updateUIData
                    // does; the event carries no sleep fields that are read here.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sDateFormat.format(new java.util.Date());

                    if (mUserHealthDataList.size() > 0) {
                        UserHealthDataDetailBean breaceletsSleep = mUserHealthDataList.get(selectBraceletId);

                        if (null != breaceletsSleep && null != breaceletsSleep.sleep && date.equals(DateUtils.getDateStr(breaceletsSleep.sleep.getRecordtime()))) {
                            int sl = 0;
                            if (null != breaceletsSleep.bracelet && !"".equals(breaceletsSleep.bracelet.sleeptime) && null != breaceletsSleep.bracelet.sleeptime) {
                                sl = Integer.valueOf(breaceletsSleep.bracelet.sleeptime);
                            }
                            Log.e(TAG, " FRAGMENT_SLEEP " + sl);
                            if (sl == 0) {
                                sleepTarget = 10 * 60 * 60;
                            } else {
                                sleepTarget = sl;
                            }
                            bcpvProcess.setSleepTargerValue(sleepTarget);
                            if (null != breaceletsSleep.sleep) {
                                bcpvProcess.setSleepTimeAnim(breaceletsSleep.sleep.getAvgts());
                            } else {
                                bcpvProcess.setSleepTimeAnim(0L);
                            }
                            String getupStr = null;
                            if (null != breaceletsSleep.sleep) {
                                getupStr = breaceletsSleep.sleep.getGetuptime();
                            }
                            if (TextUtils.isEmpty(getupStr)) {
                                getupStr = "00:00";
                            }
                            bcpvProcess.setSleepGetUp(String.format(getResources().getString(R.string.cf_sleep_getup_format), getupStr));
                            String sleepinStr = null;
                            if (null != breaceletsSleep.sleep) {
                                sleepinStr = breaceletsSleep.sleep.getInsleeptime();
                            }
                            if (TextUtils.isEmpty(sleepinStr)) {
                                sleepinStr = "00:00";
                            }
                            bcpvProcess.setSleepSleepIn(String.format(getResources().getString(R.string.cf_sleep_sleepin_format), sleepinStr));
                            String[] tDeep;
                            if (null != breaceletsSleep.sleep) {
                                tDeep = getTime(breaceletsSleep.sleep.getAvgds()).split(":");
                            } else {
                                tDeep = getTime(0L).split(":");
                            }

                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_sleep_format), tDeep[0], tDeep[1]));

                            String[] tLow;
                            if (null != breaceletsSleep.sleep) {
                                tLow = getTime(breaceletsSleep.sleep.getAvgls()).split(":");
                            } else {
                                tLow = getTime(0L).split(":");
                            }
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_sleep_format), tLow[0], tLow[1]));

                        }
                    }
                } else if (mCurIndex == FRAGMENT_SPORT) {
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    SimpleDateFormat sDateFormatStep = new SimpleDateFormat("yyyy-MM-dd");
                    String date = sDateFormatStep.format(new java.util.Date());

                    if (mUserHealthDataList.size() > 0) {
                        UserHealthDataDetailBean breaceletsSleepStep = mUserHealthDataList.get(selectBraceletId);
                        if (null != breaceletsSleepStep) {

                            // The step target is taken from the bracelet settings as in
                            // updateUIData, with 0 or an empty value meaning 10000.
                            int s = 0;

                            if (null != breaceletsSleepStep.bracelet && null != breaceletsSleepStep.bracelet.steps && !"".equals(breaceletsSleepStep.bracelet.steps)) {
                                s = Integer.valueOf(breaceletsSleepStep.bracelet.steps);
                            }
                            Log.e(TAG, " FRAGMENT_SPORT " + s);
                            if (s == 0) {
                                stepTarget = 10000;
                            } else {
                                stepTarget = s;
                            }
                            bcpvProcess.setSportTargerValue(stepTarget);
                        }

                        if (null != breaceletsSleepStep.step) {
                            // When the live count equals the stored daily sum, the numbers are
                            // drawn only if the stored record is from today; an older record
                            // resets the ring and the texts to zero.
                            if (event.getSteps() != null && Integer.valueOf(event.getSteps()) == breaceletsSleepStep.step.getSumstep()) {

                                step = Integer.valueOf(event.getSteps());
                                if (date.equals(DateUtils.getDateStr(breaceletsSleepStep.step.getRecordtime()))) {

                                    float km = (float) (step * 0.5 / 1000);
                                    float karuli = 70.0f * km / 1000.0f;
                                    bcpvProcess.setStepAnim(step);
                                    tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(karuli)));
                                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format(km)));
                                } else {

                                    tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), "0"));
                                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), "0"));
                                    step = 0;
                                    bcpvProcess.setStepAnim(step);
                                }
                            } else {
                                // When the live count differs from the stored sum, it is drawn
                                // from the event, with null treated as 0. The texts are rewritten
                                // only when the event carries calories or distance, and even then
                                // they come from the step count.
                                if (event.getSteps() == null) {
                                    step = 0;
                                } else {
                                    step = Integer.valueOf(event.getSteps());
                                }
                                bcpvProcess.setStepAnim(step);
                                float km = (float) (step * 0.5 / 1000);
                                float karuli = 70.0f * km / 1000.0f;
                                if (event.getCalories() != null) {
                                    double calorie = Integer.valueOf(event.getCalories());
                                    tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(karuli)));
                                }

                                if (event.getDistance() != null) {
                                    double distance = Integer.valueOf(event.getDistance());
                                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format(km)));

                                }

                            }
                        } else {
                            // With no stored step record the live count is used directly; with no
                            // live count either, the ring and both texts are set to zero.
                            if (event.getSteps() != null) {
                                step = Integer.valueOf(event.getSteps());
                                bcpvProcess.setStepAnim(step);
                                float km = (float) (step * 0.5 / 1000);
                                float karuli = 70.0f * km / 1000.0f;
                                if (event.getCalories() != null) {
                                    double calorie = Integer.valueOf(event.getCalories());
                                    tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(karuli)));
                                }

                                if (event.getDistance() != null) {
                                    double distance = Integer.valueOf(event.getDistance());
                                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format(km)));

                                }
                            } else {
                                bcpvProcess.setStepAnim(0);
                                tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), "0"));
                                tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), "0"));
                            }
                        }
                    }
                } else if (mCurIndex == FRAGMENT_ABPM) {
                    tvItemAbmpText.setVisibility(View.VISIBLE);
                    tvItemAbmp2.setVisibility(View.VISIBLE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);

                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                    UserHealthDataDetailBean userHealthDataDetailBean = mUserHealthDataList.get(selectBraceletId);
                    // Priority: the string pair sys and dp, then the event's pressures object,
                    // then the stored reading. Only the first two are cached for updateUIData.
                    // Example: sys "128" and dp "82" cache 128 and 82 and draw (82, 128).
                    if (event.sys == null) {
                        if (null != event.pressures) {
                            mSystolicPressure = (int) event.pressures.systolic_pressure;
                            mDiastolicPressure = (int) event.pressures.diastolic_pressure;
                            bcpvProcess.setAbpmRateAnim((int) event.pressures.diastolic_pressure, (int) event.pressures.systolic_pressure);
                        } else {
                            if (null != userHealthDataDetailBean.pressures) {
                                bcpvProcess.setAbpmRateAnim((int) userHealthDataDetailBean.pressures.diastolic_pressure, (int) userHealthDataDetailBean.pressures.systolic_pressure);
                            } else {
                                bcpvProcess.setAbpmRateAnim(0, 0);
                            }
                        }
                    } else {
                        mSystolicPressure = Integer.valueOf(event.sys);
                        mDiastolicPressure = Integer.valueOf(event.dp);
                        bcpvProcess.setAbpmRateAnim(Integer.valueOf(event.dp), Integer.valueOf(event.sys));
                    }

                    // The minimum and maximum always come from the stored user record, never from
                    // the live event.
                    if (null != userHealthDataDetailBean && null != userHealthDataDetailBean.maxAndMinPressure) {

                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), userHealthDataDetailBean.maxAndMinPressure.maxsysp));
                        tvItemAbmpText.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), userHealthDataDetailBean.maxAndMinPressure.minsysp));

                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), userHealthDataDetailBean.maxAndMinPressure.maxdisp));
                        tvItemAbmp2.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), userHealthDataDetailBean.maxAndMinPressure.mindisp));

                    } else {
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), 0));
                        tvItemAbmpText.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), 0));

                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), 0));
                        tvItemAbmp2.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), 0));
                    }
                } else if (mCurIndex == FRAGMENT_SBMG) {
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);

                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                    UserHealthDataDetailBean userHealthDataDetailBean = mUserHealthDataList.get(selectBraceletId);
                    // Same priority as blood pressure: the sug string parsed with Float.valueOf,
                    // then the event's sugars object, then the stored value; only the first two
                    // are cached in mBooodSugar.
                    if (event.sug == null) {
                        if (null != event.sugars) {
                            bcpvProcess.setSbmgAnim(event.sugars.sugar);
                            mBooodSugar = event.sugars.sugar;
                        } else {
                            if (null != userHealthDataDetailBean.sugars) {
                                bcpvProcess.setSbmgAnim(userHealthDataDetailBean.sugars.sugar);
                            } else {
                                bcpvProcess.setSbmgAnim(0f);
                            }
                        }
                    } else {
                        mBooodSugar = Float.valueOf(event.sug);
                        bcpvProcess.setSbmgAnim(Float.valueOf(event.sug));
                    }


                    if (null != userHealthDataDetailBean && null != userHealthDataDetailBean.maxAndMinSugar) {

                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_sbmg_format), userHealthDataDetailBean.maxAndMinSugar.minsugar));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sbmg_format), userHealthDataDetailBean.maxAndMinSugar.maxsugar));
                    } else {
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_sbmg_format), 0));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sbmg_format), 0));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made on the first onCreateView of this instance.
        EventBus.getDefault().unregister(this);
    }

    private void showDialog() {
        // An empty or missing list shows a toast instead of the picker.
        if (null == mUserHealthDataList || mUserHealthDataList.size() == 0) {
            Toast.makeText(getActivity(), "该设备没有绑定任何用户", Toast.LENGTH_SHORT).show();
        } else {
            // The index is clamped before it is used below to read the current account id passed
            // to the popup.
            if (selectBraceletId >= mUserHealthDataList.size()) {
                selectBraceletId = 0;
            }
            // A non-null popup means one is already open, so repeated taps do nothing until it is
            // closed or an item is chosen.
            if (braceletListPopupView == null) {
                braceletListPopupView = new BraceletListPopupView(new BraceletListPopupView.OnBraceletItemListener() {
                    @Override
                    public void onItemSelect(int index) {
                        // Updates the shared static index, posts the chosen user on EventBus for
                        // other subscribers and saves the index with a synchronous commit so that
                        // other instances read it from preferences.
                        selectBraceletId = index;
                        UserHealthDataDetailBean breacelet = mUserHealthDataList.get(selectBraceletId);
                        EventBus.getDefault().post(breacelet);
                        preferences.edit().putInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", selectBraceletId).commit();
                        braceletListPopupView = null;
                    }

                    @Override
                    public void onClosePop() {
                        braceletListPopupView = null;
                    }
                }, getActivity(), mUserHealthDataList, mUserHealthDataList.get(selectBraceletId).accountid);
                braceletListPopupView.showPopupWindow(llRootView);
            }
        }
    }

    /**
     * Opens the detail screen for the selected account on the current card type, or shows a toast
     * when there is no user. The heart-rate card also requires stored heart-rate data.
     */
    private CircularProcessView.OnCircleClickListener onCircleClickListener = new CircularProcessView.OnCircleClickListener() {

        @Override
        public void onClick() {
            switch (mCurIndex) {
                case FRAGMENT_HEART_RATE:
                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0 && null != mUserHealthDataList.get(selectBraceletId).heartrate) {
                        Intent intent = new Intent(mContext, HeartRateDetailActivity.class);
                        intent.putExtra("accountid", mUserHealthDataList.get(selectBraceletId).accountid);
                        startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "该用户没有绑定健康手环");
                    }
                    break;
                case FRAGMENT_SLEEP:
                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                        Intent intent = new Intent(mContext, HealthChartActivity.class);
                        intent.putExtra("accountid", mUserHealthDataList.get(selectBraceletId).accountid);
                        // The "healthtype" extra picks the chart on HealthChartActivity: "2" for
                        // sleep here and "3" for steps below.
                        intent.putExtra("healthtype", "2");
                        mContext.startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "该用户没有绑定健康手环");
                    }
                    break;
                case FRAGMENT_SPORT:
                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                        Intent intent = new Intent(mContext, HealthChartActivity.class);
                        intent.putExtra("accountid", mUserHealthDataList.get(selectBraceletId).accountid);
                        intent.putExtra("healthtype", "3");
                        mContext.startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "该用户没有绑定健康手环");
                    }
                    break;
                case FRAGMENT_ABPM:// 血压
                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                        Intent intent = new Intent(mContext, BloodPressureDetailActivity.class);
                        intent.putExtra("accountid", mUserHealthDataList.get(selectBraceletId).accountid);
                        startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚设备绑定健康用户");
                    }
                    break;
                case FRAGMENT_SBMG:// 血糖

                    if (null != mUserHealthDataList && mUserHealthDataList.size() > 0) {
                        Intent intent = new Intent(mContext, SBMGDetailActivity.class);
                        intent.putExtra("accountid", mUserHealthDataList.get(selectBraceletId).accountid);
                        startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚设备绑定健康用户");
                    }
                    break;
                case FRAGMENT_BEHAVIOUR:// 出行方式
                    UIUtils.ToastMessage(mContext, "敬请期待");
                    break;
            }
        }
    };

    /**
     * 方法名称: getDevicesUserDataList</br>
     * 功能描述: 获得该,Pad的服务器端最新数据</br>
     */
    public void getDevicesUserDataList(String deviceid, final boolean isShow) {
        // POSTs the device id and the authorization token from IbmApplication as body fields, plus
        // a fixed query parameter, and expects JSON that maps onto UserhealthDataBean.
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
                // Only a retCode of "1" replaces the list. isShow picks what follows: the picker
                // for a select tap, or a redraw for onBracesThread. Any other code shows the
                // server's retMsg.
                if ("1".equals(userdataBean.retCode)) {
                    mUserHealthDataList = userdataBean.users;
                    if (isShow) {
                        showDialog();
                    } else {
                        updateUIData();
                    }
                } else {
                    Tools.showToast(userdataBean.retMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures only show a toast; the list and the views keep their earlier
                // state.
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
                // The dialog is dismissed in every callback, so it closes whichever path the
                // request takes.
                pdialog.dismiss();
            }
        }));
    }
}

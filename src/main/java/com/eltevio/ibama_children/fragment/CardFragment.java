/*
 * Renders one health dashboard card (heart rate, sleep, steps, blood pressure, blood sugar or a
 * placeholder behaviour card), chosen by the index passed to newInstance, around a
 * CircularProcessView ring and two text rows. onCreateView builds and caches the view, registers
 * with EventBus and triggers lazyLoad, which posts the device id to the server. pbraceletdata
 * normalises the reply, stores it in bracelets and calls updateUIData to draw stored values. Live
 * readings then arrive as BraceletDataEvent on the main thread and overwrite the ring and text for
 * the bracelet currently selected. The selected bracelet index is read from per-user
 * SharedPreferences before each use and kept in a static field.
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
import com.eltevio.ibama_children.domain.BraceletDataEvent;
import com.eltevio.ibama_children.domain.Breacelets;
import com.eltevio.ibama_children.domain.DeviceInfoEvent;
import com.eltevio.ibama_children.domain.HealthBreaceletsBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.AppUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.utils.UIUtils;
import com.eltevio.ibama_children.widget.popupview.BraceletListPopupView;
import com.eltevio.ibama_children.widget.powerProcessBar.PowerProcessView;
import com.eltevio.ibama_children.widget.stopwatchView.CircularProcessView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 卡片
 */
public class CardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and reused by later onCreateView calls, so the card's view state survives the
     * fragment's view being recreated.
     */
    private View mFragmentView;
    /**
     * Card type ids stored in arguments under FRAGMENT_INDEX; every switch in this class branches
     * on them via mCurIndex.
     */
    public static final int FRAGMENT_HEART_RATE = 0;
    public static final int FRAGMENT_SLEEP = 1;
    public static final int FRAGMENT_SPORT = 2;
    public static final int FRAGMENT_ABPM = 10101;
    public static final int FRAGMENT_SBMG = 10102;
    public static final int FRAGMENT_BEHAVIOUR = 10103;

    /**
     * Argument keys used by newInstance and read back in onCreateView.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    private static final String FRAGMENT_DATA = "fragment_data";
    private RelativeLayout llRootView;
    /**
     * Set only after the views exist, so lazyLoad cannot touch null widgets if it is called
     * earlier.
     */
    private boolean isPrepared;
    /**
     * Checked by lazyLoad together with isPrepared and isVisible to decide whether the server
     * fetch runs.
     */
    private boolean mHasLoadedOnce;
    private Typeface font;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private CircularProcessView bcpvProcess;
    private BraceletListPopupView braceletListPopupView;
    /**
     * Two fixed decimals with at least one integer digit, e.g. 1234 / 1000 = 1.234 is shown as
     * "1.23" and 2500 / 1000 as "2.50".
     */
    private DecimalFormat df;
    private TextView tvTypeTitle;
    private TextView tvItemTitle1;
    private TextView tvItemText1;
    private ImageView ivSelectBracelet;
    private TextView tvItemTitle2;
    private TextView tvItemText2;
    private TextView tvItemAbmpText;
    private TextView tvItemAbmp2;

    /**
     * 当前fragment标识
     */
    private int mCurIndex = -1;
    /**
     * Full-ring step count; replaced by the bracelet's own target when that is non-zero, otherwise
     * reset to 10000.
     */
    private int stepTarget = 10000;
    /**
     * Full-ring sleep value; replaced by the bracelet's sleeptime when non-zero, otherwise reset
     * to 36000.
     */
    private int sleepTarget = 36000;
    private SharedPreferences preferences;
    /**
     * Static, so every CardFragment instance shares one index; each reader first reloads it from
     * preferences and resets it to 0 when it is not below the list size.
     */
    private static int selectBraceletId = 0;
    private static final String TAG = CardFragment.class.getSimpleName();
    /**
     * Starts as the list passed to newInstance and is replaced by each successful server reply, or
     * set to null when the server returns an empty list.
     */
    private List<Breacelets> bracelets;
    /**
     * Sent with every pbraceletdata request; stays null when no device id is stored and
     * Constant.mDevices is empty.
     */
    private String deviceid;
    private boolean isBeing = true;
    private TextView tvPadOfflineTips;
    private ImageView ivHandler;
    private LinearLayout llPadInfo;
    /**
     * Latest live step count from a BraceletDataEvent, reused by updateUIData so a server refresh
     * does not reset the ring to the stored total.
     */
    private int step;
    /**
     * Latest live heart rate; 0 means no live value, which makes updateUIData fall back to the
     * stored last heart rate.
     */
    private int heartValue;
    public RelativeLayout mShowTipNotOpenRL;
    public RelativeLayout mShowTipActionRL;
    private TextView tvIsOpen;
    private TextView tvJoinCompanyHttp;
    public LinearLayout mShowCarFragmentInfoLL;
    private ImageView mShowPresentationIcon;

    // 新实例
    public static CardFragment newInstance(int index, List<Breacelets> bracelets) {
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList; otherwise the cast throws ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        bundle.putSerializable(FRAGMENT_DATA, (Serializable) bracelets);
        CardFragment mCardFragment = new CardFragment();
        mCardFragment.setArguments(bundle);
        return mCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside runs only on the first call; later calls just return the cached view.
        if (mFragmentView == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
                // Unchecked cast of the argument written by newInstance; bracelets stays null if
                // no list was passed.
                bracelets = (List<Breacelets>) bundle.getSerializable(FRAGMENT_DATA);
            }
            // Preference keys read from this file are prefixed with the current user name, so each
            // account keeps its own device id and bracelet index.
            preferences = mContext.getSharedPreferences("myuuid", Context.MODE_PRIVATE);
            df = new DecimalFormat("######0.00");
            // intiBaseView must run after mCurIndex is read, because its switch picks the layout
            // setup for the card type; getDeviceId needs preferences to be set first.
            intiBaseView(inflater, container);
            // 获取设备id
            getDeviceId();
            isPrepared = true;
            // Registration happens once with the cached view and is undone in onDestroy; the
            // onEventMainThread methods below receive events only while registered.
            EventBus.getDefault().register(this);
            // Called here so a card that is already visible loads at once; isPrepared was set just
            // before so the guard can pass.
            lazyLoad();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned; adding it again would otherwise throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        // Runs only when the views exist, the fragment is visible and no earlier load is recorded.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            switch (mCurIndex) {
                // Blood pressure and blood sugar cards re-apply their fixed sample values and hide
                // the bracelet selector, battery bar and connection icon, since they do not show
                // bracelet data.
                case FRAGMENT_ABPM:
                    tvItemAbmpText.setVisibility(View.VISIBLE);
                    tvItemAbmp2.setVisibility(View.VISIBLE);
                    bcpvProcess.setAbpmRateAnim(82, 128);
                    ivSelectBracelet.setVisibility(View.GONE);
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                    break;
                case FRAGMENT_SBMG:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    bcpvProcess.setSbmgAnim((float) 5.3);
                    ivSelectBracelet.setVisibility(View.GONE);
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                    break;
            }
            // 去服务端拉取最新数据
            pbraceletdata(deviceid, "http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action", false);
        }
    }

    /**
     * 初始化表盘
     *
     * @param inflater
     * @param container
     */
    private void intiBaseView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mFragmentView = inflater.inflate(R.layout.item_card_adapter, container, false);
        // 字体
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/heiti.ttf");
        // 获取控件
        llRootView = (RelativeLayout) mFragmentView.findViewById(R.id.ll_root_view);
        // All lookups below need mFragmentView to be inflated first; any id missing from
        // item_card_adapter gives a null and a crash on first use.
        llPadInfo = (LinearLayout) mFragmentView.findViewById(R.id.ll_pad_info);
        mShowPresentationIcon = (ImageView) mFragmentView.findViewById(R.id.carfragment_show_tip_presentation);
        mShowCarFragmentInfoLL = (LinearLayout) mFragmentView.findViewById(R.id.show_carfragment_ll);

        mShowTipNotOpenRL = (RelativeLayout) mFragmentView.findViewById(R.id.show_carfragment_tip_not_open_rl);
        // Tapping the "not opened" tip goes to onClick, which tries to open a web page.
        mShowTipNotOpenRL.setOnClickListener(this);
        tvIsOpen = (TextView) mFragmentView.findViewById(R.id.show_tip_tv_open);
        // setFlags replaces the whole flag set, so anti-aliasing is switched back on right after
        // adding the underline.
        tvIsOpen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvIsOpen.getPaint().setAntiAlias(true);
        tvJoinCompanyHttp = (TextView) mFragmentView.findViewById(R.id.show_tip_tv_http);
        tvJoinCompanyHttp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvJoinCompanyHttp.getPaint().setAntiAlias(true);
        tvPadOfflineTips = (TextView) mFragmentView.findViewById(R.id.tv_pad_offline);
        ppvPower = (PowerProcessView) mFragmentView.findViewById(R.id.ppv_power);
        // ARGB value: fully opaque grey.
        ppvPower.setProcessColor(0xff999999);
        ivHandler = (ImageView) mFragmentView.findViewById(R.id.iv_hander);
        // tView and tvTypeTitle look up the same view id, so they reference the same TextView.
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
        // 点击切换手环
        ivSelectBracelet.setOnClickListener(this);
        // Taps on the ring open the detail screen for this card type; see onCircleClickListener.
        bcpvProcess.setOnCircleClickListener(onCircleClickListener);
        // 根据不同fragment设置view
        switch (mCurIndex) {
            // 心跳
            case FRAGMENT_HEART_RATE:
                // Heart rate starts with "0" in both min and max rows until updateUIData or a live
                // event supplies values.
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                mShowPresentationIcon.setVisibility(View.GONE);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_1);
                // The show type number sets how CircularProcessView draws the ring: 1 for heart
                // rate, 2 sleep, 3 steps, 4 blood pressure.
                bcpvProcess.setShowType(1);
                tvTypeTitle.setTextColor(0xff69d413);
                tvTypeTitle.setText(R.string.cf_heart_rate);
                bcpvProcess.setIconResource(R.drawable.heart_beats);
                tvItemTitle1.setText(R.string.cf_min_heart_rate);
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "0"));
                tvItemTitle2.setText(R.string.cf_max_heart_rate);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format), "0"));
                break;
            // 睡眠
            case FRAGMENT_SLEEP:
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                mShowPresentationIcon.setVisibility(View.GONE);
                // Sleep shows deep and light sleep rows, each formatted from an hours and a
                // minutes string, starting at "0" and "0".
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_2);
                bcpvProcess.setShowType(2);
                tvTypeTitle.setTextColor(0xffc694ef);
                tvTypeTitle.setText(R.string.cf_sleep);
                bcpvProcess.setIconResource(R.drawable.shuimian);
                tvItemTitle1.setText(R.string.cf_deep_sleep);
                tvItemText1.setText(String.format(
                        getResources().getString(R.string.cf_sleep_format), "0", "0"));
                tvItemTitle2.setText(R.string.cf_low_sleep);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_sleep_format), "0", "0"));
                // Wake-up and fall-asleep labels start at "00:00", the same default updateUIData
                // uses when the server sends an empty time.
                bcpvProcess.setSleepGetUp(String.format(getResources().getString(R.string.cf_sleep_getup_format), "00:00"));
                bcpvProcess.setSleepSleepIn(String.format(getResources().getString(R.string.cf_sleep_sleepin_format), "00:00"));
                break;
            // 运动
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
            // 动态血压
            case FRAGMENT_ABPM:
                //展示功能来源标签
                mShowPresentationIcon.setVisibility(View.VISIBLE);
                // Blood pressure shows two values per row (max then min), so both extra text views
                // are made visible; all numbers here are fixed sample values, not read from any
                // bracelet.
                bcpvProcess.setAbmpProcessBackgroudResource(R.drawable.ring_bg_4);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_1);
                tvTypeTitle.setTextColor(Color.parseColor("#2ac3d8"));
                bcpvProcess.setShowType(4);
                tvTypeTitle.setText(R.string.cf_abpm);
                bcpvProcess.setTypeUnit("次/分");
                bcpvProcess.setIconResource(R.drawable.blood_pressure);
                // Fixed pair also re-applied in lazyLoad and when a BraceletDataEvent asks for the
                // open tip on position 4.
                bcpvProcess.setAbpmRateAnim(82, 128);
                tvItemAbmpText.setVisibility(View.VISIBLE);
                tvItemAbmp2.setVisibility(View.VISIBLE);
                tvItemTitle1.setText(R.string.cf_abpm_sbp);
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), "130"));
                tvItemAbmpText.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), "125"));
                tvItemTitle2.setText(R.string.cf_abpm_dbp);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_abpm_format_max), "84"));
                tvItemAbmp2.setText(String.format(getResources().getString(R.string.cf_abpm_format_min), "80"));
                break;
            // 血糖
            case FRAGMENT_SBMG:
                tvItemAbmpText.setVisibility(View.GONE);
                tvItemAbmp2.setVisibility(View.GONE);
                //展示功能来源标签
                mShowPresentationIcon.setVisibility(View.VISIBLE);
                bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_5);
                tvTypeTitle.setTextColor(Color.parseColor("#cbe665"));
                // Blood sugar reuses show type 1 with its own unit and a fixed sample reading,
                // also re-applied on a position 5 open-tip event.
                bcpvProcess.setShowType(1);
                tvTypeTitle.setText(R.string.cf_sbmg);
                bcpvProcess.setTypeSbmgUnit("mmol/L");
                bcpvProcess.setIconResource(R.drawable.blood_sugar);
                bcpvProcess.setSbmgAnim((float) 5.3);
                tvItemTitle1.setText(R.string.cf_sbmg_min);
                tvItemText1.setText(String.format(getResources().getString(R.string.cf_sbmg_format), "3.9"));
                tvItemTitle2.setText(R.string.cf_sbmg_max);
                tvItemText2.setText(String.format(getResources().getString(R.string.cf_sbmg_format), "6.2"));
                break;
        }
    }

    private TextView tView;
    private PowerProcessView ppvPower;

    private void updateUIData() {
        // 保存的手环下标
        selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
        // Clamp: with 2 bracelets and a saved index of 3 the index becomes 0, so get() below stays
        // in range.
        if (bracelets != null && selectBraceletId >= bracelets.size()) {
            selectBraceletId = 0;
        }
        // With no bracelets the ring keeps the placeholder values set in intiBaseView.
        if (bracelets != null && bracelets.size() > 0) {
            Breacelets breacelet = bracelets.get(selectBraceletId);
            switch (mCurIndex) {
                // 心跳
                case FRAGMENT_HEART_RATE:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    // 实时心率=0,离线的心率数据为0
                    if (heartValue == 0 && breacelet.getHreatrate().getLastHeart() == 0) {
                        bcpvProcess.setHeartRateAnim(0);
                    }
                    // 实时心率不为0,离线的心率数据时0
                    if (heartValue != 0 && breacelet.getHreatrate().getLastHeart() == 0) {
                        bcpvProcess.setHeartRateAnim(heartValue);
                    }
                    // 实时心率=0,离线的心率数据时不为0
                    if (heartValue == 0 && breacelet.getHreatrate().getLastHeart() != 0) {
                        bcpvProcess.setHeartRateAnim(breacelet.getHreatrate().getLastHeart());
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                , breacelet.getHreatrate().getMinhr() + ""));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                , breacelet.getHreatrate().getMaxhr() + ""));
                    }
                    // 实时心率不为0,离线的心率数据时不为0
                    if (heartValue != 0 && breacelet.getHreatrate().getLastHeart() != 0) {
                        bcpvProcess.setHeartRateAnim(heartValue);
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                , breacelet.getHreatrate().getMinhr() + ""));
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                , breacelet.getHreatrate().getMaxhr() + ""));
                    }
                    break;
                // 睡眠
                case FRAGMENT_SLEEP:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    // The bracelet's sleeptime becomes the full-ring target; 0 means none is set,
                    // so the default 36000 is used.
                    int sl = (int) breacelet.getSleeptime();
                    Log.e(TAG, " FRAGMENT_SLEEP " + sl);
                    if (sl == 0)
                        sleepTarget = 36000;
                    else
                        sleepTarget = sl;
                    bcpvProcess.setSleepTargerValue(sleepTarget);
                    bcpvProcess.setSleepTimeAnim(breacelet.getSleep().getAvgts());

                    String getupStr = breacelet.getSleep().getGetuptime();
                    // Empty times become "00:00" so the label never shows a blank slot.
                    if (TextUtils.isEmpty(getupStr))
                        getupStr = "00:00";
                    bcpvProcess.setSleepGetUp(String.format(getResources().getString(R.string.cf_sleep_getup_format), getupStr));

                    String sleepinStr = breacelet.getSleep().getInsleeptime();
                    if (TextUtils.isEmpty(sleepinStr))
                        sleepinStr = "00:00";
                    bcpvProcess.setSleepSleepIn(String.format(getResources().getString(R.string.cf_sleep_sleepin_format), sleepinStr));

                    // getTime returns "h:m" without zero padding, e.g. avgds 5430 becomes "1:33",
                    // split into "1" and "33" for the format.
                    String[] tDeep = getTime(breacelet.getSleep().getAvgds()).split(":");
                    tvItemText1.setText(String.format(
                            getResources().getString(R.string.cf_sleep_format), tDeep[0], tDeep[1]));

                    String[] tLow = getTime(breacelet.getSleep().getAvgls()).split(":");
                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_sleep_format), tLow[0], tLow[1]));
                    break;
                // 步数
                case FRAGMENT_SPORT:
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    // 运动数据显示
                    int s = (int) breacelet.getSteps();
                    Log.e(TAG, " FRAGMENT_SPORT " + s);
                    if (s == 0) {
                        stepTarget = 10000;
                    } else {
                        stepTarget = s;
                    }
                    bcpvProcess.setSportTargerValue(stepTarget);
                    // The ring shows the last live step count held in step, not a stored total; it
                    // is 0 until an event arrives.
                    bcpvProcess.setStepAnim(step);
                    double sumcalorie = breacelet.getStep().getSumcalorie();
                    // Calories and distance are divided by 1000 before formatting, e.g.
                    // sumdistance 3456 shows as "3.46".
                    tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(sumcalorie / 1000)));
                    double sumdistance = breacelet.getStep().getSumdistance();
                    tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format((sumdistance / 1000))));
                    break;
            }
        }
    }

    /**
     * Applies the sleep and step targets and ring values of one bracelet, using the same 0
     * fallbacks as updateUIData, regardless of which card this fragment shows.
     */
    private void updateTarget(Breacelets breacelet) {
        // 睡眠数据显示
        int sl = (int) breacelet.getSleeptime();
        Log.e(TAG, " ---FRAGMENT_SLEEP " + sl);
        if (sl == 0)
            sleepTarget = 36000;
        else
            sleepTarget = sl;
        bcpvProcess.setSleepTargerValue(sleepTarget);
        bcpvProcess.setSleepTimeAnim(breacelet.getSleep().getAvgts());
        // 运动数据显示
        int s = (int) breacelet.getSteps();
        Log.e(TAG, " ---FRAGMENT_STEp " + s);
        if (s == 0) {
            stepTarget = 10000;
        } else {
            stepTarget = s;
        }
        bcpvProcess.setSportTargerValue(stepTarget);
        bcpvProcess.setStepAnim(step);
    }

    /**
     * 点击表盘进入详情
     */
    private CircularProcessView.OnCircleClickListener onCircleClickListener = new CircularProcessView.OnCircleClickListener() {
        @Override
        public void onClick() {
            // Each bracelet card opens its detail screen for the bracelet at selectBraceletId;
            // with no bracelets it shows a toast asking the user to bind one.
            switch (mCurIndex) {
                case FRAGMENT_HEART_RATE:
                    if (bracelets != null && bracelets.size() > 0) {
                        Intent intent = new Intent(mContext, HeartRateDetailActivity.class);
                        // Heart rate, blood pressure and blood sugar screens get the id under
                        // "braceletId"; the chart screen uses lowercase "braceletid", so the key
                        // must match what each activity reads.
                        intent.putExtra("braceletId", bracelets.get(selectBraceletId).getBraceletid());
                        startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚端绑定手环");
                    }
                    break;
                case FRAGMENT_SLEEP:
                    if (bracelets != null && bracelets.size() > 0) {
                        Intent intent = new Intent(mContext, HealthChartActivity.class);
                        intent.putExtra("braceletid", bracelets.get(selectBraceletId).getBraceletid());
                        // healthtype tells HealthChartActivity which chart to draw: "2" for sleep
                        // here and "3" for steps below.
                        intent.putExtra("healthtype", "2");
                        mContext.startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚端绑定手环");
                    }
                    break;
                case FRAGMENT_SPORT:
                    if (bracelets != null && bracelets.size() > 0) {
                        Intent intent = new Intent(mContext, HealthChartActivity.class);
                        intent.putExtra("braceletid", bracelets.get(selectBraceletId).getBraceletid());
                        intent.putExtra("healthtype", "3");
                        mContext.startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚端绑定手环");
                    }
                    break;
                case FRAGMENT_ABPM:
                    if (bracelets != null && bracelets.size() > 0) {
                        Intent intent = new Intent(mContext, BloodPressureDetailActivity.class);
                        intent.putExtra("braceletId", bracelets.get(selectBraceletId).getBraceletid());
                        startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚端绑定手环");
                    }
                    break;
                case FRAGMENT_SBMG:
                    if (bracelets != null && bracelets.size() > 0) {
                        Intent intent = new Intent(mContext, SBMGDetailActivity.class);
                        intent.putExtra("braceletId", bracelets.get(selectBraceletId).getBraceletid());
                        startActivity(intent);
                    } else {
                        UIUtils.ToastMessage(mContext, "请咚咚端绑定手环");
                    }
                    break;
                // The behaviour card has no detail screen and shows only a "stay tuned" toast.
                case FRAGMENT_BEHAVIOUR:
                    UIUtils.ToastMessage(mContext, "敬请期待");
                    break;
            }
        }
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Handles the bracelet selector icon and the "not opened" tip; other ids do nothing.
        switch (view.getId()) {
            // 点击切换手环按钮
            case R.id.iv_select_bracelet:
                // Refetches with isShow true, so the reply goes to showDialog instead of
                // updateUIData; without a network a toast is shown and nothing is sent.
                if (NetHelper.isNetworkAvailable(mContext)) {
                    pbraceletdata(deviceid, "http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action", true);
                } else {
                    UIUtils.ToastMessage(mContext, "网络异常,请稍后再试...");
                }
                break;
            case R.id.show_carfragment_tip_not_open_rl:
                UIUtils.ToastMessage(mContext, "敬请期待");
                // Tries two specific browser packages in turn, moving to the next when
                // startBrowser throws, and finally calls it with no package so the system can pick
                // a browser; an exception on the last attempt is not caught.
                try {
                    AppUtils.startBrowser(mContext, "http://www.vendor.example/",
                            "com.UCMobile", "com.UCMobile.main.UCMobile");
                } catch (Exception e) {
                    try {
                        AppUtils.startBrowser(mContext, "http://www.vendor.example/",
                                "com.tencent.mtt", "com.tencent.mtt.SplachActivity");
                    } catch (Exception e1) {
                        AppUtils.startBrowser(mContext, "http://www.vendor.example/",
                                null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 先查询本地保存的设备id，没有则取第一个设备的id
     */
    private void getDeviceId() {
        // The same preference is read twice: once to test for empty and once to take the value.
        if (TextUtils.isEmpty(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", ""))) {
            // Without a saved id the first known device is used; with an empty device list
            // deviceid keeps its previous value.
            if (Constant.mDevices.size() > 0) {
                deviceid = Constant.mDevices.get(0).getDeviceid();
            }
        } else {
            deviceid = preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", "");
        }
    }

    // 秒转为 时:分
    private String getTime(long seconds) {
        // Integer division: 7385 seconds gives hour 2, remainder 185, min 3, so "2:3"; the seconds
        // are dropped.
        int hour = (int) (seconds / 3600);
        int zy = (int) (seconds % 3600);
        int min = zy / 60;
        return hour + ":" + min;
    }

    /**
     * 切换绑定其他设备
     */
    public void onEventMainThread(DeviceInfoEvent deviceInfoevent) {
        // Called on the main thread by EventBus when another device is chosen; the new id replaces
        // deviceid and the card is refreshed from the server.
        deviceid = deviceInfoevent.getDeviceid();
        pbraceletdata(deviceid, "http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action", false);
    }

    /**
     * 绑定手环 或 解绑手环
     *
     * @param bracelets
     */
    public void onBracesThread(List<Breacelets> bracelets) {
        // Replaces the list and refetches; the reply overwrites this list again if the server
        // returns bracelets.
        this.bracelets = bracelets;
        pbraceletdata(deviceid, "http://203.0.113.10:80/ibama/bracelet/pbraceletdata.action", false);
    }

    /**
     * 收到手环数据时刷新CircularProcessView
     */
    public void onEventMainThread(BraceletDataEvent event) {
        // Called on the main thread by EventBus for every bracelet reading; it updates the battery
        // and connection widgets first, then the card's values only for the selected bracelet.
        if (event != null) {
            //电量
            if (event.getBraceletBattery() != null) {
                // The battery string must be a decimal integer; Integer.valueOf throws
                // NumberFormatException otherwise.
                ppvPower.setCurrentProcess(Integer.valueOf(event.getBraceletBattery()));
            }
            //手环是否在线
            if (event.isOnline()) {
                ppvPower.setVisibility(View.VISIBLE);
                ivHandler.setVisibility(View.VISIBLE);
            } else if (!event.isGetDataSuccess) {
                ppvPower.setVisibility(View.GONE);
                ivHandler.setVisibility(View.GONE);
                //处理异常
                if (mCurIndex == FRAGMENT_HEART_RATE) {
                    // Clearing heartValue makes the next updateUIData use the stored last heart
                    // rate instead of the stale live one.
                    heartValue = 0;
                    bcpvProcess.setDefaultHeartRate();
                    return;
                } else if (mCurIndex == FRAGMENT_SPORT) {
                    bcpvProcess.setDefaultStep();
                    step = 0;
                    return;
                } else {
                    if (mCurIndex == FRAGMENT_SLEEP)
                        bcpvProcess.setDefaultSleep();
                    return;
                }
            }
            // 是否显示开通提示
            if (event.isShowTipOpen) {
                if (mCurIndex == FRAGMENT_ABPM
                        && event.position == 4) {
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                    bcpvProcess.setAbpmRateAnim(82, 128);
                } else if (mCurIndex == FRAGMENT_SBMG
                        && event.position == 5) {
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                    bcpvProcess.setSbmgAnim((float) 5.3);
                }
            }
           // "1" means connected; any other value, including null, hides the connection icon and
           // empties the battery bar.
           if("1".equals(event.getIfConnected()))
            {
                ivHandler.setVisibility(View.VISIBLE);
            }else {
                ivHandler.setVisibility(View.GONE);
               ppvPower.setCurrentProcess(0.0F);
            }
            Log.e(TAG, " event.isOnline() " + event.isOnline() + " event.getIfConnected() " + event.getIfConnected());
            // Values are applied only when the event's bracelet id equals the id of the bracelet
            // at selectBraceletId, so readings from other bracelets are ignored.
            if (event.getBraceletId() != null
                    && bracelets != null
                    && bracelets.get(selectBraceletId) != null
                    // 收到的手环数据
                    && bracelets.get(selectBraceletId).getBraceletid().equals(event.getBraceletId())) {
                if (mCurIndex == FRAGMENT_HEART_RATE) {
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    // 实时心率
                    String heartRate = event.getHeartRate();
                    // 保存的手环下标
                    selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
                    if (selectBraceletId >= bracelets.size()) {
                        selectBraceletId = 0;
                    }
                    Breacelets breacelet = null;
                    if (bracelets != null && bracelets.size() > 0) {
                        breacelet = bracelets.get(selectBraceletId);
                    }
                    // 实时心率为空或为0
                    if (heartRate == null || heartRate.equals("0")) {
                        // 当且仅当手环离线数据存在
                        if (breacelet != null && breacelet.getHreatrate().getLastHeart() != 0) {
                            bcpvProcess.setHeartRateAnim(breacelet.getHreatrate().getLastHeart());
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                    , breacelet.getHreatrate().getMinhr() + ""));
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                    , breacelet.getHreatrate().getMaxhr() + ""));
                        } else {
                            heartValue = 0;
                            bcpvProcess.setHeartRateAnim(0);
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                    , heartValue + ""));
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                    , heartValue + ""));
                        }
                    } else {
                        // The live string must parse as an integer; it is kept in heartValue so
                        // updateUIData prefers it later.
                        heartValue = Integer.valueOf(heartRate);
                        bcpvProcess.setHeartRateAnim(heartValue);
                        //-------保持最大最小值-----------
                        if (bracelets != null && bracelets.size() > 0) {
                            Breacelets breacelet1 = bracelets.get(selectBraceletId);
                            tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                    breacelet1.getHreatrate().getMinhr() + ""));
                            tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format),
                                    breacelet1.getHreatrate().getMaxhr() + ""));
                            // Widens the displayed range with the live value: stored min 60 and
                            // max 100 with a live 55 shows min 55, max 100; a live 110 shows max
                            // 110.
                            if ((breacelet1 != null) && (breacelet1.getHreatrate() != null) && (breacelet1.getHreatrate().getMinhr() > (heartValue))) {
                                tvItemText1.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                        , heartValue + ""));
                            }
                            if ((breacelet1 != null) && (breacelet1.getHreatrate() != null) && (breacelet1.getHreatrate().getMaxhr() < (heartValue))) {
                                tvItemText2.setText(String.format(getResources().getString(R.string.cf_heart_rate_format)
                                        , heartValue + ""));
                            }
                        }
                    }
                } else if (mCurIndex == FRAGMENT_SLEEP) {
                    // 睡眠数据显示
                    // 保存的手环下标
                    selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
                    if (selectBraceletId >= bracelets.size()) {
                        selectBraceletId = 0;
                    }
                    if (event.bracelets != null) {
                        Breacelets breaceletsSleep = event.bracelets.get(selectBraceletId);
                        int sl = (int) breaceletsSleep.getSleeptime();
                        Log.e(TAG, " FRAGMENT_SLEEP " + sl);
                        if (sl == 0)
                            sleepTarget = 36000;
                        else
                            sleepTarget = sl;
                        bcpvProcess.setSleepTargerValue(sleepTarget);
                        bcpvProcess.setSleepTimeAnim(breaceletsSleep.getSleep().getAvgts());

                        String getupStr = breaceletsSleep.getSleep().getGetuptime();
                        if (TextUtils.isEmpty(getupStr))
                            getupStr = "00:00";
                        bcpvProcess.setSleepGetUp(String.format(getResources().getString(R.string.cf_sleep_getup_format), getupStr));

                        String sleepinStr = breaceletsSleep.getSleep().getInsleeptime();
                        if (TextUtils.isEmpty(sleepinStr))
                            sleepinStr = "00:00";
                        bcpvProcess.setSleepSleepIn(String.format(getResources().getString(R.string.cf_sleep_sleepin_format), sleepinStr));

                        String[] tDeep = getTime(breaceletsSleep.getSleep().getAvgds()).split(":");
                        tvItemText1.setText(String.format(
                                getResources().getString(R.string.cf_sleep_format), tDeep[0], tDeep[1]));

                        String[] tLow = getTime(breaceletsSleep.getSleep().getAvgls()).split(":");
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sleep_format), tLow[0], tLow[1]));
                    }
                } else if (mCurIndex == FRAGMENT_SPORT) {
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.VISIBLE);
                    // 运动数据显示
                    // 保存的手环下标
                    selectBraceletId = preferences.getInt(IbmApplication.getInstance().getUserName() + "health_fragment_bracerate_id", 0);
                    if (selectBraceletId >= bracelets.size()) {
                        selectBraceletId = 0;
                    }
                    // The step target comes from the event's list at the selected index; when the
                    // event carries no list the previous target stays.
                    if (event.bracelets != null && event.bracelets.get(selectBraceletId) != null) {
                        int s = (int) event.bracelets.get(selectBraceletId).getSteps();
                        Log.e(TAG, " FRAGMENT_SPORT " + s);
                        if (s == 0) {
                            stepTarget = 10000;
                        } else {
                            stepTarget = s;
                        }
                        bcpvProcess.setSportTargerValue(stepTarget);
                    }
                    // The live step count is kept in step for later server refreshes; a missing
                    // count draws 0 without clearing step.
                    if (event.getSteps() != null) {
                        step = Integer.valueOf(event.getSteps());
                        bcpvProcess.setStepAnim(step);
                    } else {
                        bcpvProcess.setStepAnim(0);
                    }
                    if (event.getCalories() != null) {
                        // Calories and distance arrive as integer strings and are shown divided by
                        // 1000 with two decimals; a missing value leaves the old text.
                        double sumcalorie = Integer.valueOf(event.getCalories());
                        tvItemText1.setText(String.format(getResources().getString(R.string.cf_sport_format1), df.format(sumcalorie / 1000)));
                    }
                    if (event.getDistance() != null) {
                        double sumdistance = Integer.valueOf(event.getDistance());
                        tvItemText2.setText(String.format(getResources().getString(R.string.cf_sport_format2), df.format(sumdistance / 1000)));
                    }
                } else if (mCurIndex == FRAGMENT_ABPM) {
                    // Blood pressure and blood sugar cards only adjust visibility here; their
                    // numbers are not taken from the event.
                    tvItemAbmpText.setVisibility(View.VISIBLE);
                    tvItemAbmp2.setVisibility(View.VISIBLE);
                    ivSelectBracelet.setVisibility(View.GONE);
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                } else if (mCurIndex == FRAGMENT_SBMG) {
                    tvItemAbmpText.setVisibility(View.GONE);
                    tvItemAbmp2.setVisibility(View.GONE);
                    ivSelectBracelet.setVisibility(View.GONE);
                    ppvPower.setVisibility(View.GONE);
                    ivHandler.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so this fragment stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void showDialog() {
        // Shows a "no bracelet bound" toast when there is no list; with a list it does nothing.
        if (bracelets == null) {
            Toast.makeText(getActivity(), "没有绑定手环", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从服务器拉取手环数据
     *
     * @param deviceid
     * @param url
     * @param isShow
     */
    public void pbraceletdata(String deviceid, String url, boolean isShow) {
        // Sends a POST with deviceid and the app's authorization value as body parameters; the
        // reply is handled on the callback below.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("Authorization", IbmApplication.authorization);

        //携带请求参数
        params.addQueryStringParameter("wd", "xUtils");

        //发送请求
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Rebuilds the reply into jsonObj with every bracelet's sleep, step and hreatrate
                // filled in, so Gson always receives objects with numeric fields.
                Log.e(TAG, " --card pbraceletdata---result--- " + result);
                JSONObject jsonObj = new JSONObject();
                String strObj = "";
                try {
                    JSONObject obj = new JSONObject(result);
                    // Raw text of the list, kept to detect an empty array; if parsing throws,
                    // strObj may stay "" and jsonObj has no breacelets key.
                    strObj = obj.getString("breacelets");
                    JSONArray array = obj.getJSONArray("breacelets");
                    JSONArray array2 = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        String sleep, step, hreatrate;
                        JSONObject arrayobj = array.getJSONObject(i);
                        sleep = arrayobj.getString("sleep");
                        step = arrayobj.getString("step");
                        hreatrate = arrayobj.getString("hreatrate");
                        // 空数据时补默认值
                        if (TextUtils.isEmpty(sleep) || "{}".equals(sleep)) {
                            sleep = "{\"avgls\":0,\"avgds\":0,\"getuptime\":\"\",\"recordtime\":\"\",\"avgts\":0,\"insleeptime\":\"\"}";
                            // An empty or "{}" sleep entry is replaced by an object with every
                            // field zero or empty, matching the fields updateUIData reads.
                            JSONObject sleepObj = new JSONObject();
                            sleepObj.put("avgls", 0);
                            sleepObj.put("avgds", 0);
                            sleepObj.put("getuptime", "");
                            sleepObj.put("recordtime", "");
                            sleepObj.put("avgts", 0);
                            sleepObj.put("insleeptime", "");
                            arrayobj.put("sleep", sleepObj);
                        }
                        // 空数据时补默认值
                        if (TextUtils.isEmpty(step) || "{}".equals(sleep)) {
                            // Same zero-filled replacement for the step entry: distance, calorie
                            // and step sums set to 0.
                            JSONObject stepObj = new JSONObject();
                            stepObj.put("sumdistance", 0);
                            stepObj.put("recordtime", "");
                            stepObj.put("sumcalorie", 0);
                            stepObj.put("sumstep", 0);
                            arrayobj.put("step", stepObj);
                        }
                        // 空数据时补默认值
                        if (TextUtils.isEmpty(hreatrate) || "{}".equals(sleep)) {
                            // Same zero-filled replacement for the heart rate entry, giving 0 for
                            // min, max and average.
                            JSONObject hreatrateObj = new JSONObject();
                            hreatrateObj.put("minhr", 0);
                            hreatrateObj.put("maxhr", 0);
                            hreatrateObj.put("recordtime", "");
                            hreatrateObj.put("avghr", 0);
                            arrayobj.put("hreatrate", hreatrateObj);
                        }
                        // Entries are written back at the same index, so the list order matches
                        // the server's, which selectBraceletId relies on.
                        array2.put(i, arrayobj);
                    }
                    jsonObj.put("breacelets", array2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: a reply of {"breacelets":[]} gives strObj "[]", which shows a "no
                // bracelet bound" toast and clears bracelets.
                if (!"[]".equals(strObj)) {
                    HealthBreaceletsBean bean = new Gson().fromJson(jsonObj.toString(), HealthBreaceletsBean.class);
                    // A null or empty parsed list leaves bracelets and the display unchanged.
                    if (bean.getBreacelets() != null && bean.getBreacelets().size() != 0) {
                        bracelets = bean.getBreacelets();
                        // isShow is true only for the bracelet selector tap; other callers redraw
                        // the card through updateUIData.
                        if (isShow) {
                            showDialog();
                        } else {
                            updateUIData();
                        }
                    }
                } else {
                    UIUtils.ToastMessage(mContext, "未绑定手环");
                    bracelets = null;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure only shows the network error toast; bracelets and the
                // display keep their previous values.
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

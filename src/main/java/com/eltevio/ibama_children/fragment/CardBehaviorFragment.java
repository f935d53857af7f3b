/*
 * Shows one behavior card: a circular progress ring with an icon and a styled title, plus a tip
 * panel that opens a web page in a browser. The view is built once and cached in mFragmentView, so
 * later onCreateView calls reuse it instead of inflating again. The ring animation starts on first
 * build, on every resume, and whenever a BehaviorDataEvent arrives with isBehaviorComing set.
 * Event delivery depends on the EventBus registration made on first build and dropped in
 * onDestroy. Tapping the ring swaps the data panel for the tip panel, and tapping the tip panel
 * launches the browser.
 */
package com.eltevio.ibama_children.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.BehaviorDataEvent;
import com.eltevio.ibama_children.domain.Breacelets;
import com.eltevio.ibama_children.domain.DeviceInfoEvent;
import com.eltevio.ibama_children.utils.AppUtils;
import com.eltevio.ibama_children.widget.stopwatchView.CircularProcessView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class CardBehaviorFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CardBehaviorFragment.class.getSimpleName();
    public static final int FRAGMENT_BEHAVIOUR = 10103;
    private static final String FRAGMENT_INDEX = "fragment_index";
    private static final String FRAGMENT_DATA = "fragment_data";
    private int mCurIndex = -1;
    private View mFragmentView;
    private CircularProcessView bcpvProcess;
    private TextView tvTypeTitle;
    private Typeface font;
    private boolean isPrepared;

    public LinearLayout mShowCarFragmentInfoLL;//行为数据展示界面
    public RelativeLayout mShowTipNotOpenRL;//行为数据未开通服务界面

    /**
     * Stores the index and bracelet list as fragment arguments so they survive recreation; only
     * the index is read back in onCreateView. The list is cast to Serializable, so a List
     * implementation that is not Serializable throws ClassCastException here.
     */
    public static CardBehaviorFragment newInstance(int index, List<Breacelets> bracelets) {

        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        bundle.putSerializable(FRAGMENT_DATA, (Serializable) bracelets);
        CardBehaviorFragment fragment = new CardBehaviorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading arguments, inflating and registering happen only while no view is cached. This
        // keeps the EventBus registration to one per instance, matching the single unregister in
        // onDestroy; EventBus rejects a second register of the same subscriber.
        if (mFragmentView == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            intiBaseView(inflater, container);

            EventBus.getDefault().register(this);

            lazyLoad();
        }
        // A cached view may still be attached to the container of an earlier creation. It must be
        // detached here, or the framework would fail when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    private boolean mHasLoadedOnce;

    @Override
    protected void lazyLoad() {
        // lazyLoad can run before intiBaseView has assigned the ring, so the null check skips the
        // animation in that case.
        if (bcpvProcess != null) {
            bcpvProcess.setBehaviorAnim(11);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void intiBaseView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the framework attaches the returned view itself. mContext
        // must already be set, since the font below is loaded from its assets.
        mFragmentView = inflater.inflate(R.layout.fragment_show_action_condition, container, false);

        mShowCarFragmentInfoLL = (LinearLayout) mFragmentView.findViewById(R.id.show_carbehavior_fragment_ll);

        bcpvProcess = (CircularProcessView) mFragmentView.findViewById(R.id.bcpv_view_behavior);
        // Field initializers run at construction, before onCreateView, so onCircleClickListener is
        // already non-null when it is handed to the ring.
        bcpvProcess.setOnCircleClickListener(onCircleClickListener);

        tvTypeTitle = (TextView) mFragmentView.findViewById(R.id.tv_behavior_type_title);
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/heiti.ttf");
        tvTypeTitle.setTypeface(font);
        tvTypeTitle.setTextColor(Color.parseColor("#5D8BC0"));
        tvTypeTitle.setText(R.string.cf_behavior_rate);

        mShowTipNotOpenRL = (RelativeLayout) mFragmentView.findViewById(R.id.show_carbehavior_tip_not_open_rl);
        mShowTipNotOpenRL.setOnClickListener(this);


        bcpvProcess.setProcessBackgroudResource(R.drawable.ring_bg_xinwei);
        bcpvProcess.setShowType(5);
        bcpvProcess.setIconResource(R.drawable.analysis);
    }

    /**
     * Shows the not-opened tip. GONE rather than INVISIBLE removes the data panel from layout, so
     * the tip panel can take its space.
     */
    private CircularProcessView.OnCircleClickListener onCircleClickListener = new CircularProcessView.OnCircleClickListener() {
        @Override
        public void onClick() {
            mShowTipNotOpenRL.setVisibility(View.VISIBLE);
            mShowCarFragmentInfoLL.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        // bcpvProcess is assigned in onCreateView, which runs before onResume, so the animation
        // call cannot hit a null ring here.
        bcpvProcess.setBehaviorAnim(11);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_carbehavior_tip_not_open_rl:
                // Tries browsers in order: a first named browser package, then a second, then null
                // package and class as the last attempt. Each fallback runs only when the previous
                // startBrowser call throws.
                try {
                    AppUtils.startBrowser(mContext, "http://www.brandsite.example/", "com.UCMobile", "com.UCMobile.main.UCMobile");
                } catch (Exception e) {
                    try {
                        AppUtils.startBrowser(mContext, "http://www.brandsite.example/", "com.tencent.mtt", "com.tencent.mtt.SplachActivity");
                    } catch (Exception e1) {
                        AppUtils.startBrowser(mContext, "http://www.brandsite.example/", null, null);

                    }

                }
                break;
        }
    }

    private void updateUIData() {

    }

    public void onEventMainThread(DeviceInfoEvent deviceInfoevent) {


    }

    public void onBracesThread(List<Breacelets> bracelets) {
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, which the view update needs. Events
     * that are null or lack isBehaviorComing leave the ring untouched.
     */
    public void onEventMainThread(BehaviorDataEvent event) {
        if (event != null && event.isBehaviorComing) {
            bcpvProcess.setBehaviorAnim(11);
        }
    }

    @Override
    public void onDestroy() {
        // The view is cached across view destruction, so the subscription is tied to the
        // fragment's whole life rather than to its view.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

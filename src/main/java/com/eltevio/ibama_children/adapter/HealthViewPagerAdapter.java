/*
 * Pages through a list of bracelet wearers, using one pre-built view per page, and fills each page
 * with that wearer's health figures. The views and users lists are read at the same index, so
 * users needs at least as many entries as views. Each page opens on the heart-rate tab. A
 * RadioGroup switches between heart rate, sleep and steps by toggling three panels and rewriting
 * the shared icon, title and four bottom text views. Tapping the round icon opens
 * HealthChartActivity with the wearer's accountid and the selected tab.
 */
package com.eltevio.ibama_children.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.HealthChartActivity;
import com.eltevio.ibama_children.domain.Breacelets;

import java.text.DecimalFormat;
import java.util.List;

public class HealthViewPagerAdapter extends PagerAdapter{
    private Activity activity;
    private List<View> views;
    private List<Breacelets> users;

    /**
     * Both lists are kept by reference and are not copied.
     */
    public HealthViewPagerAdapter(List<View> views,  List<Breacelets> users, Activity activity) {
        this.views = views;
        this.activity = activity;
        this.users = users;
    }
    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }
    /**
     * 销毁预加载以外的view对象
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }
    /**
     * 返回要滑动的VIew的个数
     */
    @Override
    public int getCount() {
        // A null view list yields no pages.
        return views != null ? views.size():0 ;
    }
    /**
     * 取出当前页的view,并添加到container中
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The wearer for this page comes from the same index as its view.
        final Breacelets bean = users.get(position);
        // Widgets are looked up by id through the pager container that now holds this page.
        TextView tv_bracelet_name =(TextView) container.findViewById(R.id.tv_bracelet_name);
        final ImageView iv_bracelet_round=(ImageView) container.findViewById(R.id.iv_bracelet_round);
        TextView tv_bracelet_name2=(TextView) container.findViewById(R.id.tv_bracelet_name);
        final TextView tv_health_type=(TextView) container.findViewById(R.id.tv_health_type);
        final LinearLayout ll_heart_rate=(LinearLayout) container.findViewById(R.id.ll_heart_rate);
        final TextView tv_heart_rate_num=(TextView) container.findViewById(R.id.tv_heart_rate_num);
        final LinearLayout ll_health_sleep=(LinearLayout) container.findViewById(R.id.ll_health_sleep);
        final TextView tv_sleep_hour=(TextView) container.findViewById(R.id.tv_sleep_hour);
        final TextView tv_sleep_min=(TextView) container.findViewById(R.id.tv_sleep_min);
        final TextView tv_get_up=(TextView) container.findViewById(R.id.tv_get_up);
        final TextView tv_go_to_sleep=(TextView) container.findViewById(R.id.tv_go_to_sleep);
        final LinearLayout ll_health_bushu=(LinearLayout) container.findViewById(R.id.ll_health_bushu);
        final TextView tv_bushu_num=(TextView) container.findViewById(R.id.tv_bushu_num);
        final TextView tv_bushu_target=(TextView) container.findViewById(R.id.tv_bushu_target);
        final RelativeLayout rl_bottom_data=(RelativeLayout) container.findViewById(R.id.rl_bottom_data);
        final TextView tv_bottom_1=(TextView) container.findViewById(R.id.tv_bottom_1);
        final TextView tv_bottom_2=(TextView) container.findViewById(R.id.tv_bottom_2);
        final TextView tv_bottom_3=(TextView) container.findViewById(R.id.tv_bottom_3);
        final TextView tv_bottom_4=(TextView) container.findViewById(R.id.tv_bottom_4);
        final RadioGroup rg_health_radiobut=(RadioGroup) container.findViewById(R.id.rg_health_radiobut);
        final RadioButton rb_one_selector=(RadioButton) container.findViewById(R.id.rb_one_selector);
        final RadioButton rb_two_selector=(RadioButton) container.findViewById(R.id.rb_two_selector);
        final RadioButton rb_three_selector=(RadioButton) container.findViewById(R.id.rb_three_selector);

        tv_bracelet_name.setVisibility(View.VISIBLE);
        tv_bracelet_name.setText(bean.getNickname());
// 默认显示第一页（心率）
        rb_one_selector.setChecked(true);
        // The heart tab is drawn by hand here because setChecked above runs before the listener is
        // attached and so does not trigger it.
        iv_bracelet_round.setImageResource(R.drawable.xinlv);
        tv_health_type.setText(activity.getResources().getString(R.string.heart_rate));
        // Without heart-rate data, the number and the bottom texts keep whatever the layout
        // already shows.
        if(bean.getHreatrate()!=null) {
            tv_heart_rate_num.setText(bean.getHreatrate().getAvghr()+"");
        }
        ll_heart_rate.setVisibility(View.VISIBLE);
        ll_health_sleep.setVisibility(View.INVISIBLE);
        ll_health_bushu.setVisibility(View.INVISIBLE);
        rl_bottom_data.setVisibility(View.VISIBLE);
        if(bean.getHreatrate()!=null) {
            tv_bottom_1.setText(activity.getResources().getString(R.string.lowest_heart_rate));
            tv_bottom_2.setText(activity.getResources().getString(R.string.highest_heart_rate));
            tv_bottom_3.setText(bean.getHreatrate().getMinhr() + " bpm");
            tv_bottom_4.setText(bean.getHreatrate().getMaxhr() + " bpm");
        }

        // A new listener is attached each time the page is instantiated; it captures this page's
        // bean and widgets.
        rg_health_radiobut.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==rb_one_selector.getId()){
                    ll_heart_rate.setVisibility(View.VISIBLE);
                    ll_health_sleep.setVisibility(View.INVISIBLE);
                    ll_health_bushu.setVisibility(View.INVISIBLE);
                    rl_bottom_data.setVisibility(View.VISIBLE);
                    iv_bracelet_round.setImageResource(R.drawable.xinlv);
                    tv_health_type.setText(activity.getResources().getString(R.string.heart_rate));
                    if(bean.getHreatrate()!=null) {
                        tv_bottom_1.setText(activity.getResources().getString(R.string.lowest_heart_rate));
                        tv_bottom_2.setText(activity.getResources().getString(R.string.highest_heart_rate));
                        tv_bottom_3.setText(bean.getHreatrate().getMinhr() + " bpm");
                        tv_bottom_4.setText(bean.getHreatrate().getMaxhr() + " bpm");
                    }
                }else if(checkedId==rb_two_selector.getId()){
                    ll_heart_rate.setVisibility(View.INVISIBLE);
                    ll_health_sleep.setVisibility(View.VISIBLE);
                    ll_health_bushu.setVisibility(View.INVISIBLE);
                    rl_bottom_data.setVisibility(View.VISIBLE);
                    iv_bracelet_round.setImageResource(R.drawable.shuimian);
                    tv_health_type.setText(activity.getResources().getString(R.string.text_sleep));
                    if(bean.getSleep()!=null) {
                        // avgts is split as seconds into hours and minutes. For example, 27000
                        // gives 27000/3600 = 7 h, and the remainder 1800/60 gives 30 min. Leftover
                        // seconds are dropped.
                        long zsleepZtime =bean.getSleep().getAvgts();
                        long zhous = zsleepZtime / 3600;
                        long zm =(zsleepZtime % 3600) / 60;
                        tv_sleep_hour.setText(zhous+"");
                        tv_sleep_min.setText(zm+"");
                        String getuptime =bean.getSleep().getGetuptime();
                        // A null or empty get-up time is shown as 00:00.
                        if (TextUtils.isEmpty(getuptime)) {
                            getuptime = "00:00";
                        }
                        String insleeptime =bean.getSleep().getInsleeptime();
                        // A null or empty time of falling asleep is likewise shown as 00:00.
                        if (TextUtils.isEmpty(insleeptime)) {
                            insleeptime = "00:00";
                        }
                        // Each format string takes the time text as its single argument.
                        tv_get_up.setText(String.format(activity.getString(R.string.get_up), getuptime));
                        tv_go_to_sleep.setText(String.format(activity.getString(R.string.go_to_sleep), insleeptime));
                        tv_bottom_1.setText(activity.getResources().getString(R.string.dead_sleep_time));
                        tv_bottom_2.setText(activity.getResources().getString(R.string.light_sleep_time));
                        // Deep sleep (avgds) is split into hours and minutes the same way as
                        // avgts, and sleep_time takes both as strings.
                        long ssleepStime =bean.getSleep().getAvgds();
                        long shous = ssleepStime / 3600;
                        long sm =(ssleepStime % 3600) / 60;
                        String text1 = String.format(activity.getString(R.string.sleep_time),shous+"",sm+"");
                        tv_bottom_3.setText(text1);
                        // Light sleep (avgls) uses the same split and format as deep sleep.
                        long qsleepStime =bean.getSleep().getAvgls();
                        long qhous = qsleepStime / 3600;
                        long qm =(qsleepStime % 3600) / 60;
                        String text2 = String.format(activity.getString(R.string.sleep_time),qhous+"",qm+"");
                        tv_bottom_4.setText(text2);
                    }
                }else if(checkedId==rb_three_selector.getId()){
                    ll_heart_rate.setVisibility(View.INVISIBLE);
                    ll_health_sleep.setVisibility(View.INVISIBLE);
                    ll_health_bushu.setVisibility(View.VISIBLE);
                    rl_bottom_data.setVisibility(View.VISIBLE);
                    iv_bracelet_round.setImageResource(R.drawable.bushu);
                    tv_health_type.setText(activity.getResources().getString(R.string.text_bushu));
                    // The calorie and distance labels are set even when there is no step data,
                    // while the numbers are only set when there is.
                    tv_bottom_1.setText(activity.getResources().getString(R.string.calories));
                    tv_bottom_2.setText(activity.getResources().getString(R.string.travel_mileage));
                    if(bean.getStep()!=null) {
                        tv_bushu_num.setText(bean.getStep().getSumstep() + "");
                        // The target comes from the wearer's own steps value, not from the step
                        // record.
                        tv_bushu_target.setText(String.format(activity.getString(R.string.target_bushu), bean.getSteps()));
                        // The pattern "0.0" keeps one decimal. A sumcalorie of 12345 becomes
                        // 12.345, shown as "12.3", and a sumdistance of 5000 shows as "5.0".
                        DecimalFormat df = new DecimalFormat("0.0");
                        String text1 = String.format(activity.getString(R.string.calories_num), df.format(bean.getStep().getSumcalorie() / 1000.0));
                        String text2 = String.format(activity.getString(R.string.km_num), df.format(bean.getStep().getSumdistance() / 1000.0));
                        tv_bottom_3.setText(text1);
                        tv_bottom_4.setText(text2);
                    }
                }
            }
        });
        iv_bracelet_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent health =new Intent(activity, HealthChartActivity.class);
                // The chart screen receives the wearer's accountid field directly.
                health.putExtra("accountid",bean.accountid);
                // The chart screen gets the type of the tab this page shows as a string "1" to "3".
                switch (rg_health_radiobut.getCheckedRadioButtonId()){
                    case R.id.rb_one_selector:
                        health.putExtra("healthtype","1");
                        break;
                    case R.id.rb_two_selector:
                        health.putExtra("healthtype","2");
                        break;
                    case R.id.rb_three_selector:
                        health.putExtra("healthtype","3");
                        break;
                }
                // If no tab button were checked, the intent would go out without a healthtype
                // extra.
                activity.startActivity(health);
            }
        });
        // The page view is also the key object that isViewFromObject compares against.
        return views.get(position);
    }
    /**
     * Nothing is restored, matching saveState, which saves nothing.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * The pager's update hooks need no work here.
     */
    @Override
    public void startUpdate(View container) {
    }
    /**
     * 结束滑动
     */
    @Override
    public void finishUpdate(View container) {
    }
}

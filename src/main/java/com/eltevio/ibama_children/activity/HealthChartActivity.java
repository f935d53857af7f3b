/*
 * Shows one health metric for an account as three line charts: by weekday, by week of the month,
 * and by month of the year. onCreate reads the metric type and account id from the Intent, labels
 * the charts and starts an asynchronous POST. It then draws all three charts at once from the
 * still-null lists, so each first appears empty with its y axis capped at 6. When the reply
 * arrives, its weekdata, monthdata and yeardata arrays are parsed with Gson into weekbean,
 * monthbean and yearbean, and a what=1 message to mHandler makes setData1, setData2 and setData3
 * rebuild and redraw the charts. Each setData method scales values by metric type and stores its
 * maximum in yMax1..yMax3, which decides between a fixed and an automatic y-axis top.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.Weekdata;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.TimeUtils;
import com.eltevio.ibama_children.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 心率、睡眠、计步图表Activity
 */
public class HealthChartActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tv_chart1_tag, tv_chart2_tag, tv_chart3_tag;
    private RelativeLayout rl_back_health;

    private LineChart mChart1;
    private LineChart mChart2;
    private LineChart mChart3;

    private String healthtype;//数据类型  1 心率 2 睡眠 3 计步数
    private String accountid;
    /**
     * Largest scaled value from the latest fill of chart 1, 2 or 3. It stays 0 until data arrives
     * and keeps its old value when a later fill has no points.
     */
    private float yMax1, yMax2, yMax3;

    /**
     * Only message code 1 is handled. pstatdata sends it after parsing, and it redraws all three
     * charts from whatever lists are set at that moment.
     */
    private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData1();
                    setData2();
                    setData3();
                    break;
            }
        }
    };
    /**
     * The HTTP callback triggers the redraw through this handler's message queue rather than
     * calling the setData methods directly.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);
    /**
     * These three lists are set only by pstatdata's success callback. A null list is treated by
     * the setData methods the same as one with no entries.
     */
    private List<Weekdata> weekbean = null;
    private List<Weekdata> monthbean = null;
    private List<Weekdata> yearbean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthchart);
        // initView must run first, because it reads the healthtype and accountid that initData
        // switches on and sends.
        initView();
        initData();
    }

    private void initView() {
        // Either extra may be absent, and the field then stays null.
        Intent intent = getIntent();
        if (intent != null) {
            healthtype = intent.getStringExtra("healthtype");
            accountid = intent.getStringExtra("accountid");
        }
        rl_back_health = (RelativeLayout) this.findViewById(R.id.rl_back_health);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);

        tv_chart3_tag = (TextView) findViewById(R.id.tv_chart3_tag);
        tv_chart1_tag = (TextView) findViewById(R.id.tv_chart1_tag);
        tv_chart2_tag = (TextView) findViewById(R.id.tv_chart2_tag);
        tv_chart3_tag = (TextView) findViewById(R.id.tv_chart3_tag);
        // chart
        mChart1 = (LineChart) findViewById(R.id.chart1);
        mChart2 = (LineChart) findViewById(R.id.chart2);
        mChart3 = (LineChart) findViewById(R.id.chart3);

        // Only the back view gets a listener, and onClick finishes the activity for it.
        rl_back_health.setOnClickListener(this);
    }

    private void initData() {

        // healthtype must be non-null here, since a switch on a null String throws
        // NullPointerException. An unmatched value leaves the tags and title unchanged, but the
        // request and chart drawing still run.
        switch (healthtype) {
            // The heart-rate case sets no title text, so the title keeps whatever the layout gives
            // it.
            case "1":
                tv_chart1_tag.setText(getResources().getString(R.string.heart_rate_company));
                tv_chart2_tag.setText(getResources().getString(R.string.heart_rate_average));
                tv_chart3_tag.setText(getResources().getString(R.string.heart_rate_average));
                break;
            case "2":
                tvTitle.setText("睡眠");
                tv_chart1_tag.setText(getResources().getString(R.string.sleep_company));
                tv_chart2_tag.setText(getResources().getString(R.string.sleep_average));
                tv_chart3_tag.setText(getResources().getString(R.string.sleep_average));
                break;
            case "3":
                tvTitle.setText("计步");
                tv_chart1_tag.setText(getResources().getString(R.string.step_average));
                tv_chart2_tag.setText(getResources().getString(R.string.step_company));
                tv_chart3_tag.setText(getResources().getString(R.string.step_company));
                break;
        }

        String urlHearData = "http://203.0.113.10:80/ibama/bracelet/pstatdata.action";
        // The request is asynchronous, so the chart setup below always runs before any reply
        // arrives. The reply path later redraws the charts through mHandler.
        pstatdata(healthtype, accountid, TimeUtils.getDate(), urlHearData);
        System.out.println(TimeUtils.getDate() + ",," + accountid + ",," + healthtype);

        // Each chart is styled, filled, then given its axis settings. With no data yet, setData1
        // caps both y axes at 6 and draws only the weekday labels.
        setChartType1(mChart1);
        setData1();
        setChartXYLine1(mChart1, yMax1 + 10);

        setChartType1(mChart2);
        setData2();
        setChartXYLine1(mChart2, 10);

        setChartType1(mChart3);
        setData3();
        setChartXYLine1(mChart3, 10);

    }

    /**
     * 样式1
     *
     * @param chart
     */
    private void setChartType1(LineChart chart) {
        // no description text
        chart.setDescription("");
        // 设置拖动偏移量
        chart.setDragOffsetX(1f);
        // 不设置网格背景
        chart.setDrawGridBackground(false);
        // 设置背景颜色
        chart.setBackgroundColor(Color.WHITE);
        // 设置不可以触摸
        chart.setTouchEnabled(false);
        // 设置是否可以拖拽
        chart.setDragEnabled(false);
        // 设置不能缩放
        chart.setScaleEnabled(false);
        // 是否有边框
        chart.setDrawBorders(true);
        // 禁用双指缩放
        chart.setPinchZoom(false);

        // The single data set has an empty label, so the legend is hidden.
        Legend l = chart.getLegend();
        l.setEnabled(false);

        // The right axis stays enabled, but the XY setup gives it transparent text. It therefore
        // adds grid lines matching the left axis without any visible labels.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(true);
        // Borders are drawn but in a transparent colour, so no frame is visible.
        chart.setBorderColor(Color.TRANSPARENT);
    }

    /**
     * 设置XY轴的数值
     * （样式2）
     *
     * @param chart
     */
    private void setChartXYLine2(LineChart chart, float maxvalue) {
        // Axis setup like setChartXYLine1, but it sets no label colour on the x axis or the left
        // axis.
        XAxis xAxis = chart.getXAxis();// 获取X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(0f, 0f, 0f);
        // 是否绘制轴线
        xAxis.setDrawAxisLine(true);
        // 不跳过x轴上的标签
        xAxis.setLabelsToSkip(0);
        // 设置标签的大小
        xAxis.setTextSize(9);

        // 左边Y轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.enableGridDashedLine(0f, 0f, 0f);
        // Seven labels are forced evenly from the minimum 0 up to the axis top. With the cap of 6
        // from the setData methods, that gives one label per unit: 0, 1, …, 6.
        leftAxis.setLabelCount(7, true);
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setDrawGridLines(true);// 网格线
        // 显示左边
        leftAxis.setEnabled(true);
        leftAxis.setTextSize(9);

        // 右边Y轴
        YAxis rightAxis = chart.getAxisRight();

        // 启用此轴
        rightAxis.setEnabled(true);
        rightAxis.setDrawLabels(true);
        // 设置Y轴上的标签个数
        rightAxis.setLabelCount(7, true);
        rightAxis.setDrawGridLines(true);
        // Transparent text keeps the right axis's grid while hiding its numbers.
        rightAxis.setTextColor(Color.TRANSPARENT);
    }

    /**
     * 设置XY轴的数值
     * （样式1）
     *
     * @param chart
     */
    private void setChartXYLine1(LineChart chart, float maxvalue) {
        XAxis xAxis = chart.getXAxis();// 获取X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(0f, 0f, 0f);
        // 不跳过x轴上的标签
        xAxis.setLabelsToSkip(0);
        // 设置标签的大小
        xAxis.setTextSize(9);
        // 设置标签的颜色
        xAxis.setTextColor(getResources().getColor(R.color.text_date_memo_bg));
        // 是否绘制轴线
        xAxis.setDrawAxisLine(true);

        // The right axis gets the same seven forced labels as the left, so both grids line up, but
        // its text is transparent.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);// 网格线
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.enableGridDashedLine(0f, 0f, 0f);
        rightAxis.setLabelCount(7, true);
        // 启用此轴
        rightAxis.setEnabled(true);
        rightAxis.setDrawLabels(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);// 网格线
        // Only the left axis and the x axis show readable labels, both in the same resource
        // colour.
        leftAxis.setTextColor(getResources().getColor(R.color.text_date_memo_bg));

        leftAxis.enableGridDashedLine(0f, 0f, 0f);
        // With the bottom at 0 and a top of 6, the seven labels fall on whole numbers. With an
        // automatic top, the spacing follows the data range instead.
        leftAxis.setLabelCount(7, true);
        // 启用此轴
        leftAxis.setEnabled(true);
        // Pins the axis floor at 0, so the lowest data point does not become the bottom of the
        // chart.
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextSize(9);
    }

    /**
     * 设置数据
     */
    private void setData1() {
        // Index 0 is a blank label, so that weekday entries placed at getMindex()+1 start at index
        // 1.
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");
        xVals.add("星期一");
        xVals.add("星期二");
        xVals.add("星期三");
        xVals.add("星期四");
        xVals.add("星期五");
        xVals.add("星期六");
        xVals.add("星期日");

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        List<Float> pvals = new ArrayList<Float>();

        if (weekbean != null && weekbean.size() > 0) {
            for (int i = 0; i < weekbean.size(); i++) {// 纵坐标的值
                if (healthtype.equals("3")) {//计步
                    // Steps are shown in thousands, and x is shifted by one past the blank label.
                    // For example, getAvghr 8500 with getMindex 0 plots 8.5 above 星期一.
                    yVals.add(new Entry((float) (weekbean.get(i).getAvghr() / 1000.0), weekbean.get(i).getMindex() + 1));
                    // pvals holds the same scaled values as yVals and is used only to find the
                    // maximum.
                    pvals.add((float) weekbean.get(i).getAvghr() / 1000);
                } else if (healthtype.equals("2")) {//睡眠
                    // Sleep values are divided by 3600, so 27000 plots as 7.5.
                    yVals.add(new Entry((float) (weekbean.get(i).getAvghr() / 3600.0), weekbean.get(i).getMindex() + 1));
                    pvals.add((float) weekbean.get(i).getAvghr() / 3600);
                } else {
                    // Heart rate is plotted unscaled.
                    yVals.add(new Entry((float) weekbean.get(i).getAvghr(), weekbean.get(i).getMindex() + 1));
                    pvals.add((float) weekbean.get(i).getAvghr());
                }
            }
        }

        // With no points, yMax1 keeps its previous value, so the cap below reflects the last fill
        // that had points.
        if (pvals.size() > 0) {
            yMax1 = Collections.max(pvals);
        }

        if (yVals.size() != 0) {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "");
            // 设置曲线为圆滑的线
            set1.setDrawCubic(true);
            // 设置曲线颜色
            set1.setColor(getResources().getColor(R.color.chart_green));

            set1.setCircleColor(getResources().getColor(R.color.chart_green));

            // 设置线宽和折线点的大小
            set1.setLineWidth(1f);
            set1.setCircleSize(2f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);// 坐标轴上面显示的数值
            set1.setDrawValues(false);
            // 设置坐标轴依赖在哪个y轴上
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            LineData data = new LineData(xVals, dataSets);

            YAxis rightAxis = mChart1.getAxisRight();
            YAxis leftAxis = mChart1.getAxisLeft();
            // Below 6, the top is fixed at 6 so that a small range such as 0–2.4 is not stretched
            // to full height. At 6 or more, the library picks the top from the data. For example,
            // yMax1 of 5.2 gives a top of 6, and 72 gives an automatic top.
            if (yMax1 < 6) {
                rightAxis.setAxisMaxValue(6);
                leftAxis.setAxisMaxValue(6);
            } else {
                rightAxis.resetAxisMaxValue();
                leftAxis.resetAxisMaxValue();
            }

            // set data
            mChart1.setData(data);
            mChart1.invalidate();
        } else {
            // With no points, an empty LineData still carries the x labels so the axis is drawn,
            // and both y axes are capped at 6.
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            LineData data = new LineData(xVals, dataSets);

            YAxis rightAxis = mChart1.getAxisRight();
            YAxis leftAxis = mChart1.getAxisLeft();
            rightAxis.setAxisMaxValue(6);
            leftAxis.setAxisMaxValue(6);

            // set data
            mChart1.setData(data);
            mChart1.invalidate();
        }
    }

    /**
     * Same flow as setData1, but for the month chart with four week labels.
     */
    private void setData2() {
        ArrayList<String> xVals2 = new ArrayList<>();
        xVals2.add("");
        xVals2.add("第一周");
        xVals2.add("第二周");
        xVals2.add("第三周");
        xVals2.add("第四周");

        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        List<Float> pvals2 = new ArrayList<Float>();

        if (monthbean != null && monthbean.size() > 0) {
            for (int i = 0; i < monthbean.size(); i++) {// 纵坐标的值
                if (healthtype.equals("3")) {//计步
                    // Unlike the weekday chart, getMindex() is used as x without a +1 shift. An
                    // index of 1 lands on 第一周, and 0 lands on the blank label.
                    yVals2.add(new Entry((float) (monthbean.get(i).getAvghr() / 1000.0), monthbean.get(i).getMindex()));
                    // This uses double division, so 8500 gives 8.5, the same value as the entry
                    // above.
                    pvals2.add((float) (monthbean.get(i).getAvghr() / 1000.0));
                } else if (healthtype.equals("2")) {//睡眠
                    yVals2.add(new Entry((float) (monthbean.get(i).getAvghr() / 3600.0), monthbean.get(i).getMindex()));
                    pvals2.add((float) monthbean.get(i).getAvghr() / 3600);
                } else {
                    yVals2.add(new Entry((float) monthbean.get(i).getAvghr(), monthbean.get(i).getMindex()));
                    pvals2.add((float) monthbean.get(i).getAvghr());
                }
            }
        }

        // As in setData1, an empty fill leaves yMax2 at its last value.
        if (pvals2.size() > 0) {
            yMax2 = Collections.max(pvals2);
        }

        if (yVals2.size() != 0) {
            // create a dataset and give it a type
            LineDataSet set2 = new LineDataSet(yVals2, "");
            // 设置曲线为圆滑的线
            set2.setDrawCubic(true);
            // 设置曲线颜色
            set2.setColor(Color.RED);

            set2.setCircleColor(Color.RED);

            // 设置线宽和折线点的大小
            set2.setLineWidth(1f);
            set2.setCircleSize(2f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(9f);// 坐标轴上面显示的数值
            set2.setDrawValues(false);
            // 设置坐标轴依赖在哪个y轴上
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);

            ArrayList<ILineDataSet> dataSets2 = new ArrayList<ILineDataSet>();
            dataSets2.add(set2); // add the datasets

            LineData data2 = new LineData(xVals2, dataSets2);

            YAxis rightAxis = mChart2.getAxisRight();
            YAxis leftAxis = mChart2.getAxisLeft();
            // Same 6-unit cap rule as chart 1, applied to mChart2's axes using yMax2.
            if (yMax2 < 6) {
                rightAxis.setAxisMaxValue(6);
                leftAxis.setAxisMaxValue(6);
            } else {
                rightAxis.resetAxisMaxValue();
                leftAxis.resetAxisMaxValue();
            }

            // set data
            mChart2.setData(data2);
            // 绘制
            mChart2.invalidate();
        } else {
            // An empty month chart keeps its four week labels and a y range of 0 to 6.
            ArrayList<ILineDataSet> dataSets2 = new ArrayList<ILineDataSet>();
            LineData data2 = new LineData(xVals2, dataSets2);

            YAxis rightAxis = mChart2.getAxisRight();
            YAxis leftAxis = mChart2.getAxisLeft();
            rightAxis.setAxisMaxValue(6);
            leftAxis.setAxisMaxValue(6);

            // set data
            mChart2.setData(data2);
            mChart2.invalidate();
        }
    }

    /**
     * Year chart with twelve numeric month labels after the blank one. getMindex() is used
     * directly, so an index of 12 lands on "12".
     */
    private void setData3() {
        ArrayList<String> xVals3 = new ArrayList<>();
        xVals3.add("");
        xVals3.add("1");
        xVals3.add("2");
        xVals3.add("3");
        xVals3.add("4");
        xVals3.add("5");
        xVals3.add("6");
        xVals3.add("7");
        xVals3.add("8");
        xVals3.add("9");
        xVals3.add("10");
        xVals3.add("11");
        xVals3.add("12");

        ArrayList<Entry> yVals3 = new ArrayList<Entry>();
        List<Float> pvals3 = new ArrayList<Float>();

        if (yearbean != null && yearbean.size() > 0) {
            for (int i = 0; i < yearbean.size(); i++) {// 纵坐标的值
                if (healthtype.equals("3")) {//计步
                    // Same scaling rule as the other charts: steps in thousands, sleep divided by
                    // 3600, heart rate unscaled.
                    yVals3.add(new Entry((float) (yearbean.get(i).getAvghr() / 1000.0), yearbean.get(i).getMindex()));
                    pvals3.add((float) (yearbean.get(i).getAvghr() / 1000.0));
                } else if (healthtype.equals("2")) {//睡眠
                    yVals3.add(new Entry((float) (yearbean.get(i).getAvghr() / 3600.0), yearbean.get(i).getMindex()));
                    pvals3.add((float) yearbean.get(i).getAvghr() / 3600);
                } else {
                    yVals3.add(new Entry((float) yearbean.get(i).getAvghr(), yearbean.get(i).getMindex()));
                    pvals3.add((float) yearbean.get(i).getAvghr());
                }
            }
        }

        // yMax3 drives the cap below and keeps its value when the year list has no entries.
        if (pvals3.size() > 0) {
            yMax3 = Collections.max(pvals3);
        }

        if (yVals3.size() != 0) {
            // create a dataset and give it a type
            LineDataSet set3 = new LineDataSet(yVals3, "");
            // 设置曲线为圆滑的线
            set3.setDrawCubic(true);
            // 设置曲线颜色
            set3.setColor(Color.RED);

            set3.setCircleColor(Color.RED);

            // 设置线宽和折线点的大小
            set3.setLineWidth(1f);
            set3.setCircleSize(2f);
            set3.setDrawCircleHole(false);
            set3.setValueTextSize(9f);// 坐标轴上面显示的数值
            set3.setDrawValues(false);
            // 设置坐标轴依赖在哪个y轴上
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);

            ArrayList<ILineDataSet> dataSets3 = new ArrayList<ILineDataSet>();
            dataSets3.add(set3); // add the datasets

            LineData data3 = new LineData(xVals3, dataSets3);

            YAxis rightAxis = mChart3.getAxisRight();
            YAxis leftAxis = mChart3.getAxisLeft();
            // Same 6-unit cap rule, applied to mChart3.
            if (yMax3 < 6) {
                rightAxis.setAxisMaxValue(6);
                leftAxis.setAxisMaxValue(6);
            } else {
                rightAxis.resetAxisMaxValue();
                leftAxis.resetAxisMaxValue();
            }

            // set data
            mChart3.setData(data3);
            // 绘制
            mChart3.invalidate();
        } else {
            // An empty year chart still shows all twelve month labels.
            ArrayList<ILineDataSet> dataSets3 = new ArrayList<ILineDataSet>();
            LineData data3 = new LineData(xVals3, dataSets3);

            YAxis rightAxis = mChart3.getAxisRight();
            YAxis leftAxis = mChart3.getAxisLeft();
            rightAxis.setAxisMaxValue(6);
            leftAxis.setAxisMaxValue(6);

            // set data
            mChart3.setData(data3);
            // 绘制
            mChart3.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        switch (v.getId()) {
            case R.id.rl_back_health:
                finish();
                break;
        }
    }

    /**
     * 数据解析后的回调，默认不做处理
     */
    protected void showChart() {

    }

    /**
     * Posts form fields and, on success, fills the three lists shared with the setData methods.
     * The datatime body field is built from the device's current date, formatted as yyyy-MM-dd.
     */
    public void pstatdata(String datatype, String accountid, String datatime, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("datatype", datatype);
        params.addBodyParameter("accountid", accountid);
        params.addBodyParameter("datatime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // The token kept in IbmApplication is sent as a body field named Authorization.
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

            @Override
            public void onSuccess(final String result) {
                // Logs the full raw response at error level.
                Log.e("onSuccess", " pstatdata---- " + "  " + result);
                try {
                    JSONObject obj = new JSONObject(result);

                    //拿到想要的数据
                    Object weekdata = obj.opt("weekdata");
                    // opt returns null for a missing key, and that null check decides whether the
                    // array is parsed.
                    Object monthdata = obj.opt("monthdata");

                    // yeardata is parsed whenever the key is present, with Gson mapping each
                    // element onto Weekdata.
                    if (obj.opt("yeardata") != null) {
                        String y = obj.getString("yeardata");
                        Gson gs = new Gson();
                        yearbean = gs.fromJson(y.trim(), new
                                TypeToken<List<Weekdata>>() {
                                }.getType());
                    }

                    if (monthdata != null) {
                        String m = obj.getString("monthdata");
                        Gson gs = new Gson();
                        monthbean = gs.fromJson(m.trim(), new
                                TypeToken<List<Weekdata>>() {
                                }.getType());
                    }

                    if (weekdata != null) {
                        String w = obj.getString("weekdata");
                        // A weekdata value of exactly [] is skipped, so weekbean keeps its prior
                        // value, which is null on first load, and chart 1 stays empty. The month
                        // and year arrays have no such check, and Gson turns [] into an empty
                        // list.
                        if (!"[]".equals(w)) {
                            Gson gs = new Gson();
                            weekbean = gs.fromJson(w.trim(), new
                                    TypeToken<List<Weekdata>>() {
                                    }.getType());
                        }
                    }
                    // This hook runs only when every parse step succeeded, and before the redraw
                    // message is sent.
                    showChart();
                } catch (JSONException e) {
                    // A JSONException skips the remaining parsing, but the redraw message below is
                    // still sent, so the charts show whichever lists were already set.
                    e.printStackTrace();
                }
                // Message code 1 matches the only case mListener handles, which refills all three
                // charts.
                Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast, so the charts keep the empty state drawn by
                // initData.
                Tools.showToast(getResources().getString(R.string.network_anomalies));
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

/*
 * Shows one of two reminder screens for a bracelet, chosen by the "remindtype" extra. "fuyao"
 * gives a swipe-to-delete list of medicine reminders; any other value gives a single sitting
 * reminder with an on/off toggle. onResume reloads from the server every time the screen comes
 * back, so changes made in RemindEditActivity appear on return. Medicine results replace reminders
 * and rebuild the adapter, while sitting results replace sitBean and refresh the time text and
 * toggle. Deleting posts the reminder id and removes the matching row only after a "1" reply.
 * Toggling posts the new status together with the stored sit time.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.RemindAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.MedicineRemindBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.SitBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenu;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuCreator;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuItem;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RemindActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuListView lv_memo;
    private RelativeLayout rl_back_memo;
    private RelativeLayout rl_editor_memo;
    /**
     * Holds the medicine list from the last successful query. It is null until then and is
     * replaced in full on every reload.
     */
    private List<MedicineRemindBean.Reminds> reminders;
    private RemindAdapter remindadapter;
    private TextView tv_title_memo;
    /**
     * Created in initData and dismissed by the request callbacks.
     */
    private ZProgressHUD dialog;
    private int index;
    private RelativeLayout rl_remind_layout;
    private LinearLayout ll_remind_layout;
    private TextView tv_remind_time;
    private TextView tv_remind_repeat;
    private ToggleButton tb_remind_item;
    /**
     * Static, so the value from the latest intent is kept for later instances as well.
     */
    public static String braceletid;  //手环ID

    /**
     * Selects the mode: "fuyao" means the medicine list, and every other value means the sitting
     * view.
     */
    public String remindtype;  //辅药或者久坐
    /**
     * Sitting settings from the last query. It is null until the first reply, and both the toggle
     * and the sitting row wait for it.
     */
    private SitBean sitBean = null;
    public static String accountid;
    public static final int REQUEST_CODE_SCAN = 0x0000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // initView must run first, because it reads remindtype from the intent and initData
        // depends on it.
        initView();
        initData();
    }

    private void initView(){

        lv_memo = (SwipeMenuListView) findViewById(R.id.lv_memo);
        rl_back_memo = (RelativeLayout) findViewById(R.id.rl_back_memo);
        tv_title_memo = (TextView) findViewById(R.id.tv_title_memo);
        rl_editor_memo = (RelativeLayout) findViewById(R.id.rl_editor_memo);

        rl_remind_layout = (RelativeLayout) findViewById(R.id.rl_remind_layout);
        ll_remind_layout = (LinearLayout) findViewById(R.id.ll_remind_layout);
        tv_remind_time = (TextView) findViewById(R.id.tv_remind_time);
        tv_remind_repeat = (TextView) findViewById(R.id.tv_remind_repeat);
        tb_remind_item = (ToggleButton) findViewById(R.id.tb_remind_item);
        rl_back_memo.setOnClickListener(this);
        rl_editor_memo.setOnClickListener(this);
        ll_remind_layout.setOnClickListener(this);
        Intent intent = getIntent();
        // Any extra that was not supplied comes back as null.
        if(intent != null){
            braceletid = intent.getStringExtra("braceletid");//手环ID
            remindtype = intent.getStringExtra("remindtype");//是扶药还是久坐提醒
            accountid = intent.getStringExtra("accountid");//久坐手环ID
        }

        // Medicine mode shows the list. Sitting mode hides the list and the add button and shows
        // the single sitting row instead.
        if(remindtype.equals("fuyao")){
            tv_title_memo.setText(getResources().getString(R.string.drug_remind));
            ll_remind_layout.setVisibility(View.GONE);
            lv_memo.setVisibility(View.VISIBLE);

        }else{
            tv_title_memo.setText(getResources().getString(R.string.sit_remind));
            rl_editor_memo.setVisibility(View.INVISIBLE);
            ll_remind_layout.setVisibility(View.VISIBLE);
            lv_memo.setVisibility(View.GONE);

        }
    }
    private void initData() {
        // Built in onCreate, before onResume sends the first request, so the callbacks always have
        // a dialog to dismiss.
        dialog=new ZProgressHUD(this);
		/*
		 *设置对话框上显示的文本框内容
		 */
        dialog.setMessage(getString(R.string.loading));
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DpPx.dp2px(70, RemindActivity.this));
                // set a icon
                deleteItem.setIcon(R.drawable.shanchu_w);
                deleteItem.setTitle(R.string.delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Only medicine rows get a swipe menu.
        if(remindtype.equals("fuyao")){
            lv_memo.setMenuCreator(creator);
        }

        // step 2. listener item click event
        lv_memo.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int menuIndex) {
                // Index 0 is the one delete item that the creator adds.
                switch (menuIndex) {
                    case 0:
                        MedicineRemindBean.Reminds reminds = reminders.get(position);
                        Long id = reminds.getId();
                        String deleteMedicineRemindurl = "http://203.0.113.10:80/ibama/bracelet/deleteMedicineRemind.action";
                        // The click itself does not remove the row. The id, as a string, goes to
                        // deleteMedicineRemind, and its success callback finds and removes the
                        // row.
                        deleteMedicineRemind(id+"",
                                IbmApplication.getInstance().getUserName(),deleteMedicineRemindurl);
                        index = position;
                        // delete
                        break;
                    default:
                        break;
                }
            }
        });


        lv_memo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (remindtype.equals("fuyao")) {
                    Intent intent = new Intent(RemindActivity.this, RemindEditActivity.class);
                    // The tapped reminder is passed as a Serializable extra together with the
                    // "fuyao" mode.
                    intent.putExtra("remindbean", (Serializable) reminders.get(position));
                    intent.putExtra("remindtype", "fuyao");
                    startActivity(intent);
                }
            }
        });

        tb_remind_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToggleButton has already flipped itself by the time this listener runs. While no
                // settings are loaded, toggle() flips it back so the visible state does not
                // change.
                if (sitBean == null) {//久坐设置尚未查到，恢复按钮
                    tb_remind_item.toggle();
                    return;
                }
                String str_statu = "";
                // The checked state after the click sets the new status. Checked sends "1" with a
                // white row; unchecked sends "2" with the common_bg colour. sitBean is changed
                // before sending, so a later editor launch sees the new status.
                if (tb_remind_item.isChecked()) {
                    str_statu = "1";
                    sitBean.getSit().setStatu("1");
                    rl_remind_layout.setBackgroundResource(android.R.color.white);
                } else {
                    str_statu = "2";
                    sitBean.getSit().setStatu("2");
                    rl_remind_layout.setBackgroundColor(getResources()
                            .getColor(R.color.common_bg));
                }
                String url = "http://203.0.113.10:80/ibama/bracelet/updateBraceletSit.action";
                // The sit time goes back unchanged as a string of seconds, so only the status
                // changes.
                updateBraceletSit(accountid, sitBean.getSit().getSittime() + "",
                        str_statu, IbmApplication.getInstance().getUserName(), url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for example after RemindEditActivity closes, so
        // the shown data is fetched again each time.
        if (remindtype.equals("fuyao")) {
            String urlmr = "http://203.0.113.10:80/ibama/bracelet/queryMedicineRemind.action";
            queryMedicineRemind(braceletid,urlmr);
        } else {
            String url = "http://203.0.113.10:80/ibama/bracelet/queryBraceletSit.action";
            queryBraceletSit(accountid,url); //查询久坐提醒设置的时间
        }
    }

    public void setAdapter(){
        // A new adapter is made on each load, so it always wraps the current reminders list.
        // deleteData edits that list in place and then notifies the adapter.
        remindadapter = new RemindAdapter(reminders,this);
        lv_memo.setAdapter(remindadapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back_memo:
                finish();
                break;
            case R.id.rl_editor_memo:
                // Opens the editor without a remindbean extra, only with the medicine mode.
                Intent intent = new Intent(this, RemindEditActivity.class);
                intent.putExtra("remindtype", "fuyao");
                startActivity(intent);
                break;
            case R.id.ll_remind_layout:
                // The click is ignored until the first sitting query has filled sitBean, so the
                // editor is never given a null sitbean.
                if (sitBean == null) {//久坐设置尚未查到
                    break;
                }
                Intent intent1 = new Intent(this, RemindEditActivity.class);
                intent1.putExtra("sitbean", sitBean);
                intent1.putExtra("remindtype", "jiuzuo");
                startActivity(intent1);
                break;
        }
    }
    private void deleteData(String Id) {
        // 按 id 找删除的那一条: 前一条删除的回复到来之前又删了一条时, 位置已经变了
        for (int i = 0; i < reminders.size(); i++) {
            // Only the first reminder whose id, as a string, equals Id is removed. An id that is
            // not found leaves the list unchanged, but the adapter is still refreshed and the
            // dialog dismissed.
            if (Id.equals(reminders.get(i).getId() + "")) {
                reminders.remove(i);
                break;
            }
        }
        remindadapter.notifyDataSetChanged();
        if(dialog != null){
            dialog.dismiss();
        }
    }

    protected void showText() {
        // sittime is in seconds. For example, 5400 gives 5400 / 3600 = 1 hour and 5400 % 3600 / 60
        // = 30 minutes; leftover seconds are dropped.
        long h = sitBean.getSit().getSittime() / 3600;
        long sitTime = sitBean.getSit().getSittime() % 3600 / 60;
        tv_remind_time.setText(h + "小时  " + sitTime + "分");

        // Only status "2" counts as off. "1", null or any other value shows the toggle on with a
        // white row.
        if ("2".equals(sitBean.getSit().getStatu())) {
            tb_remind_item.setChecked(false);
            rl_remind_layout.setBackgroundColor(getResources().getColor(R.color.common_bg));
        } else {
            tb_remind_item.setChecked(true);
            rl_remind_layout.setBackgroundResource(android.R.color.white);
        }
    }

    /**
     * 扶药相关接口
     */
    /**
     * 查询提醒列表的请求
     */
    public void queryMedicineRemind(String braceletid,String url){
        //请求地址
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("braceletid",braceletid);//手环ID
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MedicineRemindBean medicineremindbean = gson.fromJson(result, MedicineRemindBean.class);
                if("1".equals(medicineremindbean.getRetCode())){//成功
                    // The reply's list becomes the shared reminders list. A reply other than "1"
                    // keeps the previous list and adapter.
                    reminders = medicineremindbean.getReminds();
                    setAdapter();
                }
                else{
                    Tools.showToast(medicineremindbean.getRetMsg());
                }
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                dialog.dismiss();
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
     * 删除提醒的请求
     */
    public void deleteMedicineRemind(final String Id,String userid,String url){
        //请求地址
        RequestParams params = new RequestParams(url);
        // Id is final so the callback can use it to find the row once the server confirms.
        params.addBodyParameter("Id",Id);//提醒ID
        params.addBodyParameter("userid", userid);//用户名
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RegisterBean registebean = gson.fromJson(result, RegisterBean.class);
                if("1".equals(registebean.getRetCode())){//成功
                    // Runs only after the server reports "1", so a failed delete leaves the row in
                    // place.
                    deleteData(Id);
                }
                else{
                    Tools.showToast(registebean.getRetMsg());
                }
                dialog.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                dialog.dismiss();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
            }
            @Override
            public void onFinished() {
            }
        }));
    }


    /**
     * 久坐相关接口
     */
    /**
     * 查询久坐提醒设置
     */
    public void queryBraceletSit(String braceletid,String url){
        //请求地址
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("accountid",braceletid);//手环ID
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObj = null;
                try {
                    JSONObject retCodeObj =  new JSONObject(result);
                    // jsonObj stays null if result is not valid JSON or has no "sit" object,
                    // because the parsers report both cases by throwing.
                    jsonObj = new JSONObject(result).getJSONObject("sit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jsonObj != null) {
                    // With a "sit" object present, the whole reply, including retCode and retMsg,
                    // is parsed into sitBean.
                    sitBean = new Gson().fromJson(result, SitBean.class);
                }else{
                    // With no sitting settings, a default is built: status "2" (off), sit time 0
                    // and retCode "1". The screen then shows 0 hours 0 minutes with the toggle
                    // off.
                    sitBean = new SitBean();
                    SitBean sitb = new SitBean();
                    // Sit is an inner class, so constructing it needs an enclosing SitBean
                    // instance.
                    SitBean.Sit sit = sitb.new Sit();
                    sit.setBraceletid("");
                    sit.setStatu("2");
                    sit.setSittime(0L);
                    sitBean.setRetCode("1");
                    sitBean.setSit(sit);
                }
                // A parsed reply still has to carry retCode "1". Otherwise retMsg is shown, and
                // the time text and toggle keep whatever they showed before.
                if("1".equals(sitBean.getRetCode())){//成功
                    showText();
                }
                else{
                    Tools.showToast(sitBean.getRetMsg());
                }
                dialog.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                dialog.dismiss();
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
     * 修改久坐提醒信息
     */
    public void updateBraceletSit(String braceletid,String sittime,final String statu,String userid,String url){
        //请求地址
        RequestParams params = new RequestParams(url);
        // The value passed in as braceletid is sent under the accountid field, and the toggle
        // passes accountid here.
        params.addBodyParameter("accountid",braceletid);
        params.addBodyParameter("sittime",sittime);
        params.addBodyParameter("statu",statu);
        params.addBodyParameter("userid",userid);//用户名
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RegisterBean registebean = gson.fromJson(result, RegisterBean.class);
                // Success needs no UI change, because the toggle, row colour and sitBean were
                // updated before sending. On failure only the message is shown, and the toggle
                // keeps its new state.
                if("1".equals(registebean.getRetCode())){//成功
                }
                else{
                    Tools.showToast(registebean.getRetMsg());
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToast(getResources().getString(R.string.network_anomalies));
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {
                // The dialog is dismissed here rather than in each outcome.
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        }));
    }
}

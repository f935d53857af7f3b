/*
 * Shows a splash advert with a 4-second skip countdown, then sends the user to the main screen or
 * to login. onCreate fetches the advert and starts the TimeCount together; the countdown ending,
 * the skip button, or an OK result from HelpActivity each lead to getMainActivity. Tapping the
 * image cancels the timer and opens HelpActivity with the advert's link. The time field is shared
 * by these paths and is set to null once cancelled, so later checks skip it. getMainActivity runs
 * on a worker thread, restores the stored Authorization token into IbmApplication, and chooses
 * MainActivity, LoginActivity, or a logout.
 */
package com.eltevio.ibama_children.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.eltevio.applib.utils.SPUtils;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.AdvertBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 广告页
 **/
public class AdvertisingActivity extends Activity implements View.OnClickListener {

    /**
     * Request code used to start HelpActivity from the image tap, matched again in
     * onActivityResult.
     */
    private final int REQUESTCODE_SPLASH = 5;

    private ImageView iv_advertising;
    private Button bt_advertising;
    private String url = null;

    /**
     * 4000 ms in total with a tick every 1000 ms; onTick shows the whole seconds left on the skip
     * button.
     */
    private TimeCount time = new TimeCount(4000, 1000);//构造CountDownTimer对象

    private boolean isOpenBrowser = false; // 表示浏览器是否已打开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advertising);
        super.onCreate(savedInstanceState);
        bt_advertising = (Button) findViewById(R.id.bt_advertising);
        iv_advertising = (ImageView) findViewById(R.id.iv_advertising);
        bt_advertising.setOnClickListener(this);
        iv_advertising.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The advert request and the countdown start together, so the countdown never waits for
        // the image to load.
        getAdvert("0", "http://203.0.113.1:80/ibama/appCommon/getAdvert.action");
        time.start();//开始计时
    }

    public void getMainActivity() {
        // Loading all groups and conversations runs on a new thread so it does not block the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (IbmHXSDKHelper.getInstance().isLogined()) {
                    // ** 免登陆情况 加载所有本地群和会话
                    long start = System.currentTimeMillis();
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    long costTime = System.currentTimeMillis() - start;
                    // Copies the saved token into the static field that every request in these
                    // screens sends as Authorization.
                    SharedPreferences sharedPreferences = getSharedPreferences("myuuid", Context.MODE_PRIVATE);
                    String authorization = sharedPreferences.getString("Authorization", null);
                    IbmApplication.authorization = authorization;
                    SPUtils sp = new SPUtils(getApplicationContext(), "tologin");
                    // The "tologin" flag starts false, so the first pass sets it and logs out
                    // (ending on LoginActivity); later passes go straight to MainActivity.
                    boolean isFirst = sp.getBoolean("tologin", false);
                    if (!isFirst) {//首次进入时退出登录
                        sp.putBoolean("tologin", true);
                        logout();
                    } else {//正常走程序
                        startActivity(new Intent(AdvertisingActivity.this, MainActivity.class));
                        finish();
                    }

                } else {
                    // Without a logged-in session the user always lands on the login screen.
                    startActivity(new Intent(AdvertisingActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }).start();
    }

    /***
     * 退出登录
     */
    private void logout() {
        IbmHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Finishing and starting LoginActivity are posted to the UI thread because the
                // logout callback may arrive on another thread.
                AdvertisingActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                        startActivity(new Intent(AdvertisingActivity.this, LoginActivity.class));
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {

                // On a logout error only a toast is shown, and the activity stays where it is.
                AdvertisingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AdvertisingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the countdown from calling getMainActivity after the activity has
        // been destroyed.
        if (time != null) {//离开启动页后倒计时不再跳转
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing happens only when HelpActivity returns RESULT_OK with non-null data; any other
        // return leaves the user on this screen with the timer already cancelled.
        if (requestCode == REQUESTCODE_SPLASH && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                getMainActivity();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advertising:
                if (time != null) {
                    time.cancel();
                    time = null;
                }

                // url is null if the advert has not loaded yet or no advert came back, and it is
                // passed through in that case.
                Intent intent = new Intent(AdvertisingActivity.this, HelpActivity.class).
                        putExtra("come_type", "splash").putExtra("splash_url", url);
                startActivityForResult(intent, REQUESTCODE_SPLASH);
                break;
            case R.id.bt_advertising:
                // Cancelled before routing so the countdown cannot trigger getMainActivity a
                // second time.
                if (time != null) {
                    time.cancel();
                    time = null;
                }
                getMainActivity();
                break;
        }

    }

    protected void showData(AdvertBean advertBean) {

        List<AdvertBean.Advs> advsList = advertBean.getAdvs();
        // With no adverts the image view keeps its layout default and url stays null.
        if (advsList == null || advsList.isEmpty()) {//没有广告时不显示图片
            return;
        }
        // Only the first advert is used: its link goes to url and its picture is loaded by
        // Picasso.
        url = advsList.get(0).getPic_href();
        Picasso.with(this).load(advsList.get(0).getPic_path()).into(iv_advertising);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The final tick may never show 0, so the label is set here before routing.
            bt_advertising.setText("跳过  0");

            getMainActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the fraction, for example 2500 ms remaining shows "跳过  2".
            bt_advertising.setText("跳过" + "  " + millisUntilFinished / 1000);
        }
    }

    /***
     * 获取启动页广告
     *
     * @param pic_type
     * @param url
     */
    public void getAdvert(String pic_type, String url) {

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pic_type", pic_type);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AdvertBean advertBean = gson.fromJson(result, AdvertBean.class);
                // A retCode of "1" shows the advert; otherwise the server message is toasted and
                // the countdown still routes as usual.
                if ("1".equals(advertBean.getRetCode())) {
                    showData(advertBean);
                } else {
                    Tools.showToast(advertBean.getRetMsg());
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
            }
        }));

    }

}

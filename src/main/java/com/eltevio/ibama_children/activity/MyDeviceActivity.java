/*
 * Binds a device to the logged-in account from a device id the user types in. Tapping confirm
 * checks that the field is not empty, disables the button and starts an asynchronous xUtils POST
 * to the add-device action. The callback parses the JSON reply into a RegisterBean, shows the
 * server's message and closes the screen whenever a reply is parsed. onFinished re-enables the
 * button whatever the outcome, and the back area just finishes the activity.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的设备页面
 */
public class MyDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the device id typed by the user; it is read only when the confirm button is pressed.
     */
    private EditText input_device_name;
    /**
     * Confirm button; it stays disabled while a request is in flight, so repeated taps cannot post
     * the same device twice.
     */
    private Button bt_ok_mydevice;
    private RelativeLayout rl_back_mydevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevice);
        initView();
        initData();
    }

    private void initView() {
        input_device_name = (EditText) findViewById(R.id.input_device_name);
        bt_ok_mydevice = (Button) findViewById(R.id.bt_ok_mydevice);
        rl_back_mydevice = (RelativeLayout) findViewById(R.id.rl_back_mydevice);

        // Both views share onClick, which tells them apart by view id.
        bt_ok_mydevice.setOnClickListener(this);
        rl_back_mydevice.setOnClickListener(this);

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_mydevice:
                finish();
                break;

            case R.id.bt_ok_mydevice:
                String deviceid = input_device_name.getText().toString();
                // isEmpty rejects null and "", but whitespace such as " " passes and is sent as
                // the device id.
                if (TextUtils.isEmpty(deviceid)) {
                    Tools.showToast(getResources().getString(R.string.devicename_not_blank));
                    return;
                }
                // Only onFinished re-enables the button, so it stays off until the request
                // succeeds, fails or is cancelled.
                bt_ok_mydevice.setEnabled(false);
                // The type field is always the fixed string "1" from this screen.
                addDevice(IbmApplication.instance.getUserName(), deviceid, "1",
                        "http://203.0.113.10:80/ibama/appUser/addDevice.action");
                break;
        }
    }

    /**
     * 接口
     * 添加设备
     */
    public void addDevice(String username, String deviceid, String type, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        // Goes into the URL query string as wd=xUtils, separate from the form body fields above.
        params.addQueryStringParameter("wd", "xUtils");    //网址拼接
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean resultBean = new Gson().fromJson(result, RegisterBean.class);
                // Both branches show retMsg, so success and failure differ only in the server's
                // text, and finish() below closes the screen in either case.
                if ("1".equals(resultBean.getRetCode())) {        //提交成功
                    Tools.showToast(resultBean.getRetMsg());
                } else {    //提交失败，显示后台信息
                    Tools.showToast(resultBean.getRetMsg());
                }
                finish();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error leaves the screen open with the typed id kept, so the user can
                // retry once onFinished re-enables the button.
                Tools.showToast(getResources().getString(R.string.network_anomalies));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel and undoes the disable set in onClick.
                bt_ok_mydevice.setEnabled(true);
            }
        }));
    }


}

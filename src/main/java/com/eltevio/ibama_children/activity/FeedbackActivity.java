/*
 * Collects a feedback message plus an email address or a phone number, checks them, and posts them
 * to the server as form fields along with the stored user name and authorization value. onCreate
 * binds the views first; initData then shows and keeps updating a count of characters left out of
 * 300. A click on the send view runs the checks in a fixed order, starts the asynchronous post and
 * disables the send view until the request ends. A server code of "1" closes the screen.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.IsPhoneNum;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back_feedback;
    private EditText et_massage_feedback;
    private TextView tv_msg_num_feedback;
    private EditText et_email_feedback;
    private EditText et_phone_feedback;
    private RelativeLayout bt_send_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initView must run before initData, because initData uses tv_msg_num_feedback and
        // et_massage_feedback, which stay null until findViewById assigns them.
        initView();
        initData();
    }

    /**
     * 控件事件初始化
     */
    private void initView() {
        rl_back_feedback = (RelativeLayout) findViewById(R.id.rl_back_feedback);
        et_massage_feedback = (EditText) findViewById(R.id.et_massage_feedback);
        tv_msg_num_feedback = (TextView) findViewById(R.id.tv_msg_num_feedback);
        et_email_feedback = (EditText) findViewById(R.id.et_email_feedback);
        et_phone_feedback = (EditText) findViewById(R.id.et_phone_feedback);
        bt_send_feedback = (RelativeLayout) findViewById(R.id.bt_send_feedback);
        rl_back_feedback.setOnClickListener(this);
        bt_send_feedback.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Shows the full 300 before anything is typed; feedback_msg_num is a format string that
        // takes one integer.
        tv_msg_num_feedback.setText(String.format(getResources().getString(R.string.feedback_msg_num), 300));
        et_massage_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = et_massage_feedback.getText().toString();
                // The count is 300 minus the current length, e.g. 12 typed characters show 288.
                // This listener only reports the count and does not limit the text.
                tv_msg_num_feedback.setText(String.format(getResources().getString(R.string.feedback_msg_num), 300-content.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_feedback:
                finish();
                break;
            case R.id.bt_send_feedback:
                String msg = et_massage_feedback.getText().toString();
                String email = et_email_feedback.getText().toString();
                String phone = et_phone_feedback.getText().toString();
                // The checks run in order: a message is required, then at least one contact, then
                // each contact that was given must pass its format check. The first failure shows
                // a toast and returns without sending.
                if(TextUtils.isEmpty(msg)) {
                    Tools.showToast(getResources().getString(R.string.massage_feedback_null));
                    return;
                }
                // Either contact is enough, e.g. an empty email with a valid phone number passes
                // every check.
                if(TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                    Tools.showToast(getResources().getString(R.string.email_feedback_null));
                    return;
                }
                if(!TextUtils.isEmpty(email) && !IsPhoneNum.checkEmail(email)) {
                    Tools.showToast(getResources().getString(R.string.email_feedback_error));
                    return;
                }
                if(!TextUtils.isEmpty(phone) && !IsPhoneNum.checkMobileNumber(phone)) {
                    Tools.showToast(getResources().getString(R.string.phone_feedback_error));
                    return;
                }
                String url = "http://203.0.113.10:80/ibama/appUser/addFeedBack.action";
                // An empty email or phone is sent as an empty string, not left out.
                addFeedBack(IbmApplication.getInstance().getUserName(), email, phone, msg, url);
                // Disabled right after the request is queued and re-enabled in onFinished, so
                // repeated taps cannot send another copy while one is pending.
                bt_send_feedback.setEnabled(false);
                break;
        }
    }
    public void addFeedBack(String username, String email, String phone, String msg,String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        // The email address travels under the field name "link".
        params.addBodyParameter("link", email);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("content", msg);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        // This goes into the URL query string, while the other values are sent as form body
        // fields.
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
                // Only code "1" closes the screen. The server's message is shown as a toast in
                // both cases, so it still appears as the activity finishes.
                if("1".equals(registerBean.getRetCode())) {
                    finish();
                }
                Tools.showToast(registerBean.getRetMsg());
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
                // Restores the send view that was disabled at click time, so a failed send can be
                // tried again.
                bt_send_feedback.setEnabled(true);
            }
        }));
    }
}

/*
 * Drives a phone-number sign-up screen with two server calls. The code button checks the number,
 * posts it to the getCode endpoint and starts a 60-second countdown that locks the button. The
 * register button checks all three fields before posting. A successful code reply saves its
 * smsCode in Constant.retCode, and registration is sent only when the typed code equals that saved
 * value, so a code request must succeed first. A register reply with retCode "1" stores the name
 * and MD5 password on the IbmApplication instance and opens LoginActivity.
 */
package com.eltevio.ibama_children.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.GetCodeBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.IsPhoneNum;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_back_regster;
    private EditText  userNameEditText;
    private EditText passwordEditText;
    private EditText retCodeEditText;
    private Button bt_register;
    private ProgressDialog progressDialog;
    /**
     * Holds the code from the last successful getCode reply. It starts empty and is written only
     * inside the getCode callback.
     */
    private String retCode="";
    private Button get_vcode_btn;
    /**
     * Counts 60000 ms in 1000 ms steps. onTick shows whole seconds left and onFinish unlocks the
     * button.
     */
    TimeCount time = new TimeCount(60000, 1000);//构造输入 1 分钟

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        userNameEditText = (EditText)findViewById(R.id.username_register);
        retCodeEditText = (EditText) findViewById(R.id.retCode_register);
        passwordEditText = (EditText)findViewById(R.id.password_register);
        rl_back_regster = (RelativeLayout) findViewById(R.id.rl_back_regster);
        bt_register = (Button) findViewById(R.id.bt_register);
        get_vcode_btn = (Button) findViewById(R.id.get_vcode_btn);

        rl_back_regster.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        get_vcode_btn.setOnClickListener(this);

        // One dialog is built here and reused. It is shown just before the register request, and
        // the register callback dismisses it on success, on a failure reply and on a network
        // error.
        progressDialog = new ProgressDialog(this);
        String strregist = getResources().getString(R.string.Is_the_registered);
        progressDialog.setMessage(strregist);
        progressDialog.setCanceledOnTouchOutside(false);// 设置已经弹出对话框就不能关闭
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, register and get-code buttons, so the view id decides the
        // action.
        switch (v.getId()){
            case R.id.rl_back_regster://返回
                finish();
                break;
            case R.id.bt_register://注册
                // Inputs are trimmed, so a field with only spaces counts as empty. The checks
                // below run in order, and the first one that fails shows its message and returns
                // before any request is made.
                String username = userNameEditText.getText().toString().trim();
                String retcodeedittext = retCodeEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                //判断各项内容的填写
                if(TextUtils.isEmpty(username)){
                    Tools.showToast(getResources().getString(R.string.num_cannot_be_empty));
                    return;
                }
                if(TextUtils.isEmpty(retcodeedittext)){
                    Tools.showToast(getResources().getString(R.string.code_cannot_be_empty));
                    return;
                }
                if(TextUtils.isEmpty(password)){
                    Tools.showToast(getResources().getString(R.string.Password_cannot_be_empty));
                    return;
                }
                // Length is counted on the trimmed text, so "12345" fails and "123456" passes.
                if( !(6<=password.length() && 15>=password.length())){  //密码长度为6~15位
                    Tools.showToast(getResources().getString(R.string.Password_length));
                    return;
                }
                if(!IsPhoneNum.checkMobileNumber(username)){
                    Tools.showToast(getResources().getString(R.string.phone_num_error));
                    return;
                }
                // Only a code saved by a successful getCode reply can match. If none has arrived
                // yet, any typed code fails here.
                if(!Constant.retCode.equals(retcodeedittext)){
                    Tools.showToast(getResources().getString(R.string.retcode_error));
                    return;
                }
                progressDialog.show();
                // Only the MD5 string is sent, not the typed password.
                String password_md5 = MD5Utils.getMD5(password);
                String registeurl = "http://203.0.113.10:80/ibama/appUser/register.action";
                registeRequest(username, password_md5, retcodeedittext, registeurl);
                break;
            case R.id.get_vcode_btn://得到验证码
                String phone = userNameEditText.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    Tools.showToast(getResources().getString(R.string.num_cannot_be_empty));
                    return;
                }
                if(!IsPhoneNum.checkMobileNumber(phone)){
                    Tools.showToast(getResources().getString(R.string.phone_num_error));
                    return;
                }
                String url = "http://203.0.113.10:80/ibama/appUser/getCode.action";
                getCode(phone,url);
                // The countdown starts as soon as the request is queued, whatever its outcome. The
                // button therefore stays locked for the full minute even when the code request
                // fails.
                time.start();//开始计时
                break;
            default:
                break;
        }
    }
    /**
     * 注册的请求
     */
    public void registeRequest(final String username,final String password,
                               String smsCode,final String url){
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username",username);
        params.addBodyParameter("password",password);
        params.addBodyParameter("smsCode",smsCode);
        // Authorization goes as a form field in the body, not as an HTTP header.
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RegisterBean registebean = gson.fromJson(result,RegisterBean.class);
                // Only the exact string "1" counts as success. Any other retCode, including null,
                // shows the server's retMsg.
                if("1".equals(registebean.getRetCode())){//注册成功
                    progressDialog.dismiss();
                    // The saved password is the MD5 string this method received, not the typed
                    // text.
                    IbmApplication.getInstance().setUserName(username);
                    IbmApplication.getInstance().setPassword(password);
                    Tools.showToast(getResources().getString(R.string.Registered_successfully));
                    //注册成功之后来到登陆界面
                    openActivity();
                }else{
                    Tools.showToast(registebean.getRetMsg());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }));
    }

    //打开一个activity
    protected void openActivity() {
        // LoginActivity is started without finishing this screen, so pressing back returns to the
        // filled-in form.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

    }
    //得到验证码的请求
    public void getCode(final String phonenum,String url){
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile",phonenum);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GetCodeBean getcodebean = gson.fromJson(result,GetCodeBean.class);
                if("1".equals(getcodebean.getRetCode())){//获取成功
                    // Both the field and the shared Constant.retCode get the new code, and
                    // registration checks the shared one. On a reply other than "1" the earlier
                    // code stays in place.
                    retCode = getcodebean.getSmsCode();
                    Constant.retCode = retCode;
                }
                // The server's message is shown on both success and failure.
                Tools.showToast(getcodebean.getRetMsg());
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


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again once the minute has run out.
            get_vcode_btn.setText("获取验证码");
            get_vcode_btn.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick keeps it locked for the whole countdown. For
            // example, 42300 ms left becomes 42300 / 1000 = 42, shown as "42 S".
            get_vcode_btn.setClickable(false);
            get_vcode_btn.setText(millisUntilFinished / 1000 + " S");//设置倒计时时间
        }
    }
}

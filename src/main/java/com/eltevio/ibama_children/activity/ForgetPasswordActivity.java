/*
 * Resets a forgotten password in two stages, using the registration layout. Tapping the code
 * button checks the phone number and asks the server whether it is registered. A positive answer
 * posts message 1 to mHandler, whose listener requests an SMS code and starts a 60-second
 * countdown that blocks another request. getCode stores the returned code in Constant.retCode and
 * the number it went to in codePhoneNum. Tapping the reset button validates the inputs, requires
 * the typed code and number to match those stored values, hashes the password with MD5 and sends
 * it through updateUser. On success updateUser saves the credentials in the application and closes
 * the screen.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.GetCodeBean;
import com.eltevio.ibama_children.domain.HasRegistBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.IsPhoneNum;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText userNameEditText;
    private EditText passwordEditText;
    private EditText retCodeEditText;
    private RelativeLayout rl_back_regster;
    private Button bt_register;
    private Button get_vcode_btn;
    /**
     * Holds the number that was typed when the code button was last pressed; the handler reads it
     * later when it calls getCode.
     */
    private String phoneNum;
    /**
     * Set on a successful getCode, but the reset check compares against Constant.retCode instead.
     */
    private String retCode = "";
    /**
     * Stays null until a code request succeeds, so before that the reset check always fails with
     * retcode_error.
     */
    private String codePhoneNum;// 验证码所发往的手机号
    private TextView tv_title_forgetpassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout; the title is replaced below with the retrieve-password
        // text.
        setContentView(R.layout.activity_register);
        userNameEditText = (EditText) findViewById(R.id.username_register);
        retCodeEditText = (EditText) findViewById(R.id.retCode_register);
        passwordEditText = (EditText) findViewById(R.id.password_register);
        rl_back_regster = (RelativeLayout) findViewById(R.id.rl_back_regster);
        bt_register = (Button) findViewById(R.id.bt_register);
        get_vcode_btn = (Button) findViewById(R.id.get_vcode_btn);
        tv_title_forgetpassword = (TextView) findViewById(R.id.tv_title_forgetpassword);
        tv_title_forgetpassword.setText(getResources().getString(R.string.retrieve_password));
        rl_back_regster.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        get_vcode_btn.setOnClickListener(this);
        // The progress dialog is shown only while the reset request runs.
        progressDialog = new ZProgressHUD(this);
        progressDialog.setMessage(getString(R.string.retrieve_password));
    }
    /**
     * 60000 ms in total with a tick every 1000 ms. The timer only touches get_vcode_btn in its
     * callbacks, and start is called only after onCreate has bound the button.
     */
    TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_regster:// 关闭窗体
                finish();
                break;
            case R.id.get_vcode_btn:
                //获取验证码
                phoneNum = userNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {// 判断手机号码是否为空
                    Tools.showToast(getResources().getString(R.string.num_cannot_be_empty));
                } else if (!IsPhoneNum.checkMobileNumber(phoneNum)) {// 判断手机号码是否合法
                    Tools.showToast(getResources().getString(R.string.phone_num_error));
                } else {
                    // No code is requested here; that happens only after the server confirms that
                    // the number is registered.
                    hasRegist(phoneNum, "http://203.0.113.10:80/ibama/appUser/hasRegist.action");
                }
                break;
            case R.id.bt_register:// 重置密码
                String username = userNameEditText.getText().toString().trim();
                String retcodeedittext = retCodeEditText.getText().toString().trim();
                String pwd = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {// 判断手机号码是否为空
                    // 为空时显示提示
                    Tools.showToast(getResources().getString(R.string.num_cannot_be_empty));
                } else if (TextUtils.isEmpty(pwd)) {// 判断密码是否为空
                    Tools.showToast(getResources().getString(R.string.Password_cannot_be_empty));
                } else if (6 > pwd.length() || 15 < pwd.length()) {
                    // 密码长度不合法
                    Tools.showToast(getResources().getString(R.string.Password_length));
                } else if (TextUtils.isEmpty(retcodeedittext)) {// 判断验证码是否为空
                    // 为空时显示提示
                    Tools.showToast(getResources().getString(R.string.code_cannot_be_empty));
                } else if (!IsPhoneNum.checkMobileNumber(username)) {// 判断手机号码是否合法
                    Tools.showToast(getResources().getString(R.string.phone_num_error));
                }else if (Constant.retCode.equals(retcodeedittext) && username.equals(codePhoneNum)) {
                    progressDialog.show();
                    // 密码加密成MD5
                    pwd = MD5Utils.getMD5(pwd);
                    // 调用修改密码
                    updateUser(username, pwd, "true", "http://203.0.113.10:80/ibama/appUser/updateUser.action");
                } else {
                    Tools.showToast(getResources().getString(R.string.retcode_error));
                }
                break;
        }
    }
    public void updateUser(final String userid, final String password, String findpwd, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("password", password);
        params.addBodyParameter("findpwd", findpwd);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
                if("1".equals(registerBean.getRetCode())) {
                    // The password saved in the application is the MD5 digest passed in, not the
                    // typed text.
                    IbmApplication.getInstance().setUserName(userid);
                    IbmApplication.getInstance().setPassword(password);
                    finish();
                }else {
                    Tools.showToast(registerBean.getRetMsg());
                }
                // Dismissed after either branch, and onError dismisses it too, because onFinished
                // does nothing here.
                progressDialog.dismiss();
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
    protected void openActivity() {
        // Starts LoginActivity without finishing this activity.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    // 获取验证码
    public void getCode(final String phone, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                GetCodeBean getCodeBean = new Gson().fromJson(result, GetCodeBean.class);
                if("1".equals(getCodeBean.getRetCode())) {
                    // The code is kept both in the field and in Constant.retCode, and codePhoneNum
                    // ties it to the number it was sent to. A failed request leaves any earlier
                    // code and number in place.
                    retCode = getCodeBean.getSmsCode();
                    Constant.retCode = retCode;
                    codePhoneNum = phone;
                }
                Tools.showToast(getCodeBean.getRetMsg());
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
    // 判断手机号是否已注册
    public void hasRegist(String phone, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", phone);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                HasRegistBean hasRegistBean = new Gson().fromJson(result, HasRegistBean.class);
                // Code "1" means the lookup succeeded, and getHasRegist then tells whether the
                // account exists. Any other code shows getcode_fail.
                if ("1".equals(hasRegistBean.getRetCode())) {
                    boolean hasRegist = hasRegistBean.getHasRegist();
                    if (hasRegist) {
                        // Instead of calling getCode directly, this posts message 1, so the code
                        // request and the countdown both start in mListener when the message is
                        // handled.
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }else {
                        Tools.showToast(getResources().getString(R.string.user_not_existence));
                    }
                }else {
                    Tools.showToast(getResources().getString(R.string.getcode_fail));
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
    /**
     * Reacts only to what == 1, and uses phoneNum, the number that passed validation when the code
     * button was pressed.
     */
    private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String url = "http://203.0.113.10:80/ibama/appUser/getCode.action";
                    getCode(phoneNum, url);
                    // The countdown starts as soon as the request is sent, not on success, so even
                    // a failed code request blocks the button for 60 seconds.
                    time.start();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Declared after mListener on purpose: field initializers run in text order, so the handler
     * receives an already-built listener.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);
    private ZProgressHUD progressDialog;

    // 倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Puts back the button label and makes the button clickable again.
            get_vcode_btn.setText("获取验证码");
            get_vcode_btn.setClickable(true);// 再次点击获取验证码
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            get_vcode_btn.setClickable(false);// 暂时无法重新获取验证码
            // Whole seconds are shown through integer division, e.g. 59400 ms left displays "59
            // S".
            get_vcode_btn.setText(millisUntilFinished / 1000 + " S");
        }
    }
}

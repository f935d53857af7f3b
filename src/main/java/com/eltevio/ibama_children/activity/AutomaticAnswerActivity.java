/*
 * Shows and saves the auto-answer settings (voice, video, visit) for the device whose id is held
 * in DeviceInformationActivity.deviceid and for the logged-in user. initData fetches the current
 * settings; on success they are stored in callsetup and setSwitch copies them into the three
 * toggles and the matching "1"/"0" strings. Toggle clicks update those strings, and the confirm
 * button posts all three to callSetup. Only the strings are sent, never the toggles' checked
 * state.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.CallsetupBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 自动应答
 */
public class AutomaticAnswerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by a successful getCallsetup and read only by setSwitch.
     */
    CallsetupBean.Callsetup callsetup;
    private RelativeLayout rl_back_answer_set;
    private RelativeLayout rl_ok_automaticanswer;//确定

    private ToggleButton tb_voice_answer;
    private ToggleButton tb_video_answer;
    private ToggleButton tb_visit_answer;

    /**
     * Each string starts at "0", so confirming before the settings load sends all three as off.
     */
    private String isVoice = "0";
    private String isVideo = "0";
    private String isVisit = "0";

    private ZProgressHUD dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automaticanswer);
        initView();
        initData();
    }

    private void initView() {
        rl_back_answer_set = (RelativeLayout) findViewById(R.id.rl_back_answer_set);
        rl_ok_automaticanswer = (RelativeLayout) findViewById(R.id.rl_ok_automaticanswer);

        tb_voice_answer = (ToggleButton) findViewById(R.id.tb_voice_answer);
        tb_video_answer = (ToggleButton) findViewById(R.id.tb_video_answer);
        tb_visit_answer = (ToggleButton) findViewById(R.id.tb_visit_answer);

        rl_back_answer_set.setOnClickListener(this);
        rl_ok_automaticanswer.setOnClickListener(this);

        dialog = new ZProgressHUD(this);
        dialog.setMessage(getString(R.string.loading));
    }

    private void initData() {
        getCallsetup(DeviceInformationActivity.deviceid, IbmApplication.getInstance().getUserName(), "http://203.0.113.1:80/ibama/appCommon/getCallsetup.action");

        // Click listeners fire only on user taps, not on setChecked calls, which is why setSwitch
        // also sets the strings itself.
        tb_voice_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb_voice_answer.isChecked()) {
                    isVoice = "1";
                } else {
                    isVoice = "0";
                }
            }
        });
        tb_video_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb_video_answer.isChecked()) {
                    isVideo = "1";
                } else {
                    isVideo = "0";
                }
            }
        });
        tb_visit_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb_visit_answer.isChecked()) {
                    isVisit = "1";
                } else {
                    isVisit = "0";
                }
            }
        });

    }
    public void setSwitch() {
        // A toggle is checked for any value other than "0", but the string becomes "1" only for
        // exactly "1"; for example a value of "2" shows the toggle on while isVoice stays "0".
        tb_voice_answer.setChecked(!callsetup.getVoice_set().equals("0"));
        isVoice = callsetup.getVoice_set().equals("1") ? "1" : "0";

        tb_video_answer.setChecked(!callsetup.getVideo_set().equals("0"));
        isVideo = callsetup.getVideo_set().equals("1") ? "1" : "0";

        tb_visit_answer.setChecked(!callsetup.getVisit_set().equals("0"));
        isVisit = callsetup.getVisit_set().equals("1") ? "1" : "0";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_answer_set:
                finish();
                break;

            case R.id.rl_ok_automaticanswer:
                // The HUD is shown here and dismissed in both onSuccess and onError of callSetup.
                dialog.show();
                callSetup(DeviceInformationActivity.deviceid, IbmApplication.getInstance().getUserName(), isVoice, isVideo, isVisit, "http://203.0.113.1:80/ibama/appCommon/callSetup.action");

                break;

            default:
                break;
        }
    }

    /***
     * 设置自动应答
     * @param deviceid
     * @param userid
     * @param voice_set
     * @param video_set
     * @param visit_set
     * @param url
     */
    public void callSetup(String deviceid, String userid, String voice_set, String video_set, String visit_set, String url) {

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("voice_set", voice_set);
        params.addBodyParameter("video_set", video_set);
        params.addBodyParameter("visit_set", visit_set);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        // Uses xUtils' CommonCallback directly rather than the app's HttpCallback wrapper.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RegisterBean callSetupBean = gson.fromJson(result, RegisterBean.class);
                // Both branches toast the server's message, and the HUD is dismissed after either
                // one.
                if ("1".equals(callSetupBean.getRetCode())) {
                    dialog.dismiss();
                    Tools.showToast(callSetupBean.getRetMsg());
                } else {
                    Tools.showToast(callSetupBean.getRetMsg());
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
        });
    }

    /**
     * 获取用户配置信息/设备配置信息
     *
     * @param deviceid
     * @param url
     */
    public void getCallsetup(String deviceid, String userid, String url) {

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        // The loading HUD is not shown for this request, so a failure only shows a toast.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A body of exactly 46 characters is ignored entirely: no toast, and the toggles
                // keep their defaults.
                if (46 != result.length()) {
                    Gson gson = new Gson();
                    CallsetupBean callsetupBean = gson.fromJson(result, CallsetupBean.class);
                    if ("1".equals(callsetupBean.getRetCode())) {
                        callsetup = callsetupBean.getCallsetup();
                        setSwitch();
                    } else {
                        // Any retCode other than "1" leaves callsetup null and the toggles at
                        // their layout defaults.
                        Tools.showToast(callsetupBean.getRetMsg());
                        dialog.dismiss();
                    }
                }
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
        });
    }


}

/*
 * Shows and manages one device, chosen by the "deviceid" and "deviceUuid" intent extras, which are
 * kept in public static fields. Each onResume fetches the device record and shows its id and app
 * version. Most rows open other screens and pass either the id or the uuid. Two rows start timed
 * flows that share one handler: restart sends a "reboot" CMD message through the Hyphenate chat
 * SDK to the uuid and shows a progress HUD, with a timer posting message 2 as its timeout. Version
 * check shows a waiting dialog, and a timer posting DETECTION_VERSION then shows a result based on
 * the device's isnew flag. The device field stays null until the first successful fetch, so rows
 * that need it fetch it again instead of acting.
 */
package com.eltevio.ibama_children.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.VersionDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.DeviceByIdBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.TimerTaskUtils;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备信息
 */
public class DeviceInformationActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
    private RelativeLayout rl_back_deviceinformation;
    // 设备名称
    private RelativeLayout rl_devicename_information;
    // 头像设置
    private RelativeLayout rl_setphoto_information;

    // 音乐设置
    private RelativeLayout rl_music_set_information;

    // 设备状态信息
    private RelativeLayout rl_device_state_information;
    //亲属(手环)
    private RelativeLayout rl_device_bracelets;
    // 自动应答设置
    private RelativeLayout rl_answer_set_information;

    //  设备设置
    private RelativeLayout rl_device_set;
    //  设备重启
    private RelativeLayout rl_device_restart;
    // 儿童台编号
    private TextView tv_devicein_no_information;
    // 版本信息
    private TextView tv_devicein_version_information;
    // 版本更新
    private RelativeLayout rl_ver_upda_information;
    /**
     * Public and static, so any class can read it; each new instance overwrites it in initData.
     */
    public static String deviceUuid;

    public static String deviceid;
    /**
     * Progress HUD used only during a restart; it is dismissed by the CMD message callback or by
     * the timeout message.
     */
    private ZProgressHUD pdialog;

    /**
     * Holds the version dialog builder between versionDialog and the handler, which changes its
     * message and buttons.
     */
    private VersionDialog.Builder builder;

    /**
     * Message code for the version-check timer; the restart timeout uses the literal code 2.
     */
    public static final int DETECTION_VERSION = 1;

    /**
     * Replaced each time a timed flow starts, and the handler stops it when its message arrives.
     */
    private TimerTaskUtils timeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceinformation);
        initView();
        initData();
    }

    private void initView() {
        rl_back_deviceinformation = (RelativeLayout) findViewById(R.id.rl_back_deviceinformation);
        rl_devicename_information = (RelativeLayout) findViewById(R.id.rl_devicename_information);
        rl_setphoto_information = (RelativeLayout) findViewById(R.id.rl_setphoto_information);
        rl_music_set_information = (RelativeLayout) findViewById(R.id.rl_music_set_information);
        rl_answer_set_information = (RelativeLayout) findViewById(R.id.rl_answer_set_information);
        rl_device_state_information = (RelativeLayout) findViewById(R.id.rl_device_state_information);
        rl_device_bracelets = (RelativeLayout) findViewById(R.id.rl_device_bracelets);
        rl_device_set = (RelativeLayout) findViewById(R.id.rl_device_set);
        rl_device_restart = (RelativeLayout) findViewById(R.id.rl_device_restart);

        tv_devicein_no_information = (TextView) findViewById(R.id.tv_devicein_no_information);
        tv_devicein_version_information = (TextView) findViewById(R.id.tv_devicein_version_information);
        rl_ver_upda_information = (RelativeLayout) findViewById(R.id.rl_ver_upda_information);

        rl_back_deviceinformation.setOnClickListener(this);
        rl_devicename_information.setOnClickListener(this);
        rl_device_set.setOnClickListener(this);
        rl_device_restart.setOnClickListener(this);
        rl_device_state_information.setOnClickListener(this);
        rl_device_bracelets.setOnClickListener(this);
        rl_setphoto_information.setOnClickListener(this);
        rl_music_set_information.setOnClickListener(this);
        rl_answer_set_information.setOnClickListener(this);
        rl_ver_upda_information.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave these fields null, and that null is then sent as the deviceid
            // in requests.
            deviceid = intent.getStringExtra("deviceid");
            deviceUuid = intent.getStringExtra("deviceUuid");
        }
        pdialog = new ZProgressHUD(this);
        // The HUD text is set once because the HUD is only shown for a restart.
        pdialog.setMessage("重启中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is fetched again on every return to this screen, so the displayed id and
        // version come from the server's latest reply.
        getDeviceById(deviceid, IbmApplication.getInstance().getUserName(),
                "http://203.0.113.10:80/ibama/appUser/getDeviceById.action");
    }

    /**
     * Null until getDeviceById succeeds; the rows that need it check for null first.
     */
    DeviceByIdBean.Device device;

    /**
     * Requires device to be non-null; it is only called right after a successful fetch sets
     * device.
     */
    protected void showText() {
        tv_devicein_no_information.setText(device.getDeviceid());
        tv_devicein_version_information.setText(device.getApp_version());
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_back_deviceinformation:
                finish();
                break;
            case R.id.rl_devicename_information:
                // If the record hasn't loaded yet, the tap only starts a fetch, and the user must
                // tap again to open the name screen.
                if (device != null) {
                    Intent intent_devicename = new Intent(DeviceInformationActivity.this, DeviceNameActivity.class);
                    intent_devicename.putExtra("deviceName", device.getName());
                    intent_devicename.putExtra("deviceCallname", device.getCallname());
                    startActivity(intent_devicename);
                } else {
                    getDeviceById(deviceid, IbmApplication.getInstance().getUserName(),
                            "http://203.0.113.10:80/ibama/appUser/getDeviceById.action");
                }
                break;
            case R.id.rl_setphoto_information:
                intent = new Intent(this, SetPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_answer_set_information:
                intent = new Intent(this, AutomaticAnswerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device_bracelets:
                // The bracelets screen gets the numeric deviceid, while the settings and state
                // screens below get deviceUuid.
                intent = new Intent(this, BraceletsActivity.class).putExtra("deviceid", deviceid);
                startActivity(intent);
                break;
            case R.id.rl_device_set:
                intent = new Intent(this, DeviceSetActivity.class).putExtra("deviceUuid", deviceUuid);
                startActivity(intent);
                break;
            case R.id.rl_device_state_information:
                intent = new Intent(this, DeviceStateActivity.class).putExtra("deviceUuid", deviceUuid);
                startActivity(intent);
                break;
            case R.id.rl_device_restart:
                hintDialog();
                break;
            case R.id.rl_ver_upda_information:
                if (device == null) {//设备信息尚未取到，先重新获取
                    getDeviceById(deviceid, IbmApplication.getInstance().getUserName(),
                            "http://203.0.113.10:80/ibama/appUser/getDeviceById.action");
                    break;
                }
                // The waiting dialog is shown first, then a timer bound to mHandler is started
                // with 2000 and the DETECTION_VERSION code, and the handler turns that message
                // into the result dialog.
                versionDialog();

                timeTask = new TimerTaskUtils(mHandler);
                timeTask.startTimer(2000, DETECTION_VERSION);
                break;
        }

    }

    /**
     * Runs the timer messages for both flows, choosing the flow by msg.what.
     */
    private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DETECTION_VERSION:
                    // Closes the waiting dialog and stops the timer before the result is shown.
                    if (builder != null) {
                        builder.create().dismiss();
                    }
                    if (timeTask != null) {
                        timeTask.stopTimer();
                    }
                    builder.create().cancel();
                    // An isnew value of "0" shows the up-to-date message; any other value, such as
                    // "1", shows the update prompt with its buttons made visible.
                    if (device.getIsnew().equals("0")) {
                        builder.setMessage("当前设备端版本已是最新版本。");
                        builder.create().show();
                    } else {
                        builder.setMessage("已检测到设备端最新版本,\n马上下载并更新?");
                        builder.setButtonIsShow(View.VISIBLE);
                        builder.create().show();
                    }
                    break;
                // Restart timeout: failure is reported only while the HUD is still showing. If the
                // CMD callback has already dismissed the HUD, this message just stops the timer.
                case 2:
                    if (timeTask != null) {
                        timeTask.stopTimer();
                    }
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                        Tools.showToast("重启失败");
                    }

                    break;
            }
        }
    };

    /**
     * Instance fields are initialised in textual order, so mListener is already set when it is
     * passed here.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);

    public void hintDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(DeviceInformationActivity.this);
        customBuilder.setTitleIsShow(View.GONE);
        customBuilder.setMessage("是否设备重启");
        customBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reboot command is sent first, then the timeout timer (20000, code 2)
                        // starts, then the HUD appears; the confirm dialog closes last.
                        sendMsg(deviceUuid, "reboot");
                        timeTask = new TimerTaskUtils(mHandler);
                        timeTask.startTimer(20000, 2);
                        pdialog.show();
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    public void versionDialog() {
        builder = new VersionDialog.Builder(DeviceInformationActivity.this);
        // The buttons start hidden while checking, and the handler shows them only when an update
        // is available.
        builder.setButtonIsShow(View.GONE);
        builder.setMessage("正在检测设备端最新版本\n请稍后...");
        // The positive slot carries the cancel label and only dismisses the dialog; the negative
        // slot below carries the confirm label and asks for the update.
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends the "myuuid" value saved in preferences, or an empty string if
                        // none is stored, together with this device's id.
                        sendUpdateMesg(preferences.getString("myuuid", ""), deviceid,
                                "http://203.0.113.10:80/ibama/appUser/sendUpdateMesg.action");
                    }
                });
        builder.create().show();
    }

    /**
     * Posts deviceid, username and the shared authorization token. On retCode "1" it stores the
     * returned device and fills the two text views; otherwise it shows the server's message.
     */
    public void getDeviceById(String deviceid, String username, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("username", username);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DeviceByIdBean devicesBean = new Gson().fromJson(result, DeviceByIdBean.class);
                if ("1".equals(devicesBean.getRetCode())) {
                    device = devicesBean.getDevice();

                    showText();
                } else {
                    Tools.showToast(devicesBean.getRetMsg());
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
     * Asks the server to push an update to the device. On retCode "1" a short "updating" toast is
     * shown; otherwise the server's message appears.
     */
    public void sendUpdateMesg(String uuid, String deviceid, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean regestBean = new Gson().fromJson(result, RegisterBean.class);
                if ("1".equals(regestBean.getRetCode())) {
                    Toast.makeText(getApplicationContext(), "正在更新...", Toast.LENGTH_SHORT).show();
                } else {
                    Tools.showToast(regestBean.getRetMsg());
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
     * Builds a CMD message whose body carries only the action string and addresses it to
     * toUsername, which the restart flow sets to deviceUuid.
     */
    public void sendMsg(String toUsername, String action) {
        //create a cmd message
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(toUsername);
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // Dismissing the HUD here means the later timeout message finds it hidden and
                // shows no failure toast.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // On an SDK error the HUD is closed and failure is reported at once, without
                // waiting for the timeout.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                Tools.showToast("重启失败");
            }
        });

    }
}

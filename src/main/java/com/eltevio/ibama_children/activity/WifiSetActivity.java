/*
 * Shows the Wi-Fi networks that a remote device reports, and lets the user switch the device's
 * Wi-Fi on or off or join one of those networks, using Hyphenate CMD messages. On start, initView
 * asks the device for its state with a "deviceState" command and registers a broadcast receiver
 * for replies. The receiver parses the JSON reply into a DeviceStateBean, and showText fills the
 * list through WifiSetAdapter. Tapping a row opens connectDialog, which sends "wifiSet" and starts
 * a 40-second timeout; the timer posts to handler unless a "deviceState" reply stops it first. The
 * switch state lives in isOnOff and in the switch image's tag, and sendMsg's success callback
 * keeps these two in step.
 */
package com.eltevio.ibama_children.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ConnectDialog;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.DeviceByIdBean;
import com.eltevio.ibama_children.domain.DeviceStateBean;
import com.eltevio.ibama_children.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiSetActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv_wifi_set;
    /**
     * Backing list for WifiSetAdapter. showText replaces it with the parsed list, and a successful
     * switch-on empties it.
     */
    private List<DeviceStateBean.Wifi> wifis = new ArrayList<DeviceStateBean.Wifi>();
    DeviceByIdBean.Device device;
    private WifiSetAdapter wifiAdapter;
    /**
     * Holds the device's Wi-Fi state as a command name. showText sets it to "openWiFi" when the
     * reply says Wi-Fi is on, and every successful openWiFi or closeWiFi send flips it.
     */
    private String isOnOff = "closeWiFi";
    private ZProgressHUD pdialog;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Both fields are static, so they are shared by every instance of this activity. deviceUuid is
     * the target of every command sent from here.
     */
    public static String deviceid;
    public static String deviceUuid;
    private ImageView iv_wifi_set;
    private RelativeLayout rl_back_wifi_set;
    private LinearLayout ll_wifi_set;

    /**
     * The timer task runs on the Timer's own thread and only posts what == 1 here, so the dismiss
     * and the toast run on the thread that created the handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                if (pdialog != null) {
                    pdialog.dismiss();
                    stopTimer();
                    Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_LONG).show();
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered inside initView before initData creates wifiAdapter.
        // Receivers registered without a Handler run on the main thread, as onCreate does, so no
        // reply can reach showText before the adapter exists.
        setContentView(R.layout.activity_wifiset);
        initView();
        initData();
    }

    private void initView() {
        rl_back_wifi_set = (RelativeLayout) findViewById(R.id.rl_back_wifi_set);
        iv_wifi_set = (ImageView) findViewById(R.id.iv_wifi_set);
        ll_wifi_set = (LinearLayout) findViewById(R.id.ll_wifi_set);
        lv_wifi_set = (ListView) findViewById(R.id.lv_wifi_set);
        rl_back_wifi_set.setOnClickListener(this);
        // An ImageView cannot report which drawable resource it shows, so the tag records it for
        // getDrawableId. Every setImageResource on this view is paired with a matching setTag, and
        // it starts at off.
        iv_wifi_set.setTag(R.drawable.switch_off);
        iv_wifi_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assert R.id.iv_wifi_set == iv_wifi_set.getId();
                // If the switch shows on, the user must confirm the close first. Otherwise
                // openWiFi is sent and the switch is shown on right away, without waiting for the
                // send to complete.
                switch (getDrawableId(iv_wifi_set)) {
                    case R.drawable.switch_on:
                        hintDialog();
                        break;
                    default:
                        // With isOnOff at "closeWiFi", a successful send then keeps the switch on,
                        // empties the list and shows the list container.
                        sendMsg(deviceUuid, "", "openWiFi", preferences.getString("myuuid", ""));
                        iv_wifi_set.setImageResource(R.drawable.switch_on);
                        iv_wifi_set.setTag(R.drawable.switch_on);
                        break;

                }
            }
        });
        // The static field is only overwritten when an intent exists, so otherwise it keeps the
        // value from an earlier instance.
        Intent intent = getIntent();
        if (intent != null) {
            deviceUuid = intent.getStringExtra("deviceUuid");
        }
        // 发送透传
        MessageUtils.sendMsg(deviceUuid, null, "", "deviceState", preferences.getString("myuuid", ""));
        // Device replies arrive as broadcasts with this action. onDestroy unregisters this
        // receiver, pairing with this call.
        IntentFilter cmdFilter = new IntentFilter("easemob.demo.cmd.toast");
        registerReceiver(cmdMessageReceiver, cmdFilter);
        // One progress HUD is reused. connectDialog shows it, and a timeout, a send error,
        // showText or a password-error reply dismisses it.
        pdialog = new ZProgressHUD(this);
        pdialog.setMessage(getString(R.string.update_wifi));
    }

    private int getDrawableId(ImageView iv) {
        // The tag is set in initView before the listener can fire, so the Integer unboxes without
        // being null.
        return (int) iv.getTag();
    }

    /**
     * This dialog is the only path that sends closeWiFi. The switch image stays as it is until
     * sendMsg's success callback flips it.
     */
    public void hintDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("关闭WIFI后,会和设备断开联系,再次启动时需从设备端设置开启WIFI,或者产生SIM卡流量费用,强烈建议不要关闭。");
        builder.setTitleIsShow(View.GONE);
        builder.setPositiveButton("继续关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendMsg(deviceUuid, "", "closeWiFi", preferences.getString("myuuid", ""));
            }
        });
        builder.setNegativeButton("取消关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initData() {
        deviceid = getIntent().getStringExtra("deviceid");
        // The adapter reads the outer wifis field on every call, so the list that showText assigns
        // later is the one it shows.
        wifiAdapter = new WifiSetAdapter();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(cmdMessageReceiver);
        // Cancels any pending timeout so it cannot post to the handler after the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Schedules a single timeout run after 40000 ms (40 s). It reuses any existing Timer or task,
     * so stopTimer must run before it is called again, because java.util.Timer rejects a task that
     * is already scheduled.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };

        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 40000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot schedule again, so both fields are nulled and the next
            // startTimer builds new ones.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Only switches the image to on when wifiIsOn is "1". Any other value leaves the switch and
     * isOnOff as they were.
     */
    protected void showText(DeviceStateBean deviceState) {
        if ("1".equals(deviceState.getWifiIsOn())) {
            iv_wifi_set.setImageResource(R.drawable.switch_on);
            iv_wifi_set.setTag(R.drawable.switch_on);
            isOnOff = "openWiFi";
        }
        ll_wifi_set.setVisibility(View.VISIBLE);
        this.wifis = deviceState.getWifi();
        // Setting the adapter again makes the list reload from the new wifis list.
        lv_wifi_set.setAdapter(wifiAdapter);// 设置adapter
        if (this.pdialog != null) {
            this.pdialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_wifi_set:
                finish();
                break;
        }
    }

    private class WifiSetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wifis.size();
        }

        @Override
        public Object getItem(int position) {
            return wifis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern: a new row is inflated only when there is no recycled view,
         * and its child views are cached in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final DeviceStateBean.Wifi bean = wifis.get(position);
            int iconId;
            final String desc = bean.getDesc();
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WifiSetActivity.this).inflate(R.layout.item_wifiset, null, false);
                holder.iv_wifi_name_item = (TextView) convertView.findViewById(R.id.iv_wifi_name_item);
                holder.iv_wifi_item = (ImageView) convertView.findViewById(R.id.iv_wifi_item);
                holder.tv_wifi_lianjie_item = (TextView) convertView.findViewById(R.id.tv_wifi_lianjie_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The signal bucket comes from the absolute level. For example, level -60 gives 60,
            // which is above 55 but not above 70, so the third icon is used. A non-empty desc
            // picks the wifi_mima variant of each icon.
            int level = bean.getLevel();
            if (Math.abs(level) > 85) {
                if (TextUtils.isEmpty(desc)) {
                    iconId = R.drawable.wifi_one;
                } else {
                    iconId = R.drawable.wifi_mima_one;
                }
            } else if (Math.abs(level) > 70) {
                if (TextUtils.isEmpty(desc)) {
                    iconId = R.drawable.wifi_two;
                } else {
                    iconId = R.drawable.wifi_mima_two;
                }
            } else if (Math.abs(level) > 55) {
                if (TextUtils.isEmpty(desc)) {
                    iconId = R.drawable.wifi_three;
                } else {
                    iconId = R.drawable.wifi_mima_three;
                }
            } else {
                if (TextUtils.isEmpty(desc)) {
                    iconId = R.drawable.wifi_four;
                } else {
                    iconId = R.drawable.wifi_mima_four;
                }
            }
            holder.iv_wifi_item.setImageResource(iconId);// 设置图标
            holder.iv_wifi_name_item.setText(bean.getSsid());
            // The status text shows only when desc equals the "connected" string resource.
            // INVISIBLE keeps its space so row layouts stay aligned.
            if (getResources().getString(R.string.connected).equals(desc)) {
                holder.tv_wifi_lianjie_item.setVisibility(View.VISIBLE);
                holder.tv_wifi_lianjie_item.setText(desc);
            } else {
                holder.tv_wifi_lianjie_item.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on each bind because recycled rows must capture the current
            // bean. stopTimer clears any earlier timeout so that connectDialog's startTimer can
            // schedule a fresh one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTimer();
                    connectDialog(desc, bean.getSsid(), bean.getBssid());
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView iv_wifi_name_item;
            private ImageView iv_wifi_item;
            private TextView tv_wifi_lianjie_item;
        }
    }

    /**
     * The password field is shown only when desc is non-empty. Confirming with a visible but empty
     * field shows a toast and returns before dismissing the dialog or sending anything.
     */
    public void connectDialog(final String desc, final String name, final String bssid) {
        int editVisibility = View.GONE;
        if (!TextUtils.isEmpty(desc)) {
            editVisibility = View.VISIBLE;
        }
        final int visibility = editVisibility;
        final ConnectDialog.Builder builder = new ConnectDialog.Builder(this);
        builder.setTitle("连接" + name);
        builder.setEditShow(editVisibility);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = builder.getMessage();
                if (visibility == View.VISIBLE && TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "密码不能为空!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    dialog.dismiss(); // 隐藏对话框
                    pdialog.show();
                    // Payload sent as the request attribute, for example
                    // {"wifiName":name,"wifiPwd":pwd,"desc":desc,"bssid":bssid}. pwd is whatever
                    // the dialog returns, even when its field was hidden.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("wifiName", name);
                        obj.put("wifiPwd", pwd);
                        obj.put("desc", desc);
                        obj.put("bssid", bssid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The timeout starts before the send. A "deviceState" broadcast stops it;
                    // otherwise, after 40 s the handler dismisses the HUD and shows a failure
                    // toast.
                    startTimer();
                    sendMsg(deviceUuid, obj.toString(), "wifiSet", preferences.getString("myuuid", ""));
                }
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 隐藏对话框
            }
        });
        builder.create().show();
    }

    /**
     * Builds a CMD message whose body carries the action and addresses it to toUsername, with
     * phoneUuid and request as attributes. request is the JSON payload for wifiSet and an empty
     * string for the switch commands.
     */
    public void sendMsg(String toUsername, String request, final String action, String phoneUuid) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(toUsername);
        cmdMsg.setAttribute("phoneUuid", phoneUuid);
        cmdMsg.setAttribute("request", request);
        cmdMsg.addBody(cmdBody);
        // A successful openWiFi or closeWiFi send flips isOnOff and the switch; wifiSet leaves them.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                System.out.println("发送透传消息成功" + isOnOff);
                // wifiSet success changes nothing here. The HUD waits for the device's reply, the
                // timeout or onError.
                if ("wifiSet".equals(action)) {
                    return;
                }
                // The flip is driven by isOnOff, not by action. For example, with isOnOff
                // "openWiFi" a successful closeWiFi shows the switch off, hides the list and sets
                // isOnOff to "closeWiFi".
                if ("openWiFi".equals(isOnOff)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_wifi_set.setImageResource(R.drawable.switch_off);
                            iv_wifi_set.setTag(R.drawable.switch_off);
                            ll_wifi_set.setVisibility(View.INVISIBLE);
                        }
                    });
                    isOnOff = "closeWiFi";
                } else if ("closeWiFi".equals(isOnOff)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_wifi_set.setImageResource(R.drawable.switch_on);
                            iv_wifi_set.setTag(R.drawable.switch_on);
                            // removeAll on the list itself empties it, and the notify makes the
                            // adapter show zero rows until the next state reply.
                            wifis.removeAll(wifis);
                            wifiAdapter.notifyDataSetChanged();
                            ll_wifi_set.setVisibility(View.VISIBLE);
                        }
                    });
                    isOnOff = "openWiFi";
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // Only the HUD is dismissed. The switch keeps whatever image the click set.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Only "deviceState" replies are handled, and each one stops the timeout, whether it succeeds
     * or fails.
     */
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            final String attr = intent.getStringExtra("cmd_value");
            if (action.equals("deviceState")) {
                stopTimer();
                // This exact reply text is shown as a toast and the HUD is dismissed. The list and
                // the switch stay unchanged.
                if ("密码错误，连接失败！".equals(attr)) {
                    Toast.makeText(getApplicationContext(), attr, Toast.LENGTH_LONG).show();
                    if (pdialog != null) {
                        pdialog.dismiss();
                    }
                } else {
                    try {
                        DeviceStateBean deviceState = new DeviceStateBean();
                        // The reply must be a JSON object with a "wifi" array plus "battery" and
                        // "wifiIsOn" fields. A JSONException from it skips showText, so the list
                        // is not updated.
                        JSONObject obj = new JSONObject(attr);
                        JSONArray array = obj.getJSONArray("wifi");
                        List<DeviceStateBean.Wifi> wifi = new ArrayList<DeviceStateBean.Wifi>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry's fields are read with opt and cast. If an entry throws,
                            // the empty catch drops only that entry and keeps the others.
                            try {
                                JSONObject ob = array.getJSONObject(i);
                                // Wifi is an inner class, so it needs an enclosing DeviceStateBean
                                // instance to be created.
                                DeviceStateBean.Wifi wf = new DeviceStateBean().new Wifi();
                                if (ob != null) {
                                    wf.setDesc((String) ob.opt("desc"));
                                    wf.setLevel((Integer) ob.opt("level"));
                                    wf.setSsid((String) ob.opt("ssid"));
                                    wf.setBssid((String) ob.opt("bssid"));
                                }
                                wifi.add(wf);
                            } catch (Exception e) {
                            }
                        }
                        // battery is read as an Integer and stored as text, so 80 becomes "80".
                        deviceState.setBattery(String.valueOf(((Integer) obj.opt("battery")).intValue()));
                        deviceState.setWifiIsOn((String) obj.opt("wifiIsOn"));
                        deviceState.setWifi(wifi);
                        // showText runs only after the whole reply has been parsed, and it
                        // dismisses the HUD shown by connectDialog.
                        showText(deviceState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}

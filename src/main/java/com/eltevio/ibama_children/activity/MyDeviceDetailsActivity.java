/*
 * Lists the devices bound to the current user and lets the user open, add or remove them. The list
 * lives in the shared static Constant.mDevices; onResume calls getDevices, which replaces that
 * list and rebuilds the adapter, so every return to this screen reloads from the server. Adding
 * starts at MyDeviceAddPopu, whose choice comes back through setListener: either a manual-entry
 * popup answered via selectBut, or a QR scan whose result arrives in onActivityResult, and both
 * paths end in addDevice. Deleting records the swiped row's position and device id, asks for
 * confirmation, and on DeleteBut calls delDevice, whose success path runs deleteData to clear
 * stored references, drop the row and reload.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.MyDeviceDetailsAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.BindDeviceUpdateEvent;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.MemoBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenu;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuCreator;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuItem;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView;
import com.eltevio.ibama_children.widget.popupview.AddDevicePopupView;
import com.eltevio.ibama_children.widget.popupview.DeleteDevicePopupView;
import com.eltevio.ibama_children.widget.popupview.MyDeviceAddPopu;
import com.eltevio.ibama_children.zxing.android.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的设备页面
 */
public class MyDeviceDetailsActivity extends BaseActivity implements View.OnClickListener
        , AddDevicePopupView.SelectButListener, DeleteDevicePopupView.DeleteButListener, MyDeviceAddPopu.AddDeviceListener {
    private RelativeLayout rl_add_mydevicedetails, rl_back_mydevicedetails;
    private SwipeMenuListView exlv_mydevicedetails;
    private List<MemoBean> beanList;
    private MyDeviceDetailsAdapter adapter;
    /**
     * Progress overlay used only for deletion; initView sets its message once to the "deleting"
     * text.
     */
    private ZProgressHUD pdialog;
    /**
     * Position of the row pending deletion, set from the swipe menu and read by deleteData after
     * the server confirms; it must still point at the same entry in Constant.mDevices when the
     * reply arrives.
     */
    private int index;
    /**
     * Id of the device pending deletion, captured together with index and sent by DeleteBut.
     */
    private String deviceID;

    /**
     * Matched in onActivityResult to recognise the scanner's result among other activity results.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevicedetails);
        initView();
        initData();
    }

    private void initView() {
        rl_back_mydevicedetails = (RelativeLayout) findViewById(R.id.rl_back_mydevicedetails);
        rl_add_mydevicedetails = (RelativeLayout) findViewById(R.id.rl_add_mydevicedetails);

        rl_back_mydevicedetails.setOnClickListener(this);
        rl_add_mydevicedetails.setOnClickListener(this);

        exlv_mydevicedetails = (SwipeMenuListView) findViewById(R.id.exlv_mydevicedetails);
        // Created once here and reused for every delete request.
        pdialog = new ZProgressHUD(this);
        pdialog.setMessage(getString(R.string.deleting));
    }

    private void initData() {
        //滑动删除
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each swipe menu gets exactly one item, so the item index passed to onMenuItemClick
            // is 0 for delete.
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个项目
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // 设置项目的宽度
                deleteItem.setWidth(DpPx.dp2px(50,
                        MyDeviceDetailsActivity.this));
                // 设置图标
                deleteItem.setIcon(R.drawable.shanchu_w);
                deleteItem.setTitle(R.string.delete);
                // 添加到菜单
                menu.addMenuItem(deleteItem);
            }
        };
        //设置MenuCreator
        exlv_mydevicedetails.setMenuCreator(creator);
        //菜单点击监听
        exlv_mydevicedetails.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int in) {
                DevicesBean.Devices devices = Constant.mDevices.get(position);
                // in is the index of the tapped menu item; with a single item only case 0 can
                // occur.
                switch (in) {

                    case 0:
                        DevicesBean.Devices bean = Constant.mDevices.get(position);
                        deviceID = bean.getDeviceid();
                        // The popup receives this activity, which implements DeleteButListener; no
                        // request is sent until DeleteBut runs on confirmation.
                        new DeleteDevicePopupView(MyDeviceDetailsActivity.this).showPopupWindow(exlv_mydevicedetails);
                        index = position;
                        break;
                }
            }
        });

        exlv_mydevicedetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map straight into Constant.mDevices, the same list showAdapter
                // handed to the adapter.
                DevicesBean.Devices bean = Constant.mDevices.get(position);
                String deviceUuid = bean.getUuid();
                // This local shadows the field deviceID, so opening a device's details does not
                // overwrite a pending deletion's id.
                String deviceID = bean.getDeviceid();
                //跳转
                Intent intent = new Intent(MyDeviceDetailsActivity.this, DeviceInformationActivity.class)
                        .putExtra("deviceid", deviceID)
                        .putExtra("deviceUuid", deviceUuid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void DeleteBut() {
        // The overlay shown here is dismissed in delDevice's onFinished, whatever the outcome.
        pdialog.show();
        delDevice(IbmApplication.getInstance().getUserName(), deviceID,
                "http://203.0.113.10:80/ibama/appUser/delDevice.action");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the details
        // screen or the scanner.
        getDevicesUpdate();
    }

    private void getDevicesUpdate() {
        getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/ibama/appUser/getDevices.action");
    }

    /**
     * Creates a fresh adapter over the current Constant.mDevices each time getDevices replaces
     * that list.
     */
    private void showAdapter() {
        adapter = new MyDeviceDetailsAdapter(Constant.mDevices, this);
        exlv_mydevicedetails.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_mydevicedetails:
                finish();
                break;

            case R.id.rl_add_mydevicedetails:
                // The popup reports the user's choice back through setListener.
                new MyDeviceAddPopu(this).showPopupWindow(rl_add_mydevicedetails);
                break;
        }
    }

    /**
     * Three pairs of per-user preference keys remember a device picked elsewhere; when the deleted
     * device is the one stored under a pair, both its id and name are removed so nothing keeps
     * pointing at it. For example, if the key for user u1 ending in xe_deviceid holds the deleted
     * id, both xe_deviceid and xe_device_name for u1 are removed.
     */
    private void deleteData() {
        // The empty default means a missing key never equals a real device id, so absent entries
        // are left alone.
        if (Constant.mDevices.get(index).getDeviceid().equals(preferences.getString(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid", ""))) {
            preferences.edit().remove(IbmApplication.getInstance().getUserName() + "health_fragment_deviceid").commit();
            preferences.edit().remove(IbmApplication.getInstance().getUserName() + "health_fragment_device_name").commit();
        }
        if (Constant.mDevices.get(index).getDeviceid().equals(preferences.getString(IbmApplication.getInstance().getUserName() + "health_deviceid", ""))) {
            preferences.edit().remove(IbmApplication.getInstance().getUserName() + "health_deviceid").commit();
            preferences.edit().remove(IbmApplication.getInstance().getUserName() + "health_device_name").commit();
        }
        if (Constant.mDevices.get(index).getDeviceid().equals(preferences.getString(IbmApplication.getInstance().getUserName() + "xe_deviceid", ""))) {
            preferences.edit().remove(IbmApplication.getInstance().getUserName() + "xe_deviceid").commit();
            preferences.edit().remove(IbmApplication.getInstance().getUserName() + "xe_device_name").commit();
        }
        // Removing the row locally gives immediate feedback; getDevicesUpdate then replaces the
        // whole list with the server's copy.
        Constant.mDevices.remove(index);
        adapter.notifyDataSetChanged();
        getDevicesUpdate();
    }

    @Override
    public void setListener(String str) {
        // "1" selects manual entry; any other value, including null, opens the QR scanner.
        if ("1".equals(str)) {
            new AddDevicePopupView(this).showPopupWindow(rl_add_mydevicedetails);
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    public void selectBut(String deviceid) {
        // Called by AddDevicePopupView with the id the user entered; type is always sent as "1".
        addDevice(IbmApplication.instance.getUserName(), deviceid, "1",
                "http://203.0.113.10:80/ibama/appUser/addDevice.action");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any result code other than RESULT_OK, is ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The scanned text is sent unchanged as the device id.
                String content = data.getStringExtra("codedContent");
                Bitmap bitmap = data.getParcelableExtra("codedBitmap");
                addDevice(IbmApplication.getInstance().getUserName(), content, "1",
                        "http://203.0.113.10:80/ibama/appUser/addDevice.action");
            }
        }
    }

    /**
     * 接口
     * 设备列表请求
     */
    public void getDevices(String username, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DevicesBean resultBean = new Gson().fromJson(result, DevicesBean.class);
                if ("1".equals(resultBean.getRetCode())) {        //提交成功
                    // A null devices field keeps the previous list and adapter; any non-null list,
                    // even an empty one, replaces Constant.mDevices and rebuilds the view.
                    if (resultBean.getDevices() != null) {//列表为空时也更新（设备可能已在别处删除）
                        Constant.mDevices = resultBean.getDevices();
                        showAdapter();
                    }

                } else {    //提交失败，显示后台信息
                    // Non-"1" codes leave the current list on screen and only show the server's
                    // message.
                    Tools.showToast(resultBean.getRetMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed reload keeps whatever list is already displayed.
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
     * 接口
     * 添加设备
     */
    public void addDevice(String username, String deviceid, String type, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean resultBean = new Gson().fromJson(result, RegisterBean.class);
                if ("1".equals(resultBean.getRetCode())) {        //提交成功
                    BindDeviceUpdateEvent bindDeviceUpdateEvent = new BindDeviceUpdateEvent();
                    // Posted on the default bus so other holders of the device list can refresh;
                    // this screen closes right after, and the list is fetched again the next time
                    // it is shown.
                    EventBus.getDefault().post(bindDeviceUpdateEvent);        //绑定后更新设备
                    finish();
                }
                // Runs on both paths, after finish() on success, so the server message appears
                // either way.
                Tools.showToast(resultBean.getRetMsg());    //提交成功 失败均显示后台信息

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
     * 接口
     * 删除设备
     */
    public void delDevice(String username, String deviceid, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean resultBean = new Gson().fromJson(result, RegisterBean.class);
                if ("1".equals(resultBean.getRetCode())) {        //提交成功
                    // Only a confirmed server delete changes local state and preferences; on
                    // failure index and the list stay as they were.
                    deleteData();
                } else {
                    // The row stays in the list, and the user can swipe it again to retry.
                    Tools.showToast(resultBean.getRetMsg());    //失败显示后台信息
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
                // Closes the overlay opened in DeleteBut after success, error or cancel, so it
                // never stays on screen.
                pdialog.dismiss();
            }
        }));
    }


}

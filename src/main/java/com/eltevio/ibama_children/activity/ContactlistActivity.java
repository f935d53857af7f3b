/*
 * Shows the signed-in user's devices in an expandable list. On creation it inflates the layout,
 * hides the group arrows, registers the list for a context menu, and then posts a request for the
 * user's devices. When the reply has retCode "1", the device list is stored in Constant.mDevices
 * and a new MyExpandableListAdapter is attached. Any other reply shows the server's message as a
 * toast, and a failed request shows the network-error string. The adapter is given only a context,
 * so the list is written to Constant.mDevices before the adapter is built.
 */
package com.eltevio.ibama_children.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.MyExpandableListAdapter;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 联系人列表页
 */
public class ContactlistActivity extends Activity {

    private ExpandableListView listView;

    private Context mContext;

    public static final String TAG = "ContactlistFragment";

    private MyExpandableListAdapter myexpandablelistadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.fragment_contact_list);
        // The view must be set up before the data request, because the request's callback calls
        // setAdapter on listView.
        intiView();
        intiData();
    }

    private void intiData() {
        //获取设备
        getDevices(IbmApplication.instance.getUserName(), "http://203.0.113.10:80/ibama/appUser/getDevices.action");
    }

    private void intiView() {
        listView = (ExpandableListView) findViewById(R.id.list);

        // Passing null removes the default expand/collapse arrow from each group row.
        listView.setGroupIndicator(null);
        // Long presses on list rows will ask this activity to build a context menu.
        registerForContextMenu(listView);
    }

    protected void showAdapter() {
        // A new adapter is created on every call, replacing whichever one was attached before.
        myexpandablelistadapter = new MyExpandableListAdapter(this);
        listView.setAdapter(myexpandablelistadapter);
    }

    public void getDevices(String username, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DevicesBean devicesBean = new Gson().fromJson(result, DevicesBean.class);
                // The success code is compared as the string "1", and calling equals on the
                // literal keeps a null retCode from throwing.
                if ("1".equals(devicesBean.getRetCode())) {
                    // Both branches store the returned list and attach a new adapter, so an empty
                    // reply still replaces any earlier device list.
                    if (devicesBean.getDevices().size() != 0) {
                        Constant.mDevices = devicesBean.getDevices();
                        showAdapter();
                    } else {
                        Constant.mDevices = devicesBean.getDevices();//设备可能已在别处删除
                        myexpandablelistadapter = new MyExpandableListAdapter(mContext);
                        listView.setAdapter(myexpandablelistadapter);
                    }
                } else {
                    Tools.showToast(devicesBean.getRetMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport failure shows the same generic network message.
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

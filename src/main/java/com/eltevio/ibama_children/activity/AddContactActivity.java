/*
 * Lets the user search for accounts by the typed text, lists the matches, and sends a friend
 * request for the entry they tap. The search button calls searchUsers, which asks for page 1 with
 * up to 200 results and, on success, replaces users and binds a new AddFriendAdapter with this
 * activity as its listener. A tap comes back through onAddFriendListener with a position into
 * users, and addContact rejects the user's own name and names already in the contact list before
 * addFriendRequest posts the request. The progress HUD is shown in addContact and dismissed by
 * whichever branch or callback ends the flow, and blocking messages open the AlertDialog activity
 * with a "msg" extra.
 */
package com.eltevio.ibama_children.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.eltevio.applib.controller.HXSDKHelper;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.AddFriendAdapter;
import com.eltevio.ibama_children.dialog.AlertDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.AddFriendBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.SearchUserBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 添加联系人
 */
public class AddContactActivity extends BaseActivity implements AddFriendAdapter.OnAddFriendClickListener {
    private TextView searchBtn;
    private TextView mTextView;
    private ListView lv_addcontant;
    private EditText et_friend_name;
    private InputMethodManager inputMethodManager;
    private ZProgressHUD progressDialog;
    /**
     * Replaced wholesale by each successful search and bound to a new adapter in the same step, so
     * adapter positions always index the list held here.
     */
    private List<AddFriendBean.UserBean> users = new ArrayList<AddFriendBean.UserBean>();
    private String toAddUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        mTextView = (TextView) findViewById(R.id.add_list_friends);
        searchBtn = (TextView) findViewById(R.id.search);
        lv_addcontant = (ListView) findViewById(R.id.lv_addcontant);
        et_friend_name = (EditText) findViewById(R.id.et_friend_name);

        String strAdd = getResources().getString(R.string.add_friend);
        String strUserName = getResources().getString(R.string.enter_cellphone_num);

        mTextView.setText(strAdd);
        et_friend_name.setHint(strUserName);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressDialog = new ZProgressHUD(this);
        progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length field is rejected; text made of spaces still goes to the
                // server as the search term.
                if (TextUtils.isEmpty(et_friend_name.getText().toString())) {
                    String st = getResources().getString(R.string.Please_enter_a_username);
                    startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", st));
                    return;
                } else {
                    // Only the first page of at most 200 matches is ever requested, so results
                    // beyond that are not shown.
                    searchUsers(et_friend_name.getText().toString(), 1, 200, "http://203.0.113.1:80/ibama/appUser/searchUsers.action");
                }
            }

        });
    }

    /**
     * 添加联系人
     *
     * @param userName
     * @param userId
     */
    public void addContact(String userName, String userId) {
        // The HUD is shown before the checks, so every early return below has to dismiss it or it
        // stays on screen.
        progressDialog.show();
        // Compared against the logged-in user's name, so entering yourself stops here with a
        // message and no request.
        if (IbmApplication.getInstance().getUserName().equals(userName)) {
            progressDialog.dismiss();
            String str = getString(R.string.not_add_myself);
            startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", str));
            return;
        }

        // The contact list is keyed by user name, and a hit means no request is sent; the
        // blacklist lookup only picks which of two messages to show.
        if (((IbmHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(userName)) {
            //提示已在好友列表中(在黑名单列表里)，无需添加
            if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(userName)) {
                progressDialog.dismiss();
                startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
                return;
            }
            progressDialog.dismiss();
            String strin = getString(R.string.This_user_is_already_your_friend);
            startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", strin));
            return;
        }

        // Sent as the request type field; the value is passed through unchanged.
        String type = "0";

        // The logged-in user is the sender (username) and the tapped entry's id is the receiver
        // (fusername).
        addFriendRequest(IbmApplication.getInstance().getUserName(), userId, type, "http://203.0.113.1:80/ibama/appUser/addFriend.action");

    }

    @Override
    public void back(View v) {
        finish();
    }

    /***
     * 添加好友
     *
     * @param position
     */
    @Override
    public void onAddFriendListener(int position) {

        // The entry's userid is passed as both userName and userId, so the self and
        // existing-contact checks in addContact compare against the userid.
        addContact(users.get(position).getUserid(), users.get(position).getUserid());
    }

    /**
     * 搜索好友
     *
     * @param username
     * @param url
     */
    public void searchUsers(String username, int pageno, int pagesize, String url) {

        // Each request carries the static Authorization token, which AdvertisingActivity reads
        // from shared preferences at startup.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("pageno", pageno + "");
        params.addBodyParameter("pagesize", pagesize + "");
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // A response body of exactly 43 characters is treated as no match and only shows a
                // toast; any other length is parsed as JSON.
                if (43 != result.length()) {
                    Gson gson = new Gson();
                    AddFriendBean searchUserBean = gson.fromJson(result, AddFriendBean.class);
                    // A retCode of "1" counts as success; the new adapter gets this activity as
                    // its click listener, which is how taps reach onAddFriendListener.
                    if ("1".equals(searchUserBean.getRetCode())) {
                        users = searchUserBean.getUser();
                        lv_addcontant.setAdapter(new AddFriendAdapter(users, AddContactActivity.this));
                    } else {
                        Tools.showToast(searchUserBean.getRetMsg());
                        progressDialog.dismiss();
                    }
                } else {
                    Tools.showToast("无此用户");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                // HTTP failures and all other exceptions end the same way: a generic network toast
                // and the HUD dismissed.
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }));

    }

    /**
     * 搜索好友
     *
     * @param username
     * @param url
     */
    public void searchUserRequest(String username, String url) {

        // Unlike searchUsers, this sends a GET with only the username and no Authorization or
        // paging fields.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().get(params, new HttpCallback(new HttpCallback.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // Uses the same 43-character no-match rule as searchUsers, but parses into
                // SearchUserBean.
                if (43 != result.length()) {
                    Gson gson = new Gson();
                    SearchUserBean searchUserBean = gson.fromJson(result, SearchUserBean.class);
                    if ("1".equals(searchUserBean.getRetCode())) {

                    }
                } else {
                    Tools.showToast("无此用户");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }));

    }

    /**
     * 发送添加好友请求
     *
     * @param username 发起者
     * @param fusername 接收者
     * @param url
     */
    public void addFriendRequest(String username, String fusername, String type, String url) {

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("fusername", fusername);
        params.addBodyParameter("type", type);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as a RegisterBean, so only its retCode and retMsg are used.
                Gson gson = new Gson();
                RegisterBean addFriendRequestBean = gson.fromJson(result, RegisterBean.class);
                // On success the server message is shown and the activity closes; on failure it
                // stays open so another entry can be tapped.
                if ("1".equals(addFriendRequestBean.getRetCode())) {
                    progressDialog.dismiss();
                    Tools.showToast(addFriendRequestBean.getRetMsg());
                    finish();
                } else {
                    Tools.showToast(addFriendRequestBean.getRetMsg());
                }
                // Runs on both branches, so the HUD is always dismissed once a reply arrives.
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }));

    }

}

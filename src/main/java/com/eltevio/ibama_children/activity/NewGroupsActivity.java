/*
 * Lets the user pick friends from a list fetched from the server, then either creates a new group
 * chat with them or, when existing members and a group id arrive in the intent, adds them to that
 * group. initView reads the intent and requests the friend list. On success, "new friend" entries
 * are dropped, setAdapter removes current members and binds NewGroupsAdapter. Each row tap flips
 * the FriendBean's isClick flag and adds the bean to or removes it from groupslist. The finish
 * button turns that list into comma-separated strings for the create or add-user request, and
 * whether users is null decides every mode branch.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.FriendsInfo;
import com.eltevio.ibama_children.domain.GroupsInfoBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewGroupsActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl_back_newgroups;
    private RelativeLayout rl_ok_newgroups;
    private ListView lv_newgroups;
    /**
     * Friends shown as rows. It stays null until the friend response arrives, and the adapter
     * reads this field directly.
     */
    private List<FriendBean> list;
    private TextView tv_no_friends;
    /**
     * Selected friends in tap order. onClick reads this list to build the request strings.
     */
    private List<FriendBean> groupslist = new ArrayList<>();
    private EditText et_groups_name;
    private RelativeLayout rl_groups_name;
    private ZProgressHUD pdialog;
    private String myuuid;
    private TextView tv_newgroups_title;
    /**
     * Existing members passed in the intent. Null means create mode, and non-null means
     * add-to-group mode.
     */
    List<GroupsInfoBean.Users> users;
    /**
     * Sent only by addUser, in add-to-group mode.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgroups);
        initView();
        initData();
    }

    private void initView() {
        // Sent as the creator's uuid when a new group is created.
        myuuid = preferences.getString("myuuid", "");
        //添加群成员时传入已有成员和群id
        Intent intent = getIntent();
        users = (List<GroupsInfoBean.Users>) intent.getSerializableExtra("users");
        groupId = intent.getStringExtra("groupId");

        // The stored user name and password go out as the username and smsCod parameters.
        friendsRequest(IbmApplication.instance.getUserName(), IbmApplication.instance.getPassword(),
                "http://203.0.113.10:80/ibama/appUser/getFriends.action");

        et_groups_name = (EditText) findViewById(R.id.et_groups_name);
        rl_groups_name = (RelativeLayout) findViewById(R.id.rl_groups_name);
        tv_newgroups_title = (TextView) findViewById(R.id.tv_newgroups_title);
        rl_back_newgroups = (RelativeLayout) findViewById(R.id.rl_back_newgroups);
        rl_ok_newgroups = (RelativeLayout) findViewById(R.id.rl_ok_newgroups);
        lv_newgroups = (ListView) findViewById(R.id.lv_newgroups);
        tv_no_friends = (TextView) findViewById(R.id.tv_no_friends);
        rl_back_newgroups.setOnClickListener(this);
        rl_ok_newgroups.setOnClickListener(this);

        // In add mode the name field is hidden, because only newGroupsRequest sends a group name.
        if (users != null) {
            tv_newgroups_title.setText(R.string.add_group_user);
            rl_groups_name.setVisibility(View.GONE);
        }
    }

    private void initData() {
        pdialog = new ZProgressHUD(this);
        // This listener does nothing; selection is handled by the per-row listeners set in
        // getView.
        lv_newgroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    public void setAdapter() {
        if (users != null) {
            //从好友列表中剔除已是群成员的好友
            List<String> memberUuids = new ArrayList<>();
            // Collect member uuids so each friend can be checked with a single contains call.
            for (int j = 0; j < users.size(); j++) {
                memberUuids.add(users.get(j).getUuid());
            }
            // Removes in place. Step i back after a removal because the next element shifts into
            // index i. For example, with [a, b] where both are members, a is removed at 0, i
            // returns to 0, and b, now at 0, is removed too.
            for (int i = 0; i < list.size(); i++) {
                if (memberUuids.contains(list.get(i).getUuid())) {
                    list.remove(i);
                    i--;
                }
            }
        } else {
            // Only create mode toggles between the empty-list message and the list.
            if (list.size() != 0) {
                tv_no_friends.setVisibility(View.GONE);
                lv_newgroups.setVisibility(View.VISIBLE);
            } else {
                tv_no_friends.setVisibility(View.VISIBLE);
                lv_newgroups.setVisibility(View.GONE);
            }
        }

        // A new adapter is built on every call; it reads the list field directly, so it always
        // shows the current list.
        NewGroupsAdapter adapter = new NewGroupsAdapter();
        lv_newgroups.setAdapter(adapter);
    }

    private class NewGroupsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This amounts to list.size(), so list must already be set when the ListView asks for
            // the count.
            return list.size() != 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is empty.
            return list.size() != 0 ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Final so the listeners below act on this position's bean. Listeners are reassigned
            // on every call, so a recycled view never keeps an old row's bean.
            final FriendBean bean = list.get(position);
            // View-holder pattern: views are looked up once per inflated row and reused through
            // the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NewGroupsActivity.this)
                        .inflate(R.layout.item_newgroupsactivity, null,
                                false);
                holder.list_item_newgroups = (RelativeLayout) convertView
                        .findViewById(R.id.list_item_newgroups);
                holder.iv_newgroups_item = (ImageView) convertView
                        .findViewById(R.id.iv_newgroups_item);
                holder.tv_name_newgroups_item = (TextView) convertView
                        .findViewById(R.id.tv_name_newgroups_item);
                holder.bt_newgroups_item = (ToggleButton) convertView
                        .findViewById(R.id.bt_newgroups_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //0：单聊；1：群聊；2：新朋友
            if ("0".equals(bean.getType())) {
                //判断头像
                if ("".equals(bean.getAvatar())) {
                    // Clears any bitmap left from a recycled row before showing the default
                    // drawable for an empty avatar. Rows whose type is neither "0" nor "1" keep
                    // whatever image the view already had.
                    holder.iv_newgroups_item.setImageBitmap(null);
                    holder.iv_newgroups_item.setImageResource(R.drawable.morentouxiang);
                } else {
                    holder.iv_newgroups_item.setImageBitmap(null);
                    // Picasso shows the default drawable if the avatar load fails.
                    Picasso.with(holder.iv_newgroups_item.getContext()).load(bean.getAvatar()).error(R.drawable.morentouxiang).into(holder.iv_newgroups_item);
                }
            } else if ("1".equals(bean.getType())) {
                holder.iv_newgroups_item.setImageBitmap(null);
                holder.iv_newgroups_item.setImageResource(R.drawable.morentouxiang);
            }
            // TextUtils.isEmpty is true for both null and "", so either case falls back to the
            // user id.
            String name = TextUtils.isEmpty(bean.getName()) ? bean.getUserid() : bean.getName();
            holder.tv_name_newgroups_item.setText(name);
            // The checked state is restored from the bean because selection lives in FriendBean,
            // not in the recycled view. setChecked does not fire the click listeners.
            holder.bt_newgroups_item.setChecked(bean.getIsClick());
            final ToggleButton bt = holder.bt_newgroups_item;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the row does not toggle the button itself. So the flag is set to
                    // the opposite of the current state, then the button is flipped. For example,
                    // unchecked becomes isClick true, the button becomes checked, and the bean is
                    // appended to groupslist.
                    bean.setIsClick(!bt.isChecked());
                    bt.setChecked(!bt.isChecked());
                    if (bt.isChecked()) {
                        groupslist.add(bean);
                    } else {
                        // Unselecting removes entries whose userid matches this bean's.
                        for (int i = 0; i < groupslist.size(); i++) {
                            FriendBean bean2 = groupslist.get(i);
                            if (bean2.getUserid().equals(bean.getUserid())) {
                                groupslist.remove(i);
                            }
                        }
                    }
                }
            });
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //按钮被点击时已自行切换选中状态
                    bean.setIsClick(bt.isChecked());
                    // Same add or remove as a row tap, but driven by the state the button has
                    // already switched to.
                    if (bt.isChecked()) {
                        groupslist.add(bean);
                    } else {
                        for (int i = 0; i < groupslist.size(); i++) {
                            FriendBean bean2 = groupslist.get(i);
                            if (bean2.getUserid().equals(bean.getUserid())) {
                                groupslist.remove(i);
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout list_item_newgroups;
            private ImageView iv_newgroups_item;
            private TextView tv_name_newgroups_item;
            private ToggleButton bt_newgroups_item;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and finish views register this activity as their click listener.
        switch (v.getId()) {
            case R.id.rl_back_newgroups:
                //返回
                finish();
                break;
            case R.id.rl_ok_newgroups:
                //完成
                if (groupslist.size() == 0) {
                    // With nothing selected, no request is sent. This guarantees both buffers
                    // below are non-empty before their trailing comma is cut off.
                    Tools.showToast(getResources().getString(R.string.add_group_null));
                } else {
                    //遍历集合。利用StringBuffer容器，拼接集合中被选中的字符串
                    //用户名
                    StringBuffer sb = new StringBuffer();
                    //用户名+"|"+uuid
                    StringBuffer sbnameuuid = new StringBuffer();
                    // sb starts with the user's own name, so a default group name includes the
                    // creator; sbnameuuid holds only the chosen friends. For example, own name me
                    // and friends u1 and u2 give sb "me,u1,u2," and sbnameuuid "u1|id1,u2|id2,".
                    sb.append(IbmApplication.getInstance().getUserName()).append(",");
                    for (int i = 0; i < groupslist.size(); i++) {
                        FriendBean friend = groupslist.get(i);
                        sb.append(friend.getUserid()).append(",");
                        sbnameuuid.append(friend.getUserid()).append("|").append(friend.getUuid()).append(",");
                    }
                    // Logs the member names without the trailing comma.
                    System.out.println("完成33:" + sb.substring(0, sb.length() - 1));
                    // Create mode, since no existing members were passed in.
                    if (users == null) {
                        //获取编辑框中的群名称
                        String name = et_groups_name.getText().toString();
                        //如果群名称为空，则设置群名称默认为所有群成员的用户名
                        if (TextUtils.isEmpty(name)) {
                            // Drops the final comma, so the example above gives the name
                            // "me,u1,u2".
                            name = sb.substring(0, sb.length() - 1);
                        }
                        pdialog.setMessage(getString(R.string.Is_to_create_a_group_chat));
                        pdialog.show();
                        // The creator is identified by user name and myuuid; users carries only
                        // the selected "userid|uuid" pairs.
                        newGroupsRequest(name, IbmApplication.getInstance().getUserName(), myuuid, sbnameuuid.substring(0, sbnameuuid.length() - 1),
                                "http://203.0.113.10:80/ibama/appGroup/register.action");
                    } else {
                        //向已有群添加成员
                        pdialog.setMessage(getString(R.string.loading));
                        pdialog.show();
                        // Only the selected friends' pairs are sent, together with the group id
                        // taken from the intent.
                        addUser(groupId, sbnameuuid.substring(0, sbnameuuid.length() - 1),
                                "http://203.0.113.10:80/ibama/appGroup/addUser.action");
                    }
                }
                break;
        }
    }

    /**
     * Posts the credentials with the app-wide Authorization value. A successful response replaces
     * list and rebuilds the adapter.
     */
    public void friendsRequest(String username, String smsCod, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("smsCod", smsCod);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        // 设置请求参数的方法:通过键值对形式
        params.addQueryStringParameter("wd", "xUtils");
        // 发送POST请求
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                FriendsInfo bean = new Gson().fromJson(result, FriendsInfo.class);
                // A retCode of "1" marks success; any other code shows the server's message and
                // leaves list unchanged.
                if ("1".equals(bean.getRetCode())) {
                    List<FriendBean> allList = bean.getFriends();
                    // Drops type "2" entries. Stepping i back after each removal keeps the shifted
                    // element from being skipped.
                    for (int i = 0; i < allList.size(); i++) {
                        //0：单聊；1：群聊；2：新朋友
                        if (allList.get(i).getType().equals("2")) {
                            allList.remove(i);
                            i--;
                        }
                    }
                    // A fresh list per response, so repeated responses never accumulate
                    // duplicates.
                    list = new ArrayList<>();
                    list.removeAll(list);
                    list.addAll(allList);
                    setAdapter();
                } else {
                    // A rejected response leaves list unset or unchanged, and no adapter is bound.
                    Tools.showToast(bean.getRetMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure only a toast is shown and no adapter is bound.
                Tools.showToast(getResources().getString(R.string.network_anomalies));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }));
    }

    /**
     * users is the comma-separated "userid|uuid" string built in onClick; name is either typed or
     * defaulted.
     */
    public void newGroupsRequest(String name, String username, String uuid, String users, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("name", name);
        params.addBodyParameter("username", username);
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("users", users);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        // 设置请求参数的方法:通过键值对形式
        params.addQueryStringParameter("wd", "xUtils");
        // 发送POST请求
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
                if ("1".equals(bean.getRetCode())) {
                    // The progress dialog is dismissed on both outcomes; only success closes the
                    // screen, so a failed create can be retried.
                    pdialog.dismiss();
                    Tools.showToast(bean.getRetMsg());
                    finish();

                } else {
                    pdialog.dismiss();
                    Tools.showToast(bean.getRetMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Dismissing here keeps the dialog from blocking the screen after a network
                // failure.
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                pdialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }));
    }

    //添加群用户的接口
    public void addUser(String groupid, String users, String url) {
        // Sends the group id and the "userid|uuid" pairs with the Authorization value.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("groupid", groupid);
        params.addBodyParameter("users", users);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        // 设置请求参数的方法:通过键值对形式
        params.addQueryStringParameter("wd", "xUtils");
        // 发送POST请求
        x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
                if ("1".equals(bean.getRetCode())) {
                    // On success this opens MainActivity and closes this screen, instead of just
                    // returning to the previous screen.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
                // The dismiss and the server message run for both success and failure.
                pdialog.dismiss();
                Tools.showToast(bean.getRetMsg());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a generic message and keeps this screen open.
                Tools.showToast(getResources().getString(R.string.network_anomalies));
                pdialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }));
    }
}

/*
 * Shows a chat group's name and members, and lets the user rename the group or go on to add
 * members. onCreate reads the group id from the intent and calls getGroupInfo; on success it fills
 * in the name, keeps the member list in users and shows one line per member. Renaming goes from
 * the popup through the upName callback into updateGroupName, which changes the title only when
 * the server accepts the new name. The add-members screen receives users and groupId, so it
 * depends on getGroupInfo having finished.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.GroupsInfoBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.popupview.UpdateGroupNamePopupView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*******************************************
 * 群聊详情界面：群名称、群成员，修改群名称，添加群成员
 ******************************************/
public class ChatRoomDetailsActivity extends BaseActivity implements View.OnClickListener,
		UpdateGroupNamePopupView.UpNameListener {
	private RelativeLayout rl_back_chatroomdetails, rl_group_name, rl_add_group_user;
	private TextView tv_group_name;
	private ListView lv_group_users;
	private String groupId;
	/**
	 * Set only by a successful getGroupInfo; until then it is null, and the add-members intent
	 * carries null.
	 */
	private List<GroupsInfoBean.Users> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroomdetails);
		initView();
		// groupId must be read before getGroupInfo runs, since that request and every later rename
		// and add action use it.
		groupId = getIntent().getStringExtra("groupId");
		getGroupInfo(groupId);
	}

	private void initView() {
		rl_back_chatroomdetails = (RelativeLayout) findViewById(R.id.rl_back_chatroomdetails);
		rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
		rl_add_group_user = (RelativeLayout) findViewById(R.id.rl_add_group_user);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		lv_group_users = (ListView) findViewById(R.id.lv_group_users);
		rl_back_chatroomdetails.setOnClickListener(this);
		rl_group_name.setOnClickListener(this);
		rl_add_group_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back_chatroomdetails:
			finish();
			break;
		case R.id.rl_group_name:
			// The popup receives this activity, which implements UpNameListener, so the entered
			// name comes back through upName.
			new UpdateGroupNamePopupView(this).showPopupWindow(rl_group_name);
			break;
		case R.id.rl_add_group_user:
			//添加群成员：传入已有成员和群id
			startActivity(new Intent(this, NewGroupsActivity.class)
					.putExtra("users", (Serializable) users).putExtra("groupId", groupId));
			break;
		}
	}

	@Override
	public void upName(String groupname) {
		// Uses the groupId read in onCreate; the popup supplies only the new name.
		updateGroupName(groupId, groupname);
	}

	//获取群信息：群名称和群成员
	public void getGroupInfo(String groupid) {
		RequestParams params = new RequestParams(Constant.HTTP + Constant.GETGROUPINFO);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				GroupsInfoBean bean = new Gson().fromJson(result, GroupsInfoBean.class);
				if ("1".equals(bean.getRetCode())) {
					tv_group_name.setText(bean.getName());
					users = bean.getUsers();
					List<String> names = new ArrayList<>();
					for (GroupsInfoBean.Users user : users) {
						// Members without a nickname are listed by user id; for example, a
						// nickname of "" shows the userid instead. The rows follow the order of
						// users.
						names.add(TextUtils.isEmpty(user.getNickname()) ? user.getUserid() : user.getNickname());
					}
					lv_group_users.setAdapter(new ArrayAdapter<String>(ChatRoomDetailsActivity.this,
							android.R.layout.simple_list_item_1, names));
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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

	//修改群名称
	public void updateGroupName(String groupid, final String name) {
		RequestParams params = new RequestParams(Constant.UPDATEGROUPNAME);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					// name is final so the callback can show it. The title changes only on retCode
					// "1", but the server's retMsg is shown as a toast either way.
					tv_group_name.setText(name);
				}
				Tools.showToast(bean.getRetMsg());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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
}

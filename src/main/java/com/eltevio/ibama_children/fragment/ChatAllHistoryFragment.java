/*
 * Shows the chat conversation list, with entry points for adding contacts and creating groups.
 * refresh() rebuilds conversationList from the chat client, keeps only conversations that have a
 * last message and orders them newest first. ConversationAdapter draws each row from that list and
 * looks up the stored contact through UserUtils for the avatar and type. On every resume the list
 * is first refreshed from local data; then getFriends() fetches contacts from the server, saves
 * each one locally and refreshes again so names and avatars use the new data. Tapping a row acts
 * only for group conversations.
 */
package com.eltevio.ibama_children.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.AddContactActivity;
import com.eltevio.ibama_children.activity.ChatRoomDetailsActivity;
import com.eltevio.ibama_children.activity.NewGroupsActivity;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.domain.ContainEMConversation;
import com.eltevio.ibama_children.domain.FriendsInfo;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DateUtils;
import com.eltevio.ibama_children.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 聊天：会话列表（对方的头像和名字按联系人资料画出），加好友、建群的入口；
 * 进入时从服务器取联系人（好友和群）存到本地
 */
public class ChatAllHistoryFragment extends Fragment implements View.OnClickListener {

	private ListView listView;
	private TextView tvNoConversation;
	/**
	 * Shared by refresh, the adapter and the click handler. It is cleared and refilled in place,
	 * so the adapter always sees the same list object.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView returned the inflated layout.
		View view = getView();
		listView = (ListView) view.findViewById(R.id.lv_conversation);
		tvNoConversation = (TextView) view.findViewById(R.id.tv_no_conversation);
		view.findViewById(R.id.iv_add_contact).setOnClickListener(this);
		view.findViewById(R.id.iv_new_groups).setOnClickListener(this);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 群聊的会话打开群详情
				String username = conversationList.get(position).conversationId();
				FriendBean friend = UserUtils.getUserInfo(username);
				// Type "1" marks a group. One-to-one conversations and names with no stored
				// contact do nothing when tapped.
				if (friend != null && "1".equals(friend.getType())) {
					startActivity(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("groupId", username));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Local data comes first so the list shows at once; the server fetch follows, and if it
		// succeeds it triggers a second refresh.
		refresh();
		getFriends();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When the fragment is shown again after being hidden, no resume happens, so only the
			// local refresh runs and contacts are not fetched again.
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_add_contact:
				startActivity(new Intent(getActivity(), AddContactActivity.class));
				break;
			case R.id.iv_new_groups:
				startActivity(new Intent(getActivity(), NewGroupsActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新会话列表：有消息的会话，最新的在前
	 */
	public void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Dropping conversations with no last message also guarantees that the comparator and
			// getView never meet a null last message.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Sorts by time in descending order. For example, times 200 and 100 give -1, so
				// the conversation at 200 comes first. Equal times keep their order because
				// Collections.sort is stable.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		// The empty-list hint is shown only when no conversation has a message.
		tvNoConversation.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从服务器取联系人，存到本地，会话的头像和名字据此显示
	 */
	private void getFriends() {
		RequestParams params = new RequestParams(Constant.HTTP + Constant.GETFRIENDS);
		params.addBodyParameter("username", IbmApplication.getInstance().getUserName());
		params.addBodyParameter("smsCod", IbmApplication.getInstance().getPassword());
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				// A reply that is not valid JSON makes fromJson throw here.
				FriendsInfo bean = new Gson().fromJson(result, FriendsInfo.class);
				if ("1".equals(bean.getRetCode()) && bean.getFriends() != null) {
					for (FriendBean friend : bean.getFriends()) {
						UserUtils.saveUserInfo(friend);
					}
					// Contacts are saved even if the reply arrives after the fragment was
					// detached. refresh touches views and the adapter, so it runs only while the
					// fragment is added.
					if (isAdded()) {
						refresh();
					}
				}
			}

			// Failures are ignored, and the list keeps whatever contact data was saved earlier.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}));
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so ids change whenever refresh reorders the
			// list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set on each call; otherwise a reused view
			// would keep the previous row's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_conversation, parent, false);
			}
			ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_conversation_avatar);
			TextView name = (TextView) convertView.findViewById(R.id.tv_conversation_name);
			TextView message = (TextView) convertView.findViewById(R.id.tv_conversation_message);
			TextView time = (TextView) convertView.findViewById(R.id.tv_conversation_time);
			TextView unread = (TextView) convertView.findViewById(R.id.tv_conversation_unread);

			EMConversation conversation = conversationList.get(position);
			String username = conversation.conversationId();
			FriendBean friend = UserUtils.getUserInfo(username);
			ContainEMConversation item = new ContainEMConversation();
			// A stored contact supplies the avatar and type. Otherwise the row falls back to the
			// conversation id and the one-to-one type "0".
			if (friend != null) {
				item.setUuid(friend.getUuid());
				item.setType(friend.getType());
				item.setAvatar(friend.getAvatar());
			} else {
				// 不在联系人里的对方按单聊、没有头像画
				item.setUuid(username);
				item.setType("0");
				item.setAvatar("");
			}
			UserUtils.setUserAvatar2(item, avatar);
			// The conversation id is the fallback name, and setUserNick may then replace it with a
			// stored nickname.
			name.setText(username);
			UserUtils.setUserNick(username, name);

			EMMessage last = conversation.getLastMessage();
			// A last message that is not text, such as voice or an image, shows an empty preview.
			message.setText(last.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
			time.setText(DateUtils.getTimeStr2(last.getMsgTime()));
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// The unread badge is hidden at zero, so a count of 0 is never displayed.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

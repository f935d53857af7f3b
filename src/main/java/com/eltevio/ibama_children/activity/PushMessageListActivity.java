/*
 * Shows the push messages stored by PushMessageDao in a swipe-to-delete list, with a browse mode
 * that opens a message's detail screen and an edit mode for picking several messages to delete.
 * PublicMessageList is the single list the adapter shows: one task fills it at start-up, and two
 * others replace its contents after a reload or a keyword search. The text of mPushMesageEdit
 * ("编辑" or "取消") is the mode flag, and item clicks branch on it. On delete, mSelectAllFlag chooses
 * between clearing the whole table and deleting only the ids gathered in mDeletMessageList.
 */
package com.eltevio.ibama_children.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.applib.utils.AndroidUtil;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.PushMessageListViewAdapter;
import com.eltevio.ibama_children.db.PushMessageDao;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.PushMessageBean;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.UIUtils;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenu;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuCreator;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuItem;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView;
import com.eltevio.ibama_children.widget.popupview.DeleteDevicePopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童端推送消息列表
 * 
 *
 */
public class PushMessageListActivity extends BaseActivity implements
		View.OnClickListener, DeleteDevicePopupView.DeleteButListener {
	private RelativeLayout pushmesaage_rl_back;
	/** 显示推送消息的动态列表 **/
	private SwipeMenuListView exlv_mydevicedetails;
	/** 存放推送消息 **/
	private List<PushMessageBean> PublicMessageList;
	/** 进度条 **/
	private ZProgressHUD pdialog;
	/** 列表Adapter **/
	private PushMessageListViewAdapter adapter;
	/** 编辑的文本 **/
	private TextView mPushMesageEdit;
	/** 删除Id 标识 **/
	private String mDeleteId;
	/** 消息表的管理类 **/
	private PushMessageDao mPushMessageDao;
	/** 删除的文本 **/
	private TextView mPushMessageDelet;
	/** 是否所有的都选中了 **/
	private boolean mSelectAllFlag = false;
	/** 列表显示的是否是搜索的结果 **/
	private boolean mIsSearchResult = false;
	/** 选择所有文本 **/
	private TextView mSelectAllMessage;
	/** 存放选中的条目 **/
	private List<String> mDeletMessageList;
	/** 是否是点击显示详情的 **/
	private boolean mIsLoadDate = false;
	/** 搜索键 **/
	private Button mMessageSearch;
	/** 搜索的关键字 **/
	private EditText mSearchKey;
	/** 获取消息数据库的任务类 **/
	private GetMessageToSQLTask mGetPushMessageTask;
	/** 根据关键字获取消息数据库任务 **/
	private FuzzySearchToSQLTask mFuzzySearchTask;
	/** onResume加载剩下的消息的任务 **/
	private GetMessageOfOnResumeToSQLTask mOnResumePushMessageTask;
	
	/**
	 * Message code for mHandler; a message with this code only refreshes the adapter from the
	 * current list.
	 */
	private static final int DELETE_AFTER_UPDATE_UI = 1000;
	
	/**
	 * Any other message code falls through to default and is ignored.
	 */
	private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener(){


		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case DELETE_AFTER_UPDATE_UI:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			
			
		}
	
	};
	//新建Handler对象
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);
	/**
	 * Order matters: initView creates pdialog, which initSQLData shows. initData only installs
	 * listeners, so it can run before the adapter exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_message_list);
		initView();
		initSQLData();
		initData();
	}
	/**初始化消息数据库**/
	private void initSQLData() {
		if(mPushMessageDao==null){
			mPushMessageDao = new PushMessageDao(getApplicationContext());
		}
		// The list must exist before the task runs, because the task fills it and showAdapter
		// hands this same instance to the adapter.
		PublicMessageList = new ArrayList<PushMessageBean>();
		mGetPushMessageTask = new GetMessageToSQLTask();
		// The progress dialog stays up until the task's onPostExecute dismisses it.
		pdialog.show();
		mGetPushMessageTask.execute();
		mDeletMessageList = new ArrayList<String>();
	}
	
	/**初始化控件**/
	private void initView() {
		pushmesaage_rl_back = (RelativeLayout) findViewById(R.id.pushmesaage_rl_back);
		pushmesaage_rl_back.setOnClickListener(this);
		exlv_mydevicedetails = (SwipeMenuListView) findViewById(R.id.pushmesaage_left_delete_list);
		mPushMesageEdit = (TextView) findViewById(R.id.pushmessage_edit);
		mPushMesageEdit.setText("编辑");
		mPushMesageEdit.setOnClickListener(this);
		mPushMessageDelet = (TextView)findViewById(R.id.pushmesaage_delete);
		mPushMessageDelet.setOnClickListener(this);
		mSelectAllMessage = (TextView)findViewById(R.id.pushmesaage_select_all);
		mSelectAllMessage.setOnClickListener(this);
		mMessageSearch = (Button)findViewById(R.id.pushmessage_click_search);
		mMessageSearch.setOnClickListener(this);
		mSearchKey = (EditText)findViewById(R.id.pushmessage_search_edit);
		// Built here, so every later pdialog.show() depends on initView having run first.
		pdialog = new ZProgressHUD(this);
		pdialog.setMessage(getString(R.string.loading));
	}

	/**初始化数据显示**/
	private void initData() {

		// The menu gets exactly one item, so the click listener below only has to handle index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(DpPx.dp2px(50, PushMessageListActivity.this));
				// set a icon
				deleteItem.setIcon(R.drawable.shanchu_w);
				deleteItem.setTitle(R.string.delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		exlv_mydevicedetails.setMenuCreator(creator);
		// step 2. listener item click event
		exlv_mydevicedetails
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position indexes PublicMessageList, which is the list the adapter
						// displays.
						PushMessageBean item = PublicMessageList.get(position);
						switch (index) {
						case 0:
							// delete
							mDeleteId = item.id + "";
							// The row leaves the screen only when the DAO reports success; on
							// failure the list is left as it was.
							boolean deleteMessage = mPushMessageDao
									.deleteMessage(mDeleteId);
							if (deleteMessage) {
								UIUtils.ToastMessage(getApplicationContext(),
										"删除成功");
								PublicMessageList.remove(position);
								adapter.notifyDataSetChanged();
							}else{
								UIUtils.ToastMessage(getApplicationContext(), "删除失败");
							}
							break;
						}
					}
				});

		// In browse mode a tap opens the message; in edit mode it toggles the row's selection.
		exlv_mydevicedetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断编辑还是不是这状态来决定响应
				if (mPushMesageEdit.getText().equals("编辑")) {

					// Marks the message as read (state 1) before the detail screen opens.
					mPushMessageDao.updateReadState(
							PublicMessageList.get(position).id, 1);
					// 跳转到详情的界面
					String contentMessage = PublicMessageList.get(position).content;
					if (contentMessage != null) {
						// Makes onResume reload from the database when the user returns, so the
						// updated read state is shown.
						mIsLoadDate = true;
						PushMessageDetailedActivity.startPushMessageDetailsActivity(
								getApplicationContext(), contentMessage);
					}

				} else {
					// Any single toggle drops whole-table delete, so the next Delete goes through
					// the id list.
					mSelectAllFlag = false;
					// 编辑状态就切换选中状态
					if (PublicMessageList.get(position).flagDelet) {
						PublicMessageList.get(position).flagDelet = false;
					} else {
						PublicMessageList.get(position).flagDelet = true;
					}
					// 将选中的添加进入删除的集合里去
					mDeletMessageList.clear();
					for (int i = 0; i < PublicMessageList.size(); i++) {
						if (PublicMessageList.get(i).flagDelet) {
							mDeletMessageList.add(PublicMessageList.get(i).id
									+ "");
						}
					}
					// An empty selection greys out and disables Delete and resets the select-all
					// label.
					if (mDeletMessageList.size() > 0) {
						mPushMessageDelet.setTextColor(Color.RED);
						mPushMessageDelet.setEnabled(true);
					} else {
						mPushMessageDelet.setTextColor(Color.WHITE);
						mPushMessageDelet.setEnabled(false);
						mSelectAllMessage.setText("选择全部");
					}

					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	/***
	 * 按下时隐藏输入法键盘
	 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard is hidden only on the first touch of a gesture, using the view that
		// currently has focus.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();

			if (AndroidUtil.isInputActive(getApplicationContext())) {
				AndroidUtil.hiddenInput(getApplicationContext(), view);
			}
		}

		// The event is still passed on, so list taps and button clicks keep working.
		return super.dispatchTouchEvent(ev);
	}

	/** 对话框的删除按钮的监听事件 **/
	@Override
	public void DeleteBut() {
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs only after a detail screen was opened. The selection state is reset too,
		// because the reload brings in fresh rows.
		if (mIsLoadDate) {
			pdialog.show();
			mOnResumePushMessageTask = new GetMessageOfOnResumeToSQLTask();
			mOnResumePushMessageTask.execute();
			if (mSelectAllFlag) {
				mSelectAllFlag = false;
				mSelectAllMessage.setText("选择全部");
			}
			// Ids from before the reload may no longer match what is shown, so they are dropped.
			mDeletMessageList.clear();
			mPushMessageDelet.setTextColor(Color.WHITE);
			mPushMessageDelet.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 显示列表的Adapter **/
	private void showAdapter() {
		// Every row starts in browse mode, matching the "编辑" text set in initView.
		for (int i = 0; i < PublicMessageList.size(); i++) {
			PublicMessageList.get(i).flagEdit = "编辑";
		}
		// The other two tasks refill this same list and call notifyDataSetChanged, so they rely on
		// this adapter already being set.
		adapter = new PushMessageListViewAdapter(PublicMessageList,
				PushMessageListActivity.this);
		exlv_mydevicedetails.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pushmesaage_rl_back:
			this.finish();
			break;
		case R.id.pushmessage_edit:
			// With no rows, edit mode is refused and the button text stays unchanged.
			if (PublicMessageList.size() == 0) {
				UIUtils.ToastMessage(getApplicationContext(), "没有可编辑的选项");
			} else {
				// 设置删除编辑的文本状态
				if (mPushMesageEdit.getText().equals("编辑")) {
					// 是编辑要改成取消
					mPushMesageEdit.setText("取消");
					mPushMessageDelet.setVisibility(View.VISIBLE);
					mSelectAllMessage.setVisibility(View.VISIBLE);
				} else {
					// 点击了取消
					mPushMesageEdit.setText("编辑");
					mPushMessageDelet.setVisibility(View.GONE);
					mSelectAllMessage.setVisibility(View.GONE);
				}
				// The button text, now the new mode, is copied onto every bean, and the adapter is
				// then refreshed.
				for (int i = 0; i < PublicMessageList.size(); i++) {
					PublicMessageList.get(i).flagEdit = (String) (mPushMesageEdit
							.getText());
				}
				adapter.notifyDataSetChanged();
			}

			break;
		// The search resets the screen to browse mode before loading matching rows.
		case R.id.pushmessage_click_search:
			//模糊搜索键
			mSelectAllMessage.setText("选择全部");
			mSelectAllMessage.setVisibility(View.GONE);
			mPushMessageDelet.setTextColor(Color.WHITE);
			mPushMessageDelet.setVisibility(View.GONE);
			mPushMesageEdit.setText("编辑");
			// 搜索出的是新的条目, 之前的选择(包括全选)都不再算数
			mSelectAllFlag = false;
			mDeletMessageList.clear();
			mPushMessageDelet.setEnabled(false);
			//根据关键字开启任务
			mFuzzySearchTask = new FuzzySearchToSQLTask();
			// The dialog is dismissed in FuzzySearchToSQLTask.onPostExecute.
			pdialog.show();
			mFuzzySearchTask.execute();
			break;
		case R.id.pushmesaage_delete:
			// 删除按钮，如果当前是全选状态则删除全部
			if (mSelectAllFlag) {
				// Reached only when select-all was used on the full list, so the whole table is
				// cleared.
				boolean deleteAllMessage = mPushMessageDao.deleteAllMessage();
				if (deleteAllMessage) {
					mPushMesageEdit.setText("编辑");
					mPushMessageDelet.setVisibility(View.GONE);
					mSelectAllMessage.setVisibility(View.GONE);
					UIUtils.ToastMessage(getApplicationContext(), "删除全部消息成功");
					// On success the list is emptied locally, with no reload from the database.
					PublicMessageList.clear();
					adapter.notifyDataSetChanged();
				}else{
					mPushMesageEdit.setText("编辑");
					mPushMessageDelet.setVisibility(View.GONE);
					mSelectAllMessage.setVisibility(View.GONE);
					UIUtils.ToastMessage(getApplicationContext(), "部分消息删除失败");
					// On failure the list is reloaded from the database, so it shows whatever rows
					// remain.
					pdialog.show();
					mOnResumePushMessageTask = new GetMessageOfOnResumeToSQLTask();
					mOnResumePushMessageTask.execute();
				}
			} else {
				
				// The return value is the count of ids not deleted, with 0 meaning all succeeded.
				// For example, 3 selected and 1 left gives the toast "还有1消息没有删除成功".
				int message = mPushMessageDao.deleteListMessage(mDeletMessageList);
				if (message == 0) {
					mPushMesageEdit.setText("编辑");
					mPushMessageDelet.setVisibility(View.GONE);
					mSelectAllMessage.setVisibility(View.GONE);
					UIUtils.ToastMessage(getApplicationContext(), "删除消息成功");
					// After a partial-list delete the list is refreshed by a full reload rather
					// than by removing rows locally.
					pdialog.show();
					mOnResumePushMessageTask = new GetMessageOfOnResumeToSQLTask();
					mOnResumePushMessageTask.execute();
					mDeletMessageList.clear();
					mPushMessageDelet.setTextColor(Color.WHITE);
					mPushMessageDelet.setEnabled(false);
				}else{
					mPushMesageEdit.setText("编辑");
					mPushMessageDelet.setVisibility(View.GONE);
					mSelectAllMessage.setVisibility(View.GONE);
					// On failure the list is neither reloaded nor changed, and the ids stay in
					// mDeletMessageList.
					UIUtils.ToastMessage(getApplicationContext(), "还有"+message+"消息没有删除成功");
					
				}		
			}

			break;
		case R.id.pushmesaage_select_all:
			/** 全选的按钮 **/
			if (mSelectAllMessage.getText().equals("选择全部")) {
				mSelectAllMessage.setText("取消");
				// 选择全部
				mDeletMessageList.clear();
				// Every row is marked and its id collected, so the id list is ready if
				// mSelectAllFlag ends up false.
				for (int i = 0; i < PublicMessageList.size(); i++) {
					PublicMessageList.get(i).flagDelet = true;
					mDeletMessageList.add(PublicMessageList.get(i).id + "");
				}
				adapter.notifyDataSetChanged();
				// Setting the flag is what sends the next Delete to deleteAllMessage. A search result
				// is not the whole table, so its rows are deleted by the ids gathered above.
				mSelectAllFlag = !mIsSearchResult;
				mPushMessageDelet.setTextColor(Color.RED);
				mPushMessageDelet.setEnabled(true);

			} else {
				mSelectAllMessage.setText("选择全部");
				// 取消
				for (int i = 0; i < PublicMessageList.size(); i++) {
					PublicMessageList.get(i).flagDelet = false;
				}
				adapter.notifyDataSetChanged();
				mSelectAllFlag = false;
				mPushMessageDelet.setTextColor(Color.WHITE);
				mPushMessageDelet.setEnabled(false);
			}

			break;
		}

	}
	/**
	 * 异步任务进行数据库读取信息（查询）
	 * 
	 */
	private class GetMessageToSQLTask extends
			AsyncTask<String, Void, Void> {

		public GetMessageToSQLTask() {
			super();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 这里传递过来的没有被删除消息
			PublicMessageList.clear();
			PublicMessageList.addAll(mPushMessageDao
					.getAllPushMessageList());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the adapter is built, and any later task can then
			// call notifyDataSetChanged.
			pdialog.dismiss();
			showAdapter();
		}
	}

	/**
	 * onResume的异步任务进行数据库读取信息（查询）
	 * 
	 */
	private class GetMessageOfOnResumeToSQLTask extends
			AsyncTask<String, Void, Void> {
		/** 后台读出的消息; 适配器用着的列表只在主线程里换 **/
		private List<PushMessageBean> mMessages;

		public GetMessageOfOnResumeToSQLTask() {
			super();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 这里传递过来的没有被删除消息
			mMessages = mPushMessageDao.getAllPushMessageList();
			for (int i = 0; i < mMessages.size(); i++) {
				mMessages.get(i).flagEdit = "编辑";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdialog.dismiss();
			// The shared list is replaced in place on the main thread, keeping the adapter's
			// reference valid.
			PublicMessageList.clear();
			PublicMessageList.addAll(mMessages);
			// The list now holds the whole table again, so a later select-all may delete
			// everything.
			mIsSearchResult = false;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 异步任务进行数据库读取信息（模糊搜索）
	 * 
	 */
	private class FuzzySearchToSQLTask extends
			AsyncTask<String, Void, Void> {
		/** 后台读出的消息; 适配器用着的列表只在主线程里换 **/
		private List<PushMessageBean> mMessages;

		public FuzzySearchToSQLTask() {
			super();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 这里传递过来的没有被删除消息
			mMessages = mPushMessageDao
					.getPushMessageListFrom(mSearchKey.getText().toString().trim());
			for (int i = 0; i < mMessages.size(); i++) {
				mMessages.get(i).flagEdit = "编辑";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdialog.dismiss();
			PublicMessageList.clear();
			PublicMessageList.addAll(mMessages);
			// Marks the list as a partial result, so select-all leaves mSelectAllFlag false and
			// Delete uses the collected ids.
			mIsSearchResult = true;
			adapter.notifyDataSetChanged();
		}
	}
}

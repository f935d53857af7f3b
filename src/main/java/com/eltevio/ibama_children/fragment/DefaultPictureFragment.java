/*
 * Shows the device's shared images as a paged list that is fetched by POST and parsed with Gson.
 * Pulling down reloads page 1, and pulling up asks for the next page through updateNum. The
 * current selection lives in the static DefaultPicItemGVAdapter.picIdList; getPicId joins it into
 * sb, and the two bottom-bar buttons send that string to update or delete the chosen pictures. A
 * String posted on EventBus switches the edit mode that shows this bar. Page-1 results go through
 * mHandler to build or refresh the adapter, while later pages are appended directly, and both
 * paths share files.
 */
package com.eltevio.ibama_children.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.PhotoActivity;
import com.eltevio.ibama_children.adapter.DefaultPicItemGVAdapter;
import com.eltevio.ibama_children.adapter.DefaultPicListViewAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.PhotoInfo;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.pullablelistview.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 默认相册图片
 *
 */
public class DefaultPictureFragment extends Fragment {
	/**
	 * 请求成功的标志
	 */
	protected static final int SUCCESS = 1;
	/**
	 * 获取失败的标志
	 */
	protected static final int ERROR = 2;
	/**
	 * 更新删除后的数据标志
	 */
	protected static final int UPDATEFILES = 3;
	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
	 * attached; the dialog, the adapter and the toasts all depend on it.
	 */
	public Context mContext;
	private DefaultPicListViewAdapter defaultPicListViewAdapter;
	/**
	 * 图片id存入集合
	 */
	private List<Integer> module_id = new ArrayList<Integer>();
	/**
	 * 图片地址布存入集合
	 */
	private List<String> mImageUrl = new ArrayList<String>();
	private List<PhotoInfo> picInfoList = new ArrayList<PhotoInfo>();
	private ZProgressHUD dialog;
	private LinearLayout ll_bottom_photo;
	private TextView tv_photo_picture, tv_delete_photo;
	private ListView lv_defaultpic;
	/**
	 * Page number sent as pageno. It is reset to 1 on resume, on pull-down and after a delete, and
	 * it is incremented before sending on load-more, so the first load-more after a reset asks for
	 * page 2.
	 */
	private int updateNum=1;
	private PullToRefreshLayout ptrl;
	/**
	 * Null until the first successful response, replaced when page 1 arrives and appended to for
	 * later pages; onEventMainThread checks it before touching the adapter.
	 */
	private List<ShareFilesByDateBean.Files> files;
	/**
	 * Assigned only by MyListener, so it stays null for the initial load; it is used to end the
	 * pull animation with 0 on success and 1 on failure.
	 */
	private PullToRefreshLayout refreshLayout;
	/**
	 * Reused buffer of comma-separated selected ids, rebuilt by getPicId before each button
	 * action.
	 */
	private StringBuffer sb = new StringBuffer();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_defaultpicture,
				container, false);
		ptrl=(PullToRefreshLayout) view.findViewById(R.id.defaultpic_refresh_view);
		ptrl.setOnRefreshListener(new MyListener());
		lv_defaultpic = (ListView) view.findViewById(R.id.lv_defaultpic);
		
		// Relies on mContext having been set, since onAttach runs before onCreateView in the
		// fragment lifecycle.
		dialog = new ZProgressHUD(mContext);
		dialog.setMessage(getString(R.string.loading));
		ll_bottom_photo = (LinearLayout) view.findViewById(R.id.ll_bottom_photo);
		tv_photo_picture = (TextView) view.findViewById(R.id.tv_photo_picture);
		tv_delete_photo = (TextView) view.findViewById(R.id.tv_delete_photo);
		
		tv_photo_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getPicId must run first so that sb holds the current selection. This call sends
				// "1" as is_backgroup and "3" as actiontype.
				getPicId();
				updateFiles(sb.toString(), "1",IbmApplication.getInstance().getUserName() , "3", PhotoActivity.deviceid, "http://203.0.113.10:80/service/appShare/updateFiles.action");
				dialog.show();
			}
		});
		tv_delete_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getPicId();
				// An empty selection only shows a toast, and no delete request is made.
				if(sb.length()==0){
					Toast.makeText(mContext, "至少选择一张图片", Toast.LENGTH_SHORT).show();
				}else{
					deleteFiles(sb.toString(), "1", IbmApplication.getInstance().getUserName(), "0", PhotoActivity.deviceid, "http://203.0.113.10:80/service/appShare/updateFiles.action");
					dialog.show();
				}
			}
		});
		// Needed for onEventMainThread to receive the edit-mode strings; it is paired with the
		// unregister call in onDestroy.
		EventBus.getDefault().register(this);
		// Starts the first load at page 1, which is updateNum's initial value.
		updatePhoto();
		return view;
	}

	/**
	 * 加载相册
	 */
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(new HandlerUtil.MessageListener() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				dialog.dismiss();
				// The adapter is created on the first successful load and reused afterwards
				// through setData, so the ListView keeps a single adapter.
				if (defaultPicListViewAdapter == null) {
					defaultPicListViewAdapter = new DefaultPicListViewAdapter(
							files, mContext);
					lv_defaultpic.setAdapter(defaultPicListViewAdapter);
				} else {
					defaultPicListViewAdapter.setData(files);
					defaultPicListViewAdapter.notifyDataSetChanged();
				}
				// Resets the inner grid adapter's flag after every page-1 load.
				defaultPicListViewAdapter.defaultpicitemgvadapter.isbackpic = "0";
				break;
			}

		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}
	//拼接选中图片的id
	private void getPicId() {
		// Clearing first keeps ids from earlier clicks from piling up.
		sb.setLength(0);
		// Example: picIdList [5, 8, 12] gives "5,8,12" with no trailing comma; an empty list
		// leaves sb empty, which the delete button checks.
		for(int i=0;i<DefaultPicItemGVAdapter.picIdList.size();i++){
			if(i<DefaultPicItemGVAdapter.picIdList.size()-1){
				sb.append(DefaultPicItemGVAdapter.picIdList.get(i)).append(",");
			}else{
				sb.append(DefaultPicItemGVAdapter.picIdList.get(i));
			}
			
		}
		
	}
	/**
	 * 切换图片编辑状态
	 * @param lean
	 */
	public void onEventMainThread(String lean){
		//显示编辑、删除 
		if(files!=null && files.size()!=0){
			// Any string other than "0" turns edit mode on. The guard skips the toggle until a
			// non-empty list has loaded.
			defaultPicListViewAdapter.islean = lean.equals("0")?false:true;
			defaultPicListViewAdapter.notifyDataSetChanged();
			ll_bottom_photo.setVisibility(lean.equals("0")?View.GONE:View.VISIBLE);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// After returning to the fragment, the next load-more asks for page 2 again.
		updateNum=1;
	}
	/**
	 * Requests page updateNum and shows the dialog; the dialog is dismissed by mHandler on success
	 * or by the error paths.
	 */
	public void updatePhoto(){
		// 问询服务器，看相册中是否有新的图片
		getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance()
				.getUserName(), "image", "0",updateNum+"", "http://203.0.113.10:80/service/appPad/getShareFilesByDate.action");
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 是否查询到新的图片
	 * 
	 * @param result
	 */
	private void udapteResult(String result,String pageno) {
		Gson gson = new Gson();
		ShareFilesByDateBean shareFilesByDateBean = gson.fromJson(result,
				ShareFilesByDateBean.class);
		// retCode "1" means success. Any other value shows the server's message and ends the pull
		// with the failure code.
		if ("1".equals(shareFilesByDateBean.getRetCode())) {
			
			//默认显示第一页
			if(pageno.equals("1") || files==null){
				files = shareFilesByDateBean.getFiles();
				Message msg = new Message();
				msg.what = SUCCESS;
				mHandler.sendMessage(msg);
			}else{
				// An empty later page shows the no_files toast; the addAll that follows then
				// changes nothing.
				if(shareFilesByDateBean.getFiles().size() == 0){
					Tools.showToast(x.app().getString(R.string.no_files));
				}
				files.addAll(shareFilesByDateBean.getFiles());
				defaultPicListViewAdapter.setData(files);
				defaultPicListViewAdapter.notifyDataSetChanged();
				defaultPicListViewAdapter.defaultpicitemgvadapter.isbackpic = "0";
			}
				// This runs for both the replace and the append branches, ending whichever pull
				// started the request.
				if(refreshLayout!=null){
					refreshLayout.refreshFinish(0);
			}
		
		} else {
			dialog.dismiss();
			Tools.showToast(shareFilesByDateBean.getRetMsg());
			if(refreshLayout!=null){
				refreshLayout.refreshFinish(1);
			}
		}
	}

	/**
	 * 查询是否有新的图片文件 getShareFilesByDate
	 */
	public void getShareFilesByDate(String deviceid, String userid,
			String filetype, String is_backgroup, final String pageno, String url) {
		// pageno is final so that the callback can hand it to udapteResult, which pairs each
		// response with the page it asked for.
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("filetype", filetype);
		params.addBodyParameter("pageno", pageno);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				// 响应成功
				udapteResult(result,pageno);
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure dismisses the dialog and ends the pull with the failure code,
				// the same as a rejected retCode.
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				dialog.dismiss();
				if(refreshLayout!=null){
					refreshLayout.refreshFinish(1);
				}
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		}));
		
	
	}
	
	/**
	 * 更新勾选图片
	 * @param ids
	 * @param is_backgroup
	 * @param username
	 * @param actiontype
	 * @param deviceid
	 * @param url
	 */
	public void updateFiles(String ids,String is_backgroup,String username,String actiontype,String deviceid,String url){
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("is_backgroup", is_backgroup);
		params.addBodyParameter("username", username);
		params.addBodyParameter("actiontype", actiontype);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterBean bean = gson.fromJson(result, RegisterBean.class);
				String resultCode = bean.getRetCode();
				// On success, edit mode is left and the selection is cleared, because removeAll on
				// the list itself empties it; the file list is not reloaded here.
				if ("1".equals(resultCode)) {
					defaultPicListViewAdapter.islean = false;
					DefaultPicItemGVAdapter.picIdList.removeAll(DefaultPicItemGVAdapter.picIdList);
					defaultPicListViewAdapter.notifyDataSetChanged();
					ll_bottom_photo.setVisibility(View.GONE);
				}else {
					Tools.showToast(bean.getRetMsg());
				}
				// The dialog is dismissed in both branches.
				dialog.dismiss();
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				dialog.dismiss();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		}));
	}
	
	/**
	 * delete->status=1
	 * 删除勾选图片
	 * @param ids
	 * @param status
	 * @param username
	 * @param actiontype
	 * @param deviceid
	 * @param url
	 */
	public void deleteFiles(String ids,String status,String username,String actiontype,String deviceid,String url){
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("ids", ids);
//		status=1：删除
		params.addBodyParameter("status", status);
		params.addBodyParameter("username", username);
		params.addBodyParameter("actiontype", actiontype);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterBean bean = gson.fromJson(result, RegisterBean.class);
				String resultCode = bean.getRetCode();
				if ("1".equals(resultCode)) {
					// After a delete, the selection is cleared and page 1 is reloaded with the
					// counter reset, so the dialog shown by the click is closed by that reload.
					DefaultPicItemGVAdapter.picIdList.removeAll(DefaultPicItemGVAdapter.picIdList);
					updateNum=1;
					getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance().getUserName(), "image", "0", updateNum+"",  "http://203.0.113.10:80/service/appPad/getShareFilesByDate.action");
					ll_bottom_photo.setVisibility(View.GONE);
					defaultPicListViewAdapter.islean = false;
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				dialog.dismiss();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		}));
	}
	/**
	 * 下拉刷新上拉加载更多
	 *
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Stored so that udapteResult or onError can finish this pull's animation.
			refreshLayout=pullToRefreshLayout;
			updateNum=1;
			getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance()
					.getUserName(), "image", "0",updateNum+"",  "http://203.0.113.10:80/service/appPad/getShareFilesByDate.action");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout=pullToRefreshLayout;
			// Pre-increment: with updateNum at 1, this sends "2" and leaves the counter at 2 for
			// the next load-more.
			getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance()
					.getUserName(), "image", "0", String.valueOf(++updateNum),  "http://203.0.113.10:80/service/appPad/getShareFilesByDate.action");
		}
		
	}
}

/*
 * Shows a paged list of the image files marked as background pictures for the current device and
 * user, and lets the user take selected ones out of that set. onCreateView loads page 1. Pulling
 * down resets updateNum to 1 and loading more increments it; both go through getShareFilesByDate,
 * and udapteResult parses the reply. Page 1 replaces files and reaches the adapter through
 * handler, while later pages are appended directly. A String event from EventBus switches edit
 * mode on or off. The cancel button joins the selected ids from DefaultPicItemGVAdapter.picIdList,
 * posts them with is_backgroup "0", and then reloads page 1.
 */
package com.eltevio.ibama_children.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.PhotoActivity;
import com.eltevio.ibama_children.adapter.DefaultPicItemGVAdapter;
import com.eltevio.ibama_children.adapter.DefaultPicListViewAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.pullablelistview.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BackgroundPictureFragment extends Fragment {

	/**
	 * Stays null until the first successful reply. Page 1 replaces it; later pages are appended to
	 * the same list, which is also what the adapter holds.
	 */
	private List<ShareFilesByDateBean.Files> files;

	private DefaultPicListViewAdapter backgroundPicAdapter;

	private ListView lv_backgroundpic;

	private ZProgressHUD dialog;
	private LinearLayout ll_back_bottom_photo;
	private TextView tv_cancelback_picture;

	protected static final int SUCCESS = 1;
	protected static final int ERROR = 2;

	private Context mContext;

	/**
	 * The page number sent as pageno. It is reset to 1 on first load, on resume, on pull-down and
	 * after a successful update or delete, and incremented by load-more.
	 */
	private int updateNum = 1;
	/**
	 * A reused buffer for the comma-joined selected ids; getPicId clears it before each use.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * ptrl is the layout found in this view. refreshLayout is the layout passed to the last
	 * refresh callback and stays null until the first pull, so the initial load never calls
	 * refreshFinish.
	 */
	private PullToRefreshLayout ptrl;
	private PullToRefreshLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_backgroundpicture, container, false);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv_backgroundpic = (ListView)view.findViewById(R.id.lv_backgroundpic);
		// mContext is already set here, because onAttach runs before onCreateView.
		dialog = new ZProgressHUD(mContext);
		dialog.setMessage(getString(R.string.loading));

		ll_back_bottom_photo = (LinearLayout)view.findViewById(R.id.ll_back_bottom_photo);

		tv_cancelback_picture = (TextView)view.findViewById(R.id.tv_cancelback_picture);
		tv_cancelback_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ids are collected before the request is built, so the current selection is
				// what gets sent.
				getPicId();
				updateFiles(sb.toString(),"0","http://203.0.113.67:80/ibama/appShare/updateFiles.action");
				dialog.show();
			}
		});

		// Registering before the first request lets selection-mode events arrive as soon as data
		// is shown. Unregistration happens only in onDestroy.
		EventBus.getDefault().register(this);
		// Requests page 1 with is_backgroup "1", meaning only files flagged as background
		// pictures.
		getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance().getUserName(), "image", "1", updateNum + "", "http://203.0.113.67:80/ibama/appPad/getShareFilesByDate.action");
		dialog.show();
		return view;
	}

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


	/**
	 * Joins the shared selection list with commas and puts no trailing comma after the last item.
	 * For example, [5, 9, 12] becomes "5,9,12"; an empty list leaves sb empty.
	 */
	private void getPicId(){
		sb.setLength(0);
		for (int i = 0; i < DefaultPicItemGVAdapter.picIdList.size(); i++) {
			if(i < DefaultPicItemGVAdapter.picIdList.size()-1){
				sb.append(DefaultPicItemGVAdapter.picIdList.get(i)).append(",");
			}else{
				sb.append(DefaultPicItemGVAdapter.picIdList.get(i));
			}

		}
	}
	/**
	 * Runs on the main thread for every posted String. "0" leaves edit mode and hides the bottom
	 * bar; any other value enters edit mode and shows it. The event is ignored until at least one
	 * file has loaded.
	 */
	public void onEventMainThread(String lean){
		if(files != null && files.size()!=0) {
			backgroundPicAdapter.islean = !lean.equals("0");
			backgroundPicAdapter.notifyDataSetChanged();
            ll_back_bottom_photo.setVisibility(lean.equals("0") ? View.GONE : View.VISIBLE);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets only the page counter and does not reload, so after resuming, the next load-more
		// asks for page 2.
		updateNum = 1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	//更新数据
	private void udapteResult(String result, String pageno) {
		Gson gson = new Gson();
		ShareFilesByDateBean shareFilesByDate = gson.fromJson(result, ShareFilesByDateBean.class);
		if("1".equals(shareFilesByDate.getRetCode())){
			if(pageno.equals("1") || files == null){
				files = shareFilesByDate.getFiles();
				Message msg = new Message();
				msg.what = SUCCESS;
				handler.sendMessage(msg);
			}else {
				// An empty later page only shows a toast; addAll then adds nothing and the list
				// stays the same.
				if(shareFilesByDate.getFiles().size() == 0){
					Tools.showToast(x.app().getString(R.string.no_files));
				}
				files.addAll(shareFilesByDate.getFiles());
				backgroundPicAdapter.setData(files);
				backgroundPicAdapter.notifyDataSetChanged();
				DefaultPicItemGVAdapter.isbackpic = "1";
			}

			if (refreshLayout != null) {
				refreshLayout.refreshFinish(0);
			}

		}else{
			dialog.dismiss();
			Tools.showToast(shareFilesByDate.getRetMsg());
			if (refreshLayout != null) {
				refreshLayout.refreshFinish(1);
			}
		}
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			refreshLayout = pullToRefreshLayout;
			updateNum = 1;
			getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance().getUserName(), "image", "1", updateNum + "", "http://203.0.113.67:80/ibama/appPad/getShareFilesByDate.action");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			refreshLayout = pullToRefreshLayout;
			updateNum ++;
			getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance().getUserName(), "image", "1", updateNum + "", "http://203.0.113.67:80/ibama/appPad/getShareFilesByDate.action");
		}
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the fragment. Only
	 * SUCCESS is handled: the adapter is created on the first page and reused afterwards by
	 * swapping its data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case SUCCESS:
					if (backgroundPicAdapter == null) {
						backgroundPicAdapter = new DefaultPicListViewAdapter(files,mContext);
						lv_backgroundpic.setAdapter(backgroundPicAdapter);
					} else {
						backgroundPicAdapter.setData(files);
						backgroundPicAdapter.notifyDataSetChanged();
					}
					DefaultPicItemGVAdapter.isbackpic = "1";
					break;

			}
		};
	};

	/**
	 * Posts the query as form fields together with the application's Authorization value. pageno
	 * is final because the callback uses it to choose between replace and append. Errors show a
	 * toast and end any refresh as failed; onFinished always dismisses the dialog.
	 */
	public void getShareFilesByDate(String deviceid, String userid, String filetype, String is_backgroup, final String pageno, String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("filetype", filetype);
		params.addBodyParameter("is_backgroup", is_backgroup);
		params.addBodyParameter("pageno", pageno);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		// Adds a fixed wd query parameter to the URL, separate from the form body.
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				udapteResult(result,pageno);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				if (refreshLayout != null) {
					refreshLayout.refreshFinish(1);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}));
	}

	/**
	 * Posts the comma-joined ids with the given is_backgroup flag. When retCode is "1", it leaves
	 * edit mode, clears the shared selection and reloads page 1. onFinished is empty, so onSuccess
	 * and onError dismiss the dialog themselves.
	 */
	public void updateFiles(String ids,String is_backgroup,String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("is_backgroup", is_backgroup);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterBean bean = gson.fromJson(result, RegisterBean.class);
				if("1".equals(bean.getRetCode())){
					backgroundPicAdapter.islean = false;
					ll_back_bottom_photo.setVisibility(View.GONE);
					// Removing the list from itself empties it, so the ids just sent are not sent
					// again.
					DefaultPicItemGVAdapter.picIdList.removeAll(DefaultPicItemGVAdapter.picIdList);
					updateNum = 1;
					getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance().getUserName(), "image", "1", updateNum+"", "http://203.0.113.67:80/ibama/appPad/getShareFilesByDate.action");
				}else{
					Tools.showToast(bean.getRetMsg());
				}
				// This runs right after the reload starts, so the reload proceeds without the
				// dialog showing.
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				dialog.dismiss();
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
	 * Follows the same request pattern as updateFiles but sends a status field. On success the
	 * dialog stays up until the reload's onFinished dismisses it; on failure it is dismissed here.
	 */
	public void deleteFiles(String ids,String status,String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("status", status);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterBean bean = gson.fromJson(result, RegisterBean.class);
				if("1".equals(bean.getRetCode())){
					updateNum = 1;
					getShareFilesByDate(PhotoActivity.deviceid, IbmApplication.getInstance().getUserName(), "image", "1", updateNum+"", "http://203.0.113.67:80/ibama/appPad/getShareFilesByDate.action");
					ll_back_bottom_photo.setVisibility(View.GONE);
				}else{
					Tools.showToast(bean.getRetMsg());
					dialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(x.app().getString(R.string.network_anomalies));
				dialog.dismiss();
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

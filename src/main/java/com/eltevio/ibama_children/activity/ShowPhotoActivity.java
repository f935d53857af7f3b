/*
 * Shows a set of pictures in an ImageCycleView, starting at the one the user tapped, and lets the
 * user set or cancel it as the background, play the set as a slideshow, or delete it. The pictures
 * arrive in the launching Intent as grouped lists, which initData flattens into one list. Actions
 * on the current picture read the static picId and picNum kept by ImageCycleView and post to the
 * same updateFiles endpoint with different fields. The isbackpic extra switches the bottom bar to
 * a cancel-background layout and changes what the background button sends.
 */
package com.eltevio.ibama_children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 项目名称：ibama_children
 * 进行图片展示界面的加载
 */
public class ShowPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static field holding the most recently created instance; onCreate sets it, so code can reach
	 * the activity without a reference to it.
	 */
	public static ShowPhotoActivity showphotoactivity = null; //放大图片的activity
	private ImageCycleView mAdView;
	private RelativeLayout rl_back_showphoto;  //返回键
	private RelativeLayout rl_editor_showphoto;  //编辑
	private RelativeLayout rl_background_picture;  //背景
	private RelativeLayout rl_slide_play;  //幻灯片播放
	private LinearLayout ll_bottom_showphoto;  //底部布局
	private TextView tv_background_picture;  //底部 背景
	private TextView tv_slide_play;  //底部幻灯片播放
	private TextView tv_delete_showphoto;  //底部刪除
	/**
	 * Taken from the Intent; "1" makes the background button cancel instead of set, and trims the
	 * bottom bar.
	 */
	private String isbackpic;
	private String picId;
	/**
	 * Static fields, so they are reachable without an instance; onCreate fills them after initData
	 * has already run.
	 */
	public static int screenWidth; //手机屏幕的宽高
	public static int screenHeight;
	private View line_view;
	private ZProgressHUD dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphoto);
		showphotoactivity = this;
		initView();
		initData();
		//获取屏幕的大小
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	private void initView() {
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		rl_back_showphoto = (RelativeLayout) findViewById(R.id.rl_back_showphoto);
		rl_editor_showphoto = (RelativeLayout) findViewById(R.id.rl_editor_showphoto);
		ll_bottom_showphoto = (LinearLayout) findViewById(R.id.ll_bottom_showphoto);
		tv_background_picture = (TextView) findViewById(R.id.tv_background_picture);
		tv_slide_play = (TextView) findViewById(R.id.tv_slide_play);
		tv_delete_showphoto = (TextView) findViewById(R.id.tv_delete_showphoto);
		line_view = findViewById(R.id.line_view);
		rl_background_picture = (RelativeLayout) findViewById(R.id.rl_background_picture);
		rl_slide_play = (RelativeLayout) findViewById(R.id.rl_slide_play);
		
		rl_back_showphoto.setOnClickListener(this);
		rl_editor_showphoto.setOnClickListener(this);
		tv_background_picture.setOnClickListener(this);
		tv_slide_play.setOnClickListener(this);
		tv_delete_showphoto.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.loading));
		// 将图片装载到数组中
		Intent intent = getIntent();
		isbackpic = intent.getStringExtra("isbackpic"); //是否是背景图，用来显示底部的布局
		picId = intent.getStringExtra("id"); //当前所点击的图片的id
		// The Intent carries the groups as one serializable list; each group holds its own list of
		// pictures.
		List<ShareFilesByDateBean.Files> mInfoList = (List<ShareFilesByDateBean.Files>) intent.getSerializableExtra("info");
		List<ShareFilesByDateBean.Files.Detailfiles> files = new ArrayList<>();
		int index = 0; //记录所点击图片所在位
		int position = 0;
		// Copies every group's pictures into one list, counting positions across groups so that
		// index refers to the flattened list.
		for (int j = 0; j < mInfoList.size(); j++) {
			List<ShareFilesByDateBean.Files.Detailfiles> fi = mInfoList.get(j).getDetailfiles();
			files.addAll(fi);
			for (int i = 0; i < fi.size(); i++) {
				ShareFilesByDateBean.Files.Detailfiles detail = fi.get(i);
				// Ids are compared as text. If no picture matches, index stays 0; if several
				// match, the last one wins.
				if (picId.equals(detail.getId()+"")) {
					index = position;
				}
				position ++;
			}	
		}
		// For example, with groups of 3 and 2 pictures where the second picture of the second
		// group matches, index is 3 + 1 = 4.
		mAdView.setImageResources(index, files);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_background_picture:
			// A picture that is already a background sends "0" to cancel it; any other picture
			// sends "1" to set it.
			if (isbackpic.equals("1")) {
				updateFiles(ImageCycleView.picId +"",
						"0",  //0为取消背景，1为设置背景
						IbmApplication.getInstance().getUserName(), 
						"3", //1、删除2、共享，3设置背景
						PhotoActivity.deviceid, "http://203.0.113.10:80/ibama/appShare/updateFiles.action");
			}else {
				updateFiles(ImageCycleView.picId +"",
						"1",  //0为取消背景，1为设置背景
						IbmApplication.getInstance().getUserName(), 
						"3", //1、删除2、共享，3设置背景
						PhotoActivity.deviceid, "http://203.0.113.10:80/ibama/appShare/updateFiles.action");
			}
			break;
		case R.id.rl_back_showphoto:
			finish();
			break;
		case R.id.rl_editor_showphoto:
			// Each tap shows or hides the bottom bar.
			if (View.GONE == ll_bottom_showphoto.getVisibility()) {
				ll_bottom_showphoto.setVisibility(View.VISIBLE);
			}else {
				ll_bottom_showphoto.setVisibility(View.GONE);
			}
			// In background mode, delete and its divider are hidden and the two remaining buttons
			// share one LayoutParams: half the screen wide and 1/13 of its height, for example 540
			// by 147 on a 1080 by 1920 screen.
			if (isbackpic.equals("1")) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				imagebtn_params.height = dm.heightPixels / 13;
				imagebtn_params.width = dm.widthPixels / 2;
				rl_background_picture.setLayoutParams(imagebtn_params); //设置底部布局按钮的高度和宽度
				rl_slide_play.setLayoutParams(imagebtn_params);
				tv_delete_showphoto.setVisibility(View.GONE);
				line_view.setVisibility(View.GONE);
				tv_background_picture.setText(getResources().getString(R.string.cancel_background));
			}
			break;
		case R.id.tv_slide_play:
			// An isSlide of 0 means no slideshow is running. While one plays, the background and
			// delete buttons are greyed out and disabled.
			if (ImageCycleView.isSlide == 0) {
				mAdView.startImageTimerTask();
				tv_slide_play.setText(getResources().getString(R.string.slide_stop));
				tv_background_picture.setTextColor(getResources().getColor(R.color.btn_gray_pressed));
				tv_delete_showphoto.setTextColor(getResources().getColor(R.color.btn_gray_pressed));
				tv_background_picture.setEnabled(false);
				tv_delete_showphoto.setEnabled(false);
			}else {
				mAdView.stopImageTimerTask();
				tv_slide_play.setText(getResources().getString(R.string.slide_play));
				tv_background_picture.setTextColor(getResources().getColor(R.color.text_white_bg));
				tv_delete_showphoto.setTextColor(getResources().getColor(R.color.text_white_bg));
				tv_background_picture.setEnabled(true);
				tv_delete_showphoto.setEnabled(true);
			}
			break;
		case R.id.tv_delete_showphoto://刪除
			// Sends status "1" and actiontype "0", then removes the picture from the view at once
			// instead of waiting for the reply.
			deleteFiles(ImageCycleView.picId +"", "1",  IbmApplication.getInstance().getUserName(), "0", PhotoActivity.deviceid, "http://203.0.113.10:80/ibama/appShare/updateFiles.action");
			mAdView.deletepic(ImageCycleView.picNum);
			break;
		default:
			break;
		}
	}

	/**
	 * 图片设置背景接口请求
	 * @param ids 
	 * @param is_backgroup 是否设为封面，0为取消背景，1为设置背景
	 * @param username
	 * @param actiontype 1、删除2、共享，3设置背景
	 * @param deviceid
	 * @param url 所要获取的链接
	 */
	public void updateFiles(String ids,String is_backgroup,String username,String actiontype,String deviceid,String url){
		RequestParams params=new RequestParams(url);
		//设置请求参数
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("is_backgroup", is_backgroup);
		params.addBodyParameter("username", username);
		params.addBodyParameter("actiontype", actiontype);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					// On success while viewing a background picture, the current picture is
					// removed from the cycle view; both branches show the server's message.
					if (isbackpic.equals("1")) {
						mAdView.deletepic(ImageCycleView.picNum);
					}
					Tools.showToast(bean.getRetMsg());
				}else {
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
	
	/**
	 * 图片删除接口请求
	 * @param ids 
	 * @param status 0,可用，1，删除
	 * @param username
	 * @param actiontype 1、删除2、共享，3设置背景
	 * @param deviceid
	 * @param url 所要获取的链接
	 */
	public void deleteFiles(String ids,String status,String username,String actiontype,String deviceid,String url){
		RequestParams params=new RequestParams(url);
		//设置请求参数
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("status", status);
		params.addBodyParameter("username", username);
		params.addBodyParameter("actiontype", actiontype);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				// Both branches dismiss the dialog and show the server's message; only a network
				// error shows the local toast.
				if ("1".equals(bean.getRetCode())) {
					dialog.dismiss();
					Tools.showToast(bean.getRetMsg());
				}else {
					dialog.dismiss();
					Tools.showToast(bean.getRetMsg());
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				dialog.dismiss();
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

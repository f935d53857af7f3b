/*
 * Lets the user view and change a device's slideshow settings: the play interval, the transition
 * effect and the background music. onCreate loads the current values and the music list from the
 * server, and the confirm button posts the choices back. getPhotoSetup fills setup and calls
 * showText, which writes the labels and the popup positions; getMusicFiles passes its reply to
 * showData, which builds or refreshes the music adapter. The interval and effect labels hold the
 * user's choice: the popups are handed these TextViews, and the confirm handler parses the labels
 * back into request values. Every request posts form fields plus the shared authorization value
 * through xUtils, and one progress dialog is shared by all the callbacks.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.BackgourdMusicAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.BackMusicBean;
import com.eltevio.ibama_children.domain.CodeBean;
import com.eltevio.ibama_children.domain.PhotoSetupBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.popupview.SlidePlaySpacePopupView;
import com.eltevio.ibama_children.widget.popupview.SlideSwitchingEffectPopupView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 项目名称：ibama_children
 */
public class SetPhotoActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_back_setphoto; //返回键
	private RelativeLayout rl_ok_setphoto; //确定键
	private RelativeLayout rl_slide_play_space;
	private RelativeLayout rl_slide_switching_effect;
	private RelativeLayout rl_chart_music;
	private TextView tv_slide_play_space; //幻灯片播放间隔
	private TextView tv_slide_switching_effect; //幻灯片切换效果
	private ImageView tv_chart_music;
	private ListView lv_chart_music;
	private BackgourdMusicAdapter musicAdapter;
	private List<BackMusicBean.Files> files;
	/**
	 * Records whether the music list is expanded; showData also reads it to decide whether an
	 * empty result shows a toast or is ignored silently.
	 */
	private int isOpen = 0;//0表示关闭，1表示打开
	/**
	 * Set by a list-item tap and read on confirm; while it stays -1, no background-music request
	 * is sent.
	 */
	private int index = -1; //获取列表的选中条目，-1为未选
	private ZProgressHUD dialog;
	/**
	 * Popup position handed to SlidePlaySpacePopupView; showText maps the intervals 3, 5, 10, 20,
	 * 30 and 40 seconds to 0 through 5.
	 */
	private int stepWidth = 0; //幻灯片播放间隔当前选择的位置
	/**
	 * Set by showText to match the effect code "0" to "3" received from the server.
	 */
	private int effectType = 0; //幻灯片切换效果当前选择的位置
	/**
	 * Stays null until getPhotoSetup gets a successful reply; showText reads it.
	 */
	PhotoSetupBean.PhotoSetup setup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setphoto);
		// Views must be bound before initData, because initData attaches the item listener to
		// lv_chart_music and its callbacks write to the TextViews.
		initView();
		initData();
	}
	
	/**
	 * 进行组件的加载和找寻
	 */
	private void initView() {
		rl_back_setphoto = (RelativeLayout) findViewById(R.id.rl_back_setphoto);
		rl_ok_setphoto = (RelativeLayout) findViewById(R.id.rl_ok_setphoto);
		rl_slide_play_space = (RelativeLayout) findViewById(R.id.rl_slide_play_space);
		rl_slide_switching_effect = (RelativeLayout) findViewById(R.id.rl_slide_switching_effect);
		rl_chart_music = (RelativeLayout) findViewById(R.id.rl_chart_music);
		tv_slide_play_space = (TextView) findViewById(R.id.tv_slide_play_space);
		tv_slide_switching_effect = (TextView) findViewById(R.id.tv_slide_switching_effect);
		tv_chart_music = (ImageView) findViewById(R.id.tv_chart_music);
		lv_chart_music = (ListView) findViewById(R.id.lv_chart_music);
		
		rl_back_setphoto.setOnClickListener(this);
		rl_ok_setphoto.setOnClickListener(this);
		rl_slide_play_space.setOnClickListener(this);
		rl_slide_switching_effect.setOnClickListener(this);
		rl_chart_music.setOnClickListener(this);
	}
	
	/**
	 * 开启线程获取数据填充
	 */
	private void initData() {
		//幻灯片属性获取方法
		getPhotoSetup(DeviceInformationActivity.deviceid, 
				IbmApplication.getInstance().getUserName(), 
				"http://203.0.113.10:80/ibama/appCommon/getPhotoSetup.action");
		// Created after the settings request is sent and before the music request; every request
		// callback below dismisses this same dialog.
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.loading));
		
		//获取幻灯片背景音乐列表
		getMusicFiles(DeviceInformationActivity.deviceid, 
				"1", //第几页
				"200", //显示条数
				"http://203.0.113.10:80/ibama/appUser/getMusicFiles.action");
		
		//音乐列表条目的点击事件
		lv_chart_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the tapped row for the confirm step, and tells the adapter which row to
				// highlight before it redraws.
				index = position;
				musicAdapter.setSeclection(position);
				musicAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 文本赋值
	 */
	public void showText() {
		// Shows the interval with a 秒 suffix, for example 5 becomes "5秒"; the confirm handler
		// strips this last character again.
		tv_slide_play_space.setText(setup.getStep_width()+"秒");
		// Maps the effect code to its label; a code other than "0" to "3" leaves both the label
		// and effectType unchanged.
		if (setup.getEffect_type().equals("0")) {
			tv_slide_switching_effect.setText(getResources().getString(R.string.fade_in_out));
			effectType = 0;
		}else if (setup.getEffect_type().equals("1")) {
			tv_slide_switching_effect.setText(getResources().getString(R.string.left_to_right_out));
			effectType = 1;
		}else if (setup.getEffect_type().equals("2")) {
			tv_slide_switching_effect.setText(getResources().getString(R.string.linear_inversion));
			effectType = 2;
		}else if (setup.getEffect_type().equals("3")) {
			tv_slide_switching_effect.setText(getResources().getString(R.string.the_level_of));
			effectType = 3;
		}
		
		// Matches the interval as text to a popup position, for example 10 gives "10" and then 2;
		// any other value keeps the previous stepWidth.
		switch (setup.getStep_width()+"") {
		case "3":
			stepWidth = 0;
			break;
		case "5":
			stepWidth = 1;
			break;
		case "10":
			stepWidth = 2;
			break;
		case "20":
			stepWidth = 3;
			break;
		case "30":
			stepWidth = 4;
			break;
		case "40":
			stepWidth = 5;
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_setphoto:
			finish();
			break;
		case R.id.rl_ok_setphoto:
			// The label holds text such as "10秒", which is turned into the number sent to the
			// server below.
			String time = tv_slide_play_space.getText().toString();
			String type = tv_slide_switching_effect.getText().toString();
			// A blank label means no value has been loaded or picked yet, so nothing is sent.
			if (TextUtils.isEmpty(time)) {
				Tools.showToast(getResources().getString(R.string.time_not_blank));
				return;
			}
			if (TextUtils.isEmpty(type)) {
				Tools.showToast(getResources().getString(R.string.type_not_blank));
				return;
			}
			// Shown before the requests start; the settings request's callback dismisses it, and
			// so does setBGMusic's if that request is sent.
			dialog.show();
			// Turns the label back into a code by comparing it with the same string resources that
			// showText uses; any other text, including the fade-in-out label, becomes "0".
			if (type.equals(getResources().getString(R.string.left_to_right_out))) {
				type = "1";
			}else if (type.equals(getResources().getString(R.string.linear_inversion))) {
				type = "2";
			}else if (type.equals(getResources().getString(R.string.the_level_of))) {
				type = "3";
			}else {
				type = "0";
			}
			// 幻灯片播放间隔和幻灯片切换效果获取接口
			shareFilesRequest(DeviceInformationActivity.deviceid, 
							IbmApplication.getInstance().getUserName(), 
							time.substring(0,time.length()-1),
							type,
							"http://203.0.113.10:80/ibama/appCommon/photoSetup.action");
			//设置幻灯片播放背景音乐接口获取，音乐列表未加载或未选时跳过
			if (files != null && index >= 0 && index < files.size()) {
				setBGMusic(DeviceInformationActivity.deviceid, 
						 files.get(index).getId()+"", 
						 "http://203.0.113.10:80/ibama/appUser/setBGMusic.action");
			}
			
			break;
		//幻灯片播放间隔
		case R.id.rl_slide_play_space:
			// The popup gets the label to update and the current position, so it opens on the
			// interval now shown.
			SlidePlaySpacePopupView slidePlaySpacePopupView = new SlidePlaySpacePopupView(this,tv_slide_play_space,stepWidth);
			slidePlaySpacePopupView.showPopupWindow(rl_slide_play_space);
			break;
		//幻灯片切换效果
		case R.id.rl_slide_switching_effect:
			// Unlike the interval popup, this one gets the current label text rather than
			// effectType.
			SlideSwitchingEffectPopupView slideSwitchingEffectPopupView = new SlideSwitchingEffectPopupView(this, tv_slide_switching_effect,tv_slide_switching_effect.getText().toString());
			slideSwitchingEffectPopupView.showPopupWindow(rl_slide_switching_effect);
			break;
		case R.id.rl_chart_music:
			// A null adapter means the first load failed or returned no files, so the list is
			// requested again whenever the row is tapped.
			if (musicAdapter == null) {
				//获取幻灯片背景音乐列表
				getMusicFiles(DeviceInformationActivity.deviceid, 
						"1",
						"200",
						"http://203.0.113.10:80/ibama/appUser/getMusicFiles.action");
			}
			// Toggles the list. Opening it refreshes the adapter so the highlighted row is
			// redrawn, and the arrow icon reflects the state.
			if (isOpen == 0) {
				if (musicAdapter != null) {
					musicAdapter.notifyDataSetChanged();
				}
				lv_chart_music.setVisibility(View.VISIBLE);
				tv_chart_music.setImageResource(R.drawable.drop_down);
				isOpen = 1;
			}else {
				lv_chart_music.setVisibility(View.GONE);
				tv_chart_music.setImageResource(R.drawable.arrow);
				isOpen = 0;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将获取的列表数据展示到界面上
	 * @param result 返回的数据
	 */
	private void showData(String result) {
		JSONArray array = null;
		try {
			// A parse error leaves array null, which is handled the same way as a reply with no
			// "files" array.
			JSONObject object = new JSONObject(result);
			array = object.optJSONArray("files");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No list: while it is collapsed (the load from initData) nothing is shown, but when the
		// user has opened it a toast reports it.
		if (array == null) {
			if (isOpen == 0) {
				return;
			}else {
				Tools.showToast(getResources().getString(R.string.no_files));
				return;
			}
		}else {
			// Only when a "files" array exists is the whole reply mapped with Gson, and only
			// retCode "1" is accepted.
			BackMusicBean bean = new Gson().fromJson(result, BackMusicBean.class);
			if ("1".equals(bean.getRetCode())) {
				files = bean.getFiles();
				// The first good reply creates and attaches the adapter; later replies swap its
				// data, so the selection set on it is kept.
				if (musicAdapter == null) {
					musicAdapter = new BackgourdMusicAdapter(files, this);
					lv_chart_music.setAdapter(musicAdapter);
				}else {
					musicAdapter.setData(files);
					musicAdapter.notifyDataSetChanged();
				}
			}else {
				// A non-success code dismisses the dialog and shows the server's message.
				dialog.dismiss();
				Tools.showToast(bean.getRetMsg());
			}
		}
	}
	
	/**
	 * 幻灯片播放间隔和幻灯片切换效果获取接口
	 * @param deviceid 
	 * @param userid 
	 * @param step_width 播放间隔
	 * @param effect_type 切换效果
	 * @param url 所要获取的链接
	 */
	public void shareFilesRequest(String deviceid,String userid,String step_width,String effect_type,String url){
		// Posts the interval in seconds and the effect code; every outcome dismisses the dialog,
		// and failures also show a toast.
		RequestParams params=new RequestParams(url);
		//设置请求参数
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("step_width", step_width);
		params.addBodyParameter("effect_type", effect_type);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				CodeBean bean = new Gson().fromJson(result, CodeBean.class);
				// A retCode of "1" means success; any other code shows the server's message.
				if ("1".equals(bean.getRetCode())) {
					dialog.dismiss();
				}else {
					Tools.showToast(bean.getRetMsg());
					dialog.dismiss();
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
	
	/**
	 * 幻灯片属性获取方法
	 * @param deviceid 
	 * @param userid 
	 * @param url 所要获取的链接
	 */
	public void getPhotoSetup(String deviceid,String userid,String url){
		RequestParams params=new RequestParams(url);
		//设置请求参数
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				// A reply that is exactly 47 characters long is not parsed: no labels change, no
				// toast is shown and the dialog is not dismissed.
				if (47 != result.length()) {
					PhotoSetupBean bean = new Gson().fromJson(result, PhotoSetupBean.class);
					if ("1".equals(bean.getRetCode())) {
						// setup must be stored before showText, which reads it.
						setup = bean.getPhotoSetup();
						showText();
					}else {
						Tools.showToast(bean.getRetMsg());
						dialog.dismiss();
					}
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
	/**
	 * 获取幻灯片背景音乐列表
	 * @param deviceid 
	 * @param pageno 
	 * @param pagesize
	 * @param url 所要获取的链接
	 */
	public void getMusicFiles(String deviceid,String pageno,String pagesize,String url){
		RequestParams params=new RequestParams(url);
		//设置请求参数
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("pageno", pageno);
		params.addBodyParameter("pagesize", pagesize);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				// All parsing and the adapter update happen in showData.
				showData(result);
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
				// Dismisses the dialog after either outcome, once the success or error handler has
				// run.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}));
	}
	
	/**
	 * 设置幻灯片播放背景音乐接口获取
	 * @param deviceid 
	 * @param Id 
	 * @param url 所要获取的链接
	 */
	public void setBGMusic(String deviceid,String Id,String url){
		RequestParams params=new RequestParams(url);
		//设置请求参数
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Id", Id);
		params.addBodyParameter("Authorization",IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				CodeBean bean = new Gson().fromJson(result, CodeBean.class);
				// Only success is reported; a non-success code shows nothing.
				if ("1".equals(bean.getRetCode())) {
					Tools.showToast(getString(R.string.chart_set_success));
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
				// Dismisses the shared dialog after either outcome; the confirm handler showed it
				// before this request was sent.
				dialog.dismiss();
			}
		}));
	}
}

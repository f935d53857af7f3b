/*
 * Shows the selected device's picture pages and lets the user photograph a picture and share it to
 * that device. One container holds either DefaultPictureFragment or BackgroundPictureFragment, and
 * fragmentindex records which one is showing. The chosen device is kept per user in preferences.
 * Sharing runs as a chain: selectPic starts the camera, onActivityResult opens a description
 * dialog, and its send button requests an upload token. Handler message 2 then calls uploadQiniu,
 * and the finished upload calls shareFilesRequest. The fields outputFile, Imageuri, mShareText,
 * qiniuToken and mDate carry state between steps, so each must be set before a later step reads
 * it.
 */
package com.eltevio.ibama_children.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.SharePicDialog;
import com.eltevio.ibama_children.domain.CodeBean;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.QiniuTokenBean;
import com.eltevio.ibama_children.fragment.BackgroundPictureFragment;
import com.eltevio.ibama_children.fragment.DefaultPictureFragment;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.CommonUtils;
import com.eltevio.ibama_children.utils.ImageUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.popupview.DevicesPopupView;
import com.eltevio.ibama_children.widget.popupview.PhotoEditorView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotoActivity extends BaseActivity implements View.OnClickListener,DevicesPopupView.OnDevicesListener,PhotoEditorView.SelectPicListener{
	
	/**
	 * Request code for the camera intent started in selectPic.
	 */
	public static final int CAMERA_REQUEST_CODE = 2;
	/**
	 * An OK result for this code only refreshes the default picture fragment.
	 */
	public static final int PHOTO_REQUEST_CODE = 3;
	
	private RelativeLayout rl_back_photo;
	private RelativeLayout rl_editor_photo;
	private RelativeLayout rl_top_photo;
	private RelativeLayout rl_default_picture;
	private RelativeLayout rl_background_picture;
	private ImageView iv_top_photo;
	private TextView tv_top_photo;
	private TextView tv_default_picture;
	private TextView tv_background_picture;
	private DevicesBean.Devices device;
	/**
	 * Static, so the value outlives this instance; it comes from preferences, the first device, or
	 * a choice made in the devices popup.
	 */
	public static String deviceid;
	private StringBuffer sb = new StringBuffer();
	private DefaultPictureFragment mDefaultPictureFragment;
	private String mynickname;
	/**
	 * Set by selectPic and replaced in uploadQiniu by the scaled file that is actually uploaded.
	 */
	private File outputFile;
	private Uri Imageuri;
	/**
	 * Captured once in initdata as yyyy-MM-dd; uploadQiniu strips the hyphens to make the upload
	 * key prefix.
	 */
	private String mDate;
	private ProgressDialog progressDialog;
	/**
	 * Filled by the token callback before message 2 is sent, so uploadQiniu always sees the new
	 * token.
	 */
	private String qiniuToken;
	public static String device_name;
	List<DevicesBean.Devices> devices;
	UploadManager uploadManager;
	private String mShareText;
	/**
	 * Only what == 2, posted after a token arrives, does anything; it starts the upload step.
	 */
	private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: //七牛上传图片
				uploadQiniu();
				break;
			default:
				break;
			}
		}
	};
	//创建一个静态的Handler
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initView();
		initdata();
	}
	/**
	 * 屏幕控件初始化
	 */
	private void initView() {
		rl_back_photo=(RelativeLayout) findViewById(R.id.rl_back_photo);
		rl_top_photo=(RelativeLayout) findViewById(R.id.rl_top_photo);
		tv_top_photo=(TextView) findViewById(R.id.tv_top_photo);
		iv_top_photo=(ImageView)findViewById(R.id.iv_top_photo);
		rl_editor_photo=(RelativeLayout) findViewById(R.id.rl_editor_photo) ;
		rl_default_picture=(RelativeLayout) findViewById(R.id.rl_default_picture);
		tv_default_picture=(TextView) findViewById(R.id.tv_default_picture);
		rl_background_picture=(RelativeLayout) findViewById(R.id.rl_background_picture);
		tv_background_picture=(TextView) findViewById(R.id.tv_background_picture);
		rl_back_photo.setOnClickListener(this);
		rl_top_photo.setOnClickListener(this);
		rl_editor_photo.setOnClickListener(this);
		rl_default_picture.setOnClickListener(this);
		rl_background_picture.setOnClickListener(this);
		
	}
	/**
	 * 数据初始化
	 */
	private void initdata() {
		// A null or empty list makes the get(0) calls below throw whenever no device id is stored.
		devices = (List<DevicesBean.Devices>) getIntent().getSerializableExtra("devices");
		mDefaultPictureFragment = new DefaultPictureFragment();
		replaceFragment(mDefaultPictureFragment);
		// Keys are prefixed with the user name, so each account keeps its own selected device;
		// setListener writes the same keys.
		deviceid = preferences.getString(IbmApplication.getInstance().getUserName()+"xe_deviceid", "");
		device_name =preferences.getString( IbmApplication.getInstance().getUserName()+"xe_device_name", "");
		if (TextUtils.isEmpty(deviceid)) {
			deviceid = devices.get(0).getDeviceid();
		}
		// The first device's name is used only when the stored id belongs to that device;
		// otherwise device_name can stay empty.
		if (TextUtils.isEmpty(device_name) && deviceid.equals(devices.get(0).getDeviceid())) {
			device_name = devices.get(0).getName();
		}
		
		// With an empty name, the device id is shown instead.
		tv_top_photo.setText(device_name.equals("")?deviceid:device_name);
		iv_top_photo.setImageResource(R.drawable.morentouxiang2);
		// 存储地址
		File file = Environment.getExternalStoragePublicDirectory("dongdong");
		if (!file.exists()) {
			file.mkdir();
		}
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 时间格式
		mDate = sDateFormat.format(new Date()); // 获取当前时间
		/** 昵称 */
		mynickname = preferences.getString("mynickname", "").equals("")?IbmApplication.getInstance().getUserName():preferences.getString("mynickname", ""); 
		// Shown when sending starts and dismissed at every step that ends the chain, whether on
		// success or failure.
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.uploading);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		
	}
	/**
	 * 更换设备时 更新数据
	 */
	public void updateData() {
		tv_top_photo.setText(device.getName().equals("")?device.getDeviceid():device.getName());
		if (fragmentindex == 0) {
			mDefaultPictureFragment = new DefaultPictureFragment();
			replaceFragment(mDefaultPictureFragment);
		}else {
			replaceFragment(new BackgroundPictureFragment());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so a cancelled camera shot never opens the dialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CODE:  //相片上传返回
				mDefaultPictureFragment.updatePhoto();
				break;
			case CAMERA_REQUEST_CODE://拍照上传返回
				if (CommonUtils.isExitsSdcard()) {
					if (Imageuri != null) {
						// Imageuri is set only by selectPic, so the dialog opens only after a
						// camera shot started here.
						farcePicTextDialog();
					}
				} else {
					Toast.makeText(getApplication(), "没有SDCard!",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}
	/**输入图片描述内容对话框
	 * 
	 */
	public void farcePicTextDialog() {
		// Final so the send listener can read the typed text from the builder.
		final SharePicDialog.Builder builder = new SharePicDialog.Builder(this); //提交请求对话框
		
		builder.setTitle("图片内容描述");  //设置对话框标题
		
		// Although it is the positive button, it only closes the dialog and nothing is uploaded.
		builder.setPositiveButton("上一步", new DialogInterface.OnClickListener() //设置取消按钮
		{
			 public void onClick(DialogInterface dialog, int which) //实现onClick方法
		        {
		            dialog.dismiss();
		        }
		        
		    }    
		);
		builder.setNegativeButton("发送",new DialogInterface.OnClickListener() //设置确定按钮
		{
			
            public void onClick(DialogInterface dialog, int which) //实现onClick方法
            {
            	// Saved before dismissing; shareFilesRequest sends it later as the text parameter.
            	mShareText = builder.getMessage();
                dialog.dismiss();
                // Starts the token, upload and share chain; the progress dialog stays up until one
                // of its callbacks dismisses it.
                qiniuTokenRequest("http://203.0.113.10:80/ibama/appCommon/getQiniuToken.action");
                progressDialog.show();
            }
        });
		builder.create().show();// 创建并显示对话框
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_photo: //返回按钮
			finish();
			break;
		case R.id.rl_editor_photo: //编辑
			new  PhotoEditorView(this).showPopupWindow(rl_editor_photo);
			break;
		case R.id.rl_top_photo: //更换设备
			new DevicesPopupView(this, devices,deviceid).showPopupWindow(rl_top_photo);
			break;
		case R.id.rl_default_picture: //默认图片
			// Value 0 means default pictures and 1 means background pictures; updateData and the
			// share success path read it.
			fragmentindex = 0;
			mDefaultPictureFragment = new DefaultPictureFragment();
			replaceFragment(mDefaultPictureFragment);
			tv_default_picture.setTextColor(getResources().getColor(R.color.title_bg));
			tv_background_picture.setTextColor(getResources().getColor(R.color.text_title_memo_bg));
			break;
		case R.id.rl_background_picture://背景图片
			fragmentindex = 1 ;
			replaceFragment(new BackgroundPictureFragment());
			tv_default_picture.setTextColor(getResources().getColor(R.color.text_title_memo_bg));
			tv_background_picture.setTextColor(getResources().getColor(R.color.title_bg));
			break;

		default:
			break;
		}

	}
	int fragmentindex = 0;
	/*
	 * 替换fragment显示内容
	 */
	public void replaceFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.fragment_photo, fragment);
			transaction.commit();
		}
	}
	/**
	 * 设置监听 选择设备
	 *
	 */
	@Override
	public void setListener(int position) {
		// Every pass stores the device at position, not at j, so the saved id and name always
		// belong to the chosen device.
		for (int j = 0; j < devices.size(); j++) {
				device = devices.get(position);
				deviceid = device.getDeviceid();
				preferences.edit().putString(IbmApplication.getInstance().getUserName()+"xe_deviceid", deviceid).commit();
				preferences.edit().putString(IbmApplication.getInstance().getUserName()+"xe_device_name", device.getName()).commit();
		}
		updateData();
	}
	
	/** 
	 * 获得图片名字
	 */
	public String getPicName(String filePath) {
		String[] temp = filePath.replaceAll("\\\\", "/").split("/");
		String fileName = "";
		if(temp.length > 1){
			fileName = temp[temp.length-1];
		}
		return fileName;
	}
	/**
	 * 拍照获取图片
	 */
	@Override
	public void selectPic() {
		// nextInt may be negative, giving names such as "-42.jpg".
		outputFile = new File(
				Environment.getExternalStoragePublicDirectory("dongdong") + "/",
				new Random().nextInt() + ".jpg");
		// Any old file with the same name is removed and an empty one created for the camera to
		// write into.
		if (outputFile.exists()) {
			outputFile.delete();
		}  
		
		try {
			outputFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Kept for the onActivityResult check and for the file name in the upload key.
		Imageuri = Uri.fromFile(outputFile);

		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Imageuri);

		startActivityForResult(intent,CAMERA_REQUEST_CODE );
	}
	/**
	 * 七牛token请求
	 */
	public void qiniuTokenRequest(String url) {
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				QiniuTokenBean bean = new Gson().fromJson(result, QiniuTokenBean.class);
				// A retCode of "1" means success; any other value shows retMsg and ends the chain.
				if ("1".equals(bean.getRetCode())) {
					qiniuToken = bean.getToken();
					// The upload is started through the handler instead of directly inside this
					// callback.
					Message message = mHandler.obtainMessage();
					message.what = 2;
					mHandler.sendMessage(message);
				} else {
					Tools.showToast(bean.getRetMsg());
					progressDialog.dismiss();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				progressDialog.dismiss();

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
	 * 上传图片到七牛
	 */
	public void uploadQiniu() {
		// The key joins the date and file name, e.g. yyyyMMdd_-42.jpg.
		String picName = getPicName(Imageuri.toString());
		outputFile = ImageUtils.scal(outputFile);
		uploadPic(outputFile, mDate.replaceAll("-", "") + "_" + picName,qiniuToken);
	}
	
	
	/**
	 * 上传图片
	 */
	public void uploadPic(File data, String key, String token) {

		// A new UploadManager is made for each upload; the null last argument passes no upload
		// options.
		uploadManager = new UploadManager();
		uploadManager.put(data, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					System.out.println("//上传图片 7牛成功key:" + key + ",,info:"
							+ info + ",,res:" + res);
					// 接口 分享图片
					shareFilesRequest(IbmApplication.getInstance().getUserName(), mynickname, deviceid, key, "image","http://203.0.113.10:80/ibama/appShare/shareFiles.action");
				} else {
					Tools.showToast("分享图片失败");
					progressDialog.dismiss();
				}

			}
		}, null);
	}
	/**
	 * 分享图片请求
	 */
	public void shareFilesRequest(String username, String name, String deviceid,
			String files, String filetype, String url) {
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("username", username);
		params.addBodyParameter("name", name);
		params.addBodyParameter("text", mShareText);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("files", files);
		params.addBodyParameter("filetype", filetype);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		Log.e("上传图片", "params url=" + url + ", files=" + files + ", filetype=" + filetype);
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				CodeBean bean = new Gson().fromJson(result, CodeBean.class);
				if ("1".equals(bean.getRetCode())) {
					Tools.showToast(bean.getRetMsg());
					progressDialog.dismiss();
					// The default fragment is rebuilt to show the new picture only when it is the
					// one showing.
					if (fragmentindex == 0) {
						mDefaultPictureFragment = new DefaultPictureFragment();
						replaceFragment(mDefaultPictureFragment);
					}
				} else {
					progressDialog.dismiss();
					Tools.showToast(bean.getRetMsg());
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				progressDialog.dismiss();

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

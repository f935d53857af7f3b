/*
 * Lets the user pick photos from the device's image albums, then uploads them to Qiniu storage and
 * posts the uploaded keys to a share endpoint. The MediaStore scan in getAllPhoto groups images
 * into albums and then posts handler message 1, which fills the grid and builds the album picker
 * popup. Sending asks for a description, then chains the work through the same handler: a token
 * request posts message 2, which compresses and uploads each selected file. The last successful
 * upload posts message 3, which sends the joined keys to the share request. The handler messages
 * keep each step on the main thread after the previous one has finished.
 */
package com.eltevio.ibama_children.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.PhotoAdapter;
import com.eltevio.ibama_children.dialog.SharePicDialog;
import com.eltevio.ibama_children.domain.CodeBean;
import com.eltevio.ibama_children.domain.PhotoInfo;
import com.eltevio.ibama_children.domain.QiniuTokenBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.ImageUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.selectphoto.AlbumInfo;
import com.eltevio.ibama_children.widget.selectphoto.CheckImageLoaderConfiguration;
import com.eltevio.ibama_children.widget.selectphoto.ListImageDirPopupWindow;
import com.eltevio.ibama_children.widget.selectphoto.PhotoSerializable;
import com.eltevio.ibama_children.widget.selectphoto.ThumbnailsUtil;
import com.eltevio.ibama_children.widget.selectphoto.UniversalImageLoadTool;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectPhotoActivity extends BaseActivity implements PhotoAdapter.OnPhotoSelectClickListener {
	private GridView gridView;
	private PhotoAdapter photoAdapter;
	/**
	 * infoList is whatever album the grid shows now and is replaced when another album is picked;
	 * bigList is never assigned here.
	 */
	private List<PhotoInfo> infoList,bigList;//所有图片列表
	/**
	 * Albums are kept in the order their first image appears in the newest-first scan, so index 0
	 * always holds the most recently modified image.
	 */
	private List<AlbumInfo> listImageInfo = new ArrayList<AlbumInfo>(); // 专辑集合
	private ListImageDirPopupWindow mListImageDirPopupWindow;

	private TextView mChooseDir;
	private RelativeLayout mBottomLy;
	private RelativeLayout btnback;
	private RelativeLayout btnright;
	private TextView title;
	private int mScreenHeight;
	/**
	 * Rebuilt from the adapter's isChoose flags on every selection change, so it always mirrors
	 * what the grid shows as checked.
	 */
	private List<PhotoInfo> hasList;//所有已选图片列表
	private int count;
	/**
	 * Formatted as yyyy-MM-dd once in onCreate; the hyphens are stripped later to prefix upload
	 * keys.
	 */
	private String mDate;//当前时间
	String mynickname;
	private ProgressDialog progressDialog;
	private String mShareText;
	private ProgressDialog pdialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphoto);
		// Fills the application-wide DisplayMetrics object, which other code reads through
		// IbmApplication.
		getWindowManager().getDefaultDisplay().getMetrics(IbmApplication.getDisplayMetrics());
		count=getIntent().getIntExtra("count", 0);
		hasList=new ArrayList<PhotoInfo>();
		btnback=(RelativeLayout) findViewById(R.id.btnback);
		btnright=(RelativeLayout) findViewById(R.id.btnright);
		title=(TextView) findViewById(R.id.title);
		gridView = (GridView) findViewById(R.id.gridview);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		// Falls back to the application's user name when the stored nickname is missing or empty.
		mynickname = preferences.getString("mynickname", "").equals("") ?IbmApplication.getInstance().getUserName() : preferences.getString(
				"mynickname", "");
		pdialog = new ProgressDialog(this,
				60);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pdialog.setMessage(getString(R.string.uploading));
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The upload counter and key buffer are reset on every send, so a retry after a
				// failed attempt does not count or repeat keys from the earlier try.
				qiNiuPicNum=0;
				sb.setLength(0);
					if (hasList.size() > 0) {
						farcePicTextDialog();
					} else {
						Toast.makeText(
								SelectPhotoActivity.this,
								getResources().getString(
										R.string.select_one_picture), Toast.LENGTH_SHORT)
								.show();
					}
			}
		});

		title.setText(getResources().getString(R.string.please_select));
		getAllPhoto();
		initEvent();
		// Opens the full-screen browser with the whole current album and the tapped position, not
		// only the selected photos.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoSerializable photoSerializable = new PhotoSerializable();
				photoSerializable.setList(infoList);
				Intent intent = new Intent(SelectPhotoActivity.this, BrowserPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photoSerializable);
				intent.putExtra("current_pos", position);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		// Image loading is paused while the grid scrolls and resumed once it is idle, which keeps
		// decoding off fast flings.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					UniversalImageLoadTool.resume();
				} else {
					UniversalImageLoadTool.pause();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mDate = sDateFormat.format(new Date());
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.uploading);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The positive button only closes the dialog; the negative button reads the typed text and
	 * starts the token → upload → share chain.
	 */
	public void farcePicTextDialog() {
		final SharePicDialog.Builder builder = new SharePicDialog.Builder(this);
		builder.setTitle("图片内容描述");
		builder.setPositiveButton("上一步", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("发送", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The text is read before the dialog is dismissed and is kept in a field, because
				// shareFilesRequest sends it only after all uploads are done.
				mShareText = builder.getMessage();
				dialog.dismiss();
				pdialog.show();
				qiniuTokenRequest("http://203.0.113.10:80/ibama/appCommon/getQiniuToken.action");
			}
		});

		builder.create().show();

	}
	private String qiniuToken;
	/**
	 * Starts one CompressTask per selected photo; each task uploads its own file when its
	 * compression finishes. Each upload reports back to uploadPic's shared counter.
	 */
	public void uploadQiniu(){
			//遍历集合，把所有图片传到七牛上
			for(int i=0;i < hasList.size();i++) {
				PhotoInfo info=hasList.get(i);
				File file=new File(info.getAbsolutePath());
				String picName = getPicName(info.getAbsolutePath());
				// The field only ever holds the last task started; the earlier tasks keep running
				// on their own.
				compressTask = new CompressTask(info.getAbsolutePath(), picName, file);
				compressTask.execute();
			}
	}

	private CompressTask compressTask;

	/**
	 * Takes the last path segment after turning backslashes into slashes, e.g.
	 * "/storage/DCIM/a.jpg" splits into ["", "storage", "DCIM", "a.jpg"] and gives "a.jpg". A path
	 * with no separator gives a one-element array and returns "".
	 */
	public String getPicName(String filePath) {
		String Texts = filePath.replaceAll("\\\\", "/");
		String[] temp = Texts.split("/");
		String fileName = "";
		if (temp.length > 1) {
			fileName = temp[temp.length - 1];
		}
		return fileName;
	}
	@Override
	protected void onStart() {
		super.onStart();
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs from handler message 1 after the scan; with no albums it only shows a toast, so no
	 * adapter is set.
	 */
	private void data2View() {
		if (listImageInfo == null || listImageInfo.isEmpty()) {
			Toast.makeText(getApplicationContext(), "一张图片没扫描到", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shows the first album, which holds the newest image, as the starting grid.
		infoList = listImageInfo.get(0).getList();
		photoAdapter=new PhotoAdapter(SelectPhotoActivity.this, infoList,gridView);
		gridView.setAdapter(photoAdapter);

	}
	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		hasList.clear();
		for(PhotoInfo photoInfoBean:list){
			if(photoInfoBean.isChoose()) {
				hasList.add(photoInfoBean);
			}
		}
		title.setText(String.format(getResources().getString(R.string.has_selected),hasList.size()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false after finish lets the key event go on to the default handling.
		return false;
	}

	private void initEvent() {
		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity while the album popup is open; the popup's dismiss listener
				// sets the alpha back to 1.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Runs synchronously on the main thread. It first maps image IDs to thumbnail paths in
	 * ThumbnailsUtil, then walks all external images, newest modified first, and groups them by
	 * bucket display name.
	 */
	private void getAllPhoto() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();
		// Clears the thumbnail map first, so entries from an earlier scan are not mixed with this
		// one.
		ThumbnailsUtil.clear();
		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				int image_id = cur.getInt(image_idColumn);
				String image_path = cur.getString(dataColumn);
				ThumbnailsUtil.put(image_id, "file://" + image_path);
			} while (cur.moveToNext());
		}
		Cursor cursor = cr.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		String _path = MediaStore.Images.Media.DATA;
		String _album = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
		HashMap<String,AlbumInfo> myhash = new HashMap<String, AlbumInfo>();
		if (cursor != null && cursor.moveToFirst()) {
			do {

				int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				String path = cursor.getString(cursor.getColumnIndex(_path));
				String album = cursor.getString(cursor.getColumnIndex(_album));
					int index = 0;
					List<PhotoInfo> stringList = new ArrayList<>();
					PhotoInfo photoInfo = new PhotoInfo();
					// Existing album: the photo is appended to the list of the AlbumInfo already
					// stored in listImageInfo. The set call writes back the same object at its
					// found index.
					if (myhash.containsKey(album)) {
						AlbumInfo albumInfo = myhash.remove(album);
						if (listImageInfo.contains(albumInfo)) {
							index = listImageInfo.indexOf(albumInfo);
						}
						photoInfo.setImageId(_id);
						photoInfo.setFilePath("file://" + path);
						photoInfo.setAbsolutePath(path);
						albumInfo.getList().add(photoInfo);
						listImageInfo.set(index, albumInfo);
						myhash.put(album, albumInfo);
					} else {
						AlbumInfo albumInfo = new AlbumInfo();
						stringList.clear();
						photoInfo.setImageId(_id);
						photoInfo.setFilePath("file://" + path);
						photoInfo.setAbsolutePath(path);
						stringList.add(photoInfo);
						albumInfo.setImageId(_id);
						albumInfo.setFilePath("file://" + path);
						albumInfo.setAbsolutePath(path);
						albumInfo.setAlbumName(album);
						albumInfo.setList(stringList);
						listImageInfo.add(albumInfo);
						myhash.put(album, albumInfo);
					}
			} while (cursor.moveToNext());
		}
		// The grid and popup are built from a posted message, so they run after onCreate has
		// returned and the scan is complete.
		Message message=mHandler.obtainMessage();
		message.what=1;
		mHandler.sendMessage(message);

	}

	private void initListDirPopupWindw() {
		// The popup is as wide as the screen and 70% of its height, e.g. 1920 px gives (int)(1920
		// × 0.7) = 1344 px.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
				listImageInfo, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		// Switching albums clears every choice in the new list and the selection, so hasList never
		// mixes photos from two albums.
		mListImageDirPopupWindow.setOnPageLodingClickListener(new ListImageDirPopupWindow.OnPageLodingClickListener() {

			@Override
			public void onPageLodingClickListener(List<PhotoInfo> list) {
				title.setText("已选择0张");
				hasList.clear();
				for(PhotoInfo info:list){
					info.setChoose(false);
				}
				infoList=list;
				photoAdapter.setList(infoList);
				photoAdapter.notifyDataSetChanged();
			}
		});
	}

	UploadManager uploadManager;
	private int qiNiuPicNum=0;
	private StringBuffer sb = new StringBuffer();
	/**
	 * Each call creates its own UploadManager; the completion callbacks share qiNiuPicNum and sb
	 * across all files of one send.
	 */
	public void uploadPic(File data, String key, String token) {
		uploadManager=new UploadManager();
		uploadManager.put(data, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if(info.isOK()){
					qiNiuPicNum++;
					sb.append(key + ",");
					// Message 3 is posted only when every selected file has reported success, e.g.
					// three photos need three OK callbacks. A failed upload only shows a toast and
					// closes the dialogs, so the share step never runs for that send.
					if(qiNiuPicNum == hasList.size()){
						Message message=mHandler.obtainMessage();
						message.what=3;
						mHandler.sendMessage(message);
					}
				}else{
					Tools.showToast("分享图片失败");
					progressDialog.dismiss();
					pdialog.dismiss();
				}

			}
		}, null);
	}

	/**
	 * Compresses one image off the main thread, then starts its upload from onPostExecute on the
	 * main thread.
	 */
	private class CompressTask extends AsyncTask<String, Void, Void> {

		private File file;
		private String filePath;
		private String picName;

		public CompressTask(String filePath, String picName, File file) {
			this.filePath = filePath;
			this.picName = picName;
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Replaces the original File given to the constructor with the compressed file that
			// ImageUtils returns.
			file = ImageUtils.getCompressFile(filePath);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The key is the date with its hyphens removed, then an underscore and the file name,
			// e.g. yyyyMMdd_a.jpg, so the same name picked on one day always gives the same key.
			uploadPic(file, mDate.replaceAll("-", "") + "_" + picName, qiniuToken);
		}
	}

	/**
	 * Runs the steps in order on the main thread: 1 after the scan, 2 after a token arrives, 3
	 * after the last upload.
	 */
	private HandlerUtil.MessageListener mListener=new HandlerUtil.MessageListener() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					data2View();
					initListDirPopupWindw();
					break;
				case 2:
					uploadQiniu();
					break;
				case 3:
					// The buffer holds keys as "a,b,"; cutting the last character sends "a,b". It
					// is never empty here, because message 3 follows at least one successful
					// upload.
					String str=sb.toString();
					//分享图片接口
					shareFilesRequest(IbmApplication.getInstance().getUserName(), mynickname, PhotoActivity.deviceid,
							str.substring(0,str.length()-1), "image", "http://203.0.113.10:80/ibama/appShare/shareFiles.action");
					break;
				default:
					break;
			}
		}
	};
	private HandlerUtil.StaticHandler mHandler=new HandlerUtil.StaticHandler(mListener);

	/**
	 * Posts the authorization value and stores the returned token in qiniuToken before message 2
	 * starts the uploads. Any retCode other than "1" shows the server message and stops the send.
	 */
	public void qiniuTokenRequest(String urlTokenPost) {
		RequestParams params = new RequestParams(urlTokenPost);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				QiniuTokenBean QiuTokenBeans = gson.fromJson(result, QiniuTokenBean.class);
				// The token is stored before the message is sent, so every CompressTask started by
				// uploadQiniu reads it.
				if ("1".equals(QiuTokenBeans.getRetCode())) {
					qiniuToken=QiuTokenBeans.getToken();
					Message message =mHandler.obtainMessage();
					message.what=2;
					mHandler.sendMessage(message);
				} else {
					Tools.showToast(QiuTokenBeans.getRetMsg());
					pdialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				pdialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		}));
	}

	/**
	 * Sends the comma-joined upload keys together with the description saved in mShareText and the
	 * sender details.
	 */
	public void shareFilesRequest(String username,String name,String deviceid,String files,String filetype,String urlPost) {
		RequestParams params = new RequestParams(urlPost);
		params.addBodyParameter("username", username);
		params.addBodyParameter("name", name);
		params.addBodyParameter("text", mShareText);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("files", files);
		params.addBodyParameter("filetype", filetype);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String result) {

				Gson gson = new Gson();
				CodeBean codebeans = gson.fromJson(result, CodeBean.class);
				// On success the activity returns RESULT_OK with its original intent and closes.
				// On any other retCode it only shows the message and stays open, so the user can
				// send again.
				if ("1".equals(codebeans.getRetCode())) {
					Tools.showToast(codebeans.getRetMsg());
					progressDialog.dismiss();
					pdialog.dismiss();
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Tools.showToast(codebeans.getRetMsg());
					progressDialog.dismiss();
					pdialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				pdialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		}));
	}
}

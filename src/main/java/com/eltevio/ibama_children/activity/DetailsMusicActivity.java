/*
 * Lists the device's local MP3 songs and the songs already shared for a device, and lets the user
 * upload a local song to cloud storage, cancel an upload, or delete a shared song. Sharing chains
 * asynchronously: onShareListener asks for an upload token, mHandler message 1 starts the upload,
 * message 2 registers the uploaded key through shareFilesRequest, and a refresh of the share list
 * then feeds udapteResult and getIsShare. Upload progress lives in SharedPreferences under user
 * name + song title + device id, from -1 (absent) to 100, and a parallel "offon" key holds a
 * cancel flag. Each song's isShare string is "1" not shared, "2" shared or "3" uploading.
 */
package com.eltevio.ibama_children.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.DetailsMusicAdapter;
import com.eltevio.ibama_children.adapter.ShareMusicAdapter;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.CodeBean;
import com.eltevio.ibama_children.domain.Mp3Bean;
import com.eltevio.ibama_children.domain.QiniuTokenBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.domain.ShareMusicBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.TimeUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenu;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuCreator;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuItem;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Shows two lists switched by a radio group: lv_detailsmusic2 holds local songs through the shared
 * static Constant.detailsMusicAdapter, and lv_detailsmusic holds the server's shared files with a
 * swipe-to-delete menu.
 */
public class DetailsMusicActivity extends BaseActivity implements View.OnClickListener,
		DetailsMusicAdapter.OnShareClickListener, DetailsMusicAdapter.OnDeleteClickListener {

	/**
	 * Local songs from getMp3Infos; adapter positions, handler arg1 values and dialog positions
	 * all index into this list, so it must not be reordered while an upload is pending.
	 */
	private List<Mp3Bean> mp3Infos;
	private SwipeMenuListView lv_detailsmusic;
	private RelativeLayout rl_back_detailsmusic;
	private ShareMusicAdapter musicAdapter;

	/**
	 * Static so other classes can read the device id passed in the "deviceid" intent extra; it is
	 * also part of every progress and cancel preference key.
	 */
	public static String deviceid;

	private RadioGroup ranking_radioGroup;

	/**
	 * Paging values sent with every share-list request; pages are never advanced, so only the
	 * first 200 shared files are ever fetched.
	 */
	private int pageno = 1;
	private int pagesize = 200;
	/**
	 * Picks which adapter deleteSuccess and udapteResult refresh: 1 for the local list, 2 for the
	 * shared list.
	 */
	private int isNative = 1; // 1:本地 2:共享
	/**
	 * The date with hyphens stripped, set in initData; it prefixes every upload key and must stay
	 * unchanged between message 1 and message 2 for keys to match.
	 */
	private String data = "";

	/**
	 * Row of files that deleteSuccess removes; it must still point at the deleted entry when the
	 * delete response arrives.
	 */
	private int delete_index = -1;

	private TextView tv_title_music;
	private ListView lv_detailsmusic2;

	/**
	 * Shared files from the last successful share-list response; null until the first one arrives.
	 */
	private List<ShareMusicBean.ShareFiles> files;
	/**
	 * Position in mp3Infos of the song most recently passed to onShareListener; qiniuTokenRequest
	 * copies it at call time.
	 */
	int index;
	String qiNiuKey;
	private String uploadName = "";

	/**
	 * Static count of uploads in flight; the token error path and both upload completion paths
	 * decrement it.
	 */
	public static int isShareNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailsmusic);
		initView();
		initData();
	}

	private void initView() {
		lv_detailsmusic = (SwipeMenuListView) findViewById(R.id.lv_detailsmusic);
		lv_detailsmusic2 = (ListView) findViewById(R.id.lv_detailsmusic2);
		rl_back_detailsmusic = (RelativeLayout) findViewById(R.id.rl_back_detailsmusic);
		ranking_radioGroup = (RadioGroup) findViewById(R.id.ranking_radioGroup);
		rl_back_detailsmusic.setOnClickListener(this);
		tv_title_music = (TextView) findViewById(R.id.tv_title_music);
		tv_title_music.setOnClickListener(this);
		// Read here before initData so the share-list request and the preference keys built there
		// already have the device id.
		deviceid = getIntent().getStringExtra("deviceid");
	}

	private void initData() {
		// The progress dialog is a shared static; delete, cancel and upload-failure paths all show
		// or dismiss this same instance.
		Constant.mDialog = new ZProgressHUD(this);
		Constant.mDialog.setMessage(getString(R.string.deleting));
		// The creator is attached to the shared list only when that tab is chosen; it gives each
		// row a single 50dp red delete item, so menuIndex 0 is always delete.
		final SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				deleteItem.setWidth(DpPx.dp2px(50, DetailsMusicActivity.this));
				deleteItem.setIcon(R.drawable.shanchu_w);
				deleteItem.setTitle(R.string.delete);
				menu.addMenuItem(deleteItem);
			}
		};
		lv_detailsmusic.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int menuIndex) {
				ShareMusicBean.ShareFiles files = DetailsMusicActivity.this.files.get(position);

				switch (menuIndex) {
				case 0:
					Constant.mDialog.show();
					ShareMusicBean.ShareFiles bean = DetailsMusicActivity.this.files.get(position);
					// Sends status "1" and actiontype "1" for the swiped file's id; deleteSuccess
					// runs later from the response callback and removes the row held in
					// delete_index.
					deleteFiles(
							bean.getId(), "1", IbmApplication.getInstance().getUserName(),
							"1", deviceid, "http://203.0.113.10:80/ibama/appShare/updateFiles.action");
					delete_index = position;
					break;

				default:
					break;
				}
			}
		});

		// Computed once per screen, so an upload started after midnight still uses the date from
		// when the screen opened.
		data = TimeUtils.getDate().replaceAll("-", "");
		mp3Infos = getMp3Infos(this);

		// Fetched at start so files is ready for getIsShare and for the cancel dialog even if the
		// shared tab is never opened.
		getAllShareFiles(deviceid, IbmApplication.getInstance().getUserName(), "audio", pageno + "", pagesize + "",
				"http://203.0.113.10:80/ibama/appPad/getAllShareFiles.action");

		// Rebuilds each song's state from the stored progress: -1 gives "1", 100 gives "2", and
		// any other value such as 45 gives "3" (still uploading).
		for (int i = 0; i < mp3Infos.size(); i++) {
			Mp3Bean bean = mp3Infos.get(i);
			int pre = preferences.getInt(IbmApplication.getInstance().getUserName() + bean.getTitle() + deviceid, -1);
			if (-1 != pre && 100 != pre) {
				bean.setIsShare("3");
			} else if (100 == pre) {
				bean.setIsShare("2");
			} else if (-1 == pre) {
				bean.setIsShare("1");
			}
		}

		Constant.detailsMusicAdapter = new DetailsMusicAdapter(mp3Infos, this);
		lv_detailsmusic2.setAdapter(Constant.detailsMusicAdapter);

		// The shared tab refetches the list on every selection; the adapter is created once from
		// the current files and is fed new data by udapteResult afterwards.
		ranking_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ranking_radio1) {
					// 本地
					isNative = 1;
					lv_detailsmusic.setVisibility(View.GONE);
					lv_detailsmusic2.setVisibility(View.VISIBLE);
					Constant.detailsMusicAdapter.notifyDataSetChanged();
				} else {
					// 共享
					getAllShareFiles(deviceid, IbmApplication.getInstance().getUserName(), "audio", pageno + "",
							pagesize + "", "http://203.0.113.10:80/ibama/appPad/getAllShareFiles.action");
					isNative = 2;
					lv_detailsmusic.setVisibility(View.VISIBLE);
					lv_detailsmusic2.setVisibility(View.GONE);
					lv_detailsmusic.setMenuCreator(creator);

					if (null == musicAdapter) {
						musicAdapter = new ShareMusicAdapter(files, DetailsMusicActivity.this);
					}
					lv_detailsmusic.setAdapter(musicAdapter);
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the shared static local-list adapter before the activity goes away.
		Constant.detailsMusicAdapter.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_detailsmusic:
			finish();
			break;
		}
	}

	/**
	 * Parses a share-list response; a response with no "files" array, including one that fails to
	 * parse, only shows a toast and leaves files and the local states unchanged.
	 */
	private void udapteResult(String result) {
		JSONArray array = null;
		try {
			array = new JSONObject(result).optJSONArray("files");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (null == array) {
			Tools.showToast(getResources().getString(R.string.no_files));
			return;
		}

		// A second parse with Gson maps the same response onto ShareMusicBean once the files array
		// is known to exist; only retCode "1" replaces files.
		ShareMusicBean bean = new Gson().fromJson(result, ShareMusicBean.class);
		if ("1".equals(bean.getRetCode())) {
			files = bean.getFiles();
			// 其他列表数据显示
			if (2 == isNative) {
				musicAdapter.setData(files);
				musicAdapter.notifyDataSetChanged();
			}
			// Local states are recomputed after every fresh share list, so songs deleted or shared
			// elsewhere show the right state.
			getIsShare();
			Constant.detailsMusicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks each local song as shared ("2") when a shared file has exactly its title, otherwise as
	 * not shared ("1"), and clears the stored progress of the unshared ones back to -1.
	 */
	private void getIsShare() {
		List<String> isShareName = new ArrayList<String>();
		for (int i = 0; i < files.size(); i++) {
			ShareMusicBean.ShareFiles shareFiles = files.get(i);
			isShareName.add(shareFiles.getFilename());
		}

		for (int i = 0; i < mp3Infos.size(); i++) {
			Mp3Bean mp3Bean = mp3Infos.get(i);

			// Songs mid-upload ("3") are left alone, so a share list fetched during an upload
			// cannot reset their state or progress.
			if (mp3Bean.getIsShare().equals("3")) {

			} else {
				if (isShareName.contains(mp3Bean.getTitle())) {
					mp3Bean.setIsShare("2");
				} else {
					mp3Bean.setIsShare("1");
					preferences.edit().putInt(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + deviceid,
							-1).commit();
				}
			}
		}

	}

	/**
	 * Titles already collected; kept as a field, so titles are deduplicated across calls as well
	 * as within one scan.
	 */
	private List<String> mp3Names = new ArrayList<>();

	/**
	 * 得到音乐信息
	 */
	public List<Mp3Bean> getMp3Infos(Context context) {
		// Queries all external audio sorted by title key; the cursor is stepped once per row with
		// moveToNext and closed at the end.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, // 默认查所有
				MediaStore.Audio.AudioColumns.TITLE_KEY);
		List<Mp3Bean> mp3Infos = new ArrayList<>();
		for (int i = 0; i < cursor.getCount(); i++) {
			Mp3Bean mp3Info = new Mp3Bean();
			cursor.moveToNext();
			long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)); // 音乐id
			String title = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))); // 音乐标题
			String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)); // 艺术家
			long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)); // 时长
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)); // 文件大小
			String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)); // 文件路径
			int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)); // 是否为音乐
			long albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)); // 专辑ID

			// Keeps only rows flagged as music, longer than 120000 ms (two minutes) and with a
			// path ending ".mp3"; a 90-second clip or a three-minute .m4a file is skipped.
			if (isMusic != 0 && duration > (2 * 60 * 1000) && url.endsWith(".mp3")) { // 是音乐 时间>2分钟 && 是mp3
																						// 添加集合
				mp3Info.setId(id);
				mp3Info.setTitle(title);
				mp3Info.setArtist(artist);
				mp3Info.setDuration(duration);
				mp3Info.setSize(size);
				mp3Info.setUrl(url);
				mp3Info.setIsPlay(0);
				// Titles must be unique because the preference keys, the upload key and share
				// matching all identify songs by title; a second file with the same title is
				// dropped.
				if (!mp3Names.contains(title)) {
					mp3Infos.add(mp3Info);
					mp3Names.add(title);
				}
			}
		}
		cursor.close();
		return mp3Infos;
	}

	/**
	 * Starts sharing the song at index: it is shown as uploading at once, then a token request is
	 * sent; the upload itself begins in mHandler message 1.
	 */
	@Override
	public void onShareListener(int index) {
		this.index = index;
		mp3Infos.get(index).setIsShare("3");
		Constant.detailsMusicAdapter.notifyDataSetChanged();
		qiniuTokenRequest("audio", "http://203.0.113.10:80/ibama/appCommon/getQiniuToken.action");
	}

	@Override
	public void onDeleteListener(int position) {
		hintDialog(position);
	}

	/**
	 * isConfirm records whether the positive button closed the dialog, so the dismiss listener
	 * resets the row only when the user backed out.
	 */
	private CustomDialog.Builder builder = null;
	int isConfirm = 0;

	/**
	 * Asks to confirm stopping the upload, or removing a finished share, of the local song at
	 * position; showdialog 5 flags the row while the dialog is open and is reset to 0 on every
	 * close.
	 */
	public void hintDialog(int position) {
		final Mp3Bean mp3Bean = mp3Infos.get(position);
		mp3Bean.setShowdialog(5);
		isConfirm = 0;
		builder = new CustomDialog.Builder(DetailsMusicActivity.this);
		builder.setTitleIsShow(View.GONE);
		builder.setMessage("确定取消上传");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				System.out.println(preferences.getInt(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + deviceid, -1) + "////取消上传 进度");
				// The stored progress picks the branch: 100 with a known share list deletes the
				// shared copy, 98 to 100 leaves a nearly finished upload running, and any other
				// value except -1 raises the cancel flag.
				int progress = preferences.getInt(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + deviceid, -1);
				// 共享列表还没有取到时不知道要删的文件, 传完的就和快传完的一样不再取消
				if (100 == progress && null != files) {
					Constant.mDialog.show();
					for (int j = 0; j < files.size(); j++) {
						if (mp3Bean.getTitle().equals(files.get(j).getFilename())) {
							delete_index = j;
							mp3Bean.setIsShare("1");
							// Runs the delete off the UI thread after a 600 ms pause; the response
							// is handled in deleteSuccess via delete_index.
							new Thread() {
								public void run() {
									try {
										sleep(600);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									deleteFiles(files.get(delete_index).getId(), "1",
											IbmApplication.getInstance().getUserName(), "1", deviceid,
											"http://203.0.113.10:80/ibama/appShare/updateFiles.action");

								};
							}.start();

						}
					}

				} else {
					if (-1 == progress) {

					} else if (97 < progress && 100 >= progress) {

					} else if (-1 == progress) {

					} else {

						// Setting "offon" makes isCancelled in uploadPic return true; when the
						// upload ends without success, the completion handler removes this flag
						// and the progress key and dismisses the dialog shown here.
						preferences.edit()
								.putBoolean(
										IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + "offon" + deviceid,
										true)
								.commit();
						Constant.mDialog.show();

					}

				}
				isConfirm = 1;
				mp3Bean.setShowdialog(0);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Fires on every dismissal; when the positive button was not used, the row's dialog flag
		// is cleared and the list redrawn.
		builder.setDiamissNative(new CustomDialog.Builder.MyOnDismissListener() {

			@Override
			public void onListener() {
				if (isConfirm != 1) {
					mp3Bean.setShowdialog(0);
					Constant.detailsMusicAdapter.notifyDataSetChanged();
				}
			}
		});

		builder.create().show();

	}

	/**
	 * Token from the last successful token request, read by mHandler message 1 when the upload
	 * starts.
	 */
	private String qiniuToken;

	/**
	 * 获取七牛token
	 */
	public void qiniuTokenRequest(String bucket, String url) {
		// Copies index now, because a later onShareListener can change the field before this
		// response arrives.
		final int song = index;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("bucket", bucket);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				QiniuTokenBean bean = new Gson().fromJson(result, QiniuTokenBean.class);
				if ("1".equals(bean.getRetCode())) {
					qiniuToken = bean.getToken();
					// Handing the song index to the handler moves the upload start onto the
					// handler, off this callback.
					Message message = mHandler.obtainMessage();
					message.what = 1;
					message.arg1 = song;
					mHandler.sendMessage(message);
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				// On a network error the progress key is removed, so the stored state reads -1
				// again, and the in-flight count drops by one.
				preferences.edit().remove(IbmApplication.getInstance().getUserName() + mp3Infos.get(song).getTitle() + deviceid).commit();
				isShareNum--;
				Constant.detailsMusicAdapter.notifyDataSetChanged();
				return;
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
	 * 七牛上传
	 */
	public void uploadPic(File data, String key, String token, final String uploadDeviceid, final Mp3Bean mp3Bean) {
		UploadManager uploadManager = new UploadManager();

		// The upload is stored under key (date_title.ext) with the token from qiniuTokenRequest;
		// progress and cancellation are polled through the callbacks in UploadOptions.
		uploadManager.put(data, key, token,

				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						// res包含hash、key等信息，具体字段取决于上传策略的设置
						if (info.isOK()) {
							// On success the device id and key go to mHandler message 2, which
							// registers the file with the server.
							isShareNum--;
							qiNiuKey = key;
							Message message = mHandler.obtainMessage();
							message.obj = new String[] { uploadDeviceid, key };
							message.what = 2;
							mHandler.sendMessage(message);
						} else {
							// On any failure, including a cancel, both preference keys are cleared
							// so the song shows "1" again and a later share starts from -1.
							preferences.edit()
									.remove(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + "offon"
											+ uploadDeviceid)
									.commit();
							preferences.edit().remove(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + uploadDeviceid)
									.commit();
							isShareNum--;
							mp3Bean.setIsShare("1");
							Constant.detailsMusicAdapter.notifyDataSetChanged();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Constant.mDialog.dismiss();

								}
							});
							if (null != Constant.mDialog) {
								Constant.mDialog.dismiss();
							}
						}
					}
				}, new UploadOptions(null, null, false, new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {
						// Writes progress only when it rises by more than 2 points, limiting
						// preference commits and redraws: with 40 stored, 42% is skipped and 43%
						// is written; from -1, 2% is the first value written.
						if ((int) (percent * 100) > preferences
								.getInt(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + uploadDeviceid,
										-1) + 2) {
							preferences.edit().putInt(IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + uploadDeviceid,
									(int) (percent * 100)).commit();
							Constant.detailsMusicAdapter.notifyDataSetChanged();
						}

					}

				}, new UpCancellationSignal() {

					@Override
					public boolean isCancelled() {
						// Polled by the upload; it returns true once hintDialog has stored the
						// cancel flag for this song and device.
						return preferences.getBoolean( IbmApplication.getInstance().getUserName() + mp3Bean.getTitle() + "offon" + uploadDeviceid, false);
					}
				}));

	}

	/**
	 * 删除文件成功
	 */
	protected void deleteSuccess() {
		// Removes the cancel flag and progress keys of the deleted file by its file name and the
		// current device id, then drops its row, so getIsShare will mark the local song with that
		// title as "1".
		preferences.edit()
				.remove(IbmApplication.getInstance().getUserName() + files.get(delete_index).getFilename() + "offon" + deviceid)
				.commit();
		preferences.edit().remove(IbmApplication.getInstance().getUserName() + files.get(delete_index).getFilename() + deviceid).commit();
		files.remove(delete_index);
		if (2 == isNative) {
			musicAdapter.notifyDataSetChanged();
		} else if (1 == isNative) {
			Constant.detailsMusicAdapter.notifyDataSetChanged();
		}
		getIsShare();
	}

	/**
	 * 数据上传云
	 */
	public void shareFilesRequest(String username, String name, String deviceId, String files, String filetype,
			final String filenames, String url) {
		// Registers an uploaded key (files) and song title (filenames) with the server; success
		// marks every local song with that title as shared and refreshes the share list.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", username);
		params.addBodyParameter("name", name);
		params.addBodyParameter("deviceid", deviceId);
		params.addBodyParameter("files", files);
		params.addBodyParameter("filetype", filetype);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addBodyParameter("filenames", filenames);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				CodeBean bean = new Gson().fromJson(result, CodeBean.class);
				if ("1".equals(bean.getRetCode())) {
					for (int i = 0; i < mp3Infos.size(); i++) {
						Mp3Bean mp3Bean = mp3Infos.get(i);
						if (filenames.equals(mp3Bean.getTitle())) {
							mp3Bean.setIsShare("2");
							Constant.detailsMusicAdapter.notifyDataSetChanged();
						}
					}

					getAllShareFiles(deviceid, IbmApplication.getInstance().getUserName(), "audio", pageno + "",
							pagesize + "", "http://203.0.113.10:80/ibama/appPad/getAllShareFiles.action");
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network error the song goes back to "1" and its progress key is removed,
				// even though the upload itself had finished.
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				for (int i = 0; i < mp3Infos.size(); i++) {
					Mp3Bean mp3 = mp3Infos.get(i);
					if (filenames.equals(mp3.getTitle())) {

						preferences.edit().remove(IbmApplication.getInstance().getUserName() + mp3.getTitle() + deviceid).commit();
						mp3.setIsShare("1");
						Constant.detailsMusicAdapter.notifyDataSetChanged();
					}
				}
				return;
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}));
	}

	public void getAllShareFiles(String deviceid, String userid, String filetype, String pageno, String pagesize,
			String url) {
		// Requests one page of shared files of type filetype for the device; every success goes
		// through udapteResult, and errors only show a toast.
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("filetype", filetype);
		params.addBodyParameter("pageno", pageno);
		params.addBodyParameter("pagesize", pagesize);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				udapteResult(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				return;
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}));
	}

	public void deleteFiles(String ids, String status, String username, String actiontype, String deviceid, String url) {
		// Sends the delete or status change for the given ids; success runs deleteSuccess, and the
		// shared progress dialog is dismissed when the request finishes either way.
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("ids", ids);
		params.addBodyParameter("status", status);
		params.addBodyParameter("username", username);
		params.addBodyParameter("actiontype", actiontype);
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
				if ("1".equals(bean.getRetCode())) {
					deleteSuccess();
				} else {
					Tools.showToast(bean.getRetMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Tools.showToast(getResources().getString(R.string.network_anomalies));
				Constant.mDialog.dismiss();
				return;
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				Constant.mDialog.dismiss();
			}
		}));
	}

	/**
	 * Handles the two upload steps on the handler: 1 (token ready) starts the upload of the song
	 * at arg1, and 2 (upload done) registers the key with the server.
	 */
	private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获得七牛token后执行七牛上传
			case 1:
				Mp3Bean mp3Bean = mp3Infos.get(msg.arg1);
				String uri = mp3Bean.getUrl();
				// Keeps the extension from the last dot, e.g. a path ending "/a.b/Song.mp3" gives
				// ".mp3"; the key is the date digits, "_", the title and that extension.
				uri = uri.substring(uri.lastIndexOf("."));
				String name = data + "_" + mp3Bean.getTitle() + uri;
				mp3Bean.setKey(name);
				File file = new File(mp3Bean.getUrl());
				uploadPic(file, name, qiniuToken, deviceid, mp3Bean);
				break;
			// 七牛上传成功后执行文件云保存
			case 2:
				String deviceid = ((String[]) msg.obj)[0];
				qiNiuKey = ((String[]) msg.obj)[1];
				// Finds the song whose rebuilt key equals the uploaded key exactly, so a title
				// contained in a longer title cannot match by mistake.
				for (int i = 0; i < mp3Infos.size(); i++) {
					Mp3Bean bean = mp3Infos.get(i);
					// 只认上传时给这首歌起的 key (日期_歌名.后缀), 不认包含在别的歌名里的歌名
					if (qiNiuKey.equals(data + "_" + bean.getTitle()
							+ bean.getUrl().substring(bean.getUrl().lastIndexOf(".")))) {

						uploadName = bean.getTitle();
						shareFilesRequest(IbmApplication.getInstance().getUserName(), preferences.getString("mynickname", ""), deviceid,
								qiNiuKey, "audio", uploadName,
								"http://203.0.113.10:80/ibama/appShare/shareFiles.action");

					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Delivers messages to mListener; message 1 reads qiniuToken and message 2 reads the key array
	 * in obj.
	 */
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);
}

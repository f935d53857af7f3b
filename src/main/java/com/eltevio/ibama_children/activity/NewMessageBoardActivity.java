/*
 * Lets the user compose a message-board entry as typed text or as one voice recording, then posts
 * it to the server. Text goes straight to addWords. A recording goes through a chain of
 * asynchronous steps, each started by a what code sent to mHandler: 1 uploads the file once a
 * storage token is stored, 2 posts the entry with the upload key, and 3 closes the screen. mDatas
 * never holds more than one recording, and every step reads index 0 of it. The progress dialog
 * shown on send is dismissed on any failure or on final success.
 */
package com.eltevio.ibama_children.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.applib.utils.HandlerUtil;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.QiniuTokenBean;
import com.eltevio.ibama_children.domain.Recorder;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.FileUtils;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.audiorecording.AudioRecordButton;
import com.eltevio.ibama_children.widget.audiorecording.MediaManager;
import com.eltevio.ibama_children.widget.audiorecording.RecoderAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewMessageBoardActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_remind_newmessageboard;
	private ImageView iv_remind_newmessageboard;
	private LinearLayout ll_text_mes;
	private RelativeLayout rl_back_newmessageboard;
	private RelativeLayout rl_ok_newmessageboard;
	private RelativeLayout rl_speck_but;
	private TextView tv_text_speck_but2;
	private TextView tv_newmsg_nums;
	/**
	 * Assigned nowhere in this class.
	 */
	private PowerManager.WakeLock wakeLock;
	private ArrayAdapter<Recorder> mRecorderAdapter;
	/**
	 * Holds at most one Recorder, because onFinished clears the list before adding; later code
	 * reads only index 0.
	 */
	private List<Recorder> mDatas = new ArrayList<Recorder>();
	private ListView mRecorderListView;
	private Drawable[] micImages;
	String mediaUrl;
	/**
	 * Set in onClick before the token request and read by the what 1 step, so it must stay
	 * unchanged until the upload starts.
	 */
	File file;
	/**
	 * Filled by the upload callback and read by the what 2 step to build the entry.
	 */
	String qiNiuKey;
	UploadManager uploadManager;
	/**
	 * Stored before the what 1 message is sent, so uploadPic always receives the token from the
	 * latest request.
	 */
	private String qiniuToken;
	private ZProgressHUD dialog;
	private AudioRecordButton iv_speak_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmessageboard);
		// initView must run before initData, because initData attaches listeners to views that
		// initView finds.
		initView();
		initData();
	}

	private void initView() {
		ll_text_mes=(LinearLayout) findViewById(R.id.ll_text_mes);
		et_remind_newmessageboard=(EditText) findViewById(R.id.et_remind_newmessageboard);
		rl_back_newmessageboard=(RelativeLayout) findViewById(R.id.rl_back_newmessageboard);
		rl_ok_newmessageboard=(RelativeLayout) findViewById(R.id.rl_ok_newmessageboard);
		iv_remind_newmessageboard=(ImageView) findViewById(R.id.iv_remind_newmessageboard);
		rl_speck_but=(RelativeLayout) findViewById(R.id.rl_speck_but);
		iv_speak_button=(AudioRecordButton) findViewById(R.id.iv_speak_button);
		tv_newmsg_nums=(TextView) findViewById(R.id.tv_newmsg_nums);
		tv_text_speck_but2=(TextView) findViewById(R.id.tv_text_speck_but2);
		
		rl_back_newmessageboard.setOnClickListener(this);
		rl_ok_newmessageboard.setOnClickListener(this);
		iv_remind_newmessageboard.setOnClickListener(this);
	}

	private void initData() {
		dialog = new ZProgressHUD(this);
		dialog.setMessage(getString(R.string.being_saved));
 
		mRecorderListView = (ListView) findViewById(R.id.id_listview);
		mRecorderAdapter = new RecoderAdapter(this, mDatas);
		mRecorderListView.setAdapter(mRecorderAdapter);
		
		// Shows the full allowance before any typing; the watcher below keeps it updated as
		// remaining characters.
		tv_newmsg_nums.setText(String.format(getResources().getString(R.string.feedback_msg_num), 300));
		et_remind_newmessageboard.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = et_remind_newmessageboard.getText().toString();
				// Shows 300 minus the current length, so 12 typed characters show 288. Nothing
				// here stops longer input, so the count can go negative.
				tv_newmsg_nums.setText(String.format(getResources().getString(R.string.feedback_msg_num),300 - content.length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_speak_button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, String filePtah) {
				Recorder recorder = new Recorder(seconds, filePtah);
				// Clearing before adding keeps only the newest recording. Text input and the
				// record panel are then hidden, so a send carries either text or voice, not both.
				mDatas.removeAll(mDatas);
				mDatas.add(recorder);
				mRecorderAdapter.notifyDataSetChanged();
				// The list has one item at this point, so the selection is always position 0.
				mRecorderListView.setSelection(mDatas.size() - 1);
				et_remind_newmessageboard.setText("");
				ll_text_mes.setVisibility(View.GONE);
				rl_speck_but.setVisibility(View.GONE);
			}
		});
		iv_speak_button.setAudioStartListener(new AudioRecordButton.AudioStartRecorderListener(){
			boolean isRecord=false;
			@Override
			public void onStartAudio(int soundSize) {
				// Builds a drawable name from the level, so soundSize 3 looks up "v3". The id is
				// used only in the level branch below.
				int resId = getResources().getIdentifier("v" + soundSize,
						"drawable", getPackageName());
				// -2 and -3 switch the recording flag on and off. Level images are drawn only
				// while the flag is set, which keeps stray level callbacks from changing the
				// button after recording ends.
				if(soundSize==-2){
					isRecord=true;
					tv_text_speck_but2.setText(getResources().getString(R.string.text_speck_but2));
				}else if(soundSize==-3) {
					isRecord=false;
					iv_speak_button.setBackgroundResource(R.drawable.speak);
					tv_text_speck_but2.setText(getResources().getString(R.string.text_speck_but));
				}else if(isRecord){
					iv_speak_button.setBackgroundResource(resId);
				}
			}
			
		});
		mRecorderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MediaManager.playSound(mDatas.get(position).rul,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								
							}
						});
			}
		});

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playback started from the list when the screen leaves the foreground.
		MediaManager.release();
	}
	public String getAudioName(String path) {
		// Backslashes are turned into slashes so both separators split. "C:\\rec\\a.amr" gives
		// "a.amr". A path with no separator splits into one part, so "" is returned.
		String[] temp = path.replaceAll("\\\\", "/").split("/");
		String fileName="";
		if (temp.length > 1) {
			fileName = temp[temp.length - 1];
		}
		return fileName;
	}
	/**
	 * Handles each step of the voice send chain. Network callbacks post a what code here instead
	 * of calling the next step directly.
	 */
	private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The uploaded object is named after the recording's file name, which also becomes
				// the key passed on to step 2.
				String name = getAudioName(mDatas.get(0).getRul());
				uploadPic(file, name, qiniuToken);
				break;
			case 2:
				String nickname="";
				if(preferences.getString("mynickname", "").equals("")){
					nickname= IbmApplication.getInstance().getUserName();
				}else{
					nickname=preferences.getString("mynickname", "");
				}
				// Sends empty text with the uploaded key and the duration rounded to whole
				// seconds, so 4.6 becomes "5".
				addWords(IbmApplication.getInstance().getUserName() ,MessageBoardActivity.deviceid,"", qiNiuKey,Math.round(mDatas.get(0).getTime())+"","http://203.0.113.10:80/service/appUser/addWords.action");
				break;
			case 3:
				dialog.dismiss();
				finish();
				break;
			}
		}
	};
	/**
	 * Declared after mListener, so the listener is already set when this initializer runs in
	 * textual order.
	 */
	private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_newmessageboard:
			// Leaving the screen deletes the recorded file, so an unsent recording does not stay
			// on disk.
			if (mDatas!=null&&mDatas.size()!=0) {
				mediaUrl = mDatas.get(0).getRul();
				file = new File(mediaUrl);
				FileUtils.deleteFile(file);
			}
			finish();
			break;
		case R.id.rl_ok_newmessageboard:
			
			String remind=et_remind_newmessageboard.getText().toString();
			// A toast is shown only when there is neither text nor a recording. Text takes
			// precedence, though onFinished clears the text whenever a recording exists.
			if (mDatas.size()==0&&TextUtils.isEmpty(remind)) {
				Tools.showToast(getResources().getString(R.string.new_message_not_null));
			}else{
				dialog.show();
				if (!TextUtils.isEmpty(remind)) {
					addWords(IbmApplication.getInstance().getUserName() ,MessageBoardActivity.deviceid,remind, "","","http://203.0.113.10:80/service/appUser/addWords.action");
				}else{
					mediaUrl = mDatas.get(0).getRul();
					file = new File(mediaUrl);
					// Starts the voice chain. The upload only begins after this request succeeds
					// and posts what 1.
					qiniuTokenRequest("audio", "http://203.0.113.10:80/service/appCommon/getQiniuToken.action");
				}
			}
			break;
		case R.id.iv_remind_newmessageboard:
			// While a recording exists, the user must first decide about it in the dialog.
			// Otherwise the record panel replaces the text input.
			if (mDatas.size()!=0) {
				hintDialog();
			}else{
				if (View.GONE==rl_speck_but.getVisibility()) {
					rl_speck_but.setVisibility(View.VISIBLE);
					ll_text_mes.setVisibility(View.GONE);
				}else{
					rl_speck_but.getVisibility();
				}
			}
			break;
		}
	}
	
	
	/**
	 * The positive button only closes the dialog and keeps the recording. The negative button
	 * empties the list and shows the record panel again so a new recording can be made.
	 */
	public void hintDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("上一条留言还没保存,是否保存");
        builder.setTitle("提示");
        builder.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        builder.setNegativeButton("不保存", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDatas.removeAll(mDatas);
				mRecorderAdapter.notifyDataSetChanged();
				rl_speck_but.setVisibility(View.VISIBLE);
            }
        });
        builder.create().show();
	}
	
	/**
	 * Used by both send paths. Text entries pass empty voice fields, and voice entries pass empty
	 * content. A retCode of "1" posts what 3 to finish; any other result or an error shows a
	 * message and dismisses the progress dialog.
	 */
	public void addWords(String username,String deviceid,String content,String voice_url,String voice_time,String url) {
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("username", username);
			params.addBodyParameter("deviceid", deviceid);
			params.addBodyParameter("content", content);
			params.addBodyParameter("voice_url", voice_url);
			params.addBodyParameter("voice_time", voice_time);
			params.addBodyParameter("Authorization", IbmApplication.authorization);
			params.addQueryStringParameter("wd", "xUtils");
			x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
						@Override
						public void onSuccess(String suucess) {
							RegisterBean bean = new Gson().fromJson(suucess, RegisterBean.class);
								if("1".equals(bean.getRetCode())){
									Message message = mHandler.obtainMessage();
									message.what = 3;
									mHandler.sendMessage(message);
								}else{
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
	 * The type argument is sent as the bucket name. On retCode "1" the token is stored and what 1
	 * is posted; otherwise the chain stops with a toast and the dialog closed.
	 */
	public void qiniuTokenRequest(String type,String url) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("bucket", type);
		params.addBodyParameter("Authorization", IbmApplication.authorization);
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new HttpCallback(new HttpCallback.ResultCallback() {
			@Override
			public void onSuccess(String suucess) {
				QiniuTokenBean bean = new Gson().fromJson(suucess, QiniuTokenBean.class);
				if("1".equals(bean.getRetCode())){
					qiniuToken = bean.getToken();
					Message message = mHandler.obtainMessage();
					message.what = 1;
					mHandler.sendMessage(message);
				}else{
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
	 * Uploads the file under the given key with the given token. On success the key reported back
	 * is stored in qiNiuKey before what 2 is posted, so step 2 uses the same name the storage
	 * accepted.
	 */
	public void uploadPic(File data,String key,String token) {
        uploadManager = new UploadManager();
        uploadManager.put(data, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
							qiNiuKey=key;
							Message message = mHandler.obtainMessage();
							message.what = 2;
							mHandler.sendMessage(message);
                        } else {
                            Tools.showToast("分享音频留言失败");
                            // Dismissing here ends the chain; no entry is posted for a failed
                            // upload.
                            dialog.dismiss();
                        }
                    }

                }, null);
    }
}

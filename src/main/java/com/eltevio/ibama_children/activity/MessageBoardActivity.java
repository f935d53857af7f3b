/*
 * Shows one device's message board. On every resume it posts the user name and the device id from
 * the launching intent, parses the JSON reply into a list of words and binds it to a swipe list.
 * The list's only swipe action deletes an entry on the server, then removes it locally by id.
 * Tapping a text entry opens a detail screen. Tapping a voice entry (empty content) plays the
 * cached file if it exists, otherwise streams its URL through the inner Player. Binding also
 * starts a download thread for each uncached voice file. A call-state listener stops streaming on
 * a ringing call and resumes it when the line goes idle.
 */
package com.eltevio.ibama_children.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.MessageBoardAdapter;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.BoardsBean;
import com.eltevio.ibama_children.domain.RegisterBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.DpPx;
import com.eltevio.ibama_children.utils.FileUtils;
import com.eltevio.ibama_children.utils.HttpDownloadUtil;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenu;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuCreator;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuItem;
import com.eltevio.ibama_children.widget.LeftslipList.SwipeMenuListView;
import com.eltevio.ibama_children.widget.audiorecording.MediaManager;

import java.util.List;
import java.util.Timer;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*******************************************
 * 留言板界面
 ******************************************/
public class MessageBoardActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl_back_messageboard;
    private RelativeLayout rl_editor_messageboard;
    private SwipeMenuListView lv_messageboard;
    private MessageBoardAdapter messageboardAdapter;
    /**
     * Replaced as a whole by each successful fetch and shared with the adapter, so removals in
     * deleteData show up once notifyDataSetChanged runs.
     */
    private List<BoardsBean.Words> words;
    private HttpDownloadUtil httpDownloadUtil;
    private FileUtils fileUtils;
    private Player player;
    private ZProgressHUD dialog;
    /**
     * Set to the swiped position when a delete is sent; deleteData finds the row by id instead.
     */
    private int index;
    /**
     * Static, and overwritten by every launch intent; each onResume reload reuses it.
     */
    public static String deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageboard);
        initView();
        initData();

    }

    /**
     * 初始化组件
     */
    private void initView() {
        lv_messageboard = (SwipeMenuListView) findViewById(R.id.lv_messageboard);
        rl_back_messageboard = (RelativeLayout) findViewById(R.id.rl_back_messageboard);
        rl_editor_messageboard = (RelativeLayout) findViewById(R.id.rl_editor_messageboard);
        rl_back_messageboard.setOnClickListener(this);
        rl_editor_messageboard.setOnClickListener(this);
        // Read here, before initData, so the first onResume fetch already has the device id.
        deviceid = getIntent().getStringExtra("deviceid");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The one progress dialog; every request callback dismisses it whatever the outcome.
        dialog = new ZProgressHUD(this);
        dialog.setMessage(getString(R.string.loading));
        httpDownloadUtil = new HttpDownloadUtil();
        // The Player must exist before the phone listener below is registered, because that
        // listener calls into it on every call-state change.
        player = new Player();
        // Resolves cache file names for both the click handler and the prefetch in setAdapter.
        fileUtils = new FileUtils();
        // 获取 TelephonyManager 对象
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 创建自定义 MyPhoneListener
        PhoneStateListener listener = new MyPhoneListener();
        // 监听电话
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row's menu gets one red delete item 70dp wide, so the click listener below
            // only ever sees menu index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(DpPx.dp2px(70, MessageBoardActivity.this));
                // set a icon
                deleteItem.setIcon(R.drawable.shanchu_w);
                deleteItem.setTitle(R.string.delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        lv_messageboard.setMenuCreator(creator);
        lv_messageboard
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            // Index 0 is the delete item built by the creator above.
                            case 0:
                                // delete
                                BoardsBean.Words bean = words.get(position);
                                // The numeric id is sent as text, and deleteData compares it in
                                // the same getId() + "" form: id 42 becomes "42" on both sides.
                                int ids = bean.getId();
                                deleteWords(ids + "",
                                        "http://203.0.113.10:80/ibama/appUser/deleteWords.action");
                                // The recorded position is not used for removal; the server reply
                                // is matched by id.
                                MessageBoardActivity.this.index = position;

                                break;
                        }
                    }
                });
        lv_messageboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BoardsBean.Words bean = words.get(position);
                // Empty content marks a voice message; any other content is text, passed to
                // MsgDetailedActivity under the "msg" extra.
                if (!bean.getContent().equals("")) {
                    Intent intent = new Intent(MessageBoardActivity.this,
                            MsgDetailedActivity.class);
                    intent.putExtra("msg", bean.getContent());
                    startActivity(intent);
                } else {
                    // The cache key is the URL's last path segment: ".../voice/a1.amr" gives
                    // "a1.amr".
                    String fileName = getFileName(bean.getVoice_url());
                    boolean isFileExist = fileUtils.isFileExist(fileName);
                    if (isFileExist) {
                        // A cached file plays through MediaManager; its completion listener does
                        // nothing.
                        MediaManager
                                .playSound(
                                        fileUtils.getFilePath(fileName),
                                        new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(
                                                    MediaPlayer mp) {

                                            }
                                        });
                    } else {
                        // No cached file yet (the prefetch may still be running), so the URL is
                        // streamed instead.
                        String voiceUrl = bean.getVoice_url();
                        player.play(voiceUrl);
                    }
                }
            }
        });
    }

    /**
     * 删除数据
     */
    private void deleteData(String ids) {
        // 按 id 找删除的那一条: 前一条删除的回复到来之前又删了一条时, 位置已经变了
        for (int i = 0; i < words.size(); i++) {
            // Only the first match is removed. If no entry has the id, for example after a reload,
            // nothing is removed, but the adapter is still refreshed and the dialog dismissed.
            if (ids.equals(words.get(i).getId() + "")) {
                words.remove(i);
                break;
            }
        }
        messageboardAdapter.notifyDataSetChanged();
        // Guarded because deleteData runs from a network callback.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both playback paths stop when the screen leaves the foreground. MediaManager is released
        // and the stream is stopped or reset.
        MediaManager.release();
        player.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up messages added in NewMessageBoardActivity once
        // the user comes back from it.
        getWords(IbmApplication.getInstance().getUserName(), deviceid,
                "http://203.0.113.10:80/ibama/appUser/getWords.action");
    }

    public void setAdapter() {
        // Each fetch builds a new adapter around the new list; deleteData's notifyDataSetChanged
        // acts on this latest one.
        messageboardAdapter = new MessageBoardAdapter(words, this);
        lv_messageboard.setAdapter(messageboardAdapter);
        for (int i = 0; i < words.size(); i++) {
            final BoardsBean.Words bean = words.get(i);
            // Only voice entries are prefetched; text entries are skipped.
            if (bean.getContent().equals("")) {
                final String fileName = getFileName(bean.getVoice_url());
                boolean isFileExist = fileUtils.isFileExist(fileName);
                if (!isFileExist) {
                    // Each missing file downloads on its own thread, off the UI thread. Until the
                    // file exists, the click handler falls back to streaming.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            httpDownloadUtil.downFile(bean.getVoice_url(),
                                    fileName);
                        }
                    }).start();
                }

            }
        }

    }

    /**
     * 获取文件名
     */
    private String getFileName(String url) {
        // A null or empty URL gives "". Otherwise the result is everything after the last '/'. A
        // URL with no slash is returned whole, because lastIndexOf gives -1 and the substring
        // starts at 0.
        return !TextUtils.isEmpty(url) ? url.substring(
                url.lastIndexOf("/") + 1, url.length()) : "";
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the editor button opens the new-message screen.
        switch (v.getId()) {
            case R.id.rl_back_messageboard:
                finish();
                break;
            case R.id.rl_editor_messageboard:
                Intent intent = new Intent(this,
                        NewMessageBoardActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取留言板列表
     */
    public void getWords(String username, String deviceid, String url) {
        // Posts the user name, the device id and the app-wide authorization value as form fields,
        // plus a "wd" query parameter.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", username);
        params.addBodyParameter("deviceid", deviceid);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(
                new HttpCallback.ResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        BoardsBean bean = new Gson().fromJson(result,
                                BoardsBean.class);
                        // The literal comes first so a missing retCode counts as failure, not an
                        // exception. "1" means success; any other code shows the server's message.
                        if ("1".equals(bean.getRetCode())) {
                            // The fetched list replaces the old one, and setAdapter rebinds it and
                            // starts any needed downloads.
                            words = bean.getWords();
                            setAdapter();
                        } else {
                            Tools.showToast(bean.getRetMsg());
                        }
                        // Dismissed on both branches and in onError, so the dialog never stays up
                        // after a reply.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Tools.showToast(getResources().getString(
                                R.string.network_anomalies));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelled(
                            org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                }));

    }

    /**
     * 删除留言列表
     */
    public void deleteWords(final String ids, String url) {
        // Same request shape as getWords, with the id string in the "ids" field.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("ids", ids);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(
                new HttpCallback.ResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        RegisterBean bean = new Gson().fromJson(result,
                                RegisterBean.class);
                        // The row is removed locally only after the server confirms, so a failed
                        // delete leaves it visible.
                        if ("1".equals(bean.getRetCode())) {
                            deleteData(ids);
                        } else {
                            Tools.showToast(bean.getRetMsg());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Tools.showToast(getResources().getString(
                                R.string.network_anomalies));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelled(
                            org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                }));

    }

    // 在这里我们定义了一个继承 PhoneStateListener 的监听者
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Off-hook falls to the default branch, so starting an outgoing call does not stop
            // playback.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    player.callIsDown();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    player.callIsComing();
                    break;
                default:
                    break;
            }
        }
    }

    /*******************************************
     * 音频播放器
     ******************************************/
    public class Player implements MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        /**
         * Public so that SeekBarChangeEvent can seek it directly.
         */
        public MediaPlayer mediaPlayer; // 媒体播放器
        private Timer mTimer = new Timer();
        /**
         * Playback position in milliseconds, saved when a call rings; 0 means there is nothing to
         * resume.
         */
        private int playPosition;
        /**
         * True only between a pause() that paused and the next pause() that resumes.
         */
        private boolean pause;
        /**
         * The last URL given to play(); playNet always prepares this field, so callIsDown and
         * replay reuse it.
         */
        private String videoUrl;

        public Player() {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                // playNet swaps this prepared listener for a MyPreparedListener on every call.
                mediaPlayer.setOnPreparedListener(this);
            } catch (Exception e) {
                Log.e("mediaPlayer", "error", e);
            }
        }

        public void callIsComing() {
            // Only a stream that is actually playing is stopped, and its position is kept for
            // callIsDown.
            if (mediaPlayer.isPlaying()) {
                // 来电暂停音乐播放
                playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        }

        public void callIsDown() {
            // Restarts the stream from the saved position, then clears it, so a later idle state
            // does not restart it again.
            if (playPosition > 0) {
                playNet(playPosition);
                playPosition = 0;
            }
        }

        /**
         * Remembers the URL and prepares it from the start.
         */
        public void play(String url) {
            videoUrl = url;
            playNet(0);
        }

        /**
         * A playing stream is rewound in place; otherwise the stored URL is prepared again from 0.
         */
        public void replay(String videoUrl) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            } else {
                playNet(0);
            }
        }

        /**
         * Acts as a toggle and returns the new paused state. When nothing is playing or paused,
         * nothing changes and false is returned.
         */
        public boolean pause() {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pause = true;
            } else if (pause == true) {
                mediaPlayer.start();
                pause = false;
            }
            return pause;
        }

        /**
         * A playing stream is stopped; any other state is reset.
         */
        public void stop() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                } else {
                    // 还在准备的网络音频不再开始播放
                    mediaPlayer.reset();
                }
            }
        }

        /** 通过onPrepared播放 */
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts from the beginning; it is used only while the constructor's listener is still
            // installed.
            mp.start();
            Log.e("mediaPlayer", "onPrepared");
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("mediaPlayer", "onCompletion");
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        }

        /**
         * 播放网络音频
         *
         * @param playPosition
         *            播放起始位置
         */
        private void playNet(int playPosition) {
            try {
                // reset() returns the player to Idle from any state, so setDataSource is legal
                // whether the previous stream was playing, stopped or preparing.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoUrl);
                // 网络音频在后台准备, 准备好了由 MyPreparedListener 开始播放
                mediaPlayer.prepareAsync();
                // Each call installs a listener carrying its own start offset: playNet(12000)
                // starts playback, then seeks to 12 s.
                mediaPlayer.setOnPreparedListener(new MyPreparedListener(
                        playPosition));
            } catch (Exception e) {
                // A failure here, such as an unreadable URL, is only printed and nothing plays.
                e.printStackTrace();
            }
        }

        /** 准备完成后从指定位置开始播放 */
        private final class MyPreparedListener implements
                MediaPlayer.OnPreparedListener {
            /**
             * Start offset in milliseconds for this preparation.
             */
            private int playPosition;

            public MyPreparedListener(int playPosition) {
                this.playPosition = playPosition;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start(); // 开始播放
                // An offset of 0 means play from the start with no seek.
                if (playPosition > 0) {
                    mediaPlayer.seekTo(playPosition);
                }
            }
        }

    }

    /**
     * 播放进度条监听
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds a target time in milliseconds, not the bar's raw value.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Multiplies before dividing so integer division keeps precision. Bar value 50 of max
            // 100 on an 8000 ms clip gives 50 * 8000 / 100 = 4000 ms.
            this.progress = progress * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once, when the user lets go of the thumb, not on every step of the drag.
            player.mediaPlayer.seekTo(progress);
        }

    }
}

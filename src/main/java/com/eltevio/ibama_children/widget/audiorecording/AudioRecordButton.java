/*
 * A press-and-hold voice recorder view. ACTION_DOWN creates a MediaRecorder that writes microphone
 * audio as AMR-NB to a new file. The up or cancel event ends the recording through stopRecord,
 * which either hands the seconds and path to the finish listener or deletes the file. While
 * recording, mVolumeUpdater reposts itself on mHandler every 100 ms and reports a level. A
 * non-null mRecorder is the shared sign that a recording is running, and both the updater and
 * stopRecord stop acting once it is null. Move events only update mWantCancel, which the up event
 * then reads.
 */
package com.eltevio.ibama_children.widget.audiorecording;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.eltevio.applib.utils.DirUtils;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话的按钮：按下开始录音（麦克风录成 amr 文件），松开结束；按住时手指移出按钮再松开则取消。
 * 开始时回调 onStartAudio(-2)，录音中每 0.1 秒回调音量等级 1..7（对应图片 v1..v7），结束或取消时回调 -3；
 * 录好的文件和秒数交给 onFinished。
 */
public class AudioRecordButton extends View {

	private static final String TAG = "AudioRecordButton";
	private static final int STATE_START = -2;
	private static final int STATE_END = -3;
	private static final int MAX_LEVEL = 7;
	/** 手指移出按钮多远（dp）算取消 */
	private static final int DISTANCE_CANCEL = 50;

	private AudioFinishRecorderListener mFinishListener;
	private AudioStartRecorderListener mStartListener;
	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;
	private boolean mWantCancel;
	private final Handler mHandler = new Handler();

	/** 录音中定时报告音量 */
	private final Runnable mVolumeUpdater = new Runnable() {
		@Override
		public void run() {
			if (mRecorder != null) {
				// getMaxAmplitude gives the peak since the last call, 0..32767, so integer math
				// yields 1..7: 16384 gives 1 + 114688/32768 = 1 + 3 = 4, and 32767 gives 1 + 6 =
				// 7.
				int level = 1 + MAX_LEVEL * mRecorder.getMaxAmplitude() / 32768;
				notifyStart(Math.min(level, MAX_LEVEL));
				// Keeps polling only while mRecorder is set; stopRecord also removes any pending
				// post.
				mHandler.postDelayed(this, 100);
			}
		}
	};

	public AudioRecordButton(Context context) {
		super(context);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 录音完成：秒数和文件路径 */
	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	/** 录音状态：-2 开始，-3 结束，其余为音量等级 */
	public interface AudioStartRecorderListener {
		void onStartAudio(int soundSize);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mFinishListener = listener;
	}

	public void setAudioStartListener(AudioStartRecorderListener listener) {
		mStartListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Recomputed on every move, so sliding back inside before lifting clears the wish to
			// cancel.
			mWantCancel = isOutside(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			// The lift point is checked as well, so lifting outside cancels even if no move event
			// was reported there.
			if (mWantCancel || isOutside(event.getX(), event.getY())) {
				stopRecord(false);
			} else {
				stopRecord(true);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			stopRecord(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutside(float x, float y) {
		// Horizontally there is no slack; vertically the finger may go 50 dp past the top or
		// bottom before it counts as outside, e.g. 100 px at density 2.
		float distance = DISTANCE_CANCEL * getResources().getDisplayMetrics().density;
		return x < 0 || x > getWidth() || y < -distance || y > getHeight() + distance;
	}

	private void startRecord() {
		File dir = new File(DirUtils.getProductDir(), "record");
		dir.mkdirs();
		// A random UUID name gives each recording its own file, so an earlier kept file is never
		// overwritten.
		mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
		// Reset here so a cancel from the previous gesture does not carry over.
		mWantCancel = false;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "record", e);
			// On any setup failure the recorder is released and cleared, so the later up event
			// finds mRecorder null and returns at once; no start state is reported.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		// Timing starts only after start() has succeeded.
		mStartTime = SystemClock.elapsedRealtime();
		notifyStart(STATE_START);
		mHandler.postDelayed(mVolumeUpdater, 100);
	}

	/** 结束录音；keep 为 false 时丢掉录好的文件 */
	private void stopRecord(boolean keep) {
		if (mRecorder == null) {
			return;
		}
		// Measured before stop(), from a successful start() to the end of the gesture.
		float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
		mHandler.removeCallbacks(mVolumeUpdater);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 按得太短，没有录到数据
			keep = false;
		}
		// Release runs whether or not stop() threw, and clearing the field makes repeated calls
		// return early.
		mRecorder.release();
		mRecorder = null;
		notifyStart(STATE_END);
		if (keep && mFinishListener != null) {
			mFinishListener.onFinished(seconds, mFilePath);
		} else {
			// A cancelled or too-short recording, or one with no finish listener, has its file
			// deleted.
			new File(mFilePath).delete();
		}
	}

	private void notifyStart(int soundSize) {
		if (mStartListener != null) {
			mStartListener.onStartAudio(soundSize);
		}
	}
}

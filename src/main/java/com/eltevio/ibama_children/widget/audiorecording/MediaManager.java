/*
 * Plays local audio files through one shared static MediaPlayer. Each playSound call resets it,
 * which stops anything still playing. release frees it, so the next call builds a new one.
 */
package com.eltevio.ibama_children.widget.audiorecording;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放录音文件：同一时间只放一段，新的一段打断上一段
 */
public class MediaManager {

	private static MediaPlayer mMediaPlayer;

	/** 播放本地文件 filePath，放完回调 onCompletionListener */
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Resets after an error; returning false lets MediaPlayer call the completion
					// listener as well.
					mp.reset();
					return false;
				}
			});
		} else {
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so the file is fully loaded before start.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			Log.e("MediaManager", filePath, e);
			// Reset after a failed load so the next call begins from the idle state.
			mMediaPlayer.reset();
		}
	}

	/** 停止并释放播放器 */
	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}

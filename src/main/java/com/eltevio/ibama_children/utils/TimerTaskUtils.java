/*
 * Posts a message code to a Handler once after a delay, or repeatedly, using one daemon Timer at a
 * time. Starting either kind first cancels the running timer, so each instance has at most one
 * live schedule.
 */
package com.eltevio.ibama_children.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：到时把消息 what 发给 Handler（在 Handler 的线程里处理）
 */
public class TimerTaskUtils {

	private final Handler handler;
	/**
	 * This is null when stopped. A cancelled Timer cannot be scheduled again, so every start
	 * creates a new one.
	 */
	private Timer timer;

	public TimerTaskUtils(Handler handler) {
		this.handler = handler;
	}

	/** delay 毫秒后发一次 what */
	public void startTimer(long delay, int what) {
		stopTimer();
		// The Timer is a daemon, so a pending timer does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(task(what), delay);
	}

	/** 每隔 period 毫秒发一次 what（第一次在 period 之后） */
	public void startTimer2(long period, int what) {
		stopTimer();
		timer = new Timer(true);
		timer.schedule(task(what), period, period);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private TimerTask task(final int what) {
		return new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(what);
			}
		};
	}
}

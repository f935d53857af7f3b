/*
 * Turns a broadcast that carries a message in its "name" extra into a one-button dialog. Showing
 * the dialog needs a Context that can open windows. This holds when an activity registers the
 * receiver, because onReceive then gets that activity.
 */
package com.eltevio.ibama_children.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.eltevio.ibama_children.dialog.PushDialog;

/**
 * 收到推送消息时（IbmApplication 发出的广播，name 为消息内容）弹出提示框；由主界面注册，
 * 以主界面为对话框的 Context
 */
public class MyPushDialogReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.eltevio.ibama_children.receiver.MyPushDialogReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra passes a null message straight to the builder.
		showPushDialog(context, intent.getStringExtra("name"));
	}

	/** 显示一条推送消息 */
	public static void showPushDialog(Context context, String message) {
		PushDialog.Builder builder = new PushDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The single button only closes the dialog; no other action follows.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}

/*
 * Dialog built from a layout by a chained Builder: title, message, two buttons and an optional
 * dismiss callback. create(layoutId, …) is the shared path that PushDialog, VersionDialog and
 * ConnectDialog use, each giving its own layout and view ids. All settings are read when create
 * runs, so setters called after it affect only later dialogs.
 */
package com.eltevio.ibama_children.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 提示对话框：标题、信息和两个按钮，由 Builder.create() 建出
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private int titleIsShow = View.VISIBLE;
		/**
		 * Package-private rather than private so VersionDialog's Builder can read it again when it
		 * reuses its dialog.
		 */
		String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private MyOnDismissListener dismissListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 标题的可见性：View.VISIBLE、View.INVISIBLE 或 View.GONE
		 */
		public Builder setTitleIsShow(int visibility) {
			this.titleIsShow = visibility;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 对话框关闭（按钮、返回键或点外面）时回调
		 */
		public Builder setDiamissNative(MyOnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		/**
		 * 没有文字的按钮不显示；按钮点击只回调监听，由监听自己 dismiss()
		 */
		public CustomDialog create() {
			return create(R.layout.dialog_custom_layout, R.id.custom_dialog_title, R.id.custom_dialog_message,
					R.id.custom_dialog_positiveButton, R.id.custom_dialog_negativeButton);
		}

		/**
		 * 用 layoutId 的布局建出对话框（VersionDialog、ConnectDialog 各用自己的布局）；titleId 为 0 表示没有标题
		 */
		CustomDialog create(int layoutId, int titleId, int messageId, int positiveId, int negativeId) {
			// Every call makes a new dialog; only VersionDialog keeps and reuses one.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			// With titleId 0 no title view is looked up, so title and titleIsShow are ignored.
			if (titleId != 0) {
				TextView titleView = (TextView) layout.findViewById(titleId);
				titleView.setText(title);
				titleView.setVisibility(titleIsShow);
			}
			((TextView) layout.findViewById(messageId)).setText(message);
			setButton((Button) layout.findViewById(positiveId), positiveButtonText,
					positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(negativeId), negativeButtonText,
					negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
			// Copied to a final local so the anonymous class keeps the listener set at build time.
			if (dismissListener != null) {
				final MyOnDismissListener listener = dismissListener;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						listener.onListener();
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog, final int which) {
			// Only a null label hides the button; "" leaves an empty button showing.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// A label with no listener gives a button that does nothing and does not close the
			// dialog.
			if (listener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
						// both buttons.
						listener.onClick(dialog, which);
					}
				});
			}
		}

		public interface MyOnDismissListener {
			void onListener();
		}
	}
}

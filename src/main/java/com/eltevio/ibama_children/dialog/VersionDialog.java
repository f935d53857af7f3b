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
 * 版本检测对话框：一段信息和一行两个按钮（按钮行可隐藏）。
 * Builder 只建一个对话框，create() 每次返回它并换上当前的信息和按钮行可见性，
 * 所以检测中、检测结果是同一个对话框
 */
public class VersionDialog extends Dialog {

	public VersionDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private int buttonIsShow = View.VISIBLE;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private VersionDialog dialog;
		private TextView messageView;
		private View buttons;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 按钮行的可见性：View.VISIBLE、View.INVISIBLE 或 View.GONE
		 */
		public Builder setButtonIsShow(int visibility) {
			this.buttonIsShow = visibility;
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

		public VersionDialog create() {
			if (dialog == null) {
				dialog = new VersionDialog(context, R.style.Dialog);
				View layout = LayoutInflater.from(context).inflate(R.layout.dialog_version_layout, null);
				messageView = (TextView) layout.findViewById(R.id.version_dialog_message);
				buttons = layout.findViewById(R.id.version_dialog_buttons);
				setButton((Button) layout.findViewById(R.id.version_dialog_positiveButton), positiveButtonText,
						positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
				setButton((Button) layout.findViewById(R.id.version_dialog_negativeButton), negativeButtonText,
						negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
				dialog.setContentView(layout);
			}
			messageView.setText(message);
			buttons.setVisibility(buttonIsShow);
			return dialog;
		}

		private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			if (listener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(dialog, which);
					}
				});
			}
		}
	}
}

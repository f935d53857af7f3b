package com.eltevio.ibama_children.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 连接WiFi的对话框：标题、可隐藏的密码输入框和两个按钮，由 Builder.create() 建出
 */
public class ConnectDialog extends Dialog {

	public ConnectDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private int editShow = View.VISIBLE;
		private EditText et_password;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 密码输入框的可见性：View.VISIBLE 或 View.GONE
		 */
		public Builder setEditShow(int visibility) {
			this.editShow = visibility;
			return this;
		}

		/**
		 * 输入的密码(create() 之后才有输入框)
		 */
		public String getMessage() {
			return et_password.getText().toString();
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
		 * 按钮点击只回调监听，不自动关闭，由监听自己 dismiss()
		 */
		public ConnectDialog create() {
			final ConnectDialog dialog = new ConnectDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_connect_layout, null);
			((TextView) layout.findViewById(R.id.connect_dialog_title)).setText(title);
			et_password = (EditText) layout.findViewById(R.id.connect_dialog_password);
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_password.setVisibility(editShow);
			setButton((Button) layout.findViewById(R.id.connect_dialog_positiveButton), positiveButtonText,
					positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.connect_dialog_negativeButton), negativeButtonText,
					negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final ConnectDialog dialog, final int which) {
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

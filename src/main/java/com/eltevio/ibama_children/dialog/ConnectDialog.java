/*
 * Builder for the Wi-Fi connect dialog: it reuses the shared CustomDialog build, passes the
 * password field's id where the message view goes, then sets up that field for password input and
 * applies the chosen visibility. The typed text is read back from the builder.
 */
package com.eltevio.ibama_children.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.eltevio.ibama_children.R;

/**
 * 连接WiFi的对话框：标题、可隐藏的密码输入框和两个按钮，做法同 CustomDialog（输入框在信息的位置）
 */
public class ConnectDialog {

	public static class Builder extends CustomDialog.Builder {
		private int editShow = View.VISIBLE;
		private EditText et_password;

		public Builder(Context context) {
			super(context);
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
			// Throws NullPointerException before create(), because the field is set only there;
			// each create() points it at the newest dialog.
			return et_password.getText().toString();
		}

		@Override
		public CustomDialog create() {
			// The password field takes the message slot, so any setMessage text is put into it as
			// its starting content.
			CustomDialog dialog = create(R.layout.dialog_connect_layout, R.id.connect_dialog_title,
					R.id.connect_dialog_password, R.id.connect_dialog_positiveButton, R.id.connect_dialog_negativeButton);
			et_password = (EditText) dialog.findViewById(R.id.connect_dialog_password);
			// The text is masked when typed, while setMessage text still fills the field.
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_password.setVisibility(editShow);
			return dialog;
		}
	}
}

/*
 * Builds one dialog per builder and hands back that same dialog on every create(), refreshing only
 * the message text and button row visibility.
 */
package com.eltevio.ibama_children.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 版本检测对话框：一段信息和一行两个按钮（按钮行可隐藏），做法同 CustomDialog。
 * Builder 只建一个对话框，create() 每次返回它并换上当前的信息和按钮行可见性，
 * 所以检测中、检测结果是同一个对话框
 */
public class VersionDialog {

	public static class Builder extends CustomDialog.Builder {
		private int buttonIsShow = View.VISIBLE;
		private CustomDialog dialog;

		public Builder(Context context) {
			super(context);
		}

		/**
		 * 按钮行的可见性：View.VISIBLE、View.INVISIBLE 或 View.GONE
		 */
		public Builder setButtonIsShow(int visibility) {
			this.buttonIsShow = visibility;
			return this;
		}

		@Override
		public CustomDialog create() {
			if (dialog == null) {
				// Built once with no title; button labels and listeners are fixed here, so later
				// setPositiveButton or setNegativeButton calls have no effect.
				dialog = create(R.layout.dialog_version_layout, 0, R.id.version_dialog_message,
						R.id.version_dialog_positiveButton, R.id.version_dialog_negativeButton);
			}
			((TextView) dialog.findViewById(R.id.version_dialog_message)).setText(message);
			// The whole row, not single buttons, is hidden or shown.
			dialog.findViewById(R.id.version_dialog_buttons).setVisibility(buttonIsShow);
			return dialog;
		}
	}
}

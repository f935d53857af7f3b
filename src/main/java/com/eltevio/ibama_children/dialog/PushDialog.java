/*
 * Builder for a title-less CustomDialog: the title is hidden by default and the rest works as in
 * CustomDialog.
 */
package com.eltevio.ibama_children.dialog;

import android.content.Context;
import android.view.View;

/**
 * 提醒对话框：一段信息和两个按钮，不带标题；样式与做法同 CustomDialog
 */
public class PushDialog {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
			// Set as a default only; a later setTitleIsShow call on this builder can show the
			// title again.
			setTitleIsShow(View.GONE);
		}
	}
}

/*
 * Wait dialog with a spinner and one line of text, set up in the constructor so its setters can be
 * used at once.
 */
package com.eltevio.ibama_children.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 等待框：转圈加一行文字
 */
public class ZProgressHUD extends Dialog {

	private ProgressBar spinner;
	private TextView message;

	public ZProgressHUD(Context context) {
		super(context, R.style.Dialog);
		// Set before the lookups below, which would otherwise return null.
		setContentView(R.layout.dialog_progress_hud);
		spinner = (ProgressBar) findViewById(R.id.progress_hud_spinner);
		message = (TextView) findViewById(R.id.progress_hud_message);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * 0：转圈（默认）；其他值只显示文字
	 */
	public void setSpinnerType(int type) {
		// Any non-zero type hides the spinner with GONE, so it takes no space next to the text.
		spinner.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
	}
}

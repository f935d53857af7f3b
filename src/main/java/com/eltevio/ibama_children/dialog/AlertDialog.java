/*
 * Activity shown with a dialog look: it displays the "msg" string extra and closes when the OK
 * button is pressed.
 */
package com.eltevio.ibama_children.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 以对话框样式显示的提示界面：显示传入的 msg，点确定关闭
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.btn_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() is the only way the button closes it; no result is returned.
				finish();
			}
		});
	}
}

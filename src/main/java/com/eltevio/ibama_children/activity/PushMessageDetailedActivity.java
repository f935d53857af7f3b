/*
 * Shows the text of a push message passed in an intent extra, with a back button that closes the
 * screen.
 */
package com.eltevio.ibama_children.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

public class PushMessageDetailedActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_back_msgdetailed;
	private TextView tv_msgdetailed;
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start it; the "pushmessage" key
	 * must match the one read in initData.
	 */
	public static void startPushMessageDetailsActivity(Context ctx,String messge){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pushmessage", messge);
		intent.setClass(ctx, PushMessageDetailedActivity.class);
		ctx.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pusn_message_detailed);
		initView();
		initData();
	}
	private void initView() {
		rl_back_msgdetailed = (RelativeLayout)findViewById(R.id.push_message_detail_rl_back);
		tv_msgdetailed = (TextView)findViewById(R.id.push_message_detail_tv);
		rl_back_msgdetailed.setOnClickListener(this);
		
	}
	private void initData() {
		String msg = getIntent().getStringExtra("pushmessage");
		// The leading spaces indent the first line; a missing extra is shown as the text "null"
		// because of the string concatenation.
		tv_msgdetailed.setText("     "+msg);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_message_detail_rl_back:
			finish();
			break;

		default:
			break;
		}
	}
}

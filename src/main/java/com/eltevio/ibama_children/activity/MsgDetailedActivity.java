/*
 * Shows the full text of one board message, received as the "msg" extra; the back button closes
 * the screen.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/*******************************************
 * 留言板详情界面
 ******************************************/
public class MsgDetailedActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_back_msgdetailed;
	private TextView tv_msgdetailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgdetailed);
		initView();
		initData();
	}

	/*
	 * 初始化组件
	 */
	private void initView() {
		rl_back_msgdetailed = (RelativeLayout) findViewById(R.id.rl_back_msgdetailed);
		tv_msgdetailed = (TextView) findViewById(R.id.tv_msgdetailed);
		rl_back_msgdetailed.setOnClickListener(this);
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		String msg = getIntent().getStringExtra("msg");
		// Eight leading spaces indent the first line. A missing extra would show the text "null",
		// because Java string concatenation renders null that way.
		tv_msgdetailed.setText("        "+msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_msgdetailed:
			finish();
			break;

		default:
			break;
		}
	}

}

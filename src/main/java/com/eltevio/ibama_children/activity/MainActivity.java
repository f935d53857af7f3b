package com.eltevio.ibama_children.activity;

import android.os.Bundle;

import com.eltevio.ibama_children.R;

/**
 * 主界面：各个标签页的宿主
 */
public class MainActivity extends BaseActivity {

	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}

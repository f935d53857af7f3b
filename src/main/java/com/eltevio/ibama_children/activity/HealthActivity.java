/*
 * Screen hosting HealthFragment in fl_health. The fragment is added only on first creation,
 * because after a restore the fragment manager recreates it and adding again would stack a second
 * copy.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.fragment.HealthFragment;

/**
 * 健康：设备上各手环的数据（内容是 HealthFragment）。从“我的”里的健康一栏进入，
 * 带着设备列表 devices（即 Constant.mDevices，HealthFragment 自己会再取一次）。
 */
public class HealthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_health, new HealthFragment()).commit();
		}
	}
}

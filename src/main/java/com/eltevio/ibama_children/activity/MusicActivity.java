/*
 * Shows the device list passed in the "devices" extra as an expandable list. A
 * MusicExpandableListAdapter receives the context, the list and a layout inflater, and the back
 * button closes the screen.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.adapter.MusicExpandableListAdapter;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.MemoBean;

import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_back_music;
	private ExpandableListView elv_music;

	private List<MemoBean> beanList;
	private List<DevicesBean.Devices> devices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);

		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		elv_music = (ExpandableListView) findViewById(R.id.elv_music);
		// A null group indicator removes the list's default expand arrow.
		elv_music.setGroupIndicator(null);
		rl_back_music = (RelativeLayout) findViewById(R.id.rl_back_music);
		rl_back_music.setOnClickListener(this);

		// The extra is cast unchecked, so the caller must put a serializable list of
		// DevicesBean.Devices under "devices". It is read here, before initData builds the adapter
		// from it.
		devices = (List<DevicesBean.Devices>) this.getIntent().getSerializableExtra("devices");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The inflater is taken from the system service and passed on so the adapter can build its
		// row views.
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		MusicExpandableListAdapter musicAdapter = new MusicExpandableListAdapter(
				this, devices, mInflater);
		elv_music.setAdapter(musicAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only view this listener is attached to.
		case R.id.rl_back_music:
			finish();
			break;
		}
	}
}

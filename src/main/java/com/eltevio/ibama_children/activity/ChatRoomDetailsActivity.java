package com.eltevio.ibama_children.activity;

import android.view.View;

public class ChatRoomDetailsActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onClick(View view) {
	}
}

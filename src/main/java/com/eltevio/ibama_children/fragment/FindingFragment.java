/*
 * A placeholder tab that only inflates its layout and has no data or behavior yet.
 */
package com.eltevio.ibama_children.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevio.ibama_children.R;

/**
 * 发现（尚未开通）
 */
public class FindingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_finding, container, false);
	}
}

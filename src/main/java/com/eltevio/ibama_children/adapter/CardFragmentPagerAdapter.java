/*
 * Pager adapter over a supplied fragment list. getCount reports the list's size, but getItem
 * returns null for every position unless the list holds at least TAB_COUNT (8) fragments.
 */
package com.eltevio.ibama_children.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CardFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment > mFragmentList;
	private static final int TAB_COUNT  = 8;

	public CardFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		mFragmentList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList == null || mFragmentList.size() < TAB_COUNT ? null : mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

}

/*
 * Creates one fragment per tab position, 0 to 4, on first request and caches it, so later calls
 * return the same instance; any other position returns null.
 */
package com.eltevio.ibama_children.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取碎片的工厂类
 *
 */
public class FragmentFactory {

	/**
	 * Cache keyed by position. It belongs to each factory object, so separate factories build
	 * separate fragments.
	 */
	Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	
	/**
	 * Example: the first getFragment(2) builds a FindingFragment and stores it, and a second
	 * getFragment(2) returns that stored instance.
	 */
	public Fragment getFragment(int position){
		Fragment fragment = null;
		
		switch (position) {
		case 0:
			fragment = fragments.get(0);
			if(fragment == null){
				fragment = new DongFragment1();
				fragments.put(0, fragment);
			}
			break;
		case 1:
			fragment = fragments.get(1);
			if(fragment == null){
				fragment = new ChatAllHistoryFragment();
				fragments.put(1, fragment);
			}
			break;
		case 2:
			fragment = fragments.get(2);
			if(fragment == null){
				fragment = new FindingFragment();
				fragments.put(2, fragment);
			}
			break;
		case 3:
			fragment = fragments.get(3);
			if(fragment == null){
				fragment = new NewsFragment();
				fragments.put(3, fragment);
			}
			break;
		case 4:
			fragment = fragments.get(4);
			if(fragment == null){
				fragment = new MyFragment();
				fragments.put(4, fragment);
			}
			break;
		}
		
		return fragment;
	}
}

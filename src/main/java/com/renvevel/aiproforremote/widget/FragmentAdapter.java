package com.renvevel.aiproforremote.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Pages a fixed list of fragments. When a map is set, the tag of each page's fragment is recorded
 * in it under the page position, so the owner can find the same fragments after being recreated.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;
	private Map<Integer, String> map;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// The FragmentManager calls this only when it holds no fragment for the position yet.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment the FragmentManager restored after recreation, so
		// the tag comes from that fragment and not from fragmentList.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (map != null) {
			// A position put again overwrites its old tag. Entries are never removed.
			map.put(position, fragment.getTag());
		}
		return fragment;
	}

	public void setMap(Map<Integer, String> map) {
		this.map = map;
	}

	public Map<Integer, String> getMap() {
		return map;
	}
}

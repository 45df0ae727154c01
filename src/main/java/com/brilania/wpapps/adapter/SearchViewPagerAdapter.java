/*
 * Supplies a one-page pager holding a SearchFragment and keeps the most recently created instance
 * in mFragment, where callers read it through getFragment.
 */
package com.brilania.wpapps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilania.wpapps.activity.fragment.SearchFragment;
import com.brilania.wpapps.config.AppConfig;

public class SearchViewPagerAdapter extends FragmentPagerAdapter {
	
	private String[] titles;
	private Fragment mFragment;
	
	public SearchViewPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		if (AppConfig.SEARCH_TAB.TAB_SEARCH.getValue() == position) {
			// Assigned only when the pager creates the fragment; if the FragmentManager restores
			// an existing one, getItem is not called and mFragment keeps its earlier value.
			mFragment = SearchFragment.newInstance(position);
			f = mFragment;
		}
		return f;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	public Fragment getFragment() {
		return mFragment;
	}

	@Override
	public int getCount() {
		// With a single page, getPageTitle only ever reads titles[0].
		return 1;
	}

	
	
}

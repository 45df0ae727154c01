/*
 * Provides a pager with two pages, a downloads list and a files list, each built through its
 * fragment's newInstance factory when the pager first needs that position. instantiateItem also
 * runs when FragmentPagerAdapter reattaches a fragment the FragmentManager already holds, and it
 * stores whichever fragment comes back in the typed field for its position. Page titles are read
 * straight from the array passed to the constructor.
 */
package com.brilania.wpapps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brilania.wpapps.activity.fragment.DownloadsFragment;
import com.brilania.wpapps.activity.fragment.FilesFragment;
import com.brilania.wpapps.config.AppConfig;

public class DownloadsViewPagerAdapter extends FragmentPagerAdapter {
	
	private String[] titles;
	private Fragment mFragment;
	private FilesFragment mFilesFragment;
	private DownloadsFragment mDownloadsFragment;
	
	public DownloadsViewPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Stays null for any position that matches neither tab value.
		Fragment f = null;
		if (AppConfig.DOWNLOAD_TAB.TAB_DOWNLOADS.getValue() == position) {
			f = DownloadsFragment.newInstance(position);
		} else if (AppConfig.DOWNLOAD_TAB.TAB_FILES.getValue() == position) {
			f = FilesFragment.newInstance(position);
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass returns the fragment the FragmentManager already holds when there is one,
		// so the fields below point at the live instance even after pages are restored.
		Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

		if (AppConfig.DOWNLOAD_TAB.TAB_DOWNLOADS.getValue() == position) {
			mDownloadsFragment = (DownloadsFragment) createdFragment;
		} else if (AppConfig.DOWNLOAD_TAB.TAB_FILES.getValue() == position) {
			mFilesFragment = (FilesFragment) createdFragment;
		}		
		
		return createdFragment;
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
		// Fixed at two, so getPageTitle reads only titles[0] and titles[1], and the array needs at
		// least two entries.
		return 2;
	}
	
}

/*
 * Shows the search tabs in a ViewPager with a SlidingTabLayout above it, and keeps the tab strip
 * in the current theme colour. onCreate registers a receiver for UPDATE_BACKGROUND_THEME, connects
 * the pager and the strip, and then colours the strip once. Later theme choices rerun updateUI
 * through the receiver until onDestroy unregisters it.
 */
package com.brilania.wpapps.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.brilania.wpapps.adapter.SearchViewPagerAdapter;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.SlidingTabLayout;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;

/**
 * Hosts SearchFragment through SearchViewPagerAdapter, as DownloadActivity hosts its pager.
 */
public class SearchActivity extends ActionBarActivity {

	private Context mContext;
	private SlidingTabLayout mSlidingTabLayout;
	private ActionBrodcastListener mActionBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);
		mContext = this;
		mActionBroadcastReceiver = new ActionBrodcastListener();
		registerReceiver(mActionBroadcastReceiver, new IntentFilter(AppConstants.UPDATE_BACKGROUND_THEME));
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		mSlidingTabLayout.setDistributeEvenly(true);
		// The adapter goes on the pager before setViewPager, which builds one tab for each page
		// title it reads from that adapter.
		viewPager.setAdapter(new SearchViewPagerAdapter(getSupportFragmentManager(), AppConfig.SEARCH_TABS_TITLE));
		mSlidingTabLayout.setViewPager(viewPager);
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same yellow indicator, whatever its position.
				return Color.YELLOW;
			}
		});
		updateUI();
	}

	private void updateUI() {
		// Only the tab strip is recoloured here; the indicator stays yellow.
		mSlidingTabLayout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
	}

	@Override
	protected void onDestroy() {
		// The null check keeps the receiver from being unregistered twice.
		if (mActionBroadcastReceiver != null) {
			unregisterReceiver(mActionBroadcastReceiver);
			mActionBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	public class ActionBrodcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppConstants.UPDATE_BACKGROUND_THEME.equals(intent.getAction())) {
				updateUI();
			}
		}
	}
}

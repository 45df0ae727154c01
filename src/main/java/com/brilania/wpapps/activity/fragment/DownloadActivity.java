/*
 * Shows the downloads screen: a view pager of download tabs under a sliding tab strip, a title bar
 * whose back button closes the screen, a bottom banner ad and, on some openings, an interstitial
 * ad. The tab strip and title bar take their background colour from the current theme, first in
 * onCreate and again whenever the theme-update broadcast arrives. The steps in onCreate must keep
 * their order, because updateUI colours views that initViews and showSlidingTabs look up.
 * onDestroy unregisters the receiver that initViews registered.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.adapter.DownloadsViewPagerAdapter;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.SlidingTabLayout;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;

public class DownloadActivity extends ActionBarActivity {

	private Context mContext;
	private DownloadsViewPagerAdapter mViewPagerAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private ActionBrodcastListener mActionBroadcastReceiver;
	private Dialog mCustomDialog;
	private RelativeLayout mBottomAdsView;
	private RelativeLayout downloads_webview_list_back;
	private RelativeLayout downloads_titlebar_layout;
	private InterstitialAd mInterstitialAds;

	/**
	 * initViews finds the title bar and showSlidingTabs finds the tab strip, so both must run
	 * before updateUI or it would dereference null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity_layout);
		mContext = this;
		initViews();
		showSlidingTabs();
		updateUI();
		initAds();
	}

	private void initViews() {
		mActionBroadcastReceiver = new ActionBrodcastListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
		// The receiver stays registered for the whole life of the activity and is removed in
		// onDestroy through mContext.
		registerReceiver(mActionBroadcastReceiver, intentFilter);
		downloads_webview_list_back = (RelativeLayout) findViewById(R.id.downloads_webview_list_back);
		downloads_titlebar_layout = (RelativeLayout) findViewById(R.id.downloads_titlebar_layout);
		downloads_webview_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Show the interstitial only on every n-th opening of this screen
		if (AdsProvider.getInterstitial2Count(mContext) % AdsProvider.DEFAULT_ADS_INTERSTITIAL2_COUNT == 0) {
			initInteristitialAds();
		}
		// The counter is raised after the check, so the first opening (count 0) always passes,
		// since 0 modulo any nonzero constant is 0; with a constant of 3, openings with counts 0,
		// 3 and 6 would show the ad.
		AdsProvider.setInterstitial2Count(mContext, AdsProvider.getInterstitial2Count(mContext) + 1);
	}
	
	
	/**
	 * Loads the interstitial with the first interstitial id and keeps the returned ad in
	 * mInterstitialAds.
	 */
	private void initInteristitialAds() {
		mInterstitialAds = AppUtils.showInterstitialAd(mContext, AdsProvider.getInterstitialId1(mContext));
	}

	private void initAds() {
		mBottomAdsView = (RelativeLayout) findViewById(R.id.download_bottom_ads_view);
		AppUtils.setAdsView(mContext, mBottomAdsView, AdsProvider.getBannerId6(mContext));
	}


	private void showSlidingTabs() {
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPagerAdapter = new DownloadsViewPagerAdapter(getSupportFragmentManager(), AppConfig.DOWNLOADS_TABS_TITLE);
		mSlidingTabLayout.setDistributeEvenly(true);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mViewPagerAdapter);
		mSlidingTabLayout.setViewPager(mViewPager);
		// The colorizer returns yellow for every tab position, so the indicator colour ignores the
		// theme.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.YELLOW;
			}
		});
	}

	/**
	 * Both backgrounds read the same theme colour; calling this again from the receiver recolours
	 * the open screen without recreating it.
	 */
	private void updateUI() {
		mSlidingTabLayout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		downloads_titlebar_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
	}

	@Override
	protected void onDestroy() {
		if (mContext != null) {
			if (mActionBroadcastReceiver != null) {
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver = null;
			}
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
				mCustomDialog = null;
			}

			mViewPagerAdapter = null;
			mViewPager = null;
			mSlidingTabLayout = null;
			mContext = null;
			super.onDestroy();
		}
	}

	public class ActionBrodcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the theme-update action was added to the filter, and only that action triggers
			// a recolour.
			if (intent.getAction().equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
				updateUI();
			}
		}
	}
}

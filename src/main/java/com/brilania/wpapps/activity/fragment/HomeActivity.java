/*
 * Builds the home screen: the tab pager under a SlidingTabLayout, theme-coloured bars, a bottom
 * banner and, on counted openings, an interstitial, and then acts on the launching intent's
 * extras. onCreate calls initViews, showSlidingTabs, updateUI, initAds and handleExtras in that
 * order; updateUI relies on the views that the first two calls look up. A theme broadcast reruns
 * updateUI. Back presses and activity results are passed on to the tab fragments, so a fragment
 * can step back inside itself or receive its file-chooser result.
 */
package com.brilania.wpapps.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.NotificationReceiver;
import com.brilania.wpapps.adapter.ViewPagerAdapter;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.SlidingTabLayout;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;

/**
 * The tabbed home: recent posts, categories and the More list (as AppConfig.TAB places them), a
 * search control, banner 5 at the bottom and interstitial 1 on every counted opening. Bars follow
 * the theme broadcast.
 */
public class HomeActivity extends ActionBarActivity {

	private Context mContext;
	private ViewPagerAdapter mViewPagerAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private RelativeLayout mTitlebarLayout;
	private RelativeLayout mBottomAdsView;
	/**
	 * Registered in initViews and unregistered in onDestroy, so the receiver does not outlive the
	 * activity.
	 */
	private ActionBrodcastListener mActionBroadcastReceiver;
	private InterstitialAd mInterstitialAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		mContext = this;
		initViews();
		showSlidingTabs();
		updateUI();
		initAds();
		// Handles the intent that started the activity; onNewIntent covers intents later delivered
		// to the running instance.
		handleExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleExtras(intent);
	}

	private void initViews() {
		mActionBroadcastReceiver = new ActionBrodcastListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
		registerReceiver(mActionBroadcastReceiver, intentFilter);
		mTitlebarLayout = (RelativeLayout) findViewById(R.id.home_titlebar_layout);
		findViewById(R.id.home_search_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchActivity.class));
			}
		});

		// Show the interstitial only on every n-th opening of this screen
		if (AppConfig.HOME_INTERSTITIAL_ENABLED
				&& AdsProvider.getInterstitial1Count(mContext) % AdsProvider.DEFAULT_ADS_INTERSTITIAL1_COUNT == 0) {
			initInteristitialAds();
		}
		// The count grows on every opening, whether or not an ad was loaded. With an interval of
		// 3, the openings that read 0, 3 and 6 load the interstitial and the ones in between do
		// not.
		AdsProvider.setInterstitial1Count(mContext, AdsProvider.getInterstitial1Count(mContext) + 1);
	}

	private void initInteristitialAds() {
		// The InterstitialAd that AppUtils returns is held in this field for the life of the
		// activity.
		mInterstitialAds = AppUtils.showInterstitialAd(mContext, AdsProvider.getInterstitialId1(mContext));
	}

	private void initAds() {
		mBottomAdsView = (RelativeLayout) findViewById(R.id.home_bottom_ads_view);
		// Places the banner for ad id 5 in the bottom container found on the line above.
		AppUtils.setAdsView(mContext, mBottomAdsView, AdsProvider.getBannerId5(mContext));
	}

	private void showSlidingTabs() {
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), AppConfig.TITLE);
		mSlidingTabLayout.setDistributeEvenly(true);
		// Keeps up to PAGE_COUNT pages alive on each side of the shown page; with three tabs and a
		// limit of at least 2, no tab fragment is torn down while swiping.
		mViewPager.setOffscreenPageLimit(AppConfig.PAGE_COUNT);
		mViewPager.setAdapter(mViewPagerAdapter);
		// setViewPager builds the tabs from the pager's adapter, so the adapter has to be set on
		// the pager first.
		mSlidingTabLayout.setViewPager(mViewPager);
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.YELLOW;
			}
		});
		mSlidingTabLayout.setOnTabReselectedListener(new SlidingTabLayout.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				// The fragment on this tab goes back to its first screen.
				if (AppConfig.TAB.TAB_RECENT_POST.getValue() == position) {
					sendBroadcast(new Intent(AppConstants.TAB_RECENT_CLICKED));
				} else if (AppConfig.TAB.TAB_CATEGORY.getValue() == position) {
					sendBroadcast(new Intent(AppConstants.TAB_CATEGORY_CLICKED));
				} else if (AppConfig.TAB.TAB_TAGS.getValue() == position) {
					sendBroadcast(new Intent(AppConstants.TAB_TAG_CLICKED));
				}
			}
		});
	}

	private void updateUI() {
		int color = ThemeContentManager.getInstance().getTheme(mContext);
		mSlidingTabLayout.setBackgroundColor(color);
		mTitlebarLayout.setBackgroundColor(color);
	}

	/** "url" from a type 3 push opens that address; "image_path" from a finished download opens the file. */
	private void handleExtras(Intent intent) {
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra(NotificationReceiver.URL);
		if (!TextUtils.isEmpty(url)) {
			// The extra is removed after use, so a recreated activity that gets the same intent
			// back does not open the address again.
			intent.removeExtra(NotificationReceiver.URL);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		String imagePath = intent.getStringExtra("image_path");
		if (!TextUtils.isEmpty(imagePath)) {
			intent.removeExtra("image_path");
			AppUtils.openFile(mContext, imagePath);
		}
	}

	/** The fragment on the shown page; the adapter's own references are lost after a restore. */
	private Fragment getShownFragment() {
		// The tag is the "android:switcher:<pager id>:<position>" form that FragmentPagerAdapter
		// gives its pages. If the adapter names its fragments differently, null comes back and
		// back presses fall through to the default.
		return getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getShownFragment();
		// Each tab fragment decides for itself what back does. The activity's default back
		// handling runs only when the shown page is none of the three types or no fragment is
		// found.
		if (fragment instanceof RecentPostFragment) {
			((RecentPostFragment) fragment).backPressed();
		} else if (fragment instanceof CategoryFragment) {
			((CategoryFragment) fragment).backPressed();
		} else if (fragment instanceof TagsFragment) {
			((TagsFragment) fragment).backPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragments start the web view's file chooser through this activity.
		if (getSupportFragmentManager().getFragments() != null) {
			// getFragments can hold null slots for removed fragments, hence the null check inside
			// the loop.
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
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

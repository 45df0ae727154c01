/*
 * Shows one TextView per page title of a ViewPager in a horizontal TabStrip and draws the
 * selection bar under the current page. setViewPager rebuilds the tabs from the pager's adapter
 * and adds a page-change listener that repaints the bar and scrolls the selected tab into view.
 * The strip reads mViewPager and mTabColorizer on each draw. setDistributeEvenly only affects tabs
 * built by a later setViewPager call, so it has to be set first.
 */
package com.brilania.wpapps.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip of the pager's page titles with an indicator under the selected one. Tapping
 * a title shows its page; tapping the title already shown tells the OnTabReselectedListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private boolean mDistributeEvenly;
	private TabColorizer mTabColorizer;
	private OnTabReselectedListener mOnTabReselectedListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mOnTabReselectedListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Existing tabs are cleared first, so calling this again does not stack a second row of
		// titles.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabStrip.invalidate();
				View tab = mTabStrip.getChildAt(position);
				if (tab != null) {
					smoothScrollTo(tab.getLeft(), 0);
				}
			}
		});
		// The pager must already have its adapter; tab i shows the title of page i.
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) (14 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(Color.WHITE);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check runs before setCurrentItem, because afterwards the current item
					// would always equal position and every tap would count as a reselect.
					if (mViewPager.getCurrentItem() == position && mOnTabReselectedListener != null) {
						mOnTabReselectedListener.onTabReselected(position);
					}
					mViewPager.setCurrentItem(position);
				}
			});
			// With even distribution every tab gets zero width and weight 1, so three tabs each
			// take a third of the strip; otherwise each tab is as wide as its text.
			LinearLayout.LayoutParams params = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mTabStrip.addView(tab, params);
		}
	}

	private class TabStrip extends LinearLayout {

		private final Paint mIndicatorPaint = new Paint();

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns drawing on so the indicator
			// appears.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Nothing is drawn before a pager is set or when it has no pages.
			if (mViewPager == null || getChildCount() == 0) {
				return;
			}
			int position = mViewPager.getCurrentItem();
			View selected = getChildAt(position);
			if (selected == null) {
				return;
			}
			mIndicatorPaint.setColor(mTabColorizer != null ? mTabColorizer.getIndicatorColor(position) : Color.WHITE);
			int thickness = (int) (3 * getResources().getDisplayMetrics().density);
			// The bar is 3 dp tall (6 px at density 2), sits at the bottom of the strip and spans
			// the selected tab's width.
			canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}

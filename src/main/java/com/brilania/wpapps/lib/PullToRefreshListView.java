/*
 * Detects a downward drag that starts while the list is at its top and ends far enough down, and
 * then calls the listener. onTouchEvent records the start Y on ACTION_DOWN only when the first row
 * is showing, and measures the distance on ACTION_UP. Every event is passed on to ListView except
 * the release that triggers a refresh. mRefreshing, set through setRefreshing, blocks further
 * refreshes and switches the header text until the caller clears it.
 */
package com.brilania.wpapps.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row for pulling: pulled down past that row while the list is at its
 * top and let go, it calls its PullDownStateListener. Adapter positions are therefore shifted by
 * one in click handlers.
 */
public class PullToRefreshListView extends ListView {

	public interface PullDownStateListener {
		void onRefresh(PullToRefreshListView listView);
	}

	private static final int PULL_DISTANCE_DP = 64;

	private final TextView mHeaderView;
	private PullDownStateListener mPullDownStateListener;
	/**
	 * -1 means no pull start is armed.
	 */
	private float mDownY = -1;
	private boolean mRefreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		mHeaderView.setPadding(padding, padding, padding, padding);
		// Passing false makes the header row non-selectable.
		addHeaderView(mHeaderView, null, false);
		setRefreshing(false);
	}

	public void setPullDownStateListener(PullDownStateListener listener) {
		mPullDownStateListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mHeaderView.setText(refreshing ? "Refreshing..." : "Pull down to refresh");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press made while the list is scrolled away from its top does not arm a pull.
				mDownY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pulled = mDownY < 0 ? 0 : event.getY() - mDownY;
				mDownY = -1;
				if (!mRefreshing && mPullDownStateListener != null && getFirstVisiblePosition() == 0
						&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
					mPullDownStateListener.onRefresh(this);
					// Returning true without calling super keeps ListView from handling this
					// release.
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				break;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Shows a paged list of blog posts and an in-place WebView reader for a selected post, all inside
 * the hosting activity's layout. InitRecentPostTask fetches one page at a time into mHashMapList,
 * keyed by page number, and populateContents renders whichever page mPageNumber points at. The
 * page arrows move mPageNumber and either reuse a cached page or fetch it. Tapping a row switches
 * to the WebView, where next and previous walk the adapter by index, and the WebViewClient routes
 * phone, mail, share, media and document links to dialogs, intents or DownloadManager. One Handler
 * runs the debounced search, the pull-to-refresh reload and the list refresh on the main thread,
 * and broadcasts from the activity retheme, reset or refresh the views.
 */
package com.brilania.wpapps.activity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.lorreto.easydownloader.config.EasyLibConfig;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.EasyManager;
import com.brilania.wpapps.adapter.RecentPostAdapter;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.manager.RecentPostContentManager;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.MimeUtils;
import com.brilania.wpapps.util.SettingsPreferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the adapter's social-button callbacks so list rows can share a post; all of its state
 * lives in the fields below and is released in onDestroy.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecentPostFragment extends Fragment implements RecentPostAdapter.SocialButtonClickListener{
	/**
	 * Key under which newInstance stores the tab position in the fragment arguments.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * Registered on the activity in initView and unregistered through mContext in onDestroy, so
	 * both must refer to the same activity.
	 */
	private ActionBrodcastListener mActionBroadcastReceiver;
	private View rootView;
	private CircleProgressBar mProgressBar;
	private Context mContext;
	/**
	 * startRecentPostLoadTask cancels any earlier load held here before it starts a new one.
	 */
	private InitRecentPostTask mInitRecentPostContentTask;
	private SearchTask mSearchTask;
	/**
	 * mPostItemList holds the page most recently returned by the loader, and its first item's
	 * found count sets the page total; mSearchItemsList holds the latest search hits.
	 */
	private ArrayList<PostItem> mPostItemList, mSearchItemsList;
	/**
	 * Post currently shown in the reader; the share button and the next and previous buttons read
	 * it.
	 */
	private PostItem mPostItem;
	private RecentPostAdapter mRecentPostAdapter;
	private TextView mPageValueTextview, mNoListFound, mTitle;
	/**
	 * One-based page index into mHashMapList; initView sets it to 1 and the page arrows move it.
	 */
	private int mPageNumber;
	/**
	 * Cache from page number to that page's posts; only non-empty results are stored, and
	 * SearchTask searches every page held here.
	 */
	private HashMap<Integer, ArrayList<PostItem>> mHashMapList;
	/**
	 * Adapter index of the post in the reader, kept in step with mPostItem by row clicks and by
	 * next and previous.
	 */
	private int mCurrentSelectedPosition;
	public PullToRefreshListView mListView;
	private RelativeLayout mArrowLeftView, mArrowRightView, mShareView, mWebvieeNextView, mWebviewPreviousView, mTopViewAds, mWebviewBottomAdsView,
			mRecentWebviewArrowLeftView, mRecentWebviewArrowRightView, mRecentPostNoFoundView, mTitlebarLayoutView, mRecentPostWebviewParentView, mBottomPageParentView, mBackView;
	private LinearLayout mBottomPageView, mRecentWebviewBottomView;
	/**
	 * Only one dialog is kept: both dialog builders dismiss the one held here before creating
	 * another.
	 */
	private Dialog mCustomDialog;
	/**
	 * mClikedUrl is the last link caught by shouldOverrideUrlLoading and is acted on later by
	 * dialogs, downloads and playback; InitDownloadTask fills mimeType and mimeExtension for
	 * startDownload.
	 */
	private String mimeType, mimeExtension, mSearchString, mURL, mClikedUrl;
	private WebView mWebView;
	/**
	 * Pending WebView file-upload callback; onActivityResult answers it once and clears it.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Request code that onActivityResult matches to recognise the file chooser's result.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1; 
	private ImageView mRecentWebviewArrowRightImageview, mRecentWebviewArrowLeftImageview, mRecentPostNoInternetImageview, mRecentPostRetryImageview;
	private AppCompatEditText mSearchEditBox;
	/**
	 * Working value of the do-always checkbox in the download dialog, seeded from settings each
	 * time the dialog opens.
	 */
	private boolean isDoAlways;
	/**
	 * Set after each post load so onPageFinished clears the history once, which stops the back
	 * arrow from returning to the previous post's pages.
	 */
	private Boolean ClearHistory = false;
	
	/**
	 * Passes the position through the arguments Bundle, the usual way to hand a value to a
	 * fragment so it survives recreation by the framework.
	 */
	public static RecentPostFragment newInstance(int position) {
		RecentPostFragment fragment = new RecentPostFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.recen_post_layout, container, false);
		return rootView;
	}
	
	/**
	 * Setup runs here rather than in onCreateView because initView looks views up through
	 * getActivity(), which needs the activity layout with this fragment's view already attached;
	 * the first page load starts last, once every view that a task callback touches is assigned.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initAds(mTopViewAds);
		initAds(mWebviewBottomAdsView);
		initAds(mTopViewAds);
		updateUI();
		startRecentPostLoadTask();
	}
	
	/**
	 * Applies the current theme colour to the progress bar and to the title, page and reader bars;
	 * called at setup and again on UPDATE_BACKGROUND_THEME, so a theme change takes effect without
	 * recreating the fragment.
	 */
	private void updateUI() {
		mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));
		mBottomPageParentView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mBottomPageView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mTitlebarLayoutView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mRecentWebviewBottomView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
	}
	
	/**
	 * Looks up every view in the activity's hierarchy, resets paging to page 1, creates an empty
	 * page cache, and wires the listeners and the broadcast receiver; the other methods assume
	 * that the fields set here are non-null.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		AppUtils.saveTracking(getActivity(), AppConstants.RECENT_TAB_VISITED);
		mPageNumber = 1;
		mRecentWebviewArrowRightImageview = (ImageView) getActivity().findViewById(R.id.recent_webview_arrow_right_imageview);
		mRecentWebviewArrowLeftImageview = (ImageView) getActivity().findViewById(R.id.recent_webview_arrow_left_imageview);
		mRecentWebviewArrowLeftView = (RelativeLayout) getActivity().findViewById(R.id.recent_webview_arrow_left_view);
		mRecentWebviewArrowRightView = (RelativeLayout) getActivity().findViewById(R.id.recent_webview_arrow_right_view);
		mRecentPostNoFoundView = (RelativeLayout) getActivity().findViewById(R.id.recent_post_no_found_view);
		mRecentPostNoInternetImageview = (ImageView) getActivity().findViewById(R.id.recent_post_no_internet_imageview);
		mRecentPostRetryImageview = (ImageView) getActivity().findViewById(R.id.recent_post_retry_imageview);
		mTopViewAds = (RelativeLayout) getActivity().findViewById(R.id.recent_post_bottom_ads_view);
		mWebviewBottomAdsView = (RelativeLayout) getActivity().findViewById(R.id.recent_webview_bottom_ads_view);
		mTitle = (TextView) getActivity().findViewById(R.id.title);
		mBackView = (RelativeLayout) getActivity().findViewById(R.id.recent_back_view);
		mTitlebarLayoutView = (RelativeLayout) getActivity().findViewById(R.id.recent_titlebar_layout);
		mRecentWebviewBottomView = (LinearLayout) getActivity().findViewById(R.id.recent_webview_bottom_view);
		mSearchEditBox = (AppCompatEditText) getActivity().findViewById(R.id.recent_post_edittxt);
		mHashMapList = new HashMap<Integer, ArrayList<PostItem>>();
		mRecentPostWebviewParentView = (RelativeLayout) getActivity().findViewById(R.id.recent_post_webview_parent);
		mWebView = (WebView) getActivity().findViewById(R.id.recent_post_webview);
		mWebvieeNextView = (RelativeLayout) getActivity().findViewById(R.id.recent_next_view);
		mWebviewPreviousView = (RelativeLayout) getActivity().findViewById(R.id.recent_previous_view);
		mShareView = (RelativeLayout) getActivity().findViewById(R.id.recent_share_view);
		mArrowLeftView = (RelativeLayout) getActivity().findViewById(R.id.recent_arrow_left_view);
		mArrowRightView = (RelativeLayout) getActivity().findViewById(R.id.recent_arrow_right_view);
		mBottomPageView = (LinearLayout) getActivity().findViewById(R.id.recent_bottomLinear_view);
		mBottomPageParentView = (RelativeLayout) getActivity().findViewById(R.id.recent_bottom_views_layout);
		mBottomPageView = (LinearLayout) getActivity().findViewById(R.id.recent_bottomLinear_view);
		mPageValueTextview = (TextView) getActivity().findViewById(R.id.recent_page_value_textview);
		mNoListFound = (TextView) getActivity().findViewById(R.id.recent_post_no_found_textview);
		mProgressBar = (CircleProgressBar) getActivity().findViewById(R.id.recent_post_progress_bar);
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.recent_post_list_view);
		// The refresh indicator starts hidden; a pull or populateContents turns it on, and handler
		// messages 2 and 3 turn it off.
		mListView.setRefreshing(false);
		setBackgroundToListView();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// The row position minus one is used as the adapter index, and the same index is
				// kept for the next and previous buttons.
				mPostItem = mRecentPostAdapter.getItem(position - 1);
				mCurrentSelectedPosition = position - 1;
				launchWebview();
				// Arrow states are set from the new index so that next is already disabled when
				// the tapped post is the last one.
				updatePostArrows();
				removeAdsview(mTopViewAds);
			}
		});
		
		mListView.setPullDownStateListener(new PullToRefreshListView.PullDownStateListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// The indicator shows at once, while the reload waits one second on a plain thread
				// and then runs on the main thread through message 2, because
				// startRecentPostLoadTask touches views and starts an AsyncTask.
				mListView.setRefreshing(true);
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
							// The fragment may be gone by now: onDestroy nulls the handler.
							Handler handler = mHandler;
							if (handler != null)
								handler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();			
			}
		});
		
		// Listens for theme, tab-reselect and settings broadcasts; the receiver is tied to the
		// activity, so onDestroy must unregister it.
		mActionBroadcastReceiver = new ActionBrodcastListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
		intentFilter.addAction(AppConstants.TAB_RECENT_CLICKED);
		intentFilter.addAction(AppConstants.SETTINGS_UPDATED);
		getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
		
		// Each edit re-arms the debounced search in mEdittextWatcher.
		mSearchEditBox.addTextChangedListener(mEdittextWatcher);
		// All navigation views share clickListener, which dispatches on the view id.
		mArrowLeftView.setOnClickListener(clickListener);
		mArrowRightView.setOnClickListener(clickListener);
		mWebvieeNextView.setOnClickListener(clickListener);
		mWebviewPreviousView.setOnClickListener(clickListener);
		mShareView.setOnClickListener(clickListener);
		mBackView.setOnClickListener(clickListener);
		mRecentPostRetryImageview.setOnClickListener(clickListener);
		// webviewUpdateArrows later detaches these two listeners whenever the WebView cannot move
		// back or forward.
		mRecentWebviewArrowLeftView.setOnClickListener(clickListener);
		mRecentWebviewArrowRightView.setOnClickListener(clickListener);
	}
	
	/**
	 * Steps back one post, clearing the WebView before the load; at index 0 nothing loads, but the
	 * arrow states are still refreshed.
	 */
	private void processArrowPrevious() {
		if(mCurrentSelectedPosition != 0){
			mCurrentSelectedPosition--;
			mPostItem = mRecentPostAdapter.getItem(mCurrentSelectedPosition);
			stopWebview();
			launchWebview();
		}
		updatePostArrows();
	}
	
	/**
	 * The index is incremented before getItem, so this relies on updatePostArrows having disabled
	 * the next view when the current post is the last one.
	 */
	private void processArrowNext() {
		mCurrentSelectedPosition++;
		mPostItem = mRecentPostAdapter.getItem(mCurrentSelectedPosition);
		stopWebview();
		updatePostArrows();
		launchWebview();
	}
	
	/**
	 * Enables the reader's previous and next views from the current index against mPostItemList.
	 * For example, with 10 posts, index 0 gives previous off and next on, index 9 gives previous
	 * on and next off, a single post disables both, and a null or empty list changes nothing.
	 */
	private void updatePostArrows() {
		if (mPostItemList != null && mPostItemList.size() > 0) {
			if (mPostItemList.size() == 1) {
				mWebviewPreviousView.setEnabled(false);
				mWebvieeNextView.setEnabled(false);
			} else if (mCurrentSelectedPosition == 0) {
				mWebviewPreviousView.setEnabled(false);
				mWebvieeNextView.setEnabled(true);
			} else if (mCurrentSelectedPosition == mPostItemList.size() - 1) {
				mWebviewPreviousView.setEnabled(true);
				mWebvieeNextView.setEnabled(false);
			} else {
				mWebviewPreviousView.setEnabled(true);
				mWebvieeNextView.setEnabled(true);
			}
		}
	}
	
	/**
	 * Advances one page only while a connection exists and the current page is below the total. A
	 * cached page is shown directly and any other page is fetched. For example, on page 2 of 3,
	 * mPageNumber becomes 3, the label reads 3, then AppConstants.OF, then 3, and updateArrow
	 * hides the right arrow.
	 */
	private void processArrowRight() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mPostItemList != null) {
				// getFound() returns the total as a string, which is parsed here; text that is not
				// a number throws NumberFormatException.
				if (!mPostItemList.isEmpty() && mPageNumber < AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))) {
					mPageNumber++;
					mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound())));
					if (mHashMapList != null && mHashMapList.size() > 0) {
						if (mHashMapList.containsKey(mPageNumber)) {
							populateContents();
						} else {
							// The connection is checked again here, and a toast is shown if it has
							// gone.
							if (AppUtils.isInternetConnected(mContext))
								startRecentPostLoadTask();
							else
								AppUtils.showToast(mContext, getString(R.string.no_internet));
						}
						
					}
					updateArrow();
				}
			} else {
				// Reached when no page has loaded yet, which in practice follows a failed or
				// offline fetch.
				AppUtils.showToast(mContext, getString(R.string.no_internet));
			}
		}
	}
	
	/**
	 * The left arrow is hidden only on page 1. The right arrow is hidden once mPageNumber reaches
	 * the total, for example on page 3 of 3, and is shown whenever no list has loaded yet.
	 */
	private void updateArrow() {
		int visibility;
		if (mPageNumber != 1) {
			visibility = View.VISIBLE;
			mArrowLeftView.setVisibility(visibility);
		} else {
			visibility = View.INVISIBLE;
			mArrowLeftView.setVisibility(visibility);
		}
		
		if (mPostItemList != null && mPostItemList.size() > 0) {
			if (mPageNumber >= AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))) {
				mArrowRightView.setVisibility(View.INVISIBLE);
			} else {
				mArrowRightView.setVisibility(View.VISIBLE);
			}
		} else {
			mArrowRightView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Going back needs no connection when the earlier page is cached; page 1 is the floor, so on
	 * page 1 only the arrow visibility is refreshed.
	 */
	private void processArrowLeft() {
		if (mPageNumber != 1) {
			mPageNumber--;
			if (mPostItemList != null && !mPostItemList.isEmpty())
				mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound())));
			if (mHashMapList != null && mHashMapList.size() > 0) {
				if (mHashMapList.containsKey(mPageNumber)) {
					populateContents();
				} else {
					if (AppUtils.isInternetConnected(mContext))
						startRecentPostLoadTask();
					else
						AppUtils.showToast(mContext, getString(R.string.no_internet));
				}
				
			}
		}
		updateArrow();
	}
	
	/**
	 * One listener for every navigation view, choosing the action by the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (R.id.recent_arrow_left_view == view.getId()) {
				processArrowLeft();
			} else if (R.id.recent_arrow_right_view == view.getId()) {
				processArrowRight();
			} else if (R.id.recent_next_view == view.getId()) {
				processArrowNext();
			} else if (R.id.recent_previous_view == view.getId()) {
				processArrowPrevious();
			} else if (R.id.recent_share_view == view.getId()) {
				// The share text is the title, description and URL of the post in the reader, one
				// per line; nothing happens when no post is open.
				if (mPostItem != null) {
					String message = mPostItem.getTitle() + "\n" + mPostItem.getDescription() + "\n" + mPostItem.getuRL();
					shareClicked(getString(R.string.share_subject), message);
				}
			} else if (R.id.recent_back_view == view.getId()) {
				// backPressed either returns from the reader to the list or asks whether to exit.
				backPressed();
				removeAdsview(mWebviewBottomAdsView);
			} else if (R.id.recent_post_retry_imageview == view.getId()) {
				// The no-found view is hidden before reloading; populateContents shows it again if
				// the page still is not cached.
				mRecentPostNoFoundView.setVisibility(View.GONE);
				startRecentPostLoadTask();
			} else if (R.id.recent_webview_arrow_left_view == view.getId()) {
				webviewProcessLeftArrowClick();
				
			} else if (R.id.recent_webview_arrow_right_view == view.getId()) {
				webviewProcessRightArrowClick();
			}
		}
	};
	
	/**
	 * Arrow states are refreshed right after the history move, and again in onPageFinished once
	 * the page has loaded.
	 */
	private void webviewProcessLeftArrowClick() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			webviewUpdateArrows();
		}
	}

	private void webviewProcessRightArrowClick() {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
			webviewUpdateArrows();
		}
	}
	
	/**
	 * An arrow is disabled by removing its click listener and showing the disabled icon, not by
	 * setEnabled, so the listener has to be restored here once history allows the move again.
	 */
	private void webviewUpdateArrows() {
		if (mWebView != null) {
			if (mWebView.canGoBack()) {
				mRecentWebviewArrowLeftView.setOnClickListener(clickListener);
				mRecentWebviewArrowLeftImageview.setImageResource(R.drawable.ic_action_arrow_left);
			} else {
				mRecentWebviewArrowLeftView.setOnClickListener(null);
				mRecentWebviewArrowLeftImageview.setImageResource(R.drawable.ic_action_arrow_left_disabled);
			}
			if (mWebView.canGoForward()) {
				mRecentWebviewArrowRightView.setOnClickListener(clickListener);
				mRecentWebviewArrowRightImageview.setImageResource(R.drawable.ic_action_arrow_right);
			} else {
				mRecentWebviewArrowRightView.setOnClickListener(null);
				mRecentWebviewArrowRightImageview.setImageResource(R.drawable.ic_action_arrow_right_disabled);
			}
		}
	}
	
	/**
	 * Places a banner, using the first banner id from AdsProvider, into the given container
	 * through AppUtils.
	 */
	private void initAds(RelativeLayout view) {
		AppUtils.setAdsView(mContext, view, AdsProvider.getBannerId1(mContext));
	}
	
	private void removeAdsview(RelativeLayout view) {
	}
	
	/**
	 * The grid-image blog theme gets a grey list background and every other theme white; this runs
	 * again after SETTINGS_UPDATED.
	 */
	private void setBackgroundToListView() {
		if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_GRID_IMAGE)) {
			mListView.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		} else {
			mListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
	}
	
	//Refresh the list
	private void refreshList() {
		// Leaves the reader first so the redrawn list is visible, then rebinds the current cached
		// page.
		loadDefaultFragment();
		populateContents();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// mContext is set before anything else runs; the tasks and the geolocation client treat a
		// null mContext, which onDestroy sets, as a signal to skip UI work.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Turns the page arrows and the list back on; InitRecentPostTask calls it when a load
	 * finishes.
	 */
	private void disablePageView() {
		mArrowLeftView.setEnabled(true);
		mArrowRightView.setEnabled(true);
		mListView.setEnabled(true);
	}

	/**
	 * Turns the page arrows and the list off so that no paging or row click can start during a
	 * load; called from InitRecentPostTask.onPreExecute.
	 */
	private void enablePageView() {
		mArrowLeftView.setEnabled(false);
		mArrowRightView.setEnabled(false);
		mListView.setEnabled(false);
	}
	
	/**
	 * Fetches the page in mPageNumber. An earlier load is cancelled before the new one starts;
	 * when offline, only a toast is shown and the current view stays as it is.
	 */
	public void startRecentPostLoadTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mInitRecentPostContentTask != null) {
				mInitRecentPostContentTask.cancel(true);
				mInitRecentPostContentTask = null;
			}
			mInitRecentPostContentTask = new InitRecentPostTask();
			mInitRecentPostContentTask.execute();
		} else {
			AppUtils.showToast(mContext, mContext.getString(R.string.no_internet));
		}
	}
	
	/**
	 * Binds the cached page for mPageNumber, reusing one adapter for all pages and searches, and
	 * sets the label from the first post's found count. For example, on page 2 with a total of 5,
	 * the label reads 2, then AppConstants.OF, then 5.
	 */
	private void populateContents() {
		// The current page must be cached: a failed or empty later page shows the no-found view.
		if (mHashMapList != null && mHashMapList.get(mPageNumber) != null) {
			if (mRecentPostAdapter == null) {
				mRecentPostAdapter = new RecentPostAdapter(mContext);
			}
			mListView.setVisibility(View.VISIBLE);
			mBottomPageParentView.setVisibility(View.VISIBLE);
			mRecentPostNoFoundView.setVisibility(View.GONE);
			mRecentPostAdapter.setList(mHashMapList.get(mPageNumber));
			mRecentPostAdapter.setOnSocialButtonListener(this);
			mListView.setAdapter(mRecentPostAdapter);
			
			mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + AppUtils.getPageNumber(Integer.parseInt(mHashMapList.get(mPageNumber).get(0).getFound())));
			// The indicator is shown, then message 3 calls notifyDataSetChanged and hides the
			// indicator on a later pass of the main loop.
			mListView.setRefreshing(true);
			mHandler.sendEmptyMessage(3);
			updateArrow();
		} else {
			mListView.setVisibility(View.GONE);
			mRecentPostNoFoundView.setVisibility(View.VISIBLE);
			// With the page missing, the message separates a connection problem from an empty
			// result: offline shows the no-internet text and image, and online shows the no-found
			// text only.
			if (AppUtils.isInternetConnected(mContext)) {
				mNoListFound.setText(getString(R.string.no_found_list));
				mRecentPostNoInternetImageview.setVisibility(View.GONE);
			} else {
				mNoListFound.setText(getString(R.string.no_internet));
				mRecentPostNoInternetImageview.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Main-thread message hub: 1 runs the debounced search, 2 reloads the current page after a
	 * pull, and 3 refreshes the adapter. onDestroy nulls it, which is why background code copies
	 * it into a local variable first.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Dropping any other queued 1 stops the same search from running twice.
				mHandler.removeMessages(1);
				startSearchTask();
				break;
			case 2:
				// A reload also drops any pending search and any queued reload.
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				startRecentPostLoadTask();
				mListView.setRefreshing(false);
				break;
			case 3:
				mHandler.removeMessages(3);
				// The adapter can be null when a refresh arrives before any page has been bound.
				if (mRecentPostAdapter != null) {
					mRecentPostAdapter.notifyDataSetChanged();
					mListView.setRefreshing(false);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Debounces the search: every change removes the queued search and queues a new one
	 * SEARCH_LIST_DURATION later, so only the last edit in a burst of typing starts SearchTask;
	 * text that trims to empty restores the current page instead.
	 */
	TextWatcher mEdittextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence inputText, int start, int before, int count) {
			mSearchString = inputText.toString().trim();
			if (!TextUtils.isEmpty(mSearchString) && mSearchString.length() > 0) {
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, AppConstants.SEARCH_LIST_DURATION);
			} else {
				populateContents();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
	};
	
	/**
	 * Cancels any running search so that only the newest query's result reaches
	 * populateSearchContents.
	 */
	private void startSearchTask() {
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
		mSearchTask = new SearchTask();
		mSearchTask.execute();
	}
	
	/**
	 * Shows the search hits in the shared adapter; with no hits, the list is hidden and the
	 * no-found text is shown, while the page label is left unchanged.
	 */
	private void populateSearchContents() { 
		 if (mSearchItemsList != null && mSearchItemsList.size() > 0) { 
			 if(mRecentPostAdapter == null) { mRecentPostAdapter = new RecentPostAdapter(mContext); } 
			 	mListView.setVisibility(View.VISIBLE); 
			 	mRecentPostAdapter.setList(mSearchItemsList); 
			 	mRecentPostAdapter.setOnSocialButtonListener(this); 
			 	mListView.setAdapter(mRecentPostAdapter);
		   } else { 
			   mListView.setVisibility(View.GONE); 
			   mNoListFound.setVisibility(View.VISIBLE); 
		   }  
	}

	/**
	 * Matches each title against mSearchString as a case-insensitive substring, so the title Ten
	 * Quick Tips matches the search tips. Matches are copied field by field into new PostItem
	 * objects, leaving the cached page lists untouched. Returns null for a null or empty input
	 * list and an empty list when nothing matches.
	 */
	private ArrayList<PostItem> getSearchList(ArrayList<PostItem> postItemList, String searchString) {
		ArrayList<PostItem> list = null;
		PostItem item;
		if (postItemList != null && postItemList.size() > 0) {
			list = new ArrayList<PostItem>();
			for (int i = 0; i < postItemList.size(); i++) {
				String title = postItemList.get(i).getTitle().toLowerCase();
				mSearchString = mSearchString.toLowerCase();
				if(!TextUtils.isEmpty(title)){
					if (title.contains(mSearchString)) {
						item = new PostItem();
						item.setFound(postItemList.get(i).getFound());
						item.setID(postItemList.get(i).getID());
						item.setSiteID(postItemList.get(i).getSiteID());
						item.setAuthor(postItemList.get(i).getAuthor());
						item.setDate(postItemList.get(i).getDate());
						item.setTitle(postItemList.get(i).getTitle());
						item.setURL(postItemList.get(i).getuRL());
						item.setContent(postItemList.get(i).getContent());
						item.setSlug(postItemList.get(i).getSlug());
						item.setCommentCount(postItemList.get(i).getCommentCount());
						item.setLikeCount(postItemList.get(i).getLikeCount());
						item.setPostThumbnail(postItemList.get(i).getPostThumbnail());
						item.setFeaturedImage(postItemList.get(i).getFeatured_image());
						list.add(item);
					}
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Loads one page on a background thread and renders it on the main thread. doInBackground
	 * writes mPostItemList and caches only non-empty pages, so an empty or failed page stays out
	 * of the cache and populateContents shows the no-found view.
	 */
	public class InitRecentPostTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The loader takes the page number as a string, for example the string 3 for page
				// 3.
				mPostItemList = RecentPostContentManager.getInstance().getPostList(mContext, String.valueOf(mPageNumber));
				if (mPostItemList != null && mPostItemList.size() > 0) {
					mHashMapList.put(mPageNumber, mPostItemList);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A null mContext means onDestroy has already run, so a task that finishes late leaves
			// the views alone.
			if (mContext != null) {
				disablePageView();
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				populateContents();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext != null) {
				// The arrows and the list stay off from here until onPostExecute turns them back
				// on.
				enablePageView();
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Searches all cached pages, not just the visible one, off the main thread, then shows the
	 * result on the main thread.
	 */
	public class SearchTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext != null) {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ArrayList<PostItem> postItemsList;
				if (mHashMapList != null && mHashMapList.size() > 0) {
					postItemsList = new ArrayList<PostItem>();
					// Keys are read as 1 through size, which matches a cache filled page by page
					// from page 1 with the arrows; for example, three cached pages give keys 1, 2
					// and 3.
					for (int i = 0; i < mHashMapList.size(); i++) {
						postItemsList.addAll(mHashMapList.get(i + 1));
					}
					mSearchItemsList = getSearchList(postItemsList, mSearchString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mContext != null) {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				populateSearchContents();
			}
		}
	}

	@Override
	public void onFBIconClick(int position, PostItem item) {
		AppUtils.shareOnFB(mContext, item.getTitle(), item.getContent() + "\n" + item.getuRL());
	}

	@Override
	public void onWhatsupIconClick(int position, PostItem item) {
		AppUtils.shareOnWhatsApp(mContext, item.getTitle() + "\n" + item.getDescription() + "\n" + item.getuRL());
	}
	
	/**
	 * Opens the system chooser for a plain-text ACTION_SEND, so the user picks which app shares
	 * the text.
	 */
	private void shareClicked(String subject, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
	}
	
	/**
	 * Switches from the list to the reader for mPostItem. Content mode loads the post's HTML body
	 * and URL mode loads the post's web address. A missing post or an empty URL shows an error
	 * dialog instead.
	 */
	private void launchWebview() {
		if (mPostItem != null) {
			if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
				mURL = mPostItem.getContent();
			} else {
				mURL = mPostItem.getuRL();
			}
			mTitle.setText(mPostItem.getTitle());
			mListView.setVisibility(View.GONE);
			mBottomPageParentView.setVisibility(View.GONE);
			mRecentPostWebviewParentView.setVisibility(View.VISIBLE);
			// Settings and clients are installed before any load so the first page already uses
			// them.
			loadUrl();
			if (!TextUtils.isEmpty(mURL)) {
				if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
					// The post HTML is wrapped by AppUtils.getResponsivePage and loaded with a
					// fixed base URL, against which relative links and resources resolve.
					mWebView.loadDataWithBaseURL("http://site.example/", AppUtils.getResponsivePage(mContext, mPostItem.getTitle(), mURL), "text/html", "utf-8", null);
					ClearHistory = true;
				} else {
					// URL mode wipes the previous post's WebView state before loading (see
					// stopWebview).
					stopWebview();
					mWebView.loadUrl(mURL);
					ClearHistory = true;
					webviewUpdateArrows();
				}
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
			} else {
				// An empty URL gets a two-button error dialog that does not close the activity.
				showCustomDialog(getString(R.string.error), getString(R.string.wrong_url), getString(R.string.ok),
						getString(R.string.cancel), false, false);
			}
		} else {
			showCustomDialog(getString(R.string.error), getString(R.string.wrong_url), getString(R.string.ok),
					getString(R.string.cancel), false, false);
		}
	}
	
	/**
	 * Resets the reader between posts: blanks the view, deletes the WebView database files, clears
	 * the cache, history and form data, stops loading and removes all cookies. The field is then
	 * looked up again by id, which returns the same WebView from the activity layout.
	 */
	private void stopWebview() {
		if (mWebView != null) {
			mWebView.clearView();
			mContext.deleteDatabase("webview.db");
			mContext.deleteDatabase("webviewCache.db");
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.clearFormData();
			mWebView.stopLoading();
			// On older platforms a CookieSyncManager must exist before CookieManager is used.
			CookieSyncManager.createInstance(getActivity()); 
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			mWebView = null;
			mWebView = (WebView) getActivity().findViewById(R.id.recent_post_webview);
		}
	}
	
	/**
	 * Reverses launchWebview's visibility changes and hides any spinner left by an unfinished
	 * page.
	 */
	private void launchListView() {
		mListView.setVisibility(View.VISIBLE);
		mRecentPostWebviewParentView.setVisibility(View.GONE);
		mBottomPageParentView.setVisibility(View.VISIBLE);
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Applies the user's cache, JavaScript, scrollbar and zoom settings. With the cache on, the
	 * app cache cap is 8388608 bytes (8 × 1024 × 1024, or 8 MiB), replacing the 4 MiB set earlier
	 * in loadUrl and preferring cached copies; with the cache off, every load bypasses the cache.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateWebViewSettings() {
		boolean cacheEnabled = SettingsPreferences.isCacheEnabled(mContext);
		boolean javascriptEnabled = SettingsPreferences.isJavascriptEnabled(mContext);
		boolean scrollbarEnabled = SettingsPreferences.isScrollbarEnabled(mContext);
		boolean zoomEnabled = SettingsPreferences.isZoomEnabled(mContext);
		WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setAppCacheEnabled(cacheEnabled);
		if (cacheEnabled) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setAppCacheMaxSize(8388608);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		
		webSettings.setJavaScriptEnabled(javascriptEnabled);
		mWebView.setHorizontalScrollBarEnabled(scrollbarEnabled);
		mWebView.setVerticalScrollBarEnabled(scrollbarEnabled);
		webSettings.setBuiltInZoomControls(zoomEnabled);
		// setDisplayZoomControls exists from Honeycomb on; older platforms set the zoom buttons'
		// visibility through reflection on WebView's private zoom controller field.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			webSettings.setDisplayZoomControls(zoomEnabled);
		} else {
		    try {
		        // Use reflection to show or hide the zoom controls:
		        Field mZoomControlsField = WebView.class.getDeclaredField("mZoomButtonsController");
		        mZoomControlsField.setAccessible(true);
		        ZoomButtonsController mZoomControls = new ZoomButtonsController(mWebView);
		        if (zoomEnabled) {
		        	mZoomControls.getZoomControls().setVisibility(View.VISIBLE);
		        } else {
		        	mZoomControls.getZoomControls().setVisibility(View.GONE);
		        }
		        // A failure while setting the field is printed and leaves the WebView's own
		        // controller in place.
		        try {
		        	mZoomControlsField.set(mWebView, mZoomControls);
		        } catch (IllegalArgumentException e) {
		        	e.printStackTrace();
		        } catch (IllegalAccessException e) {
		           e.printStackTrace();
		        }
		    } catch (SecurityException e) {
		       e.printStackTrace();
		    } catch (NoSuchFieldException e) {
		        e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Configures the WebView and installs its clients but loads nothing; launchWebview calls it
	 * before each post, and every call creates new client objects that replace the previous ones.
	 */
	@SuppressWarnings("deprecation")
	public void loadUrl() {
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		WebSettings webSettings = mWebView.getSettings();
		if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
			// Content mode lays the text out in one column at device width, not a wide desktop
			// viewport.
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setUseWideViewPort(false);
		}
		webSettings.setLoadWithOverviewMode(true);
		// 1024 × 1024 × 4 = 4194304 bytes; updateWebViewSettings raises this to 8 MiB when the
		// cache setting is on.
		webSettings.setAppCacheMaxSize(1024*1024*4);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		// Database and geolocation files go to the app's private databases directory, built from
		// the package name.
		webSettings.setDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		updateWebViewSettings();
		
		// The openFileChooser overloads carry no @Override; the WebView calls them by name when a
		// page's file input is tapped, and each stores the callback and opens a chooser for any
		// file type.
		mWebView.setWebChromeClient(new WebChromeClient() {
						// File upload requests open a system file chooser
						public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
							uploadMessage = uploadMsg;
							Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*");
							getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
						}
						
						public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
							uploadMessage = uploadMsg;
							Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*"); 
							getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE); 
						}

						public void openFileChooser(ValueCallback<Uri> uploadMsg) { 
							uploadMessage = uploadMsg; 
							Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*");
							getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE); 
						}

						@Override
						public void onProgressChanged(WebView view, int progress) {
							if (mProgressBar != null)
								mProgressBar.setProgress(progress);

							// The spinner tracks load progress and hides at 100.
							if (progress == 100 && mProgressBar != null) {
								if (mProgressBar != null)
									mProgressBar.setVisibility(View.GONE);
							}
						}
					});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
				
				// Extends the geolocation client set in loadUrl, so location prompts still show.
				mWebView.setWebChromeClient(new GeoWebChromeClient() {
						@SuppressWarnings("unused")
						public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
							uploadMessage = uploadMsg;
							Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*");
							getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
						}

						public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
							uploadMessage = uploadMsg;
							Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*"); 
							getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE); 
						}

						public void openFileChooser(ValueCallback<Uri> uploadMsg) { 
							uploadMessage = uploadMsg; 
							Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*");
							getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE); 
						}

						@Override
						public void onProgressChanged(WebView view, int progress) {
							if (mProgressBar != null) {
								mProgressBar.setProgress(progress);
								if (progress == 100) {
									if (mProgressBar != null) {
										mProgressBar.setVisibility(View.GONE);
									}
								}
							}
						}
					});
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// ClearHistory is used once, on the first page to finish after a post load, so the
				// history starts at that post and the back arrow stays disabled there.
				if (ClearHistory) {
					ClearHistory = false; 
					mWebView.clearHistory();
				}
				webviewUpdateArrows();
				super.onPageFinished(view, url);
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				if(mContext != null){
					// The URL is recorded first, so the dialogs, playOnly and InitDownloadTask
					// started below act on it.
					mClikedUrl = url;
					if(AppUtils.isInternetConnected(mContext)){
						try {
							if (url.startsWith("tel:")) {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
								mContext.startActivity(intent);
								return true;
							} else if (url.endsWith(".pdf") || url.endsWith(".txt") || url.endsWith(".zip") || url.endsWith(".rar") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pages") || url.endsWith(".ai") || url.endsWith(".ppt") || url.endsWith(".pptx") || url.endsWith(".dxf") || url.endsWith(".svg") || url.endsWith(".psd") || url.endsWith(".tiff") || url.endsWith(".ttf") || url.endsWith(".xps") || url.endsWith(".eps") || url.endsWith(".ps")) {
								// WEBVIEW_BOTH asks through a dialog, while download-only and
								// play-only act without asking; for documents, play-only opens the
								// Google Docs viewer inside the WebView.
								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.webview_dialog_settings), getString(R.string.view_online), getString(R.string.yes), getString(R.string.no), true, AppConstants.URL_TYPE_GOOGLE_DOC);
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly(AppConstants.URL_TYPE_GOOGLE_DOC);
								}
								return true;
							} else if (url.startsWith("sms:")) {
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
								mContext.startActivity(intent);
								return true;
							} else if (url.startsWith("mailto:")) {
								Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
								mContext.startActivity(messageIntent);
								return true;
							} else if (url.startsWith("share:")) {
								// Splits on colons and decodes the second part as a YouTube video
								// id, so share:abc%2D1 shares a YouTube watch link ending in
								// v=abc-1; a decoding error is printed and the link is still
								// consumed.
								String[] sharePathFragments = url.split(":");
								try {
									String decodedId = URLDecoder.decode(sharePathFragments[1], "UTF-8");
									Intent shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.setType("text/plain");
									shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v="+ decodedId);
									shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Interesting for you, check this!");
									mContext.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							} else if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".gif") || url.endsWith(".GIF") || url.endsWith(".jpeg") || url.endsWith(".JPEG")) {
								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.view_image), getString(R.string.yes), getString(R.string.no), true, "image/*");
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("image/*");
								}
								return true;
							} else if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true, "audio/mp3");
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("audio/mp3");
								}  
								return true;
							} else if (url.endsWith(".mp4") || url.endsWith(".MP4") || url.endsWith(".dat") || url.endsWith(".DAT")) {
								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true, "video/mp4");
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("video/mp4");
								} 
								return true;
							} else if (url.endsWith(".3gp")) {
								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true, "video/3gp");
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);
								} else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("video/3gp");
								}
								return true;
							} else if(url.contains(AppConstants.WP_DOWNLODER_CHECKER)){
								 // Links that contain the downloader marker first have their MIME
								 // type looked up by InitDownloadTask, and then go to
								 // DownloadManager.
								 new InitDownloadTask().execute();
								 return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// When offline, the spinner is hidden and a one-button error dialog
						// appears, and the URL then goes on to the default handling.
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
						}
						showCustomDialog(getString(R.string.error), getString(R.string.no_internet), getString(R.string.ok), getString(R.string.cancel), true, false);
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Replaces the chrome client set above; onPageStarted later installs a GeoWebChromeClient
		// subclass that also handles file choosers and progress.
		mWebView.setWebChromeClient(new GeoWebChromeClient());
	}
	
	/**
	 * Answers a pending file upload with the chosen file's Uri, or with null when the picker was
	 * cancelled or returned no data, then clears the callback so a later result cannot reuse it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		  if(requestCode==FILECHOOSER_RESULTCODE) {
		        if (null == this.uploadMessage) return;
		        Uri result=null;
		        if (intent != null && resultCode == Activity.RESULT_OK) 
		        	result = intent.getData(); 
		        this.uploadMessage.onReceiveValue(result);
		        this.uploadMessage=null;
		    }
	}
	
	/**
	 * Asks the user before granting a page's location request. Yes grants it for this request
	 * only, since the retain flag is false, while no, cancel and a detached fragment deny it.
	 */
	public class GeoWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (mContext == null) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(mContext)
					.setTitle(getString(R.string.confirmation))
					.setMessage(origin + " would like to use your current location.")
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
	}
	
	/**
	 * Looks up the MIME type of mClikedUrl off the main thread through AppUtils, then starts the
	 * download on the main thread; a failed lookup still goes on to startDownload with no type.
	 */
	public class InitDownloadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// A failed lookup leaves no type from an earlier link.
			mimeType = null;
			mimeExtension = null;
			try {
				mimeType = AppUtils.getMimeTypeFromHttpost(mClikedUrl);
				mimeExtension = MimeUtils.guessExtensionFromMimeType(mimeType);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mContext != null) {
				// The bare extension gains a leading dot for the file name, so pdf becomes .pdf,
				// and a missing extension becomes an empty string.
				mimeExtension = TextUtils.isEmpty(mimeExtension) ? "" : "." + mimeExtension;
				startDownload();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Shows a themed dialog, replacing any open one. With singleButton, only OK is shown; with
	 * isFinish, OK also finishes the activity, which is how the exit confirmation closes the app.
	 */
	private void showCustomDialog(String title, String message, String ok, String cancel, boolean singleButton, final boolean isFinish) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.custom_dialog_view, null);
		RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		Button ok_button = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancel_button = (Button) dialogView.findViewById(R.id.cancel_button);
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		ok_button.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		cancel_button.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		LinearLayout button_layout = (LinearLayout) dialogView.findViewById(R.id.button_layout);
		button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		TextView title_textview = (TextView) dialogView.findViewById(R.id.title_textview);
		TextView message_textview = (TextView) dialogView.findViewById(R.id.message_textview);
		ImageView button_divider = (ImageView) dialogView.findViewById(R.id.button_divider);
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		mCustomDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);
		mCustomDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog, and returning false lets the key event carry on to
				// other handlers.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});
		mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
		// Touches outside are ignored so that only a button or back closes the dialog.
		mCustomDialog.setCanceledOnTouchOutside(false);
		title_textview.setText(title);
		message_textview.setText(message);
		if (singleButton) {
			ok_button.setText(ok);
			cancel_button.setVisibility(View.GONE);
			button_divider.setVisibility(View.GONE);
		} else {
			ok_button.setText(ok);
			cancel_button.setText(cancel);
		}

		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
				if(isFinish){
					getActivity().finish();
				}
			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	 /**
	  * Offers two choices for mClikedUrl, download now or open online, with download preselected;
	  * type is passed to playOnly when open online is chosen. Every caller in this class passes
	  * singleButton as true, which leaves only an OK button.
	  */
	 private void showDownloadOptionCustomDialog(String title, String message, String ok, String cancel, boolean singleButton, final String type) {
		  LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		  View dialogView = inflater.inflate(R.layout.custome_list_dialog_view, null); 
		  Button ok_button = (Button) dialogView.findViewById(R.id.ok_button);
		  Button cancel_button = (Button) dialogView.findViewById(R.id.cancel_button);
		  TextView title_textview = (TextView) dialogView.findViewById(R.id.title_textview);
		  TextView do_always_textview = (TextView) dialogView.findViewById(R.id.do_always_textview);
		  final TextView play_online_textview = (TextView) dialogView.findViewById(R.id.play_online_textview);
		  TextView downloadNowTextview = (TextView) dialogView.findViewById(R.id.download_now_textview);
		  final RadioButton download_now = (RadioButton) dialogView.findViewById(R.id.download_now);
		  final RadioButton play_online = (RadioButton) dialogView.findViewById(R.id.play_online);
		  final CheckBox do_always = (CheckBox) dialogView.findViewById(R.id.do_always);
		  RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		  titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		  ok_button.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		  cancel_button.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		  LinearLayout button_layout = (LinearLayout) dialogView.findViewById(R.id.button_layout);
		  button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		  play_online_textview.setText(message);
		  download_now.setChecked(true);
		  play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
		  download_now.setButtonDrawable(R.drawable.ic_radio_button_selected);
		  
		  if (mCustomDialog != null) {
			   mCustomDialog.dismiss();
			   mCustomDialog = null;
		  }    
		  play_online.setVisibility(View.VISIBLE);
		  
		  if(singleButton) {
			   ImageView button_divider = (ImageView) dialogView.findViewById(R.id.button_divider);
			   button_divider.setVisibility(View.GONE);
			   cancel_button.setVisibility(View.GONE);
			   ok_button.setText(getString(R.string.ok));
		  } else {
			  cancel_button.setVisibility(View.VISIBLE);
		  }
		  
		  mCustomDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		  mCustomDialog.setContentView(dialogView);
		  mCustomDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			   @Override
			   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				    if(KeyEvent.KEYCODE_BACK== keyCode){
					    dialog.dismiss();
				    }
				    return false;
			   }
		  });
		  
		  mCustomDialog.setCanceledOnTouchOutside(true);
		  title_textview.setText(title);
		  
		  // When do-always is already saved, the checkbox is hidden; a saved download mode
		  // normally routes links past this dialog.
		  isDoAlways = SettingsPreferences.isDoAlways(mContext);
		  if(isDoAlways){
			  do_always.setVisibility(View.GONE);
			  do_always_textview.setVisibility(View.GONE);
		  } else {
			  do_always.setVisibility(View.VISIBLE);
			  do_always_textview.setVisibility(View.VISIBLE);
		  }
		  
		  do_always.setOnClickListener(new View.OnClickListener()  {
			   @Override
			   public void onClick(View view) {
				   // The checkbox state is tracked in isDoAlways and mirrored onto the box by
				   // hand, with a matching drawable.
				   isDoAlways = !isDoAlways;
				   if(isDoAlways){
					   do_always.setChecked(true);
					   do_always.setButtonDrawable(R.drawable.ic_check_selected);
				   } else {
					   do_always.setChecked(false);
					   do_always.setButtonDrawable(R.drawable.ic_check_normal);
				   }
			   }
		  });	
		  
		  // Saves do-always. When it is set, the chosen option also becomes the saved download
		  // mode, so shouldOverrideUrlLoading takes the download-only or play-only branch next
		  // time without asking. For example, do-always with open online selected saves
		  // WEBVIEW_PLAY_ONLY and then plays type now.
		  ok_button.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View view) {
				   mCustomDialog.dismiss();
				   SettingsPreferences.setDoAlways(mContext, isDoAlways);
				   if(isDoAlways) {
					   if(download_now.isChecked()) { 
						   SettingsPreferences.setWebviewDownloadSettings(mContext, AppConstants.WEBVIEW_DOWNLOAD_ONLY);
					   } else if(play_online.isChecked()) { 
						   SettingsPreferences.setWebviewDownloadSettings(mContext, AppConstants.WEBVIEW_PLAY_ONLY);
					   }
				   }
				   if(download_now.isChecked()) {
					    if(!TextUtils.isEmpty(mClikedUrl)){
					    	downloadOnly(mClikedUrl);
					    }
				   } else if(play_online.isChecked()) {
				    	playOnly(type);
				   }
			  } 
		  });
		  
		  // The two radio buttons are made exclusive by hand: each click checks one, unchecks the
		  // other and swaps their drawables, and records a tracking event.
		  download_now.setOnClickListener(new View.OnClickListener()  {
			   @Override
			   public void onClick(View view)   {
				    AppUtils.saveTracking(getActivity(), AppConstants.DOWNLOAD_ALWAYS_CLICKED);
				    download_now.setChecked(true);
				    play_online.setChecked(false);
				    play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
				    download_now.setButtonDrawable(R.drawable.ic_radio_button_selected);
			   }
		   });
		  
		  play_online.setOnClickListener(new View.OnClickListener()   {
			   @Override
			   public void onClick(View view)   {
				    AppUtils.saveTracking(getActivity(), AppConstants.VIEW_ALWYAS_CLICKED);
				    play_online.setChecked(true);
				    download_now.setChecked(false);
				    play_online.setButtonDrawable(R.drawable.ic_radio_button_selected);
				    download_now.setButtonDrawable(R.drawable.ic_radio_button_normal);
			   }
		  });
		  
		  cancel_button.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View view) {
				    mCustomDialog.dismiss();
			   }
		  });
		  
		  mCustomDialog .show();
	  }
	
	private void playOnly(String type) {
		 if(type.equals(AppConstants.URL_TYPE_GOOGLE_DOC)){
			 mWebView.loadUrl("https://docs.google.com/viewer?url="+Uri.encode(mClikedUrl));
		 } else {
			 Intent i = new Intent();
			 i.setAction(Intent.ACTION_VIEW);
		 	 i.setDataAndType(Uri.parse(mClikedUrl), type);
		 	 startActivity(i);
		 }
	}
	
	private void downloadOnly(String url) {
		// Hands the URL to the download library's singleton, which owns the rest of the download.
		EasyManager.getInstance().startDownload(getActivity(), url);
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		// Resumes and pauses the WebView together with the fragment, so page timers and media stop
		// while the fragment is off screen.
		mWebView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	/**
	 * Back works in two steps: from the reader it clears the WebView and returns to the list, and
	 * from the list it asks to exit, where Yes finishes the activity.
	 */
	public void backPressed() {
		if (mRecentPostWebviewParentView != null) {
			if(mRecentPostWebviewParentView.getVisibility() == View.VISIBLE) {
				if (mWebView != null)
					stopWebview();
				launchListView();
			} else {
				showCustomDialog(getString(R.string.confirmation), mContext.getString(R.string.exit_msg), getString(R.string.yes), getString(R.string.no), false, true);
			}
		} else {
			showCustomDialog(getString(R.string.confirmation), mContext.getString(R.string.exit_msg), getString(R.string.yes), getString(R.string.no), false, true);
		}
	}
	
	/**
	 * Shows the list ad container again and, if the reader is open, clears it and returns to the
	 * list; it is used on tab reselect and on settings refresh.
	 */
	private void loadDefaultFragment() {
    	if (mRecentPostWebviewParentView != null) {
    		removeAdsview(mWebviewBottomAdsView);
			mTopViewAds.setVisibility(View.VISIBLE);
			if(mRecentPostWebviewParentView.getVisibility() == View.VISIBLE) {
				if (mWebView != null)
					stopWebview();
				launchListView();
			}
    	} 
    }
	
	/**
	 * Queues mClikedUrl with DownloadManager over mobile or Wi-Fi, naming the file from the URL
	 * plus mimeExtension, for example report plus .pdf, with a notification shown on completion.
	 * The public-directory destination replaces the app-directory destination set just before it,
	 * so the file goes to the directory named by EasyLibConfig. Below Honeycomb the URL is opened
	 * with ACTION_VIEW instead. Any exception is printed and the download is skipped.
	 */
	private void startDownload() {
		try {
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				Uri source = Uri.parse(mClikedUrl);
				String fileName = AppUtils.getWebviewDownloadFileName(mClikedUrl);
				DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request downloadReq = new DownloadManager.Request(source);
				downloadReq.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				downloadReq.allowScanningByMediaScanner();
				downloadReq.setTitle(AppUtils.getWebviewDownloadFileName(fileName));
				downloadReq.setMimeType(mimeType);
				downloadReq.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName + mimeExtension);
				downloadReq.setDestinationInExternalPublicDir(EasyLibConfig.DOWNLOAD_DIRECTORY_NAME, fileName + mimeExtension);
				downloadReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				downloadManager.enqueue(downloadReq);
			} else {
				Intent downloadIntent = new Intent();
				downloadIntent.setAction(Intent.ACTION_VIEW);
				downloadIntent.setData(Uri.parse(mClikedUrl));
				startActivity(downloadIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tears down in order: unregisters the receiver, cancels the load, drops queued messages and
	 * nulls the handler so the pull-to-refresh thread skips its post, empties the cache and stops
	 * the WebView. It then nulls the views and mContext so that late task callbacks see a null
	 * context and do nothing.
	 */
	@Override
	public void onDestroy() {
		if (mContext != null) {
			if (mActionBroadcastReceiver != null) {
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver = null;
			}
			if (mInitRecentPostContentTask != null) {
				mInitRecentPostContentTask.cancel(true);
				mInitRecentPostContentTask = null;
			}
			
			if (mHandler != null) {
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				mHandler = null;
			}

			if (mHashMapList != null) {
				mHashMapList.clear();
				mHashMapList = null;
			}
			
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView = null;
			}

			mTopViewAds = null;
			mWebviewBottomAdsView = null;
			mRecentWebviewArrowLeftView = null;
			mRecentWebviewArrowRightView = null;
			mRecentWebviewArrowRightImageview = null;
			mRecentWebviewArrowLeftImageview = null;
			mRecentPostNoFoundView = null;
			mRecentPostNoInternetImageview = null;
			mRecentPostRetryImageview = null;
			mCurrentSelectedPosition = 0;
			mListView = null;
			mSearchEditBox = null;
			mSearchTask = null;
			mProgressBar = null;
			mInitRecentPostContentTask = null;
			mPostItemList = null;
			mPostItem = null;
			mRecentPostAdapter = null;
			mNoListFound = null;
			rootView = null;
			mContext = null;
			super.onDestroy();
		}
	}
	
	/**
	 * Reacts to three activity broadcasts: a theme change repaints the bars, a reselected tab
	 * leaves the reader only when it is open, and a settings change redraws the list and its
	 * background.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
				updateUI();
			} else if(action.equals(AppConstants.TAB_RECENT_CLICKED)){
				if(mRecentPostWebviewParentView.getVisibility() == View.VISIBLE){
					loadDefaultFragment();
				}
			} else if(action.equals(AppConstants.SETTINGS_UPDATED)){
				refreshList();
				setBackgroundToListView();
			}
		}
	}
}

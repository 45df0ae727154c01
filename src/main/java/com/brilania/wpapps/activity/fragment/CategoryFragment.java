/*
 * Shows a grid of post categories, a paged list of one category's posts, and a single post in an
 * embedded WebView, switching among these three screens by toggling view visibility with slide
 * animations. InitContentTask fetches the categories, and InitDetailContentTask fetches one page
 * of posts at a time and caches it in mHashMapList under its page number. The paging arrows,
 * pull-to-refresh and the title search all read that cache. mHandler sequences the delayed steps:
 * message 1 animates the grid out, 2 loads page 1, 3 runs a debounced search, 4 ends the refresh
 * spinner, and 5 reloads from page 1. The WebView client sends tel, sms, mailto and share links to
 * other apps, and offers file and media links for download or viewing according to a stored
 * setting.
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
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.lorreto.easydownloader.config.EasyLibConfig;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.EasyManager;
import com.brilania.wpapps.adapter.CategoryDetailsAdapter;
import com.brilania.wpapps.adapter.CategoryDetailsAdapter.SocialButtonClickListener;
import com.brilania.wpapps.adapter.CategoryGridAdapter;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.lib.PullToRefreshListView.PullDownStateListener;
import com.brilania.wpapps.manager.CategoryContentManager;
import com.brilania.wpapps.manager.PostContentManager;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.CategoryItem;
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
 * Implements SocialButtonClickListener so that CategoryDetailsAdapter can hand its per-row share
 * icon taps back to onFBIconClick and onWhatsupIconClick.
 */
@SuppressWarnings("unused")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class CategoryFragment extends Fragment implements SocialButtonClickListener {

	private RelativeLayout mTopAdsView, mWebviewBottomAdsView;
	private RelativeLayout mCategoryPostSearchView, mCategoryPostAdsView;
	private RelativeLayout mCategoryWebviewBackView, mCategoryPostListBackView;
	private AppCompatEditText mSearchEditBox;
	/**
	 * One-based number of the post page now shown. It is the key into mHashMapList, and both the
	 * background fetch and the page label read it. clearPageCount and handler message 5 reset it
	 * to 1.
	 */
	private int mPageNumber;
	/**
	 * Matches from the last search, built by getSearchList from every cached page. It stays as it
	 * was when no page is cached.
	 */
	private ArrayList<PostItem> mSearchItemsList;
	private TextView mNoListFound,mPageValueTextview;
	private RelativeLayout mBottomViewsLayout,mCategotyNoFoundView,mArrowLeftView, mArrowRightView;
	private RelativeLayout mCategoryPostListTitlebarLayout,mCategoryPostWebviewTitlebarLayout;
	private ImageView mCategoryWebviewArrowRightImageview,mCategoryNoInternetImageview,mCategoryRetryImageview,mCategoryWebviewArrowLeftImageview;
	private RelativeLayout mCategoryWebviewArrowLeftView,mCategoryWebviewArrowRightView, mCategoryPostWebviewParent;
	public RelativeLayout mCategoryPostListParentView;
	private LinearLayout category_webview_bottom_view,bottomLinear_view;
	
	/**
	 * mSearchString holds the trimmed search box text. mClikedUrl holds the last link intercepted
	 * by shouldOverrideUrlLoading, which the download dialog, playOnly and startDownload act on.
	 * InitDownloadTask fills mimeType and mimeExtension.
	 */
	private String mSearchString, mClikedUrl,mimeType,mimeExtension;
	public PullToRefreshListView mListView;
	/**
	 * The page most recently returned by the server. The found value of its first item sets the
	 * total page count used by the arrows and the label.
	 */
	private ArrayList<PostItem> mPostItemList;
	private ArrayList<CategoryItem> mCategoryItemsList;
	
	private static final String ARG_POSITION = "position";
	private GridView mGridView;
	private Dialog mCustomDialog;
	private Context mContext;
	/**
	 * Adapter index of the post open in the WebView. It is set from the list click position minus
	 * one and moved by the previous and next post arrows.
	 */
	private int mCurrentSelectedPosition;
	private CategoryGridAdapter mCategoryAdapter;
	private InitContentTask mInitContentTask;
	private SearchTask mSearchTask;
	private View rootView;
	private WebView mWebView;
	/**
	 * Request code that onActivityResult matches to route a picked file back to uploadMessage.
	 */
	private static final int FILECHOOSER_RESULTCODE=1; 
	/**
	 * isDoAlways mirrors the download dialog's checkbox. isListUpdate suppresses the empty-state
	 * view once after a theme change. isPostNofound records that the last failure was a posts
	 * page, so retry reloads posts rather than categories.
	 */
	private boolean  isDoAlways,isListUpdate,isPostNofound;
	private RelativeLayout mWebviewNextView,mWebviewPreviousView;
	private RelativeLayout mWebviewShareView;
	/**
	 * Pending WebView file-upload callback. onActivityResult answers it once and then clears it.
	 */
	private ValueCallback<Uri> uploadMessage; 
	private CircleProgressBar mProgressBar;
	private TextView mCategoryPostListTitle,mTitle;
	/**
	 * Cache from page number to that page's posts. It is written on the background thread by
	 * InitDetailContentTask and cleared when a category is picked or refreshed. The search walks
	 * it by keys 1 through its size.
	 */
	private HashMap<Integer, ArrayList<PostItem>> mHashMapList;
	private CategoryDetailsAdapter mCategoryDetailsAdapter;
	private InitDetailContentTask mInitDetailContentTask;
	private ActionBrodcastListener mActionBroadcastReceiver;
	/**
	 * Category last picked in the grid. Retry and the refresh messages reload its posts.
	 */
	private CategoryItem mCategoryItem;
	/**
	 * Post shown in the WebView. The share button and the post arrows read and replace it.
	 */
	private PostItem mPostItem;
	/**
	 * Either the post's HTML content or its link, depending on
	 * AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED. launchWebview decides which is loaded.
	 */
	private String mURL;
	
	/**
	 * One listener serves every clickable view and dispatches on the view id. webviewUpdateArrows
	 * attaches and detaches it on the WebView arrows to enable or disable them.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(R.id.category_next_view == v.getId()){
				processArrowNext();
			}
			else if(R.id.category_previous_view == v.getId()){
				processArrowPrevious();
			}
			else if(R.id.category_share_view == v.getId()){
				if(mPostItem !=null){
					// Share text is the title, description and link, each on its own line.
					String data=mPostItem.getTitle() + "\n"+ mPostItem.getDescription()+"\n"+ mPostItem.getuRL();
					shareClicked(getString(R.string.share_subject), data);
				}
			}
			else if(R.id.category_webview_back == v.getId()){
				// backPressed chooses the step back from whichever screen is visible, so the same
				// call serves both back buttons.
				backPressed();
				removeAdsview(mCategoryPostAdsView);
				removeAdsview(mWebviewBottomAdsView);
			}
			else if(R.id.category_post_list_back== v.getId()){
				backPressed();
				removeAdsview(mTopAdsView);
				removeAdsview(mWebviewBottomAdsView);
			}
			else if(R.id.arrow_left_view == v.getId()){
				processArrowLeft();
			}else if(R.id.arrow_right_view ==v.getId()){
				processArrowRight();
			}else if(R.id.category_retry_imageview ==v.getId()){
				mCategotyNoFoundView.setVisibility(View.GONE);
				// After a posts page failed, retry restarts the category from page 1. Otherwise
				// the category grid is fetched again.
				if(isPostNofound){
					if(mCategoryItem !=null){
						clearPageCount();
						startCategoryDetailLoadTask(mCategoryItem);
					}	
				}else{
					startLoadTask();	
				}
			}else if(R.id.category_webview_arrow_left_view ==v.getId()){
				webviewProcessLeftArrowClick();
			}else if(R.id.category_webview_arrow_right_view ==v.getId()){
				webviewProcessRightArrowClick();
			}
		}
	};

	/**
	 * Runs the delayed and debounced UI steps on the thread that created it. onDestroy removes
	 * every code and nulls it, which the pull-to-refresh thread checks.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 comes from a grid tap. The grid slides out, and message 2 starts the
				// post load 50 ms later.
				SlideOutLeftDownAnimation();
				mHandler.sendEmptyMessageDelayed(2, 50);
				break;
			case 2:
				// Dropping queued duplicates means that after rapid taps only the first pending
				// message 2 starts a load.
				mHandler.removeMessages(2);
				if(mCategoryItem !=null){
					clearPageCount();
					startCategoryDetailLoadTask(mCategoryItem);
				}
				break;
			case 3:
				mHandler.removeMessages(3);
				// Reached only after the typing delay in mEdittextWatcher passes with no newer
				// keystroke.
				startSearchTask();
				break;
			case 4:
				mHandler.removeMessages(4);
				// Posted by populateCategoryDetailsContents right after it sets refreshing, so the
				// spinner is cleared on the next pass of the message loop.
				mListView.setRefreshing(false);
				break;
			case 5:
				mHandler.removeMessages(5);
				if(mCategoryItem !=null){

					// Pull-to-refresh empties the whole page cache, so every page is fetched again
					// as it is visited.
					if(mHashMapList !=null){
						mHashMapList.clear();
					}
					mPageNumber =1;
					startCategoryDetailLoadTask(mCategoryItem);
					mListView.setRefreshing(false);
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Stores the position in the arguments bundle under ARG_POSITION before the framework attaches
	 * the fragment.
	 */
	public static CategoryFragment newInstance(int position) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_POSITION, position);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are later found through the activity rather than rootView, so this layout must
		// already be in the activity's hierarchy when onActivityCreated runs.
		rootView = inflater.inflate(R.layout.category_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, because updateUI, initAds and startLoadTask all use the views
		// and the cache it sets up.
		initView();
		updateUI();
		initAds(mTopAdsView);
		initAds(mWebviewBottomAdsView);
		startLoadTask();
	}

	private void initView(){
		AppUtils.saveTracking(getActivity(), AppConstants.CATEGORY_TAB_VISITED);
		mPageNumber =1;
		// A fresh cache for each view creation, starting at page 1.
		mHashMapList =new HashMap<Integer, ArrayList<PostItem>>();
		mCategoryWebviewArrowRightImageview =(ImageView) getActivity().findViewById(R.id.category_webview_arrow_right_imageview);
		mCategoryWebviewArrowLeftImageview =(ImageView) getActivity().findViewById(R.id.category_webview_arrow_left_imageview);
		mCategoryWebviewArrowLeftView =(RelativeLayout) getActivity().findViewById(R.id.category_webview_arrow_left_view);
		mCategoryWebviewArrowRightView =(RelativeLayout) getActivity().findViewById(R.id.category_webview_arrow_right_view);
		category_webview_bottom_view =(LinearLayout) getActivity().findViewById(R.id.category_webview_bottom_view);
		mCategotyNoFoundView =(RelativeLayout) getActivity().findViewById(R.id.categoty_no_found_view); 
		mCategoryNoInternetImageview =(ImageView) getActivity().findViewById(R.id.category_no_internet_imageview);
		mCategoryRetryImageview =(ImageView) getActivity().findViewById(R.id.category_retry_imageview); 
		mCategoryPostListParentView = (RelativeLayout) getActivity().findViewById(R.id.category_Postlist_view_parent);
		mWebviewBottomAdsView = (RelativeLayout) getActivity().findViewById(R.id.category_webview_bottom_ads_view);
		mCategoryPostAdsView = (RelativeLayout) getActivity().findViewById(R.id.category_post_ads_view);
		mTopAdsView = (RelativeLayout) getActivity().findViewById(R.id.category_bottom_ads_view);
		mCategoryWebviewBackView =(RelativeLayout) getActivity().findViewById(R.id.category_webview_back);
		mCategoryPostListBackView =(RelativeLayout) getActivity().findViewById(R.id.category_post_list_back);
		mCategoryPostListTitle =(TextView) getActivity().findViewById(R.id.category_Postlist_title);
		mCategoryPostWebviewTitlebarLayout =(RelativeLayout) getActivity().findViewById(R.id.category_post_webview_titlebar_layout);
		mTitle =(TextView) getActivity().findViewById(R.id.category_post_webview_title);
		mCategoryPostListTitlebarLayout =(RelativeLayout) getActivity().findViewById(R.id.category_Postlist_titlebar_layout); 
		mSearchEditBox =(AppCompatEditText) getActivity().findViewById(R.id.category_post_edittxt);
		mCategoryPostSearchView =(RelativeLayout) getActivity().findViewById(R.id.category_post_search_view);
		mNoListFound =(TextView) getActivity().findViewById(R.id.categoty_no_found_textview);
		mArrowLeftView =(RelativeLayout) getActivity().findViewById(R.id.arrow_left_view);
		mArrowRightView =(RelativeLayout) getActivity().findViewById(R.id.arrow_right_view);
		bottomLinear_view =(LinearLayout) getActivity().findViewById(R.id.bottomLinear_view);
		mPageValueTextview =(TextView) getActivity().findViewById(R.id.page_value_textview);
		mBottomViewsLayout =(RelativeLayout) getActivity().findViewById(R.id.bottom_views_layout);
		mProgressBar =(CircleProgressBar) getActivity().findViewById(R.id.category_progress_bar);
		mGridView = (GridView) getActivity().findViewById(R.id.grid_view);
		mListView =(PullToRefreshListView) getActivity().findViewById(R.id.category_list_view);
		mCategoryPostWebviewParent =(RelativeLayout) getActivity().findViewById(R.id.category_post_webview_parent);
		mWebView = (WebView) getActivity().findViewById(R.id.category_post_webview);
		mWebviewNextView =(RelativeLayout) getActivity().findViewById(R.id.category_next_view);
		mWebviewPreviousView =(RelativeLayout) getActivity().findViewById(R.id.category_previous_view);
		mWebviewShareView =(RelativeLayout) getActivity().findViewById(R.id.category_share_view);
		// Registered on the activity. onDestroy unregisters it through mContext, which is that
		// same activity.
		mActionBroadcastReceiver =new ActionBrodcastListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
		intentFilter.addAction(AppConstants.TAB_CATEGORY_CLICKED);
		intentFilter.addAction(AppConstants.SETTINGS_UPDATED);
		getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
		// The label reads current page, AppConstants.OF, then total. Both numbers are 1 before any
		// posts load.
		mPageValueTextview.setText(String.valueOf(mPageNumber)+AppConstants.OF+mPageNumber);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AppUtils.saveTracking(getActivity(), AppConstants.CATEGORY_ITEM_CLICKED);
				// The list click position is one ahead of the adapter index, so subtracting 1
				// gives the post tapped. For example, position 3 opens adapter item 2.
				mPostItem =mCategoryDetailsAdapter.getItem(position-1);
				mCurrentSelectedPosition =(position-1);
				launchWebview();
				updatePostArrows();
				removeAdsview(mTopAdsView);
				removeAdsview(mCategoryPostAdsView);
			}

		});

		mListView.setPullDownStateListener(new PullDownStateListener()
		{
			@Override
			public void onRefresh(PullToRefreshListView pullDownListView)
			{
				mListView.setRefreshing(true);
				// Waits one second off the main thread, then posts message 5 to reload page 1 on
				// the handler's thread.
				Thread thread =new Thread(){
					public void run(){
						try{
							sleep(1000);
							// The fragment may be gone by now: onDestroy nulls the handler.
							Handler handler = mHandler;
							if (handler != null)
								handler.sendEmptyMessage(5);
						} catch (InterruptedException e){
							e.printStackTrace();
						}
					} 
				};
				thread.start();
			}
		});
		setBackgroundToListView();
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a category needs a connection. Offline, only a toast is shown and the
				// grid stays.
				if (AppUtils.isInternetConnected(mContext)) {
					mCategoryItem =mCategoryAdapter.getItem(position);
					mCategoryPostListTitle.setText(mCategoryItem.getName());
					if(mPostItemList !=null){
						// This list is also the cached value for its page, so clearing it empties
						// that entry as well. Message 2 then clears the whole cache.
						mPostItemList.clear();
					}
					mHandler.sendEmptyMessageDelayed(1, 50);	
				} else {
					AppUtils.showToast(mContext, getString(R.string.no_internet));
				}
			}

		});

		// Typing in the search box runs the debounced search through handler message 3.
		mSearchEditBox.addTextChangedListener(mEdittextWatcher);
		mCategotyNoFoundView.setVisibility(View.GONE);
		// Every tappable view shares clickListener, which tells them apart by id.
		mWebviewNextView.setOnClickListener(clickListener);
		mWebviewPreviousView.setOnClickListener(clickListener);
		mWebviewShareView.setOnClickListener(clickListener);
		mCategoryWebviewBackView.setOnClickListener(clickListener); 
		mCategoryPostListBackView.setOnClickListener(clickListener); 
		mArrowLeftView.setOnClickListener(clickListener); 
		mArrowRightView.setOnClickListener(clickListener); 
		mCategoryRetryImageview.setOnClickListener(clickListener); 
		mCategoryWebviewArrowLeftView.setOnClickListener(clickListener); 
		mCategoryWebviewArrowRightView.setOnClickListener(clickListener); 
	}

	private void updateUI(){
		// Each themed view is painted with the single color ThemeContentManager returns for this
		// context. The theme broadcast calls this again.
		mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));
		bottomLinear_view.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		category_webview_bottom_view.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mCategoryPostListTitlebarLayout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mCategoryPostWebviewTitlebarLayout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
	}

	private void clearPageCount(){
		// Emptying the cache forces every page of the newly chosen category to be fetched.
		if(mHashMapList !=null && mHashMapList.size() >0){
			mHashMapList.clear();
		}
		mPageNumber =1;
		mPageValueTextview.setText(String.valueOf(mPageNumber)+AppConstants.OF+String.valueOf(mPageNumber));
	}

	private void processArrowRight(){
		// Offline, the arrow only shows a toast and neither the page nor the label changes.
		if (AppUtils.isInternetConnected(mContext)) {
			if(mPostItemList !=null && mPostItemList.size() >0){
				// The last fetched list's first item's found
				// value is parsed as the category's total post count and turned into a page count,
				// which bounds the right arrow.
				int total =Integer.parseInt(mPostItemList.get(0).getFound());
				// For example, when getPageNumber(total) returns 3 and the page is 2, the page
				// becomes 3 and the label shows 3 with the total 3. A later tap at page 3 does
				// nothing but refresh the arrows.
				if(mPageNumber <AppUtils.getPageNumber(total)){
					++mPageNumber;
					mPageValueTextview.setText(String.valueOf(mPageNumber)+AppConstants.OF+AppUtils.getPageNumber(total));
					// Content is shown or fetched only while the cache holds at least one page. A
					// cached page is shown at once, and a missing one is fetched for the new
					// mPageNumber.
					if(mHashMapList !=null && mHashMapList.size() >0){

						if(mHashMapList.containsKey(mPageNumber)){

							populateCategoryDetailsContents();

						}else{

							if(mCategoryItem !=null){
								startCategoryDetailLoadTask(mCategoryItem);
							}	
						}

					}

				}
				updateArrow();

			}

		}
		else{
			AppUtils.showToast(mContext, getString(R.string.no_internet));
		}
	}

	private void processArrowLeft(){
		// Page 1 is the lower bound. Below it the tap only refreshes the arrows.
		if(mPageNumber !=1){
			--mPageNumber;
			if(mPostItemList !=null && mPostItemList.size() >0){
				// The total in the label comes from the found count of the last fetched page, not
				// of the page being returned to.
				mPageValueTextview.setText(String.valueOf(mPageNumber)+AppConstants.OF+AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound())));	
			}

			if(mHashMapList !=null && mHashMapList.size() >0){

				if(mHashMapList.containsKey(mPageNumber)){

					populateCategoryDetailsContents();

				}else{

					if(mCategoryItem !=null){
						startCategoryDetailLoadTask(mCategoryItem);
					}	
				}

			}
		}
		updateArrow();

	}

	/**
	 * Blocks paging and list taps while a page is being fetched. The task reads mPageNumber both
	 * for the request and for the cache key, so a change mid-fetch would store the page under
	 * another number.
	 */
	private void disablePageView(){
		mArrowLeftView.setEnabled(false);
		mArrowRightView.setEnabled(false);
		mListView.setEnabled(false);
	}

	private void enablePageView(){
		mArrowLeftView.setEnabled(true);
		mArrowRightView.setEnabled(true);
		mListView.setEnabled(true);
	}


	private void updateArrow(){
		// The left arrow is visible on any page above 1.
		if(mPageNumber !=1){
			mArrowLeftView.setVisibility(View.VISIBLE); 
		}else{
			mArrowLeftView.setVisibility(View.INVISIBLE); 
		}

		if(mPostItemList !=null && mPostItemList.size() >0){
			// The right arrow hides at or past the last page, for example on page 3 of 3. With no
			// fetched list it stays visible.
			if(mPageNumber >=AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))){
				mArrowRightView.setVisibility(View.INVISIBLE); 
			}else{
				mArrowRightView.setVisibility(View.VISIBLE); 
			}
		}else{
			mArrowRightView.setVisibility(View.VISIBLE);  
		}


	}

	private void webviewProcessLeftArrowClick(){

		// Steps back in the WebView's own history only when there is somewhere to go, then redraws
		// both arrows.
		if(mWebView.canGoBack()){
			mWebView.goBack();
			webviewUpdateArrows(); 	
		}

	}

	private void webviewProcessRightArrowClick(){

		if(mWebView.canGoForward()){
			mWebView.goForward();
			webviewUpdateArrows(); 	
		}


	}

	private void webviewUpdateArrows(){

		if(mWebView !=null){

			// A disabled arrow has no click listener and a greyed icon. An enabled one gets
			// clickListener back.
			if(mWebView.canGoBack()){
				mCategoryWebviewArrowLeftView.setOnClickListener(clickListener); 
				mCategoryWebviewArrowLeftImageview.setImageResource(R.drawable.ic_action_arrow_left);   
			}else{
				mCategoryWebviewArrowLeftView.setOnClickListener(null); 
				mCategoryWebviewArrowLeftImageview.setImageResource(R.drawable.ic_action_arrow_left_disabled);
			}

			if(mWebView.canGoForward()){
				mCategoryWebviewArrowRightView.setOnClickListener(clickListener); 
				mCategoryWebviewArrowRightImageview.setImageResource(R.drawable.ic_action_arrow_right);	
			}else{
				mCategoryWebviewArrowRightView.setOnClickListener(null); 
				mCategoryWebviewArrowRightImageview.setImageResource(R.drawable.ic_action_arrow_right_disabled);   

			}

		}

	}


	private void SlideInRightAnimation(){

		// Over 700 ms the post list slides in from the right. At the start of the animation the
		// grid is hidden and the list screen is shown.
		YoYo.with(Techniques.SlideInRight).duration(700).
		withListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				mGridView.setVisibility(View.GONE);
				mCategoryPostListParentView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mCategoryPostListTitlebarLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		}).

		playOn(getActivity().findViewById(R.id.category_list_view));
	}

	private void SlideInLeftDownAnimation(){

		// Over 700 ms the grid slides in from the left. At the start of the animation every
		// list-screen view is hidden and the grid is shown.
		YoYo.with(Techniques.SlideInLeft).duration(700).
		withListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				mBottomViewsLayout.setVisibility(View.GONE);
				mCategoryPostListParentView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mCategotyNoFoundView.setVisibility(View.GONE);
				mCategoryPostSearchView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		}).playOn(getActivity().findViewById(R.id.grid_view));	
	}

	private void SlideOutLeftDownAnimation(){

		// The grid slides out over 400 ms. Only when that ends does the list slide in, so the two
		// play one after the other.
		YoYo.with(Techniques.SlideOutLeft).duration(400).
		withListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				SlideInRightAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		}).playOn(getActivity().findViewById(R.id.grid_view));
	}


	private void SlideOutRightDownAnimation(){

		// The list slides out over 400 ms, and the grid's slide-in starts as soon as it begins, so
		// the two play together.
		YoYo.with(Techniques.SlideOutRight).duration(400).
		withListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				SlideInLeftDownAnimation();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		}).playOn(getActivity().findViewById(R.id.category_list_view));	
	}


	/**
	 * Handles the three actions registered in initView: theme change, tap on the category tab, and
	 * settings change.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			if (action.equals(AppConstants.UPDATE_BACKGROUND_THEME))
			{
				updateUI();
				// Only the grid is rebuilt on a theme change, and isListUpdate keeps its
				// empty-state view from appearing for this one rebuild.
				if(mGridView.getVisibility() ==View.VISIBLE){
					isListUpdate = true;
					populateContents();
				}

			}
			else if(action.equals(AppConstants.TAB_CATEGORY_CLICKED))
			{

				// Tapping the tab while a list or post is open returns to the grid.
				if(mCategoryPostListParentView.getVisibility() ==View.VISIBLE || mCategoryPostWebviewParent.getVisibility() ==View.VISIBLE){
					loadDefaultFragment();
				}

			}
			else if (action.equals(AppConstants.SETTINGS_UPDATED))
			{
				// A settings change returns to the grid, rebuilds it, and re-colors the list for
				// the chosen blog theme.
				refreshList();
				setBackgroundToListView();
			}
		}
	}


	public void backPressed() {

		// From the list, back cancels the page fetch and slides back to the grid.
		if(mCategoryPostListParentView.getVisibility() ==View.VISIBLE || mListView.getVisibility() ==View.VISIBLE){
			SlideOutRightDownAnimation();
			stopLoading();

		}
		else if(mCategoryPostWebviewParent.getVisibility() == View.VISIBLE){
			// From a post, back returns to the list it came from.
			launchListView();
		}
		else
		{
			// From the grid, back asks to exit. OK in this dialog finishes the activity.
			showCustomDialog(getString(R.string.confirmation), mContext.getString(R.string.exit_msg), getString(R.string.yes), getString(R.string.no), false);
		}

	}

	private void loadDefaultFragment() {
		stopLoading();
		// The post view is hidden explicitly because stopLoading only hides the list-side views.
		mCategoryPostWebviewParent.setVisibility(View.GONE);
		SlideOutRightDownAnimation();
		removeAdsview(mCategoryPostAdsView); 
		removeAdsview(mWebviewBottomAdsView);
		mTopAdsView.setVisibility(View.VISIBLE);
	}

	private void stopWebview(){

		if (mWebView != null) { 
			// Blanks the page, deletes the WebView databases by name, clears cache, history and
			// form data, and removes all cookies from the process-wide CookieManager.
			mWebView.clearView();
			mContext.deleteDatabase("webview.db");
			mContext.deleteDatabase("webviewCache.db");
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.clearFormData();
			mWebView.stopLoading();
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			// The field is looked up again by id afterwards, so later calls still get a view to
			// load into.
			mWebView = null;
			mWebView = (WebView) getActivity().findViewById(R.id.category_post_webview);  
		}

	}


	private void stopLoading(){

		// Cancels any posts fetch first, so a late result cannot bring the list back after leaving
		// it.
		if(mInitDetailContentTask !=null){
			mInitDetailContentTask.cancel(true);
			mInitDetailContentTask =null;
		}

		stopWebview();
		mBottomViewsLayout.setVisibility(View.GONE);
		mCategoryPostListParentView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mCategoryPostListTitlebarLayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}


	private void initAds(RelativeLayout adsLayout) {
		// Places a banner in the given layout using the id AdsProvider.getBannerId2 returns.
		AppUtils.setAdsView(mContext, adsLayout, AdsProvider.getBannerId2(mContext));
	}

	private void removeAdsview(RelativeLayout adsLayout) { 
	}

	private void setBackgroundToListView() {
		// The grid-image blog theme gets a grey list background. Any other setting gets white.
		if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_GRID_IMAGE)) {
			mListView.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		} else {
			mListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
	}

	private void refreshList() {
		loadDefaultFragment();
		populateContents();
	}

	@Override
	public void 
	onAttach(Activity activity) {
		// mContext is set before super so it is ready for every later call. onDestroy nulls it,
		// and the async tasks check for that before touching views.
		mContext = activity; 
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	public void startLoadTask() {

		// Offline, nothing is fetched and only a toast shows. Otherwise any running category fetch
		// is cancelled, so only one runs.
		if (AppUtils.isInternetConnected(mContext)) {
			if (mInitContentTask != null) {
				mInitContentTask.cancel(true);
				mInitContentTask = null;
			}
			mInitContentTask = new InitContentTask();
			mInitContentTask.execute();
		} else {
			AppUtils.showToast(mContext, mContext.getString(R.string.no_internet));
		}
	}

	/**
	 * Fetches the category list in the background and then fills the grid on the main thread.
	 */
	public class InitContentTask extends AsyncTask<Void, Void, Boolean> {


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (mContext != null) {
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) { 
			try {
				// Stored in a field on the worker thread. populateContents reads it on the main
				// thread once the task finishes.
				mCategoryItemsList = CategoryContentManager.getInstance().getCategoryList(mContext);
			} catch (Exception e) {

				// onPostExecute ignores this result. A failure leaves the old list or null, and
				// populateContents shows the empty state for null or empty.
				return false;
			}

			return true;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// A null context means onDestroy already ran, so no views are touched.
			if (mContext != null) {

				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.GONE);
				}
				populateContents();
			}	
		}


	}


	private void populateContents() {
		// A non-empty list makes the grid the only visible screen and gives it a shared adapter.
		if (mCategoryItemsList !=null && mCategoryItemsList.size() > 0) {
			if (null == mCategoryAdapter) {
				mCategoryAdapter = new CategoryGridAdapter(mContext);
			}

			mCategoryPostListParentView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mCategotyNoFoundView.setVisibility(View.GONE);
			mBottomViewsLayout.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mCategoryAdapter.setList(mCategoryItemsList);
			mGridView.setAdapter(mCategoryAdapter);
		} else {
			// Cleared so that retry reloads the categories rather than a posts page.
			isPostNofound = false;
			mCategoryPostListParentView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
			// Consumed once: after a theme change, an empty list hides everything without showing
			// the no-found view.
			if(isListUpdate){

				isListUpdate = false;
			}else{
				mCategotyNoFoundView.setVisibility(View.VISIBLE);
			}
			// The empty-state text and icon depend on connectivity at the time of display, not on
			// why the fetch failed.
			if (AppUtils.isInternetConnected(mContext)) {
				mNoListFound.setText(getString(R.string.no_found_list));
				mCategoryNoInternetImageview.setVisibility(View.GONE);
			} else {
				mNoListFound.setText(getString(R.string.no_internet));
				mCategoryNoInternetImageview.setVisibility(View.VISIBLE);
			}			
		}
	}

	public void startCategoryDetailLoadTask(CategoryItem categoryItem) {

		// Offline, only a toast shows. Otherwise any running posts fetch is cancelled before the
		// new one starts.
		if (AppUtils.isInternetConnected(mContext)) {
			if (mInitDetailContentTask != null) {
				mInitDetailContentTask.cancel(true);
				mInitDetailContentTask = null;
			}
			mInitDetailContentTask = new InitDetailContentTask(categoryItem);
			mInitDetailContentTask.execute();

		} else {
			AppUtils.showToast(mContext, mContext.getString(R.string.no_internet));
		}
	}

	/**
	 * Fetches page mPageNumber of one category in the background. It disables paging while running
	 * and fills the list when done.
	 */
	public class InitDetailContentTask extends AsyncTask<Void, Void, Boolean> {

		CategoryItem item;

		public  InitDetailContentTask(CategoryItem categoryItem){
			this.item =categoryItem;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (mContext != null) {
				disablePageView();
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) { 
			try {
				// Requests the current page of the category by its name. Only a non-empty page is
				// cached, so an empty or failed page leaves no key and the no-found view appears.
				mPostItemList = PostContentManager.getInstance().getPostList(mContext,String.valueOf(mPageNumber), item.getName());
				if(mPostItemList !=null && mPostItemList.size() > 0){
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

			if (mContext != null) {

				// Paging is enabled again before the new content and arrows are drawn.
				enablePageView();

				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.GONE);
				}
				populateCategoryDetailsContents();
				updateArrow();
			}	
		}

	}

	private void populateCategoryDetailsContents() {
		// The current page must be cached: a failed or empty later page shows the no-found view.
		if (mHashMapList !=null && mHashMapList.get(mPageNumber) != null) {
			if (null == mCategoryDetailsAdapter) {
				mCategoryDetailsAdapter = new CategoryDetailsAdapter(mContext);
			}

			mGridView.setVisibility(View.GONE);
			mCategoryPostListParentView.setVisibility(View.VISIBLE);
			mCategoryPostListTitlebarLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mCategoryPostSearchView.setVisibility(View.GONE);
			mCategotyNoFoundView.setVisibility(View.GONE);
			mBottomViewsLayout.setVisibility(View.VISIBLE);

			// The adapter always shows the cached page for mPageNumber, so a return to a visited
			// page needs no network.
			mCategoryDetailsAdapter.setList(mHashMapList.get(mPageNumber));
			mCategoryDetailsAdapter.setOnSocialButtonListener(CategoryFragment.this);
			mListView.setAdapter(mCategoryDetailsAdapter);
			// Set on, then cleared by handler message 4 on the next pass of the message loop.
			mListView.setRefreshing(true);
			mHandler.sendEmptyMessage(4);
			if(mHashMapList.get(mPageNumber) !=null){
				// The total is taken from the found value of the shown page's first item, so the
				// label stays correct for cached pages.
				mPageValueTextview.setText(String.valueOf(mPageNumber)+AppConstants.OF+AppUtils.getPageNumber(Integer.parseInt(mHashMapList.get(mPageNumber).get(0).getFound())));	
			}
		} else {
			// Marks the failure as a posts page, so retry reloads this category.
			isPostNofound =true;
			mGridView.setVisibility(View.GONE);
			mCategoryPostListParentView.setVisibility(View.VISIBLE);
			mCategoryPostListTitlebarLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// With no data the label shows the current page as its own total, for example 2 with
			// the total 2.
			mPageValueTextview.setText(String.valueOf(mPageNumber)+AppConstants.OF+mPageNumber);
			mCategotyNoFoundView.setVisibility(View.VISIBLE);

			if (AppUtils.isInternetConnected(mContext)) {
				mNoListFound.setText(getString(R.string.no_found_list));
				mCategoryNoInternetImageview.setVisibility(View.GONE);
			} else {
				mNoListFound.setText(getString(R.string.no_internet));
				mCategoryNoInternetImageview.setVisibility(View.VISIBLE);
			}			
		}
	}


	TextWatcher mEdittextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			// Each keystroke cancels the pending search and schedules a new one after
			// SEARCH_LIST_DURATION, so the search runs only once typing pauses. Clearing the box
			// shows the category grid again.
			mSearchString = text.toString().trim();
			if (!TextUtils.isEmpty(mSearchString) && mSearchString.length() > 0) {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, AppConstants.SEARCH_LIST_DURATION);
			} else {
				populateContents();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private void startSearchTask() {

		// Only one search runs at a time. A newer one cancels the older.
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}

		mSearchTask = new SearchTask();
		mSearchTask.execute();

	}

	/**
	 * Searches the titles of all cached pages in the background and then shows the matches.
	 */
	public class SearchTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			if (mContext != null) {
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) { 
			try {
				if(mHashMapList !=null && mHashMapList.size() >0){
					ArrayList<PostItem> postList =new ArrayList<PostItem>(); 
					// Pages are reached one step at a time from page 1, so the keys 1 through size
					// are the cached pages. A missing key makes get return null, addAll throws,
					// and the task returns false.
					for(int position =0; position <mHashMapList.size(); position++){
						postList.addAll(mHashMapList.get(position+1));
					}
					mSearchItemsList = getSearchList(postList, mSearchString);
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
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.GONE);
				}
				// Runs regardless of the result, so a failed search shows whatever the last match
				// list held.
				populateSearchContents();
			}	
		}
	}

	private void populateSearchContents() {
		// Matches replace the adapter's list, so the post arrows and taps then work on the search
		// results.
		if (mSearchItemsList != null && mSearchItemsList.size() > 0) {
			if (null == mCategoryDetailsAdapter) {
				mCategoryDetailsAdapter = new CategoryDetailsAdapter(getActivity());
			}

			mListView.setVisibility(View.VISIBLE);
			mNoListFound.setVisibility(View.GONE);
			mCategoryDetailsAdapter.setList(mSearchItemsList);
			mCategoryDetailsAdapter.setOnSocialButtonListener(CategoryFragment.this);
			mListView.setAdapter(mCategoryDetailsAdapter);
		} else {
			mNoListFound.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null for a null or empty input. Otherwise it returns copies of the posts whose
	 * lowercased title contains the lowercased mSearchString field, which is lowercased in place.
	 * For example, "Weight" matches the title "Best weight tips".
	 */
	private ArrayList<PostItem> getSearchList(
			ArrayList<PostItem> postItemList, String searchString) {
		ArrayList<PostItem> list = null;
		if (postItemList != null && postItemList.size() > 0) {
			list = new ArrayList<PostItem>();
			for (int i = 0; i < postItemList.size(); i++) {
				String title = postItemList.get(i).getTitle().toLowerCase();
				mSearchString = mSearchString.toLowerCase();
				if (!TextUtils.isEmpty(title)) {
					if (title.contains(mSearchString)) {
						// Copies the fields one by one into a new PostItem rather than adding the
						// original item.
						PostItem postItem = new PostItem();
						postItem.setFound(postItemList.get(i).getFound());
						postItem.setID(postItemList.get(i).getID());
						postItem.setSiteID(postItemList.get(i).getSiteID());
						postItem.setAuthor(postItemList.get(i).getAuthor());
						postItem.setDate(postItemList.get(i).getDate());
						postItem.setTitle(postItemList.get(i).getTitle());
						postItem.setURL(postItemList.get(i).getuRL());
						postItem.setContent(postItemList.get(i).getContent());
						postItem.setSlug(postItemList.get(i).getSlug());
						postItem.setCommentCount(postItemList.get(i).getCommentCount());
						postItem.setLikeCount(postItemList.get(i).getLikeCount());
						postItem.setPostThumbnail(postItemList.get(i).getPostThumbnail());
						postItem.setFeaturedImage(postItemList.get(i).getFeatured_image());
						list.add(postItem);
					}
				}

			}

		}
		return list;
	}


	@Override
	public void onFBIconClick(int position, PostItem postItem) {
		// Passes the title and, as the body, the description and link on separate lines.
		AppUtils.shareOnFB(mContext, postItem.getTitle(),postItem.getDescription()+"\n"+ postItem.getuRL());

	}


	@Override
	public void onWhatsupIconClick(int position, PostItem postItem) {
		// Builds one block of text from the title, description and link, one per line.
		String data =postItem.getTitle()+"\n"+postItem.getDescription()+
				"\n"+postItem.getuRL();
		AppUtils.shareOnWhatsApp(mContext, data);
	}

	/**
	 * Builds a themed one- or two-button dialog. isDismiss hides the cancel button. For every
	 * caller, OK dismisses and then finishes the hosting activity.
	 */
	private void showCustomDialog(String title, String message, String okButton, String cancelButton, boolean isDismiss) {
		LayoutInflater infalInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = infalInflater.inflate(R.layout.custom_dialog_view,
				null); 


		RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		Button mOkButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button mCancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mOkButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mCancelButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));

		LinearLayout button_layout = (LinearLayout) dialogView
				.findViewById(R.id.button_layout);
		button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		TextView mTitleTextView = (TextView) dialogView
				.findViewById(R.id.title_textview);
		TextView mMessageTextView = (TextView) dialogView
				.findViewById(R.id.message_textview);

		ImageView button_divider = (ImageView) dialogView
				.findViewById(R.id.button_divider);

		// Only one custom dialog is kept in mCustomDialog. An open one is dismissed before it is
		// replaced.
		if (null != mCustomDialog) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		mCustomDialog = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);

		mCustomDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog. Returning false still lets the key go to default
				// handling.
				if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		mCustomDialog
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});

		// A touch outside does not close this dialog, unlike the download option dialog.
		mCustomDialog.setCanceledOnTouchOutside(false);
		mTitleTextView.setText(title);
		mMessageTextView.setText(message);

		if (isDismiss) {
			mOkButton.setText(okButton);
			mCancelButton.setVisibility(View.GONE);
			button_divider.setVisibility(View.GONE);
		} else {
			mOkButton.setText(okButton);
			mCancelButton.setText(cancelButton);
		}
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
				getActivity().finish();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});

		mCustomDialog.show();
	}


	private void shareClicked(String subject,	String text) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// The chooser lets the user pick the app that receives the plain text.
		startActivity(Intent.createChooser(shareIntent,getString(R.string.share_via)));
	}


	private void launchWebview(){

		if(mPostItem !=null){

			if(AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED){
				// In content mode the post's HTML is rendered. Otherwise its link is loaded.
				mURL = mPostItem.getContent();
			}else{
				mURL = mPostItem.getuRL();
			}

			mTitle.setText(mPostItem.getTitle());
			mCategoryPostWebviewParent.setVisibility(View.VISIBLE);
			mCategoryPostListParentView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mBottomViewsLayout.setVisibility(View.GONE);
			mCategoryPostSearchView.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);

			// Settings and clients are applied before anything is loaded into the view.
			loadUrl();

			if (TextUtils.isEmpty(mURL)) {
				showCustomDialog(getString(R.string.error), getString(R.string.wrong_url), getString(R.string.ok), getString(R.string.cancel), false);
			}else{
				if(AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED){
					// Wraps the HTML in a responsive page, with AppConfig.BASE_URL as the base so
					// relative links in the content resolve against it.
					mWebView.loadDataWithBaseURL(AppConfig.BASE_URL, AppUtils.getResponsivePage(mContext, mPostItem.getTitle(), mURL),  "text/html", "utf-8",null);
					// The history is cleared once when this page finishes, so the back arrow
					// cannot return to the previous post.
					ClearHistory = true;
					webviewUpdateArrows();
				}else{
					// In link mode the view is cleared before loading the new address.
					stopWebview();
					mWebView.loadUrl(mURL);
					ClearHistory = true;
					webviewUpdateArrows();
				}

				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.VISIBLE);
				}	
			}

		}else{
			// With no post selected, the error dialog appears, and its OK finishes the activity.
			showCustomDialog(getString(R.string.error), getString(R.string.wrong_url), getString(R.string.ok), getString(R.string.cancel), false);
		}
	}


	/**
	 * Set by launchWebview and consumed by onPageFinished, which then clears the history exactly
	 * once.
	 */
	private Boolean ClearHistory =false;
	/**
	 * Returns from a post to the list. It cancels any posts fetch, hides the spinner and clears
	 * the WebView before the list is shown.
	 */
	private void launchListView(){

		if(mInitDetailContentTask !=null){
			mInitDetailContentTask.cancel(true);
			mInitDetailContentTask =null;
		}

		if(mProgressBar !=null){
			mProgressBar.setVisibility(View.GONE);
		}

		stopWebview();

		mCategoryPostListParentView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mBottomViewsLayout.setVisibility(View.VISIBLE);
		mCategoryPostWebviewParent.setVisibility(View.GONE);
	}


	@TargetApi(11)
	private void updateWebViewSettings() {



		// Four stored preferences decide caching, JavaScript, scrollbars and zoom for each load.
		boolean cacheMode = SettingsPreferences.isCacheEnabled(mContext);
		boolean javaScript = SettingsPreferences.isJavascriptEnabled(mContext);
		boolean scrollBar = SettingsPreferences.isScrollbarEnabled(mContext);
		boolean zoom = SettingsPreferences.isZoomEnabled(mContext);

		WebSettings ws = mWebView.getSettings();
		ws.setAppCacheEnabled(cacheMode);
		if (cacheMode) {
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// With caching on, the cache is used when present and may grow to 8 × 1024 × 1024
			// bytes, which is 8 MiB. With caching off, the network is always used.
			ws.setAppCacheMaxSize(8 * 1024 * 1024);
		} else {
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		ws.setJavaScriptEnabled(javaScript);

		mWebView.setHorizontalScrollBarEnabled(scrollBar);
		mWebView.setVerticalScrollBarEnabled(scrollBar);

		ws.setBuiltInZoomControls(zoom);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ws.setDisplayZoomControls(zoom);
		} else {
			// Older WebViews: swap in a zoom controller through reflection
			try {
				// Replaces a private field of the WebView by reflection. Each failure is only
				// logged and the zoom setting is skipped.
				Field f = WebView.class.getDeclaredField("mZoomButtonsController");
				f.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
				if(zoom){
					mZoomButtonsController.getZoomControls().setVisibility(View.VISIBLE);
				} else{
					mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
				}
				try {
					f.set(mWebView, mZoomButtonsController);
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



	public void loadUrl() {

		// The view takes focus so that page input fields can receive the keyboard.
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		WebSettings webSettings = mWebView.getSettings();

		if(AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED){
			// Content mode lays the HTML out in a single column without a wide viewport.
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setUseWideViewPort(false);	
		}

		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		// Databases and geolocation permissions are stored under the app's own databases folder,
		// built from the package name.
		webSettings.setDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");		
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		updateWebViewSettings();

		// Forwards load progress to the circular bar and hides it at 100.
		mWebView.setWebChromeClient(new WebChromeClient()  
		{  

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				uploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("*/*");  
				getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE );  
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

				uploadMessage = uploadMsg;  
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
				intent.addCategory(Intent.CATEGORY_OPENABLE);  
				intent.setType("*/*");  
				getActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);  
			}


			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

				uploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("*/*");  
				getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);  
			}

			@Override
			public void onProgressChanged(WebView view, int progress)  
			{  
				if(mProgressBar !=null){
					mProgressBar.setProgress(progress);
				}

				if(progress ==100)  
				{
					if(mProgressBar !=null){
						if(mProgressBar !=null){
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}  
			}  
		});

		// Drives the progress bar, the history clearing and the arrow state, and intercepts links
		// before the WebView loads them.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load only hides the spinner. Nothing else is shown.
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.VISIBLE);
				} 

				// Each page start installs a fresh chrome client with the file-chooser and
				// progress handling. It takes the place of the GeoWebChromeClient set at the end
				// of loadUrl and extends it, so the geolocation prompt stays.
				mWebView.setWebChromeClient(new GeoWebChromeClient()  
				{  

					public void openFileChooser(ValueCallback<Uri> uploadMsg) {

						uploadMessage = uploadMsg;  
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
						i.addCategory(Intent.CATEGORY_OPENABLE);  
						i.setType("*/*");  
						getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE );  
					}

					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

						uploadMessage = uploadMsg;  
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
						intent.addCategory(Intent.CATEGORY_OPENABLE);  
						intent.setType("*/*");  
						getActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);  
					}


					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

						uploadMessage = uploadMsg;  
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
						i.addCategory(Intent.CATEGORY_OPENABLE);  
						i.setType("*/*");  
						getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);  
					}

					@Override
					public void onProgressChanged(WebView view, int progress)  
					{  
						if(mProgressBar !=null){
							mProgressBar.setProgress(progress);
						}

						if(progress ==100)  
						{
							if(mProgressBar !=null){
								mProgressBar.setVisibility(View.GONE);
							}
						}  
					}  
				});

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Clears the history only for the first page to finish after a new post was
				// opened, then redraws the arrows from the remaining history.
				if(ClearHistory){
					ClearHistory = false;
					mWebView.clearHistory();
				}
				webviewUpdateArrows();
				if(mProgressBar !=null){
					mProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Records every intercepted link first, because the dialogs and tasks below read
				// mClikedUrl rather than the parameter.
				if (null != mContext) {
					mClikedUrl = url;

					if (AppUtils.isInternetConnected(mContext)) {

						try{

							// Each branch that returns true keeps the WebView from loading the
							// link itself. Any exception falls through to the default handling.
							if (url.startsWith("tel:")) {
								// Phone links open the dialer with the number filled in and do not
								// place the call.
								Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
								mContext.startActivity(tel);
								return true;
							}else if (url.endsWith(".pdf") || url.endsWith(".txt") || url.endsWith(".zip")
									|| url.endsWith(".rar") || url.endsWith(".xls") || url.endsWith(".xlsx") 
									|| url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pages") 
									|| url.endsWith(".ai") || url.endsWith(".ppt") || url.endsWith(".pptx")  
									|| url.endsWith(".dxf") || url.endsWith(".svg") || url.endsWith(".psd") 
									|| url.endsWith(".tiff") || url.endsWith(".ttf") ||  url.endsWith(".xps")
									|| url.endsWith(".eps") || url.endsWith(".ps")) {

								// The stored setting has three cases: both shows the choice
								// dialog, download-only downloads at once, and play-only opens the
								// link. Document links use URL_TYPE_GOOGLE_DOC, so playOnly shows
								// them in the online document viewer.
								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.webview_dialog_settings), getString(R.string.view_online), getString(R.string.yes), getString(R.string.no),true,AppConstants.URL_TYPE_GOOGLE_DOC);
								}else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);	
								}
								else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly(AppConstants.URL_TYPE_GOOGLE_DOC);

								}

								return true;
							}else if (url.startsWith("sms:")) {
								Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
								mContext.startActivity(sms);
								return true;
							} else if (url.startsWith("mailto:")) {
								Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
								mContext.startActivity(emailIntent);
								return true;
							} else if (url.startsWith("share:")) {
								// Takes the text after the first colon, URL-decodes it, and shares
								// it appended to a fixed video watch link with a fixed subject.
								String[] shareString = url.split(":");
								try {
									String shareVideoID = URLDecoder.decode(shareString[1], "UTF-8");
									Intent shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.setType("text/plain");
									shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v=" + shareVideoID);
									shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Interesting for you, check this!");
									mContext.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							}
							else if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".PNG")
									|| url.endsWith(".JPG") || url.endsWith(".gif") || url.endsWith(".GIF")
									|| url.endsWith(".jpeg") || url.endsWith(".JPEG")) {

								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.view_image), getString(R.string.yes), getString(R.string.no),true,"image/*");
								}else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);	
								}
								else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("image/*");
								}

								return true;
							}
							else if (url.endsWith(".mp3") || url.endsWith(".MP3")) {

								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no),true, "audio/mp3");
								}else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);	
								}
								else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("audio/mp3");
								}

								return true;

							}
							else if (url.endsWith(".mp4") || url.endsWith(".MP4")
									||  url.endsWith(".dat") || url.endsWith(".DAT")) {

								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true,"video/mp4");
								}else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);	
								}
								else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("video/mp4");

								}
								return true;

							} else if (url.endsWith(".3gp")) {

								if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)){
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true,"video/3gp");
								}else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)){
									downloadOnly(url);	
								}
								else if(SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)){
									playOnly("video/3gp");
								}
								return true;

							}else if(url.contains(AppConstants.WP_DOWNLODER_CHECKER)){
								// The download task takes the link; the WebView does not load it.
								new InitDownloadTask().execute();
								return true;
							}

						}catch(Exception e){
							e.printStackTrace();
						}

					} else {
						// Offline, the link is not handled here. The error dialog appears, with
						// its OK finishing the activity, and the link then falls through to
						// default handling.
						if(mProgressBar !=null){
							mProgressBar.setVisibility(View.GONE);
						}
						showCustomDialog(getString(R.string.error), getString(R.string.no_internet),getString(R.string.ok), getString(R.string.cancel), true);
					}

				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// This last call wins, so pages start with the geolocation client until onPageStarted
		// installs the fuller one.
		mWebView.setWebChromeClient(new GeoWebChromeClient());

	}


	public class GeoWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Asks the user before granting geolocation to an origin
			if (mContext == null) {
				// With no context to show a dialog, the request is denied. The last argument false
				// means the answer is not remembered, so the next request asks again.
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(mContext)
			.setTitle(origin)
			.setMessage("Allow " + origin + " to access your location?")
			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each choice, including cancelling the dialog, answers the callback exactly
					// once and is not remembered.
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
	 * Looks up the MIME type of mClikedUrl off the main thread, then starts the DownloadManager
	 * transfer on the main thread.
	 */
	public class InitDownloadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// mimeType holds the MIME type and mimeExtension its file extension; a failed lookup
			// leaves neither from an earlier link.
			mimeType = null;
			mimeExtension = null;
			try{

				// getMimeTypeFromHttpost works on the link, and guessExtensionFromMimeType maps
				// the type it returns to an extension. Any exception leaves both fields null.
				mimeType = AppUtils.getMimeTypeFromHttpost(mClikedUrl);
				mimeExtension = MimeUtils.guessExtensionFromMimeType(mimeType);

			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}


			// Always true, so the download starts even when the lookup failed.
			return true;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (mContext != null) {

				// An extension gains a leading dot and anything else becomes empty. For example,
				// pdf becomes .pdf, and a null extension gives a file name with no suffix.
				mimeExtension = TextUtils.isEmpty(mimeExtension) ? "" : "."+mimeExtension;

				startDownload();
			}	
		}

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)  
	{  
		if(requestCode==FILECHOOSER_RESULTCODE)  
		{  
			// A result with no pending callback is ignored.
			if (null == uploadMessage) return;  
			// Cancelling or getting no data answers the callback with null, so the page still gets
			// a reply. Clearing it afterwards stops a second result from reaching the same
			// callback.
			Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null : intent.getData();    
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;
		}
	}

	/**
	 * Offers download or view for an intercepted file link, with download preselected. A
	 * one-button dialog shows OK in place of okButton. The type is passed on to playOnly if view
	 * is chosen.
	 */
	private void showDownloadOptionCustomDialog(String title, String message, String okButton, String cancelButton, boolean singleButton, final String type ) {
		LayoutInflater infalInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = infalInflater.inflate(R.layout.custome_list_dialog_view, null); 
		Button mOkButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button mCancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

		TextView mTitleTextView = (TextView) dialogView.findViewById(R.id.title_textview);
		TextView mD_alwaysTextView = (TextView) dialogView.findViewById(R.id.do_always_textview);
		final TextView mPlayTextView = (TextView) dialogView.findViewById(R.id.play_online_textview);
		TextView mForegroundTextView = (TextView) dialogView.findViewById(R.id.download_now_textview);

		final RadioButton mDownloadNowRadioButton =(RadioButton) dialogView.findViewById(R.id.download_now);  
		final RadioButton mPlayRadioButton =(RadioButton) dialogView.findViewById(R.id.play_online);  
		final CheckBox mDoalWaysCheckBox =(CheckBox) dialogView.findViewById(R.id.do_always);

		RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mOkButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mCancelButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		LinearLayout button_layout = (LinearLayout) dialogView.findViewById(R.id.button_layout);

		button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext)); 
		mPlayTextView.setText(message);

		mDownloadNowRadioButton.setChecked(true);
		mPlayRadioButton.setButtonDrawable(R.drawable.ic_radio_button_normal);
		mDownloadNowRadioButton.setButtonDrawable(R.drawable.ic_radio_button_selected);

		if (null != mCustomDialog) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		// Both options are always offered, whatever the current download setting.
		mPlayRadioButton.setVisibility(View.VISIBLE);

		if (singleButton) {
			ImageView button_divider = (ImageView) dialogView
					.findViewById(R.id.button_divider);
			button_divider.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			mOkButton.setText(getString(R.string.ok));
		} else {
			mCancelButton.setVisibility(View.VISIBLE);
		}

		mCustomDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);

		mCustomDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// A touch outside closes this dialog without acting on the link.
		mCustomDialog.setCanceledOnTouchOutside(true);
		mTitleTextView.setText(title);

		// Once do-always is saved, the checkbox is not offered again.
		isDoAlways = SettingsPreferences.isDoAlways(mContext);
		if(isDoAlways){
			mDoalWaysCheckBox.setVisibility(View.GONE);
			mD_alwaysTextView.setVisibility(View.GONE);
		}else{
			mDoalWaysCheckBox.setVisibility(View.VISIBLE);
			mD_alwaysTextView.setVisibility(View.VISIBLE);
		}

		mDoalWaysCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles a local flag and draws the check mark by hand, using custom drawables
				// rather than the default ones.
				isDoAlways = !isDoAlways;
				if(isDoAlways){
					mDoalWaysCheckBox.setChecked(true);
					mDoalWaysCheckBox.setButtonDrawable(R.drawable.ic_check_selected);
				} 
				else{
					mDoalWaysCheckBox.setChecked(false);
					mDoalWaysCheckBox.setButtonDrawable(R.drawable.ic_check_normal);
				}

			}
		});


		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mCustomDialog.dismiss();
				// With do-always set, the chosen option becomes the stored download setting, so
				// later links of these kinds skip this dialog.
				SettingsPreferences.setDoAlways(mContext, isDoAlways);
				if(isDoAlways){
					if(mDownloadNowRadioButton.isChecked()){
						SettingsPreferences.setWebviewDownloadSettings(mContext, AppConstants.WEBVIEW_DOWNLOAD_ONLY);
					}else if(mPlayRadioButton.isChecked()){
						SettingsPreferences.setWebviewDownloadSettings(mContext, AppConstants.WEBVIEW_PLAY_ONLY);
					}
				}
				if(mDownloadNowRadioButton.isChecked()){
					// Nothing is downloaded when no link was recorded.
					if(!TextUtils.isEmpty(mClikedUrl)){
						downloadOnly(mClikedUrl);
					}

				}else if(mPlayRadioButton.isChecked()){
					playOnly(type);

				}
			}
		});


		mDownloadNowRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.saveTracking(getActivity(), AppConstants.DOWNLOAD_ALWAYS_CLICKED);
				// Both radio buttons are updated by hand, checked state and icon alike, because
				// each handler clears the other.
				mDownloadNowRadioButton.setChecked(true);
				mPlayRadioButton.setChecked(false);
				mPlayRadioButton.setButtonDrawable(R.drawable.ic_radio_button_normal);
				mDownloadNowRadioButton.setButtonDrawable(R.drawable.ic_radio_button_selected);


			}
		});

		mPlayRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.saveTracking(getActivity(), AppConstants.VIEW_ALWYAS_CLICKED);
				mPlayRadioButton.setChecked(true);
				mDownloadNowRadioButton.setChecked(false);
				mPlayRadioButton.setButtonDrawable(R.drawable.ic_radio_button_selected);
				mDownloadNowRadioButton.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});

		mCustomDialog.show();

	}


	private void playOnly(String type) {
		if(type.equals(AppConstants.URL_TYPE_GOOGLE_DOC)){
			// Documents open inside this WebView through the online viewer, with the link passed
			// as an encoded query value.
			mWebView.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(mClikedUrl));
		}else{
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Other types go to whichever app handles the link with that MIME type, for example
			// audio/mp3 or video/mp4.
			intent.setDataAndType(Uri.parse(mClikedUrl), type);
			startActivity(intent);
		}
	}

	private void downloadOnly(String url) {
		// Hands the link to EasyManager with the activity, which performs the download.
		EasyManager.getInstance().startDownload(getActivity(),url);		
	}

	/*
	 * Post Title bar arrows
	 */

	private void processArrowPrevious(){

		// Index 0 is the lower bound. Otherwise the previous adapter item is opened in a cleared
		// WebView.
		if(mCurrentSelectedPosition !=0){
			--mCurrentSelectedPosition;
			mPostItem =mCategoryDetailsAdapter.getItem(mCurrentSelectedPosition);
			stopWebview();
			launchWebview();
		}
		updatePostArrows();
	}

	private void processArrowNext(){
		// No bound is checked here. updatePostArrows disables the next view at the last index.
		++mCurrentSelectedPosition;
		mPostItem =mCategoryDetailsAdapter.getItem(mCurrentSelectedPosition);
		stopWebview();
		launchWebview();
		updatePostArrows();
	}


	/**
	 * Bounds come from the size of the page shown, which may be a cached one. E.g. with 10 posts,
	 * index 0 disables previous and index 9 disables next; a single post disables both.
	 */
	private void updatePostArrows(){
		int shown = mCategoryDetailsAdapter != null ? mCategoryDetailsAdapter.getCount() : 0;
		if(shown >0){


			if(shown ==1){
				mWebviewPreviousView.setEnabled(false);
				mWebviewNextView.setEnabled(false);
			}
			else if(mCurrentSelectedPosition ==0){
				mWebviewPreviousView.setEnabled(false);
				mWebviewNextView.setEnabled(true);
			}

			else if(mCurrentSelectedPosition ==(shown-1)){
				mWebviewPreviousView.setEnabled(true);
				mWebviewNextView.setEnabled(false);
			}
			else{
				mWebviewPreviousView.setEnabled(true);
				mWebviewNextView.setEnabled(true);
			}	

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView is paused and resumed together with the fragment.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}


	private void startDownload(){

		try { 
			// From API 11 the file goes through DownloadManager. Below that the link is handed to
			// a viewing app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

				Uri urlToDownload = Uri.parse(mClikedUrl);
				// The file name comes from AppUtils. The extension InitDownloadTask found is
				// appended to it.
				String filename =AppUtils.getWebviewDownloadFileName(mClikedUrl);
				DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(urlToDownload);

				// The download may use mobile data or Wi-Fi, and it notifies when it is visible
				// and when it completes.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				request.allowScanningByMediaScanner(); 
				request.setTitle(AppUtils.getWebviewDownloadFileName(filename));

				// This can be null when the MIME lookup failed.
				request.setMimeType(mimeType);
				request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, filename+mimeExtension);
				request.setDestinationInExternalPublicDir(EasyLibConfig.DOWNLOAD_DIRECTORY_NAME, filename+mimeExtension);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				dm.enqueue(request);

			}else{
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);        
				intent.setData(Uri.parse(mClikedUrl));   
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure, such as a link that cannot be parsed, is only logged. No message is
			// shown.
			e.printStackTrace();
		}
	}




	/**
	 * On destroy
	 */
	@Override
	public void onDestroy() {

		// All cleanup runs only while mContext is set, and that includes the call to
		// super.onDestroy.
		if(mContext !=null){

			if(null !=mActionBroadcastReceiver){
				// Unregisters the receiver that initView registered on this same activity.
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver =null;
			}

			if(mProgressBar !=null){
				mProgressBar =null;
			}



			// Cancelling the tasks, together with the null mContext below, keeps late task results
			// from touching views.
			if (mInitContentTask != null) {
				mInitContentTask.cancel(true);
				mInitContentTask = null;
			} 

			if(mInitDetailContentTask !=null){
				mInitDetailContentTask.cancel(true);
				mInitDetailContentTask =null;
			}

			// Removes every message code the handler uses, then drops the handler, which the
			// pull-to-refresh thread checks for.
			if(mHandler !=null){
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				mHandler.removeMessages(3);
				mHandler.removeMessages(4);
				mHandler.removeMessages(5);
				mHandler =null;
			}

			if(mHashMapList !=null){
				mHashMapList.clear();
				mHashMapList =null;
			}

			if(mWebView !=null){
				mWebView.stopLoading();
				mWebView =null;
			}

			mTopAdsView =null;
			mWebviewBottomAdsView =null;
			mCategoryPostAdsView =null;
			mProgressBar =null;
			mCategoryItemsList =null;
			mPostItemList =null;
			mCategoryItem =null;
			mPostItem =null;
			mCategoryAdapter =null;
			mCategoryDetailsAdapter =null;
			mGridView =null;
			mListView =null;
			mBottomViewsLayout =null;
			mPageValueTextview =null;
			bottomLinear_view =null;
			mArrowLeftView =null;
			mArrowRightView =null;
			rootView =null;
			// Set last, because the checks above depend on it being non-null.
			mContext =null;

			super.onDestroy();
		}
	}

	/*
	 * Inner class for URLDrawable
	 */

	public class   URLDrawable extends BitmapDrawable   {
		/**
		 * The drawable is drawn in place of the bitmap when set. When it is null, draw paints
		 * nothing.
		 */
		protected Drawable  drawable;

		@Override
		public void     draw(Canvas canvas) {
			if(   drawable !=null) {
				drawable.draw(canvas);
			}
		}
	}


}

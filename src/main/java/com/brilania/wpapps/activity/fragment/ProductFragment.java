/*
 * Shows a paged list of products, with a search filter and file downloads. onActivityCreated looks
 * up views on the host activity, then InitContentTask fetches page mPageNumber in the background,
 * caches any non-empty result in mHashMapList, and populateContents draws the cached page. The
 * arrows change mPageNumber and either reuse the cache or fetch again. Typing schedules a delayed
 * SearchTask through mHandler, which filters the most recently fetched list. Tapping a row or its
 * download icon runs InitTask to find the file's MIME type, then startDownload hands the file to
 * the system.
 */
package com.brilania.wpapps.activity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreto.easydownloader.config.EasyLibConfig;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.adapter.ProductAdapter;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.manager.ProductContentManager;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.ProductItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.MimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This page used to display the product
 * 
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProductFragment extends Fragment implements ProductAdapter.DownloadButtonClickListener {

	/**
	 * Set in onAttach and cleared in onDestroy; the task callbacks check it for null to tell
	 * whether the fragment is still alive.
	 */
	private Context mContext;
	/**
	 * Cache of fetched pages keyed by 1-based page number; only non-empty results are stored, so a
	 * revisited page is redrawn without a network call.
	 */
	private HashMap<Integer, ArrayList<ProductItem>>mHashMapList; 
	private View rootView;
	/**
	 * Current 1-based page; initView resets it to 1, and the arrows move it by one.
	 */
	private int mPageNumber;
	private RelativeLayout mProductNoFoundView,mArrowLeftView,mArrowRightView,mBottomAdsView,mBottomPageParentView;
	private LinearLayout mBottomPageView;
	private TextView mNoListFound;
	private ImageView mProductNoInternetImageview,mProductRetryImageview;
	private CircleProgressBar mProgressBar;
	public PullToRefreshListView mListView;	
	private ProductAdapter mProductAdapter;
	private AppCompatEditText mSearchEditBox;
	private String mSearchString;
	/**
	 * mProductItemList is the list returned by the latest fetch, which can differ from the page on
	 * screen; mSearchItemsList holds the last search result.
	 */
	private ArrayList<ProductItem>mProductItemList,mSearchItemsList;
	private InitContentTask mInitContentTask;
	private SearchTask mSearchTask;
	private ActionBrodcastListener mActionBroadcastReceiver;
	private ProductItem mProductItem;
	/**
	 * State of the download being prepared; startDownload reads these fields, so InitTask writes
	 * them back before calling it.
	 */
	private String mUrl,mimeType,mimeExtension;

    private static final String ARG_POSITION = "position";

	/**
	 * Stores the tab position in the arguments under ARG_POSITION so the value survives fragment
	 * re-creation.
	 */
	public static ProductFragment newInstance(int position) {
		ProductFragment fragment = new ProductFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.product_fragment_layout, container, false);
		return rootView;
	}

	/**
	 * Order matters: initView must find the views before updateUI colours them and before the load
	 * task's onPreExecute disables them.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initAds();
		updateUI();
		startLoadTask();
	}

	private void updateUI(){
		mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));	
		mBottomPageView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
	}

	/**
	 * Views are looked up on the host activity rather than on rootView, so this must run after the
	 * activity's layout holds them.
	 */
	private void initView(){
		AppUtils.saveTracking(getActivity(), AppConstants.PRODUCT_TAB_VISITED);
		mPageNumber=1;
		mProductNoFoundView = (RelativeLayout)getActivity().findViewById(R.id.product_no_found_view);
		mProductNoInternetImageview = (ImageView)getActivity().findViewById(R.id.product_no_internet_imageview);
		mProductRetryImageview = (ImageView)getActivity().findViewById(R.id.product_retry_imageview);
		mSearchEditBox = (AppCompatEditText)getActivity().findViewById(R.id.product_edittxt);
		mHashMapList = new HashMap<Integer, ArrayList<ProductItem>>();		
		mBottomPageParentView = (RelativeLayout)getActivity().findViewById(R.id.product_bottom_views_layout);
		mBottomPageView=(LinearLayout)getActivity().findViewById(R.id.product_bottomLinear_view);
		mArrowLeftView=(RelativeLayout)getActivity().findViewById(R.id.product_arrow_left_view);
		mArrowRightView=(RelativeLayout)getActivity().findViewById(R.id.product_arrow_right_view);
		mNoListFound=(TextView)getActivity().findViewById(R.id.product_no_found_textview);
		mProgressBar = (CircleProgressBar)getActivity().findViewById(R.id.product_progress_bar);
		mListView = (PullToRefreshListView)getActivity().findViewById(R.id.product_list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// The adapter index is one less than the list position; for example, a tap on
				// position 3 opens adapter item 2.
				ProductItem mProductItem=mProductAdapter.getItem(position-1);
				if(AppUtils.isInternetConnected(mContext)){
					if(mProductItem!=null){
						ProductFragment.this.mProductItem=mProductItem;
						// The download address is the fixed prefix, the post name, the checker
						// constant and the item ID joined in that order.
						String mUrl="http://downloads.example/download/"+mProductItem.getPostName()+AppConstants.WP_DOWNLODER_CHECKER+mProductItem.getID();
						ProductFragment.this.mUrl=mUrl;
						new InitTask().execute();
					}
				} else {
					AppUtils.showToast(mContext, getString(R.string.no_internet));
				}
			}
		});

		mListView.setPullDownStateListener(new PullToRefreshListView.PullDownStateListener() {

			@Override
			public void onRefresh(final PullToRefreshListView mPullToRefreshListView) {
				mListView.setRefreshing(true);
				// A plain thread waits one second and then posts message 2 to the main thread; the
				// reload and the end of the refresh indicator happen there.
				new Thread(){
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
					};
				}.start();
			}

		});

		// Registered once: a recreated view keeps the receiver that onDestroy unregisters.
		if (mActionBroadcastReceiver == null) {
			mActionBroadcastReceiver = new ActionBrodcastListener();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
			getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
		}

		mSearchEditBox.addTextChangedListener(mEdittextWatcher);
		mArrowLeftView.setOnClickListener(clickListener);
		mArrowRightView.setOnClickListener(clickListener);
		mProductRetryImageview.setOnClickListener(clickListener);

	}

	private void initAds(){
		mBottomAdsView = (RelativeLayout)getActivity().findViewById(R.id.download_tabs_bottom_ads_view);	
		AppUtils.setAdsView(mContext,mBottomAdsView, AdsProvider.getBannerId4(mContext));
	}

	@Override
	public void onAttach(Activity activity) {
		// Saved before super so mContext is ready for every later callback.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Locks paging and row taps while a page loads; InitContentTask's onPostExecute turns them
	 * back on.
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

	/**
	 * Cancelling the previous task first means a cancelled AsyncTask skips onPostExecute, so only
	 * the newest fetch redraws the list.
	 */
	public void startLoadTask(){
		if(AppUtils.isInternetConnected(mContext)){
			if (mInitContentTask != null) {
				mInitContentTask.cancel(true);
				mInitContentTask = null;
			}
			mInitContentTask = new InitContentTask();
			mInitContentTask.execute();
		}  else {
			AppUtils.showToast(mContext, mContext.getString(R.string.no_internet));
		}
	}

	private void populateContents(){
		// The page shown decides, which may be a cached one after a later page came back empty.
		ArrayList<ProductItem> page = mHashMapList.get(mPageNumber);
		// A page counts as empty when it is missing, has no items, or its first item carries the
		// NO_PRODUCT_FOUND message that marks a server reply with no products.
		if(page!=null && page.size()>0 && !page.get(0).getMessage().equals(AppConstants.NO_PRODUCT_FOUND)){
			if(mProductAdapter==null){
				mProductAdapter = new ProductAdapter(mContext);
			}
			mListView.setVisibility(View.VISIBLE);
			mBottomPageParentView.setVisibility(View.VISIBLE);
			mProductAdapter.setList(mHashMapList.get(mPageNumber));
			mProductNoFoundView.setVisibility(View.GONE);
			mProductAdapter.setOnDownloadButtonListener(this);
			mListView.setAdapter(mProductAdapter);
			// The refresh indicator is shown here and cleared when message 3 reaches the handler,
			// which also tells the adapter its data changed.
			mListView.setRefreshing(true);		
			mHandler.sendEmptyMessage(3); 
			updateArrow();
		}else{
			mListView.setVisibility(View.GONE);
			mProductNoFoundView.setVisibility(View.VISIBLE);
			if(AppUtils.isInternetConnected(mContext)){
				mNoListFound.setText(getString(R.string.no_found_list));
				mProductNoInternetImageview.setVisibility(View.GONE);
			} else {
				mNoListFound.setText(getString(R.string.no_internet));
				mProductNoInternetImageview.setVisibility(View.VISIBLE);
			}

			// The paging bar stays shown when the last fetch returned the not-found marker, and is
			// hidden when the fetch returned nothing at all.
			if(mProductItemList!= null && mProductItemList.size()>0 && mProductItemList.get(0).getMessage().equals(AppConstants.NO_PRODUCT_FOUND)){
				mBottomPageParentView.setVisibility(View.VISIBLE);
			} else {
				mBottomPageParentView.setVisibility(View.GONE);
			}
		}
	}

	View.OnClickListener  clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(R.id.product_arrow_left_view == v.getId()){
				processArrowLeft();
			}else if(R.id.product_arrow_right_view == v.getId()){
				processArrowRight();
			}else if(R.id.product_retry_imageview == v.getId()){
				// The retry button hides the empty view before reloading; it tries again on the
				// same mPageNumber.
				mProductNoFoundView.setVisibility(View.GONE);
				startLoadTask();
			}
		}
	};


	/**
	 * The page number goes up before any checks. A fetch or a cache read happens only when the
	 * latest fetch was a real page and not the not-found marker; otherwise nothing loads, and
	 * updateArrow still runs.
	 */
	private void processArrowRight(){
		mPageNumber=mPageNumber+1;
		if(mHashMapList!=null && mHashMapList.size()>0){
			if(mProductItemList==null || (mProductItemList!=null && mProductItemList.get(0).getMessage().equals(AppConstants.NO_PRODUCT_FOUND))){

			}else{
				if(mHashMapList.containsKey(mPageNumber)){
					populateContents();
				}else{
					if(AppUtils.isInternetConnected(mContext)){
						startLoadTask();
					} else {
						AppUtils.showToast(mContext, getString(R.string.no_internet));
					}
				}
			}
		}
		updateArrow();
	}

	/**
	 * Left is enabled on every page but the first. Right is disabled when the latest fetch gave
	 * null, an empty list or the not-found marker. For example, on page 2 after a real page, both
	 * arrows are enabled.
	 */
	private void updateArrow(){
		if(mPageNumber!=1){
			mArrowLeftView.setEnabled(true);
		}else{
			mArrowLeftView.setEnabled(false);	
		}
		if(mProductItemList==null || (mProductItemList!=null &&mProductItemList.size()<=0) ||
				(mProductItemList!=null && mProductItemList.get(0).getMessage().equals(AppConstants.NO_PRODUCT_FOUND))){
			mArrowRightView.setEnabled(false);	
		}else{
			mArrowRightView.setEnabled(true);	
		}
	}

	/**
	 * On page 1 this only refreshes the arrows; otherwise it steps back and redraws from the
	 * cache, fetching only if that page was never stored.
	 */
	private void processArrowLeft(){
		if(mPageNumber!=1){
			mPageNumber=mPageNumber-1;
			if(mHashMapList.containsKey(mPageNumber)){
				populateContents();
			} else {
				if(AppUtils.isInternetConnected(mContext)){
					startLoadTask();
				} else {
					AppUtils.showToast(mContext, getString(R.string.no_internet));
				}   		
			}
		}
		updateArrow();
	}

	TextWatcher mEdittextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The text is trimmed, so input made only of spaces counts as empty and restores the
			// current page instead of searching.
			mSearchString=s.toString().trim();
			if (!TextUtils.isEmpty(mSearchString) && mSearchString.length() > 0) {
				// Debounce: each keystroke drops the pending search and posts a new one after
				// SEARCH_LIST_DURATION, so a search runs only once typing pauses for that long.
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, AppConstants.SEARCH_LIST_DURATION);
			} else {
				populateContents();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void startSearchTask() {
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
		mSearchTask = new SearchTask();
		mSearchTask.execute();
	}

	/**
	 * A null or empty result hides the list and shows the no-found text; it does not fall back to
	 * the page.
	 */
	private void populateSearchContents(){
		if(mSearchItemsList!=null && mSearchItemsList.size()>0){
			if(mProductAdapter==null){
				mProductAdapter = new ProductAdapter(mContext);
			}
			mListView.setVisibility(View.VISIBLE);
			mNoListFound.setVisibility(View.GONE);
			mProductAdapter.setList(mSearchItemsList);
			mProductAdapter.setOnDownloadButtonListener(this);
			mListView.setAdapter(mProductAdapter);
		}else{
			mListView.setVisibility(View.GONE);
			mNoListFound.setVisibility(View.VISIBLE);
		}
	}	

	/**
	 * Runs on the main thread. Message 1 starts the debounced search, 2 reloads after
	 * pull-to-refresh and stops the indicator, and 3 refreshes the adapter and stops the
	 * indicator. Each case first drops any queued copies of its own message.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mHandler.removeMessages(1);
				startSearchTask();
				break;
			case 2:
				mHandler.removeMessages(2);
				startLoadTask();
				mListView.setRefreshing(false);
				break;
			case 3:
				mHandler.removeMessages(3);
				if(mProductAdapter!=null){
					mProductAdapter.notifyDataSetChanged();
					mListView.setRefreshing(false);
				}
				break;
			}
		};
	};

	/**
	 * Returns null when the input list is null or empty; otherwise returns a new list of copies of
	 * every item whose lower-cased title contains mSearchString. mSearchString is lower-cased in
	 * place. For example, a search for "Diet" matches the title "Fast Diet Plan".
	 */
	private ArrayList<ProductItem> getSearchList(ArrayList<ProductItem>mList,String searchContent){
		ArrayList<ProductItem>searchList=null;
		if(mList!=null && mList.size()>0){
			searchList = new ArrayList<ProductItem>();
			for(int i=0;i<mList.size();i++){
				String title=mList.get(i).getPostTitle().toLowerCase();
				mSearchString=mSearchString.toLowerCase();
				if (!TextUtils.isEmpty(title) && title.contains(mSearchString)) {
					// The match is a fresh ProductItem holding only the fields copied below, so
					// changes to search results do not touch the cached page items.
					ProductItem mProductItem = new ProductItem();
					mProductItem.setID(mList.get(i).getID());
					mProductItem.setIcon(mList.get(i).getIcon());
					mProductItem.setPackageSize(mList.get(i).getPackage_size());
					mProductItem.setDownloadCount(mList.get(i).getDownloadCount());
					mProductItem.setViewCount(mList.get(i).getViewCount());
					mProductItem.setPostDate(mList.get(i).getPostDate());
					mProductItem.setPostTitle(mList.get(i).getPostTitle());
					mProductItem.setPostContent(mList.get(i).getPostContent());
					mProductItem.setPostName(mList.get(i).getPostName());
					searchList.add(mProductItem);
				}
			}
		}
		return searchList;
	}

	@Override
	public void onDownloadIconClick(int position, ProductItem mItem) {
		if(AppUtils.isInternetConnected(mContext)){
			AppUtils.showToast(mContext, getString(R.string.wpdm_download_started));
			if(mItem!=null){
				mProductItem=mItem;
				String mUrl="http://downloads.example/download/"+mItem.getPostName()+AppConstants.WP_DOWNLODER_CHECKER+mItem.getID();
				ProductFragment.this.mUrl=mUrl;
				new InitTask().execute();
			}
		} else {
			AppUtils.showToast(mContext, getString(R.string.no_internet));
		}
	}

	/**
	 * Runs the MIME lookup off the main thread, because it goes over the network, and then starts
	 * the download on the main thread.
	 */
	public class InitTask extends AsyncTask<Void, Void, Boolean> {
		// The product tapped, its type and file extension: a second tap before this task ends
		// sets the fragment's fields anew, so each task keeps its own.
		private final String url = mUrl;
		private final ProductItem item = mProductItem;
		private String type, extension;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				type = AppUtils.getMimeTypeFromHttpost(url);
				extension=MimeUtils.guessExtensionFromMimeType(type);
			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// After onDestroy the context is gone, so the result is dropped and no download is
			// started.
			if (mContext == null) {
				return;
			}
			mUrl=url;
			mProductItem=item;
			mimeType=type;
			// The extension gets its dot here; for example, "pdf" becomes ".pdf", and a missing
			// extension becomes "".
			mimeExtension=TextUtils.isEmpty(extension) ? "" : "."+extension;
			AppUtils.showToast(mContext, getString(R.string.wpdm_download_started));
			startDownload();
		}
	}

	private void startDownload(){
		// API 11 and up hands the file to DownloadManager, which downloads over Wi-Fi or mobile
		// data and shows a notification that stays after completion; older versions open the
		// address in a viewer through ACTION_VIEW.
		if(Build.VERSION.SDK_INT >= 11){
			Uri uri = Uri.parse(mUrl);
			final DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);		
			DownloadManager.Request downloadReq = new DownloadManager.Request(uri);
			downloadReq.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			downloadReq.allowScanningByMediaScanner();
			downloadReq.setTitle(mProductItem.getPostTitle());
			downloadReq.setMimeType(mimeType);
			String fileName = getDownloadFileName(mProductItem.getPostTitle(), mimeExtension);
			downloadReq.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
			downloadReq.setDestinationInExternalPublicDir(EasyLibConfig.DOWNLOAD_DIRECTORY_NAME, fileName);
			downloadReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			downloadManager.enqueue(downloadReq);
		}else{
			Intent mIntent = new Intent();
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setData(Uri.parse(mUrl));		
			startActivity(mIntent);
		}
	}

	/**
	 * Path separators are replaced so the title cannot point into another folder. For example,
	 * "Diet/Plan" with ".pdf" gives "Diet_Plan.pdf", and a bare ".." gives "__".
	 */
	private static String getDownloadFileName(String title, String extension){
		String name = title + extension;
		name = name.replace('/', '_').replace('\\', '_');
		if(name.equals(".") || name.equals("..")){
			name = name.replace('.', '_');
		}
		return name;
	}

	public class InitContentTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext == null)
				return;
			disablePageView();
			if(mProgressBar!=null)
				mProgressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * The fetched list is written to mProductItemList even when empty, since updateArrow and
		 * search read it. Any exception returns false, but onPostExecute ignores the result and
		 * redraws from the cache anyway.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				mProductItemList = ProductContentManager.getInstance().getProductItemList(mContext,String.valueOf(mPageNumber));
				if(mProductItemList!=null && mProductItemList.size()>0){
					mHashMapList.put(mPageNumber,mProductItemList);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mContext == null) {
				return;
			}
			enablePageView();
			if(mProgressBar!=null)
				mProgressBar.setVisibility(View.GONE);
			populateContents();
		}
	}

	/**
	 * Filtering runs in the background on the latest fetched list and shows the progress bar while
	 * it works.
	 */
	public class SearchTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mProgressBar!=null)
				mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				mSearchItemsList = getSearchList(mProductItemList, mSearchString);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(mProgressBar!=null)
				mProgressBar.setVisibility(View.GONE);
			populateSearchContents();
		}
	}

	/**
	 * The receiver is unregistered and the tasks cancelled, and all queued messages are dropped.
	 * mHandler is set to null so the pull-to-refresh thread sees null and posts nothing. Nulling
	 * mContext makes any task callback that still runs return early.
	 */
	@Override
	public void onDestroy() {
		if(mContext!=null){
			if(mActionBroadcastReceiver!=null){
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver=null;
			}

			if (mInitContentTask != null) {
				mInitContentTask.cancel(true);
				mInitContentTask = null;
			}
			if (mSearchTask != null) {
				mSearchTask.cancel(true);
			}
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler = null;

			mBottomAdsView=null;
			mProductNoFoundView=null;
			mProductNoInternetImageview=null;
			mProductRetryImageview=null;
			mProgressBar=null;
			mListView=null;
			mSearchEditBox=null;
			mSearchTask=null;
			mInitContentTask=null;
			mNoListFound=null;
			mProductAdapter=null;
			mProductItemList=null;
			rootView=null;
			mContext=null;

			super.onDestroy();

		}
	}

	/**
	 * Registered once in initView for UPDATE_BACKGROUND_THEME, and reapplies the theme colour to
	 * the progress bar and the paging bar when that broadcast arrives.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			if (mIntent.getAction().equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
				updateUI();
			}
		}
	}
}

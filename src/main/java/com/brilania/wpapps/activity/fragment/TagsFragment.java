/*
 * Drives a three-pane browser for tagged blog posts: a list of tags, the posts under the chosen
 * tag, and one post shown in a web view. Panes switch by toggling visibility, with paired slide
 * animations between the tag and post lists. InitTagsContentTask fetches data from
 * TagsContentManager on a background thread into shared list fields, and its onPostExecute hands
 * them to populate methods that bind the adapters. A Handler receives numbered messages so that
 * delayed, debounced or off-thread requests run on its own thread. Links tapped in the web view
 * are routed by scheme or file suffix to the dialer, messaging, sharing, or a download-or-view
 * dialog. initView must run before any other method, because every view field is looked up there.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.lorreto.easydownloader.config.EasyLibConfig;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.EasyManager;
import com.brilania.wpapps.adapter.TagsListAdapter;
import com.brilania.wpapps.adapter.TagsPostAdapter;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.manager.TagsContentManager;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.model.TagsItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.MimeUtils;
import com.brilania.wpapps.util.SettingsPreferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Implements the post adapter's social-button callback, so the Facebook and WhatsApp icons in a
 * post row report back here; both populate methods register this fragment through
 * setOnSocialButtonListener.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TagsFragment extends Fragment implements TagsPostAdapter.SocialButtonClickListener {
	/**
	 * Bundle key under which newInstance stores the position argument.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * Request code for the file chooser opened from a page's file input; onActivityResult matches
	 * it before answering the pending upload callback.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private View rootView;

	private LinearLayout mTagsWebviewBottomView;
	private RelativeLayout mTagsPostListBack;
	private RelativeLayout mTagsWebviewListBack;
	private TextView mTagsWebviewTitle;
	private TextView mTagsPostListTitle;
	private RelativeLayout mTagsPostTitlebarLayout;
	private RelativeLayout mTagsWebviewTitlebarLayout;
	private RelativeLayout mTagsPostWebviewParent;
	private WebView mWebView;

	public PullToRefreshListView mListView;
	private InitTagsContentTask mInitTagsContentTask;
	private CircleProgressBar mProgressBar;
	private ArrayList<TagsItem> mTagsItemList;
	private TagsItem mTagsItem;
	private PostItem mPostItem;
	private TagsPostAdapter mTagsPostAdapter;
	private TagsListAdapter mTagsListAdapter;
	private TextView mNoListFound;
	private RelativeLayout mWebviewNextView;
	private RelativeLayout mWebviewPreviousView;
	private RelativeLayout mWebviewShareView;
	/**
	 * Adapter index of the post open in the web view. It is one less than the list's click
	 * position and bounds the next and previous post buttons.
	 */
	private int mCurrentSelectedPosition;
	private RelativeLayout mTagNoFoundView;
	private ImageView mTagNoInternetImageview;
	private ImageView mTagRetryImageview;
	/**
	 * Last URL intercepted by shouldOverrideUrlLoading. The download dialog, playOnly,
	 * downloadOnly and the download task read it later, so it has to be set before any of them
	 * runs.
	 */
	private String mClikedUrl;
	private RelativeLayout mTopAdsView;
	private RelativeLayout mTagsWebviewAdsView;
	private RelativeLayout mTagsSearchView;
	private AppCompatEditText mSearchEditBox;
	private ArrayList<PostItem> mSearchItemsList;
	private ArrayList<PostItem> mPostItemsList;
	/**
	 * Records which load produced an empty result: true after a post load, false after a tag load.
	 * The retry button uses it to choose which task to restart.
	 */
	private boolean isPostNofound;
	private SearchTask mSearchTask;
	/**
	 * Trimmed text from the search box. The text watcher writes it on the main thread, and the
	 * background search reads it.
	 */
	private String mSearchString;
	private PullToRefreshListView mTagsPostListView;
	private RelativeLayout tags_Postlist_view_parent;
	private ImageView mTagWebviewArrowLeftImageview;
	private ImageView mTagWebviewArrowRightImageview;
	private RelativeLayout mTagWebviewArrowLeftView;
	private RelativeLayout mTagWebviewArrowRightView;
	/**
	 * Callback from a page's file input that is waiting for a chosen file. onActivityResult
	 * answers it once and then clears it.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * MIME type and dotted extension that InitDownloadTask resolves for the clicked link;
	 * startDownload uses them for the request type and the file name.
	 */
	private String mimeType, mimeExtension;
	private ActionBrodcastListener mActionBroadcastReceiver;
	private Context mContext;
	/**
	 * Working value of the do-always checkbox while the download dialog is open. It is seeded from
	 * the stored preference and saved when OK is pressed.
	 */
	private boolean isDoAlways;
	/**
	 * The one dialog slot shared by both dialog builders. Each builder dismisses whatever is in
	 * the slot before creating a new dialog, so at most one of these dialogs is shown at a time.
	 */
	private Dialog mCustomDialog;
	private String mURL;
	/**
	 * Set just after a post starts loading so that onPageFinished clears the web history once.
	 * That keeps the in-page back arrow from returning to the previously opened post.
	 */
	private Boolean ClearHistory = false;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment. Refresh threads post here to get UI work back onto that thread. Messages: 1
	 * loads the current tag's posts, 2 runs the search, 3 and 4 reload tags or posts after a pull,
	 * 5 and 6 redraw an adapter and stop its spinner. Each case removes its own pending copies
	 * first, so a burst of identical sends runs once.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mHandler.removeMessages(1);
					startTagsLoadTask(AppConstants.TASK_TAGS_POST);
					break;
				case 2:
					// A search also drops a pending post load, so a queued tag click cannot
					// replace the filtered list afterwards.
					mHandler.removeMessages(1);
					mHandler.removeMessages(2);
					startSearchTask();
					break;
				case 3:
					mHandler.removeMessages(3);
					startTagsLoadTask(AppConstants.TASK_TAGS);
					// The pull spinner stops as soon as the reload starts. When the new tags
					// arrive, populateTagsContents turns it on again and message 6 turns it off
					// after the adapter has redrawn.
					mListView.setRefreshing(false);
					break;
				case 4:
					mHandler.removeMessages(4);
					startTagsLoadTask(AppConstants.TASK_TAGS_POST);
					mTagsPostListView.setRefreshing(false);
					break;
				case 5:
					mHandler.removeMessages(5);
					// The adapter is null until the first post load succeeds, so this message does
					// nothing before then.
					if (mTagsPostAdapter != null) {
						mTagsPostAdapter.notifyDataSetChanged();
						mTagsPostListView.setRefreshing(false);
					}
					break;
				case 6:
					mHandler.removeMessages(6);
					if (mTagsListAdapter != null) {
						mTagsListAdapter.notifyDataSetChanged();
						mListView.setRefreshing(false);
					}
					break;
			}
		}
	};

	/**
	 * Builds a fragment whose arguments bundle holds the position under ARG_POSITION.
	 */
	public static TagsFragment newInstance(int position) {
		TagsFragment fragment = new TagsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves adding the view to the container to the fragment
		// manager, which it does once this method returns.
		rootView = inflater.inflate(R.layout.tags_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initAds(mTopAdsView);
		initAds(mTagsWebviewAdsView);
		updateUI();
		startTagsLoadTask(AppConstants.TASK_TAGS);
	}

	/**
	 * Paints the current theme colour onto the progress spinner, the web view's bottom bar and
	 * both title bars. It runs at startup and again when an UPDATE_BACKGROUND_THEME broadcast
	 * arrives.
	 */
	private void updateUI() {
		mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));
		mTagsWebviewBottomView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mTagsPostTitlebarLayout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		mTagsWebviewTitlebarLayout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
	}

	private void initView() {
		AppUtils.saveTracking(getActivity(),AppConstants.TAGS_TAB_VISITED);


		// Views are found through the activity, not rootView. The search covers the whole activity
		// hierarchy, which contains this fragment's layout once it is attached.
		mTagWebviewArrowRightImageview = (ImageView) getActivity().findViewById(R.id.tags_webview_arrow_right_imageview);
		mTagWebviewArrowLeftImageview = (ImageView) getActivity().findViewById(R.id.tags_webview_arrow_left_imageview);
		mTagWebviewArrowLeftView = (RelativeLayout) getActivity().findViewById(R.id.tags_webview_arrow_left_view);
		mTagWebviewArrowRightView = (RelativeLayout) getActivity().findViewById(R.id.tags_webview_arrow_right_view);

		mTagNoFoundView = (RelativeLayout) getActivity().findViewById(R.id.tags_no_found_view);
		mTagNoInternetImageview = (ImageView) getActivity().findViewById(R.id.tags_no_internet_imageview);
		mTagRetryImageview = (ImageView) getActivity().findViewById(R.id.tags_retry_imageview);

		mTagsWebviewBottomView = (LinearLayout) getActivity().findViewById(R.id.tags_webview_bottom_view);

		mTagsPostListBack = (RelativeLayout) getActivity().findViewById(R.id.tags_post_list_back);
		mTagsWebviewListBack = (RelativeLayout) getActivity().findViewById(R.id.tags_webview_list_back);
		mTagsWebviewTitle = (TextView) getActivity().findViewById(R.id.tags_webview_title);
		mTagsPostListTitle = (TextView) getActivity().findViewById(R.id.tags_Postlist_title);
		mTagsPostTitlebarLayout = (RelativeLayout) getActivity().findViewById(R.id.tags_post_titlebar_layout);
		mTagsWebviewTitlebarLayout = (RelativeLayout) getActivity().findViewById(R.id.tags_webview_titlebar_layout);
		mTopAdsView = (RelativeLayout) getActivity().findViewById(R.id.tags_bottom_ads_view);
		mTagsWebviewAdsView = (RelativeLayout) getActivity().findViewById(R.id.tags_webview_ads_view);

		mTagsSearchView = (RelativeLayout) getActivity().findViewById(R.id.tags_search_view);
		mSearchEditBox = (AppCompatEditText) getActivity().findViewById(R.id.tags_post_edittxt);

		mNoListFound = (TextView) getActivity().findViewById(R.id.tags_no_found_textview);
		mProgressBar = (CircleProgressBar) getActivity().findViewById(R.id.tags_progress_bar);
		mTagsPostListView = (PullToRefreshListView) getActivity().findViewById(R.id.tags_post_list_view);
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.tags_list_view);

		tags_Postlist_view_parent = (RelativeLayout) getActivity().findViewById(R.id.tags_Postlist_view_parent);
		mTagsPostWebviewParent = (RelativeLayout) getActivity().findViewById(R.id.tags_post_webview_parent);
		mWebView = (WebView) getActivity().findViewById(R.id.tags_post_webview);
		mWebviewNextView = (RelativeLayout) getActivity().findViewById(R.id.tags_next_view);
		mWebviewPreviousView = (RelativeLayout) getActivity().findViewById(R.id.tags_previous_view);
		mWebviewShareView = (RelativeLayout) getActivity().findViewById(R.id.tags_share_view);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Opening a tag needs a connection. Offline, a toast is shown and the tag list
				// stays where it is.
				if (AppUtils.isInternetConnected(mContext)) {
					// Adapter indices are one less than list positions here, so position 1 maps to
					// the first tag.
					mTagsItem = mTagsListAdapter.getItem(position-1);
					mTagsPostListTitle.setText(mTagsItem.getName());
					// The previous tag's posts are emptied before the load starts, so a load that
					// ends within the slide-out is not emptied in turn.
					if(mPostItemsList!=null){
						mPostItemsList.clear();
					}
					SlideOutLeftDownAnimation();
					// The message is queued rather than handled at once. The post load therefore
					// starts after this click handler returns, while the slide-out animation is
					// running.
					mHandler.sendEmptyMessage(1);
					removeAdsview(mTagsWebviewAdsView);
				} else {
					AppUtils.showToast(mContext, getString(R.string.no_internet));
				}
			}
		});

		mTagsPostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				AppUtils.saveTracking(getActivity(),AppConstants.TAGS_ITEM_CLICKED);

				// Uses the same offset as the tag list. The index is kept so the web view's next
				// and previous post buttons can step through the adapter from here.
				mPostItem = mTagsPostAdapter.getItem(position-1);
				mCurrentSelectedPosition = position-1;
				launchWebview();
				updatePostArrows();
				// The list's top banner is hidden while a post is open. backPressed shows it again
				// when returning to the post list.
				removeAdsview(mTopAdsView);
				mTopAdsView.setVisibility(View.GONE);
			}
		});

		mListView.setPullDownStateListener(new PullToRefreshListView.PullDownStateListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// The spinner is shown first. A background thread then waits one second and posts
				// message 3, so the reload itself runs on the handler's thread, not on the pulling
				// thread.
				mListView.setRefreshing(true);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
							// The fragment may be gone by now: onDestroy nulls the handler.
							Handler handler = mHandler;
							if (handler != null)
								handler.sendEmptyMessage(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};

				thread.start();

			}
		});

		mTagsPostListView.setPullDownStateListener(new PullToRefreshListView.PullDownStateListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// The same one-second delayed refresh as the tag list, but it posts message 4,
				// which reloads the current tag's posts.
				mTagsPostListView.setRefreshing(true);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
							// The fragment may be gone by now: onDestroy nulls the handler.
							Handler handler = mHandler;
							if (handler != null)
								handler.sendEmptyMessage(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};

				thread.start();

			}
		});

		// Register for BroadCast
		mActionBroadcastReceiver = new ActionBrodcastListener();
		// Registered on the host activity for three actions: theme change, a tap on this tab, and
		// settings change. onDestroy unregisters it through mContext, which is the same activity
		// that onAttach stored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
		intentFilter.addAction(AppConstants.TAB_TAG_CLICKED);
		intentFilter.addAction(AppConstants.SETTINGS_UPDATED);
		getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);

		// Every keystroke reschedules a delayed search through the handler; see mEdittextWatcher.
		mSearchEditBox.addTextChangedListener(mEdittextWatcher);
		mWebviewNextView.setOnClickListener(clickListener);
		mWebviewPreviousView.setOnClickListener(clickListener);
		mWebviewShareView.setOnClickListener(clickListener);
		mTagsPostListBack.setOnClickListener(clickListener);
		mTagsWebviewListBack.setOnClickListener(clickListener);
		mTagRetryImageview.setOnClickListener(clickListener);
		mTagRetryImageview.setOnClickListener(clickListener);
		mTagWebviewArrowLeftView.setOnClickListener(clickListener);
		mTagWebviewArrowRightView.setOnClickListener(clickListener);

		// Sets the post list background to match the blog theme from settings.
		setBackgroundToListView();
	}

	/**
	 * Slides the tag list out over 400 ms. When that ends, the post list slides in, so the two
	 * animations run one after the other.
	 */
	private void SlideOutLeftDownAnimation() {
		YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The screen may have been left meanwhile: onDestroy nulls the lists.
				if (mTagsPostListView != null) {
					SlideInRightAnimation();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		}).playOn(mListView);
	}

	/**
	 * Slides the post list in over 700 ms. Because the visibility swap happens at the start, the
	 * post list is what moves into view.
	 */
	private void SlideInRightAnimation() {
		YoYo.with(Techniques.SlideInRight).duration(700).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The swap of visible lists happens when the slide-in starts.
				mListView.setVisibility(View.GONE);
				tags_Postlist_view_parent.setVisibility(View.VISIBLE);
				mTagsPostListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		}).playOn(mTagsPostListView);
	}

	/**
	 * Loads a banner into the given container, using the third banner id from AdsProvider.
	 */
	private void initAds(RelativeLayout view) {
		AppUtils.setAdsView(mContext,view,AdsProvider.getBannerId3(mContext));
	}

	private void removeAdsview(RelativeLayout view) {
	}

	/**
	 * Uses a grey background for the grid-image blog theme and white for any other theme value.
	 */
	private void setBackgroundToListView() {
		String mType = SettingsPreferences.getBlogThemeSettings(mContext);
		if (mType.equals(AppConstants.BLOG_THEME_GRID_IMAGE)) {
			mTagsPostListView.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		} else {
			mTagsPostListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Used when settings change: returns to the tag list and rebinds the cached tag items without
	 * fetching them again.
	 */
	private void refreshList() {
		loadDefaultFragment();
		populateTagsContents();
	}

	@Override
	public void onAttach(final Activity activity) {
		// The activity is stored before calling super. Async callbacks treat mContext being null
		// as a sign that the fragment has been destroyed, because onDestroy clears it last.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Starts a new load of either tags or the current tag's posts and cancels any load still
	 * running. A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the replaced
	 * load never calls a populate method. When offline, only a toast is shown and the old task is
	 * left alone.
	 */
	public void startTagsLoadTask(int task) {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mInitTagsContentTask != null) {
				mInitTagsContentTask.cancel(true);
				mInitTagsContentTask = null;
			}
			mInitTagsContentTask = new InitTagsContentTask(task);
			mInitTagsContentTask.execute();
		} else {
			AppUtils.showToast(mContext, mContext.getString(R.string.no_internet));
		}
	}

	/**
	 * A non-empty tag list is bound and shown, with the other panes hidden. A null or empty list
	 * shows the not-found pane instead, with its text and icon chosen by connectivity. Setting
	 * isPostNofound to false makes retry reload the tags.
	 */
	private void populateTagsContents() {
		if (mTagsItemList != null && mTagsItemList.size() > 0) {
			if (mTagsListAdapter == null) {
				mTagsListAdapter = new TagsListAdapter(mContext);
			}

			mListView.setVisibility(View.VISIBLE);
			tags_Postlist_view_parent.setVisibility(View.GONE);
			mTagsPostListView.setVisibility(View.GONE);
			mTagsSearchView.setVisibility(View.GONE);
			mTagsListAdapter.setList(mTagsItemList);
			mListView.setAdapter(mTagsListAdapter);
			mTagNoFoundView.setVisibility(View.GONE);
			// The refresh spinner is turned on here, and message 6 turns it off right after
			// notifyDataSetChanged.
			mListView.setRefreshing(true);
			mHandler.sendEmptyMessage(6);
		} else {
			isPostNofound = false;
			mListView.setVisibility(View.GONE);
			tags_Postlist_view_parent.setVisibility(View.GONE);
			mTagsPostListView.setVisibility(View.GONE);
			mTagNoFoundView.setVisibility(View.VISIBLE);

			if (AppUtils.isInternetConnected(mContext)) {
				mNoListFound.setText(getString(R.string.no_found_list));
				mTagNoInternetImageview.setVisibility(View.GONE);
			} else {
				mNoListFound.setText(getString(R.string.no_internet));
				mTagNoInternetImageview.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does for the posts what populateTagsContents does for the tags. In the empty case the post
	 * pane's parent stays visible and only its list is hidden, so the title bar with its back
	 * button can still be reached. isPostNofound is set to true so that retry reloads the posts.
	 */
	private void populateTagsPostContents() {
		if (mPostItemsList != null && mPostItemsList.size() > 0) {
			if (mTagsPostAdapter == null) {
				mTagsPostAdapter = new TagsPostAdapter(mContext);
			}

			mListView.setVisibility(View.GONE);
			mTagNoFoundView.setVisibility(View.GONE);
			mTagsSearchView.setVisibility(View.GONE);
			tags_Postlist_view_parent.setVisibility(View.VISIBLE);
			mTagsPostListView.setVisibility(View.VISIBLE);

			mTagsPostAdapter.setList(mPostItemsList);
			// The listener is registered again on each bind because the same adapter instance is
			// reused across tags and searches.
			mTagsPostAdapter.setOnSocialButtonListener(this);
			mTagsPostListView.setAdapter(mTagsPostAdapter);
			mTagsPostListView.setRefreshing(true);
			mHandler.sendEmptyMessage(5);
		} else {
			isPostNofound = true;
			mListView.setVisibility(View.GONE);
			tags_Postlist_view_parent.setVisibility(View.VISIBLE);
			mTagsPostListView.setVisibility(View.GONE);
			mTagNoFoundView.setVisibility(View.VISIBLE);

			if (AppUtils.isInternetConnected(mContext)) {
				mNoListFound.setText(getString(R.string.no_found_list));
				mTagNoInternetImageview.setVisibility(View.GONE);
			} else {
				mNoListFound.setText(getString(R.string.no_internet));
				mTagNoInternetImageview.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handles back in three steps. From the post list it slides back to the tags. From the web
	 * view it returns to the post list and shows the top banner again. From the tag list it asks
	 * for confirmation to exit. Both back buttons in the layout also call it.
	 */
	public void backPressed() {
		if ((tags_Postlist_view_parent != null && mTagsPostListView != null && mTagsPostListView != null)) {
			if (tags_Postlist_view_parent.getVisibility() == View.VISIBLE || mTagsPostListView.getVisibility() == View.VISIBLE) {
				SlideOutRightDownAnimation();
				stopLoading();
				removeAdsview(mTagsWebviewAdsView);
			} else if (mTagsPostWebviewParent != null && mTagsPostWebviewParent.getVisibility() == View.VISIBLE) {
				launchListView();
				mTopAdsView.setVisibility(View.VISIBLE);
				removeAdsview(mTopAdsView);
			} else {
				// Passing true for isFinish makes OK finish the host activity.
				showCustomDialog(getString(R.string.confirmation), mContext.getString(R.string.exit_msg), getString(R.string.yes), getString(R.string.no), false, true);
			}
		} else if (mTagsPostWebviewParent != null && mTagsPostWebviewParent.getVisibility() == View.VISIBLE) {
			launchListView();
			mTopAdsView.setVisibility(View.VISIBLE);
			removeAdsview(mTopAdsView);
		} else {
			showCustomDialog(getString(R.string.confirmation), mContext.getString(R.string.exit_msg), getString(R.string.yes), getString(R.string.no), false, true);
		}
	}

	/**
	 * Returns to the tag list from either the post list or the web view. It stops loading, clears
	 * the web view, hides the web pane and plays the slide back to the tags.
	 */
	private void loadDefaultFragment() {
		stopLoading();
		mTagsPostWebviewParent.setVisibility(View.GONE);
		SlideOutRightDownAnimation();
		removeAdsview(mTopAdsView);
		removeAdsview(mTagsWebviewAdsView);
		mTopAdsView.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds the themed message dialog. singleBnt hides the cancel button and its divider.
	 * isFinish decides whether OK also closes the activity.
	 */
	private void showCustomDialog(String title, String message, String okBtnName, String cancelBtnName, boolean singleBnt, final boolean isFinish) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.custom_dialog_view, null);

		final RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		final Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

		titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		cancelButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));

		LinearLayout button_layout = (LinearLayout) dialogView.findViewById(R.id.button_layout);
		button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));

		final TextView titleTextview = (TextView) dialogView.findViewById(R.id.title_textview);
		final TextView messageTextview = (TextView) dialogView.findViewById(R.id.message_textview);

		final ImageView button_divider = (ImageView) dialogView.findViewById(R.id.button_divider);
		// Replaces whatever dialog is showing, so two dialogs are not stacked on each other.
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		mCustomDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);

		// The back key dismisses the dialog. Returning false still lets the dialog handle the key
		// in its default way.
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, final KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
			}
		});

		mCustomDialog.setCanceledOnTouchOutside(false);
		titleTextview.setText(title);
		messageTextview.setText(message);

		if (singleBnt) {
			okButton.setText(okBtnName);
			cancelButton.setVisibility(View.GONE);
			button_divider.setVisibility(View.GONE);
		} else {
			okButton.setText(okBtnName);
			cancelButton.setText(cancelBtnName);
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// OK finishes the host activity only for the exit confirmation; an error message
				// just closes.
				mCustomDialog.dismiss();
				if (isFinish) {
					getActivity().finish();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCustomDialog.dismiss();
			}
		});

		mCustomDialog.show();
	}

	/**
	 * Clears the web view's cache, history and form data, deletes its database files, stops
	 * loading and removes cookies. CookieManager is process-wide, so the cookie removal affects
	 * every web view in the app. It is called before a post is opened and whenever the web pane is
	 * left.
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
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

			mWebView = null;
			mWebView = (WebView) getActivity().findViewById(R.id.tags_post_webview);
		}
	}

	/**
	 * Cancels any tag or post load, clears the web view and hides the post list and spinner. It is
	 * called before sliding back to the tag list.
	 */
	private void stopLoading() {
		if (mInitTagsContentTask != null) {
			mInitTagsContentTask.cancel(true);
			mInitTagsContentTask = null;
		}
		stopWebview();

		tags_Postlist_view_parent.setVisibility(View.GONE);
		mTagsPostListView.setVisibility(View.GONE);

		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The post list slides out over 400 ms. The tag list's slide-in is started from
	 * onAnimationStart, so the two slides overlap.
	 */
	private void SlideOutRightDownAnimation() {
		YoYo.with(Techniques.SlideOutRight).duration(400).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				SlideInLeftDownAnimation();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		}).playOn(mTagsPostListView);
	}

	private void SlideInLeftDownAnimation() {
		YoYo.with(Techniques.SlideInLeft).duration(700).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The search and not-found panes are hidden too, so the tag list comes back
				// without leftovers from the post screen.
				tags_Postlist_view_parent.setVisibility(View.GONE);
				mTagsPostListView.setVisibility(View.GONE);
				mTagsSearchView.setVisibility(View.GONE);
				mTagNoFoundView.setVisibility(View.GONE);

				mListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		}).playOn(mListView);
	}

	/**
	 * Shares the post through AppUtils as the title, plus the description and URL separated by a
	 * newline.
	 */
	@Override
	public void onFBIconClick(int position, PostItem item) {
		AppUtils.shareOnFB(mContext, item.getTitle(), item.getDescription() + "\n" + item.getuRL());

	}

	/**
	 * Sends the title, description and URL joined by newlines as a single WhatsApp text.
	 */
	@Override
	public void onWhatsupIconClick(int position, PostItem item) {
		AppUtils.shareOnWhatsApp(mContext, item.getTitle() + "\n" + item.getDescription() + "\n" + item.getuRL());

	}

	/**
	 * Cancels the previous search so that the latest query is the one whose results get shown.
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
	 * Reuses the post adapter and replaces its list with the matches, so the post list shows
	 * search results with the search view visible. When there are no matches, both lists are
	 * hidden and the not-found text is shown.
	 */
	private void populateSearchContents() {
		if (mSearchItemsList != null && mSearchItemsList.size() > 0) {
			if (mTagsPostAdapter == null) {
				mTagsPostAdapter = new TagsPostAdapter(mContext);
			}
			mListView.setVisibility(View.GONE);
			mNoListFound.setVisibility(View.GONE);
			mTagsSearchView.setVisibility(View.VISIBLE);
			tags_Postlist_view_parent.setVisibility(View.VISIBLE);
			mTagsPostListView.setVisibility(View.VISIBLE);
			mTagsPostAdapter.setList(mSearchItemsList);
			mTagsPostAdapter.setOnSocialButtonListener(this);
			mTagsPostListView.setAdapter(mTagsPostAdapter);
		} else {
			mListView.setVisibility(View.GONE);
			tags_Postlist_view_parent.setVisibility(View.GONE);
			mTagsPostListView.setVisibility(View.GONE);
			mNoListFound.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Case-insensitive substring match on post titles. For example, the query "Diet" becomes
	 * "diet" and matches the title "Keto Diet Plan", lowercased to "keto diet plan". Posts with an
	 * empty title are skipped. It returns null when the source list is null or empty, and an empty
	 * list when nothing matches.
	 */
	private ArrayList<PostItem> getSearchList(ArrayList<PostItem> mPostItemsList, String searchString) {
		ArrayList<PostItem> searchList = null;

		if (mPostItemsList != null && mPostItemsList.size() > 0) {

			searchList = new ArrayList<PostItem>();

			for (int i = 0; i < mPostItemsList.size(); i++) {
				String searchText = mPostItemsList.get(i).getTitle().toLowerCase();
				mSearchString = mSearchString.toLowerCase();

				if (!TextUtils.isEmpty(searchText)) {
					if (searchText.contains(mSearchString)) {
						// Each match is copied field by field into a new PostItem, so the result
						// list does not share item objects with the source list.
						PostItem item = new PostItem();
						item.setFound(mPostItemsList.get(i).getFound());
						item.setID(mPostItemsList.get(i).getID());
						item.setSiteID(mPostItemsList.get(i).getSiteID());
						item.setAuthor(mPostItemsList.get(i).getAuthor());
						item.setDate(mPostItemsList.get(i).getDate());
						item.setTitle(mPostItemsList.get(i).getTitle());
						item.setURL(mPostItemsList.get(i).getuRL());
						item.setContent(mPostItemsList.get(i).getContent());
						item.setSlug(mPostItemsList.get(i).getSlug());
						item.setCommentCount(mPostItemsList.get(i).getCommentCount());
						item.setLikeCount(mPostItemsList.get(i).getLikeCount());
						item.setPostThumbnail(mPostItemsList.get(i).getPostThumbnail());
						item.setFeaturedImage(mPostItemsList.get(i).getFeatured_image());

						searchList.add(item);
					}
				}
			}
		}
		return searchList;
	}

	/**
	 * Opens the system chooser with a plain-text send intent that carries the given subject and
	 * body.
	 */
	private void shareClicked(String title, String content) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);

		sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
	}

	/**
	 * Opens the selected post in the web pane. When AppConfig enables content loading, the post's
	 * HTML is wrapped by AppUtils.getResponsivePage and loaded with BASE_URL as the base, so
	 * relative links resolve against the site. Otherwise the post's URL is loaded. A null post or
	 * an empty URL shows an error dialog that does not finish the activity.
	 */
	private void launchWebview() {
		if (mPostItem != null) {
			if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
				mURL = mPostItem.getContent();
			} else {
				mURL = mPostItem.getuRL();
			}
			mTagsWebviewTitle.setText(mPostItem.getTitle());
			tags_Postlist_view_parent.setVisibility(View.GONE);
			mTagsPostListView.setVisibility(View.GONE);
			mTagsPostWebviewParent.setVisibility(View.VISIBLE);

			// Installs the settings and clients before anything is loaded, so the first page
			// already goes through shouldOverrideUrlLoading and the progress callbacks.
			loadUrl();

			if (!TextUtils.isEmpty(mURL)) {

				if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
					mWebView.loadDataWithBaseURL(AppConfig.BASE_URL, AppUtils.getResponsivePage(mContext, mPostItem.getTitle(), mURL), "text/html", "utf-8", null);
					// Arms the one-time history clear in onPageFinished, so this post becomes the
					// first entry in the web history.
					ClearHistory = true;
					webviewUpdateArrows();
				} else {
					stopWebview();
					mWebView.loadUrl(mURL);
					ClearHistory = true;
					webviewUpdateArrows();
				}

				// The spinner is shown until onProgressChanged reaches 100, onPageFinished runs or
				// an error is received.
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			} else {
				showCustomDialog(getString(R.string.error), getString(R.string.wrong_url), getString(R.string.ok), getString(R.string.cancel), false, false);
			}
		} else {
			showCustomDialog(getString(R.string.error), getString(R.string.wrong_url), getString(R.string.ok), getString(R.string.cancel), false, false);
		}

	}

	/**
	 * Goes from the web pane back to the post list. It cancels any pending load, hides the spinner
	 * and clears the web view first, so the page stops loading in the background.
	 */
	private void launchListView() {
		if (mInitTagsContentTask != null) {
			mInitTagsContentTask.cancel(true);
			mInitTagsContentTask = null;
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		stopWebview();
		tags_Postlist_view_parent.setVisibility(View.VISIBLE);
		mTagsPostListView.setVisibility(View.VISIBLE);
		mTagsPostWebviewParent.setVisibility(View.GONE);
	}

	/**
	 * Applies the user's settings for cache, JavaScript, scrollbars and zoom. With the cache on,
	 * cached copies are preferred and the app cache is capped at 1024 * 1024 * 8 = 8,388,608
	 * bytes. Otherwise the network is used every time.
	 */
	@TargetApi(11)
	private void updateWebViewSettings() {
		boolean enableCache = SettingsPreferences.isCacheEnabled(mContext);
		boolean enableJavascript = SettingsPreferences.isJavascriptEnabled(mContext);
		boolean enableScrollbar = SettingsPreferences.isScrollbarEnabled(mContext);
		boolean enableZoomcontrol = SettingsPreferences.isZoomEnabled(mContext);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAppCacheEnabled(enableCache);

		if (enableCache) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		webSettings.setJavaScriptEnabled(enableJavascript);
		mWebView.setHorizontalScrollBarEnabled(enableScrollbar);
		mWebView.setVerticalScrollBarEnabled(enableScrollbar);

		webSettings.setBuiltInZoomControls(enableZoomcontrol);
		// From API 11, the zoom buttons are switched through setDisplayZoomControls. Older
		// releases get a ZoomButtonsController placed into a private WebView field by reflection,
		// and any failure there is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(enableZoomcontrol);
		} else {
			try {
				Field field = WebView.class.getDeclaredField("mZoomButtonsController");
				field.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
				if (enableZoomcontrol) {
					mZoomButtonsController.getZoomControls().setVisibility(View.VISIBLE);
				} else {
					mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
				}
				try {
					field.set(mWebView, mZoomButtonsController);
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
	 * Sets up the web view before each post: focus, storage, geolocation, file access, layout, and
	 * the clients that handle page events. The single-column layout applies only when post content
	 * is rendered from HTML.
	 */
	public void loadUrl() {

		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		WebSettings mWebSettings = mWebView.getSettings();

		if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
			mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebSettings.setUseWideViewPort(false);
		}

		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setSupportZoom(true);

		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setDatabaseEnabled(true);
		// Database and geolocation storage point at the app's own databases folder, built from its
		// package name.
		mWebSettings.setDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");
		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setGeolocationDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		updateWebViewSettings();

		// setWebChromeClient keeps only the latest client. This one is replaced by the plain
		// geolocation client at the end of loadUrl, until onPageStarted installs a subclass that
		// combines both.
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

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

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

			}

			// Progress runs from 0 to 100. The bar follows it and is hidden once it reaches 100.
			public void onProgressChanged(WebView view, int newProgress) {
				if (mProgressBar != null) {
					mProgressBar.setProgress(newProgress);
				}

				if (newProgress == 100) {
					if (mProgressBar != null) {
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			// A failed load hides the spinner, so it does not keep turning over an error page.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap icon) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}

				// Extends the geolocation client set in loadUrl, so location prompts still show.
				mWebView.setWebChromeClient(new GeoWebChromeClient() {
					public void openFileChooser(ValueCallback<Uri> uploadMsg) {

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

					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
						uploadMessage = uploadMsg;
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("*/*");
						getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

					}

					public void onProgressChanged(WebView view, int newProgress) {
						if (mProgressBar != null) {
							mProgressBar.setProgress(newProgress);
						}

						if (newProgress == 100) {
							if (mProgressBar != null) {
								if (mProgressBar != null) {
									mProgressBar.setVisibility(View.GONE);
								}
							}
						}
					}
				});
			}

			// Clears the history once per opened post, then refreshes the in-page back and forward
			// arrows from the web view's own history.
			public void onPageFinished(WebView view, String url) {
				if (ClearHistory) {
					ClearHistory = false;
					mWebView.clearHistory();
				}

				webviewUpdateArrows();

				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			// Returns true when it handled the link itself: dial, download, view, SMS, mail or
			// share. Otherwise it falls through to super, and the web view loads the URL. Checks
			// run in the order written, so a tel: link never reaches the suffix tests. Suffix
			// matching is case-sensitive: document types match only in lower case, while the
			// image, audio and mp4 branches list upper-case forms separately.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (mContext != null) {
					mClikedUrl = url;
					if (AppUtils.isInternetConnected(mContext)) {
						try {
							if (url.startsWith("tel:")) {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
								mContext.startActivity(intent);
								return true;
							} else if (url.endsWith(".pdf") || url.endsWith(".txt") || url.endsWith(".zip") || url.endsWith(".rar") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".doc") || url.endsWith(".docx")
									|| url.endsWith(".pages") || url.endsWith(".ai") || url.endsWith(".ppt") || url.endsWith(".pptx") || url.endsWith(".dxf") || url.endsWith(".svg") || url.endsWith(".psd") || url.endsWith(".tiff")
									|| url.endsWith(".ttf") || url.endsWith(".xps") || url.endsWith(".eps") || url.endsWith(".ps")) {

								// With both download and view allowed, the user chooses in a
								// dialog. A stored download-only or view-only choice acts at once.
								// Any other stored value does nothing, but the link is still
								// consumed.
								if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)) {
									// The Google Docs type routes a later play choice to
									// playOnly's document viewer, not to an external app.
									showDownloadOptionCustomDialog(getString(R.string.webview_dialog_settings), getString(R.string.view_online), getString(R.string.yes), getString(R.string.no), true, AppConstants.URL_TYPE_GOOGLE_DOC);
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
									downloadOnly(url);
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
									playOnly(AppConstants.URL_TYPE_GOOGLE_DOC);
								}
								return true;
							} else if (url.startsWith("sms:")) {
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
								mContext.startActivity(intent);
								return true;
							} else if (url.startsWith("mailto:")) {
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
								mContext.startActivity(intent);
								return true;
							} else if (url.startsWith("share:")) {

								// Splitting on colons keeps only the second segment, which is
								// URL-decoded. For example, share:abc%20d gives "abc d", and
								// share:a:b gives "a". Any failure is logged and the link is still
								// consumed.
								String[] node = url.split(":");
								try {
									String videoId = URLDecoder.decode(node[1], "UTF-8");
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v=" + videoId);
									intent.putExtra(Intent.EXTRA_SUBJECT, "Interesting for you, check this!");
									mContext.startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;

							} else if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".gif") || url.endsWith(".GIF") || url.endsWith(".jpeg")
									|| url.endsWith(".JPEG")) {

								if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)) {
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.view_image), getString(R.string.yes), getString(R.string.no), true, "image/*");
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
									downloadOnly(url);
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
									playOnly("image/*");
								}
								return true;
							} else if (url.endsWith(".mp3") || url.endsWith(".MP3") || url.endsWith(".dat") || url.endsWith(".DAT")) {
								if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)) {
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true, "audio/mp3");
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
									downloadOnly(url);
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
									playOnly("audio/mp3");
								}
								return true;
							} else if (url.endsWith(".mp4") || url.endsWith(".MP4")) {
								if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)) {
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true, "video/mp4");
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
									downloadOnly(url);
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
									playOnly("video/mp4");
								}
								return true;
							} else if (url.endsWith(".3gp")) {
								if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_BOTH)) {
									showDownloadOptionCustomDialog(getString(R.string.confirmation), getString(R.string.play_online), getString(R.string.yes), getString(R.string.no), true, "video/3gp");
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
									downloadOnly(url);
								} else if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
									playOnly("video/3gp");
								}
								return true;
							} else if (url.contains(AppConstants.WP_DOWNLODER_CHECKER)) {
								new InitDownloadTask().execute();
								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// When offline, the spinner is hidden and a one-button error dialog is
						// shown, but the call still falls through to super.
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
						}
						showCustomDialog(getString(R.string.error), getString(R.string.no_internet), getString(R.string.ok), getString(R.string.cancel), true, false);
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Lets pages ask the user for access to the device location.
		mWebView.setWebChromeClient(new GeoWebChromeClient());

	}

	/**
	 * Shows an OK/Cancel prompt when a page asks for location. Every path calls the callback with
	 * retain set to false, so the choice is not remembered and the page asks again next time. A
	 * detached fragment denies without showing a dialog.
	 */
	public class GeoWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (mContext == null) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(mContext)
					.setMessage(origin + " wants to use your device location.")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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
	 * Passes the chosen file's Uri to the waiting page, or null when the user cancelled or no data
	 * came back, so the file input gets an answer either way. The callback is then cleared, so
	 * later results are ignored when no request is pending.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == uploadMessage)
				return;
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;

		}

	}

	/**
	 * Lets the user choose between downloading the clicked link and viewing it online. Download is
	 * selected by default. The do-always checkbox is hidden once the preference is already set. OK
	 * saves the choice when do-always is ticked and then acts on mClikedUrl.
	 */
	private void showDownloadOptionCustomDialog(String title, final String message, String okBtnName, String cancelBtnName, boolean singleBnt, final String type) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.custome_list_dialog_view, null);

		final Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		final TextView titleTextview = (TextView) dialogView.findViewById(R.id.title_textview);
		final TextView do_always_textview = (TextView) dialogView.findViewById(R.id.do_always_textview);
		final TextView play_online_textview = (TextView) dialogView.findViewById(R.id.play_online_textview);
		final TextView downloadNowTextview = (TextView) dialogView.findViewById(R.id.download_now_textview);
		final RadioButton download_now = (RadioButton) dialogView.findViewById(R.id.download_now);
		final RadioButton play_online = (RadioButton) dialogView.findViewById(R.id.play_online);
		final CheckBox do_always = (CheckBox) dialogView.findViewById(R.id.do_always);
		RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		cancelButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));

		LinearLayout button_layout = (LinearLayout) dialogView.findViewById(R.id.button_layout);
		button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));

		play_online_textview.setText(message);

		// set default selected button
		download_now.setChecked(true);
		// The radio buttons use custom drawables, so the selected look is set by hand to match the
		// checked state.
		play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
		download_now.setButtonDrawable(R.drawable.ic_radio_button_selected);

		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		play_online.setVisibility(View.VISIBLE);

		if (singleBnt) {
			final ImageView button_divider = (ImageView) dialogView.findViewById(R.id.button_divider);
			button_divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			okButton.setText(getString(R.string.ok));
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}

		mCustomDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);

		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, final KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// Unlike the message dialog, this one can be dismissed by touching outside it, which
		// cancels without acting.
		mCustomDialog.setCanceledOnTouchOutside(true);
		titleTextview.setText(title);

		isDoAlways = SettingsPreferences.isDoAlways(mContext);

		if (isDoAlways) {
			do_always.setVisibility(View.GONE);
			do_always_textview.setVisibility(View.GONE);
		} else {
			do_always.setVisibility(View.VISIBLE);
			do_always_textview.setVisibility(View.VISIBLE);
		}

		do_always.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the working flag and redraws the checkbox to match. Nothing is stored
				// until OK is pressed.
				isDoAlways = !isDoAlways;
				if (isDoAlways) {
					do_always.setChecked(true);
					do_always.setButtonDrawable(R.drawable.ic_check_selected);
				} else {
					do_always.setChecked(false);
					do_always.setButtonDrawable(R.drawable.ic_check_normal);
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCustomDialog.dismiss();
				// When do-always is ticked, the choice is stored as download-only or view-only.
				// shouldOverrideUrlLoading then skips this dialog for later links, because the
				// stored setting is no longer the one that shows it.
				SettingsPreferences.setDoAlways(mContext, isDoAlways);
				if (isDoAlways) {
					if (download_now.isChecked()) {
						SettingsPreferences.setWebviewDownloadSettings(mContext, AppConstants.WEBVIEW_DOWNLOAD_ONLY);
					} else if (play_online.isChecked()) {
						SettingsPreferences.setWebviewDownloadSettings(mContext, AppConstants.WEBVIEW_PLAY_ONLY);
					}
				}
				if (download_now.isChecked()) {
					if (!TextUtils.isEmpty(mClikedUrl)) {
						downloadOnly(mClikedUrl);
					}
				} else if (play_online.isChecked()) {
					playOnly(type);
				}
			}
		});

		// The two options are kept mutually exclusive by hand: each click checks its own button,
		// unchecks the other and swaps both drawables. Each click is also recorded for tracking.
		download_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AppUtils.saveTracking(getActivity(),AppConstants.DOWNLOAD_ALWAYS_CLICKED);
				download_now.setChecked(true);
				play_online.setChecked(false);
				play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
				download_now.setButtonDrawable(R.drawable.ic_radio_button_selected);
			}
		});

		play_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AppUtils.saveTracking(getActivity(),AppConstants.VIEW_ALWYAS_CLICKED);
				play_online.setChecked(true);
				download_now.setChecked(false);
				play_online.setButtonDrawable(R.drawable.ic_radio_button_selected);
				download_now.setButtonDrawable(R.drawable.ic_radio_button_normal);

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCustomDialog.dismiss();
			}
		});

		mCustomDialog.show();
	}

	/**
	 * Non-document types open mClikedUrl with ACTION_VIEW and the given MIME type, so another
	 * installed app plays or shows it.
	 */
	private void playOnly(String type) {
		if (type.equals(AppConstants.URL_TYPE_GOOGLE_DOC)) {
			// The clicked URL is URL-encoded onto the Google Docs viewer address and loaded in
			// the same web view.
			mWebView.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(mClikedUrl));
		} else {
			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse(mClikedUrl), type);
			startActivity(i);
		}

	}

	/**
	 * Hands the URL and the host activity to the EasyManager singleton, which runs the download.
	 */
	private void downloadOnly(String url) {
		EasyManager.getInstance().startDownload(getActivity(), url);
	}

	/**
	 * Steps back one post unless the first one is open. For example, index 2 goes to 1 and the web
	 * view reloads that post. The arrows are refreshed in both cases.
	 */
	private void processArrowPrevious() {
		if (mCurrentSelectedPosition != 0) {
			mCurrentSelectedPosition--;
			mPostItem = mTagsPostAdapter.getItem(mCurrentSelectedPosition);
			stopWebview();
			launchWebview();
		}
		updatePostArrows();
	}

	/**
	 * Steps forward one post. The upper bound is kept by updatePostArrows, which disables the next
	 * button at the last index.
	 */
	private void processArrowNext() {
		mCurrentSelectedPosition++;
		mPostItem = mTagsPostAdapter.getItem(mCurrentSelectedPosition);
		stopWebview();
		launchWebview();
		updatePostArrows();
	}

	/**
	 * Enables the next and previous buttons from the post count. With one post both are off. With
	 * five posts, index 0 enables only next, index 4 enables only previous, and indices 1 to 3
	 * enable both. A null or empty list leaves them unchanged.
	 */
	private void updatePostArrows() {
		if (mPostItemsList != null && mPostItemsList.size() > 0) {
			if (mPostItemsList.size() == 1) {
				mWebviewPreviousView.setEnabled(false);
				mWebviewNextView.setEnabled(false);
			} else {
				if (mCurrentSelectedPosition == 0) {
					mWebviewPreviousView.setEnabled(false);
					mWebviewNextView.setEnabled(true);
				} else if (mCurrentSelectedPosition == mPostItemsList.size() - 1) {
					mWebviewPreviousView.setEnabled(true);
					mWebviewNextView.setEnabled(false);
				} else {
					mWebviewPreviousView.setEnabled(true);
					mWebviewNextView.setEnabled(true);
				}
			}
		}
	}

	/**
	 * One listener dispatches by view id for the post navigation, share, back, retry and in-page
	 * arrow buttons. webviewUpdateArrows attaches and detaches it from the arrows to enable or
	 * disable them.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.tags_next_view == v.getId()) {
				processArrowNext();
			} else if (R.id.tags_previous_view == v.getId()) {
				processArrowPrevious();
			} else if (R.id.tags_share_view == v.getId()) {
				if (mPostItem != null) {
					String title = mPostItem.getTitle();
					String content = mPostItem.getDescription();
					String link = mPostItem.getuRL();
					// The shared text is the title, description and URL joined by newlines, sent
					// under the share subject string.
					String shareText = title + "\n" + content + "\n" + link;
					shareClicked(getString(R.string.share_subject), shareText);
				}
			} else if (R.id.tags_post_list_back == v.getId()) {
				backPressed();
				removeAdsview(mTagsWebviewAdsView);
			} else if (R.id.tags_webview_list_back == v.getId()) {
				backPressed();
				removeAdsview(mTopAdsView);
				removeAdsview(mTagsWebviewAdsView);
			} else if (R.id.tags_retry_imageview == v.getId()) {
				// Retry hides the not-found pane and restarts whichever load failed last, as
				// recorded in isPostNofound.
				mTagNoFoundView.setVisibility(View.GONE);
				if (isPostNofound) {
					startTagsLoadTask(AppConstants.TASK_TAGS_POST);
				} else {
					startTagsLoadTask(AppConstants.TASK_TAGS);
				}
			}else if (R.id.tags_webview_arrow_left_view == v.getId()) {
				webviewProcessLeftArrowClick();
			}else if (R.id.tags_webview_arrow_right_view == v.getId()) {
				webviewProcessRightArrowClick();
			}
		}
	};

	/**
	 * Moves back in the page history of the open post. This is separate from the previous-post
	 * button, which changes the post.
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
	 * Turns each arrow on or off by attaching or removing the click listener and swapping its
	 * icon, based on canGoBack and canGoForward.
	 */
	private void webviewUpdateArrows() {
		if (mWebView != null) {
			if (mWebView.canGoBack()) {
				mTagWebviewArrowLeftView.setOnClickListener(clickListener);
				mTagWebviewArrowLeftImageview.setImageResource(R.drawable.ic_action_arrow_left);
			} else {
				mTagWebviewArrowLeftView.setOnClickListener(null);
				mTagWebviewArrowLeftImageview.setImageResource(R.drawable.ic_action_arrow_left_disabled);
			}

			if (mWebView.canGoForward()) {
				mTagWebviewArrowRightView.setOnClickListener(clickListener);
				mTagWebviewArrowRightImageview.setImageResource(R.drawable.ic_action_arrow_right);
			} else {
				mTagWebviewArrowRightView.setOnClickListener(null);
				mTagWebviewArrowRightImageview.setImageResource(R.drawable.ic_action_arrow_right_disabled);
			}
		}
	}

	/**
	 * Runs one fetch selected by the task code: the tag list or the current tag's posts.
	 * doInBackground writes the result into the shared fragment field, and onPostExecute populates
	 * the matching pane on the main thread. onPostExecute does not read the returned Boolean; what
	 * it shows depends on the list field alone.
	 */
	public class InitTagsContentTask extends AsyncTask<Void, Void, Boolean> {
		int task;

		public InitTagsContentTask(int task) {
			this.task = task;
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			try {
				switch (task) {
					case AppConstants.TASK_TAGS:
						mTagsItemList = TagsContentManager.getInstance().getTagsList(mContext);
						break;
					case AppConstants.TASK_TAGS_POST:
						// Reads the tag stored by the last tag click, using its slug and post
						// count to request its posts.
						mPostItemsList = TagsContentManager.getInstance().getTagsPostList(mContext, mTagsItem.getSlug(), mTagsItem.getPostCount());
						break;
				}
			} catch (Exception e) {
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			// A null context means onDestroy has run, so the result is dropped and the released
			// views are not touched.
			if (mContext != null) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				switch (task) {
					case AppConstants.TASK_TAGS:
						populateTagsContents();
						break;
					case AppConstants.TASK_TAGS_POST:
						populateTagsPostContents();
						break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext != null) {

				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Filters the loaded posts in memory on a background thread and shows the matches when it
	 * finishes. The spinner is visible while it runs.
	 */
	public class SearchTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				mSearchItemsList = getSearchList(mPostItemsList, mSearchString);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			populateSearchContents();
		}
	}

	/**
	 * Debounces the search: each change removes the pending message 2 and schedules a new one
	 * after SEARCH_LIST_DURATION. Typing k, ke and ket within that window runs one search for
	 * "ket". Empty or blank text schedules nothing, so clearing the box leaves the last results on
	 * screen.
	 */
	TextWatcher mEdittextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mSearchString = s.toString().trim();
			if (!TextUtils.isEmpty(mSearchString)) {
				if (mSearchString.length() > 0) {
					mHandler.removeMessages(2);
					mHandler.sendEmptyMessageDelayed(2, AppConstants.SEARCH_LIST_DURATION);
				}
			}
		}
	};

	/**
	 * Reacts to the three registered actions. A theme change repaints the bars. A tab tap returns
	 * to the tag list unless it is already showing. A settings change rebinds the lists and resets
	 * the post background.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
				updateUI();
			} else if (action.equals(AppConstants.TAB_TAG_CLICKED)) {
				// Only the post and web panes trigger a reset, so tapping the tab while the tag
				// list is showing does nothing.
				if (tags_Postlist_view_parent.getVisibility() == View.VISIBLE || mTagsPostWebviewParent.getVisibility() == View.VISIBLE) {
					loadDefaultFragment();
				}
			} else if (action.equals(AppConstants.SETTINGS_UPDATED)) {
				refreshList();
				setBackgroundToListView();
			}
		}
	}

	/**
	 * Draws the wrapped drawable when the field is set, and draws nothing while it is null.
	 */
	public class URLDrawable extends BitmapDrawable {
		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * Resolves the MIME type and its file extension from the server. On failure both are empty,
	 * not those of an earlier link.
	 */
	public class InitDownloadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Both fields are reset before the lookup, and the method returns true whether or not the
		 * lookup succeeded.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			mimeType = null;
			mimeExtension = null;
			try {
				mimeType = AppUtils.getMimeTypeFromHttpost(mClikedUrl);
				mimeExtension = MimeUtils.guessExtensionFromMimeType(mimeType);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mContext != null) {

				// Adds the dot that startDownload needs for the file name: an extension such as
				// mp3 becomes .mp3, and a missing one becomes an empty string.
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
	 * On API 11 and above, the clicked link is queued with the system DownloadManager. Its title
	 * and file name come from AppUtils, and the resolved extension is appended to the name. Older
	 * releases open the URL with ACTION_VIEW instead.
	 */
	private void startDownload() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				Uri source = Uri.parse(mClikedUrl);
				String title = AppUtils.getWebviewDownloadFileName(mClikedUrl);
				DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request downloadReq = new DownloadManager.Request(source);
				// Either Wi-Fi or mobile data may carry the download.
				downloadReq.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				downloadReq.allowScanningByMediaScanner();
				downloadReq.setTitle(AppUtils.getWebviewDownloadFileName(title));
				downloadReq.setMimeType(mimeType);
				downloadReq.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, title + mimeExtension);
				downloadReq.setDestinationInExternalPublicDir(EasyLibConfig.DOWNLOAD_DIRECTORY_NAME, title + mimeExtension);
				// A notification stays visible while the download runs and after it completes.
				downloadReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				downloadManager.enqueue(downloadReq);
			} else {
				Intent downloadIntent = new Intent();
				downloadIntent.setAction(android.content.Intent.ACTION_VIEW);
				downloadIntent.setData(Uri.parse(mClikedUrl));
				startActivity(downloadIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes the fragment's resume and pause to the web view, which resumes or pauses its page
		// processing with the screen.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	/**
	 * Unregisters the receiver, drops pending handler messages and nulls the handler, so delayed
	 * refresh threads find it gone. It then releases the web view, views, adapters and lists.
	 * mContext is nulled last so that async callbacks recognise the destroyed state.
	 */
	@Override
	public void onDestroy() {
		if (mContext != null) {
			if (mActionBroadcastReceiver != null) {
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver = null;
			}

			if (mHandler != null) {
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				mHandler.removeMessages(3);
				mHandler.removeMessages(4);
				mHandler = null;
			}

			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView = null;
			}

			mTagsPostListBack = null;
			mTagsWebviewListBack = null;
			mTagsWebviewTitle = null;
			mTagsPostListTitle = null;
			mTagsPostTitlebarLayout = null;
			mTagsWebviewTitlebarLayout = null;
			mTagsWebviewBottomView = null;
			mTagsPostWebviewParent = null;
			mWebviewNextView = null;
			mWebviewPreviousView = null;
			mWebviewShareView = null;
			mTagNoFoundView = null;
			mTagNoInternetImageview = null;
			mTagRetryImageview = null;
			mTopAdsView = null;
			mTagsWebviewAdsView = null;
			mTagsSearchView = null;
			mSearchEditBox = null;
			mSearchTask = null;
			mListView = null;
			mTagsPostListView = null;
			mProgressBar = null;
			mInitTagsContentTask = null;
			mTagsItemList = null;
			mTagsItem = null;
			mPostItem = null;
			mTagsPostAdapter = null;
			mTagsListAdapter = null;
			mNoListFound = null;
			rootView = null;
			mContext = null;
			super.onDestroy();
		}
	}
}

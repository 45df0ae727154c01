/*
 * Runs a paged search screen. A query from the edit box or search icon starts a background task
 * that fetches one page of posts for the current page number and caches each non-empty page in a
 * map keyed by that number. The page is then shown in the list, with an "n of m" label and
 * left/right arrows whose visibility comes from the "found" value of the latest fetch.
 * Pull-to-refresh and the adapter refresh go through a main-thread Handler. The page number, the
 * cache and the latest fetched list are shared by the task, the arrow handlers and
 * populateContents, so each of them reads whatever the others last wrote.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.adapter.SearchPostAdapter;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.manager.SearchPostContentManager;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the social-button listener for the adapter it creates, so share taps on any row come
 * back to onFBIconClick and onWhatsupIconClick here.
 */
public class SearchFragment extends Fragment implements SearchPostAdapter.SocialButtonClickListener  {

    private static final String ARG_POSITION = "position";
    /**
     * Holds the running or most recent load; it is cancelled before a new one starts and again in
     * onDestroy.
     */
    private InitSearchContentTask mInitSearchPostContentTask;
    /**
     * Holds the result of the most recent fetch, whatever page it was for. The arrow logic takes
     * the total page count from its first item, so it may be null or empty when that fetch found
     * nothing.
     */
    private ArrayList<PostItem> mPostItemList;
    /**
     * Maps a 1-based page number to its fetched list. Only non-empty lists are stored, and it is
     * cleared on a new search and on pull-to-refresh.
     */
    private HashMap<Integer, ArrayList<PostItem>> mHashMapList;
    private View rootView;
    private Context mContext;
    private Dialog mCustomDialog;
    private SearchPostAdapter mSearchPostAdapter;
    private ActionBrodcastListener mActionBroadcastReceiver;
    private PostItem mPostItem;
    /**
     * Captured, trimmed, when a search is submitted, so later typing does not change page loads
     * until the user searches again.
     */
    private String mSearchString;
    /**
     * Current 1-based page. A new search and a refresh both reset it to 1; the arrows move it by
     * one.
     */
    private int mPageNumber;
    private ImageView mSearchImageview;
    private LinearLayout mBottomPageView;
    private RelativeLayout search_titlebar_layout, mBottomAdsView, search_back_view, arrow_left_view, arrow_right_view, mBottomPageParentView;
    private TextView mPageValueTextview, mNoListFound;
    private AppCompatEditText mSearchEditBox;
    private CircleProgressBar mProgressBar;
    public PullToRefreshListView mListView;

    /**
     * Stores the position in the argument bundle under ARG_POSITION.
     */
    public static SearchFragment newInstance(int position) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.search_post_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: updateUI and setBackgroundToListView use the views it looks up.
        initView();
        updateUI();
        initAds();
        setBackgroundToListView();
    }

    private void updateUI() {
        // Applies the one theme color to the spinner, page bar and title bar; the theme broadcast
        // calls this again to recolor.
        mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));
        mBottomPageView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
        search_titlebar_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
    }

    private void initAds() {
        // The banner container is looked up in the hosting activity and filled by AppUtils with
        // this screen's banner id.
        mBottomAdsView = (RelativeLayout) getActivity().findViewById(R.id.search_post_bottom_ads_view);
        AppUtils.setAdsView(mContext, mBottomAdsView, AdsProvider.getBannerId6(mContext));
    }

    private void initView() {
        AppUtils.saveTracking(getActivity(), AppConstants.SEARCH_VISITED);
        // Starts on page 1 with an empty cache; later code assumes the map is non-null from here
        // on.
        mPageNumber = 1;
        mHashMapList = new HashMap<Integer, ArrayList<PostItem>>();
        // Every view is found through the hosting activity's view tree, not through rootView.
        search_titlebar_layout = (RelativeLayout) getActivity().findViewById(R.id.search_titlebar_layout);
        search_back_view = (RelativeLayout) getActivity().findViewById(R.id.search_back_view);
        arrow_left_view = (RelativeLayout) getActivity().findViewById(R.id.search_arrow_left_view);
        arrow_right_view = (RelativeLayout) getActivity().findViewById(R.id.search_arrow_right_view);
        mBottomPageView = (LinearLayout) getActivity().findViewById(R.id.bottomLinear_view);
        mBottomPageParentView = (RelativeLayout) getActivity().findViewById(R.id.bottom_views_layout);
        mPageValueTextview = (TextView) getActivity().findViewById(R.id.page_value_textview);
        mSearchImageview = (ImageView) getActivity().findViewById(R.id.search_imageview);
        mSearchEditBox = (AppCompatEditText) getActivity().findViewById(R.id.search_post_edittxt);
        mNoListFound = (TextView) getActivity().findViewById(R.id.search_post_no_found_textview);
        mProgressBar = (CircleProgressBar) getActivity().findViewById(R.id.search_post_progress_bar);
        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.search_list_view);
        // Starts with the refresh indicator off; populateContents later turns it on until message
        // 2 clears it.
        mListView.setRefreshing(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position is shifted down by one before indexing the adapter, so list
                // row 1 maps to item 0.
                mPostItem = mSearchPostAdapter.getItem(position - 1);
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra(AppConstants.EXTRA_WEBVIEW_URL, mPostItem);
                // Requested with REQUEST_WEBVIEW_INTENT so onActivityResult can match the return.
                startActivityForResult(intent, AppConstants.REQUEST_WEBVIEW_INTENT);
            }
        });
        mListView.setPullDownStateListener(new PullToRefreshListView.PullDownStateListener() {

            @Override
            public void onRefresh(PullToRefreshListView pullToRefreshListView) {
                // Shows the indicator at once, then a worker thread waits one second and posts
                // message 1, which resets to page 1 and reloads.
                mListView.setRefreshing(true);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                            // The fragment may be gone by now: onDestroy nulls the handler.
                            Handler handler = mHandler;
                            if (handler != null)
                                handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        // All four views share one listener that dispatches on the view id.
        mSearchImageview.setOnClickListener(clickListener);
        arrow_left_view.setOnClickListener(clickListener);
        arrow_right_view.setOnClickListener(clickListener);
        search_back_view.setOnClickListener(clickListener);
        // Registered on the activity here and unregistered in onDestroy through mContext, which
        // onAttach set to that same activity.
        mActionBroadcastReceiver = new ActionBrodcastListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
        getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
        mSearchEditBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down Enter triggers a search, so the matching key-up does not
                // search twice. Returning true consumes the event.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchResult();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request is the article view opened from a tapped row; returning from it recomputes
        // the arrows.
        if (requestCode == AppConstants.REQUEST_WEBVIEW_INTENT) {
            updateArrow();
        }
    }

    private void searchResult() {
        // Whitespace-only input trims to empty and gets the error dialog instead of a search.
        mSearchString = mSearchEditBox.getText().toString().trim();
        if (!TextUtils.isEmpty(mSearchString)) {
            // A new query resets paging, hides the pager and the no-results text, and drops cached
            // pages so pages from the old query cannot be shown.
            mPageNumber = 1;
            mBottomPageParentView.setVisibility(View.GONE);
            mNoListFound.setVisibility(View.GONE);
            if (mHashMapList != null) {
                mHashMapList.clear();
            }
            // Connectivity is checked here for the toast and checked again inside
            // startSearchPostLoadTask.
            if (AppUtils.isInternetConnected(mContext)) {
                startSearchPostLoadTask();
            } else {
                AppUtils.showToast(mContext, getString(R.string.no_internet));
            }
        } else {
            // With singleButtonEnabled true, the cancel button is hidden, so the negative text is
            // never shown.
            showCustomDialog(getString(R.string.error), mContext.getString(R.string.empty_field), getString(R.string.ok), getString(R.string.cancel), true);
        }
    }

    private void setBackgroundToListView() {
        String grid_type = SettingsPreferences.getBlogThemeSettings(mContext);
        // The grid-image blog theme gets a grey list background; any other setting gets white.
        if (grid_type.equals(AppConstants.BLOG_THEME_GRID_IMAGE)) {
            mListView.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
        } else {
            mListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super; onPreExecute, onPostExecute and onDestroy use a null mContext to tell
        // that the fragment has been torn down.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches one page for mSearchString and mPageNumber as they stand when doInBackground runs,
     * and caches it under that page number.
     */
    public class InitSearchContentTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The page number is passed to the manager as a decimal string, for example "2".
                mPostItemList = SearchPostContentManager.getInstance().getSearchList(mContext, mSearchString, String.valueOf(mPageNumber));
                // Empty or null results are not cached, so populateContents shows the no-results
                // view for that page.
                if (mPostItemList != null && mPostItemList.size() > 0) {
                    mHashMapList.put(mPageNumber, mPostItemList);
                }
            } catch (Exception e) {
                // Any exception yields false, but onPostExecute does not branch on the flag; what
                // is shown depends only on whether the page was cached.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean doInBackground) {
            super.onPostExecute(doInBackground);
            // Skips all UI work once onDestroy has cleared mContext.
            if (mContext != null) {
                enablePageView();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // Populates first, then recomputes the arrows from the list this task just
                // fetched.
                populateContents();
                updateArrow();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mContext != null) {
                // Arrow and row taps stay blocked until onPostExecute re-enables them, so the page
                // number cannot move while a fetch is running.
                disablePageView();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keypad is hidden on every click, including the back view.
            AppUtils.hideKeypad(mContext, mSearchEditBox);
            if (R.id.search_imageview == v.getId()) {
                searchResult();
            } else if (R.id.search_arrow_left_view == v.getId()) {
                processArrowLeft();
            } else if (R.id.search_arrow_right_view == v.getId()) {
                processArrowRight();
            } else if (R.id.search_back_view == v.getId()) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        }
    };

    private void disablePageView() {
        arrow_left_view.setEnabled(false);
        arrow_right_view.setEnabled(false);
        mListView.setEnabled(false);
    }

    private void enablePageView() {
        arrow_left_view.setEnabled(true);
        arrow_right_view.setEnabled(true);
        mListView.setEnabled(true);
    }

    public void startSearchPostLoadTask() {
        if (AppUtils.isInternetConnected(mContext)) {
            // Cancelling with interrupt means the old task's onPostExecute will not run, so only
            // the newest load updates the screen.
            if (mInitSearchPostContentTask != null) {
                mInitSearchPostContentTask.cancel(true);
                mInitSearchPostContentTask = null;
            }
            mInitSearchPostContentTask = new InitSearchContentTask();
            mInitSearchPostContentTask.execute();
        } else {
            AppUtils.showToast(mContext, mContext.getString(R.string.no_internet));
        }
    }

    /**
     * Created on the main thread with the no-argument constructor, so messages are handled on that
     * thread. Message 1 reloads from page 1, message 2 refreshes the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Drops any further queued refresh requests, so repeated pulls collapse into
                    // one reload.
                    mHandler.removeMessages(1);
                    if (mHashMapList != null) {
                        // Clearing the cache forces page 1 to be fetched again rather than served
                        // from the map.
                        mHashMapList.clear();
                    }
                    mPageNumber = 1;
                    startSearchPostLoadTask();
                    // The indicator is turned off here; the task started above reports its own
                    // progress through the spinner.
                    mListView.setRefreshing(false);
                    break;
                case 2:
                    mHandler.removeMessages(2);
                    if (mSearchPostAdapter != null) {
                        // Posted by populateContents right after it sets the adapter's list; the
                        // indicator turned on there is switched off here.
                        mSearchPostAdapter.notifyDataSetChanged();
                        mListView.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    /**
     * Shows the cached page for mPageNumber, or the no-results message when that page is not cached.
     */
    private void populateContents() {
        if (mHashMapList != null && mHashMapList.get(mPageNumber) != null) {
            if (mSearchPostAdapter == null) {
                mSearchPostAdapter = new SearchPostAdapter(mContext);
            }
            mListView.setVisibility(View.VISIBLE);
            mBottomPageParentView.setVisibility(View.VISIBLE);
            mSearchPostAdapter.setList(mHashMapList.get(mPageNumber));
            // Re-registered on every populate, so share taps reach this fragment even after the
            // list is swapped.
            mSearchPostAdapter.setOnSocialButtonListener(this);
            mListView.setAdapter(mSearchPostAdapter);
            // The total page count comes from the "found" value of the first item of the page
            // shown; only non-empty pages are cached.
            mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + String.valueOf(AppUtils.getPageNumber(Integer.parseInt(mHashMapList.get(mPageNumber).get(0).getFound()))));
            // Turned on just before message 2 is queued; handling that message notifies the
            // adapter and clears it.
            mListView.setRefreshing(true);
            mHandler.sendEmptyMessage(2);
        } else {
            mNoListFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // With no results, the label shows the current page number on both sides of
            // AppConstants.OF.
            mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + String.valueOf(mPageNumber));
            // The same empty view explains either no matches or no connection, depending on the
            // current network state.
            if (AppUtils.isInternetConnected(mContext)) {
                mNoListFound.setText(getString(R.string.no_search_found_list));
            } else {
                mNoListFound.setText(getString(R.string.no_internet));
            }
        }
    }

    /**
     * Moves forward one page when the latest fetch says more pages exist. For example, if
     * AppUtils.getPageNumber of the first item's found value returns 3 and the user is on page 1,
     * the page becomes 2 and the label reads 2, OF, 3. Page 2 is then shown from the cache if
     * present, or fetched by a new task.
     */
    private void processArrowRight() {
        if (AppUtils.isInternetConnected(mContext)) {
            if (mPostItemList != null) {
                // The isEmpty check guards the get(0) used to read the total.
                if (!mPostItemList.isEmpty() && mPageNumber < AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))) {
                    mPageNumber++;
                    mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + String.valueOf(AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))));
                    if (mHashMapList != null) {
                        if (mHashMapList.size() > 0) {
                            // A cached page is shown without a network call; a missing page starts
                            // a task, which caches and shows it when it finishes.
                            if (mHashMapList.containsKey(mPageNumber)) {
                                populateContents();
                            } else {
                                if (AppUtils.isInternetConnected(mContext)) {
                                    startSearchPostLoadTask();
                                } else {
                                    AppUtils.showToast(mContext, getString(R.string.no_internet));
                                }
                            }
                        }
                    }
                    // Recomputes both arrows after the move, even while the new page is still
                    // loading.
                    updateArrow();
                }
            } else {
                AppUtils.showToast(mContext, getString(R.string.no_internet));
            }
        }
    }

    /**
     * Steps back one page unless already on page 1. Going from 2 to 1 normally hits the cache,
     * since page 1 was fetched first, so no network call is made.
     */
    private void processArrowLeft() {
        if (mPageNumber != 1) {
            mPageNumber--;
            // The total in the label comes from the latest fetched list and is only rewritten when
            // that list has items.
            if (mPostItemList != null && !mPostItemList.isEmpty()) {
                mPageValueTextview.setText(String.valueOf(mPageNumber) + AppConstants.OF + String.valueOf(AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))));
            }
            if (mHashMapList != null) {
                if (mHashMapList.size() > 0) {
                    if (mHashMapList.containsKey(mPageNumber)) {
                        populateContents();
                    } else {
                        if (AppUtils.isInternetConnected(mContext)) {
                            startSearchPostLoadTask();
                        } else {
                            AppUtils.showToast(mContext, getString(R.string.no_internet));
                        }
                    }
                }
            }
        }
        // Runs even when already on page 1, so the left arrow is re-hidden in that case.
        updateArrow();
    }

    /**
     * The left arrow shows only past page 1. INVISIBLE keeps the arrow's layout space so the label
     * does not shift.
     */
    private void updateArrow() {
        if (mPageNumber != 1) {
            arrow_left_view.setVisibility(View.VISIBLE);
        } else {
            arrow_left_view.setVisibility(View.INVISIBLE);
        }
        // With a non-empty latest fetch, the right arrow hides at or past the last page. For
        // example, if the total works out to 4, page 4 hides it and page 3 shows it. With no data,
        // it stays visible.
        if (mPostItemList != null && mPostItemList.size() > 0) {
            if (mPageNumber >= AppUtils.getPageNumber(Integer.parseInt(mPostItemList.get(0).getFound()))) {
                arrow_right_view.setVisibility(View.INVISIBLE);
            } else {
                arrow_right_view.setVisibility(View.VISIBLE);
            }
        } else {
            arrow_right_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFBIconClick(int position, PostItem postItem) {
        // The Facebook share gets the title separately and the description and URL joined by a
        // newline.
        AppUtils.shareOnFB(mContext, postItem.getTitle(), postItem.getDescription() + "\n" + postItem.getuRL());
    }

    @Override
    public void onWhatsupIconClick(int position, PostItem postItem) {
        // WhatsApp gets one text: title, description and URL on separate lines.
        AppUtils.shareOnWhatsApp(mContext, postItem.getTitle() + "\n" + postItem.getDescription() + "\n" + postItem.getuRL());
    }

    /**
     * Builds a themed dialog from custom_dialog_view. In single-button mode the cancel button and
     * divider are hidden; both buttons only dismiss the dialog.
     */
    private void showCustomDialog(String title, String message, String positiveText, String negativeText, boolean singleButtonEnabled) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.custom_dialog_view, null);
        RelativeLayout titlebarView = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
        Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        titlebarView.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
        okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
        cancelButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
        LinearLayout button_layout = (LinearLayout) dialogView.findViewById(R.id.button_layout);
        button_layout.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
        TextView titleTextview = (TextView) dialogView.findViewById(R.id.title_textview);
        TextView messageTextview = (TextView) dialogView.findViewById(R.id.message_textview);
        ImageView button_divider = (ImageView) dialogView.findViewById(R.id.button_divider);
        // Any dialog still held is dismissed first, so at most one is tracked and shown at a time.
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
            mCustomDialog = null;
        }
        // A translucent, title-less theme lets the inflated layout provide its own title bar.
        mCustomDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mCustomDialog.setContentView(dialogView);
        mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog. Returning false leaves the event unconsumed, so the
                // default back handling also runs.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Taps outside do not close it; only the buttons or back do.
        mCustomDialog.setCanceledOnTouchOutside(false);
        titleTextview.setText(title);
        messageTextview.setText(message);
        if (singleButtonEnabled) {
            okButton.setText(positiveText);
            button_divider.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            okButton.setText(positiveText);
            cancelButton.setText(negativeText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });
        mCustomDialog.show();
    }

    /**
     * Recolors the themed views when the theme-change broadcast arrives, for as long as it is
     * registered.
     */
    public class ActionBrodcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in initView only lists this action; the equality check repeats
            // it.
            if (intent.getAction().equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
                updateUI();
            }
        }
    }

    /**
     * Tears down in dependency order: stop broadcasts, clear queued messages, cancel the load,
     * then drop view and data references.
     */
    @Override
    public void onDestroy() {
        if (mContext != null) {
            if (mActionBroadcastReceiver != null) {
                mContext.unregisterReceiver(mActionBroadcastReceiver);
                mActionBroadcastReceiver = null;
            }
            if (mHandler != null) {
                mHandler.removeMessages(3);
                mHandler.removeMessages(2);
                mHandler.removeMessages(1);
                // Nulling the field lets the delayed refresh thread in onRefresh see null and skip
                // posting into a destroyed fragment.
                mHandler = null;
            }
            if (mInitSearchPostContentTask != null) {
                // Cancelling stops the task's onPostExecute from touching the views nulled below.
                mInitSearchPostContentTask.cancel(true);
                mInitSearchPostContentTask = null;
            }
            arrow_left_view = null;
            arrow_right_view = null;
            search_titlebar_layout = null;
            search_back_view = null;
            mSearchImageview = null;
            mListView = null;
            mSearchEditBox = null;
            mProgressBar = null;
            mInitSearchPostContentTask = null;
            mPostItemList = null;
            mPostItem = null;
            mSearchPostAdapter = null;
            mNoListFound = null;
            rootView = null;
            // Cleared last; the task callbacks check mContext before touching any view.
            mContext = null;
            super.onDestroy();
        }
    }

}

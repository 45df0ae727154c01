/*
 * Shows the downloads still in progress and drives them through the shared EasyDownloadManager.
 * InitContentTask reads the running list from the database off the main thread, then initDM
 * requeues every item in the manager, each with its own notifier, and populateAdapter shows the
 * list or the empty-list text. The notifier callbacks write each status change back through
 * DownloadDataManager and then either refresh a single visible row or reload the list and
 * repopulate. Tapping a row pauses or resumes its download. The list is saved in the instance
 * state and restored, and setting mContext to null in onDestroy turns every later callback into a
 * no-op.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.manager.EasyDownloadManager;
import com.lorreto.easydownloader.manager.FileAlreadyExistException;
import com.lorreto.easydownloader.manager.IEasyDownloadNotifier;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;
import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.adapter.DownloadListAdapter;
import com.brilania.wpapps.adapter.ViewHolder;
import com.brilania.wpapps.db.DownloadDataManager;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class DownloadsFragment extends Fragment {

	/**
	 * newInstance stores the tab position under this key; nothing in this class reads it back.
	 */
	private static final String ARG_POSITION = "position";

	private View rootView;
	private ListView mDownloadListView;
	private DownloadListAdapter downloadListAdapter;
	private Context mContext;
	private ActionBrodcastListener mActionBroadcastReceiver;
	private EasyDownloadManager downloadMGR;
	private CircleProgressBar mProgressBar;
	private TextView mNoListFound;
	/**
	 * Holds the running downloads; it is assigned on the background thread in InitContentTask and
	 * by the notifier callbacks, and saved in onSaveInstanceState.
	 */
	private ArrayList<EasyDownloadItem> mDownloadItemsList;
	private InitContentTask mInitContentTask;
	private InterstitialAd mInterstitialAds;

	public static DownloadsFragment newInstance(int position) {
		DownloadsFragment f = new DownloadsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.download_fragment_layout, container, false);
		return rootView;
	}

	/**
	 * When there is no saved state the list is loaded from the database. When there is saved
	 * state, the saved list is requeued directly and the database read is skipped.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		updateUI();
		// The manager is a shared instance, so the queue is emptied before items are requeued,
		// which keeps earlier queue entries from staying alongside the new ones.
		downloadMGR.clearQueue();
		if (savedInstanceState == null) {
			startLoadTask();
		} else {
			// The saved value is the list stored in onSaveInstanceState; it may be null if the
			// list was null when saved, and populateAdapter then shows the empty text.
			mDownloadItemsList = (ArrayList<EasyDownloadItem>) savedInstanceState.getSerializable(AppConstants.EXTRA_DM_LIST);
			initDM();
		}
	}

	private void updateUI() {
		mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));
	}

	/**
	 * Each item is requeued with its URL and its stored status. A null or empty list queues
	 * nothing but still reaches populateAdapter, so the empty-list text appears.
	 */
	private void initDM() {
		downloadMGR.clearQueue();
		if (mDownloadItemsList != null && mDownloadItemsList.size() > 0) {
			for (EasyDownloadItem downloadItem : mDownloadItemsList) {
				downloadMGR.queueDownload(mContext, downloadItem.getDownloadUrl(), downloadItem.getDownloadStatus(), getEasyDownloadNotifier());
			}
		}
		populateAdapter();
	}

	/**
	 * Each call builds a new notifier, so every queued item has its own instance; all of them
	 * write to this fragment's list and views and return early once mContext is null.
	 */
	private IEasyDownloadNotifier getEasyDownloadNotifier() {
		IEasyDownloadNotifier easyDownloadNotifier = new IEasyDownloadNotifier() {

			@Override
			public void onQueueFullError(int error_type) {
				Log.d("TEST", "onQueueFullError" + error_type);
			}

			@Override
			public void onMemoryError(Throwable error, int error_type) {
				Log.d("TEST", "onMemoryError" + error_type);
				if (mContext != null) {
					// Each of the four handled codes shows its own message. Any other code shows
					// no toast but still goes through the status update below.
					if (102 == error_type) {
						AppUtils.showToast(mContext, getString(R.string.error_sd_card_full));
					} else if (100 == error_type) {
						AppUtils.showToast(mContext, getString(R.string.error_sd_card_not_found));
					} else if (101 == error_type) {
						AppUtils.showToast(mContext, getString(R.string.error_sd_card_write));
					} else if (108 == error_type) {
						AppUtils.showToast(mContext, getString(R.string.error_low_threshold));
					}
					// The list is reloaded and redrawn only when the database call reports true.
					boolean result = DownloadDataManager.updateDownloadItemFromStatus(mContext, String.valueOf(EasyConstants.DownloadTypes.QUEUED), String.valueOf(EasyConstants.DownloadTypes.RESUMED), String.valueOf(EasyConstants.DownloadTypes.ERROR));
					if (result) {
						mDownloadItemsList = DownloadDataManager.getDownloadItemsRunningList(mContext);
						populateAdapter();
					}
				}
			}

			@Override
			public void onError(Throwable error, int error_type) {
				Log.d("TEST", "onError" + error_type);
			}

			@Override
			public void onDownloaderInitializeError(String error) {
				Log.d("TEST", "onDownloaderInitializeError" + error);
			}

			@Override
			public void onDownloadProgress(EasyDownloadItem downloadItem) {
				Log.d("TEST", "onDownloadProgress:" + downloadItem.getDownloadStatus() + "url:" + downloadItem.getDownloadUrl());
				if (mContext != null) {
					DownloadDataManager.updateDownloadItem(mContext, downloadItem);
					// Rows are tagged with their download URL, so only that row is refreshed
					// rather than the whole adapter; a row not on screen has nothing to refresh.
					View taskListItem = mDownloadListView.findViewWithTag(downloadItem.getDownloadUrl());
					if (taskListItem != null) {
						ViewHolder holder = new ViewHolder(taskListItem);
						holder.setDownloadData(downloadItem, mContext);
					}
				}
			}

			@Override
			public void onDownloadError(EasyDownloadItem downloadItem, Throwable e) {
				Log.d("TEST", "onDownloadError:" + downloadItem.getDownloadUrl());
				if (mContext != null) {
					// For these three exception types the database entry is removed and the whole
					// list is reloaded. For any other failure the entry is kept and marked ERROR,
					// which onListItemClicked later treats as resumable.
					if (e instanceof FileAlreadyExistException) {
						AppUtils.showToast(mContext, getString(R.string.error_filealreadyexistexception));
						DownloadDataManager.removeDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl());
						startLoadTask();
					} else if (e instanceof MalformedURLException) {
						Log.d("TEST", "MalformedURLException ");
						AppUtils.showToast(mContext, getString(R.string.error_malformedurl));
						DownloadDataManager.removeDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl());
						startLoadTask();
					} else if (e instanceof IllegalArgumentException) {
						Log.d("TEST", "IllegalArgumentException ");
						AppUtils.showToast(mContext, getString(R.string.error_illegal_argument));
						DownloadDataManager.removeDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl());
						startLoadTask();
					} else {
						DownloadDataManager.updateDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR));
						mDownloadItemsList = DownloadDataManager.getDownloadItemsRunningList(mContext);
						populateAdapter();
					}
				}
			}

			@Override
			public void onDownloadComplete(EasyDownloadItem downloadItem) {
				if (mContext != null) {
					// The finished item leaves the database, the file-list broadcast lets other
					// screens refresh, and the reload requeues the downloads that remain.
					DownloadDataManager.removeDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl());
					mContext.sendBroadcast(new Intent(AppConstants.UPDATE_FILE_LIST_UPDATED));
					startLoadTask();
				}
			}

			@Override
			public void onAuthenticationError(String error) {

			}

			@Override
			public void onGenericError(String error) {

			}

			@Override
			public void onNetworkError(EasyDownloadItem downloadItem, Throwable error, int messageID) {
				if (mContext != null) {
					// Network failures mark the entry ERROR rather than removing it, so a tap on
					// the row can retry it.
					DownloadDataManager.updateDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR));
					mDownloadItemsList = DownloadDataManager.getDownloadItemsRunningList(mContext);
					populateAdapter();
				}
			}

			@Override
			public void onDownloadStatusChange(EasyDownloadItem downloadItem) {
				if (mContext != null) {
					Log.d("TEST", "DOWNLOAD STATUS:" + downloadItem.getDownloadProgress());
					// Every status change is recorded as PAUSED, whatever status the item reports.
					DownloadDataManager.updateDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.PAUSED));
					mDownloadItemsList = DownloadDataManager.getDownloadItemsRunningList(mContext);
					populateAdapter();
				}
			}
		};

		return easyDownloadNotifier;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(AppConstants.EXTRA_DM_LIST, mDownloadItemsList);
	}

	/**
	 * The views are looked up in the activity's view tree rather than in rootView, so they must
	 * exist once the activity is created.
	 */
	private void initView() {
		downloadMGR = EasyDownloadManager.getInstance();
		mNoListFound = (TextView) getActivity().findViewById(R.id.dw_no_found_textview);
		mProgressBar = (CircleProgressBar) getActivity().findViewById(R.id.dw_progress_bar);
		mDownloadListView = (ListView) getActivity().findViewById(R.id.download_listview);
		// Registered once: a recreated view keeps the receiver that onDestroy unregisters.
		if (mActionBroadcastReceiver == null) {
			mActionBroadcastReceiver = new ActionBrodcastListener();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
			getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
		}
		mDownloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView image = (ImageView) view.findViewById(R.id.pausestatus);
				EasyDownloadItem downloadItem = (EasyDownloadItem) downloadListAdapter.getItem(position);
				// The stored record is read again by URL, so the toggle uses the status most
				// recently written to the database rather than the adapter's copy; if the entry
				// was already removed, the tap is ignored.
				EasyDownloadItem item = DownloadDataManager.getDownloadItemWhere(mContext, downloadItem.getDownloadUrl());
				if (item != null) {
					onListItemClicked(item, image);
				}
			}
		});
	}

	// Toggles pause/resume of a download depending on its stored status
	private void onListItemClicked(EasyDownloadItem downloadItem, ImageView image) {
		String status="";
		// The checks run in this order: card present, card writable, then connection. The first
		// one that fails shows its message and nothing else happens.
		if (!EasyLibUtils.isSDCardPresent()) {
			AppUtils.showToast(mContext, getString(R.string.error_sd_card_not_found));
		} else if (!EasyLibUtils.isSdCardWrittenable()) {
			AppUtils.showToast(mContext, getString(R.string.error_sd_card_write));
		} else if (!EasyLibUtils.isInternetConnected(mContext)) {
			AppUtils.showToast(mContext, getString(R.string.no_internet));
		} else {
			boolean result=false;
			// Status transitions: running becomes paused, while paused and failed resume. Any other status leaves
			// status empty, so no database update follows.
			if (downloadItem.getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED))) {
				// The icon changes before the manager call and stays changed even when
				// pauseResumeDownload returns false; all three branches use the same manager call
				// to toggle.
				image.setImageResource(R.drawable.download_icon_going);
				status = String.valueOf(EasyConstants.DownloadTypes.PAUSED);
				result = downloadMGR.pauseResumeDownload(downloadItem.getDownloadUrl());
			}else if (downloadItem.getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.PAUSED))) {
				image.setImageResource(R.drawable.download_pause_icon);
				status = String.valueOf(EasyConstants.DownloadTypes.RESUMED);
				result = downloadMGR.pauseResumeDownload(downloadItem.getDownloadUrl());
			}else if (downloadItem.getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.ERROR))) {
				image.setImageResource(R.drawable.download_pause_icon);
				status = String.valueOf(EasyConstants.DownloadTypes.RESUMED);
				result = downloadMGR.pauseResumeDownload(downloadItem.getDownloadUrl());
			}
			// The database and list are updated only when a branch set a status and the manager
			// reported success; a PAUSED item becomes RESUMED, for example.
			if (!TextUtils.isEmpty(status) && result) {
				DownloadDataManager.updateDownloadItemFromUrl(mContext, downloadItem.getDownloadUrl(), status);
				mDownloadItemsList = DownloadDataManager.getDownloadItemsRunningList(mContext);
				populateAdapter();
			}
		}
	}

	/**
	 * The pending load is cancelled with cancel(true), and a cancelled AsyncTask skips
	 * onPostExecute, so only the newest load reaches initDM.
	 */
	public void startLoadTask() {
		if (mInitContentTask != null) {
			mInitContentTask.cancel(true);
			mInitContentTask = null;
		}
		mInitContentTask = new InitContentTask();
		mInitContentTask.execute();
	}

	/**
	 * An empty or null list hides the list view but keeps the adapter, so a later non-empty list
	 * reuses it.
	 */
	private void populateAdapter() {
		if (mDownloadItemsList != null && mDownloadItemsList.size() > 0) {
			// The adapter is created once, attached to the list view (a recreated view gets it
			// again), and later calls only swap its list.
			if (downloadListAdapter == null) {
				downloadListAdapter = new DownloadListAdapter(mContext);
			}
			if (mDownloadListView.getAdapter() != downloadListAdapter) {
				mDownloadListView.setAdapter(downloadListAdapter);
			}
			downloadListAdapter.setList(mDownloadItemsList);
			mDownloadListView.setVisibility(View.VISIBLE);
			mNoListFound.setVisibility(View.GONE);
		} else {
			mDownloadListView.setVisibility(View.GONE);
			mNoListFound.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Runs only when a connection is present, and shows the ad as soon as it loads.
	 */
	private void initInteristitialAds() {
		if (AppUtils.isInternetConnected(getActivity())) {
			mInterstitialAds = new InterstitialAd(getActivity());
			mInterstitialAds.setAdUnitId(AdsProvider.getInterstitialId2(mContext));
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAds.loadAd(adRequest);
			mInterstitialAds.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (mInterstitialAds.isLoaded()) {
						mInterstitialAds.show();
					}
				}
			});
		}
	}

	/**
	 * This is where mContext is set, which every callback checks before it does anything.
	 */
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows the progress bar, reads the running list in the background, then hides the bar and
	 * calls initDM on the main thread.
	 */
	public class InitContentTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext != null) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Any exception returns false; onPostExecute does not check the result, so initDM
				// then uses the list as it was before the read.
				mDownloadItemsList = DownloadDataManager.getDownloadItemsRunningList(mContext);
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A null context means onDestroy has already run, so the views and the manager are
			// left alone.
			if (mContext != null) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				initDM();
			}
		}
	}

	/**
	 * The receiver is unregistered, the adapter cleaned up and the load cancelled before the
	 * fields are cleared; clearing mContext is what silences the notifier and task callbacks that
	 * arrive after this.
	 */
	@Override
	public void onDestroy() {
		if (mContext != null) {
			if (mActionBroadcastReceiver != null) {
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver = null;
			}
			if (downloadListAdapter != null) {
				downloadListAdapter.cleanUp();
				downloadListAdapter = null;
			}

			if (mInitContentTask != null) {
				mInitContentTask.cancel(true);
				mInitContentTask = null;
			}
			mDownloadListView = null;
			mDownloadItemsList = null;
			mProgressBar = null;
			mNoListFound = null;
			rootView = null;
			mContext = null;
			super.onDestroy();
		}
	}

	/**
	 * Registered in initView for theme updates and unregistered in onDestroy.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
			}
		}
	}
}

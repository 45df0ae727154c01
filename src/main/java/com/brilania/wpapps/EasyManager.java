/*
 * Keeps the app's stored download records and the download library's queue in step. startDownload
 * encodes the URL, skips it if a record or queued download already has it, queues it and saves a
 * QUEUED record only when queueing succeeds. initiateDownload empties the library queue and queues
 * every record DownloadDataManager reports as running again. Each queued download gets its own
 * notifier, whose callbacks write status and progress back to the records, remove records on
 * completion or on the errors that cannot succeed, and show toasts. The callbacks read mContext
 * when they fire, so they use whichever context the latest startDownload or initiateDownload call
 * stored.
 */
package com.brilania.wpapps;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.manager.EasyDownloadManager;
import com.lorreto.easydownloader.manager.FileAlreadyExistException;
import com.lorreto.easydownloader.manager.IEasyDownloadNotifier;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;
import com.brilania.wpapps.db.DownloadDataManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class EasyManager {

	/**
	 * Created eagerly, so getInstance only builds a new instance if this public field has been set
	 * to null.
	 */
	public static volatile EasyManager contentManager = new EasyManager();
	/**
	 * Read by the notifier callbacks long after the call that set it, and replaced by each
	 * startDownload or initiateDownload.
	 */
	private Context mContext;
	private Activity mActivity;

	public static EasyManager getInstance() {
		if (contentManager == null) {
			contentManager = new EasyManager();
		}
		return contentManager;
	}

	private EasyManager() {
		super();
	}

	/**
	 * Static, so the registration guard in initDownloadReceiver holds for the whole process
	 * whichever instance calls it.
	 */
	private static EasyBroadcastReceiver mEasyBroadcastReceiver;

	public void startDownload(Context context, String downloadUrl) {
		mContext = context;
		// Encoding comes before the duplicate check, so the check, the queue and the saved record
		// all use the same encoded form of the URL.
		downloadUrl = EasyLibUtils.encodeURL(downloadUrl);
		// A URL already saved or already held by the library is dropped silently, with no toast,
		// so a second tap does not queue it twice.
		if (DownloadDataManager.isDownloadItemExist(context, downloadUrl)
				|| EasyDownloadManager.getInstance().isDownloadExist(
						downloadUrl)) {
			return;
		}
		Log.d("TEST", "EasyManager startDwonload:" + downloadUrl);
		// Only saved at the end if queueing succeeds, so a refused download leaves no record
		// behind.
		EasyDownloadItem item = new EasyDownloadItem();
		item.setDownloadUrl(downloadUrl);
		item.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.QUEUED));
		item.setDownloadTitle(EasyLibUtils.getFileNameFromUrl(downloadUrl));

		// Queues on the manager the application holds, while the duplicate check above asks
		// EasyDownloadManager.getInstance().
		boolean flag = TricksToWeightLossApplication.getEasyDownloadManager()
				.queueDownload(mContext, downloadUrl,
						String.valueOf(EasyConstants.DownloadTypes.QUEUED),
						getEasyDownloadNotifier());
		// On false nothing is saved and no toast appears.
		if (flag) {
			DownloadDataManager.addDownloadItem(mContext, item);
			AppUtils.showToast(mContext,
					mContext.getString(R.string.download_started));
		}
	}

	public void initDownloadReceiver(Context context) {
		// Checked against the static field, so repeated calls from the service and the screens
		// register only one receiver.
		if (null == mEasyBroadcastReceiver) {
			// Start only once
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_MEMORY_FULL);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_SD_CARD_NOT_FOUND);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_SD_CARD_WRITE_ERROR);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_SD_CARD_MEMORY_FULL);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_NO_INTERNET_AVAILABLE);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_DQWNLOAD_QUEUE_FULL);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_FILE_ALREADY_EXIST);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_MALFORMED_URL);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_EXCEPTION_ERROR);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_LOW_MEMORY_THRESHOLD);
			intentFilter.addAction(EasyConstants.EasyBroadcastListenerAction.ACTION_ILLEGAL_ARGUMENT_EXCEPTION);

			mEasyBroadcastReceiver = new EasyBroadcastReceiver();
			// Registered on the application context, so the receiver is not bound to the lifetime
			// of the calling component.
			context.getApplicationContext().registerReceiver(mEasyBroadcastReceiver, intentFilter);
		}
	}

	public void initiateDownload(Context context) {
		mContext = context;
		EasyDownloadManager easyDownloadManager = EasyDownloadManager
				.getInstance();
		// Clearing first means records restored from the database are queued once, not on top of
		// what the library still holds.
		easyDownloadManager.clearQueue();
		ArrayList<EasyDownloadItem> downloadItems = DownloadDataManager
				.getDownloadItemsRunningList(context);
		if (null != downloadItems && downloadItems.size() > 0) {
			Log.d("TEST", "EasyManager Server size:" + downloadItems.size());
			for (EasyDownloadItem item : downloadItems) {
				// Each record is queued with its stored status rather than QUEUED, so the library
				// gets back the state the record was saved in.
				easyDownloadManager.queueDownload(context,item.getDownloadUrl(),item.getDownloadStatus(),
						getEasyDownloadNotifier());
			}
		}
	}

	private IEasyDownloadNotifier getEasyDownloadNotifier() {
		// Every call builds a new notifier, and all its callbacks resolve mContext at the moment
		// they run.
		IEasyDownloadNotifier easyDownloadNotifier = new IEasyDownloadNotifier() {

			@Override
			public void onQueueFullError(int errorcode) {
				Log.d("TEST", "EasyManager onQueueFullError" + errorcode);
			}

			@Override
			public void onMemoryError(Throwable exception, int errorcode) {
				Log.d("TEST", "EasyManager onMemoryError" + errorcode);
				if (EasyConstants.ErrorType.SD_CARD_MEMORY_FULL == errorcode) {
					AppUtils.showToast(mContext,
							mContext.getString(R.string.error_sd_card_full));
				} else if (EasyConstants.ErrorType.SD_CARD_NOT_FOUND == errorcode) {
					AppUtils.showToast(
							mContext,
							mContext.getString(R.string.error_sd_card_not_found));
				} else if (EasyConstants.ErrorType.SD_CARD_WRITE_ERROR == errorcode) {
					AppUtils.showToast(mContext,
							mContext.getString(R.string.error_sd_card_write));
				} else if (EasyConstants.ErrorType.LOW_MEMORY_THRESHOLD == errorcode) {
					AppUtils.showToast(
							mContext,
							mContext.getString(R.string.error_low_threshold));
				}
				// Runs for every memory error code, including codes outside the four above that
				// show no toast, and passes QUEUED, RESUMED and ERROR to the bulk status update.
				DownloadDataManager.updateDownloadItemFromStatus(mContext,
						String.valueOf(EasyConstants.DownloadTypes.QUEUED),
						String.valueOf(EasyConstants.DownloadTypes.RESUMED),
						String.valueOf(EasyConstants.DownloadTypes.ERROR));
			}

			@Override
			public void onError(Throwable exception, int errorcode) {
				Log.d("TEST", "EasyManager onError" + errorcode);
			}

			@Override
			public void onDownloaderInitializeError(String exception) {
				Log.d("TEST", "EasyManager onDownloaderInitializeError"
						+ exception);
			}

			@Override
			public void onDownloadStatusChange(EasyDownloadItem downloadItem) {
				// Status changes and progress ticks both overwrite the stored record with the
				// library's current item.
				DownloadDataManager.updateDownloadItem(mContext, downloadItem);
			}

			@Override
			public void onDownloadProgress(EasyDownloadItem downloadItem) {
				DownloadDataManager.updateDownloadItem(mContext, downloadItem);
			}

			@Override
			public void onDownloadError(EasyDownloadItem downloadItem,
					Throwable exception) {
				Log.d("TEST", "EasyManager onDownloadError");
				// A file that already exists, a malformed URL or an illegal argument cannot
				// succeed on retry, so the record is removed and initiateDownload will not queue
				// it again.
				if (exception instanceof FileAlreadyExistException) {
					AppUtils.showToast(mContext, mContext.getString(R.string.error_filealreadyexistexception));
					DownloadDataManager.removeDownloadItemFromUrl(mContext,
							downloadItem.getDownloadUrl());
				} else if (exception instanceof MalformedURLException) {
					Log.d("TEST", "EasyManager MalformedURLException ");
					AppUtils.showToast(mContext, mContext.getString(R.string.error_malformedurl));
					DownloadDataManager.removeDownloadItemFromUrl(mContext,
							downloadItem.getDownloadUrl());
				} else if (exception instanceof IllegalArgumentException) {
					Log.d("TEST", "EasyManager IllegalArgumentException ");
					AppUtils.showToast(mContext, mContext.getString(R.string.error_illegal_argument));
					DownloadDataManager.removeDownloadItemFromUrl(mContext,
							downloadItem.getDownloadUrl());
				} else {
					// Any other failure keeps the record but marks it ERROR.
					DownloadDataManager.updateDownloadItemFromUrl(mContext,
							downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR));
				}
			}

			@Override
			public void onDownloadComplete(EasyDownloadItem downloadItem) {
				// A finished download has no more use for its record, so it is deleted by URL.
				DownloadDataManager.removeDownloadItemFromUrl(mContext,
						downloadItem.getDownloadUrl());
			}

			@Override
			public void onAuthenticationError(String response) {

			}

			@Override
			public void onNetworkError(EasyDownloadItem downloadItem,
					Throwable exception, int errorcode) {
				// Network failures keep the record, marked ERROR, the same way as unclassified
				// download errors.
				DownloadDataManager.updateDownloadItemFromUrl(mContext,
						downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR));
			}

			@Override
			public void onGenericError(String exception) {

			}
		};
		return easyDownloadNotifier;
	}
}

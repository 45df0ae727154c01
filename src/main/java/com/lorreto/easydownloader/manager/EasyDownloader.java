package com.lorreto.easydownloader.manager;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import java.net.MalformedURLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * This class is responsible to download any file by passing the url. It will
 * create Download task. It will monitor the task and then notify the progress
 * using listener.
 */
public class EasyDownloader
{

	/**
	 * URL of the file to download.
	 */
	private String mUrl;

	/**
	 * EasyDownload Task.
	 */
	private EasyDownloadTask mEasyDownloadTask;

	/**
	 * Application's context instance.
	 */
	private Context mContext;

	/**
	 * Notifier which is used to notify parent while progress.
	 */
	private IEasyDownloadNotifier mEasyDownloadNotifier;

	/**
	 * Worker Listener which is used internally.
	 */
	private IWorkerListener mWorkerListener;

	/**
	 * Item which contains all the details of downloaded information.
	 */
	private EasyDownloadItem mEasyDownloadItem;

	/*
	 * Exception Instance to notify to notifier in case of exception occurred.
	 */
	private Throwable mEasyExceptionThrowable;

	/**
	 * Constructor initializing the context and notifier instances.
	 * 
	 * @param mContext
	 * @param mEasyDownloadNotifier
	 *            This is a notifier which is communicative with the parent
	 *            using call back.
	 * @param mWorkerListener
	 *            The worker listener which is public in fashion and which
	 *            matters low level internal operations.
	 */
	public EasyDownloader(Context mContext, IEasyDownloadNotifier mEasyDownloadNotifier,
			IWorkerListener mWorkerListener)
	{
		// The notifier handler field is created during construction, so the constructing thread
		// must have a Looper; every notifier and worker callback is then delivered on that thread.
		this.mContext = mContext;
		this.mEasyDownloadNotifier = mEasyDownloadNotifier;
		this.mWorkerListener = mWorkerListener;
	}

	/**
	 * @return the mEasyDownloadNotifier
	 */
	public IEasyDownloadNotifier getEasyDownloadNotifier()
	{
		return mEasyDownloadNotifier;
	}

	/**
	 * @return the mWorkerListener
	 */
	public IWorkerListener getWorkerListener()
	{
		return mWorkerListener;
	}

	/**
	 * @return the mUrl
	 */
	public String getUrl()
	{
		return mUrl;
	}

	/**
	 * @param mUrl
	 *            the mUrl to set
	 */
	public void setUrl(String mUrl)
	{
		this.mUrl = mUrl;
	}

	/**
	 * This function will resume downloading.
	 */
	public void resumeTask()
	{
		// Like pauseTask and cancelTask, this needs a task from createDownloadtask or
		// setDownloadTask first, or it throws NullPointerException.
		mEasyDownloadTask.resume();
	}

	/**
	 * This function will pause downloading.
	 */
	public void pauseTask()
	{
		mEasyDownloadTask.pause();
	}

	/**
	 * This function will cancel downloading.
	 */
	public void cancelTask()
	{
		mEasyDownloadTask.cancel(true);
	}

	/**
	 * @return the mEasyDownloadTask
	 */
	public EasyDownloadTask getDownloadTask()
	{
		return mEasyDownloadTask;
	}

	/**
	 * @return the mEasyDownloadItem
	 */
	public EasyDownloadItem getDownloadItem()
	{
		return mEasyDownloadItem;
	}

	/**
	 * @param mEasyDownloadItem
	 *            the mEasyDownloadItem to set
	 */
	public void setDownloadItem(EasyDownloadItem mEasyDownloadItem)
	{
		this.mEasyDownloadItem = mEasyDownloadItem;
	}

	/**
	 * @param mEasyDownloadTask
	 *            the mEasyDownloadTask to set
	 */
	public void setDownloadTask(EasyDownloadTask mEasyDownloadTask)
	{
		// Replaces any earlier item. The file path starts as the task's temp file and is only
		// replaced by the final path when the download finishes.
		this.mEasyDownloadTask = mEasyDownloadTask;
		mEasyDownloadItem = new EasyDownloadItem();
		mEasyDownloadItem.setDownloadUrl(mEasyDownloadTask.getUrl());
		mEasyDownloadItem.setDownloadTitle(EasyLibUtils.getFileNameFromUrl(mEasyDownloadItem.getDownloadUrl()));
		mEasyDownloadItem.setDownloadExtension(EasyLibUtils.getMimeType(mEasyDownloadItem.getDownloadUrl()));
		mEasyDownloadItem.setDownloadFileType(EasyLibUtils.getFileType(mEasyDownloadItem.getDownloadUrl()));
		mEasyDownloadItem.setDownloadFilePath(mEasyDownloadTask.getTempFileUrl());
	}

	/**
	 * This function will create a download task for mentioned url.
	 * 
	 * @param context
	 *            Not used; the task is created with this instance's context
	 * @param url
	 *            Valid url that is to be downloaded and stored into the file
	 *            root folder
	 * 
	 * @return boolean value representing whether download task created
	 *         successfully or not
	 */

	public boolean createDownloadtask(Context context, String url)
	{
		boolean isDownloadtaskCreated = false;
		// Stored before the task is built, so a failed creation still changes getUrl().
		this.mUrl = url;

		// Each callback only updates the shared item and posts a delayed message. The handler
		// reads the item when the message arrives, so it sees the latest values, not those at
		// posting time.
		DownloadTaskListener downloadTaskListener = new DownloadTaskListener()
		{
			@Override
			public void onRetryDownload(EasyDownloadTask task)
			{
			}

			@Override
			public void onPreDownload(EasyDownloadTask task)
			{
				// After cleanUp the task field and the handler are null; this guard makes late
				// callbacks only log instead of posting to a null handler.
				if (mEasyDownloadTask != null)
				{
					Log.d("TEST", " Lib onPreDownload");
					mEasyDownloadItem.setDownloadFilePath(task.getTempFileUrl());
					mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
				}
				else
				{
					Log.d("TEST", "onPreDownload : EasyDownloadTask is null");
				}
			}

			@Override
			public void onErrorDownload(EasyDownloadTask task, Throwable throwable)
			{

				if (mEasyDownloadTask != null)
				{
                   Log.d("TEST", " Lib onErrorDownload:" + throwable.getMessage());
					mEasyExceptionThrowable = throwable;

					// Checks run in order, and anything unmatched falls to the generic branch, so
					// a new specific exception must be tested before the final else.
					if (mEasyExceptionThrowable instanceof FileAlreadyExistException)
					{
						// An existing file gets the status a finished download gets, but it is
						// still reported through onDownloadError.
						mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.COMPLETED));
						mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.FILE_EXIST, 200);
					}
					else if (mEasyExceptionThrowable instanceof ConnectTimeoutException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.ERROR));
						mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.CONNECTION_TIME_OUT, 200);
					}
					else if (mEasyExceptionThrowable instanceof NoMemoryException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.ERROR));

						// The low threshold check comes first: it goes to onDownloadError, a missing
						// SD card and a full one to onMemoryError.
						if (EasyLibUtils.isLowStorageThresholdMemory())
						{
							mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.LOW_MEMORY_THRESHOLD, 200);
						}
						else
						{
							if (!EasyLibUtils.isSDCardPresent())
							{
								mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.NO_SD_CARD, 200);
							}
							else
							{
								mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.MEMORY_FULL, 200);
							}
						}

					}
					else if (mEasyExceptionThrowable instanceof NetworkErrorException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.ERROR));
						mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.NO_NETWORK, 200);
					}
					else if (mEasyExceptionThrowable instanceof IllegalArgumentException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.ERROR));
						mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.ILLEGAL_ARGUMENT_EXCEPTION, 200);
					}
					else
					{
						// Only this branch refreshes the path and url before reporting.
						mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.ERROR));
						mEasyDownloadItem.setDownloadFilePath(task.getTempFileUrl());
						mEasyDownloadItem.setDownloadUrl(task.getUrl());
						mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.ERROR, 200);
					}
				}
				else
				{
					Log.d("TEST", "onErrorDownload : EasyDownloadTask is null");
				}
			}

			@Override
			public void onDownloadUpdate(EasyDownloadTask task)
			{

				if (mEasyDownloadTask != null)
				{
					mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
					mEasyDownloadItem.setDownloadSpeed(String.valueOf(task.getDownloadSpeed()));
					mEasyDownloadItem.setDownloadSize(String.valueOf(task.getDownloadSize()));
					mEasyDownloadItem.setTotalSize(String.valueOf(task.getTotalSize()));
					mEasyDownloadItem.setDownloadUrl(task.getUrl());
					mEasyDownloadItem.setDownloadProgress(String.valueOf(task.getDownloadPercent()));
					mEasyDownloadItem.setDownloadTime(String.valueOf(task.getTotalTime()));
					// With the 200 ms delay and removeMessages in the handler, updates arriving
					// before a queued progress message is handled collapse into one progress
					// callback.
					mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.UPDATE, 200);
				}
				else
				{
					Log.d("TEST", "onDownloadUpdate : EasyDownloadTask is null");
				}
			}

			@Override
			public void onDownloadFinish(EasyDownloadTask task)
			{
				if (mEasyDownloadTask != null)
				{

					 Log.d("TEST", " Lib onDownloadFinish");
					mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.COMPLETED));
					mEasyDownloadItem.setDownloadSpeed(String.valueOf(task.getDownloadSpeed()));
					mEasyDownloadItem.setDownloadSize(String.valueOf(task.getDownloadSize()));
					mEasyDownloadItem.setTotalSize(String.valueOf(task.getTotalSize()));
					mEasyDownloadItem.setDownloadUrl(task.getUrl());
					mEasyDownloadItem.setDownloadProgress(String.valueOf(task.getDownloadPercent()));
					mEasyDownloadItem.setDownloadTime(String.valueOf(task.getTotalTime()));
					// The finished file's absolute path replaces the temp path set earlier.
					mEasyDownloadItem.setDownloadFilePath(task.getFile().getAbsolutePath());
					mNotifierHandler.sendEmptyMessageDelayed(EasyConstants.DownloadTypes.COMPLETED, 200);
				}
				else
				{
					Log.d("TEST", "onDownloadFinish : EasyDownloadTask is null");
				}
			}
		};

		try
		{
			// Built with this instance's context; the context parameter is ignored.
			EasyDownloadTask easyDownloadTask = new EasyDownloadTask(mContext, url, EasyLibUtils.getFileRoot(),
					downloadTaskListener);

			if (easyDownloadTask != null)
			{
				this.mEasyDownloadTask = easyDownloadTask;
				mEasyDownloadItem = new EasyDownloadItem();
				mEasyDownloadItem.setDownloadUrl(easyDownloadTask.getUrl());
				mEasyDownloadItem.setDownloadTitle(EasyLibUtils.getFileNameFromUrl(mEasyDownloadItem.getDownloadUrl()));
				mEasyDownloadItem
						.setDownloadExtension(EasyLibUtils.getMimeType(mEasyDownloadItem.getDownloadUrl()));
				mEasyDownloadItem.setDownloadFileType(EasyLibUtils.getFileType(mEasyDownloadItem.getDownloadUrl()));
				mEasyDownloadItem.setDownloadFilePath(easyDownloadTask.getTempFileUrl());
				isDownloadtaskCreated = true;
			}
		}
		catch (IllegalArgumentException e)
		{
			// On failure the previous task and item stay in place and false is returned.
			isDownloadtaskCreated = false;
			e.printStackTrace();
			Log.d("TEST", "Lib IllegalArgumentException: " + e.getMessage());
		}
		catch (MalformedURLException e)
		{
			isDownloadtaskCreated = false;
			e.printStackTrace();
			Log.d("TEST", "Lib MalformedURLException: " + mNotifierHandler);
		}

		return isDownloadtaskCreated;
	}

	/**
	 * API to start downloading. This API should be called after calling
	 * createDownloadtask() API
	 * 
	 * @see #createDownloadtask(Context, String)
	 */
	public void executeDownload()
	{
		// Needs createDownloadtask to have returned true, or setDownloadTask, or the item and task
		// are null.
		mEasyDownloadItem.setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
		mEasyDownloadTask.execute();
	}

	/**
	 * Dispatches the download events posted by the task listener to the
	 * notifier and the worker listener.
	 */
	private Handler mNotifierHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages still queued after cleanUp are dropped here, because cleanUp nulls these
			// fields.
			if (mEasyDownloadTask == null || mEasyDownloadNotifier == null || mContext == null)
			{
				return;
			}
			switch (msg.what)
			{
			case EasyConstants.DownloadTypes.MEMORY_FULL:
				// Drops queued duplicates of this message, since the shared item already holds the
				// newest state.
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.MEMORY_FULL);
				mEasyDownloadNotifier.onMemoryError(mEasyExceptionThrowable, EasyConstants.ErrorType.SD_CARD_MEMORY_FULL);
				break;

			case EasyConstants.DownloadTypes.NO_SD_CARD:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.NO_SD_CARD);
				mEasyDownloadNotifier.onMemoryError(mEasyExceptionThrowable,
						EasyConstants.ErrorType.SD_CARD_NOT_FOUND);
				break;

			case EasyConstants.DownloadTypes.MALFORMED_URL:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.MALFORMED_URL);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem, new MalformedURLException());
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				EasyLibUtils.showToast(mContext,
						EasyConstants.Messages.MALFORMED_URL);
				break;

			case EasyConstants.DownloadTypes.FILE_EXIST:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.FILE_EXIST);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				break;

			case EasyConstants.DownloadTypes.ERROR:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.ERROR);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				break;

			case EasyConstants.DownloadTypes.COMPLETED:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.COMPLETED);
				mEasyDownloadNotifier.onDownloadComplete(mEasyDownloadItem);
				mWorkerListener.onDownloadComplete(mEasyDownloadItem);
				break;

			// Timeouts and network errors both reach onNetworkError.
			case EasyConstants.DownloadTypes.CONNECTION_TIME_OUT:
			case EasyConstants.DownloadTypes.NO_NETWORK:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.NO_NETWORK);
				mEasyDownloadNotifier.onNetworkError(mEasyDownloadItem, mEasyExceptionThrowable,
						EasyConstants.ErrorType.NO_INTERNET_AVAILABLE);
				mWorkerListener.onNetworkError(mEasyDownloadItem, EasyConstants.ErrorType.NO_INTERNET_AVAILABLE);
				break;

			case EasyConstants.DownloadTypes.UPDATE:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.UPDATE);
				mEasyDownloadNotifier.onDownloadProgress(mEasyDownloadItem);
				mWorkerListener.onDownloadProgress(mEasyDownloadItem);
				break;

			// Only the notifier hears about this case; the worker listener is not called.
			case EasyConstants.DownloadTypes.LOW_MEMORY_THRESHOLD:
				mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.LOW_MEMORY_THRESHOLD);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem,
						new NoMemoryException(
								EasyConstants.Messages.LOW_MEMORY_THRESHOLD_ERROR));
				break;

			// The notifier gets a new NoMemoryException with its own message, while the worker
			// listener gets the original IllegalArgumentException.
			case EasyConstants.DownloadTypes.ILLEGAL_ARGUMENT_EXCEPTION:
				mNotifierHandler
						.removeMessages(EasyConstants.DownloadTypes.ILLEGAL_ARGUMENT_EXCEPTION);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem,
						new NoMemoryException(
								EasyConstants.Messages.ILLEGAL_ARGUMENT_EXCEPTION));
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This function is used to clean up the all the instance variables as well
	 * as the message sent by handler.
	 */
	public void cleanUp()
	{
		Log.d("TEST", "esy cleanUp");
		if (mEasyDownloadTask != null)
		{
			// The task is stopped and cleaned up before the field is nulled, and nulling it is
			// what makes the listener callbacks stop posting.
			mEasyDownloadTask.pause();
			mEasyDownloadTask.cancel(true);
			mEasyDownloadTask.cleanUp();
			mEasyDownloadTask = null;
		}

		if (mNotifierHandler != null)
		{
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.COMPLETED);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.UPDATE);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.ERROR);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.FILE_EXIST);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.NO_NETWORK);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.MEMORY_FULL);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.NO_SD_CARD);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.MALFORMED_URL);
			mNotifierHandler.removeMessages(EasyConstants.DownloadTypes.LOW_MEMORY_THRESHOLD);

			// Posting after this would throw; the listener callbacks avoid it because the task
			// field is already null.
			mNotifierHandler = null;
		}

		mEasyDownloadItem = null;
		mEasyExceptionThrowable = null;
		mEasyDownloadNotifier = null;
		mContext = null;

	}
}

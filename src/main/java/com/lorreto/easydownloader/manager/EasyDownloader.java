package com.lorreto.easydownloader.manager;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
	 * @param path
	 *            Valid url that is to be downloaded and stored into the file
	 *            root folder
	 * 
	 * @return boolean value representing whether download task created
	 *         successfully or not
	 */

	public boolean createDownloadtask(Context context, String path)
	{
		boolean isDownloadtaskCreated = false;
		// Stored before the task is built, so a failed creation still changes getUrl().
		this.mUrl = path;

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
					mEasyDownloadItem.setDownloadStatus(String.valueOf(2));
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
						// An existing file gets status 4, the same status a finished download
						// gets, but it is still reported through onDownloadError.
						mEasyDownloadItem.setDownloadStatus(String.valueOf(4));
						mNotifierHandler.sendEmptyMessageDelayed(11,
								200);
					}
					else if (mEasyExceptionThrowable instanceof ConnectTimeoutException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(5));
						mNotifierHandler.sendEmptyMessageDelayed(9,
								200);
					}
					else if (mEasyExceptionThrowable instanceof NoMemoryException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(5));

						// The low threshold check comes first: 14 goes to onDownloadError, 12 (no
						// SD card) to onMemoryError with code 100, 8 to onMemoryError with code
						// 102.
						if (EasyLibUtils.isLowStorageThresholdMemory())
						{
							mNotifierHandler.sendEmptyMessageDelayed(
									14, 200);
						}
						else
						{
							if (!EasyLibUtils.isSDCardPresent())
							{
								mNotifierHandler.sendEmptyMessageDelayed(
										12, 200);
							}
							else
							{
								mNotifierHandler.sendEmptyMessageDelayed(
										8, 200);
							}
						}

					}
					else if (mEasyExceptionThrowable instanceof NetworkErrorException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(5));
						mNotifierHandler.sendEmptyMessageDelayed(10, 200);
					}
					else if (mEasyExceptionThrowable instanceof IllegalArgumentException)
					{
						mEasyDownloadItem.setDownloadStatus(String.valueOf(5));
						mNotifierHandler.sendEmptyMessageDelayed(
								15, 200);
					}
					else
					{
						// Only this branch refreshes the path and url before reporting.
						mEasyDownloadItem.setDownloadStatus(String.valueOf(5));
						mEasyDownloadItem.setDownloadFilePath(task.getTempFileUrl());
						mEasyDownloadItem.setDownloadUrl(task.getUrl());
						mNotifierHandler.sendEmptyMessageDelayed(5, 200);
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
					mEasyDownloadItem.setDownloadStatus(String.valueOf(2));
					mEasyDownloadItem.setDownloadSpeed(String.valueOf(task.getDownloadSpeed()));
					mEasyDownloadItem.setDownloadSize(String.valueOf(task.getDownloadSize()));
					mEasyDownloadItem.setTotalSize(String.valueOf(task.getTotalSize()));
					mEasyDownloadItem.setDownloadUrl(task.getUrl());
					mEasyDownloadItem.setDownloadProgress(String.valueOf(task.getDownloadPercent()));
					mEasyDownloadItem.setDownloadTime(String.valueOf(task.getTotalTime()));
					// With the 200 ms delay and removeMessages(6) in the handler, updates arriving
					// before a queued progress message is handled collapse into one progress
					// callback.
					mNotifierHandler.sendEmptyMessageDelayed(6, 200);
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
					mEasyDownloadItem.setDownloadStatus(String.valueOf(4));
					mEasyDownloadItem.setDownloadSpeed(String.valueOf(task.getDownloadSpeed()));
					mEasyDownloadItem.setDownloadSize(String.valueOf(task.getDownloadSize()));
					mEasyDownloadItem.setTotalSize(String.valueOf(task.getTotalSize()));
					mEasyDownloadItem.setDownloadUrl(task.getUrl());
					mEasyDownloadItem.setDownloadProgress(String.valueOf(task.getDownloadPercent()));
					mEasyDownloadItem.setDownloadTime(String.valueOf(task.getTotalTime()));
					// The finished file's absolute path replaces the temp path set earlier.
					mEasyDownloadItem.setDownloadFilePath(task.getFile().getAbsolutePath());
					mNotifierHandler.sendEmptyMessageDelayed(4, 200);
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
			EasyDownloadTask easyDownloadTask = new EasyDownloadTask(mContext, path, EasyLibUtils.getFileRoot(),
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
		mEasyDownloadItem.setDownloadStatus(String.valueOf(2));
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
			case 8:
				// Drops queued duplicates of this message, since the shared item already holds the
				// newest state.
				mNotifierHandler.removeMessages(8);
				mEasyDownloadNotifier.onMemoryError(mEasyExceptionThrowable, 102);
				break;

			case 12:
				mNotifierHandler.removeMessages(12);
				mEasyDownloadNotifier.onMemoryError(mEasyExceptionThrowable,
						100);
				break;

			case 13:
				mNotifierHandler.removeMessages(13);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem, new MalformedURLException());
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				EasyLibUtils.showToast(mContext,
						"This download url is not valid. We found it malformed. Please check!!");
				break;

			case 11:
				mNotifierHandler.removeMessages(11);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				break;

			case 5:
				mNotifierHandler.removeMessages(5);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				mWorkerListener.onDownloadError(mEasyDownloadItem, mEasyExceptionThrowable);
				break;

			case 4:
				mNotifierHandler.removeMessages(4);
				mEasyDownloadNotifier.onDownloadComplete(mEasyDownloadItem);
				mWorkerListener.onDownloadComplete(mEasyDownloadItem);
				break;

			// Timeouts (9) and network errors (10) both reach onNetworkError with code 103.
			case 9:
			case 10:
				mNotifierHandler.removeMessages(10);
				mEasyDownloadNotifier.onNetworkError(mEasyDownloadItem, mEasyExceptionThrowable,
						103);
				mWorkerListener.onNetworkError(mEasyDownloadItem, 103);
				break;

			case 6:
				mNotifierHandler.removeMessages(6);
				mEasyDownloadNotifier.onDownloadProgress(mEasyDownloadItem);
				mWorkerListener.onDownloadProgress(mEasyDownloadItem);
				break;

			// Only the notifier hears about this case; the worker listener is not called.
			case 14:
				mNotifierHandler.removeMessages(14);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem,
						new NoMemoryException(
								"You passed invalid number for low memory threshold. Please refer tutorial for more information on this error!!"));
				break;

			// The notifier gets a new NoMemoryException with its own message, while the worker
			// listener gets the original IllegalArgumentException.
			case 15:
				mNotifierHandler
						.removeMessages(15);
				mEasyDownloadNotifier.onDownloadError(mEasyDownloadItem,
						new NoMemoryException(
								"Url host name is not valid. We found it illegal argument. Please check!!"));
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
			mNotifierHandler.removeMessages(4);
			mNotifierHandler.removeMessages(6);
			mNotifierHandler.removeMessages(5);
			mNotifierHandler.removeMessages(11);
			mNotifierHandler.removeMessages(10);
			mNotifierHandler.removeMessages(8);
			mNotifierHandler.removeMessages(12);
			mNotifierHandler.removeMessages(13);
			mNotifierHandler.removeMessages(14);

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

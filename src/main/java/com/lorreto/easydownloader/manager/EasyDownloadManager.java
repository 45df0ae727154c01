/*
 * Keeps one shared manager that owns a list of EasyDownloader entries and drives them through
 * their lifecycle. queueDownload checks its input and the library settings, builds a downloader
 * for the URL, appends it and decides whether to start it. Each entry's status is a string on its
 * EasyDownloadItem, and the queries filter the list by comparing those strings. A pause or a
 * recoverable failure replaces the entry with a fresh downloader built by updateQueueDownload.
 * Every downloader reports back through mWorkerListener, which removes the entry and, in serial
 * mode, starts the next one. The setters write static EasyLibConfig fields as well as
 * mEasyDownloaderDefaults.
 */
package com.lorreto.easydownloader.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorreto.easydownloader.EasyAuthenticator;
import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.EasyDownloaderDefaults;
import com.lorreto.easydownloader.EasyLibSettings;
import com.lorreto.easydownloader.config.EasyLibConfig;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class EasyDownloadManager implements Serializable
{
	/**
	 * Created eagerly when the class loads, so the null branch in getInstance runs only if this
	 * public volatile field is set to null elsewhere.
	 */
	public volatile static EasyDownloadManager easyDownloadManager = new EasyDownloadManager();

	/**
	 * Static, so one value serves whichever instance is current. setContext and each accepted
	 * queueDownload store it. Rebuilt entries in pauseDownload, pauseAllDownloads and the worker
	 * listener are given this context.
	 */
	private static Context mContext;

	/**
	 * The live queue, in insertion order; serial mode uses this order to choose the next entry to
	 * start. It stays null until the first add, and clearQueue sets it back to null, which is why
	 * every reader checks for null first.
	 */
	private ArrayList<EasyDownloader> mEasyDownloaderList;

	/**
	 * A buffer reused by getDownloadItemList. Callers receive this same object, and the next call
	 * clears and refills it.
	 */
	private ArrayList<EasyDownloadItem> mEasyDownloadItemList;

	/**
	 * The notifier from the last accepted queueDownload. Entries rebuilt on pause or error report
	 * through it, so it is null until a download has been accepted.
	 */
	private IEasyDownloadNotifier mEasyDownloadNotifier;
	
	/**
	 * queueDownload reads this only when EasyLibSettings.AUTHENTICATION_REQUIRED is set, and in
	 * that case it must be non-null.
	 */
	private EasyAuthenticator mAuthenticator;
	
	/**
	 * Holds a copy of each EasyLibConfig value the setters change. When authentication is
	 * required, queueDownload also reads isDownloaderReady and getErrorMessage from it.
	 */
	private EasyDownloaderDefaults mEasyDownloaderDefaults;

	/**
	 * Returns the shared instance. The field is initialised at class load, so this normally
	 * returns that object without creating another.
	 */
	public static EasyDownloadManager getInstance()
	{
		if (easyDownloadManager == null)
		{
			easyDownloadManager = new EasyDownloadManager();
		}

		return easyDownloadManager;
	}

	/**
	 * Private, so instances come only from the static field and getInstance.
	 */
	private EasyDownloadManager()
	{

	}
	

	private static final long serialVersionUID = 1L;
	
	public EasyAuthenticator getAuthenticator() {
		return mAuthenticator;
	}

	public void setAuthenticator(EasyAuthenticator mAuthenticator) {
		this.mAuthenticator = mAuthenticator;
	}	

	public EasyDownloaderDefaults getEasyDownloaderDefaults() {
		return mEasyDownloaderDefaults;
	}

	public void setEasyDownloaderDefaults(
			EasyDownloaderDefaults easyDownloaderDefaults) {
		this.mEasyDownloaderDefaults = easyDownloaderDefaults;
	}

	/**
	 * Returns the live list, not a copy, so a caller that iterates it sees entries added or
	 * removed while it works.
	 */
	private ArrayList<EasyDownloader> getDownloaderList()
	{
		return mEasyDownloaderList;
	}

	/**
	 * Creates the list on first use, then appends the downloader. Only queueDownload calls this,
	 * and it does so while holding the manager's lock.
	 */
	private void addDownloadInQueue(EasyDownloader downloader)
	{
		if (mEasyDownloaderList == null)
		{
			mEasyDownloaderList = new ArrayList<EasyDownloader>();
		}

		if (EasyLibConfig.NEW_DOWNLOAD_POSITION == EasyConstants.DownloadPosition.TOP_OF_LIST)
		{
			mEasyDownloaderList.add(downloader);
		}
		else
		{
			mEasyDownloaderList.add(downloader);
		}
		
		Log.d("TEST", "addDownloadInQueue :"+mEasyDownloaderList.size());
	}

	/**
	 * Used by updateQueueDownload. Appending puts a paused or errored replacement behind every
	 * entry that was queued before it.
	 */
	private void updateDownloadInQueue(EasyDownloader downloader)
	{
		if (mEasyDownloaderList == null)
		{
			mEasyDownloaderList = new ArrayList<EasyDownloader>();
		}

		mEasyDownloaderList.add(downloader);
	}

	/**
	 * Finds the first entry whose item URL equals url, calls cleanUp on it and removes it. Returns
	 * true on a match. Returns false for a null or empty list or when nothing matches. A null url
	 * throws NullPointerException at the equals call when the list is non-empty.
	 */
	private synchronized boolean deleteRunningDownload(String url)
	{
		boolean isItemDeleted = false;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (int i = 0; i < mEasyDownloaderList.size(); i++)
			{
				// Only the first match is removed because the method returns straight after. Any
				// later entries with the same URL stay in the list.
				if (url.equals(mEasyDownloaderList.get(i).getDownloadItem()
						.getDownloadUrl()))
				{
					EasyDownloader downloader = mEasyDownloaderList.get(i);
					if (downloader != null)
					{
						downloader.cleanUp();
					}

					// Removing by index inside the loop does not skip entries, because the method
					// returns right after the removal.
					mEasyDownloaderList.remove(i);
					
					return true;
				}
			}
		}
		return isItemDeleted;
	}
	
	public synchronized void setContext(Context context)
	{
		mContext = context;			
	}

	public synchronized void setNetworkType(Context context,int networkType)
	{
		// Any other value falls back to BOTH. mEasyDownloaderDefaults must
		// already be set, here and in the other setters.
		if(networkType == EasyConstants.NetworkType.MOBILE_DATA_ONLY || networkType == EasyConstants.NetworkType.WIFI_DATA_ONLY || networkType == EasyConstants.NetworkType.BOTH)
		{
			EasyLibConfig.NETWORK_TYPE = networkType;
		}
		else
		{
			EasyLibConfig.NETWORK_TYPE = EasyConstants.NetworkType.BOTH;
		}
		mEasyDownloaderDefaults.setNetworkType(EasyLibConfig.NETWORK_TYPE);
	}

	/**
	 * Renames the download folder under the current storage root. Returns false for an empty name,
	 * a name containing "/", a target that already exists as a directory, or any exception. With
	 * root R, old name Old and new name New, R+"Old/" is renamed to R+"New/". Running entries are
	 * paused first. Then the tasks of the paused-and-rebuilt entries, the other paused entries and
	 * the errored entries all get updateFileRename with EasyLibUtils.getFileRoot().
	 */
	public synchronized boolean setDownloadDirectoryTitle(Context context,String downloadDirectoryName)
	{
		boolean isSet = false;
		
		if (TextUtils.isEmpty(downloadDirectoryName)) 
		{
			isSet = false;
		}
		else
		{
			if(downloadDirectoryName.contains("/"))
			{
				isSet = false;
			}
			else
			{
				try
				{
					String previousPath= EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT;
					String currentPath = EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT;
					if(EasyLibConfig.PREFFERED_MEMORY_STORAGE==EasyConstants.MemoryStorage.INTERNAL_STORAGE)
					{
						currentPath=EasyConstants.INTERNAL_MEMORY_STORAGE_ROOT;
						previousPath=EasyConstants.INTERNAL_MEMORY_STORAGE_ROOT;
					}					
					
					// Built from the name still held in config, before the new name overwrites it
					// below.
					previousPath=previousPath+EasyLibConfig.DOWNLOAD_DIRECTORY_NAME+"/";
					
					File dir = new File(currentPath + downloadDirectoryName+"/");
					if (dir.exists() && dir.isDirectory()) 
					{
						isSet = false;
					} 
					else 
					{
						// Creates and removes the target directory straight away, so it no longer
						// exists when renameTo runs further down.
						dir.mkdir();
						dir.delete();
						isSet = true;
						// The new name is committed here, before the rename. If anything later in
						// this block throws, the catch returns false but the new name stays set.
						EasyLibConfig.DOWNLOAD_DIRECTORY_NAME = downloadDirectoryName;
						mEasyDownloaderDefaults.setDownloadDirectoryTitle(EasyLibConfig.DOWNLOAD_DIRECTORY_NAME);
						// Each running entry goes through pauseDownload. That removes the entry
						// with cleanUp and appends a rebuilt copy with status PAUSED, and all of
						// this happens before the folder is renamed.
						ArrayList<EasyDownloadItem> list = getDownloadRunning();
						if(list!=null && list.size()>0)
						{
							for (EasyDownloadItem easyDownloadItem : list)
							{
								EasyDownloader downloader=getDownloaderItem(easyDownloadItem.getDownloadUrl());
								if(downloader!=null)
								{
									pauseDownload(downloader.getUrl());
								}
							}
							new File(previousPath).renameTo(new File(currentPath+downloadDirectoryName+"/"));
							// After the pauses this list holds the rebuilt entries. For each item
							// that was running, the first entry with the same URL has its task
							// given the new file root.
							ArrayList<EasyDownloader> downloaderList = getDownloaderList();
							if(downloaderList!=null && downloaderList.size()>0)
							{
								for (int i=0;i<list.size();i++) 
								{
									for (EasyDownloader easyDownloader : downloaderList)
									{
										if(easyDownloader.getUrl().equals(list.get(i).getDownloadUrl()))
										{
											easyDownloader.getDownloadTask().updateFileRename(EasyLibUtils.getFileRoot());
											break;
										}
									}
								}
							}
						}
						else
						{
							new File(previousPath).renameTo(new File(currentPath+downloadDirectoryName+"/"));
						}
						
						
						// Paused and errored entries get the same updateFileRename call, so their
						// tasks are given the renamed root as well.
						list = getDownloadPaused();
						if(list!=null && list.size()>0)
						{
							for (EasyDownloadItem easyDownloadItem : list)
							{
								EasyDownloader downloader=getDownloaderItem(easyDownloadItem.getDownloadUrl());
								if(downloader!=null && downloader.getDownloadTask()!=null)
								{
									downloader.getDownloadTask().updateFileRename(EasyLibUtils.getFileRoot());
								}
							}
						}
						
						
						
						list = getDownloadErrored();
						if(list!=null && list.size()>0)
						{
							for (EasyDownloadItem easyDownloadItem : list)
							{
								EasyDownloader downloader=getDownloaderItem(easyDownloadItem.getDownloadUrl());
								if(downloader!=null && downloader.getDownloadTask()!=null)
								{
									downloader.getDownloadTask().updateFileRename(EasyLibUtils.getFileRoot());
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					isSet = false;
				}
			}
		}
		return isSet;
	}
	
	/**
	 * Accepts only a positive threshold whose byte value, from getBytesFromMB, is below
	 * EasyLibUtils.getTotalMemory(). For example, 0 or -5 returns false and nothing changes.
	 */
	public synchronized boolean setMemoryThreshold(long storageThresholdInMb)
	{
		boolean isSet=false;
		if(storageThresholdInMb>0 && EasyLibUtils.getBytesFromMB(storageThresholdInMb)<EasyLibUtils.getTotalMemory())
		{
			EasyLibConfig.LOW_STORAGE_THRESHOLD_IN_MB=storageThresholdInMb;
			isSet=true;
			mEasyDownloaderDefaults.setLowMemoryThreshold(EasyLibConfig.LOW_STORAGE_THRESHOLD_IN_MB);
		}
		
		return isSet;
	}
	
	
	public synchronized boolean setDownloadSequence(int downloadSequence)
	{
		boolean isSet=false;
		
		// Only the two sequences are accepted; otherwise nothing changes and false is returned.
		if(EasyConstants.DownloadSequence.SERIAL_DOWNLOAD==downloadSequence || EasyConstants.DownloadSequence.PARALLEL_DOWNLOAD==downloadSequence)
		{
			EasyLibConfig.DOWNLOAD_SEQUENCE=downloadSequence;
			isSet=true;
			mEasyDownloaderDefaults.setDownloadSequence(EasyLibConfig.DOWNLOAD_SEQUENCE);
		}
		
		return isSet;
		
	}
	
	
	public synchronized boolean setDownloadPosition(int downloadPosition)
	{
		boolean isSet=false;
		
		// Only the two positions are accepted; otherwise nothing changes and false is returned.
		if(EasyConstants.DownloadPosition.TOP_OF_LIST==downloadPosition || EasyConstants.DownloadPosition.BOTTOM_OF_LIST==downloadPosition)
		{
			EasyLibConfig.NEW_DOWNLOAD_POSITION=downloadPosition;
			isSet=true;
			mEasyDownloaderDefaults.setDownloadPosition(EasyLibConfig.NEW_DOWNLOAD_POSITION);
		}
		
		return isSet;
		
	}	
	
	
	/**
	 * Switches between external and internal storage. It makes sure the download folder exists
	 * under the root in force before the change, then pauses running entries and commits the new
	 * storage. After that, rebuilt, paused and errored tasks each get updateFileStorageRename with
	 * the file root. Returns false for any other value or on an exception. Passing the storage
	 * already in use still returns true.
	 */
	public synchronized boolean setPrefferedStorage(int prefferedStorage)
	{
		boolean isSet=false;
		
		if(EasyConstants.MemoryStorage.EXTERNAL_STORAGE==prefferedStorage || EasyConstants.MemoryStorage.INTERNAL_STORAGE==prefferedStorage )
		{
			try
			{
				// Reads the storage in force before the change, so the mkdir below works on the
				// old root.
				String currentPath = EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT;
				
				if(EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.INTERNAL_STORAGE)
				{
					currentPath = EasyConstants.INTERNAL_MEMORY_STORAGE_ROOT;
				}					
				
				File dir = new File(currentPath+EasyLibConfig.DOWNLOAD_DIRECTORY_NAME+"/");
				if (!dir.exists() || !dir.isDirectory()) 
				{
					dir.mkdir();
				}
				
				isSet=true;
				
				ArrayList<EasyDownloadItem> list = getDownloadRunning();
				if(list!=null && list.size()>0)
				{
					for (EasyDownloadItem easyDownloadItem : list)
					{
						EasyDownloader downloader=getDownloaderItem(easyDownloadItem.getDownloadUrl());
						if(downloader!=null)
						{
							pauseDownload(downloader.getUrl());
						}
					}
					// In this branch the new storage is committed only after the running entries
					// are paused. The else branch commits it at once. In both cases it is
					// committed before any updateFileStorageRename call.
					EasyLibConfig.PREFFERED_MEMORY_STORAGE=prefferedStorage;
					mEasyDownloaderDefaults.setPrefferedStorage(EasyLibConfig.PREFFERED_MEMORY_STORAGE);
					
					ArrayList<EasyDownloader> downloaderList = getDownloaderList();
					if(downloaderList!=null && downloaderList.size()>0)
					{
						for (int i=0;i<list.size();i++) 
						{
							for (EasyDownloader easyDownloader : downloaderList)
							{
								if(easyDownloader.getUrl().equals(list.get(i).getDownloadUrl()))
								{
									easyDownloader.getDownloadTask().updateFileStorageRename(EasyLibUtils.getFileRoot());
									break;
								}
							}
						}
					}
				}
				else
				{
					EasyLibConfig.PREFFERED_MEMORY_STORAGE=prefferedStorage;
					mEasyDownloaderDefaults.setPrefferedStorage(EasyLibConfig.PREFFERED_MEMORY_STORAGE);
				}				
							
				
				list = getDownloadPaused();
				if(list!=null && list.size()>0)
				{
					for (EasyDownloadItem easyDownloadItem : list)
					{
						EasyDownloader downloader=getDownloaderItem(easyDownloadItem.getDownloadUrl());
						if(downloader!=null && downloader.getDownloadTask()!=null)
						{
							downloader.getDownloadTask().updateFileStorageRename(EasyLibUtils.getFileRoot());
						}
					}
				}
				
				
				
				list = getDownloadErrored();
				if(list!=null && list.size()>0)
				{
					for (EasyDownloadItem easyDownloadItem : list)
					{
						EasyDownloader downloader=getDownloaderItem(easyDownloadItem.getDownloadUrl());
						if(downloader!=null && downloader.getDownloadTask()!=null)
						{
							downloader.getDownloadTask().updateFileStorageRename(EasyLibUtils.getFileRoot());
						}
					}
				}
			}
			catch (Exception e)
			{
				isSet=false;			
			}
				
		}
		
		return isSet;
		
	}	
	
	/**
	 * Returns null when the queue is null or empty. Otherwise it returns a new list of the items
	 * whose status equals RESUMED, and that list may be empty. Each status is compared with
	 * String.valueOf of the int constant.
	 */
	public synchronized ArrayList<EasyDownloadItem> getDownloadRunning()
	{
		ArrayList<EasyDownloadItem> downloadRunningList = null;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			downloadRunningList = new ArrayList<EasyDownloadItem>();
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if (downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED)))
				{
					downloadRunningList.add(downloader.getDownloadItem());
				}
			}
		}
		return downloadRunningList;
	}
	
	/**
	 * Same null-or-new-list contract as getDownloadRunning, filtering on PAUSED.
	 */
	public synchronized ArrayList<EasyDownloadItem> getDownloadPaused()
	{
		ArrayList<EasyDownloadItem> downloadPausedList = null;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			downloadPausedList = new ArrayList<EasyDownloadItem>();
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if (downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.PAUSED)))
				{
					downloadPausedList.add(downloader.getDownloadItem());
				}
			}
		}
		return downloadPausedList;
	}
	
	/**
	 * Same null-or-new-list contract as getDownloadRunning, filtering on ERROR.
	 */
	public synchronized ArrayList<EasyDownloadItem> getDownloadErrored()
	{
		ArrayList<EasyDownloadItem> downloadErroredList = null;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			downloadErroredList = new ArrayList<EasyDownloadItem>();
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if (downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.ERROR)))
				{
					downloadErroredList.add(downloader.getDownloadItem());
				}
			}
		}
		return downloadErroredList;
	}
	
	/**
	 * Returns the shared buffer from getDownloadItemList, or null when the queue is empty, under
	 * the manager's lock.
	 */
	public synchronized ArrayList<EasyDownloadItem> getDownloadQueue()
	{
		return getDownloadItemList();
	}

	/**
	 * An unknown URL reports ERROR rather than null, so from this alone a missing entry looks the
	 * same as a failed one.
	 */
	public synchronized String getDownloadStatus(String url)
	{
		String statusCode = String.valueOf(EasyConstants.DownloadTypes.ERROR);
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			statusCode = downloader.getDownloadItem().getDownloadStatus();
		}
		return statusCode;
	}
	
	/**
	 * Lookups go through getDownloaderItem, which matches on the task URL. An unknown URL returns
	 * null here and in the getters below it.
	 */
	public synchronized String getDownloadSize(String url)
	{
		String downloadSize = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			downloadSize = downloader.getDownloadItem().getDownloadSize();
		}
		return downloadSize;
	}
	
	public synchronized String getDownloadTotalSize(String url)
	{
		String totalSize = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			totalSize = downloader.getDownloadItem().getTotalSize();
		}
		return totalSize;
	}
	
	public synchronized String getDownloadTime(String url)
	{
		String downloadTime = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			downloadTime = downloader.getDownloadItem().getDownloadTime();
		}
		return downloadTime;
	}
	
	/**
	 * Parses both sizes as int. For example, total "1000" and downloaded "250" give "750". A size
	 * that is null, not numeric or beyond int range throws NumberFormatException out of this
	 * method.
	 */
	public synchronized String getDownloadRemainingSize(String url)
	{
		String remainingSize = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			remainingSize = String.valueOf((Integer.parseInt(downloader.getDownloadItem().getTotalSize())-Integer.parseInt(downloader.getDownloadItem().getDownloadSize())));
		}
		return remainingSize;
	}
	
	public synchronized String getDownloadFileType(String url)
	{
		String fileType = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			fileType = downloader.getDownloadItem().getDownloadFileType();
		}
		return fileType;
	}
	
	public synchronized String getDownloadFileExtension(String url)
	{
		String fileExtension = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			fileExtension = downloader.getDownloadItem().getDownloadExtension();
		}
		return fileExtension;
	}	
	
	public synchronized String getDownloadTitle(String url)
	{
		String fileTitle = null;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			fileTitle = downloader.getDownloadItem().getDownloadTitle();
		}
		return fileTitle;
	}		
	
	/**
	 * Sets RESUMED and executes whatever the entry's current status is, and it ignores serial
	 * mode, so it can run next to another download.
	 */
	public synchronized boolean retryDownload(String url)
	{
		boolean retryDownload = false;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			downloader.getDownloadItem().setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
			downloader.executeDownload();
			retryDownload = true;
		}
		return retryDownload;
	}	
	
	/**
	 * The speed string is parsed as an int before widening to long, so it must fit in int range.
	 */
	public synchronized long getDownloadSpeed(String url)
	{
		long speed = 0;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			speed = Integer.parseInt(downloader.getDownloadItem().getDownloadSpeed());
		}
		return speed;
	}

	/**
	 * Parses the progress string directly. For example, "42" returns 42, and a non-numeric value
	 * throws NumberFormatException.
	 */
	public synchronized int getDownloadPercent(String url)
	{
		int percentage = 0;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			percentage = Integer.parseInt(downloader.getDownloadItem().getDownloadProgress());
		}
		return percentage;
	}
	
	/**
	 * Checks the item status "3" that pauseDownload and pauseAllDownloads give the entry.
	 */
	public synchronized boolean isDownloadPaused(String url)
	{
		boolean isPaused=false;
		if(mEasyDownloaderList!=null && mEasyDownloaderList.size()>0)
		{
			for(int i=0;i<mEasyDownloaderList.size();i++)
			{
				EasyDownloadTask task=mEasyDownloaderList.get(i).getDownloadTask();
				if(task!=null)		 
				{
					if(task.getUrl().equals(url) && mEasyDownloaderList.get(i).getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.PAUSED)))
					{
						isPaused=true;
						break;
					}
				}
			}
		}
		return isPaused;
	}

	/**
	 * Relies on getQueueCount returning 0 both for a null list and for an empty one.
	 */
	public synchronized boolean isDownloadQueueEmpty()
	{
		boolean isEmpty=false;
		
		if(getQueueCount()==0)
		{
			isEmpty=true;
		}	
		return isEmpty;
	}	
	
	/**
	 * Deletes the task's temp file, then removes the entry. The task is non-null here because
	 * getDownloaderItem only matches entries that have one.
	 */
	public synchronized boolean removeDownload(String url)
	{			
		boolean removeDownload = false;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			File file = new File(downloader.getDownloadTask().getTempFileUrl());
			if (file.exists())
			{
				file.delete();
			}
			deleteRunningDownload(url);
			removeDownload = true;
		}
		return removeDownload;
	}
	
	/**
	 * Pausing replaces the entry rather than changing it in place. The old downloader is cleaned
	 * up and removed, then a fresh downloader for the same URL is appended with status PAUSED, so
	 * the entry moves to the end. The rebuild uses mContext and mEasyDownloadNotifier.
	 */
	public synchronized boolean pauseDownload(String url)
	{
		boolean pauseDownload = false;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			deleteRunningDownload(url);
			easyDownloadManager.updateQueueDownload(mContext,url, String.valueOf(EasyConstants.DownloadTypes.PAUSED), mEasyDownloadNotifier,downloader.getDownloadItem());
			pauseDownload = true;
		}
		return pauseDownload;
	}
	
	
	/**
	 * The status is set before executeDownload, so status queries and isDownloadRunning see
	 * RESUMED at once. Serial mode is not checked here.
	 */
	public synchronized boolean resumeDownload(String url)
	{
		boolean resumeDownload = false;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
			downloader.getDownloadItem().setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
			downloader.executeDownload();
			resumeDownload = true;
		}
		return resumeDownload;
	}
	
	/**
	 * PAUSED, ERROR and QUEUED lead to resumeDownload, and any other status leads to
	 * pauseDownload. For example, an entry in ERROR is restarted, and one in RESUMED is paused.
	 */
	public synchronized boolean pauseResumeDownload(String url)
	{
		boolean status = false;
		EasyDownloader downloader = getDownloaderItem(url);
		if (downloader != null)
		{
		    if(downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.PAUSED)) || 
		    		downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.ERROR)) || 
		    		downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.QUEUED)) )  
		    {
		    	status=resumeDownload(url);
		    }
		    else
		    {
		    	status=pauseDownload(url);
		    }
		}
		return status;
	}	

	/**
	 * Cleans up and removes every entry, leaving an empty list rather than null. Unlike
	 * removeDownload, it deletes no temp files. It returns true whenever the queue was non-empty.
	 */
	public synchronized boolean removeAllDownloads()
	{
		boolean removeAllDownloads = false;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			// Iterate over a copy, entries are removed from the list inside the loop
			for (EasyDownloader downloader : new ArrayList<EasyDownloader>(mEasyDownloaderList))
			{
				deleteRunningDownload(downloader.getUrl());
			}
			removeAllDownloads = true;
		}
		return removeAllDownloads;
	}	

	/**
	 * Starts every entry whatever its status, and in serial mode as well, so several downloads can
	 * run at once.
	 */
	public synchronized boolean resumeAllDownloads()
	{
		boolean resumeAllDownloads = false;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				downloader.getDownloadItem().setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
				downloader.executeDownload();
			}
			resumeAllDownloads = true;
		}
		return resumeAllDownloads;
	}	
	
	/**
	 * For each RESUMED entry, the rebuilt PAUSED copy is appended before deleteRunningDownload
	 * runs. That call removes the first URL match, which is the original because it sits earlier
	 * in the list.
	 */
	public synchronized boolean pauseAllDownloads()
	{
		boolean pauseAllDownloads = false;
		
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			// Iterate over a copy, entries are added and removed inside the loop
			for (EasyDownloader downloader : new ArrayList<EasyDownloader>(mEasyDownloaderList))
			{
				if (downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED)))
				{
					easyDownloadManager.updateQueueDownload(mContext,downloader.getDownloadItem().getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.PAUSED), mEasyDownloadNotifier,downloader.getDownloadItem());
					deleteRunningDownload(downloader.getDownloadItem().getDownloadUrl());
				}						
			}
			pauseAllDownloads = true;
		}
		return pauseAllDownloads;
	}	

	/**
	 * Restarts only the entries in ERROR, yet it returns true for any non-empty queue, even when
	 * none had failed.
	 */
	public synchronized boolean retryAllErrorDownloads()
	{
		boolean retryAllErrorDownloads = false;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if (downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.ERROR)))
				{
					downloader.getDownloadItem().setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.RESUMED));
					downloader.executeDownload();
				}
			}
			retryAllErrorDownloads = true;
		}
		return retryAllErrorDownloads;
	}		
	
	/**
	 * Not synchronized, unlike most readers. It matches on the item URL and returns false for a
	 * null or empty queue.
	 */
	public boolean isDownloadExist(String url)
	{
		boolean isDownloadExist = false;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if (downloader.getDownloadItem().getDownloadUrl().equals(url))
				{
					isDownloadExist = true;
					break;						
				}						
			}
		}
		return isDownloadExist;		
	}
	
	/**
	 * Not synchronized itself; getDownloadQueue is the locked way in. It fills and returns the
	 * shared mEasyDownloadItemList.
	 */
	public ArrayList<EasyDownloadItem> getDownloadItemList()
	{
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			if (mEasyDownloadItemList == null)
			{
				mEasyDownloadItemList = new ArrayList<EasyDownloadItem>();
			}
			mEasyDownloadItemList.clear();
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				mEasyDownloadItemList.add(downloader.getDownloadItem());
			}
		}
		else
		{
			// Set to null so that an empty queue gives callers null rather than an empty list.
			mEasyDownloadItemList = null;
		}
		return mEasyDownloadItemList;
	}

	public int getQueueCount()
	{
		int queueCount = 0;
		if (mEasyDownloaderList != null)
		{
			queueCount = mEasyDownloaderList.size();
		}
		return queueCount;
	}

	/**
	 * Entries without a task are skipped, and the first task whose URL equals url wins. A null url
	 * matches nothing.
	 */
	public EasyDownloader getDownloaderItem(String url)
	{
		EasyDownloader requiredDownloader = null;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (int i = 0; i < mEasyDownloaderList.size(); i++)
			{
				EasyDownloadTask task = mEasyDownloaderList.get(i).getDownloadTask();
				if (task != null)
				{
					if (task.getUrl().equals(url))
					{
						requiredDownloader = mEasyDownloaderList.get(i);
						break;
					}
				}
			}
		}
		return requiredDownloader;
	}
	
	/**
	 * Builds a new downloader and task for the URL, sets the given status and appends it. Only
	 * RESUMED starts it; PAUSED and ERROR are just recorded. Any exception goes to the notifier's
	 * onError with EXCEPTION_ERROR.
	 */
	private void updateQueueDownload(Context context,String downloadUrl, String status,IEasyDownloadNotifier easyDownloadNotifier,EasyDownloadItem downloadItem)
	{
		try
		{
			Log.d("TEST", "Lib updateQueueDownload :"+status);
			EasyDownloader easyDownloader = new EasyDownloader(context,easyDownloadNotifier,mWorkerListener);
			easyDownloader.createDownloadtask(context, downloadUrl);
			easyDownloader.getDownloadItem().setDownloadStatus(status);			
			updateDownloadInQueue(easyDownloader);
			if(status.equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED)))
			{
				easyDownloader.executeDownload();
			}
		}
		catch (Exception error)
		{
			easyDownloadNotifier.onError(error,EasyConstants.ErrorType.EXCEPTION_ERROR);
		}
	}
	
	/**
	 * One listener shared by every downloader this manager creates. Completion and failures remove
	 * the entry and let serial mode move on, and recoverable failures re-add the URL as ERROR.
	 * onError, onDownloadProgress and onGenericError do nothing here.
	 */
	private IWorkerListener mWorkerListener=new IWorkerListener()
	{
		
		@Override
		public void onNetworkError(EasyDownloadItem downloadItem ,int type)
		{
			
			// Removing the failed entry first keeps it out of the isDownloadRunning check in
			// startNextSerialDownload. The ERROR copy is appended only afterwards, so it cannot be
			// picked as the next start.
			deleteRunningDownload(downloadItem.getDownloadUrl()); 
			startNextSerialDownload();
			easyDownloadManager.updateQueueDownload(mContext, downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR), mEasyDownloadNotifier,downloadItem); 

		}
		
		@Override
		public void onMemoryError(EasyDownloadItem downloadItem ,int type) 
		{
			
			// Follows the same remove, advance, re-add-as-ERROR order as onNetworkError.
			deleteRunningDownload(downloadItem.getDownloadUrl()); 
			startNextSerialDownload();
			easyDownloadManager.updateQueueDownload(mContext, downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR), mEasyDownloadNotifier,downloadItem); 

		}
		
		@Override
		public void onError(EasyDownloadItem downloadItem,int type) 
		{
			
		}

		@Override
		public void onDownloadProgress(EasyDownloadItem easyDownloadItem) 
		{

		}
		
		@Override
		public void onDownloadError(EasyDownloadItem downloadItem,Throwable error)
		{
			Log.d("TEST","Lib dn Error"); 
			// These three error types drop the entry without re-adding it, so no ERROR entry
			// remains for retryDownload or retryAllErrorDownloads. Every other error is re-added
			// with status ERROR.
			if(error instanceof FileAlreadyExistException || error instanceof MalformedURLException || error instanceof IllegalArgumentException )
			{
			   
			    deleteRunningDownload(downloadItem.getDownloadUrl()); 
			    startNextSerialDownload();
			}
			else
			{
				deleteRunningDownload(downloadItem.getDownloadUrl()); 
				startNextSerialDownload();
				easyDownloadManager.updateQueueDownload(mContext, downloadItem.getDownloadUrl(), String.valueOf(EasyConstants.DownloadTypes.ERROR), mEasyDownloadNotifier,downloadItem); 

			}
		}

		@Override
		public void onDownloadComplete(EasyDownloadItem easyDownloadItem)
		{
			
			// A completed entry is removed and nothing replaces it, so it leaves the queue and the
			// count.
			deleteRunningDownload(easyDownloadItem.getDownloadUrl()); 
			
			
			// After a completion in serial mode, the next item starts only if nothing else is still
			// running.
			if(EasyLibConfig.DOWNLOAD_SEQUENCE==EasyConstants.DownloadSequence.SERIAL_DOWNLOAD)
			{
				if(!isDownloadRunning())
				{
					Log.d("TEST","onDownloadComplete isDownloadRunning"); 
                	boolean checkNewRunning=executeSerialDownload();
                	if(!checkNewRunning) 
                	{
						executeResumedDownload(); 
					}
				}
			}
			
		}

		@Override
		public void onGenericError(EasyDownloadItem easyDownloadItem,String message)
		{

		}
	};		
	
	/**
	 * In serial mode a failed download gives its turn to the first item waiting with status "3";
	 * items that failed before wait for a retry, so failures don't start one another in turn.
	 */
	private void startNextSerialDownload()
	{
		// Parallel mode skips this entirely, as does a serial queue where a download is still
		// running or the list is null.
		if(EasyLibConfig.DOWNLOAD_SEQUENCE==EasyConstants.DownloadSequence.SERIAL_DOWNLOAD && mEasyDownloaderList!=null && !isDownloadRunning())
		{
			for(EasyDownloader easyDownloader : mEasyDownloaderList)
			{
				if(easyDownloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.PAUSED)))
				{
					easyDownloader.executeDownload();
					break;
				}
			}
		}
	}

	/**
	 * Starts the first entry in list order whose status is PAUSED, ERROR or QUEUED, and returns
	 * true if it found one. It does not change that entry's status.
	 */
	private synchronized boolean executeSerialDownload()
	{
		boolean isAlreadyRunning=false;
				
		if(mEasyDownloaderList!=null && mEasyDownloaderList.size()>0)
		{
			
			for(EasyDownloader easyDownloader : mEasyDownloaderList)
			{
			
				if (easyDownloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.PAUSED)) || 
						easyDownloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.ERROR)) || 
						easyDownloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.QUEUED)))
				{
					easyDownloader.executeDownload();
					isAlreadyRunning=true;
					break;
				}
			}
			
		}
		return isAlreadyRunning;
		
	}
	
	 /**
	  * The fallback when nothing is PAUSED, ERROR or QUEUED. It starts the first entry already
	  * marked RESUMED, for example one whose task is not running, since isDownloadRunning ignores
	  * such entries.
	  */
	 private synchronized boolean executeResumedDownload()
	 {
	   boolean isAlreadyRunning=false;
	        	
	   if(mEasyDownloaderList!=null && mEasyDownloaderList.size()>0)
	   {
		     for(EasyDownloader easyDownloader : mEasyDownloaderList)
		     {
		    	 if (easyDownloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED)))
		    	 {
		    		 easyDownloader.executeDownload();
		    		 isAlreadyRunning=true;
		    		 break;
		    	 }
		     }
	    	
	   }
	   return isAlreadyRunning;
		
	 }	
	
	/**
	 * Returns true once the entry has been added to the queue, whether or not it started. Every
	 * earlier failure returns false: a null context or notifier gives a toast only, and a bad
	 * status goes to onGenericError. A storage problem, a full queue, a failed authentication
	 * check or an exception is reported through the notifier.
	 */
	public synchronized boolean queueDownload(Context context, String url, String status, IEasyDownloadNotifier downloadNotifier)
	{
		Log.d("TEST","LIB URL:"+url+" status:"+status); 
		
		boolean isDownloadStarted = false;

		// With no context this returns false after the toast alone, because the notifier is not
		// used in this branch.
		if (context == null)
		{
			EasyLibUtils.showToast(context, EasyConstants.Messages.CONTEXT_NULL);
		} 
		else if (downloadNotifier == null)
		{
			EasyLibUtils.showToast(context, EasyConstants.Messages.NOTIFIER_NULL);
		}
		else if (!TextUtils.isEmpty(status)
				&& (String.valueOf(EasyConstants.DownloadTypes.QUEUED).equals(status)
						|| String.valueOf(EasyConstants.DownloadTypes.PAUSED).equals(status)
						|| String.valueOf(EasyConstants.DownloadTypes.ERROR).equals(status)
						|| String.valueOf(EasyConstants.DownloadTypes.RESUMED).equals(status)))
		{
			// These checks run only when EasyLibSettings.AUTHENTICATION_REQUIRED is set; each failure
			// reports through the notifier, shows a toast and returns false.
			if(EasyLibSettings.AUTHENTICATION_REQUIRED)
			{
				if(mEasyDownloaderDefaults==null)
				{
					downloadNotifier.onGenericError(EasyConstants.Messages.DEFAULTS_PROVIDED_FAILED); 
					EasyLibUtils.showToast(context, EasyConstants.Messages.DEFAULTS_PROVIDED_FAILED);
					return isDownloadStarted;
				}
				else if(!mEasyDownloaderDefaults.isDownloaderReady())
				{
					downloadNotifier.onDownloaderInitializeError(mEasyDownloaderDefaults.getErrorMessage()); 
					EasyLibUtils.showToast(context, mEasyDownloaderDefaults.getErrorMessage());
					return isDownloadStarted;
				}
				
				// getAuthenticator must be set whenever authentication is required, because
				// isAuthenticated is called on it directly.
				if(!getAuthenticator().isAuthenticated())
				{
					downloadNotifier.onAuthenticationError(EasyConstants.Messages.AUTHENTICATION_FAILED); 
					EasyLibUtils.showToast(context, EasyConstants.Messages.AUTHENTICATION_FAILED); 
					return isDownloadStarted;
				}
			}
			   
			// Both storage checks run whether or not authentication is required. Each reports
			// through onMemoryError and leaves the method returning false.
			if (!EasyLibUtils.isSDCardPresent())
			{
				downloadNotifier.onMemoryError(new NoMemoryException(EasyConstants.Messages.SD_CARD_NOT_FOUND), EasyConstants.ErrorType.SD_CARD_NOT_FOUND);
			} 
			else if (!EasyLibUtils.isSdCardWrittenable())
			{
				downloadNotifier.onMemoryError(new NoMemoryException(EasyConstants.Messages.SD_CARD_WRITE_ERROR), EasyConstants.ErrorType.SD_CARD_WRITE_ERROR);
			} 
			else if (getQueueCount() >= 10)
			{
				downloadNotifier.onQueueFullError(EasyConstants.ErrorType.DQWNLOAD_QUEUE_FULL);
			}			
			else
			{
				// The context and notifier are stored only once a request passes every check.
				// Later pauses and listener rebuilds use these values.
				mContext=context;
				mEasyDownloadNotifier=downloadNotifier;
				try
				{
					EasyLibUtils.makeDirectory(EasyLibUtils.getFileRoot());					
					EasyDownloader easyDownloader = new EasyDownloader(context, downloadNotifier,mWorkerListener);
					easyDownloader.createDownloadtask(context, url);
					easyDownloader.getDownloadItem().setDownloadStatus(status);
				
						
					// The entry is added before the serial check, so executeSerialDownload may
					// start this new entry or an older waiting one, whichever comes first in list
					// order.
					addDownloadInQueue(easyDownloader);
				
					// In serial mode, at most one new start happens per call: the first item with
					// status "3", "5" or "7" in list order, otherwise the first with status "2".
					if (EasyLibConfig.DOWNLOAD_SEQUENCE == EasyConstants.DownloadSequence.SERIAL_DOWNLOAD)
					{
						if (!isDownloadRunning())
						{
							Log.d("TEST","isDownloadRunning"); 
							boolean checkNewRunning = executeSerialDownload();
							if (!checkNewRunning)
							{
								executeResumedDownload();
							}
						} 
						else
						{
							// While another download is running in serial mode, the new item is
							// forced to status "3" whatever status was passed, and the notifier is
							// told.
							easyDownloader.getDownloadItem().setDownloadStatus(String.valueOf(EasyConstants.DownloadTypes.PAUSED));
							mEasyDownloadNotifier.onDownloadStatusChange(easyDownloader.getDownloadItem());
							Log.d("TEST","item make PAUSE"); 
						}
					} 
					else 
					{
						// In parallel mode only RESUMED or QUEUED starts at once. PAUSED or ERROR
						// entries wait for a resume or retry call.
						if (status.equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED)) || status.equals(String.valueOf(EasyConstants.DownloadTypes.QUEUED))) 
						{
							Log.d("TEST","LIB executeDownload");
							easyDownloader.executeDownload();
						}
					}
					
					Log.d("TEST","return true:"+url);
					isDownloadStarted=true;
				}
				catch (Exception error) 
				{
					error.printStackTrace();
					Log.d("TEST","error "+error.getMessage());  
					 downloadNotifier.onError(error,EasyConstants.ErrorType.EXCEPTION_ERROR);
				}
			}
		} 
		else
		{
			downloadNotifier.onGenericError(EasyConstants.Messages.PROVIDED_STATUS_FAILED);
		}
		return isDownloadStarted;
	}

	
	/**
	 * Needs both a RESUMED status and a task reporting isTaskRunning. An entry marked RESUMED
	 * whose task has stopped does not count, which lets the serial logic start another entry.
	 */
	public synchronized boolean isDownloadRunning()
	{
		boolean status=false;
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if (downloader.getDownloadItem().getDownloadStatus().equals(String.valueOf(EasyConstants.DownloadTypes.RESUMED)) && downloader.getDownloadTask().isTaskRunning())
				{
					status = true;
					break;
				}
			}
		}
		return status;
	}
	
	
	/**
	 * Calls cleanUp on every downloader and drops the list to null. It deletes no temp files and
	 * tells no notifier. The getDownloadItemList buffer keeps its old items until that method is
	 * called again.
	 */
	public synchronized void clearQueue()
	{
		if (mEasyDownloaderList != null && mEasyDownloaderList.size() > 0)
		{
			for (EasyDownloader downloader : mEasyDownloaderList)
			{
				if(downloader!=null)
				{
					Log.d("TEST","clearQueue");  
					downloader.cleanUp();
				}
			}
			mEasyDownloaderList.clear();
			mEasyDownloaderList = null;
		}
	}	
	
}

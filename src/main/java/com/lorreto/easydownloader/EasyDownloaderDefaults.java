/*
 * Collects the caller's download settings, validates them and copies the accepted ones into static
 * fields of EasyLibConfig, which serve as shared global configuration. Construction stores the
 * values, runs isDownloaderReady once, then registers this object and a new EasyAuthenticator with
 * the EasyDownloadManager singleton whether or not validation passed. isDownloaderReady checks
 * context, temp suffix, directory title and low threshold in that order, stopping at the first
 * failure with errorMessage set; storage, network type, sequence and position never fail but fall
 * back to defaults. Most setters re-run validation so EasyLibConfig follows each change.
 */
package com.lorreto.easydownloader;

import android.content.Context;
import android.text.TextUtils;

import com.lorreto.easydownloader.config.EasyLibConfig;
import com.lorreto.easydownloader.manager.EasyDownloadManager;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import java.io.File;

public class EasyDownloaderDefaults {
	private Context context;

	private String tempFileSuffix;
	private String downloadDirectoryTitle;
	private long lowThreshold;
	private int prefferedStorage;
	private int networkType;
	private int downloadSequence;
	private int downloadPosition;

	/**
	 * Set by the failing step of a validation run and never cleared, so it can still hold an old
	 * message after a later run succeeds.
	 */
	private String errorMessage;
	private boolean isDownloaderReady;

	public EasyDownloaderDefaults(Context context, String tempFileSuffix,
			String downloadDirectoryTitle, long lowThreshold,
			int prefferedStorage, int networkType, int downloadSequence,
			int downloadPosition) {
		this.context = context;
		this.tempFileSuffix = tempFileSuffix;
		this.downloadDirectoryTitle = downloadDirectoryTitle;
		this.lowThreshold = lowThreshold;
		this.prefferedStorage = prefferedStorage;
		this.networkType = networkType;
		this.downloadSequence = downloadSequence;
		this.downloadPosition = downloadPosition;

		// Cleared before the first run; the returned value is discarded here, so callers learn the
		// outcome through getErrorMessage or by calling isDownloaderReady again.
		this.isDownloaderReady = false;
		isDownloaderReady();

		EasyDownloadManager.getInstance().setEasyDownloaderDefaults(this);

		EasyAuthenticator authenticator = new EasyAuthenticator(context);
		EasyDownloadManager.getInstance().setAuthenticator(authenticator);
	}

	/**
	 * Each step that passes writes EasyLibConfig at once, so an early return leaves the config
	 * from the earlier steps in place.
	 */
	public boolean isDownloaderReady() {
		try {
			if (context == null) {
				errorMessage = EasyConstants.Messages.CONTEXT_NULL_ERROR;
				this.isDownloaderReady = false;
				return isDownloaderReady;
			}

			// A null or empty suffix keeps the current EasyLibConfig.TEMP_FILE_SUFFIX. Otherwise
			// it must be at most 15 characters and alphanumeric: stripping other characters must
			// not change its length, so "part" becomes ".part" while "my.tmp" (6 characters, 5
			// after stripping) fails.
			if (!TextUtils.isEmpty(tempFileSuffix)) {
				if (tempFileSuffix.length() > EasyConstants.TEMP_FILE_SUFFIX_MAX_CHAR_COUNT
						|| tempFileSuffix.length() != tempFileSuffix
								.replaceAll("[^a-zA-Z0-9]", "").length()) {
					errorMessage = EasyConstants.Messages.TEMP_FILE_SUFFIX_ERROR;
					this.isDownloaderReady = false;
					return isDownloaderReady;
				}
				EasyLibConfig.TEMP_FILE_SUFFIX = "." + tempFileSuffix;
			}

			if (!TextUtils.isEmpty(downloadDirectoryTitle)) {
				// A title containing a slash is neither probed nor stored, yet it does not fail
				// readiness.
				if (downloadDirectoryTitle.contains("/")) {
					// do nothing
				} else {
					try {
						String root = EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT;
						// Reads the storage saved by an earlier run, since this run's storage
						// choice is applied further down.
						if (EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.INTERNAL_STORAGE) {
							root = EasyConstants.INTERNAL_MEMORY_STORAGE_ROOT;
						}
						File file = new File(root + downloadDirectoryTitle + "/");

						// Creates and then removes the folder; only a thrown exception rejects the
						// title, not the boolean results of mkdir or delete.
						file.mkdir();
						file.delete();

						EasyLibConfig.DOWNLOAD_DIRECTORY_NAME = downloadDirectoryTitle;

					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = EasyConstants.Messages.DOWNLOAD_DIRECTORY_TITLE_ERROR;
						this.isDownloaderReady = false;
						return isDownloaderReady;
					}
				}
			}

			// Zero or a negative value fails, and so does a threshold whose byte size reaches
			// EasyLibUtils.getTotalMemory().
			if (lowThreshold <= 0) {
				errorMessage = EasyConstants.Messages.LOW_MEMORY_THRESHOLD_ERROR;
				this.isDownloaderReady = false;
				return isDownloaderReady;
			} else {
				if (EasyLibUtils.getBytesFromMB(lowThreshold) >= EasyLibUtils
						.getTotalMemory()) {
					errorMessage = EasyConstants.Messages.LOW_MEMORY_THRESHOLD_ERROR;
					this.isDownloaderReady = false;
					return isDownloaderReady;
				} else {
					EasyLibConfig.LOW_STORAGE_THRESHOLD_IN_MB = lowThreshold;
				}
			}

			if (EasyConstants.MemoryStorage.EXTERNAL_STORAGE == prefferedStorage
					|| EasyConstants.MemoryStorage.INTERNAL_STORAGE == prefferedStorage) {

				try {
					String root = EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT;
					// The root comes from the storage being chosen, which is only stored below.
					if (prefferedStorage == EasyConstants.MemoryStorage.INTERNAL_STORAGE) {
						root = EasyConstants.INTERNAL_MEMORY_STORAGE_ROOT;
					}
					// Built from the directory name accepted above, or the existing EasyLibConfig
					// value if the title was empty or contained a slash.
					File file = new File(root + EasyLibConfig.DOWNLOAD_DIRECTORY_NAME + "/");

					// An existing directory is kept; otherwise mkdir must succeed, and a failure
					// drops into the catch, which falls back to external storage instead of
					// failing readiness.
					if ((!file.exists() || !file.isDirectory()) && !file.mkdir()) {
						throw new IllegalStateException(file + " can't be made");
					}

					EasyLibConfig.PREFFERED_MEMORY_STORAGE = prefferedStorage;
				} catch (Exception e) {
					EasyLibConfig.PREFFERED_MEMORY_STORAGE = EasyConstants.MemoryStorage.EXTERNAL_STORAGE;
				}
			} else {
				// Any value other than 501 or 502, e.g. 0, selects external storage.
				EasyLibConfig.PREFFERED_MEMORY_STORAGE = EasyConstants.MemoryStorage.EXTERNAL_STORAGE;
			}

			// This step and the next two never fail: out-of-range values become BOTH,
			// SERIAL_DOWNLOAD and TOP_OF_LIST.
			if (EasyConstants.NetworkType.MOBILE_DATA_ONLY == networkType
					|| EasyConstants.NetworkType.WIFI_DATA_ONLY == networkType
					|| EasyConstants.NetworkType.BOTH == networkType) {
				EasyLibConfig.NETWORK_TYPE = networkType;
			} else {
				EasyLibConfig.NETWORK_TYPE = EasyConstants.NetworkType.BOTH;
			}

			if (EasyConstants.DownloadSequence.SERIAL_DOWNLOAD == downloadSequence
					|| EasyConstants.DownloadSequence.PARALLEL_DOWNLOAD == downloadSequence) {
				EasyLibConfig.DOWNLOAD_SEQUENCE = downloadSequence;
			} else {
				EasyLibConfig.DOWNLOAD_SEQUENCE = EasyConstants.DownloadSequence.SERIAL_DOWNLOAD;
			}

			if (EasyConstants.DownloadPosition.TOP_OF_LIST == downloadPosition
					|| EasyConstants.DownloadPosition.BOTTOM_OF_LIST == downloadPosition) {
				EasyLibConfig.NEW_DOWNLOAD_POSITION = downloadPosition;
			} else {
				EasyLibConfig.NEW_DOWNLOAD_POSITION = EasyConstants.DownloadPosition.TOP_OF_LIST;
			}

			// Reached only when every step above completed.
			this.isDownloaderReady = true;

		} catch (Exception e) {
			// An unexpected exception leaves the flag as it stood before this run, so an earlier
			// true result can remain.
			e.printStackTrace();
		}
		return isDownloaderReady;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Unlike the other setters this does not re-run validation; the new suffix reaches
	 * EasyLibConfig only on the next isDownloaderReady call.
	 */
	public void setTempFileSuffix(String tempFileSuffix) {
		this.tempFileSuffix = tempFileSuffix;
	}

	public void setDownloadDirectoryTitle(String downloadDirectoryTitle) {
		this.downloadDirectoryTitle = downloadDirectoryTitle;
		isDownloaderReady();
	}

	public void setLowMemoryThreshold(long lowThreshold) {
		this.lowThreshold = lowThreshold;
		isDownloaderReady();
	}

	public void setPrefferedStorage(int prefferedStorage) {
		this.prefferedStorage = prefferedStorage;
		isDownloaderReady();
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
		isDownloaderReady();
	}

	public void setDownloadSequence(int downloadSequence) {
		this.downloadSequence = downloadSequence;
		isDownloaderReady();
	}

	public void setDownloadPosition(int downloadPosition) {
		this.downloadPosition = downloadPosition;
		isDownloaderReady();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getTempFileSuffix() {
		return tempFileSuffix;
	}

	public String getDownloadDirectoryTitle() {
		return downloadDirectoryTitle;
	}

	public long getLowMemoryThreshold() {
		return lowThreshold;
	}

	public int getPrefferedStorage() {
		return prefferedStorage;
	}

	public int getNetworkType() {
		return networkType;
	}

	public int getDownloadSequence() {
		return downloadSequence;
	}

	public int getDownloadPosition() {
		return downloadPosition;
	}
}

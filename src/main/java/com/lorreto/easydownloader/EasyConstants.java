/*
 * Holds library-wide constants: buffer and timeout sizes, storage root paths resolved from
 * Environment when the class loads, and groups of int codes and strings for download events,
 * errors, broadcast actions, user messages and intent extras. The nested interfaces act as enums,
 * and their numeric ranges (1–15, 0 and 100–109, 201–203, 301–302, 401–402, 501–502) do not
 * overlap, so a value identifies its group. EasyDownloaderDefaults checks its inputs against
 * NetworkType, DownloadSequence, DownloadPosition and MemoryStorage and falls back to one member
 * of each when a value matches none.
 */
package com.lorreto.easydownloader;

import android.os.Environment;

import com.lorreto.easydownloader.config.EasyLibConfig;

public class EasyConstants {

	/**
	 * 16 × 1024 = 16384 bytes.
	 */
	public static final int BUFFER_SIZE = 16 * 1024;
	public static final String WIFI = " WIFI";
	public static final String MOBILE = "MOBILE";
	public static final String FILE_WRITE_PERMISSION = "rw";
	public static final int BOOT_DELAY = 20 * 1000;
	public static final int TIME_OUT = 20 * 1000;
	/**
	 * As a static final this is computed once, when the class is initialized, from whatever
	 * EasyLibConfig.LOW_STORAGE_THRESHOLD_IN_MB held then; later assignments to that field, such
	 * as the one EasyDownloaderDefaults makes, do not change it.
	 */
	public static final long LOW_STORAGE_THRESHOLD = EasyLibConfig.LOW_STORAGE_THRESHOLD_IN_MB * 1024;
	public static final String DEFAULT_TEMP_FILE_SUFFIX = ".download";
	/**
	 * Checked against the suffix before the leading dot is added, so a 15-character suffix becomes
	 * a 16-character extension.
	 */
	public static final int TEMP_FILE_SUFFIX_MAX_CHAR_COUNT = 15;
	public static final long DEFAULT_LOW_STORAGE_THRESHOLD_IN_MB = 10;
	/**
	 * Resolved once at class initialization; the trailing slash lets callers append a directory
	 * name directly, as EasyDownloaderDefaults does with root + title.
	 */
	public static final String INTERNAL_MEMORY_STORAGE_ROOT = Environment.getDataDirectory()
			.getAbsolutePath()
			+ "/";
	public static final String EXTERNAL_MEMORY_STORAGE_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * Refers to MemoryStorage, so its value is 502.
	 */
	public static final int DEFAULT_MEMORY_STORAGE = MemoryStorage.EXTERNAL_STORAGE;

	public static final String LIBRARY_TITLE = "EasyDownloader";

	public interface DownloadTypes {
		int ADD = 1;
		int RESUMED = 2;
		int PAUSED = 3;
		int COMPLETED = 4;
		int ERROR = 5;
		int UPDATE = 6;

		int QUEUED = 7;
		int MEMORY_FULL = 8;

		int CONNECTION_TIME_OUT = 9;
		int NO_NETWORK = 10;
		int FILE_EXIST = 11;
		int NO_SD_CARD = 12;

		int MALFORMED_URL = 13;
		int LOW_MEMORY_THRESHOLD = 14;
		int ILLEGAL_ARGUMENT_EXCEPTION = 15;

	}

	/**
	 * 0 means no error; every failure code sits in 100–109, apart from DownloadTypes' 1–15.
	 */
	public interface ErrorType {
		int SD_CARD_NOT_FOUND = 100;
		int SD_CARD_WRITE_ERROR = 101;
		int SD_CARD_MEMORY_FULL = 102;
		int NO_INTERNET_AVAILABLE = 103;
		int DQWNLOAD_QUEUE_FULL = 104;
		int FILE_ALREADY_EXIST = 105;
		int MALFORMED_URL = 106;
		int EXCEPTION_ERROR = 107;
		int LOW_MEMORY_THRESHOLD = 108;
		int ILLEGAL_ARGUMENT_EXCEPTION = 109;

		int OK = 0;
	}

	/**
	 * Ten of these actions match ErrorType entries by name; ACTION_MEMORY_FULL and
	 * ACTION_GENERIC_ERROR have no ErrorType counterpart.
	 */
	public interface EasyBroadcastListenerAction {

		String ACTION_SD_CARD_NOT_FOUND = "action.intent.SD_CARD_NOT_FOUND";
		String ACTION_SD_CARD_WRITE_ERROR = "action.intent.SD_CARD_WRITE_ERROR";
		String ACTION_SD_CARD_MEMORY_FULL = "action.intent.SD_CARD_MEMORY_FULL";
		String ACTION_MEMORY_FULL = "action.intent.MEMORY_FULL";
		String ACTION_NO_INTERNET_AVAILABLE = "action.intent.NO_INTERNET_AVAILABLE";
		String ACTION_DQWNLOAD_QUEUE_FULL = "action.intent.DQWNLOAD_QUEUE_FULL";
		String ACTION_FILE_ALREADY_EXIST = "action.intent.FILE_ALREADY_EXIST";
		String ACTION_MALFORMED_URL = "action.intent.MALFORMED_UR";
		String ACTION_EXCEPTION_ERROR = "action.intent.EXCEPTION_ERROR";
		String ACTION_ILLEGAL_ARGUMENT_EXCEPTION = "action.intent.ILLEGAL_ARGUMENT_EXCEPTION";
		String ACTION_LOW_MEMORY_THRESHOLD = "action.intent.LOW_MEMORY_THRESHOLD";
		String ACTION_GENERIC_ERROR = "action.intent.GENERIC_ERROR";

	}

	/**
	 * CONTEXT_NULL_ERROR, TEMP_FILE_SUFFIX_ERROR, DOWNLOAD_DIRECTORY_TITLE_ERROR and
	 * LOW_MEMORY_THRESHOLD_ERROR are the values EasyDownloaderDefaults stores in its errorMessage.
	 */
	public interface Messages {
		String SD_CARD_NOT_FOUND = "SD Card not found. No memory card available to download.";
		String SD_CARD_WRITE_ERROR = "SD Card not accessible to write. SD write error.";
		String SD_CARD_NO_MEMORY = "SD Card full. No memory available to download.";

		String SD_CARD_LOW_MEMORY_THRESHOLD = "Low threshold reached. No memory space available to download.";

		String NO_NETWORK = "Internet is not connected. Please connect to internet and try again!!";
		String CONNECTION_TIMEOUT = "Connection time out. Please try again!!";

		String MALFORMED_URL = "This download url is not valid. We found it malformed. Please check!!";
		String ILLEGAL_ARGUMENT_EXCEPTION = "Url host name is not valid. We found it illegal argument. Please check!!";
		String FILE_ALREADY_EXIST = "This file already exist. Skipping download.";

		String CONTEXT_NULL = "Context is null. Please pass valid activity or application context.";
		String NOTIFIER_NULL = "IEasyDownloadNotifier is null. Please implement IEasyDownloadNotifier listener in your activity where you want to receive download updates.";

		String AUTHENTICATION_FAILED = "You have not access to this sdk. Please register your app and download sdk!!";

		String DEFAULTS_PROVIDED_FAILED = "You have not provided the default setting values. Please refer tutorial for more information on this error!!";

		String CONTEXT_NULL_ERROR = "You passed null context while initiating Easy Downloader. Please refer tutorial for more information on this error!!";
		String PROVIDED_STATUS_FAILED = "You have not provided valid status for your download. Please refer tutorial for more information on this error!!";
		String DOWNLOAD_DIRECTORY_TITLE_ERROR = "You passed invalid directory title. Please refer tutorial for more information on this error!!";
		String TEMP_FILE_SUFFIX_ERROR = "You passed invalid temp file suffix. Please refer tutorial for more information on this error!!";
		String LOW_MEMORY_THRESHOLD_ERROR = "You passed invalid number for low memory threshold. Please refer tutorial for more information on this error!!";
	}

	public interface EasyExtras {
		String EXTRA_TYPE = "easy.downloader.type";
		String EXTRA_ITEM = "easy.downloader.item";
		String EXTRA_THROWABLE = "easy.downloader.throwable";
	}

	/**
	 * TOP_OF_LIST is the fallback when EasyDownloaderDefaults gets any other value.
	 */
	public interface DownloadPosition {
		int TOP_OF_LIST = 401;
		int BOTTOM_OF_LIST = 402;
	}

	/**
	 * SERIAL_DOWNLOAD is the fallback when EasyDownloaderDefaults gets any other value.
	 */
	public interface DownloadSequence {
		int SERIAL_DOWNLOAD = 301;
		int PARALLEL_DOWNLOAD = 302;
	}

	/**
	 * EXTERNAL_STORAGE is the fallback for unknown values or when the internal directory cannot be
	 * made.
	 */
	public interface MemoryStorage {
		int INTERNAL_STORAGE = 501;
		int EXTERNAL_STORAGE = 502;
	}

	/**
	 * BOTH is the fallback when EasyDownloaderDefaults gets any other value.
	 */
	public interface NetworkType {
		int MOBILE_DATA_ONLY = 201;
		int WIFI_DATA_ONLY = 202;
		int BOTH = 203;
	}

}

package com.lorreto.easydownloader.config;

import android.os.Environment;

import com.lorreto.easydownloader.EasyConstants;

/**
 * The library's settings, read through the library and written by EasyDownloaderDefaults and the
 * EasyDownloadManager setters. Defaults are values EasyConstants defines, but for the folder: the
 * fragments also hand it to the system DownloadManager as a public directory, which must be one
 * of the standard ones, so downloads go to the standard Download folder.
 */
public class EasyLibConfig {

	public static String DOWNLOAD_DIRECTORY_NAME = Environment.DIRECTORY_DOWNLOADS;

	public static String TEMP_FILE_SUFFIX = EasyConstants.DEFAULT_TEMP_FILE_SUFFIX;

	public static int PREFFERED_MEMORY_STORAGE = EasyConstants.MemoryStorage.EXTERNAL_STORAGE;

	public static long LOW_STORAGE_THRESHOLD_IN_MB = EasyConstants.DEFAULT_LOW_STORAGE_THRESHOLD_IN_MB;

	public static int NETWORK_TYPE = EasyConstants.NetworkType.BOTH;

	public static int DOWNLOAD_SEQUENCE = EasyConstants.DownloadSequence.SERIAL_DOWNLOAD;

	public static int NEW_DOWNLOAD_POSITION = EasyConstants.DownloadPosition.BOTTOM_OF_LIST;
}

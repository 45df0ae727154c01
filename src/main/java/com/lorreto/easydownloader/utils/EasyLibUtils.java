/*
 * Static helpers for a download library: formatting speeds and byte sizes, deriving file names and
 * MIME types from URLs, escaping a few URL characters, and reading network, screen and storage
 * state. The storage helpers choose internal or external storage from
 * EasyLibConfig.PREFFERED_MEMORY_STORAGE, so getFileRoot, isSdCardWrittenable, isSDCardPresent,
 * getAvailableStorage and getTotalMemory all follow that one setting. No state is kept between
 * calls.
 */
package com.lorreto.easydownloader.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.config.EasyLibConfig;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.UUID;

public class EasyLibUtils {
	/**
	 * Input is in kbps; values up to 999 are printed as is, larger ones are split into thousands,
	 * with the remainder padded to three digits. Example: 1500 gives number 1 and number_next 500,
	 * so "1.500 mbps"; 2345678 gives number 2345, so "2.345 gbps".
	 */
	public static String getDownloadSpeedMeasure(long speed) {
		String download_speed_measure = String.valueOf(speed) + " kbps";
		if (speed > 999) {
			int number = (int) (speed / 1000);
			int number_next = (int) (speed % 1000);

			if (number >= 1000) {
				// Greater than Giga Bits/ sec
				download_speed_measure = String.valueOf(number / 1000) + "."
						+ new DecimalFormat("000").format(number % 1000) + " gbps";
			} else {
				// Greater than Mega Bits / sec
				download_speed_measure = String.valueOf(number) + "."
						+ new DecimalFormat("000").format(number_next) + " mbps";
			}
		}

		return download_speed_measure;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The returned path ends with a slash, so a file name can be appended directly. Any setting
	 * other than EXTERNAL_STORAGE falls back to the internal root.
	 */
	public static String getFileRoot() {
		String file_root;

		if (EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.EXTERNAL_STORAGE) {
			file_root = EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT
					+ EasyLibConfig.DOWNLOAD_DIRECTORY_NAME + "/";
		} else {
			file_root = EasyConstants.INTERNAL_MEMORY_STORAGE_ROOT
					+ EasyLibConfig.DOWNLOAD_DIRECTORY_NAME + "/";
		}
		return file_root;
	}

	/**
	 * Used to get the file type i.e Video/Mp3
	 * 
	 * @param file_url
	 * @return file type
	 */
	public static String getFileType(String file_url) {
		// When MimeTypeMap finds no extension, everything after the last dot is used; with no dot,
		// lastIndexOf gives -1, so the whole URL is tried. An unknown extension makes the result
		// null rather than empty.
		String fileType = "";
		if (!TextUtils.isEmpty(file_url)) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(file_url);
			if (TextUtils.isEmpty(extension)) {
				extension = file_url.substring(file_url.lastIndexOf(".") + 1);
			}

			if (extension != null) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				fileType = mime.getMimeTypeFromExtension(extension);
			}
		}

		return fileType;
	}

	public static String getMimeType(String file_url) {
		String fileType = "";
		if (!TextUtils.isEmpty(file_url)) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(file_url);
			if (TextUtils.isEmpty(extension)) {
				extension = file_url.substring(file_url.lastIndexOf(".") + 1);
			}

			if (extension != null) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				fileType = mime.getMimeTypeFromExtension(extension);
			}
		}

		return fileType;
	}

	public static String getUUID(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tManager.getDeviceId();

		return deviceid;
	}

	/**
	 * Returns true if application runs on a large or bigger sized screen
	 * device i.e Tablet/Notepad device
	 * 
	 * @return boolean
	 */
	public static boolean isTabletDevice(Context context) {
		Configuration configuration = context.getResources()
				.getConfiguration();
		// The mask keeps only the screen size bits, so LARGE and XLARGE both count as a tablet.
		int screenSize = configuration.screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);

	}

	/**
	 * Checks internet connection
	 * 
	 * @return boolean check for internet connection
	 */
	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null) {
			// A network that is still connecting reports false here.
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				// Any connected network type counts
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		final int indexHaving = url.lastIndexOf('?');
		// Strips a query string first: for ".../a/b.mp4?x=1" the name is taken between the last
		// slash before '?' and the '?', giving "b.mp4".
		if (indexHaving > 1) {
			fileName = url.substring(url.lastIndexOf('/', indexHaving) + 1, indexHaving);
		} else {
			fileName = url.substring(url.lastIndexOf('/') + 1);
		}
		// A URL ending in a slash yields an empty name, which is replaced by a random UUID with an
		// .apk suffix.
		if (null == fileName || "".equals(fileName.trim())) {
			fileName = UUID.randomUUID() + ".apk";
		}

		// Decodes percent escapes, so "my%20file.mp4" becomes "my file.mp4".
		return URLDecoder.decode(fileName);
	}

	/**
	 * Only external storage checks the mount state. Every other setting reports writable.
	 */
	public static boolean isSdCardWrittenable() {
		boolean isWritable = true;
		if (EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.EXTERNAL_STORAGE) {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				isWritable = true;
			} else {
				isWritable = false;
			}
		}
		return isWritable;
	}

	public static long getAvailableStorage() {
		String pathname = null;
		if (EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.INTERNAL_STORAGE) {
			pathname = Environment.getDataDirectory().toString();
		} else {
			pathname = Environment.getExternalStorageDirectory().toString();
		}

		long availableBytes = 0L;
		try {
			StatFs fs = new StatFs(pathname);

			// Casting to long before multiplying keeps the byte count from overflowing int on
			// large volumes.
			availableBytes = (long) fs.getAvailableBlocks() * fs.getBlockSize();
		} catch (RuntimeException ex) {

		}
		// Returns 0 when StatFs fails, which isLowStorageThresholdMemory then treats as low
		// storage.
		return availableBytes;
	}

	public static long getBytesFromMB(long memory_in_mb) {
		// 1048576 is 1024 * 1024, so 5 MB gives 5242880 bytes.
		long memory_in_bytes = 1048576l * memory_in_mb;
		return memory_in_bytes;
	}

	public static long getTotalMemory() {
		String pathname = null;
		if (EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.INTERNAL_STORAGE) {
			pathname = Environment.getDataDirectory().toString();
		} else {
			pathname = Environment.getExternalStorageDirectory().toString();
		}

		long blockSize = 0L;
		long totalBytes = 0L;
		try {
			StatFs fs = new StatFs(pathname);

			blockSize = fs.getBlockSize();
			totalBytes = (long) fs.getBlockCount() * blockSize;

		} catch (RuntimeException ex) {

		}

		return totalBytes;
	}

	public static boolean isLowStorageThresholdMemory() {
		if (getAvailableStorage() <= EasyConstants.LOW_STORAGE_THRESHOLD) {
			return true;
		}
		return false;
	}

	public static boolean isSDCardPresent() {
		if (EasyLibConfig.PREFFERED_MEMORY_STORAGE == EasyConstants.MemoryStorage.EXTERNAL_STORAGE) {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public static void makeDirectory(String path) throws Exception {
		File file = new File(path);

		if (file.exists() && file.isDirectory()) {
			Log.d("TEST", "mkel");
		} else {
			// mkdir creates only the last path segment, so it fails when a parent directory is
			// missing; the result is only logged, not thrown.
			boolean mked = file.mkdir();
			Log.d("TEST", "mk" + mked);
		}

	}

	public static String size(long size) {
		String hrSize = "";
		// Uses binary units: 1572864 bytes prints "1.5MB", while 1536 prints "1KB" because the KB
		// branch uses integer division.
		if (size / (1024 * 1024) > 0) {
			float tmpSize = size / (1024.0f * 1024.0f);
			DecimalFormat df = new DecimalFormat("#.##");
			hrSize = df.format(tmpSize) + "MB";
		} else if (size / 1024 > 0) {
			hrSize = (size / 1024) + "KB";
		} else
			hrSize = size + "B";
		return hrSize;
	}

	public static String encodeURL(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Escapes spaces and parentheses and drops plus signs entirely, whereas
			// encodeSpecialURL turns plus signs into %20.
			url = url.replace(" ", "%20");
			url = url.replace("+", "");
			url = url.replace("(", "%28");
			url = url.replace(")", "%29");
		}
		return url;
	}

	public static String encodeSpecialURL(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = url.replace("+", "%20");
			url = url.replace(" ", "%20");
		}

		return url;
	}
}

/*
 * Runs one HTTP download on a worker thread that execute creates, and reports it to a
 * DownloadTaskListener: onPreDownload first, then throttled onDownloadUpdate calls, then
 * onDownloadFinish or onErrorDownload. The caller's thread and the worker share two volatile
 * flags. mRunning stops a second run from starting while one is active. mInterrupt, set by pause,
 * cancel or cleanUp, ends the copy loop between reads.
 */
package com.lorreto.easydownloader.manager;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.config.EasyLibConfig;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * One file transfer on its own thread: writes into the temp file (the file plus
 * EasyLibConfig.TEMP_FILE_SUFFIX), continues a partial temp file with a Range request, renames it
 * when complete and reports through its listener. execute may be called again after a pause or
 * an error; it then continues from the bytes already on disk.
 */
public class EasyDownloadTask {

	/**
	 * Minimum gap in milliseconds between progress callbacks from the copy loop; finish always
	 * sends one more.
	 */
	private static final int UPDATE_INTERVAL = 500;
	private static final int RANGE_NOT_SATISFIABLE = 416;

	private final Context mContext;
	private final String mUrl;
	private final URL mURL;
	private final DownloadTaskListener mListener;
	private File mFile;
	private File mTempFile;

	private volatile boolean mInterrupt;
	private volatile boolean mRunning;
	private Thread mThread;

	/**
	 * Bytes received in this run only; getDownloadSize adds mPreviousFileSize, so 7 bytes on disk
	 * plus 100 received reads 107.
	 */
	private long mDownloadSize;
	private long mPreviousFileSize;
	private long mTotalSize;
	private long mNetworkSpeed;
	private long mTotalTime;

	public EasyDownloadTask(Context context, String url, String path, DownloadTaskListener listener)
			throws MalformedURLException {
		mContext = context;
		mUrl = url;
		mURL = new URL(url);
		mListener = listener;
		String fileName = EasyLibUtils.getFileNameFromUrl(url);
		mFile = new File(path, fileName);
		mTempFile = new File(path, fileName + EasyLibConfig.TEMP_FILE_SUFFIX);
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTempFileUrl() {
		return mTempFile.getAbsolutePath();
	}

	public File getFile() {
		return mFile;
	}

	public long getDownloadSize() {
		return mDownloadSize + mPreviousFileSize;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	/** Whole percent of the total, 0 while the total is unknown. */
	public long getDownloadPercent() {
		// Multiplies before dividing to keep integer precision: 10240 of 40960 bytes gives 1024000
		// / 40960 = 25.
		return mTotalSize > 0 ? getDownloadSize() * 100 / mTotalSize : 0;
	}

	/** Kilobytes a second over this run. */
	public long getDownloadSpeed() {
		return mNetworkSpeed;
	}

	/** Milliseconds this run has taken. */
	public long getTotalTime() {
		return mTotalTime;
	}

	public boolean isTaskRunning() {
		return mRunning;
	}

	public boolean isInterrupt() {
		return mInterrupt;
	}

	/**
	 * Synchronized with the mRunning test so two racing calls start only one thread. The worker
	 * clears mRunning, so a call after a run ends starts a fresh run that continues from the temp
	 * file.
	 */
	public synchronized void execute() {
		if (mRunning) {
			return;
		}
		mInterrupt = false;
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mListener.onPreDownload(EasyDownloadTask.this);
					if (download()) {
						mListener.onDownloadFinish(EasyDownloadTask.this);
					}
				} catch (Throwable error) {
					// An error thrown after pause or cancel has set mInterrupt is not reported, so
					// a deliberate stop is not shown as a failure.
					if (!mInterrupt) {
						mListener.onErrorDownload(EasyDownloadTask.this, error);
					}
				} finally {
					mRunning = false;
				}
			}
		}, "EasyDownloadTask");
		mThread.start();
	}

	public void pause() {
		mInterrupt = true;
	}

	public void resume() {
		execute();
	}

	public void cancel(boolean mayInterrupt) {
		mInterrupt = true;
		if (mayInterrupt && mThread != null) {
			mThread.interrupt();
		}
	}

	public void cleanUp() {
		mInterrupt = true;
		mThread = null;
	}

	/** Points the files at a new download folder after it was renamed. */
	public void updateFileRename(String path) {
		mFile = new File(path, mFile.getName());
		mTempFile = new File(path, mTempFile.getName());
	}

	/** Points the files at the download folder of the newly preferred storage. */
	public void updateFileStorageRename(String path) {
		updateFileRename(path);
	}

	/** Returns true when the whole file arrived, false when paused. */
	private boolean download() throws Exception {
		// All four checks throw before any connection is opened, and an existing final file is
		// never overwritten.
		if (TextUtils.isEmpty(mURL.getHost())) {
			throw new IllegalArgumentException(EasyConstants.Messages.ILLEGAL_ARGUMENT_EXCEPTION);
		}
		if (mFile.exists()) {
			throw new FileAlreadyExistException(EasyConstants.Messages.FILE_ALREADY_EXIST);
		}
		if (!EasyLibUtils.isInternetConnected(mContext)) {
			throw new NetworkErrorException(EasyConstants.Messages.NO_NETWORK);
		}
		if (!EasyLibUtils.isSDCardPresent()) {
			throw new NoMemoryException(EasyConstants.Messages.SD_CARD_NOT_FOUND);
		}
		mPreviousFileSize = mTempFile.exists() ? mTempFile.length() : 0;
		mDownloadSize = 0;
		long start = System.currentTimeMillis();

		HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
		connection.setConnectTimeout(EasyConstants.TIME_OUT);
		connection.setReadTimeout(EasyConstants.TIME_OUT);
		// Asks only for the missing tail: with 7 bytes on disk the header is bytes=7-.
		if (mPreviousFileSize > 0) {
			connection.setRequestProperty("Range", "bytes=" + mPreviousFileSize + "-");
		}
		InputStream input = null;
		RandomAccessFile output = null;
		try {
			int code;
			try {
				code = connection.getResponseCode();
			} catch (SocketTimeoutException e) {
				throw new ConnectTimeoutException(EasyConstants.Messages.CONNECTION_TIMEOUT);
			}
			// Any status other than 200, 206 or the handled 416 becomes an IOException that
			// carries the code.
			if (code == HttpURLConnection.HTTP_OK) {
				// the server sent the whole file: start the temp file again
				mPreviousFileSize = 0;
			} else if (code == RANGE_NOT_SATISFIABLE && mPreviousFileSize > 0) {
				// the temp file already holds the whole file (stopped before its rename)
				mTotalSize = mPreviousFileSize;
				return finish();
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + mUrl);
			}
			long length = connection.getContentLength();
			// For a 206 the content length covers only the tail, so 7 bytes kept plus 65529 sent
			// gives 65536. An unknown length (-1) gives 0 here.
			mTotalSize = length < 0 ? 0 : length + mPreviousFileSize;
			long remaining = mTotalSize - mPreviousFileSize;
			// Fails when finishing the download would leave less free space than the threshold,
			// converted from megabytes to bytes.
			if (EasyLibUtils.getAvailableStorage() - remaining < EasyLibUtils.getBytesFromMB(EasyLibConfig.LOW_STORAGE_THRESHOLD_IN_MB)) {
				throw new NoMemoryException(EasyConstants.Messages.SD_CARD_NO_MEMORY);
			}

			input = connection.getInputStream();
			output = new RandomAccessFile(mTempFile, EasyConstants.FILE_WRITE_PERMISSION);
			// Truncates any bytes past the resume point and seeks to it, so writes continue
			// exactly there; after a 200 this empties the file.
			output.setLength(mPreviousFileSize);
			output.seek(mPreviousFileSize);
			byte[] buffer = new byte[EasyConstants.BUFFER_SIZE];
			long lastUpdate = 0;
			int read;
			// mInterrupt is checked before each read, so a pause leaves the loop with the temp
			// file kept for the next execute.
			while (!mInterrupt && (read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
				mDownloadSize += read;
				mTotalTime = System.currentTimeMillis() - start;
				mNetworkSpeed = mTotalTime > 0 ? mDownloadSize / mTotalTime : 0;
				if (mTotalTime - lastUpdate >= UPDATE_INTERVAL) {
					lastUpdate = mTotalTime;
					mListener.onDownloadUpdate(this);
				}
			}
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(EasyConstants.Messages.CONNECTION_TIMEOUT);
		} finally {
			// Closed in finally so the temp file is released on errors too, and a later run can
			// reopen it.
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
			connection.disconnect();
		}
		// A paused run skips finish, so there is no completion callback and no rename.
		if (mInterrupt) {
			return false;
		}
		// With no content length the total becomes the bytes counted, so the percent reads 100 in
		// the final update.
		if (mTotalSize == 0) {
			mTotalSize = getDownloadSize();
		}
		return finish();
	}

	/**
	 * Sends the last progress update, then renames the temp file to the final name. A failed
	 * rename throws and is reported as an error.
	 */
	private boolean finish() throws IOException {
		mListener.onDownloadUpdate(this);
		if (!mTempFile.renameTo(mFile)) {
			throw new IOException("Cannot rename " + mTempFile + " to " + mFile);
		}
		return true;
	}
}

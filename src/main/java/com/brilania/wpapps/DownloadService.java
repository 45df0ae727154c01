/*
 * Downloads one URL into a file that AppUtils creates, writing first to a ".download" temp file
 * and renaming it on success. onHandleIntent reads the "url" and "filename" extras, takes the next
 * notification id from SettingsPreferences and posts message 1 to the service's own HandlerThread.
 * The handler checks the name, creates the file, builds the notification and starts DownloadTask,
 * which resumes a partial temp file with a Range header and reports progress in the notification.
 * On completion the notification opens HomeActivity with the file path in "image_path", and the
 * same path is kept in the static urlImage.
 */
package com.brilania.wpapps;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.SettingsPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadService extends IntentService {
	
	/**
	 * Looper of a separate background thread that this service quits in onDestroy.
	 */
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	/**
	 * State shared by the handler and the running task; each new download overwrites it, which is
	 * why startDownloadTask cancels the previous task first.
	 */
	private File tempFile, file;
	private String url, filename;
	private DownloadTask mDownloadTask;
	private int notifyId;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private Notification notification;
	private int progress;
	
	/**
	 * The only action onHandleIntent acts on; intents with other actions are ignored.
	 */
	public static final String ACTION_DOWNLOAD = "download.action.trickstoweightloss";
	
	/**
	 * Appended to the target path for partial data, so "a.jpg" downloads into "a.jpg.download".
	 */
	public static final String TEMP_SUFFIX = ".download";

	public DownloadService(String name) {
		super(name);
	}
	
	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		HandlerThread thread = new HandlerThread("DownloadService",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (ACTION_DOWNLOAD.equals(intent.getAction())) {

			url = intent
					.getStringExtra("url");
			filename = intent.getStringExtra("filename");
			
			// Reads and then increments the stored id so each download updates its own
			// notification: a stored 5 is used here and 6 is left for the next one.
			notifyId = SettingsPreferences.getNotifyId(this);
			SettingsPreferences.setNotifyId(this, notifyId + 1);

			mServiceHandler.sendEmptyMessage(1);
		}
	}
	
	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A null filename is passed on to AppUtils; a name with a directory part or a "."
				// or ".." name is dropped with no notification.
				if (filename != null && !isPlainFileName(filename)) {
					return;
				}
				file = AppUtils
						.createDownloadDirectoryAndFile(url, filename);
				// When AppUtils returns no file, neither a notification nor a download starts.
				if (file != null) {
					tempFile = new File(file + TEMP_SUFFIX);

					initNotification();
					startDownloadTask();
				}
			}
		}
	}
	
	/**
	 * Accepts only a bare name: "a.jpg" passes, while "dir/a.jpg" fails because File.getName gives
	 * "a.jpg", and "..\x" fails on its backslash.
	 */
	private static boolean isPlainFileName(String name) {
		return name.equals(new File(name).getName())
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}
	
	/**
	 * The builder is kept and reused by every progress and completion update of this download.
	 */
	private void initNotification() {
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(filename)
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.push_icon)
				.setTicker("Downloading...");
		mBuilder.setAutoCancel(true);
	}
	
	/**
	 * Cancels any running task with interruption before starting a new one, so only the latest
	 * intent's download keeps updating the shared fields.
	 */
	private void startDownloadTask() {
		if (null != mDownloadTask) {
			mDownloadTask.cancel(true);
			mDownloadTask = null;
		}

		mDownloadTask = new DownloadTask();
		notification = mBuilder.build();
		mDownloadTask.execute();
	}
	
	/**
	 * Set to an empty string on each progress update and to the finished file's path on success.
	 */
	public static  String urlImage;
	public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

		public static final int BUFFER_SIZE = 1024 * 16;
		public static final int TIME_OUT = 20000;

		private AndroidHttpClient client;
		private HttpGet httpGet;
		private HttpResponse response;
		private RandomAccessFile outputStream;
		/**
		 * totalSize is the Content-Length of the first response and is negative when the server
		 * does not send one; previousFileSize is the number of bytes already in the temp file
		 * before resuming.
		 */
		private long totalSize;
		private long previousFileSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Counts the bytes written in this run and publishes the running total after each write,
		 * so three 16384-byte writes publish 16384, 32768 and 49152.
		 */
		private final class ProgressReportingRandomAccessFile extends
				RandomAccessFile {
			private int progress = 0;

			public ProgressReportingRandomAccessFile(File file, String mode)
					throws FileNotFoundException {
				super(file, mode);
			}

			@Override
			public void write(byte[] buffer, int offset, int count)
					throws IOException {
				super.write(buffer, offset, count);
				progress += count;
				publishProgress(progress);
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				client = AndroidHttpClient.newInstance("DownloadTaskUtil");
				httpGet = new HttpGet(url);

				response = client.execute(httpGet);
				// Any 4xx or 5xx reply ends the task with false, which shows "Error in download".
				if (response.getStatusLine().getStatusCode() >= 400) {
					return false;
				}
				totalSize = response.getEntity().getContentLength();

				// A finished file whose length already equals Content-Length counts as done
				// without downloading again.
				if (file.exists() && totalSize == file.length()) {
					return true;
				} else if (tempFile.exists()) {

					// Resume a partial download from where the temp file ends
					httpGet.addHeader("Range", "bytes=" + tempFile.length()
							+ "-");
					// totalSize still comes from the first, full-length response, so progress is
					// previousFileSize plus the new bytes over the whole size; a new client sends
					// the ranged request.
					previousFileSize = tempFile.length();
					client.close();
					client = AndroidHttpClient.newInstance("DownloadTaskUtil");
					response = client.execute(httpGet);
				}

				final long availableMemory = AppUtils
						.getAvailableStorage();
				// Only the bytes still missing must fit: with a total of 1000 bytes and 400 in the
				// temp file, 600 bytes of free storage are needed.
				if ((totalSize - tempFile.length()) > availableMemory) {
					return false;
				}

				outputStream = new ProgressReportingRandomAccessFile(tempFile,
						"rw");
				
				
				// onProgressUpdate reads only the first value, so this posts the starting
				// percentage, which already includes the resumed bytes.
				publishProgress(0, (int) totalSize);

				InputStream input = response.getEntity().getContent();
				if (input == null || outputStream == null) {
					return false;
				} else {
					byte data[] = new byte[BUFFER_SIZE];
					BufferedInputStream bufferedInputStream = new BufferedInputStream(
							input, BUFFER_SIZE);
					int count;

					try {
						// Writes after the existing partial data, matching the offset the Range
						// header asked for.
						outputStream.seek(outputStream.length());
						while ((count = input.read(data)) != -1) {
							outputStream.write(data, 0, count);
							// Connectivity is checked after every chunk; a loss ends the task with
							// false and keeps the temp file for a later resume.
							if (!AppUtils
									.isInternetConnected(DownloadService.this)) {
								return false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					} finally {
						outputStream.close();
						bufferedInputStream.close();
						input.close();
					}
				}
			} catch (Exception e) {
				return false;
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			try {
				int downloadSize = progress[0];
				// Long arithmetic: 300 new bytes after 400 resumed bytes of 1000 gives (300 + 400)
				// * 100 / 1000 = 70. A zero totalSize throws ArithmeticException here, which the
				// empty catch swallows, so no update is shown.
				int downloadPercent = (int) ((downloadSize + previousFileSize) * 100 / totalSize);
				mBuilder.setProgress(100, downloadPercent, false);
				
				notification = mBuilder.build();

				Intent startMyActivity = new Intent(DownloadService.this,
						HomeActivity.class);
				startMyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The content intent is set after this update's notification was built, so it
				// takes effect from the next build on.
				startMyActivity.putExtra("image_path", "");
				urlImage = "";
				PendingIntent myIntent = PendingIntent.getActivity(
						DownloadService.this, 0, startMyActivity, 0);
				mBuilder.setContentIntent(myIntent);

				mNotifyManager.notify(notifyId, notification);

			} catch (Exception e) {

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (null != client) {
				client.close();
				client = null;
			}
			
			String status;
			if (result) {
				tempFile.renameTo(file);
				status = "Download complete";
			}
			else {
				status = "Error in download";
			}
			// A progress of (0, 0) removes the bar from the final notification.
			mBuilder.setContentText(status).setProgress(0, 0, false);
			notification = mBuilder.build();
			if (result) {
				Intent startMyActivity = new Intent(DownloadService.this,
						HomeActivity.class);
				startMyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startMyActivity.putExtra("image_path", file.getPath());
				urlImage = file.getPath();
				// FLAG_UPDATE_CURRENT: the progress notifications' intent (same request code) would
				// otherwise be handed back with its empty image_path.
				PendingIntent myIntent = PendingIntent.getActivity(
						DownloadService.this, 0, startMyActivity, PendingIntent.FLAG_UPDATE_CURRENT);
				// Replaces title, text and tap action on the built notification, and the flags
				// make it dismiss on tap and use the notification light.
				notification.setLatestEventInfo(DownloadService.this, "Download complete", "Click to view", myIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}

			mNotifyManager.notify(notifyId, notification);
			
		}

	}
	
	@Override
	public void onDestroy() {
		// The thread quits once the message onHandleIntent sent it has run.
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				mServiceLooper.quit();
			}
		});
		super.onDestroy();
	}

}

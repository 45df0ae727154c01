/*
 * Restores downloads after an ACTION_REBOOT intent. onHandleIntent posts REQUEST_RELOAD to a
 * handler on the main looper, which registers EasyManager's receiver and then re-queues the stored
 * downloads. onCreate also starts a background HandlerThread, whose looper onDestroy quits while
 * it clears any reload message still waiting.
 */
package com.brilania.wpapps;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class IntervalService extends IntentService {

	public static final String ACTION_REBOOT = "action.easy.downloader.reboot";
	public static final int REQUEST_RELOAD = 1;

	private Context mContext = this;
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;

	public IntervalService(String name) {
		super(name);

	}

	public IntervalService() {
		this(IntervalService.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		HandlerThread thread = new HandlerThread(
				IntervalService.class.getSimpleName(),
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		// The reload runs on the main thread, so it outlives this short-lived service, and the
		// downloads it queues report to the main looper as those the screens start do.
		mServiceHandler = new ServiceHandler(Looper.getMainLooper());
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Intents with any other action are ignored.
		if (ACTION_REBOOT.equals(intent.getAction())) {
			mServiceHandler.sendEmptyMessage(REQUEST_RELOAD);
		}
	}

	@Override
	public void onDestroy() {
		mServiceLooper.quit();
		mServiceLooper = null;
		// A reload the main thread has not yet handled is discarded here.
		mServiceHandler.removeMessages(REQUEST_RELOAD);
		mServiceHandler = null;
		super.onDestroy();
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (REQUEST_RELOAD == msg.what) {
				// The receiver is registered before queueing, so errors the library broadcasts
				// during the reload have a listener.
				EasyManager.getInstance().initDownloadReceiver(mContext);
				EasyManager.getInstance().initiateDownload(mContext);
			}
		}
	}
}
